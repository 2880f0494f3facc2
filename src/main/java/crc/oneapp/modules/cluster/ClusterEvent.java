/*
 * Wraps an event map feature, its position and its current icon as a clustering item. It can
 * compare feature paths so a caller can tell whether the geometry changed, and it computes the
 * event-layer z-index. downloadIcon builds an SVG icon name from the feature, swapping in a
 * scheduled-event icon for events that start far enough ahead. It then takes the bitmap from the
 * shared image cache or downloads it, tells the listener, and stores the result as this item's
 * icon.
 */
package crc.oneapp.modules.cluster;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.worksite.WorksitePreferences;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.EventReportViewHelper;
import crc.oneapp.util.ImageCache;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ClusterEvent implements ClusterItem {
    private static String LOG_TAG = "ClusterEvent";

    private EventMapFeature mEventMapFeature;
    private Bitmap mIcon;
    /**
     * Fixed at construction, so replacing the feature through setEventMapFeature does not move the
     * item.
     */
    private final LatLng mPosition;

    public void setIcon(Bitmap icon) {
        mIcon = icon;
    }

    public ClusterEvent(EventMapFeature eventMapFeature, LatLng latLng, Bitmap icon) {
        mEventMapFeature = eventMapFeature;
        mPosition = latLng;
        mIcon = icon;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public Float getZIndex() {
        return null;
    }

    public Bitmap getIcon() {
        return mIcon;
    }

    public EventMapFeature getEventMapFeature() {
        return mEventMapFeature;
    }

    /**
     * Compares only the path geometry. Two null paths count as equal and one null path as
     * different; otherwise the outer lists must have the same length and each inner list must be
     * equal point by point through List.equals.
     */
    public boolean compareEventMapFeature(EventMapFeature eventMapFeature) {
        List<List<LatLng>> mEventMapFeaturePath = this.mEventMapFeature.getPath();
        List<List<LatLng>> eventMapFeaturePath = eventMapFeature.getPath();
        if (mEventMapFeaturePath == null && eventMapFeaturePath == null) {
            return true;
        } else if ((mEventMapFeaturePath == null && eventMapFeaturePath !=null) || (mEventMapFeaturePath != null && eventMapFeaturePath ==null)) {
            return false;
        } else {
            if (mEventMapFeaturePath.size() != eventMapFeaturePath.size()) {
                return false;
            }

            for (int i = 0; i < mEventMapFeaturePath.size(); i++) {
                List<LatLng> mEventMapFeaturePoint = mEventMapFeaturePath.get(i);
                List<LatLng> eventMapFeaturePoint = eventMapFeaturePath.get(i);
                if (!mEventMapFeaturePoint.equals(eventMapFeaturePoint)) {
                    return false;
                }
            }
            return true;
        }
    }

    public void setEventMapFeature(EventMapFeature eventMapFeature) {
        mEventMapFeature = eventMapFeature;
    }

    public int getZIndexEvent(Context context) {
        Boolean shouldShowAsPredictedLayerOnly = false;
        if (Constant.isBeyondFutureOffset(context, mEventMapFeature.getTGEventMapFeature().getStartTime().getTime())) {
            shouldShowAsPredictedLayerOnly = true;
        }
        // Either way, the result is the EventIcon z-index built from the feature's offset and
        // priority with both flags false.
        return shouldShowAsPredictedLayerOnly ? MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, mEventMapFeature.getzIndexOffSet(), mEventMapFeature.getPriority(), false, false) : MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, mEventMapFeature.getzIndexOffSet(), mEventMapFeature.getPriority(), false, false);
    }

    public void downloadIcon(Context context, ClusterEvent.IconDownloadListener listener) {
        if (!Common.isContextDestroyed(context)) {
            String iconName = mEventMapFeature.getFinalIconName(context);
            int priority = mEventMapFeature.getPriority();
            if (iconName != null) {
                int indexOfIconName = iconName.indexOf('.');

                // Milliseconds from the event start to now; the value is negative while the start
                // is still ahead.
                long eventTimeOffset = Calendar.getInstance(TimeZone.getTimeZone(context.getString(R.string.events_origintimezone))).
                        getTimeInMillis() - mEventMapFeature.getTGEventMapFeature().getStartTime().getTime();
                String futureOffsetuntilIconChangeStr = context.getString(R.string.futureOffsetUntilIconChange);
                String maxAddedOffset = context.getResources().getString(R.string.setMaxBeginDateOffset);
                // The scheduled icon is used only when the start is ahead by more than
                // futureOffsetUntilIconChange and by less than setMaxBeginDateOffset, both read
                // from string resources as millisecond counts.
                if (eventTimeOffset < 0 && Math.abs(eventTimeOffset) > Long.parseLong(futureOffsetuntilIconChangeStr)
                        && Math.abs(eventTimeOffset) < Long.parseLong(maxAddedOffset)) {
                    if (Common.isThisMassDOT()) {
                        iconName = "/future/icon-scheduled-event-fill-solid.svg";
                    } else {
                        // The day of month is taken in the events' origin time zone. An event
                        // starting there on the 7th uses
                        // "/future/icon-scheduled-event-7-fill-solid.svg", or the "-shazam"
                        // variant when its priority is 1.
                        LocalDateTime currentDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(mEventMapFeature.getTGEventMapFeature().getStartTime().getTime()),
                                ZoneId.of(context.getString(R.string.events_origintimezone)));
                        int day = currentDateTime.getDayOfMonth();
                        if (mEventMapFeature.getTGEventMapFeature().getPriority() == 1) {
                            iconName = "/future/icon-scheduled-event-" + day + "-fill-solid-shazam.svg";
                        } else {
                            iconName = "/future/icon-scheduled-event-" + day + "-fill-solid.svg";
                        }
                    }
                } else {
                    // Cuts at the first dot and appends ".svg", so "/icon-closure-fill-solid.png"
                    // becomes "/icon-closure-fill-solid.svg".
                    iconName = iconName.substring(0, indexOfIconName) + ".svg";
                }

                // With this flag set, the closure icon is cached and downloaded under priority 4
                // instead of the feature's own priority.
                if (context.getResources().getBoolean(R.bool.small_icon_closure_fill_solid_icon) && iconName.equals("/icon-closure-fill-solid.svg")) {
                    priority = 4;
                }

                // Runs after the scheduled-icon and extension steps, so the worker-presence
                // variant is built from the final name.
                if (WorksitePreferences.getSharedInstance().checkedIntoWorksite(context, mEventMapFeature.getId())) {
                    iconName = EventReportViewHelper.iconNameForWorkerPresence(iconName);
                }

                Bitmap cachedUrlBitmap;

                ImageCache imageCache = ImageCache.getSharedInstance();
                // Priority is part of the key, so the same icon name at different priorities is
                // cached separately, for example "/icon-closure-fill-solid.svg_4".
                String cacheKey = iconName + "_" + priority;
                cachedUrlBitmap = imageCache.getImage(cacheKey);
                // On a cache hit the listener is told before the icon is stored on this item, and
                // no download starts.
                if (cachedUrlBitmap != null) {
                    listener.onDownloadSuccess(cachedUrlBitmap);
                    this.setIcon(cachedUrlBitmap);
                }

                Boolean isEventDelay = EventDelayCollection.getSharedInstance().isEventDelay(mEventMapFeature.getId());
                if (cachedUrlBitmap == null) {
                    IconDownloadHelper.downloadIconToMarkerForMainMap(context,
                            context.getString(R.string.tg_event_icon_api_base) + iconName,
                            cacheKey,
                            priority,
                            isEventDelay, new IconDownloadHelper.IconDownloadHelperListener() {
                                @Override
                                public void onIconDownloaded(Bitmap iconBitmap) {
                                    // A null bitmap is reported as a failure but is still stored
                                    // as this item's icon, replacing any earlier one.
                                    if (iconBitmap != null) {
                                        listener.onDownloadSuccess(iconBitmap);
                                    } else {
                                        listener.onDownloadFail();
                                    }
                                    ClusterEvent.this.setIcon(iconBitmap);
                                }
                            });
                }
            }
        } else {
            // The listener is still told of the failure; when the feature has no icon name, by
            // contrast, neither callback fires.
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null, cannot set icon for event directional.");

            listener.onDownloadFail();
        }
    }

    /**
     * Receives the outcome of downloadIcon, either at once on a cache hit or later from the
     * download callback.
     */
    public interface IconDownloadListener {
        void onDownloadSuccess(Bitmap iconBitmap);

        void onDownloadFail();
    }
}
