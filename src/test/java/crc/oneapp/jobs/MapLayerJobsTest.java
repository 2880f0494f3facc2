/*
 * Robolectric tests that drive RootActivity's map: they switch layers on in the legend panel, tap
 * markers and polylines, follow the intents the taps start into detail screens, and compare what
 * those screens show with the items serverText reads from the server. openMap must run first,
 * because it sets the root and map fields that the helpers use. openFromBottomNavigation stores
 * the started request and its controller, which returnResult later uses to hand the screen's
 * result back to the map. Some tests skip the map and build a screen directly, giving it a list
 * through SharedDataWrapper under the screen's class name. The shared MapLayerCollection is
 * cleaned up before each test.
 */
package crc.oneapp.jobs;

import static crc.oneapp.helpers.MapTestSupport.serverText;
import static crc.oneapp.helpers.MapTestSupport.settle;
import static crc.oneapp.helpers.MapTestSupport.switchCommercialLayersOn;
import static crc.oneapp.helpers.MapTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import crc.oneapp.R;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.helpers.DeviceSpinnerShadow;
import crc.oneapp.modules.chainStation.ChainStationDetailsActivity;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.countyClosure.CountyClosureDetailActivity;
import crc.oneapp.modules.countyClosure.collections.CountyClosureCollection;
import crc.oneapp.modules.evStation.EVStationDetailsActivity;
import crc.oneapp.modules.evStation.collections.EVStationLayerCollection;
import crc.oneapp.modules.expressLanes.ExpressLanesDetailsActivity;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.mountainPass.MountainPassDetailsActivity;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.otherStateInfo.OtherStatesInfoActivity;
import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.parkAndRide.ParkAndRideActivity;
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.restAreasCustom.RestAreasCustomDetailsActivity;
import crc.oneapp.modules.restAreasCustom.collections.RestAreasCustomCollection;
import crc.oneapp.modules.tandemTrailer.TandemTrailerActivity;
import crc.oneapp.modules.tandemTrailer.collections.TandemTrailerCollection;
import crc.oneapp.modules.truckRamps.TruckRampsDetailsActivity;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.TruckStopsDetailsActivity;
import crc.oneapp.modules.truckStopsPOE.TruckStopsMarkerManager;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.model.TruckStopsLayerObject;
import crc.oneapp.modules.weighStation.WeighStationDetailsActivity;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.ui.root.view.notification.CMSScrollViewActivity;
import crc.oneapp.ui.search.SearchMapActivity;
import crc.oneapp.ui.search.fragments.route.activity.SearchLocationActivity;
import crc.oneapp.ui.search.fragments.route.fragments.SearchMapRouteFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Map layers switched on in the layer panel: what they put on the map and the screens they open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinnerShadow.class)
public class MapLayerJobsTest {

    /**
     * Set by openMap and used by every map helper.
     */
    private RootActivity root;
    /**
     * The map delivered through getMapAsync in openMap.
     */
    private GoogleMap map;
    /**
     * The last request for a result taken from the bottom navigation, kept so returnResult can
     * answer it.
     */
    private ShadowActivity.IntentForResult started;
    /**
     * Controller of the screen built from started, used to end that screen's lifecycle in
     * returnResult.
     */
    private ActivityController<? extends Activity> startedController;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void freshLayers() {
        // Cleans up the shared layer collection before each test, so every test starts from a new
        // one.
        MapLayerCollection.cleanupSharedInstance();
    }

    @Test
    public void mileMarkersShowOnAZoomedInMap() throws Exception {
        openMap();
        // a mile point on a road: mile markers are drawn at zoom 12 and closer, inside the visible region
        JsonObject mile = JsonParser.parseString(serverText("/milepoints_v1/api/milePoints")).getAsJsonArray().get(3).getAsJsonObject();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mile.get("lat").getAsDouble(), mile.get("lng").getAsDouble()), 13f));
        settle(map);
        // Only visible markers are counted, so the test passes only when the count rises after the
        // layer is switched on.
        int before = visibleMarkers();
        switchLayerOn("Mile markers");
        assertTrue("mile markers appear", waitFor(() -> visibleMarkers() > before));
    }

    @Test
    public void countyClosureOpensItsDetails() throws Exception {
        openMap();
        settle(map);
        int lines = map.getPolylines().size();
        int markers = map.getMarkers().size();
        switchLayerOn("County road closures");
        // A closure may be drawn as a line or as a marker, so growth in either count passes.
        assertTrue("the closures are drawn", waitFor(() -> map.getPolylines().size() > lines || map.getMarkers().size() > markers));
        CountyClosureDetailActivity closure = clickUntil(CountyClosureDetailActivity.class);
        JsonObject served = null;
        // Finds the served closure whose id equals the tapped screen's SELECTED_ID_KEY extra; if
        // several match, the last one wins.
        for (JsonElement item : JsonParser.parseString(serverText("/customlayers_v1/api/countyClosures")).getAsJsonArray()) {
            if (item.getAsJsonObject().get("id").getAsString().equals(closure.getIntent().getStringExtra(CountyClosureDetailActivity.SELECTED_ID_KEY))) {
                served = item.getAsJsonObject();
            }
        }
        assertNotNull("the server lists the tapped closure", served);
        String title = served.getAsJsonObject("display").get("title").getAsString();
        TextView shown = closure.findViewById(R.id.tv_location);
        // The title must equal the location text exactly, not just be contained in it.
        assertTrue("the closure's title is shown", waitFor(() -> title.equals(shown.getText().toString())));
    }

    /** The custom-layer screens open with the item tapped on the map (the chain station's too, job 19). */
    @Test
    public void customLayerMarkersOpenTheirItems() throws Exception {
        openMap();
        switchLayerOn("EV stations");
        switchLayerOn("Neighboring states");
        switchCommercialLayersOn(root);
        opensWithItsItem(EVStationDetailsActivity.class, "evstation");
        opensWithItsItem(OtherStatesInfoActivity.class, "otherStateInfo");
        opensWithItsItem(TruckStopsDetailsActivity.class, "truckStopsPortsEntry");
        opensWithItsItem(MountainPassDetailsActivity.class, "mountainPasses");
        opensWithItsItem(ChainStationDetailsActivity.class, "chainStations");
    }

    /** Moves the map to the layer's first item, taps its marker and checks that its screen shows the item's title. */
    private void opensWithItsItem(Class<? extends Activity> screen, String classification) throws Exception {
        JsonObject item = JsonParser.parseString(serverText("/customlayers_v1/api/layers?classifications=" + classification))
                .getAsJsonArray().get(0).getAsJsonObject();
        // Layer items give their position under "marker" with "lat" and "lon", unlike the mile
        // points' "lng".
        LatLng at = new LatLng(item.getAsJsonObject("marker").get("lat").getAsDouble(), item.getAsJsonObject("marker").get("lon").getAsDouble());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(at, 12f));
        settle(map);
        // Empties the queue of started screens, so only an intent started by the tap below is
        // seen.
        while (shadowOf(root).getNextStartedActivity() != null) {
            // screens started before the tap are not the tap's
        }
        Intent next = null;
        for (Marker marker : new ArrayList<>(map.getMarkers())) {
            // A marker matches when the sum of its latitude and longitude differences is under
            // 1e-6 degrees. Once next is set, later matches are not clicked, so at most one marker
            // is tapped.
            if (next == null && Math.abs(marker.getPosition().latitude - at.latitude) + Math.abs(marker.getPosition().longitude - at.longitude) < 1e-6) {
                map.clickMarker(marker);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(root).getNextStartedActivity();
            }
        }
        assertNotNull("the " + classification + " marker opens a screen", next);
        // The tap must start exactly the expected screen class.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, next).setup().get();
        // The item id is passed as a string "selectedId" extra.
        assertEquals(item.get("id").getAsString(), opened.getIntent().getStringExtra("selectedId"));
        String title = item.getAsJsonObject("display").get("title").getAsString();
        assertTrue(screen.getSimpleName() + " shows " + title, waitFor(() -> texts(opened).contains(title)));
    }

    /** Job 19: a truck stop that comes with no description text still opens its screen, with its title. */
    @Test
    public void truckStopWithoutDescriptionOpens() throws Exception {
        JsonObject item = JsonParser.parseString(serverText("/customlayers_v1/api/layers?classifications=truckStopsPortsEntry"))
                .getAsJsonArray().get(0).getAsJsonObject();
        // Replaces the served descriptions with an empty array, so the screen gets a truck stop
        // with no description text.
        item.getAsJsonObject("display").add("descriptions", new JsonArray());
        TruckStopsLayerCollection stops = new TruckStopsLayerCollection();
        stops.setAllModels(Collections.singletonList(new Gson().fromJson(item, TruckStopsLayerObject.class)));
        // The list is registered under the screen's class name, which is the key the screen is
        // handed its list by in these tests.
        SharedDataWrapper.getInstance().setData(stops, TruckStopsDetailsActivity.class.getName());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TruckStopsDetailsActivity.class).putExtra("selectedId", item.get("id").getAsString());
        Activity opened = Robolectric.buildActivity(TruckStopsDetailsActivity.class, open).setup().get();
        String title = item.getAsJsonObject("display").get("title").getAsString();
        assertTrue("the truck stop's title is shown", waitFor(() -> texts(opened).contains(title)));
    }

    /**
     * Job 19: a layer's screen whose item is not in the list handed to it (the map hands over only the items in view),
     * or that gets no list at all (the app restarted on it), closes instead of failing.
     */
    @Test
    public void layerScreensWithoutTheirItemsClose() throws Exception {
        // Each row gives a screen, the path of its items under /customlayers_v1/api/, and an empty
        // collection of the type that screen is given.
        Object[][] screens = {
                {OtherStatesInfoActivity.class, "layers?classifications=otherStateInfo", new OtherStatesInfoLayerCollection()},
                {EVStationDetailsActivity.class, "layers?classifications=evstation", new EVStationLayerCollection()},
                {ChainStationDetailsActivity.class, "layers?classifications=chainStations", new ChainStationLayerCollection()},
                {WeighStationDetailsActivity.class, "layers?classifications=weighStations", new WeighStationLayerCollection()},
                {ExpressLanesDetailsActivity.class, "layers?classifications=expressLanes", new ExpressLanesLayerCollection()},
                {TruckRampsDetailsActivity.class, "layers?classifications=truckRamps", new TruckRampsLayerCollection()},
                {TruckStopsDetailsActivity.class, "layers?classifications=truckStopsPortsEntry", new TruckStopsLayerCollection()},
                {MountainPassDetailsActivity.class, "layers?classifications=mountainPasses", new MountainPassLayerCollection()},
                {CountyClosureDetailActivity.class, "countyClosures", new CountyClosureCollection()},
                {ParkAndRideActivity.class, "layers?classifications=parkAndRideLocations", new ParkAndRideLayerCollection()},
                {TandemTrailerActivity.class, "layers?classifications=tandemTrailerBreakupLots", new TandemTrailerCollection()},
                {RestAreasCustomDetailsActivity.class, "layers?classifications=restAreasCustom", new RestAreasCustomCollection()}};
        for (Object[] screen : screens) {
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            // Takes the id of the first served item; the empty collection handed over does not
            // contain it.
            String id = JsonParser.parseString(serverText("/customlayers_v1/api/" + screen[1])).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
            Intent open = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("selectedId", id);
            SharedDataWrapper.getInstance().setData(screen[2], type.getName());
            // The screen must already be finishing right after setup, when its list lacks the
            // item.
            assertTrue(type.getSimpleName() + " without its item", Robolectric.buildActivity(type, open).setup().get().isFinishing());
            // Removes the list, so the second build of the screen gets none at all.
            SharedDataWrapper.getInstance().clearData(type.getName());
            assertTrue(type.getSimpleName() + " without a list", Robolectric.buildActivity(type, open).setup().get().isFinishing());
        }
    }

    /** Job 19: a truck stop fetch asked for once its screen has closed fails, and the layer's listeners hear it once. */
    @Test
    public void failedTruckStopFetchIsReportedOnce() {
        TruckStopsLayerCollection stops = new TruckStopsLayerCollection();
        // Built only so the marker manager listens to the collection too, as it does on the map.
        new TruckStopsMarkerManager(RuntimeEnvironment.getApplication(), null, stops, null);
        int[] failures = {0};
        stops.addListener(new Fetchable.FetchableListener() {
            @Override
            public void onFetchableUpdate(Fetchable fetchable, Object data) {
            }

            @Override
            public void onFetchableFailure(Fetchable fetchable, int apiResponseCode) {
                failures[0]++;
            }
        });
        // The activity is finished before the fetch is asked for.
        Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
        closed.finish();
        stops.fetch(closed);
        // Asserted right away, with no waiting, so the failure must be reported during the fetch
        // call itself, and exactly once across the listeners added here.
        assertEquals(1, failures[0]);
    }

    /** With the device layers on, a planned route lists the devices along it, and its EV charging tab the stations. */
    @Test
    public void plannedRouteListsTheDevicesAlongIt() throws Exception {
        openMap();
        // These device layers are switched on so that their devices can be listed along the
        // planned route.
        for (String layer : new String[] {"Rest areas", "Weather stations with alerts", "Weather stations without alerts", "Message signs", "Plow cameras"}) {
            switchLayerOn(layer);
        }
        switchCommercialLayersOn(root);
        settle(map);
        SearchMapActivity search = (SearchMapActivity) openFromBottomNavigation(R.id.search_button, SearchMapActivity.class);
        ((ViewPager) search.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment routeTab = null;
        for (Fragment tab : search.getSupportFragmentManager().getFragments()) {
            routeTab = tab instanceof SearchMapRouteFragment ? tab : routeTab;
        }
        RecyclerView stops = routeTab.requireView().findViewById(R.id.recycler_destination);
        // Sets the first stop to Westridge and the last row to Cedar Flats, using the adapter's
        // item count minus one.
        pickStop(search, stops, 0, "Westridge");
        pickStop(search, stops, stops.getAdapter().getItemCount() - 1, "Cedar Flats");
        routeTab.requireView().findViewById(R.id.btn_search).performClick();
        assertTrue("the search screen closes with the directions", waitFor(search::isFinishing));
        // Hands the finished search screen's result back to the map, as the system would.
        returnResult(search);
        assertTrue("the search results open on the map", waitFor(root::isSearchResultAvailable));
        settle(map);
        RecyclerView results = root.findViewById(R.id.other_info_recyclerview);
        // All texts of the results list, joined, so that a failed check can show what was listed.
        String listed = texts(results);
        // the devices on I-99 between the two places in stubs/server/data/devices.json
        for (String device : new String[] {"Westridge Rest Area", "I-99: Westridge", "I-99 WB before Brookvale", "I-99: Snow Plow Camera", "Oversize Load"}) {
            assertTrue(device + " is listed along the route: " + listed, listed.contains(device));
        }
        // The EV charging tab is checked through the whole root window, not only the results list.
        root.findViewById(R.id.layout_btn_ev_charging).performClick();
        assertTrue("the EV charging tab lists the station on the route", waitFor(() -> texts(root).contains("Brookvale EV Hub")));
    }

    // ---- driving the map ----

    private Activity openFromBottomNavigation(int button, Class<? extends Activity> expected) {
        root.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The unseen floodgates' messages may open over the map at any time; that screen is passed over.
        do {
            started = shadowOf(root).getNextStartedActivityForResult();
        } while (CMSScrollViewActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        startedController = Robolectric.buildActivity(expected, started.intent).setup();
        return startedController.get();
    }

    /** Hands the finished screen's result back to the map and destroys the screen, as the system does on return. */
    private void returnResult(Activity finished) {
        // Answers with the original request intent, so the map sees the result for the request it
        // made.
        shadowOf(root).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Ends the finished screen's lifecycle once its result has been delivered.
        startedController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the stop's location search, types a name and takes the first suggestion. */
    private void pickStop(SearchMapActivity search, RecyclerView stops, int row, String name) throws Exception {
        // Lays out the stop list in a 1000 by 1000 box, so that rows exist as children for
        // getChildAt.
        stops.measure(0, 0);
        stops.layout(0, 0, 1000, 1000);
        stops.getChildAt(row).findViewById(R.id.editor_destination_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult location = shadowOf(search).getNextStartedActivityForResult();
        // Skips started requests that have no component or are not for SearchLocationActivity. If
        // none is left, location is null and the assert below fails.
        while (location != null && (location.intent.getComponent() == null
                || !SearchLocationActivity.class.getName().equals(location.intent.getComponent().getClassName()))) {
            location = shadowOf(search).getNextStartedActivityForResult();
        }
        assertNotNull("the stop opens the location search", location);
        Activity screen = Robolectric.buildActivity(SearchLocationActivity.class, location.intent).setup().get();
        AutoCompleteTextView input = screen.findViewById(R.id.auto_text_destination_location);
        input.setText(name);
        assertTrue("suggestions for " + name, waitFor(() -> input.getAdapter().getCount() > 0));
        // Calls the item click listener directly at position 0, which picks the first suggestion.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertTrue("the location screen returns the place", waitFor(screen::isFinishing));
        // Hands the location screen's result back to the search screen, the way returnResult does
        // for the map.
        shadowOf(search).receiveResult(location.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }


    private void openMap() throws Exception {
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        GoogleMap[] found = new GoogleMap[1];
        // The map fragment sits among the map manager fragment's children, and its map is
        // delivered to the getMapAsync callback.
        for (Fragment child : root.getMapManagerFragment().getChildFragmentManager().getFragments()) {
            if (child instanceof SupportMapFragment) {
                ((SupportMapFragment) child).getMapAsync(googleMap -> found[0] = googleMap);
            }
        }
        assertTrue("the map is ready", waitFor(() -> found[0] != null));
        map = found[0];
        // Waits for markers, so that data from the server is already on the map before any test
        // counts markers or taps them.
        assertTrue("markers come from the stub server", waitFor(() -> !map.getMarkers().isEmpty()));
    }

    /** Ticks a layer's row in the layer panel opened with the bottom navigation's legend button. */
    private void switchLayerOn(String displayName) {
        View legend = root.findViewById(R.id.legend_button);
        legend.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = root.findViewById(R.id.layerList);
        // 1080 wide and up to 20000 tall, so rows beyond one screen are bound and can be searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.layer_item_text);
            // Compares display names exactly; if several rows match, the last one wins.
            if (displayName.equals(text.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull("the layer panel lists " + displayName, row);
        // The row's cover view takes the click, and the second legend click closes the panel
        // again.
        row.findViewById(R.id.rowCover).performClick();
        legend.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts only markers whose isVisible is true, so markers that are on the map but hidden do
     * not count.
     */
    private int visibleMarkers() {
        int count = 0;
        for (Marker marker : map.getMarkers()) {
            count += marker.isVisible() ? 1 : 0;
        }
        return count;
    }

    /** Taps the map's markers and lines one by one until one opens the expected screen, and returns that screen. */
    private <T extends Activity> T clickUntil(Class<T> expected) throws Exception {
        // Shapes tapped in earlier rounds are remembered, so each of the up to 6 rounds taps only
        // shapes that have newly appeared after the map settles.
        List<Object> tapped = new ArrayList<>();
        for (int round = 0; round < 6; round++) {
            settle(map);
            while (shadowOf(root).getNextStartedActivity() != null) {
                // screens started before the tap are not the tap's
            }
            // Snapshot of markers and polylines; a marker that left the map since the snapshot is
            // skipped, not clicked.
            List<Object> shapes = new ArrayList<>(map.getMarkers());
            shapes.addAll(map.getPolylines());
            for (Object shape : shapes) {
                if (tapped.contains(shape)) {
                    continue;
                }
                tapped.add(shape);
                if (shape instanceof Marker) {
                    if (!map.getMarkers().contains(shape)) {
                        continue;
                    }
                    map.clickMarker((Marker) shape);
                } else {
                    map.clickPolyline((Polyline) shape);
                }
                shadowOf(Looper.getMainLooper()).idle();
                // Drains every intent the tap started and returns the first one for the expected
                // screen, set up; other intents are dropped.
                for (Intent next = shadowOf(root).getNextStartedActivity(); next != null; next = shadowOf(root).getNextStartedActivity()) {
                    if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                        return Robolectric.buildActivity(expected, next).setup().get();
                    }
                }
            }
        }
        // Reached after 6 rounds in which no shape opened the expected screen.
        throw new AssertionError("nothing on the map opens " + expected.getSimpleName());
    }

    private static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown in a view, a list laid out in full first. */
    private static String texts(View view) {
        // Only a RecyclerView given as the top view is laid out 1080 wide and up to 20000 tall;
        // lists nested deeper are read as they stand.
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, 1080, view.getMeasuredHeight());
        }
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        // Texts are joined with " | ", so a contains check on the result can match inside one text
        // or across two of them.
        return String.join(" | ", texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so they add no empty entries to the join.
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
