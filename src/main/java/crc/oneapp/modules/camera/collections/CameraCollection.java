package crc.oneapp.modules.camera.collections;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.imageWithLocation.collections.CollectionFilter;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.util.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraCollection extends ModelCollection<Camera> implements Parcelable, Fetchable.FetchableListener
{

    private static final String CAMERA_COLLECTION_CAMERAS_KEY = "cameras";    /** The tag used in the logs. */
    private static final String LOG_TAG = "CameraCollection";
    private RwisCollection m_rwisCollection;
    private WeakReference<Context> m_context;

    /** A creator of a parcel. */
    public static final Parcelable.Creator<CameraCollection> CREATOR
            = new Parcelable.Creator<CameraCollection>()
    {
        @Override
        public CameraCollection createFromParcel(Parcel in)
        {
            return new CameraCollection(in);
        }

        @Override
        public CameraCollection[] newArray(int size)
        {
            return new CameraCollection[size];
        }
    };

    // Constructors
    public CameraCollection()
    {
        // The context starts empty so that fetchWeatherStation and onFetchableUpdate do nothing
        // until fetch with callStationReport sets one.
        m_context = new WeakReference<>(null);
    }

    private CameraCollection(Parcel parcel)
    {
        m_context = new WeakReference<>(null);
        // The Bundle must be read with this class loader so the Camera parcelables inside can be
        // restored. The key must match the one written in writeToParcel.
        Bundle data = parcel.readBundle(CameraCollection.class.getClassLoader());
        m_models = data.getParcelableArrayList(CAMERA_COLLECTION_CAMERAS_KEY);
    }


    public CameraCollection(ArrayList<Camera> collection){
        m_context = new WeakReference<>(null);
        this.m_models = collection;
    }


    public Camera findItemById(String id)
    {
        Camera location = null;
        // Returns the first camera whose id equals the given one, or null when none matches.
        for (Camera localLocation : m_models) {
            if (localLocation.getId().equals(id)) {
                location = localLocation;
                break;
            }
        }
        return location;
    }

    //Only provide "getters"
    public RwisCollection getRwisCollection() {
        return m_rwisCollection;
    }

    /**
     * Given a filter this will return a collection of cameras that fit within the filter.
     * @param filter filter object.
     * @return a new CameraCollection with the cameras that fit within the filter.
     */
    public CameraCollection filterCollection(CollectionFilter filter){
        ArrayList<Camera> elements = new ArrayList<>();
        for(Camera camera : m_models){
            if(filter.isItemInRange(camera)){
                elements.add(camera);
            }
        }

        CameraCollection newCamCollection = new CameraCollection();
        newCamCollection.m_models = elements;
        return newCamCollection;
    }

    /**
     * Given a LatLngBounds, filters out all the cameras outside of the specified bounds.
     * @param bounds LatLngBounds object.
     * @return a new CameraCollection with only the cameras that are inside the bounds.
     */
    public CameraCollection filterCollectionToBounds(LatLngBounds bounds){
        ArrayList<Camera> elements = new ArrayList<>();
        for(Camera camera : m_models){
            if(bounds.contains(camera.getLocation())){
                elements.add(camera);
            }
        }
        CameraCollection collection = new CameraCollection();
        collection.m_models = elements;
        return collection;
    }


    /**
     * Given a list of LatLng's (represents a drawn shape on the map) this will return a collection
     * of cameras that are within the boundaries of the given list.
     * @param polygon list of LatLng's to use for filtering
     * @return a new CameraCollection with the cameras that fall within the boundaries of the specified list of LatLng's
     */
    public CameraCollection filterCollectionToCustomDrawnBounds(List<LatLng> polygon)
    {
        ArrayList<Camera> elements = new ArrayList<>();
        for(Camera camera : m_models){
            if(PolyUtil.containsLocation(camera.getLocation(), polygon, false)){
                elements.add(camera);
            }
        }
        CameraCollection collection = new CameraCollection();
        collection.m_models = elements;
        return collection;
    }

    /**
     * Given a LatLngBounds, filters out all the cameras outside of the specified bounds.
     * Also excludes a specific camera from being included in the result.
     * @param bounds LatLngBounds object.
     * @param cameraID A specific camera that should be excluded
     * @return a new CameraCollection with only the cameras that are inside the bounds.
     */
    public CameraCollection filterCollectionToBoundsAndExcludeId(
            LatLngBounds bounds, String cameraID) {
        // The bounds filter returns a new list, so removing from it leaves this collection
        // untouched. Only the first camera with the matching id is removed, and the loop breaks
        // right after removal to avoid a ConcurrentModificationException.
        CameraCollection result = filterCollectionToBounds(bounds);
        List<Camera> modeledCameras = result.getAllModels();
        for (Camera modeledCamera : modeledCameras) {
            if (modeledCamera.getId().equals(cameraID)) {
                modeledCameras.remove(modeledCamera);
                break;
            }
        }
        return result;
    }

    /**
     * Given a snowplow, filters out all the cameras that are not within the nearby distance.
     * @param snowplow snowplow.
     * @return a new CameraCollection with only the cameras that are inside the distance nearby.
     */
    public CameraCollection filterCollectionForPlowDetail(Snowplow snowplow)
    {
        // When the snowplow lacks a route or linear reference, the result is an empty collection,
        // not every camera, despite the warning text below.
        CameraCollection cameraCollection = new CameraCollection();
        CollectionFilter camerasFilter = null;

        if ((snowplow.getRouteDesignator() != null) && (snowplow.getPrimaryPointLinearReference() != null))
        {
            camerasFilter = new CollectionFilter(snowplow.getRouteDesignator(), snowplow.getPrimaryPointLinearReference().doubleValue());
        }
        else
        {
            CrcLogger.LOG_WARNING(LOG_TAG, "Snowplow has incomplete data. Cannot filter using it, so all items will be included");
        }

        if (camerasFilter != null)
        {
            cameraCollection = filterCollection(camerasFilter);
        }
        return cameraCollection;
    }


    /**
     *  Checks to see if this collection has valid items in it.
     *
     * @return True if there are Cameras with a valid view in the collection, false otherwise.
     */
    public boolean hasValidItems() {
        // Reports true as soon as one camera has a valid view. An empty collection gives false.
        boolean validItems = false;
        for (Camera camera : m_models) {
            if (camera.hasValidView()) {
                validItems = true;
                break;
            }
        }
        return validItems;
    }

    /**
     *  Checks to see if this collection has any items in it.
     *
     * @return True if there are Cameras in the collection, false otherwise.
     */
    public boolean hasItems() {
        return m_models.size() > 0;
    }

    /**
     * Gets the camera URL.
     *
     * @param context Application context to get the Base URL from.
     *
     * @return A string representation of the URL.
     */
    @Override
    public String getURL(Context context) {
        // Returns null once the context is destroyed, so callers must handle a missing URL.
        if (Common.isContextDestroyed(context)) {
            return null;
        } else {
            return context.getString(R.string.tgcameras_api_base) + "/cameras";
        }
    }


    //region Fetchable

    /**
     * Fetches the collection from the API.
     * @param context The current context.
     * @param callStationReport If true, the weather station report is fetched first when it
     *                          has not been loaded yet, and the cameras are fetched afterwards.
     */
    public void fetch(Context context, boolean callStationReport) {
        // With callStationReport the context is kept weakly so the camera fetch can run later from
        // onFetchableUpdate once the station report arrives. If the report is already loaded,
        // cameras are fetched at once.
        if (callStationReport) {
            m_context = new WeakReference<>(context);
            if (m_rwisCollection == null || m_rwisCollection.getAllModels().size() == 0) {
                fetchWeatherStation();
            } else {
                CrcLogger.LOG_INFO(LOG_TAG, "Starting fetch of camera collection");
                fetch(context, TGCamera.class, null, null);
            }
        } else {
            fetch(context);
        }
    }

    /**
     * Fetches the collection from the API.
     * @param context The current context.
     */
    @Override
    public void fetch(Context context) {
        CrcLogger.LOG_INFO(LOG_TAG, "Starting fetch of camera collection");
        fetch(context, TGCamera.class, null, null);
    }

    /**
     * Fetches the collection from the API. Includes given query parameters.
     * @param context The current context.
     * @param queryParamsMap map of query parameters.
     */
    @Override
    public void fetch(Context context, Map<String, String> queryParamsMap) {
        CrcLogger.LOG_INFO(LOG_TAG, "Starting fetch of camera collection");
        fetch(context, TGCamera.class, queryParamsMap, null);
    }

    /**
     * Fetches the weather station report; the cameras are fetched once it has been updated.
     */
    private void fetchWeatherStation() {
        // The listener is registered only when the RWIS collection is created, so repeated calls
        // do not add duplicate listeners.
        if (m_rwisCollection == null) {
            m_rwisCollection = new RwisCollection();
            m_rwisCollection.addListener(this);
        }
        // If the context has already been collected, nothing is fetched and no camera fetch
        // follows.
        if (m_context.get() != null) {
            m_rwisCollection.fetchOnlyStationReport(m_context.get());
        }
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object userData) {
        // Starts the camera fetch only after the RWIS collection updates, and only while the
        // stored context is still alive.
        if (fetchable instanceof RwisCollection && m_context.get() != null) {
            super.fetch(m_context.get(), TGCamera.class, null, null);
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int statusCode) {
        // A failed station report is logged but the camera fetch is not started, so the cameras
        // stay unloaded.
        if (fetchable instanceof RwisCollection) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of RWIS collection failed. Error code is " + statusCode);
        }
    }

    @Override
    public CollectionUpdateData<Camera> processJSONResponse(ApiResponseWrapper apiResponseWrapper) {
        CrcLogger.LOG_INFO(LOG_TAG, "Starting processing of camera collection fetch results");
        CollectionUpdateData<Camera> returnValue = null;
        List<Camera> errorModels = null;

        ArrayList<TGCamera> responseData = null;

        if (apiResponseWrapper.wasRequestSuccessful()) {

            try {
                // The unchecked cast cannot verify element types, so a list holding other types
                // passes here and only fails later when elements are read as TGCamera.
                responseData = (ArrayList<TGCamera>)apiResponseWrapper.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to an array of TGCamera instances");
            }

            if (responseData != null) {
                ArrayList<Camera> modifiedModels = new ArrayList<Camera>(responseData.size());
                for (TGCamera tgCamera : responseData) {
                    // Non-public cameras are dropped, so the stored models may be fewer than the
                    // response items.
                    if (tgCamera.getPublic()) {
                        modifiedModels.add(new Camera(tgCamera));
                    } else {
                        CrcLogger.LOG_INFO(LOG_TAG, "Camera " + tgCamera.getName() + " is not public");
                    }
                }
                // The old list is kept so the update data can report both previous and new models.
                ArrayList<Camera> previousModels = m_models;
                m_models = modifiedModels;
                // Sort failures are logged and the unsorted list is still kept, so a bad
                // comparison never discards a successful fetch.
                try {
                    if (m_models.size() > 0) {
                        Collections.sort(m_models);
                    }
                } catch (IllegalArgumentException e) {
                    CrcLogger.LOG_WARNING(LOG_TAG, e.getMessage());
                } catch (NullPointerException e) {
                    CrcLogger.LOG_WARNING(LOG_TAG, e.getMessage());
                }

                // errorModels is always null here.
                returnValue = new CollectionUpdateData<>(m_models, errorModels, previousModels);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "No camera instances returned");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Camera request was not successful. Reason is " + apiResponseWrapper.getErrorMessage());
        }
        CrcLogger.LOG_INFO(LOG_TAG, "Completed processing of camera collection fetch results");
        return returnValue;
    }
    //endregion

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Bundle data = new Bundle(1);
        data.putParcelableArrayList( CAMERA_COLLECTION_CAMERAS_KEY, m_models );

        out.writeBundle(data);
    }

    public List<TGCamera> sortByRouteLinearReferenceAndName(List<TGCamera> displayedCameras) {
        //A route may be null, or may be a name such as "I 80".
        // In the case of two having the same value, like northbound I-80 and westbound I-80 which have different linear references that overlap,
        // we then sort by camera name, i.e. "US 10 @ East Entrance" vs "US 10 @ West Exit" vs "US 10 @ Wisconsin Dells Rest Stop"
        Collections.sort(displayedCameras, (tgCameraItem, t1) -> {
            String routeNameItem = tgCameraItem.getLocation().getRouteId();
            int numberInRouteToCompareItem = getFirstNumberInsideOfRouteName(routeNameItem);
            double linearReferenceItem = tgCameraItem.getLocation().getLinearReference();

            String routeNameToCompare = t1.getLocation().getRouteId();
            int numberInRouteToCompare = getFirstNumberInsideOfRouteName(routeNameToCompare);
            double linearReferenceToCompare = t1.getLocation().getLinearReference();
            int routeComparison = Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(routeNameItem, routeNameToCompare);
            int linearReferenceCompared = Double.compare(linearReferenceItem, linearReferenceToCompare);
            if (routeComparison == 0) {
                return linearReferenceCompared;
            }
            // The below sorting isn't great, but generally there will be an associated route and the primary sorting factor is then to compare the route
            if (routeNameItem == null && routeNameToCompare == null) {
                return 0; //equal
            } else if (routeNameItem == null) {
                return -1; //item2 is > item1
            } else if (routeNameToCompare == null) {
                return 1; //item1 is > item2
            } else if (numberInRouteToCompareItem == 0 && numberInRouteToCompare == 0) {
                //Neither route contains a number
                return routeComparison; //Compare routes alphabetically
            } else if (numberInRouteToCompareItem == 0) {
                return 1; //item1 is > item2
            } else if (numberInRouteToCompare == 0) {
                return -1; //item2 is > item1
            } else if (numberInRouteToCompareItem == numberInRouteToCompare) {
                //They are the same Interchange, i.e. East Dubuque @ Exit #8 vs East Dubuque @ Rest Area 3 Rest area is probably going to be north of The Exit
                if (linearReferenceCompared == 0) {
                    return routeComparison;
                }
                return linearReferenceCompared;
            }
            // Subtracting is safe only while both numbers stay far from the int range; route
            // numbers parsed from short names keep this small.
            return numberInRouteToCompareItem - numberInRouteToCompare;
        });
        return displayedCameras;
    }

    /**
     * Returns 0 both for a null route and for a route with no digits, so callers cannot tell those
     * apart from a route literally numbered 0. Only the first run of digits counts: "US 10
     * Business 2" gives 10.
     */
    private int getFirstNumberInsideOfRouteName(String routeName) {
        if (routeName == null) {
            return 0;
        }
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(routeName);
        if (m.find()) {
            return Integer.parseInt(m.group(0));
        } else {
            return 0; //No number in the route name
        }
    }

    /**
     * Given the route Id, this will get all the cameras that equal the route Id.
     * @param routeId
     * @return A List of cameras with route Id.
     */
    public List<Camera> filterCamerasToRouteId(String routeId) {
        List<Camera> cameras = null;
        // Every camera's location must be non-null, or this loop throws.
        if (m_models == null) { return  null; }
        else {
            cameras = new ArrayList<>();
            for (Camera cam : m_models) {
                if (Objects.equals(cam.getCameraLocation().getRouteId(), routeId)) {
                    cameras.add(cam);
                }
            }
        }
        return cameras;
    }


    /**
     * Will sort a List of TGCameras by Route ID.
     * @param cameras This is a list of cameras normally a subset from the main collection of cameras this is resorted by ID.
     * @return The sorted List of cameras, sorted by route.
     */
    public List<TGCamera> sortByRouteId(List<TGCamera> cameras) {
        if (cameras == null) { return null; }
        Collections.sort(cameras, (camera, camera2) -> {
            if (camera == camera2) return 0;
            if (camera == null) return -1;
            if (camera2 == null) return 1;
            // Cameras without a route id sort before those with one.
            return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(camera.getLocation().getRouteId(), camera2.getLocation().getRouteId());
        });
        return cameras;
    }

    /**
     * Will sort a List of Cameras by Linear Reference.
     * @param cameras This is a list of cameras normally a subset from the main collection of cameras this is resorted by Linear Reference.
     * @return The sorted List of cameras, sorted by linear reference.
     */
    public List<Camera> sortByLinearReference(List<Camera> cameras) {
        if (cameras == null) { return null; }
        Collections.sort(cameras, (camera, camera2) -> {
            if (camera == camera2) { return 0; }
            if (camera == null) { return -1; }
            if (camera2 == null) { return 1; }
            // Cameras with equal linear references keep their previous relative order, since
            // Collections.sort is stable.
            return Double.compare(camera.getTGCamera().getLocation().getLinearReference(),camera2.getTGCamera().getLocation().getLinearReference());
        });
        return cameras;
    }

    /**
     * Will find the next camera down stream based off of the index of the current TGCamera. This will be null if there is no down stream site.
     * @param tgCamera TG Camera
     * @return Next Camera, if none exist, this will be null.
     */
    public Camera findCamerasSiteDownStream(TGCamera tgCamera, List<Camera> listOfSiteSorts) {
        if (listOfSiteSorts == null){ return null;}
        // This will find the current cameras index
        int currentIndexOfCamera = 0;
        // Ids are compared with ==, so this matches only when getId returns a primitive or the
        // very same object. If no camera matches, the index ends as -1, and it stays 0 for an
        // empty list.
        for (int i = 0; i<listOfSiteSorts.size(); i++) {
            if (tgCamera.getId() == listOfSiteSorts.get(i).getTGCamera().getId()) {
                currentIndexOfCamera = i;
                break;
            } else {
                currentIndexOfCamera = -1;
            }
        }

        int tempIndex = currentIndexOfCamera;
        // Index 0 has no predecessor and -1 means not found, so both return null. Downstream is
        // the previous entry in the given sorted order.
        if((tempIndex < listOfSiteSorts.size()) && (tempIndex > 0)) {
            tempIndex--;
            return listOfSiteSorts.get(tempIndex);
        }
        return null;
    }

    /**
     * Will find the next camera up stream based off of the index of the current TGCamera. This will be null if there is no up stream site.
     * @param tgCamera TG Camera
     * @return Next Camera, if none exist, this will be null.
     */
    public Camera findCamerasSiteUpStream(TGCamera tgCamera, List<Camera> listOfSiteSorts) {
        if (listOfSiteSorts == null){ return null;}
        // This will find the current cameras index
        int currentIndexOfCamera = 0;
        for (int i = 0; i<listOfSiteSorts.size(); i++) {
            if (tgCamera.getId() == listOfSiteSorts.get(i).getTGCamera().getId()) {
                currentIndexOfCamera = i;
                break;
            } else {
                currentIndexOfCamera = -1;
            }
        }

        int tempIndex = currentIndexOfCamera;
        // The last index has no successor and -1 means not found. An empty list leaves the index
        // at 0, which fails this check because size minus one is -1.
        if((tempIndex < listOfSiteSorts.size() - 1) && tempIndex > -1) {
            tempIndex++;
            return listOfSiteSorts.get(tempIndex);
        }
        return null;
    }

    /**
     * Will find the position of a camera inside of the given list.
     * @param tgCamera TG Camera
     * @return The position. -1 If there is no position.
     */
    public int findPositionOfCameraSite(TGCamera tgCamera, List<Camera> listOfSiteSorts){
        // Returns -1 for a null list, an empty list, or a camera whose id is not present.
        int currentIndexOfCamera = -1;
        if (listOfSiteSorts == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
            currentIndexOfCamera = -1;
        }
        else {
            for (int i = 0; i < listOfSiteSorts.size(); i++) {
                if (tgCamera.getId() == listOfSiteSorts.get(i).getTGCamera().getId()) {
                    currentIndexOfCamera = i;
                    break;
                } else {
                    currentIndexOfCamera = -1;
                }
            }
        }
        return  currentIndexOfCamera;
    }

}
