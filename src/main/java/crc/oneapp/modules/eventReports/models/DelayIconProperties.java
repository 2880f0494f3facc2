/*
 * Holds an icon image name with a width and height, mapped from JSON through Gson annotations, and
 * passes through an Android Parcel. writeToParcel stores all three values. The Parcel constructor
 * keeps only the image name and sets width and height from substrings of that name.
 */
package crc.oneapp.modules.eventReports.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DelayIconProperties implements Parcelable {

    /**
     * Expose marks the field for Gson when exposure filtering is on, and SerializedName sets its
     * JSON key.
     */
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("width")
    private float width;
    @Expose
    @SerializedName("height")
    private float height;

    /**
     * 
     * @return
     *     The image
     */
    public String getImage() {
        return image;
    }

    /**
     * 
     * @return
     *     The width
     */
    public float getWidth() {
        return width;
    }

    /**
     * 
     * @return
     *     The height
     */
    public float getHeight() {
        return height;
    }

    /**
     * 
     * @param image
     *     The image
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * 
     * @param width
     *     The width
     */
    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * 
     * @param height
     *     The height
     */
    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeFloat(width);
        dest.writeFloat(height);
    }

    public DelayIconProperties() {
    }

    protected DelayIconProperties(Parcel in) {
        this.image = in.readString();
        // the written width and height are consumed, then derived from the image name
        in.readFloat();
        in.readFloat();
        // A null image is treated as an empty name, which falls through to the 20 by 20 default.
        String imageName = this.image != null ? this.image : "";
        // The tests run in order and stop at the first match, so each "_delay" name must be
        // checked before its shorter prefix. For example, "urgent_delay" contains "urgent", so
        // testing "urgent" first would give 28 instead of 52. Example: "critical_delay_x" fails
        // both urgent checks and matches "critical_delay", giving 52 by 52; "routine" alone
        // matches nothing and gets 20.
        if (imageName.contains("urgent_delay")){
            this.width = 52f;
            this.height = 52f;
        }else if (imageName.contains("urgent")){
            this.width = 28f;
            this.height = 28f;
        }else if (imageName.contains("critical_delay")){
            this.width = 52f;
            this.height = 52f;
        }else if (imageName.contains("critical")){
            this.width = 44f;
            this.height = 44f;
        }else if (imageName.contains("routine_delay")){
            this.width = 39f;
            this.height = 39f;
        }else{
            this.width = 20f;
            this.height = 20f;
        }
    }

    public static final Creator<DelayIconProperties> CREATOR = new Creator<DelayIconProperties>() {
        @Override
        public DelayIconProperties createFromParcel(Parcel source) {
            return new DelayIconProperties(source);
        }

        @Override
        public DelayIconProperties[] newArray(int size) {
            return new DelayIconProperties[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
