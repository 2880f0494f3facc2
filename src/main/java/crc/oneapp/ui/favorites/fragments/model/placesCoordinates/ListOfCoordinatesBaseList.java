/*
 * Adds Parcelable support to a list of positions. writeList writes each CoordinatesBaseList
 * element as a tagged value, and readList rebuilds them into a new instance. The order of
 * positions is kept, so a ring keeps its first and last points where they were.
 */
package crc.oneapp.ui.favorites.fragments.model.placesCoordinates;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One GeoJSON linear ring: a list of [longitude, latitude] positions. Gson reads and writes it as
 * a JSON array of arrays; it is Parcelable so that a parcelled Polygon gets its rings back as
 * this class.
 */
public class ListOfCoordinatesBaseList extends ArrayList<CoordinatesBaseList> implements Parcelable {

    /**
     * Parcel calls this when a parcelled value names this class, so a ring comes back as this
     * type.
     */
    public static final Creator<ListOfCoordinatesBaseList> CREATOR = new Creator<ListOfCoordinatesBaseList>() {
        public ListOfCoordinatesBaseList createFromParcel(Parcel in) {
            return new ListOfCoordinatesBaseList(in);
        }

        public ListOfCoordinatesBaseList[] newArray(int size) {
            return (new ListOfCoordinatesBaseList[size]);
        }
    };

    public ListOfCoordinatesBaseList() {
    }

    protected ListOfCoordinatesBaseList(Parcel in) {
        // The loader of CoordinatesBaseList lets readList find that class's CREATOR for each
        // element, so every position comes back as a CoordinatesBaseList.
        in.readList(this, (CoordinatesBaseList.class.getClassLoader()));
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this);
    }

    public int describeContents() {
        return 0;
    }
}
