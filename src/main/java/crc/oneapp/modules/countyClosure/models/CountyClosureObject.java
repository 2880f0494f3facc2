/*
 * Holds one county closure item mapped from JSON by Gson: a classification, an id, a marker, an
 * optional line and display settings. The item can be passed through an Android Parcel.
 * writeToParcel, readFromParcel and the Parcel constructor all use the same field order, so
 * changing one of them means changing all three.
 */
package crc.oneapp.modules.countyClosure.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.models.customLayers.Display;
import crc.oneapp.models.customLayers.Line;
import crc.oneapp.models.customLayers.Marker;

/**
 * Object representing the county closure events.
 *
 */

public class CountyClosureObject implements Parcelable {

    /**
     * The collection keeps only objects whose classification equals "countyClosure", and a null
     * value here would throw when it is compared.
     */
    @SerializedName("classification")
    @Expose
    private String classification;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("marker")
    @Expose
    private Marker marker;

    @SerializedName("line")
    @Expose
    private Line line;

    @SerializedName("display")
    @Expose
    private Display display;

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) { this.classification = classification; }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }

    /**
     * Returns false for a null line, null coordinates or an empty coordinate list; the marker
     * manager draws a polyline only when this is true.
     */
    public boolean haveExtendLine() {

        if (line != null && line.getCoordinates() != null && line.getCoordinates().size() > 0) {
            return true;
        }

        return false;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classification);
        dest.writeString(this.id);
        dest.writeParcelable(this.marker, flags);
        dest.writeParcelable(this.line, flags);
        dest.writeParcelable(this.display, flags);
    }

    /**
     * Reads the fields in the same order as writeToParcel, filling an existing instance instead of
     * creating a new one.
     */
    public void readFromParcel(Parcel in) {
        this.classification = in.readString();
        this.id = in.readString();
        this.marker = in.readParcelable(Marker.class.getClassLoader());
        this.line = in.readParcelable(Line.class.getClassLoader());
        this.display = in.readParcelable(Display.class.getClassLoader());
    }

    public CountyClosureObject() {
    }

    protected CountyClosureObject(Parcel in) {
        this.classification = in.readString();
        this.id = in.readString();
        this.marker = in.readParcelable(Marker.class.getClassLoader());
        this.line = in.readParcelable(Line.class.getClassLoader());
        this.display = in.readParcelable(Display.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<CountyClosureObject> CREATOR = new Parcelable.Creator<CountyClosureObject>() {
        @Override
        public CountyClosureObject createFromParcel(Parcel source) {
            return new CountyClosureObject(source);
        }

        @Override
        public CountyClosureObject[] newArray(int size) {
            return new CountyClosureObject[size];
        }
    };
}
