/*
 * Holds the chain station map objects loaded from the custom layer API and answers queries over
 * them. Fetching uses the inherited fetch machinery with ChainStationLayerObject as the target
 * type. processJSONResponse then replaces the stored list and reports the new and previous lists
 * together. The bounds queries filter the current list by classification and marker position and
 * return a fresh collection, leaving this one unchanged. The neighbour lookups work on an ordered
 * list supplied by the caller and match entries by id, and the whole list travels through a Parcel
 * inside a single Bundle.
 */
package crc.oneapp.modules.chainStation.collections;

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
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.modules.chainStation.model.ChainStationLayerObject;
import crc.oneapp.util.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ChainStationLayerCollection extends ModelCollection<ChainStationLayerObject> implements Parcelable {
    private static final String LOG_TAG = "ChainStationCollection";
    private static final String CHAIN_STATION_KEY = "ChainStation";
    private WeakReference<Context> m_context = new WeakReference<>(null);


    @Override
    public void setAllModels(List<ChainStationLayerObject> models) {
        // Copies into a new list so later changes to the caller's list do not reach the stored
        // models; a null argument throws here.
        m_models = new ArrayList<>(models.size());
        m_models.addAll(models);
    }

    public ChainStationLayerCollection() {
        //no-op
    }

    /**
     * A linear scan that returns the first model whose id equals the argument, or null when none
     * does; Objects.equals lets a null id match a model whose id is also null.
     */
    public ChainStationLayerObject findItemById(String id) {
        for (ChainStationLayerObject chainStation : m_models) {
            if (Objects.equals(chainStation.getId(), id)) {
                return chainStation;
            }
        }

        return null;
    }


    public ChainStationLayerCollection getChainStationInCustomDrawnBounds(List<LatLng> customBounds) {
        ArrayList<ChainStationLayerObject> chainStation = new ArrayList<>();
        for (ChainStationLayerObject data : m_models) {
            // Only objects classified exactly as "chainStations" pass. With geodesic set to false,
            // PolyUtil treats the polygon edges as rhumb lines rather than great-circle arcs.
            if (data.getClassification().equals("chainStations") && (PolyUtil.containsLocation(data.getMarker().getPosition(), customBounds, false))) {
                chainStation.add(data);
            }
        }
        // Returning a new collection lets the caller use the subset without disturbing this
        // collection's list.
        ChainStationLayerCollection newChainStations = new ChainStationLayerCollection();
        newChainStations.setAllModels(chainStation);
        return newChainStations;
    }

    public ChainStationLayerCollection getChainStationInBounds(LatLngBounds customBounds) {
        ArrayList<ChainStationLayerObject> chainStation = new ArrayList<>();
        for (ChainStationLayerObject data : m_models) {
            // Same filter as the polygon query, but tests the marker position against a rectangle
            // instead of a drawn shape.
            if (data.getClassification().equals("chainStations") && (customBounds.contains(data.getMarker().getPosition()))) {
                chainStation.add(data);
            }
        }
        ChainStationLayerCollection newChainStations = new ChainStationLayerCollection();
        newChainStations.setAllModels(chainStation);
        return newChainStations;
    }

    @Override
    public String getURL(Context context) {
        // Returns null instead of reading resources once the context is destroyed.
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        return context.getResources().getString(R.string.custom_layer_api);
    }

    @Override
    public CollectionUpdateData<ChainStationLayerObject> processJSONResponse(ApiResponseWrapper apiResponseWrapper) {
        // Stays null unless the request succeeded and produced a list, so callers get null on
        // every failure path.
        CollectionUpdateData<ChainStationLayerObject> results = null;

        if (apiResponseWrapper.wasRequestSuccessful()) {
            ArrayList<ChainStationLayerObject> models = null;
            try {
                // The cast only checks that the object is an ArrayList; because of generic erasure
                // its elements are not checked here.
                models = (ArrayList<ChainStationLayerObject>) apiResponseWrapper.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TruckRamp instances");
            }

            if (models != null) {
                // The old list is kept before setAllModels replaces it, so the update data can
                // carry both the new and the previous models.
                ArrayList<ChainStationLayerObject> oldModels = m_models;
                setAllModels(models);
                results = new CollectionUpdateData<>(m_models,
                        null, oldModels);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null rest areas data returned from server.");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for rest areas failed. Reason is "
                    + apiResponseWrapper.getErrorMessage());
        }

        return results;
    }

    @Override
    public void fetch(Context context) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        // Passing the model class lets the inherited fetch parse the response into
        // ChainStationLayerObject instances; this overload sends no query parameters.
        this.fetch(context, ChainStationLayerObject.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> queryParams) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        this.fetch(context, ChainStationLayerObject.class, queryParams, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole list is stored under one key in a Bundle, and the Parcel constructor below
        // must read that same key.
        Bundle b = new Bundle(1);
        b.putParcelableArrayList(CHAIN_STATION_KEY, m_models);
        dest.writeBundle(b);
    }

    /**
     * Static field used to regenerate object, individually or as arrays
     */
    public static final Parcelable.Creator<ChainStationLayerCollection> CREATOR
        = new Parcelable.Creator<ChainStationLayerCollection>() {

        public ChainStationLayerCollection createFromParcel(Parcel pc) {
            return new ChainStationLayerCollection(pc);
        }

        public ChainStationLayerCollection[] newArray(int size) {
            return new ChainStationLayerCollection[size];
        }
    };

    /**
     * Ctor from Parcel, reads back fields IN THE ORDER they were written
     */
    protected ChainStationLayerCollection(Parcel pc){
        // The model class's loader is supplied so the Bundle can recreate its Parcelable elements.
        Bundle coll = pc.readBundle(ChainStationLayerObject.class.getClassLoader());
        setAllModels(coll.getParcelableArrayList(CHAIN_STATION_KEY));
    }

    /**
     * Returns the position of the first entry whose id equals the given station's id, or -1 when
     * the list is null or has no match.
     */
    public int findPositionOfCameraSite(ChainStationLayerObject chainStation, List<ChainStationLayerObject> cameraSites) {
        int index = -1;
       if (cameraSites == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
            return index;
        }
        for (int i = 0; i < cameraSites.size(); i++) {
            if (Objects.equals(chainStation.getId(), cameraSites.get(i).getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the entry just before the match: for ids [A, B, C] and station B it returns A. A
     * match at position 0, or no match (index -1), gives null.
     */
    public ChainStationLayerObject findCamerasSiteDownStream(ChainStationLayerObject chainStation,List<ChainStationLayerObject> cameraLayerSites){
        if (cameraLayerSites == null)
            return null;
        int index = -1;
        for (int i = 0; i < cameraLayerSites.size(); i++){
            String id = cameraLayerSites.get(i).getId();
            if (Objects.equals(chainStation.getId(), id)){
                index = i;
                break;
            }
        }
        if (index < cameraLayerSites.size() && index > 0)

            return cameraLayerSites.get(index - 1);
        else
            return null;

    }

    /**
     * Returns the entry just after the match: for ids [A, B, C] and station B it returns C. A
     * match at the last position, or no match, gives null.
     */
    public ChainStationLayerObject findCamerasSiteUpStream(ChainStationLayerObject chainStation,List<ChainStationLayerObject> cameraLayerSites){
        if (cameraLayerSites == null)
            return null;
        int index = -1;
        for (int i = 0; i < cameraLayerSites.size(); i++){
            String id = cameraLayerSites.get(i).getId();
            if (Objects.equals(chainStation.getId(), id)){
                index = i;
                break;
            }
        }
        // The upper check excludes the last position so that index + 1 stays inside the list.
        if (index < cameraLayerSites.size()-1 && index > -1)
            return cameraLayerSites.get(index + 1);
        else
            return null;

    }



}
