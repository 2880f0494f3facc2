/*
 * Holds one tandem trailer item that Gson fills from JSON keys id, classification, marker and
 * display, and exposes them through read-only getters. The Parcelable support writes the four
 * fields in one fixed order, which the Parcel constructor and readFromParcel both read back in
 * that same order.
 */
package crc.oneapp.modules.tandemTrailer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.models.customLayers.Display;
import crc.oneapp.models.customLayers.Marker;

public class TandemTrailerObject implements Parcelable{

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * TandemTrailerCollection keeps only items whose classification equals its filter string, so a
     * null here would throw there.
     */
    @Expose
    @SerializedName("classification")
    private String classification;

    @Expose
    @SerializedName("marker")
    private Marker marker;

    @Expose
    @SerializedName("display")
    private Display display;

    public String getId() {
        return id;
    }

    public String getClassification() {
        return classification;
    }

    public Marker getMarker() {
        return marker;
    }

    public Display getDisplay(){
        return display;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This write order must match both readers below; reordering any one side shifts every
        // later field.
        dest.writeString(id);
        dest.writeString(classification);
        dest.writeParcelable(marker, flags);
        dest.writeParcelable(display, flags);
    }

    public void readFromParcel(Parcel src)
    {
        id = src.readString();
        classification = src.readString();
        // The Marker class loader lets the nested Parcelable be recreated.
        marker = src.readParcelable(Marker.class.getClassLoader());
        display = src.readParcelable(Display.class.getClassLoader());
    }

    /**
     * Leaves all fields null until Gson or readFromParcel sets them.
     */
    public TandemTrailerObject() { }

    protected TandemTrailerObject(Parcel in)
    {
        id = in.readString();
        classification = in.readString();
        marker = in.readParcelable(Marker.class.getClassLoader());
        display = in.readParcelable(Display.class.getClassLoader());
    }

    public static final Creator<TandemTrailerObject> CREATOR = new Creator<TandemTrailerObject>() {
        @Override
        public TandemTrailerObject createFromParcel(Parcel source) {
            return new TandemTrailerObject(source);
        }

        @Override
        public TandemTrailerObject[] newArray(int size) {
            return new TandemTrailerObject[size];
        }
    };
}
