/*
 * A mutable request body with a geometry and a padding, set through setters before Gson serializes
 * it under the keys given by @SerializedName.
 */
package crc.oneapp.modules.restAreas.request;

import com.google.gson.annotations.SerializedName;

import crc.oneapp.modules.eventReports.models.Geometry;

/**
 * Body of the rest area geometry filter request, serialized by Gson: the rest areas within
 * geometryPadding (degrees) of the geometry are returned.
 */
public class RequestParamsRestAreaGeometryFilter {
    @SerializedName("geometry")
    private Geometry geometry;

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
