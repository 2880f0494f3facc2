/*
 * Holds a JSON-mapped shape made of a type string and a list of coordinate groups, and parcels it
 * for passing between Android components. The Parcel constructor reads type and then coordinates,
 * matching the write order in writeToParcel.
 */
package crc.oneapp.ui.favorites.fragments.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.ui.favorites.fragments.model.placesCoordinates.ListOfCoordinatesBaseList;

import java.util.ArrayList;
import java.util.List;

public class Polygon implements Parcelable {

    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Initialized empty so the Parcel constructor has a list to append into. getCoordinates hands
     * out this same list, so a caller's edits change this object.
     */
    @SerializedName("coordinates")
    @Expose
    private List<ListOfCoordinatesBaseList> coordinates = new ArrayList<>();
    public final static Creator<Polygon> CREATOR = new Creator<Polygon>() {


        public Polygon createFromParcel(Parcel in) {
            return new Polygon(in);
        }

        public Polygon[] newArray(int size) {
            return (new Polygon[size]);
        }

    };

    protected Polygon(Parcel in) {
        this.type = ((String) in.readValue((String.class.getClassLoader())));
        in.readList(coordinates, (List.class.getClassLoader()));
    }

    /**
     * Constructor
     */
    public Polygon() {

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
    public List<ListOfCoordinatesBaseList> getCoordinates() {
        return coordinates;
    }

    /**
     * @param coordinates The coordinates
     */
    public void setCoordinates(List<ListOfCoordinatesBaseList> coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * writeValue tags the type string, so a null type reads back as null. writeList writes the
     * element count followed by each element.
     */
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
