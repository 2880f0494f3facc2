/*
 * Fetches the road signs lying along a route or roadway line by POSTing a GeoJSON MultiLineString
 * to the signs geometry-filter endpoint. Callers build the filter with createGeometryFilter or
 * createGeometryFilterForRoadway and pass it to fetchAlongGeometry. That method runs the request
 * on the inherited executor and hands the result to processJSONResponse, which replaces the models
 * and notifies listeners of an update or an error. The models and the URL can be carried through a
 * Parcel.
 */
package crc.oneapp.modules.signs.collections;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.NetworkingHelper;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.apikit.GeometryCollection;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.signs.models.json.TGRoadSign;

import java.util.ArrayList;
import java.util.List;

public class RoadSignGeometryCollection extends GeometryCollection<RoadSign> implements Parcelable {
    private static final String LOG_TAG = "RoadSignGeometryCollection";
    private static final String ROADSIGN_GEOMETRY_COLLECTION_ROADSIGN_KEY = "RoadSign";
    private static final String ROADSIGN_GEOMETRY_COLLECTION_URL_KEY = "url";
    private final String m_url;

    public RoadSignGeometryCollection(Context appContext) {
        super();
        // The URL is built once from the resource; a parcelled copy restores this string instead
        // of reading resources again.
        m_url = appContext.getString(R.string.tgsigns_api_base) + "/signs/geometryFilter";
    }

    /**
     * Puts the route's step lines into a GeoJSON MultiLineString, giving the shape
     * {"type":"MultiLineString","coordinates":[[...],...]}.
     */
    public ObjectNode createGeometryFilter(RouteGoogleDirectionModel directionModel) {
        List<List<List<Double>>> coordinates = directionModel.getCoordinates();
        ObjectNode geometryFilter = JsonNodeFactory.instance.objectNode();
        geometryFilter.put("type", "MultiLineString");
        ArrayNode geometryArray = geometryFilter.putArray("coordinates");
        ObjectMapper mapper = new ObjectMapper();
        JsonNode geometryNode = mapper.valueToTree(coordinates);
        // valueToTree turns the nested lists into nested JSON arrays, so the cast holds. addAll
        // puts each inner line directly in "coordinates" instead of nesting the whole list one
        // level deeper.
        geometryArray.addAll((ArrayNode)geometryNode);
        return geometryFilter;
    }

    /**
     * Wraps coordinates already supplied as a list as one line of a MultiLineString.
     */
    public ObjectNode createGeometryFilterForRoadway(ArrayList<Object> coordinates) {
        ObjectNode geometryFilter = JsonNodeFactory.instance.objectNode();
        geometryFilter.put("type", "MultiLineString");
        ArrayNode geometryArray = geometryFilter.putArray("coordinates");
        ObjectMapper mapper = new ObjectMapper();
        JsonNode geometryNode = mapper.valueToTree(coordinates);
        // Unlike addAll above, add nests the whole list as a single element, so [[a,b],[c,d]]
        // becomes "coordinates":[[[a,b],[c,d]]].
        geometryArray.add((ArrayNode)geometryNode);
        return geometryFilter;
    }

    public void fetchAlongGeometry(final ObjectNode geometryFilter) {
        final ObjectNode bodyParams = JsonNodeFactory.instance.objectNode();
        bodyParams.set("geometry", geometryFilter);
        // The request body takes the shape {"geometry":{...},"geometryPadding":0.001}.
        bodyParams.put("geometryPadding", 0.001D);
        CrcLogger.LOG_INFO(LOG_TAG, "body params = " + bodyParams.toString());

        // The POST and the response handling both run on the executor's thread, so
        // fetchAlongGeometry returns before any result exists.
        m_executorService.execute(new Runnable() {
            @Override
            public void run() {
                ApiResponseWrapper resp = NetworkingHelper.jsonPOSTRequest(m_url, bodyParams,
                        TGRoadSign.class);
                processJSONResponse(resp);
            }
        });
    }

    public void processJSONResponse(ApiResponseWrapper resp) {
        if (resp.wasRequestSuccessful()) {
            ArrayList<TGRoadSign> roadSigns = null;

            try {
                roadSigns = (ArrayList<TGRoadSign>) resp.getObjectArray();
            } catch (ClassCastException cce) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TGRoadsign");
            }

            if (roadSigns != null) {
                ArrayList<RoadSign> models = new ArrayList<>(roadSigns.size());
                for(TGRoadSign m : roadSigns) {
                    models.add(new RoadSign(m));
                }
                // Replaces the previous models outright; a successful response with an empty list
                // leaves this collection empty.
                m_models = models;
                CrcLogger.LOG_INFO(LOG_TAG, "Fetched " + m_models.size() + " signs along our route");
                //Update listeners
                notifyListenersOfUpdate();
            }
            else {
                // Reached when the response array is null or was not an ArrayList; the old models
                // are kept.
                notifyListenersOfError("Internal casting error FIXME");
            }
        }
        else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetched failed. Reason is " + resp.getErrorMessage());
            // On failure the previous models stay, and listeners receive the server's error
            // message.
            notifyListenersOfError(resp.getErrorMessage());
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The models and the URL go into one Bundle that the Parcel constructor reads back under
        // the same keys; a key changed here must also change there.
        Bundle data = new Bundle(2);
        data.putParcelableArrayList(ROADSIGN_GEOMETRY_COLLECTION_ROADSIGN_KEY, m_models);
        data.putString(ROADSIGN_GEOMETRY_COLLECTION_URL_KEY, m_url);

        dest.writeBundle(data);
    }

    public static final Creator<RoadSignGeometryCollection> CREATOR = new Creator<RoadSignGeometryCollection>() {
        @Override
        public RoadSignGeometryCollection createFromParcel(Parcel source) {
            return new RoadSignGeometryCollection(source);
        }

        @Override
        public RoadSignGeometryCollection[] newArray(int size) {
            return new RoadSignGeometryCollection[size];
        }
    };

    protected RoadSignGeometryCollection(Parcel in) {
        // RoadSign's class loader is passed so the Bundle can rebuild the RoadSign parcelables it
        // holds.
        Bundle data = in.readBundle(RoadSign.class.getClassLoader());
        ArrayList<RoadSign> models = data.getParcelableArrayList(ROADSIGN_GEOMETRY_COLLECTION_ROADSIGN_KEY);
        if (models != null) {
            m_models = models;
        }
        else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Roadsign models are null in parcel. Setting to empty list");
            // A missing list becomes an empty one, so m_models is never null after this
            // constructor; a missing URL becomes an empty string.
            m_models = new ArrayList<>(0);
        }
        m_url = data.getString(ROADSIGN_GEOMETRY_COLLECTION_URL_KEY, "");
    }
}
