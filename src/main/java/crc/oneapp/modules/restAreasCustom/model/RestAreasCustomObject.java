/*
 * Holds one custom rest-area entry, made of an id, a classification, a marker and a display block,
 * which Gson fills from the matching JSON keys. The object is passed between Android components as
 * a Parcelable: writeToParcel and the protected Parcel constructor must handle the four fields in
 * the same order.
 */
package crc.oneapp.modules.restAreasCustom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.models.customLayers.Display;
import crc.oneapp.models.customLayers.Marker;

public class RestAreasCustomObject implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("classification")
    @Expose
    private String classification;

    @SerializedName("marker")
    @Expose
    private Marker marker;
    @SerializedName("display")
    @Expose
    private Display display;

    /**
     * Reads the fields in exactly the order writeToParcel writes them (id, classification, marker,
     * display); reordering one side without the other assigns values to the wrong fields or fails
     * the casts.
     */
    protected RestAreasCustomObject(Parcel in) {
        this.id = (String) in.readValue(String.class.getClassLoader());
        this.classification = (String) in.readValue(String.class.getClassLoader());
        this.marker = (Marker) in.readValue(Marker.class.getClassLoader());
        this.display = (Display) in.readValue(Display.class.getClassLoader());
    }

    /**
     * Leaves every field null until a setter or Gson fills it.
     */
    public RestAreasCustomObject() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    /**
     * Delegates to the marker, so it throws a NullPointerException when no marker was set or
     * parsed.
     */
    public String getIcon() {
        return marker.getIcon();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values needs special marshalling flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag with each value, so null fields are restored as null on
        // read.
        dest.writeValue(id);
        dest.writeValue(classification);
        dest.writeValue(marker);
        dest.writeValue(display);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances, which it does through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RestAreasCustomObject> CREATOR = new Parcelable.Creator<RestAreasCustomObject>() {
        @Override
        public RestAreasCustomObject createFromParcel(Parcel source) {
            return new RestAreasCustomObject(source);
        }

        @Override
        public RestAreasCustomObject[] newArray(int size) {
            return new RestAreasCustomObject[size];
        }
    };
}
