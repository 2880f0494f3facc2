/*
 * Places icon markers at the ends of an event's extent and fills them with the event's icon, taken
 * from a shared image cache or downloaded. addMarkers gets the points from
 * determineLocationMarkers and creates a hidden marker for each in the cluster manager's normal
 * collection. It then hands each marker to downloadIconForMarker, which shows the marker once an
 * icon is set. updateMarker reuses the stored wrappers and only refreshes their icons, so
 * positions stay those computed when the markers were added. The wrapper list is shared by the
 * add, update, remove and hit-test methods.
 */
package crc.oneapp.modules.eventDirectional;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReportForDirectional;
import crc.oneapp.eventreportskit.models.json.TGLinkDirectionEnum;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;

import java.util.ArrayList;
import java.util.List;

public class EventDirectionalMarker {

    @SuppressWarnings("unused")
    private static String LOG_TAG = EventDirectionalMarker.class.getSimpleName();
    /**
     * Markers are added to the cluster group manager's normal collection rather than directly to
     * the map.
     */
    protected MarkerManager.Collection mNormalMarkerCollection;
    /**
     * Holds every wrapper created by addMarkers; updateMarker, removeMarker and
     * isEventDirectionMarker all walk this list.
     */
    private final List<GoogleMapsMarkerWrapper> mGoogleMapsMarkerWrappers = new ArrayList<>();
    private final Context mContext;
    private final GoogleMap mGoogleMap;
    private EventMapFeature mEventMapFeature;

    public EventDirectionalMarker(Context context, GoogleMap googleMap, ClusterGroupManager clusterGroupManager, EventMapFeature eventMapFeature) {
        mContext = context;
        mGoogleMap = googleMap;
        mNormalMarkerCollection = clusterGroupManager.getNormalMarkerCollection();
        mEventMapFeature = eventMapFeature;
    }

    /**
     * Returns zero, one or two points: an empty list when the feature has no directional report,
     * both ends for two-way or non-directional links (each only if non-null), and a single end for
     * one-way links. For a one-way link, a positive comparison result picks the primary point and
     * any other result picks the secondary, so a result of 0 selects the secondary point.
     */
    public ArrayList<LatLng> determineLocationMarkers() {

        EventReportForDirectional eventReportForDirectional = mEventMapFeature.getEventReportForDirectional();
        ArrayList<LatLng> locations = new ArrayList<>();
        if (eventReportForDirectional != null) {
            if (eventReportForDirectional.getLinkDirection() == TGLinkDirectionEnum.BOTH_DIRECTIONS || eventReportForDirectional.getLinkDirection() == TGLinkDirectionEnum.NOT_DIRECTIONAL) {
                // Both ends of the extent get a marker
                LatLng lowerLatLng = eventReportForDirectional.getPrimaryPoint();
                if (lowerLatLng != null) {
                    locations.add(lowerLatLng);
                }
                LatLng upperLatLng = eventReportForDirectional.getSecondaryPoint();
                if (upperLatLng != null) {
                    locations.add(upperLatLng);
                }
            } else if (eventReportForDirectional.getLinkDirection() == TGLinkDirectionEnum.POSITIVE_DIRECTION) {
                LatLng latLng = null;
                int result = eventReportForDirectional.comparePrimaryPointAndSecondaryPoint();
                if (result > 0) {
                    latLng = eventReportForDirectional.getPrimaryPoint();
                } else {
                    latLng = eventReportForDirectional.getSecondaryPoint();
                }
                if (latLng != null) {
                    locations.add(latLng);
                }
            } else if (eventReportForDirectional.getLinkDirection() == TGLinkDirectionEnum.NEGATIVE_DIRECTION) {
                LatLng latLng = null;
                int result = eventReportForDirectional.comparePrimaryPointAndSecondaryPoint();
                if (result > 0) {
                    latLng = eventReportForDirectional.getPrimaryPoint();
                } else {
                    latLng = eventReportForDirectional.getSecondaryPoint();
                }
                if (latLng != null) {
                    locations.add(latLng);
                }
            }
        }
        return locations;
    }

    private void downloadIconForMarker(final GoogleMapsMarkerWrapper markerWrapper) {
        if (!Common.isContextDestroyed(mContext)) {
            final String dynamicResourceAsset = mEventMapFeature.getFinalIconName(mContext);
            int priority = mEventMapFeature.getPriority();
            if (dynamicResourceAsset != null) {
                // Replaces everything from the first dot with .svg, so icon-a.png becomes
                // icon-a.svg; the cache key and the download URL both use this form.
                String baseName = dynamicResourceAsset.substring(0, dynamicResourceAsset.indexOf('.')) + ".svg";
                // When the resource flag is on, the solid closure icon uses priority 4 in place of
                // the feature's own priority, for both the key and the download.
                if (mContext.getResources().getBoolean(R.bool.small_icon_closure_fill_solid_icon) && baseName.equals("/icon-closure-fill-solid.svg")) {
                    priority = 4;
                }
                ImageCache imageCache = ImageCache.getSharedInstance();
                boolean isDelay = EventDelayCollection.getSharedInstance().isEventDelay(mEventMapFeature.getId());
                // Joins name, priority and delay state, e.g. /icon-a.svg_2_false, so the same icon
                // at another priority or delay state is cached separately.
                String imageKey = baseName + "_" + priority + "_" + isDelay;
                Bitmap cachedImage = imageCache.getImage(imageKey);
                // On a cache hit the icon is applied at once and the marker is shown, centred on
                // its point.
                if (cachedImage != null) {
                    markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(cachedImage));
                    markerWrapper.setAnchor(0.5f, 0.5f);
                    markerWrapper.setVisible(true);
                } else {
                    // On a cache miss the marker stays hidden until the download callback supplies
                    // a bitmap, so no placeholder shows while the icon loads.
                    markerWrapper.setVisible(false);
                    String iconName = mContext.getString(R.string.tg_event_icon_api_base) + baseName;
                    IconDownloadHelper.downloadIconToMarkerForMainMap(mContext, iconName, imageKey, priority, isDelay, new IconDownloadHelper.IconDownloadHelperListener() {
                        @Override
                        public void onIconDownloaded(Bitmap bitmap) {
                            // Setting the icon can throw IllegalArgumentException when the
                            // underlying marker is not ready; the catch logs it and keeps the
                            // marker hidden instead of letting the callback fail.
                            try {
                                markerWrapper.setBitmap(bitmap);
                                markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                markerWrapper.setAnchor(0.5f, 0.5f);
                                if (markerWrapper.keepOnTop() && markerWrapper.getMarker() != null) {
                                    markerWrapper.getMarker().showInfoWindow();
                                }
                                markerWrapper.setVisible(true);
                            }catch (IllegalArgumentException e){
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                                markerWrapper.setVisible(false);
                            }
                        }
                    });
                }
            }
        } else {
            // Without a live context no resources or strings can be read, so the marker is simply
            // hidden.
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null, cannot set icon for event directional.");
            markerWrapper.setVisible(false);
        }
    }

    protected void addMarkers() {
        // All markers of this event share one z-index derived from the feature's offset and
        // priority.
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, mEventMapFeature.getzIndexOffSet(), mEventMapFeature.getPriority(), false, false);

        ArrayList<LatLng> locations = determineLocationMarkers();

        if (locations.size() > 0) {
            for (LatLng location : locations) {
                // Each marker starts invisible with a transparent bitmap, and
                // downloadIconForMarker decides when it becomes visible.
                MarkerOptions markerOptions = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(location)
                        .visible(false)
                        .zIndex(zIndex)
                        .icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));
                GoogleMapsMarkerWrapper markerWrapper = new GoogleMapsMarkerWrapper(markerOptions, mGoogleMap, mNormalMarkerCollection);
                downloadIconForMarker(markerWrapper);
                mGoogleMapsMarkerWrappers.add(markerWrapper);
            }
        }
    }

    /**
     * Swaps in the new feature and reruns the icon lookup for the existing markers; no markers are
     * added or moved.
     */
    public void updateMarker(EventMapFeature eventMapFeature) {
        mEventMapFeature = eventMapFeature;
        for (GoogleMapsMarkerWrapper marker : mGoogleMapsMarkerWrappers) {
            downloadIconForMarker(marker);
        }
    }

    public void removeMarker() {
        if (mGoogleMapsMarkerWrappers.size() > 0) {
            for (GoogleMapsMarkerWrapper marker : mGoogleMapsMarkerWrappers) {
                marker.remove();
            }
        }
    }

    /**
     * Returns true when any created marker equals the given object; wrappers whose marker is still
     * null are skipped, and an empty list gives false.
     */
    public boolean isEventDirectionMarker(Object object){
        if (mGoogleMapsMarkerWrappers.size() > 0) {
            for (GoogleMapsMarkerWrapper marker : mGoogleMapsMarkerWrappers) {
                Marker marker_ = marker.getMarker();
                if (marker_ != null) {
                    if(marker_.equals(object)){
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
