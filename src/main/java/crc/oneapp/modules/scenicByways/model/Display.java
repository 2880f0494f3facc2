/*
 * Carries a byway's detail panel through a Parcel. The strings go through writeValue/readValue,
 * the two lists through writeList/readList and the card section as a nested Parcelable. The Parcel
 * constructor, reached through CREATOR, reads them back in the write order, so a change on one
 * side must be mirrored on the other.
 */
package crc.oneapp.modules.scenicByways.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail panel of a scenic byway: title, border colour, descriptions, a card section and Info
 * rows, filled from JSON by Gson and parcelable to pass between components.
 */
public class Display implements Parcelable {
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("borderColor")
    @Expose
    private String borderColor;

    /**
     * Gson leaves this null when the JSON has no "descriptions" key; each element keeps whatever
     * type Gson gives its JSON value, such as a String or a map.
     */
    @SerializedName("descriptions")
    @Expose
    private List<Object> descriptions = null;

    @SerializedName("cardSection")
    @Expose
    private CardSection cardSection;

    @SerializedName("info")
    @Expose
    private List<Info> info = null;

    public static final Parcelable.Creator<Display> CREATOR = new Parcelable.Creator<Display>() {
        @Override
        public Display createFromParcel(Parcel in) {
            return new Display(in);
        }

        @Override
        public Display[] newArray(int size) {
            return new Display[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public List<Object> getDescriptions() {
        return descriptions;
    }

    public CardSection getCardSection() {
        return cardSection;
    }

    public List<Info> getInfo() {
        return info;
    }

    /**
     * Reads fields in the order writeToParcel writes them: title, borderColor, descriptions,
     * cardSection, info.
     */
    protected Display(Parcel in) {
        this.title = (String) in.readValue(String.class.getClassLoader());
        this.borderColor = (String) in.readValue(String.class.getClassLoader());
        // readList fills a list it is given, so an empty one is made first; a null list written by
        // writeList adds nothing here, so after a round trip it comes back empty, not null.
        this.descriptions = new ArrayList<>();
        in.readList(this.descriptions, Object.class.getClassLoader());
        // Returns null when a null section was written; CardSection's class loader is used to find
        // its CREATOR.
        this.cardSection = in.readParcelable(CardSection.class.getClassLoader());
        this.info = new ArrayList<>();
        // Info's class loader is passed so the list elements can be rebuilt as Info objects.
        in.readList(this.info, Info.class.getClassLoader());
    }

    public Display() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(title);
        dest.writeValue(borderColor);
        dest.writeList(descriptions);
        // The incoming flags are passed on, so the nested section is written under the same flags.
        dest.writeParcelable(cardSection, flags);
        dest.writeList(info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
