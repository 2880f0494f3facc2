/*
 * Supplies the search pager with one fragment per position, chosen through Constant section
 * numbers, and a tab title for each position looked up from a string resource array. The page
 * count comes from Constant.TOTAL_NUMBER_SECTION_SEARCH.
 */
package crc.oneapp.ui.search.fragments.adapter;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import crc.oneapp.R;
import crc.oneapp.ui.search.fragments.place.SearchMapPlaceFragment;
import crc.oneapp.ui.search.fragments.roadway.SearchMapRoadWayFragment;
import crc.oneapp.ui.search.fragments.route.fragments.SearchMapRouteFragment;
import crc.oneapp.util.Constant;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsSearchPagerAdapter extends FragmentPagerAdapter {

    /**
     * Titles are indexed directly by pager position, so their order must match the section
     * constants. The page count must not exceed this array's length, or getPageTitle throws.
     */
    @StringRes
    private static final int[] TAB_SEARCH_TITLES = new int[]{R.string.tab_search_place, R.string.tab_search_route, R.string.tab_search_road_way};
    private final Context mContext;

    public SectionsSearchPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);

        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case Constant.SECTION_SEARCH_PLACE_NUMBER:
                // The place and roadway fragments receive their position as an argument, while the
                // route fragment takes none.
                return SearchMapPlaceFragment.newInstance(position);
            case Constant.SECTION_SEARCH_ROUTE_NUMBER:
                return SearchMapRouteFragment.newInstance();
            case Constant.SECTION_SEARCH_ROAD_WAY_NUMBER:
                return SearchMapRoadWayFragment.newInstance(position);
        }
        // Any position not matched by a section constant yields no fragment, so the page count
        // must cover only handled positions.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_SEARCH_TITLES[position]);
    }

    @Override
    public int getCount() {
        return Constant.TOTAL_NUMBER_SECTION_SEARCH;
    }

}
