/*
 * Holds the request body sent by the geometry-filter call: a Geometry and a numeric padding, which
 * stay null and 0.0 until their setters are called.
 */
package crc.oneapp.modules.oversize.request;

import crc.oneapp.modules.eventReports.models.Geometry;

public class RequestParametersOverSizeGeometryFilter {
    private Geometry geometry;
    private double geometryPadding;

    public double getGeometryPadding() {
        return geometryPadding;
    }

    public void setGeometryPadding(double geometryPadding) {
        this.geometryPadding = geometryPadding;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
}
