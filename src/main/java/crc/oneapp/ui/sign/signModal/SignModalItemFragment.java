package crc.oneapp.ui.sign.signModal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import crc.oneapp.R;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.ui.sign.signModal.message.SignMessagePagerAdapter;
import crc.oneapp.util.Common;

/**
 * One sign in the album, with an inner pager over that sign's message pages.
 */
public class SignModalItemFragment extends Fragment {
    private ViewPager2 mViewPager;
    private RoadSign mRoadSign;
    private static final String SIGNS_ALBUM_ITEM_FRAGMENT_SIGN_KEY = "sign";
    private SignMessagePagerAdapter mSignMessagePagerAdapter;
    private static final String LOG_TAG = "SignModalItemFragment";

    public static Fragment newInstance(RoadSign roadSign) {

        Fragment singlePage = new SignModalItemFragment();

        // Retained instance keeps the fields across configuration changes; the message adapter is
        // made again with each view.
        singlePage.setRetainInstance(true);
        Bundle args = new Bundle(1);
        args.putParcelable(SIGNS_ALBUM_ITEM_FRAGMENT_SIGN_KEY, roadSign);
        singlePage.setArguments(args);

        return singlePage;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The sign comes only from arguments; newInstance must be used, or getArguments is null
        // here.
        mRoadSign = args.getParcelable(SIGNS_ALBUM_ITEM_FRAGMENT_SIGN_KEY);
    }

    @Override
    public void onResume() {
        super.onResume();
        RoadSignModalActivity parentRoadSignAlbum = (RoadSignModalActivity) getActivity();

        if (parentRoadSignAlbum != null) {
            // Refreshes the parent's title, counter and arrows whenever this sign becomes the
            // resumed page.
            parentRoadSignAlbum.updateLayoutAfterFragmentVisible();
        }
    }

    //Inflate the sign item view and set up its message pager
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.signs_modal_item, container, false);

        if (!Common.isContextDestroyed(getActivity())) {

            // The ViewPager holds the pages of the sign's message
            mViewPager = view.findViewById(R.id.viewpager_message);
            // The adapter is released with the previous view (see onDestroyView), so a view
            // recreated after a configuration change gets its own adapter and page callback.
            if (mSignMessagePagerAdapter == null) {
                mSignMessagePagerAdapter = new SignMessagePagerAdapter(getActivity(), mRoadSign, mRoadSign.getPagesList());

                mViewPager.setAdapter(mSignMessagePagerAdapter);

                mViewPager.registerOnPageChangeCallback(
                        new ViewPager2.OnPageChangeCallback() {
                            @Override
                            public void onPageSelected(int position) {
                                super.onPageSelected(position);

                                //Update the UI for the child View Pagers
                                RoadSignModalActivity parentRoadSignAlbum = (RoadSignModalActivity) SignModalItemFragment.this.getActivity();
                                if (parentRoadSignAlbum != null) {
                                    parentRoadSignAlbum.updateLayoutAfterFragmentVisible();
                                }
                            }
                        });
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The message adapter belongs to this view's pager and to the activity it was made with.
        mSignMessagePagerAdapter = null;
    }
    //Scrolling to and from within the child view pager for the sign
    public void scrollNext() {
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            int current = mViewPager.getCurrentItem();
            // The bound allows current + 1 to equal the item count; ViewPager2 clamps it to the
            // last page.
            if (current < mViewPager.getAdapter().getItemCount()) {
                mViewPager.setCurrentItem(current + 1);
            }
        }
    }

    public void scrollPrevious() {
        if (mViewPager != null) {
            int current = mViewPager.getCurrentItem();
            if (current > 0) {
                mViewPager.setCurrentItem(current - 1);
            }
        }
    }

    /**
     * Returns -1 until the view is created, which callers treat as no message pager yet.
     */
    public int getCurrentItemOfViewPager() {
        int pos = -1;
        if (mViewPager != null) {
            pos = mViewPager.getCurrentItem();
        }

        return pos;
    }
}
