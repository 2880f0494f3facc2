/*
 * Holds a preferred city and state as two strings and moves them between Android components as a
 * Parcelable by packing both into a Bundle. writeToParcel and the private Parcel constructor must
 * use the same two key constants, and the public CREATOR is how Android reaches that constructor.
 */
package crc.publicaccountskit.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Models a location that a public account has indicated that they prefer.
 */
public class PublicAccountPreferredLocation implements Parcelable {

    // Keys for converting preferred location to a bundle
    private static final String PREFERRED_LOCATION_CITY_KEY = "city";
    private static final String PREFERRED_LOCATION_STATE_KEY = "state";

    /**
     * Both fields start as empty strings, so a new location returns "" rather than null from its
     * getters.
     */
    private String m_city = "";
    private String m_state = "";

    public PublicAccountPreferredLocation(){ }

    private PublicAccountPreferredLocation(Parcel p) {
        Bundle b = p.readBundle(this.getClass().getClassLoader());
        // The two-argument getString returns "" when the key is missing or mapped to null, so a
        // city set to null comes back as "" after a parcel round trip.
        m_city = b.getString(PREFERRED_LOCATION_CITY_KEY, "");
        m_state = b.getString(PREFERRED_LOCATION_STATE_KEY, "");
    }

    public String getCity() {
        return m_city;
    }

    public void setCity(String m_city) {
        this.m_city = m_city;
    }

    public String getState() {
        return m_state;
    }

    public void setState(String m_state) {
        this.m_state = m_state;
    }


    public static final Parcelable.Creator<PublicAccountPreferredLocation> CREATOR
            = new Parcelable.Creator<PublicAccountPreferredLocation>() {

        @Override
        public PublicAccountPreferredLocation createFromParcel(Parcel p) {
            return new PublicAccountPreferredLocation(p);
        }

        @Override
        public PublicAccountPreferredLocation[] newArray(int i) {
            return new PublicAccountPreferredLocation[i];
        }
    };

    @Override
    public void writeToParcel(Parcel p, int i) {
        Bundle b = new Bundle(2);
        b.putString(PREFERRED_LOCATION_CITY_KEY, m_city);
        b.putString(PREFERRED_LOCATION_STATE_KEY, m_state);
        p.writeBundle(b);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
