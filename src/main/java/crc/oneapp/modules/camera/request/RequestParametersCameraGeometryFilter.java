/*
 * Carries a camera request filter that Gson serializes under the keys "geometry",
 * "geometryPadding" and "publicOnly". Each field is an object or boxed type that stays null until
 * set, and Gson leaves null fields out by default, so any filter left unset is simply absent from
 * the JSON.
 */
package crc.oneapp.modules.camera.request;

import com.google.gson.annotations.SerializedName;

import crc.oneapp.modules.eventReports.models.Geometry;

public class RequestParametersCameraGeometryFilter {
    @SerializedName("geometry")
    private Geometry geometry;

    @SerializedName("geometryPadding")
    private Double geometryPadding;

    @SerializedName("publicOnly")
    private Boolean publicOnly;

    public Geometry getGeometry() {
        return geometry;
    }

    public Boolean getPublicOnly() {
        return publicOnly;
    }

    public Double getGeometryPadding() {
        return geometryPadding;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setGeometryPadding(Double geometryPadding) {
        this.geometryPadding = geometryPadding;
    }

    public void setPublicOnly(Boolean publicOnly) {
        this.publicOnly = publicOnly;
    }
}
