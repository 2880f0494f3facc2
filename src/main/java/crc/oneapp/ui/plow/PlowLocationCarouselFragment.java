package crc.oneapp.ui.plow;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.ui.cameraView.CameraViewActivity;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Use the {@link PlowLocationCarouselFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlowLocationCarouselFragment extends Fragment implements View.OnClickListener, Fetchable.FetchableListener {
    private static String LOG_TAG = PlowLocationCarouselFragment.class.getSimpleName();
    // the selected snowplow's key argument.
    private static final String ARG_PARAM_PLOW_LOCATION = "PlowLocation";
    /**
     * Key for the selected plow in the saved-state bundle; it is read only when the fragment
     * arguments give no plow.
     */
    private static final String PLOW_LOCATION_KEY = "PlowLocationKey";
    private LinearLayoutManager mHorizontalLayoutManager;

    /**
     * A LinkedHashMap keeps insertion order, so showImageTitle can match a carousel position to
     * the title at the same index. Entries are cleared and refilled on each carousel rebuild.
     */
    final private HashMap<String, String> mCarouselImages = new LinkedHashMap<>();
    /**
     * Index of the carousel item on screen. It is a long but is cast to int for scrolling and
     * labels, and it is -1 when no item is fully visible.
     */
    private long mCurrentVisibleItem = 0;
    /**
     * Set when an arrow tap starts the scroll, and cleared when the user drags, so the idle
     * handler can tell the two apart.
     */
    private boolean mProgramaticallyScrolled;
    private RecyclerView.OnScrollListener mScrollListener;

    private Snowplow mSnowplowSelected;
    private ImageView mIconLeftSingleArrow;
    private ImageView mIconRightSingleArrow;
    private TextView mTextTitleImage;
    private TextView mTextCountImage;

    /*product setup for carousel*/
    private PlowCameraCarouselfAdapter mCameraViewListAdapter;
    private RecyclerView mRecyclerCameraView;
    private CameraCollection mCamerasCollection;

    public PlowLocationCarouselFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PlowLocationCarouselFragment.
     */
    public static PlowLocationCarouselFragment newInstance(Snowplow snowplow) {
        PlowLocationCarouselFragment fragment = new PlowLocationCarouselFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_PLOW_LOCATION, snowplow);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSnowplowSelected = getArguments().getParcelable(ARG_PARAM_PLOW_LOCATION);
        }
        // The arguments take priority; the saved bundle is only a fallback when the arguments were
        // cleared or held no plow.
        if (mSnowplowSelected == null && savedInstanceState != null) {
            mSnowplowSelected = savedInstanceState.getParcelable(PLOW_LOCATION_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(crc.oneapp.R.layout.fragment_plow_location_carousel, container, false);
        mRecyclerCameraView = rootView.findViewById(crc.oneapp.R.id.recycler_view_content_camera);
        mTextTitleImage = rootView.findViewById(crc.oneapp.R.id.tv_content_camera_title_image_list);
        mTextCountImage = rootView.findViewById(crc.oneapp.R.id.tv_content_camera_count_image_list);
        mIconLeftSingleArrow = rootView.findViewById(crc.oneapp.R.id.left_single_arrow);
        mIconRightSingleArrow = rootView.findViewById(R.id.right_single_arrow);
        CrcLogger.LOG_DEBUG(LOG_TAG, "onCreateView");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners, data and arrows are all refreshed on every resume, so returning to the screen
        // rebuilds the carousel.
        settingListener();
        fetchCameras();
        handleLeftAndRightArrows();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PLOW_LOCATION_KEY, mSnowplowSelected);
    }

    private void settingListener(){
        mIconLeftSingleArrow.setOnClickListener(this);
        mIconRightSingleArrow.setOnClickListener(this);
    }

    /**
     * Swaps the selected plow and rebuilds the carousel. Cameras already loaded are reused, not
     * fetched again.
     */
    public void update(Snowplow plowLocationSelected) {
        mSnowplowSelected = plowLocationSelected;
        fetchCameras();
        handleLeftAndRightArrows();
    }


    /**
     * Creates the collection lazily and registers this fragment once, so fetch results reach
     * onFetchableUpdate.
     */
    private CameraCollection getCamerasCollection() {
        if (mCamerasCollection == null) {
            mCamerasCollection = new CameraCollection();
            mCamerasCollection.addListener(this);
        }
        return mCamerasCollection;
    }

    /**
     *
     * fetchCameras camera data.
     *
     * */
    private void fetchCameras() {
        CameraCollection collectionFromShareData = ShareDataHelper.getShareInstance().getCameraCollection();
        // Order of sources: the local collection first, then the shared store, and a network fetch
        // only when both are empty. A fetch result arrives later through onFetchableUpdate.
        if (getCamerasCollection().getAllModels().size() == 0) { // Fetch new data from the web service because it is an empty data
                /*has in share data store data*/
            if (collectionFromShareData != null && collectionFromShareData.getAllModels().size() > 0) {
                getCamerasCollection().setAllModels(collectionFromShareData.getAllModels());
                defineListCameraView();
                /*fetch new data if context not destroy*/
            } else if (!Common.isContextDestroyed(getActivity())) {
                getCamerasCollection().fetch(getActivity());
            }
        } else {
            defineListCameraView();
        }

    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object data) {
        if (fetchable instanceof CameraCollection) {// set to share data for use in other part
            // Publishes the fresh result to the shared store so later screens can reuse it without
            // fetching.
            ShareDataHelper.getShareInstance().setCameraCollection((CameraCollection) fetchable);
            defineListCameraView();
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        if (fetchable instanceof CameraCollection) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to fetch Camera");
        }
    }

    /**
     * define camera view and init data for camera view from cameras api.
     */
    private void defineListCameraView() {
        // Without a selected plow there is nothing to filter by, so the carousel stays unchanged.
        if (mSnowplowSelected == null) {
            return;
        }
        ArrayList<String> imageUrls = new ArrayList<>();
        mCarouselImages.clear();
        ShareDataHelper.getShareInstance();
        CameraCollection cameraCollection = mCamerasCollection;
        List<Camera> cameras = new ArrayList<>();

        if (cameraCollection != null) {
            cameraCollection = cameraCollection.filterCollectionForPlowDetail(mSnowplowSelected);
            cameras = cameraCollection.getAllModels();
            if (cameras != null && cameras.size() > 0) {
                for (Camera camera : cameras) {
                    // Passing mCarouselImages lets each camera add its entries to the shared title
                    // map, which keeps titles aligned with imageUrls.
                    ArrayList<String> listImages =camera.getAllImagesUrl(mCarouselImages);
                    imageUrls.addAll(listImages);
                }
            }
        }

        SnowplowCollection snowplowCollection = (SnowplowCollection) SharedDataWrapper.getInstance().getData(SnowplowCollection.class.getName());
        // The plow's own image record is looked up under its id with "-i" appended; for an id of
        // "42" the key is "42-i".
        String snowPlowCameraId = mSnowplowSelected.getId() + "-i";
        // GET SnowPlow
        Snowplow snowplow = (Snowplow) snowplowCollection.findItemById(snowPlowCameraId);
        int latestCameraImagePosition = -1;
        // The plow's first image goes last. For 3 camera images the list holds 4 items, and
        // latestCameraImagePosition is 3.
        if (snowplow != null && snowplow.getImageRefs() != null) { // the snowplow camera image is added after the camera images
            int sizeOfTitleArray = snowplow.getImageRefs().size();
            if (sizeOfTitleArray > 0) {
                imageUrls.add(snowplow.getImageRefs().get(0));
                latestCameraImagePosition = imageUrls.size() - 1; // the position of the latest camera
                if (!Common.isContextDestroyed(getActivity())) {
                    mCarouselImages.put(snowplow.getTitle(0, getActivity()), snowplow.getImageRefs().get(0));
                }
            }
        }

        // Copies the values into final locals so the click listener below can capture them.
        final List<Camera> finalCamerasForPlow = cameras;
        final int finalLatestCameraImagePosition = latestCameraImagePosition;
        if (imageUrls.size() > 0 && !Common.isContextDestroyed(getActivity())) {
            mCameraViewListAdapter = new PlowCameraCarouselfAdapter(getActivity(), imageUrls, new PlowCameraCarouselfAdapter.OnItemClicked() {
                @Override
                public void onItemClick(View view, int position) {
                    if (!Common.isContextDestroyed(getActivity())) {
                        // A tap on the plow's own image opens the plow modal. Any other position
                        // opens the camera that owns that URL.
                        if (position == finalLatestCameraImagePosition) {
                            // Start activity PlowModal Activity to display view PLowModal to show image details
                            Intent intent = new Intent(getActivity(), PlowCameraModalActivity.class);
                            intent.putExtra(PlowCameraModalActivity.PLOW_CAMERA_POSITION, 0);
                            intent.putExtra(PlowCameraModalActivity.PLOW_SELECTED_ID, snowPlowCameraId);
                            getActivity().startActivity(intent);
                        }else {
                            Camera camera = null;
                            // Retrieve camera object by list image url and current click position
                            if (finalCamerasForPlow.size() > 0) {
                                for (Camera cameraItem : finalCamerasForPlow) {
                                    // The camera is found by matching the tapped URL, not by
                                    // index, because one camera can contribute several images.
                                    if (cameraItem.isCameraIncludeImageUrl(imageUrls.get(position))) {
                                        camera = cameraItem;
                                        break;
                                    }
                                }
                            }
                            if (camera != null) { // The camera view activity to display slide view pager of this camera
                                Intent intent = new Intent(getActivity(), CameraViewActivity.class);
                                intent.putExtra("CameraViewPosition", 1);
                                intent.putExtra("CameraSite", camera.getTGCamera());
                                getActivity().startActivity(intent);
                            }
                        }
                    }

                }
            });

            mHorizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerCameraView.setLayoutManager(mHorizontalLayoutManager);
            mRecyclerCameraView.getLayoutParams().height = Common.getHeightOfListViewCamera();
            // this code for auto scroll and snap item
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            // The fling listener is cleared first because PagerSnapHelper.attachToRecyclerView
            // throws if one is already set. This method runs on every resume or update.
            mRecyclerCameraView.setOnFlingListener(null);
            snapHelper.attachToRecyclerView(mRecyclerCameraView);
            mRecyclerCameraView.setNestedScrollingEnabled(false);
            // The scroll listener from an earlier rebuild is removed before a new one is added.
            if (mScrollListener != null) {
                mRecyclerCameraView.removeOnScrollListener(mScrollListener);
            }
            mScrollListener = scrollListener();
            mRecyclerCameraView.addOnScrollListener(mScrollListener);
            mRecyclerCameraView.setAdapter(mCameraViewListAdapter);

            // A rebuilt carousel starts at the first item, so the count and title show position 0.
            mCurrentVisibleItem = 0;
            showImageCount(0);
            showImageTitle(0);

        }
    }

    /**
     * init data to text view show image count each camera
     * for example data must be init "1 of 10" where 10 is list images count from cameras api
     *
     * @param position
     */
    private void showImageCount(int position) {
        if (mCameraViewListAdapter != null) {
            // Turns a zero-based position into a one-based label; position 0 with 10 items reads
            // "1 of 10".
            String countImage = (position + 1) + " of " + mCameraViewListAdapter.getItemCount();
            mTextCountImage.setText(countImage);
        }
    }

    /**
     * init data to text view show image title each camera
     * title name must be init not null because this carousel just use for select view site camera
     *
     * @param position
     */
    private void showImageTitle(int position) {
        int positionLoop = 0;
        if ( getView() != null) {
            RelativeLayout relativeImageTitle = getView().findViewById(R.id.relative_content_camera_title_image);
            relativeImageTitle.setVisibility(View.VISIBLE);

            // Walks the ordered map to the entry at the given index. If the index is past the end,
            // the title is left unchanged.
            for (Map.Entry<String, String> entry : mCarouselImages.entrySet()) {
                if (positionLoop == position) {
                    String title = entry.getKey();
                    mTextTitleImage.setText(title);
                }
                positionLoop++;
            }
        }
    }

    /**
     * monitoring state scroll for list carousel images
     * find first position item visible
     * handle show arrows left and right
     *
     * @return
     */
    private RecyclerView.OnScrollListener scrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        mProgramaticallyScrolled = false;
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        // A position is read only when scrolling stops; with a snap helper this is
                        // the page that settled.
                        mCurrentVisibleItem = mHorizontalLayoutManager.findFirstCompletelyVisibleItemPosition();

                        handleLeftAndRightArrows();
                        if (!mProgramaticallyScrolled) {
                            handleWritingViewNavigationArrows(false);
                        }
                        if (mCurrentVisibleItem != -1) {
                            showImageCount((int) mCurrentVisibleItem);
                            showImageTitle((int) mCurrentVisibleItem);
                        }
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        break;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

        };
    }

    /**
     * handle display left and right arrows on scrolling each item
     */
    private void handleLeftAndRightArrows() {
        // Index of the last item, or 0 when there is no adapter yet. With one item, both arrows
        // are hidden.
        int arraySize = 0;
        if (mCameraViewListAdapter != null) {
            arraySize = mCameraViewListAdapter.getItemCount() - 1;
        }
        // hide left arrows
        if (mCurrentVisibleItem == 0) {
            mIconLeftSingleArrow.setVisibility(View.GONE);
        }
        // hide right arrows
        if (mCurrentVisibleItem == arraySize) {
            mIconRightSingleArrow.setVisibility(View.GONE);
        }
        // show each arrow when there is an item on that side
        if (mCurrentVisibleItem > 0) {
            mIconLeftSingleArrow.setVisibility(View.VISIBLE);
        }
        if (mCurrentVisibleItem >= 0 && mCurrentVisibleItem < arraySize) {
            mIconRightSingleArrow.setVisibility(View.VISIBLE);
        }

    }

    /**
     * this for writing process navigation horizontal list camera view images
     * will handle auto scroll each item when user tap on the arrows
     *
     * @param smoothScroll
     */
    private void handleWritingViewNavigationArrows(boolean smoothScroll) {
        // Calls with false do nothing, so the idle-scroll path never starts a second scroll.
        if (smoothScroll) {
            mRecyclerCameraView.smoothScrollToPosition((int) mCurrentVisibleItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getArguments() != null) {
            // Clearing the arguments makes onCreate fall back to the saved-state plow when the
            // fragment is recreated.
            getArguments().clear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getArguments() != null) {
            getArguments().clear();
        }
    }

    @Override
    public void onClick(View view) {
        int arraySize = 0;
        if (mCameraViewListAdapter != null) {
            arraySize = mCameraViewListAdapter.getItemCount() - 1;
        }
        int viewId = view.getId();
        if (viewId == crc.oneapp.R.id.left_single_arrow) {
            // Moves one step within 0..last, and the scroll then snaps to the new index. The count
            // and title update once the scroll becomes idle.
            if (mCurrentVisibleItem > 0) {
                mProgramaticallyScrolled = true;
                mCurrentVisibleItem--;
                handleWritingViewNavigationArrows(true);
            }
        } else if (viewId == crc.oneapp.R.id.right_single_arrow) {
            if (mCurrentVisibleItem < arraySize) {
                mProgramaticallyScrolled = true;
                mCurrentVisibleItem++;
                handleWritingViewNavigationArrows(true);
            }
        }
    }
}
