package crc.oneapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import crc.oneapp.R;
import crc.oneapp.util.AppModuleConfigurator;
import stubserver.StubServer;
import views.publicReport.BadWeatherActivity;
import views.publicReport.PublicReportActivity;
import views.publicReport.ReportHazardActivity;

/** Reporting jobs 36 (road hazard) and 37 (bad weather), from the report hub to the server. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    private static final LatLng HERE = new LatLng(39.7392, -105.0);

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Job 36: choosing "crash" sends a crash report at the user's place and closes both screens with OK. */
    @Test
    public void hazardReportReachesTheServer() {
        JsonObject report = reportThroughHub(R.id.road_hazard_layout, ReportHazardActivity.class, R.id.crashLayout);
        assertEquals("CRASH", report.get("eventCategory").getAsString());
        assertEquals("PUBLIC_REPORT", report.get("type").getAsString());
    }

    /** Job 37: choosing "fog" sends a fog report. */
    @Test
    public void badWeatherReportReachesTheServer() {
        JsonObject report = reportThroughHub(R.id.bad_weather_layout, BadWeatherActivity.class, R.id.fogLayout);
        assertEquals("FOG", report.get("eventCategory").getAsString());
    }

    /** Opens the hub as the map does (location known), picks a report kind and a category. */
    private static JsonObject reportThroughHub(int hubChoice, Class<? extends Activity> reportScreen, int category) {
        int before = StubServer.receivedReports().size();
        // What RootActivity sets before it opens the hub from its public report button.
        AppModuleConfigurator.getSharedInstance().setPublicReportCurrentLocation(HERE);
        AppModuleConfigurator.getSharedInstance().setPublicReportSubmitTime(new java.util.Date());
        PublicReportActivity hub = Robolectric.buildActivity(PublicReportActivity.class).setup().get();

        hub.findViewById(hubChoice).performClick();
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(reportScreen.getName(), started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(reportScreen, started.intent).setup().get();
        screen.findViewById(category).performClick();

        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(hub).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());

        List<JsonObject> reports = StubServer.receivedReports();
        assertEquals(before + 1, reports.size());
        JsonObject report = reports.get(reports.size() - 1).getAsJsonObject("report");
        assertEquals(HERE.latitude, report.get("latitude").getAsDouble(), 1e-9);
        assertEquals(HERE.longitude, report.get("longitude").getAsDouble(), 1e-9);
        return report;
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
