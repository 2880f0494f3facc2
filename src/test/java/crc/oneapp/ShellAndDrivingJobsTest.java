/*
 * Runs the app's shell screens and its driving and work jobs end to end under Robolectric. Each
 * screen or service is started from the intent the screen before it fired, not opened on its own.
 * follow pops the next started intent off a shadow and builds that activity from it. waitFor takes
 * turns idling the main looper and sleeping for real, so network threads talking to the stub
 * server can answer. Location jobs feed GPS fixes through drive, and the http helper reads results
 * back from the same stub server the app writes to.
 */
package crc.oneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.car.app.Screen;
import androidx.car.app.Session;
import androidx.car.app.model.Pane;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.testing.ScreenController;
import androidx.car.app.testing.SessionController;
import androidx.car.app.testing.TestCarContext;
import androidx.car.app.testing.TestScreenManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.helpers.OverSizedLoadStatusHelper;
import crc.oneapp.helpers.OnBoardingHelper;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.modules.androidAuto.AndroidAutoEventsScreen;
import crc.oneapp.modules.androidAuto.TellMeCarAppService;
import crc.oneapp.modules.tellme.TellMeSessionService;
import crc.oneapp.service.LocationService;
import crc.oneapp.ui.landingPage.LandingPageActivity;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.more.MoreActivity;
import crc.oneapp.ui.onBoarding.OnBoarding;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.ui.themeSelector.ThemeSelectorActivity;
import crc.oneapp.ui.worksite.WorksiteActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import oversized.OversizeLoadCheckInActivity;
import stubserver.StubServer;

/**
 * The app shell (More screen, tour replay, landing page) and the driving and professional jobs
 * (TellMe, Android Auto, work-zone check-in, oversize trip), each run from where the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellAndDrivingJobsTest {

    /**
     * Runs once for the whole class. Nothing here stops or resets the stub server, so check-ins,
     * trips and logins one test leaves on it are still there for the next test.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void moreScreenRowsOpenTheirScreensAndLinks() {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        root.findViewById(R.id.more_button).performClick();
        MoreActivity more = (MoreActivity) follow(root, MoreActivity.class);

        more.findViewById(R.id.callDOTLayout).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the intents fired
        // by the taps are read once each, in tap order. A tap that starts nothing leaves null
        // here.
        Intent dial = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + more.getString(R.string.dot_phoneNumber), dial.getDataString());

        more.findViewById(R.id.constructionMapLayout).performClick();
        Intent link = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(more.getString(R.string.construction_map_link), link.getDataString());

        more.findViewById(R.id.themeLayout).performClick();
        Activity theme = follow(more, ThemeSelectorActivity.class);
        assertTrue(texts(theme).size() > 0);

        // These rows exist in the layout but must not be visible. isShown is also false when any
        // ancestor is hidden.
        for (int row : new int[] {R.id.yourListLayout, R.id.settingsLayout, R.id.yourCallLayout}) {
            assertFalse("a row with no action is not shown", more.findViewById(row).isShown());
        }
    }

    @Test
    public void tourReplayedFromMoreShowsEveryPageAndCloses() {
        // Marks the user as not first-time, so the tour opened below is a replay, and the last
        // assertion expects nothing to open after it.
        OnBoardingHelper.saveFirstTimeUserState(RuntimeEnvironment.getApplication(), false);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.tourLayout).performClick();
        OnBoarding tour = (OnBoarding) follow(more, OnBoarding.class);

        ViewPager2 pager = tour.findViewById(R.id.viewPager);
        // The loop below assumes exactly six pages, so a changed page count fails here and not
        // later on a missing fragment.
        assertEquals(6, pager.getAdapter().getItemCount());
        List<String> seen = new ArrayList<>();
        for (int page = 0; page < 6; page++) {
            // Without smooth scrolling, the page's fragment is attached once the looper idles.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            seen.addAll(texts(tour));
            // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, which by
            // default is its position. requireView throws if the fragment has no view yet.
            View shown = tour.getSupportFragmentManager().findFragmentByTag("f" + page).requireView();
            for (int text : new int[] {R.id.title, R.id.subtitle}) {
                TextView view = shown.findViewById(text);
                assertTrue("page " + page + " shows its title and subtitle", view != null && view.isShown() && view.length() > 0);
            }
        }
        System.out.println("== Tour pages: " + String.join(" | ", seen));
        View done = tour.findViewById(R.id.doneTextButton);
        assertNotNull("the last page has Done", done);
        done.performClick();
        assertTrue(tour.isFinishing());
        assertNull("a replayed tour opens nothing after it", shadowOf(tour).getNextStartedActivity());
    }

    @Test
    public void landingPageButtonsOpenMapLoginAndLinks() {
        LandingPageActivity landing = Robolectric.buildActivity(LandingPageActivity.class).setup().get();
        landing.findViewById(R.id.contactDOT).performClick();
        // Each link fires a view intent whose data is the matching string resource, read back in
        // tap order.
        assertEquals(landing.getString(R.string.contact_link), shadowOf(landing).getNextStartedActivity().getDataString());
        landing.findViewById(R.id.reportConcern).performClick();
        assertEquals(landing.getString(R.string.report_concern_link), shadowOf(landing).getNextStartedActivity().getDataString());
        landing.findViewById(R.id.construction_map).performClick();
        assertEquals(landing.getString(R.string.construction_map_link), shadowOf(landing).getNextStartedActivity().getDataString());

        landing.findViewById(R.id.loginPage).performClick();
        Intent login = shadowOf(landing).getNextStartedActivity();
        assertEquals(AccountLoginAndRegistration.class.getName(), login.getComponent().getClassName());
        assertEquals("LandingPageActivity", login.getStringExtra("activity"));

        landing.findViewById(R.id.viewMainMap).performClick();
        RootActivity root = (RootActivity) follow(landing, RootActivity.class);
        assertNotNull(root.getMapManagerFragment());
        // Opening the map also finishes the landing page, so going back does not return to it.
        assertTrue(landing.isFinishing());
    }


    @Test
    public void tellMeAnnouncesTheEventAheadAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Leaves two service starts queued on the application shadow: the session start, then a
        // second start carrying the ResultReceiver. They are read in that order below.
        View tellMe = startTellMeFromTheMap(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TellMeSessionService.class.getName(), started.getComponent().getClassName());
        // The second start hands over the screen's ResultReceiver; Robolectric's ResultReceiver
        // calls it on the sender's thread (not its Handler's), so the session runs without it.
        assertNotNull(shadowOf(app).getNextStartedService().getParcelableExtra(TellMeSessionService.RESULT_RECEIVER_KEY));
        // Only the first intent drives the service. startCommand(0, 1) delivers it with no flags
        // and start id 1.
        ServiceController<TellMeSessionService> service = Robolectric.buildService(TellMeSessionService.class, started).create().startCommand(0, 1);
        assertTrue(TellMeSessionService.isCurrentlyRunning());
        // Runs the service's pending main-thread work before the last TextToSpeech instance is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The device's speech engine reports it is ready.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // The drive stops as soon as anything is spoken, so the text checked next is the first
        // announcement.
        driveTowardsTheSH12Closure(() -> shadowOf(speech).getLastSpokenText() != null);
        String spoken = shadowOf(speech).getLastSpokenText();
        System.out.println("== TellMe said: " + spoken);
        assertNotNull("TellMe announces the closure ahead", spoken);
        assertTrue(spoken, spoken.startsWith("Road closed on State Highway 12") && spoken.contains("ahead in"));
        // An event for one direction is spoken to drivers going that way.
        driveEastOnI99TowardsTheCrash(() -> shadowOf(speech).getLastSpokenText().startsWith("Crash"));
        // The condition above reads only the last text, which is not null here because the closure
        // was already spoken. So it waits for a new text that begins with "Crash".
        spoken = shadowOf(speech).getLastSpokenText();
        System.out.println("== TellMe said: " + spoken);
        assertTrue(spoken, spoken.startsWith("Crash on Interstate 99 eastbound") && spoken.contains("ahead in"));

        // A second tap on the TellMe button stops the session. The stop is queued on the
        // application shadow, just like the starts.
        tellMe.performClick();
        assertEquals(TellMeSessionService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the service is what the next two checks depend on: the speech engine is shut
        // down and the running flag is cleared.
        service.destroy();
        assertTrue(shadowOf(speech).isShutdown());
        assertTrue(!TellMeSessionService.isCurrentlyRunning());
    }


    @Test
    public void tellMeKeepsQuietAboutAnEventAlreadyPassed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startTellMeFromTheMap(app);
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<TellMeSessionService> service = Robolectric.buildService(TellMeSessionService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // East on I-99 from its mile 22.3 to 23.9, past the eastbound crash at its mile 21.8.
        BooleanSupplier crashSpoken = () -> shadowOf(speech).getSpokenTextList().stream().anyMatch(text -> text.startsWith("Crash"));
        // The condition scans every spoken text, not just the last. It should stay false, so every
        // fix is sent: miles 1.0 to 2.5 in steps of 0.3, six fixes, each waited on for 20 tries.
        // At mile 1.0, f = 1.0 / 5.3 ≈ 0.189, so the longitude is about -104.981, east of the
        // stretch's start.
        drive(new double[]{39.7, -105.0}, new double[]{39.702, -104.9}, 5.3, 1.0, 2.6, crashSpoken);
        System.out.println("== TellMe said: " + shadowOf(speech).getSpokenTextList());
        assertFalse("the crash behind the driver is not announced", crashSpoken.getAsBoolean());
        service.destroy();
    }


    @Test
    public void androidAutoEventsScreenShowsTheEventTheSessionAnnounces() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resuming the car session and its screen is what queues the TellMeSessionService start
        // that is read next.
        AndroidAutoEventsScreen screen = openCarEventsScreen(app);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TellMeSessionService.class.getName(), started.getComponent().getClassName());
        ServiceController<TellMeSessionService> service = Robolectric.buildService(TellMeSessionService.class, started).create().startCommand(0, 1);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // A lambda can capture only effectively final locals, so a one-element array lets it pass
        // out the last title it read, for printing.
        String[] title = new String[1];
        BooleanSupplier eventShown = () -> {
            title[0] = shownTitle(screen);
            return title[0] != null && !title[0].startsWith("No Major Events");
        };
        driveTowardsTheSH12Closure(eventShown);
        // The drive can run out of miles before the pane updates. The extra 40 tries give up to 4
        // s of looper time and 1 s of real sleep.
        waitFor(eventShown, 40);
        System.out.println("== Car screen: " + title[0]);
        assertEquals("Road closed on SH-12 near Summit Gap.", title[0]);
        service.destroy();
    }


    @Test
    public void androidAutoEventsScreenShowsAnEventWhoseIconDoesNotLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidAutoEventsScreen screen = openCarEventsScreen(app);

        // An event without an icon: its icon request fails and the fallback icon is shown.
        EventReport report = new Gson().fromJson("{\"id\":\"9001\",\"eventDescription\":{\"tellMeText\":\"Crash on I-99.\"}}", EventReport.class);
        ((MyAppInstance) app).getEventReportLiveData().setValue(report);
        // setValue runs on the test thread, which Robolectric treats as the main thread, as
        // LiveData requires. The pane is then polled until it stops loading.
        assertTrue("the pane leaves its loading state", waitFor(() -> shownTitle(screen) != null, 40));
        assertEquals("Crash on I-99.", shownTitle(screen));
    }


    /** Starts the car app's session as the car host does and shows its one screen, the events screen. */
    /** Opens the map and taps TellMe as a driver does: the first tap explains it, its start button lets the next tap start the session. */
    private static View startTellMeFromTheMap(Application app) {
        // Both location permissions are granted before the map is built, so the activity has them
        // from its first check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        View tellMe = root.findViewById(R.id.linear_tell_me);
        // The TellMe button must already be visible when the map opens.
        assertEquals(View.VISIBLE, tellMe.getVisibility());
        tellMe.performClick();
        // The first tap shows an AlertDialog. Idling lets it appear before its positive button is
        // pressed, and the cast fails if the latest dialog is of another kind.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This second tap, made after the explanation was accepted, is the one that queues the
        // service starts.
        tellMe.performClick();
        // The button is returned so the caller can tap it again to stop TellMe.
        return tellMe;
    }

    private static AndroidAutoEventsScreen openCarEventsScreen(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        TestCarContext carContext = TestCarContext.createCarContext(app);
        // The session comes straight from the created service, without a bind.
        Session session = Robolectric.setupService(TellMeCarAppService.class).onCreateSession();
        // Moving the session to RESUMED makes it create its first screen, which TestScreenManager
        // records as pushed.
        new SessionController(session, carContext, new Intent()).moveToState(Lifecycle.State.RESUMED);
        List<Screen> pushed = carContext.getCarService(TestScreenManager.class).getScreensPushed();
        // Exactly one screen must be pushed, and the cast fails if it is not the events screen.
        assertEquals(1, pushed.size());
        AndroidAutoEventsScreen screen = (AndroidAutoEventsScreen) pushed.get(0);
        // The host shows the top screen (the test library's screen manager leaves that to the test).
        new ScreenController(screen).moveToState(Lifecycle.State.RESUMED);
        return screen;
    }

    /** The first row's title on the car screen, or null while it loads or has no rows. */
    private static String shownTitle(AndroidAutoEventsScreen screen) {
        // onGetTemplate is called again on every read, so each poll sees the screen's latest
        // state. The cast fails if the screen returns anything other than a pane template.
        Pane pane = ((PaneTemplate) screen.onGetTemplate()).getPane();
        return pane.isLoading() || pane.getRows().isEmpty() ? null : pane.getRows().get(0).getTitle().toString();
    }


    @Test
    public void workerChecksIntoAWorkZoneAndChecksOutFromTheWorksiteList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logged in as the worker, as the login screen leaves it (Common.updateWithInstance).
        JsonObject token = JsonParser.parseString(http("POST", "/calnetec_v1/api/authTokens?appContextId=1",
                "{\"userId\":\"worker@example.test\",\"password\":\"Work-zone-2\"}")).getAsJsonObject();
        LoginHelper.saveAuthId(app, token.get("id").getAsString());
        LoginHelper.saveAccountId(app, token.get("accountId").getAsInt());
        LoginHelper.saveLoginState(app, true);
        // The check-ins path uses the same token id and account id that were saved for the app, so
        // the test reads the server's record for this worker.
        String checkIns = "/workerpresence_v1/api/workerpresence/" + token.get("accountId").getAsInt() + "/checkins?authTokenId=" + token.get("id").getAsString();

        // Road work on I-97.
        Intent open = new Intent(app, EventActivity.class).putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, "1002");
        EventActivity event = Robolectric.buildActivity(EventActivity.class, open).setup().get();
        // Uses the 200-try waitFor: up to 20 s of looper time and 5 s of real sleep for the event
        // to load.
        assertTrue("the work-zone card shows for the worker",
                waitFor(() -> event.findViewById(R.id.card_view_worksite).getVisibility() == View.VISIBLE));
        event.findViewById(R.id.layout_check_in).performClick();
        assertTrue("the check-in button gives way to the check-out",
                waitFor(() -> event.findViewById(R.id.constraint_layout_check_in).getVisibility() == View.GONE));
        // The server's check-in list is matched as plain text on the event id.
        assertTrue("the server has the check-in", http("GET", checkIns, null).contains("1002"));

        WorksiteActivity worksite = Robolectric.buildActivity(WorksiteActivity.class).setup().get();
        RecyclerView list = worksite.findViewById(R.id.recycler_events);
        // Exactly one item is expected: the check-in just made.
        assertTrue("the worksite list shows the check-in", waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        // Measuring and laying out the list at a fixed 1080 by 1920 makes it create its row views,
        // so getChildAt(0) has a row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.layout_check_out).performClick();
        // The check-out is confirmed first on the server, then by the list showing its empty
        // state.
        assertTrue("checked out on the server", waitFor(() -> !http("GET", checkIns, null).contains("1002")));
        assertTrue(waitFor(() -> worksite.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE));
        // Signs the app out again, restoring the login flag as it was before the test.
        LoginHelper.saveLoginState(app, false);
    }

    private static String http(String method, String path, String body) {
        try {
            // Talks to the stub server directly, without the app, to set up state or read it back.
            HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.BASE + path).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Statuses of 400 and above are read from the error stream, so refused requests still
            // return their body. getErrorStream may give null, which becomes an empty string.
            try (java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            // IO failures become assertion errors, so callers and lambdas need not declare
            // IOException.
            throw new AssertionError(e);
        }
    }


    @Test
    public void oversizeTripChecksInFromMoreAndSharesTheLoadLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        root.findViewById(R.id.more_button).performClick();
        Intent moreIntent = shadowOf(root).getNextStartedActivity();
        // More is built from the intent the map fired, so its result can later be routed back with
        // that same intent.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, moreIntent).setup().get();
        more.findViewById(R.id.oversizeCheckInLayout).performClick();
        Intent checkInIntent = shadowOf(more).getNextStartedActivity();
        OversizeLoadCheckInActivity checkIn = Robolectric.buildActivity(OversizeLoadCheckInActivity.class, checkInIntent).setup().get();

        checkIn.binding.permitNumberInput.getEditText().setText("OS-24-0001");
        checkIn.binding.findPermitButton.performClick();
        // The check-in screen finishing is taken as the sign that the permit lookup on the stub
        // server succeeded.
        assertTrue("the server knows the permit", waitFor(checkIn::isFinishing));
        Intent permit = shadowOf(checkIn).getResultIntent();
        // Results are passed along by hand. The check-in's result goes to More, which finishes and
        // passes its own result on to the map.
        shadowOf(more).receiveResult(checkInIntent, Activity.RESULT_OK, permit);
        assertTrue(more.isFinishing());
        shadowOf(root).receiveResult(moreIntent, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        TextView permitNumber = root.findViewById(R.id.oversizeLoadBottomPermitNumberText);
        assertEquals("OS-24-0001", permitNumber.getText().toString());

        // Sharing the location starts the trip's location service, which posts each fix to the trip.
        LocationService[] bound = new LocationService[1];
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class);
        // Maps the LocationService component to the binder of an instance that already exists, so
        // the map's bindService connects to this controller's service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), service.create().get().onBind(null));
        root.findViewById(R.id.shareLocationButtonLayout).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // The start intent queued by the share button is delivered only now, after it has been
        // checked.
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.isServiceBound());

        // The trip id saved during check-in names the server record polled below.
        int tripId = OverSizedLoadStatusHelper.readOverSizedLoadID(app);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.7);
        location.setLongitude(-105.2);
        // Stamped with the current wall-clock and since-boot times, as a live fix is.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Polls until the app has posted this fix. Only the longitude is matched in the server's
        // text.
        assertTrue("the server has the load's position", waitFor(() ->
                http("GET", "/oversize-load-check-in_v1/api/oversizeLoads/" + tripId, null).contains("-105.2")));
        service.destroy();
    }

    // ---------------------------------------------------------------------------------------------

    /** Drives east on SH-12 towards the closure that begins at its mile 8, until the condition holds. */
    private static void driveTowardsTheSH12Closure(BooleanSupplier until) throws InterruptedException {
        // On a 7.6-mile stretch, mile 5.6 gives f = 5.6 / 7.6 ≈ 0.737. That puts the latitude at
        // about 39.744 and the longitude at about -105.488, moving on toward the end at mile 7.4.
        drive(new double[]{39.7, -105.4}, new double[]{39.76, -105.52}, 7.6, 5.6, 7.4, until);
    }

    /** Drives east on I-99 (its miles 16 to 21.3) towards the eastbound crash at its mile 21.8. */
    private static void driveEastOnI99TowardsTheCrash(BooleanSupplier until) throws InterruptedException {
        // From mile 2.5, f = 2.5 / 5.3 ≈ 0.472, so the longitude is about -105.053, heading east
        // toward -105.0.
        drive(new double[]{39.7, -105.1}, new double[]{39.7, -105.0}, 5.3, 2.5, 5.2, until);
    }

    /** Drives along a straight stretch of road (start to end, length miles) from one mile to another, until the condition holds. */
    private static void drive(double[] start, double[] end, double length, double from, double to, BooleanSupplier until) throws InterruptedException {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Each fix's position is a straight-line blend of the two ends by the fraction
        // mile/length, stepping 0.3 mile per fix. The condition is checked before each fix, so no
        // fix is sent once it holds.
        for (double mile = from; mile < to && !until.getAsBoolean(); mile += 0.3) {
            double f = mile / length;
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(start[0] + f * (end[0] - start[0]));
            location.setLongitude(start[1] + f * (end[1] - start[1]));
            // Location speed is in metres per second, so every fix reports 15 m/s.
            location.setSpeed(15f);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(location);
            // Each fix gets up to 20 tries (2 s of looper time, 0.5 s of real sleep). If the
            // condition is still false, the loop just moves to the next fix.
            waitFor(until, 20);
        }
    }

    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        // The intent is taken off the shadow's queue, and the new activity is built from that same
        // intent so its extras reach it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " starts the next screen", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 tries: up to 20 s of looper time and 5 s of real sleep.
        return waitFor(condition, 200);
    }

    private static boolean waitFor(BooleanSupplier condition, int tries) throws InterruptedException {
        // Each try moves the main looper 100 ms of virtual time forward, then sleeps 25 ms of real
        // time so background network threads can finish. The condition is read once more after the
        // loop, so the last try counts.
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so only texts a user
        // could see are gathered.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView with text counts, buttons included, gathered depth-first in layout order.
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
}
