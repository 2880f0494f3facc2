/*
 * Holds the snowplows returned by the plows endpoint and builds filtered copies of them by display
 * type, distance filter, rectangular bounds or a drawn polygon. Each filter walks m_models in
 * order and returns a new SnowplowCollection whose list holds the same Snowplow objects that
 * passed. processJSONResponse swaps in the converted and sorted response list, then recomputes the
 * location and camera counters. The parcel constructor recomputes the same counters, because they
 * are set only by setPlowCounts and only the model list is parceled.
 */
package crc.oneapp.modules.snowplows;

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
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.imageWithLocation.collections.CollectionFilter;
import crc.oneapp.modules.imageWithLocation.collections.CollectionWithLocationFilter;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocation;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.snowplows.models.TGSnowplow;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A collection that represents all the Snowplow instances in a plows api search
 */

public class SnowplowCollection extends CollectionWithLocationFilter <Snowplow>
        implements Parcelable {
    private static final String LOG_TAG = "SnowplowCollection";

    /**
     * Count of plows whose display type is LOCATION. Like the camera count below, it stays zero on
     * a new or filtered collection until setPlowCounts runs.
     */
    private int m_currentPlowLocationInstances;
    private int m_currentPlowCameraInstances;

/*========== START PARCELABLE ==========*/

    private static final String
            SNOWPLOW_COLLECTION_SNOWPLOWS_KEY = "snowplows";

    /**
     * Android's creator hook: createFromParcel hands the parcel to the private constructor, which
     * expects exactly the single Bundle that writeToParcel writes.
     */
    public static final Parcelable.Creator<SnowplowCollection> CREATOR = new
            Parcelable.Creator<SnowplowCollection>() {
                public SnowplowCollection createFromParcel(Parcel in) {
                    return new SnowplowCollection(in);
                }

                public SnowplowCollection[] newArray(int size) {
                    return new SnowplowCollection[size];
                }
            };

/*========== END PARCABLE ==========*/

    public SnowplowCollection() {
    }

    /**
     * Passing this class's loader to readBundle lets the Bundle recreate the Snowplow parcelables
     * stored in the list.
     */
    private SnowplowCollection(Parcel in) {
        Bundle bundle = in.readBundle(SnowplowCollection.class.getClassLoader());

        m_models = bundle.getParcelableArrayList(SNOWPLOW_COLLECTION_SNOWPLOWS_KEY);

        // The counters are not in the parcel, so they must be rebuilt from the restored list
        // before totalPlow*Instances is read.
        setPlowCounts();
    }

    /**
     * Runs filterCollectionByType once per type and keeps only the list sizes. For example, 3
     * LOCATION plows and 2 CAMERA plows give counters of 3 and 2. A plow of any other display type
     * is counted in neither.
     */
    private void setPlowCounts(){
            SnowplowCollection
                    filteredCollection =
                    filterCollectionByType(Snowplow.PLOW_DISPLAY_TYPE.LOCATION);
            m_currentPlowLocationInstances = filteredCollection.getAllModels().size();
            filteredCollection = filterCollectionByType(Snowplow.PLOW_DISPLAY_TYPE.CAMERA);
            m_currentPlowCameraInstances = filteredCollection.getAllModels().size();
    }


    /**
     * Filter by snowplows of a certain type
     */
    public SnowplowCollection filterCollectionByType(Snowplow.PLOW_DISPLAY_TYPE type) {
        ArrayList <Snowplow>
                itemsInSelectedType = new ArrayList <>();
        // Comparison is by identity of the enum value returned for each plow. The order of
        // m_models is preserved in the result.
        for (Snowplow snowplow : m_models) {
            if (snowplow.determinePlowDisplayType() == type) {
                itemsInSelectedType.add(snowplow);
            }
        }
        SnowplowCollection filteredCollection = new SnowplowCollection();
        filteredCollection.m_models = itemsInSelectedType;
        return filteredCollection;
    }

    /**
     * Return a filtered Snowplow Collection with within the given distance filter
     *
     * @param distanceFilter
     * @return filtered SnowplowCollection
     */
    @Override
    public SnowplowCollection filterCollection(CollectionFilter distanceFilter) {
        ArrayList <Snowplow>
                itemsInRange = new ArrayList <Snowplow>();
        // Whether a plow is in range is decided entirely by the CollectionFilter passed in. An
        // empty m_models yields an empty collection.
        for (Snowplow plow : m_models) {
            if (distanceFilter.isItemInRange(plow)) {
                itemsInRange.add(plow);
            }
        }
        SnowplowCollection filteredCollection = new SnowplowCollection();
        filteredCollection.m_models = itemsInRange;
        return filteredCollection;
    }

    /**
     * Return a filtered Snowplow camera-only Collection with within the given distance filter
     *
     * @param distanceFilter
     * @return filtered SnowplowCollection
     */
    public SnowplowCollection filterCollectionPlowCamera(CollectionFilter distanceFilter) {
        ArrayList <Snowplow>
                itemsInRange = new ArrayList <Snowplow>();
        for (Snowplow plow : m_models) {
            // Both tests must pass, so a LOCATION plow that is in range is still dropped.
            if (plow.determinePlowDisplayType() == Snowplow.PLOW_DISPLAY_TYPE.CAMERA && distanceFilter.isItemInRange(plow) ) {
                itemsInRange.add(plow);
            }
        }
        SnowplowCollection filteredCollection = new SnowplowCollection();
        filteredCollection.m_models = itemsInRange;
        return filteredCollection;
    }

    /**
     * Return a subset of snowplows within a given boundary
     *
     * @return filtered snowplows
     */
    public SnowplowCollection filterCollectionToBounds(Context context,
                                                       LatLngBounds latLngBounds) {
        ArrayList <Snowplow>
                itemsInRange = new ArrayList <Snowplow>();
        for (Snowplow snowplow : m_models) {
            // Bounds are tested first, so the layer flags are only read for plows inside the
            // rectangle.
            if (latLngBounds.contains(snowplow.getLocation())) {

                // The shared MapLayerCollection is queried on every matching plow, so the result
                // follows the user's current layer selection at call time.
                boolean
                        showCameraLayer =
                        MapLayerCollection.getSharedInstance(context).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);

                boolean
                        showLocaitonLayer =
                        MapLayerCollection.getSharedInstance(context).isLayerTypeSelected(
                                        MapLayerModel.LAYER_TYPE.PLOW_LOCATION);


                // A plow is kept only when the layer for its own type is selected. With neither
                // layer selected, the result is empty even if every plow is inside the bounds.
                if (showLocaitonLayer && snowplow.determinePlowDisplayType() == Snowplow
                        .PLOW_DISPLAY_TYPE
                        .LOCATION) {
                    itemsInRange.add(snowplow);
                }
                if(showCameraLayer && snowplow.determinePlowDisplayType() == Snowplow
                        .PLOW_DISPLAY_TYPE
                        .CAMERA) {
                    itemsInRange.add(snowplow);
                }
            }
        }
        SnowplowCollection filteredCollection = new SnowplowCollection();
        filteredCollection.m_models = itemsInRange;
        return filteredCollection;
    }

    /**
     * Returns a subset of the snowplows within a given custom boundary
     */
    public SnowplowCollection filterCollectionToCustomDrawnBounds(Context context, List<LatLng> latLngs)
    {
        ArrayList<Snowplow> itemsInRange = new ArrayList<Snowplow>();
        for(Snowplow snowplow : m_models) {
            // With geodesic set to false, PolyUtil treats the polygon's edges as rhumb lines
            // rather than great-circle arcs. The same layer-selection rules as the rectangular
            // version then apply.
            if(PolyUtil.containsLocation(snowplow.getLocation(), latLngs,false)) {

                boolean
                        showCameraLayer =
                        MapLayerCollection.getSharedInstance(context).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);

                boolean
                        showLocaitonLayer =
                        MapLayerCollection.getSharedInstance(context).isLayerTypeSelected(
                                        MapLayerModel.LAYER_TYPE.PLOW_LOCATION);


                if (showLocaitonLayer && snowplow.determinePlowDisplayType() == Snowplow
                        .PLOW_DISPLAY_TYPE
                        .LOCATION) {
                    itemsInRange.add(snowplow);
                }
                if(showCameraLayer && snowplow.determinePlowDisplayType() == Snowplow
                        .PLOW_DISPLAY_TYPE
                        .CAMERA) {
                    itemsInRange.add(snowplow);
                }
            }
        }
        SnowplowCollection filteredCollection = new SnowplowCollection();
        filteredCollection.m_models = itemsInRange;
        return filteredCollection;
    }

    /**
     * This overload takes no Context and ignores map layer selection. It keeps every plow inside
     * the bounds whatever its display type.
     */
    @Override
    public CollectionWithLocationFilter filterCollectionToBounds(LatLngBounds latLngBounds) {
        ArrayList <Snowplow>
                itemsInRange = new ArrayList <Snowplow>();
        for (Snowplow snowplow : m_models) {
            if (latLngBounds.contains(snowplow.getLocation())) {
                itemsInRange.add(snowplow);
            }
        }
        SnowplowCollection filteredCollection = new SnowplowCollection();
        filteredCollection.m_models = itemsInRange;
        return filteredCollection;
    }

    /**
     * Return a subset of snowplows within a given boundary, leaving out the plow with the given id
     *
     * @return filtered snowplows
     */
    public SnowplowCollection filterCollectionToBoundsAndExcludeId(Context context,
                                                                   LatLngBounds latLngBounds,
                                                                   String id) {
        ArrayList <Snowplow>
                itemsInRange = new ArrayList <Snowplow>();
        for (Snowplow snowplow : m_models) {
            // The id is compared with equals on the plow's id. If id is null, no plow matches it,
            // so none is excluded.
            if (latLngBounds.contains(snowplow.getLocation()) && !snowplow.getId().equals(id)) {

                boolean
                        showCameraLayer =
                        MapLayerCollection.getSharedInstance(context).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);

                boolean
                        showLocaitonLayer =
                        MapLayerCollection.getSharedInstance(context).isLayerTypeSelected(
                                        MapLayerModel.LAYER_TYPE.PLOW_LOCATION);


                if (showLocaitonLayer && snowplow.determinePlowDisplayType() == Snowplow
                        .PLOW_DISPLAY_TYPE
                        .LOCATION) {
                    itemsInRange.add(snowplow);
                }
                if(showCameraLayer && snowplow.determinePlowDisplayType() == Snowplow
                        .PLOW_DISPLAY_TYPE
                        .CAMERA) {
                    itemsInRange.add(snowplow);
                }
            }
        }
        SnowplowCollection filteredCollection = new SnowplowCollection();
        filteredCollection.m_models = itemsInRange;
        return filteredCollection;
    }

    /**
     * Search for a specific imageWithLocation in a collection
     *
     * @param id
     * @return imageWithLocation if it is in the collection
     */

    @Override
    public ImageWithLocation findItemById(String id) {
        // Linear search that returns the first plow whose id equals the argument, as an
        // ImageWithLocation, or null when none matches.
        for (Snowplow plow : m_models) {
            if (plow.getId().equals(id))
                return plow;
        }
        return null;
    }

    @Override
    public boolean hasItems() {
        return m_models.size() > 0;
    }

    @Override
    public String getURL(Context context) {
        // Returns null instead of touching resources on a destroyed context, so no URL is built.
        if(Common.isContextDestroyed(context)) return null;
        return context.getString(R.string.tgsnowplows_api_base) + "/plows";
    }

    @Override
    public void fetch(Context context) {
        // Both overloads delegate to the inherited fetch and name TGSnowplow as the type the
        // response is parsed into.
        fetch(context, TGSnowplow.class, null, null);
    }

    @Override
    public void fetch(Context context,  Map<String, String> requestParams) {
        fetch(context, TGSnowplow.class, requestParams, null);
    }

    @Override
    public CollectionUpdateData<Snowplow> processJSONResponse(ApiResponseWrapper
                                                                      responseWrapper) {
        // Stays null on any failure path, and in those cases m_models is left as it was.
        CollectionUpdateData<Snowplow> returnValue = null;
        if (responseWrapper.wasRequestSuccessful()) {
            ArrayList <TGSnowplow>
                    returnedPlowsData = null;
            try {
                // The cast only checks that the object is an ArrayList. The element type is
                // unchecked here, so a ClassCastException is caught and logged, and
                // returnedPlowsData stays null.
                returnedPlowsData = (ArrayList<TGSnowplow>) responseWrapper.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to an array of TGSnowplow " +
                        "instances");
            }
            if (returnedPlowsData != null) {
                ArrayList <Snowplow>
                        returnedPlows = new ArrayList <>(returnedPlowsData.size());
                for (TGSnowplow plow : returnedPlowsData) {
                    // Only plows with at least one view are converted into Snowplow. Plows without
                    // views are logged and left out of the collection.
                    if (plow.getViews().size() > 0) {
                        returnedPlows.add(new Snowplow(plow));
                    } else {
                        CrcLogger.LOG_INFO(LOG_TAG,
                                "TGSnowplow with id " + plow.getId() + " has no current images." +
                                        " Not adding it to collection");
                    }
                }
                // The previous list is kept so that CollectionUpdateData can carry both the new
                // and the old plows.
                ArrayList <Snowplow>
                        oldPlows = m_models;
                m_models = returnedPlows;
                // Sorting uses Snowplow's natural ordering and happens before the update data is
                // built, so the update holds the sorted list.
                Collections.sort(m_models);
                returnValue = new CollectionUpdateData<>(m_models, null, oldPlows);
                // Counters are refreshed only after m_models has been replaced, so they describe
                // the new response.
                setPlowCounts();
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "No snowplow instances returned");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Snowplow request was not successful. Reason is " +
                    responseWrapper.getErrorMessage());
        }
        return returnValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int totalPlowLocationInstances(){ return m_currentPlowLocationInstances;}

    public int totalPlowCameraInstances(){return m_currentPlowCameraInstances;}

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Bundle bundle = new Bundle(1);
        // Only the model list is written, under the same key the parcel constructor reads.
        bundle.putParcelableArrayList(SNOWPLOW_COLLECTION_SNOWPLOWS_KEY, m_models);
        out.writeBundle(bundle);
    }

}
