/*
 * Fetches the snowplows that lie along a route or roadway by POSTing a MultiLineString geometry to
 * the plows geometry-filter endpoint. A caller builds the geometry with createGeometryFilter or
 * createGeometryFilterForRoadway and passes it to fetchAlongGeometry, which runs the request on
 * the inherited executor. processJSONResponse then replaces m_models and calls either the update
 * or the error notification. The URL is fixed when the object is built and is parceled along with
 * the model list.
 */
package crc.oneapp.modules.snowplows;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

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
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.snowplows.models.TGSnowplow;
import crc.oneapp.util.AppModuleConfigurator;

import java.util.ArrayList;
import java.util.List;

/**
 * Extension of the specialized GeometryCollection for our snowplows. See the specialization for
 * more details
 */

public class SnowplowGeometryCollection extends GeometryCollection<Snowplow> implements
                                                                               Parcelable {

    private static final String LOG_TAG = "SnowplowGeometryCollection";

/*========== START PARCELABLE ==========*/

    private static final String
            SNOWPLOW_GEOMETRY_COLLECTION_URL_KEY = "url",
            SNOWPLOW_GEOMETRY_COLLECTION_SNOWPLOWS_KEY = "Snowplows";

    public static final Parcelable.Creator<SnowplowGeometryCollection> CREATOR = new
            Parcelable.Creator<SnowplowGeometryCollection>() {
                public SnowplowGeometryCollection createFromParcel(Parcel in) {
                    return new SnowplowGeometryCollection(in);
                }

                public SnowplowGeometryCollection[] newArray(int size) {
                    return new SnowplowGeometryCollection[size];
                }
            };

/*========== END PARCABLE ==========*/

    /**
     * The complete url to get resources
     */
    private final String m_url;

    /**
     * Creates a new instance to get resources from
     */
    public SnowplowGeometryCollection(Context context) {
        // The URL is built once from the base string resource, so a Context is needed for every
        // new instance.
        m_url = context.getString(R.string.tgsnowplows_api_base) + "/plows/geometryFilter";
    }

    /**
     * Create a new instance of this class by reconstructing it from a parcel
     */
    private SnowplowGeometryCollection(Parcel in) {
        // Snowplow's class loader lets the Bundle recreate the parceled Snowplow objects.
        Bundle bundle = in.readBundle(Snowplow.class.getClassLoader());
        ArrayList <Snowplow> plows = bundle.<Snowplow>getParcelableArrayList(
                SNOWPLOW_GEOMETRY_COLLECTION_SNOWPLOWS_KEY);
        // A missing list becomes an empty one, so later loops over m_models do not hit null.
        if (plows != null) {
            m_models = plows;
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG,
                    "Snowplow models are null in parcel. Setting to empty list");
            m_models = new ArrayList <>(0);
        }

        // Falls back to an empty string if the URL key is absent from the Bundle.
        m_url = bundle.getString(SNOWPLOW_GEOMETRY_COLLECTION_URL_KEY, "");
    }

    /**
     * Helper method to create our basic geometry filter from a route
     */
    public ObjectNode createGeometryFilter(RouteGoogleDirectionModel route) {
        List <?> coordinatesList = route.getCoordinates();

        ObjectNode baseObject;
        ArrayNode coordinateParent;

        baseObject = JsonNodeFactory.instance.objectNode();
        // Each step line of the route goes in as one line of a MultiLineString.
        baseObject.put("type", "MultiLineString");

        coordinateParent = baseObject.putArray("coordinates");

        // Jackson serializes the whole list to an array, and addAll splices its elements directly
        // into coordinates. Each top-level element of coordinatesList therefore becomes its own
        // line.
        coordinateParent.addAll((ArrayNode) (new ObjectMapper()).valueToTree(coordinatesList));

        return baseObject;
    }

    public ObjectNode createGeometryFilterForRoadway(ArrayList<Object> coordinatesList){
        ObjectNode baseObject;
        ArrayNode coordinateParent;

        baseObject = JsonNodeFactory.instance.objectNode();
        baseObject.put("type", "MultiLineString");

        coordinateParent = baseObject.putArray("coordinates");

        // Unlike the route version, add nests the entire list as one element. Points p1, p2 and p3
        // give coordinates [[p1,p2,p3]], a single line.
        coordinateParent.add((ArrayNode) (new ObjectMapper()).valueToTree(coordinatesList));

        return baseObject;
    }
    /**
     * Public API facing method to fetch the snowplows along our geometry
     */
    public void fetchAlongGeometry(ObjectNode geometryFilter) {
        JsonNodeFactory factory = JsonNodeFactory.instance;
        final ObjectNode bodyParams = factory.objectNode();

        // Create our request parameter body
        bodyParams.set("geometry", geometryFilter);

        // The same fixed padding value is sent with every request.
        bodyParams.put("geometryPadding", 0.001);

        CrcLogger.LOG_INFO(LOG_TAG, "body params = " + bodyParams.toString());

        final ObjectNode queryParams = factory.objectNode();
        // Both thresholds are configured in minutes and multiplied by 60000 to send milliseconds.
        // For example, 15 minutes becomes 900000.
        queryParams.put("lastUpdatedImagePlowOffset",
                AppModuleConfigurator.getSharedInstance().getSnowplowCurrentImageThresholdInMinutes()*60000);
        queryParams.put("lastUpdatedLocationPlowOffset",
                AppModuleConfigurator.getSharedInstance().getSnowplowCurrentLocationThresholdInMinutes()*60000);

        // The POST and the response handling both run on m_executorService rather than on the
        // caller's thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ApiResponseWrapper response = NetworkingHelper
                        .jsonPOSTRequest(m_url, queryParams, bodyParams, TGSnowplow.class);
                processJSONResponse(response);
            }
        };
        m_executorService.execute(runnable);
    }

    /**
     * Filter by collection by plow type
     *
     * @return a new collection filtered by the plow type
     */
    public SnowplowGeometryCollection filterCollectionByType(Snowplow.PLOW_DISPLAY_TYPE type,
                                                             Context context) {
        ArrayList <Snowplow>
                itemsInSelectedType = new ArrayList <>();
        for (Snowplow snowplow : m_models) {
            if (snowplow.determinePlowDisplayType() == type) {
                itemsInSelectedType.add(snowplow);
            }
        }
        // The filtered copy gets a fresh URL from the Context, and only its model list is
        // replaced.
        SnowplowGeometryCollection filteredCollection = new SnowplowGeometryCollection(context);
        filteredCollection.m_models = itemsInSelectedType;
        return filteredCollection;
    }




    /**
     * Unlike SnowplowCollection, every returned plow is kept, including ones with no views, and
     * the list is not sorted.
     */
    public void processJSONResponse(ApiResponseWrapper responseWrapper) {
        if (responseWrapper.wasRequestSuccessful()) {
            ArrayList <TGSnowplow>
                    returnedPlowsData = null;
            try {
                returnedPlowsData = (ArrayList<TGSnowplow>) responseWrapper.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TGSnowplows");
            }
            if (returnedPlowsData != null) {
                ArrayList <Snowplow>
                        returnedPlows = new ArrayList <>(returnedPlowsData.size());
                for (TGSnowplow plow : returnedPlowsData) {
                        returnedPlows.add(new Snowplow(plow));
                }
                m_models = returnedPlows;

                CrcLogger.LOG_INFO(LOG_TAG, "Fetched " + m_models.size() + " snowplows along our" +
                        " route");
                notifyListenersOfUpdate();
            } else {
                // Reached when the cast failed or the response held no array, and listeners get an
                // error in place of an update.
                notifyListenersOfError("Internal casting error FIXME");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetched failed. Reason is " +
                    responseWrapper.getErrorMessage());
            notifyListenersOfError(responseWrapper.getErrorMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Both keys written here match what the parcel constructor reads back.
        Bundle bundle = new Bundle(2);
        bundle.putParcelableArrayList(SNOWPLOW_GEOMETRY_COLLECTION_SNOWPLOWS_KEY, m_models);
        bundle.putString(SNOWPLOW_GEOMETRY_COLLECTION_URL_KEY, m_url);
        out.writeBundle(bundle);
    }

}
