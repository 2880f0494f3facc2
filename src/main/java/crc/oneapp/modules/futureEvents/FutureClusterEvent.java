/*
 * Represents one future event as a clustered map item with a fixed position, its event feature and
 * a replaceable icon bitmap. downloadIcon chooses an icon path from how far the event's start lies
 * from the current time. It then adjusts the size and the worker-presence variant, and takes the
 * bitmap from the shared image cache or downloads it. The result goes to an IconDownloadListener
 * and is stored through setIcon, which is what getIcon later returns. getZIndexEvent gives the
 * draw order. The ClusterItem title, snippet and z-index all return null.
 */
package crc.oneapp.modules.futureEvents;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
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
import java.util.TimeZone;

public class FutureClusterEvent implements ClusterItem {
    /**
     * Tag passed to CrcLogger so warnings from this class can be told apart.
     */
    private static String LOG_TAG = FutureClusterEvent.class.getSimpleName();
    private final LatLng mPosition;
    private final FutureEventMapFeature mEventMapFeature;
    /**
     * Not final: replaced by setIcon whenever downloadIcon finishes, and may be set to null by a
     * failed download.
     */
    private Bitmap mIcon;
    public FutureClusterEvent (FutureEventMapFeature eventMapFeature, LatLng position, Bitmap icon) {
        mEventMapFeature = eventMapFeature;
        mPosition = position;
        mIcon = icon;
    }
    public void setIcon(@Nullable Bitmap icon) {
        mIcon = icon;
    }
    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public Bitmap getIcon () {
        return mIcon;
    }

    public FutureEventMapFeature getEventMapFeature () {
        return mEventMapFeature;
    }

    public int getZIndexEvent (Context context) {
        // Computes the event-icon z-index through MapHelper from the feature's z-index offset and
        // priority.
        return Constant.isBeyondFutureOffset(context, mEventMapFeature.getTGEventMapFeature().getStartTime().getTime()) ? MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, mEventMapFeature.getzIndexOffSet(), mEventMapFeature.getPriority(),false,false) : MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, mEventMapFeature.getzIndexOffSet(), mEventMapFeature.getPriority(),false,false);
    }

    /**
     * A destroyed context fails at once through onDownloadFail. If the feature has no final icon
     * name, neither listener callback fires and the icon is left unchanged.
     */
    public void downloadIcon (Context context, IconDownloadListener listener) {
        if (!Common.isContextDestroyed(context)) {
            String iconName = mEventMapFeature.getFinalIconName(context);
            // The feature's priority doubles as the icon size that is passed to the cache key and
            // the download helper.
            int iconSize = mEventMapFeature.getPriority();

            if (iconName != null) {
                // Position of the first dot. Everything from it is replaced by ".svg" below, so a
                // name such as "/icon-closure.png" becomes "/icon-closure.svg".
                int index = iconName.indexOf('.');
                long currentMilliseconds = Calendar.getInstance(TimeZone.getTimeZone(
                        context.getString(R.string.events_origintimezone))).getTimeInMillis();
                // The value is negative when the start is still ahead. A start three hours from
                // now gives about -10,800,000 ms, which sends it into the advance-notice check
                // below.
                long futureTimeOffsetUntilIconChange = currentMilliseconds -
                        mEventMapFeature.getTGEventMapFeature().getStartTime().getTime();
                /*
                    * This line will set the offset until the scheduled-event icon will be shown.
                    */
                String futureOffsetUntilIconChange = context.getString(R.string.futureOffsetUntilIconChange);
                String setMaxBeginDateOffset = context.getResources().getString(R.string.setMaxBeginDateOffset);
                /*
                     * This is to check for Advance Notice (Future Events) icons.
                     */
                if (futureTimeOffsetUntilIconChange < 0) {
                    // The scheduled-event icon is used only when the start is further away than
                    // futureOffsetUntilIconChange ms but closer than setMaxBeginDateOffset ms.
                    // Both resource strings must parse as longs. Events already started, or
                    // outside that window, keep their own icon in svg form.
                    if (Math.abs(futureTimeOffsetUntilIconChange) > Long.parseLong(futureOffsetUntilIconChange) &&
                            Math.abs(futureTimeOffsetUntilIconChange) < Long.parseLong(setMaxBeginDateOffset)) {
                        if (Common.isThisMassDOT()) {
                            iconName = "/future/icon-scheduled-event-fill-solid.svg";
                        } else {
                            // The day of month is taken in the events' origin time zone, so a
                            // start on the 7th gives
                            // "/future/icon-scheduled-event-7-fill-solid.svg". A priority-1 event
                            // gets the "-shazam" variant.
                            int dayOfBeginMonth = LocalDateTime.ofInstant(Instant.ofEpochMilli(mEventMapFeature.getTGEventMapFeature().getStartTime().getTime()),
                                    ZoneId.of(context.getString(R.string.events_origintimezone))).getDayOfMonth();
                            if (mEventMapFeature.getTGEventMapFeature().getPriority() == 1)
                                iconName = "/future/icon-scheduled-event-" + dayOfBeginMonth + "-fill-solid-shazam.svg";
                            else
                                iconName = "/future/icon-scheduled-event-" + dayOfBeginMonth + "-fill-solid.svg";
                        }
                    } else {
                        iconName = iconName.substring(0, index) + ".svg";
                    }
                } else {
                    iconName = iconName.substring(0, index) + ".svg";
                }
                // When this resource flag is set, the closure fill-solid icon is drawn at size 4
                // instead of the priority size.
                if (context.getResources().getBoolean(R.bool.small_icon_closure_fill_solid_icon)) {
                    if (iconName.equals("/icon-closure-fill-solid.svg")) {
                        iconSize = 4;
                    }
                }

                /*
             * Swap to the worker presence icon when checked into the event's worksite
             */
                if(WorksitePreferences.getSharedInstance().checkedIntoWorksite(context, mEventMapFeature.getId())){
                    // This runs after the name and size are settled, so the cache key and download
                    // URL use the worker-presence name.
                    iconName = EventReportViewHelper.iconNameForWorkerPresence(iconName);
                }

                ImageCache imageCache = ImageCache.getSharedInstance();
                // The key joins name and size, for example "/icon-closure-fill-solid.svg_4", so
                // the same svg at different sizes is cached separately.
                String iconNameSize = iconName + "_" + iconSize;
                Bitmap bitmap = imageCache.getImage(iconNameSize);

                // On a cache hit the listener hears first and the icon is stored after it. No
                // download follows.
                if(bitmap != null){
                    listener.onDownloadSuccess(bitmap);
                    setIcon(bitmap);
                }

                boolean isEventDelay = EventDelayCollection.getSharedInstance().isEventDelay(mEventMapFeature.getId());
                if(bitmap == null) {
                    // On a cache miss the helper fetches the icon from the API base plus the icon
                    // path and calls back asynchronously.
                    IconDownloadHelper.downloadIconToMarkerForMainMap(context, context.getString(R.string.tg_event_icon_api_base) + iconName, iconNameSize, iconSize, isEventDelay, new IconDownloadHelper.IconDownloadHelperListener() {
                        @Override
                        public void onIconDownloaded(Bitmap bitmap) {
                            if(bitmap!=null){
                                listener.onDownloadSuccess(bitmap);
                            }else{
                                listener.onDownloadFail();
                            }
                           // A failed download stores null here, so getIcon returns null until a
                           // later download succeeds.
                           setIcon(bitmap);
                        }
                    });
                }
            }
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null, cannot set icon for event directional.");
            listener.onDownloadFail();
        }
    }

    @Nullable
    @Override
    public String getTitle() {
        return null;
    }

    @Nullable

    @Override
    public String getSnippet() {
        return null;
    }

    @Nullable
    @Override
    public Float getZIndex() {
        return null;
    }

    /**
     * Callback for downloadIcon. onDownloadSuccess always receives a non-null bitmap, and
     * onDownloadFail carries no detail.
     */
    public interface IconDownloadListener {
        void onDownloadSuccess(@NonNull Bitmap bitmap);
        void onDownloadFail();
    }
}
