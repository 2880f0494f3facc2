/*
 * Holds a route's identity as an integer fips value plus a route designator string, and lets
 * Android pass it between components as a Parcelable. writeToParcel packs both fields into a
 * Bundle under fixed keys, and the private Parcel constructor reads them back by those same keys,
 * so the two must change together.
 */
package crc.oneapp.models.routes;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RouteKey implements Parcelable {


    private int m_fips;
    private String m_routeDesignator;
    private static final String ROUTE_KEY_FIPS_KEY = "fips";
    private static final String ROUTE_KEY_ROUTE_DESIGNATOR_KEY = "routeDesignator";

    public RouteKey(){
    }

    // Parcelable functions. The fields are stored in a Bundle written to the Parcel.

    public static final Parcelable.Creator<RouteKey> CREATOR = new Parcelable.Creator<RouteKey>() {
        public RouteKey createFromParcel(Parcel in) {
            return new RouteKey(in);
        }

        public RouteKey[] newArray(int size) {
            return new RouteKey[size];
        }
    };

    /**
     * Bundle getters fall back to defaults for absent keys, so a Bundle missing an entry yields a
     * fips of 0 and a null designator, which getRouteDesignator later reports as an empty string.
     */
    private RouteKey(Parcel in){
        Bundle b = in.readBundle(RouteKey.class.getClassLoader());
        m_fips = b.getInt(ROUTE_KEY_FIPS_KEY);
        m_routeDesignator = b.getString(ROUTE_KEY_ROUTE_DESIGNATOR_KEY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The capacity of 2 matches the two entries put below; renaming a key constant changes the
        // format the constructor expects.
        Bundle b = new Bundle(2);
        b.putInt(ROUTE_KEY_FIPS_KEY, m_fips);
        b.putString(ROUTE_KEY_ROUTE_DESIGNATOR_KEY, m_routeDesignator);
        dest.writeBundle(b);
    }



    public String getRouteDesignator() {
        // A missing designator is returned as an empty string.
        return (m_routeDesignator == null) ? "" : m_routeDesignator;
    }

    public void setRouteDesignator(String routeDesignator) {
        m_routeDesignator = routeDesignator;
    }

    public int getFips() {
        return m_fips;
    }

    public void setFips(int fips) {
        m_fips = fips;
    }



}
