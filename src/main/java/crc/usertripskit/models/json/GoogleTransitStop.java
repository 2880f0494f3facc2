/*
 * Pairs a stop name with its GoogleLocation and supports deep copy and Parcel transfer through a
 * two-key Bundle; GoogleTransitDetails holds one of these for each end of a ride.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class GoogleTransitStop implements Parcelable {

    private String m_name = "";
    private GoogleLocation m_location = new GoogleLocation();

    //region Properties
    public String getName() {

        return m_name;
    }

    public void setName(final String name) {

        m_name = name;
    }

    /**
     * This no-argument overload of setLocation reads rather than writes: it returns the stored
     * GoogleLocation itself, so edits to the result change this stop.
     */
    public GoogleLocation setLocation() {

        return m_location;
    }

    public void setLocation(final GoogleLocation location) {

        m_location = location;
    }
    //endregion

    //region Methods
    public GoogleTransitStop() {}

    public GoogleTransitStop copy() {

        GoogleTransitStop obj = new GoogleTransitStop();

        obj.m_name = m_name;
        // The location is copied through GoogleLocation.copy so the two stops don't share it; it
        // must be non-null at this point.
        obj.m_location = m_location.copy();

        return obj;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Bundle b = new Bundle(2);

        b.putString("name", m_name);
        b.putParcelable("location", m_location);

        out.writeBundle(b);
    }

    private GoogleTransitStop(Parcel in) {
        Bundle b = in.readBundle(GoogleTransitStop.class.getClassLoader());

        // The name falls back to "" if it is missing or null, but the location becomes null when
        // its entry is missing or null.
        m_name = b.getString("name", "");
        m_location = b.getParcelable("location");
    }

    public static final Parcelable.Creator<GoogleTransitStop> CREATOR = new Parcelable.Creator<GoogleTransitStop>() {

        public GoogleTransitStop createFromParcel(Parcel parcel) {

            return new GoogleTransitStop(parcel);
        }

        public GoogleTransitStop[] newArray(int size) {

            return new GoogleTransitStop[size];
        }
    };
    //endregion
}
