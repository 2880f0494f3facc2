/*
 * Shows six onboarding pages in a ViewPager2 whose adapter builds each page's fragment from its
 * position, with a TabLayout of dots kept in step with the pager by a TabLayoutMediator. The
 * first-run flag is read once in onCreate and kept in mFirstRun's field. finishOnBoarding uses it
 * to decide whether to open the main app's first screen before this activity finishes. It clears
 * the stored state through saveFirstTimeUserState first.
 */
package crc.oneapp.ui.onBoarding;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import crc.oneapp.R;
import crc.oneapp.helpers.OnBoardingHelper;
import crc.oneapp.ui.onBoarding.fragment.OnBoardingHandsFreeFragment;
import crc.oneapp.ui.onBoarding.fragment.OnBoardingLayersFragment;
import crc.oneapp.ui.onBoarding.fragment.OnBoardingPushNotifications;
import crc.oneapp.ui.onBoarding.fragment.OnBoardingSearchFragment;
import crc.oneapp.ui.onBoarding.fragment.OnBoardingYourAccountFragment;
import crc.oneapp.ui.onBoarding.fragment.WelcomeFragment;
import crc.oneapp.ui.root.MainActivity;

/**
 * The tour: the onboarding pages, swiped one after the other with a dot per page. It runs on the
 * first start and again from the More screen.
 */
public class OnBoarding extends AppCompatActivity {

    /** The tour of a first start leads on to the app; a replayed tour just closes. */
    private boolean mIsFirstRun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        // This is read before anything is saved. finishOnBoarding overwrites the stored state, so
        // the value captured here is what tells it whether this tour was the first run.
        mIsFirstRun = OnBoardingHelper.readFirstTimeUserState(this);

        ViewPager2 pager = findViewById(R.id.viewPager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Positions 0 to 4 map to fixed pages. Position 5, the last one getItemCount
                // allows, falls to default and gives the account page.
                switch (position) {
                    case 0:
                        return new WelcomeFragment();
                    case 1:
                        return new OnBoardingLayersFragment();
                    case 2:
                        return new OnBoardingSearchFragment();
                    case 3:
                        return new OnBoardingHandsFreeFragment();
                    case 4:
                        return new OnBoardingPushNotifications();
                    default:
                        return new OnBoardingYourAccountFragment();
                }
            }

            @Override
            public int getItemCount() {
                // This must match the number of pages createFragment serves. Raising it without
                // adding a case would repeat the account page.
                return 6;
            }
        });
        TabLayout dots = findViewById(R.id.tab_layout);
        // Each dot gets its 1-based page number as its content description, for accessibility
        // services; for example, position 2 reads "3".
        new TabLayoutMediator(dots, pager, (tab, position) -> tab.setContentDescription(String.valueOf(position + 1))).attach();
    }

    /**
     * Ends the tour (Skip or Done). On the first run the app then goes on to its first screen;
     * a tour replayed from the More screen just closes.
     */
    public void finishOnBoarding() {
        // The state is saved before leaving, so Skip and Done both mark the tour as seen.
        OnBoardingHelper.saveFirstTimeUserState(this, false);
        if (mIsFirstRun) {
            MainActivity.openFirstScreen(this);
        }
        // Finish runs in both cases. On the first run the main screen has already been started, so
        // this activity simply leaves the back stack.
        finish();
    }
}
