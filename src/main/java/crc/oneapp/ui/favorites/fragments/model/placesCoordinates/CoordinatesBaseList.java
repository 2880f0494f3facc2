/*
 * Adds Parcelable support to a list of Doubles. writeToParcel writes the whole list with
 * writeList, and the Parcel constructor refills a new instance with readList, using Double's class
 * loader for the elements.
 */
package crc.oneapp.ui.favorites.fragments.model.placesCoordinates;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One GeoJSON position, [longitude, latitude]. Gson reads and writes it as a JSON array; it is
 * Parcelable so that a parcelled LineString gets its positions back as this class.
 */
public class CoordinatesBaseList extends ArrayList<Double> implements Parcelable {

    /**
     * Parcel uses this when a parcelled value names this class, so the position comes back as this
     * type rather than a plain list.
     */
    public static final Creator<CoordinatesBaseList> CREATOR = new Creator<CoordinatesBaseList>() {
        public CoordinatesBaseList createFromParcel(Parcel in) {
            return new CoordinatesBaseList(in);
        }

        public CoordinatesBaseList[] newArray(int size) {
            return (new CoordinatesBaseList[size]);
        }
    };

    public CoordinatesBaseList() {
    }

    /**
     * readList appends to this list, which is empty here because it was just constructed.
     */
    protected CoordinatesBaseList(Parcel in) {
        in.readList(this, (Double.class.getClassLoader()));
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this);
    }

    public int describeContents() {
        return 0;
    }
}
