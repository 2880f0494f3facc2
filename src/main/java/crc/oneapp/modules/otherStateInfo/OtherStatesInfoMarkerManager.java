/*
 * Shows other-state info models as map markers and keeps them in step with fetch results from the
 * layer collection. onFetchableUpdate removes markers for the removed models and, when
 * m_shouldDisplayMarkers is set, passes the new models to addOverlaysForModels. That method
 * creates one hidden marker per id with a transparent placeholder icon and starts an asynchronous
 * icon download. downloadIconToMarker turns the downloaded picture into a bitmap scaled for the
 * screen, sets it as the icon and only then shows the marker. The add and remove paths share the
 * inherited m_markers map, keyed by model id, and the context is held weakly and checked before
 * each use.
 */
package crc.oneapp.modules.otherStateInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.PictureDrawable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.R;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.otherStateInfo.model.OtherStatesInfoObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OtherStatesInfoMarkerManager extends OverlayManager<OtherStatesInfoObject>{
    private static String LOG_TAG = "OtherStatesInfoObjectMarkerManager";
    /**
     * A null collection is replaced by an empty one, so the manager always has a collection. A
     * null marker collection is stored as given, and addOverlaysForModels then adds nothing.
     */
    public OtherStatesInfoMarkerManager(Context context, GoogleMap map, OtherStatesInfoLayerCollection otherstates_collection, MarkerManager.Collection normal_marker_collection) {
        // Held weakly, so this manager does not keep the context alive; every later use checks it
        // again.
        m_context = new WeakReference<>(context);
        m_map = map;
        setCollection((otherstates_collection == null) ? new OtherStatesInfoLayerCollection() : otherstates_collection);
        m_normalMarkerCollection = normal_marker_collection;
    }

    /**
     * Left empty: clicks on clustered items need no handling for this layer.
     */
    @Override
    protected void onClusterItemClick() {
    }

    @Override
    protected void onClusterClick() {
    }


    /**
     * Creates at most one marker per id. An id that already has a marker only gets its position
     * moved, so calling this again with the same models adds no duplicates.
     */
    @Override
    protected void addOverlaysForModels(List<OtherStatesInfoObject> otherstates) {

        if (m_normalMarkerCollection == null) {
            // Marker collection hasn't been initialized
            return;
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");
        if(m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            Log.d(LOG_TAG,"No valid map instance. Cannot add truckRamps overlays");
            return;
        }

        List<OtherStatesInfoObject> data = new ArrayList<>(otherstates.size());
        data.addAll(otherstates);

        Context context = m_context.get();
        // A destroyed context ends the method before any marker is created, because its resources
        // and Glide both need it.
        if(Common.isContextDestroyed(context)) {
            return;
        }

        // One z-index is computed for the whole batch, so every marker added in this call shares
        // the DeviceIcon layer.
        int zindex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);
        // Each icon URL is this base string followed directly by the model's icon value, with no
        // separator added between them.
        String imageAPIBaseURL = context.getResources().getString(R.string.tg_event_icon_api_base_url);

        boolean isClassificationMatchingFilter;

        for(OtherStatesInfoObject otherstate_object : data) {
            // The match is exact and case-sensitive. Models with any other classification are
            // skipped, and any marker they already have is left untouched.
            isClassificationMatchingFilter = otherstate_object.getClassification().equals("otherStateInfo");

            if(isClassificationMatchingFilter) {
                // Add a new marker, or move the existing one for this id
                String id = otherstate_object.getId();
                String imageURL = imageAPIBaseURL + otherstate_object.getMarker().getIcon();
                // Each id maps to a list, but this method only ever fills it with one marker and
                // only reads index 0.
                List<GoogleMapsMarkerWrapper> markers = m_markers.get(id);
                if((markers == null) || (markers.size() ==0)) {
                    // Add a marker for this object
                    // Delay setting the visibility as the icon is downloaded from the server
                    MarkerOptions marker = new MarkerOptions().
                            position(otherstate_object.getMarker().getPosition()).
                            visible(false).
                            zIndex(zindex).
                            anchor(0.5f, 0.5f).
                            icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));
                    GoogleMapsMarkerWrapper gmarker = new GoogleMapsMarkerWrapper(marker, m_map, m_normalMarkerCollection);

                    // Start downloading the icon from the server
                    downloadIconToMarker(imageURL, gmarker, m_map);

                    List<GoogleMapsMarkerWrapper> waypoint_marker_list = new ArrayList<>(1);
                    waypoint_marker_list.add(gmarker);
                    // The marker is stored before its icon arrives. A repeat call for the same id
                    // in the meantime therefore moves this marker instead of adding a second one.
                    m_markers.put(otherstate_object.getId(), waypoint_marker_list);
                } else {
                    // Icon and visibility are kept as they are; only the position follows the
                    // latest data.
                    markers.get(0).setPosition(otherstate_object.getMarker().getPosition()); // Set the latest position
                }
            }
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");
    }

    /**
     * If the context is already destroyed, no download starts and the marker keeps its hidden
     * placeholder. The model's picture is rendered through a PictureDrawable instead of being
     * loaded as a bitmap.
     */
    private void downloadIconToMarker(String imageURL, GoogleMapsMarkerWrapper gmarker, GoogleMap map) {
        if (!Common.isContextDestroyed(m_context.get())) {
            Glide.with(m_context.get())
                    .as(PictureDrawable.class)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .load(imageURL)
                    .into(new SimpleTarget<PictureDrawable>() {

                        @Override
                        public void onResourceReady(PictureDrawable resource, Transition<? super PictureDrawable> transition) {
                            try {
                                // Render the picture into a bitmap
                                Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                new Canvas(bitmap).drawPicture(resource.getPicture());

                                // Image size
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();

                                // Resize icon if necessary
                                if (m_context.get().getResources().getBoolean(R.bool.resize_icon)) {
                                    int width_raw = m_context.get().getResources().getInteger(R.integer.resize_icon_width);
                                    int height_raw = m_context.get().getResources().getInteger(R.integer.resize_icon_height);
                                    if (width_raw != 0 && height_raw != 0) {
                                        width = width_raw;
                                        height = height_raw;
                                    }
                                }

                                // Measure the exact pixel of the icon based on the screen density
                                float density = m_context.get().getResources().getDisplayMetrics().scaledDensity;
                                // The size is scaled by density and truncated toward zero. For
                                // example, 24 × 2.0 gives 48 px, and 24 × 1.75 = 42.0 gives 42 px.
                                int resizedWidth = (int) (width * density);
                                int resizedHeight = (int) (height * density);

                                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true);
                                // Stored on the wrapper before any icon is chosen, because the
                                // zoom-based branch below passes the wrapper to
                                // Common.getResizedBitmap.
                                gmarker.setBitmap(resizedBitmap);

                                // With the size-change setting on, the icon is sized for the
                                // camera zoom at the moment the download finishes. Otherwise the
                                // density-scaled bitmap is used as it is.
                                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(m_context.get())) {
                                    Bitmap bitmapic = Common.getResizedBitmap(gmarker, map.getCameraPosition().zoom, m_context.get());
                                    gmarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapic));
                                } else {
                                    gmarker.setIcon(BitmapDescriptorFactory.fromBitmap(resizedBitmap));
                                }

                                // Update the visibility
                                gmarker.setVisible(true);
                            }
                            catch (IllegalArgumentException e) {
                                // The marker is left invisible with its placeholder icon.
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                            }

                        }
                    });
        }
    }

    /**
     * A null result returns without touching any marker. Removals are applied before additions,
     * and updated models are not passed on. When m_shouldDisplayMarkers is false, removals still
     * happen but nothing is added.
     */
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object result) {
        if(result == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of WeighStation collection returned with no data");
            Log.d(LOG_TAG,"Fetch of WeighStation collection returned with no data");
            return;
        }

        // Handle the newly fetch result
        CollectionUpdateData<OtherStatesInfoObject> updateData = (CollectionUpdateData<OtherStatesInfoObject>)result;

        CrcLogger.LOG_ERROR(LOG_TAG, "Weigh station total items returned - New:" + updateData.getNewModels().size() + " Updated:" + updateData.getUpdatedModels().size() + " Removed:" + updateData.getRemovedModels().size());
        Log.d(LOG_TAG,"Weigh station total items returned - New:" + updateData.getNewModels().size() + " Updated:" + updateData.getUpdatedModels().size() + " Removed:" + updateData.getRemovedModels().size());

        // Remove the markers of removed models
        removeTruckRampMarker(updateData.getRemovedModels());

        if(m_shouldDisplayMarkers) {
            addOverlaysForModels(updateData.getNewModels());
        }
    }

    /**
     * Only logs the error; the existing markers and m_markers stay as they are.
     */
    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {

        // Log the current error
        Log.d(LOG_TAG,"Fetch of truckRamps collection failed. Error code is " + errorCode);
        // The failure is logged on both logging channels.
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
    }

    /**
     * Removes each model's entry from m_markers and takes every marker in its list off the map.
     * Ids with no entry are ignored.
     */
    public void removeTruckRampMarker(List<OtherStatesInfoObject> models) {
        for(OtherStatesInfoObject model : models) {
            String id = model.getId();
            List<GoogleMapsMarkerWrapper> markers = m_markers.remove(id);
            if(markers != null) {
                for(GoogleMapsMarkerWrapper marker : markers) {
                    marker.remove();
                }
            }
        }
    }
}
