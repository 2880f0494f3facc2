package crc.oneapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import crc.oneapp.firebase.MyFirebaseMessagingService;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.root.MainActivity;
import crc.oneapp.ui.root.view.notification.NotificationsActivity;
import stubserver.StubServer;

/** Notification jobs: 40 (a push message is shown; its tap opens the screen it names), 41 (in-app notices). */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** An event push shows its title; its tap opens the event, loaded from the server. */
    @Test
    public void eventPushOpensTheEventDetail() {
        Intent tap = deliver(new RemoteMessage.Builder("server")
                .addData("type", "event").addData("eventId", "1001")
                .setNotification("Crash ahead", "Expect delays").build(), "Crash ahead");
        assertEquals(EventActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notification", tap.getStringExtra("purpose"));

        EventActivity screen = Robolectric.buildActivity(EventActivity.class, tap).setup().get();
        waitFor(() -> shows(screen.getWindow().getDecorView(), "Crash on I-99"));
    }

    /** An event that ended before the tap sends the user to the start screen, which then tells of it. */
    @Test
    public void pushForAnEndedEventFallsBackToTheStartScreen() {
        Intent tap = deliver(new RemoteMessage.Builder("server")
                .addData("type", "event").addData("eventId", "no-such-event")
                .setNotification("Old news", "Gone").build(), "Old news");

        EventActivity screen = Robolectric.buildActivity(EventActivity.class, tap).setup().get();
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.getSharedPreferences(EventActivity.PUSH_NOTIFICATION, Context.MODE_PRIVATE)
                .getBoolean(EventActivity.EVENT_EXPIRED, false));
    }

    /** Job 41: the notices screen lists the server's floodgate alerts and CMS messages. */
    @Test
    public void noticesScreenListsFloodgatesAndMessages() {
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();

        waitFor(() -> shows(screen.getWindow().getDecorView(), "SH-12 closed at Summit Gap")
                && shows(screen.getWindow().getDecorView(), "Winter storm watch"));
    }

    /** Hands the message to the app's messaging service; returns what a tap on the notification starts. */
    private static Intent deliver(RemoteMessage message, String title) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals(title, shadowOf(shown).getContentTitle().toString());
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
