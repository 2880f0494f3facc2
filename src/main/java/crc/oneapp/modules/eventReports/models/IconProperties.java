/*
 * Holds an icon image string with its width and height as floats, named for Gson. It is passed
 * between components as a Parcelable that writes image, width and height in that order for the
 * Parcel constructor to read back.
 */
package crc.oneapp.modules.eventReports.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IconProperties implements Parcelable {

    public static final Creator<IconProperties> CREATOR = new Creator<IconProperties>() {
        @Override
        public IconProperties createFromParcel(Parcel in) {
            return new IconProperties(in);
        }

        @Override
        public IconProperties[] newArray(int size) {
            return new IconProperties[size];
        }
    };

    @Expose
    @SerializedName("image")
    private String image;

    /**
     * This is a primitive float, so an icon with no width stays at 0 rather than null; the same
     * holds for height.
     */
    @Expose
    @SerializedName("width")
    private float width;

    @Expose
    @SerializedName("height")
    private float height;

    public String getImage(){
        return image;
    }

    public float getWidth(){
        return width;
    }

    public float getHeight(){
        return height;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setWidth(float width){
        this.width = width;
    }

    public void setHeight(float height){
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(image);
        parcel.writeFloat(width);
        parcel.writeFloat(height);
    }

    public IconProperties() {
    }

    /**
     * Must read in the order writeToParcel writes. A null image comes back as null, and the floats
     * are read without any type tag.
     */
    protected IconProperties(Parcel in) {
        image = in.readString();
        width = in.readFloat();
        height = in.readFloat();
    }
}
