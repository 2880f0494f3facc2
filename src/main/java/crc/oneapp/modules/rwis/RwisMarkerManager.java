/*
 * Draws station reports as map markers, one per station id, and keeps them in step with the
 * station collection. Markers live in the inherited m_markers map keyed by station id, and every
 * add path skips a station that already has an entry, so the plain, alert and no-alert paths never
 * put two markers on one station. setShouldDisplayMarkers switches the alert and no-alert groups
 * on and off independently. onFetchableUpdate drops the markers of removed stations, then adds new
 * stations for each group that is switched on. Each icon is drawn from a drawable resource into a
 * bitmap scaled by the screen's scaledDensity.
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
 * Places non-clustered station markers into the normal marker collection passed in, and chooses
 * them by each station's alert state.
 */
public class RwisMarkerManager extends OverlayManager<StationReport> {

    private static final String LOG_TAG = "RwisMarkerManager";

    /**
     * Picks the icon resource for each station from its report.
     */
    private final RwisValueConverter m_valueConverter;

    /**
     * Both groups start hidden, so the first call that turns a group on always draws it.
     */
    private boolean m_shouldDisplayAlertMarker = false;
    private boolean m_shouldDisplayNoAlertMarker = false;

    public RwisMarkerManager(Context context, GoogleMap map, RwisCollection collection, MarkerManager.Collection normalMarkerCollection) {
        super();
        // Held weakly, so this manager does not keep the context alive; every later use reads it
        // again through get().
        m_context = new WeakReference<>(context);
        m_map = map;
        // A null collection is replaced by an empty RwisCollection, so later getAllModels and
        // findItemById calls have an object to work on.
        setCollection((collection == null) ? new RwisCollection() : collection);
        m_valueConverter = new RwisValueConverter();
        m_normalMarkerCollection = normalMarkerCollection;
    }

    /**
     * Switches one group: alert stations when alert is true, and stations without alerts
     * otherwise. If the flag already has the requested value, the call returns at once. For
     * example, calling (true, true) twice draws the alert group only on the first call.
     */
    public void setShouldDisplayMarkers(boolean shouldDisplayMarkers, boolean alert){
        if(alert){
            if(m_shouldDisplayAlertMarker==shouldDisplayMarkers){
                return;
            }
            m_shouldDisplayAlertMarker = shouldDisplayMarkers;
            // Turning a group on draws every model in the collection for that group. Turning it
            // off removes only the markers whose station is in that group.
            if((shouldDisplayMarkers) && (m_modelCollection!=null)){
                addOverlaysForModels(m_modelCollection.getAllModels(), true);
            } else {
                removeAlertOverlays();
            }
        } else {
            if(m_shouldDisplayNoAlertMarker==shouldDisplayMarkers){
                return;
            }
            m_shouldDisplayNoAlertMarker = shouldDisplayMarkers;
            if((shouldDisplayMarkers) && (m_modelCollection!=null)){
                addOverlaysForModels(m_modelCollection.getAllModels(), false);
            } else {
                removeNoAlertOverlays();
            }
        }
    }

    /**
     * Adds a marker for every given station that has none yet, whatever its alert state. Stations
     * that already have a marker keep it and its old icon.
     */
    @Override
    protected void addOverlaysForModels(List<StationReport> modelsToAdd) {
        if(m_map==null){
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add RWIS overlays to map");
        } else {
            // The loop walks a copy of the caller's list, not the list itself.
            List<StationReport> stationReports = new ArrayList<>(modelsToAdd.size());
            stationReports.addAll(modelsToAdd);
            Context context = m_context.get();

            if(!Common.isContextDestroyed(context)){
                for(StationReport report: stationReports){
                    int key = report.getStationId();
                    int iconResourceId = m_valueConverter.iconResourceIdForStation(context, report);
                    Bitmap bitmap = convertBitmapDescriptorFromVector(iconResourceId);
                    List<GoogleMapsMarkerWrapper> markers = m_markers.get(key);
                    if(markers==null){
                        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);
                        // The 0.5/0.5 anchor centres the icon on the station's position.
                        MarkerOptions options = new MarkerOptions()
                                .position(report.getLocation().getPosition())
                                .zIndex(zIndex)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .anchor(0.5f, 0.5f);

                        GoogleMapsMarkerWrapper wrapper = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection, iconResourceId);
                        // The unscaled bitmap is stored on the wrapper before the resize branch
                        // passes that wrapper to Common.getResizedBitmap.
                        wrapper.setBitmap(bitmap);
                        // The options already carry the unscaled icon. If setting the icon throws
                        // a NullPointerException, it is only logged, and the marker is still
                        // recorded in m_markers below.
                        try {
                            // With the icon-size setting on, the icon is resized for the camera's
                            // current zoom. Otherwise the unscaled bitmap is used.
                            if(AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)){
                                wrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(wrapper, m_map.getCameraPosition().zoom, m_context.get())));
                            } else {
                                wrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            }
                        } catch (NullPointerException ex) {
                            CrcLogger.LOG_INFO(LOG_TAG, "The marker haven't available yet when we set the icon");
                        }
                        // Each station maps to a single-element list, which is the shape the
                        // removal loops below rely on.
                        ArrayList<GoogleMapsMarkerWrapper> markerList = new ArrayList<>(1);
                        markerList.add(wrapper);
                        m_markers.put(key, markerList);
                    }
                }
            }
        }
    }

    /**
     * Same as the plain overload, but filtered by group. When the
     * rwis_separate_with_alert_and_no_alert resource is false, every station is drawn whatever
     * alert says. When it is true, only stations whose stationHasAlerts() matches alert are drawn.
     */
    private void addOverlaysForModels(List<StationReport> modelsToAdd, boolean alert) {
        if(m_map==null){
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add RWIS overlays to map");
        } else {
            List<StationReport> stationReports = new ArrayList<>(modelsToAdd.size());
            stationReports.addAll(modelsToAdd);
            Context context = m_context.get();

            if(!Common.isContextDestroyed(context)){
                for(StationReport report: stationReports){
                    int key = report.getStationId();
                    int iconResourceId = m_valueConverter.iconResourceIdForStation(context, report);
                    Bitmap bitmap = convertBitmapDescriptorFromVector(iconResourceId);
                    if(key==55){
                        CrcLogger.LOG_DEBUG("RwisMarkerManager", "Test");
                    }
                    List<GoogleMapsMarkerWrapper> markers = m_markers.get(key);
                    if(markers==null){
                        // Example with separation on: alert=true and a station with alerts passes
                        // the check. alert=false and the same station fails it and gets no marker.
                        if(!context.getResources().getBoolean(R.bool.rwis_separate_with_alert_and_no_alert) ||
                                (alert && report.stationHasAlerts()) ||
                                (!alert && !report.stationHasAlerts())) {
                            int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);
                            MarkerOptions options = new MarkerOptions()
                                    .position(report.getLocation().getPosition())
                                    .zIndex(zIndex)
                                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                    .anchor(0.5f, 0.5f);

                            GoogleMapsMarkerWrapper wrapper = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection, iconResourceId);
                            wrapper.setBitmap(bitmap);
                            try {
                                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                                    wrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(wrapper, m_map.getCameraPosition().zoom, m_context.get())));
                                } else {
                                    wrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                }
                            } catch (NullPointerException ex) {
                                CrcLogger.LOG_INFO(LOG_TAG, "The marker haven't available yet when we set the icon");
                            }
                            ArrayList<GoogleMapsMarkerWrapper> markerList = new ArrayList<>(1);
                            markerList.add(wrapper);
                            m_markers.put(key, markerList);
                        }
                    }
                }
            }
        }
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

    private void removeAlertOverlays(){
        // An explicit iterator lets entries be removed while the map is being walked.
        Iterator<Map.Entry<Object, List<GoogleMapsMarkerWrapper>>> iter = m_markers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Object, List<GoogleMapsMarkerWrapper>> value = iter.next();
            // Keys are station ids stored as int by the add paths, so unboxing them back to int
            // matches findItemById.
            int key = (int) value.getKey();
            // A marker whose station is no longer in the collection is left on the map, because
            // its alert state cannot be read.
            StationReport tempStationReport = ((RwisCollection) m_modelCollection).findItemById(key);
            if (tempStationReport != null) {
                if(tempStationReport.stationHasAlerts()){
                    for (GoogleMapsMarkerWrapper marker : value.getValue()) {
                        marker.remove();
                        iter.remove();
                    }
                }
            }
        }
    }

    private void removeNoAlertOverlays(){
        Iterator<Map.Entry<Object, List<GoogleMapsMarkerWrapper>>> iter = m_markers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Object, List<GoogleMapsMarkerWrapper>> value = iter.next();
            int key = (int) value.getKey();
            // Mirror of the alert removal: only markers of stations found in the collection
            // without alerts are removed.
            StationReport tempStationReport = ((RwisCollection) m_modelCollection).findItemById(key);
            if (tempStationReport != null) {
                if(!tempStationReport.stationHasAlerts()){
                    for (GoogleMapsMarkerWrapper marker : value.getValue()) {
                        marker.remove();
                        iter.remove();
                    }
                }
            }
        }
    }

    @Override
    protected void onClusterItemClick() {
        //Nothing to do for non-clustered markers
    }

    @Override
    protected void onClusterClick() {
        //Nothing to do for non-clustered markers
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap, then scales it. The
     * size is taken from resource integers when resizing is enabled, otherwise from the intrinsic
     * size, and is then multiplied by scaledDensity.
     */
    private Bitmap convertBitmapDescriptorFromVector(int iconResourceId) {
        Drawable drawable = ContextCompat.getDrawable(m_context.get(), iconResourceId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (m_context.get().getResources().getBoolean(R.bool.resize_icon)) {
            int customWidth = m_context.get().getResources().getInteger(R.integer.resize_icon_width);
            int customHeight = m_context.get().getResources().getInteger(R.integer.resize_icon_height);
            // The custom size is used only when both dimensions are nonzero. A single zero falls
            // back to the intrinsic width and height.
            if (customWidth != 0 && customHeight != 0) {
                width = customWidth;
                height = customHeight;
            }
        }
        // Example: a 24x24 drawable with resizing off and scaledDensity 3.0 becomes 72x72. With a
        // custom 20x30 size it becomes 60x90, and the cast truncates any fraction.
        DisplayMetrics metrics = m_context.get().getResources().getDisplayMetrics();
        return Bitmap.createScaledBitmap(
                bitmap,
                (int) (width * metrics.scaledDensity),
                (int) (height * metrics.scaledDensity),
                true);
    }

    // Fetchable Update

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object updateData) {
        // Updates that arrive after the context is destroyed are ignored, and the markers stay as
        // they were.
        if(Common.isContextDestroyed(m_context.get())){
            return;
        }

        if(updateData == null){
            CrcLogger.LOG_WARNING(LOG_TAG, "No data returned to onFetchableUpdate from RwisMarkerManager");
        } else {
            // Stations this update removes lose their markers, so the new models below are drawn
            // with their current icons and stations no longer listed leave the map.
            CollectionUpdateData collectionUpdateData = (CollectionUpdateData) updateData;
            // updateData must be a CollectionUpdateData; the cast above throws for any other type.
            removeStationMarkers(collectionUpdateData.getRemovedModels());
            // Several flags may be on at once. Each add skips station ids that already have a
            // marker, so a new station gets at most one marker. For example, with separation on
            // and both groups on, each new station is drawn by exactly one of the two group calls.
            if (m_shouldDisplayMarkers) {
                addOverlaysForModels(collectionUpdateData.getNewModels());
            }
            if (m_shouldDisplayAlertMarker) {
                addOverlaysForModels(collectionUpdateData.getNewModels(), true);
            }
            if (m_shouldDisplayNoAlertMarker) {
                addOverlaysForModels(collectionUpdateData.getNewModels(), false);
            }
        }
    }

    /**
     * A failed fetch only logs the error code and leaves the current markers on the map.
     */
    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        // Failures are not logged once the context is destroyed.
        if(Common.isContextDestroyed(m_context.get())){
            return;
        }
        CrcLogger.LOG_ERROR(LOG_TAG,  "Fetch of Station Report collection failed. Error code is " + Integer.toString(errorCode));
    }
}
