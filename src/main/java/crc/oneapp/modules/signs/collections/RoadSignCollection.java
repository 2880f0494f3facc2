/*
 * Holds the road signs fetched from the signs API and derives filtered sub-collections from them.
 * fetch is guarded by mIsFetching and passes the request to the inherited fetch;
 * processJSONResponse converts each TGRoadSign to a RoadSign, swaps in the new list and clears the
 * flag. Every filter returns a new RoadSignCollection whose list holds the same RoadSign objects
 * and leaves this collection's list untouched; filterCollectionToBoundsExcludeId then removes from
 * such a copy.
 */
package crc.oneapp.modules.signs.collections;

import android.content.Context;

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
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.signs.models.json.TGRoadSign;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RoadSignCollection extends ModelCollection<RoadSign> {
    private static final String LOG_TAG = "RoadSignCollection";
    /**
     * Cleared at the end of processJSONResponse on every path; while it is true, fetch calls do
     * nothing.
     */
    private boolean mIsFetching = false;

    @Override
    public void fetch(Context applicationContext) {
        fetch(applicationContext, null);
    }
    @Override
    public void fetch(Context applicationContext, Map<String, String> paramMap) {
        if (!mIsFetching) {
            fetch(applicationContext, TGRoadSign.class, paramMap, null);
        }
    }

    @Override
    public List<RoadSign> getAllModels() {
        // Returns the backing list itself, not a copy, so removing from it changes the collection;
        // filterCollectionToBoundsExcludeId relies on this.
        return m_models;
    }

    @Override
    public String getURL(Context applicationContext) {
        // Returns null instead of a URL when the context has been destroyed.
        if (Common.isContextDestroyed(applicationContext))
            return null;
        return applicationContext.getString(R.string.tgsigns_api_base) + "/signs";
    }

    public RoadSignCollection getSignsWithDisplayAndInBounds(Context context, LatLngBounds bounds) {
        List<RoadSign> inBoundsList = new ArrayList<>();
        boolean hideInactiveSigns = AppModuleConfigurator.getSharedInstance().getHideInActiveSign(context);
        for (RoadSign roadSign : m_models) {
            // The condition reduces to "in bounds and (active or inactive signs shown)". With
            // hiding on, an inactive sign inside the bounds is dropped; with hiding off, every
            // in-bounds sign is kept.
            if ((roadSign.isActive() && bounds.contains(roadSign.getLatLng())) || (!hideInactiveSigns && (bounds.contains(roadSign.getLatLng())))) {
                inBoundsList.add(roadSign);
            }
        }
        RoadSignCollection copy = new RoadSignCollection();
        copy.m_models.addAll(inBoundsList);
        return copy;
    }

    public RoadSignCollection getSignsWithDisplayAndInCustomDrawnBounds(Context context, List<LatLng> customDrawnShape) {
        List<RoadSign> inBoundsList = new ArrayList<>();
        boolean hideInactiveSigns = AppModuleConfigurator.getSharedInstance().getHideInActiveSign(context);
        for (RoadSign roadSign : m_models) {
            // Applies the same rule as the rectangular filter, tested against the drawn polygon
            // with geodesic false, so its edges are rhumb-line segments rather than great circles.
            if ((roadSign.isActive() && PolyUtil.containsLocation(roadSign.getLatLng(), customDrawnShape, false)) || (!hideInactiveSigns && PolyUtil.containsLocation(roadSign.getLatLng(), customDrawnShape, false))) {
                inBoundsList.add(roadSign);
            }
        }
        RoadSignCollection copy = new RoadSignCollection();
        copy.m_models.addAll(inBoundsList);
        return copy;
    }

    //Exclude "BLANK" and ERROR_OR_FAILURE state
    public RoadSignCollection getSignsWithDisplayAndInBoundsExcept(Context context, LatLngBounds bounds) {
        List<RoadSign> inBoundsList = new ArrayList<>();
        // Builds on the bounds filter, so the hide-inactive setting applies here as well.
        RoadSignCollection tmp = getSignsWithDisplayAndInBounds(context, bounds);
        for (RoadSign signs : tmp.getAllModels()) {
            if (signs.getStatus() != RoadSign.RoadSignStatus.BLANK && signs.getStatus() != RoadSign.RoadSignStatus.ERROR_OR_FAILURE) {
                inBoundsList.add(signs);
            }
        }
        RoadSignCollection copy = new RoadSignCollection();
        copy.m_models.addAll(inBoundsList);
        return copy;
    }

    //Exclude "BLANK" and ERROR_OR_FAILURE state
    public RoadSignCollection getSignsWithDisplayAndInCustomDrawnBoundsExcept(Context context, List<LatLng> customDrawnShape) {
        List<RoadSign> inBoundsList = new ArrayList<>();
        // Inherits the polygon test and the hide-inactive rule from
        // getSignsWithDisplayAndInCustomDrawnBounds.
        RoadSignCollection tmp = getSignsWithDisplayAndInCustomDrawnBounds(context, customDrawnShape);
        for (RoadSign signs : tmp.getAllModels()) {
            if (signs.getStatus() != RoadSign.RoadSignStatus.BLANK && signs.getStatus() != RoadSign.RoadSignStatus.ERROR_OR_FAILURE) {
                inBoundsList.add(signs);
            }
        }
        RoadSignCollection copy = new RoadSignCollection();
        copy.m_models.addAll(inBoundsList);
        return copy;
    }

    public RoadSignCollection filterCollectionToBoundsExcludeId(Context context, LatLngBounds bounds, String signId) {
        RoadSignCollection tmp = getSignsWithDisplayAndInBounds(context, bounds);
        for (RoadSign roadSign : tmp.getAllModels()) {
            if (roadSign.getId().equals(signId)) {
                tmp.getAllModels().remove(roadSign);
                // Only the first sign with a matching id is removed. Leaving the loop right after
                // the removal keeps the for-each iterator from throwing
                // ConcurrentModificationException on its next step. An id that is not found leaves
                // the bounds result as it is.
                break;
            }
        }
        return tmp;
    }

    //Remove all roadsigns that are blank or in error state
    public RoadSignCollection getSignsExcludeBlankAndErrorState() {
        RoadSignCollection copy = new RoadSignCollection();
        List<RoadSign> list = new ArrayList<>();
        for (RoadSign signs : m_models) {
            // Uses the sign's isBlank and isError checks rather than comparing getStatus as the
            // bounds variants do.
            if (!signs.isBlank() && !signs.isError()) {
                list.add(signs);
            }
        }
        copy.m_models.addAll(list);
        return copy;
    }

    public RoadSignCollection getSignsAlongRouteAndSort(Context context, String routeId) {
        List<RoadSign> inBoundsList = new ArrayList<>();
        List<RoadSign> list = new ArrayList<>();

        MapLayerCollection layerCollection = MapLayerCollection.getSharedInstance(context);
        boolean isOnlyBridgeBannerSelected = layerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES);
        boolean isMapSignsBannerSelected = layerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS) || layerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS);

        // If only the posted-bridge layer is selected, the list holds bridges only; if only a
        // signs or electronic-signs layer is selected, it holds non-bridge signs; if both or
        // neither are selected, it holds the full list.
        if (isOnlyBridgeBannerSelected && !isMapSignsBannerSelected) {
            list.addAll(getOnlyPostedBridges().getAllModels());
        }
        else if (!isOnlyBridgeBannerSelected && isMapSignsBannerSelected) {
            list.addAll(getSignsExceptPostedBridges().getAllModels());
        }
        else {
            list.addAll(m_models);
        }

        for (RoadSign roadSign : list) {
            // Matching is exact string equality, so a null routeId argument matches no sign.
            if (roadSign.getRouteId().equals(routeId)) {
                inBoundsList.add(roadSign);
            }
        }
        // Sorted by RoadSign's own natural ordering, so the order along the route depends on its
        // compareTo.
        Collections.sort(inBoundsList);
        RoadSignCollection copy = new RoadSignCollection();
        copy.m_models.addAll(inBoundsList);
        return copy;
    }

    //Return only posted bridge weight limits
    public RoadSignCollection getOnlyPostedBridges () {
        RoadSignCollection copy = new RoadSignCollection();
        List<RoadSign> list = new ArrayList<>();
        for (RoadSign signs : m_models) {
            // Posted bridges are identified by this exact sign-type string; the marker manager
            // skips the same type.
            if (signs.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                list.add(signs);
            }
        }
        copy.m_models.addAll(list);
        return copy;
    }

    //Return only signs not including posted bridge weight limits
    public RoadSignCollection getSignsExceptPostedBridges () {
        RoadSignCollection copy = new RoadSignCollection();
        List<RoadSign> list = new ArrayList<>();
        for (RoadSign signs : m_models) {
            if (!signs.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                list.add(signs);
            }
        }
        copy.m_models.addAll(list);
        return copy;
    }

    public RoadSign getSignWithId(String signId) {
        for (RoadSign roadSign : m_models) {
            // The first match wins; null is returned when no sign has the id.
            if (roadSign.getId().equals(signId)) {
                return roadSign;
            }
        }
        return null;
    }

    @Override
    public CollectionUpdateData<RoadSign> processJSONResponse(ApiResponseWrapper resp) {
        CollectionUpdateData<RoadSign> update = null;

        if (resp.wasRequestSuccessful()) {
            ArrayList<TGRoadSign> roadSigns = null;

            try {
                // The cast is unchecked: it fails only if the object is not an ArrayList, and the
                // element types are not verified here.
                roadSigns = (ArrayList<TGRoadSign>) resp.getObjectArray();
            } catch (ClassCastException cce) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of RoadSign instances");
            }

            if (roadSigns != null) {
                ArrayList<RoadSign> rs = new ArrayList<>(roadSigns.size());
                for(TGRoadSign jrs : roadSigns) {
                    rs.add(new RoadSign(jrs));
                }
                // The whole list is replaced, not merged; the update pairs the new list with the
                // previous one, with null as its middle argument.
                ArrayList<RoadSign> oldModels = m_models;
                m_models = rs;
                update = new CollectionUpdateData<RoadSign>(m_models, null, oldModels);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "No RoadSign instances returned");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "RoadSign request was not successful. Reason is " + resp.getErrorMessage());
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Completed processing of road sign collection fetch results");
        mIsFetching = false;

        // Null when the request failed or produced no list, in which case m_models stays as it
        // was.
        return update;
    }
}
