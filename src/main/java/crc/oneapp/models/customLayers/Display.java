/*
 * Gson fills the four fields from JSON. The Parcel constructor and writeToParcel carry them across
 * a Parcel in one fixed order, and both sides must change together if a field is added.
 * descriptions and info default to null and stay null when the JSON lacks them, so their getters
 * can return null.
 */
package crc.oneapp.models.customLayers;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The detail panel of a custom layer object (title, border colour, description lines and Info
 * rows), filled by Gson from JSON and passed between components as a Parcelable.
 */
public class Display implements Parcelable {

    /**
     * Android reads this static CREATOR field to rebuild a Display; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<Display> CREATOR = new Creator<Display>() {
        public Display createFromParcel(Parcel in) {
            return new Display(in);
        }

        public Display[] newArray(int size) {
            return (new Display[size]);
        }
    };

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("borderColor")
    private String borderColor;
    @Expose
    @SerializedName("descriptions")
    private List<String> descriptions = null;
    @Expose
    @SerializedName("info")
    private List<Info> info = null;

    /**
     * Reads fields in the same order as writeToParcel: title, borderColor, descriptions, info.
     */
    protected Display(Parcel in) {
        this.title = ((String) in.readValue((String.class.getClassLoader())));
        this.borderColor = ((String) in.readValue((String.class.getClassLoader())));
        this.descriptions = in.createStringArrayList();
        // Each Info is written by writeList through writeValue and read back with Info's class
        // loader, so Info must be a type that writeValue can write.
        this.info = in.readArrayList((Info.class.getClassLoader()));
    }

    public Display() {
    }

    public String getTitle() {
        return title;
    }

    /** The border colour as a colour int; the JSON gives it as a "#RRGGBB" string. */
    public int getBorderColor() {
        // borderColor must parse, because parseColor throws for a null or malformed string. For
        // example, "#FF0000" gives 0xFFFF0000, opaque red.
        return Color.parseColor(borderColor);
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    public List<Info> getInfo() {
        return info;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(title);
        dest.writeValue(borderColor);
        dest.writeStringList(descriptions);
        dest.writeList(info);
    }

    public int describeContents() {
        return 0;
    }
}
