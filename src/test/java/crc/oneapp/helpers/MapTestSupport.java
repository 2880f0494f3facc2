package crc.oneapp.helpers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import crc.oneapp.eventreportskit.models.json.TGEventMapFeature;

import java.io.IOException;

import crc.oneapp.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the map job tests share: waiting for the app's async work, reading screens and the stub server. */
public final class MapTestSupport {

    private MapTestSupport() {
    }

    /** Runs the main looper until the condition holds or about 10 seconds have passed. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }

    /** Lets the layers' requests come back: waits until the map's marker count stays the same for a while. */
    public static void settle(GoogleMap map) throws Exception {
        int stable = 0;
        int last = -1;
        for (int i = 0; i < 300 && stable < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            int count = map.getMarkers().size();
            stable = count == last ? stable + 1 : 0;
            last = count;
        }
    }

    /** Lays a list out 1080 pixels wide and as tall as its rows, so that every row is bound. */
    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** Turns the layer panel's commercial vehicle switch on: the commercial layers, oversize loads among them, come on. */
    public static void switchCommercialLayersOn(Activity root) {
        View legend = root.findViewById(R.id.legend_button);
        legend.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.commercial_vehicle_toggle).performClick();
        legend.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a row of an event card list shows: its title, its location, and whether sign messages and vehicle tiles are shown. */
    public static String eventRowShows(View row) {
        return ((TextView) row.findViewById(R.id.tv_title_event)).getText() + " | " + ((TextView) row.findViewById(R.id.tv_location_event)).getText()
                + " | messages " + (row.findViewById(R.id.recycler_image).getVisibility() == View.VISIBLE)
                + " | tiles " + (row.findViewById(R.id.recycler_commercial_vehicle).getVisibility() == View.VISIBLE);
    }

    /** How many java.util.Timer threads are running. */
    public static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    /** What the stub server answers on a path. */
    public static String serverText(String path) throws Exception {
        try (InputStream in = new URL(StubServer.BASE + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * An event map feature as the server serves it, moved north by the given degrees (its point, or
     * each point of its line), as the next update of the map's events would bring it.
     */
    public static TGEventMapFeature movedNorth(JsonObject served, double degrees) throws IOException {
        JsonObject feature = served.deepCopy();
        JsonArray points = feature.getAsJsonObject("geometry").getAsJsonArray("coordinates");
        if (!points.get(0).isJsonArray()) {
            JsonArray point = points;
            points = new JsonArray();
            points.add(point);
        }
        for (JsonElement point : points) {
            point.getAsJsonArray().set(1, new JsonPrimitive(point.getAsJsonArray().get(1).getAsDouble() + degrees));
        }
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue(feature.toString(), TGEventMapFeature.class);
    }

    /** Whether a shown marker of the map sits at the place. */
    public static boolean markerAt(GoogleMap map, LatLng place) {
        for (Marker marker : map.getMarkers()) {
            if (marker.isVisible() && Math.abs(marker.getPosition().latitude - place.latitude) < 1e-7
                    && Math.abs(marker.getPosition().longitude - place.longitude) < 1e-7) {
                return true;
            }
        }
        return false;
    }

    /** The visible texts of a screen, joined by " | ". */
    public static String texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return String.join(" | ", texts);
    }

    public static void collectTexts(View view, List<String> texts) {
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
}
