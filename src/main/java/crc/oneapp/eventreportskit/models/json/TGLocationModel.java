/*
 * Holds one location record (a name, an integer code, ownership, route designator, direction and
 * bearing strings, plus up to two TGPointModel points) as a mutable bean filled through its
 * setters. To pass it between Android components, writeToParcel packs every field into one Bundle
 * under the key constants, and CREATOR calls the private Parcel constructor, which reads that
 * Bundle back by the same keys. The write side and the read side must stay in step key by key.
 * Field order does not matter because each value is looked up by name.
 */
package crc.oneapp.eventreportskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TGLocationModel implements Parcelable{

    private String m_locationName;

    /**
     * Stays 0 when never set. It also comes back as 0 if the key is absent from a parceled Bundle,
     * since getInt defaults to 0.
     */
    private int m_fipsCode;

    private String m_linkOwnership;

    private String m_routeDesignator;

    /**
     * Both points are nested Parcelables and may be null; a null is stored in the Bundle and read
     * back as null.
     */
    private TGPointModel m_primaryPoint;

    private TGPointModel m_secondaryPoint;

    private String m_linkDirection;

    private String m_routePositiveBearing;

    public TGLocationModel(){}

    public String getLocationName() {
        return m_locationName;
    }

    public void setLocationName(String locationName) {
        this.m_locationName = locationName;
    }

    public int getFipsCode() {
        return m_fipsCode;
    }

    public void setFipsCode(int fipsCode) {
        this.m_fipsCode = fipsCode;
    }

    public String getLinkOwnership() {
        return m_linkOwnership;
    }

    public void setLinkOwnership(String linkOwnership) {
        this.m_linkOwnership = linkOwnership;
    }

    public String getRouteDesignator() {
        return m_routeDesignator;
    }

    public void setRouteDesignator(String routeDesignator) {
        this.m_routeDesignator = routeDesignator;
    }

    public TGPointModel getPrimaryPoint() {
        return m_primaryPoint;
    }

    public void setPrimaryPoint(TGPointModel primaryPoint) {
        this.m_primaryPoint = primaryPoint;
    }

    public TGPointModel getSecondaryPoint() {
        return m_secondaryPoint;
    }

    public void setSecondaryPoint(TGPointModel secondaryPoint) {
        this.m_secondaryPoint = secondaryPoint;
    }

    public String getLinkDirection() {
        return m_linkDirection;
    }

    public void setLinkDirection(String linkDirection) {
        this.m_linkDirection = linkDirection;
    }

    public String getRoutePositiveBearing() {
        return m_routePositiveBearing;
    }

    public void setRoutePositiveBearing(String routePositiveBearing) {
        this.m_routePositiveBearing = routePositiveBearing;
    }

    // Parcelable
    private static final String LOCATION_NAME_KEY = "locationName";
    /**
     * Each key is used once on write and once on read. Renaming only one side makes that field
     * come back as null or 0 without any error.
     */
    private static final String FIPS_CODE_KEY = "fipsCode";
    private static final String LINK_OWNERSHIP_KEY = "linkOwnership";
    private static final String ROUTE_DESIGNATOR_KEY = "routeDesignator";
    private static final String PRIMARY_POINT_KEY = "primaryPoint";
    private static final String SECONDARY_POINT_KEY = "secondaryPoint";
    private static final String LINK_DIRECTION_KEY = "linkDirection";
    private static final String ROUTE_POSITIVE_BEARING_KEY = "routePositiveBearing";

    private TGLocationModel(Parcel in) {
        // The class loader is passed so the nested TGPointModel values can be instantiated when
        // getParcelable reads them.
        Bundle savedInstanceState = in.readBundle(TGLocationModel.class.getClassLoader());

        m_locationName = savedInstanceState.getString(LOCATION_NAME_KEY);
        m_fipsCode = savedInstanceState.getInt(FIPS_CODE_KEY);
        m_linkOwnership = savedInstanceState.getString(LINK_OWNERSHIP_KEY);
        m_routeDesignator = savedInstanceState.getString(ROUTE_DESIGNATOR_KEY);
        m_primaryPoint = savedInstanceState.getParcelable(PRIMARY_POINT_KEY);
        m_secondaryPoint = savedInstanceState.getParcelable(SECONDARY_POINT_KEY);
        m_linkDirection = savedInstanceState.getString(LINK_DIRECTION_KEY);
        m_routePositiveBearing = savedInstanceState.getString(ROUTE_POSITIVE_BEARING_KEY);
    }

    @Override
    public int describeContents() {
        // 0 tells the framework that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 8 is the initial capacity for the eight entries below, not a limit.
        Bundle savedInstanceState = new Bundle(8);

        savedInstanceState.putString(LOCATION_NAME_KEY,m_locationName);
        savedInstanceState.putInt(FIPS_CODE_KEY,m_fipsCode);
        savedInstanceState.putString(LINK_OWNERSHIP_KEY,m_linkOwnership);
        savedInstanceState.putString(ROUTE_DESIGNATOR_KEY,m_routeDesignator);
        savedInstanceState.putParcelable(PRIMARY_POINT_KEY,m_primaryPoint);
        savedInstanceState.putParcelable(SECONDARY_POINT_KEY,m_secondaryPoint);
        savedInstanceState.putString(LINK_DIRECTION_KEY,m_linkDirection);
        savedInstanceState.putString(ROUTE_POSITIVE_BEARING_KEY,m_routePositiveBearing);

        // The object travels as a single Bundle, so the constructor must read exactly one Bundle
        // back.
        dest.writeBundle(savedInstanceState);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<TGLocationModel> CREATOR = new Parcelable.Creator<TGLocationModel>() {
        public TGLocationModel createFromParcel(Parcel in) {
            return new TGLocationModel(in);
        }

        public TGLocationModel[] newArray(int size) {
            return new TGLocationModel[size];
        }
    };
}
