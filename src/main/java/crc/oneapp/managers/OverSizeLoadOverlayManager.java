/*
 * Builds oversize-load geometry-filter request parameters from a route's coordinate sections or a
 * roadway's coordinates. Each is wrapped in a MultiLineString with the same padding, and no
 * public-only flag is set.
 */
package crc.oneapp.managers;

import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.modules.eventReports.models.Geometry;
import crc.oneapp.modules.oversize.request.RequestParametersOverSizeGeometryFilter;

import java.util.ArrayList;
import java.util.List;

public class OverSizeLoadOverlayManager {
    private Double GEOMETRY_PADDING = 0.001;
    private String TYPE_MULTI = "MultiLineString";

    public OverSizeLoadOverlayManager() {

    }

    public RequestParametersOverSizeGeometryFilter createRequestParametersGeometryFilter(RouteGoogleDirectionModel routeGoogleDirectionModel) {
        List<List<List<Double>>> tLSections = routeGoogleDirectionModel.getCoordinates();
        RequestParametersOverSizeGeometryFilter requestParametersOverSizeGeometryFilter = new RequestParametersOverSizeGeometryFilter();
        requestParametersOverSizeGeometryFilter.setGeometryPadding(GEOMETRY_PADDING);
        Geometry geometry = new Geometry();
        geometry.setType(TYPE_MULTI);
        // A null result from getCoordinates makes the ArrayList constructor throw a
        // NullPointerException.
        geometry.setCoordinates(new ArrayList<Object>(tLSections));
        requestParametersOverSizeGeometryFilter.setGeometry(geometry);
        return requestParametersOverSizeGeometryFilter;
    }

    public RequestParametersOverSizeGeometryFilter createRequestParametersGeometryFilterForRoadWay(ArrayList<Object> coordinates) {
        RequestParametersOverSizeGeometryFilter requestParameters = new RequestParametersOverSizeGeometryFilter();
        requestParameters.setGeometryPadding(GEOMETRY_PADDING);
        Geometry geometry = new Geometry();
        geometry.setType(TYPE_MULTI);
        // Passed through without building a new list, so it must already be nested as line
        // sections of points.
        geometry.setCoordinates(coordinates);
        requestParameters.setGeometry(geometry);
        return requestParameters;
    }
}
