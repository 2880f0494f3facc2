/*
 * Models one chain station layer entry, filled from JSON by Gson and passed between Android
 * components as a Parcelable. Gson fills only the four fields marked @Expose, using the names
 * given in @SerializedName. writeToParcel and the Parcel constructor must agree on the field
 * order: id, classification, marker, display.
 */
package crc.oneapp.modules.chainStation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.models.customLayers.Display;
import crc.oneapp.models.customLayers.Marker;

public class ChainStationLayerObject implements Parcelable {
    /**
     * The collection's bounds queries compare this against "chainStations", and a null value there
     * would throw.
     */
    @Expose
    @SerializedName("classification")
    private String classification;

    @Expose
    @SerializedName("display")
    private Display display;


    @Expose
    @SerializedName("id")
    private String id;


    /**
     * Supplies the position that the collection's bounds filters test.
     */
    @Expose
    @SerializedName("marker")
    private Marker marker;

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public ChainStationLayerObject(){
        //no op constructor
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor; changing one without
        // the other mixes up the fields.
        dest.writeValue(this.id);
        dest.writeValue(this.classification);
        dest.writeValue(this.marker);
        dest.writeValue(this.display);

    }

    /**
     * Static field used to regenerate object, individually or as arrays
     */
    public static final Parcelable.Creator<ChainStationLayerObject> CREATOR = new Creator<ChainStationLayerObject>() {
        @Override
        public ChainStationLayerObject createFromParcel(Parcel parcel) {
            return new ChainStationLayerObject(parcel);
        }

        @Override
        public ChainStationLayerObject[] newArray(int size) {
            return new ChainStationLayerObject[size];
        }
    };

    /**
     * Ctor from Parcel, reads back fields IN THE ORDER they were written
     */
    protected ChainStationLayerObject(Parcel in) {
        // Each read casts to the type written in the same slot, so a reordering would cause a
        // ClassCastException or wrong values.
        this.id = ((String) in.readValue(String.class.getClassLoader()));
        this.classification = ((String) in.readValue(String.class.getClassLoader()));
        this.marker = ((Marker) in.readValue(Marker.class.getClassLoader()));
        this.display = ((Display) in.readValue(Display.class.getClassLoader()));
    }

}
