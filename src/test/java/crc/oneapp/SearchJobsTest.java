/*
 * Robolectric tests drive the main map through each kind of search (a place, a planned route, a
 * roadway and the device's surroundings) and check what the map then shows, plus one plain check
 * of the order of route reports. Each test first calls openMap, which stores the root activity and
 * its map in fields. openFromBottomNavigation starts the search screen by hand from the recorded
 * intent and keeps that intent and the screen's controller, and returnResult needs both to hand
 * the result back and destroy the screen. Private helpers press the route, roadway and layer
 * controls, while the MapTestSupport helpers wait and lay out lists. A stub server is started once
 * for the class, and the map is settled after each test.
 */
package crc.oneapp;

import static crc.oneapp.helpers.MapTestSupport.eventRowShows;
import static crc.oneapp.helpers.MapTestSupport.layOut;
import static crc.oneapp.helpers.MapTestSupport.settle;
import static crc.oneapp.helpers.MapTestSupport.switchCommercialLayersOn;
import static crc.oneapp.helpers.MapTestSupport.timerThreads;
import static crc.oneapp.helpers.MapTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import crc.oneapp.helpers.DeviceSpinnerShadow;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.managers.EventAndDeviceReportManager;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.ui.root.view.MapManagerFragment;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.ui.root.view.notification.CMSScrollViewActivity;
import crc.oneapp.ui.root.view.searchResults.SearchReportsFragment;
import crc.oneapp.ui.search.SearchMapActivity;
import crc.oneapp.ui.search.fragments.roadway.SearchMapRoadWayFragment;
import crc.oneapp.ui.search.fragments.route.activity.SearchLocationActivity;
import crc.oneapp.ui.search.fragments.route.fragments.SearchMapRouteFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Search jobs (place, route, roadway, nearby), started from the main map's buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinnerShadow.class)
public class SearchJobsTest {

    /**
     * Set by openMap in each test that uses the map; the search helpers click its buttons and read
     * its result views.
     */
    private RootActivity root;
    /**
     * The map found by openMap; it stays null in tests that never open the map, which
     * letRepliesComeBack relies on.
     */
    private GoogleMap map;
    /**
     * The intent for result of the screen last started from the root, kept so returnResult can
     * deliver the screen's result against the same request.
     */
    private ShadowActivity.IntentForResult started;
    /**
     * Controller of the screen last started by openFromBottomNavigation; each call replaces it, so
     * returnResult and the tests destroy only the most recent screen.
     */
    private ActivityController<? extends Activity> startedController;

    @BeforeClass
    public static void startServer() throws InterruptedException {
        // The port is shared with other test runs on this machine: wait for it to be free.
        for (int i = 0; ; i++) {
            // StubServer.start signals a busy port with IllegalStateException, and only that
            // exception is retried; any other error fails the class at once.
            try {
                StubServer.start();
                return;
            } catch (IllegalStateException busy) {
                // Attempts run for i = 0 to 600, so at most 601 tries with a one-second sleep
                // between them, roughly ten minutes, before the last busy error is rethrown.
                if (i == 600) {
                    throw busy;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** A reply still on its way when a test ends would land in the next test's setup: let them come back first. */
    @After
    public void letRepliesComeBack() throws Exception {
        // Tests such as the sort check never open a map, so there is nothing to settle for them.
        if (map != null) {
            settle(map);
        }
    }

    @Test
    public void searchedPlaceShowsItsEventsOnTheMap() throws Exception {
        // Each test builds its own root activity, so no screen state carries over from an earlier
        // test.
        openMap();
        SearchMapActivity search = (SearchMapActivity) openFromBottomNavigation(R.id.search_button, SearchMapActivity.class);
        TextView input = search.findViewById(R.id.autocomplete);
        input.setText("Brookvale");
        RecyclerView results = search.findViewById(R.id.searchRecyclerview);
        assertTrue("suggestions are listed", waitFor(() -> results.getAdapter().getItemCount() > 0));
        print("Search", search);
        // The list is measured and laid out by hand so that its rows exist as child views;
        // getChildAt(0) is the first suggestion.
        results.measure(0, 0);
        results.layout(0, 0, 1000, 2000);
        results.getChildAt(0).performClick();
        // Clicking a suggestion only finishes the search screen; the map sees the place only after
        // returnResult delivers the result.
        assertTrue("the search screen closes with the place", waitFor(search::isFinishing));
        returnResult(search);
        assertTrue("the search results open on the map", waitFor(root::isSearchResultAvailable));
        print("Map after search", root);
        String title = ((TextView) root.findViewById(R.id.tv_search_event_result_top)).getText().toString();
        // The title must carry both the report count wording and the searched place name; the
        // failure message is the title itself.
        assertTrue(title, title.contains("1 REPORTS AROUND") && title.contains("Brookvale"));
    }

    @Test
    public void plannedRouteShowsDirectionsAndEventsAlongIt() throws Exception {
        openMap();
        SearchMapActivity search = (SearchMapActivity) openFromBottomNavigation(R.id.search_button, SearchMapActivity.class);
        // Switches the pager to page 1 and idles the looper so the route fragment's view exists
        // before its stop list is read.
        Fragment routeTab = routeTab(search);
        RecyclerView stops = routeTab.requireView().findViewById(R.id.recycler_destination);
        stops.measure(0, 0);
        stops.layout(0, 0, 1000, 1000);
        // Row 0 is the start and the last adapter row is the end, so this picks a route with no
        // stop in between.
        pickStop(search, stops, 0, "Brookvale");
        pickStop(search, stops, stops.getAdapter().getItemCount() - 1, "Larkton");
        routeTab.requireView().findViewById(R.id.btn_search).performClick();
        assertTrue("the search screen closes with the directions", waitFor(search::isFinishing));
        returnResult(search);
        assertTrue("the search results open on the map", waitFor(root::isSearchResultAvailable));
        print("Map after route search", root);
        String addresses = ((TextView) root.findViewById(R.id.tv_address_search_bottom)).getText().toString();
        assertTrue(addresses, addresses.contains("Brookvale") && addresses.contains("Larkton"));
        String title = ((TextView) root.findViewById(R.id.tv_search_event_result_top)).getText().toString();
        assertTrue(title, title.contains("1 REPORT ALONG ROUTE"));
        // Only the unit suffix is checked here; the distance itself is compared in the
        // refused-search test.
        assertTrue(((TextView) root.findViewById(R.id.tv_duration_search_bottom)).getText().toString().endsWith(" mi"));
        // A route drawn from its directions has more than two points, while a straight two-point
        // line between the ends would not pass.
        assertTrue("the route line is drawn", map.getPolylines().stream().anyMatch(line -> line.getPoints().size() > 2));
    }

    /** Job 23: a search refused for a missing end, then the stop changed: the route goes by the new stop only. */
    @Test
    public void changedStopAfterARefusedSearchIsTheRoutesOnlyStop() throws Exception {
        openMap();
        SearchMapActivity search = (SearchMapActivity) openFromBottomNavigation(R.id.search_button, SearchMapActivity.class);
        Fragment routeTab = routeTab(search);
        RecyclerView stops = routeTab.requireView().findViewById(R.id.recycler_destination);
        // Adding a stop gives three rows, 0 to 2; row 2, the end, is left empty on the first
        // search so it is refused.
        routeTab.requireView().findViewById(R.id.btn_add_stop).performClick();
        pickStop(search, stops, 0, "Brookvale");
        pickStop(search, stops, 1, "Eastmoor");
        routeTab.requireView().findViewById(R.id.btn_search).performClick();
        // Checked at once with no wait, since a refused search is expected not to start finishing
        // the screen.
        assertFalse("the search is refused without an end", search.isFinishing());
        // Row 1 is changed from Eastmoor to Fernhill, and only then is the end filled, so the
        // accepted search is the first to hold the new stop.
        pickStop(search, stops, 1, "Fernhill");
        pickStop(search, stops, 2, "Larkton");
        routeTab.requireView().findViewById(R.id.btn_search).performClick();
        assertTrue("the search screen closes with the directions", waitFor(search::isFinishing));
        returnResult(search);
        assertTrue("the search results open on the map", waitFor(root::isSearchResultAvailable));
        String duration = ((TextView) root.findViewById(R.id.tv_duration_search_bottom)).getText().toString();
        // The greedy prefix leaves only the number just before the trailing " mi", e.g. "... 18.4
        // mi" gives 18.4; text without that ending is left unchanged and parseDouble throws.
        double miles = Double.parseDouble(duration.replaceAll(".* ([0-9.]+) mi$", "$1"));
        // A route that still passed through Eastmoor would come out longer than 25 miles and fail,
        // with the duration text shown in the message.
        assertTrue("Brookvale to Larkton by Fernhill, not by Eastmoor: " + duration, miles < 25);
    }

    /** Job 23: the reports along a route are listed from the nearest linear reference on. */
    @Test
    public void routeReportsAreListedFromTheNearestLinearReference() {
        ArrayList<SearchReportModel> reports = new ArrayList<>();
        // Given in the order 30, 10, 20, so neither keeping the input order nor reversing it would
        // pass.
        for (double mile : new double[]{30, 10, 20}) {
            SearchReportModel report = new SearchReportModel();
            report.setLinearReference(mile);
            reports.add(report);
        }
        List<Double> miles = new ArrayList<>();
        new EventAndDeviceReportManager().sortByNearestLinearReference(reports).forEach(report -> miles.add(report.getLinearReference()));
        // Ascending order is expected, from the smallest linear reference to the largest.
        assertEquals(List.of(10.0, 20.0, 30.0), miles);
    }

    /** Job 23: the search screen closed, the device moved and the screen opened again: the route starts where the device is now. */
    @Test
    public void reopenedRouteStartsFromTheDevicesNewLocation() throws Exception {
        openMap();
        // Permissions are granted before the search screen opens, so it can read the simulated
        // position as its start.
        shadowOf(root.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The first position; the second one further down differs only in longitude.
        moveDevice(39.700, -104.600);
        SearchMapActivity first = (SearchMapActivity) openFromBottomNavigation(R.id.search_button, SearchMapActivity.class);
        assertTrue("the start is the device's location", waitFor(() -> startText(first).equals(first.getString(R.string.current_location))));
        // The back button closes the first screen without a result, so nothing is handed back to
        // the map.
        first.findViewById(R.id.img_search_back).performClick();
        // Robolectric keeps the finished screen alive, so it is destroyed here as returnResult
        // does for screens that return a result.
        startedController.pause().stop().destroy();
        moveDevice(39.700, -105.400);
        SearchMapActivity search = (SearchMapActivity) openFromBottomNavigation(R.id.search_button, SearchMapActivity.class);
        assertTrue("the start is the device's location", waitFor(() -> startText(search).equals(search.getString(R.string.current_location))));
        Fragment routeTab = tab(search, SearchMapRouteFragment.class);
        RecyclerView stops = routeTab.requireView().findViewById(R.id.recycler_destination);
        // Only the end is picked; the start row keeps the current location that was checked just
        // above.
        pickStop(search, stops, stops.getAdapter().getItemCount() - 1, "Larkton");
        routeTab.requireView().findViewById(R.id.btn_search).performClick();
        assertTrue("the search screen closes with the directions", waitFor(search::isFinishing));
        returnResult(search);
        assertTrue("the search results open on the map", waitFor(root::isSearchResultAvailable));
        String addresses = ((TextView) root.findViewById(R.id.tv_address_search_bottom)).getText().toString();
        // The start address must come from the second position; finding Eastmoor would mean the
        // first screen's start was reused.
        assertTrue(addresses, addresses.contains("Westridge") && !addresses.contains("Eastmoor"));
    }

    @Test
    public void searchedRoadwayShowsItsEvents() throws Exception {
        openMap();
        // searchRoadway opens the search screen, picks the first listed roadway and hands it back
        // to the map.
        searchRoadway("I-97");
        assertTrue("the search results open on the map", waitFor(root::isSearchResultAvailable));
        print("Map after roadway search", root);
        String title = ((TextView) root.findViewById(R.id.tv_search_event_result_top)).getText().toString();
        // The expected text for a roadway search uses the same "ALONG ROUTE" wording as a route
        // search.
        assertTrue(title, title.contains("2 REPORT ALONG ROUTE"));
    }

    /** Job 24: with the weather stations shown, a station along the roadway carries the cameras near it. */
    @Test
    public void searchedRoadwaysWeatherStationHasItsNearbyCameras() throws Exception {
        openMap();
        // The current collection is kept so the wait below can tell when a new one has been
        // stored.
        RwisCollection before = ShareDataHelper.getShareInstance().getRwisCollection();
        RecyclerView quickButtons = root.findViewById(R.id.quickButtonRecyclerView);
        quickButtons.measure(0, 0);
        // A wide, short layout so that all quick buttons are laid out in one row before their
        // labels are read.
        quickButtons.layout(0, 0, 3000, 300);
        for (int i = 0; i < quickButtons.getChildCount(); i++) {
            // Every quick button labelled "Winter" is clicked, through its card view rather than
            // the row itself.
            if ("Winter".equals(((TextView) quickButtons.getChildAt(i).findViewById(R.id.label)).getText().toString())) {
                quickButtons.getChildAt(i).findViewById(R.id.cardViewLayout).performClick();
            }
        }
        // The check compares references, so any new collection object ends the wait, whatever its
        // contents.
        assertTrue("the weather stations come from the stub server", waitFor(() -> ShareDataHelper.getShareInstance().getRwisCollection() != before));
        // Lets the station replies settle before the roadway search, so the search can see the
        // loaded stations.
        settle(map);
        searchRoadway("I-97");
        assertTrue("the search results open on the map", waitFor(root::isSearchResultAvailable));
        // The results list fragment is found by its tag, and the reports are read from its
        // arguments rather than its views.
        Fragment list = root.getSupportFragmentManager().findFragmentByTag("EVENT_FRAGMENT");
        StationReport station = null;
        for (SearchReportModel report : (List<SearchReportModel>) list.requireArguments().getSerializable(SearchReportsFragment.ARG_PARAM_LIST_EVENT_REPORTS)) {
            // Searches every report for the station with id 203; if several match, the last one
            // found is kept.
            if (report.getModel() instanceof StationReport && ((StationReport) report.getModel()).getStationId() == 203) {
                station = (StationReport) report.getModel();
            }
        }
        assertNotNull("the Millbrook station is along I-97", station);
        assertNotNull("the station has its nearby cameras", station.getNearbyCameras());
        // Only the first nearby camera is checked, and it must have id "503".
        assertEquals("503", station.getNearbyCameras().get(0).getId());
    }

    /**
     * Job 24: a message sign found along a searched roadway keeps its row when the row is bound
     * again, and its message carousel is driven on the UI thread by one ticker per row.
     */
    @Test
    public void signAlongARoadwayIsBoundAgainWithOneTickerOnTheUiThread() throws Exception {
        openMap();
        // The sign layer is switched on first so that signs are part of the roadway results.
        switchLayerOn("Message signs");
        settle(map);
        searchRoadway("I-99");
        assertTrue("a sign is listed along the roadway", waitFor(() -> signRow() != null));
        // The sign row's parent is taken as the list to rebind, and its carousel is held to check
        // it after the rebinds.
        RecyclerView results = (RecyclerView) signRow().getParent();
        RecyclerView messages = signRow().findViewById(R.id.recycler_image);
        // The timer thread count before any rebind, the baseline for the check after them.
        long timers = timerThreads();

        // Three full rebinds, each followed by a layout, so the sign row is bound again three
        // times.
        for (int bind = 0; bind < 3; bind++) {
            results.getAdapter().notifyDataSetChanged();
            layOut(results);
        }
        assertTrue("the sign's row still shows its message", signRow() != null && messages.getChildCount() > 0);
        // Any timer thread started per bind would raise the count above the baseline.
        assertTrue("no timer thread per bind: " + timerThreads(), timerThreads() <= timers);
        // A real-time pause long enough for a carousel timer to fire at least once if one is
        // running.
        Thread.sleep(2500);
        // A smooth scroll in progress after the pause would mean the carousel was moved off the UI
        // thread.
        assertFalse("the carousel is not moved from another thread", messages.getLayoutManager().isSmoothScrolling());
    }

    /**
     * Job 24: the results along a searched roadway, bound again twice before the events' details
     * come back (with more rows than the list keeps aside, rows move to other results), show in
     * each row what that result's own row showed: no text, sign messages or vehicle tiles are left
     * from the result the row showed before. A planned event that starts beyond the future offset
     * gets no text in its row, so such rows are not compared.
     */
    @Test
    public void roadwayRowsBoundAgainToOtherResultsShowOnlyTheirOwn() throws Exception {
        openMap();
        switchLayerOn("Message signs");
        switchLayerOn("Rest areas");
        // Switches the commercial layers on as well, so oversize loads show among the roadway
        // results.
        switchCommercialLayersOn(root);
        settle(map);
        searchRoadway("I-99");
        assertTrue("a sign is listed along the roadway", waitFor(() -> signRow() != null));
        RecyclerView results = root.findViewById(R.id.other_info_recyclerview);
        // Waits once more so the details already asked for come back before the rows' text is
        // first recorded.
        settle(map);
        Map<Integer, String> own = new HashMap<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            // Keyed by adapter position rather than child index, since after the rebinds a row may
            // show a different result.
            own.put(results.getChildAdapterPosition(results.getChildAt(i)), eventRowShows(results.getChildAt(i)));
        }
        // More than five rows are required so that rows have to be reused for other results during
        // the rebinds.
        assertTrue("signs, events and oversize loads are listed: " + own, own.size() > 5);

        // Two rebinds with a layout after each, both before settle lets the details come back.
        for (int bind = 0; bind < 2; bind++) {
            results.getAdapter().notifyDataSetChanged();
            layOut(results);
        }
        settle(map);
        for (int i = 0; i < results.getChildCount(); i++) {
            int position = results.getChildAdapterPosition(results.getChildAt(i));
            // Only positions recorded before the rebinds are compared, and a recorded text that
            // starts with " | " is skipped.
            if (!own.get(position).startsWith(" | ")) {
                assertEquals("row " + position, own.get(position), eventRowShows(results.getChildAt(i)));
            }
        }
    }

    /** The first search result row that shows a sign's message carousel, once the result lists are laid out. */
    private View signRow() {
        // The critical list is searched before the other list, so a sign in the critical list is
        // found first.
        for (int list : new int[] {R.id.criticalInfoRecyclerView, R.id.other_info_recyclerview}) {
            RecyclerView results = root.findViewById(list);
            // A list missing from the current layout is passed over instead of failing.
            if (results != null) {
                // Lays the list out on each call, so rows show the latest bind before they are
                // searched.
                layOut(results);
                for (int i = 0; i < results.getChildCount(); i++) {
                    View messages = results.getChildAt(i).findViewById(R.id.recycler_image);
                    // A row counts as a sign only when its carousel exists and is visible, since
                    // other rows may hold a hidden one.
                    if (messages != null && messages.getVisibility() == View.VISIBLE) {
                        return results.getChildAt(i);
                    }
                }
            }
        }
        // Null until a sign row is laid out, which lets waitFor keep polling.
        return null;
    }

    /** Picks the roadway on the search screen's roadway tab and comes back to the map with it. */
    private void searchRoadway(String roadway) throws Exception {
        SearchMapActivity search = (SearchMapActivity) openFromBottomNavigation(R.id.search_button, SearchMapActivity.class);
        ((ViewPager) search.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Idling the main looper lets the pager create the roadway page's view before requireView
        // is called.
        shadowOf(Looper.getMainLooper()).idle();
        View roadwayTab = tab(search, SearchMapRoadWayFragment.class).requireView();
        ((TextView) roadwayTab.findViewById(R.id.autocomplete)).setText(roadway);
        RecyclerView results = roadwayTab.findViewById(R.id.resultsRoadWaysRecyclerView);
        // Roadway suggestions arrive after the text is set, so the list is polled until it has
        // items.
        assertTrue("the roadway is listed", waitFor(() -> results.getAdapter().getItemCount() > 0));
        results.measure(0, 0);
        results.layout(0, 0, 1000, 1000);
        // The first listed roadway is taken, whatever else matched the text.
        results.getChildAt(0).performClick();
        assertTrue("the search screen closes with the roadway", waitFor(search::isFinishing));
        // Delivers the roadway to the map and destroys the search screen; callers wait for the
        // map's results afterwards.
        returnResult(search);
    }

    /** Ticks a layer's row in the layer panel opened with the bottom navigation's legend button. */
    private void switchLayerOn(String displayName) {
        View legend = root.findViewById(R.id.legend_button);
        // The first click opens the panel; the click after the row's tick closes it again.
        legend.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView layers = root.findViewById(R.id.layerList);
        layOut(layers);
        View row = null;
        for (int i = 0; i < layers.getChildCount(); i++) {
            // Rows are matched on their visible text; if several match, the last one is used.
            if (displayName.equals(((TextView) layers.getChildAt(i).findViewById(R.id.layer_item_text)).getText().toString())) {
                row = layers.getChildAt(i);
            }
        }
        assertNotNull("the layer panel lists " + displayName, row);
        // The click goes to the row's cover view, not the row itself.
        row.findViewById(R.id.rowCover).performClick();
        legend.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nearbyListsTheEventsAroundTheDevice() throws Exception {
        openMap();
        // The same steps as moveDevice, done inline here, giving the device a position before
        // my-location is pressed.
        shadowOf(root.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) root.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.701);
        here.setLongitude(-105.001);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);
        // Pressing my-location starts the nearby search straight from the map, with no search
        // screen to return from.
        root.findViewById(R.id.linear_my_location).performClick();
        assertTrue("the nearby results open on the map", waitFor(root::isSearchResultAvailable));
        print("Map after nearby", root);
        String title = ((TextView) root.findViewById(R.id.tv_search_event_result_top)).getText().toString();
        // The nearby title must report exactly one report, in the "NEAR ME" wording.
        assertTrue(title, title.contains("1 REPORTS NEAR ME"));
    }

    /** Turns the search screen to its route page and returns that page. */
    private static Fragment routeTab(SearchMapActivity search) {
        ((ViewPager) search.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Idles so the newly selected page's fragment has a view before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return tab(search, SearchMapRouteFragment.class);
    }

    private static Fragment tab(SearchMapActivity search, Class<? extends Fragment> type) {
        // Returns the first fragment of the given type among those the screen's fragment manager
        // holds.
        for (Fragment tab : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                return tab;
            }
        }
        // Fails the test with the fragment type's name rather than returning null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String startText(SearchMapActivity search) {
        RecyclerView stops = tab(search, SearchMapRouteFragment.class).requireView().findViewById(R.id.recycler_destination);
        // Before the stop list has rows this gives an empty string, so a waitFor condition stays
        // false rather than throwing.
        View start = stops.getChildCount() > 0 ? stops.getChildAt(0) : null;
        return start == null ? "" : ((TextView) start.findViewById(R.id.editor_destination_location)).getText().toString();
    }

    private void moveDevice(double latitude, double longitude) {
        LocationManager locationManager = (LocationManager) root.getSystemService(Context.LOCATION_SERVICE);
        // Turns the GPS provider on before each simulated fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix is stamped with the current time like the one in the nearby test.
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);
    }

    /** Opens the stop's location search, types a name and takes the first suggestion. */
    private void pickStop(SearchMapActivity search, RecyclerView stops, int row, String name) throws Exception {
        // Laid out again on every call, since adding a stop or picking a place can change the
        // rows.
        stops.measure(0, 0);
        stops.layout(0, 0, 1000, 1000);
        stops.getChildAt(row).findViewById(R.id.editor_destination_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Started activities are recorded for the whole application: take the location screen's.
        ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
        // Entries with no component or for another class are skipped, and the loop stops at the
        // location screen or at the end of the record.
        while (started != null && (started.intent.getComponent() == null
                || !SearchLocationActivity.class.getName().equals(started.intent.getComponent().getClassName()))) {
            started = shadowOf(search).getNextStartedActivityForResult();
        }
        assertNotNull("the stop opens the location search", started);
        // Built from the recorded intent, so the location screen gets the same extras the stop row
        // sent.
        Activity location = Robolectric.buildActivity(SearchLocationActivity.class, started.intent).setup().get();
        AutoCompleteTextView input = location.findViewById(R.id.auto_text_destination_location);
        input.setText(name);
        assertTrue("suggestions for " + name, waitFor(() -> input.getAdapter().getCount() > 0));
        // The item listener is called directly for position 0, the first suggestion, with no view
        // or id.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertTrue("the location screen returns the place", waitFor(location::isFinishing));
        // Answers with the recorded intent so the search screen can match the place to the stop
        // that asked for it.
        shadowOf(search).receiveResult(started.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---------------------------------------------------------------------------------------------

    private void openMap() throws InterruptedException {
        // setup runs the activity through create, start and resume, so the map fragment and its
        // children exist.
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        MapManagerFragment mapFragment = root.getMapManagerFragment();
        // A one-element array because the map callback lambda cannot assign a local variable.
        GoogleMap[] found = new GoogleMap[1];
        for (Fragment child : mapFragment.getChildFragmentManager().getFragments()) {
            // Every map fragment child is asked for its map; with more than one, the last callback
            // to run wins.
            if (child instanceof SupportMapFragment) {
                ((SupportMapFragment) child).getMapAsync(googleMap -> found[0] = googleMap);
            }
        }
        assertTrue("the map is ready", waitFor(() -> found[0] != null));
        map = found[0];
        // Waits for at least one marker so the layers' data has loaded before a test presses any
        // button.
        assertTrue("the layers' markers come from the stub server", waitFor(() -> !map.getMarkers().isEmpty()));
    }

    private Activity openFromBottomNavigation(int button, Class<? extends Activity> expected) {
        root.findViewById(button).performClick();
        // Idles so the click's start request is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The unseen floodgates' messages may open over the map at any time; that screen is passed over.
        do {
            // Each read takes the next recorded start for result, so starts already read are not
            // seen again.
            started = shadowOf(root).getNextStartedActivityForResult();
        } while (CMSScrollViewActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        // A different screen from the expected one fails here, naming both classes.
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        // The screen is built from the recorded intent and set up as the system would start it.
        startedController = Robolectric.buildActivity(expected, started.intent).setup();
        return startedController.get();
    }

    /**
     * Hands the finished screen's result back to the map and destroys the screen, as the system does on return.
     * Robolectric leaves a finished activity alive: the search screen's route tab (kept in a static field until its
     * screen is destroyed) would stay in the old screen and never be attached to the next one.
     */
    private void returnResult(Activity finished) {
        // The result goes back with the intent of the request that opened the screen, so the root
        // can match it.
        shadowOf(root).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // The controller destroys the screen last opened, the one this result came from.
        startedController.pause().stop().destroy();
        // Idles so the root acts on the result before the caller starts waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints the visible texts of a screen joined with " | " and returns the same string for use
     * in assertions.
     */
    private static String print(String screen, Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + screen + ": " + String.join(" | ", texts));
        return String.join(" | ", texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view hides all its children too, since the walk does not go below it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the joined output has no empty parts between separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in child order, so texts come out depth first, top of the tree
            // first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
