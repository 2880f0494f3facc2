package crc.oneapp.ui.search.fragments.roadway.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Boxed fields let Gson leave a missing fips or routeDesignator as null rather than a default.
 */
public class RouteKey implements Parcelable {
    /**
     * FIPS code
     */
    @SerializedName("fips")
    @Expose
    private Integer fips;
    /**
     * Route designator ID
     */
    @SerializedName("routeDesignator")
    @Expose
    private String routeDesignator;

    /**
     * Android uses this to rebuild a RouteKey from a Parcel, including when nested in
     * RouteStatistics.
     */
    public final static Parcelable.Creator<RouteKey> CREATOR = new Parcelable.Creator<RouteKey>() {

        @SuppressWarnings({
                "unchecked"
        })
        public RouteKey createFromParcel(Parcel in) {
            return new RouteKey(in);
        }

        public RouteKey[] newArray(int size) {
            return (new RouteKey[size]);
        }

    };

    /**
     * Cast to right param type
     * @param in
     */
    protected RouteKey(Parcel in) {
        // Reads fips then routeDesignator, the same order writeToParcel writes them.
        this.fips = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.routeDesignator = ((String) in.readValue((String.class.getClassLoader())));
    }

    /**
     * No-arg constructor needed for Gson and for plain creation.
     */
    public RouteKey() {
    }

    /**
     * Get the fips code
     *
     * @return The FIPS code
     */
    public Integer getFips() {
        return fips;
    }

    /**
     * Set the fips code
     *
     * @param fips
     */
    public void setFips(Integer fips) {
        this.fips = fips;
    }

    /**
     * Get the route designator id
     *
     * @return The route designator id
     */
    public String getRouteDesignator() {
        return routeDesignator;
    }

    /**
     * Set the route designator id
     *
     * @param routeDesignator
     */
    public void setRouteDesignator(String routeDesignator) {
        this.routeDesignator = routeDesignator;
    }

    /**
     *
     * @param dest
     * @param flags
     */
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue handles null for both fields, so a partly filled key survives the round trip.
        dest.writeValue(fips);
        dest.writeValue(routeDesignator);
    }

    /**
    *
    * @return 0
    */
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

}
