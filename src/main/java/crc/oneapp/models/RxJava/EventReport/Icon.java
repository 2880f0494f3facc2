/*
 * Read-only holder that Gson fills from the JSON keys named in @SerializedName. There are no
 * setters, so every value comes from deserialisation, and any key missing from the JSON leaves its
 * field null.
 */
package crc.oneapp.models.RxJava.EventReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The icon (or delay icon) of an event report: the image name, its size in pixels, and the
 * images to show when the event is inactive or verified, which may be absent.
 */
public class Icon {

    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Width and height are boxed Integers, so an absent size is null rather than zero and must be
     * checked before unboxing.
     */
    @SerializedName("width")
    @Expose
    private Integer width;
    @SerializedName("height")
    @Expose
    private Integer height;
    @SerializedName("inactiveImage")
    @Expose
    private String inactiveImage;
    @SerializedName("verifiedImage")
    @Expose
    private String verifiedImage;

    public String getImage() {
        return image;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getInactiveImage() {
        return inactiveImage;
    }

    public String getVerifiedImage() {
        return verifiedImage;
    }
}
