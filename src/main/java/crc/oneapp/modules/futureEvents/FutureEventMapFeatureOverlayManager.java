/*
 * Draws planned events from a fetched collection onto a Google map, keyed by event id, as cluster
 * items, directional overlays, or plain markers with polylines and polygons. onFetchableUpdate
 * diffs each new batch against the previous one and tears down ids that vanished. It then runs
 * addModels, addOverlaysForModels and setEventMapFeatureOnMap per model, and finally doCluster,
 * which replays mClusterEvents into the cluster manager. The per-id maps m_markers, m_polylines
 * and m_polygons from OverlayManager, plus mClusterEvents and mEventDirectionals, are the shared
 * state that every add, remove and lookup path reads. Only the four-argument constructor wires the
 * cluster manager, marker collection and click listeners.
 */
package crc.oneapp.modules.futureEvents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.modules.delay.EventDelay;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.eventMapFeature.SymbolProperties;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.overlayManagers.OverlayQueryable;
import crc.oneapp.ui.eventAlbum.FutureEventActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class FutureEventMapFeatureOverlayManager extends OverlayManager<FutureEventMapFeature> implements Fetchable.FetchableListener, OverlayQueryable {
    private static final String LOG_TAG = "FutureEventMapFeatureOverlayManager";

    /**
     * Cluster items per event id. doCluster rebuilds the cluster manager from this map, and
     * setEventMapFeatureOnMap skips any id that already has a non-empty list, so items are not
     * duplicated across updates.
     */
    private final Map<String, List<FutureClusterEvent>> mClusterEvents = new ConcurrentHashMap<>();
    /**
     * Stays null unless the cluster-group constructor is used; every cluster call below checks for
     * null first, so clustering and cluster clicks are then inert.
     */
    private ClusterManager<FutureClusterEvent> mClusterManager = null;
    private ClusterGroupManager mClusterGroupManager = null;
    /**
     * One directional overlay object per event id: it is created on first sight and updated in
     * place afterwards, and removed by removeMarkerById.
     */
    private Map<String, FutureEventDirectional> mEventDirectionals = new ConcurrentHashMap<>();
    /**
     * The batch of models from the last onFetchableUpdate; the next update compares ids against it
     * to find events that left the data set.
     */
    private List<FutureEventMapFeature> mPreviousEventMapFeatureModels = new ArrayList<>();

    /**
     * Holds the context only weakly, so every later use goes through m_context.get() and must
     * handle a null or destroyed context.
     */
    public FutureEventMapFeatureOverlayManager(final Context context, final GoogleMap mGoogleMap) {
        m_context = new WeakReference<>(context);
        m_map = mGoogleMap;
    }

    public FutureEventMapFeatureOverlayManager(final Context context, final GoogleMap googleMap, final FutureEventMapFeatureCollection collection) {
        m_context = new WeakReference<>(context);
        m_map = googleMap;
        setCollection(collection);
    }

    /**
     * The listeners are registered only after mClusterManager is assigned, because onClusterClick
     * and onClusterItemClick do nothing while it is null.
     */
    public FutureEventMapFeatureOverlayManager(final Context context, final GoogleMap googleMap, final FutureEventMapFeatureCollection collection, final ClusterGroupManager clusterGroupManager) {
        m_context = new WeakReference<>(context);
        m_map = googleMap;
        setCollection(collection);
        mClusterManager = clusterGroupManager.getFutureClusterManagerEvent();
        m_normalMarkerCollection = clusterGroupManager.getNormalMarkerCollection();

        mClusterGroupManager = clusterGroupManager;
        onClusterClick();
        onClusterItemClick();
    }

    /*******************************************************
     * FetchableListener
     ******************************************************/
    @Override
    public void onFetchableUpdate(final Fetchable fetchable, final Object data) {
        final Context context = m_context.get();
        // A destroyed context means the map screen is gone, so the update is dropped without
        // touching any overlay.
        if (Common.isContextDestroyed(context)) {
            return;
        }

        if (data == null) {
            CrcLogger.LOG_INFO(LOG_TAG, "Event map feature data in onFetchableUpdate is null");
            return;
        }

        // The payload is assumed to be a CollectionUpdateData; its new models are the full current
        // set for this manager.
        final CollectionUpdateData collectionUpdateData = (CollectionUpdateData) data;
        // Two copies are needed: the loop walks one while removing from the other, which avoids a
        // ConcurrentModificationException and leaves the stored list untouched until the update is
        // done.
        final List<FutureEventMapFeature> copiedPreviousEventMapFeature = new ArrayList<>(mPreviousEventMapFeatureModels); // hold on to list on removal
        final List<FutureEventMapFeature> previousEventMapFeatureModels = new ArrayList<>(copiedPreviousEventMapFeature); // this is going to be the diff
        final List<FutureEventMapFeature> currentEventMapFeatureModels = new ArrayList<>();
        currentEventMapFeatureModels.addAll(collectionUpdateData.getNewModels());

        // determine diff of previous list vs current list: keep only previous models absent from the new data
        for (FutureEventMapFeature previousEvent : copiedPreviousEventMapFeature) {
            for (FutureEventMapFeature currentEvent : currentEventMapFeatureModels) {
                if (previousEvent.getId().equals(currentEvent.getId())) {
                    previousEventMapFeatureModels.remove(previousEvent);
                    removeMarkers(previousEvent.getId());
                }
            }
        }

        // Only models whose ids left the data set are torn down here. Models that stay keep their
        // cluster items and shapes, because the add path skips any id that already has them;
        // their plain markers were removed above and are drawn again from the new data.
        if (previousEventMapFeatureModels.size() > 0) {
            removeModels(previousEventMapFeatureModels);
        }

        // The current batch is recorded before drawing, so the next update diffs against it even
        // if drawing is skipped because markers are hidden.
        mPreviousEventMapFeatureModels.clear();
        mPreviousEventMapFeatureModels.addAll(currentEventMapFeatureModels);
        // Draws only when m_shouldDisplayMarkers is set; otherwise the models are remembered but
        // nothing is added.
        addModels(collectionUpdateData.getNewModels());
    }

    @Override
    public void onFetchableFailure(final Fetchable fetchable, final int errorCode) {
        // A failed fetch is only logged, and the overlays from the last successful update stay on
        // the map.
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of event map feature collection failed. Error code is " + errorCode);
    }

    /*******************************************************
     * Accessors
     ******************************************************/
    public Collection<Polyline> getPolylines() {
        // Flattens the per-id lists into a new list. The list is fresh, but the Polyline objects
        // in it are the live map objects, and directional or cluster-group lines are not included.
        List<Polyline> polylines = new ArrayList<>();
        Collection<List<Polyline>> listOfPolylines = m_polylines.values();
        for (List<Polyline> li : listOfPolylines) {
            polylines.addAll(li);
        }
        return polylines;
    }

    public Collection<Polygon> getPolygons() {
        List<Polygon> polygons = new ArrayList<>();
        Collection<List<Polygon>> listOfPolygons = m_polygons.values();
        for (List<Polygon> li : listOfPolygons) {
            polygons.addAll(li);
        }
        return polygons;
    }

    @Override
    public boolean hasMarker(GoogleMapsMarkerWrapper refMarker) {
        for (List<GoogleMapsMarkerWrapper> mapMarker : m_markers.values()) {
            if (mapMarker.contains(refMarker)) {
                return true;
            }
        }
        return false;
    }

    /*******************************************************
     * Overlay creation - on Google map
     ******************************************************/
    @Override
    protected void addOverlaysForModels(List<FutureEventMapFeature> models) {
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add event overlays");
            return;
        }

        // Work on a local copy so changes to the passed list don't affect adding the overlays
        final List<FutureEventMapFeature> localEventMapFeatureModels = new ArrayList<>(models.size());
        localEventMapFeatureModels.addAll(models);

        // Sorts by start time with the latest start first, because the comparator passes the
        // second argument's time first. For example, start times 10 and 20 are processed in the
        // order 20, 10.
        Collections.sort(localEventMapFeatureModels, new Comparator<FutureEventMapFeature>() {
            @Override
            public int compare(FutureEventMapFeature mapFeature, FutureEventMapFeature t1) {
                return Long.compare(t1.getTGEventMapFeature().getStartTime().getTime(), mapFeature.getTGEventMapFeature().getStartTime().getTime());
            }
        });

        for (final FutureEventMapFeature eventMapFeature : localEventMapFeatureModels) {
            // Each call only records cluster items or creates map objects; the cluster manager is
            // refreshed once afterwards instead of once per model.
            setEventMapFeatureOnMap(eventMapFeature);
        }

        // After addOverlaysForModels are added to local, now render the cluster
        doCluster();
    }

    /**
     * The marker starts hidden with a transparent bitmap. setIconForEventMapFeature makes it
     * visible once a cached or downloaded icon is applied. Unlike
     * buildGoogleMarkerWithMarkerCollection, this marker is not placed in the normal marker
     * collection.
     */
    protected GoogleMapsMarkerWrapper buildGoogleMarker(final FutureEventMapFeature eventMapFeature, final LatLng position) {
        if (m_map == null) {
            return null;
        }

        // Stacking order comes from MapHelper using the event-icon layer, the feature's z offset
        // and its priority.
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, eventMapFeature.getzIndexOffSet(), eventMapFeature.getPriority(), true, false);
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(position)
                .visible(false)
                .zIndex(zIndex)
                .icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap())); // Create a default transparent marker. icon will be customized when fetching icon.

        return setIconForEventMapFeature(eventMapFeature, new GoogleMapsMarkerWrapper(markerOptions, m_map));
    }

    /**
     * Picks exactly one route per feature: cluster items unless the feature is excluded from
     * clustering, otherwise a directional overlay when it has directional icons, otherwise plain
     * markers plus line or polygon shapes. An existing entry for the id is reused rather than
     * rebuilt.
     */
    public void setEventMapFeatureOnMap(FutureEventMapFeature eventMapFeature) {
        if (m_map == null) {
            return;
        }

        Context context = m_context.get();
        if (context != null) {
            Resources resources = context.getResources();
            // Line widths are multiplied by this factor, so a width of 3 on a display with scaled
            // density 2.0 becomes 6 pixels.
            float scaledDensity = resources.getDisplayMetrics().scaledDensity;
            // Planned events are shown only while their start time is later than now.
            Calendar currentDayInEventTimeZone = Calendar.getInstance(TimeZone.getTimeZone(m_context.get().getString(R.string.events_origintimezone)));

            // getTimeInMillis is epoch milliseconds whatever the calendar's zone, so this compares
            // absolute instants. Events that have already started get no new overlays here, but
            // overlays already drawn for them are not removed by this method.
            if (currentDayInEventTimeZone.getTimeInMillis() < eventMapFeature.getTGEventMapFeature().getStartTime().getTime()) {
                GeoJSONGeometryType type = eventMapFeature.getGeometryType();

                if (!eventMapFeature.isExcludeCluster(context)) {
                    //pull out and check if exist the list of cluster event
                    List<FutureClusterEvent> clusterFutureEventList = mClusterEvents.get(eventMapFeature.getId());
                    // Items are built only when the id has none yet. A feature that stays in the
                    // data keeps the positions chosen when it was first seen.
                    if (clusterFutureEventList == null || clusterFutureEventList.size() == 0) {
                        // Coordinates inside the current visible region are preferred; when none
                        // fall inside, every primary coordinate is used, giving one cluster item
                        // per coordinate.
                        List<LatLng> primaryCoordinates = eventMapFeature.primaryCoordinatesUsingBounds(m_map.getProjection().getVisibleRegion().latLngBounds);
                        if (primaryCoordinates.size() == 0) {
                            primaryCoordinates = eventMapFeature.getPrimaryCoordinates();
                        }

                        List<FutureClusterEvent> items = new ArrayList<>();
                        for (LatLng latLng : primaryCoordinates) {
                            FutureClusterEvent futureEvent = new FutureClusterEvent(eventMapFeature, latLng, null);
                            items.add(futureEvent);
                        }
                        // Items are only stored here; doCluster adds them to the cluster manager.
                        mClusterEvents.put(eventMapFeature.getId(), items);
                    }
                } else if (eventMapFeature.getDirectionalIcons()) {
                    FutureEventDirectional eventDirectional = mEventDirectionals.get(eventMapFeature.getId());
                    if (eventDirectional == null) {
                        // A new directional object adds itself to the map once; later updates for
                        // the same id go through updateEventDirectionalOnMap instead.
                        FutureEventDirectional directional = new FutureEventDirectional(context, m_map, mClusterGroupManager, eventMapFeature);
                        directional.addEventDirectionalToMap();
                        mEventDirectionals.put(eventMapFeature.getId(), directional);
                    } else {
                        eventDirectional.updateEventDirectionalOnMap(eventMapFeature);
                    }
                } else {
                    // Add marker icons, preferring the coordinates inside the visible region
                    if (doesEventMapFeatureRequireMarker(eventMapFeature)) {
                        // Markers are created only when the id has no markers or an empty list,
                        // which is also the state left by removeMarkers during an update.
                        List<GoogleMapsMarkerWrapper> eventMapFeatureGoogleMarkers = m_markers.get(eventMapFeature.getId());
                        if (eventMapFeatureGoogleMarkers == null || eventMapFeatureGoogleMarkers.size() == 0) {
                            List<LatLng> primaryCoordinates = eventMapFeature.primaryCoordinatesUsingBounds(m_map.getProjection().getVisibleRegion().latLngBounds);
                            if (primaryCoordinates.size() == 0) {
                                primaryCoordinates = eventMapFeature.getPrimaryCoordinates();
                            }
                            List<GoogleMapsMarkerWrapper> googleMarkers = new ArrayList<>();

                            // A multi-polygon gets exactly one marker, at the midpoint of its
                            // bounding rectangle, rather than one per primary coordinate. Example:
                            // latitudes 42.0 to 42.4 and longitudes -71.2 to -70.8 put it at
                            // (42.2, -71.0).
                            if (type == GeoJSONGeometryType.MULTI_POLYGON) {
                                TGLatLngRect latLngRect = eventMapFeature.getTGEventMapFeature().getBounds();
                                double lat = latLngRect.getMaxLat() + latLngRect.getMinLat();
                                double lng = latLngRect.getMaxLon() + latLngRect.getMinLon();

                                GoogleMapsMarkerWrapper marker = buildGoogleMarkerWithMarkerCollection(eventMapFeature, new LatLng(lat / 2, lng / 2));
                                // A null marker means there is no map or no normal marker
                                // collection; it is skipped rather than stored.
                                if (marker != null) {
                                    googleMarkers.add(marker);
                                }
                            } else {
                                for (LatLng latLng : primaryCoordinates) {
                                    GoogleMapsMarkerWrapper marker = buildGoogleMarkerWithMarkerCollection(eventMapFeature, latLng);
                                    if (marker != null) {
                                        googleMarkers.add(marker);
                                    }
                                }
                            }
                            // An empty list is stored too, so the next call sees size zero and
                            // tries again.
                            m_markers.put(eventMapFeature.getId(), googleMarkers);
                        }
                    }

                    if (type == GeoJSONGeometryType.LINE_STRING || type == GeoJSONGeometryType.MULTI_LINE_STRING) {
                        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.Polyline, eventMapFeature.getzIndexOffSet(), eventMapFeature.getPriority(), true, false);

                        // Add each polyline forming the multi line string
                        List<Polyline> eventMapFeaturePolylines = m_polylines.get(eventMapFeature.getId());
                        // Lines are created only on the first call for the id, and only for
                        // features whose extent is always visible; other line features get no
                        // polyline here.
                        if (eventMapFeaturePolylines == null && eventMapFeature.isExtentAlwaysVisible()) {
                            List<List<LatLng>> paths = eventMapFeature.getPath();
                            ArrayList<Polyline> polyLines = new ArrayList<>(paths.size());
                            for (List<LatLng> path : paths) {

                                // An optional dotted overlay line drawn from the symbol
                                // properties. It needs a repeat value and a fill color, and it is
                                // drawn in addition to the base line, not instead of it.
                                SymbolProperties symbolProperties = eventMapFeature.getTGEventMapFeature().getRepresentation().getSymbolProperties();
                                if (symbolProperties != null) {
                                    String repeat = symbolProperties.getRepeat();
                                    if (repeat != null) {
                                        // A repeat such as "12px" splits to "12", giving the
                                        // pattern gap 12, dot, gap 12. A value that does not parse
                                        // as an integer is caught below and only the base line is
                                        // drawn.
                                        String[] patternValues = repeat.split("px");
                                        if (patternValues.length > 0) {
                                            String patternValue = patternValues[0];
                                            try {
                                                int patternLength = Integer.parseInt(patternValue);
                                                List<PatternItem> PATTERN_GAP_DOT = Arrays.asList(
                                                        new Gap(patternLength), new Dot(), new Gap(patternLength));

                                                Polyline polyline = m_map.addPolyline(new PolylineOptions()
                                                        .addAll(path)
                                                        .width(eventMapFeature.getLineWidth() * scaledDensity)
                                                        .pattern(PATTERN_GAP_DOT)
                                                        .color(Color.parseColor(symbolProperties.getFillColor())));
                                                // The dotted line gets a fixed z-index of 25,
                                                // independent of the zIndex computed for the base
                                                // line.
                                                polyline.setZIndex(25);

                                                // Both the dotted line and the base line go into the
                                                // same per-id list, so removeMarkerById removes them
                                                // together.
                                                polyLines.add(polyline);

                                            } catch (NumberFormatException e) {
                                            }
                                        }
                                    }
                                }


                                PolylineOptions polylineOptions = new PolylineOptions();
                                polylineOptions.addAll(path);
                                polylineOptions.width(eventMapFeature.getLineWidth() * scaledDensity);
                                polylineOptions.color(eventMapFeature.getLineColor());
                                // The base line is clickable, and a tap on it is resolved back to
                                // the event id through getIdForOverlay.
                                polylineOptions.clickable(true);
                                polylineOptions.zIndex(zIndex);

                                Polyline polyline = m_map.addPolyline(polylineOptions);
                                polyLines.add(polyline);
                            }
                            m_polylines.put(eventMapFeature.getId(), polyLines);
                        }
                    } else if (type == GeoJSONGeometryType.POLYGON || type == GeoJSONGeometryType.MULTI_POLYGON) {
                        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.Polygon, eventMapFeature.getzIndexOffSet(), eventMapFeature.getPriority(), true, false);

                        List<Polygon> eventMapFeaturePolygons = m_polygons.get(eventMapFeature.getId());
                        // Unlike lines, polygons are not gated on isExtentAlwaysVisible. If the
                        // feature has no paths, no entry is stored, so a later call tries again.
                        if (eventMapFeaturePolygons == null) {
                            // Add each polygon of the feature
                            List<List<LatLng>> paths = eventMapFeature.getPath();
                            ArrayList<Polygon> polygons = new ArrayList<>(paths.size());
                            for (List<LatLng> path : paths) {
                                PolygonOptions polygonOptions = new PolygonOptions();
                                polygonOptions.addAll(path);
                                polygonOptions.fillColor(eventMapFeature.getFillColor());
                                polygonOptions.strokeColor(eventMapFeature.getLineColor());
                                polygonOptions.strokeWidth(eventMapFeature.getLineWidth() * scaledDensity);
                                // Polygons are not clickable; taps on the area reach only the
                                // feature's marker.
                                polygonOptions.clickable(false);
                                polygonOptions.zIndex(zIndex);

                                Polygon polygon = m_map.addPolygon(polygonOptions);
                                polygons.add(polygon);
                                m_polygons.put(eventMapFeature.getId(), polygons);
                            }
                        }
                    }
                }
            }
        } else {
            // With no context nothing is drawn for this feature, and no per-id entry is created.
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Not sure how to proceed.");
        }
    }

    protected GoogleMapsMarkerWrapper buildGoogleMarkerWithMarkerCollection(final FutureEventMapFeature eventMapFeature, final LatLng position) {
        // The normal marker collection is set only by the cluster-group constructor; without it no
        // marker is built and callers get null.
        if (m_map == null || m_normalMarkerCollection == null) {
            return null;
        }

        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, eventMapFeature.getzIndexOffSet(), eventMapFeature.getPriority(), true, false);
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(position)
                .visible(false)
                .zIndex(zIndex)
                .icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap())); // Create a default transparent marker. icon will be customized when fetching icon.

        return setIconForEventMapFeature(eventMapFeature, new GoogleMapsMarkerWrapper(markerOptions, m_map, m_normalMarkerCollection));
    }

    /*******************************************************
     * Utils
     ******************************************************/
    protected boolean doesEventMapFeatureRequireMarker(FutureEventMapFeature eventMapFeature) {
        // Points and polygons always need an icon marker; line strings need one only when the icon
        // is not hidden. Any other geometry type gets none.
        GeoJSONGeometryType type = eventMapFeature.getGeometryType();
        return type == GeoJSONGeometryType.POINT ||
                type == GeoJSONGeometryType.MULTI_POINT ||
                type == GeoJSONGeometryType.POLYGON ||
                type == GeoJSONGeometryType.MULTI_POLYGON ||
                (type == GeoJSONGeometryType.LINE_STRING && !eventMapFeature.getHideIcon()) ||
                (type == GeoJSONGeometryType.MULTI_LINE_STRING && !eventMapFeature.getHideIcon());
    }

    /********************
     * Add or Remove Models
     *********************/
    private void addModels(List<FutureEventMapFeature> modelsToAdd) {
        // m_shouldDisplayMarkers gates only drawing; removals in onFetchableUpdate happen either
        // way.
        if (m_shouldDisplayMarkers) {
            addOverlaysForModels(modelsToAdd);
        }
    }

    /**
     * Each model is torn down first, and the cluster manager is rebuilt once at the end so removed
     * items disappear from the clusters.
     */
    private void removeModels(List<FutureEventMapFeature> modelsToRemove) {
        for (final FutureEventMapFeature eventMapFeature : modelsToRemove) {
            removeMarkerById(eventMapFeature);
        }

        doCluster();
    }

    /**
     * Removes every kind of overlay kept for the id. Each map entry is removed before its map
     * objects, so calling this again for the same id finds nothing and does nothing.
     */
    private void removeMarkerById(FutureEventMapFeature eventMapFeature) {
        String id = eventMapFeature.getId();

        // Remove marker
        List<GoogleMapsMarkerWrapper> eventMapFeatureGoogleMarkers = m_markers.remove(id);
        if (eventMapFeatureGoogleMarkers != null) {
            for (GoogleMapsMarkerWrapper marker : eventMapFeatureGoogleMarkers) {
                marker.remove();
            }
        }

        // Cluster items are handed to the group manager for removal and also dropped from
        // mClusterEvents, so the next doCluster does not add them back.
        List<FutureClusterEvent> clusterFutureEventList = getClusterEventById(id);
        if (clusterFutureEventList != null) {
            mClusterGroupManager.removeFutureClusterEvents(clusterFutureEventList);
            mClusterEvents.remove(eventMapFeature.getId());
        }

        // Remove polylines
        List<Polyline> eventMapFeaturePolylines = m_polylines.remove(id);
        if (eventMapFeaturePolylines != null) {
            for (Polyline polyline : eventMapFeaturePolylines) {
                polyline.remove();
            }
        }

        // Remove polygons
        List<Polygon> eventMapFeaturePolygons = m_polygons.remove(id);
        if (eventMapFeaturePolygons != null) {
            for (Polygon polygon : eventMapFeaturePolygons) {
                polygon.remove();
            }
        }

        //Directional - Remove Polylines and maker from map
        FutureEventDirectional eventDirectional = mEventDirectionals.remove(id);
        if (eventDirectional != null) {
            eventDirectional.remove();
        }
    }

    /**
     * Returns the same list as a direct map lookup. For a null id it returns null, because no key
     * equals null.
     */
    private List<FutureClusterEvent> getClusterEventById(String idToFind) {
        for (Map.Entry<String, List<FutureClusterEvent>> entry : mClusterEvents.entrySet()) {
            if (entry.getKey().equals(idToFind)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Removing first clears every per-id entry, so the add path rebuilds the feature's overlays,
     * choosing coordinates inside the current visible region.
     */
    private void updateModels(List<FutureEventMapFeature> modelsToUpdate) {
        removeModels(modelsToUpdate);
        addModels(modelsToUpdate);
    }

    /********************
     * Reposition markers
     *********************/
    private void repositionMarkersForModels() {
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot reposition event markers");
            return;
        }

        final LatLngBounds screenRegion = m_map.getProjection().getVisibleRegion().latLngBounds;

        final ArrayList<String> idsToReposition = new ArrayList<>();
        final List<String> idsInView = new ArrayList();
        for (Map.Entry<Object, List<GoogleMapsMarkerWrapper>> entry : m_markers.entrySet()) {
            for (GoogleMapsMarkerWrapper eventMapFeatureModel : entry.getValue()) {
                LatLng markerPosition = eventMapFeatureModel.getPosition();

                if (markerPosition != null && !screenRegion.contains(markerPosition)) {
                    // m_markers is keyed by Object; this path assumes every key is a String event
                    // id.
                    idsToReposition.add((String) entry.getKey());
                    break;
                } else {
                    if (markerPosition != null && screenRegion.contains(markerPosition)) {
                        idsInView.add((String) entry.getKey());
                    }
                }
            }
        }

        repositionMarkersForEventMapFeature(idsToReposition);
    }

    private void repositionMarkersForEventMapFeature(List<String> idsToReposition) {
        for (String id : idsToReposition) {
            // Ids that no longer match a model in the collection are skipped, and their markers
            // stay where they are.
            FutureEventMapFeature eventMapFeature = findEventMapFeatureWithId(id);
            if (eventMapFeature != null) {
                ArrayList<FutureEventMapFeature> arrayList = new ArrayList<>(1);
                arrayList.add(eventMapFeature);
                updateModels(arrayList);
            }
        }
    }

    /**
     * Linear search over the current collection; returns null when there is no collection or no
     * model has the id.
     */
    public FutureEventMapFeature findEventMapFeatureWithId(String id) {
        if (m_modelCollection != null) {
            for (FutureEventMapFeature eventMapFeature : m_modelCollection.getAllModels()) {
                if (eventMapFeature.getId().equals(id)) {
                    return eventMapFeature;
                }
            }
        }
        return null;
    }

    /********************
     * Set marker icon
     *********************/
    protected GoogleMapsMarkerWrapper setIconForEventMapFeature(final FutureEventMapFeature eventMapFeature, final GoogleMapsMarkerWrapper markerWrapper) {
        String imageName = getIconNameForEventMapFeature(eventMapFeature);
        final Context context = m_context.get();

        // The z-order is part of the cache key and of the download request, so the same image at
        // different priorities is cached separately.
        int zIndexOrder = eventMapFeature.getPriority();
        if (!Common.isContextDestroyed(context)) {
            if (imageName != null) {
                // Position of the first dot. The near-term branch keeps the text before it and
                // appends ".svg", so "/icon-work.png" becomes "/icon-work.svg".
                int intestPos = imageName.indexOf('.');
                // When this check is true, every future event uses one fixed scheduled-event icon,
                // whatever its start time.
                if (Common.isThisMassDOT()) {
                    imageName = "/future/icon-scheduled-event-fill-solid.svg";
                } else {
                    Calendar currentDayInEventTimeZone = Calendar.getInstance(TimeZone.getTimeZone(context.getString(R.string.events_origintimezone)));
                    // Now minus start, which is negative for a future event; the absolute value is
                    // the time left until the event starts, in milliseconds.
                    long diff = (currentDayInEventTimeZone.getTimeInMillis()) - eventMapFeature.getTGEventMapFeature().getStartTime().getTime();
                    String futureOffsetUntilIconChange = context.getString(R.string.futureOffsetUntilIconChange);
                    String futureEventRange = context.getResources().getString(R.string.setMaxBeginDateOffset);
                    // Three tiers, with both thresholds read from string resources as
                    // milliseconds. Inside the first offset the base icon is used as an svg;
                    // inside the maximum begin offset the icon shows the start day; beyond it no
                    // icon name is kept.
                    if (Math.abs(diff) < Long.parseLong(futureOffsetUntilIconChange)) {
                        imageName = imageName.substring(0, intestPos) + ".svg";
                    } else if (Math.abs(diff) < Long.parseLong(futureEventRange)) {
                        // The day is taken in the events' origin time zone, so an event that
                        // starts just after midnight there shows that date whatever the device's
                        // zone. An event starting on the 7th gets
                        // "/future/icon-scheduled-event-7-fill-solid.svg", or the "-shazam"
                        // variant when the event's own priority is 1.
                        LocalDateTime startDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(eventMapFeature.getTGEventMapFeature().getStartTime().getTime()), ZoneId.of(context.getString(R.string.events_origintimezone)));
                        int day = startDateTime.getDayOfMonth();
                        if (eventMapFeature.getTGEventMapFeature().getPriority() == 1) {
                            imageName = "/future/icon-scheduled-event-" + day + "-fill-solid-shazam.svg";
                        } else {
                            imageName = "/future/icon-scheduled-event-" + day + "-fill-solid.svg";
                        }
                    } else {
                        imageName = null;
                    }
                }

                Resources resource = context.getResources();
                // When this resource flag is set, the closure icon is always requested and cached
                // with z-order 4, whatever the feature's priority.
                if (resource.getBoolean(R.bool.small_icon_closure_fill_solid_icon)) {
                    if ("/icon-closure-fill-solid.svg".equals(imageName)) {
                        zIndexOrder = 4;
                    }
                }

                final ImageCache imageCache = ImageCache.getSharedInstance();
                // For example, "/future/icon-scheduled-event-7-fill-solid.svg" with z-order 2
                // gives the key "/future/icon-scheduled-event-7-fill-solid.svg_2".
                final String keyName = imageName + "_" + zIndexOrder;
                final Bitmap bitmap = imageCache.getImage(keyName);
                if (bitmap != null) {
                    markerWrapper.setBitmap(bitmap);
                    // With the icon-size setting on, the bitmap is scaled for the current camera
                    // zoom instead of being used as stored.
                    if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                        float currentZoom = m_map.getCameraPosition().zoom;
                        markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(markerWrapper,currentZoom, m_context.get())));
                    } else {
                        markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    }
                    markerWrapper.setVisible(true);
                } else {
                    markerWrapper.setVisible(false);
                }

                final String eventId = eventMapFeature.getId();
                // The delay state is passed to the download helper along with the key and z-order.
                final boolean hasDelay = EventDelayCollection.getSharedInstance().isEventDelay(eventId);

                if (bitmap == null) {
                    // The download address is the icon base string resource followed by the image
                    // name.
                    String retinaImageName = m_context.get().getString(R.string.tg_event_icon_api_base) + imageName;
                    String imageKeyName = keyName;
                    int finalZIndexOrder = zIndexOrder;
                    IconDownloadHelper.downloadIconToMarkerForMainMap(context, retinaImageName, imageKeyName, finalZIndexOrder, hasDelay, new IconDownloadHelper.IconDownloadHelperListener() {
                        @Override
                        public void onIconDownloaded(Bitmap bitmapNormal) {
                            try {
                                markerWrapper.setBitmap(bitmapNormal);
                                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                                    float currentZoom = m_map.getCameraPosition().zoom;
                                    markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(markerWrapper,currentZoom, m_context.get())));
                                } else {
                                    markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapNormal));
                                }

                                markerWrapper.setAnchor(0.5f, 0.5f);

                                // A marker flagged to stay on top shows its info window again once
                                // its real icon arrives.
                                if (markerWrapper.keepOnTop() && markerWrapper.getMarker() != null) {
                                    markerWrapper.getMarker().showInfoWindow();
                                }
                                markerWrapper.setVisible(true);

                            } catch (IllegalArgumentException exception) {
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                            }
                        }
                    });
                } else {
                    // The cached bitmap is applied again inside a try, so an
                    // IllegalArgumentException from the marker is logged rather than thrown.
                    try {
                        markerWrapper.setBitmap(bitmap);
                        if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                            float currentZoom = m_map.getCameraPosition().zoom;
                            markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(markerWrapper,currentZoom, m_context.get())));
                        } else {
                            markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        }
                        markerWrapper.setVisible(true);
                    } catch (IllegalArgumentException exception) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                    }
                }
            }
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null, cannot set icon for event map feature.");
        }
        // With a destroyed context or no icon name, the wrapper comes back unchanged: transparent
        // and hidden.
        return markerWrapper;
    }

    /**
     * Uses the delay icon only when the event has a current delay and the delay icon name is
     * non-empty; every other case falls back to the regular icon name.
     */
    public static String getIconNameForEventMapFeature(FutureEventMapFeature eventMapFeature) {
        String imageName;
        final EventDelay eventDelay = EventDelayCollection.getSharedInstance().getEventDelay(eventMapFeature.getId());
        if (eventDelay != null && eventDelay.hasCurrentDelay()) {
            imageName = eventMapFeature.getDelayIconName();
            if (imageName == null || imageName.isEmpty()) {
                CrcLogger.LOG_INFO(LOG_TAG, "There is a delay for " + eventMapFeature.getId() + " but no delay icon. Using regular icon.");
                imageName = eventMapFeature.getIconName();
            }
        } else {
            imageName = eventMapFeature.getIconName();
        }
        return imageName;
    }

    /**************************************
     * OverlayQueryable Methods
     *************************************/
    @Override
    public Object getIdForOverlay(Object overlay) {
        // The superclass lookup runs first. After that the search covers the group manager's
        // future polylines, then its directionals, then this manager's own directionals; the first
        // match wins, and null means the overlay belongs to none of them.
        Object id = super.getIdForOverlay(overlay);
        if (id == null) {

            Map<Object, List<Polyline>> polylines = mClusterGroupManager.getFuturePolylineClusterEvents();
            for (Map.Entry<Object, List<Polyline>> entry : polylines.entrySet()) {
                for (Polyline p : entry.getValue()) {
                    if (p.equals(overlay)) {
                        return entry.getKey();
                    }
                }
            }

            Map<String, FutureEventDirectional> eventFutureDirectionals = mClusterGroupManager.getFutureEventDirectionals();
            for (Map.Entry<String, FutureEventDirectional> directionalEntry : eventFutureDirectionals.entrySet()) {
                if (directionalEntry.getValue().isEventDirectional(overlay)) {
                    return directionalEntry.getKey();
                }
            }

            for (Map.Entry<String, FutureEventDirectional> directionalEntry1 : mEventDirectionals.entrySet()) {
                if (directionalEntry1.getValue().isEventDirectional(overlay)) {
                    return directionalEntry1.getKey();
                }
            }

        }
        return id;
    }

    /**
     * Rebuilds the clusters from scratch on every call: clear, add every stored item again, then
     * re-cluster. The cost therefore grows with all items, not only with the ones that changed.
     */
    public void doCluster() {
        if (mClusterManager != null) {
            mClusterManager.clearItems();// clear the list;
            for (Map.Entry<String, List<FutureClusterEvent>> entry : mClusterEvents.entrySet()) {
                for (FutureClusterEvent event : entry.getValue()) {
                    mClusterManager.addItem(event);
                }
            }
            mClusterManager.cluster();
        }
    }

    @Override
    protected void onClusterItemClick() {
        if (mClusterManager != null) {
            mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<FutureClusterEvent>() {
                @Override
                public boolean onClusterItemClick(FutureClusterEvent clusterEvent) {
                    Intent startEventActivity = new Intent(m_context.get(), FutureEventActivity.class);
                    startEventActivity.putExtra(FutureEventActivity.EVENT_MAP_FEATURE_SELECTED_ID, clusterEvent.getEventMapFeature().getId());
                    ((Activity) m_context.get()).startActivityForResult(startEventActivity, Constant.REQUEST_CODE_EVENT_ACTIVITY);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onClusterClick() {
        if (mClusterManager != null) {
            mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<FutureClusterEvent>() {
                @Override
                public boolean onClusterClick(Cluster<FutureClusterEvent> cluster) {
                    // Zooms in by two levels rounded down, centered on the cluster, over 300 ms.
                    // For example, zoom 10.6 becomes 12.0.
                    m_map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) (Math.floor(m_map.getCameraPosition().zoom + 2.0f))), 300, null);
                    return true;
                }
            });
        }
    }

    @Override
    public void removeAllOverlays() {
        // Cluster items are removed from the group manager and from the local map, and
        // re-clustering with an empty manager clears the drawn clusters; the superclass then
        // removes the remaining overlays.
        if (mClusterManager != null) {
            for (Map.Entry<String, List<FutureClusterEvent>> temp : mClusterEvents.entrySet()) {
                mClusterGroupManager.removeFutureClusterEvents(temp.getValue());
            }
            mClusterEvents.clear();
            mClusterManager.clearItems();
            mClusterManager.cluster();
        }
        super.removeAllOverlays();
    }
}
