/*
 * Holds the express lane models fetched from the custom layer API, parcels them through a Bundle,
 * and offers filtering and neighbour lookups over them. fetch delegates to the inherited fetch
 * with the model class, and processJSONResponse receives the reply. On success it casts the
 * response array, replaces m_models and returns update data carrying the new and old lists; on any
 * failure it returns null. The bounds and polygon filters keep models whose classification equals
 * one lazily read from the first express-lanes map layer and return a fresh collection. The
 * position helpers search a caller-supplied list by id and return the match's index or a
 * neighbour.
 */
package crc.oneapp.modules.expressLanes.collections;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.expressLanes.model.ExpressLaneLayerObject;
import crc.oneapp.util.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Only the model list is written to a parcel; mClassification and the context reference are not,
 * so a restored copy looks the classification up again.
 */
public class ExpressLanesLayerCollection extends ModelCollection<ExpressLaneLayerObject> implements Parcelable {

    private static final String LOG_TAG = "ExpressLanesLayerCollection";
    /**
     * Bundle key shared by writeToParcel and the Parcel constructor, so the two must keep using
     * the same value.
     */
    private static final String EXPRESS_LANES_KEY = "ChainStation";
    /**
     * Null until the first getClassification call, then cached for the life of this instance.
     */
    private String mClassification;


    public static final Creator<ExpressLanesLayerCollection> CREATOR = new Creator<ExpressLanesLayerCollection>() {
        @Override
        public ExpressLanesLayerCollection createFromParcel(Parcel in) {
            return new ExpressLanesLayerCollection(in);
        }

        @Override
        public ExpressLanesLayerCollection[] newArray(int size) {
            return new ExpressLanesLayerCollection[size];
        }
    };

    /**
     * Starts as an empty reference; getClassification passes whatever it currently holds to
     * MapLayerCollection.getSharedInstance.
     */
    private WeakReference<Context> m_context = new WeakReference<Context>(null);
    public ExpressLanesLayerCollection(){
        // Left empty
    }

    protected ExpressLanesLayerCollection(Parcel in) {

        // The class loader of ExpressLaneLayerObject lets the Bundle rebuild the parcelled models;
        // this reads the single Bundle that writeToParcel wrote.
        Bundle parcelledBundle = in.readBundle(ExpressLaneLayerObject.class.getClassLoader());
        ArrayList<ExpressLaneLayerObject> expressLaneLayerObjectArrayList = parcelledBundle.getParcelableArrayList(EXPRESS_LANES_KEY);
        this.setAllModels(expressLaneLayerObjectArrayList);
    }

    @Override
    public void setAllModels(@NonNull List<ExpressLaneLayerObject> models) {
        // A new list is built on every call, so later changes to the caller's list do not reach
        // m_models. A reference to the previous m_models, as held in processJSONResponse, also
        // keeps its old contents.
        m_models = new ArrayList<ExpressLaneLayerObject>(models.size());
        m_models.addAll(models);
    }

    public ExpressLaneLayerObject findItemById(String id){

        // A linear scan that returns the first model whose id equals the given one, with null
        // matching null; it returns null when nothing matches.
        for (ExpressLaneLayerObject expressLaneLayerObject: m_models) {
            if (Objects.equals(expressLaneLayerObject.getId(), id)){
                return expressLaneLayerObject;
            }
        }
        return null;
    }

    public ExpressLanesLayerCollection getExpressLaneInBounds(LatLngBounds bounds){
        ArrayList<ExpressLaneLayerObject> expressLaneLayerObjectsFiltered = new ArrayList<>();
        for (ExpressLaneLayerObject expressLaneLayerObject: m_models){
            // Every model needs a non-null classification and marker here. The result shares the
            // same model objects but holds its own list, and its classification is looked up anew
            // when it is first used.
            if(expressLaneLayerObject.getClassification().equals(getClassification()) && bounds.contains(expressLaneLayerObject.getMarker().getPosition())){
                expressLaneLayerObjectsFiltered.add(expressLaneLayerObject);
            }
        }
        ExpressLanesLayerCollection expressLanesCollectionFiltered = new ExpressLanesLayerCollection();
        expressLanesCollectionFiltered.setAllModels(expressLaneLayerObjectsFiltered);

        return expressLanesCollectionFiltered;
    }

    public ExpressLanesLayerCollection getExpressLaneInCustomDrawnBounds(List<LatLng> bounds){
        ArrayList<ExpressLaneLayerObject> expressLaneLayerObjectsFiltered = new ArrayList<>();
        for (ExpressLaneLayerObject expressLaneLayerObject: m_models){
            // With geodesic false, PolyUtil treats the polygon's edges as rhumb lines rather than
            // great circles. The polygon is closed implicitly from its last point back to its
            // first.
            if(expressLaneLayerObject.getClassification().equals(getClassification()) && PolyUtil.containsLocation(expressLaneLayerObject.getMarker().getPosition(), bounds, false)){
                expressLaneLayerObjectsFiltered.add(expressLaneLayerObject);
            }
        }
        ExpressLanesLayerCollection expressLanesCollectionFiltered = new ExpressLanesLayerCollection();
        expressLanesCollectionFiltered.setAllModels(expressLaneLayerObjectsFiltered);

        return expressLanesCollectionFiltered;
    }

    public String getClassification(){
        if(mClassification == null){
            // Takes the first classification of the first EXPRESS_LINES layer; an empty layer list
            // or classification list would throw IndexOutOfBoundsException.
            mClassification = MapLayerCollection.getSharedInstance(m_context.get()).getLayersByType(MapLayerModel.LAYER_TYPE.EXPRESS_LINES,false).get(0).getEventClassification().get(0);
        }
        return mClassification;
    }

    @Nullable
    @Override
    public String getURL(@NonNull Context context) {
        // A destroyed context yields null instead of a URL, as the Nullable contract allows.
        if (Common.isContextDestroyed(context)) {
            return null;
        }

        return context.getResources().getString(R.string.custom_layer_api);
    }

    @Nullable
    @Override
    public CollectionUpdateData<ExpressLaneLayerObject> processJSONResponse(@NonNull ApiResponseWrapper apiResponseWrapper) {
        CollectionUpdateData<ExpressLaneLayerObject> expressLanesUpdateData = null;
        if (apiResponseWrapper.wasRequestSuccessful()) {
            // Request was successful

            ArrayList<ExpressLaneLayerObject> layerObjects = null;
            try {
                // The cast checks only the list type, not the elements, because of generic
                // erasure. A ClassCastException is caught only when the array is not an ArrayList,
                // leaving layerObjects null.
                layerObjects = (ArrayList<ExpressLaneLayerObject>) apiResponseWrapper.getObjectArray();
            } catch (ClassCastException cce) {
                // Log an error
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TruckRamp instances");
            }

            if (layerObjects != null) {
                // The old reference is kept before replacement; because setAllModels builds a new
                // list, oldModels still holds the previous models when it is passed to the update
                // data.
                List<ExpressLaneLayerObject> oldModels = m_models;
                this.setAllModels(layerObjects);
                expressLanesUpdateData = new CollectionUpdateData<>(m_models, null, oldModels);
            } else {
                // Response from api was empty
                CrcLogger.LOG_ERROR(LOG_TAG, "Null rest areas data returned from server.");
            }
        } else {
            // A problem happened with the request to the server.
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for rest areas failed. Reason is " + apiResponseWrapper.getErrorMessage());
        }
        // Null means the request failed or the payload could not be used, and m_models is left
        // unchanged in both cases.
        return expressLanesUpdateData;
    }

    @Override
    public void fetch(@NonNull Context context) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        // Passing the model class lets the inherited fetch deserialize the reply into
        // ExpressLaneLayerObject instances; no query parameters are sent.
        this.fetch(context, ExpressLaneLayerObject.class, null, null);
    }

    @Override
    public void fetch(@NonNull Context context, Map<String, String> queryParams) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        this.fetch(context, ExpressLaneLayerObject.class, queryParams, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Capacity 1 because the Bundle holds only the model list.
        Bundle bundle = new Bundle(1);
        bundle.putParcelableArrayList(EXPRESS_LANES_KEY, m_models);
        dest.writeBundle(bundle);
    }

    /**
     * Returns the index of the first element whose id matches; a null list is logged and also
     * gives -1.
     */
    public int findPositionOfCameraSite(ExpressLaneLayerObject mClickedCameraSite, List<ExpressLaneLayerObject> mSameRoadCamerasSites) {
        int position = -1;
        if(mSameRoadCamerasSites == null){
            CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
            return -1;
        }
        for (int i = 0; i < mSameRoadCamerasSites.size(); i++) {
            // Ids are compared by value. Returns -1 when there is no match.
            if (Objects.equals(mClickedCameraSite.getId(), mSameRoadCamerasSites.get(i).getId())){
                position = i;
                break;
            }
        }
        return position;
    }

    public ExpressLaneLayerObject findCamerasSiteDownStream(ExpressLaneLayerObject mClickedCameraSite, List<ExpressLaneLayerObject> mSameRoadCamerasSites) {
        if(mSameRoadCamerasSites == null){
            return null;
        }
        int position = -1;
        for (int i = 0; i < mSameRoadCamerasSites.size(); i++) {
            if (Objects.equals(mClickedCameraSite.getId(), mSameRoadCamerasSites.get(i).getId())){
                position = i;
                break;
            }
        }
        // Returns the element before the match. For [A, B, C], clicking C finds index 2 and
        // returns B. Clicking A finds index 0 and returns null, and a missing id leaves -1, which
        // also returns null.
        if (position < mSameRoadCamerasSites.size() && position > 0){
            position = position - 1;
            return mSameRoadCamerasSites.get(position);
        } else {
            return null;
        }
    }

    public ExpressLaneLayerObject findCamerasSiteUpStream(ExpressLaneLayerObject mClickedCameraSite, List<ExpressLaneLayerObject> mSameRoadCamerasSites) {
        if(mSameRoadCamerasSites == null){
            return null;
        }
        int position = -1;
        for (int i = 0; i < mSameRoadCamerasSites.size(); i++) {
            if (Objects.equals(mClickedCameraSite.getId(), mSameRoadCamerasSites.get(i).getId())){
                position = i;
                break;
            }
        }
        // Returns the element after the match. For [A, B, C], clicking A returns B. Clicking C
        // finds index 2, which equals size - 1, and returns null; a missing id (-1) also returns
        // null.
        if (position < mSameRoadCamerasSites.size()-1 && position > -1){
            position = position + 1;
            return mSameRoadCamerasSites.get(position);
        } else {
            return null;
        }
    }
}
