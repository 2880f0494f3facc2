/*
 * Represents one item of the express-lanes layer: its classification and id strings, a Marker, a
 * Line and a Display. Gson maps it from the annotated JSON keys. It travels as a Parcelable whose
 * nested objects are each written with writeValue and read back with readValue.
 */
package crc.oneapp.modules.expressLanes.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.models.customLayers.Marker;

public class ExpressLaneLayerObject implements Parcelable {

    @Expose
    @SerializedName("classification")
    private String classification;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("marker")
    private Marker marker;
    @Expose
    @SerializedName("line")
    private Line line;
    @Expose
    @SerializedName("display")
    private Display display;


    /**
     * Parcel and Intent extras look up this public static field by name to rebuild instances, so
     * it must keep the name CREATOR.
     */
    public final static Parcelable.Creator<ExpressLaneLayerObject> CREATOR = new Creator<ExpressLaneLayerObject>() {
        @SuppressWarnings({
                "unchecked"
        })
        public ExpressLaneLayerObject createFromParcel(Parcel in) {
            return new ExpressLaneLayerObject(in);
        }

        public ExpressLaneLayerObject[] newArray(int size) {
            return (new ExpressLaneLayerObject[size]);
        }
    };

    /**
     * Field order here must match writeToParcel exactly: classification, id, marker, line,
     * display.
     */
    protected ExpressLaneLayerObject(Parcel in) {
        this.classification = ((String) in.readValue((String.class.getClassLoader())));
        this.id = ((String) in.readValue((String.class.getClassLoader())));
        // Each nested object is read with its own class's loader so Parcel can resolve the class
        // name writeValue stored; a value that was null when written comes back null.
        this.marker = ((Marker) in.readValue((Marker.class.getClassLoader())));
        this.line = ((Line) in.readValue((Line.class.getClassLoader())));
        this.display = ((Display) in.readValue((Display.class.getClassLoader())));
    }

    /**
     * Leaves every field null; Gson or the setters fill them.
     */
    public ExpressLaneLayerObject() {
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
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

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(classification);
        dest.writeValue(id);
        dest.writeValue(marker);
        dest.writeValue(line);
        dest.writeValue(display);
    }

    public int describeContents() {
        return 0;
    }
}
