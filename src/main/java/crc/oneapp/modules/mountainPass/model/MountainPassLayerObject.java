/*
 * Model for one map-layer item with an id, a classification, a marker and display settings, filled
 * by Gson from the JSON keys named in @SerializedName. It also implements Parcelable so it can be
 * passed between Android components. The Parcel constructor must read the fields in exactly the
 * order writeToParcel writes them.
 */
package crc.oneapp.modules.mountainPass.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.models.customLayers.Display;
import crc.oneapp.models.customLayers.Marker;

public class MountainPassLayerObject implements Parcelable{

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
     * Reads id, classification, marker and display in the same order that writeToParcel writes
     * them; reordering either side shifts values into the wrong fields or fails the casts.
     */
    protected MountainPassLayerObject(Parcel in) {
        id = (String) in.readValue(String.class.getClassLoader());
        classification = (String) in.readValue(String.class.getClassLoader());
        // readValue restores whatever writeValue stored, so Marker and Display must be types
        // Parcel.writeValue can marshal, such as Parcelable or Serializable, or writing fails at
        // runtime.
        marker = (Marker) in.readValue(Marker.class.getClassLoader());
        display = (Display) in.readValue(Display.class.getClassLoader());
    }

    /**
     * Builds an instance with every field null, for Gson or for filling through the setters.
     */
    public MountainPassLayerObject() {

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
        // Zero reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(classification);
        dest.writeValue(marker);
        dest.writeValue(display);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel, for
     * example from Intent extras.
     */
    public static final Parcelable.Creator<MountainPassLayerObject> CREATOR = new Parcelable.Creator<MountainPassLayerObject>() {
        @Override
        public MountainPassLayerObject createFromParcel(Parcel in) {
            return new MountainPassLayerObject(in);
        }

        @Override
        public MountainPassLayerObject[] newArray(int size) {
            return new MountainPassLayerObject[size];
        }
    };

}
