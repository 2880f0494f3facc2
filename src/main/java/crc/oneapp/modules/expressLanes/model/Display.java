/*
 * Groups the display data held by an ExpressLaneLayerObject: a title, a border color, free-form
 * descriptions, an optional CardSection, help and custom HTML strings, and a list of Info rows.
 * Gson fills it from the annotated JSON keys. Parcel round-trips it through writeToParcel and the
 * Parcel constructor, nesting CardSection as a value and the two lists through writeList.
 */
package crc.oneapp.modules.expressLanes.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Display implements Parcelable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("borderColor")
    @Expose
    private String borderColor;
    @SerializedName("descriptions")
    @Expose
    private List<Object> descriptions = null;
    @SerializedName("cardSection")
    @Expose
    private CardSection cardSection;
    @SerializedName("contextualHelp")
    @Expose
    private String contextualHelp;
    @SerializedName("customHTMLSection")
    @Expose
    private String customHTMLSection;
    @SerializedName("info")
    @Expose
    private List<Info> info = null;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public List<Object> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(List<Object> descriptions) {
        this.descriptions = descriptions;
    }

    public CardSection getCardSection() {
        return cardSection;
    }

    public void setCardSection(CardSection cardSection) {
        this.cardSection = cardSection;
    }

    public String getContextualHelp() {
        return contextualHelp;
    }

    public void setContextualHelp(String contextualHelp) {
        this.contextualHelp = contextualHelp;
    }

    public String getCustomHTMLSection() {
        return customHTMLSection;
    }

    public void setCustomHTMLSection(String customHTMLSection) {
        this.customHTMLSection = customHTMLSection;
    }

    public List<Info> getInfo() {
        return info;
    }

    public void setInfo(List<Info> info) {
        this.info = info;
    }


    public final static Parcelable.Creator<Display> CREATOR = new Creator<Display>() {
        @SuppressWarnings({
                "unchecked"
        })
        public Display createFromParcel(Parcel in) {
            return new Display(in);
        }

        public Display[] newArray(int size) {
            return (new Display[size]);
        }
    };

    /**
     * Reads back in writeToParcel's order: title, borderColor, descriptions, cardSection,
     * contextualHelp, customHTMLSection, info; any change to one method must be made in the other.
     */
    protected Display(Parcel in) {
        this.title = ((String) in.readValue((String.class.getClassLoader())));
        this.borderColor = ((String) in.readValue((String.class.getClassLoader())));
        this.descriptions = in.readArrayList((Object.class.getClassLoader()));
        // readValue rebuilds the CardSection from the class name that writeValue recorded before
        // its fields, and a null cardSection comes back as null.
        this.cardSection = ((CardSection) in.readValue((CardSection.class.getClassLoader())));
        this.contextualHelp = ((String) in.readValue((String.class.getClassLoader())));
        this.customHTMLSection = ((String) in.readValue((String.class.getClassLoader())));
        this.info = in.readArrayList((crc.oneapp.models.customLayers.Info.class.getClassLoader()));
    }

    /**
     * Used by Gson and by callers; every field starts null until set.
     */
    public Display() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(title);
        dest.writeValue(borderColor);
        dest.writeList(descriptions);
        dest.writeValue(cardSection);
        dest.writeValue(contextualHelp);
        dest.writeValue(customHTMLSection);
        dest.writeList(info);
    }

    /**
     * Zero, since none of the parceled values carry file descriptors.
     */
    public int describeContents() {
        return 0;
    }

}
