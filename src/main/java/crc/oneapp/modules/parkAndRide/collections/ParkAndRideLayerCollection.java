/*
 * Keeps the park-and-ride entries of the custom map layer and offers filtered copies of them,
 * either by a rectangular map viewport or by a user-drawn polygon. Data arrives through the base
 * class's fetch, and processJSONResponse keeps only entries classified as "parkAndRideLocations".
 * It then replaces the model list and reports the new and previous lists together. The list
 * crosses process boundaries inside a one-entry Bundle, which the Parcel constructor unpacks back
 * through setAllModels.
 */
package crc.oneapp.modules.parkAndRide.collections;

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
import crc.oneapp.modules.parkAndRide.model.ParkAndRideLayerObject;
import crc.oneapp.util.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ParkAndRideLayerCollection extends ModelCollection<ParkAndRideLayerObject> implements Parcelable {
    private static final String LOG_TAG = "ParkAndRideLayerCollection";
    private static final String PARK_AND_RIDE_KEY = "ParkAndRide";
    private final String PARK_AND_RIDE_CLASSIFICATION = "parkAndRideLocations";
    private WeakReference<Context> m_context = new WeakReference<Context>(null);

    public static final Creator<ParkAndRideLayerCollection> CREATOR = new Creator<ParkAndRideLayerCollection>() {
        @Override
        public ParkAndRideLayerCollection createFromParcel(Parcel in) {
            return new ParkAndRideLayerCollection(in);
        }

        @Override
        public ParkAndRideLayerCollection[] newArray(int size) {
            return new ParkAndRideLayerCollection[size];
        }
    };

    public ParkAndRideLayerCollection() {
    }

    protected ParkAndRideLayerCollection(Parcel in) {
        // The Bundle is read with the element class's loader so the parcelled
        // ParkAndRideLayerObject items can be rebuilt, and the key must match the one used in
        // writeToParcel.
        Bundle b = in.readBundle(ParkAndRideLayerObject.class.getClassLoader());
        setAllModels(b.getParcelableArrayList(PARK_AND_RIDE_KEY));
    }
    
    @Override
    public void setAllModels(List<ParkAndRideLayerObject> models)
    {
        // Copies into a fresh ArrayList, so later changes to the caller's list do not reach
        // m_models, and m_models is always an ArrayList, which writeToParcel's cast relies on.
        m_models = new ArrayList<>(models.size());
        m_models.addAll(models);
    }

    /**
     * Linear scan that returns the first match or null; Objects.equals lets a null id match a
     * model whose id is also null.
     */
    public ParkAndRideLayerObject findItemById(String id) {
        for(ParkAndRideLayerObject model : m_models)
        {
            if (Objects.equals(model.getId(), id))
                return model;
        }
        return null;
    }

    /**
     * Builds a new collection and leaves this one untouched. The classification check is repeated
     * so lists given straight to setAllModels are filtered too, and LatLngBounds.contains tests
     * the marker position against the rectangle.
     */
    public ParkAndRideLayerCollection getParkAndRideInBounds(LatLngBounds bounds) {
        ParkAndRideLayerCollection parkAndRides = new ParkAndRideLayerCollection();
        ArrayList<ParkAndRideLayerObject> modelsInBounds = new ArrayList<>();
        for (ParkAndRideLayerObject model : m_models) {
            if (model.getClassification().equals(PARK_AND_RIDE_CLASSIFICATION)) {
                if (bounds.contains(model.getMarker().getPosition())) {
                    modelsInBounds.add(model);
                }
            }
        }
        parkAndRides.setAllModels(modelsInBounds);
        return parkAndRides;
    }

    public ParkAndRideLayerCollection getParkAndRideInCustomDrawnBounds(List<LatLng> customBounds) {
        ParkAndRideLayerCollection parkAndRides = new ParkAndRideLayerCollection();
        ArrayList<ParkAndRideLayerObject> modelsInBounds = new ArrayList<>();
        for (ParkAndRideLayerObject model : m_models) {
            if (model.getClassification().equals(PARK_AND_RIDE_CLASSIFICATION)) {
                // geodesic=false treats polygon edges as straight lines on the Mercator map,
                // matching what the user drew; the list is handled as a closed polygon, so the
                // first point need not be repeated.
                if (PolyUtil.containsLocation(model.getMarker().getPosition(), customBounds, false)) {
                    modelsInBounds.add(model);
                }
            }
        }
        parkAndRides.setAllModels(modelsInBounds);
        return parkAndRides;
    }

    @Override
    public String getURL(Context context) {
        // Returns null for a destroyed context, so the fetch machinery must tolerate a missing
        // URL.
        if (Common.isContextDestroyed(context))
            return null;
        return context.getResources().getString(R.string.custom_layer_api);
    }

    @Override
    public CollectionUpdateData<ParkAndRideLayerObject> processJSONResponse(ApiResponseWrapper wrapper) {
        CollectionUpdateData<ParkAndRideLayerObject> result = null;
        if (wrapper.wasRequestSuccessful()) {
            ArrayList<ParkAndRideLayerObject> parkAndRideData = null;
            try {
                // Because of type erasure, this cast only checks for ArrayList, so a
                // ClassCastException arises only when the wrapper returns some other container
                // type.
                parkAndRideData = (ArrayList<ParkAndRideLayerObject>) wrapper.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of ParkAndRide instances");
            }
            if (parkAndRideData != null) {
                ArrayList<ParkAndRideLayerObject> arrayList = new ArrayList<>();
                // Captured before setAllModels swaps in a new list, so the previous contents stay
                // intact for the update record.
                ArrayList<ParkAndRideLayerObject> oldModels = m_models;
                for (ParkAndRideLayerObject model : parkAndRideData) {
                    if (model.getClassification().equals(PARK_AND_RIDE_CLASSIFICATION)) {
                        arrayList.add(model);
                    }
                }
                setAllModels(arrayList);
                result = new CollectionUpdateData<>(m_models, null, oldModels);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null ParkAndRide data returned from server.");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for ParkAndRide failed. Reason is " + wrapper.getErrorMessage());
        }
        // Null whenever the request failed, the cast failed or the payload was null; m_models is
        // then left unchanged.
        return result;
    }

    @Override
    public void fetch(Context context) {
        fetch(context, ParkAndRideLayerObject.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> queryParams) {
        fetch(context, ParkAndRideLayerObject.class, queryParams, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle(1);
        // The cast holds because setAllModels always stores an ArrayList of Parcelable items.
        b.putParcelableArrayList(PARK_AND_RIDE_KEY, (ArrayList<? extends Parcelable>) m_models);
        dest.writeBundle(b);
    }
}
