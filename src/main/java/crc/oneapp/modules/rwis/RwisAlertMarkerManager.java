/*
 * Places Google Maps markers for RWIS station reports, with stations that have alerts and stations
 * without alerts shown as two groups that can be turned on and off separately. Each station gets
 * one marker wrapper, stored in m_markers under its station id, and a station that already has an
 * entry is never added again. Fetch updates first remove the markers of removed stations, then add
 * new stations for each enabled path. Turning a group off walks m_markers and looks each id up in
 * the collection to decide whether it belongs to that group. Icons are rendered from vector
 * drawables into bitmaps that are scaled by display density.
 */
package crc.oneapp.modules.rwis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.R;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.rwis.models.RwisValueConverter;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extension of an {@link OverlayManager} specific to displaying {@link StationReport}s.
 */
public class RwisAlertMarkerManager extends OverlayManager<StationReport> {

    private static final String LOG_TAG = "RwisMarkerManager";

    /**
     * A null collection is replaced with an empty RwisCollection. The context is held weakly, so
     * each entry point checks it before use.
     */
    public RwisAlertMarkerManager(Context context,
                                  GoogleMap map,
                                  RwisCollection collection,
                                  MarkerManager.Collection normalMarkerCollection) {
        super();
        m_context = new WeakReference<>(context);
        m_map = map;
        this.setCollection((collection == null) ? new RwisCollection() : collection);
        m_valueConverter = new RwisValueConverter();
        this.m_normalMarkerCollection = normalMarkerCollection;
    }

    /**
     * Called when the overlay manager is requested to start or stop displaying markers.
     */
    public void setShouldDisplayMarkers(boolean shouldDisplayMarkers, boolean isAlerts) {
       // Each group has its own flag, and a call that matches the current flag returns at once, so
       // repeated toggles neither re-add nor re-remove markers.
       if(isAlerts == true){
           if (this.m_shouldDisplayAlertMarker == shouldDisplayMarkers) {
               return;
           }
           this.m_shouldDisplayAlertMarker = shouldDisplayMarkers;

           // Enabling adds that group from all current models; disabling removes only that group's
           // markers and leaves the other group's on the map.
           if (shouldDisplayMarkers && m_modelCollection != null) {
               addOverlaysForModels(m_modelCollection.getAllModels(), true);
           } else {
              removeAlertOverlays();
           }
       } else {
           if (this.m_shouldDisplayNoAlertMarker == shouldDisplayMarkers) {
               return;
           }
           this.m_shouldDisplayNoAlertMarker = shouldDisplayMarkers;

           if (shouldDisplayMarkers && m_modelCollection != null) {
               addOverlaysForModels(m_modelCollection.getAllModels(), false);
           } else {
               removeNoAlertOverlays();
           }
       }

    }

    @Override
    protected void onClusterClick() {
        // No implementation required
    }

    @Override
    protected void onClusterItemClick() {
        // No implementation required
    }

    /**
     * Used for the general display flag: adds every station that has no marker yet, with no alert
     * filtering.
     */
    @Override
    protected void addOverlaysForModels(List<StationReport> models) {
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add RWIS overlays to map");
            return;
        }

        // Iterates over a copy, so changes to the caller's list during the loop do not disturb it.
        List<StationReport> copyForSafeIteration = new ArrayList<>(models.size());
        copyForSafeIteration.addAll(models);

        // May be null once the context has been collected; isContextDestroyed is checked before
        // any use.
        Context applicationContext = m_context.get();

        if(Common.isContextDestroyed(applicationContext)) {
            return;
        }

        for (StationReport report: copyForSafeIteration) {
            int stationId = report.getStationId();
            int stationIconResourceId = m_valueConverter.iconResourceIdForStation(applicationContext, report);
            Bitmap stationIconBitmap = convertBitmapDescriptorFromVector(stationIconResourceId);

            // Do not add markers for RWIS stations that already have them
            if (m_markers.get(stationId) != null) {
                continue;
            }

            // All station markers share the same DeviceIcon z-index.
            int reportZIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);
            MarkerOptions options = new MarkerOptions()
                    .position(report.getLocation().getPosition())
                    .zIndex(reportZIndex)
                    .icon(BitmapDescriptorFactory.fromBitmap(stationIconBitmap))
                    .anchor(0.5f,0.5f);
            GoogleMapsMarkerWrapper wrapper = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection, stationIconResourceId);
            wrapper.setBitmap(stationIconBitmap);

            // When the icon-size setting is on, the icon is resized for the current camera zoom;
            // otherwise the density-scaled bitmap is used as is.
            try {
                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(applicationContext)) {
                    wrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(wrapper, m_map.getCameraPosition().zoom, m_context.get())));
                } else {
                    wrapper.setIcon(BitmapDescriptorFactory.fromBitmap(stationIconBitmap));
                }
            } catch (NullPointerException e){
                // If this occurs, then the marker haven't available yet when we set the icon.
                // So, it will set when we pan to the marker.
                CrcLogger.LOG_INFO(LOG_TAG, "The marker haven't available yet when we set the icon");
            }

            // m_markers holds a list per id, so each station stores a single-element list.
            ArrayList<GoogleMapsMarkerWrapper> markerList = new ArrayList<>(1);
            markerList.add(wrapper);

            m_markers.put(stationId, markerList);
        } // end for loop
    }

    /**
     * Same marker building as the general overload. When the separate-groups resource flag is off,
     * isAlert has no effect and every new station is added.
     */
    private void addOverlaysForModels(List<StationReport> models, boolean isAlert) {
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add RWIS overlays to map");
            return;
        }

        List<StationReport> copyForSafeIteration = new ArrayList<>(models.size());
        copyForSafeIteration.addAll(models);

        Context applicationContext = m_context.get();

        if (Common.isContextDestroyed(applicationContext)) {
            return;
        }

        for (StationReport report: copyForSafeIteration) {
            int stationId = report.getStationId();
            int stationIconResourceId = m_valueConverter.iconResourceIdForStation(applicationContext, report);
            Bitmap stationIconBitmap = convertBitmapDescriptorFromVector(stationIconResourceId);
            // Any existing entry blocks re-adding, whichever group created it.
            List<GoogleMapsMarkerWrapper> markerWrapperList = m_markers.get(stationId);
            // if duplicate marker do not display

            if(stationId == 23){
                // Test purpose only
                CrcLogger.LOG_DEBUG(LOG_TAG, "Test");
            }

            if (markerWrapperList != null) {
                continue;
            }

            // When alert and no-alert stations are shown separately, only add stations matching isAlert
            if (applicationContext.getResources().getBoolean(R.bool.rwis_separate_with_alert_and_no_alert)){
                // Example: with isAlert false, a station whose stationHasAlerts() is true fails
                // both clauses and is skipped.
                if(!((isAlert == true && report.stationHasAlerts()) || (isAlert == false && !report.stationHasAlerts()))){
                    continue;
                }
            }

            int reportZIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);
            MarkerOptions options = new MarkerOptions()
                    .position(report.getLocation().getPosition())
                    .zIndex(reportZIndex)
                    .icon(BitmapDescriptorFactory.fromBitmap(stationIconBitmap))
                    .anchor(0.5f,0.5f);
            GoogleMapsMarkerWrapper wrapper = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection, stationIconResourceId);
            wrapper.setBitmap(stationIconBitmap);

            try {
                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(applicationContext)) {
                    wrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(wrapper, m_map.getCameraPosition().zoom, m_context.get())));
                } else {
                    wrapper.setIcon(BitmapDescriptorFactory.fromBitmap(stationIconBitmap));
                }
            } catch (NullPointerException e) {
                // If this occurs, then the marker haven't available yet when we set the icon.
                // So, it will set when we pan to the marker.
                CrcLogger.LOG_INFO(LOG_TAG, "The marker haven't available yet when we set the icon");
            }

            ArrayList<GoogleMapsMarkerWrapper> markerList = new ArrayList<>(1);
            markerList.add(wrapper);
            m_markers.put(stationId, markerList);
        } // end for loop
    }

    /**
     * Removes the markers of the given stations from the map and forgets them; stations without
     * a marker are skipped.
     */
    private void removeStationMarkers(List<StationReport> stations) {
        for (StationReport station : stations) {
            removeMarkers(station.getStationId());
        }
    }

    /**
     * Removes map markers for stations with alerts along with their m_markers entries, so later add
     * calls add those stations again.
     */
    private void removeAlertOverlays() {
        // Walks with an explicit iterator so that entries can be dropped through iterator.remove
        // during the walk.
        Iterator<Map.Entry<Object, List<GoogleMapsMarkerWrapper>>> iterator = m_markers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, List<GoogleMapsMarkerWrapper>> marker = iterator.next();
            // Keys were stored as int station ids, so the cast unboxes them back.
            int markerId = (int) marker.getKey();

            RwisCollection collection = (RwisCollection)m_modelCollection;
            // Alert status is read from the current collection, not from the marker, so it
            // reflects the latest report.
            StationReport stationReport = collection.findItemById(markerId);

            if (stationReport.stationHasAlerts()) {
                List<GoogleMapsMarkerWrapper> markerWrapperList = marker.getValue();
                for (GoogleMapsMarkerWrapper marker_value: markerWrapperList){
                    // Takes every wrapper off the map before the entry is forgotten.
                    marker_value.remove();
                }
                iterator.remove();
            }

        }
    }

    /**
     * Mirror of removeAlertOverlays: removes the markers and entries of stations whose report has
     * no alerts.
     */
    private void removeNoAlertOverlays(){
        Iterator<Map.Entry<Object, List<GoogleMapsMarkerWrapper>>> iterator = m_markers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, List<GoogleMapsMarkerWrapper>> marker = iterator.next();
            int markerId = (int) marker.getKey();

            RwisCollection collection = (RwisCollection)m_modelCollection;
            StationReport stationReport = collection.findItemById(markerId);

            if (!stationReport.stationHasAlerts()) {
                List<GoogleMapsMarkerWrapper> markerWrapperList = marker.getValue();
                for (GoogleMapsMarkerWrapper marker_value: markerWrapperList){
                    marker_value.remove();
                }
                iterator.remove();
            }

        }
    }

    /**
     * Draws the vector drawable at its intrinsic size into an ARGB_8888 bitmap, then scales it.
     * Example: with resize_icon on, a configured size of 30x30 and a scaledDensity of 2.0, the
     * result is 60x60. If either configured size is 0, the intrinsic size is scaled instead.
     */
    private Bitmap convertBitmapDescriptorFromVector(int vectorResourceId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(m_context.get(), vectorResourceId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);

        int width = bitmap.getWidth(), height = bitmap.getHeight();
        DisplayMetrics metrics;

        if (m_context.get().getResources().getBoolean(R.bool.resize_icon)) {
            int resizeIconWidth = m_context.get().getResources().getInteger(R.integer.resize_icon_width);
            int resizeIconHeight = m_context.get().getResources().getInteger(R.integer.resize_icon_height);

            if ((resizeIconWidth != 0) && (resizeIconHeight != 0)) {
                width = resizeIconWidth;
                height = resizeIconHeight;
            }
        }
        metrics = m_context.get().getResources().getDisplayMetrics();
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * metrics.scaledDensity), (int)  (height * metrics.scaledDensity), true);

        return bitmap;
    }

    /**
     * Stations the update removes lose their markers first; new models are then added to whichever
     * marker groups are enabled.
     */
    @Override
    public void onFetchableUpdate( Fetchable fetchable,  Object data) {
        if(Common.isContextDestroyed(m_context.get())) {
            return;
        }

        // Without data there is nothing to apply, so a warning is logged and no markers change.
        if (data == null) {
            CrcLogger.LOG_WARNING(LOG_TAG, "No data returned to onFetchableUpdate from RwisMarkerManager");
            return;
        }

        CollectionUpdateData collectionData = (CollectionUpdateData)data;
        // Removal runs before the adds, so entries of removed stations are gone before new
        // stations are checked against m_markers.
        removeStationMarkers(collectionData.getRemovedModels());

        // The three flags are checked independently; once one path has added a station, later
        // paths skip it because its id is already in m_markers.
        if(m_shouldDisplayMarkers) {
            addOverlaysForModels(collectionData.getNewModels());
        }

        if (m_shouldDisplayAlertMarker){
            addOverlaysForModels(collectionData.getNewModels(), true);
        }

        if (m_shouldDisplayNoAlertMarker){
            addOverlaysForModels(collectionData.getNewModels(), false);
        }
    }

    /**
     * Logs the error only while the context is still alive.
     */
    @Override
    public void onFetchableFailure( Fetchable fetchable, int errorCode) {
        if(Common.isContextDestroyed(m_context.get())) {
            return;
        }

        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of Station Report collection failed. Error code is " + errorCode);
    }

    /**
     * Whether the alert group is shown. It starts false, changes only through
     * setShouldDisplayMarkers and is read on each fetch update.
     */
    private boolean m_shouldDisplayAlertMarker;

    /**
     * Whether the no-alert group is shown, with the same lifecycle as the alert flag.
     */
    private boolean m_shouldDisplayNoAlertMarker;

    /**
     * Picks each station's icon resource from its report.
     */
    private final RwisValueConverter m_valueConverter;

}
