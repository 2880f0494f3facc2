/*
 * Drives the app's root map activity under Robolectric against a stub HTTP server started once per
 * class. It checks that express-lane and scenic-byway markers open detail screens whose title and
 * card images match the server's custom-layer data, and that two weather-type layers add tile
 * overlays whose providers return decodable images. Each test calls openMap first, which fills the
 * root and map fields that every later helper reads. showLayer and switchLayerOn then toggle
 * layers through the legend panel, and tap turns a marker click into a built detail activity. All
 * waiting goes through waitFor, which alternately advances the paused main looper and sleeps so
 * background loads can post back.
 */
package crc.oneapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.modules.expressLanes.ExpressLanesDetailsActivity;
import crc.oneapp.modules.scenicByways.ScenicBywaysDetailsActivity;
import crc.oneapp.ui.root.view.RootActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Map jobs whose screens show images and tiles fetched from the stub server: the express-lane and
 * scenic-byway screens' cards (job 19) and the weather overlays'
 * tiles (job 9). Images are decoded for real, so the graphics mode is native.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrivingAndMediaJobsTest {

    /**
     * Set by openMap at the start of each test; the layer, marker and tap helpers all read it.
     */
    private RootActivity root;
    /**
     * The map handed to the SupportMapFragment's async callback; unset until openMap has run.
     */
    private GoogleMap map;

    @BeforeClass
    public static void startServer() {
        // Started once for the class; the app's fetches and servedItem both need it up.
        StubServer.start();
    }

    @Before
    public void freshLayers() {
        // Clears the shared layer collection so layers switched on in one test do not carry into
        // the next, which would skew the before/after marker and overlay counts.
        MapLayerCollection.cleanupSharedInstance();
    }

    @Test
    public void expressLaneMarkerOpensTheLanesWithTheirCardImages() throws Exception {
        openMap();
        // showLayer pans to the layer's first new marker, so the tap lands on a marker of that
        // layer.
        ExpressLanesDetailsActivity lanes = tap(showLayer("Express lanes"), ExpressLanesDetailsActivity.class);
        // The selectedId extra names the custom layer item the screen was opened for; the
        // assertions compare against the server's copy of that item.
        assertCardsShown(lanes, lanes.getIntent().getStringExtra("selectedId"));
    }

    @Test
    public void scenicBywayMarkerOpensTheBywayWithItsCardImages() throws Exception {
        openMap();
        ScenicBywaysDetailsActivity byway = tap(showLayer("Scenic byways"), ScenicBywaysDetailsActivity.class);
        assertCardsShown(byway, byway.getIntent().getStringExtra("selectedId"));
    }

    @Test
    public void weatherRadarAndRoadConditionOverlaysDrawTilesFromTheirMapServices() throws Exception {
        openMap();
        // Overlays already present are counted so that only the ones the two switches add are
        // checked.
        int before = map.getTileOverlays().size();
        switchLayerOn("Weather radar");
        switchLayerOn("Regional road conditions");
        settle();
        List<TileOverlay> added = map.getTileOverlays().subList(before, map.getTileOverlays().size());
        assertEquals("a radar and a road condition overlay", 2, added.size());
        // The stand-in map draws nothing, so the tile under the map's centre is asked for as the map would.
        LatLng centre = map.getCameraPosition().target;
        // Zoom 8 gives 256 tiles per side, and x follows Web Mercator tile numbering: for example
        // longitude -105.0 gives 75/360*256 = 53.3, so x = 53.
        int zoom = 8;
        int x = (int) Math.floor((centre.longitude + 180) / 360 * (1 << zoom));
        double lat = Math.toRadians(centre.latitude);
        // y uses the Mercator latitude formula: for example latitude 39.7 gives ln(tan + sec) of
        // about 0.756, then (1 - 0.241)/2*256 = 97.2, so y = 97.
        int y = (int) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * (1 << zoom));
        for (TileOverlay overlay : added) {
            // Calls the provider directly, so the overlay must fetch from its map service on this
            // thread; a null tile fails the first assertion.
            Tile tile = overlay.getTileProvider().getTile(x, y, zoom);
            assertNotNull("the overlay's map service answers", tile);
            assertNotNull("with an image", BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length));
        }
    }

    // ---------------------------------------------------------------------------------------------

    /** The custom layer's title and every card of its detail screen, each with its image from the server. */
    private static void assertCardsShown(Activity screen, String id) throws Exception {
        // The expected title and card texts are read from the server's data for this id, not from
        // the screen.
        JsonObject display = servedItem(id).getAsJsonObject("display");
        assertTrue("the title is shown", texts(screen.getWindow().getDecorView()).contains(display.get("title").getAsString()));
        for (JsonElement card : display.getAsJsonObject("cardSection").getAsJsonArray("cards")) {
            String text = card.getAsJsonObject().get("text").getAsString();
            // Each card waits separately because images arrive asynchronously; the row must exist
            // and its icon must hold a bitmap, not a placeholder.
            assertTrue(text + " is shown with its image", waitFor(() -> {
                View item = cardItem(screen.getWindow().getDecorView(), text);
                return item != null && loaded(((ImageView) item.findViewById(R.id.icon)).getDrawable()) != null;
            }));
        }
    }

    /** The card row whose text is this. */
    private static View cardItem(View view, String text) {
        TextView label = view.findViewById(R.id.iconText);
        // The parent check keeps the match on the row that directly holds the label; without it,
        // an outer group would match first through findViewById's descendant search.
        if (label != null && label.getParent() == view && text.contentEquals(label.getText())) {
            return view;
        }
        // Depth-first, so the first matching row in child order wins, and null comes back when
        // none match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cardItem(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The bitmap Glide set (directly or through its cross-fade), or null while there is none. */
    private static Bitmap loaded(Drawable drawable) {
        // During a cross-fade the last layer is the incoming image; earlier layers hold the
        // previous drawable.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(((TransitionDrawable) drawable).getNumberOfLayers() - 1);
        }
        // Any other drawable, including a placeholder or null, counts as not yet loaded.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * Collects every TextView's text depth-first, so the title check is an exact match against any
     * one of them.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private void openMap() {
        // setup() runs create through resume, so the map fragment exists as a child of the map
        // manager fragment.
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // A one-slot array lets the async callback hand the map out of the lambda.
        GoogleMap[] found = new GoogleMap[1];
        for (Fragment child : root.getMapManagerFragment().getChildFragmentManager().getFragments()) {
            if (child instanceof SupportMapFragment) {
                ((SupportMapFragment) child).getMapAsync(googleMap -> found[0] = googleMap);
            }
        }
        // The callback is delivered through the main looper, which waitFor's idling lets run.
        assertTrue("the map is ready", waitFor(() -> found[0] != null));
        map = found[0];
        // Markers appearing shows that layer data has arrived from the stub server; later
        // before/after counts start from this set.
        assertTrue("markers come from the stub server", waitFor(() -> !map.getMarkers().isEmpty()));
    }

    /** Ticks a layer's row in the layer panel opened with the bottom navigation's legend button. */
    private void switchLayerOn(String displayName) {
        // The legend button both opens and closes the panel, so it is clicked again once the row
        // is ticked.
        View legend = root.findViewById(R.id.legend_button);
        legend.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = root.findViewById(R.id.layerList);
        // The list is measured and laid out by hand so its rows are bound as children; the
        // 20000-pixel AT_MOST height leaves room for every row, since only laid-out rows can be
        // searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = null;
        // Every child is checked; if two rows share the name, the last one is kept.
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
     * Switches a layer on, waits for its first marker to show with its icon and pans the map to
     * it, as the user does before tapping it.
     */
    private Marker showLayer(String displayName) {
        // Lets pending marker loads finish first, so that late markers from earlier layers are not
        // counted as this layer's.
        settle();
        List<Marker> before = map.getMarkers();
        switchLayerOn(displayName);
        assertTrue(displayName + " markers appear", waitFor(() -> map.getMarkers().size() > before.size()));
        List<Marker> added = map.getMarkers();
        // Removing the earlier markers leaves only this layer's, and the first of them is used
        // throughout.
        added.removeAll(before);
        // Visibility is awaited as well as presence, since a marker may be added before it is
        // shown.
        assertTrue(displayName + " markers show", waitFor(() -> added.get(0).isVisible()));
        // settle afterwards lets any camera-driven updates run before the tap.
        map.moveCamera(CameraUpdateFactory.newLatLng(added.get(0).getPosition()));
        settle();
        return added.get(0);
    }

    /** Taps the marker and returns the screen it opens. */
    private <T extends Activity> T tap(Marker marker, Class<T> expected) {
        // The loop body is empty: each call removes one recorded intent, and the loop ends at the
        // first null.
        while (shadowOf(root).getNextStartedActivity() != null) {
            // screens started before the tap are not the tap's
        }
        map.clickMarker(marker);
        // Idling runs the work the click posts, which is where the start intent gets recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(root).getNextStartedActivity();
        assertNotNull("the marker opens a screen", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The detail screen is built from the captured intent, because Robolectric only records
        // activity starts.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The custom layer item with this id, as the stub server serves it. */
    private static JsonObject servedItem(String id) throws Exception {
        // Reads the whole custom-layer list and scans it by id; try-with-resources closes the
        // stream.
        try (InputStream in = new URL(StubServer.BASE + "/customlayers_v1/api/layers").openStream()) {
            for (JsonElement item : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray()) {
                if (id.equals(item.getAsJsonObject().get("id").getAsString())) {
                    return item.getAsJsonObject();
                }
            }
        }
        // Reached only when no item has the id, which fails the test with that id in the message.
        throw new AssertionError("the server serves custom layer item " + id);
    }

    private static void settle() {
        // A condition that is never true makes this a fixed wait of 20 rounds: 2 seconds of looper
        // time plus 0.5 seconds of real sleep.
        waitFor(() -> false, 20);
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // 200 rounds is up to 20 seconds of looper time and 5 seconds of real time.
        return waitFor(condition, 200);
    }

    private static boolean waitFor(BooleanSupplier condition, int tries) {
        // The condition is tested before each round, so one that is already true returns at once
        // without idling.
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            // Advances the paused main looper's clock by 100 ms, running due messages; the real
            // sleep gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt becomes an assertion failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // The final check decides the result, so a condition that turns true during the last round
        // still passes.
        return condition.getAsBoolean();
    }
}
