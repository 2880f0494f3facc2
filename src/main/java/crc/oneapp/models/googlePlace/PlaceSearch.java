/*
 * Wraps a single Places SDK Place so it can be passed as a Parcelable. The place is written with
 * writeParcelable and read back with the Place class loader, which works because Place is itself
 * Parcelable.
 */
package crc.oneapp.models.googlePlace;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.libraries.places.api.model.Place;

public class PlaceSearch implements Parcelable {

    private Place place;

    public static final Creator<PlaceSearch> CREATOR = new Creator<PlaceSearch>() {
        public PlaceSearch createFromParcel(Parcel in) {
            return new PlaceSearch(in);
        }

        public PlaceSearch[] newArray(int size) {
            return (new PlaceSearch[size]);
        }
    };

    public PlaceSearch() {
    }

    protected PlaceSearch(Parcel in) {
        // readParcelable returns null when a null place was written, so getPlace can return null
        // after unparceling.
        this.place = ((Place) in.readParcelable((Place.class.getClassLoader())));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(place, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }
}
