/*
 * Keeps weigh-station markers on a Google map in step with a fetched collection. Fetch results
 * reach onFetchableUpdate, which first removes markers for removed models and then, if markers are
 * shown, passes new and updated models to addOverlaysForModels. Markers live in m_markers keyed by
 * station id, with one wrapper per id; a model that already has one only moves it. Each new marker
 * starts hidden with a transparent icon and becomes visible once its icon downloads. The context
 * is held through a WeakReference and checked before drawing.
 */
package crc.oneapp.modules.weighStation;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.R;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.modules.weighStation.model.WeighStationLayerObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WeighStationMarkerManager extends OverlayManager<WeighStationLayerObject> {

    private static String LOG_TAG = "WeighStationMarkerManager";

    public WeighStationMarkerManager(Context context, GoogleMap map, WeighStationLayerCollection collection, MarkerManager.Collection normalMarkerCollection) {
        m_context = new WeakReference<>(context);
        m_map = map;

        // A null collection is replaced by an empty WeighStationLayerCollection, so setCollection
        // always gets an object.
        if (collection == null) {
            WeighStationLayerCollection tmp = new WeighStationLayerCollection();
            collection = tmp;
        }

        setCollection(collection);

        m_normalMarkerCollection = normalMarkerCollection;
    }

    //region Overlay Logic
    @Override
    protected void onClusterClick() {
    }

    @Override
    protected void onClusterItemClick() {
    }
    //endregion

    //region Collection Updates and Overlay Triggers
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object object) {
        // A null result is logged and ignored; existing markers stay as they are.
        if (object == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of WeighStation collection returned with no data");
            Log.d(LOG_TAG, "Fetch of WeighStation collection returned with no data");
            return;
        }

        CollectionUpdateData data = (CollectionUpdateData) object;
        CrcLogger.LOG_ERROR(LOG_TAG, "Weigh station total items returned" +
                " - New:" + data.getNewModels().size() +
                " Updated:" + data.getUpdatedModels().size() +
                " Removed:" + data.getRemovedModels().size());

        // New models are drawn and updated models are moved here. Removed models are taken off
        // the map.
        removeTruckRampMarker(data.getRemovedModels());
        if (m_shouldDisplayMarkers) {
            addOverlaysForModels(data.getNewModels());
            addOverlaysForModels(data.getUpdatedModels());
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        Log.d(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
    }
    //endregion

    //region Overlay Management
    @Override
    protected void addOverlaysForModels(List<WeighStationLayerObject> models) {
        // Returns without drawing when there is no marker collection, no map, or a destroyed
        // context.
        if (m_normalMarkerCollection == null) {
            return;
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");

        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            Log.d(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            return;
        }

        //Let's copy the incoming models so that they don't get modified by other calls
        List<WeighStationLayerObject> modelsCopy = new ArrayList<>(models.size());
        modelsCopy.addAll(models);

        final Context context = m_context.get();
        if (Common.isContextDestroyed(context)) {
            return;
        }

        int marker_z_index;
        // Computed once, so every station marker drawn in this call shares the same z index.
        marker_z_index = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);


        for (WeighStationLayerObject weighStationLayerObject : modelsCopy) {
            String str = weighStationLayerObject.getClassification();

            // Only models classified as "weighStations" get a marker; others are skipped silently.
            if (str.equals("weighStations")) {
                final String id = weighStationLayerObject.getId();

                String apiBaseUrl,weighStationImageURL = "";
                apiBaseUrl = context.getResources().getString(R.string.tg_event_icon_api_base_url);

                weighStationImageURL = weighStationLayerObject.getMarker().getIcon();
                String iconUrl = apiBaseUrl + weighStationImageURL;
                //A marker already exists for this station, only move it
                List<GoogleMapsMarkerWrapper> oldMarkers = m_markers.get(id);
                // Only the first stored wrapper is moved, and its icon is not downloaded again.
                if (oldMarkers != null && oldMarkers.size() != 0) {
                    GoogleMapsMarkerWrapper oldMarker = oldMarkers.get(0);
                    oldMarker.setPosition(weighStationLayerObject.getMarker().getPosition());
                    continue;
                }

                final MarkerOptions markerOptions = new MarkerOptions()
                        .position(weighStationLayerObject.getMarker().getPosition())
                        .visible(false)
                        .zIndex(marker_z_index)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));


                final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, m_map, m_normalMarkerCollection);

                IconDownloadHelper.downloadIconToMarker(m_context.get(),
                        iconUrl,
                        weighStationLayerObject.getMarker().getIcon(),
                        new IconDownloadHelper.IconDownloadHelperListener() {
                    @Override
                    public void onIconDownloaded(Bitmap bitmapImage) {
                        if (bitmapImage != null) {
                            try {
                                marker.setBitmap(bitmapImage);
                                // The icon-size option is read through the context captured before
                                // the loop, while the resize call reads m_context again when the
                                // download completes.
                                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                            Common.getResizedBitmap(marker, m_map.getCameraPosition().zoom, m_context.get())));
                                } else {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapImage));
                                }
                                marker.setVisible(true);
                            } catch (IllegalArgumentException e) {
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                            }
                        }
                    }
                });

                ArrayList<GoogleMapsMarkerWrapper> markerList = new ArrayList<>(1);
                markerList.add(marker);
                // The marker is stored at once, before its icon arrives, so a later update for the
                // same id moves it instead of adding a second marker.
                m_markers.put(weighStationLayerObject.getId(), markerList);
            }
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");
    }

    /**
     * Removes each model's id from m_markers and removes every stored wrapper from the map; ids
     * with no markers are skipped.
     */
    public void removeTruckRampMarker(List<WeighStationLayerObject> weighStationLayerObject) {
        for (WeighStationLayerObject object : weighStationLayerObject) {
            String id = object.getId();
            List<GoogleMapsMarkerWrapper> markers = m_markers.remove(id);
            if (markers != null) {
                for (GoogleMapsMarkerWrapper marker : markers) {
                    marker.remove();
                }
            }
        }
    }
    //endregion
}
