/*
 * Draws and keeps up to date the map markers for truck ramp items, using inherited overlay manager
 * state: the map, a weakly held context, a marker collection, markers keyed by item id, and a flag
 * for whether markers are shown. On each fetch update, markers for removed items are taken off the
 * map. While markers are shown, new items get markers, and an id that already has one only has its
 * position moved. Each new marker starts hidden with a transparent icon and becomes visible once
 * its icon bitmap downloads.
 */
package crc.oneapp.modules.truckRamps;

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
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckRamps.model.TruckRampsLayerObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TruckRampsMarkerManager extends OverlayManager<TruckRampsLayerObject>
{
    private static String LOG_TAG = "TruckRampsLayerObjectMarkerManager";

    /**
     * The context is held weakly, so it can be gone by the time overlays are added; a null
     * collection is replaced by an empty one.
     */
    public TruckRampsMarkerManager(Context context, GoogleMap map, TruckRampsLayerCollection collection, MarkerManager.Collection normalMarkerCollection){
        m_context = new WeakReference<Context>(context);
        m_map = map;
        setCollection(collection == null ? new TruckRampsLayerCollection():collection);
        m_normalMarkerCollection = normalMarkerCollection;
    }

    @Override
    protected void onClusterItemClick()
    {

    }

    @Override
    protected void onClusterClick()
    {

    }

    @Override
    protected void addOverlaysForModels(List<TruckRampsLayerObject> models)
    {

        // Nothing is drawn without a marker collection or a map; both cases return before any
        // marker is created.
        if (null == m_normalMarkerCollection) {
            return;
        }
        CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");
        if(m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");

            Log.d(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            return;
        }
        // Iterates over a new list holding the same items as the one passed in.
        List<TruckRampsLayerObject> modelList = new ArrayList<TruckRampsLayerObject>(models.size());
        modelList.addAll(models);

        final Context context = m_context.get();

        // The weak context may have been cleared or its activity destroyed; either way no markers
        // are added.
        if(Common.isContextDestroyed(context)){
            return;
        }

        // Every marker in this manager gets the same z-index, taken from the DeviceIcon order.
        int idx = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);



        for(final TruckRampsLayerObject truckRampsLayerObject : modelList) {
            // Only items classified as truckRamps are drawn; others are skipped without a marker.
            if (truckRampsLayerObject.getClassification().equals("truckRamps")) {

                String id = truckRampsLayerObject.getId();
                final String iconUrl = context.getResources().getString(R.string.tg_event_icon_api_base_url)+truckRampsLayerObject.getMarker().getIcon();
                List<GoogleMapsMarkerWrapper> markerWrapperList = m_markers.get(id);

                // A new marker is made only when the id has no list or an empty one. Otherwise the
                // first marker is moved to the item's new position and no icon is downloaded
                // again.
                if (markerWrapperList == null || markerWrapperList.size() == 0) {
                    MarkerOptions markerOptions = new MarkerOptions().
                            position(truckRampsLayerObject.getMarker().getPosition()).
                            visible(false).
                            zIndex(idx).
                            anchor(0.5f, 0.5f).
                            icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));

                    final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, m_map, m_normalMarkerCollection);

                    IconDownloadHelper.downloadIconToMarker(m_context.get(), iconUrl, truckRampsLayerObject.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
                        @Override
                        public void onIconDownloaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                try {
                                    marker.setBitmap(bitmap);
                                    // With the resize option on, the icon is scaled for the map's
                                    // zoom at the moment the download completes.
                                    if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)){
                                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, m_map.getCameraPosition().zoom, m_context.get())));
                                    }else{
                                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                    }

                                    marker.setVisible(true);

                                }catch (IllegalArgumentException e){
                                    CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                                }
                            }
                        }
                    });

                    // Stored as a one-element list under the item id, which is what the
                    // existing-marker branch and removeTruckRampMarker read.
                    List<GoogleMapsMarkerWrapper> markers = new ArrayList<GoogleMapsMarkerWrapper>(1);
                    markers.add(marker);
                    m_markers.put(truckRampsLayerObject.getId(), markers);
                } else {
                    markerWrapperList.get(0).setPosition(truckRampsLayerObject.getMarker().getPosition());
                }

            }

        }
        CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object object)
    {
        // The update object must be a CollectionUpdateData; a null one is only logged, and a
        // different type fails at the cast.
        if(object == null){
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of TruckRamp collection returned with no data");

            Log.d(LOG_TAG, "Fetch of TruckRamp collection returned with no data");
            return;
        }

        CollectionUpdateData updateData = (CollectionUpdateData) object;

        String totalReportsCount = "TruckRamp total items returned - New:" + updateData.getNewModels().size() + " Updated:"+updateData.getUpdatedModels().size() +" Removed:"+updateData.getRemovedModels().size();
        CrcLogger.LOG_DEBUG(LOG_TAG, totalReportsCount);

        List<TruckRampsLayerObject> markers = null;

        // Removed models lose their markers, then new models get overlays. Nothing is drawn while
        // markers are hidden.
        removeTruckRampMarker(updateData.getRemovedModels());
        if(m_shouldDisplayMarkers){
            markers = updateData.getNewModels();
            addOverlaysForModels(markers);
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode){
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
        Log.d(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
    }

    /**
     * For each removed item, the id's entry is taken out of the marker map and each of its markers
     * is removed from the map. Ids with no entry are skipped.
     */
    public void removeTruckRampMarker(List<TruckRampsLayerObject> list) {

        for (TruckRampsLayerObject truckRampsLayerObject1 : list) {

            String id = truckRampsLayerObject1.getId();
            List<GoogleMapsMarkerWrapper> markers = m_markers.remove(id);

            if(markers != null) {
                for (GoogleMapsMarkerWrapper marker : markers) {
                    marker.remove();
                }
            }
        }

    }
}
