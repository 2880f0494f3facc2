/*
 * Stores a route id together with a start and end MP value as plain fields with getters and
 * setters, and makes them Parcelable by writing them into a Bundle. The private key constants are
 * shared by writeToParcel and the Parcel constructor, so the written and read names cannot drift
 * apart. No ordering or range rule ties the start value to the end value.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TGRouteSegment implements Parcelable
{
    /**
     * These Bundle keys are used only for parceling within this class.
     */
    private static final String ROUTE_ID_KEY = "routeId";
    private static final String ROUTE_START_MP_KEY = "startMP";
    private static final String ROUTE_END_MP_KEY = "endMP";

    /**
     * Called by Android to rebuild a segment from a parcel, or to allocate a typed array.
     */
    public static final Creator<TGRouteSegment> CREATOR = new Creator<TGRouteSegment>()
    {
        @Override
        public TGRouteSegment createFromParcel(Parcel in)
        {
            return new TGRouteSegment(in);
        }

        @Override
        public TGRouteSegment[] newArray(int size)
        {
            return new TGRouteSegment[size];
        }
    };

    /**
     * Defaults of "" and 0 are the same fallbacks the Parcel constructor uses when a key is
     * missing.
     */
    private String m_routeId = "";
    private double m_startMP = 0;
    private double m_endMP = 0;


    public TGRouteSegment() { }

    // Parcelable constructor
    private TGRouteSegment(Parcel in)
    {
        // A missing id key, or a null id, gives ""; a missing double key gives 0.
        Bundle bundle = in.readBundle(TGRouteSegment.class.getClassLoader());
        m_routeId = bundle.getString(ROUTE_ID_KEY, "");
        m_startMP = bundle.getDouble(ROUTE_START_MP_KEY, 0);
        m_endMP = bundle.getDouble(ROUTE_END_MP_KEY, 0);
    }


    public String getRouteId()
    {
        return m_routeId;
    }

    public void setRouteId(String routeId)
    {
        m_routeId = routeId;
    }


    public double getStartMP()
    {
        return m_startMP;
    }

    public void setStartMP(double startMP)
    {
        m_startMP = startMP;
    }


    public double getEndMP()
    {
        return m_endMP;
    }

    public void setEndMP(double endMP)
    {
        m_endMP = endMP;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The capacity of 3 matches the three entries written below.
        Bundle bundle = new Bundle(3);
        bundle.putString(ROUTE_ID_KEY, m_routeId);
        bundle.putDouble(ROUTE_START_MP_KEY, m_startMP);
        bundle.putDouble(ROUTE_END_MP_KEY, m_endMP);

        dest.writeBundle(bundle);
    }
}
