/*
 * Draws one map marker for each snowplow whose display type is CAMERA, always with the same
 * camera-plow icon. Fetch results arrive in onFetchableUpdate as lists of removed, new and updated
 * plows. Removed and updated plows lose their markers, and new and updated plows get fresh markers
 * only while m_shouldDisplayMarkers is set. Markers live in the inherited m_markers map, keyed by
 * plow id, with each value a one-element list; removeOverlay and removeAllOverlays rely on that
 * shape. The icon comes from the shared ImageCache, or else from a download whose callback applies
 * it, and the marker stays hidden until then.
 */
package crc.oneapp.modules.snowplows;

import android.content.Context;
import android.graphics.Bitmap;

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
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlowCameraMarkerManager extends OverlayManager<Snowplow>  {
    private static final String LOG_TAG = "PlowCameraMarkerManager";

    /**
     * The context is held weakly so the manager does not keep it alive. A null collection is
     * replaced with a new empty SnowplowCollection.
     */
    public PlowCameraMarkerManager(Context context, GoogleMap map, SnowplowCollection collection, MarkerManager.Collection normalMarkerCollection) {
        this.m_context = new WeakReference<>(context);
        this.m_map = map;

        if(collection != null) {
            setCollection(collection);
        } else {
            setCollection(new SnowplowCollection());
        }

        this.m_normalMarkerCollection = normalMarkerCollection;
    }

    @Override
    protected void addOverlaysForModels(List<Snowplow> models) {
        // Make sure we have a map to work with
        if(m_map == null) {
            // No we don't
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add snowplow overlays");
            return;
        }

        // Without a marker collection nothing is drawn, and unlike the null-map case nothing is
        // logged.
        if(m_normalMarkerCollection == null) {
            return;
        }

        int marker_count = 0;

        // Make a copy of the list
        List<Snowplow> snowplows = new ArrayList<>(models.size());
        snowplows.addAll(models);

        // Iterate over the snowplows. We can't rely on the snowplows list being in the same order
        // as the markers.
        for(Snowplow snowplow : snowplows) {
            // The marker manager only is interested in snowplows that should be displayed as camera markers
            if(snowplow.determinePlowDisplayType() != Snowplow.PLOW_DISPLAY_TYPE.CAMERA) {
                continue;
            }

            // We're actually taking this one
            marker_count++;

            // Get the plow id
            String model_id = snowplow.getId();

            List<GoogleMapsMarkerWrapper> list = m_markers.get(model_id);

            // Any marker already stored for this id is removed first, so re-adding a plow replaces
            // its marker instead of leaving a second one on the map.
            if(list != null && list.size() > 0) {
                removeOverlay(snowplow);
            }

            // Compute this icon's z-index
            int z = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

            // z + 2 puts camera markers one level above location markers, which use z + 1 on the
            // same base. Where the two overlap, the camera icon draws on top.
            MarkerOptions options = new MarkerOptions()
                    .anchor(0.5f,0.5f)
                    .position(snowplow.getLocation())
                    .zIndex(z + 2);

            GoogleMapsMarkerWrapper markerWrapper = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection);

            // setIcon may start a download and return before any icon is set. The wrapper is still
            // stored below, so removeOverlay can remove it while the download is pending.
            setIcon(markerWrapper, m_map);

            // Always exactly one wrapper per id, which is the size removeAllOverlays checks for.
            ArrayList<GoogleMapsMarkerWrapper> newList = new ArrayList<>(1);
            newList.add(markerWrapper);
            m_markers.put(model_id, newList);
        }

        // For example, 5 models of which 2 are CAMERA plows log "Of 5 snowplows, 2 were added...".
        String logMessage = String.format(Locale.ENGLISH, "Of %d snowplows, %d were added as plow location markers", snowplows.size(), marker_count);
        CrcLogger.LOG_INFO(LOG_TAG, logMessage);
    }

    /**
     * Uses the cached icon at once if there is one. Otherwise it hides the marker and downloads
     * the icon, applying it in the callback.
     */
    private void setIcon(final GoogleMapsMarkerWrapper markerWrapper, final GoogleMap map) {
        final Context context = m_context.get();
        // If the context is gone, the marker keeps its MarkerOptions defaults and no download
        // starts.
        if(Common.isContextDestroyed(context)) {
            return;
        }

        ImageCache imageCache = ImageCache.getSharedInstance();


        String iconImageName = "icon-camera-plow-fill-solid.svg";
        final Bitmap image = imageCache.getImage(iconImageName);

        if(image != null) {

            markerWrapper.setBitmap(image);
            // With the icon-size setting on, the bitmap just stored by setBitmap is rescaled for
            // the current camera zoom. setBitmap must come first because getResizedBitmap reads it
            // from the wrapper.
            if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(markerWrapper, map.getCameraPosition().zoom, m_context.get())));
            } else {
                markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(image));
            }
            markerWrapper.setVisible(true);
        } else {
            // The marker stays hidden until the download callback makes it visible.
            markerWrapper.setVisible(false);
        }
        if (image == null){
            // The URL is the icon API base string resource, then "/", then the file name; that
            // name is also the key used for the cache lookup.
            final String iconUrl = m_context.get()
                    .getString(R.string.tg_event_icon_api_base) + "/" + iconImageName;
            IconDownloadHelper.downloadPlowIcon(context, iconUrl, iconImageName, new IconDownloadHelper.IconDownloadHelperListener() {
                @Override
                public void onIconDownloaded(Bitmap iconBitmap) {
                    // The callback can run when the marker is not yet usable. An
                    // IllegalArgumentException from the marker calls is logged instead of
                    // propagating.
                    try {
                        markerWrapper.setBitmap(iconBitmap);
                        if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                            markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(markerWrapper, map.getCameraPosition().zoom, m_context.get())));
                        } else {
                            markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
                        }
                        markerWrapper.setVisible(true);
                        markerWrapper.setAnchor(0.5f, 0.5f);
                        // If this marker is a keep on top marker, make sure it stays on top
                        if (markerWrapper.keepOnTop() && markerWrapper.getMarker() != null) {
                            markerWrapper.getMarker().showInfoWindow();
                        }
                    } catch (IllegalArgumentException e) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                    }
                }
            });
        }
    }

    /**
     * Cluster clicks do nothing for these markers.
     */
    @Override
    protected void onClusterClick() {

    }

    @Override
    protected void onClusterItemClick() {

    }

    private void removeOverlays(List<Snowplow> models) {
        for(Snowplow plow : models) {
            removeOverlay(plow);
        }
    }

    /**
     * Drops the plow's entry from m_markers and removes each of its wrappers from the map. An id
     * with no entry does nothing.
     */
    private void removeOverlay(Snowplow plow) {
        List<GoogleMapsMarkerWrapper> list =  m_markers.remove(plow.getId());
        if(list != null) {
            for(GoogleMapsMarkerWrapper marker : list) {
                marker.remove();
            }
        }
    }

    @Override
    public void removeAllOverlays() {
        if(this.m_modelCollection == null) {
            return;
        }

        List<Snowplow> plowList = this.m_modelCollection.getAllModels();
        // Make a copy of the plow list
        plowList = new ArrayList<>(plowList);

        // Only CAMERA plows with exactly one stored wrapper are removed. The type is read now, so
        // the filter uses each plow's current display type.
        for(Snowplow plow : plowList) {
            if(plow.determinePlowDisplayType() == Snowplow.PLOW_DISPLAY_TYPE.CAMERA) {
                List<GoogleMapsMarkerWrapper> list =  m_markers.get(plow.getId());
                if(list != null && list.size() == 1) {
                    removeOverlay(plow);
                }
            }
        }
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object data) {
        final Context context = m_context.get();
        // With a destroyed context the whole update is skipped, removals included.
        if(Common.isContextDestroyed(context)) {
            return;
        }

        if(data == null) {
            CrcLogger.LOG_WARNING(LOG_TAG, "No data returned in snowplow fetch");
            return;

        }

        // data must be a CollectionUpdateData; any other type throws ClassCastException here.
        CollectionUpdateData updateData = (CollectionUpdateData)data;
        // Plows no longer listed lose their markers first.
        removeOverlays(updateData.getRemovedModels());
        // New plows are shown only while markers are enabled, and updated plows below are redrawn
        // only then as well.
        if(m_shouldDisplayMarkers) {
            addOverlaysForModels(updateData.getNewModels());
        }


        List<Snowplow> updatedPlows = updateData.getUpdatedModels();
        // Updated plows are removed and then re-added rather than moved. A plow whose type changed
        // from CAMERA to LOCATION therefore loses its marker here and is skipped by
        // addOverlaysForModels.
        if(updatedPlows.size() > 0) {
            removeOverlays(updatedPlows);
            if(m_shouldDisplayMarkers) {
                addOverlaysForModels(updatedPlows);
            }
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int error) {
        // Failure is only logged, and markers from earlier fetches stay on the map.
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of snowplow collection failed. Error code is " + error);
    }

}
