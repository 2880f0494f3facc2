/*
 * Pushes messages straight into the app's messaging service, reads back the posted notification
 * and the intent its tap would start, then builds that screen and polls its views for text served
 * by the stub server. `deliver`, `shows`, `waitFor` and `started` are shared by every test, and
 * the server is started once before any of them runs.
 */
package crc.oneapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import crc.oneapp.R;
import crc.oneapp.firebase.MyFirebaseMessagingService;
import crc.oneapp.helpers.MapTestSupport;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.root.MainActivity;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.ui.root.view.notification.CMSScrollViewActivity;
import crc.oneapp.ui.root.view.notification.NotificationsActivity;
import stubserver.StubServer;

/** Notification jobs: 40 (a push message is shown; its tap opens the screen it names), 41 (in-app notices). */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    /**
     * The screens built in these tests fetch their content from the stub server, so it has to be
     * running before any activity is created.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** An event push shows its title; its tap opens the event, loaded from the server. */
    @Test
    public void eventPushOpensTheEventDetail() {
        // `deliver` fails the test unless the notification carries the given title, so the
        // returned intent is known to come from this message.
        Intent tap = deliver(new RemoteMessage.Builder("server")
                .addData("type", "event").addData("eventId", "1001")
                .setNotification("Crash ahead", "Expect delays").build(), "Crash ahead");
        assertEquals(EventActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notification", tap.getStringExtra("purpose"));

        // `setup` runs the activity through create, start and resume, but the event loads
        // asynchronously, which is why the text is polled for rather than checked once.
        EventActivity screen = Robolectric.buildActivity(EventActivity.class, tap).setup().get();
        waitFor(() -> shows(screen.getWindow().getDecorView(), "Crash on I-99"));
    }

    /** An event that ended before the tap sends the user to the start screen, which then tells of it. */
    @Test
    public void pushForAnEndedEventFallsBackToTheStartScreen() {
        // The server is expected not to know this event id, which is what drives the fallback.
        Intent tap = deliver(new RemoteMessage.Builder("server")
                .addData("type", "event").addData("eventId", "no-such-event")
                .setNotification("Old news", "Gone").build(), "Old news");

        EventActivity screen = Robolectric.buildActivity(EventActivity.class, tap).setup().get();
        // The activity finishes itself after it learns the event is gone; the check is repeated
        // until `isFinishing` turns true.
        waitFor(screen::isFinishing);
        // Robolectric hands back started intents one at a time and removes each from its queue, so
        // this is the first screen the event activity opened.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A missing preference reads as false here, so the test fails unless the expired flag was
        // actually written.
        assertTrue(screen.getSharedPreferences(EventActivity.PUSH_NOTIFICATION, Context.MODE_PRIVATE)
                .getBoolean(EventActivity.EVENT_EXPIRED, false));
    }

    /** Job 41: the notices screen lists the server's floodgate alerts and CMS messages. */
    @Test
    public void noticesScreenListsFloodgatesAndMessages() {
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();

        // Both texts must be present in the same poll; `shows` searches the whole decor view, so
        // it does not matter which list or row holds them.
        waitFor(() -> shows(screen.getWindow().getDecorView(), "SH-12 closed at Summit Gap")
                && shows(screen.getWindow().getDecorView(), "Winter storm watch"));
    }

    /** Job 41: an unseen High floodgate opens the High and Medium messages over the map, once; the banner skips them. */
    @Test
    public void unseenHighFloodgateOpensItsMessagesOverTheMapOnce() throws Exception {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] opened = new Intent[1];
        // `started` consumes every queued intent it passes over, so screens the root opened before
        // the messages screen are dropped on each poll.
        waitFor(() -> (opened[0] = started(root, CMSScrollViewActivity.class)) != null);
        assertEquals("NotLow", opened[0].getStringExtra("priority"));
        CMSScrollViewActivity messages = Robolectric.buildActivity(CMSScrollViewActivity.class, opened[0]).setup().get();
        waitFor(() -> shows(messages.getWindow().getDecorView(), "SH-12 closed at Summit Gap")
                && shows(messages.getWindow().getDecorView(), "Expect delays on I-97"));
        assertFalse(root.findViewById(R.id.bottomCMSFloodgateLayout).isShown());

        RootActivity again = Robolectric.buildActivity(RootActivity.class).setup().get();
        // This `waitFor` returns a boolean instead of throwing, so false means no messages screen
        // appeared within its wait. The second root shares the state the first left in this test,
        // which is what makes the messages count as seen.
        assertFalse("seen messages do not open again", MapTestSupport.waitFor(() -> started(again, CMSScrollViewActivity.class) != null));
    }

    /** The next screen of that class the activity started, passing over any others. */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        // Each `getNextStartedActivity` call removes one intent, so intents that do not match are
        // lost to later calls.
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            // Intents without a component, such as implicit ones, are skipped rather than
            // dereferenced.
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        // Null once the queue is empty, which lets a polling caller try again later.
        return null;
    }

    /** Hands the message to the app's messaging service; returns what a tap on the notification starts. */
    private static Intent deliver(RemoteMessage message, String title) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Calling the handler directly skips Firebase delivery; the service posts the notification
        // synchronously, or `getNotification` below finds nothing.
        service.onMessageReceived(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the notification posted with id 0 and no tag is read, so a different id would show
        // up here as a null.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals(title, shadowOf(shown).getContentTitle().toString());
        // The intent saved in the PendingIntent is returned without being launched; each test
        // builds the target screen itself.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    /**
     * Searches depth first and matches any TextView whose text contains the string as a substring,
     * visible or not. Views that are neither TextViews nor groups never match.
     */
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
        // The deadline is wall-clock time. A condition that never holds throws after about 15 s of
        // real time; each pass sleeps at least 50 ms, so there are at most about 300 passes.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            // Advancing the main looper 100 ms runs posted UI work, and the real sleep gives
            // background network threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
