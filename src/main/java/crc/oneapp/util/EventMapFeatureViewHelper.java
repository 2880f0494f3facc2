package crc.oneapp.util;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.modules.delay.EventDelay;
import crc.oneapp.modules.delay.EventDelayCollection;

/**
 * Helper methods for map views to display EventMapFeatures
 */

public class EventMapFeatureViewHelper {
    private final static String LOG_TAG = "EventMapFeatureViewHelper";

    /**
     * Picks the delay icon only when the shared delay collection reports a current delay for this
     * feature's id. Otherwise it uses the regular icon. An empty or null delay icon also falls
     * back to the regular icon, so the result is null only if the regular icon name is null.
     */
    public static String getIconNameForEventMapFeature(final EventMapFeature eventMapFeature) {
        EventDelay eventDelay = EventDelayCollection.getSharedInstance().getEventDelay(eventMapFeature.getId());
        String delayIconName = null;
        if(eventDelay != null && eventDelay.hasCurrentDelay()) {
            // Delay exists - don't return the regular icon name.
            delayIconName = eventMapFeature.getDelayIconName();
            if(delayIconName == null || delayIconName.isEmpty()) {
                // but there is no delay icon, so use regular icon name
                CrcLogger.LOG_INFO(LOG_TAG, "There is a delay for " + eventMapFeature.getId() + " but no delay icon. Using regular icon.");
                delayIconName = eventMapFeature.getIconName();
            }
        } else {
            delayIconName = eventMapFeature.getIconName();
        }
        return delayIconName;
    }
}
