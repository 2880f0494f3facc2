/*
 * Draws future-event clusters from a ClusterManager on a GoogleMap. Groups become size-bucketed
 * cluster icons, and single items become markers plus either polylines or a FutureEventDirectional
 * overlay. Item markers start hidden and are shown only when their icon download succeeds.
 * Polylines and directionals sit in two maps keyed by feature id. They are created when an item is
 * rendered and cleared for every item a cluster swallows, so overlays neither pile up nor stay
 * under a cluster icon. Whether to cluster also depends on a zoom value that callers must push in
 * through updateCurrentZoomLevel.
 */
package crc.oneapp.modules.futureEvents;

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
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FutureEventMarkerClusterRenderer extends DefaultClusterRenderer<FutureClusterEvent> {
    private static final String LOG_TAG = "EventMarkerClusterRenderer";

    private final Context mContext;
    private final GoogleMap mMap;
    /**
     * Keyed by the feature's getId value, with one entry per feature holding every polyline drawn
     * for it. getPolylineCluster hands out this same map, so outside code sees and can change
     * these entries.
     */
    protected Map<Object, List<Polyline>> mPolylines = new ConcurrentHashMap<>();
    /**
     * Keyed like mPolylines, with at most one directional object per feature id.
     * getEventDirectionals returns this same map.
     */
    private Map<String, FutureEventDirectional> mFutureEventDirectionals = new ConcurrentHashMap<>();
    private final int mMaxClusterZoom;
    private final int mzIndex;
    /**
     * Only updateCurrentZoomLevel changes this. It is not read from the camera, so clustering
     * decisions follow whatever value the caller last supplied.
     */
    private float mCurrentZoomLevel;

    private final ClusterGroupManager mClusterGroupManager;

    public FutureEventMarkerClusterRenderer(Context context, GoogleMap map, int minClusterSize, int maxClusterZoom, float currentZoomLevel,
                                            int zindex, ClusterGroupManager clusterGroupManager, ClusterManager<FutureClusterEvent> clusterManager) {
        super(context, map, clusterManager);

        mContext = context;
        mMap = map;
        mMaxClusterZoom = maxClusterZoom;
        mzIndex = zindex;
        mCurrentZoomLevel = currentZoomLevel;
        mClusterGroupManager = clusterGroupManager;

        // The base renderer draws groups with fewer items than this as individual items, before
        // the zoom check in shouldRenderAsCluster is even reached.
        setMinClusterSize(minClusterSize);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<FutureClusterEvent> cluster, MarkerOptions markerOptions) {
        // Items drawn individually before may still own polylines or directionals. Clearing them
        // here keeps those overlays from showing beneath the cluster icon.
        removePolylineAndDirectionalMarker(cluster);
        markerOptions.icon(getClusterIcon(cluster))
                .visible(true)
                .anchor(0.5f, 0.5f)
                .zIndex(mzIndex);
    }

    @Override
    protected void onClusterUpdated(Cluster<FutureClusterEvent> cluster, Marker marker) {
        // Same clearing as in onBeforeClusterRendered, for a cluster marker that is reused rather
        // than created, since its membership may have changed.
        removePolylineAndDirectionalMarker(cluster);
        marker.setIcon(getClusterIcon(cluster));
        marker.setZIndex(mzIndex);
        marker.setAnchor(0.5f, 0.5f);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<FutureClusterEvent> cluster) {
        // Both tests must pass. For example, with mMaxClusterZoom 12 and a stored zoom of 13.5,
        // every group is drawn as separate items, however large it is.
        return super.shouldRenderAsCluster(cluster) && mCurrentZoomLevel <= mMaxClusterZoom;
    }

    @Override
    protected void onClusterItemRendered(FutureClusterEvent clusterEvent, Marker marker) {
        super.onClusterItemRendered(clusterEvent, marker);
        FutureEventMapFeature futureEventMapFeature = clusterEvent.getEventMapFeature();
        // The feature's flag picks exactly one overlay kind per item: a directional object or
        // polylines, never both.
        if (futureEventMapFeature.getDirectionalIcons()) {
            addEventDirectional(clusterEvent);
        } else {
            addPolyline(clusterEvent);
        }

        // Because && binds tighter than ||, line and multi-line features get an icon only when
        // hideIcon is false, while point and multi-point features always get one. Any other
        // geometry type leaves the marker hidden, as onBeforeClusterItemRendered set it.
        if (!futureEventMapFeature.getHideIcon() && futureEventMapFeature.getGeometryType() == GeoJSONGeometryType.LINE_STRING
                || !futureEventMapFeature.getHideIcon() && futureEventMapFeature.getGeometryType() == GeoJSONGeometryType.MULTI_LINE_STRING
                || futureEventMapFeature.getGeometryType() == GeoJSONGeometryType.POINT
                || futureEventMapFeature.getGeometryType() == GeoJSONGeometryType.MULTI_POINT) {
            downloadIconForMarker(clusterEvent, marker);
        }
    }

    @Override
    protected void onBeforeClusterItemRendered(FutureClusterEvent clusterEvent, MarkerOptions markerOptions) {
        // Item markers begin invisible. downloadIconForMarker makes them visible only on a
        // successful download.
        markerOptions.visible(false);
    }

    private BitmapDescriptor getClusterIcon(Cluster<FutureClusterEvent> cluster) {
        int bucket = cluster.getSize();

        String resourceName = "";
        // Size buckets: 1 to 10 get a numbered icon, 11 to 20 get 10plus, 21 to 50 get 20plus, 51
        // to 99 get 50plus, and 100 or more get 99plus. For example, a size of 35 yields
        // icon_cluster_20plus_solid. A size of 0 fails the first test and lands in 10plus.
        if (bucket > 0 && bucket < 11) {
            resourceName = "icon_cluster_" + bucket + "_solid";
        } else if (bucket < 21) {
            resourceName = "icon_cluster_10plus_solid";
        } else if (bucket < 51) {
            resourceName = "icon_cluster_20plus_solid";
        } else if (bucket < 100) {
            resourceName = "icon_cluster_50plus_solid";
        } else {
            resourceName = "icon_cluster_99plus_solid";
        }

        // The drawable is looked up by its name at runtime, then rasterized from a vector and
        // rescaled by the Common helpers before it is wrapped as a descriptor.
        int resourceId = mContext.getResources().getIdentifier(resourceName, "drawable", mContext.getPackageName());

        Bitmap bitmap = Common.convertBitmapFromVector(mContext, resourceId);
        bitmap = Common.resizeDefaultSizeForBitmap(mContext, bitmap, 10);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Call this on every camera zoom change. Otherwise shouldRenderAsCluster keeps using the old
     * zoom.
     */
    public void updateCurrentZoomLevel(float newZoomLevel) {
        mCurrentZoomLevel = newZoomLevel;
    }

    public void removePolyline(FutureClusterEvent clusterEvent) {
        FutureEventMapFeature futureEventMapFeature = clusterEvent.getEventMapFeature();
        // Removing the map entry first means a second call finds nothing and does nothing. Each
        // polyline is then taken off the GoogleMap as well.
        List<Polyline> polylines = mPolylines.remove(futureEventMapFeature.getId());
        if (polylines != null) {
            for (Polyline polyline : polylines) {
                polyline.remove();
            }
        }
    }

    public void removeEventDirectional(FutureClusterEvent clusterEvent) {
        FutureEventMapFeature futureEventMapFeature = clusterEvent.getEventMapFeature();
        FutureEventDirectional futureEventDirectional = mFutureEventDirectionals.remove(futureEventMapFeature.getId());
        if (futureEventDirectional != null) {
            futureEventDirectional.remove();
        }
    }

    public void removePolylineAndDirectionalMarker(Cluster<FutureClusterEvent> cluster) {
        // Clears both overlay kinds for every item in the cluster, whichever kind each item
        // actually used.
        LinkedHashSet<FutureClusterEvent> items = (LinkedHashSet<FutureClusterEvent>) cluster.getItems();
        for (FutureClusterEvent clusterEvent : items) {
            removePolyline(clusterEvent);
            removeEventDirectional(clusterEvent);
        }
    }

    public void addPolyline(FutureClusterEvent clusterEvent) {
        // The line width is scaled by display density, falling back to 1.0 without a context. For
        // example, a line width of 4 at scaledDensity 2.625 gives 10.5.
        float scaledDensity = 1.0f;
        if (mContext != null) {
            scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
        }
        FutureEventMapFeature futureEventMapFeature = clusterEvent.getEventMapFeature();
        GeoJSONGeometryType geoJSONGeometryType = futureEventMapFeature.getGeometryType();
        if (geoJSONGeometryType == GeoJSONGeometryType.LINE_STRING || geoJSONGeometryType == GeoJSONGeometryType.MULTI_LINE_STRING) {
            List<Polyline> list = mPolylines.get(futureEventMapFeature.getId());
            // Polylines are drawn only once per feature id and only when the extent is always
            // visible. Otherwise nothing is added, and later calls stay no-ops while an entry
            // exists.
            if (list == null && futureEventMapFeature.isExtentAlwaysVisible()) {
                List<List<LatLng>> paths = futureEventMapFeature.getPath();
                list = new ArrayList<>(paths.size());
                // One Polyline is added per path, so a multi-line feature with three paths stores
                // three polylines under its id.
                for (List<LatLng> polylineList : paths) {
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.addAll(polylineList);
                    polylineOptions.width(futureEventMapFeature.getLineWidth() * scaledDensity);
                    polylineOptions.color(futureEventMapFeature.getLineColor());
                    polylineOptions.clickable(true);
                    polylineOptions.zIndex(clusterEvent.getZIndexEvent(mContext));
                    list.add(mMap.addPolyline(polylineOptions));
                }
                mPolylines.put(futureEventMapFeature.getId(), list);
            }
        }
    }

    public Map<Object, List<Polyline>> getPolylineCluster() {
        return mPolylines;
    }

    public Map<String, FutureEventDirectional> getEventDirectionals() {
        return mFutureEventDirectionals;
    }

    public void addEventDirectional(FutureClusterEvent clusterEvent) {
        // An existing directional for this feature id is reused. Only a missing one is created and
        // added to the map.
        FutureEventDirectional futureEventDirectional = mFutureEventDirectionals.get(clusterEvent.getEventMapFeature().getId());
        if (futureEventDirectional == null) {
            futureEventDirectional = new FutureEventDirectional(mContext, mMap, mClusterGroupManager, clusterEvent.getEventMapFeature());
            futureEventDirectional.addEventDirectionalToMap();
            mFutureEventDirectionals.put(clusterEvent.getEventMapFeature().getId(), futureEventDirectional);
        }
    }

    private void downloadIconForMarker(FutureClusterEvent clusterEvent, final Marker marker) {
        clusterEvent.downloadIcon(mContext, new FutureClusterEvent.IconDownloadListener() {
            @Override
            public void onDownloadSuccess(Bitmap icon) {
                try {
                    // When the icon-size setting is on, the icon is scaled by the camera zoom at
                    // the moment the download finishes, not the zoom when rendering began.
                    boolean isChangeIconSize = AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(mContext);
                    if (isChangeIconSize) {
                        float zoom = mMap.getCameraPosition().zoom;
                        Bitmap resizeIccon = Common.getResizedBitmapFromBitmap(icon, zoom, mContext);
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(resizeIccon));
                    } else {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                    }
                    marker.setVisible(true);
                    marker.setZIndex(clusterEvent.getZIndexEvent(mContext));
                    marker.setAnchor(0.5f, 0.5f);
                } catch (IllegalArgumentException e) {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                }

            }

            @Override
            public void onDownloadFail() {
                // On failure the marker stays hidden, so features without an icon show no
                // placeholder.
                marker.setVisible(false);
            }
        });
    }
}
