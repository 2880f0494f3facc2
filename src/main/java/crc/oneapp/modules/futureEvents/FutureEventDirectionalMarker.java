/*
 * Places direction markers for a future event at the end points of its extent and keeps their
 * icons current. determineLocationMarkers picks the points from the link direction. addMarkers
 * creates one hidden marker per point with a transparent placeholder icon, then
 * downloadIconForMarker fills in the real icon from the image cache or the network and shows it.
 * The wrappers are kept in a list, so updateMarker can re-run icon selection on them and
 * removeMarker and isEventDirectionMarker can walk them. updateMarker swaps the shared feature
 * field, which every later icon choice reads.
 */
package crc.oneapp.modules.futureEvents;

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
import crc.oneapp.eventreportskit.models.json.TGLinkDirectionEnum;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class FutureEventDirectionalMarker {
    private static String LOG_TAG = FutureEventDirectionalMarker.class.getSimpleName();
    private FutureEventMapFeature mEventMapFeature;
    private final Context mContext;
    private final GoogleMap mGoogleMap;
    /**
     * Markers are added through this collection from the ClusterGroupManager rather than straight
     * onto the map.
     */
    protected MarkerManager.Collection mNormalMarkerCollection;
    /**
     * Holds every marker this object creates. Later icon updates, removal and hit tests all go
     * through this list.
     */
    private final List<GoogleMapsMarkerWrapper> mGoogleMapsMarkerWrappers = new ArrayList<>();

    public FutureEventDirectionalMarker(Context context, GoogleMap googleMap, ClusterGroupManager clusterGroupManager, FutureEventMapFeature eventMapFeature) {
        mContext = context;
        mGoogleMap = googleMap;
        mNormalMarkerCollection = clusterGroupManager.getNormalMarkerCollection();
        mEventMapFeature = eventMapFeature;
    }

    /**
     * Returns zero, one or two points. Both-direction and non-directional links give each non-null
     * end point, and one-way links give a single point. An unknown direction or a missing report
     * gives an empty list, so no marker is created.
     */
    public ArrayList<LatLng> determineLocationMarkers() {
        FutureEventReportForDirectional eventReportForDirectional = mEventMapFeature.getEventReportForDirectional();
        ArrayList<LatLng> eligibleCoordinateArrayList = new ArrayList<>();
        if (eventReportForDirectional != null) {

            if (eventReportForDirectional.getLinkDirection() == TGLinkDirectionEnum.BOTH_DIRECTIONS ||
                    eventReportForDirectional.getLinkDirection() == TGLinkDirectionEnum.NOT_DIRECTIONAL) {
                LatLng primaryPoint = eventReportForDirectional.getPrimaryPoint();
                if (primaryPoint != null) {
                    eligibleCoordinateArrayList.add(primaryPoint);
                }

                LatLng secondaryPoint = eventReportForDirectional.getSecondaryPoint();
                if (secondaryPoint != null) {
                    eligibleCoordinateArrayList.add(secondaryPoint);
                }
            } else if (eventReportForDirectional.getLinkDirection() == TGLinkDirectionEnum.POSITIVE_DIRECTION) {
                LatLng latLng = null;
                // For a positive direction the primary point is chosen only when the comparison is
                // negative. A result of 0 falls through to the secondary point.
                if (eventReportForDirectional.comparePrimaryPointAndSecondaryPoint() < 0) {
                    latLng = eventReportForDirectional.getPrimaryPoint();
                } else {
                    latLng = eventReportForDirectional.getSecondaryPoint();
                }
                if (latLng != null) {
                    eligibleCoordinateArrayList.add(latLng);
                }
            } else if (eventReportForDirectional.getLinkDirection() == TGLinkDirectionEnum.NEGATIVE_DIRECTION) {
                LatLng latLng = null;
                // This mirrors the positive case: a result of 0 again chooses the secondary point.
                if (eventReportForDirectional.comparePrimaryPointAndSecondaryPoint() > 0) {
                    latLng = eventReportForDirectional.getPrimaryPoint();
                } else {
                    latLng = eventReportForDirectional.getSecondaryPoint();
                }
                if (latLng != null) {
                    eligibleCoordinateArrayList.add(latLng);
                }
            }
        }
        return eligibleCoordinateArrayList;
    }

    private void downloadIconForMarker(final GoogleMapsMarkerWrapper markerWrapper) {
        // The name and size are read before the context check, so they come from whatever feature
        // updateMarker last stored.
        String iconName = mEventMapFeature.getFinalIconName(mContext);
        int iconSize = mEventMapFeature.getPriority();

        if (!Common.isContextDestroyed(mContext)) {
            if (iconName != null) {
                /*
                 * position of the "." after the icon name from API
                 */
                int index = iconName.indexOf('.');
                // When this flag is true, a single undated scheduled icon is used whatever the
                // start time is.
                if (Common.isThisMassDOT()) {
                    iconName = "/future/icon-scheduled-event-fill-solid.svg";

                } else {
                    long currentMilliseconds = Calendar.getInstance(TimeZone.getTimeZone(
                            mContext.getString(R.string.events_origintimezone))).getTimeInMillis();
                    long futureTimeOffsetUntilIconChange = currentMilliseconds -
                            mEventMapFeature.getTGEventMapFeature().getStartTime().getTime();

                    /*
                     * This line will set the offset until the scheduled-event icon will be shown.
                     */
                    String futureOffsetUntilIconChange = mContext.getString(R.string.futureOffsetUntilIconChange);
                    String setMaxBeginDateOffset = mContext.getResources().getString(R.string.setMaxBeginDateOffset);

                    /*
                     * This is to check for Advance Notice (Future Events) icons.
                     */
                    if (Math.abs(futureTimeOffsetUntilIconChange) < Long.parseLong(futureOffsetUntilIconChange)) {
                        iconName = iconName.substring(0, index) + ".svg";
                    } else if (Math.abs(futureTimeOffsetUntilIconChange) < Long.parseLong(setMaxBeginDateOffset)) {
                        int dayOfBeginMonth = LocalDateTime.ofInstant(Instant.ofEpochMilli(mEventMapFeature.getTGEventMapFeature().getStartTime().getTime()),
                                ZoneId.of(mContext.getString(R.string.events_origintimezone))).getDayOfMonth();
                        // Under this flag the priority-1 "-shazam" variant is skipped, and every
                        // event gets the plain dated icon.
                        if (Common.isThisPGC())
                            iconName = "/future/icon-scheduled-event-" + dayOfBeginMonth + "-fill-solid.svg";
                        else if (mEventMapFeature.getTGEventMapFeature().getPriority() == 1)
                            iconName = "/future/icon-scheduled-event-" + dayOfBeginMonth + "-fill-solid-shazam.svg";
                        else
                            iconName = "/future/icon-scheduled-event-" + dayOfBeginMonth + "-fill-solid.svg";
                    } else {
                        // Beyond the maximum offset the name becomes null and no icon is shown,
                        // so the marker is hidden.
                        iconName = null;
                        markerWrapper.setVisible(false);
                        // Returning here stops any lookup or download, so the marker stays hidden
                        // until an update brings the start back into range.
                        return;
                    }
                }
                // When this resource flag is set, the closure fill-solid icon is drawn at size 4
                // instead of the priority size.
                if (mContext.getResources().getBoolean(R.bool.small_icon_closure_fill_solid_icon)) {
                    if (iconName.equals("/icon-closure-fill-solid.svg")) {
                        iconSize = 4;
                    }
                }

                String fullIconUrl = mContext.getString(R.string.tg_event_icon_api_base) + iconName;
                ImageCache imageCache = ImageCache.getSharedInstance();
                // The key joins name and size, for example "/icon-closure-fill-solid.svg_4". The
                // same key is handed to the download helper.
                String iconNameSize = iconName + "_" + iconSize;
                Bitmap bitmap = imageCache.getImage(iconNameSize);

                // A cache hit shows the icon at once. A miss keeps the marker hidden so the
                // transparent placeholder is not what the user sees.
                if (bitmap != null) {
                    markerWrapper.setBitmap(bitmap);
                    markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    markerWrapper.setAnchor(0.5f, 0.5f);
                    markerWrapper.setVisible(true);
                } else {
                    markerWrapper.setVisible(false);
                }

                boolean isEventDelay = EventDelayCollection.getSharedInstance().isEventDelay(mEventMapFeature.getId());
                if (bitmap == null) {
                    // The icon arrives asynchronously. The IllegalArgumentException is caught
                    // because the wrapper's marker may not exist yet when the callback runs, and
                    // the failure is only logged.
                    IconDownloadHelper.downloadIconToMarkerForMainMap(mContext, fullIconUrl, iconNameSize, iconSize, isEventDelay, new IconDownloadHelper.IconDownloadHelperListener() {
                        @Override
                        public void onIconDownloaded(Bitmap bitmap) {

                            try {
                                markerWrapper.setBitmap(bitmap);
                                markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                markerWrapper.setVisible(true);
                                markerWrapper.setAnchor(0.5f, 0.5f);
                                // Markers flagged to stay on top get their info window re-shown
                                // after the icon changes.
                                if (markerWrapper.keepOnTop() && markerWrapper.getMarker() != null) {
                                    markerWrapper.getMarker().showInfoWindow();
                                }
                            } catch (IllegalArgumentException e) {
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                            }

                        }
                    });

                } else {
                    // This repeats the cache-hit assignment inside a try, with the same logging
                    // when the marker is not yet available.
                    try {
                        markerWrapper.setBitmap(bitmap);
                        markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        markerWrapper.setVisible(true);
                    } catch (IllegalArgumentException e) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                    }
                }
            }
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null, cannot set icon for event directional.");
        }

    }

    protected void addMarkers() {

        ArrayList<LatLng> positionArrayList = determineLocationMarkers();
        if (positionArrayList.size() > 0) {
            // The z-index is computed once and shared by every marker this call creates.
            int markerZIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, mEventMapFeature.getzIndexOffSet(), mEventMapFeature.getPriority(), true, false);

            for (LatLng latLng : positionArrayList) {
                // Each marker starts invisible with a transparent bitmap, so nothing shows until
                // downloadIconForMarker supplies the real icon.
                MarkerOptions markerOptions = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(latLng)
                        .visible(false)
                        .zIndex(markerZIndex)
                        .icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));

                GoogleMapsMarkerWrapper markerWrapper = new GoogleMapsMarkerWrapper(markerOptions, mGoogleMap, mNormalMarkerCollection);

                downloadIconForMarker(markerWrapper);

                // Wrappers are appended, so calling addMarkers again adds a second set rather than
                // replacing the first.
                mGoogleMapsMarkerWrappers.add(markerWrapper);
            }
        }
    }

    /**
     * Positions are not recomputed. Only the icon choice and visibility of the existing markers
     * follow the new feature.
     */
    public void updateMarker(FutureEventMapFeature eventMapFeature) {
        mEventMapFeature = eventMapFeature;
        for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : mGoogleMapsMarkerWrappers) {
            downloadIconForMarker(googleMapsMarkerWrapper);
        }
    }

    public void removeMarker() {
        if (mGoogleMapsMarkerWrappers.size() > 0) {
            for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : mGoogleMapsMarkerWrappers) {
                googleMapsMarkerWrapper.remove();
            }
        }
    }

    /**
     * Matches by Marker.equals against the clicked object. Wrappers whose marker has not been
     * created yet are skipped.
     */
    public boolean isEventDirectionMarker(Object object) {
        boolean ret = false;
        if (mGoogleMapsMarkerWrappers.size() > 0) {
            for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : mGoogleMapsMarkerWrappers) {
                Marker marker = googleMapsMarkerWrapper.getMarker();
                if (marker != null) {
                    if (marker.equals(object)) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

}
