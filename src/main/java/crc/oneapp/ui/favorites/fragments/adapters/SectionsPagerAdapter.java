/*
 * Supplies the two pages of the favorites screen, cameras at position 0 and locations at position
 * 1, with tab titles taken from string resources.
 */
package crc.oneapp.ui.favorites.fragments.adapters;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import crc.oneapp.R;
import crc.oneapp.ui.favorites.fragments.cameraFavorites.FavoriteCamerasFragment;
import crc.oneapp.ui.favorites.fragments.locationFavorites.FavoriteLocationsFragment;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to one of the tabs.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;

    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.CAMERAS, R.string.LOCATIONS};

    public SectionsPagerAdapter( Context context, FragmentManager fm ) {
        super( fm );
        mContext = context;
    }

    @Override
    public Fragment getItem( int pos ) {
        // getItem is called to instantiate the fragment for the given page.
        switch( pos ) {
            case 0:
                return FavoriteCamerasFragment.newInstance();
            case 1:
                return FavoriteLocationsFragment.newInstance();
            // Not reached while getCount returns 2, since the pager asks only for positions 0 and
            // 1.
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle( int pos ) {
        // A position other than 0 or 1 would throw ArrayIndexOutOfBoundsException.
        return mContext.getResources().getString( TAB_TITLES[pos] );
    }

    @Override
    public int getCount() {
        return 2;
    }
}
