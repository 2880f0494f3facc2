/*
 * Shows the splash layout, then runs mOpenFirstScreen on the main looper after
 * SPLASH_DURATION_MILLIS. That runnable picks the next activity from the stored first-run and
 * login state, starts it, and finishes the splash. onDestroy removes the pending post, so leaving
 * the splash early starts nothing.
 */
package crc.oneapp.ui.root;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import crc.oneapp.databinding.ActivitySplashBinding;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.helpers.OnBoardingHelper;
import crc.oneapp.ui.landingPage.LandingPageActivity;
import crc.oneapp.ui.onBoarding.OnBoarding;
import crc.oneapp.ui.root.view.RootActivity;

/**
 * The launcher: shows the splash, then opens the first screen. A first run gets the tour, a user
 * who is not logged in the landing page, anyone else the map.
 */
public class MainActivity extends AppCompatActivity {

    private static final long SPLASH_DURATION_MILLIS = 1000;

    /**
     * The handler is bound to the main looper, so the delayed runnable starts the next activity on
     * the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The runnable is kept in a field so onDestroy can remove this exact instance. A new lambda
     * created there would not match it.
     */
    private final Runnable mOpenFirstScreen = () -> {
        // Finishing after the start means Back from the next screen does not return to the splash.
        openFirstScreen(this);
        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivitySplashBinding.inflate(getLayoutInflater()).getRoot());
        mHandler.postDelayed(mOpenFirstScreen, SPLASH_DURATION_MILLIS);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mOpenFirstScreen);
        super.onDestroy();
    }

    /**
     * Opens the screen the app starts on; the tour calls this too when it ends.
     */
    public static void openFirstScreen(Activity from) {
        Class<?> next;
        // The first-run check comes first, so the tour wins even when a login state is stored.
        if (OnBoardingHelper.readFirstTimeUserState(from)) {
            next = OnBoarding.class;
        } else if (!LoginHelper.readLoginState(from)) {
            next = LandingPageActivity.class;
        } else {
            next = RootActivity.class;
        }
        // This only starts the next activity. Finishing from is left to the caller, as
        // mOpenFirstScreen does.
        from.startActivity(new Intent(from, next));
    }
}
