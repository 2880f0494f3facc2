/*
 * Gson-mapped section of cards with a title and context help text, which can also travel through a
 * Parcel. writeToParcel writes title, contextHelp and then the card list, and the Parcel
 * constructor reads them back in that order, so both must change together.
 */
package crc.oneapp.modules.scenicByways.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CardSection implements Parcelable {
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("contextHelp")
    @Expose
    private String contextHelp;

    /**
     * Null until Gson or setCards fills it; a section rebuilt from a Parcel gets an empty list
     * instead, because the constructor creates the list before readList adds to it, even when null
     * was written.
     */
    @SerializedName("cards")
    @Expose
    private List<Card> cards = null;

    public static final Parcelable.Creator<CardSection> CREATOR = new Parcelable.Creator<CardSection>() {
        @Override
        public CardSection createFromParcel(Parcel in) {
            return new CardSection(in);
        }

        @Override
        public CardSection[] newArray(int size) {
            return new CardSection[size];
        }
    };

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

    protected CardSection(Parcel in) {
        // writeValue and readValue keep a null string as null.
        this.title = (String) in.readValue(String.class.getClassLoader());
        this.contextHelp = (String) in.readValue(String.class.getClassLoader());
        this.cards = new ArrayList<>();
        // The Card class loader is needed to rebuild each parcelled Card element.
        in.readList(this.cards, Card.class.getClassLoader());
    }

    public CardSection() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(title);
        dest.writeValue(contextHelp);
        dest.writeList(cards);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
