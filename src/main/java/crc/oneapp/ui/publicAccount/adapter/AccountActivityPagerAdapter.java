/*
 * Supplies the two pages of the account screen to a ViewPager2: the profile page at position 0 and
 * the alert settings page at position 1. Each fragment it creates is also registered on the
 * AccountActivity as a listener, which gives the activity a reference to the page just built.
 */
package crc.oneapp.ui.publicAccount.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites.AlertSettingsFragment;
import crc.oneapp.ui.publicAccount.AccountActivity;
import crc.oneapp.ui.publicAccount.ProfileFragment;

public class AccountActivityPagerAdapter extends FragmentStateAdapter {
    private final AccountActivity mContext;

    public AccountActivityPagerAdapter(AccountActivity context, FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        mContext = context;
    }

    /**
     * Creates fragment based on the position.
     * Returns appropriate fragment
     */
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                ProfileFragment fragmentProfile = ProfileFragment.newInstance(position);
                mContext.setUserInformationPreferenceListener(fragmentProfile);
                return fragmentProfile;
            case 1:
                AlertSettingsFragment fragmentAlerts = AlertSettingsFragment.newInstance(position);
                mContext.setMobileDialogListener(fragmentAlerts);
                return fragmentAlerts;
        }
        // Positions other than 0 and 1 fall through to null. Because getItemCount returns 2,
        // ViewPager2 asks only for those two positions.
        return null;
    }

    @Override
    public int getItemCount() { return 2; }
}
