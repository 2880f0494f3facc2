/*
 * Holds one rest-area image's last-update text, image URL and weight, and can carry them in a
 * Parcel. Gson annotations map the JSON keys lastUpdate, imageUrl and weight onto the m_ fields.
 */
package crc.oneapp.modules.restAreas.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Rest area images.
 */
public class RestAreaImage implements Parcelable {

    private static final String LOG_TAG = "RestAreaImage";
    @Expose
    @SerializedName("lastUpdate")
    private String m_lastUpdate;

    @Expose
    @SerializedName("imageUrl")
    private String m_imageUrl;

    /**
     * The boxed Integer lets a missing weight stay null instead of becoming 0.
     */
    @Expose
    @SerializedName("weight")
    private Integer m_weight;

    public String getLastUpdate() {
        return m_lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        m_lastUpdate = lastUpdate;
    }

    public String getImageUrl() {
        return m_imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        m_imageUrl = imageUrl;
    }

    public Integer getWeight() {
        return m_weight;
    }

    public void setWeight(Integer weight) {
        m_weight = weight;
    }

    public static final Creator<RestAreaImage> CREATOR = new Creator<RestAreaImage>() {
        @Override
        public RestAreaImage createFromParcel(Parcel in) {
            return new RestAreaImage(in);
        }

        @Override
        public RestAreaImage[] newArray(int size) {
            return new RestAreaImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_lastUpdate);
        dest.writeString(m_imageUrl);
        // writeValue writes a type tag before the value and also accepts null, which writeInt
        // would not. The Parcel constructor reads the three fields back in this same order, and it
        // casts readValue's result to Integer.
        dest.writeValue(m_weight);
    }

    public RestAreaImage(){

    }

    protected RestAreaImage(Parcel in) {
        this.m_lastUpdate = in.readString();
        this.m_imageUrl = in.readString();
        this.m_weight = (Integer)in.readValue(Integer.class.getClassLoader());
    }
}
