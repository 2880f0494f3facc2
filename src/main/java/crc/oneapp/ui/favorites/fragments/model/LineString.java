/*
 * Holds a JSON-mapped geometry made of a type string and an ordered list of coordinate entries,
 * and lets it move between Android components as a Parcelable. Gson fills the fields from the
 * annotated JSON keys. writeToParcel writes type and then coordinates, and the Parcel constructor
 * must read them back in that same order.
 */
package crc.oneapp.ui.favorites.fragments.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.ui.favorites.fragments.model.placesCoordinates.CoordinatesBaseList;

import java.util.ArrayList;
import java.util.List;

public class LineString implements Parcelable {

    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Starts as an empty list so the Parcel constructor has a list to append into. Getters then
     * return a list rather than null, unless setCoordinates is given null.
     */
    @SerializedName("coordinates")
    @Expose
    private List<CoordinatesBaseList> coordinates = new ArrayList<CoordinatesBaseList>();
    /**
     * Android finds this field by its name to rebuild instances from a Parcel. newArray returns an
     * array of nulls.
     */
    public final static Creator<LineString> CREATOR = new Creator<LineString>() {


        public LineString createFromParcel(Parcel in) {
            return new LineString(in);
        }

        public LineString[] newArray(int size) {
            return (new LineString[size]);
        }

    };

    protected LineString(Parcel in) {
        this.type = ((String) in.readValue((String.class.getClassLoader())));
        in.readList(coordinates, (CoordinatesBaseList.class.getClassLoader()));
    }

    /**
     * Constructor
     */
    public LineString() {

    }

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return The coordinates
     */
    public List<CoordinatesBaseList> getCoordinates() {
        return coordinates;
    }

    /**
     * @param coordinates The coordinates
     */
    public void setCoordinates(List<CoordinatesBaseList> coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(type);
        dest.writeList(coordinates);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
