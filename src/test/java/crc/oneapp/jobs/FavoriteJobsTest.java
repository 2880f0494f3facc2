package crc.oneapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import crc.oneapp.R;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.ui.favorites.MyFavoritesActivity;
import crc.oneapp.ui.favorites.fragments.cameraFavorites.FavoriteCamerasFragment;
import crc.oneapp.ui.favorites.fragments.locationFavorites.FavoriteLocationsFragment;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.publicAccount.fragments.login.LoginFragment;
import crc.oneapp.ui.root.view.MapManagerFragment;
import crc.oneapp.ui.root.view.RootActivity;
import stubserver.StubServer;

/** Favourite jobs (26 view, delete and open favourites; 27 save one with alerts; 28 edit its alerts). */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobsTest {

    private RootActivity root;
    private ShadowActivity.IntentForResult started;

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
        logIn();
        // This deployment names a favourite camera by its view's name alone.
        send("POST", account() + "/cameraViews", "{\"cameraId\":501,\"cameraViewName\":\"Looking East\"}");
        send("POST", account() + "/customAreas", "{\"name\":\"Around Brookvale\",\"customAreaShapeSource\":\"PLACE\","
                + "\"bounds\":{\"minLat\":39.68,\"minLon\":-105.03,\"maxLat\":39.72,\"maxLon\":-104.97},"
                + "\"polygon\":{\"type\":\"Polygon\",\"coordinates\":[[[-105.03,39.68],[-104.97,39.68],[-104.97,39.72],[-105.03,39.72],[-105.03,39.68]]]}}");
        openMap();

        MyFavoritesActivity favourites = (MyFavoritesActivity) openFromBottomNavigation(R.id.favorites_button, MyFavoritesActivity.class);
        FavoriteCamerasFragment cameras = fragment(favourites, FavoriteCamerasFragment.class);
        RecyclerView cameraList = cameras.requireView().findViewById(R.id.cameraList);
        assertTrue("the favourite camera is listed", waitFor(() -> cameraList.getAdapter().getItemCount() == 1));
        View row = laidOut(cameraList).getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.cameraViewName)).getText().toString();
        assertTrue(name, name.contains("I-99 at Westridge") && name.contains("Looking East"));
        row.findViewById(R.id.favImage).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the server drops the favourite camera", waitFor(() -> get(account() + "/cameraViews").size() == 0));

        ((ViewPager) favourites.findViewById(R.id.view_pager)).setCurrentItem(1);
        FavoriteLocationsFragment locations = fragment(favourites, FavoriteLocationsFragment.class);
        RecyclerView locationList = locations.requireView().findViewById(R.id.locationList);
        assertTrue("the favourite place is listed", waitFor(() -> locationList.getAdapter().getItemCount() == 1));
        View place = laidOut(locationList).getChildAt(0);
        assertEquals("Around Brookvale", ((TextView) place.findViewById(R.id.title)).getText().toString());
        place.findViewById(R.id.listItem).performClick();
        assertTrue("the favourites screen closes with the place", waitFor(favourites::isFinishing));
        returnResult(favourites);
        assertTrue("the place opens on the map", waitFor(root::isSearchResultAvailable));
        String title = ((TextView) root.findViewById(R.id.tv_search_event_result_top)).getText().toString();
        assertTrue(title, title.contains("Around Brookvale"));
    }

    // ----- driving the screens -----

    /** Logs the driver in through the app's login screen. */
    private static void logIn() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountLoginAndRegistration.class)
                .putExtra("activity", "NotRootActivity");
        AccountLoginAndRegistration screen = Robolectric.buildActivity(AccountLoginAndRegistration.class, intent).setup().get();
        LoginFragment login = fragment(screen, LoginFragment.class);
        ((TextInputLayout) login.requireView().findViewById(R.id.email)).getEditText().setText("driver@example.test");
        ((TextInputLayout) login.requireView().findViewById(R.id.password)).getEditText().setText("Drive-safely-1");
        login.requireView().findViewById(R.id.login).performClick();
        assertTrue("the driver is logged in", waitFor(screen::isFinishing));
        assertTrue(LoginHelper.readLoginState(screen));
    }

    private void openMap() throws InterruptedException {
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        MapManagerFragment mapFragment = root.getMapManagerFragment();
        GoogleMap[] found = new GoogleMap[1];
        for (Fragment child : mapFragment.getChildFragmentManager().getFragments()) {
            if (child instanceof SupportMapFragment) {
                ((SupportMapFragment) child).getMapAsync(googleMap -> found[0] = googleMap);
            }
        }
        assertTrue("the map is ready", waitFor(() -> found[0] != null));
    }

    private Activity openFromBottomNavigation(int button, Class<? extends Activity> expected) {
        root.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(root).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started.intent).setup().get();
    }

    /** Hands the finished screen's result back to the map, as the system does on return. */
    private void returnResult(Activity finished) {
        shadowOf(root).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }

    // ----- the server's side -----

    private static String account() {
        return "/calnetec_v1/api/accounts/" + LoginHelper.readAccountId(RuntimeEnvironment.getApplication());
    }

    private static String auth(String path) {
        return path + (path.contains("?") ? "&" : "?") + "authTokenId=" + LoginHelper.readAuthId(RuntimeEnvironment.getApplication());
    }

    /** What the server holds at the path for the logged-in user. */
    private static JsonArray get(String path) {
        try {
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
            throw new AssertionError(e);
        }
    }

    private static void send(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + auth(path)).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(method + " " + path, 200, c.getResponseCode());
        c.disconnect();
    }
}
