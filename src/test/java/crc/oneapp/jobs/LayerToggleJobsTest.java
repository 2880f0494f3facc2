/*
 * Checks that the rest area layer can be switched off and on again on the main map, and that it
 * still works on a second map screen opened after the first is destroyed. It runs RootActivity
 * under Robolectric against the stub server. openMap must run before switchLayer or
 * settledMarkerCount, because both read the root and map fields it sets. The controller field lets
 * the test take the first screen through pause, stop and destroy. Each marker assertion compares
 * against a baseline taken once the count stops changing, so markers from other layers that arrive
 * late are not counted as rest areas.
 */
package crc.oneapp.jobs;

import static crc.oneapp.helpers.MapTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import crc.oneapp.R;
import crc.oneapp.ui.root.view.RootActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** A layer switched off and on again in the layer panel of the main map. */
@RunWith(RobolectricTestRunner.class)
public class LayerToggleJobsTest {

    /**
     * Controller of the screen now under test; each openMap call replaces it, so after the rebuild
     * it points at the second RootActivity.
     */
    private ActivityController<RootActivity> controller;
    private RootActivity root;
    private GoogleMap map;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Rest areas switched off and on again come back, also on a map screen opened anew in the same app session:
     * the rest area polling is one instance for the whole app and must fetch into the new map's collection.
     */
    @Test
    public void restAreasSwitchedOffAndOnAgainComeBack() throws Exception {
        // setup() takes the activity through create, start and resume, so the map manager fragment
        // and its SupportMapFragment exist before openMap searches for them.
        openMap(Robolectric.buildActivity(RootActivity.class).setup());
        // Baseline once the default layers' requests have come back; every later rest area check
        // is relative to this number.
        int without = settledMarkerCount();
        switchLayer("Rest areas");
        assertTrue("the rest area markers appear", waitFor(() -> map.getMarkers().size() > without));
        switchLayer("Rest areas");
        // Equality holds only if no other layer added or removed markers since the baseline was
        // taken, which is why the baseline waits for a settled count.
        assertTrue("they go with the layer", waitFor(() -> map.getMarkers().size() == without));
        switchLayer("Rest areas");
        assertTrue("they come back", waitFor(() -> map.getMarkers().size() > without));
        // This fourth toggle leaves the layer off on this screen, so the last switch below is the
        // one that turns it on for the rebuilt map.
        switchLayer("Rest areas");
        // Destroys the first screen so the remaining rest area polling can only deliver into the
        // second screen's map.
        controller.pause().stop().destroy();
        openMap(Robolectric.buildActivity(RootActivity.class).setup());
        // A new baseline, because the rebuilt map starts with its own set of markers.
        int rebuilt = settledMarkerCount();
        switchLayer("Rest areas");
        assertTrue("they come back on the rebuilt map", waitFor(() -> map.getMarkers().size() > rebuilt));
    }

    private void openMap(ActivityController<RootActivity> started) throws Exception {
        controller = started;
        root = controller.get();
        // A one-element array lets the getMapAsync callback hand the map out of the lambda; the
        // callback may run after this loop, so the wait below polls for it.
        GoogleMap[] found = new GoogleMap[1];
        for (Fragment child : root.getMapManagerFragment().getChildFragmentManager().getFragments()) {
            if (child instanceof SupportMapFragment) {
                ((SupportMapFragment) child).getMapAsync(googleMap -> found[0] = googleMap);
            }
        }
        assertTrue("the map is ready", waitFor(() -> found[0] != null));
        map = found[0];
        // Any marker at all shows the map is wired to the stub server's data, before the layer
        // tests start counting.
        assertTrue("markers come from the stub server", waitFor(() -> !map.getMarkers().isEmpty()));
    }

    /** Taps a layer's row in the layer panel opened with the bottom navigation's legend button. */
    private void switchLayer(String displayName) {
        View legend = root.findViewById(R.id.legend_button);
        legend.performClick();
        // Runs the posted work from the click so the layer panel and its list exist before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = root.findViewById(R.id.layerList);
        // Robolectric does no real layout, so the RecyclerView has no child rows until measured
        // and laid out. A 1080-wide, up to 20000-tall pass lets every layer row be bound as a
        // child, and a name missing from the children would fail the assertion below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.layer_item_text);
            // Matching is by exact display text; if a name appears twice, the last row wins.
            if (displayName.equals(text.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull("the layer panel lists " + displayName, row);
        // The tap goes to the row's rowCover view rather than the row itself.
        row.findViewById(R.id.rowCover).performClick();
        // Closing the panel again leaves it in the same state for the next call, which always
        // opens it first.
        legend.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the layers' requests come back: the map's marker count once it stays the same for a while. */
    private int settledMarkerCount() throws Exception {
        // stable counts equal readings in a row. last starts at -1, so the first reading can never
        // count as stable.
        int stable = 0;
        int last = -1;
        // Stops after 15 equal readings in a row, which means 16 identical counts, or after 300
        // rounds. For example, readings 4, 7, 7, … reset stable to 0 at the first 7 and reach 15
        // at the sixteenth 7. When the rounds run out first, the last count read is returned as it
        // is.
        for (int i = 0; i < 300 && stable < 15; i++) {
            // Advancing the main looper by 100 ms runs delayed and posted work. The 20 ms real
            // sleep gives background request threads time to deliver their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            int count = map.getMarkers().size();
            stable = count == last ? stable + 1 : 0;
            last = count;
        }
        return last;
    }
}
