/*
 * Holds the weigh station layer objects loaded from the custom layer API and lets the map ask for
 * subsets and neighbours. The inherited `fetch` machinery parses responses into
 * `WeighStationLayerObject` and calls `processJSONResponse`, which replaces the held list
 * `m_models`. The area filters build new collections from `m_models` and leave it unchanged. The
 * lookup helpers search a sorted list that the caller supplies. `writeToParcel` and the parcel
 * constructor move the list through a `Bundle` under one shared key.
 */
package crc.oneapp.modules.weighStation.collections;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.modules.weighStation.model.WeighStationLayerObject;
import crc.oneapp.util.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeighStationLayerCollection extends ModelCollection<WeighStationLayerObject> implements Parcelable {

    private static final String LOG_TAG = "WeighStationCollection";
    private static final String WEIGH_STATION_KEY = "WeighStation";

    /**
     * Both constructors set this to an empty reference, and nothing in this class reads it.
     */
    private WeakReference< Context > m_context;
    /**
     * Android uses this to rebuild the collection from a parcel written by `writeToParcel`.
     */
    public static final Creator< WeighStationLayerCollection > CREATOR = new Creator< WeighStationLayerCollection >() {
        @Override
        public WeighStationLayerCollection createFromParcel(Parcel inParcel) {
            return new WeighStationLayerCollection(inParcel);
        }

        @Override
        public WeighStationLayerCollection[] newArray(int size) {
            return new WeighStationLayerCollection[size];
        }
    };

    public WeighStationLayerCollection() {
        super();

        m_context = new WeakReference< Context >(null );
    }

    /**
     * Expects a parcel written by `writeToParcel`, so that the `Bundle` holds the list under
     * `WEIGH_STATION_KEY`. The item class loader lets the `Bundle` unmarshal the parcelable
     * elements.
     */
    protected WeighStationLayerCollection(Parcel inParcel) {
        super();

        m_context = new WeakReference< Context >(null );

        Bundle myBundle = inParcel.readBundle(WeighStationLayerObject.class.getClassLoader());

        ArrayList< WeighStationLayerObject > someWeighStation = myBundle.getParcelableArrayList(WEIGH_STATION_KEY);
        setAllModels(someWeighStation);
    }

    @Override
    public void setAllModels(List< WeighStationLayerObject > someWeighStations) {
        m_models = new ArrayList< WeighStationLayerObject >(someWeighStations.size());
        m_models.addAll(someWeighStations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Does a linear scan and returns the first object with this id, or null if there is none.
     * `TextUtils.equals` treats two null ids as equal.
     */
    public WeighStationLayerObject findItemById(String id) {
        WeighStationLayerObject result = null;
        for (WeighStationLayerObject weighStation: m_models) {
            if (TextUtils.equals(weighStation.getId(), id)) {
                result = weighStation;
                break;
            }
        }
        return result;
    }

    /**
     * Returns a new collection and leaves this one untouched. An object is kept only if its
     * classification is exactly "weighStations" and its marker position lies inside the rectangle,
     * so both values must be non-null.
     */
    public WeighStationLayerCollection getWeighStationInBounds(LatLngBounds bounds) {
        ArrayList<WeighStationLayerObject> weighStationsInBounds = new ArrayList<>();
        for (WeighStationLayerObject weighStation: m_models) {
            if (weighStation.getClassification().equals("weighStations") && bounds.contains(weighStation.getMarker().getPosition())) {
                weighStationsInBounds.add(weighStation);
            }
        }
        WeighStationLayerCollection weighStationInBounds = new WeighStationLayerCollection();
        weighStationInBounds.setAllModels(weighStationsInBounds);
        return weighStationInBounds;
    }

    /**
     * Works like the rectangle filter, but tests against a drawn polygon. `PolyUtil` closes the
     * polygon implicitly, and with geodesic false it treats edges as rhumb lines rather than great
     * circles.
     */
    public WeighStationLayerCollection getWeighStationInCustomDrawnBounds(List<LatLng> customDrawnBound) {
        ArrayList<WeighStationLayerObject> weighStationsInBounds = new ArrayList<>();
        for (WeighStationLayerObject weighStation: m_models) {
            if (weighStation.getClassification().equals("weighStations") && PolyUtil.containsLocation(weighStation.getMarker().getPosition(), customDrawnBound , false)) {
                weighStationsInBounds.add(weighStation);
            }
        }
        WeighStationLayerCollection weighStationInBounds = new WeighStationLayerCollection();
        weighStationInBounds.setAllModels(weighStationsInBounds);
        return weighStationInBounds;
    }

    @Override
    public String getURL(Context inContext) {
        if (Common.isContextDestroyed(inContext)) {
            return null;
        }
        return inContext.getResources().getString(R.string.custom_layer_api);
    }

    @Override
    public CollectionUpdateData< WeighStationLayerObject > processJSONResponse(ApiResponseWrapper inResponse) {
        CollectionUpdateData< WeighStationLayerObject > resultCollection = null;
        if (inResponse.wasRequestSuccessful()) {
            ArrayList< WeighStationLayerObject > weighStationArrayList = null;
            try {
                weighStationArrayList = (ArrayList< WeighStationLayerObject >)inResponse.getObjectArray();
            }
            catch (ClassCastException aCCException) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TruckRamp instances");
                weighStationArrayList = null;
            }

            if (weighStationArrayList != null) {
                // Keeps the old list before `setAllModels` points `m_models` at a fresh copy, so
                // the previous contents stay intact for the update data.
                List< WeighStationLayerObject > existingWeighStations = m_models;
                setAllModels(weighStationArrayList);
                resultCollection = new CollectionUpdateData< WeighStationLayerObject >(m_models, null, existingWeighStations);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null rest areas data returned from server.");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for rest areas failed. Reason is " + inResponse.getErrorMessage());
        }

        return resultCollection;
    }

    @Override
    public void fetch(Context inContext) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        // Passes the model class so the response is parsed into `WeighStationLayerObject` items,
        // with no parameters and a null last argument.
        fetch(inContext, WeighStationLayerObject.class, null, null);
    }

    @Override
    public void fetch(Context inContext, Map< String, String > inParameters) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        fetch(inContext, WeighStationLayerObject.class, inParameters, null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The one-entry `Bundle` keyed by `WEIGH_STATION_KEY` is the exact layout the parcel
        // constructor reads back.
        Bundle box = new Bundle(1);
        box.putParcelableArrayList(WEIGH_STATION_KEY, m_models);
        dest.writeBundle(box);
    }


    /**
     * Returns the index of the first entry whose id matches, or -1 when the list is null or has no
     * match. For example, with the list [A,B,C] and site B, the result is 1.
     */
    public int findPositionOfCameraSite(WeighStationLayerObject weighStationSite, List<WeighStationLayerObject> sortedSites) {
        int index = -1;

        if (sortedSites == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
            return index;
        }

        for (int i = 0; i < sortedSites.size(); i++) {
            if (TextUtils.equals(weighStationSite.getId(), sortedSites.get(i).getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the entry just before the match. It returns null for a null list, for no match
     * (index -1), or for a match at index 0. For example, with [A,B,C] and current site C, the
     * match index is 2 and the method returns B.
     */
    public WeighStationLayerObject findCamerasSiteDownStream(WeighStationLayerObject currentSite, List<WeighStationLayerObject> sortedSites) {
        if (sortedSites == null) {
            return null;
        }

        int index = -1;
        for (int i = 0; i < sortedSites.size(); i++) {
            if (TextUtils.equals(currentSite.getId(), sortedSites.get(i).getId())) {
                index = i;
                break;
            }
        }

        if ((index < sortedSites.size()) && (index > 0)) {
            return sortedSites.get(index - 1);
        }

        return null;
    }

    /**
     * Returns the entry just after the match. With [A,B,C], current site A gives B. Current site C
     * has index 2, which fails the test 2 < 2, so it returns null, as does no match (index -1).
     */
    public WeighStationLayerObject findCamerasSiteUpStream(WeighStationLayerObject currentSite, List<WeighStationLayerObject> sortedSites) {
        if (sortedSites == null) {
            return null;
        }

        int index = -1;
        for (int i = 0; i < sortedSites.size(); i++) {
            if (TextUtils.equals(currentSite.getId(), sortedSites.get(i).getId())) {
                index = i;
                break;
            }
        }

        if ((index < (sortedSites.size() - 1)) && (index > -1)) {
            return sortedSites.get(index + 1);
        }
        return null;
    }

}
