/*
 * Moves a card across a Parcel: writeToParcel writes icon then text as nullable values, and the
 * protected constructor, reached through CREATOR, reads them back in that same order.
 */
package crc.oneapp.modules.scenicByways.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One card of a CardSection: an icon file name and its caption, filled from JSON by Gson.
 */
public class Card implements Parcelable {
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("text")
    @Expose
    private String text;

    public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    /**
     * Must read in the order writeToParcel writes, icon then text; readValue gives back null where
     * a null was written, so a card with missing JSON fields round-trips with null fields.
     */
    protected Card(Parcel in) {
        this.icon = (String) in.readValue(String.class.getClassLoader());
        this.text = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Gson builds cards through this constructor and then sets the fields by reflection.
     */
    public Card() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(icon);
        dest.writeValue(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
