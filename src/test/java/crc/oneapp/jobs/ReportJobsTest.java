/*
 * Drives the reporting screens under Robolectric against the stub server and checks the JSON
 * report that reaches it. Each test either builds RootActivity with a simulated GPS fix (mapAt) or
 * seeds AppModuleConfigurator as the map would, then walks the screens by taking started intents
 * off shadow activities, building the next activity itself and handing results back with
 * receiveResult. Counting StubServer.receivedReports before and after a submit ties the newest
 * server entry to the action under test. Tests that change the default locale or time zone restore
 * it in a finally block so later tests run with the usual settings.
 */
package crc.oneapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import crc.oneapp.R;
import crc.oneapp.ui.rockfall.RockFallActivity;
import crc.oneapp.ui.rockfall.RockFallSelectLocationActivity;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.util.AppModuleConfigurator;
import stubserver.StubServer;
import views.publicReport.BadWeatherActivity;
import views.publicReport.PublicReportActivity;
import views.publicReport.ReportHazardActivity;
import views.publicReport.VoiceReportingActivity;

/** Reporting jobs: 35 the report hub, 36 road hazard, 37 bad weather, 39 rockfall with a gallery or camera photo. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * HERE is the place seeded for hub reports, PLACE the device's simulated fix in map-based
     * tests, and SPOT where the rockfall picker's map is moved; SPOT differs from PLACE so a
     * picked place can be told from the device's own.
     */
    private static final LatLng HERE = new LatLng(39.7392, -105.0);
    private static final LatLng PLACE = new LatLng(39.72, -105.45);
    private static final LatLng SPOT = new LatLng(39.7, -105.4);

    /**
     * Started once for the class; every submitted report below is recorded by it.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Job 36: choosing "crash" sends a crash report at the user's place and closes both screens with OK. */
    @Test
    public void hazardReportReachesTheServer() {
        // A single tap on the crash category; reportThroughHub has already checked that one new
        // report arrived at HERE.
        JsonObject report = reportThroughHub(R.id.road_hazard_layout, ReportHazardActivity.class, R.id.crashLayout);
        assertEquals("CRASH", report.get("eventCategory").getAsString());
        assertEquals("PUBLIC_REPORT", report.get("type").getAsString());
    }

    /** Job 36 on a phone set to Arabic (Egypt): the report's time reaches the server as an ISO time. */
    @Test
    public void hazardReportTimeIsAnIsoTimeOnAnArabicPhone() {
        // The default locale is JVM-wide, so it is saved here and restored in finally; otherwise
        // later tests would run under Arabic defaults.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            JsonObject report = reportThroughHub(R.id.road_hazard_layout, ReportHazardActivity.class, R.id.potholeLayout);
            // Instant.parse throws DateTimeParseException unless the text is an ISO-8601 instant
            // with Latin digits, so a time written with Arabic-Indic digits fails the test here.
            Instant.parse(report.get("reportSubmitTime").getAsString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Job 37: choosing "fog" sends a fog report. */
    @Test
    public void badWeatherReportReachesTheServer() {
        // Same path as the hazard report, through the weather choice and its fog category.
        JsonObject report = reportThroughHub(R.id.bad_weather_layout, BadWeatherActivity.class, R.id.fogLayout);
        assertEquals("FOG", report.get("eventCategory").getAsString());
    }

    /**
     * Job 35: the map's report button opens the hub with the user's place, and the hub's three
     * choices open the weather, hazard and voice screens.
     */
    @Test
    public void reportHubOpensFromTheMapAndOffersItsThreeReports() {
        // The device sits at PLACE so the position the hub receives can be compared with it
        // exactly.
        RootActivity root = mapAt(PLACE);
        root.findViewById(R.id.linear_public_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // follow passes over intents started for other screens until it finds the hub's.
        PublicReportActivity hub = (PublicReportActivity) follow(root, PublicReportActivity.class);
        // The map hands the position over through the shared AppModuleConfigurator, so that is
        // where it is read back, to 1e-9 degrees.
        LatLng used = AppModuleConfigurator.getSharedInstance().getPublicReportCurrentLocation();
        assertEquals(PLACE.latitude, used.latitude, 1e-9);
        assertEquals(PLACE.longitude, used.longitude, 1e-9);

        int[] choices = {R.id.bad_weather_layout, R.id.road_hazard_layout, R.id.voice_reporting_layout};
        Class<?>[] screens = {BadWeatherActivity.class, ReportHazardActivity.class, VoiceReportingActivity.class};
        // The same hub is clicked three times; each getNextStartedActivityForResult pops one
        // intent, so every screen is paired with the intent its own click started.
        for (int i = 0; i < choices.length; i++) {
            hub.findViewById(choices[i]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started.intent).setup().get();
            // Each screen must stay open after setup with the hub's intent, not finish itself
            // right away.
            assertTrue(!screen.isFinishing());
        }
    }

    /**
     * Job 39: from the map's rockfall button the user picks the rockfall's place on the picker's map
     * (reverse geocoded), a photo from the gallery and a note; the server receives all three.
     */
    @Test
    public void rockfallReportWithAGalleryPhotoReachesTheServer() throws Exception {
        RootActivity root = mapAt(PLACE);
        RockFallActivity rockfall = openRockfall(root);
        TextView where = rockfall.findViewById(R.id.tv_location);

        // The rocks lie a little way off: the user moves the picker's map there and sets it.
        rockfall.findViewById(R.id.contain_location).performClick();
        // The location row starts the picker for a result; that intent is kept so the picker's
        // result can be delivered against it later.
        ShadowActivity.IntentForResult pickPlace = shadowOf(rockfall).getNextStartedActivityForResult();
        RockFallSelectLocationActivity picker = Robolectric.buildActivity(RockFallSelectLocationActivity.class, pickPlace.intent).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.route_search_map)).getMapAsync(m -> map[0] = m);
        TextView search = picker.findViewById(R.id.auto_complete_first);
        // Here waitFor returns nothing and throws after 15 seconds; the picker is ready once its
        // map has arrived and the search box shows Current Location.
        waitFor(() -> map[0] != null && "Current Location".contentEquals(search.getText()));
        // Moves the picker's map to SPOT as a user's pan would; the report must later carry SPOT
        // within 1e-5 degrees.
        map[0].moveCamera(CameraUpdateFactory.newLatLng(SPOT));
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.btn_set_destination).performClick();
        // Setting the destination must finish the picker with RESULT_OK; Robolectric does not
        // route results between activities, so the test passes the result intent on by hand.
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(rockfall).receiveResult(pickPlace.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The location text must have changed from Current Location to some non-empty address; the
        // exact reverse-geocoded wording is not checked.
        assertTrue("the picked place's address is shown", !"Current Location".contentEquals(where.getText()) && where.getText().length() > 0);

        rockfall.findViewById(R.id.layout_photo1).performClick();
        // The photo slot opens a chooser dialog; its contain_library choice must start an
        // ACTION_PICK.
        ShadowDialog.getLatestDialog().findViewById(R.id.contain_library).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(rockfall).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/42");
        // The content resolver shadow serves the JPEG bytes for this media URI, so the screen can
        // read the picked photo as it would from the gallery.
        shadowOf(rockfall.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg()));
        shadowOf(rockfall).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // layout_camera1 becoming visible shows the photo was taken into the first slot.
        assertEquals(View.VISIBLE, rockfall.findViewById(R.id.layout_camera1).getVisibility());
        ((EditText) rockfall.findViewById(R.id.edit_note)).setText("Rocks across the right lane");

        // submitWithOnePhoto also checks that the single image decodes back to 16x12, the size
        // jpeg() made.
        JsonObject report = submitWithOnePhoto(rockfall);
        assertEquals(SPOT.latitude, report.get("latitude").getAsDouble(), 1e-5);
        assertEquals(SPOT.longitude, report.get("longitude").getAsDouble(), 1e-5);
        assertEquals("Rocks across the right lane", report.get("comment").getAsString());
    }

    /** Job 39 with the camera: the camera app writes the photo to the file the rockfall screen shares with it. */
    @Test
    public void rockfallReportWithACameraPhotoReachesTheServer() throws Exception {
        RootActivity root = mapAt(PLACE);
        RockFallActivity rockfall = openRockfall(root);

        rockfall.findViewById(R.id.layout_photo1).performClick();
        // The camera choice must start ACTION_IMAGE_CAPTURE carrying an EXTRA_OUTPUT URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.contain_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(rockfall).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the JPEG to that URI as the camera app would; the result intent is null
        // because with EXTRA_OUTPUT the photo is read from that file, not from the result.
        try (OutputStream out = rockfall.getContentResolver().openOutputStream(output)) {
            out.write(jpeg());
        }
        shadowOf(rockfall).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, rockfall.findViewById(R.id.layout_camera1).getVisibility());

        JsonObject report = submitWithOnePhoto(rockfall);
        // No place was picked, so the report must carry the device's fix PLACE.
        assertEquals(PLACE.latitude, report.get("latitude").getAsDouble(), 1e-5);
    }

    /** Job 39: a photo added to a rockfall report the user backed out of is not sent with the next report. */
    @Test
    public void rockfallReportLeavesOutThePhotoOfAnAbandonedReport() throws Exception {
        RootActivity root = mapAt(PLACE);
        // This first screen is opened without openRockfall, so there is no wait for Current
        // Location before the photo is added.
        root.findViewById(R.id.linear_rockfall).performClick();
        RockFallActivity abandoned = (RockFallActivity) follow(root, RockFallActivity.class);
        abandoned.findViewById(R.id.layout_photo1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.contain_library).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(abandoned).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://media/external/images/media/43");
        shadowOf(abandoned.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg()));
        shadowOf(abandoned).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(View.VISIBLE, abandoned.findViewById(R.id.layout_camera1).getVisibility());
        // Back must finish the screen while a photo is attached; the fresh screen opened next has
        // to start without that photo.
        abandoned.findViewById(R.id.img_back).performClick();
        assertTrue(abandoned.isFinishing());

        RockFallActivity rockfall = openRockfall(root);
        JsonObject report = submit(rockfall);
        // Passes when images is missing or empty.
        assertTrue("no photo is sent", !report.has("images") || report.getAsJsonArray("images").size() == 0);
    }

    /**
     * Job 39: a user in Denver picks today and 06:30 as the rockfall's time; the server gets that
     * moment in UTC, not 06:30 labelled as UTC.
     */
    @Test
    public void rockfallReportSendsThePickedLocalTimeInUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The zone is set JVM-wide before the map and rockfall screen are built, so their local
        // time is Denver's; restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Denver"));
        try {
            RootActivity root = mapAt(PLACE);
            RockFallActivity rockfall = openRockfall(root);

            rockfall.findViewById(R.id.contain_date).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The material date picker fragment is looked up by the tag the screen shows it under;
            // its dialog's decor view is then searched for the month grid.
            DialogFragment picker = (DialogFragment) rockfall.getSupportFragmentManager().findFragmentByTag("MATERIAL DATE PICKER");
            View calendar = picker.requireDialog().getWindow().getDecorView();
            LocalDate today = LocalDate.now(ZoneId.of("America/Denver"));
            // The calendar's day values are UTC midnights in epoch millis, so today's Denver date
            // is converted at the start of the day in UTC, not in Denver; tapDay fails if that day
            // is not in a shown grid.
            assertTrue("today is picked", tapDay(calendar, today.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()));
            calendar.findViewById(com.google.android.material.R.id.confirm_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Confirming the date opens a TimePickerDialog, the latest dialog shown; 06:30 is set
            // and confirmed.
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(6, 30);
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            JsonObject report = submit(rockfall);
            // The expected text is 06:30 Denver time on that day moved to UTC: 12:30Z under
            // daylight time (UTC-6) or 13:30Z under standard time (UTC-7), to the minute with a
            // literal Z.
            String expected = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm'Z'")
                    .format(today.atTime(6, 30).atZone(ZoneId.of("America/Denver")).withZoneSameInstant(ZoneOffset.UTC));
            assertEquals(expected, report.get("eventOccuredTime").getAsString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Taps the calendar day whose value is the given UTC midnight; false when no month grid shows it. */
    private static boolean tapDay(View view, long day) {
        // Searches the view tree depth first; a GridView is taken as the month grid, whose adapter
        // items are compared with the given millis.
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Matches only when the adapter item is a Long of the same value; items of other
                // types never match.
                if (Long.valueOf(day).equals(grid.getAdapter().getItem(i))) {
                    // The child index is shifted by the first visible position because only
                    // laid-out items are children; the item id comes from the adapter.
                    grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, grid.getAdapter().getItemId(i));
                    return true;
                }
            }
        } else if (view instanceof ViewGroup) {
            // Any other container is searched child by child, stopping at the first successful
            // tap.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapDay(((ViewGroup) view).getChildAt(i), day)) {
                    return true;
                }
            }
        }
        // Reached for leaf views and for grids that do not hold the day.
        return false;
    }

    /** Submits the rockfall report and checks the server got it with the one 16x12 photo; returns the report. */
    private static JsonObject submitWithOnePhoto(RockFallActivity rockfall) {
        // submit already checks that one report arrived; this also requires RESULT_OK and exactly
        // one image.
        JsonObject report = submit(rockfall);
        assertEquals(Activity.RESULT_OK, shadowOf(rockfall).getResultCode());
        JsonArray images = report.getAsJsonArray("images");
        assertEquals(1, images.size());
        // The MIME decoder skips line breaks inside the Base64 text, so the check holds whether or
        // not the encoding is wrapped.
        byte[] sent = Base64.getMimeDecoder().decode(images.get(0).getAsJsonObject().get("base64ImageString").getAsString());
        Bitmap received = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // 16x12 are the dimensions jpeg() produces, so matching sizes mean the photo went out at
        // its own size.
        assertEquals(16, received.getWidth());
        assertEquals(12, received.getHeight());
        return report;
    }

    /** Submits the rockfall report and checks that the server got one more; returns that report. */
    private static JsonObject submit(RockFallActivity rockfall) {
        // The count taken before the click makes the check exact: this submit must add exactly one
        // report.
        int before = StubServer.receivedReports().size();
        rockfall.findViewById(R.id.btn_submit).performClick();
        // Throws after 15 seconds if the screen never finishes.
        waitFor(rockfall::isFinishing);
        List<JsonObject> reports = StubServer.receivedReports();
        assertEquals(before + 1, reports.size());
        // The newest entry's report member is returned.
        return reports.get(reports.size() - 1).getAsJsonObject("report");
    }

    /** The map, with location allowed and the device at the given place. */
    private static RootActivity mapAt(LatLng place) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the activity is built, so its location
        // requests are not denied.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(place.latitude);
        location.setLongitude(place.longitude);
        // Wall-clock and elapsed-realtime stamps are set to now rather than left at zero.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The fix is simulated on the LocationManager shadow before RootActivity exists, so it is
        // available from the start.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        return Robolectric.buildActivity(RootActivity.class).setup().get();
    }

    /** Opens the rockfall report from the map's button, once it shows the device's place. */
    private static RockFallActivity openRockfall(RootActivity root) {
        root.findViewById(R.id.linear_rockfall).performClick();
        RockFallActivity rockfall = (RockFallActivity) follow(root, RockFallActivity.class);
        TextView where = rockfall.findViewById(R.id.tv_location);
        // Waits for the screen to show Current Location, the sign it has taken the device's place.
        waitFor(() -> "Current Location".contentEquals(where.getText()));
        return rockfall;
    }

    /** The next screen the activity started, opened with its intent. */
    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent next;
        // Pops started intents in order, discarding those for other screens or without a
        // component; if the queue runs dry first, assertNotNull fails the test.
        do {
            next = shadowOf(from).getNextStartedActivity();
            assertNotNull(from.getClass().getSimpleName() + " starts " + expected.getSimpleName(), next);
        } while (next.getComponent() == null || !expected.getName().equals(next.getComponent().getClassName()));
        // Robolectric does not start the intent, so the activity is built and set up from it here.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** A small photo as the gallery hands it over. */
    private static byte[] jpeg() {
        // A flat-coloured 16x12 bitmap compressed as JPEG at quality 90; submitWithOnePhoto checks
        // for these dimensions.
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(150, 110, 80));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Opens the hub as the map does (location known), picks a report kind and a category. */
    private static JsonObject reportThroughHub(int hubChoice, Class<? extends Activity> reportScreen, int category) {
        int before = StubServer.receivedReports().size();
        // What RootActivity sets before it opens the hub from its public report button.
        AppModuleConfigurator.getSharedInstance().setPublicReportCurrentLocation(HERE);
        AppModuleConfigurator.getSharedInstance().setPublicReportSubmitTime(new java.util.Date());
        // The hub is built without an intent, after the configurator has been seeded above.
        PublicReportActivity hub = Robolectric.buildActivity(PublicReportActivity.class).setup().get();

        hub.findViewById(hubChoice).performClick();
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(reportScreen.getName(), started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(reportScreen, started.intent).setup().get();
        // One category tap both sends the report and finishes the screen; no separate submit
        // button is pressed.
        screen.findViewById(category).performClick();

        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The screen's result is handed to the hub by hand; the hub must then finish with
        // RESULT_OK as well.
        shadowOf(hub).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());

        List<JsonObject> reports = StubServer.receivedReports();
        assertEquals(before + 1, reports.size());
        JsonObject report = reports.get(reports.size() - 1).getAsJsonObject("report");
        // Coordinates must match HERE to 1e-9 degrees, showing the report used the seeded place.
        assertEquals(HERE.latitude, report.get("latitude").getAsDouble(), 1e-9);
        assertEquals(HERE.longitude, report.get("longitude").getAsDouble(), 1e-9);
        return report;
    }

    private static void waitFor(BooleanSupplier condition) {
        // Fifteen-second wall-clock deadline; on expiry an AssertionError ends the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            // Each pass advances the paused main looper by 100 ms so posted and delayed UI work
            // runs, then sleeps 50 ms of real time so work on other threads, such as replies from
            // the stub server, can arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
