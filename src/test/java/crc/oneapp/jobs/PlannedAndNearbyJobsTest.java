package crc.oneapp.jobs;

import static crc.oneapp.helpers.MapTestSupport.eventRowShows;
import static crc.oneapp.helpers.MapTestSupport.layOut;
import static crc.oneapp.helpers.MapTestSupport.markerAt;
import static crc.oneapp.helpers.MapTestSupport.movedNorth;
import static crc.oneapp.helpers.MapTestSupport.serverText;
import static crc.oneapp.helpers.MapTestSupport.settle;
import static crc.oneapp.helpers.MapTestSupport.switchCommercialLayersOn;
import static crc.oneapp.helpers.MapTestSupport.timerThreads;
import static crc.oneapp.helpers.MapTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import crc.oneapp.R;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.futureEvents.FutureEventMapFeature;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.searchNew.models.SearchModel;
import crc.oneapp.modules.weighStation.WeighStationDetailsActivity;
import crc.oneapp.ui.cameraView.CameraViewActivity;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.eventAlbum.FutureEventActivity;
import crc.oneapp.ui.plow.PlowAlbumActivity;
import crc.oneapp.ui.rwis.RwisAlbumActivity;
import crc.oneapp.ui.root.view.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Planned events (job 7) and snowplow locations (job 15) reached from the main map, and the reports
 * near a feature listed on its screen (job 21), as the user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlannedAndNearbyJobsTest {

    private RootActivity root;
    private GoogleMap map;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void freshLayers() {
        MapLayerCollection.cleanupSharedInstance();
    }

    /** Job 7: the planned events layer shows planned events; a tap on one opens the planned event's detail. */
    @Test
    public void plannedEventMarkerOpensThePlannedEvent() throws Exception {
        openMap();
        showLayer("Planned events");
        // The planned events the server has for the layer's window; a tap where one of them lies.
        JsonArray planned = serverJsonArray("/events_v1/api/eventMapFeatures?eventClassifications=roadReports,truckersReports"
                + "&minBeginDateOffset=" + root.getString(R.string.futureOffsetUntilIconChange)
                + "&maxBeginDateOffset=" + root.getString(R.string.setMaxBeginDateOffset));
        FutureEventActivity event = clickMarkersUntil(FutureEventActivity.class, position -> {
            for (JsonElement feature : planned) {
                JsonObject b = feature.getAsJsonObject().getAsJsonObject("bounds");
                if (position.latitude >= b.get("minLat").getAsDouble() - 1e-6 && position.latitude <= b.get("maxLat").getAsDouble() + 1e-6
                        && position.longitude >= b.get("minLon").getAsDouble() - 1e-6 && position.longitude <= b.get("maxLon").getAsDouble() + 1e-6) {
                    return true;
                }
            }
            return false;
        });
        String id = event.getIntent().getStringExtra(FutureEventActivity.EVENT_MAP_FEATURE_SELECTED_ID);
        JsonObject report = serverJson("/events_v1/api/eventReports/" + id);
        TextView location = event.findViewById(R.id.tv_location);
        String brief = report.getAsJsonObject("eventDescription").get("descriptionBrief").getAsString();
        assertTrue("the planned event's description is shown", waitFor(() -> brief.equals(location.getText().toString())));
    }

    /**
     * Job 7: a planned closure that keeps its id but moves, as the next update of the planned events
     * brings it, is drawn at its new place; the marker at its old place goes.
     */
    @Test
    public void plannedClosureThatMovesIsDrawnAtItsNewPlace() throws Exception {
        openMap();
        showLayer("Planned events");
        FutureEventMapFeatureCollection planned = (FutureEventMapFeatureCollection) SharedDataWrapper.getInstance().getData(FutureEventMapFeatureCollection.class.getName());
        // A planned closure by the special event: priority 1, so it gets its own marker instead of joining a cluster.
        JsonObject served = serverJson("/events_v1/api/eventMapFeatures/1008");
        served.addProperty("id", "1012");
        served.addProperty("priority", 1);
        FutureEventMapFeature closure = new FutureEventMapFeature(movedNorth(served, 0.02));
        List<FutureEventMapFeature> update = new ArrayList<>(planned.getAllModels());
        update.add(closure);
        planned.notifyListenersOfUpdate(new CollectionUpdateData<>(update, null, null));
        LatLng before = closure.getPrimaryCoordinates().get(0);
        assertTrue("the planned closure's marker is on the map", waitFor(() -> markerAt(map, before)));

        FutureEventMapFeature moved = new FutureEventMapFeature(movedNorth(served, 0.04));
        update.set(update.indexOf(closure), moved);
        planned.notifyListenersOfUpdate(new CollectionUpdateData<>(update, null, null));
        assertTrue("the moved closure is drawn at its new place", waitFor(() -> markerAt(map, moved.getPrimaryCoordinates().get(0))));
        assertFalse("no marker is left at its old place", markerAt(map, before));
    }

    /** Job 7: a planned event's screen listens to the shared delay information while open, and is let go when closed. */
    @Test
    public void closedPlannedEventNoLongerListensForDelays() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FutureEventActivity.class)
                .putExtra(FutureEventActivity.EVENT_MAP_FEATURE_SELECTED_ID, "1007");
        ActivityController<FutureEventActivity> screen = Robolectric.buildActivity(FutureEventActivity.class, open).setup();
        List<?> listeners = ReflectionHelpers.getField(EventDelayCollection.getSharedInstance(), "mListeners");
        assertTrue("the open screen listens for delays", waitFor(() -> listeners.contains(screen.get())));
        screen.pause().stop().destroy();
        assertFalse("the closed screen is no longer held by the delay information", listeners.contains(screen.get()));
    }

    /** Job 15: a snowplow without camera images shows as a plow location; a tap opens the plow with its last status. */
    @Test
    public void plowLocationMarkerOpensThePlow() throws Exception {
        openMap();
        showLayer("Snowplows");
        PlowAlbumActivity plow = clickMarkersUntil(PlowAlbumActivity.class, position -> true);
        String id = plow.getIntent().getStringExtra(PlowAlbumActivity.PLOW_SELECTED_ID);
        JsonObject latest = serverJson("/plows_v1/api/plows/" + id).getAsJsonArray("statuses").get(0).getAsJsonObject();
        assertFalse("the plow has no camera image", latest.has("imageRef"));
        TextView description = plow.findViewById(R.id.tv_description);
        String where = latest.get("nearbyPointsDescription").getAsString();
        assertTrue("the plow's last place is shown", waitFor(() -> where.equals(description.getText().toString())));
    }

    /** Job 21: a weather station's screen lists the reports near it; a tap on one opens that report. */
    @Test
    public void nearbyReportOfAStationOpensTheReport() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RwisAlbumActivity.class).putExtra("selectedId", 203);
        RwisAlbumActivity station = Robolectric.buildActivity(RwisAlbumActivity.class, open).setup().get();
        assertTrue("reports near the station are listed", waitFor(() -> {
            RecyclerView list = station.findViewById(R.id.nearby_events_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }));
        RecyclerView nearby = station.findViewById(R.id.nearby_events_list);
        nearby.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        nearby.layout(0, 0, 1080, nearby.getMeasuredHeight());
        nearby.getChildAt(0).performClick();
        Intent next = shadowOf(station).getNextStartedActivity();
        assertNotNull("the tapped report opens", next);
        EventActivity event = Robolectric.buildActivity(EventActivity.class, next).setup().get();
        JsonObject report = serverJson("/events_v1/api/eventReports/" + next.getStringExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID));
        String header = report.getAsJsonObject("eventDescription").get("descriptionHeader").getAsString();
        TextView title = event.findViewById(R.id.tv_title);
        assertTrue("the report's detail is shown", waitFor(() -> header.equals(title.getText().toString())));
    }

    /**
     * Job 21: a message sign near a station keeps its row when the row is bound again, and its
     * message carousel is driven on the UI thread by one ticker per row, with no thread per bind.
     */
    @Test
    public void nearbySignOfAStationIsBoundAgainWithOneTickerOnTheUiThread() throws Exception {
        openMap();
        showLayer("Message signs");
        RecyclerView nearby = nearbyListWithASign();
        RecyclerView messages = signMessages(nearby);
        long timers = timerThreads();

        for (int bind = 0; bind < 3; bind++) {
            nearby.getAdapter().notifyDataSetChanged();
            layOut(nearby);
        }
        assertTrue("the sign's row still shows its message", signMessages(nearby) == messages && messages.getChildCount() > 0);
        assertTrue("no timer thread per bind: " + timerThreads(), timerThreads() <= timers);
        Thread.sleep(2500);
        assertFalse("the carousel is not moved from another thread", messages.getLayoutManager().isSmoothScrolling());
    }

    /** The list of reports near weather station 203, once a sign is listed in it. */
    private static RecyclerView nearbyListWithASign() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RwisAlbumActivity.class).putExtra("selectedId", 203);
        RwisAlbumActivity station = Robolectric.buildActivity(RwisAlbumActivity.class, open).setup().get();
        assertTrue("a sign is listed near the station", waitFor(() -> {
            RecyclerView list = station.findViewById(R.id.nearby_events_list);
            return list != null && signMessages(list) != null;
        }));
        return station.findViewById(R.id.nearby_events_list);
    }

    /** The message carousel of the list's first sign row, once the list is laid out; null while it has none. */
    private static RecyclerView signMessages(RecyclerView list) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView messages = list.getChildAt(i).findViewById(R.id.recycler_image);
            if (messages != null && messages.getVisibility() == View.VISIBLE) {
                return messages;
            }
        }
        return null;
    }

    /**
     * Job 21: the list near a station, scrolled down and back in a short window so that its rows
     * are bound again to other reports, shows in each row what that report's own row showed: no
     * sign messages or vehicle tiles are left from the report the row showed before.
     */
    @Test
    public void nearbyRowsBoundAgainToOtherReportsShowOnlyTheirOwn() throws Exception {
        openMap();
        for (String layer : new String[] {"Driver reports", "Message signs", "Rest areas", "Snowplows"}) {
            switchLayerOn(layer);
        }
        settle(map);
        RecyclerView nearby = nearbyListWithASign();
        Map<Integer, String> own = new HashMap<>();
        for (int i = 0; i < nearby.getChildCount(); i++) {
            own.put(nearby.getChildAdapterPosition(nearby.getChildAt(i)), eventRowShows(nearby.getChildAt(i)));
        }
        assertTrue("the station has several reports near it: " + own, own.size() > 4);

        nearby.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        nearby.layout(0, 0, 1080, 150);
        for (int step = 0; step < 60; step++) {
            nearby.scrollBy(0, step < 30 ? 60 : -60);
            for (int i = 0; i < nearby.getChildCount(); i++) {
                int position = nearby.getChildAdapterPosition(nearby.getChildAt(i));
                assertEquals("row " + position + " at step " + step, own.get(position), eventRowShows(nearby.getChildAt(i)));
            }
        }
    }

    /** Job 21: an oversize load near a weigh station is listed under its own title, with no made-up route. */
    @Test
    public void nearbyOversizeLoadOfAWeighStationShowsItsOwnTitle() throws Exception {
        openMap();
        switchCommercialLayersOn(root);
        WeighStationDetailsActivity station = clickMarkersUntil(WeighStationDetailsActivity.class, position -> true);
        assertTrue("a report is listed near the weigh station", waitFor(() -> {
            RecyclerView list = station.findViewById(R.id.nearby_events_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }));
        RecyclerView nearby = station.findViewById(R.id.nearby_events_list);
        layOut(nearby);
        assertEquals(station.getString(R.string.overSizedLoadStatus) + " |  | messages false | tiles false", eventRowShows(nearby.getChildAt(0)));
    }

    /** Job 21: a camera listed near a weather station opens its view, also while no camera list is cached yet. */
    @Test
    public void nearbyCameraOfAStationOpensTheCamera() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RwisAlbumActivity.class).putExtra("selectedId", 203);
        RwisAlbumActivity station = Robolectric.buildActivity(RwisAlbumActivity.class, open).setup().get();
        SearchModel camera = new SearchModel();
        camera.setType(SearchModel.SEARCH_TYPE.CAMERA);
        camera.setId("501");
        station.OnItemNearbyReportsClickListener(camera);
        assertTrue("the tapped camera opens", waitFor(() -> {
            Intent next = shadowOf(station).peekNextStartedActivity();
            return next != null && CameraViewActivity.class.getName().equals(next.getComponent().getClassName());
        }));
    }

    // ---- driving the map ----

    private void openMap() throws Exception {
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        GoogleMap[] found = new GoogleMap[1];
        for (Fragment child : root.getMapManagerFragment().getChildFragmentManager().getFragments()) {
            if (child instanceof SupportMapFragment) {
                ((SupportMapFragment) child).getMapAsync(googleMap -> found[0] = googleMap);
            }
        }
        assertTrue("the map is ready", waitFor(() -> found[0] != null));
        map = found[0];
        assertTrue("markers come from the stub server", waitFor(() -> !map.getMarkers().isEmpty()));
    }

    /** Ticks a layer's row in the layer panel and waits for its markers to come from the server. */
    private void showLayer(String displayName) throws Exception {
        settle(map);
        int before = map.getMarkers().size();
        switchLayerOn(displayName);
        assertTrue(displayName + " markers appear", waitFor(() -> map.getMarkers().size() > before));
    }

    /** Ticks a layer's row in the layer panel. */
    private void switchLayerOn(String displayName) {
        View legend = root.findViewById(R.id.legend_button);
        legend.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = root.findViewById(R.id.layerList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.layer_item_text);
            if (displayName.equals(text.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull("the layer panel lists " + displayName, row);
        row.findViewById(R.id.rowCover).performClick();
        legend.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the map's shown markers at the given places until one opens the expected screen (a tap on
     * a cluster zooms in, so the markers are read again after each round), and returns that screen.
     */
    private <T extends Activity> T clickMarkersUntil(Class<T> expected, Predicate<LatLng> at) throws Exception {
        List<Marker> tapped = new ArrayList<>();
        for (int round = 0; round < 6; round++) {
            settle(map);
            while (shadowOf(root).getNextStartedActivity() != null) {
                // screens started before the tap are not the tap's
            }
            for (Marker marker : new ArrayList<>(map.getMarkers())) {
                if (tapped.contains(marker) || !map.getMarkers().contains(marker) || !marker.isVisible() || !at.test(marker.getPosition())) {
                    continue;
                }
                tapped.add(marker);
                map.clickMarker(marker);
                shadowOf(Looper.getMainLooper()).idle();
                for (Intent next = shadowOf(root).getNextStartedActivity(); next != null; next = shadowOf(root).getNextStartedActivity()) {
                    if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                        return Robolectric.buildActivity(expected, next).setup().get();
                    }
                }
            }
        }
        throw new AssertionError("no marker opens " + expected.getSimpleName());
    }

    private static JsonObject serverJson(String path) throws Exception {
        return JsonParser.parseString(serverText(path)).getAsJsonObject();
    }

    private static JsonArray serverJsonArray(String path) throws Exception {
        return JsonParser.parseString(serverText(path)).getAsJsonArray();
    }
}
