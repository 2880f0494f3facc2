/*
 * One feature of the scenic byways layer as parsed from JSON: a classification and an id, a marker
 * position, optional line or multi-line geometry, and display data. ScenicBywaysLayerCollection
 * filters these by classification and marker position and finds them by id. In a Parcel the two
 * strings come first and the four nested objects follow, each through writeParcelable. The Parcel
 * constructor reads them back in the same order, so both sides must stay aligned.
 */
package crc.oneapp.modules.scenicByways.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.models.customLayers.Marker;
import crc.oneapp.modules.scenicByways.MultilineDeserializer;

public class ScenicBywayLayerObject implements Parcelable {

    /**
     * Compared with the value from ScenicBywaysLayerCollection.getClassification to decide whether
     * the object passes the area filters.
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

    @SerializedName("multiline")
    @Expose
    private Multiline multiline;
    @SerializedName("display")
    @Expose
    private Display display;

    public static final Creator<ScenicBywayLayerObject> CREATOR = new Creator<ScenicBywayLayerObject>() {
        @Override
        public ScenicBywayLayerObject createFromParcel(Parcel in) {
            return new ScenicBywayLayerObject(in);
        }

        @Override
        public ScenicBywayLayerObject[] newArray(int size) {
            return new ScenicBywayLayerObject[size];
        }
    };

    public ScenicBywayLayerObject() {
    }

    /**
     * readParcelable returns null for any nested object that was written as null, so absent
     * geometry or display data survives the round trip; each class loader lets the nested class be
     * found.
     */
    protected ScenicBywayLayerObject(Parcel in) {
        classification = in.readString();
        id = in.readString();
        marker = in.readParcelable(Marker.class.getClassLoader());
        line = in.readParcelable(Line.class.getClassLoader());
        multiline = in.readParcelable(Multiline.class.getClassLoader());
        display = in.readParcelable(Display.class.getClassLoader());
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

    public Multiline getMultiline() {
        return multiline;
    }

    public void setMultiline(Multiline multiline) {
        this.multiline = multiline;
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classification);
        dest.writeString(id);
        // writeParcelable records the class name with each object, which lets readParcelable
        // rebuild the right type.
        dest.writeParcelable(marker, flags);
        dest.writeParcelable(line, flags);
        dest.writeParcelable(multiline, flags);
        dest.writeParcelable(display, flags);
    }

    /**
     * Builds a new Gson on every call with MultilineDeserializer registered for Multiline, so the
     * multiline member is parsed by that deserializer while the other fields use their
     * SerializedName mappings; Gson throws on malformed JSON.
     */
    public static ScenicBywayLayerObject fromJson(String jsonString) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Multiline.class, new MultilineDeserializer())
                .create();
        return gson.fromJson(jsonString, ScenicBywayLayerObject.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
