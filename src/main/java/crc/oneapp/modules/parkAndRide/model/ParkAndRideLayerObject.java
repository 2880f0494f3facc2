/*
 * Gson-mapped record of one custom-layer entry, holding an id, a classification, a marker and
 * display data, that can also be sent through a Parcel. writeToParcel writes the four fields with
 * writeValue in a fixed order, and the Parcel constructor reads them back in exactly that order.
 */
package crc.oneapp.modules.parkAndRide.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.models.customLayers.Display;
import crc.oneapp.models.customLayers.Marker;

public class ParkAndRideLayerObject implements Parcelable {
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
     * Gson and other reflective creators need this no-argument constructor.
     */
    public ParkAndRideLayerObject() {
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

    public static final Creator<ParkAndRideLayerObject> CREATOR = new Creator<ParkAndRideLayerObject>() {
        @Override
        public ParkAndRideLayerObject createFromParcel(Parcel in) {
            return new ParkAndRideLayerObject(in);
        }

        @Override
        public ParkAndRideLayerObject[] newArray(int size) {
            return new ParkAndRideLayerObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so null fields survive the round trip;
        // reordering these lines without also reordering the constructor would mix up the fields.
        dest.writeValue(this.id);
        dest.writeValue(this.classification);
        dest.writeValue(this.marker);
        dest.writeValue(this.display);
    }

    protected ParkAndRideLayerObject(Parcel in) {
        this.id = (String) in.readValue(String.class.getClassLoader());
        this.classification = (String) in.readValue(String.class.getClassLoader());
        this.marker = (Marker) in.readValue(Marker.class.getClassLoader());
        this.display = (Display) in.readValue(Display.class.getClassLoader());
    }
}
