/*
 * A mutable request holder for one roadway's geometry, padding, route designator and FIPS code,
 * each set through setters before the request is built.
 */
package crc.oneapp.modules.restAreas.request;

import com.google.gson.annotations.SerializedName;

import crc.oneapp.modules.eventReports.models.Geometry;

/**
 * Rest area filter for one roadway: the roadway's geometry and padding, plus its route designator
 * and state FIPS code, which the roadway lookup sends as query parameters.
 */
public class RequestParamsRestAreaGeometryFilterForRoadways {
    @SerializedName("geometry")
    private Geometry geometry;

    /**
     * Like geometry, the padding has a setter but no getter, so both are only read when Gson
     * serializes the object.
     */
    @SerializedName("geometryPadding")
    private Double geometryPadding;

    @SerializedName("routeDesignator")
    private String routeDesignator;

    /**
     * fips is a primitive int, so it defaults to 0 and is always written by Gson, while unset
     * boxed fields stay null and are left out by default.
     */
    @SerializedName("fips")
    private int fips;

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setGeometryPadding(Double geometryPadding) {
        this.geometryPadding = geometryPadding;
    }

    public String getRouteDesignator() {
        return routeDesignator;
    }

    /**
     * The designator is stored as given; null and empty values are not checked here.
     */
    public void setRouteDesignator(String routeDesignator) {
        this.routeDesignator = routeDesignator;
    }

    public int getFips() {
        return fips;
    }

    public void setFips(int fips) {
        this.fips = fips;
    }
}
