/*
 * Represents a point snapped onto a route: coordinates, two linear references, route id and route
 * name. An instance is filled either by Jackson through the annotated constructor, or by
 * fetchNear, which queries the snap endpoint on a worker thread and copies the server's point into
 * this same object before notifying listeners. Both inherited fetch overloads throw, so fetchNear
 * is the only way to start a request. linearDirectionFrom compares two filled points on the same
 * route to tell which way travel runs along it.
 */
package crc.oneapp.models.routes;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.NetworkingHelper;

import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.NotImplementedException;

public class RoutePoint extends Fetchable {

    private double m_latitude;
    private double m_longitude;
    private double m_linearReference;
    private double m_dotLinearReference;
    private int m_routeId;
    private String m_routeName;

    /**
     * Jackson builds instances through this constructor by matching each JSON property name to a
     * parameter, which is also how the snap response is turned into a RoutePoint before its fields
     * are copied.
     */
    @JsonCreator
    public RoutePoint(@JsonProperty("latitude") double lat,
                     @JsonProperty("longitude") double lon,
                     @JsonProperty("linearReference") double ref,
                     @JsonProperty("dotLinearReference") double dotref,
                     @JsonProperty("routeId") int routeId,
                     @JsonProperty("routeName") String routeName) {
        m_latitude = lat;
        m_longitude = lon;
        m_linearReference = ref;
        m_dotLinearReference = dotref;
        m_routeId = routeId;
        m_routeName = routeName;
    }

    public RoutePoint (){}

    public double getLatitude() { return m_latitude; }
    public double getLongitude() { return m_longitude; }
    public double getLinearReference() { return m_linearReference; }
    public double getDotLinearReference() { return m_dotLinearReference; }
    public int getRouteId() { return m_routeId; }
    public String getRouteName() { return m_routeName; }


    /**
     * The sign of the difference in m_linearReference decides the result: a previous reference of
     * 10.0 and this one of 12.5 give +2.5, so ASCENDING. Only the linear reference is compared,
     * not the dot reference. A null previous point or a different route id gives INDETERMINATE,
     * because references on different routes do not measure along the same line.
     */
    public RoutePointDirectionComparison linearDirectionFrom(RoutePoint prevRP) {
        if ((prevRP != null) && (m_routeId == prevRP.m_routeId)) {
            double direction = m_linearReference - prevRP.m_linearReference;
            if (direction < 0.0) {
                return RoutePointDirectionComparison.DESCENDING;
            } else if (direction > 0.0) {
                return RoutePointDirectionComparison.ASCENDING;
            } else {
                return RoutePointDirectionComparison.EQUAL;
            }
        }
        return RoutePointDirectionComparison.INDETERMINATE;
    }



    @Override
    public String getURL(Context c) {
        return c.getString(R.string.tglocations_api_base) + "/snapToRoutePoint";
    }

    @Override
    public Object processJSONResponse(ApiResponseWrapper responseObject) {
        // Fields are overwritten only when the request succeeded and the first instance is a
        // RoutePoint; otherwise this object keeps its earlier values. The method always returns
        // null, since the result is carried in this object's fields.
        if (responseObject.wasRequestSuccessful()) {
            Object snappedRouteObject = responseObject.getFirstInstance();

            if (snappedRouteObject instanceof RoutePoint) {
                RoutePoint snappedRouteObj = (RoutePoint) snappedRouteObject;

                m_latitude = snappedRouteObj.m_latitude;
                m_longitude = snappedRouteObj.m_longitude;
                m_linearReference = snappedRouteObj.m_linearReference;
                m_dotLinearReference = snappedRouteObj.m_dotLinearReference;
                m_routeId = snappedRouteObj.m_routeId;
                m_routeName = snappedRouteObj.m_routeName;
            }
        }

        return null;
    }

    /**
     * Snapping needs a position and a distance limit, which neither fetch signature can supply.
     */
    public void fetch(Context c) {
        throw new NotImplementedException("fetch(Context) not implemented. Call fetchNear(Context, double, double, double)");
    }

    public void fetch(Context c, Map<String, String> queryStringArgs) {
        throw new NotImplementedException("fetch(Context, Map) not implemented. Call fetchNear(Context, double, double, double)");
    }

    public void fetchNear(Context c, double lat, double lon, double maxDistanceAllowed) {
        // The values are formatted with Double.toString: 40.5, -105.0 and 0.25 produce
        // "?latitude=40.5&longitude=-105.0&maxDistanceMiles=0.25" appended to the base URL.
        final String url = getURL(c) + "?latitude=" + Double.toString(lat) + "&longitude=" + Double.toString(lon) + "&maxDistanceMiles=" + Double.toString(maxDistanceAllowed);

        // Each call creates its own single-thread executor and submits one task, so listeners are
        // called on that worker thread, not on the caller's thread.
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // The request body is null; all parameters travel in the query string, and the
                // reply is parsed as RoutePoint.
                ApiResponseWrapper responseObject = NetworkingHelper.jsonPOSTRequest(url, null, RoutePoint.class);
                // This runs before notification so listeners read the snapped values when
                // notified.
                processJSONResponse(responseObject);

                if (responseObject.wasRequestSuccessful())  {
                    notifyListenersOfUpdate();
                } else {
                    // On failure the wrapper's error code is passed on and the fields stay as they
                    // were.
                    notifyListenersOfError(responseObject.getError().getErrorCode());
                }
            }
        });
    }



    /**
     * Results of linearDirectionFrom; INDETERMINATE covers a null or different-route comparison.
     */
    public enum RoutePointDirectionComparison {
        INDETERMINATE,
        EQUAL,
        ASCENDING,
        DESCENDING
    }
}
