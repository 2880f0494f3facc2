package crc.oneapp.ui.sign.signModal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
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
    private FragmentManager mFragmentManager;


    public SignAlbumPagerAdapter(@NonNull FragmentActivity fragmentActivity, Context mContext, ArrayList<RoadSign> mRoadSign) {
        super(fragmentActivity);
        this.mFragmentManager = fragmentActivity.getSupportFragmentManager();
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
     * Returns null for positions not created yet. Fragments the pager restored after the activity
     * was recreated never passed through createFragment, so they are found by the tag the pager
     * gives them ("f" + item id); the signs' message pagers use the same tags for their own
     * fragments in this fragment manager, so the type is checked too.
     */
    public Fragment getFragment(int position) {
        Fragment fragment = mFragmentMap.get(position);
        if (fragment == null) {
            for (Fragment restored : mFragmentManager.getFragments()) {
                if (restored instanceof SignModalItemFragment && ("f" + getItemId(position)).equals(restored.getTag())) {
                    fragment = restored;
                }
            }
        }
        return fragment;
    }

}
