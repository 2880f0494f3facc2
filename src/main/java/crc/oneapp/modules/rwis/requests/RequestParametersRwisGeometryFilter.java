/*
 * Gson-mapped request fragment for RWIS queries that carries a geometry and a padding value under
 * the JSON keys "geometry" and "geometryPadding"; both stay null until set or filled by Gson.
 */
package crc.oneapp.modules.rwis.requests;

import com.google.gson.annotations.SerializedName;

import crc.oneapp.modules.eventReports.models.Geometry;

public class RequestParametersRwisGeometryFilter {
    @SerializedName("geometry")
    private Geometry geometry;

    /**
     * Boxed Double, so an absent padding stays null rather than defaulting to 0.0.
     */
    @SerializedName("geometryPadding")
    private Double geometryPadding;

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public Double getGeometryPadding() {
        return geometryPadding;
    }

    public void setGeometryPadding(Double geometryPadding) {
        this.geometryPadding = geometryPadding;
    }
}
