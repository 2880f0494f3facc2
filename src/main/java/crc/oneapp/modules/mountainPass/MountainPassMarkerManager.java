/*
 * Draws mountain-pass markers on a Google map and keeps one marker per model id in the inherited
 * m_markers map. When a fetch completes, onFetchableUpdate first removes the markers of removed
 * models and then, only while m_shouldDisplayMarkers is set, adds markers for new models. Each new
 * marker starts hidden with a transparent bitmap and becomes visible once its icon download hands
 * back a bitmap. displaySearchMountainPassMarker drops markers whose ids are absent from a given
 * collection. Markers are only added when the marker collection, map and context given to the
 * constructor are all available.
 */
package crc.oneapp.modules.mountainPass;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.R;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.mountainPass.model.MountainPassLayerObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MountainPassMarkerManager extends OverlayManager<MountainPassLayerObject>
{

    private static String LOG_TAG = "MountainPassLayerObjectMarkerManager";

    /**
     * The context is held through a WeakReference, so it can be garbage-collected while this
     * manager lives. A null model is replaced by an empty collection, so setCollection never
     * receives null.
     */
    public MountainPassMarkerManager( Context context, GoogleMap map, MountainPassLayerCollection model, MarkerManager.Collection normalMarkerCollection)
    {
        m_context = new WeakReference<Context>( context );
        m_map = map;

        setCollection(model == null ? new MountainPassLayerCollection() : model);
        m_normalMarkerCollection = normalMarkerCollection;
    }

    @Override
    protected void addOverlaysForModels(List<MountainPassLayerObject> models)
    {
        // No marker wrapper can be created without a marker collection, so the method returns
        // silently, before any logging.
        if (m_normalMarkerCollection == null) {
            return;
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");

        if( m_map == null ) {
            CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            Log.d( LOG_TAG, "No valid map instance. Cannot add truckRamps overlays" );

            return;
        }

        // The loop runs over a snapshot of the caller's list rather than the list itself.
        List<MountainPassLayerObject> modelsCopy = new ArrayList<MountainPassLayerObject>(models.size());
        modelsCopy.addAll(models);

        MountainPassLayerObject model;
        // If the context has already been collected, no markers are added for this batch.
        final Context context = m_context.get();
        if( context == null ) {
            return;
        }

        // One z-index is computed once and shared by every marker created in this call.
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

        for( Iterator<MountainPassLayerObject> iter = modelsCopy.iterator(); iter.hasNext(); ) {
            model = iter.next();
            Object itemKey = model.getId();
            String iconPath = model.getMarker().getIcon();
            // The icon URL is the base URL string resource joined directly to the model's icon
            // path, with no separator inserted, so the resource must end where the path begins.
            String iconUrl = context.getResources().getString(R.string.tg_event_icon_api_base_url) + iconPath;

            List<GoogleMapsMarkerWrapper> markers = m_markers.get(itemKey);

            // Only an id with no marker list, or an empty one, gets a new marker. A known id just
            // moves its first marker to the model's current position, and its icon is not
            // downloaded again.
            if (markers == null || markers.size() == 0) {
                // The marker starts invisible with a transparent bitmap, centred on its position,
                // so nothing shows until the real icon arrives.
                MarkerOptions options = new MarkerOptions()
                        .position(model.getMarker().getPosition())
                        .visible(false)
                        .zIndex(zIndex)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));

                final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper( options, m_map, m_normalMarkerCollection);

                // The download finishes later, but the marker is put into m_markers below straight
                // away, so a removal that runs before the icon arrives can still find and remove
                // it.
                IconDownloadHelper.downloadIconToMarker(m_context.get(), iconUrl, model.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
                    @Override
                    public void onIconDownloaded(Bitmap bitmap) {
                        // A null bitmap leaves the marker hidden for good.
                        if (bitmap != null) {
                            try {
                                marker.setBitmap(bitmap);

                                // When the icon-size setting is on, the icon is scaled to the
                                // camera's current zoom through Common.getResizedBitmap; otherwise
                                // the downloaded bitmap is used unchanged.
                                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                                    CameraPosition currentPosition = m_map.getCameraPosition();

                                    Bitmap resizedIcon = Common.getResizedBitmap(marker, currentPosition.zoom, m_context.get());

                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(resizedIcon));
                                } else {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                }

                                marker.setVisible(true);


                            } catch(IllegalArgumentException e) {
                                // If setting the icon throws, setVisible is skipped, so the marker
                                // stays hidden.
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                            }
                        }
                    }
                });

                List<GoogleMapsMarkerWrapper> markerList = new ArrayList<GoogleMapsMarkerWrapper>(1);
                markerList.add(marker);

                // Stored as a one-element list under the model id, the same key that
                // removeTruckRampMarker and displaySearchMountainPassMarker look up.
                m_markers.put(model.getId(), markerList);


            }else{
                markers.get(0).setPosition(model.getMarker().getPosition());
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
    public void onFetchableUpdate(Fetchable fetchable, Object object)
    {
        // A null result changes nothing: no markers are removed or added.
        if (object == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of mountainPass collection returned with no data");
            Log.d( LOG_TAG, "Fetch of mountainPass collection returned with no data" );

            return;
        }

        // The cast assumes the collection delivered CollectionUpdateData; any other object type
        // throws ClassCastException here.
        CollectionUpdateData<MountainPassLayerObject> oUpdateData = (CollectionUpdateData<MountainPassLayerObject>) object;

        CrcLogger.LOG_ERROR(LOG_TAG, "Mountain Pass total items returned - New:" + oUpdateData.getNewModels().size() + " Updated:" + oUpdateData.getUpdatedModels().size() + " Removed:" + oUpdateData.getRemovedModels().size());
        Log.d( LOG_TAG, "Mountain Pass total items returned - New:" + oUpdateData.getNewModels().size() + " Updated:" + oUpdateData.getUpdatedModels().size() + " Removed:" + oUpdateData.getRemovedModels().size() );

        // Removal runs whether or not markers are displayed, so stale markers go away even while
        // the layer is hidden. New markers are added only while displaying.
        removeTruckRampMarker(oUpdateData.getRemovedModels());

        if( m_shouldDisplayMarkers ) {
            addOverlaysForModels(oUpdateData.getNewModels());
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode)
    {
        // A failed fetch is only logged, and markers already on the map stay as they are.
        Log.d( LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode );
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
    }

    /**
     * Each item's marker list is taken out of m_markers by id and its markers are removed from the
     * map. Ids without markers are skipped.
     */
    public void removeTruckRampMarker(List<MountainPassLayerObject> nonSelectedClusterItems) {
        for (MountainPassLayerObject nonSelectedItem : nonSelectedClusterItems) {
            Object modelKey = nonSelectedItem.getId();
            List<GoogleMapsMarkerWrapper> nonSelectedMarkers = m_markers.remove(modelKey);

            if( nonSelectedMarkers != null ) {
                for (GoogleMapsMarkerWrapper marker : nonSelectedMarkers) {
                    marker.remove();
                }
            }
        }
    }

    /**
     * Markers are only removed here, never added. An empty collection removes nothing, so every
     * existing marker stays.
     */
    public void displaySearchMountainPassMarker(MountainPassLayerCollection models) {
        List<MountainPassLayerObject> allPassModels = models.getAllModels();

        if(allPassModels.size() > 0){
            for (Map.Entry<Object, List<GoogleMapsMarkerWrapper>> entry : m_markers.entrySet()) {
                boolean isExistedItems = false;

                for (MountainPassLayerObject iPassModel : allPassModels){
                    // An entry is kept when any model in the collection has an id equal to the map
                    // key.
                    if (iPassModel.getId().equals(entry.getKey())) {
                        isExistedItems = true;
                        break;
                    }
                }

                if(!isExistedItems){
                    List<GoogleMapsMarkerWrapper> removeMarkers = m_markers.remove(entry.getKey());

                    if( removeMarkers != null ){
                        for (GoogleMapsMarkerWrapper marker : removeMarkers) {
                            marker.remove();
                        }
                    }
                }
            }
        }
    }
}
