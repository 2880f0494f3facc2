/*
 * Gson-mapped model for one EV station layer item, carrying an id, a classification, and the
 * marker and display settings used to draw it, and able to pass between Android components as a
 * Parcelable. Gson fills the fields through the annotated names. The Parcel constructor and
 * writeToParcel must handle the four fields in the same order, because the parcel stores values
 * without names.
 */
package crc.oneapp.modules.evStation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.models.customLayers.Display;
import crc.oneapp.models.customLayers.Marker;

public class EvStationLayerObject implements Parcelable {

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
     * Reads fields in exactly the order writeToParcel writes them (id, classification, marker,
     * display); reordering either side would put values in the wrong fields or fail the casts.
     */
    protected EvStationLayerObject(Parcel in) {
        id = (String) in.readValue(String.class.getClassLoader());
        classification = (String) in.readValue(String.class.getClassLoader());
        marker = (Marker) in.readValue(Marker.class.getClassLoader());
        display = (Display) in.readValue(Display.class.getClassLoader());
    }

    /**
     * No-argument constructor that leaves every field null until Gson or the setters fill it.
     */
    public EvStationLayerObject() {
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(classification);
        dest.writeValue(marker);
        dest.writeValue(display);
    }

    public static final Creator<EvStationLayerObject> CREATOR = new Creator<EvStationLayerObject>() {
        @Override
        public EvStationLayerObject createFromParcel(Parcel in) {
            return new EvStationLayerObject(in);
        }

        @Override
        public EvStationLayerObject[] newArray(int size) {
            return new EvStationLayerObject[size];
        }
    };
}
