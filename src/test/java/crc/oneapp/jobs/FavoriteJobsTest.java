/*
 * Drives the app's favourites screens under Robolectric against a stub HTTP server and checks what
 * the server holds afterwards. Each test logs in through the real login screen, which also empties
 * the account's favourites, and seeds data with direct HTTP calls. It then opens the map activity
 * and moves from screen to screen by building each started activity from the intent its parent
 * recorded. The fields root, started and startedController carry state between helpers, so openMap
 * must come before openFromBottomNavigation, and returnResult must follow the screen that call
 * opened. Replies arrive off the main thread, so every check polls through waitFor, which advances
 * the main looper between tries.
 */
package crc.oneapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import crc.oneapp.R;
import crc.oneapp.helpers.DeviceSpinnerShadow;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.ui.favorites.MyFavoritesActivity;
import crc.oneapp.ui.favorites.fragments.cameraFavorites.FavoriteCamerasFragment;
import crc.oneapp.ui.favorites.fragments.locationFavorites.FavoriteLocationsFragment;
import crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites.SettingsActivity;
import crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites.SettingsFragment;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.publicAccount.fragments.login.LoginFragment;
import crc.oneapp.ui.root.view.MapManagerFragment;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.ui.root.view.notification.CMSScrollViewActivity;
import crc.oneapp.ui.root.viewmodels.ImagesCarouselViewModel;
import crc.oneapp.ui.search.SearchMapActivity;
import crc.oneapp.ui.search.fragments.route.activity.SearchLocationActivity;
import crc.oneapp.ui.search.fragments.route.fragments.SearchMapRouteFragment;
import stubserver.StubServer;

/** Favourite jobs (26 view, delete and open favourites; 27 save one with alerts; 28 edit its alerts), for places and routes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinnerShadow.class)
public class FavoriteJobsTest {

    /** A favourite place around Brookvale, as the app saves one. */
    private static final String PLACE = "{\"name\":\"Around Brookvale\",\"customAreaShapeSource\":\"CONFIG_DEFINED\","
            + "\"bounds\":{\"minLat\":39.68,\"minLon\":-105.03,\"maxLat\":39.72,\"maxLon\":-104.97},"
            + "\"polygon\":{\"type\":\"Polygon\",\"coordinates\":[[[-105.03,39.68],[-104.97,39.68],[-104.97,39.72],[-105.03,39.72],[-105.03,39.68]]]}}";

    /** A favourite route from Brookvale to Larkton, as the app saves one. */
    private static final String ROUTE = "{\"name\":\"Brookvale to Larkton\",\"travelMode\":\"DRIVING\",\"legs\":[{"
            + "\"distanceMeters\":33363,\"durationSeconds\":1148,"
            + "\"startWayPoint\":{\"address\":\"Brookvale, Demo County, XS\",\"lat\":39.7,\"lon\":-105.0},"
            + "\"endWayPoint\":{\"address\":\"Larkton, Demo County, XS\",\"lat\":40.0,\"lon\":-105.002},\"steps\":[]}]}";

    /**
     * The map activity built by openMap; openFromBottomNavigation, searchPlace and returnResult
     * all act on it, so each test that uses them calls openMap first.
     */
    private RootActivity root;
    /**
     * The last for-result start taken from root by openFromBottomNavigation; returnResult hands
     * the finished screen's result back under this same intent so root matches it to its own
     * request.
     */
    private ShadowActivity.IntentForResult started;
    /**
     * Controller of the screen built from started. Only one is tracked, so opening a second screen
     * from the bottom bar before returnResult replaces it and the first is never destroyed here.
     */
    private ActivityController<? extends Activity> startedController;

    /**
     * Runs once for the whole class, so the server and its data outlive single tests; logIn clears
     * the favourites for that reason.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Job 26: the favourites screen lists the user's camera view and place; the camera is removed
     * from the favourites, and the place opens on the map.
     */
    @Test
    public void favouritesAreListedRemovedAndOpenedOnTheMap() throws Exception {
        // account() and auth() read the account and auth ids the login leaves in the app, so every
        // server call in a test comes after logIn.
        logIn();
        // This deployment names a favourite camera by its view's name alone.
        send("POST", account() + "/cameraViews", "{\"cameraId\":501,\"cameraViewName\":\"Looking East\"}");
        // Seeds happen before openMap so the screens load them when they are first built.
        send("POST", account() + "/customAreas", PLACE);
        openMap();

        // The cast holds because openFromBottomNavigation asserts the started class equals the one
        // passed in.
        MyFavoritesActivity favourites = (MyFavoritesActivity) openFromBottomNavigation(R.id.favorites_button, MyFavoritesActivity.class);
        FavoriteCamerasFragment cameras = fragment(favourites, FavoriteCamerasFragment.class);
        RecyclerView cameraList = cameras.requireView().findViewById(R.id.cameraList);
        // The list is filled from a server reply, so the count is polled instead of asserted at
        // once.
        assertTrue("the favourite camera is listed", waitFor(() -> cameraList.getAdapter().getItemCount() == 1));
        // A RecyclerView creates child views only during layout; without laidOut, getChildAt(0)
        // would return null.
        View row = laidOut(cameraList).getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.cameraViewName)).getText().toString();
        // Only the view name was posted, yet the row must also carry the camera's own name, so
        // both parts are checked with contains rather than one equality.
        assertTrue(name, name.contains("I-99 at Westridge") && name.contains("Looking East"));
        row.findViewById(R.id.favImage).performClick();
        // The tap on the favourite icon asks for confirmation; the latest dialog shown is that
        // prompt.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal is judged by the server's list, not by the adapter, so a row that vanishes
        // without a delete call would fail here.
        assertTrue("the server drops the favourite camera", waitFor(() -> get(account() + "/cameraViews").size() == 0));

        ((ViewPager) favourites.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 of the pager holds the locations tab; fragment() idles the looper first so that
        // page's fragment is attached before the search.
        FavoriteLocationsFragment locations = fragment(favourites, FavoriteLocationsFragment.class);
        RecyclerView locationList = locations.requireView().findViewById(R.id.locationList);
        assertTrue("the favourite place is listed", waitFor(() -> locationList.getAdapter().getItemCount() == 1));
        View place = laidOut(locationList).getChildAt(0);
        assertEquals("Around Brookvale", ((TextView) place.findViewById(R.id.title)).getText().toString());
        // Tapping the row finishes the favourites screen with a result, which Robolectric does not
        // deliver to root by itself.
        place.findViewById(R.id.listItem).performClick();
        assertTrue("the favourites screen closes with the place", waitFor(favourites::isFinishing));
        // started still holds the intent from opening the favourites screen, so the result reaches
        // root under its request.
        returnResult(favourites);
        assertTrue("the place opens on the map", waitFor(root::isSearchResultAvailable));
        // The header text is checked with contains because it wraps the place name in more text.
        String title = ((TextView) root.findViewById(R.id.tv_search_event_result_top)).getText().toString();
        assertTrue(title, title.contains("Around Brookvale"));
    }

    /** Job 26: un-favouriting a camera through the carousel's view model deletes the favourite on the server. */
    @Test
    public void carouselRemovalDeletesTheFavouriteCamera() throws Exception {
        logIn();
        send("POST", account() + "/cameraViews", "{\"cameraId\":501,\"cameraViewName\":\"Looking East\"}");
        // The server assigns the favourite's id; the view model's removal needs it, so it is read
        // back after posting.
        int id = get(account() + "/cameraViews").get(0).getAsJsonObject().get("id").getAsInt();
        Context app = RuntimeEnvironment.getApplication();

        // Calls the view model directly with the ids the login stored, with no screen involved.
        new ImagesCarouselViewModel().removeFavoriteCamera(app, LoginHelper.readAccountId(app), id, LoginHelper.readAuthId(app));
        assertTrue("the server drops the favourite camera", waitFor(() -> get(account() + "/cameraViews").size() == 0));
    }

    /**
     * Job 27: a searched place is saved from the result header as a favourite that alerts by email
     * on Saturdays too; the server holds the place with that schedule.
     */
    @Test
    public void searchedPlaceIsSavedAsAFavouriteWithItsAlerts() throws Exception {
        logIn();
        openMap();
        // searchPlace leaves the result header on root, which holds the favourite button tapped
        // next.
        searchPlace("Brookvale");

        root.findViewById(R.id.favoriteButton1).performClick();
        // following skips any other screens root started and builds the settings screen from its
        // intent.
        SettingsActivity settings = (SettingsActivity) following(root, SettingsActivity.class);
        SettingsFragment alerts = fragment(settings, SettingsFragment.class);
        // Each click flips a preference from its starting state: alerts on, email on, Saturday on.
        alerts.findPreference("sendAlerts").performClick();
        alerts.findPreference("email").performClick();
        alerts.findPreference("saturday").performClick();
        // Saving goes through the options menu item, as a tap on the toolbar would.
        shadowOf(settings).clickMenuItem(R.id.action_save);

        // The place can appear before its schedule is attached, so the wait holds until the
        // embedded schedule exists and shows both alerts and email on.
        assertTrue("the server holds the place with its alert schedule", waitFor(() -> {
            JsonArray places = get(account() + "/customAreas?embed=alertSchedule");
            if (places.size() != 1 || !places.get(0).getAsJsonObject().has("embedded")) {
                return false;
            }
            JsonObject schedule = places.get(0).getAsJsonObject().getAsJsonObject("embedded").getAsJsonObject("alertSchedule");
            return schedule.get("active").getAsBoolean() && schedule.get("sendEmail").getAsBoolean();
        }));
        // Read once more after the wait so the name and days are checked on the settled state.
        JsonObject place = get(account() + "/customAreas?embed=alertSchedule").get(0).getAsJsonObject();
        // Named after the place, not the results header ("1 REPORTS AROUND \nBrookvale, ...").
        assertEquals("Brookvale, Demo County, XS", place.get("name").getAsString());
        // The JSON array is compared as text, so order and spelling matter: the weekdays were
        // already on, and Saturday is appended after them.
        assertEquals("[\"MONDAY\",\"TUESDAY\",\"WEDNESDAY\",\"THURSDAY\",\"FRIDAY\",\"SATURDAY\"]",
                place.getAsJsonObject("embedded").getAsJsonObject("alertSchedule").get("daysOfWeek").toString());
    }

    /**
     * Job 28: a favourite's alerts are edited from the favourites list: renamed, email off, push
     * notifications and Sundays on; the server holds the change.
     */
    @Test
    public void favouriteAlertsAreEdited() throws Exception {
        logIn();
        // Seeds a place and a schedule with email on for Monday and Friday, so each edit can be
        // told apart from the starting values.
        send("POST", account() + "/customAreas", PLACE);
        int placeId = get(account() + "/customAreas").get(0).getAsJsonObject().get("id").getAsInt();
        send("POST", account() + "/customAreas/" + placeId + "/alertSchedules", "{\"active\":true,\"sendEmail\":true,"
                + "\"sendSms\":false,\"sendPushNotification\":false,\"daysOfWeek\":[\"MONDAY\",\"FRIDAY\"],"
                + "\"alertingTimeInterval\":{\"startMillis\":21600000,\"endMillis\":72000000}}");
        openMap();
        MyFavoritesActivity favourites = (MyFavoritesActivity) openFromBottomNavigation(R.id.favorites_button, MyFavoritesActivity.class);
        ((ViewPager) favourites.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView locationList = fragment(favourites, FavoriteLocationsFragment.class).requireView().findViewById(R.id.locationList);
        assertTrue("the favourite place is listed", waitFor(() -> locationList.getAdapter().getItemCount() == 1));
        // The edit part of the row starts the settings screen with a plain start, not for a
        // result, so it is taken from the favourites screen's own queue.
        laidOut(locationList).getChildAt(0).findViewById(R.id.editLayout).performClick();
        Intent edit = shadowOf(favourites).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), edit.getComponent().getClassName());
        // Built by hand and the controller kept, so the screen can be torn down at the end of the
        // test.
        ActivityController<SettingsActivity> editing = Robolectric.buildActivity(SettingsActivity.class, edit).setup();
        SettingsActivity settings = editing.get();
        SettingsFragment alerts = fragment(settings, SettingsFragment.class);
        SwitchPreferenceCompat email = alerts.findPreference("email");
        // The form is filled after the saved schedule loads; email showing checked means the load
        // has landed before anything is changed.
        assertTrue("the saved schedule is shown", waitFor(email::isChecked));
        EditTextPreference label = alerts.findPreference("label");
        // callChangeListener runs the preference's change listener with the new text as if its
        // dialog had been confirmed, without opening the dialog.
        label.callChangeListener("Weekend loop");
        // Email was loaded as on, so this click turns it off.
        email.performClick();
        alerts.findPreference("notifications").performClick();
        alerts.findPreference("sunday").performClick();
        shadowOf(settings).clickMenuItem(R.id.action_save);

        // The name and email flag are what the save changes, so the wait holds on them and the
        // other fields are checked once afterwards.
        assertTrue("the server holds the edited schedule", waitFor(() -> {
            // A path with an id returns one object; get wraps it in a one-element array, hence
            // get(0).
            JsonObject place = get(account() + "/customAreas/" + placeId + "?embed=alertSchedule").get(0).getAsJsonObject();
            JsonObject schedule = place.getAsJsonObject("embedded").getAsJsonObject("alertSchedule");
            return place.get("name").getAsString().equals("Weekend loop") && !schedule.get("sendEmail").getAsBoolean();
        }));
        // The schedule is fetched on its own path to read every field the save wrote.
        JsonObject schedule = get(account() + "/customAreas/" + placeId + "/alertSchedules").get(0).getAsJsonObject();
        assertTrue(schedule.toString(), schedule.get("sendPushNotification").getAsBoolean() && schedule.get("active").getAsBoolean());
        // Sunday joins the two seeded days and the seeded order is kept, so a save that rewrote
        // the days from scratch in another order would fail.
        assertEquals("[\"MONDAY\",\"FRIDAY\",\"SUNDAY\"]", schedule.get("daysOfWeek").toString());
        // The interval was never touched in the form, so the seeded start must come through the
        // save unchanged.
        assertEquals(21600000, schedule.getAsJsonObject("alertingTimeInterval").get("startMillis").getAsInt());
        // Leaving the screen re-arms its one-time load (a static flag) for the next edit.
        editing.pause().stop().destroy();
    }

    /**
     * Job 27 for a route: a planned route is saved from the result header with email alerts and a
     * travel-time warning; the server holds the route with both schedules.
     */
    @Test
    public void plannedRouteIsSavedAsAFavouriteWithATravelTimeWarning() throws Exception {
        logIn();
        openMap();
        // The route planner is the second page of the search screen's pager.
        SearchMapActivity search = (SearchMapActivity) openFromBottomNavigation(R.id.search_button, SearchMapActivity.class);
        ((ViewPager) search.findViewById(R.id.view_pager)).setCurrentItem(1);
        View routeTab = fragment(search, SearchMapRouteFragment.class).requireView();
        RecyclerView stops = routeTab.findViewById(R.id.recycler_destination);
        // The first row is the start and the last row the destination; the last index is read from
        // the adapter after the start is picked.
        pickStop(search, stops, 0, "Brookvale");
        pickStop(search, stops, stops.getAdapter().getItemCount() - 1, "Larkton");
        routeTab.findViewById(R.id.btn_search).performClick();
        // Searching finishes the search screen with the directions as its result.
        assertTrue("the search screen closes with the directions", waitFor(search::isFinishing));
        returnResult(search);
        assertTrue("the route opens on the map", waitFor(root::isSearchResultAvailable));

        // From here the flow matches saving a place, with the travel-time switch added.
        root.findViewById(R.id.favoriteButton1).performClick();
        SettingsActivity settings = (SettingsActivity) following(root, SettingsActivity.class);
        SettingsFragment alerts = fragment(settings, SettingsFragment.class);
        alerts.findPreference("sendAlerts").performClick();
        alerts.findPreference("email").performClick();
        alerts.findPreference("enableTravelTimeWarnings").performClick();
        shadowOf(settings).clickMenuItem(R.id.action_save);
        // One query embeds both schedules, so a single read shows the whole saved route.
        String embedded = account() + "/trips?embed=alertSchedule,travelTimeMessageSchedule";
        // The wait needs the travel-time schedule itself; the remaining fields are asserted once
        // it exists.
        assertTrue("the server holds the route with its alerts and travel-time warning", waitFor(() -> {
            JsonArray routes = get(embedded);
            return routes.size() == 1 && routes.get(0).getAsJsonObject().has("embedded")
                    && routes.get(0).getAsJsonObject().getAsJsonObject("embedded").has("travelTimeMessageSchedule");
        }));
        JsonObject route = get(embedded).get(0).getAsJsonObject();
        int routeId = route.get("id").getAsInt();
        // The route must have been saved with its legs, not as a bare name.
        assertTrue(route.toString(), route.getAsJsonArray("legs").size() > 0);
        assertTrue(route.toString(), route.getAsJsonObject("embedded").getAsJsonObject("alertSchedule").get("sendEmail").getAsBoolean());
        // Only a positive threshold is required; the exact value the screen chooses is not
        // checked.
        assertTrue(route.toString(), route.getAsJsonObject("embedded").getAsJsonObject("travelTimeMessageSchedule")
                .get("travelTimeSecondsThreshold").getAsInt() > 0);
    }

    /**
     * Jobs 28 and 26 for a route: a favourite route is edited from the favourites list (renamed,
     * Saturdays on, travel-time warning off), then deleted there; the server holds each step.
     */
    @Test
    public void favouriteRouteIsEditedAndDeleted() throws Exception {
        logIn();
        // Seeds a route with an alert schedule and a travel-time warning so the edit screen has
        // both to load.
        send("POST", account() + "/trips", ROUTE);
        int routeId = get(account() + "/trips").get(0).getAsJsonObject().get("id").getAsInt();
        send("POST", account() + "/trips/" + routeId + "/alertSchedules", "{\"active\":true,\"sendEmail\":true,"
                + "\"sendSms\":false,\"sendPushNotification\":false,\"daysOfWeek\":[\"MONDAY\",\"FRIDAY\"],"
                + "\"alertingTimeInterval\":{\"startMillis\":21600000,\"endMillis\":72000000}}");
        send("POST", account() + "/trips/" + routeId + "/travelTimeMessageSchedule", "{\"travelTimeSecondsThreshold\":1380,"
                + "\"sendEmail\":true,\"sendSms\":false,\"daysOfWeek\":[\"MONDAY\",\"FRIDAY\"],\"timeOfDay\":[8,0,0,0],"
                + "\"timeZone\":\"America/Denver\"}");
        openMap();
        MyFavoritesActivity favourites = (MyFavoritesActivity) openFromBottomNavigation(R.id.favorites_button, MyFavoritesActivity.class);
        ((ViewPager) favourites.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView routeList = fragment(favourites, FavoriteLocationsFragment.class).requireView().findViewById(R.id.locationList);
        assertTrue("the favourite route is listed", waitFor(() -> routeList.getAdapter().getItemCount() == 1));
        laidOut(routeList).getChildAt(0).findViewById(R.id.editLayout).performClick();
        Intent edit = shadowOf(favourites).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), edit.getComponent().getClassName());
        ActivityController<SettingsActivity> editing = Robolectric.buildActivity(SettingsActivity.class, edit).setup();
        SettingsActivity settings = editing.get();
        SettingsFragment alerts = fragment(settings, SettingsFragment.class);
        SwitchPreferenceCompat travelTime = alerts.findPreference("enableTravelTimeWarnings");
        // The switch showing checked means the saved warning has reached the form.
        assertTrue("the saved travel-time warning is shown", waitFor(travelTime::isChecked));
        // The screen loads the route twice (label and schedules); both fill the form.
        waitFor(() -> false, 10);
        ((EditTextPreference) alerts.findPreference("label")).callChangeListener("Commute");
        // Saturday is added to the seeded Monday and Friday.
        alerts.findPreference("saturday").performClick();
        // The warning was loaded as on, so this click turns it off.
        travelTime.performClick();
        shadowOf(settings).clickMenuItem(R.id.action_save);
        // Turning the warning off must remove it from the server, so the wait holds until the
        // embedded travel-time schedule is gone and the new name is stored.
        assertTrue("the server holds the edited route without its travel-time warning", waitFor(() -> {
            JsonObject edited = get(account() + "/trips/" + routeId + "?embed=alertSchedule,travelTimeMessageSchedule").get(0).getAsJsonObject();
            return edited.get("name").getAsString().equals("Commute") && edited.has("embedded")
                    && !edited.getAsJsonObject("embedded").has("travelTimeMessageSchedule");
        }));
        JsonArray schedules = get(account() + "/trips/" + routeId + "/alertSchedules");
        // Exactly one schedule: the save updates the seeded schedule rather than adding a second.
        assertEquals(1, schedules.size());
        assertEquals("[\"MONDAY\",\"FRIDAY\",\"SATURDAY\"]", schedules.get(0).getAsJsonObject().get("daysOfWeek").toString());
        // Torn down before the delete, as for the edited place.
        editing.pause().stop().destroy();

        // The list is laid out again before the tap; unlike the camera removal, no dialog is
        // answered here.
        laidOut(routeList).getChildAt(0).findViewById(R.id.deleteLayout).performClick();
        assertTrue("the server drops the favourite route", waitFor(() -> get(account() + "/trips").size() == 0));
    }

    /**
     * Jobs 27 and 26 logged out: the search result's favourite button and the "+" of both
     * favourites lists open the login screen.
     */
    @Test
    public void loggedOutFavouriteTapsOpenTheLoginScreen() throws Exception {
        // No logIn in this test, so every favourite tap takes the logged-out path.
        openMap();
        searchPlace("Brookvale");
        root.findViewById(R.id.favoriteButton1).performClick();
        // fragment() throws when no LoginFragment is shown, so this line is itself the check.
        fragment((AccountLoginAndRegistration) following(root, AccountLoginAndRegistration.class), LoginFragment.class);

        // root started the login screen from the search result; openFromBottomNavigation drains
        // root's for-result queue, not that plain start.
        MyFavoritesActivity favourites = (MyFavoritesActivity) openFromBottomNavigation(R.id.favorites_button, MyFavoritesActivity.class);
        fragment(favourites, FavoriteCamerasFragment.class).requireView().findViewById(R.id.addButton).performClick();
        fragment((AccountLoginAndRegistration) following(favourites, AccountLoginAndRegistration.class), LoginFragment.class);

        // A fresh favourites screen is opened from the bottom bar for the locations tab; it
        // replaces startedController.
        favourites = (MyFavoritesActivity) openFromBottomNavigation(R.id.favorites_button, MyFavoritesActivity.class);
        ((ViewPager) favourites.findViewById(R.id.view_pager)).setCurrentItem(1);
        fragment(favourites, FavoriteLocationsFragment.class).requireView().findViewById(R.id.addButton).performClick();
        fragment((AccountLoginAndRegistration) following(favourites, AccountLoginAndRegistration.class), LoginFragment.class);
    }

    // ----- driving the screens -----

    /** Logs the driver in through the app's login screen. */
    private static void logIn() throws Exception {
        // The login screen is started on its own with the extra this test passes, not from the
        // map.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountLoginAndRegistration.class)
                .putExtra("activity", "NotRootActivity");
        AccountLoginAndRegistration screen = Robolectric.buildActivity(AccountLoginAndRegistration.class, intent).setup().get();
        LoginFragment login = fragment(screen, LoginFragment.class);
        ((TextInputLayout) login.requireView().findViewById(R.id.email)).getEditText().setText("driver@example.test");
        ((TextInputLayout) login.requireView().findViewById(R.id.password)).getEditText().setText("Drive-safely-1");
        login.requireView().findViewById(R.id.login).performClick();
        // A successful login finishes the screen, which is the signal waited on.
        assertTrue("the driver is logged in", waitFor(screen::isFinishing));
        // The stored login state is checked too, since later helpers read the ids from it.
        assertTrue(LoginHelper.readLoginState(screen));
        // The server lives as long as the test run: start each job from no favourites.
        for (String kind : new String[]{"cameraViews", "customAreas", "trips"}) {
            // Each favourite is deleted by its id, for every kind in turn; an empty list makes no
            // calls.
            for (JsonElement favourite : get(account() + "/" + kind)) {
                send("DELETE", account() + "/" + kind + "/" + favourite.getAsJsonObject().get("id").getAsInt(), null);
            }
        }
    }

    /**
     * Builds a fresh map activity on each call, replacing root, and waits until the map reports it
     * is ready.
     */
    private void openMap() throws InterruptedException {
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        MapManagerFragment mapFragment = root.getMapManagerFragment();
        // A one-element array lets the callback set the map, since a lambda cannot assign a local
        // variable.
        GoogleMap[] found = new GoogleMap[1];
        for (Fragment child : mapFragment.getChildFragmentManager().getFragments()) {
            if (child instanceof SupportMapFragment) {
                ((SupportMapFragment) child).getMapAsync(googleMap -> found[0] = googleMap);
            }
        }
        // The map is handed over by callback, so readiness is polled.
        assertTrue("the map is ready", waitFor(() -> found[0] != null));
    }

    /**
     * Taps a bottom-bar button and builds the screen that root started for a result, storing both
     * in the fields returnResult reads.
     */
    private Activity openFromBottomNavigation(int button, Class<? extends Activity> expected) {
        root.findViewById(button).performClick();
        // Idling runs the work the click posted, so the start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The unseen floodgates' messages may open over the map at any time; that screen is passed over.
        do {
            // Starts of the message screen are dropped one by one until another kind comes up.
            started = shadowOf(root).getNextStartedActivityForResult();
        } while (CMSScrollViewActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        // Whatever is left after the message screens must be the expected one.
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        startedController = Robolectric.buildActivity(expected, started.intent).setup();
        return startedController.get();
    }

    /** Searches the place and takes the first suggestion; its results open on the map. */
    private void searchPlace(String name) throws Exception {
        // The search screen is opened from the bottom bar, so the search result returns through
        // returnResult.
        SearchMapActivity search = (SearchMapActivity) openFromBottomNavigation(R.id.search_button, SearchMapActivity.class);
        ((TextView) search.findViewById(R.id.autocomplete)).setText(name);
        RecyclerView results = search.findViewById(R.id.searchRecyclerview);
        assertTrue("suggestions are listed", waitFor(() -> results.getAdapter().getItemCount() > 0));
        // The first suggestion is taken; it needs a laid-out list to have a row.
        laidOut(results).getChildAt(0).performClick();
        assertTrue("the search screen closes with the place", waitFor(search::isFinishing));
        returnResult(search);
        assertTrue("the search results open on the map", waitFor(root::isSearchResultAvailable));
    }

    /** The next screen the given one started of the given kind, built from its intent. */
    private static Activity following(Activity from, Class<? extends Activity> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !expected.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(from).getNextStartedActivity();
        }
        // A queue with no match leaves next null, which fails here with both screens named.
        assertTrue(from.getLocalClassName() + " opens " + expected.getSimpleName(), next != null);
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Hands the finished screen's result back to the map and destroys the screen, as the system does
     * on return (the search screen's route tab is one static fragment for every search screen).
     */
    private void returnResult(Activity finished) {
        // The result is routed under the intent root used, so root receives it as the answer to
        // that request.
        shadowOf(root).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        startedController.pause().stop().destroy();
        // Idling lets root act on the result before the caller checks the map.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the stop's location search, types a name and takes the first suggestion. */
    private static void pickStop(SearchMapActivity search, RecyclerView stops, int row, String name) throws Exception {
        // Opens the location search for one stop row and feeds its result back to the search
        // screen.
        laidOut(stops).getChildAt(row).findViewById(R.id.editor_destination_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Starts of other screens are skipped until the location search is found.
        ShadowActivity.IntentForResult stop = shadowOf(search).getNextStartedActivityForResult();
        while (stop != null && (stop.intent.getComponent() == null
                || !SearchLocationActivity.class.getName().equals(stop.intent.getComponent().getClassName()))) {
            stop = shadowOf(search).getNextStartedActivityForResult();
        }
        assertTrue("the stop opens the location search", stop != null);
        Activity location = Robolectric.buildActivity(SearchLocationActivity.class, stop.intent).setup().get();
        AutoCompleteTextView input = location.findViewById(R.id.auto_text_destination_location);
        input.setText(name);
        assertTrue("suggestions for " + name, waitFor(() -> input.getAdapter().getCount() > 0));
        // Position 0 selects the first suggestion; the parent and the view are passed as null.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertTrue("the location screen returns the place", waitFor(location::isFinishing));
        // The stop's intent routes the place back to the search screen's matching request.
        shadowOf(search).receiveResult(stop.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the first attached fragment of the type among the activity's top-level fragments.
     */
    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        // Idling first lets pending fragment transactions commit, so newly shown fragments are
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Failing as an assertion makes a missing fragment a test failure.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Measures with zero specs, which are unspecified in both directions, then lays the list out
     * in a 1000 by 2000 pixel box so rows get created.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Polls with 200 steps: up to 20 s of looper time, with about 5 s of real waiting.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(condition, 200);
    }

    /**
     * The condition is checked before each step and once more at the end, so it runs at most steps
     * + 1 times; with steps 0 it is checked just once.
     */
    private static boolean waitFor(BooleanSupplier condition, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            // Advancing the looper's clock runs posted and delayed main-thread work that is now
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives HTTP calls on other threads time to finish.
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }

    // ----- the server's side -----

    private static String account() {
        // Every server path starts from the logged-in account's id as stored in the app.
        return "/calnetec_v1/api/accounts/" + LoginHelper.readAccountId(RuntimeEnvironment.getApplication());
    }

    private static String auth(String path) {
        // Appends the stored auth id as a query parameter: "/trips" becomes
        // "/trips?authTokenId=…", while "/trips?embed=x" gets "&authTokenId=…".
        return path + (path.contains("?") ? "&" : "?") + "authTokenId=" + LoginHelper.readAuthId(RuntimeEnvironment.getApplication());
    }

    /** What the server holds at the path for the logged-in user. */
    private static JsonArray get(String path) {
        try {
            // The stub server's base plus the authorised path forms the request.
            HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + auth(path)).openConnection();
            try (InputStream in = c.getInputStream()) {
                JsonElement body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (body.isJsonArray()) {
                    return body.getAsJsonArray();
                }
                JsonArray one = new JsonArray();
                one.add(body);
                return one;
            }
        } catch (Exception e) {
            // Any failure, including an error status (HttpURLConnection's input stream throws for
            // those), becomes a test failure.
            throw new AssertionError(e);
        }
    }

    /**
     * Sends a request with an optional JSON body; a null body sends none, as the deletes in logIn
     * use.
     */
    private static void send(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + auth(path)).openConnection();
        // The method is set before any output is opened.
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any 2xx status passes: 201 or 204 divided by 100 gives 2.
        assertTrue(method + " " + path, c.getResponseCode() / 100 == 2);
        c.disconnect();
    }
}
