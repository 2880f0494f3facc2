/*
 * Holds where a station sits: a fips number, a route id, a local-road flag, latitude and
 * longitude, a linear reference along the route, and a city reference. getPosition turns the
 * coordinates into a Google Maps LatLng for map use, and Jackson skips it. The object is parcelled
 * as one Bundle keyed by the constants, which the private constructor reads back through CREATOR.
 */
package crc.oneapp.modules.rwis.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.android.gms.maps.model.LatLng;

public class RwisLocation implements Parcelable
{
    private static final String RWIS_LOCATION_FIPS_KEY = "fips";
    private static final String RWIS_LOCATION_ROUTE_ID_KEY = "routeId";
    private static final String RWIS_LOCATION_LOCAL_ROAD_KEY = "localRoad";
    private static final String RWIS_LOCATION_LATITUDE_KEY = "latitude";
    private static final String RWIS_LOCATION_LONGITUDE_KEY = "longitude";
    private static final String RWIS_LOCATION_LINEAR_REFERENCE_KEY = "linearReference";
    private static final String RWIS_LOCATION_CITY_REFERENCE_KEY = "cityReference";

    /**
     * The primitive fields default to 0, 0.0 and false on a new instance.
     */
    private int m_fips;
    private String m_routeId = "";
    private boolean m_localRoad;
    private double m_latitude;
    private double m_longitude;
    private double m_linearReference;
    /**
     * This starts as null on a new instance, but a null written to a parcel reads back as ""
     * through the default in the constructor.
     */
    private String m_cityReference;

    public RwisLocation()
    {
    }

    private RwisLocation(Parcel in)
    {
        Bundle rwisLocationBundle = in.readBundle(RwisLocation.class.getClassLoader());
        // getInt, getBoolean and getDouble return 0, false and 0.0 for missing keys, so a bundle
        // without these entries gives a location at latitude 0, longitude 0.
        m_fips = rwisLocationBundle.getInt(RWIS_LOCATION_FIPS_KEY);
        // A null route id written to the parcel reads back as "", because getString with a default
        // also replaces a stored null.
        m_routeId = rwisLocationBundle.getString(RWIS_LOCATION_ROUTE_ID_KEY, "");
        m_localRoad = rwisLocationBundle.getBoolean(RWIS_LOCATION_LOCAL_ROAD_KEY);
        m_latitude = rwisLocationBundle.getDouble(RWIS_LOCATION_LATITUDE_KEY);
        m_longitude = rwisLocationBundle.getDouble(RWIS_LOCATION_LONGITUDE_KEY);
        m_linearReference = rwisLocationBundle.getDouble(RWIS_LOCATION_LINEAR_REFERENCE_KEY, 0);
        m_cityReference = rwisLocationBundle.getString(RWIS_LOCATION_CITY_REFERENCE_KEY, "");
    }

    public int getFips()
    {
        return m_fips;
    }

    public void setFips(int fips)
    {
        this.m_fips = fips;
    }

    public String getRouteId()
    {
        return m_routeId;
    }

    public void setRouteId(String routeId)
    {
        this.m_routeId = routeId;
    }

    public boolean getLocalRoad()
    {
        return m_localRoad;
    }

    public void setLocalRoad(boolean localRoad)
    {
        this.m_localRoad = localRoad;
    }

    public double getLatitude()
    {
        return m_latitude;
    }

    public void setLatitude(double latitude)
    {
        this.m_latitude = latitude;
    }

    public double getLongitude()
    {
        return m_longitude;
    }

    public void setLongitude(double longitude)
    {
        this.m_longitude = longitude;
    }

    public double getLinearReference()
    {
        return m_linearReference;
    }

    public void setLinearReference(double linearReference)
    {
        this.m_linearReference = linearReference;
    }

    public String getCityReference()
    {
        return m_cityReference;
    }

    public void setCityReference(String cityReference)
    {
        this.m_cityReference = cityReference;
    }

    /**
     * Jackson ignores this derived value, and a new LatLng is built on each call. LatLng clamps
     * latitude to -90 through 90 and wraps longitude into the range from -180 up to 180, so a
     * longitude of 190 becomes -170.
     */
    @JsonIgnore
    public LatLng getPosition()
    {
        return new LatLng(m_latitude, m_longitude);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The capacity passed to Bundle is only an initial size, and seven entries are put below.
        Bundle rwisLocationBundle = new Bundle(8);
        rwisLocationBundle.putInt(RWIS_LOCATION_FIPS_KEY, m_fips);
        rwisLocationBundle.putString(RWIS_LOCATION_ROUTE_ID_KEY, m_routeId);
        rwisLocationBundle.putBoolean(RWIS_LOCATION_LOCAL_ROAD_KEY, m_localRoad);
        rwisLocationBundle.putDouble(RWIS_LOCATION_LATITUDE_KEY, m_latitude);
        rwisLocationBundle.putDouble(RWIS_LOCATION_LONGITUDE_KEY, m_longitude);
        rwisLocationBundle.putDouble(RWIS_LOCATION_LINEAR_REFERENCE_KEY, m_linearReference);
        rwisLocationBundle.putString(RWIS_LOCATION_CITY_REFERENCE_KEY, m_cityReference);

        dest.writeBundle(rwisLocationBundle);
    }

    public static final Parcelable.Creator<RwisLocation> CREATOR = new Parcelable.Creator<RwisLocation>() {
        @Override
        public RwisLocation createFromParcel(Parcel in) {
            return new RwisLocation(in);
        }

        @Override
        public RwisLocation[] newArray(int size) {
            return new RwisLocation[size];
        }
    };
}
