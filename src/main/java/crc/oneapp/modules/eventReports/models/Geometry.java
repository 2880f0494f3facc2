/*
 * Holds a geometry as a type string and a list of coordinate values. Gson names are on the fields
 * and a Jackson name is on the coordinates accessors. It is passed between components as a
 * Parcelable that writes the type and then the list.
 */
package crc.oneapp.modules.eventReports.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Geometry implements Parcelable {

    public Geometry() {
    }

    /**
     * Reads the type, then fills a new list with the elements writeToParcel wrote through
     * writeList. Each element is read back with readValue, so each must be a type Parcel supports.
     */
    protected Geometry(Parcel in) {
        type = in.readString();
        coordinates = new ArrayList<>();
        in.readList(coordinates, Object.class.getClassLoader());

    }

    public static final Creator<Geometry> CREATOR = new Creator<Geometry>() {
        @Override
        public Geometry createFromParcel(Parcel in) {
            return new Geometry(in);
        }

        @Override
        public Geometry[] newArray(int size) {
            return new Geometry[size];
        }
    };

    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("coordinates")
    private ArrayList<Object> coordinates = new ArrayList();

    public String getType() {
        return type;
    }

    @JsonProperty("coordinates")
    public ArrayList<Object> getCoordinates() {
        return coordinates;
    }

    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("coordinates")
    public void setCoordinates(ArrayList<Object> coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        parcel.writeList(coordinates);
    }
}
