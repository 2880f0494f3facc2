/*
 * A Gson-mapped map layer item with an id, a classification, a marker and a display block. It is
 * `Parcelable` so it can cross Android component boundaries, writing its four fields in a fixed
 * order and reading them back in that same order.
 */
package crc.oneapp.modules.weighStation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.models.customLayers.Display;
import crc.oneapp.models.customLayers.Marker;

public class WeighStationLayerObject implements Parcelable {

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

    public static final Parcelable.Creator< WeighStationLayerObject > CREATOR = new Creator< WeighStationLayerObject >() {
        @Override
        public WeighStationLayerObject createFromParcel(Parcel inParcel) {
            return new WeighStationLayerObject(inParcel);
        }

        @Override
        public WeighStationLayerObject[] newArray(int size) {
            return new WeighStationLayerObject[size];
        }
    };

    /**
     * Must read the fields in the same order as `writeToParcel` writes them, or values would land
     * in the wrong fields or fail their casts. `readValue` restores nulls as null. The class
     * loaders let `Marker` and `Display` be instantiated.
     */
    protected WeighStationLayerObject(Parcel inParcel) {
        id = (String) inParcel.readValue(String.class.getClassLoader());
        classification = (String) inParcel.readValue(String.class.getClassLoader());
        marker = (Marker) inParcel.readValue(Marker.class.getClassLoader());
        display = (Display) inParcel.readValue(Display.class.getClassLoader());
    }

    /**
     * Gson uses a no-argument constructor when one exists to create instances before filling
     * fields.
     */
    public WeighStationLayerObject() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the parcel constructor depends on.
        dest.writeValue(id);
        dest.writeValue(classification);
        dest.writeValue(marker);
        dest.writeValue(display);
    }
}
