/*
 * Renders event items and clusters for the map clustering library. A single event shows as a
 * marker whose icon starts transparent and is swapped for a downloaded one. The event also gets
 * either polylines for its path or an EventDirectional, each tracked per feature id. When events
 * merge into a cluster, those extras are removed and a numbered cluster icon chosen by size is
 * shown. Clustering also depends on the zoom ClusterGroupManager pushes in through
 * updateCurrentZoomLevel, so above the configured max zoom every event renders singly.
 */
package crc.oneapp.modules.cluster;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.geometries.GeoJSONGeometryType;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.modules.eventDirectional.EventDirectional;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventMarkerClusterRenderer extends DefaultClusterRenderer<ClusterEvent> {

    private static final String LOG_TAG = "EventMarkerClusterRenderer";

    private final GoogleMap mMap;
    private final Context mContext;
    private final int mMaxClusterZoom;
    private final int mzIndex;
    /**
     * Written by updateCurrentZoomLevel and read in shouldRenderAsCluster.
     */
    private float mCurrentZoomLevel;
    private final ClusterGroupManager mClusterGroupManager;

    /**
     * Polylines per feature id, present while the event is rendered singly; ClusterGroupManager
     * hands this same map out to callers.
     */
    protected Map<Object, List<Polyline>> mPolylines = new ConcurrentHashMap<>();
    private Map<String, EventDirectional> mEventDirectionals = new ConcurrentHashMap<>();

    public EventMarkerClusterRenderer(Context context, GoogleMap map, int minClusterSize, int maxClusterZoom,
                                      float currentZoomLevel, int zindex, ClusterGroupManager clusterGroupManager, ClusterManager<ClusterEvent> clusterManager ) {
        super(context, map, clusterManager);
        this.mContext = context;
        this.mMap = map;
        this.mMaxClusterZoom = maxClusterZoom;
        this.mzIndex = zindex;
        this.mCurrentZoomLevel = currentZoomLevel;
        this.mClusterGroupManager = clusterGroupManager;
        // Clusters smaller than this size are drawn as single items by the base renderer.
        setMinClusterSize(minClusterSize);
    }

    /**
     * Runs once an event has its own marker, and directional features get an EventDirectional
     * instead of polylines. Because && binds before ||, hideIcon only suppresses the icon for line
     * geometries; point and multi-point events always download one.
     */
    @Override
    protected void onClusterItemRendered(ClusterEvent clusterEvent, Marker marker) {
        super.onClusterItemRendered(clusterEvent, marker);
        EventMapFeature eventMapFeature = clusterEvent.getEventMapFeature();
        if (eventMapFeature.getDirectionalIcons()) {
            addEventDirectional(clusterEvent);
        } else {
            addPolyline(clusterEvent);
        }
        if (!eventMapFeature.getHideIcon() && eventMapFeature.getGeometryType() == GeoJSONGeometryType.LINE_STRING
                || (!eventMapFeature.getHideIcon() && eventMapFeature.getGeometryType() == GeoJSONGeometryType.MULTI_LINE_STRING)
                || eventMapFeature.getGeometryType() == GeoJSONGeometryType.POINT || eventMapFeature.getGeometryType() == GeoJSONGeometryType.MULTI_POINT) {
            downloadIconForMarker(clusterEvent, marker);
        }

    }

    /**
     * Without this, the library's default marker icon would show first.
     */
    @Override
    protected void onBeforeClusterItemRendered(ClusterEvent item, MarkerOptions markerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions);
        //transparent placeholder until the event icon is downloaded
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));
    }

    /**
     * When events join a cluster, their lines and directional markers are removed first so only
     * the cluster icon stands for them. If the context is destroyed, no icon can be built and the
     * marker is created hidden.
     */
    @Override
    protected void onBeforeClusterRendered(Cluster<ClusterEvent> cluster, MarkerOptions markerOptions) {
        removePolylineAndDirectionalMarker(cluster);
        BitmapDescriptor bitmapDescriptor = getClusterIcon(cluster);
        if (bitmapDescriptor != null) {
            markerOptions.icon(bitmapDescriptor)
                    .visible(true)
                    .anchor(0.5f, 0.5f)
                    .zIndex(mzIndex);
        } else {
            markerOptions.visible(false);
        }
    }


    /**
     * Does the same cleanup for an existing cluster marker whose items changed, then rebuilds the
     * icon for the new size.
     */
    @Override
    protected void onClusterUpdated(Cluster<ClusterEvent> cluster, Marker marker) {
        removePolylineAndDirectionalMarker(cluster);
        BitmapDescriptor bitmapDescriptor = getClusterIcon(cluster);
        marker.setIcon(bitmapDescriptor);
        marker.setZIndex(mzIndex);
        marker.setAnchor(0.5f, 0.5f);
    }

    /**
     * A cluster needs both the base size check and a zoom at or below the max; for example, with a
     * max of 12, zoom 12.5 draws every event singly.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster<ClusterEvent> cluster) {
        return super.shouldRenderAsCluster(cluster) && mCurrentZoomLevel <= mMaxClusterZoom;
    }


    /**
     * Maps the item count to a drawable name: 1 to 10 use their own number, 11 to 20 use 10plus,
     * 21 to 50 use 20plus, 51 to 99 use 50plus, and 100 or more use 99plus. For example, 35 gives
     * icon_cluster_20plus_solid. The drawable is looked up by name at runtime, converted from
     * vector and resized.
     */
    private BitmapDescriptor getClusterIcon(Cluster<ClusterEvent> cluster) {
        int items_size = cluster.getSize();
        String clusterIconName;
        if (items_size > 0 && items_size < 11) {
            clusterIconName = "icon_cluster_" + items_size + "_solid";
        } else if (items_size < 21) {
            clusterIconName = "icon_cluster_10plus_solid";
        } else if (items_size < 51) {
            clusterIconName = "icon_cluster_20plus_solid";
        } else if (items_size < 100) {
            clusterIconName = "icon_cluster_50plus_solid";
        } else {
            clusterIconName = "icon_cluster_99plus_solid";
        }
        // Returns null when the context is gone, so callers must cope with a missing icon.
        if (!Common.isContextDestroyed(mContext)) {
            int drawableResourceId = mContext.getResources()
                    .getIdentifier(clusterIconName, "drawable", mContext.getPackageName());
            Bitmap bitmapIcon = Common.convertBitmapFromVector(mContext, drawableResourceId);
            bitmapIcon = Common.resizeDefaultSizeForBitmap(mContext, bitmapIcon, 10);
            return BitmapDescriptorFactory.fromBitmap(bitmapIcon);
        } else {
            return null;
        }
    }

    /**
     * Only stores the zoom; it takes effect on the next clustering pass.
     */
    public void updateCurrentZoomLevel(float currentZoomLevel) {
        mCurrentZoomLevel = currentZoomLevel;
    }

    public void removePolyline(ClusterEvent clusterEvent) {
        EventMapFeature eventMapFeature = clusterEvent.getEventMapFeature();
        // remove both reads and clears the entry, so each polyline is taken off the map once;
        // nothing happens if the event has none.
        List<Polyline> listPolyline = mPolylines.remove(eventMapFeature.getId());
        if (listPolyline != null) {
            for (Polyline polyline : listPolyline) {
                polyline.remove();
            }
        }
    }

    /**
     * Disposes the feature's directional object, if one is stored, and drops it from the map.
     */
    public void removeEventDirectional(ClusterEvent clusterEvent) {
        EventMapFeature eventMapFeature = clusterEvent.getEventMapFeature();
        EventDirectional eventDirectional = mEventDirectionals.remove(eventMapFeature.getId());
        if (eventDirectional != null) {
            eventDirectional.remove();
        }
    }

    public void removePolylineAndDirectionalMarker(Cluster<ClusterEvent> cluster) {
        for (ClusterEvent clusterEvent : cluster.getItems()) {
            removePolyline(clusterEvent);
            removeEventDirectional(clusterEvent);
        }
    }

    /**
     * Draws lines only for line geometries whose extent is always visible, and only when none are
     * stored yet for the feature, so rendering the same event again does not duplicate them. Each
     * path in the feature becomes one clickable polyline whose width is scaled by scaledDensity;
     * for example, a line width of 4 at 2.0 gives 8 px.
     */
    public void addPolyline(ClusterEvent clusterEvent) {
        if (!Common.isContextDestroyed(mContext)) {
            float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
            EventMapFeature eventMapFeature = clusterEvent.getEventMapFeature();
            GeoJSONGeometryType geoJSONGeometryType = eventMapFeature.getGeometryType();
            if (geoJSONGeometryType == GeoJSONGeometryType.LINE_STRING
                    || geoJSONGeometryType == GeoJSONGeometryType.MULTI_LINE_STRING) {
                //add polyline
                int zIndex = clusterEvent.getZIndexEvent(mContext);
                List<Polyline> listPolyline = mPolylines.get(eventMapFeature.getId());
                if (listPolyline == null && eventMapFeature.isExtentAlwaysVisible()) {
                    List<List<LatLng>> listPoints = eventMapFeature.getPath();
                    listPolyline = new ArrayList<>(listPoints.size());
                    for (List<LatLng> latLngs : listPoints) {
                        PolylineOptions polylineOptions = new PolylineOptions();
                        polylineOptions.addAll(latLngs);
                        polylineOptions.width(eventMapFeature.getLineWidth() * scale);
                        polylineOptions.color(eventMapFeature.getLineColor());
                        polylineOptions.clickable(true);
                        polylineOptions.zIndex(zIndex);
                        listPolyline.add(mMap.addPolyline(polylineOptions));
                    }
                    mPolylines.put(eventMapFeature.getId(), listPolyline);
                }
            }
        }
    }

    public Map<Object, List<Polyline>> getPolylineCluster() {
        return mPolylines;
    }

    public Map<String, EventDirectional> getEventDirectionals() {
        return mEventDirectionals;
    }

    /**
     * Creates at most one EventDirectional per feature id and draws it at once; a destroyed
     * context skips creation.
     */
    public void addEventDirectional(ClusterEvent clusterEvent) {
        EventDirectional eventDirectional = mEventDirectionals.get(clusterEvent.getEventMapFeature().getId());
        if (eventDirectional == null && !Common.isContextDestroyed(mContext)) {
            eventDirectional = new EventDirectional(mContext, mMap, mClusterGroupManager, clusterEvent.getEventMapFeature());
            eventDirectional.addEventDirectionalOnMap();
            mEventDirectionals.put(clusterEvent.getEventMapFeature().getId(), eventDirectional);
        }
    }


    /**
     * On success, the icon is resized for the current map zoom when icon resizing is enabled. The
     * marker is then shown, centred, at the event's z-index.
     */
    private void downloadIconForMarker(final ClusterEvent clusterEvent, final Marker marker) {
        clusterEvent.downloadIcon(mContext, new ClusterEvent.IconDownloadListener() {
            @Override
            public void onDownloadSuccess(Bitmap icon) {
                try {
                    if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(mContext)) {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                Common.getResizedBitmapFromBitmap(icon, mMap.getCameraPosition().zoom, mContext)));
                    } else {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                    }
                    marker.setVisible(true);
                    marker.setAnchor(0.5f, 0.5f);
                    marker.setZIndex((float) clusterEvent.getZIndexEvent(mContext));

                } catch (IllegalArgumentException ex) {
                    // A marker that cannot take the icon throws IllegalArgumentException, which is
                    // logged here so the callback does not fail.
                    CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                }
            }

            @Override
            public void onDownloadFail() {
                // Hidden because the marker still carries only the transparent placeholder.
                marker.setVisible(false);
            }
        });
    }


}
