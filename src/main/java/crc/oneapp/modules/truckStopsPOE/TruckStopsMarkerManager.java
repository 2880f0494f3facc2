/*
 * Keeps map markers for truck stops in step with a TruckStopsLayerCollection, storing them in the
 * inherited m_markers map keyed by model id. Fetch results drive it: removed models lose their
 * markers, and new models get markers only while m_shouldDisplayMarkers is set. A new marker
 * starts with a transparent bitmap and gets its real icon when the asynchronous download returns.
 * Only models classified "truckStopsPortsEntry" receive markers.
 */
package crc.oneapp.modules.truckStopsPOE;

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
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.model.TruckStopsLayerObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TruckStopsMarkerManager extends OverlayManager<TruckStopsLayerObject> {
    private static String LOG_TAG = "TruckStopsLayerObjectMarkerManager";

    /**
     * The context is held through a WeakReference, and a null collection becomes an empty one. A
     * null normalMarkerCollection makes addOverlaysForModels do nothing.
     */
    public TruckStopsMarkerManager(Context context, GoogleMap map, TruckStopsLayerCollection collection, MarkerManager.Collection normalMarkerCollection) {
        m_context = new WeakReference<>(context);
        m_map = map;
        setCollection(collection == null ? new TruckStopsLayerCollection() : collection);

        m_normalMarkerCollection = normalMarkerCollection;
    }

    @Override
    protected void addOverlaysForModels(List<TruckStopsLayerObject> models) {
        if (m_normalMarkerCollection == null) {
            return;
        }

        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            Log.d(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            return;
        }

        // The loop runs over this copy rather than the caller's list.
        List<TruckStopsLayerObject> modelsCopy = new ArrayList<>(models.size());
        modelsCopy.addAll(models);

        final Context context = m_context.get();
        if (context == null) {
            return;
        }

        // Computed once with the DeviceIcon order and used for every new marker in this call.
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);
        for (TruckStopsLayerObject truckStopsLayerObject : modelsCopy) {
            // Only truck stops get markers here
            if (truckStopsLayerObject.getClassification().equals("truckStopsPortsEntry")) {

                final TruckStopsLayerObject selectedmarkerObj = truckStopsLayerObject;
                String eventCenterId = selectedmarkerObj.getId();
                final String iconUrl = context.getResources().getString(R.string.tg_event_icon_api_base_url) + selectedmarkerObj.getMarker().getIcon();

                List<GoogleMapsMarkerWrapper> markers = m_markers.get(eventCenterId);
                // A model that already has markers only has its first marker moved to the new
                // position; its icon is not downloaded again.
                if (markers != null && markers.size() != 0) {
                    GoogleMapsMarkerWrapper eventMarker = markers.get(0);
                    eventMarker.setPosition(selectedmarkerObj.getMarker().getPosition());
                } else {
                    MarkerOptions options = new MarkerOptions()
                            .position(selectedmarkerObj.getMarker().getPosition()).zIndex(zIndex)
                            .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));

                    final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection);

                    IconDownloadHelper.downloadIconToMarker(m_context.get(), iconUrl, selectedmarkerObj.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
                        @Override
                        public void onIconDownloaded(Bitmap icon) {
                            if (icon != null) {
                                try {
                                    marker.setBitmap(icon);
                                    // When the icon-size setting is on, the icon is scaled for the
                                    // map's zoom at the moment the download finishes.
                                    if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, m_map.getCameraPosition().zoom, m_context.get())));
                                    } else {
                                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                                    }
                                    marker.setVisible(true);
                                } catch (IllegalArgumentException ex) {
                                    // The marker may have been disposed before the icon arrived.
                                    CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                                }
                            }
                        }
                    });

                    // The marker is stored under the id right away, before its icon arrives, so a
                    // later call for the same id moves it instead of adding a second one.
                    ArrayList<GoogleMapsMarkerWrapper> m = new ArrayList<>(1);
                    m.add(marker);
                    m_markers.put(truckStopsLayerObject.getId(), m);
                }
            }
        }
        CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");
    }

    @Override
    protected void onClusterClick() {

    }

    @Override
    protected void onClusterItemClick() {

    }


    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object result) {
        if (result == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of Truck Stops collection returned with no data");
            Log.d(LOG_TAG, "Fetch of Truck Stops collection returned with no data");
            return;
        }

        CollectionUpdateData collectionData = (CollectionUpdateData) result;
        CrcLogger.LOG_ERROR(LOG_TAG, "TruckStops total items returned - New:" + collectionData.getNewModels().size() + " Updated:" + collectionData.getUpdatedModels().size() + " Removed:" + collectionData.getRemovedModels().size());
        // Removed models lose their markers; new models get markers.
        removeTruckRampMarker(collectionData.getRemovedModels());
        if (m_shouldDisplayMarkers) {
            addOverlaysForModels(collectionData.getNewModels());
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        Log.d(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
    }

    /**
     * For each model, takes its id's entry out of m_markers and removes every wrapper in it from
     * the map; an id with no entry, or one already removed earlier in the same list, is skipped.
     */
    public void removeTruckRampMarker(List<TruckStopsLayerObject> truckStopsLayerObjectList) {

        for (TruckStopsLayerObject truckStopsLayerObject : truckStopsLayerObjectList) {
            String id = truckStopsLayerObject.getId();
            List<GoogleMapsMarkerWrapper> markers = m_markers.remove(id);
            if (markers != null) {
                for (GoogleMapsMarkerWrapper marker : markers) {
                    marker.remove();
                }
            }
        }
    }
}
