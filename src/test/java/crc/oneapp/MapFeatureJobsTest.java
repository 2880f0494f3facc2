/*
 * Drives the app's main map under Robolectric against a stub server and checks each map feature
 * end to end. openMap builds RootActivity, finds its GoogleMap and stores both in fields that
 * every other helper reads, so each test calls it first. A test may switch a layer on through the
 * layer panel. clickMarkersUntil then taps markers until the wanted detail screen starts, and the
 * test compares what that screen shows with the stub server's JSON for the same id. The server is
 * started once per class, and the shared layer collection is reset before each test.
 */
package crc.oneapp;

import static crc.oneapp.helpers.MapTestSupport.markerAt;
import static crc.oneapp.helpers.MapTestSupport.movedNorth;
import static crc.oneapp.helpers.MapTestSupport.serverText;
import static crc.oneapp.helpers.MapTestSupport.settle;
import static crc.oneapp.helpers.MapTestSupport.switchCommercialLayersOn;
import static crc.oneapp.helpers.MapTestSupport.texts;
import static crc.oneapp.helpers.MapTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.weighStation.WeighStationDetailsActivity;
import crc.oneapp.ui.cameraView.CameraViewActivity;
import crc.oneapp.ui.electricVehicleAlbum.ElectricVehicleActivity;
import crc.oneapp.ui.sign.signAlbum.SignAlbumDetailActivity;
import crc.oneapp.ui.sign.signModal.RoadSignModalActivity;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.plow.PlowCameraModalActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaDetailsActivity;
import crc.oneapp.ui.rwis.RwisAlbumActivity;
import crc.oneapp.ui.root.view.RootActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Map feature jobs as the user reaches them: the main map (RootActivity), a layer switched on in
 * the layer panel when it is off by default, a tap on one of its markers, and the detail screen it
 * opens, filled from the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class MapFeatureJobsTest {

    /**
     * Set only by openMap. The marker, layer and click helpers all rely on these two fields.
     */
    private RootActivity root;
    private GoogleMap map;

    /**
     * Runs once before any test, so every test and the activities it starts read from the same
     * stub server.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Drops the shared MapLayerCollection so that each test builds its layer state afresh and does
     * not inherit a layer switched on by an earlier test.
     */
    @Before
    public void freshLayers() {
        MapLayerCollection.cleanupSharedInstance();
    }

    @Test
    public void eventMarkerOpensTheEventWithItsDetailsFromTheServer() throws Exception {
        openMap();
        EventActivity event = clickMarkersUntil(EventActivity.class);
        // The screen's id comes from the intent the tap produced, so the JSON fetched below is for
        // the same event the marker opened.
        String id = event.getIntent().getStringExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID);
        TextView title = event.findViewById(R.id.tv_title);
        // The title is filled in asynchronously from the server, so the test polls instead of
        // reading it at once.
        assertTrue("the event's title is shown", waitFor(() -> title.getText().length() > 0));
        JsonObject report = serverJson("/events_v1/api/eventReports/" + id);
        assertEquals(report.getAsJsonObject("eventDescription").get("descriptionHeader").getAsString(), title.getText().toString());
    }

    /**
     * Job 6: an event that keeps its id but moves, as the next update of the map's events brings
     * it, is drawn at its new place; the marker at its old place goes.
     */
    @Test
    public void eventThatMovesIsDrawnAtItsNewPlace() throws Exception {
        openMap();
        // Lets the first load and drawing finish before the collection and marker positions are
        // read.
        settle(map);
        // The events collection is shared through SharedDataWrapper under its class name, the same
        // key the map side stores it under.
        EventMapFeatureCollection events = (EventMapFeatureCollection) SharedDataWrapper.getInstance().getData(EventMapFeatureCollection.class.getName());
        // The road closure has priority 1, so it gets its own marker instead of joining a cluster.
        EventMapFeature closure = events.getEventMapFeatureById("1003");
        assertNotNull("the map has the road closure", closure);
        // Found through drawnAt, which matches how the map places the marker, so markerAt checks
        // the real spot.
        LatLng before = drawnAt(closure);
        assertTrue("the closure's marker is on the map", markerAt(map, before));

        // Same server JSON and id as the closure, passed to movedNorth with 0.02, so only the
        // position differs.
        EventMapFeature moved = new EventMapFeature(movedNorth(serverJson("/events_v1/api/eventMapFeatures/1003"), 0.02));
        // A copy of all current models with the closure swapped for its moved copy at the same
        // index. The update therefore keeps every other event and the closure's id.
        List<EventMapFeature> update = new ArrayList<>(events.getAllModels());
        update.set(update.indexOf(closure), moved);
        // Feeds the update to the collection's listeners as if it came from the server; the two
        // null arguments are left empty.
        events.notifyListenersOfUpdate(new CollectionUpdateData<>(update, null, null));
        // Runs the main-thread work the listeners posted, so the redraw is done before the marker
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the moved closure is drawn at its new place", markerAt(map, drawnAt(moved)));
        assertFalse("no marker is left at its old place", markerAt(map, before));
    }

    /** Where the map draws an event's marker: its first primary point on screen, else its first primary point. */
    private LatLng drawnAt(EventMapFeature event) {
        // Uses the map's visible bounds at the time of the call. For the moved event that is the
        // camera after the update, so the point matches what the map would pick.
        List<LatLng> onScreen = event.primaryCoordinatesUsingBounds(map.getProjection().getVisibleRegion().latLngBounds);
        return onScreen.isEmpty() ? event.getPrimaryCoordinates().get(0) : onScreen.get(0);
    }

    @Test
    public void cameraMarkerOpensTheCameraWithItsImages() throws Exception {
        openMap();
        CameraViewActivity camera = clickMarkersUntil(CameraViewActivity.class);
        // The tapped camera arrives as a parcelable under "CameraSite", and its id selects the
        // server's camera JSON.
        TGCamera site = camera.getIntent().getParcelableExtra("CameraSite");
        JsonObject served = serverJson("/cameras_v1/api/cameras/" + site.getId());
        ViewPager2 images = camera.findViewById(R.id.viewpager_camera_image);
        // Passes only when the carousel holds one page per entry in the server's "views" array,
        // for example 3 views give 3 pages.
        assertTrue("the camera's images are in the carousel",
                waitFor(() -> images.getAdapter().getItemCount() == served.getAsJsonArray("views").size()));
        TextView title = camera.findViewById(R.id.tv_camera_image_title);
        // The title is expected to hold the camera name and the first view's name joined by ": ".
        assertTrue(title.getText().toString().contains(served.get("name").getAsString() + ": "
                + served.getAsJsonArray("views").get(0).getAsJsonObject().get("name").getAsString()));
    }

    @Test
    public void weatherStationMarkerOpensTheStationsConditions() throws Exception {
        openMap();
        // Weather stations are off by default, so the layer is switched on before any of its
        // markers can be tapped.
        showLayer("All weather stations");
        RwisAlbumActivity station = clickMarkersUntil(RwisAlbumActivity.class);
        // The id is an int extra. The default -1 would request a station the server does not have,
        // and the test would fail on that JSON.
        int id = station.getIntent().getIntExtra(RwisAlbumActivity.RWIS_ALBUM_SELECTED_ID_KEY, -1);
        JsonObject served = serverJson("/rwis_v1/api/stationReports/" + id);
        TextView title = station.findViewById(R.id.tv_location);
        // Checked with endsWith because the shown text may carry a prefix before the station name.
        assertTrue("the station's name is shown", waitFor(() -> title.getText().toString().endsWith(served.get("name").getAsString())));
        assertTrue("its readings are listed", texts(station).contains("Air Temperature"));
    }

    @Test
    public void restAreaMarkerOpensTheRestAreasDetails() throws Exception {
        openMap();
        showLayer("Rest areas");
        RestAreaDetailsActivity restArea = clickMarkersUntil(RestAreaDetailsActivity.class);
        int id = restArea.getIntent().getIntExtra(RestAreaDetailsActivity.REST_AREA_ALBUM_SELECTED_ID_KEY, -1);
        String name = null;
        String ownership = null;
        // Scans the whole list without breaking, so if the id appeared twice the last match would
        // win. If it never appears, name stays null and the next assertion fails with the id.
        for (JsonElement item : serverJsonArray("/rest-areas_v1/api/restAreas")) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                name = item.getAsJsonObject().get("title").getAsString();
                ownership = item.getAsJsonObject().get("ownership").getAsString();
            }
        }
        assertNotNull("the server lists rest area " + id, name);
        TextView title = restArea.findViewById(R.id.tv_location);
        assertEquals(name, title.getText().toString());
        assertTrue("its amenities are shown", texts(restArea).contains("Amenities"));
        // Checked before the label, because the expected label below is the one for a public
        // owner.
        assertEquals("a public rest area opens", "PU", ownership);
        TextView owner = restArea.findViewById(R.id.tv_owner);
        assertEquals("Publicly owned", owner.getText().toString());
    }

    @Test
    public void signMarkerOpensTheSignsMessage() throws Exception {
        openMap();
        showLayer("Message signs");
        RoadSignModalActivity sign = clickMarkersUntil(RoadSignModalActivity.class);
        // servedItem searches the whole signs response for this id, since the sign may sit inside
        // nested objects or arrays.
        JsonObject served = servedItem("/signs_v1/api/signs", sign.getIntent().getStringExtra(RoadSignModalActivity.SIGNS_ALBUM_SELECTED_ID_KEY));
        // The expected text is the first line of the first page of the sign's display.
        String firstLine = served.getAsJsonObject("display").getAsJsonArray("pages").get(0).getAsJsonObject()
                .getAsJsonArray("lines").get(0).getAsString();
        assertTrue("the sign's message is shown", waitFor(() -> texts(sign).contains(firstLine)));
    }

    @Test
    public void signsMessageIsShownAgainAfterTheScreenTurns() throws Exception {
        openMap();
        showLayer("Message signs");
        Intent tapped = clickMarkersUntil(RoadSignModalActivity.class).getIntent();
        JsonObject served = servedItem("/signs_v1/api/signs", tapped.getStringExtra(RoadSignModalActivity.SIGNS_ALBUM_SELECTED_ID_KEY));
        String firstLine = served.getAsJsonObject("display").getAsJsonArray("pages").get(0).getAsJsonObject()
                .getAsJsonArray("lines").get(0).getAsString();
        // A separate controller is built from the same intent, because recreate needs the
        // controller and clickMarkersUntil returns only the activity.
        ActivityController<RoadSignModalActivity> sign = Robolectric.buildActivity(RoadSignModalActivity.class, tapped).setup();
        assertTrue("the sign's message is shown", waitFor(() -> texts(sign.get()).contains(firstLine)));

        // Switches the device to landscape, and recreate then rebuilds the activity as the
        // platform does on a turn.
        RuntimeEnvironment.setQualifiers("+land");
        sign.recreate();
        assertTrue("the sign's message is shown again", waitFor(() -> texts(sign.get()).contains(firstLine)));
        // the turned screen's arrow still pages through the sign's messages
        JsonArray pages = served.getAsJsonObject("display").getAsJsonArray("pages");
        // One arrow press moves from the first message to the second, so the header should read "2
        // Of" and the page count, e.g. "2 Of 3" for three pages.
        sign.get().findViewById(R.id.right_single_arrow).performClick();
        String shown = ((TextView) sign.get().findViewById(R.id.header_number_view)).getText().toString();
        assertEquals("the message count after the arrow", "2 Of " + pages.size(), shown);
    }

    @Test
    public void postedBridgeMarkerOpensTheBridgesWeightLimits() throws Exception {
        openMap();
        // Posted bridges belong to the commercial layers, which this helper switches on.
        switchCommercialLayersOn(root);
        SignAlbumDetailActivity bridge = clickMarkersUntil(SignAlbumDetailActivity.class);
        JsonObject served = servedItem("/signs_v1/api/signs", bridge.getIntent().getStringExtra(SignAlbumDetailActivity.SIGN_SELECTED));
        String town = served.getAsJsonObject("display").getAsJsonArray("pages").get(0).getAsJsonObject().getAsJsonArray("lines").get(0).getAsString();
        assertTrue("the nearest town is shown", texts(bridge).contains("Nearest Town: " + town));
        RecyclerView pages = bridge.findViewById(R.id.recycler_content);
        // The list is measured and laid out by hand at 1080 wide and up to 2000 high, so that it
        // creates child rows the test can inspect.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        pages.layout(0, 0, 1080, pages.getMeasuredHeight());
        // Waits until the first row's sign image holds a bitmap, showing the image was loaded and
        // not only a placeholder.
        assertTrue("the weight-limit sign is drawn", waitFor(() -> pages.getChildCount() > 0
                && ((ImageView) pages.getChildAt(0).findViewById(R.id.sign_image)).getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void fuelingStationMarkerOpensTheStation() throws Exception {
        openMap();
        showLayer("EV charging stations");
        ElectricVehicleActivity station = clickMarkersUntil(ElectricVehicleActivity.class);
        // The extra is a string id, matched against the "id" fields anywhere in the
        // fueling-stations response.
        JsonObject served = servedItem("/fueling-stations_v1/fueling-stations",
                station.getIntent().getStringExtra(ElectricVehicleActivity.FUELING_STATIONS_SELECTED_ID));
        assertTrue("the station's name and address are shown", waitFor(() -> texts(station).contains(served.get("stationName").getAsString())
                && texts(station).contains(served.get("fullAddress").getAsString())));
    }

    @Test
    public void weighStationMarkerOpensTheStation() throws Exception {
        openMap();
        switchCommercialLayersOn(root);
        WeighStationDetailsActivity station = clickMarkersUntil(WeighStationDetailsActivity.class);
        // The extra key "selectedId" is given literally, and the station is looked up in the
        // custom layers response.
        JsonObject served = servedItem("/customlayers_v1/api/layers", station.getIntent().getStringExtra("selectedId"));
        String title = served.getAsJsonObject("display").get("title").getAsString();
        assertTrue("the weigh station's title is shown", waitFor(() -> texts(station).contains(title)));
    }

    @Test
    public void plowCameraMarkerOpensThePlowsImage() throws Exception {
        openMap();
        showLayer("Plow cameras");
        PlowCameraModalActivity plow = clickMarkersUntil(PlowCameraModalActivity.class);
        JsonObject served = servedItem("/plows_v1/api/plows", plow.getIntent().getStringExtra(PlowCameraModalActivity.PLOW_SELECTED_ID));
        int images = 0;
        // Counts only statuses that carry an "imageRef". For example, four statuses with two image
        // references give "1 Of 2".
        for (JsonElement status : served.getAsJsonArray("statuses")) {
            images += status.getAsJsonObject().has("imageRef") ? 1 : 0;
        }
        String expected = "1 Of " + images;
        TextView count = plow.findViewById(R.id.header_camera_number_view);
        assertTrue("the plow's images are paged: " + count.getText(), waitFor(() -> expected.equals(count.getText().toString())));
        TextView title = plow.findViewById(R.id.tv_camera_image_title);
        assertTrue("the image has a title", title.getText().length() > 0);
        // The ViewPager2's first child is read as the RecyclerView that holds its pages, so page
        // rows can be checked.
        RecyclerView pages = (RecyclerView) ((ViewGroup) plow.findViewById(R.id.viewpager_camera_image)).getChildAt(0);
        assertTrue("the plow's camera image is shown", waitFor(() -> pages.getChildCount() > 0
                && loadedImage(((ImageView) pages.getChildAt(0).findViewById(R.id.img_view_item)).getDrawable())));
    }

    /** Whether Glide set a bitmap (directly or through its cross-fade). */
    private static boolean loadedImage(Drawable drawable) {
        // With a cross-fade, the last layer holds the image being faded in; for two layers that is
        // index 1.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(((TransitionDrawable) drawable).getNumberOfLayers() - 1);
        }
        return drawable instanceof BitmapDrawable;
    }

    @Test
    public void layerSwitchedOnInTheLayerPanelShowsItsMarkersAndIsKept() throws Exception {
        openMap();
        settle(map);
        // The marker count is taken after settling, so that markers still arriving from the first
        // load do not count as the new layer's.
        int before = map.getMarkers().size();
        switchLayerOn("Park and ride");
        assertTrue("the park and ride markers appear", waitFor(() -> map.getMarkers().size() > before));
        // The layer choice is read back from the "MapLayerCollectionPrefs" preferences under
        // "selectedIds". It must contain the layer's id "parkAndRide".
        String saved = root.getSharedPreferences("MapLayerCollectionPrefs", 0).getString("selectedIds", "");
        assertTrue("the choice is kept for the next start: " + saved, saved.contains("parkAndRide"));
    }

    @Test
    public void trafficAndRadarLayersShowOnTheMap() throws Exception {
        openMap();
        // Traffic must be off at the start, or the later check could not show that the switch
        // turned it on.
        assertFalse(map.isTrafficEnabled());
        // The baseline tile overlay count; radar must add at least one overlay on top of it.
        int overlays = map.getTileOverlays().size();
        switchLayerOn("Traffic speeds");
        switchLayerOn("Weather radar");
        settle(map);
        assertTrue("Google's traffic layer is on", map.isTrafficEnabled());
        assertTrue("the radar tiles are laid over the map", map.getTileOverlays().size() > overlays);
    }

    // ---- driving the map ----

    private void openMap() throws Exception {
        // setup takes the activity through create, start and resume, so its map fragments exist.
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // A one-element array lets the lambda hand the map back, since a lambda cannot assign a
        // local variable.
        GoogleMap[] found = new GoogleMap[1];
        for (Fragment child : root.getMapManagerFragment().getChildFragmentManager().getFragments()) {
            if (child instanceof SupportMapFragment) {
                ((SupportMapFragment) child).getMapAsync(googleMap -> found[0] = googleMap);
            }
        }
        // getMapAsync answers later, so the test polls until the callback has stored the map.
        assertTrue("the map is ready", waitFor(() -> found[0] != null));
        map = found[0];
        // Waiting for a first marker shows the stub server's data has reached the map before any
        // test reads markers.
        assertTrue("markers come from the stub server", waitFor(() -> !map.getMarkers().isEmpty()));
    }

    /** Ticks a layer's row in the layer panel opened with the bottom navigation's legend button. */
    private void switchLayerOn(String displayName) throws Exception {
        View legend = root.findViewById(R.id.legend_button);
        legend.performClick();
        // Runs the main-thread work from the click so the panel and its list exist before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = root.findViewById(R.id.layerList);
        // The very tall limit lets the list lay out every row at once. Rows beyond a normal screen
        // height would otherwise not be children, and their layer could not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = null;
        // Compares each row's visible text with the name; if two rows matched, the last one would
        // be used.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.layer_item_text);
            if (displayName.equals(text.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull("the layer panel lists " + displayName, row);
        row.findViewById(R.id.rowCover).performClick();
        // The legend button is pressed again and pending main-thread work is run, so the switch
        // has taken effect when this returns.
        legend.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Switches a layer on in the layer panel and waits for its markers to come from the server. */
    private void showLayer(String displayName) throws Exception {
        // Settling first keeps markers still arriving from earlier work out of the baseline count.
        settle(map);
        int before = map.getMarkers().size();
        switchLayerOn(displayName);
        // This shows only that the count grew, not which layer the new markers belong to.
        assertTrue(displayName + " markers appear", waitFor(() -> map.getMarkers().size() > before));
    }


    /**
     * Taps the map's markers one by one until one opens the expected screen, and returns that
     * screen. A tap on a cluster zooms in, so the markers are read again after each round.
     */
    private <T extends Activity> T clickMarkersUntil(Class<T> expected) throws Exception {
        List<Marker> tapped = new ArrayList<>();
        // At most 6 rounds. Each round rereads the markers, since a cluster tap zooms in and
        // replaces them.
        for (int round = 0; round < 6; round++) {
            settle(map);
            // The empty loop drains screens started before this round, so that a later match is
            // caused by a tap made here.
            while (shadowOf(root).getNextStartedActivity() != null) {
                // screens started before the tap are not the tap's
            }
            // Iterates a copy because a tap can change the map's markers. Markers already tapped,
            // or no longer on the map, are skipped.
            for (Marker marker : new ArrayList<>(map.getMarkers())) {
                if (tapped.contains(marker) || !map.getMarkers().contains(marker)) {
                    continue;
                }
                tapped.add(marker);
                if (!map.getProjection().getVisibleRegion().latLngBounds.contains(marker.getPosition())) {
                    // A user taps only a marker on screen: one that an earlier tap moved off it (the map
                    // follows each tap, a cluster's tap zooms in) is scrolled into view first.
                    map.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                // Each tap's main-thread work is run before checking which screens it started.
                map.clickMarker(marker);
                shadowOf(Looper.getMainLooper()).idle();
                // A tap may start several screens; the first whose class name matches is built and
                // set up, and the rest are ignored.
                for (Intent next = shadowOf(root).getNextStartedActivity(); next != null; next = shadowOf(root).getNextStartedActivity()) {
                    if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                        return Robolectric.buildActivity(expected, next).setup().get();
                    }
                }
            }
        }
        // Reached only when 6 rounds of taps never started the expected screen.
        throw new AssertionError("no marker opens " + expected.getSimpleName());
    }

    /** What the stub server answers on a path. */
    private static JsonObject serverJson(String path) throws Exception {
        return JsonParser.parseString(serverText(path)).getAsJsonObject();
    }

    /** The object with this id in what the server answers on a path (searched through arrays and objects). */
    private static JsonObject servedItem(String path, String id) throws Exception {
        // A missing id fails here with the path and id, so callers always get an object back.
        JsonObject found = find(JsonParser.parseString(serverText(path)), id);
        assertNotNull(path + " serves " + id, found);
        return found;
    }

    /**
     * Depth-first search returning the first object, in document order, whose "id" is a primitive
     * equal to the given string. A numeric id 1003 matches "1003" because getAsString renders it
     * as text. It returns null when nothing matches.
     */
    private static JsonObject find(JsonElement element, String id) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                JsonObject found = find(child, id);
                if (found != null) {
                    return found;
                }
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("id") && object.get("id").isJsonPrimitive() && id.equals(object.get("id").getAsString())) {
                return object;
            }
            for (String key : object.keySet()) {
                JsonObject found = find(object.get(key), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * For responses whose top level is a JSON array, such as the rest areas list.
     */
    private static JsonArray serverJsonArray(String path) throws Exception {
        return JsonParser.parseString(serverText(path)).getAsJsonArray();
    }
}
