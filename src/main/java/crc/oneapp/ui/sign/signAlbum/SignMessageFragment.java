/*
 * Shows one RoadSign as a horizontally swiping pager of message pages with an "N of M" counter.
 * newInstance packs the sign and a screen-type string into arguments, and onCreate unpacks them.
 * onCreateView then builds the RecyclerView with a PagerSnapHelper and a SignMessageAdapter that
 * receives both values. A scroll listener updates the counter whenever scrolling settles on a
 * fully visible page.
 */
package crc.oneapp.ui.sign.signAlbum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.util.Common;

/**
 * Roadway Message Sign Fragment
 */
public class SignMessageFragment extends Fragment {

    private static String LOG_TAG = "SignMessageFragment";
    /**
     * Argument keys; newInstance and onCreate must use the same keys for the values to round-trip.
     */
    private static String ARG_PARAM_SIGN = "SignSelected";
    private static String ARG_PARAM_SIGN_TYPE = "signType";
    private RoadSign mRoadSign;
    private String screenType;

    private RecyclerView recyclerView;
    private LinearLayoutManager mHorizontalLayoutManager;
    private TextView tvCountImageList;
    /**
     * Holds the last settled position, or NO_POSITION (-1) when no item was fully visible.
     */
    private long mCurrentVisibleItem = 0;

    public static SignMessageFragment newInstance(RoadSign rs, String signType) {
        SignMessageFragment fragment = new SignMessageFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_SIGN, rs);
        args.putString(ARG_PARAM_SIGN_TYPE, signType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView reads mRoadSign, so the fragment must be created through newInstance for
        // the sign to be present.
        if (getArguments() != null) {
            mRoadSign = getArguments().getParcelable(ARG_PARAM_SIGN);
            screenType = getArguments().getString(ARG_PARAM_SIGN_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_message, container, false);
        tvCountImageList = (TextView) view.findViewById(R.id.tv_count_image_list);
        // Shows "1 of M" before any scroll has happened.
        showImageCount(0);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_content);

        mHorizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mHorizontalLayoutManager);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // The height is changed on the existing params object before the first layout pass, so the
        // change takes effect when the view is measured.
        layoutParams.height = Common.getHeightOfListViewCamera();

        // With PagerSnapHelper, a fling stops on exactly one page, so the counter tracks single
        // pages.
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        recyclerView.setOnFlingListener(null); // attachToRecyclerView fails if an OnFlingListener is already set
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(scrollListener());

        SignMessageAdapter adapter = new SignMessageAdapter(getActivity(), mRoadSign, screenType);
        recyclerView.setAdapter(adapter);

        return view;
    }


    private RecyclerView.OnScrollListener scrollListener() {

        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The counter updates only when scrolling becomes idle; a page that is only partly
                // visible yields NO_POSITION and leaves the counter unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mCurrentVisibleItem = mHorizontalLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (mCurrentVisibleItem != RecyclerView.NO_POSITION) {
                        //Add value for identify current position
                        showImageCount((int) mCurrentVisibleItem);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
    }

    private void showImageCount(int position) {
        // Converts the zero-based position to one-based: position 2 with 5 pages reads "3 of 5".
        String count = (position + 1) + " of " + mRoadSign.getPages().size();
        tvCountImageList.setText(count);
    }
}
