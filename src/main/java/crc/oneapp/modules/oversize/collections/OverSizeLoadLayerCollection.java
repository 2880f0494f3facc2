/*
 * Holds the oversized loads fetched from the oversize-load endpoint, replacing the whole list on
 * each successful response. processJSONResponse casts the parsed array, copies it in through
 * setAllModels, and returns update data holding the new list and the old one. The filter methods
 * build new collections (inside a rectangle, inside a drawn polygon, or inside a rectangle minus
 * one trip id) and leave this one unchanged. The lookup methods find a load by trip id or the load
 * next to it in a given list. For parceling, the model list is stored in a Bundle under one key,
 * which the parcel constructor reads back.
 */
package crc.oneapp.modules.oversize.collections;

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
import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.util.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OverSizeLoadLayerCollection extends ModelCollection<OverSizedObject> implements Parcelable {

    private static final String LOG_TAG = "OverSizedLoadCollection";
    private static final String OVER_SIZE_LOAD_KEY = "OverSizedLoad";
    public static final Creator<OverSizeLoadLayerCollection> CREATOR = new Creator<OverSizeLoadLayerCollection>() {
        @Override
        public OverSizeLoadLayerCollection createFromParcel(Parcel parcel) {
            return new OverSizeLoadLayerCollection(parcel);
        }

        @Override
        public OverSizeLoadLayerCollection[] newArray(int i) {
            return new OverSizeLoadLayerCollection[i];
        }
    };

    private WeakReference<Context> m_context = new WeakReference<Context>(null);

    public OverSizeLoadLayerCollection() {
    }

    protected OverSizeLoadLayerCollection(Parcel in) {
        // The OverSizedObject class loader is needed for the Bundle to rebuild the parcelled
        // models. The key is the same one writeToParcel uses.
        Bundle b = in.readBundle(OverSizedObject.class.getClassLoader());
        setAllModels(b.<OverSizedObject>getParcelableArrayList(OVER_SIZE_LOAD_KEY));
    }

    @Override
    public void setAllModels(List<OverSizedObject> models) {
        // The models are copied into a fresh list, so later changes to the caller's list do not
        // reach this collection. A null argument throws NullPointerException.
        m_models = new ArrayList<>(models.size());
        m_models.addAll(models);
    }

    /**
     * This is a linear scan that returns the first load with that trip id, or null when none
     * matches.
     */
    public OverSizedObject findItemById(int id) {
        for (OverSizedObject c : m_models) {
            if (c.getTripId() == id) {
                return c;
            }
        }
        return null;
    }

    /**
     * Each load's latitude and longitude are tested against the rectangle; the matches go into a
     * new collection.
     */
    public OverSizeLoadLayerCollection getOverSizedLoadInBounds(LatLngBounds bounds) {
        ArrayList<OverSizedObject> overSizedObjectsTemp = new ArrayList<>();
        for (OverSizedObject os : this.m_models) {
            LatLng s = new LatLng(os.getLatitude(), os.getLongitude());
            if (bounds.contains(s)) {
                overSizedObjectsTemp.add(os);
            }
        }

        OverSizeLoadLayerCollection tempOverSizedLoadDisplayCollection = new OverSizeLoadLayerCollection();
        tempOverSizedLoadDisplayCollection.setAllModels(overSizedObjectsTemp);
        return tempOverSizedLoadDisplayCollection;
    }

    public OverSizeLoadLayerCollection getOverSizedLoadInCustomDrawnBounds(List<LatLng> latLngBounds) {
        ArrayList<OverSizedObject> overSizedObjectTemp = new ArrayList<>();
        for (OverSizedObject os : this.m_models) {
            LatLng check = new LatLng(os.getLatitude(), os.getLongitude());
            // The polygon is the list of drawn points. Passing false makes PolyUtil treat the
            // edges as rhumb lines rather than geodesics.
            if (PolyUtil.containsLocation(check, latLngBounds, false)) {
                overSizedObjectTemp.add(os);
            }
        }

        OverSizeLoadLayerCollection temp = new OverSizeLoadLayerCollection();
        temp.setAllModels(overSizedObjectTemp);
        return temp;
    }

    @Override
    public String getURL(Context c) {
        // A destroyed context yields a null URL instead of a resource lookup.
        if (Common.isContextDestroyed(c)) {
            return null;
        }
        StringBuilder url = new StringBuilder();
        url.append(c.getResources().getString(R.string.endpoint_base));
        url.append("/oversize-load-check-in_v1/api/oversizeLoads");

        return url.toString();
    }

    @Override
    public CollectionUpdateData<OverSizedObject> processJSONResponse(ApiResponseWrapper response) {
        // The method returns null when the request failed, the cast failed, or the array was null;
        // onFetchableUpdate in the marker manager ignores null data.
        CollectionUpdateData<OverSizedObject> retVal = null;
        if (response.wasRequestSuccessful()) {
            List<OverSizedObject> osTmpList = null;
            try {
                // Only the list type is checked at runtime; the elements are not checked by this
                // cast.
                osTmpList = (ArrayList<OverSizedObject>) response.getObjectArray();
            } catch (ClassCastException ex) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TruckRamp instances");
            }

            if (osTmpList != null) {
                // The old list reference is kept before setAllModels replaces m_models. It is
                // passed as the third argument, next to the new list and null.
                ArrayList<OverSizedObject> oldModels = m_models;
                setAllModels(osTmpList);
                retVal = new CollectionUpdateData<OverSizedObject>(m_models, null, oldModels);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null rest areas data returned from server.");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for rest areas failed. Reason is " + response.getErrorMessage());
        }
        return retVal;
    }

    @Override
    public void fetch(Context context) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching oversized load");
        // Both fetch overloads delegate to the inherited four-argument fetch with
        // OverSizedObject.class. Only the second overload passes query parameters.
        fetch(context, OverSizedObject.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> getParams) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching oversized load");
        fetch(context, OverSizedObject.class, getParams, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The models are written under OVER_SIZE_LOAD_KEY, matching what the Parcel constructor
        // reads.
        Bundle b = new Bundle(1);
        b.putParcelableArrayList(OVER_SIZE_LOAD_KEY, m_models);
        parcel.writeBundle(b);
    }

    /**
     * @param currentLoad The oversized load to look for
     * @param sort The list to search
     * @return the position of the passed in oversized load in the list, or -1
     */
    public int findPositionOfCameraSite(OverSizedObject currentLoad, List<OverSizedObject> sort) {
        if (sort == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
            return -1;
        }

        // This returns the index of the first entry with the same trip id, or -1. A null
        // currentLoad throws NullPointerException once the list is not empty.
        int position = -1;
        for (int i = 0; i < sort.size(); i++) {
            if (currentLoad.getTripId() == sort.get(i).getTripId()) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     *
     * @param currentLoad is the current oversized load
     * @param sort is the list of oversized loads
     * @return can be Null if the list is null or empty, the current item is the first one, or it isn't in the list.
     */
    public OverSizedObject findCamerasSiteDownStream(OverSizedObject currentLoad, List<OverSizedObject> sort) {
        if (sort == null) {
           return null;
        }

        int position = -1;
        for (int i = 0; i < sort.size(); i++) {
            if (currentLoad.getTripId() == sort.get(i).getTripId()) {
                position = i;
                break;
            }
        }

        // Not found (-1) or index 0 yields null; for example, a match at index 3 returns the entry
        // at index 2.
        if (position < sort.size() && position > 0) {
            return sort.get(position - 1);
        }

        return null;
    }

    /**
     *
     * @param currentLoad is the current oversized load
     * @param sort list of oversized loads
     * @return Can be Null if the list is null or empty, the current item is the last one, or it isn't in the list
     */
    public OverSizedObject findCamerasSiteUpStream(OverSizedObject currentLoad, List<OverSizedObject> sort) {
        if (sort == null) {
            return null;
        }

        int position = -1;
        for (int i = 0; i < sort.size(); i++) {
            if (currentLoad.getTripId() == sort.get(i).getTripId()) {
                position = i;
                break;
            }
        }

        // Not found or the last index yields null; for example, a match at index 3 of 5 returns
        // index 4.
        if (position < sort.size() - 1 && position > -1) {
            return sort.get(position + 1);
        }

        return null;
    }

    /**
     * Filters a collection to bounds minus the given tripId
     * @param bounds Bounds to include
     * @param tripIdToRemove The tripId to remove
     * @return filtered collection
     */
    public OverSizeLoadLayerCollection filterCollectionToBoundsAndExcludeId(LatLngBounds bounds, String tripIdToRemove) {
        OverSizeLoadLayerCollection filtered = filterCollectionBounds(bounds);
        List<OverSizedObject> allModels = filtered.getAllModels();

        // Remove by searching for matching tripId
        for (OverSizedObject item : allModels) {
            // The trip id is compared as text, so trip id 42 matches "42".
            if (("" + item.getTripId()).equals(tripIdToRemove)) {
                allModels.remove(item);
                // The break right after the removal stops the for-each loop before it could touch
                // the changed list, which would otherwise throw ConcurrentModificationException.
                // Only the first match is removed.
                break;
            }
        }
        return filtered;
    }

    /**
     * Filters a collection to models within the given bounds
     * @param bounds Bounds to include
     * @return Collection containing just items within the given bounds
     */
    public OverSizeLoadLayerCollection filterCollectionBounds (LatLngBounds bounds) {
        ArrayList<OverSizedObject> newList = new ArrayList<>();
        for (OverSizedObject item : this.m_models) {
            // Unlike getOverSizedLoadInBounds, this test uses item.getPosition() rather than
            // building a LatLng from latitude and longitude.
            if (bounds.contains(item.getPosition())) {
                newList.add(item);
            }
        }
        OverSizeLoadLayerCollection tmp = new OverSizeLoadLayerCollection();
        // The new list is assigned directly instead of going through setAllModels, so it is not
        // copied again.
        tmp.m_models = newList;
        return tmp;
    }
}
