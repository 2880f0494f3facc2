/*
 * Keeps park-and-ride markers on the main map in step with the item collection. Each fetch update
 * removes the markers of removed items, then adds markers for new items, but only while the
 * inherited m_shouldDisplayMarkers flag is set. m_markers maps each item id to a one-element
 * marker list. A new marker is created hidden with a transparent icon and shown once its
 * downloaded icon has been applied. An id that already has a marker only gets its position moved.
 */
package crc.oneapp.modules.parkAndRide;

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
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.parkAndRide.model.ParkAndRideLayerObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ParkAndRideMarkerManager extends OverlayManager<ParkAndRideLayerObject> {

    private static String LOG_TAG = "ParkAndRideMarkerManager";


    /**
     * The context is held through a WeakReference, and a null collection is replaced by a new
     * empty one before setCollection.
     */
    public ParkAndRideMarkerManager(Context context, GoogleMap map, ParkAndRideLayerCollection parkAndRideCollection, MarkerManager.Collection normalMarkerCollection) {

        m_context = new WeakReference<>(context);

        m_map = map;

        if (parkAndRideCollection == null) {
            parkAndRideCollection = new ParkAndRideLayerCollection();
        }

        setCollection(parkAndRideCollection);

        m_normalMarkerCollection = normalMarkerCollection;
    }

    @Override
    protected void onClusterItemClick() {

    }

    @Override
    protected void onClusterClick() {

    }

    @Override
    protected void addOverlaysForModels(List<ParkAndRideLayerObject> models) {

        // Without a marker collection, nothing is added and nothing is logged.
        if (m_normalMarkerCollection == null) {
            return;
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");

        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            Log.d(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            return;
        }

        // Iterates over a copy of the given models.
        List<ParkAndRideLayerObject> stationList = new ArrayList<>(models.size());
        stationList.addAll(models);

        final Context context = m_context.get();

        // Stops when Common.isContextDestroyed reports the context as destroyed, including a weak
        // reference that has already been cleared.
        if (Common.isContextDestroyed(context))
            return;

        // All markers from this manager share one z-index, computed with the DeviceIcon order.
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

        for (ParkAndRideLayerObject model : stationList) {

            String id = model.getId();

            String mUrl = context.getResources().getString(R.string.tg_event_icon_api_base_url) + model.getMarker().getIcon();
            List<GoogleMapsMarkerWrapper> markerList = m_markers.get(id);
            // An id that already has a marker only gets its position updated. Its icon is not
            // downloaded again and its list entry is kept.
            if (markerList != null && markerList.size() != 0) {
                GoogleMapsMarkerWrapper marker = markerList.get(0);
                marker.setPosition(model.getMarker().getPosition());
                continue;
            }

            // The transparent bitmap is a placeholder while the marker is hidden and the real icon
            // downloads.
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(model.getMarker().getPosition())
                    .visible(false)
                    .zIndex(zIndex)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));


            final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, m_map, m_normalMarkerCollection);

            IconDownloadHelper.downloadIconToMarker(m_context.get(), mUrl, model.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
                @Override
                public void onIconDownloaded(Bitmap bitmap) {

                    // A null bitmap leaves the marker hidden. When the icon-size setting is on,
                    // the icon is resized for the map's current camera zoom. An
                    // IllegalArgumentException is logged and the marker stays hidden.
                    if (bitmap != null) {
                        try {
                            marker.setBitmap(bitmap);
                            if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, m_map.getCameraPosition().zoom, m_context.get())));
                            } else {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            }

                            marker.setVisible(true);
                        } catch (IllegalArgumentException e) {
                            CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                        }
                    }
                }
            });
            // The one-element list is stored under the model id before the download finishes, so a
            // later update finds the marker and does not create a duplicate.
            ArrayList<GoogleMapsMarkerWrapper> markers = new ArrayList<>(1);
            markers.add(marker);

            m_markers.put(model.getId(), markers);
        }
        CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchableObject, Object aUpdateObject) {

        // A null update is logged and dropped, and existing markers stay as they are.
        if (aUpdateObject == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of WeighStation collection returned with no data");
            Log.d(LOG_TAG, "Fetch of WeighStation collection returned with no data");
            return;
        }

        CollectionUpdateData updateData = (CollectionUpdateData) aUpdateObject;

        // Removals run before additions, so markers for removed ids are gone before new models are
        // placed.
        removeParkAndRideMarker(updateData.getRemovedModels());


        // New models get no markers while display is off. Later updates only add markers for
        // models reported as new in those updates.
        if (m_shouldDisplayMarkers) {
            addOverlaysForModels(updateData.getNewModels());
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchableObject, int errorCode) {

        Log.d(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
    }

    public void removeParkAndRideMarker(List<ParkAndRideLayerObject> parkAndRideModels) {

        // Each model's marker list is removed from m_markers before its markers are taken off the
        // map. Ids with no entry are skipped.
        for (ParkAndRideLayerObject model : parkAndRideModels) {
            String id = model.getId();

            List<GoogleMapsMarkerWrapper> markers = m_markers.remove(id);

            if (markers != null) {
                for (GoogleMapsMarkerWrapper marker : markers) {

                    marker.remove();
                }
            }
        }
    }
}
