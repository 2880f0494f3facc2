/*
 * Holds the other-state info models fetched from the custom layer API and replaces them all at
 * once on each successful response. The collection can be written to a Parcel and read back
 * through a single Bundle. processJSONResponse swaps in the new list and builds its update data
 * from the new list, null and the previous list. Both bounds queries keep only models with
 * classification "otherStateInfo" and return them as a new, separate collection. The remaining
 * helpers look up a model by id in a list the caller passes in and return its position or its
 * neighbour.
 */
package crc.oneapp.modules.otherStateInfo.collections;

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
import crc.oneapp.modules.otherStateInfo.model.OtherStatesInfoObject;
import crc.oneapp.util.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OtherStatesInfoLayerCollection extends ModelCollection<OtherStatesInfoObject> implements Parcelable {

    private static final String LOG_TAG = "otherStateInfoLayerCollection";
    /**
     * writeToParcel and the Parcel constructor both use this key. If it changes on one side only,
     * restored collections lose their data.
     */
    private static final String OTHER_STATES_INFO_KEY = "otherStateInfo";
    /**
     * Android's Parcelable contract needs this public static CREATOR to rebuild the collection
     * from a Parcel.
     */
    public static final Creator<OtherStatesInfoLayerCollection> CREATOR = new Creator<OtherStatesInfoLayerCollection>() {
        @Override
        public OtherStatesInfoLayerCollection createFromParcel(Parcel in) {
            return new OtherStatesInfoLayerCollection(in);
        }

        @Override
        public OtherStatesInfoLayerCollection[] newArray(int size) {
            return new OtherStatesInfoLayerCollection[size];
        }
    };

    private WeakReference<Context> m_context = new WeakReference<>(null);
    public OtherStatesInfoLayerCollection() { }

    /**
     * The model class loader lets the Bundle recreate the Parcelable models. writeToParcel writes
     * exactly one Bundle, and this reads exactly one back.
     */
    protected OtherStatesInfoLayerCollection(Parcel in) {
        Bundle bundle = in.readBundle(OtherStatesInfoObject.class.getClassLoader());
        ArrayList<OtherStatesInfoObject> data = bundle.getParcelableArrayList(OTHER_STATES_INFO_KEY);
        setAllModels(data);
    }
    @Override
    public void setAllModels(List<OtherStatesInfoObject> otherstates) {
        // Assigns a new list instead of clearing the old one, so references to the previous list
        // stay unchanged. The models themselves are shared, not copied.
        m_models = new ArrayList<>(otherstates.size());
        m_models.addAll(otherstates);
    }

    /**
     * Return the object with given id
     * @param id string id of the object
     * @return the object if it is available, null otherwise
     */
    public OtherStatesInfoObject findItemById(String id) {
        // Linear scan that returns the first match. Objects.equals lets a null id match a model
        // whose id is also null.
        for(OtherStatesInfoObject otherstates_object : m_models) {
            if(Objects.equals(otherstates_object.getId(), id)) return otherstates_object;
        }
        return null;
    }

    /**
     * Find all other-state info models within the specified latlngbound
     * @param coordinateBounds
     * @return a subset of current models that reside within the latlngbounds
     */
    public OtherStatesInfoLayerCollection getOtherStatesInfoInBounds(LatLngBounds coordinateBounds) {
        ArrayList<OtherStatesInfoObject> otherstates_object = new ArrayList<>();

        boolean isClassificationMatchingFilter;

        // A model is kept only if its classification matches exactly and its marker position lies
        // inside the rectangle.
        for(OtherStatesInfoObject otherstates_lobject : m_models) {
            isClassificationMatchingFilter = otherstates_lobject.getClassification().equals("otherStateInfo");
            // Check whether the item is in bound
            if(isClassificationMatchingFilter) {
                if (coordinateBounds.contains(otherstates_lobject.getMarker().getPosition())){
                    otherstates_object.add(otherstates_lobject);
                }
            }

        }
        // Create a new collection with the subset of the models
        OtherStatesInfoLayerCollection collection = new OtherStatesInfoLayerCollection();
        collection.setAllModels(otherstates_object);

        return collection;
    }

    public OtherStatesInfoLayerCollection getOtherStatesInfoInCustomDrawnBounds(List<LatLng> locations) {
        ArrayList<OtherStatesInfoObject> otherstates_object = new ArrayList<>();

        boolean isClassificationMatchingFilter;

        for(OtherStatesInfoObject otherstates_lobject : m_models) {
            isClassificationMatchingFilter = otherstates_lobject.getClassification().equals("otherStateInfo");
            // Check whether the item is in bound
            if(isClassificationMatchingFilter) {

                // With geodesic false, polygon edges are rhumb lines rather than great circles,
                // which matters for large drawn shapes.
                if (PolyUtil.containsLocation(otherstates_lobject.getMarker().getPosition(), locations, false)) {
                    otherstates_object.add(otherstates_lobject);
                }
            }

        }
        // Create a new collection with the subset of the models
        OtherStatesInfoLayerCollection collection = new OtherStatesInfoLayerCollection();
        collection.setAllModels(otherstates_object);

        return collection;
    }

    @Override
    public String getURL(Context context) {
        // Returns null URL when the context is destroyed, since the string comes from its
        // resources.
        if(Common.isContextDestroyed(context)) {
            return null;
        }
        return context.getResources().getString(R.string.custom_layer_api);
    }

    @Override
    public CollectionUpdateData<OtherStatesInfoObject> processJSONResponse(ApiResponseWrapper obj) {

        CollectionUpdateData<OtherStatesInfoObject> updateData = null;
        if(obj.wasRequestSuccessful()) {
            List<OtherStatesInfoObject> list = null;
            try {
                // The cast only checks that the result is an ArrayList; element types are not
                // checked at this point.
                list = (ArrayList<OtherStatesInfoObject>)obj.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TruckRamp instances");
                list = null;
            }

            // Check whether the response contained any data
            if(list == null) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null rest areas data returned from server.");
                // A missing or wrongly typed list returns null update data, and the current models
                // stay unchanged.
                return updateData;
            }

            // Keeps the previous list. setAllModels assigns a new list, so old_models still holds
            // the earlier contents.
            ArrayList<OtherStatesInfoObject> old_models = m_models;

            // Replace with the new information

            setAllModels(list);

            // Generate the collection update data
            updateData = new CollectionUpdateData<>(m_models, null, old_models);
        } else {
            // On failure, null is returned and m_models keeps its last contents.
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for rest areas failed. Reason is " + obj.getErrorMessage());
        }


        return updateData;
    }

    @Override
    public void fetch(Context context) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        // Fetches with no extra parameters; the overload below passes them through.
        super.fetch(context, OtherStatesInfoObject.class, null, null);
    }
    @Override
    public void fetch(Context context, Map<String, String> parms) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        super.fetch(context, OtherStatesInfoObject.class, parms, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle(1);
        bundle.putParcelableArrayList(OTHER_STATES_INFO_KEY, m_models);
        dest.writeBundle(bundle);
    }


    /**
     * Returns the index of the first model with the same id, or -1 when the id is absent or the
     * list is null. For ids [a, b, c], looking up c gives 2.
     */
    public int findPositionOfCameraSite(OtherStatesInfoObject object, List<OtherStatesInfoObject>list_sorted){

        int position = -1;
        if (list_sorted == null ) {
            CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
        } else {
            for (int index = 0; index < list_sorted.size(); index++)
                if (Objects.equals(object.getId(), list_sorted.get(index).getId())) {
                    position = index;
                    break;
                }

        }
        return position;

    }
    /**
     * Returns the model just before the match. A match at index 3 returns index 2. A match at
     * index 0, no match or a null list returns null.
     */
    public OtherStatesInfoObject findCamerasSiteDownStream(OtherStatesInfoObject object, List<OtherStatesInfoObject>list_sorted){
        int position = -1;
        if (list_sorted == null) {
            return null;

        }


        for (int index = 0; index < list_sorted.size(); index ++) {
            if (Objects.equals(object.getId(), list_sorted.get(index).getId())) {
                position = index;
                break;
            }
        }
        if (position < list_sorted.size() && position >0)
            return list_sorted.get(position-1);
        return null;
    }

    /**
     * Returns the model just after the match. In a list of 5, a match at index 2 returns index 3.
     * A match at the last index 4, no match or a null list returns null.
     */
    public OtherStatesInfoObject findCamerasSiteUpStream(OtherStatesInfoObject object,
                                                   List<OtherStatesInfoObject> list_sorted) {
        int position = -1;
        if (list_sorted == null) {
        return null;

        }



            for (int index = 0; index < list_sorted.size(); index ++)

        {

            if (Objects.equals(object.getId(), list_sorted.get(index).getId())) {
                position = index;
                break;
            }
        }
        if (position < list_sorted.size() -1 && position >-1)
    return list_sorted.get(position+1);

     return null;
    }
}
