package crc.oneapp.modules.restAreasCustom;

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
import crc.oneapp.modules.restAreasCustom.collections.RestAreasCustomCollection;
import crc.oneapp.modules.restAreasCustom.model.RestAreasCustomObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This class manages the Rest Areas Custom markers data.
 */
public class RestAreasCustomMarkerManager extends OverlayManager<RestAreasCustomObject> {

    private static String LOG_TAG = "RestAreasCustomMarkerManager";

    /**
     * The Rest Area Custom manager requires the following arguments:
     * @param context - the Android Context class.
     * @param m_map - The google maps instance.
     * @param collection - The rest areas collection from where the maps marker infomation will be obtained.
     * @param m_normalMarkerCollection - The Google Maps Marker Collection object.
     */
    public RestAreasCustomMarkerManager(Context context,
                                        GoogleMap m_map,
                                        RestAreasCustomCollection collection,
                                        MarkerManager.Collection m_normalMarkerCollection) {
        m_context = new WeakReference<>(context);
        this.m_map = m_map;
        setCollection(collection == null ? new RestAreasCustomCollection() : collection);
        this.m_normalMarkerCollection = m_normalMarkerCollection;
    }

    /**
     * This method adds a marker for each rest area that has none yet,
     * at its coordinates.
     * @param models
     */
    @Override
    protected void addOverlaysForModels(List<RestAreasCustomObject> models) {
        if (Common.isContextDestroyed(m_context.get())) {
            return;
        }

        if (m_normalMarkerCollection == null) {
            return;
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");

        if (m_map == null) {
            return; /** If we can't add overlays we might as well not continue */
        }
        /** Copy the models so modifications to models do not cause crashes */
        List<RestAreasCustomObject> copyOfModels = new ArrayList<>(models.size());
        copyOfModels.addAll(models);

        // All rest area markers share one z-index taken from the DeviceIcon slot of the map's
        // z-order, so they stack consistently against other overlay types.
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);
        for (RestAreasCustomObject object : copyOfModels) {
            String objectID = object.getId();
            // A model that already has a non-empty marker list is skipped, so repeated calls with
            // the same models never create duplicate markers.
            List<GoogleMapsMarkerWrapper> existingMarker = m_markers.get(objectID);
            if (existingMarker != null && existingMarker.size() != 0) {
                continue;
            }

            // The marker starts hidden with a transparent bitmap; it only becomes visible once a
            // downloaded icon is applied, so a failed or missing icon leaves it permanently
            // invisible.
            MarkerOptions markerOptions =
                    new MarkerOptions()
                            .position(object.getMarker().getPosition())
                            .visible(false) // We should make markers invisible until they have an icon so that
                            // they do not show as the "stamp" image and then replace it with the icon version
                            .zIndex(zIndex)
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));

            GoogleMapsMarkerWrapper googleMapsMarker =
                    new GoogleMapsMarkerWrapper(markerOptions, m_map, m_normalMarkerCollection);
            loadIconToMarker(googleMapsMarker, object);

            // The map entry is registered right away, before the icon arrives, so a later remove
            // call can still find and delete a marker whose download is pending.
            List<GoogleMapsMarkerWrapper> markerList = new ArrayList<>(1);
            markerList.add(googleMapsMarker);
            m_markers.put(object.getId(), markerList);
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");
    }

    /**
     * Call an async method to download the icon for this API server
     */
    private void loadIconToMarker(final GoogleMapsMarkerWrapper markerWrapper,
                                  RestAreasCustomObject model)
    {
        // The context is read once here; this method relies on addOverlaysForModels having just
        // checked that it is not destroyed.
        final Context context = m_context.get();
        String iconSuffix = model.getIcon();

        // A model with no icon suffix gets no download, so its marker stays invisible.
        if (iconSuffix != null) {
            IconDownloadHelper.downloadAndResizeDefaultBitmap(context,
                    context.getResources().getString(R.string.tg_event_icon_api_base_url) + iconSuffix,
                    iconSuffix,
                    new IconDownloadHelper.IconDownloadHelperListener() {
                        @Override
                        public void onIconDownloaded(Bitmap bitmap) {
                            // A null bitmap means the download failed; the marker is left hidden
                            // rather than shown with the transparent placeholder.
                            if (bitmap != null) {
                                markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                markerWrapper.setVisible(true);
                            }
                        }
                    });
        }
    }

    /**
     * This updates Rest Areas Custom locations and removes them from the
     * device when it detects that there have been changes.
     *
     * @param overlay - The cause of the update, can be null.
     * @param updateData - The dataset containing the updated information.
     */
    @Override
    public void onFetchableUpdate(Fetchable overlay, Object updateData) {
        if (Common.isContextDestroyed(m_context.get())) {
            return;
        }

        if (updateData == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        CollectionUpdateData<RestAreasCustomObject> collectionUpdateData
                = (CollectionUpdateData<RestAreasCustomObject>)updateData;
        List<RestAreasCustomObject> newModels = collectionUpdateData.getNewModels();
        List<RestAreasCustomObject> removedModels = collectionUpdateData.getRemovedModels();
        // Removals run before additions, so a model whose ID appears in both lists ends up with a
        // freshly created marker rather than being skipped as existing.
        removeMarker(removedModels);
        // New models are only drawn while markers are enabled; removals are applied either way so
        // stale markers never linger.
        boolean shouldDisplayRestAreas = m_shouldDisplayMarkers;
        if (shouldDisplayRestAreas) {
            addOverlaysForModels(newModels);
        }
    }

    /**
     * Logs the fetch error.
     * @param overlay
     * @param errorCode
     */
    @Override
    public void onFetchableFailure(Fetchable overlay, int errorCode) {
        if (Common.isContextDestroyed(m_context.get())) {
            return;
        }

        Log.d(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
    }

    /**
     * This removes the markers of the given Rest Areas Custom from the map.
     * @param models - List of rest areas that will be removed from the map.
     */
    public void removeMarker(List<RestAreasCustomObject> models) {
        String objectID = null;
        List<GoogleMapsMarkerWrapper> markerList = null;

        for (RestAreasCustomObject object : models) {
            objectID = object.getId();
            // Removing the entry from the map first means a second call for the same ID finds
            // nothing and does no further work.
            markerList = m_markers.remove(objectID);
            if (markerList != null) {
                for (GoogleMapsMarkerWrapper marke : markerList) {
                    marke.remove();
                }
            }
        }
    }

    /**
     * For clusters.
     */
    @Override
    protected void onClusterClick() {
    }

    /**
     * For clusters Markers
     */
    @Override
    protected void onClusterItemClick() {
    }

}
