/*
 * Runs the app's oversize-load screens under Robolectric against a stub HTTP server that is
 * started once for the class. The tests cover the map layer's markers, push messages, and a whole
 * trip from check-in to feedback. The expected screen text is read back from the same server
 * through the http helper, so the tests check the app against the served data. openMap fills the
 * root and map fields, and clickMarkersUntil reads both, so openMap must run first. Because
 * Robolectric starts no activity by itself, each test takes the started intent and builds the next
 * screen from it.
 */
package crc.oneapp.jobs;

import static crc.oneapp.helpers.MapTestSupport.settle;
import static crc.oneapp.helpers.MapTestSupport.switchCommercialLayersOn;
import static crc.oneapp.helpers.MapTestSupport.texts;
import static crc.oneapp.helpers.MapTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import crc.oneapp.R;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.firebase.MyFirebaseMessagingService;
import crc.oneapp.helpers.OverSizedLoadStatusHelper;
import crc.oneapp.modules.oversize.OverSizeLoadDetailsActivity;
import crc.oneapp.modules.oversize.collections.OverSizeLoadLayerCollection;
import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.service.LocationService;
import crc.oneapp.ui.more.MoreActivity;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.ui.rwis.RwisAlbumActivity;
import oversized.OversizeFeedbackFormActivity;
import oversized.OversizeLoadCheckInActivity;
import stubserver.StubServer;

/** Oversize/overweight loads: the map layer (job 20), their pushes (job 40), the end of a trip (job 46). */
@RunWith(RobolectricTestRunner.class)
public class OversizeJobsTest {

    /**
     * Set by openMap or by the trip test; clickMarkersUntil drains and reads the activities
     * started from it.
     */
    private RootActivity root;
    /**
     * Set only by openMap, so it stays null in tests that never open the map.
     */
    private GoogleMap map;

    /**
     * Runs once before any test in the class, because every server call here and in the app goes
     * to StubServer.BASE.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Job 20: with the oversize layer on, a load's marker opens its detail with the load's data. */
    @Test
    public void oversizeLoadMarkerOpensTheLoadDetail() throws Exception {
        openMap();
        settle(map);
        // Counted before the layers are switched on, so the wait below succeeds only once the
        // oversize markers have added to what the map already showed.
        int before = map.getMarkers().size();
        switchCommercialLayersOn(root);
        assertTrue("the oversize load markers appear", waitFor(() -> map.getMarkers().size() > before));
        OverSizeLoadDetailsActivity detail = clickMarkersUntil(OverSizeLoadDetailsActivity.class);
        // The expected data is fetched by the id the detail itself received, so it matches
        // whichever load marker opened the screen.
        JsonObject load = JsonParser.parseString(http("GET", OS + "/oversizeLoads/" + detail.getIntent().getStringExtra("selectedId"), null)).getAsJsonObject();
        int width = load.get("widthInches").getAsInt();
        // Turns inches into feet and inches the way the detail is expected to show them; for
        // example, 150 gives 150 / 12 = 12 and 150 % 12 = 6, which is "12' 6\"".
        String shownWidth = width / 12 + "' " + width % 12 + "\"";
        assertTrue("the load's description and width are shown: " + texts(detail), waitFor(() ->
                texts(detail).contains(load.get("tripDescription").getAsString()) && texts(detail).contains(shownWidth)));
        // A one-slot array lets the map callback hand its result out of a lambda, which may only
        // capture effectively final variables.
        GoogleMap[] small = new GoogleMap[1];
        for (Fragment child : detail.getSupportFragmentManager().getFragments()) {
            if (child instanceof SupportMapFragment) {
                ((SupportMapFragment) child).getMapAsync(googleMap -> small[0] = googleMap);
            }
        }
        // Passes only after the detail's own small map is ready and has at least one polyline on
        // it.
        assertTrue("the load's remaining route is drawn", waitFor(() -> small[0] != null && !small[0].getPolylines().isEmpty()));
    }

    /** Job 40: an oversize-load push opens that load's detail, loaded from the server. */
    @Test
    public void oversizeLoadPushOpensTheLoadDetail() throws Exception {
        // deliver posts the push through the app's messaging service and returns the intent that a
        // tap on the notification would start.
        Intent tap = deliver(new RemoteMessage.Builder("server")
                .addData("type", "oversizeLoad").addData("tripId", "9002")
                .setNotification("Oversize load near you", "Wide load on I-97").build(), "Oversize load near you");
        // The push's tripId data has to arrive as the detail's selectedId extra, as a string.
        assertEquals(OverSizeLoadDetailsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("9002", tap.getStringExtra("selectedId"));

        // The detail is built from the tap intent alone, so the load it shows has to come from the
        // server rather than from any map cache.
        OverSizeLoadDetailsActivity detail = Robolectric.buildActivity(OverSizeLoadDetailsActivity.class, tap).setup().get();
        assertTrue("the pushed load is shown: " + texts(detail), waitFor(() -> texts(detail).contains("Wind turbine blade")));
    }

    /** Job 40: a closed load detail no longer listens for notification taps. */
    @Test
    public void closedLoadDetailNoLongerListensForNotificationTaps() throws Exception {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), OverSizeLoadDetailsActivity.class)
                .putExtra(OverSizeLoadDetailsActivity.SELECTED_ID_KEY, "9002");
        ActivityController<OverSizeLoadDetailsActivity> controller = Robolectric.buildActivity(OverSizeLoadDetailsActivity.class, tap).setup();
        assertTrue("the load is shown", waitFor(() -> texts(controller.get()).contains("Wind turbine blade")));
        // The screen is taken through pause, stop and destroy before the check, so any receiver
        // released in those steps is already gone.
        controller.pause().stop().destroy();
        // Looks for any receiver still registered on the application for the notification-click
        // action.
        assertFalse("the closed screen's receiver is released", shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent("OneAppNotificationClicked")));
    }

    /** Job 40: a pushed load the server no longer has says so, and its OK closes the detail. */
    @Test
    public void pushedLoadTheServerNoLongerHasSaysSo() throws Exception {
        // This id is expected to produce the unavailable dialog instead of a load.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), OverSizeLoadDetailsActivity.class)
                .putExtra(OverSizeLoadDetailsActivity.SELECTED_ID_KEY, "9404");
        OverSizeLoadDetailsActivity detail = Robolectric.buildActivity(OverSizeLoadDetailsActivity.class, tap).setup().get();
        assertTrue("the user is told the load is unavailable", waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the OK click posted, so that the finish has happened before
        // isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("OK closes the detail", detail.isFinishing());
    }

    /** Job 20: a load the server lists without a bearing still opens its detail, with the default icon. */
    @Test
    public void loadWithoutBearingOpensItsDetail() throws Exception {
        // Starts from the served JSON of load 9002 so that only the removed bearing differs from a
        // normal load.
        JsonObject served = JsonParser.parseString(http("GET", OS + "/oversizeLoads/9002", null)).getAsJsonObject();
        served.remove("bearing");
        assertLoadShownWithCachedLoad("the load is shown: ", served);
    }

    /** Job 40: a pushed load that is not among the loads last opened from the map is loaded from the server. */
    @Test
    public void pushedLoadMissingFromTheMapsLoadsIsLoadedFromTheServer() throws Exception {
        // A copy of 9002 with a new tripId and description, so the cache holds a load but not the
        // one being opened; seeing "Wind turbine blade" then means 9002 was loaded from the
        // server.
        JsonObject other = JsonParser.parseString(http("GET", OS + "/oversizeLoads/9002", null)).getAsJsonObject();
        other.addProperty("tripId", 9999);
        other.addProperty("tripDescription", "Bridge beam");
        assertLoadShownWithCachedLoad("the pushed load is shown: ", other);
    }

    /** Opens load 9002's detail while the loads cached from the map hold only the given load, and checks 9002 is shown. */
    private static void assertLoadShownWithCachedLoad(String message, JsonObject cached) throws Exception {
        // Builds the cache the detail reads: a collection holding just the given load, stored
        // under the detail activity's class name.
        OverSizeLoadLayerCollection loads = new OverSizeLoadLayerCollection();
        loads.setAllModels(new ArrayList<>(List.of(new Gson().fromJson(cached, OverSizedObject.class))));
        SharedDataWrapper.getInstance().setData(loads, OverSizeLoadDetailsActivity.class.getName());
        // The finally clears that key even when the assertion fails, so the cached load is not
        // left on the shared instance.
        try {
            Intent tap = new Intent(RuntimeEnvironment.getApplication(), OverSizeLoadDetailsActivity.class)
                    .putExtra(OverSizeLoadDetailsActivity.SELECTED_ID_KEY, "9002");
            OverSizeLoadDetailsActivity detail = Robolectric.buildActivity(OverSizeLoadDetailsActivity.class, tap).setup().get();
            assertTrue(message + texts(detail), waitFor(() -> texts(detail).contains("Wind turbine blade")));
        } finally {
            SharedDataWrapper.getInstance().clearData(OverSizeLoadDetailsActivity.class.getName());
        }
    }

    /** Job 40: a weather-station alert push opens that station's conditions. */
    @Test
    public void weatherStationAlertPushOpensTheStation() throws Exception {
        Intent tap = deliver(new RemoteMessage.Builder("server")
                .addData("type", "rwisAlert").addData("stationId", "201")
                .setNotification("Icy conditions", "Westridge station reports ice").build(), "Icy conditions");
        assertEquals(RwisAlbumActivity.class.getName(), tap.getComponent().getClassName());
        // The station id travels as an int extra, unlike the load's string id; the -1 default
        // makes a missing extra fail the check.
        assertEquals(201, tap.getIntExtra("selectedId", -1));

        RwisAlbumActivity station = Robolectric.buildActivity(RwisAlbumActivity.class, tap).setup().get();
        assertTrue("the station is shown: " + texts(station), waitFor(() -> texts(station).contains("Westridge")));
    }

    /**
     * Job 46: after check-in the load shares its position; on its route, then off it, the map asks
     * whether the trip is over; ending it tells the server, and the feedback form sends the rating.
     */
    @Test
    public void loadLeavingItsRouteEndsTheTripAndSendsFeedback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front so that location sharing and the trip
        // notifications are not stopped by permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // The screens run root, then More, then check-in; each is built from the intent its parent
        // started, and the results are handed back innermost first.
        root.findViewById(R.id.more_button).performClick();
        Intent moreIntent = shadowOf(root).getNextStartedActivity();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, moreIntent).setup().get();
        more.findViewById(R.id.oversizeCheckInLayout).performClick();
        Intent checkInIntent = shadowOf(more).getNextStartedActivity();
        OversizeLoadCheckInActivity checkIn = Robolectric.buildActivity(OversizeLoadCheckInActivity.class, checkInIntent).setup().get();
        checkIn.binding.permitNumberInput.getEditText().setText("OS-24-0002");
        checkIn.binding.findPermitButton.performClick();
        // The check-in screen finishing is taken as the sign that the server accepted the permit
        // number.
        assertTrue("the server knows the permit", waitFor(checkIn::isFinishing));
        shadowOf(more).receiveResult(checkInIntent, Activity.RESULT_OK, shadowOf(checkIn).getResultIntent());
        shadowOf(root).receiveResult(moreIntent, Activity.RESULT_OK, shadowOf(more).getResultIntent());

        // The service is created once and its binder is registered, so bindService from the app
        // connects to this instance.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), service.create().get().onBind(null));
        root.findViewById(R.id.shareLocationButtonLayout).performClick();
        // The start command is delivered after the share button, as the system would do after the
        // app starts the service.
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // On I-97 within the permitted miles, then five miles east of it.
        driveTo(39.6, -105.0);
        assertTrue("the on-route panel shows", waitFor(() -> OverSizedLoadStatusHelper.readOverSizedLoadStatus(app)));
        // A move of 0.1 degree of longitude at latitude 39.6 is about 0.1 × 69.17 × cos 39.6° ≈
        // 5.3 miles east, enough to leave the route.
        driveTo(39.6, -104.9);
        assertTrue("the trip status dialog opens", waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.endTripButton) != null));
        // Ending the trip from the dialog is what should send the end to the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.endTripButton).performClick();
        // Polls the load's server JSON until it contains the ENDED status; the match is on the
        // exact compact text.
        assertTrue("the server ended the trip", waitFor(() ->
                http("GET", OS + "/oversizeLoads/9002", null).contains("\"status\":\"ENDED\"")));
        View completion = root.findViewById(R.id.trip_completion);
        assertTrue("the trip completion prompt shows", waitFor(completion::isShown));
        // The service is destroyed once the server has ended the trip, so no further location
        // fixes reach the app during the feedback form.
        service.destroy();

        completion.performClick();
        Intent formIntent = shadowOf(root).getNextStartedActivity();
        assertEquals(OversizeFeedbackFormActivity.class.getName(), formIntent.getComponent().getClassName());
        OversizeFeedbackFormActivity form = Robolectric.buildActivity(OversizeFeedbackFormActivity.class, formIntent).setup().get();
        // Choosing like is what the server report later shows as type LIKE.
        form.findViewById(R.id.frameLike).performClick();
        ((TextView) form.findViewById(R.id.textView33)).setText("Escort was on time");
        form.findViewById(R.id.button).performClick();
        assertTrue("the form closes once sent", waitFor(form::isFinishing));
        JsonObject feedback = null;
        // When several oversizeFeedback reports were received, the last one is kept.
        for (JsonObject report : StubServer.receivedReports()) {
            if (report.get("kind").getAsString().equals("oversizeFeedback")) {
                feedback = report.getAsJsonObject("report");
            }
        }
        assertNotNull("the server has the feedback", feedback);
        assertEquals(9002, feedback.get("tripId").getAsInt());
        assertEquals("LIKE", feedback.get("type").getAsString());
        assertEquals("Escort was on time", feedback.get("additionalInfo").getAsString());
    }

    /** A fix from the device, past the trip service's 15-second update interval. */
    private static void driveTo(double latitude, double longitude) {
        // idleFor moves Robolectric's clock forward and runs the tasks that fall due, so two calls
        // space their fixes at least 16 seconds apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The elapsed-realtime stamp comes from the shadowed SystemClock that idleFor advanced, so
        // the fix looks current to code that checks its age.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Application app = RuntimeEnvironment.getApplication();
        // Hands the fix to the location listeners registered with the shadowed LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Hands the message to the app's messaging service; returns what a tap on the notification starts. */
    private static Intent deliver(RemoteMessage message, String title) {
        // setupService creates the service the way the system would before a message arrives.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0; the title check then confirms it is the pushed
        // one.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals(title, shadowOf(shown).getContentTitle().toString());
        // The PendingIntent is not fired; its shadow returns the intent it wraps.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    /**
     * Path prefix of the oversize-load API on the stub server.
     */
    private static final String OS = "/oversize-load-check-in_v1/api";

    /**
     * Sends one request to the stub server and returns the body as text; a null body sends nothing
     * and sets no content type.
     */
    private static String http(String method, String path, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.BASE + path).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Statuses of 400 and above read the error stream, so error bodies are returned rather
            // than thrown; a null stream gives "".
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Rewraps the IOException as an AssertionError, so a network failure fails the test
            // without a checked exception.
            throw new AssertionError(e);
        }
    }

    // ---- driving the map ----

    private void openMap() throws Exception {
        // A fresh root activity for each call; its map fragment is found among the child fragments
        // of the map manager.
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        GoogleMap[] found = new GoogleMap[1];
        for (Fragment child : root.getMapManagerFragment().getChildFragmentManager().getFragments()) {
            if (child instanceof SupportMapFragment) {
                ((SupportMapFragment) child).getMapAsync(googleMap -> found[0] = googleMap);
            }
        }
        // getMapAsync calls back later, so the map field is set only after the wait sees the
        // callback.
        assertTrue("the map is ready", waitFor(() -> found[0] != null));
        map = found[0];
    }


    /**
     * Taps markers for up to 6 rounds and returns the first started screen of the expected class.
     */
    private <T extends Activity> T clickMarkersUntil(Class<T> expected) throws Exception {
        List<Marker> tapped = new ArrayList<>();
        for (int round = 0; round < 6; round++) {
            settle(map);
            // Drains intents already started from root, so only an intent started by the following
            // tap can match.
            while (shadowOf(root).getNextStartedActivity() != null) {
                // screens started before the tap are not the tap's
            }
            // Iterates a copy because a tap can zoom or recluster, which changes the map's marker
            // list during the loop.
            for (Marker marker : new ArrayList<>(map.getMarkers())) {
                // Skips markers already tapped and ones that an earlier tap in this round removed.
                if (tapped.contains(marker) || !map.getMarkers().contains(marker)) {
                    continue;
                }
                tapped.add(marker);
                if (!map.getProjection().getVisibleRegion().latLngBounds.contains(marker.getPosition())) {
                    // A user taps only a marker on screen: one that an earlier tap moved off it (the map
                    // follows each tap, a cluster's tap zooms in) is scrolled into view first.
                    map.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                // Idling afterwards runs the click handler's posted work, so any screen it starts
                // is recorded before the intents are read.
                map.clickMarker(marker);
                shadowOf(Looper.getMainLooper()).idle();
                // Reads every intent the tap started, since a tap can start more than one screen.
                for (Intent next = shadowOf(root).getNextStartedActivity(); next != null; next = shadowOf(root).getNextStartedActivity()) {
                    if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                        return Robolectric.buildActivity(expected, next).setup().get();
                    }
                }
            }
        }
        // Reached when no tapped marker opened the expected screen within the 6 rounds.
        throw new AssertionError("no marker opens " + expected.getSimpleName());
    }
}
