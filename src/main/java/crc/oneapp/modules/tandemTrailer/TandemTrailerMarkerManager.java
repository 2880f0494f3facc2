/*
 * Keeps one map marker per tandem trailer model on a shared marker collection, stored under the
 * model id in the inherited m_markers map. Updates arrive through onFetchableUpdate: removed
 * models lose their markers, and new models get markers only while m_shouldDisplayMarkers is set.
 * A new marker starts hidden with a transparent icon and appears once its icon downloads; for a
 * model that already has a marker, only the position changes. The context is held weakly, so
 * marker work stops once it is gone.
 */
package crc.oneapp.modules.tandemTrailer;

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
import crc.oneapp.modules.tandemTrailer.collections.TandemTrailerCollection;
import crc.oneapp.modules.tandemTrailer.model.TandemTrailerObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TandemTrailerMarkerManager extends OverlayManager<TandemTrailerObject> {
    public String LOG_TAG = "TandemTrailerMarkerManager";

    /**
     * A null collection is replaced with an empty one so setCollection always gets an object; the
     * context is wrapped weakly, so this manager does not keep it alive.
     */
    public TandemTrailerMarkerManager(Context context, GoogleMap map, TandemTrailerCollection collection, MarkerManager.Collection markerCollection) {
        m_context = new WeakReference<>(context);
        m_map = map;
        setCollection(collection == null ? new TandemTrailerCollection() : collection);
        m_normalMarkerCollection = markerCollection;
    }

    /**
     * Cluster clicks and cluster item clicks have no action for this layer.
     */
    @Override
    protected void onClusterClick() {

    }

    @Override
    protected void onClusterItemClick() {

    }

    @Override
    protected void addOverlaysForModels(java.util.List<TandemTrailerObject> models) {
        // Returns without any change when the marker collection, map or context is missing.
        if(m_normalMarkerCollection == null) {
            return;
        }
        CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");

        if(m_map == null) {
            return;
        }

        // Iterates over a copy of the list passed in rather than the list itself.
        List<TandemTrailerObject> newModels = new ArrayList<>(models.size());
        newModels.addAll(models);

        Context context = m_context.get();
        if(context == null) {
            return;
        }

        // Every marker in this layer gets the same z-index, computed for the DeviceIcon order.
        int addOnZIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);
        for(final TandemTrailerObject checkPoint : newModels) {
            String compositeId = checkPoint.getId();
            List<GoogleMapsMarkerWrapper> previousMarkersForId = m_markers.get(compositeId);
            // An id with no list, or an empty list, gets a new marker; otherwise the existing
            // first marker is moved.
            if(previousMarkersForId == null || previousMarkersForId.size() == 0) {
                MarkerOptions mo = new MarkerOptions()
                        .position(checkPoint.getMarker().getPosition())
                        .visible(false)
                        .zIndex(addOnZIndex)
                        .anchor(0.5f,0.5f)
                        .icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));

                final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(mo, m_map, m_normalMarkerCollection);
                final String icon_name = checkPoint.getMarker().getIconName();
                // The icon path is the base resource string, a slash, then the marker's icon name.
                String icon_path = context.getResources().getString(R.string.tg_event_icon_api_base) + "/" + icon_name;

                IconDownloadHelper.downloadIconToMarker(context,icon_path,icon_name, new IconDownloadHelper.IconDownloadHelperListener() {
                    @Override
                    public void onIconDownloaded(Bitmap b) {
                        // The download may finish later, so the map and context are checked again;
                        // if either is gone, or the bitmap is null, the marker stays hidden.
                        if(    b != null
                                && m_map != null
                                && m_context.get() != null) {
                            marker.setBitmap(b);
                            boolean isSizeChangable = AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(m_context.get());
                            if(isSizeChangable) {
                                // When resizing is enabled, the icon is scaled for the map's
                                // current zoom.
                                Bitmap b2 = Common.getResizedBitmapFromBitmap(b, m_map.getCameraPosition().zoom, m_context.get());
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(b2));
                            } else {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(b));
                            }
                            marker.setVisible(true);
                        } else {
                            marker.setVisible(false);
                        }
                    }
                });

                ArrayList<GoogleMapsMarkerWrapper> markers = new ArrayList<>(1);
                markers.add(marker);
                // The marker is stored before its icon arrives, so a repeated update for the same
                // id moves it instead of creating a second one.
                m_markers.put(checkPoint.getId(), markers);
            } else {
                // Only the position changes here; the icon and visibility stay as they were.
                previousMarkersForId.get(0).setPosition(checkPoint.getMarker().getPosition());
            }
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object data) {
        // Null data is logged and ignored, so no markers are removed or added.
        if(data == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of mountainPass collection returned with no data");
            Log.d( LOG_TAG, "Fetch of mountainPass collection returned with no data");
            return;
        }
        CollectionUpdateData updateData = (CollectionUpdateData) data;
        // Removals run even when markers are not being displayed, so stale markers never remain.
        removeMarker(updateData.getRemovedModels());
        if (m_shouldDisplayMarkers) {
            List<TandemTrailerObject> newObjects = updateData.getNewModels();
            addOverlaysForModels(newObjects);
        }
    }
    @Override
    public void onFetchableFailure(Fetchable fetchable, int requestId) {
    }

    /**
     * Takes each model's entry out of m_markers and removes its markers from the map; ids with no
     * markers are skipped.
     */
    public void removeMarker(List<TandemTrailerObject> removedModels) {
        for(TandemTrailerObject obj : removedModels) {
            String objectId = obj.getId();
            List<GoogleMapsMarkerWrapper> currentMarkers = m_markers.remove(objectId);
            if(currentMarkers != null) {
                for(GoogleMapsMarkerWrapper wrapper : currentMarkers) {
                    wrapper.remove();

                }
            }
        }
    }
}
