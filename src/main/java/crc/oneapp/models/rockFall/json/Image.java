/*
 * Holds one image of a rockfall report: a url, a list of Metadata pairs and a base64 string. Gson
 * maps it through the serialized names, and it passes between Android components as a Parcelable.
 * writeToParcel, the Parcel constructor and readFromParcel all handle url, metadatas and
 * base64ImageString in that order, so the three must stay aligned.
 */
package crc.oneapp.models.rockFall.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Image implements Parcelable {

    protected Image(Parcel in) {
        url = in.readString();
        metadatas = in.createTypedArrayList(Metadata.CREATOR);
        base64ImageString = in.readString();
    }

    public Image(){}

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public ArrayList<Metadata> getMetadatas() {
        return metadatas;
    }

    public String getBase64ImageString() {
        return base64ImageString;
    }

    public void setBase64ImageString(String base64ImageString) {
        this.base64ImageString = base64ImageString;
    }

    public void setMetadatas(ArrayList<Metadata> metadatas) {
        this.metadatas = metadatas;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @SerializedName("url")
    public String url;
    @SerializedName("metadatas")
    public ArrayList<Metadata> metadatas;
    @SerializedName("base64ImageString")
    public String base64ImageString;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // Writes the element count, then each Metadata through its own writeToParcel; the readers
        // rebuild the list with Metadata.CREATOR.
        dest.writeTypedList(metadatas);
        dest.writeString(base64ImageString);
    }

    /**
     * Refills an existing instance from a parcel, reading in the same order that writeToParcel
     * wrote.
     */
    public void readFromParcel(Parcel in){
        url = in.readString();
        metadatas = in.createTypedArrayList(Metadata.CREATOR);
        base64ImageString = in.readString();
    }
}
