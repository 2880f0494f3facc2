/*
 * Holds one section of cards: a title, a help string and a list of Card objects. Gson fills it
 * from the JSON keys named in the annotations, and it is carried between Android components as a
 * Parcelable through CREATOR, the Parcel constructor and writeToParcel.
 */
package crc.oneapp.modules.expressLanes.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardSection implements Parcelable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("cards")
    @Expose
    private List<Card> cards = null;
    @SerializedName("contextHelp")
    @Expose
    private String contextHelp;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContextHelp() {
        return contextHelp;
    }

    public void setContextHelp(String contextHelp) {
        this.contextHelp = contextHelp;
    }

    public List<Card> getCards() {
        return cards;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }


    public final static Parcelable.Creator<CardSection> CREATOR = new Creator<CardSection>() {
        @SuppressWarnings({
                "unchecked"
        })
        public CardSection createFromParcel(Parcel in) {
            return new CardSection(in);
        }

        public CardSection[] newArray(int size) {
            return (new CardSection[size]);
        }
    };

    /**
     * Must mirror writeToParcel: title, then contextHelp, then cards; reading in another order
     * would give one field another's data.
     */
    protected CardSection(Parcel in) {
        this.title = ((String) in.readValue((String.class.getClassLoader())));
        this.contextHelp = ((String) in.readValue((String.class.getClassLoader())));
        this.cards = in.readArrayList((Card.class.getClassLoader()));
    }

    public CardSection() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(title);
        dest.writeValue(contextHelp);
        dest.writeList(cards);
    }

    public int describeContents() {
        return 0;
    }

}
