/*
 * Keeps map overlays in step with event map features that arrive from a fetchable collection.
 * onFetchableUpdate compares the new batch with the previous one and clears dropped ids through
 * removeModels and removeMarkerById. It then draws the batch through addModels,
 * addOverlaysForModels and setEventMapFeatureOnMap. Features that are not excluded from clustering
 * become ClusterEvent items in mClusterEvents, which doCluster copies into the cluster manager;
 * the rest get plain markers, EventDirectional overlays, or line and polygon shapes. Every overlay
 * kind is stored in a map keyed by feature id, so one id can be cleared from all of them at once.
 * Icons come from a shared image cache keyed by name and size, and a marker stays hidden until its
 * bitmap is set.
 */
package crc.oneapp.modules.eventMapFeature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import crc.oneapp.R;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.geometries.GeoJSONGeometryType;
import crc.oneapp.apikit.json.TGLatLngRect;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.cluster.ClusterEvent;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.eventDirectional.EventDirectional;
import crc.oneapp.modules.worksite.WorksitePreferences;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.overlayManagers.OverlayQueryable;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.EventReportViewHelper;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;

import java.lang.ref.WeakReference;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements FetchableListener so the collection pushes batches in, and OverlayQueryable so a
 * tapped polyline or directional overlay can be mapped back to its feature id.
 */
public class EventMapFeatureOverlayManager extends OverlayManager<EventMapFeature> implements Fetchable.FetchableListener, OverlayQueryable {

    private static final String LOG_TAG = "EventMapFeatureOverlayManager";

    /**
     * Feature id to its ClusterEvent items, one per primary coordinate. doCluster copies the whole
     * map into the cluster manager, so this map is the record of what should be clustered.
     */
    public final Map<String, List<ClusterEvent>> mClusterEvents = new ConcurrentHashMap<String, List<ClusterEvent>>();
    /**
     * Set only by the constructor that takes a ClusterGroupManager. While it is null, doCluster
     * and both click-listener setups do nothing.
     */
    private ClusterManager<ClusterEvent> mClusterManager = null;
    /**
     * removeMarkerById uses this whenever a cluster entry exists, and getIdForOverlay uses it
     * whenever the base lookup finds nothing. Both paths therefore need the four-argument
     * constructor.
     */
    private ClusterGroupManager mClusterGroupManager = null;
    /**
     * Feature id to the EventDirectional that draws it, for features with directional icons.
     * removeMarkerById and removeAllOverlays call remove() on these.
     */
    private Map<String, EventDirectional> mEventDirectionals = new ConcurrentHashMap<String, EventDirectional>();
    /**
     * The new models of the last update, kept as the baseline for the next diff in
     * onFetchableUpdate.
     */
    private List<EventMapFeature> mPreviousEventMapFeatureModels = new ArrayList<>();

    /*
    Implementer of FetchableListener interface
     */

    /* Convenience constructor that does not associate a collection to this object.
     */
    public EventMapFeatureOverlayManager(Context context, GoogleMap map) {
        // The context is held weakly, so later code checks for null or a destroyed context before
        // using it.
        m_context = new WeakReference<>(context);
        m_map = map;
    }

    /* Convenience constructor that associates a smart collection to this object.
     */
    public EventMapFeatureOverlayManager(Context context, GoogleMap map, EventMapFeatureCollection modelCollection) {
        m_context = new WeakReference<>(context);
        m_map = map;
        setCollection(modelCollection);
    }

    /**
     * Takes the cluster manager and the normal marker collection from the group manager. Without
     * this constructor nothing is clustered, and buildGoogleMarkerWithMarkerCollection returns
     * null.
     */
    public EventMapFeatureOverlayManager(Context context, GoogleMap map, EventMapFeatureCollection modelCollection, ClusterGroupManager clusterGroupManager) {
        m_context = new WeakReference<>(context);
        m_map = map;
        setCollection(modelCollection);
        mClusterManager = clusterGroupManager.getClusterManagerEvent();
        m_normalMarkerCollection = clusterGroupManager.getNormalMarkerCollection();
        mClusterGroupManager = clusterGroupManager;
        // The listeners are registered after mClusterManager is assigned, because both setup
        // methods skip registration while it is null.
        onClusterClick();
        onClusterItemClick();
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object updateData) {
        // Skips the update once the screen's context is gone, so no overlays are drawn for a dead
        // screen.
        if (Common.isContextDestroyed(m_context.get())) {
            return;
        }

        if (updateData == null) {
            CrcLogger.LOG_INFO(LOG_TAG, "Event map feature data in onFetchableUpdate is null");
            return;
        }
        // updateData must be a CollectionUpdateData; any other type makes this cast throw
        // ClassCastException.
        CollectionUpdateData data = (CollectionUpdateData)updateData;

        // remove overlays that have been removed
        List<EventMapFeature> previousMaps = new ArrayList<EventMapFeature>(mPreviousEventMapFeatureModels); //Note: mPreviousEventMapFeatureModels indicates previous event map data

        // The loop below iterates this copy while it removes from previousMaps, so the list being
        // looped over is never changed.
        List<EventMapFeature> temp = new ArrayList<EventMapFeature>(previousMaps);//use temp list because we need to modify the list
        List<EventMapFeature> newmaps = new ArrayList<EventMapFeature>();
        // getNewModels is copied into a list of its own, so clearing or refilling the baseline
        // below does not touch the caller's data.
        newmaps.addAll(data.getNewModels());//Note:newmaps indicate new event map data

        // Keeps only the old models whose ids are missing from the new batch. For example, old
        // {A,B,C} and new {B,C,D} leave only A to remove. B and C are kept as updates: their plain
        // markers are removed here and drawn again from the new data by addModels below.
        for(EventMapFeature oldmodel : temp){
            for(EventMapFeature newmodel : newmaps){
                if(oldmodel.getId().equals(newmodel.getId())){//should remove the old one first, then set the new marker
                    previousMaps.remove(oldmodel);
                    removeMarkers(oldmodel.getId());
                }
            }
        }

        // removeModels calls doCluster, so the cluster manager is rebuilt only when at least one
        // id really dropped out.
        if(previousMaps.size()>0){
            removeModels(previousMaps);
        }

        // The baseline becomes the full new batch. For example, batches {A,B} and then {B} remove
        // A on the second call.
        mPreviousEventMapFeatureModels.clear();
        mPreviousEventMapFeatureModels.addAll(newmaps);

        // addModels draws only while m_shouldDisplayMarkers is set; otherwise the baseline still
        // moves on but nothing is drawn.
        addModels(data.getNewModels());//update event icon
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        // A failed fetch is only logged, and the overlays from the last successful update stay on
        // the map.
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of event map feature collection failed. Error code is " + errorCode);
    }

    /**
     * Flattens the per-id lists into a new list on each call, so callers can change the result
     * without touching m_polylines.
     */
    public Collection<Polyline> getPolylines() {
        List<Polyline> combinedPolylines = new ArrayList<>();
        for (List<Polyline> p: m_polylines.values()) {
            combinedPolylines.addAll(p);
        }
        return combinedPolylines;
    }

    public Collection<Polygon> getPolygons() {
        List<Polygon> combinedPolygons = new ArrayList<>();
        for (List<Polygon> p: m_polygons.values()) {
            combinedPolygons.addAll(p);
        }
        return combinedPolygons;
    }

    @Override
    public boolean hasMarker(GoogleMapsMarkerWrapper marker) {
        for (List<GoogleMapsMarkerWrapper> markers : m_markers.values()) {
            if (markers.contains(marker)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live concurrent map, not a copy.
     */
    public Map<String, List<ClusterEvent>> getClusterEvents() {
        return mClusterEvents;
    }
    /*
    Protected methods
     */

    @Override
    protected void addOverlaysForModels(List<EventMapFeature> models) {
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add event overlays");
            return;
        }

        // we'll iterate through a copied array to avoid concurrent modification.
        List<EventMapFeature> modelsCopy = new ArrayList<EventMapFeature>(models.size());
        modelsCopy.addAll(models);

        // The copy is iterated, so the caller's list may change while overlays are being added.
        for(EventMapFeature model : modelsCopy) {
            setEventMapFeatureOnMap(model);
        }
        // The clusters are rebuilt once after every model is placed, not once per model.
        doCluster();
    }

    /**
     * Builds a marker straight on the map, outside the normal marker collection. It starts
     * invisible with a transparent bitmap and is shown once setIconForEventMapFeature sets a real
     * icon. It returns null when there is no map.
     */
    protected GoogleMapsMarkerWrapper buildGoogleMarker(EventMapFeature model, LatLng coordinate) {
        if (m_map == null) {
            return null; // not much we can build with nothing...
        }

        int zIndex;

        // The start time is passed in epoch milliseconds. When it lies beyond the future offset,
        // the fourth zIndexFor flag is true.
        if (Constant.isBeyondFutureOffset(m_context.get(), model.getTGEventMapFeature().getStartTime().getTime())) {
            zIndex =  MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, model.getzIndexOffSet(), model.getPriority(), true, false);
        } else {
            zIndex =  MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, model.getzIndexOffSet(), model.getPriority(), false, false);
        }

        // The anchor is centred, so the icon sits on top of its coordinate rather than above it.
        MarkerOptions marker = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(coordinate)
                .visible(false)
                .zIndex(zIndex)
                .icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));

        GoogleMapsMarkerWrapper googleMapsMarkerWrapper = new GoogleMapsMarkerWrapper(marker, m_map);
        setIconForEventMapFeature(model, googleMapsMarkerWrapper);

        return googleMapsMarkerWrapper;
    }


    /**
     * Places one feature on the map. Clustered features get ClusterEvent entries only and return
     * early. Features with directional icons get an EventDirectional. Everything else gets markers
     * where the geometry needs them, plus polylines for lines or polygons for polygon geometry.
     * This method stores cluster entries but does not call doCluster; callers do that afterwards.
     */
    public void setEventMapFeatureOnMap(EventMapFeature model) {
        if (m_map == null) {
            return;
        }

        Context context = m_context.get();

        if (context != null) {
            // Line widths are given in scaled units and multiplied by this density. For example, a
            // line width of 4 at density 2 is drawn 8 pixels wide.
            float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

            GeoJSONGeometryType geoJSONGeometryType = model.getGeometryType();

            if(!model.isExcludeCluster(context)){

                // If any stored ClusterEvent no longer matches the model, every overlay of the id
                // is removed. The list is then set to null so the entries are built again below.
                // The loop keeps going over the old list, and later mismatches just repeat the
                // removal.
                List<ClusterEvent> sameClusterEvent = mClusterEvents.get(model.getId());
                if (sameClusterEvent != null) {
                    for (ClusterEvent clusterEvent : sameClusterEvent) {
                        boolean parameterChanged = !clusterEvent.compareEventMapFeature(model);
                        if (parameterChanged) {
                            removeMarkerById(model);
                            sameClusterEvent = null;
                        }
                    }
                }

                // An empty list also counts as missing, so an id whose entries were cleared gets
                // new ones.
                if (sameClusterEvent == null || sameClusterEvent.size() == 0) {

                    // Coordinates inside the visible region are preferred. If none of them are on
                    // screen, all primary coordinates are used instead, so the feature is never
                    // left without a point.
                    List<LatLng> createdMarkers = model.primaryCoordinatesUsingBounds(m_map.getProjection().getVisibleRegion().latLngBounds);
                    if(createdMarkers.size() == 0){
                        createdMarkers = model.getPrimaryCoordinates();
                    }

                    List<ClusterEvent> clusterEvents = new ArrayList<ClusterEvent>();
                    for (LatLng latLng : createdMarkers) {
                        ClusterEvent clusterEvent = new ClusterEvent(model, latLng, null);
                        clusterEvents.add(clusterEvent);
                    }
                    // put replaces any earlier entry for this id. The items reach the map only
                    // when doCluster runs next.
                    mClusterEvents.put(model.getId(), clusterEvents);

                }
                // Clustered features end here and get no directional icons, markers or shapes.
                return;
            }

            if (model.getDirectionalIcons()) {
                EventDirectional directional = mEventDirectionals.get(model.getId());
                if (directional == null) {
                    // Under Common.isThisColorado(), every overlay stored for the id is cleared
                    // before the directional overlay is first created.
                    if (Common.isThisColorado()) {
                        removeMarkerById(model);
                    }
                    directional = new EventDirectional(context, m_map, mClusterGroupManager, model);
                    directional.addEventDirectionalOnMap();
                    mEventDirectionals.put(model.getId(), directional);
                } else {
                    // An existing directional overlay is updated in place rather than rebuilt.
                    directional.updateEventDirectionalOnMap(model);
                }
            } else {

                if (doesEventMapFeatureRequireMarker(model)) {
                    List<GoogleMapsMarkerWrapper> markers = m_markers.get(model.getId());
                    // Markers are created only when none exist for the id. onFetchableUpdate
                    // removes the markers of an id it keeps, so an update is drawn from its new
                    // position and icon.
                    if (markers == null || markers.size() == 0) {

                        List<LatLng> createdMarkers = model.primaryCoordinatesUsingBounds(m_map.getProjection().getVisibleRegion().latLngBounds);
                        if(createdMarkers.size() == 0){
                            createdMarkers = model.getPrimaryCoordinates();
                        }

                        markers = new ArrayList<GoogleMapsMarkerWrapper>();
                        // A multi-polygon gets one marker at the middle of its bounds. For
                        // example, latitudes 40 to 42 and longitudes -105 to -103 give a marker at
                        // (41, -104).
                        if (geoJSONGeometryType == GeoJSONGeometryType.MULTI_POLYGON) {
                            // a multi-polygon gets a single marker at the centre of its bounds
                            TGLatLngRect bounds = model.getTGEventMapFeature().getBounds();
                            double lat = bounds.getMaxLat() + bounds.getMinLat();
                            double lon = bounds.getMaxLon() + bounds.getMinLon();
                            GoogleMapsMarkerWrapper marker = buildGoogleMarkerWithMarkerCollection(model, new LatLng(lat/2,lon/2));
                            markers.add(marker);
                        } else {
                            for (LatLng latLng : createdMarkers) {
                                GoogleMapsMarkerWrapper marker = buildGoogleMarkerWithMarkerCollection(model, latLng);
                                markers.add(marker);
                            }
                        }
                        m_markers.put(model.getId(), markers);
                    }
                }

                // Line features may already have a marker from the branch above when their icon is
                // not hidden. Under Common.isThisColorado(), removeMarkerById first clears every
                // overlay stored for the id, including those markers.
                if (geoJSONGeometryType == GeoJSONGeometryType.LINE_STRING || geoJSONGeometryType == GeoJSONGeometryType.MULTI_LINE_STRING) {
                    if (Common.isThisColorado()) {
                        removeMarkerById(model);
                    }
                    int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.Polyline, model.getzIndexOffSet(), model.getPriority(), false, false);
                    // Lines are drawn only when the extent is marked always visible; otherwise a
                    // line feature gets no polylines here.
                    if (model.isExtentAlwaysVisible()) {//polyline is set as always visible.
                        List<List<LatLng>> polylines = model.getPath();
                        List<Polyline> mapPolylines = new ArrayList<Polyline>(polylines.size());
                        for (List<LatLng> polyline : polylines) {
                            // A symbol repeat such as "12px" is split on "px", and the leading
                            // number becomes the gap. That gives the pattern Gap(12), Dot,
                            // Gap(12), drawn in the symbol's fill colour at z-index 45. When the
                            // text is not a number, parseInt throws and no dotted line is added.
                            SymbolProperties symbolProperties = model.getTGEventMapFeature().getRepresentation().getSymbolProperties();
                            if (symbolProperties != null) {
                                String symbolPatternNamesString = symbolProperties.getRepeat();
                                if (symbolPatternNamesString != null) {
                                    String[] gap = symbolPatternNamesString.split("px");
                                    if (gap.length > 0) {
                                        String px_gap = gap[0];
                                        try {
                                            int size_int = Integer.parseInt(px_gap);
                                            float size = size_int;
                                            List<PatternItem> patternItems = Arrays.asList(new Gap(size), new Dot(), new Gap(size));
                                            final Polyline roadPolyline = m_map.addPolyline(new PolylineOptions()
                                                    .addAll(polyline)
                                                    .width(model.getLineWidth() * scaledDensity)
                                                    .pattern(patternItems)
                                                    .color(Color.parseColor(symbolProperties.getFillColor())));
                                            roadPolyline.setZIndex(45);
                                            mapPolylines.add(roadPolyline);

                                        } catch (NumberFormatException e) {
                                        }
                                    }
                                }
                            }
                            // The base line is always added for each path. So each path yields one
                            // polyline, or two when a dotted symbol line was drawn. Only this one
                            // is clickable and uses the MapHelper z-index.
                            PolylineOptions mapPolyline = new PolylineOptions();
                            mapPolyline.addAll(polyline);
                            mapPolyline.width(model.getLineWidth() * scaledDensity);
                            mapPolyline.color(model.getLineColor());
                            mapPolyline.clickable(true);
                            mapPolyline.zIndex(zIndex);
                            mapPolylines.add(m_map.addPolyline(mapPolyline));
                        }


                        // The id's earlier polylines are taken off the map before the new list is
                        // stored, so redrawing a feature leaves no stale lines behind.
                        List<Polyline> eraseLines = m_polylines.remove(model.getId());
                        if (eraseLines != null) {
                            for (Polyline p : eraseLines) {
                                p.remove();
                            }
                        }
                        m_polylines.put(model.getId(), mapPolylines);

                    }

                } else if (geoJSONGeometryType == GeoJSONGeometryType.POLYGON || geoJSONGeometryType == GeoJSONGeometryType.MULTI_POLYGON) {
                    // Polygons use zero for the offset and the priority, so all event polygons
                    // share one z-index.
                    int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.Polygon, 0, 0, false, false);
                    List<Polygon> polygons = m_polygons.get(model.getId());
                    // Polygons are built only when the id has none. An update only changes the
                    // shape if its polygons were removed first, for example by removeMarkerById.
                    if (polygons == null) {
                        List<List<LatLng>> polygonPaths = model.getPath();
                        polygons = new ArrayList<Polygon>(polygonPaths.size());
                        for (List<LatLng> latLngs : polygonPaths) {
                            PolygonOptions polygon = new PolygonOptions();
                            polygon.addAll(latLngs);
                            polygon.fillColor(model.getFillColor());
                            polygon.strokeColor(model.getLineColor());
                            polygon.strokeWidth(model.getLineWidth() * scaledDensity);
                            // Polygons are not clickable, so taps on a filled area go past the
                            // shape.
                            polygon.clickable(false);
                            polygon.zIndex(zIndex);

                            polygons.add(m_map.addPolygon(polygon));
                            m_polygons.put(model.getId(), polygons);
                        }
                    }

                }
            }

        } else {
            // Without a context, the scaled density and the cluster-exclusion check cannot be
            // worked out, so nothing is drawn.
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Not sure how to proceed.");
        }

    }

    /**
     * Works like buildGoogleMarker, but the marker is added through m_normalMarkerCollection. It
     * returns null if either the map or that collection is missing.
     */
    protected GoogleMapsMarkerWrapper buildGoogleMarkerWithMarkerCollection(EventMapFeature model, LatLng coordinate) {
        if (m_map == null || m_normalMarkerCollection == null) {
            return null; // not much we can build with nothing...
        }
        int zIndex;

        if (Constant.isBeyondFutureOffset(m_context.get(), model.getTGEventMapFeature().getStartTime().getTime())) {
            zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, model.getzIndexOffSet(), model.getPriority(), false, false);
        } else {
            zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, model.getzIndexOffSet(), model.getPriority(), false, false);
        }

        MarkerOptions marker = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(coordinate)
                .visible(false)
                .zIndex(zIndex)
                .icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));

        GoogleMapsMarkerWrapper googleMapsMarkerWrapper = new GoogleMapsMarkerWrapper(marker, m_map, m_normalMarkerCollection);
        setIconForEventMapFeature(model, googleMapsMarkerWrapper);

        return googleMapsMarkerWrapper;
    }

    /**
     * Points, multi-points and polygons always need a marker. Lines need one only when their icon
     * is not hidden; for example, a LINE_STRING with hideIcon true returns false.
     */
    protected boolean doesEventMapFeatureRequireMarker(EventMapFeature model) {
        GeoJSONGeometryType geoJSONGeometryType = model.getGeometryType();
        return geoJSONGeometryType == GeoJSONGeometryType.POINT ||
               geoJSONGeometryType == GeoJSONGeometryType.MULTI_POINT||
               geoJSONGeometryType == GeoJSONGeometryType.POLYGON ||
               geoJSONGeometryType == GeoJSONGeometryType.MULTI_POLYGON ||
               (geoJSONGeometryType == GeoJSONGeometryType.LINE_STRING && !model.getHideIcon())||
               (geoJSONGeometryType == GeoJSONGeometryType.MULTI_LINE_STRING && !model.getHideIcon());
    }

    /*
   Private methods
    */

    private void addModels(final List<EventMapFeature> models) {
        if (m_shouldDisplayMarkers) {
            addOverlaysForModels(models);
        }
    }

    /**
     * Clears every overlay of each model, then rebuilds the clusters once for the whole batch.
     */
    private void removeModels(List<EventMapFeature> models) {
        for (EventMapFeature model : models) {
            removeMarkerById(model);
        }
        doCluster();
    }

    /**
     * Removes all overlay kinds kept for the id: markers, cluster entries, polylines, polygons and
     * directional overlays. Each map entry is removed before its overlays, so a second call for
     * the same id finds nothing to remove.
     */
    private void removeMarkerById(EventMapFeature model) {
        String modelId = model.getId();
        List<GoogleMapsMarkerWrapper> markers = m_markers.remove(modelId);
        if (markers != null) {
            for (GoogleMapsMarkerWrapper marker : markers) {
                marker.remove();
            }
        }
        // Cluster items go through the group manager before the id's entry is dropped, so the
        // shared cluster state forgets them too.
        List<ClusterEvent> sameClusterEvent = getClusterEventById(modelId);
        if (sameClusterEvent != null) {
            mClusterGroupManager.removeClusterEvents(sameClusterEvent);
            mClusterEvents.remove(model.getId());
        }

        List<Polyline> polylines = m_polylines.remove(modelId);
        if (polylines != null) {
            for (Polyline polyline : polylines) {
                polyline.remove();
            }
        }
        List<Polygon> polygons = m_polygons.remove(modelId);
        if (polygons != null) {
            for (Polygon polygon : polygons) {
                polygon.remove();
            }
        }
        EventDirectional directional = mEventDirectionals.remove(modelId);
        if (directional != null) {
            directional.remove();
        }
    }

    /**
     * Scans the entries for a key equal to id. That gives the same result as
     * mClusterEvents.get(id), and null when there is no entry.
     */
    private List<ClusterEvent> getClusterEventById(String id) {
        for (Map.Entry<String, List<ClusterEvent>> entry : mClusterEvents.entrySet()) {
            if (entry.getKey().equals(id)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Takes the models' overlays off the map and then draws them again, which picks up current
     * coordinates and icons.
     */
    private void updateModels(List<EventMapFeature> models) {
        removeModels(models);
        addModels(models);
    }

    /**
     * Collects each id that has at least one marker outside the visible bounds, and redraws it.
     * The break records each id at most once. A redraw chooses its coordinates from the visible
     * region again. Markers without a position are skipped.
     */
    private void repositionMarkersForModels() {
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot reposition event markers");
            return;
        }

        LatLngBounds screenBounds = m_map.getProjection().getVisibleRegion().latLngBounds;

        List<String> removed = new ArrayList<String>();
        List<String> added = new ArrayList<String>();

        for (Map.Entry<Object, List<GoogleMapsMarkerWrapper>> entry : m_markers.entrySet()) {
            List<GoogleMapsMarkerWrapper> existingMarkers = entry.getValue();
            for (GoogleMapsMarkerWrapper marker : existingMarkers) {
                LatLng position = marker.getPosition();

                if (position!=null && !screenBounds.contains(position)) {
                    removed.add((String) entry.getKey());
                    break;
                }
                if (position!=null &&screenBounds.contains(position)) {
                    added.add((String) entry.getKey());
                }
            }
        }

        // Only ids with a marker off screen are redrawn.
        repositionMarkersForEventMapFeature( removed);
    }

    /**
     * An id that is no longer in the collection is skipped, so its off-screen markers stay as they
     * are.
     */
    private void repositionMarkersForEventMapFeature(List<String> ids) {
        for (String id : ids) {
            EventMapFeature eventMapFeature = findEventMapFeatureWithId(id);
            if (eventMapFeature != null) {
                List<EventMapFeature> models = new ArrayList<EventMapFeature>(1);
                models.add(eventMapFeature);
                updateModels(models);
            }
        }
    }

    /**
     * Linear search of the collection. It returns null when no collection is attached or no id
     * matches.
     */
    public EventMapFeature findEventMapFeatureWithId(String id) {
        if (m_modelCollection != null) {
            for (EventMapFeature ept : m_modelCollection.getAllModels()) {

                if (ept.getId().equals(id)) {
                    return ept;
                }
            }
        }

        return null;
    }

    /**
     * Picks the icon name for the feature, then sets the bitmap from the shared cache or downloads
     * it. When the final icon name is null, the marker keeps its invisible placeholder.
     */
    protected void setIconForEventMapFeature(final EventMapFeature model, final GoogleMapsMarkerWrapper markerWrapper) {
        final Context context = m_context.get();
        String presentIconName = model.getFinalIconName(context);
        // The priority serves as the image size and is part of the cache key.
        int imageSize = model.getPriority();
        if (!Common.isContextDestroyed(context)) {
            if (presentIconName != null) {
                String iconName = "";
                // The name is cut at its first '.' and ".svg" is added. For example, "/name.png"
                // becomes "/name.svg".
                int getLastUnderScore = presentIconName.indexOf('.');
                // getTimeInMillis is an epoch count that does not depend on the calendar's zone.
                // So timeDifference is simply now minus the start time, negative for events that
                // start in the future.
                Calendar calendarInstance = Calendar.getInstance(TimeZone.getTimeZone(context.getString(R.string.events_origintimezone)));
                long calendarTimeInMilliSeconds = calendarInstance.getTimeInMillis();
                long timeDifference = calendarTimeInMilliSeconds - model.getTGEventMapFeature().getStartTime().getTime();
                String futureOffsetStringValue = context.getString(R.string.futureOffsetUntilIconChange);
                String maxOffsetDateString = context.getResources().getString(R.string.setMaxBeginDateOffset);

                // A future event gets a scheduled icon only when the time until it starts lies
                // strictly between the two resource offsets, parsed as milliseconds. For example,
                // with offsets of one day and thirty days, an event two days ahead qualifies.
                if(timeDifference < 0){
                    if(Math.abs(timeDifference)>Long.parseLong(futureOffsetStringValue) && Math.abs(timeDifference)< Long.parseLong(maxOffsetDateString)){

                        // Under Common.isThisMassDOT() one fixed scheduled icon is used. Otherwise
                        // the name carries the start's day of month in the origin zone; a start on
                        // the 7th gives "/future/icon-scheduled-event-7-fill-solid.svg", with the
                        // "-shazam" variant when priority is 1.
                        if(Common.isThisMassDOT()){
                            String future = "/future";
                            String iconDotSvg = ".svg";
                            iconName = future + "/icon-scheduled-event-fill-solid" + iconDotSvg;
                        }else {
                            Instant instant = Instant.ofEpochMilli(model.getTGEventMapFeature().getStartTime().getTime());
                            ZoneId zone = ZoneId.of(context.getString(R.string.events_origintimezone));
                            LocalDateTime dateTime = LocalDateTime.ofInstant(instant, zone);
                            int dayOfMonth = dateTime.getDayOfMonth();
                            if(model.getTGEventMapFeature().getPriority() == 1 ){
                                iconName = "/future" + "/icon-scheduled-event-" + dayOfMonth + "-fill-solid-shazam" + ".svg";
                            } else {
                                iconName = "/future" + "/icon-scheduled-event-" + dayOfMonth + "-fill-solid" + ".svg";
                            }
                        }
                    }else{
                        iconName = presentIconName.substring(0, getLastUnderScore) + ".svg";
                    }
                }else {
                    iconName = presentIconName.substring(0, getLastUnderScore) + ".svg";
                }
                // Weather and storm icons keep their own name even for future events, which
                // overrides the scheduled icon chosen above.
                if(presentIconName.contains("weather") || presentIconName.contains("storm")){
                    iconName = presentIconName.substring(0, getLastUnderScore) + ".svg";
                }
                // When this boolean resource is set, the closure icon is fetched and cached at
                // size 4, whatever the priority.
                boolean isTrue =  context.getResources().getBoolean(R.bool.small_icon_closure_fill_solid_icon);
                if(isTrue){
                    if(iconName.equals("/icon-closure-fill-solid.svg")){
                        imageSize = 4;
                    }
                }
                ImageCache iconCache = ImageCache.getSharedInstance();
                // Checking into a worksite swaps the icon name. The cache key below then keeps the
                // two icon variants apart.
                if(WorksitePreferences.getSharedInstance().checkedIntoWorksite(context, model.getId())) {
                    iconName = EventReportViewHelper.iconNameForWorkerPresence(iconName);
                }
                // Name and size together form the key, so "/name.svg" at size 3 is cached as
                // "/name.svg_3".
                String cacheIconName = iconName + "_" + imageSize;
                Bitmap iconBitmap = iconCache.getImage(cacheIconName);

                if (iconBitmap != null) {

                    markerWrapper.setBitmap(iconBitmap);

                    // When icon resizing is on, the bitmap is scaled for the current camera zoom.
                    // Otherwise the cached bitmap is used as it is.
                    if(AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                        markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(markerWrapper, m_map.getCameraPosition().zoom , m_context.get())));
                    } else {
                        markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
                    }
                    markerWrapper.setVisible(true);
                } else {
                    // The marker stays hidden while the icon downloads, so no placeholder is seen.
                    markerWrapper.setVisible(false);
                    boolean isEventDelay = EventDelayCollection.getSharedInstance().isEventDelay(model.getId());

                    // Download the icon image, then set it to the marker options
                    IconDownloadHelper.downloadIconToMarkerForMainMap(context, m_context.get().getString(R.string.tg_event_icon_api_base) + iconName, cacheIconName, imageSize, isEventDelay, new IconDownloadHelper.IconDownloadHelperListener() {

                        @Override
                        public void onIconDownloaded(Bitmap iconBitmap) {
                            // The marker may no longer be usable by the time the download
                            // finishes. The IllegalArgumentException from that case is logged, not
                            // passed on.
                            try {
                                markerWrapper.setBitmap(iconBitmap);
                                if(AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                                    markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(markerWrapper, m_map.getCameraPosition().zoom , m_context.get())));
                                } else {
                                    markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
                                }
                                markerWrapper.setVisible(true);
                                markerWrapper.setAnchor(0.5f, 0.5f);
                                // Markers flagged to keep on top get their info window opened
                                // again after the icon changes.
                                if(markerWrapper.keepOnTop() && markerWrapper.getMarker() != null){
                                    markerWrapper.getMarker().showInfoWindow();
                                }
                            } catch (IllegalArgumentException e){
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                            }
                        }
                    });

                }
            }
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null, cannot set icon for event map feature.");
        }
    }

    /**
     * Removes and redraws one feature so its icon is chosen again with the current worksite
     * check-in. Clusters are rebuilt only when the feature is clustered, since
     * setEventMapFeatureOnMap does not call doCluster.
     */
    public void worksiteUpdateIconOfMarker(String eventIdUpdateIcon){
        List<EventMapFeature> removeModels = new ArrayList<>();
        EventMapFeature getEventCustomModel = getEventMapFeatureById(eventIdUpdateIcon);
        if (getEventCustomModel != null){
            removeModels.add(getEventCustomModel);
        }

        if(removeModels.size()>0){//to remove markers

            removeModels(removeModels);
        }

        if(getEventCustomModel != null){//set icon on the map
            setEventMapFeatureOnMap(getEventCustomModel);
            if(!getEventCustomModel.isExcludeCluster(m_context.get())) {
                doCluster();
            }
        }
    }

    /**
     * Same search as findEventMapFeatureWithId. It returns null when there is no collection, the
     * collection is empty, or no id matches.
     */
    private EventMapFeature getEventMapFeatureById(String id) {
        if (m_modelCollection != null) {

            if (m_modelCollection.getAllModels().size()>0) {
                for (EventMapFeature ept : m_modelCollection.getAllModels()) {

                    if (ept.getId().equals(id)) {
                        return ept;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Object getIdForOverlay(Object overlay) {
        Object id = super.getIdForOverlay(overlay);
        if (id == null) {
            Map<Object, List<Polyline>> polylineClusterEvents = mClusterGroupManager.getPolylineClusterEvents();
            for (Map.Entry<Object, List<Polyline>> entry : polylineClusterEvents.entrySet()) {
                List<Polyline> polylines = entry.getValue();
                for (Polyline polyline : polylines) {
                    if (polyline.equals(overlay)) {
                        return entry.getKey();
                    }
                }
            }

            for (Map.Entry<String, EventDirectional> entry : mClusterGroupManager.getEventDirectionals().entrySet()) {
                if (entry.getValue().isEventDirectional(overlay)) {
                    return entry.getKey();
                }
            }

            for (Map.Entry<String, EventDirectional> entry : mEventDirectionals.entrySet()) {
                if (entry.getValue().isEventDirectional(overlay)) {
                    return entry.getKey();
                }
            }
        }
        return id;
    }

    /**
     * Each call clears the cluster manager and adds every stored item again. So the cost grows
     * with all clustered items, not just the ones that changed.
     */
    public void doCluster() {
        if (mClusterManager != null) {
            mClusterManager.clearItems();
            for (Map.Entry<String, List<ClusterEvent>> clusterEvent : mClusterEvents.entrySet()) {
                List<ClusterEvent> clusterEventList = clusterEvent.getValue();
                for (ClusterEvent event : clusterEventList) {
                    mClusterManager.addItem(event);
                }
            }
            mClusterManager.cluster();
        }
    }

    @Override
    protected void onClusterItemClick() {
        if (mClusterManager != null) {
            // Tapping a single item opens EventActivity with the feature id and the selected event
            // classifications. The context is cast to Activity, so this manager must be built with
            // an Activity context.
            mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ClusterEvent>() {
                @Override
                public boolean onClusterItemClick(ClusterEvent item) {
                    Intent intent = new Intent(m_context.get(), EventActivity.class);
                    intent.putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, item.getEventMapFeature().getId());
                    MapLayerCollection mapLayerCollection = MapLayerCollection.getSharedInstance(m_context.get());
                    ArrayList<String> arrayList = mapLayerCollection.getSelectedEventClassifications();
                    intent.putStringArrayListExtra(EventActivity.EVENT_CLASSIFICATIONS_KEY, arrayList);

                    ((Activity)m_context.get()).startActivityForResult(intent, Constant.REQUEST_CODE_EVENT_ACTIVITY);

                    return true;
                }
            });

        }
    }

    @Override
    protected void onClusterClick() {

        if (mClusterManager != null) {
            mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<ClusterEvent>() {
                @Override
                public boolean onClusterClick(Cluster<ClusterEvent> cluster) {
                    // Zooms in on the cluster by two levels, rounded down. For example, zoom 10.6
                    // becomes 12, animated over 300 ms.
                    m_map.animateCamera(CameraUpdateFactory
                            .newLatLngZoom(cluster.getPosition(), (float) Math.floor(m_map
                                    .getCameraPosition().zoom + 2)), 300, null);
                    return true;
                }
            });
        }
    }

    @Override
    public void removeAllOverlays() {
        // Cluster items are removed through the group manager, then the local map is cleared and
        // the clusters are redrawn empty.
        if (mClusterManager != null) {
            for (Map.Entry<String, List<ClusterEvent>> clusterEventEntry : mClusterEvents.entrySet()) {
                mClusterGroupManager.removeClusterEvents(clusterEventEntry.getValue());
            }
            mClusterEvents.clear();
            mClusterManager.clearItems();
            mClusterManager.cluster();

        }

        if (mEventDirectionals != null && mEventDirectionals.size() > 0) {
            for (Map.Entry<String, EventDirectional> entry : mEventDirectionals.entrySet()) {
                EventDirectional directional = entry.getValue();
                directional.remove();
            }
            mEventDirectionals.clear();
        }

        // The base class then clears its markers, polylines and polygons.
        super.removeAllOverlays();
    }
}
