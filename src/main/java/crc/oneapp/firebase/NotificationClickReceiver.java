/*
 * Turns a broadcast's "for" extra into navigation. "EventActivity" opens EventActivity for the
 * "eventId" extra, "Floodgates" opens NotificationsActivity, and any other value, including a
 * missing one, does nothing.
 */
package crc.oneapp.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.root.view.notification.NotificationsActivity;

/**
 *This class helps to navigate to new screen based on notification click
 */

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String purpose = intent.getStringExtra("for");
        // Calling equals on the constant keeps a null "for" extra from throwing.
        if ("EventActivity".equals(purpose)) {
            openEventActivity(context, intent.getStringExtra("eventId"));
        } else if ("Floodgates".equals(purpose)) {
            openFloodgatesActivity(context);
        }
    }

    private void openEventActivity(Context context, String selectedEventId) {
        Intent intent = new Intent(context, EventActivity.class);
        intent.putExtra("purpose", "notification");
        intent.putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, selectedEventId);
        // A receiver's Context is not an Activity, so NEW_TASK is required to start an activity
        // from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openFloodgatesActivity(Context context) {
        Intent intent = new Intent(context, NotificationsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }
}
