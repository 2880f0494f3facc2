package crc.oneapp.modules.countyClosure.collections;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.modules.countyClosure.models.CountyClosureObject;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Collection that stores county closure objects.
 *
 */

public class CountyClosureCollection extends ModelCollection<CountyClosureObject> {

    private static final String LOG_TAG = "CountyClosureCollection";

    private static final String COUNTY_CLOSURE_KEY = "CountyClosure";
    private Context mContext;
    private final String EVENT_CLASSIFICATION = "countyClosure";


    /**
     * Set the collection to contain the provided list of models.
     *
     * @param models List containing all models that should be contained in the collection.
     */
    @Override
    public void setAllModels(List<CountyClosureObject> models) {
        // A new list is assigned rather than clearing the old one, so a reference taken earlier to
        // m_models keeps the previous contents.
        m_models = new ArrayList<>(models.size());
        m_models.addAll(models);
    }

    /**
     * Return CountyClosureObject with specified id.
     *
     * @param id Unique identifier of object.
     * @return CountyClosure object.
     */

    public CountyClosureObject findItemById(String id) {
        // Linear scan returning the first match; Objects.equals also matches a null id.
        for (CountyClosureObject a : m_models) {
            if (Objects.equals(a.getId(), id)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Return county closure models within latLngBounds.
     * @param latLngBounds Bounds the marker positions must lie in.
     * @return CountyClosureCollection for the provided models.
     */

    public CountyClosureCollection getCountyClosureInBounds(LatLngBounds latLngBounds){
        ArrayList<CountyClosureObject> subCollections = new ArrayList<>();

        for(CountyClosureObject countyClosureObject: m_models){
            // The classification is checked again here, though processJSONResponse already keeps
            // only countyClosure items.
            if (countyClosureObject.getClassification().equals(EVENT_CLASSIFICATION) &&
                    latLngBounds.contains(countyClosureObject.getMarker().getPosition())){
                subCollections.add(countyClosureObject);
            }
        }

        CountyClosureCollection countyClosureCollection = new CountyClosureCollection();

        countyClosureCollection.setAllModels(subCollections);
        return countyClosureCollection;


    }

    /**
     * Return county closure models within the custom drawn polygon.
     * @param latLngList Vertices of the drawn polygon.
     * @return CountyClosureCollection for the provided models.
     */

    public CountyClosureCollection getCountyClosureInCustomDrawnBounds(List<LatLng> latLngList){

        ArrayList<CountyClosureObject> subCollections = new ArrayList<>();

        for(CountyClosureObject countyClosureObject: m_models){
            if (countyClosureObject.getClassification().equals(EVENT_CLASSIFICATION) &&
                    PolyUtil.containsLocation(countyClosureObject.getMarker().getPosition(), latLngList, false)){
                subCollections.add(countyClosureObject);
            }
        }

        CountyClosureCollection countyClosureCollection = new CountyClosureCollection();

        countyClosureCollection.setAllModels(subCollections);
        return countyClosureCollection;

    }

    /**
     * Build the URL of the county closure API.
     *
     * @param context Context that can be used to retrieve Strings from resource directory.
     * @return String containing properly constructed url.
     */
    @Override
    public String getURL(Context context) {

        // Returns null for a destroyed context, so callers must handle a missing URL.
        if(Common.isContextDestroyed(context))
            return null;

        StringBuilder builder = new StringBuilder();
        builder.append(context.getResources().getString(R.string.county_closure_custom_layer_api));

        return builder.toString();
    }

    //region Fetch methods
    /**
     * Fetch collection from API.
     *
     * @param context The context.
     */
    @Override
    public void fetch(Context context) {
        fetch(context, CountyClosureObject.class, null, null);
    }

    /**
     * Fetch collection from API.
     *
     * @param context   Context where fetch will occur. Used to retrieve certain strings from resource folder.
     * @param otherTags Additional query tags that can be sent. If param is not needed or null, you can use {@link #fetch(android.content.Context)} instead.
     */
    @Override
    public void fetch(Context context, Map<String, String> otherTags) {
        fetch(context, CountyClosureObject.class, otherTags, null);
    }
    //endregion

    /**
     * Process the data provided by the API and convert it into county closure models.
     *
     * @param responseWrapper Response data from the network API.
     * @return Data representing updated collection.
     */

    @Override
    public CollectionUpdateData<CountyClosureObject> processJSONResponse(ApiResponseWrapper responseWrapper){

        CollectionUpdateData<CountyClosureObject> data = null;
        if (responseWrapper.wasRequestSuccessful()) {

            // Parse array and extract CountyClosureObject objects from it.
            List<CountyClosureObject> markers = null;
            try {
                markers = (ArrayList<CountyClosureObject>) responseWrapper.getObjectArray();

            } catch (ClassCastException ex) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of ParkAndRide instances");
            }
            if (markers != null) {
                ArrayList<CountyClosureObject> countyClosureMarkers = new ArrayList<>();

                // Keep the previous models before they are replaced
                List<CountyClosureObject> oldModelsCopy = m_models;

                for(CountyClosureObject marker: markers){
                    // Only items classified as countyClosure are kept; everything else from the
                    // endpoint is dropped.
                    if (marker.getClassification().equals(EVENT_CLASSIFICATION)){
                        countyClosureMarkers.add(marker);
                    }
                }
                // Set models for collection.
                setAllModels(countyClosureMarkers);

                // Every model is reported as new and every previous one as removed, so listeners
                // rebuild all overlays on each fetch.
                data = new CollectionUpdateData<CountyClosureObject>(m_models, null, oldModelsCopy);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null ParkAndRide data returned from server.");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for ParkAndRide failed. Reason is " + responseWrapper.getErrorMessage());
        }

        // Returns null when the request failed, the cast failed or the array was null.
        return data;
    }

}
