/*
 * Holds one entry's id, classification, marker and display settings, which Gson fills from JSON
 * through the annotated fields, and lets the entry be passed between Android components as a
 * Parcelable. writeToParcel writes the four fields with writeValue, and the Parcel constructor
 * reads them back in the same order with readValue, so the two must always change together.
 */
package crc.oneapp.modules.otherStateInfo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.models.customLayers.Display;
import crc.oneapp.models.customLayers.Marker;

public class OtherStatesInfoObject implements Parcelable {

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


    protected OtherStatesInfoObject(Parcel in) {
        // Reads must match the order in writeToParcel, and writeValue/readValue carry nulls, so
        // any field can come back null.
        id = (String) in.readValue(String.class.getClassLoader());
        classification = (String) in.readValue(String.class.getClassLoader());
        marker = (Marker) in.readValue(Marker.class.getClassLoader());
        display = (Display) in.readValue(Display.class.getClassLoader());
    }

    /**
     * Android calls this to rebuild instances from a Parcel; newArray only allocates an array
     * whose slots are null.
     */
    public static final Creator<OtherStatesInfoObject> CREATOR = new Creator<OtherStatesInfoObject>() {
        @Override
        public OtherStatesInfoObject createFromParcel(Parcel in) {
            return new OtherStatesInfoObject(in);
        }

        @Override
        public OtherStatesInfoObject[] newArray(int size) {
            return new OtherStatesInfoObject[size];
        }
    };

    /**
     * Leaves every field null until a setter or Gson fills it.
     */
    public OtherStatesInfoObject() {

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

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order sets the layout that the Parcel constructor reads back.
        dest.writeValue(id);
        dest.writeValue(classification);
        dest.writeValue(marker);
        dest.writeValue(display);
    }


}
