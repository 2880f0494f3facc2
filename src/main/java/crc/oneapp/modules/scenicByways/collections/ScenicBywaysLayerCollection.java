/*
 * Keeps the list of scenic byway layer objects that the base ModelCollection fetches from the
 * custom layer API, and hands out filtered copies of it. processJSONResponse swaps m_models for
 * the parsed response list and reports the new and previous lists through CollectionUpdateData.
 * Both area filters keep only models whose classification matches getClassification, which is
 * looked up once from the shared MapLayerCollection and then cached. The list survives parcelling
 * inside a Bundle under SCENIC_BYWAYS_KEY. The lookup and neighbour helpers scan lists by id in
 * their given order.
 */
package crc.oneapp.modules.scenicByways.collections;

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
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;
import crc.oneapp.util.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ScenicBywaysLayerCollection extends ModelCollection<ScenicBywayLayerObject> implements Parcelable {
    private static final String LOG_TAG = "ChainStationCollection";
    private static final String SCENIC_BYWAYS_KEY = "ChainStation";
    /**
     * Cache for getClassification; it stays null until the first call, and only that method
     * assigns it.
     */
    private String mClassification;

    public static final Creator<ScenicBywaysLayerCollection> CREATOR = new Creator<ScenicBywaysLayerCollection>() {
        @Override
        public ScenicBywaysLayerCollection createFromParcel(Parcel in) {
            return new ScenicBywaysLayerCollection(in);
        }

        @Override
        public ScenicBywaysLayerCollection[] newArray(int size) {
            return new ScenicBywaysLayerCollection[size];
        }
    };

    /**
     * Reads the Bundle written by writeToParcel, so the key used here must match that method; the
     * ScenicBywayLayerObject class loader lets the Bundle rebuild the list elements.
     */
    protected ScenicBywaysLayerCollection(Parcel in) {
        Bundle input = in.readBundle(ScenicBywayLayerObject.class.getClassLoader());
        List<ScenicBywayLayerObject> models = input.getParcelableArrayList(SCENIC_BYWAYS_KEY);
        setAllModels(models);
    }

    public ScenicBywaysLayerCollection() {
    }

    @Override
    public void setAllModels(List<ScenicBywayLayerObject> models) {
        // Builds a new list sized to the input and copies the references into it, so later adds or
        // removes on the caller's list do not change m_models; a null argument fails at
        // models.size().
        m_models = new ArrayList<>(models.size());
        m_models.addAll(models);
    }

    /**
     * Linear scan that returns the first model whose id equals the argument, or null when none
     * matches; Objects.equals lets a null id match a model whose id is null.
     */
    public ScenicBywayLayerObject findItemById(String id) {
        ScenicBywayLayerObject item = null;
        for (Iterator<ScenicBywayLayerObject> i = m_models.iterator(); i.hasNext(); ) {
            ScenicBywayLayerObject i_item = i.next();
            if (Objects.equals(i_item.getId(), id)) {
                item = i_item;
                break;
            }
        }
        return item;
    }

    /**
     * A model is kept only if its classification equals getClassification and its marker position
     * lies inside the rectangle; the result is a new collection, and m_models is left as it was.
     */
    public ScenicBywaysLayerCollection getScenicBywaysInBounds(LatLngBounds bounds) {
        ArrayList<ScenicBywayLayerObject> filteredModels = new ArrayList<>();
        for (ScenicBywayLayerObject model : m_models) {
            if (model.getClassification().equals(getClassification()) && bounds.contains(model.getMarker().getPosition())) {
                filteredModels.add(model);
            }
        }
        ScenicBywaysLayerCollection filteredScenicBywayCollection = new ScenicBywaysLayerCollection();
        filteredScenicBywayCollection.setAllModels(filteredModels);
        return filteredScenicBywayCollection;
    }

    public ScenicBywaysLayerCollection getScenicBywaysInCustomDrawnBounds(List<LatLng> bounds) {
        ArrayList<ScenicBywayLayerObject> filteredModels = new ArrayList<>();
        for (ScenicBywayLayerObject model : m_models) {
            // With geodesic set to false, PolyUtil treats the edges between the drawn vertices as
            // rhumb lines rather than great-circle arcs, and the polygon closes from the last
            // vertex back to the first.
            if (model.getClassification().equals(getClassification()) && PolyUtil.containsLocation(model.getMarker().getPosition(), bounds, false)) {
                filteredModels.add(model);
            }
        }
        ScenicBywaysLayerCollection collection = new ScenicBywaysLayerCollection();
        collection.setAllModels(filteredModels);
        return collection;
    }

    public String getClassification() {
        if (mClassification == null) {
            // Takes the first SCENIC_BYWAYS layer from the shared MapLayerCollection and that
            // layer's first event classification; both get(0) calls need non-empty lists, and the
            // shared instance is requested with whatever context m_context currently refers to.
            mClassification = MapLayerCollection.getSharedInstance(m_context.get()).getLayersByType(MapLayerModel.LAYER_TYPE.SCENIC_BYWAYS, false).get(0).getEventClassification().get(0);
        }
        return mClassification;
    }

    public ScenicBywayLayerObject getScenicByway(String id) {
        for (ScenicBywayLayerObject scenicByway : m_models) {
            if (scenicByway.getId().equals(id)) {
                return scenicByway;
            }
        }
        return null;
    }

    /**
     * Declared after its first use but still set at construction, since field initialisers run
     * before the constructor body; it starts out referring to nothing.
     */
    private WeakReference<Context> m_context = new WeakReference<>(null);

    @Override
    public String getURL(Context ctxt) {
        if (Common.isContextDestroyed(ctxt)) {
            // The application is terminating.
            return null;
        }
        // Otherwise the endpoint comes from the custom_layer_api string resource of the given
        // context.
        return ctxt.getResources().getString(R.string.custom_layer_api);
    }

    @Override
    public CollectionUpdateData<ScenicBywayLayerObject> processJSONResponse(ApiResponseWrapper wrapper) {
        // Stays null, and m_models stays unchanged, when the request failed or the response held
        // no list, so callers get null in those cases.
        CollectionUpdateData<ScenicBywayLayerObject> updateData = null;
        if (wrapper.wasRequestSuccessful()) {
            ArrayList<ScenicBywayLayerObject> scenicByways = null;
            try {
                // The cast checks only that the object is an ArrayList, not the type of its
                // elements; any other List or object type raises the caught ClassCastException.
                scenicByways = (ArrayList<ScenicBywayLayerObject>) wrapper.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TruckRamp instances");
            }

            if (scenicByways != null) {
                // The previous list reference is taken before setAllModels replaces m_models, so
                // the update data can carry both the new and the old lists.
                ArrayList<ScenicBywayLayerObject> oldModels = m_models;
                setAllModels(scenicByways);
                updateData = new CollectionUpdateData<>(m_models, null, oldModels);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null rest areas data returned from server.");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for rest areas failed. Reason is " + wrapper.getErrorMessage());
        }
        return updateData;
    }

    @Override
    public void fetch(final Context ctxt) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        // Passing the model class lets the base fetch parse the response into
        // ScenicBywayLayerObject instances; this overload sends no query parameters.
        super.fetch(ctxt, ScenicBywayLayerObject.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> params) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        super.fetch(context, ScenicBywayLayerObject.class, params, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A one-entry Bundle holding the whole list; the Parcel constructor reads it back by the
        // same key.
        Bundle parcelled = new Bundle(1);
        parcelled.putParcelableArrayList(SCENIC_BYWAYS_KEY, this.m_models);
        dest.writeBundle(parcelled);
    }

    /**
     * Returns the index of the first list entry whose id equals the site's id, or -1 when the list
     * is null or has no match; the site itself must not be null.
     */
    public int findPositionOfCameraSite(ScenicBywayLayerObject site,
                                        List<ScenicBywayLayerObject> cameraSiteList) {
        int sitePositonInCameraSitelist = -1;
        if (cameraSiteList == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
            return sitePositonInCameraSitelist;
        }
        for (int iSite = 0; iSite < cameraSiteList.size(); iSite++) {
            ScenicBywayLayerObject siteInList = cameraSiteList.get(iSite);
            if (Objects.equals(site.getId(), siteInList.getId())) {
                sitePositonInCameraSitelist = iSite;
                break;
            }
        }
        return sitePositonInCameraSitelist;
    }

    /**
     * Returns the entry just before the site in the list. For [A, B, C], B is at index 1, so A is
     * returned; A is at index 0 and a missing site gives -1, so both return null, as does a null
     * list.
     */
    public ScenicBywayLayerObject findCamerasSiteDownStream(ScenicBywayLayerObject site,
                                                             List<ScenicBywayLayerObject> cameraSiteList) {
        ScenicBywayLayerObject downstreamCameraSite = null;
        if (cameraSiteList == null) {
            return downstreamCameraSite;
        }
        int indexOfSite = -1;
        for (int iSite = 0; iSite < cameraSiteList.size(); iSite++) {
            ScenicBywayLayerObject cameraSite = cameraSiteList.get(iSite);
            if (Objects.equals(site.getId(), cameraSite.getId())) {
                indexOfSite = iSite;
                break;
            }
        }
        if (indexOfSite < cameraSiteList.size() && indexOfSite > 0) {// if is not the first one, which has no downstream
            downstreamCameraSite = cameraSiteList.get((indexOfSite - 1));
        }
        return downstreamCameraSite;
    }

    /**
     * Returns the entry just after the site. For [A, B, C], B at index 1 gives C; C at index 2
     * fails the size - 1 check and a missing site gives -1, so both return null.
     */
    public ScenicBywayLayerObject findCamerasSiteUpStream(ScenicBywayLayerObject site,
                                                           List<ScenicBywayLayerObject> cameraSiteList) {
        ScenicBywayLayerObject upstreamCameraSite = null;

        if (cameraSiteList == null) {
            return upstreamCameraSite;
        }
        int indexOfSite = -1;
        for (int iSite = 0; iSite < cameraSiteList.size(); iSite++) {
            ScenicBywayLayerObject cameraSite = cameraSiteList.get(iSite);
            if (Objects.equals(site.getId(), cameraSite.getId())) {
                indexOfSite = iSite;
                break;
            }
        }
        if (indexOfSite < cameraSiteList.size() - 1 && indexOfSite > -1) {// if is not the last one, which has no upstream
            upstreamCameraSite = cameraSiteList.get((indexOfSite + 1));
        }
        return upstreamCameraSite;
    }
}
