/*
 * Draws camera markers on a Google map through the maps-utils clustering library, choosing icons
 * for single cameras and for groups. A single camera uses its own bitmap, optionally resized to
 * the map's zoom, and the device-icon z-index. A group uses either one fixed cluster icon or an
 * icon picked by group size, with the z-index given at construction. Whether groups are drawn as
 * clusters also depends on a stored zoom level that changes only through updateCurrentZoomLevel,
 * so the owner must call it when the map zoom changes. Each hook checks that the context is still
 * alive before it touches resources.
 */
package crc.oneapp.modules.cluster;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import crc.oneapp.R;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;

public class CameraMarkerClusterRenderer extends DefaultClusterRenderer<ClusterCamera> {

    private Context mContext;
    private GoogleMap mMap;
    /**
     * The highest zoom at which groups may still be drawn as clusters; above it, every camera is
     * drawn on its own.
     */
    private int mMaxClusterZoom;
    /**
     * The zoom last reported by the owner, not read from the map, so it stays stale until
     * updateCurrentZoomLevel is called.
     */
    private float mCurrentZoomLevel;
    private int mzIndex;

    public CameraMarkerClusterRenderer(Context context, GoogleMap map, int minClusterSize, int maxClusterZoom, float currentZoomLevel, int zIndex,
                                       ClusterManager<ClusterCamera> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
        mMap = map;
        mMaxClusterZoom = maxClusterZoom;
        mCurrentZoomLevel = currentZoomLevel;
        mzIndex = zIndex;
        // Passed to the base renderer, which only clusters groups at least this large.
        setMinClusterSize(minClusterSize);
    }

    @Override
    protected void onBeforeClusterItemRendered(ClusterCamera clusterCamera, MarkerOptions markerOptions) {

        // Single-camera markers use the device-icon layer with zero offset and priority, so their
        // stacking does not depend on the zIndex given to the constructor.
        int z = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

        if (!Common.isContextDestroyed(mContext)) {
            // When the icon-size setting is on, the bitmap is scaled from the map's live zoom, not
            // from mCurrentZoomLevel.
            if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(mContext)) {
                markerOptions.visible(true)
                        .zIndex(z)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmapFromBitmap(clusterCamera.getIcon(), mMap.getCameraPosition().zoom, mContext)));
            } else {
                markerOptions.visible(true)
                        .zIndex(z)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromBitmap(clusterCamera.getIcon()));
            }
        } else {
            // Hides the marker rather than loading resources through a destroyed context.
            markerOptions.visible(false);
        }
    }

    @Override
    protected void onClusterItemUpdated(ClusterCamera clusterCamera, Marker marker) {

        // Mirrors onBeforeClusterItemRendered for a marker that already exists, so the two must be
        // changed together.
        if (!Common.isContextDestroyed(mContext)) {
            int z = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);
            if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(mContext)) {
                marker.setVisible(true);
                marker.setZIndex(z);
                marker.setAnchor(0.5f, 0.5f);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmapFromBitmap(clusterCamera.getIcon(), mMap.getCameraPosition().zoom, mContext)));
            } else {
                marker.setVisible(true);
                marker.setZIndex(z);
                marker.setAnchor(0.5f, 0.5f);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(clusterCamera.getIcon()));
            }
        } else {
            marker.setVisible(false);
        }
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<ClusterCamera> cluster, MarkerOptions markerOptions) {

        Bitmap icon = null;
        if (!Common.isContextDestroyed(mContext)) {
            // With this setting on, every cluster shows the same solid camera icon whatever its
            // size.
            if (AppModuleConfigurator.getSharedInstance().showSingleCameraClusterIcon(mContext)) {
                Bitmap iconBitmap = Common.convertBitmapFromVector(mContext, R.drawable.icon_cluster_cameras_solid);
                icon = Common.resizeDefaultSizeForBitmap(mContext, iconBitmap, 10);
            } else {
                icon = getClusterIcon(cluster);
            }

            // When the context is gone or no icon was produced, the options are left as they were.
            if (icon != null) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon))
                        .visible(true)
                        .anchor(0.5f, 0.5f)
                        .zIndex(mzIndex);
            }
        }
    }

    @Override
    protected void onClusterUpdated(Cluster<ClusterCamera> cluster, Marker marker) {
        Bitmap icon = null;
        if (!Common.isContextDestroyed(mContext)) {
            if (AppModuleConfigurator.getSharedInstance().showSingleCameraClusterIcon(mContext)) {
                Bitmap iconBitmap = Common.convertBitmapFromVector(mContext, R.drawable.icon_cluster_cameras_solid);
                icon = Common.resizeDefaultSizeForBitmap(mContext, iconBitmap, 10);
            } else {
                icon = getClusterIcon(cluster);
            }

            if (icon != null) {
                // Unlike the item hooks, this does not change the marker's visibility.
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                marker.setZIndex(mzIndex);
                marker.setAnchor(0.5f, 0.5f);
            }
        }
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<ClusterCamera> cluster) {
        // Both conditions must hold: the base size rule and a stored zoom at or below the maximum.
        // With a maximum of 12, a stored zoom of 12.0 still clusters, while 12.5 shows single
        // cameras.
        return super.shouldRenderAsCluster(cluster) && mCurrentZoomLevel <= mMaxClusterZoom;
    }

    private Bitmap getClusterIcon(Cluster<ClusterCamera> cluster) {
        // Maps group size to a drawable name: 1 to 10 get a numbered icon, 11 to 20 get "10plus",
        // 21 to 50 get "20plus", 51 to 99 get "50plus", and 100 or more get "99plus". A size of 35
        // gives "camera_icon_cluster_20plus_solid".
        int size = cluster.getSize();
        String prefix = "";

        if (size > 0 && size < 11) {
            prefix = "camera_icon_cluster_" + size + "_solid";
        } else if (size < 21) {
            prefix = "camera_icon_cluster_10plus_solid";
        } else if (size < 51) {
            prefix = "camera_icon_cluster_20plus_solid";
        } else if (size < 100) {
            prefix = "camera_icon_cluster_50plus_solid";
        } else {
            prefix = "camera_icon_cluster_99plus_solid";
        }

        if (!Common.isContextDestroyed(mContext)) {
            // The drawable is looked up by name at runtime, so each name built above must exist
            // among the app's drawables.
            int iconId = mContext.getResources().getIdentifier(prefix, "drawable", mContext.getPackageName());
            Bitmap iconBitmap = Common.convertBitmapFromVector(mContext, iconId);
            return Common.resizeDefaultSizeForBitmap(mContext, iconBitmap, 10);
        } else {
            return null;
        }
    }

    /**
     * Only stores the value; this call does not itself redraw any markers.
     */
    public void updateCurrentZoomLevel(float currentZoomLevel) {
        mCurrentZoomLevel = currentZoomLevel;
    }
}
