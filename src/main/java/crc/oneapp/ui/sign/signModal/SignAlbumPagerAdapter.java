package crc.oneapp.ui.sign.signModal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import crc.oneapp.modules.signs.models.RoadSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pages one SignModalItemFragment per sign, keeping each created fragment by position so the
 * activity can reach it.
 */
public class SignAlbumPagerAdapter extends FragmentStateAdapter {

    private Context mContext;
    private ArrayList<RoadSign> mRoadSign;
    private Map<Integer, Fragment> mFragmentMap = new HashMap<>();


    public SignAlbumPagerAdapter(@NonNull FragmentActivity fragmentActivity, Context mContext, ArrayList<RoadSign> mRoadSign) {
        super(fragmentActivity);
        this.mContext = mContext;
        this.mRoadSign = mRoadSign;
    }

    @Override
    public Fragment createFragment(int i) {

        Fragment fragment;
        fragment = SignModalItemFragment.newInstance(mRoadSign.get(i));
        // Keeps the latest fragment made for each position; fragments the pager has since
        // discarded stay in the map.
        mFragmentMap.put(i, fragment);

        return fragment;
    }

    @Override
    public int getItemCount() {
        return mRoadSign.size();
    }

    /**
     * Returns null for positions not created yet.
     */
    public Fragment getFragment(int position) {
        return mFragmentMap.get(position);
    }

}
