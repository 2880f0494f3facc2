/*
 * Holds a width and height pair that Gson maps from JSON and that Android passes between
 * components as a Parcelable. Both values are boxed Integers and may be null. writeToParcel and
 * the Parcel constructor must keep the same field order, width then height.
 */
package crc.oneapp.models.customLayers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IconSizePx implements Parcelable {

    /**
     * Android uses this factory to rebuild instances from a Parcel, through the protected
     * constructor below.
     */
    public static final Creator<IconSizePx> CREATOR = new Creator<IconSizePx>() {
        public IconSizePx createFromParcel(Parcel in) {
            return new IconSizePx(in);
        }

        public IconSizePx[] newArray(int size) {
            return (new IconSizePx[size]);
        }
    };
    @SerializedName("width")
    @Expose
    private Integer width;
    @SerializedName("height")
    @Expose
    private Integer height;

    /**
     * Reads values back in exactly the order writeToParcel wrote them; swapping the two lines
     * would swap width and height.
     */
    protected IconSizePx(Parcel in) {
        this.width = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.height = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public IconSizePx() {
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag with each value, so a null width or height survives the
        // round trip as null.
        dest.writeValue(width);
        dest.writeValue(height);
    }

    public int describeContents() {
        return 0;
    }

}
