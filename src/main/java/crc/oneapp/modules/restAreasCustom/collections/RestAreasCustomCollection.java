package crc.oneapp.modules.restAreasCustom.collections;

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
import crc.oneapp.modules.restAreasCustom.model.RestAreasCustomObject;
import crc.oneapp.util.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * This class manages the Rest Area Custom markers collection.
 */
public class RestAreasCustomCollection extends ModelCollection<RestAreasCustomObject>
        implements Parcelable, Fetchable.FetchableListener {

    private static final String LOG_TAG = "RestAreasCustomCollection";

    private static final String REST_AREA_COLLECTION_REST_AREAS_KEY = "RestAresCustom";

    private String mClassification = "restAreasCustom";

    private WeakReference<Context> m_context = new WeakReference<>(null);

    /**
     * Creates an empty collection.
     */
    public RestAreasCustomCollection() {
    }

    /**
     * This protected constructor is used for Parcelable implementation
     * @param in - The incoming data.
     */
    protected RestAreasCustomCollection(Parcel in) {
        // The bundle key must match the one used in writeToParcel, or the list read back here will
        // not be found.
        setAllModels(in.readBundle(RestAreasCustomObject.class.getClassLoader())
                .getParcelableArrayList(REST_AREA_COLLECTION_REST_AREAS_KEY));
    }

    @Override
    public void setAllModels(List<RestAreasCustomObject> restAreasCustomList) {
        // The incoming list is copied, so later changes to the caller's list do not alter this
        // collection's models.
        m_models = new ArrayList<>(restAreasCustomList.size());
        m_models.addAll(restAreasCustomList);
    }

    /**
     * Finds a rest area(s) by it's ID.
     * @param restAreaId - The ID of the restarea(s).
     * @return A restarea object.
     */
    public RestAreasCustomObject findItemById(String restAreaId) {
        for (RestAreasCustomObject object : m_models) {
            if (Objects.equals(object.getId(), restAreaId)) {
                return object;
            }
        }
        return null;
    }

    /**
     * Returns a list of rest areas in a given bounds.
     * @param bounds - The LatLng bounds.
     * @return A collection of rest areas within the given bounds.
     */
    public RestAreasCustomCollection getRestAreasCustomInBounds(LatLngBounds bounds) {
        RestAreasCustomCollection results = null;
        ArrayList<RestAreasCustomObject> selectedResults = new ArrayList<>();

        for (RestAreasCustomObject restArea : m_models) {
            // Only models whose classification equals this collection's classification are
            // returned, even though processJSONResponse already filters on the same value.
            if (restArea.getClassification().equals(mClassification)) {
                // The bounds test uses the marker position, so a model must have a marker for this
                // lookup to work.
                if (bounds.contains(restArea.getMarker().getPosition())) {
                    selectedResults.add(restArea);
                }
            }
        }
        results = new RestAreasCustomCollection();
        results.setAllModels(selectedResults);

        return results;
    }

    /**
     * This method returns a collection restarea(s) within the bounds of a drawn polygon.
     * @param selectedPoints - List of LatLng positions of the drawn polygon.
     * @return A collection of rest areas(s) inside the drawn polygon.
     */
    public RestAreasCustomCollection getRestAreasInCustomDrawnBounds(List<LatLng> selectedPoints) {
        RestAreasCustomCollection results = null;
        ArrayList<RestAreasCustomObject> selectedResults = new ArrayList<>();

        for(RestAreasCustomObject restArea: m_models) {
            if (restArea.getClassification().equals(mClassification)) {
                // The final false selects rhumb-line polygon edges instead of geodesic ones; a
                // polygon with fewer than three points contains nothing.
                if (PolyUtil.containsLocation(restArea.getMarker().getPosition(), selectedPoints, false)) {
                    selectedResults.add(restArea);
                }
            }
        }
        results = new RestAreasCustomCollection();
        results.setAllModels(selectedResults);

        return results;
    }

    /**
     * This method returns the url of the API resource location.
     * @param context - The Android Context class.,
     * @return The url string of the API resource.
     */
    @Override
    public String getURL(Context context) {
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        return context.getResources().getString(R.string.custom_layer_api);
    }


    /**
     * This method verifies the following:
     * -The API resource status.
     * -If the JSON payload can be properly parsed.
     * -The JSON payload has objects inside it's array.
     * Only objects of this collection's classification are kept.
     * @param response - The server response.
     * @return The update data, or null if the request or parsing failed.
     */
    @Override
    public CollectionUpdateData<RestAreasCustomObject> processJSONResponse(ApiResponseWrapper response) {
        CollectionUpdateData<RestAreasCustomObject> collectionUpdateData = null;
        boolean wasRequestSuccessful = response.wasRequestSuccessful();

        if (wasRequestSuccessful) {
            List<RestAreasCustomObject> objectArray;
            try {
                objectArray = (ArrayList<RestAreasCustomObject>) response.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TruckRamp instances");
                objectArray = null;
            }

            if (objectArray != null) {
                ArrayList<RestAreasCustomObject> filteredObjectArray = new ArrayList<>();
                // The previous list is kept so the update data can report the old models as
                // removed and the filtered new list as added.
                List<RestAreasCustomObject> oldModels = m_models;

                // Objects of other classifications in the shared response are dropped; for
                // example, 10 objects with 4 matching leave 4 models.
                for (RestAreasCustomObject object : objectArray) {
                    if (object.getClassification().equals(mClassification)) {
                        filteredObjectArray.add(object);
                    }
                }

                setAllModels(filteredObjectArray);
                // Every fetch reports the whole old list as removed and the whole new list as new,
                // so the marker manager rebuilds every marker on each update.
                collectionUpdateData = new CollectionUpdateData<>(m_models, null, oldModels);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null rest areas data returned from server.");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for rest areas failed. Reason is " + response.getErrorMessage());
        }
        // A null result means the request failed or the payload was unusable; the existing models
        // are left unchanged in that case.
        return collectionUpdateData;
    }

    /**
     * Executes the Fetchable fetch method overloaded
     * @param context - The Android Context class.
     */
    @Override
    public void fetch(Context context) {
        m_context = new WeakReference<>(context);
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        fetch(context, RestAreasCustomObject.class, null, null);
    }

    /**
     * Executes the Fetchable fetch method overloaded
     * @param context - The Android Context class.
     * @param queryString - The query string portion of the fetch URL
     */
    @Override
    public void fetch(Context context, Map<String, String> queryString) {
        m_context = new WeakReference<>(context);
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        fetch(context, RestAreasCustomObject.class, queryString, null);
    }


    /**
     * This is a FetchableListener method that fetches the rest areas again.
     * @param overlay - The cause of the update, can be null.
     * @param updateData - The dataset containing the updated information.
     */
    @Override
    public void onFetchableUpdate(Fetchable overlay, Object updateData) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas data");
        // A refetch is started whenever the watched fetchable updates, using the context held in
        // this collection's weak reference.
        fetch(m_context.get(), RestAreasCustomObject.class, null, null);
    }

    /**
     * Logs the fetch error.
     * @param overlay
     * @param errorCode
     */
    @Override
    public void onFetchableFailure(Fetchable overlay, int errorCode) {
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of rest area collection failed. Error code is " + errorCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is a Parcelable method.
     * @param dest - The Android Parcelable class.
     * @param flags - Simple flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All models are stored under a single key in one bundle; the parcel constructor reads
        // them back from that same key.
        Bundle bundle = new Bundle(1);
        bundle.putParcelableArrayList(REST_AREA_COLLECTION_REST_AREAS_KEY, m_models);
        dest.writeBundle(bundle);
    }

    /**
     * Used in the Parcelable interface.
     */
    public static final Creator<RestAreasCustomCollection> CREATOR = new Creator<RestAreasCustomCollection>() {
        @Override
        public RestAreasCustomCollection createFromParcel(Parcel in) {
            return new RestAreasCustomCollection(in);
        }

        @Override
        public RestAreasCustomCollection[] newArray(int size) {
            return new RestAreasCustomCollection[size];
        }
    };

    /**
     * Returns the index of the first entry whose ID matches, or -1 when the list is null or has no
     * match.
     */
    public int findPositionOfCameraSite(RestAreasCustomObject cameraSite, List<RestAreasCustomObject> sortedList) {
        int col = -1;

        if (sortedList == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
            return col;
        }

        for (int i=0; i<sortedList.size(); i++) {
            if (Objects.equals(cameraSite.getId(), sortedList.get(i).getId())) {
                col = i;
                break;
            }
        }
        return col;
    }

    public RestAreasCustomObject findCamerasSiteDownStream(RestAreasCustomObject cameraSite, List<RestAreasCustomObject> sortedList) {
        int col = -1;

        if (sortedList == null) {
            return null;
        }

        for (int i=0; i<sortedList.size(); i++) {
            if (Objects.equals(cameraSite.getId(), sortedList.get(i).getId())) {
                col = i;
                break;
            }
        }

        // The entry before the match is returned; a match at index 0 or no match gives null. For
        // example, a match at index 3 returns the entry at index 2.
        if (col <sortedList.size() && col > 0 && col !=-1 ) {
            return sortedList.get(col - 1);
        } else {
            return null;
        }
    }

    public RestAreasCustomObject findCamerasSiteUpStream(RestAreasCustomObject cameraSite, List<RestAreasCustomObject> sortedList) {

        int col = -1;

        if (sortedList == null) {
            return null;
        }

        for (int i=0; i<sortedList.size(); i++) {
            if (Objects.equals(cameraSite.getId(), sortedList.get(i).getId())) {
                col = i;
                break;
            }
        }

        // The entry after the match is returned; a match at the last index or no match gives null.
        // For example, a match at index 3 in a list of 5 returns the entry at index 4.
        if (col <sortedList.size()-1  && col > -1) {
            return sortedList.get(col+1);
        } else {
            return null;
        }
    }
}
