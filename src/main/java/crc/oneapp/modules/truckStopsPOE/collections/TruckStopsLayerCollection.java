/*
 * Holds the truck stop and port-of-entry layer items, loads them from a server response, and hands
 * out filtered copies of them. processJSONResponse checks the response, casts its object array and
 * replaces the model list through setAllModels. It then returns the new and previous lists, or
 * null on any failure. getTruckStopsInBounds and getTruckStopsInCustomDrawnBounds build new
 * collections from matching items and leave this one unchanged. The Parcelable methods save and
 * restore the model list inside a Bundle under a single key, and the remaining helpers find an
 * item, or its neighbour, in a caller-supplied list by id.
 */
package crc.oneapp.modules.truckStopsPOE.collections;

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
import crc.oneapp.modules.truckStopsPOE.model.TruckStopsLayerObject;
import crc.oneapp.util.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TruckStopsLayerCollection extends ModelCollection<TruckStopsLayerObject> implements Parcelable {

    private static final String LOG_TAG = "TruckStopsCollection";
    /**
     * Bundle key shared by writeToParcel and the parcel constructor, so both must use the same
     * value for restoring to find the list.
     */
    private static final String TRUCK_STOPS_KEY = "TruckStops";

    /**
     * Reference to application context used for getting server request URL
     */
    private WeakReference<Context> m_context = new WeakReference<Context>(null);

    /**
     * Default no args constructor
     */
    public TruckStopsLayerCollection() {

    }

    /**
     * Constructs a collection instance using the data stored in the provided parcel
     * @param in the parcel containing state information for this instance
     */
    protected TruckStopsLayerCollection(Parcel in) {
        // The model class loader is passed so the bundle can rebuild the TruckStopsLayerObject
        // entries written by writeToParcel.
        Bundle bundle = in.readBundle(TruckStopsLayerObject.class.getClassLoader());
        setAllModels(bundle.<TruckStopsLayerObject>getParcelableArrayList(TRUCK_STOPS_KEY));
    }

    /**
     * Replace all of the models in this collection with the specified list of models
     * @param allModels the new list of models
     */
    @Override
    public void setAllModels(List<TruckStopsLayerObject> allModels) {
        // A fresh list sized to the input is built, so the caller's list is never shared. The old
        // m_models object is left untouched, which lets processJSONResponse keep it as the
        // previous state.
        m_models = new ArrayList <TruckStopsLayerObject>(allModels.size());
        m_models.addAll(allModels);
    }

    /**
     * Returns the first model whose id equals the given one, or null if none does. Objects.equals
     * makes a null id match a model whose id is null.
     */
    public TruckStopsLayerObject findItemById(String id){
        TruckStopsLayerObject item = null;
        for ( TruckStopsLayerObject f : m_models
                ){
            if(Objects.equals(f.getId(), id)){
                item = f;
                break;
            }
        }
        return item;
    }

    /**
     * Keeps only items whose classification is exactly "truckStopsPortsEntry" and whose marker
     * position lies inside the rectangle. For example, a stop with another classification is
     * dropped even when it is on screen.
     */
    public TruckStopsLayerCollection getTruckStopsInBounds(LatLngBounds bounds) {
        List<TruckStopsLayerObject> filteredTancsList = new ArrayList<TruckStopsLayerObject>();

        for (TruckStopsLayerObject truckStopsLayerObject : m_models) {
            if (truckStopsLayerObject.getClassification().equals("truckStopsPortsEntry") && bounds.contains(truckStopsLayerObject.getMarker().getPosition())) {
                filteredTancsList.add(truckStopsLayerObject);
            }
        }

        TruckStopsLayerCollection filteredTancsCollection = new TruckStopsLayerCollection();
        filteredTancsCollection.setAllModels(filteredTancsList);
        return filteredTancsCollection;
    }

    /**
     * Same filter as getTruckStopsInBounds, but the area is a polygon given by its vertex list
     * instead of a rectangle.
     */
    public TruckStopsLayerCollection getTruckStopsInCustomDrawnBounds(List<LatLng> customDrawnAreaBounds) {
        List<TruckStopsLayerObject> filteredTancsList = new ArrayList<TruckStopsLayerObject>();

        for (TruckStopsLayerObject truckStopsLayerObject : m_models) {
            // Passing false to PolyUtil.containsLocation treats the polygon edges as rhumb lines,
            // not geodesic arcs.
            if (truckStopsLayerObject.getClassification().equals("truckStopsPortsEntry") && PolyUtil.containsLocation(truckStopsLayerObject.getMarker().getPosition(), customDrawnAreaBounds, false)) {
                filteredTancsList.add(truckStopsLayerObject);
            }
        }

        TruckStopsLayerCollection filteredTancsCollection = new TruckStopsLayerCollection();
        filteredTancsCollection.setAllModels(filteredTancsList);
        return filteredTancsCollection;
    }

    /**
     * Returns the API URL used to fetch the collection (not including any query data or parameters)
     * @param context a reference to the application context for string resources
     * @return the URL used to fetch this collection
     */
    @Override
    public String getURL(Context context) {
        // A null URL is returned while the context is destroyed, so no resource lookup is made on
        // it.
        if (Common.isContextDestroyed(context)) {
            return null;
        }

        // return the server URL
        return context.getResources().getString(R.string.custom_layer_api);
    }

    /**
     * Returns null when the request failed or the array could not be used. Otherwise it returns
     * update data built from the new list and the replaced one.
     */
    @Override
    public CollectionUpdateData<TruckStopsLayerObject> processJSONResponse(ApiResponseWrapper response) {
        CollectionUpdateData<TruckStopsLayerObject> results = null;

        // check if the server request was successful
        if (response.wasRequestSuccessful()) {
            ArrayList<TruckStopsLayerObject> truckStopsList = null;

            try {
                // Because of erasure, the cast only checks that the object is an ArrayList. The
                // element types are not verified here.
                truckStopsList = (ArrayList<TruckStopsLayerObject>) response.getObjectArray();
            }
            catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TruckRamp instances");
            }

            if (truckStopsList != null) {
                // store the rest areas
                List<TruckStopsLayerObject> previousTruckStops = m_models;
                setAllModels(truckStopsList);

                // rest areas were fetched OK
                results = new CollectionUpdateData<TruckStopsLayerObject>(m_models, null, previousTruckStops);
            }
            else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null rest areas data returned from server.");
            }
        }
        // request failed, log the reason
        else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for rest areas failed. Reason is " + response.getErrorMessage());
        }

        return results;
    }

    @Override
    public void fetch(Context context) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        // Both fetch overloads delegate to the inherited fetch with the model class; this one
        // sends no query parameters.
        fetch(context, TruckStopsLayerObject.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> requestQueryParams) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        fetch(context, TruckStopsLayerObject.class, requestQueryParams, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // create a bundle to store all of the rest areas
        Bundle bundle = new Bundle(1);
        // m_models is written as one parcelable list under TRUCK_STOPS_KEY, which the parcel
        // constructor reads back.
        bundle.putParcelableArrayList(TRUCK_STOPS_KEY, m_models);

        dest.writeBundle(bundle);
    }

    /**
     * Android uses this creator to rebuild collections, and arrays of them, from parcels.
     */
    public static final Creator<TruckStopsLayerCollection> CREATOR = new Creator<TruckStopsLayerCollection>() {
        @Override
        public TruckStopsLayerCollection createFromParcel(Parcel in) {
            return new TruckStopsLayerCollection(in);
        }

        @Override
        public TruckStopsLayerCollection[] newArray(int size) {
            return new TruckStopsLayerCollection[size];
        }
    };


    /**
     * Returns the index of the first entry in the list with the same id as site, or -1 when the
     * list is null or has no match. For example, with list [A, B, C] and site B, the result is 1.
     */
    public int findPositionOfCameraSite(TruckStopsLayerObject site, List<TruckStopsLayerObject> list) {
        int index = -1;
        if (list == null) {
            CrcLogger.LOG_ERROR("TruckStopsCollection", "List sort is null");
            return index;
        }
        for (int i = 0; i < list.size(); i++) {
            if (Objects.equals(site.getId(), list.get(i).getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the entry just before the matching one. For example, with list [A, B, C] and site B,
     * the result is A. The result is null when the list is null, site is not found, or site is at
     * index 0.
     */
    public TruckStopsLayerObject findCamerasSiteDownStream(TruckStopsLayerObject site, List<TruckStopsLayerObject> list) {
        TruckStopsLayerObject downStreamSite;
        int index = -1;
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            if (Objects.equals(site.getId(), list.get(i).getId())) {
                index = i;
                break;
            }
        }
        if (index >= list.size()) {
            return null;
        }else{
            // index is -1 when site was not found, so this test rejects both the missing case and
            // the first position.
            if(index >0){
                downStreamSite = list.get(index - 1);
            }else {
                return null;
            }

        }
        return downStreamSite;
    }


    /**
     * Returns the entry just after the matching one. For example, with list [A, B, C] and site B,
     * the result is C. It is null for a null list, a missing site or the last entry.
     */
    public TruckStopsLayerObject findCamerasSiteUpStream(TruckStopsLayerObject site, List<TruckStopsLayerObject> list) {
        TruckStopsLayerObject upStreamSite;
        int index = -1;

        if (list == null) {
            return null;
        }

        for (int i = 0; i < list.size(); i++) {
            if (Objects.equals(site.getId(), list.get(i).getId())) {
                index = i;
                break;
            }
        }

        // Only an index from 0 up to size minus 2 has a next entry. For example, C at index 2 in a
        // list of three gives null.
        if (index < (list.size() - 1) && index > -1) {
            upStreamSite = list.get(index + 1);
        } else {
            return null;
        }

        return upStreamSite;
    }

}
