/*
 * Feeds a ViewPager2 one SignMessageItemFragment per display page of a road sign, passing the
 * sign's status, the sign itself and each page's image flag. With no pages it still shows one
 * page.
 */
package crc.oneapp.ui.sign.signModal.message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.signs.models.json.TGRoadSignDisplayPage;

import java.util.ArrayList;

public class SignMessagePagerAdapter extends FragmentStateAdapter {
    private final ArrayList<TGRoadSignDisplayPage> mPages;
    private final RoadSign.RoadSignStatus mStatus;
    private final RoadSign mRoadSign;

    public SignMessagePagerAdapter(FragmentActivity fm, RoadSign rsd, ArrayList<TGRoadSignDisplayPage> pages) {
        super(fm);
        mPages = pages;
        mStatus = rsd.getStatus();
        mRoadSign = rsd;
    }

    @Override
    public Fragment createFragment(int position) {
        // With null or empty pages, the single item gets a null page and the image flag for
        // position 0.
        if (mPages == null || mPages.size() <= 0) {
            return SignMessageItemFragment.newInstance(null, mStatus, mRoadSign.hasImage(0), mRoadSign);
        }

        return SignMessageItemFragment.newInstance(mPages.get(position), mStatus, mRoadSign.hasImage(position), mRoadSign);
    }

    @Override
    public int getItemCount() {
        // The count of 1 for null or empty pages matches the fallback in createFragment.
        return mPages != null && mPages.size() > 0 ? mPages.size() : 1;
    }
}
