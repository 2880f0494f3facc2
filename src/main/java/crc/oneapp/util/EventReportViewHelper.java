/*
 * Derives an event's display values from two shared singletons: the delay collection, which is
 * read only while the delay module is enabled, and the worksite preferences. currentDelay is the
 * one gate for delay data, so the tiles, the colour and the delay text agree on whether an event
 * counts as delayed. The icon choice uses its own delay check. Every seconds value passes through
 * toMinutes before it is shown or compared.
 */
package crc.oneapp.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import crc.oneapp.R;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.eventreportskit.models.json.TGQuantity;
import crc.oneapp.models.eventTile.TileRow;
import crc.oneapp.modules.delay.EventDelay;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.worksite.WorksitePreferences;

import java.util.ArrayList;
import java.util.Date;

/**
 * What an event shows on screen besides its description: its icon, its delay tiles and delay
 * text, its commercial vehicle restriction tiles, and dates.
 */
public class EventReportViewHelper {

    /**
     * Inserted before the file extension to name the worker-presence version of an icon.
     */
    private static final String WORKER_PRESENCE_SUFFIX = "-worker-presence";

    /**
     * The worker-presence version of an icon, shown while a worker is checked into the worksite:
     * "/icon-roadwork-fill-solid.svg" gives "/icon-roadwork-fill-solid-worker-presence.svg".
     */
    public static String iconNameForWorkerPresence(String iconName) {
        if (iconName == null) {
            return null;
        }
        // With no slash, lastIndexOf gives -1 and nameStart becomes 0. The dot is searched for
        // only after the last slash, so dots in folder names are never taken for the extension.
        int nameStart = iconName.lastIndexOf('/') + 1;
        // The extension begins at the first dot of the file name, so "a.min.svg" becomes
        // "a-worker-presence.min.svg".
        int extension = iconName.indexOf('.', nameStart);
        String base = (extension >= 0) ? iconName.substring(0, extension) : iconName;
        // A name that already carries the suffix comes back unchanged, so calling this twice gives
        // the same result.
        if (base.endsWith(WORKER_PRESENCE_SUFFIX)) {
            return iconName;
        }
        // Without an extension the suffix goes at the end: "icon" gives "icon-worker-presence".
        return base + WORKER_PRESENCE_SUFFIX + ((extension >= 0) ? iconName.substring(extension) : "");
    }

    /**
     * A time relative to today in the given zone ("Today at 3:05 PM MDT", "yesterday, at ...",
     * "on March 02"), as Common formats it.
     */
    public static String getStringForDate(long timeInMillis, String timeZoneId, boolean firstLetterUppercase, boolean timeZoneInfo) {
        return Common.getStringForDate(timeInMillis, timeZoneId, firstLetterUppercase, timeZoneInfo);
    }

    /**
     * The event's icon: its delay icon while delay information is on and the event is delayed,
     * and the worker-presence version while the user is checked into it as a worksite.
     */
    public static String getIconNameForEventReport(Context context, EventReport eventReport) {
        String iconName = null;
        // If the event is delayed but has no delay icon name, iconName stays null and the plain
        // icon is used instead.
        if (AppModuleConfigurator.isDelayEnabled(context)
                && EventDelayCollection.getSharedInstance().isEventDelay(eventReport.getId())) {
            iconName = eventReport.getDelayIconName();
        }
        if (iconName == null) {
            iconName = eventReport.getIconName();
        }
        // The worker-presence swap comes after the delay choice, so a delay icon can also get the
        // suffix; a null icon is left null.
        if (iconName != null && WorksitePreferences.getSharedInstance().checkedIntoWorksite(context, eventReport.getId())) {
            iconName = iconNameForWorkerPresence(iconName);
        }
        return iconName;
    }

    /**
     * One delay tile per delayed direction (positive first), then one tile per commercial vehicle
     * restriction of the event.
     */
    public static ArrayList<TileRow> buildCommercialVehicleTiles(Context context, EventReport eventReport) {
        ArrayList<TileRow> tiles = new ArrayList<>();

        // Null when the delay module is off or the event has no current delay, and in that case no
        // delay tiles are added.
        EventDelay delay = currentDelay(context, eventReport);
        if (delay != null) {
            String routeId = eventReport.getRouteDesignator();
            if (delay.hasPositiveDirectionDelay()) {
                tiles.add(TileRow.delayTile(routeId, eventReport.getEventPositiveDirection(true),
                        toMinutes(delay.getPositiveDirectionDelayInSeconds())));
            }
            if (delay.hasNegativeDirectionDelay()) {
                tiles.add(TileRow.delayTile(routeId, eventReport.getEventNegativeDirection(true),
                        toMinutes(delay.getNegativeDirectionDelayInSeconds())));
            }
        }

        // Restriction tiles come after the delay tiles, one per quantity, in the order
        // getQuantities returns them.
        if (eventReport.hasCommercialVehicleRestriction()) {
            for (TGQuantity quantity : eventReport.getQuantities()) {
                tiles.add(TileRow.restrictionTile(quantity.getLabel(), quantity.getValue(), quantity.getIcon()));
            }
        }
        return tiles;
    }

    /**
     * The colour of the delay times: red once the longest delay reaches the delay threshold,
     * orange below it, and 0 (the layout's own colour) when the event has no delay.
     */
    public static int getTextColorDelay(Context context, EventReport eventReport) {
        EventDelay delay = currentDelay(context, eventReport);
        if (delay == null) {
            // A returned 0 means no colour was chosen.
            return 0;
        }
        // The longer of the two directions is taken in seconds and then rounded: 150 s and 90 s
        // give 150 s, which is 3 minutes, since 2.5 rounds up.
        int longestMinutes = toMinutes(Math.max(delay.getPositiveDirectionDelayInSeconds(), delay.getNegativeDirectionDelayInSeconds()));
        int threshold = context.getResources().getInteger(R.integer.delay_threshold_in_minute);
        return ContextCompat.getColor(context, longestMinutes >= threshold ? R.color.event_delay_box_red : R.color.event_delay_box_organge);
    }

    /**
     * "Expected delay as of today at 3:05 PM MDT", when the delay was last updated, in the given
     * zone; empty when the event has no delay.
     */
    public static String getDelayString(EventReport eventReport, String timeZoneId, Context context) {
        EventDelay delay = currentDelay(context, eventReport);
        if (delay == null) {
            return "";
        }
        Date lastUpdated = delay.lastUpdated();
        // Without an update time or a zone, the plain text is returned with no date.
        if (lastUpdated == null || timeZoneId == null) {
            return context.getString(R.string.expected_delay);
        }
        // The date is not capitalised and carries the time zone, so it reads mid-sentence after
        // "as of".
        return context.getString(R.string.expected_delay_as_of, getStringForDate(lastUpdated.getTime(), timeZoneId, false, true));
    }

    /**
     * The event's delay while delay information is on and it has a current delay, else null.
     */
    private static EventDelay currentDelay(Context context, EventReport eventReport) {
        if (!AppModuleConfigurator.isDelayEnabled(context)) {
            return null;
        }
        EventDelay delay = EventDelayCollection.getSharedInstance().getEventDelay(eventReport.getId());
        return (delay != null && delay.hasCurrentDelay()) ? delay : null;
    }

    /**
     * Whole minutes, rounded to the nearest: 90 seconds gives 2.
     */
    private static int toMinutes(int seconds) {
        // Dividing by 60f keeps the fraction so that Math.round can round it; 29 seconds gives 0.
        return Math.round(seconds / 60f);
    }
}
