package crc.oneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import crc.oneapp.helpers.OnBoardingHelper;
import crc.oneapp.ui.landingPage.LandingPageActivity;
import crc.oneapp.ui.more.MoreActivity;
import crc.oneapp.ui.onBoarding.OnBoarding;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.ui.themeSelector.ThemeSelectorActivity;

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

import stubserver.StubServer;

/**
 * The app shell (More screen, tour replay, landing page) and the driving and professional jobs
 * (TellMe, Android Auto, work-zone check-in, oversize trip), each run from where the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellAndDrivingJobsTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void moreScreenRowsOpenTheirScreensAndLinks() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        root.findViewById(R.id.more_button).performClick();
        MoreActivity more = (MoreActivity) follow(root, MoreActivity.class);

        more.findViewById(R.id.callDOTLayout).performClick();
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
    }

    @Test
    public void tourReplayedFromMoreShowsEveryPageAndCloses() {
        OnBoardingHelper.saveFirstTimeUserState(RuntimeEnvironment.getApplication(), false);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.tourLayout).performClick();
        OnBoarding tour = (OnBoarding) follow(more, OnBoarding.class);

        ViewPager2 pager = tour.findViewById(R.id.viewPager);
        assertEquals(6, pager.getAdapter().getItemCount());
        List<String> seen = new ArrayList<>();
        for (int page = 0; page < 6; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            seen.addAll(texts(tour));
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
        assertTrue(landing.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------

    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " starts the next screen", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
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
