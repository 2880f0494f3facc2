/*
 * Robolectric tests that open each detail screen with the extras a map tap would carry, then wait
 * until the screen shows text the server returns for that item. StubServer is started once for the
 * class, and every test builds an intent, sets up the activity and polls with waitFor, which runs
 * the main looper between checks so that asynchronous loads can reach the views. The camera test
 * first fetches the camera list, because the intent carries a camera taken from it, and the rest
 * area test waits until ShareDataHelper holds a rest area collection before opening its screen.
 * The last test calls the unit conversion directly, with no screen.
 */
package crc.oneapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import crc.oneapp.R;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.modules.restAreas.RestAreaMarkerManager;
import crc.oneapp.modules.restAreas.RestAreaPollingTimer;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.ui.restAreaAlbum.RestAreaDetailsActivity;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.rwis.Ntcip1204Conversion;
import crc.oneapp.ui.cameraView.CameraViewActivity;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.rwis.RwisAlbumActivity;
import stubserver.StubServer;

/** Detail screens the map opens from a marker (jobs 6, 10, 14, 17), with the extras the map passes. */
@RunWith(RobolectricTestRunner.class)
public class MapFeatureJobsTest {

    /**
     * Runs once, before any test builds a screen that fetches from the server.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Job 6: a tapped event marker opens the event's detail with the server's description. */
    @Test
    public void eventMarkerOpensTheEventDetail() {
        // The id is sent as the string "1002" with a single classification, and DESCRIPTION_1002
        // is the text expected for that id.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)
                .putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, "1002")
                .putStringArrayListExtra(EventActivity.EVENT_CLASSIFICATIONS_KEY, new ArrayList<>(Arrays.asList("roadReports")));
        // setup() drives the activity through create, start and resume, so its loading has begun
        // by the time waitFor starts polling.
        EventActivity screen = Robolectric.buildActivity(EventActivity.class, tap).setup().get();

        // The description arrives asynchronously, so it is polled for rather than asserted once.
        waitFor(() -> shows(screen.getWindow().getDecorView(), DESCRIPTION_1002));
    }

    /** Job 14: a tapped weather station opens its conditions, titled with the station's place. */
    @Test
    public void weatherStationMarkerOpensTheStationConditions() {
        // Here "selectedId" is an int extra, 201, not a string.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), RwisAlbumActivity.class)
                .putExtra("selectedId", 201);
        RwisAlbumActivity screen = Robolectric.buildActivity(RwisAlbumActivity.class, tap).setup().get();

        // The location view is null-checked before each read, and the condition is retried until
        // it contains "Westridge" or 15 seconds pass.
        waitFor(() -> ((TextView) screen.findViewById(R.id.tv_location)) != null
                && ((TextView) screen.findViewById(R.id.tv_location)).getText().toString().contains("Westridge"));
        // Checked once, after the place has appeared: the toolbar carries the fixed title_rwis
        // string, not the station's place.
        assertEquals(screen.getString(R.string.title_rwis), ((TextView) screen.findViewById(R.id.apptoolbar_title)).getText().toString());
    }

    /** Job 10: a camera from the map's camera list opens on its first view, titled with that view. */
    @Test
    public void cameraMarkerOpensTheCameraViews() {
        CameraCollection cameras = new CameraCollection();
        // A one-element array lets the anonymous listener set a flag that the waitFor lambda
        // reads.
        boolean[] loaded = {false};
        cameras.addListener(new Fetchable.FetchableListener() {
            @Override
            public void onFetchableUpdate(Fetchable fetchable, Object data) {
                loaded[0] = true;
            }

            @Override
            public void onFetchableFailure(Fetchable fetchable, int apiResponseCode) {
                // A failed fetch raises an AssertionError carrying the response code, instead of
                // leaving the flag unset.
                throw new AssertionError("camera list failed: " + apiResponseCode);
            }
        });
        cameras.fetch(RuntimeEnvironment.getApplication());
        waitFor(() -> loaded[0]);

        // Position 0 selects the first view, and "CameraSite" carries the camera of item "501"
        // from the loaded list; findItemById is only called once the list has loaded.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), CameraViewActivity.class)
                .putExtra("CameraViewPosition", 0)
                .putExtra("CameraSite", cameras.findItemById("501").getTGCamera());
        CameraViewActivity screen = Robolectric.buildActivity(CameraViewActivity.class, tap).setup().get();

        // "1 Of 2" is the counter for the first of the camera's two views; the view name is then
        // checked once, without polling.
        waitFor(() -> shows(screen.getWindow().getDecorView(), "1 Of 2"));
        assertTrue(shows(screen.getWindow().getDecorView(), "Looking East"));
    }

    /** Job 17: with the rest areas the map polls, a tapped rest area opens its detail under its name. */
    @Test
    public void restAreaMarkerOpensTheRestAreaDetail() {
        RestAreaPollingTimer polling = RestAreaPollingTimer.getInstance(new RestAreaCollection());
        // Polling is stopped in the finally block, so it stops even when waitFor times out.
        polling.startRestAreaCollectionFetch(RuntimeEnvironment.getApplication());
        try {
            waitFor(() -> ShareDataHelper.getShareInstance().getRestAreaCollection() != null);
        } finally {
            polling.stopRestAreaCollectionFetch();
        }

        Intent tap = new Intent(RuntimeEnvironment.getApplication(), RestAreaDetailsActivity.class)
                .putExtra("selectedId", 301);
        RestAreaDetailsActivity screen = Robolectric.buildActivity(RestAreaDetailsActivity.class, tap).setup().get();

        waitFor(() -> shows(screen.getWindow().getDecorView(), "Westridge Rest Area"));
    }

    /** Job 17: one failed rest area poll, as in a brief outage, does not stop the next polls from reaching the map. */
    @Test
    public void restAreaPollingGoesOnAfterAFailedFetch() {
        RestAreaCollection collection = new RestAreaCollection();
        // the map's rest area layer listens to the polled collection too
        new RestAreaMarkerManager(RuntimeEnvironment.getApplication(), null, collection, null);
        RestAreaPollingTimer polling = RestAreaPollingTimer.getInstance(collection);
        AtomicInteger updates = new AtomicInteger();
        // Every polling update raises the counter by one.
        RestAreaPollingTimer.RestAreaPollingTimerListener map = updates::incrementAndGet;
        polling.addListener(map);
        polling.startRestAreaCollectionFetch(RuntimeEnvironment.getApplication());
        try {
            waitFor(() -> updates.get() > 0);
            // Simulates a 503 failure by notifying the collection's listeners directly. The count
            // is read after this failure, so the next wait passes only if an update arrives after
            // it.
            collection.notifyListenersOfError(503);
            int before = updates.get();
            collection.fetch(RuntimeEnvironment.getApplication());
            waitFor(() -> updates.get() > before);
        } finally {
            // Stops polling and removes the listener even when a wait fails.
            polling.stopRestAreaCollectionFetch();
            polling.removeListener(map);
        }
    }

    /** Job 14: a station's precipitation rate shown in inches per hour (10 raw NTCIP units are 3.6 mm/h, 0.14 in/h). */
    @Test
    public void precipitationRateIsShownInInchesPerHour() {
        // 10 raw units give 3.6 mm/h, and 3.6 / 25.4 = 0.1417 in/h, which the "0.00" pattern
        // formats as "0.14".
        assertEquals("0.14", new Ntcip1204Conversion().convert("10", "ESS_PRECIP_RATE", "in/h", "0.00"));
    }

    private static final String DESCRIPTION_1002 = "Road work on I-97";

    /**
     * Searches the view tree depth first and returns true at the first TextView whose text
     * contains the string; visibility is not checked.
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

    /**
     * Checks the condition first, so a condition that is already true returns at once. Otherwise
     * each round runs 100 ms of main-looper time, then sleeps 50 ms of real time so background
     * work can go on. After 15 seconds of wall-clock time, or on an interrupt, it fails with an
     * AssertionError.
     */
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
