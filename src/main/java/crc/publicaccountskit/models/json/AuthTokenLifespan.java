/*
 * Describes how long a requested auth token should live as a time amount and a unit string,
 * defaulting to 365 "DAYS". AuthTokenRequest embeds one by default and parcels it as a nested
 * Parcelable, which runs through this class's CREATOR and writeToParcel.
 */
package crc.publicaccountskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Models the portion of an authentication token that details how long it can be alive for.
 */
public class AuthTokenLifespan implements Parcelable {
    // Keys for converting to a bundle
    private static final String AUTH_TOKEN_LIFESPAN_TIME_KEY = "time";
    private static final String AUTH_TOKEN_LIFESPAN_UNITS_KEY = "units";

    /**
     * These defaults apply only to newly constructed instances; reading from a parcel uses
     * different fallbacks.
     */
    private int m_time = 365;
    private String m_units = "DAYS";

    public AuthTokenLifespan() { }

    private AuthTokenLifespan(Parcel p) {
        Bundle b = p.readBundle(this.getClass().getClassLoader());
        // If the keys are missing the values become 0 and "", not 365 and "DAYS", so an empty
        // bundle rebuilds a zero lifespan with no unit.
        m_time = b.getInt(AUTH_TOKEN_LIFESPAN_TIME_KEY, 0);
        m_units = b.getString(AUTH_TOKEN_LIFESPAN_UNITS_KEY, "");
    }

    public int getTime() {
        return m_time;
    }

    /**
     * Stores its argument as the time value that getTime returns.
     */
    public void setUserId(int m_time) {
        this.m_time = m_time;
    }

    public String getUnits() {
        return m_units;
    }

    public void setUnits(String m_units) {
        this.m_units = m_units;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable methods
    ///////////////////////////////////////////////////////////////////////////
    public static final Parcelable.Creator<AuthTokenLifespan> CREATOR
            = new Parcelable.Creator<AuthTokenLifespan>() {

        @Override
        public AuthTokenLifespan createFromParcel(Parcel p) {
            return new AuthTokenLifespan(p);
        }

        @Override
        public AuthTokenLifespan[] newArray(int i) {
            return new AuthTokenLifespan[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        Bundle b = new Bundle(2);
        b.putInt(AUTH_TOKEN_LIFESPAN_TIME_KEY, m_time);
        b.putString(AUTH_TOKEN_LIFESPAN_UNITS_KEY, m_units);
        p.writeBundle(b);
    }
}
