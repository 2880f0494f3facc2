/*
 * Robolectric tests that drive the camera screens against a stub HTTP server and then check
 * results both on screen and on the server. Each test builds screens from intents: either a camera
 * taken from a freshly fetched camera list, a tapped map marker, or an intent an earlier screen
 * started. Clicks are followed by waitFor, which moves the main looper and sleeps until network
 * replies have updated the views. Server state is then read back over plain URL requests to
 * StubServer.BASE. Favourites are read with the account and token that LoginHelper reads from the
 * screen.
 */
package crc.oneapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import crc.oneapp.R;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.imageWithLocation.StreamingVideoFragment;
import crc.oneapp.ui.cameraAlbum.CameraActivity;
import crc.oneapp.ui.cameraView.CameraViewActivity;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.publicAccount.fragments.login.LoginFragment;
import crc.oneapp.ui.root.view.RootActivity;
import stubserver.StubServer;

/** Camera jobs from the camera view screen: 11 live video, 12 favourite camera, 13 broken camera report. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    /**
     * Runs once for the whole class, so every test talks to the same stub server.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void freshLayers() {
        MapLayerCollection.cleanupSharedInstance();
    }

    /** Job 11: the play button of a live camera plays the camera's stream and shows the player's state. */
    @Test
    public void playButtonPlaysTheCamerasLiveStream() throws Exception {
        // Camera 507 is used because its first view carries a stream URL; this is checked against
        // the server's JSON below.
        CameraViewActivity screen = openCamera("507");
        View play = screen.findViewById(R.id.load_video_button);
        // The play button becomes visible only after the screen has loaded, and waitFor keeps the
        // looper moving until then.
        waitFor(() -> play.getVisibility() == View.VISIBLE);

        play.performClick();
        // Idling commits the fragment transaction that the click started, so findFragmentById can
        // see the player fragment.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.streaming_video_fragment_container);
        assertTrue("the video player is shown", shown instanceof StreamingVideoFragment);
        VideoView player = shown.requireView().findViewById(R.id.video_player);
        String stream = shadowOf(player).getVideoURIString();
        // The expected URL comes from the server's own camera JSON (views[0].url), so the test
        // does not fix a URL of its own.
        JsonObject view = serverJson("/cameras_v1/api/cameras/507").getAsJsonArray("views").get(0).getAsJsonObject();
        assertEquals(view.get("url").getAsString(), stream);
        // Removing the BASE prefix turns the stream URL back into a path, and serverText adds the
        // prefix again; this relies on the stream being served by the stub server itself.
        assertTrue("the stream URL serves a playlist", serverText(stream.substring(StubServer.BASE.length())).startsWith("#EXTM3U"));
        // Until the player reports that it is prepared, the loading message stays visible.
        assertEquals(View.VISIBLE, shown.requireView().findViewById(R.id.video_is_loading_msg).getVisibility());

        // The platform player has the stream ready: it plays, and the play button now pauses it.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        // Idling runs the UI changes that the prepared listener posted, before the states are
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.image_preview).getVisibility());
        assertEquals(View.GONE, shown.requireView().findViewById(R.id.video_is_loading_msg).getVisibility());
        // The same button now acts as pause, because the player is already playing.
        play.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(player).getCurrentVideoState());
    }

    /**
     * Job 12: the star asks a signed-out user to log in; once logged in, it saves the camera view
     * as a favourite on the server, and a second tap removes it.
     */
    @Test
    public void starSavesAndRemovesTheFavouriteCameraAfterLogin() throws Exception {
        // Camera 501 has "Looking East" as its first view and "Looking West" as its second; the
        // swipe test relies on this order.
        CameraViewActivity screen = openCamera("501");
        TextView title = screen.findViewById(R.id.tv_camera_image_title);
        // The title ends with the site name followed by the view name, so waiting for it confirms
        // that view 0 is on screen.
        waitFor(() -> title.getText().toString().endsWith("I-99 at Westridge: Looking East"));
        View star = screen.findViewById(R.id.favoriteButton);

        // While signed out, this tap starts the login screen instead of saving;
        // getNextStartedActivity takes that intent off the queue.
        star.performClick();
        Intent gate = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the star opens the login screen", gate);
        assertEquals(AccountLoginAndRegistration.class.getName(), gate.getComponent().getClassName());
        // logIn returns only after the login screen has finished with RESULT_OK, so the next tap
        // on the same star saves the view.
        logIn(gate, "driver@example.test", "Drive-safely-1");

        star.performClick();
        // The star's tag holds the drawable resource it shows, and the selected drawable marks a
        // saved favourite; the test waits because saving goes over the network.
        waitFor(() -> Integer.valueOf(R.drawable.ic_favorite_fill_solid_selected).equals(star.getTag()));
        // favourites asks the server directly, so this checks what was stored on the server and
        // not only the icon.
        assertEquals(1, favourites(screen).size());
        JsonObject saved = favourites(screen).get(0).getAsJsonObject();
        assertEquals(501, saved.get("cameraId").getAsInt());
        assertEquals("Looking East", saved.get("cameraViewName").getAsString());

        // A second tap deletes the saved view, and the tag goes back to the plain drawable.
        star.performClick();
        waitFor(() -> Integer.valueOf(R.drawable.ic_favorite_fill_solid).equals(star.getTag()));
        assertEquals(0, favourites(screen).size());
    }

    /**
     * Job 12: in an event's camera carousel and in a camera's own carousel the star saves a camera
     * view, removes it, saves it again and removes it again; the server holds no favourite at the end.
     */
    @Test
    public void carouselStarRemovesACameraViewSavedAgain() throws Exception {
        // Event 1002 is opened with the roadReports classification, as a map tap would open it;
        // its screen shows a camera carousel in fragment_camera.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)
                .putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, "1002")
                .putStringArrayListExtra(EventActivity.EVENT_CLASSIFICATIONS_KEY, new ArrayList<>(Arrays.asList("roadReports")));
        EventActivity event = Robolectric.buildActivity(EventActivity.class, tap).setup().get();
        View star = carouselStar(event, R.id.fragment_camera);
        star.performClick();
        // The first tap opens login instead of saving, so saveAndRemoveTwice starts from a state
        // with no favourite.
        logIn(shadowOf(event).getNextStartedActivity(), "driver@example.test", "Drive-safely-1");
        saveAndRemoveTwice(event, star);

        CameraViewActivity camera = openCamera("501");
        // The location button starts the camera site screen, and the test builds that screen from
        // the started intent.
        camera.findViewById(R.id.viewLocationButton).performClick();
        CameraActivity site = Robolectric.buildActivity(CameraActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        saveAndRemoveTwice(site, carouselStar(site, R.id.relative_content_camera_image_list));
    }

    /**
     * Job 13: the report button of a camera opened from the map sends the camera's details to the server,
     * naming the view on screen.
     */
    @Test
    public void reportButtonSendsTheBrokenCameraToTheServer() throws Exception {
        // This camera is reached through a map marker, so the screen's intent holds the TGCamera
        // under "CameraSite".
        CameraViewActivity screen = openCameraFromMap();
        TGCamera site = screen.getIntent().getParcelableExtra("CameraSite");
        String viewName = site.getViews().get(0).getName();
        // Counting the reports first lets the new report be found by its index, whatever earlier
        // tests have sent.
        int before = StubServer.receivedReports().size();

        screen.findViewById(R.id.reportButton).performClick();

        waitFor(() -> StubServer.receivedReports().size() > before);
        JsonObject received = StubServer.receivedReports().get(before);
        assertEquals("freeTextFeedback", received.get("kind").getAsString());
        String body = received.getAsJsonObject("report").get("body").getAsString();
        // The body must contain the text "id:<site id>, View name:<view name>, Request URL:"; for
        // example, id 7 with view North gives "id:7, View name:North, Request URL:".
        assertTrue(body, body.contains("id:" + site.getId() + ", View name:" + viewName + ", Request URL:"));

        // Paged to the next view, the report names the view on screen.
        String nextView = site.getViews().get(1).getName();
        // The arrow pages to the second view; get(1) above needs the site to have at least two
        // views.
        screen.findViewById(R.id.right_single_arrow).performClick();
        int paged = StubServer.receivedReports().size();
        screen.findViewById(R.id.reportButton).performClick();
        waitFor(() -> StubServer.receivedReports().size() > paged);
        String pagedBody = StubServer.receivedReports().get(paged).getAsJsonObject("report").get("body").getAsString();
        assertTrue(pagedBody, pagedBody.contains("View name:" + nextView + ", Request URL:"));
    }

    /** Job 10: the view the user swiped to is still shown when they come back to the app. */
    @Test
    public void swipedViewStaysShownAfterReturningToTheApp() throws Exception {
        // A second camera screen is built from the intent of the screen openCamera opened, and its
        // controller is kept so the test can drive its lifecycle.
        ActivityController<CameraViewActivity> camera =
                Robolectric.buildActivity(CameraViewActivity.class, openCamera("501").getIntent()).setup();
        TextView title = camera.get().findViewById(R.id.tv_camera_image_title);
        waitFor(() -> title.getText().toString().endsWith("I-99 at Westridge: Looking East"));
        ViewPager2 views = camera.get().findViewById(R.id.viewpager_camera_image);
        // Jumping without animation and then idling lets the pager callback update the title to
        // view 1.
        views.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(title.getText().toString().endsWith("Looking West"));

        // This follows the path of leaving the app and coming back; the activity is not recreated,
        // so the same pager and title views are checked afterwards.
        camera.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, views.getCurrentItem());
        assertTrue(title.getText().toString(), title.getText().toString().endsWith("Looking West"));
    }

    // ----- driving the screens -----

    /** The camera view screen as a tapped camera marker opens it (CameraMarkerManager's extras). */
    private static CameraViewActivity openCamera(String id) {
        // The camera list is fetched here so the intent can carry a real TGCamera, as a marker tap
        // supplies one.
        CameraCollection cameras = new CameraCollection();
        // A one-element array lets the listener change a flag that the lambda and the anonymous
        // class can capture.
        boolean[] loaded = {false};
        cameras.addListener(new Fetchable.FetchableListener() {
            @Override
            public void onFetchableUpdate(Fetchable fetchable, Object data) {
                loaded[0] = true;
            }

            @Override
            public void onFetchableFailure(Fetchable fetchable, int apiResponseCode) {
                // A failed fetch throws an AssertionError carrying the response code, instead of
                // letting waitFor run until it times out.
                throw new AssertionError("camera list failed: " + apiResponseCode);
            }
        });
        cameras.fetch(RuntimeEnvironment.getApplication());
        waitFor(() -> loaded[0]);
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), CameraViewActivity.class)
                .putExtra("CameraViewPosition", 0)
                .putExtra("CameraSite", cameras.findItemById(id).getTGCamera());
        return Robolectric.buildActivity(CameraViewActivity.class, tap).setup().get();
    }

    /** Opens the main map and taps its markers until one opens a camera. */
    private static CameraViewActivity openCameraFromMap() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        // The map is a child of the map manager fragment, and getMapAsync hands it over through a
        // callback.
        for (Fragment child : root.getMapManagerFragment().getChildFragmentManager().getFragments()) {
            if (child instanceof SupportMapFragment) {
                ((SupportMapFragment) child).getMapAsync(googleMap -> map[0] = googleMap);
            }
        }
        waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        List<Marker> tapped = new ArrayList<>();
        // There are at most six rounds, and each first idles about 3 s so that more markers can
        // load; markers already tapped are skipped in later rounds.
        for (int round = 0; round < 6; round++) {
            idleFor(3000);
            // Emptying the started-activity queue means only intents started by a marker tap are
            // examined below.
            while (shadowOf(root).getNextStartedActivity() != null) {
                // screens started before the tap are not the tap's
            }
            // The loop goes over a copy, because a tap can change the map's marker list, and it
            // skips markers that have since been removed.
            for (Marker marker : new ArrayList<>(map[0].getMarkers())) {
                if (tapped.contains(marker) || !map[0].getMarkers().contains(marker)) {
                    continue;
                }
                tapped.add(marker);
                map[0].clickMarker(marker);
                shadowOf(Looper.getMainLooper()).idle();
                // Every intent a tap started is taken off the queue; the first one aimed at
                // CameraViewActivity is built and returned, and the others are dropped.
                for (Intent next = shadowOf(root).getNextStartedActivity(); next != null; next = shadowOf(root).getNextStartedActivity()) {
                    if (next.getComponent() != null && CameraViewActivity.class.getName().equals(next.getComponent().getClassName())) {
                        return Robolectric.buildActivity(CameraViewActivity.class, next).setup().get();
                    }
                }
            }
        }
        throw new AssertionError("no marker opens a camera");
    }

    /** Logs in on the login screen the star opened; it closes with OK. */
    private static void logIn(Intent gate, String user, String password) {
        // The login screen is built from the intent that the star started.
        AccountLoginAndRegistration screen = Robolectric.buildActivity(AccountLoginAndRegistration.class, gate).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment login = null;
        // If several fragments match, the last LoginFragment found is the one used.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) {
                login = (LoginFragment) f;
            }
        }
        assertNotNull("the login form is shown", login);
        ((TextInputLayout) login.requireView().findViewById(R.id.email)).getEditText().setText(user);
        ((TextInputLayout) login.requireView().findViewById(R.id.password)).getEditText().setText(password);
        login.requireView().findViewById(R.id.login).performClick();
        // The login screen finishes after a successful sign-in, and its result code must be OK.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** The star of the camera carousel that the screen shows in the container. */
    private static View carouselStar(Activity screen, int container) {
        // The cast requires that the screen is an AppCompatActivity.
        FragmentManager fragments = ((AppCompatActivity) screen).getSupportFragmentManager();
        // The wait lasts until the carousel fragment exists and its view has been created, because
        // the star lives inside that view.
        waitFor(() -> fragments.findFragmentById(container) != null && fragments.findFragmentById(container).getView() != null);
        return fragments.findFragmentById(container).requireView().findViewById(R.id.img_content_camera_favorite_image_list);
    }

    /** Saves the camera view on screen with the star and removes it, twice over. */
    private static void saveAndRemoveTwice(Activity screen, View star) {
        // Two rounds show that a view saved again after removal can still be removed; each round
        // expects the server to hold 1 favourite and then 0.
        for (int round = 0; round < 2; round++) {
            star.performClick();
            waitFor(() -> Integer.valueOf(R.drawable.ic_favorite_fill_solid_selected).equals(star.getTag()));
            assertEquals(1, favourites(screen).size());
            star.performClick();
            waitFor(() -> Integer.valueOf(R.drawable.ic_favorite_fill_solid).equals(star.getTag()));
            assertEquals(0, favourites(screen).size());
        }
    }

    /** The favourite cameras the server holds for the signed-in account. */
    private static JsonArray favourites(Activity screen) {
        try {
            // The account id and auth token come from what LoginHelper reads through the screen,
            // so this works only after logIn has run.
            return JsonParser.parseString(serverText("/calnetec_v1/api/accounts/" + LoginHelper.readAccountId(screen)
                    + "/cameraViews?authTokenId=" + LoginHelper.readAuthId(screen))).getAsJsonArray();
        } catch (Exception e) {
            // IO and parse errors become test failures, so callers need not declare checked
            // exceptions.
            throw new AssertionError(e);
        }
    }

    private static JsonObject serverJson(String path) throws Exception {
        // getAsJsonObject throws if the body is not a JSON object.
        return JsonParser.parseString(serverText(path)).getAsJsonObject();
    }

    private static String serverText(String path) throws Exception {
        // try-with-resources closes the stream, and the whole body is read and decoded as UTF-8.
        try (InputStream in = new URL(StubServer.BASE + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void idleFor(long millis) {
        // The bound is wall-clock time, and every pass sleeps at least 50 ms; so 3000 ms allows at
        // most 60 passes and moves the looper clock by at most 6 s.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
    }

    /** Lets the main looper and the network threads run until the condition holds (at most 15 s). */
    private static void waitFor(BooleanSupplier condition) {
        // The condition is checked before the deadline, so a condition that already holds returns
        // at once without idling.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            // Each pass moves the paused main looper's clock 100 ms ahead and runs the tasks that
            // fall due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
    }

    private static void sleep() {
        try {
            // The real 50 ms sleep gives the network threads time to deliver their replies to the
            // looper.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // An interrupt turns into a test failure.
            throw new AssertionError(e);
        }
    }
}
