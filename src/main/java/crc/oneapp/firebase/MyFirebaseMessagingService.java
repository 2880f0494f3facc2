/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming message that has a notification
 * payload becomes a system notification, and each refreshed registration token is logged and
 * passed to sendRegistrationToServer. sendNotification uses the "type" entry of the data map to
 * pick which screen the notification opens: OverSizeLoadDetailsActivity, RwisAlbumActivity,
 * EventActivity, or NotificationsActivity when no type is given. It wraps that Intent in a
 * PendingIntent, posts the notification, and then sends a "OneAppNotificationClicked" broadcast
 * whose "for" extra names the same choice. A message with only a data payload produces nothing
 * here.
 */
package crc.oneapp.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.modules.oversize.OverSizeLoadDetailsActivity;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.root.view.notification.NotificationsActivity;
import crc.oneapp.ui.rwis.RwisAlbumActivity;

import java.util.Objects;

/**
 * This class is used to handle or receive notifications which is sent from server
 *
 */

public class    MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * This method will be triggered when notification is received
     * @param remoteMessage it contains notification to display
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // The data payload is queried but not handled here.
        remoteMessage.getData().size();

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Reached only when getNotification() is non-null, which sendNotification relies on
            // for its title and body.
            sendNotification(remoteMessage);
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called when the FCM registration token is refreshed.
     * @param token the new registration token
     */
    @Override
    public void onNewToken(@NonNull String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    /**
     * Schedule a job using WorkManager.
     */
    private void scheduleJob() {

        // Builds a one-time request for MyWorker, which WorkManager runs on a background thread
        // once it is enqueued.
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        WorkManager.getInstance(this).beginWith(work).enqueue();
    }

    /**
     * Handle a short lived task immediately.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Placeholder for sending the registration token to the app server; currently does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     * @param remoteMessage it contains message which is sent from server
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        CrcLogger.LOG_DEBUG(TAG, "Type: " + remoteMessage.getData().get("type"));
        CrcLogger.LOG_DEBUG(TAG, "EventID: " + remoteMessage.getData().get("eventId"));

        Intent intent = null;
        // Floodgates
       if(remoteMessage.getData().size() > 0 && remoteMessage.getData().containsKey("type")) {
            // "oversizeLoad" opens OverSizeLoadDetailsActivity, passing the "tripId" string on as
            // "selectedId".
            if (remoteMessage.getData().get("type").equals("oversizeLoad")) {
                intent = new Intent(this, OverSizeLoadDetailsActivity.class);
                intent.putExtra("selectedId", remoteMessage.getData().get("tripId"));
            }else if(remoteMessage.getData().get("type").equals("rwisAlert")) {
                intent = new Intent(this, RwisAlbumActivity.class);
                // The station id arrives as a string and is parsed to an int, so "42" becomes
                // selectedId 42.
                intent.putExtra("selectedId", Integer.parseInt(remoteMessage.getData().get("stationId")));
            }else {
                // Every other type value opens EventActivity in its notification mode, with the
                // "eventId" entry as the selected feature id.
                intent = new Intent(this, EventActivity.class);
                intent.putExtra("purpose", "notification");
                intent.putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, remoteMessage.getData().get("eventId"));
            }
        }else
            intent = new Intent(this, NotificationsActivity.class);

        // CLEAR_TOP removes any activities above an existing instance of the target activity in
        // the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The current time in milliseconds, cut to an int, is the request code, so successive
        // notifications usually get separate PendingIntents. With a shared code,
        // FLAG_UPDATE_CURRENT would overwrite the extras of an earlier one. FLAG_IMMUTABLE is
        // required for PendingIntents on recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The same channel id feeds the builder and the channel created below. On Android 8 and
        // later, a notification whose channel does not exist is not shown.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setColor(getResources().getColor(R.color.notification_background_color))
                        .setContentTitle(remoteMessage.getNotification().getTitle())
                        .setContentText(remoteMessage.getNotification().getBody())
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        NotificationChannel channel = new NotificationChannel(channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_HIGH);
        // Creating a channel that already exists does not replace it, so this can run on every
        // message. It must come before notify.
        notificationManager.createNotificationChannel(channel);

        // The fixed id 0 makes each new notification replace the one already on screen.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        Intent notificationIntent = new Intent("OneAppNotificationClicked");
        // Repeats the type dispatch above so the broadcast's "for" extra names the same target as
        // the PendingIntent.
        if(!remoteMessage.getData().isEmpty() && remoteMessage.getData().containsKey("type"))
        {
            if (Objects.equals(remoteMessage.getData().get("type"), "oversizeLoad")){
                notificationIntent.putExtra("tripId", remoteMessage.getData().get("tripId"));
                notificationIntent.putExtra("for", "OversizeLoad");
            } else if(Objects.equals(remoteMessage.getData().get("type"), "rwisAlert")) {
                notificationIntent.putExtra("selectedId", Integer.parseInt(remoteMessage.getData().get("stationId")));
                notificationIntent.putExtra("for", "RwisAlbumActivity");
            }else {
                notificationIntent.putExtra("eventId", remoteMessage.getData().get("eventId"));
                notificationIntent.putExtra("for", "EventActivity");
            }
        }else {
            // Without a type, "eventId" may be absent, in which case get returns null and the
            // extra is sent as null.
            notificationIntent.putExtra("eventId", remoteMessage.getData().get("eventId"));
            notificationIntent.putExtra("for", "Floodgates");
        }
        // The broadcast carries only the "OneAppNotificationClicked" action and no target
        // component, so it reaches whichever receivers are registered for that action.
        sendBroadcast(notificationIntent);
    }
}
