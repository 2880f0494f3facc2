/*
 * Feeds a ViewPager the login page at position 0 and the register page at position 1, with each
 * tab title read from TAB_TITLES at the same index.
 */
package crc.oneapp.ui.publicAccount.adapter;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import crc.oneapp.R;
import crc.oneapp.ui.publicAccount.fragments.login.LoginFragment;
import crc.oneapp.ui.publicAccount.fragments.register.RegisterFragment;

public class MyFavoritesPagerAdapter extends FragmentPagerAdapter {
    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.login, R.string.register};
    private final Context mContext;

    public MyFavoritesPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        mContext = context;
    }

    /**
     * Returns a fragment item based on position.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return LoginFragment.newInstance(position);
            case 1:
               return RegisterFragment.newInstance(position);
        }
       // Any position other than 0 or 1 returns null. Because getCount returns 2, the pager
       // requests only those two positions.
       return null;
    }

    /**
     * Returns title for current fragment page from tab layout according to position
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // A position beyond the array, such as 2, throws ArrayIndexOutOfBoundsException, so
        // getCount and TAB_TITLES must keep the same length.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
