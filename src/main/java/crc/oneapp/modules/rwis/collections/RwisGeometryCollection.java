package crc.oneapp.modules.rwis.collections;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.model.LatLng;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.NetworkingHelper;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.apikit.GeometryCollection;
import crc.oneapp.modules.rwis.models.RwisValueConverter;
import crc.oneapp.modules.rwis.models.StationReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is resposible for collecting RWIS stations
 */
public class RwisGeometryCollection extends GeometryCollection<StationReport> implements Parcelable
{
    /**
     * Log tag used for every message from this collection; the string is kept as it stands.
     */
    private static final String LOG_TAG = "RoadSignGeometryCollection";

    /**
     * Bundle key under which the station report list is parcelled; writeToParcel and the Parcel
     * constructor must use the same key.
     */
    private static final String RWIS_GEOMETRY_COLLECTION_KEY = "stationReports";
    private static final String RWIS_GEOMETRY_COLLECTION_URL_KEY = "url";

    private String m_url;
    private Context m_context;
    private RwisCollection m_rwisCollection;
    /**
     * Distance limit in meters for nearby cameras, compared against Location.distanceTo results.
     */
    private double m_maximumCameraDistance;


    public static final Creator<RwisGeometryCollection> CREATOR = new Creator<RwisGeometryCollection>()
    {
        @Override
        public RwisGeometryCollection createFromParcel(Parcel in)
        {
            return new RwisGeometryCollection(in);
        }

        @Override
        public RwisGeometryCollection[] newArray(int size)
        {
            return new RwisGeometryCollection[size];
        }
    };

    /**
     * No arg constructor
     */
    public RwisGeometryCollection()
    {

    }

    /**
     * Constructor
     *
     * @param context
     */
    public RwisGeometryCollection(Context context)
    {
        // Pull out the configured maximum camera distance
        String configMaximumCameraDistanceStr = context.getString(R.string.rwis_maximumcameradistance);
        // Throws NumberFormatException if the configured string is not a number, so the resource
        // must hold a plain decimal value.
        m_maximumCameraDistance = Double.parseDouble(configMaximumCameraDistanceStr);

        // Save the context
        m_context = context;

        // Grab the shared Rwis Collection
        m_rwisCollection = ShareDataHelper.getShareInstance().getRwisCollection();

        // Setup the URL
        m_url = context.getString(R.string.tgrwis_api_base) + "/stationReports/geometryFilter";
    }

    /**
     * Rebuilds only the models and the URL; context, shared RWIS collection and camera distance
     * are not restored, so filterStations on a parcelled instance only logs a warning.
     */
    protected RwisGeometryCollection(Parcel in)
    {
        // The StationReport class loader is needed so the bundle can rebuild the parcelled
        // StationReport objects.
        Bundle buffer = in.readBundle(StationReport.class.getClassLoader());

        // Pull the parcelled out Array List of station report models into the list
        ArrayList<StationReport> stationReportModels = buffer.getParcelableArrayList(RWIS_GEOMETRY_COLLECTION_KEY);

        // A missing list falls back to an empty list so callers never see null models after
        // unparcelling.
        if (stationReportModels != null)
        {
            // Assign the station reports to the models array list
            m_models = stationReportModels;
        }
        else
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Station report models are null in parcel. Setting to empty list");
            m_models = new ArrayList<>(0);
        }

        // Grab the url
        m_url = buffer.getString(RWIS_GEOMETRY_COLLECTION_URL_KEY, "");
    }


    /**
     * Creates a JSON geometry filter from the coordinates of a route
     * @param route the route whose coordinates are used
     * @return a ObjectNode representation
     */
    public ObjectNode createGeometryFilter(RouteGoogleDirectionModel route) {
        // One list of [lng,lat] points per route step; Jackson serializes them as nested arrays.
        List<List<List<Double>>> listLatlngs;
        listLatlngs = route.getCoordinates();
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode json = JsonNodeFactory.instance.objectNode();
        // Builds GeoJSON of the form {"type":"MultiLineString","coordinates":[...]}, with each
        // step line of the route as one element of the coordinates array.
        json.put("type", "MultiLineString");
        ArrayNode arr = json.putArray("coordinates");

        // this is amazing: magically serializes the model to json
        arr.addAll((ArrayNode) mapper.valueToTree(listLatlngs));


        // The returned node is passed to fetchAlongGeometry as the geometry query parameter.
        return json;
    }

    /**
     * Creates a jackson ObjectNode from the ArrayList of LatLngs to be used in the get request geometry
     * parameter
     *
     * @param roadways ArrayList of LatLng objects representing the current roadway
     * @return a jackson ObjectNode
     */
    public ObjectNode createGeometryFilterForRoadways(ArrayList<Object> roadways)
    {
        // Vars
        ObjectMapper mapper;

        // Create our mapper
        mapper = new ObjectMapper();

        // Create our object node
        ObjectNode json = JsonNodeFactory.instance.objectNode();

        // Add in a type
        json.put("type", "MultiLineString");

        // Add the coordinates array to the object node
        ArrayNode arr = json.putArray("coordinates");

        // this is amazing: magically serializes the model to json
        arr.add(mapper.valueToTree(roadways));

        // Return the object node
        return json;
    }

    /**
     * Fetches the station reports using a JSON geometry filter
     *
     * @param geometryFilter the geometry filter to apply
     */
    public void fetchAlongGeometry(final ObjectNode geometryFilter)
    {
        // Create the JSON object that represents the query parameters
        final ObjectNode queryParams = JsonNodeFactory.instance.objectNode();
        // set is used rather than put so the filter is embedded as a nested JSON object, not as a
        // string.
        queryParams.set("geometry", geometryFilter);
        // Padding widens the geometry match around the route, in the coordinate units of the
        // filter.
        queryParams.put("geometryPadding", 0.001);
        CrcLogger.LOG_INFO(LOG_TAG, "body params = " + queryParams.toString());

        // Create a runnable to run on background thread
        Runnable runner = new Runnable()
        {
            // Runs on the executor thread, so processJSONResponse and listener notifications also
            // run off the calling thread.
            @Override
            public void run()
            {
                // Create the wrapper to hold the response data
                ApiResponseWrapper responseWrapper;

                // Create the networker service object
                responseWrapper = NetworkingHelper.jsonPOSTRequest(m_url, queryParams, StationReport.class);

                // Process the JSON response
                processJSONResponse(responseWrapper);
            }
        };

        // Send off the runner
        m_executorService.execute(runner);
    }

    /**
     * Parses out the JSON respsonse
     *
     * @param responseWrapper wrapper containing the JSON response
     */
    public void processJSONResponse(ApiResponseWrapper responseWrapper)
    {
        // Vars
        ArrayList<StationReport> response = null;

        // Check if it was a success.
        if (responseWrapper.wasRequestSuccessful())
        {
            // Object array was cast.
            try
            {
                // Unchecked cast: only the outer ArrayList type is checked here, so element types
                // are not verified at this point.
                response = (ArrayList<StationReport>) responseWrapper.getObjectArray();
            }
            catch (ClassCastException e)
            {
                // Cast failed
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of Station Report");
            }

            // A null response leaves the previous models in place and reports an error instead.
            if (response != null)
            {
                // Models are replaced before filtering so filterStations iterates the new reports.
                m_models = response;

                // Filter the stations by the field display configuration
                filterStations();

                // The logged count is taken after filtering and before listeners are notified.
                CrcLogger.LOG_INFO(LOG_TAG, "Fetched " + m_models.size() + " station report along our route");

                // Call delegate
                notifyListenersOfUpdate();
            }
            else
            {
                // No effect on existing collection
                notifyListenersOfError("Internal casting error FIXME");
            }

        }
        else
        {
            // Report the error to whoever cares
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetched failed. Reason is " + responseWrapper.getErrorMessage());

            // Call delegate of failure
            notifyListenersOfError(responseWrapper.getErrorMessage());
        }

    }

    //region Helpers

    /**
     * Filters and translates the stations by the new remote filter configuration
     */
    private void filterStations()
    {
        // Filtering needs the shared RWIS collection, its field display collection and a context;
        // if any is missing, the stations stay unfiltered.
        RwisDisplayFieldCollection rwisFieldCollection;

        if (m_rwisCollection != null)
        {
            rwisFieldCollection = m_rwisCollection.getFieldDisplayCollection();

            if (rwisFieldCollection != null && m_context != null)
            {
                // Converter used to translate the station values
                RwisValueConverter valueConverter = new RwisValueConverter();

                // Go through the general station report collection
                for (StationReport report : m_models)
                {
                    // Each report is filtered before its cameras are looked up, so both steps see
                    // the same report.
                    report.filterStationData(rwisFieldCollection, valueConverter, m_context);
                    findNearbyCameras(report);
                }

            }
            else
            {
                // No effect on existing collection
                CrcLogger.LOG_WARNING(LOG_TAG, "Field Display Collection is null. Cannot filter stations");
            }
        }
        else
        {
            CrcLogger.LOG_WARNING(LOG_TAG, "Rwis Collection is null");
        }

    }

    /**
     * Finds the cameras near the specific station report and sorts them
     *
     * @param report  the station report to compare distance
     */
    private void findNearbyCameras(StationReport report)
    {
        // ArrayList
        ArrayList<Camera> cameras  = new ArrayList<>();

        // Grab the location of this station
        LatLng location = report.getLocation().getPosition();

        // Now grab the guarded camera collection
        if (m_rwisCollection != null)
        {
            // Grab the camera collection from the guarded data
            CameraCollection cameraCollection = m_rwisCollection.getCameraCollection();

            // A null camera collection leaves the report without a camera search and without a
            // warning.
            if (cameraCollection != null)
            {
                // Grab all of the currently fetched cameras from the collection
                List<Camera> fetchedCameras = cameraCollection.getAllModels();

                // The list is re-sorted after every add, so its order stays correct during the
                // loop, costing one sort per match.
                for (Camera cam : fetchedCameras)
                {
                    // Find the distance between this camera and the station
                    if (distanceBetween(location, cam.getLocation()) < m_maximumCameraDistance)
                    {
                        // Add the camera to the nearby list
                        cameras.add(cam);

                        // Sort the order of the camera list
                        Collections.sort(cameras);
                    }
                }
            }

            // A station with no camera in range keeps no nearby cameras
            if (cameras.size() > 0)
            {
                report.setNearbyCameras(cameras);
            }
        }
        else
        {
            CrcLogger.LOG_WARNING(LOG_TAG, "RwisCollection is null");
        }
    }

    /**
     * Calculates the distance between two latlngs using the Android Location library
     *
     * @param m1 The first position
     * @param m2 The second position
     * @return the distance between two coordinates in meters
     */
    private float distanceBetween(LatLng m1, LatLng m2)
    {
        // Create a new loc for positiony 1
        Location loc1 = new Location(LocationManager.GPS_PROVIDER);
        // The provider name only labels the Location objects; distanceTo uses just the
        // coordinates.
        Location loc2 = new Location(LocationManager.GPS_PROVIDER);

        // Set the positions
        loc1.setLatitude(m1.latitude);
        loc1.setLongitude(m1.longitude);
        loc2.setLatitude(m2.latitude);
        loc2.setLongitude(m2.longitude);

        // Calculate the distance
        return loc1.distanceTo(loc2);
    }

    //endregion



    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        //
        // We are responsible for two things. 1) The parcelled out models. 2) The url
        //

        // Bundle unfolds the data.
        Bundle buffer = new Bundle(2);

        // Write the list of models
        buffer.putParcelableArrayList(RWIS_GEOMETRY_COLLECTION_KEY, m_models);

        // Write the url
        buffer.putString(RWIS_GEOMETRY_COLLECTION_URL_KEY, m_url);

        // Write the bundle to the destination
        dest.writeBundle(buffer);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }


}
