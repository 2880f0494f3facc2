/*
 * Fetches rest areas along a route or roadway through a data source and builds the geometry
 * requests for those fetches. Each fetch passes the source a new callback that captures the
 * caller's listener, so overlapping fetches do not overwrite one another's listener. A successful
 * reply's list is also kept in the restAreas field, which each later success replaces, before the
 * reply is forwarded. The two builder methods wrap a coordinate list as a MultiLineString geometry
 * with 0.001 padding. The roadway form also sets the route designator and the state FIPS id.
 */
package crc.oneapp.datalayer.repository;

import android.content.Context;

import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.api.RestAreaGeometryDataSource;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilter;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilterForRoadways;

import java.util.ArrayList;
import java.util.List;

public class RestAreaGeometryRepository {

    public interface RestAreaGeometryListener extends RestAreaGeometryDataSource.RestAreaGeometryListener {

    }

    private static RestAreaGeometryRepository instance;
    private RestAreaGeometryDataSource mRestAreaDataSource;
    /**
     * Holds the list from the most recent successful fetch, whichever method made it; it stays
     * null until one succeeds.
     */
    private List<RestArea> restAreas;

    public RestAreaGeometryRepository(RestAreaGeometryDataSource source) {
        this.mRestAreaDataSource = source;
    }

    /**
     * The first call's source is kept; later calls return the existing instance.
     */
    public static RestAreaGeometryRepository newInstance(RestAreaGeometryDataSource source) {
        if (instance == null) {
            instance = new RestAreaGeometryRepository(source);
        }
        return instance;
    }

    public void fetchRestAreaGeometryFilter(Context applicationContext, RequestParamsRestAreaGeometryFilter parameters, RestAreaGeometryListener listener) {
        mRestAreaDataSource.fetchRestAreaByGeometryFilter(applicationContext, parameters, new RestAreaGeometryDataSource.RestAreaGeometryListener() {
            @Override
            public void onRestAreaGeometryResponse(ApiResponse response) {
                if (response instanceof ApiResponse.Success) {
                    restAreas = ((ApiResponse.Success<List<RestArea>>) response).getData();
                }

                // Every reply, success or not, is forwarded to the caller's listener after the
                // field update.
                listener.onRestAreaGeometryResponse(response);
            }
        });
    }

    public void fetchRestAreaGeometryFilterForRoadways(Context applicationContext, RequestParamsRestAreaGeometryFilterForRoadways parameters, RestAreaGeometryListener listener) {
        mRestAreaDataSource.fetchRestAreaByGeometryFilterForRoadways(applicationContext, parameters, new RestAreaGeometryDataSource.RestAreaGeometryListener() {
            @Override
            public void onRestAreaGeometryResponse(ApiResponse response) {
                if (response instanceof ApiResponse.Success) {
                    restAreas = ((ApiResponse.Success<List<RestArea>>) response).getData();
                }

                listener.onRestAreaGeometryResponse(response);
            }
        });
    }

    public RequestParamsRestAreaGeometryFilter fetchParamRequest(RouteGoogleDirectionModel routeGoogleDirectionModel) {
        // Raw list from the route model; its elements go unchanged into the geometry.
        List coordinates = routeGoogleDirectionModel.getCoordinates();

        RequestParamsRestAreaGeometryFilter parameters = new RequestParamsRestAreaGeometryFilter();
        parameters.setGeometryPadding(0.001);

        crc.oneapp.modules.eventReports.models.Geometry geometry = new crc.oneapp.modules.eventReports.models.Geometry();
        // Copies the coordinates into a new list object, so the geometry does not hold the route
        // model's list itself.
        geometry.setCoordinates(new ArrayList(coordinates));
        geometry.setType("MultiLineString");

        parameters.setGeometry(geometry);
        return parameters;
    }

    public RequestParamsRestAreaGeometryFilterForRoadways fetchParamRequestForRoadways(ArrayList<Object> coordinationList, String roadName, int stateId) {

        RequestParamsRestAreaGeometryFilterForRoadways parameters = new RequestParamsRestAreaGeometryFilterForRoadways();
        parameters.setGeometryPadding(0.001);

        crc.oneapp.modules.eventReports.models.Geometry geometry = new crc.oneapp.modules.eventReports.models.Geometry();
        geometry.setCoordinates(new ArrayList(coordinationList));
        geometry.setType("MultiLineString");

        parameters.setGeometry(geometry);
        parameters.setRouteDesignator(roadName);
        // stateId is stored as the FIPS value of the request.
        parameters.setFips(stateId);
        return parameters;
    }

}
