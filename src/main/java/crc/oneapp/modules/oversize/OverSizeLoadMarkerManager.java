/*
 * Places one oversize-load icon on the Google Map for each oversized load, keyed by
 * "OverSizedLoad" plus the trip id in the inherited m_markers map. Fetch results arrive through
 * onFetchableUpdate. It first removes the markers of removed models through
 * removeOverSizeLoadMarker, then adds markers for new models through addOverlaysForModels, but
 * only while m_shouldDisplayMarkers is set. When a key already has a marker, addOverlaysForModels
 * moves that marker instead of creating a second one. The same key format is used in both the add
 * and remove paths, so each load maps to at most one marker.
 */
package crc.oneapp.modules.oversize;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.R;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.helpers.OverSizedLoadStatusHelper;
import crc.oneapp.modules.oversize.collections.OverSizeLoadLayerCollection;
import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OverSizeLoadMarkerManager extends OverlayManager<OverSizedObject> {

    private static String LOG_TAG = "OverSizeLoadMarkerManager";

    /**
     * Constructor that initializes this OverlayManager.
     *
     * @param context                      The context this manager was created in.
     * @param map                          The Google Map map.
     * @param c                            The ModelCollection of Models currently on the map.
     * @param normalMarkerCollection       The Google Maps clustering marker collection to put non-clustered markers in.
     */
    public OverSizeLoadMarkerManager(Context context,
                                     GoogleMap map,
                                     OverSizeLoadLayerCollection c,
                                     MarkerManager.Collection normalMarkerCollection)
    {
        // The context is held weakly, so addOverlaysForModels checks it with
        // Common.isContextDestroyed before using its resources.
        m_context = new WeakReference<>(context);
        m_map                       = map;
        // A null collection is replaced by an empty one, so setCollection always receives an
        // instance.
        c = (c == null) ? new OverSizeLoadLayerCollection() : c;
        setCollection(c);
        m_normalMarkerCollection    = normalMarkerCollection;
    }

    @Override
    public void removeAllOverlays(){
        super.removeAllOverlays();
    }

    @Override
    protected void addOverlaysForModels(List<OverSizedObject> overSizedObjects) {
        // Without a marker collection, nothing is added and nothing is logged.
        if(m_normalMarkerCollection == null)
            return;

        CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");

        if(m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            Log.d(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            return;
        }

        // The loop walks a snapshot of the passed list rather than the list itself.
        List<OverSizedObject> overSizedObjectCopy = new ArrayList<>(overSizedObjects.size());
        overSizedObjectCopy.addAll(overSizedObjects);

        Context context = m_context.get();
        if (Common.isContextDestroyed(context)) {
            return;
        }

        // A single z-index is computed once and shared by every marker created in this pass.
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

        for (OverSizedObject os : overSizedObjectCopy) {

            // The load whose trip id equals the id stored through OverSizedLoadStatusHelper never
            // gets a marker here. The stored id is re-read through m_context on every iteration.
            if (os.getTripId() == OverSizedLoadStatusHelper.readOverSizedLoadID(m_context.get())) {
                continue;
            }

            int rotation;
            // Only the four compass words set a rotation; "NORTH" and any other value point up (0
            // degrees). Matching ignores case, and a null bearing points up too.
            switch (os.getBearing() == null ? "" : os.getBearing().toUpperCase()) {
                case "EAST":
                    rotation = 90;
                    break;
                case "WEST":
                    rotation = 270;
                    break;
                case "SOUTH":
                    rotation = 180;
                    break;
                case "NORTH":
                default:
                    rotation = 0;
                    break;
            }

            LatLng latLng = new LatLng(os.getLatitude(), os.getLongitude());

            // For example, trip id 42 gives the key "OverSizedLoad42". removeOverSizeLoadMarker
            // builds the same key, which is how markers are found again.
            String id = "OverSizedLoad" + os.getTripId();

            String imgUrl = context.getResources().getString(R.string.tg_event_icon_api_base_url);
            imgUrl += os.getIconUrl();

            // Check if the marker already exists and update position if it does
            List<GoogleMapsMarkerWrapper> existingMarkers = m_markers.get(id);
            // Only the first wrapper is moved, and its icon is not rebuilt, so a changed bearing
            // on an existing load keeps the old rotation.
            if (existingMarkers != null && existingMarkers.size() != 0) {
                existingMarkers.get(0).setPosition(latLng);
                continue;
            }
            // The marker starts hidden with a transparent bitmap; the rotated icon is applied and
            // the marker made visible only after the wrapper exists.
            MarkerOptions mo = new MarkerOptions()
                    .position(latLng)
                    .visible(false)
                    .zIndex(zIndex)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));

            int drawableId = R.drawable.icon_oversize_load_active;

            // The drawable is rotated by the bearing angle; for example, a bearing of "south"
            // gives a 180-degree icon.
            Bitmap bitmap = Common.rotateVectorDrawable(m_context.get(), drawableId, rotation);

            GoogleMapsMarkerWrapper mw = new GoogleMapsMarkerWrapper(mo, m_map, m_normalMarkerCollection);
            mw.setBitmap(bitmap);
            mw.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            mw.setVisible(true);
            // Each key maps to a one-element list, which is the shape the position update and
            // removeOverSizeLoadMarker expect.
            List<GoogleMapsMarkerWrapper> sMarker = new ArrayList<>(1);
            sMarker.add(mw);
            m_markers.put(id, sMarker);
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");
    }

    @Override
    public void onFetchableUpdate(Fetchable f, Object data) {
        if (data == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of OverSizeLoad collection returned with no data");
            Log.d(LOG_TAG, "Fetch of OverSizeLoad collection returned with no data");
            return;
        }

        // This is an unchecked cast, so data of any other type throws ClassCastException. Updated
        // models are only counted in the log, not applied to markers.
        CollectionUpdateData<OverSizedObject> cud = (CollectionUpdateData<OverSizedObject>) data;
        CrcLogger.LOG_ERROR(LOG_TAG, "OverSizeLoad total items returned - New:" +   cud.getNewModels().size() + " Updated:" +
                cud.getUpdatedModels().size() +" Removed:" + cud.getRemovedModels().size());

        // Removals run even when markers are hidden, so stale markers are cleared regardless of
        // m_shouldDisplayMarkers.
        removeOverSizeLoadMarker(cud.getRemovedModels());

        if (m_shouldDisplayMarkers) {
            addOverlaysForModels(cud.getNewModels());
        }
    }

    @Override
    public void onFetchableFailure(Fetchable f, int errorCode) {
        Log.d(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
    }

    /**
     * For each model, this takes the marker list out of m_markers and removes every wrapper from
     * the map. A trip id with no entry is skipped.
     */
    public void removeOverSizeLoadMarker(List<OverSizedObject> overSizedObject) {

        for (OverSizedObject os:overSizedObject) {

            String id = "OverSizedLoad" + os.getTripId();

            List<GoogleMapsMarkerWrapper> markers = m_markers.remove(id);
            if (markers != null) {
                for (GoogleMapsMarkerWrapper mw : markers) {
                    mw.remove();
                }
            }
        }
    }

    @Override
    protected void onClusterClick() {

    }

    @Override
    protected void onClusterItemClick() {

    }
}
