/*
 * A Parcelable model for one layer item, holding an id, a classification, a marker and display
 * data. The Gson annotations map the JSON keys "id", "classification", "marker" and "display" onto
 * these fields, and writeToParcel and the parcel constructor move the four values in one fixed
 * order.
 */
package crc.oneapp.modules.truckStopsPOE.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.models.customLayers.Display;
import crc.oneapp.models.customLayers.Marker;

public class TruckStopsLayerObject implements Parcelable{
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("classification")
    private String classification;
    @Expose
    @SerializedName("marker")
    private Marker marker;
    @Expose
    @SerializedName("display")
    private Display display;

    /**
     * Constructs a model instance using the data stored in the provided parcel
     *
     * @param in the parcel containing state information for this instance
     */
    protected TruckStopsLayerObject(Parcel in) {
        // Fields must be read in the same order writeToParcel writes them: id, classification,
        // marker, then display. Otherwise values land in the wrong fields.
        id = (String) in.readValue(String.class.getClassLoader());
        classification = (String) in.readValue(String.class.getClassLoader());
        marker = (Marker) in.readValue(Marker.class.getClassLoader());
        display = (Display) in.readValue(Display.class.getClassLoader());
    }

    public TruckStopsLayerObject() {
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
        // writeValue records a type tag with each value, which lets readValue restore nulls as
        // well as non-null values.
        dest.writeValue(id);
        dest.writeValue(classification);
        dest.writeValue(marker);
        dest.writeValue(display);
    }

    /**
     * Android calls this creator to rebuild items, such as those inside the collection's bundle.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<TruckStopsLayerObject> CREATOR = new Parcelable.Creator<TruckStopsLayerObject>() {
        @Override
        public TruckStopsLayerObject createFromParcel(Parcel in) {
            return new TruckStopsLayerObject(in);
        }

        @Override
        public TruckStopsLayerObject[] newArray(int size) {
            return new TruckStopsLayerObject[size];
        }
    };

}
