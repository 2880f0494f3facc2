/*
 * Holds styling values (line color, width and opacity, fill color and opacity), three nested
 * Parcelable objects and three flags, filled from JSON through Gson field annotations and passed
 * between Android components as a Parcelable. A Parcel carries no field names, so writeToParcel
 * and the Parcel constructor must list the fields in the same order. CREATOR is the hook Android
 * uses to rebuild an instance from that stream.
 */
package crc.oneapp.modules.eventReports.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Representation implements Parcelable {

    @Expose
    @SerializedName("color")
    private String color;
    @Expose
    @SerializedName("lineWidth")
    private float lineWidth;
    /**
     * If a primitive key such as this one is missing from the JSON, the field keeps its Java
     * default of 0, which looks the same as an explicit 0.
     */
    @Expose
    @SerializedName("lineOpacity")
    private float lineOpacity;

    @Expose
    @SerializedName("fillColor")
    private String fillColor;
    @Expose
    @SerializedName("fillOpacity")
    private float fillOpacity;


    @Expose
    @SerializedName("iconProperties")
    private IconProperties iconProperties;
    @Expose
    @SerializedName("delayIconProperties")
    private DelayIconProperties delayIconProperties;
    /**
     * Like the other boolean flags, this is false when the key is absent from the JSON.
     */
    @Expose
    @SerializedName("extentAlwaysVisible")
    private boolean extentAlwaysVisible;
    @Expose
    @SerializedName("hideIcon")
    private boolean hideIcon;
    @Expose
    @SerializedName("displayConditions")
    private DisplayConditions displayConditions;


    @Expose
    @SerializedName("includeTrafficDisplay")
    private boolean includeTrafficDisplay;

    public String getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getLineOpacity() {
        return lineOpacity;
    }

    public IconProperties getIconProperties() {
        return iconProperties;
    }

    public DelayIconProperties getDelayIconProperties() {
        return delayIconProperties;
    }

    public boolean getExtentAlwaysVisible() {
        return extentAlwaysVisible;
    }

    public boolean getHideIcon() {
        return hideIcon;
    }

    public DisplayConditions getDisplayConditions() {
        return displayConditions;
    }

    public boolean getIncludeTrafficDisplay() {
        return includeTrafficDisplay;
    }

    public String getFillColor() {
        return fillColor;
    }

    public float getFillOpacity() {
        return fillOpacity;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineOpacity(float lineOpacity) {
        this.lineOpacity = lineOpacity;
    }

    public void setIconProperties(IconProperties icon) {
        this.iconProperties = icon;
    }

    public void setDelayIconProperties(DelayIconProperties delay) {
        this.delayIconProperties = delay;
    }

    public void setExtentAlwaysVisible(boolean extent) {
        this.extentAlwaysVisible = extent;
    }

    public void setHideIcon(boolean hideIcon) {
        this.hideIcon = hideIcon;
    }

    public void setDisplayConditions(DisplayConditions display) {
        this.displayConditions = display;
    }

    public void setIncludeTrafficDisplay(boolean includeTraffic) {
        this.includeTrafficDisplay = includeTraffic;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public void setFillOpacity(float fillOpacity) {
        this.fillOpacity = fillOpacity;
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them: color, lineWidth,
     * lineOpacity, fillColor, fillOpacity, then the nested objects and flags. Moving any single
     * read shifts every later value onto the wrong field.
     */
    protected Representation(Parcel in) {
        color = in.readString();
        lineWidth = in.readFloat();
        lineOpacity = in.readFloat();
        fillColor = in.readString();
        fillOpacity = in.readFloat();
        // readParcelable needs the nested type's class loader to find its CREATOR. A null written
        // on the other side comes back as null.
        iconProperties = in.readParcelable(IconProperties.class.getClassLoader());
        delayIconProperties = in.readParcelable(DelayIconProperties.class.getClassLoader());
        // Each boolean travels as one byte and any nonzero byte reads as true, so the 1 written
        // for true comes back as true and the 0 for false comes back as false.
        extentAlwaysVisible = in.readByte() != 0;
        hideIcon = in.readByte() != 0;
        displayConditions = in.readParcelable(DisplayConditions.class.getClassLoader());
        includeTrafficDisplay = in.readByte() != 0;
    }

    /**
     * Leaves every field at its Java default, and Gson can use it when building an instance from
     * JSON.
     */
    public Representation() {
    }

    /**
     * A field added to the class must be written here and read at the same position in the Parcel
     * constructor, or it is lost when the object crosses a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        dest.writeFloat(lineWidth);
        dest.writeFloat(lineOpacity);
        dest.writeString(fillColor);
        dest.writeFloat(fillOpacity);
        dest.writeParcelable(iconProperties, flags);
        dest.writeParcelable(delayIconProperties, flags);
        // Encodes true as 1 and false as 0, which the constructor's != 0 test turns back into the
        // original value.
        dest.writeByte((byte) (extentAlwaysVisible ? 1 : 0));
        dest.writeByte((byte) (hideIcon ? 1 : 0));
        dest.writeParcelable(displayConditions, flags);
        dest.writeByte((byte) (includeTrafficDisplay ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this static field by name when unparcelling. createFromParcel hands the stream
     * to the protected constructor, and newArray returns an array of the requested size filled
     * with nulls.
     */
    public static final Creator<Representation> CREATOR = new Creator<Representation>() {
        @Override
        public Representation createFromParcel(Parcel in) {
            return new Representation(in);
        }

        @Override
        public Representation[] newArray(int size) {
            return new Representation[size];
        }
    };
}
