/*
 * Robolectric test that walks the app from its launcher activity to the main map by following each
 * started intent, then waits for the map and its markers. Each screen is built with setup from the
 * intent the previous one started, after the main looper has run so that timed or click-driven
 * navigation has happened. Visible text is collected by walking the view tree, and the map screen
 * is captured by drawing its decor view into a bitmap.
 */
package crc.oneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import crc.oneapp.ui.landingPage.LandingPageActivity;
import crc.oneapp.ui.onBoarding.OnBoarding;
import crc.oneapp.ui.root.MainActivity;
import crc.oneapp.ui.root.view.MapManagerFragment;
import crc.oneapp.ui.root.view.RootActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The app's start, as the README's start command runs it: the launcher along the first-run path
 * (splash, tour, landing page) to the main map, against the stub server. Prints the texts each
 * screen shows and saves a screenshot of the main map under target/ (native graphics: the pom
 * sets it for every test, so all tests share one sandbox and one stub server).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class, before any activity makes network calls.
        StubServer.start();
    }

    @Test
    public void launcherReachesTheMainMapWithLayersFromTheServer() throws Exception {
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        print("Splash", splash);
        // Advances the main looper two seconds so timed work posted by the splash screen runs
        // before its next screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity tour = follow(splash, OnBoarding.class);
        print("Tour", tour);
        tour.findViewById(R.id.skipTextButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Activity landing = follow(tour, LandingPageActivity.class);
        print("Landing page", landing);
        landing.findViewById(R.id.viewMainMap).performClick();

        RootActivity root = (RootActivity) follow(landing, RootActivity.class);
        MapManagerFragment mapFragment = root.getMapManagerFragment();
        assertNotNull(mapFragment);
        // A one-element array lets the getMapAsync lambda hand the map back.
        GoogleMap[] map = new GoogleMap[1];
        for (Fragment child : mapFragment.getChildFragmentManager().getFragments()) {
            if (child instanceof SupportMapFragment) {
                ((SupportMapFragment) child).getMapAsync(googleMap -> map[0] = googleMap);
            }
        }
        assertTrue("the map is ready", waitFor(() -> map[0] != null));
        assertTrue("the layers' markers come from the stub server",
                waitFor(() -> !map[0].getMarkers().isEmpty()));
        print("Main map", root);
        screenshot(root, new File("target/app-start/main-map.png"));
    }

    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        // The shadow records the intents an activity started; getNextStartedActivity returns the
        // next one not yet consumed.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " starts the next screen", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup takes the new activity through creation to resumed and visible, so it is ready to
        // inspect.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each advancing 100 ms of looper time and sleeping 25 ms of real time,
        // so background threads get real time to finish. It gives up after about 20 s of looper
        // time and at least 5 s of wall time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // Checked once more so the result reflects the state after the last round.
        return condition.getAsBoolean();
    }

    private static void print(String screen, Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + screen + " (" + activity.getClass().getSimpleName() + "): " + String.join(" | ", texts));
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view skips its whole subtree, so text inside it is not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Sizes are kept at least 1 px so the bitmap can be created even if the decor has not been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target/app-start if it does not exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main map screenshot: " + file.getAbsolutePath());
    }
}
