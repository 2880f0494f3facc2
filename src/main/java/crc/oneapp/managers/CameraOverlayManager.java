/*
 * Builds camera geometry-filter request parameters, either from a route's coordinate sections or
 * from a roadway's coordinates. Both builders apply the same padding and public-only flag and wrap
 * the coordinates in a MultiLineString geometry. They differ only in where the coordinates come
 * from and whether a new list is built around them.
 */
package crc.oneapp.managers;

import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;
import crc.oneapp.modules.eventReports.models.Geometry;

import java.util.ArrayList;
import java.util.List;

public class CameraOverlayManager {
    /**
     * Shared by both builders, so route and roadway requests pad their geometry by the same
     * amount.
     */
    private Double GEOMETRY_PADDING = 0.001;
    private Boolean PUBLIC_ONLY = false;
    private String TYPE_MULTI = "MultiLineString";


    public RequestParametersCameraGeometryFilter createRequestParametersGeometryFilter(RouteGoogleDirectionModel routeGoogleDirectionModel) {
        List<List<List<Double>>> tLSections = routeGoogleDirectionModel.getCoordinates();
        RequestParametersCameraGeometryFilter requestParameters = new RequestParametersCameraGeometryFilter();
        requestParameters.setGeometryPadding(GEOMETRY_PADDING);
        requestParameters.setPublicOnly(PUBLIC_ONLY);
        Geometry geometry = new Geometry();
        geometry.setType(TYPE_MULTI);
        // Each route section is a list of points and each point a list of doubles, which is the
        // nesting a MultiLineString needs. A null result from getCoordinates makes the ArrayList
        // constructor throw a NullPointerException.
        geometry.setCoordinates(new ArrayList<Object>(tLSections));
        requestParameters.setGeometry(geometry);
        return requestParameters;
    }

    public RequestParametersCameraGeometryFilter createRequestParametersGeometryFilterForRoadWay(ArrayList<Object> coordinates) {
        RequestParametersCameraGeometryFilter requestParameters = new RequestParametersCameraGeometryFilter();
        requestParameters.setGeometryPadding(GEOMETRY_PADDING);
        requestParameters.setPublicOnly(PUBLIC_ONLY);
        Geometry geometry = new Geometry();
        geometry.setType(TYPE_MULTI);
        // No new list is built here, so the caller's coordinates must already be nested as
        // MultiLineString sections.
        geometry.setCoordinates(coordinates);
        requestParameters.setGeometry(geometry);
        return requestParameters;
    }
}
