/*
 * Shows a plow's camera images as a horizontal, page-snapping carousel with an "n of m" counter, a
 * per-image title and left/right arrows. The plow arrives as a parcelable argument and can be
 * replaced through update. Both onResume and update rebuild the list through defineListCameraView,
 * which resets to the first image. When a scroll settles to idle, the listener reads the fully
 * visible position and refreshes the arrows, counter and title; arrow clicks shift
 * mCurrentVisibleItem and scroll there smoothly. Tapping an image opens the modal camera screen at
 * that position.
 */
package crc.oneapp.ui.plow;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.Objects;

public class PlowCameraCarouselFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM_PLOW_CAMERA = "PlowCameras";

    private static String LOG_TAG = "PlowCameraCarouselFragment";

    private RecyclerView mRecyclerCameraView;
    private LinearLayoutManager mHorizontalLayoutManager;
    private PlowCameraCarouselfAdapter mCameraViewListAdapter;
    /**
     * Index of the image shown, kept as a long and cast to int where used; the scroll listener
     * sets it to -1 when no item is fully visible.
     */
    private long mCurrentVisibleItem = 0;
    /**
     * True while an arrow click drives the scroll; a user drag clears it.
     */
    private boolean mProgramaticallyScrolled;
    /**
     * Kept so defineListCameraView can remove the previous listener before adding a new one.
     */
    private RecyclerView.OnScrollListener mScrollListener;
    private ImageView mIconLeftSingleArrow;
    private ImageView mIconRightSingleArrow;
    private TextView mTextTitleImage;
    private TextView mTextCountImage;

    private Snowplow mSnowplowSelected;

    /**
     * The plow travels as a parcelable argument, which onCreate reads back.
     */
    public static PlowCameraCarouselFragment newInstance(Snowplow snowplow) {
        PlowCameraCarouselFragment fragment = new PlowCameraCarouselFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_PLOW_CAMERA, snowplow);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSnowplowSelected = getArguments().getParcelable(ARG_PARAM_PLOW_CAMERA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_plow_camera_carousel, container, false);

        mRecyclerCameraView = rootView.findViewById(R.id.recycler_view_content_camera);
        mTextTitleImage = rootView.findViewById(R.id.tv_content_camera_title_image_list);
        mTextCountImage = rootView.findViewById(R.id.tv_content_camera_count_image_list);
        mIconLeftSingleArrow = rootView.findViewById(R.id.left_single_arrow);
        mIconRightSingleArrow = rootView.findViewById(R.id.right_single_arrow);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        settingListener();
        // This runs on every resume and rebuilds the adapter, layout manager and scroll listener.
        // It also reshows image 1 and moves mCurrentVisibleItem back to it.
        defineListCameraView();
        handleLeftAndRightArrows();
    }

    /**
     * Replaces the plow, usually with the fetched one, and rebuilds the list, returning to the
     * first image.
     */
    public void update(Snowplow snowplow) {
        mSnowplowSelected = snowplow;
        defineListCameraView();
        handleLeftAndRightArrows();
    }

    private void settingListener() {
        mIconLeftSingleArrow.setOnClickListener(this);
        mIconRightSingleArrow.setOnClickListener(this);
    }

    private void defineListCameraView() {
        // With no plow or no image refs, the method returns before touching the views, so any
        // previous adapter stays in place.
        if (mSnowplowSelected == null) {
            return;
        }

        ArrayList<String> images = mSnowplowSelected.getImageRefs();
        if (images == null || images.size() == 0) {
            return;
        }
        // The counter and title are reset to image 0 before the new adapter is set.
        mCurrentVisibleItem = 0;
        showImageCount(0);
        showImageTitle(0);
        // A click opens the modal screen at the tapped position and passes the plow id so that
        // screen can load the same plow.
        mCameraViewListAdapter = new PlowCameraCarouselfAdapter(getActivity(), images, new PlowCameraCarouselfAdapter.OnItemClicked() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), PlowCameraModalActivity.class);
                intent.putExtra(PlowCameraModalActivity.PLOW_CAMERA_POSITION, position);
                intent.putExtra(PlowCameraModalActivity.PLOW_SELECTED_ID, mSnowplowSelected.getId());
                getActivity().startActivity(intent);
            }
        });
        mHorizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerCameraView.setLayoutManager(mHorizontalLayoutManager);

        // Fixed height for the camera list
        ViewGroup.LayoutParams params = mRecyclerCameraView.getLayoutParams();
        params.height = Common.getHeightOfListViewCamera();

        // Support snapping images
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // The old fling listener is cleared first because attachToRecyclerView throws
        // IllegalStateException when one is already set, which would happen on the second rebuild.
        mRecyclerCameraView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(mRecyclerCameraView);
        mRecyclerCameraView.setNestedScrollingEnabled(false);

        //Handing scroll item
        if (mScrollListener != null) {
            // Without this removal, each rebuild would add another listener to the same view.
            mRecyclerCameraView.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = scrollListener();
        mRecyclerCameraView.addOnScrollListener(mScrollListener);

        //Set adapter
        mRecyclerCameraView.setAdapter(mCameraViewListAdapter);
    }

    private void showImageCount(int index) {
        ArrayList<String> images = mSnowplowSelected.getImageRefs();
        if (images == null || images.size() <= 0) {
            return;
        }
        // The counter is one-based for display, e.g. index 1 of 3 images gives "2 of 3".
        String imageCount = (index + 1) + " of " + images.size();
        mTextCountImage.setText(imageCount);
    }

    private void showImageTitle(int position) {
        // requireNonNull throws if the fragment is detached from its activity.
        String title = mSnowplowSelected.getTitle(position, Objects.requireNonNull(getActivity()));
        mTextTitleImage.setText(title);
    }

    private RecyclerView.OnScrollListener scrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    // Only the idle state falls through to the updates below; dragging marks the
                    // scroll as user-driven, and settling or any other state returns.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mProgramaticallyScrolled = false;
                        return;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    default:
                        return;
                }

                mCurrentVisibleItem = mHorizontalLayoutManager.findFirstCompletelyVisibleItemPosition();
                // When change the current item then handing handle right, left arrows
                handleLeftAndRightArrows();
                if (!mProgramaticallyScrolled) {
                    // With false, this call scrolls nothing; it runs only for scrolls that no
                    // arrow started.
                    handleWritingViewNavigationArrows(false);
                }
                // Update the count and title for the visible image
                if (mCurrentVisibleItem != -1) {
                    showImageCount((int)mCurrentVisibleItem);
                    showImageTitle((int)mCurrentVisibleItem);
                }
            }
        };
    }

    private void handleLeftAndRightArrows() {
        if (mCameraViewListAdapter == null) {
            return;
        }
        int count = mCameraViewListAdapter.getItemCount();
        // For example, with 3 images, index 0 shows only the right arrow, 1 shows both, and 2
        // shows only the left. With one image, index 0 is also the last, so the right arrow is
        // hidden again and the left stays hidden. An index of -1 matches no case and leaves both
        // arrows as they were.
        if (mCurrentVisibleItem == 0) {
            mIconLeftSingleArrow.setVisibility(View.GONE);
            mIconRightSingleArrow.setVisibility(View.VISIBLE);
        }
        if (mCurrentVisibleItem == (count - 1)) {
            mIconRightSingleArrow.setVisibility(View.GONE);
            if (count > 1) {
                mIconLeftSingleArrow.setVisibility(View.VISIBLE);
            }
        }
        if (mCurrentVisibleItem > 0 && mCurrentVisibleItem < (count - 1)) {
            mIconLeftSingleArrow.setVisibility(View.VISIBLE);
            mIconRightSingleArrow.setVisibility(View.VISIBLE);
        }
    }

    private void handleWritingViewNavigationArrows(boolean muchView) {
        // Only a true argument scrolls, smoothly, to mCurrentVisibleItem.
        if (muchView) {
            mRecyclerCameraView.smoothScrollToPosition((int)mCurrentVisibleItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clear the arguments bundle
        getArguments().clear();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Holds the last valid index, or 0 when there is no adapter, which blocks right clicks;
        // e.g. 3 images give 2, so a right click at index 2 is ignored.
        int currentListSize = 0;
        if (mCameraViewListAdapter != null) {
            currentListSize = mCameraViewListAdapter.getItemCount() - 1;
        }
        int id = v.getId();

        if (id == R.id.left_single_arrow) {
            if (mCurrentVisibleItem > 0) {
                // The flag marks the coming scroll as arrow-driven, and the index changes first
                // because the smooth scroll reads it.
                mProgramaticallyScrolled = true;
                mCurrentVisibleItem--;
                handleWritingViewNavigationArrows(true);
            }
        } else if (id == R.id.right_single_arrow) {
            if (mCurrentVisibleItem < currentListSize) {
                mProgramaticallyScrolled = true;
                mCurrentVisibleItem++;
                handleWritingViewNavigationArrows(true);
            }
        }
    }
}
