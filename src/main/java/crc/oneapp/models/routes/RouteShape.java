/*
 * Downloads the drawable geometry of one route and turns it into map polylines and bounds. The
 * route is identified by a "fips:designator" key built in the constructor and encoded into the
 * request URL. Both fetch overloads hand TGRouteShape to the inherited fetch as the response type;
 * processJSONResponse then converts the geometry's coordinate arrays into lists of LatLng. m_paths
 * accumulates one list per line string across responses, and getPaths returns that same list.
 */
package crc.oneapp.models.routes;

import android.content.Context;
import android.net.Uri;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.json.TGGeometry;
import crc.oneapp.models.routes.json.TGRouteShape;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class RouteShape extends Fetchable {

    private static final String LOG_TAG = "RouteShape";
    private String m_routeKey = "";
    private LatLngBounds m_bounds;
    private final ArrayList<ArrayList<LatLng>> m_paths = new ArrayList<>();

    public RouteShape(int fips, String routeDesignator) {
        // Locale.US keeps the %d digits ASCII whatever the device locale; fips 8 with designator
        // "I-25" gives "8:I-25".
        m_routeKey = String.format(Locale.US, "%d:%s", fips, routeDesignator);
    }

    @Override
    public String getURL(Context c) {
        // Uri.encode escapes the colon and other reserved characters so the key stays a single
        // path segment: "8:I-25" becomes "8%3AI-25".
        return c.getString(R.string.tglocations_api_base) + "/shapes/routes/" + Uri.encode(m_routeKey);
    }

    @Override
    public void fetch(Context c) {
        fetch(c, TGRouteShape.class, null, null);
    }

    @Override
    public void fetch(Context c, Map<String, String> queryKeys) {
        fetch(c, TGRouteShape.class, queryKeys, null);
    }

    @Override
    public Object processJSONResponse(ApiResponseWrapper responseObject) {
        // Paths and bounds change only on a successful TGRouteShape response; any other outcome is
        // logged and leaves earlier paths and bounds untouched.
        if (responseObject.wasRequestSuccessful()) {
            Object response = responseObject.getFirstInstance();
            if (response != null && response instanceof TGRouteShape) {
                TGRouteShape item = (TGRouteShape)response;
                TGGeometry geometry = item.getGeometry();
                addPathFromTGGeometry(geometry);
                // Bounds come from the server's value, not from the points just added.
                m_bounds = item.getBounds().asLatLngBounds();
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Response object was not a TGRouteShape as expected");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Response from server was " + responseObject.getErrorMessage());
        }
        return null;
    }

    private void addPathFromTGGeometry(TGGeometry geometry) {
        ArrayNode nodes = geometry.getCoordinates();
        // A LineString's coordinates are a list of positions and become one path; a
        // MultiLineString's are a list of such lists and become one path each. Any other geometry
        // type adds nothing.
        if ("LineString".equals(geometry.getType())) {
            addPathFromArrayNode(nodes);
        } else if ("MultiLineString".equals(geometry.getType())) {
            int numPathSegments = nodes.size();
            for (int idx = 0; idx < numPathSegments; ++idx) {
                ArrayNode segmentNodes = (ArrayNode) nodes.get(idx);
                addPathFromArrayNode(segmentNodes);
            }
        }
    }

    private void addPathFromArrayNode(ArrayNode nodes) {
        int size = nodes.size();
        // Presized to the point count, since exactly one LatLng is added per position.
        ArrayList<LatLng> path = new ArrayList<>(size);
        for (int idx = 0; idx < size; ++idx) {
            ArrayNode point = (ArrayNode) nodes.get(idx);
            // Positions are ordered longitude first, so index 1 is latitude: [-105.0, 39.7]
            // becomes LatLng(39.7, -105.0).
            double lat = point.get(1).asDouble();
            double lng = point.get(0).asDouble();
            LatLng latlng = new LatLng(lat, lng);
            path.add(latlng);
        }
        m_paths.add(path);
    }

    public LatLngBounds getBounds() {
        return m_bounds;
    }

    public ArrayList<ArrayList<LatLng>> getPaths() {
        return m_paths;
    }
}
