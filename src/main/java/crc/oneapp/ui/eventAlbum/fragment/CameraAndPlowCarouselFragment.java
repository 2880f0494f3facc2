/*
 * Shows a horizontal, snapping carousel of camera-view and snowplow images for a list of located
 * items passed in the fragment arguments. On the first resume, every image URL is collected into a
 * multimap from item to URL and sorted by linear reference. The entry order of that map then
 * drives the adapter positions, the "n of m" counter, the title, the host's map marker and the
 * favorite lookups, all by index. A scroll listener and the two arrow buttons keep
 * mCurrentVisibleItem and lastVisitedItem in step, and each settled position refreshes the counter
 * and title. For camera views, the heart icon requires login, then either adds a favorite through
 * the view model or removes one through a Retrofit call. In both cases it updates the locally
 * saved favorites list and the shared holder.
 */
package crc.oneapp.ui.eventAlbum.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.LinkedListMultimap;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.CameraView;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocation;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.ui.cameraView.CameraViewActivity;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.favorites.fragments.model.FavCameraRequestBody;
import crc.oneapp.ui.plow.PlowCameraModalActivity;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.util.Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must be an EventActivity, because the title code casts requireActivity() to it
 * to move the map marker.
 */
public class CameraAndPlowCarouselFragment extends Fragment {

    public static String LOG_TAG = "CameraAndPlowCarouselFragment";
    /**
     * Bundle key under which newInstance stores the item list and onCreate reads it back.
     */
    private static final String ARG_PARAM_IMAGE_WITH_LOCATION = "ImageWithLocation";

    private CameraAndPlowCarouselViewModel mCameraAndPlowCarouselViewModel;
    private CameraAndPlowAdapter mCameraAndPlowAdapter;
    private RecyclerView mRecyclerCameraAndPlowView;
    private LinearLayoutManager mHorizontalLayoutManager;
    private TextView mTextTitleImage;
    private TextView mTextCountImage;
    private ImageView mImageFavorite;
    private ImageView mIconLeftSingleArrow;
    private ImageView mIconRightSingleArrow;

    private ArrayList<String> mSnowplowUrls = new ArrayList<>();
    private ArrayList<String> mCameraUrls = new ArrayList<>();
    /**
     * Items taken from the arguments, which defineViews walks once to build the URL list and the
     * map.
     */
    private ArrayList<ImageWithLocation> mImageWithLocation = new ArrayList<>();

    /**
     * Set true by an arrow click and cleared when the user starts a drag, so the idle handler can
     * tell the two kinds of scroll apart.
     */
    private boolean mProgramaticallyScrolled;

    /**
     * Index into the entries of mMapImageUrl, which equals the adapter position. It is held as a
     * long but cast to int at every use, and onPause can set it to -1 when no item is fully
     * visible.
     */
    private long mCurrentVisibleItem = 0;
    /**
     * The position shown before the current one, or -1 until the first move. getLastVisitedItem
     * turns it into a marker key so the host can update the previous marker.
     */
    private long lastVisitedItem = -1;

    /**
     * Flat list of every image URL. Its size is the counter's total, and its emptiness marks that
     * defineViews has not built the carousel yet.
     */
    private ArrayList<String> mImagesUrl = new ArrayList<>();

    /**
     * LinkedListMultimap keeps the insertion order of entries across all keys, so index i of
     * entries() is carousel position i. One camera or plow key can own several URLs.
     */
    private LinkedListMultimap<ImageWithLocation, String> mMapImageUrl = LinkedListMultimap.create();

    private ActivityResultLauncher<Intent> startLoginAndRegistrationScreen;
    private RecyclerView.OnScrollListener mScrollListener;

    /**
     * The list is cast to Serializable and later cast back to ArrayList in onCreate, so callers
     * must pass an ArrayList or the casts throw ClassCastException.
     */
    public static CameraAndPlowCarouselFragment newInstance(List<ImageWithLocation> itemWithLocation) {

        CameraAndPlowCarouselFragment cameraAndPlowCarouselFragment = new CameraAndPlowCarouselFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_IMAGE_WITH_LOCATION, (Serializable) itemWithLocation);
        cameraAndPlowCarouselFragment.setArguments(args);
        return cameraAndPlowCarouselFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so it survives configuration changes of this
        // fragment only.
        mCameraAndPlowCarouselViewModel = ViewModelProviders.of(this).get(CameraAndPlowCarouselViewModel.class);
        if (getArguments() != null) {
            // The default empty list is replaced by the deserialized one, which becomes the only
            // source of items.
            mImageWithLocation.clear();
            mImageWithLocation = (ArrayList<ImageWithLocation>) getArguments().getSerializable(ARG_PARAM_IMAGE_WITH_LOCATION);
        }

        // AndroidX requires result launchers to be registered before the fragment is started,
        // which is why this is done in onCreate rather than in the click handler.
        startLoginAndRegistrationScreen = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                result.getResultCode();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.camera_and_plow_carousel, container, false);

        mRecyclerCameraAndPlowView = view.findViewById(R.id.recycler_view_content_camera);
        mTextTitleImage = view.findViewById(R.id.tv_content_camera_title_image_list);
        mTextCountImage = view.findViewById(R.id.tv_content_camera_count_image_list);
        mImageFavorite = view.findViewById(R.id.img_content_camera_favorite_image_list);
        // The tag starts as the unfilled heart's resource id because getDrawableId casts the tag
        // to int on the first click and decides add or remove from it.
        mImageFavorite.setTag(R.drawable.ic_favorite_fill_solid);
        mIconLeftSingleArrow = view.findViewById(R.id.left_single_arrow);
        mIconRightSingleArrow = view.findViewById(R.id.right_single_arrow);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters: defineViews creates the adapter and layout manager that the arrow
        // visibility check and the position restore below depend on.
        settingListener();
        defineViews();
        handleLeftAndRightArrows();

        // Restores the position saved in onPause, skipping the -1 that is saved when no item was
        // fully visible.
        if (mCurrentVisibleItem != -1)
            mRecyclerCameraAndPlowView.scrollToPosition((int)mCurrentVisibleItem);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the position so that the next onResume and defineViews can return to it.
        mCurrentVisibleItem = mHorizontalLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

    private void settingListener() {

        mIconLeftSingleArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first item. The title and counter are not set here but when the
                // smooth scroll started below reaches the idle state.
                if (mCurrentVisibleItem > 0) {
                    mProgramaticallyScrolled = true;
                    lastVisitedItem = mCurrentVisibleItem;
                    mCurrentVisibleItem--;
                    handleWritingViewNavigationArrows(true);
                }
            }
        });

        mIconRightSingleArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last adapter item. For example, with 4 items a click at position 3
                // does nothing.
                if (mCurrentVisibleItem < (long) mCameraAndPlowAdapter.getItemCount() - 1) {
                    mProgramaticallyScrolled = true;
                    lastVisitedItem = mCurrentVisibleItem;
                    mCurrentVisibleItem++;
                    handleWritingViewNavigationArrows(true);
                }
            }
        });

        mImageFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A logged-out user is sent to the login screen, and the heart keeps its current
                // state.
                if (!LoginHelper.readLoginState(getContext())) {
                    Intent intent = new Intent(requireActivity(), AccountLoginAndRegistration.class);
                    intent.putExtra("activity", "RootActivity");

                    startLoginAndRegistrationScreen.launch(intent);
                } else {
                    // The tag mirrors the shown drawable, so a filled heart means the view is
                    // already a favorite and the click removes it.
                    int drawableId = getDrawableId(mImageFavorite);
                    if (drawableId == R.drawable.ic_favorite_fill_solid_selected) {
                        // The URL and the item come from the same sorted-map entry at the current
                        // position.
                        String imageUrl = getUrlFromMapImage((int) mCurrentVisibleItem);

                        ImageWithLocation currentImage = getItemWithLocationFromMapImage((int) mCurrentVisibleItem);
                        if (currentImage != null) {
                            // The heart is only made visible for camera entries in showImageTitle,
                            // so a click here is expected to find a Camera.
                            Camera camera = (Camera) currentImage;
                            // Index of the current URL among the camera's views, used to pick the
                            // CameraView whose name identifies the favorite.
                            int viewPosition = camera.getPositionOfCameraViewInList(imageUrl);

                            CameraView cameraView = camera.getTGCamera().getViews().get(viewPosition);
                            TGCamera tgCamera = camera.getTGCamera();

                            // The favorite entry is matched by name, and the name format depends
                            // on the state build. Utah and this group use the view name, and
                            // everyone else uses "camera*view". If nothing matches, id 0 is sent.
                            int cameraViewId = 0;
                            List<FavCamera> favCameras = CameraHelper.readFavoriteCameras(requireActivity());
                            if (Common.isThisUtah()) {
                                for (FavCamera favCamera : favCameras) {
                                    if (favCamera.getCameraViewName().equals(cameraView.getName())) {
                                        cameraViewId = favCamera.getCameraViewId();
                                        break;
                                    }
                                }
                            } else if (Common.isThisIowa() || Common.isThisKansas() || Common.isThisMinnesota() || Common.isThisPGC() || Common.isThisSpokane()) {
                                for (FavCamera favCamera : favCameras) {
                                    if (favCamera.getCameraViewName().equals(cameraView.getName())) {
                                        cameraViewId = favCamera.getCameraViewId();
                                        break;
                                    }
                                }
                            } else {
                                for (FavCamera favCamera : favCameras) {
                                    if (favCamera.getCameraViewName().equals(tgCamera.getName() + "*" + cameraView.getName())) {
                                        cameraViewId = favCamera.getCameraViewId();
                                        break;
                                    }
                                }
                            }

                            // The favorites list is passed along so the success handler can remove
                            // the matched entry from it and save it.
                            removeCameraFavorite(cameraViewId, LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), favCameras);
                        }

                    } else {
                        // An unfilled heart adds the current view as a favorite.
                        makeFavoriteCamera();
                    }
                }

            }
        });
    }

    private void defineViews() {

        // Only the first resume builds the data. Later resumes just refresh the title for the
        // saved position, because the map is already sorted.
        if (mImagesUrl.isEmpty()) {
            for (ImageWithLocation iamge : mImageWithLocation) {
                if (iamge instanceof Snowplow) {
                    // Only the overloads that take mMapImageUrl feed mImagesUrl, and the carousel
                    // and every position lookup read mMapImageUrl after it is sorted below.
                    mImagesUrl.addAll(((Snowplow) iamge).getImageRefs(mMapImageUrl));
                    mSnowplowUrls.addAll(((Snowplow) iamge).getImageRefs());
                }

                if (iamge instanceof Camera) {
                    mCameraUrls.addAll(((Camera) iamge).getAllImagesUrl());
                    mImagesUrl.addAll(((Camera) iamge).getAllImagesUrl(mMapImageUrl));
                }
            }

            // The counter's total comes from mImagesUrl while positions come from this map, so the
            // two are expected to hold the same number of entries. For example, a camera with 2
            // views and a plow with 3 images give 5 of each.
            mMapImageUrl = getSortedMap();

            // The title and counter start at the first entry. The title is only shown when
            // mMapImageUrl has at least one entry.
            showImageCount(0);
            if (!mMapImageUrl.isEmpty())
                showImageTitle(0, (int)lastVisitedItem);
        } else {
            showImageTitle((int)mCurrentVisibleItem, (int)lastVisitedItem);
        }

        // With no images, no adapter, layout manager or scroll listener is created, so the arrow
        // code catches the resulting NullPointerException.
        if (mImagesUrl.size() == 0) {
            return;
        }

        // The adapter is built over the sorted map, and a click hands back the tapped entry, with
        // its item and URL.
        mCameraAndPlowAdapter = new CameraAndPlowAdapter(getActivity(), mMapImageUrl, new CameraAndPlowAdapter.OnItemClicked() {
            @Override
            public void onItemClick(Map.Entry<ImageWithLocation, String> entry) {

                ImageWithLocation mapImageWithLocation = entry.getKey();
                String mapImagePath = entry.getValue();

                if (mapImageWithLocation instanceof Camera) {
                    Camera camera = (Camera) mapImageWithLocation;
                    // A result of -1 means the URL is not among the camera's views, and nothing
                    // opens.
                    int position = camera.getPositionOfCameraViewInList(mapImagePath);
                    if (position > -1) {
                        TGCamera tgCamera = camera.getTGCamera();
                        Intent intent = new Intent(requireActivity(), CameraViewActivity.class);
                        intent.putExtra("CameraViewPosition", position);
                        intent.putExtra("CameraSite", tgCamera);
                        getActivity().startActivity(intent);
                    }
                }

                if (mapImageWithLocation instanceof Snowplow) {
                    Snowplow snowplow = (Snowplow) mapImageWithLocation;
                    // The plow screen receives the image index and the plow id rather than the
                    // plow object.
                    int position = snowplow.getPositionOfPlowImageUrlInList(mapImagePath);
                    if (position > -1) {
                        Intent intent = new Intent(getActivity(), PlowCameraModalActivity.class);
                        intent.putExtra(PlowCameraModalActivity.PLOW_CAMERA_POSITION, position);
                        intent.putExtra(PlowCameraModalActivity.PLOW_SELECTED_ID, snowplow.getId());
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

        // A new layout manager is created on each resume, and both onPause and the scroll listener
        // read positions from it.
        mHorizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerCameraAndPlowView.setLayoutManager(mHorizontalLayoutManager);

        // The carousel height is taken from Common instead of the layout.
        mRecyclerCameraAndPlowView.getLayoutParams().height = Common.getHeightOfListViewCamera();

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // PagerSnapHelper.attachToRecyclerView throws IllegalStateException if a fling listener is
        // already set. Because this method runs on every resume, the listener from the earlier
        // helper is cleared first.
        mRecyclerCameraAndPlowView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(mRecyclerCameraAndPlowView);

        mRecyclerCameraAndPlowView.setNestedScrollingEnabled(false);
        // The scroll listener from an earlier resume is removed before a new one is added, so
        // each idle state runs the counter, title and analytics updates once.
        if (mScrollListener != null) {
            mRecyclerCameraAndPlowView.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = scrollListener();
        mRecyclerCameraAndPlowView.addOnScrollListener(mScrollListener);
        // The adapter is set after the layout manager and listener so the first layout already
        // reports to the new listener.
        mRecyclerCameraAndPlowView.setAdapter(mCameraAndPlowAdapter);

        // Jumps without animation to the stored position, which is 0 on the first build.
        mRecyclerCameraAndPlowView.scrollToPosition((int) mCurrentVisibleItem);
    }

    // Orders the images by the linear reference of their location
    public LinkedListMultimap<ImageWithLocation, String> getSortedMap() {
        // Java's stream sort is stable, so entries with equal references keep their insertion
        // order. For example, a plow image at 3.0 comes before a camera at 12.5, and two views of
        // one camera stay in their original order.
        List<Map.Entry<ImageWithLocation, String>> sortedEntries = mMapImageUrl.entries().stream()
                .sorted(Comparator.comparingDouble(entry -> getLinearReference(entry.getKey(), entry.getValue())))
                .collect(Collectors.toList());

        // Rebuilding a new LinkedListMultimap in sorted order is what makes entries() and
        // therefore the carousel positions follow the sort.
        LinkedListMultimap<ImageWithLocation, String> sortedMap = LinkedListMultimap.create();
        for (Map.Entry<ImageWithLocation, String> entry : sortedEntries) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * Every view of a camera shares the camera's primary-point reference, while each plow image
     * has its own reference looked up by URL. Any other item type returns Double.MAX_VALUE, which
     * sorts it last.
     */
    private double getLinearReference(ImageWithLocation image, String imagePath) {
        if (image instanceof Camera) {
            return ((Camera) image).getPrimaryPointLinearReference();
        } else if (image instanceof Snowplow) {
            return ((Snowplow) image).getLinearReferenceByUrl(imagePath);
        }
        return Double.MAX_VALUE;
    }

    /**
     * Shows a one-based position, so position 2 of 5 URLs reads "3 of 5". With no URLs the text is
     * left unchanged.
     */
    private void showImageCount(int position) {
        if (mImagesUrl.size() > 0) {
            String count = (long) (position + 1) + " of " + mImagesUrl.size() ;
            mTextCountImage.setText(count);
        }
    }

    /**
     * Copies all entries into a list on each call, and the position must be within 0 to size-1, or
     * get throws IndexOutOfBoundsException.
     */
    private String getUrlFromMapImage(int position) {
        return new ArrayList<>(mMapImageUrl.entries()).get(position).getValue();
    }

    private ImageWithLocation getItemWithLocationFromMapImage(int position) {
        return new ArrayList<>(mMapImageUrl.entries()).get(position).getKey();
    }

    /**
     * The previous position's key is computed before the current title is written, because
     * getLastVisitedItem also writes the title text.
     */
    private void showImageTitle(int position, int lastVisitedPosition) {

        String imageUrl = getUrlFromMapImage(position);
        ImageWithLocation itemWithLocation = getItemWithLocationFromMapImage(position);

        String lastVisitedKey = getLastVisitedItem(lastVisitedPosition);

        if (itemWithLocation != null) {
            if (itemWithLocation instanceof Snowplow) {
                Snowplow snowplow = (Snowplow) itemWithLocation;
                // The plow's image index for this URL selects both the title and the timestamp in
                // the marker key.
                int plowPosition = snowplow.getPositionOfPlowImageUrlInList(imageUrl);
                String title = snowplow.getTitle(plowPosition, getActivity());
                mTextTitleImage.setText(title);

                // The key is built the same way as in getLastVisitedItem, so the host receives
                // keys in one format for the current and the previous item.
                String markerKey = "Plow_" + snowplow.getId() + "_" + snowplow.getAllViewByTimestamp().get(plowPosition).getImageTimestamp();
                ((EventActivity)requireActivity()).setCurrentCameraIconWithMarkerKey(markerKey, lastVisitedKey);
                // Favorites apply only to camera views, so the heart is hidden on plow images.
                mImageFavorite.setVisibility(View.GONE);
            }

            if (itemWithLocation instanceof Camera) {

                Camera camera = (Camera) itemWithLocation;
                int viewPosition = camera.getPositionOfCameraViewInList(imageUrl);
                // Skips the update when the URL is not among the camera's views or the activity is
                // already destroyed.
                if (viewPosition > -1 && !Common.isContextDestroyed(getActivity())) {
                    CameraView view = camera.getTGCamera().getViews().get(viewPosition);
                    mTextTitleImage.setText(view.getName());
                    mImageFavorite.setVisibility(View.VISIBLE);
                    setFavoriteIcon(camera, viewPosition);
                    String markerKey = "Camera_" + camera.getId();
                    ((EventActivity)requireActivity()).setCurrentCameraIconWithMarkerKey(markerKey, lastVisitedKey);
                }
            }
        }
    }

    /**
     * Returns "" for -1, a "Plow_" or "Camera_" key for a found entry, and null when the entry is
     * neither type or its view is not found. As a side effect it writes that entry's title, which
     * showImageTitle overwrites for the current item.
     */
    private String getLastVisitedItem(int lastVisitedPosition) {
        if (lastVisitedPosition == -1) return "";

        String lastVisitedImageUrl = getUrlFromMapImage(lastVisitedPosition);
        ImageWithLocation lastVisitedItem = getItemWithLocationFromMapImage(lastVisitedPosition);
        if (lastVisitedItem != null) {
            if (lastVisitedItem instanceof Snowplow) {
                Snowplow snowplow = (Snowplow) lastVisitedItem;
                int plowPosition = snowplow.getPositionOfPlowImageUrlInList(lastVisitedImageUrl);
                String title = snowplow.getTitle(plowPosition, getActivity());
                mTextTitleImage.setText(title);
                return "Plow_" + snowplow.getId() + "_" + snowplow.getAllViewByTimestamp().get(plowPosition).getImageTimestamp();
            }

            if (lastVisitedItem instanceof Camera) {

                Camera camera = (Camera) lastVisitedItem;
                int viewPosition = camera.getPositionOfCameraViewInList(lastVisitedImageUrl);
                if (viewPosition > -1 && !Common.isContextDestroyed(getActivity())) {
                    CameraView view = camera.getTGCamera().getViews().get(viewPosition);
                    mTextTitleImage.setText(view.getName());
                    mImageFavorite.setVisibility(View.VISIBLE);
                    setFavoriteIcon(camera, viewPosition);
                    return "Camera_" + camera.getId();
                }
            }
        }
        return null;
    }

    /**
     * Reads favorites from local storage. A null or empty list leaves the heart in whatever state
     * it had before.
     */
    private void setFavoriteIcon(Camera camera, int position) {
        List<FavCamera> favCameras = CameraHelper.readFavoriteCameras(requireActivity());

        if (favCameras != null && favCameras.size() > 0) {
            CameraView view = camera.getTGCamera().getViews().get(position);
            TGCamera tgCamera = camera.getTGCamera();

            // The first matching favorite fills the heart and returns, so the result is filled if
            // any entry matches and unfilled otherwise. Utah only tests entries with the same
            // camera id, while other builds compare the view name or "camera*view".
            for (FavCamera favCamera : favCameras) {
                if (Common.isThisUtah()) {
                    if (tgCamera.getId() == favCamera.getCameraId()) {
                        if (favCamera.getCameraViewName().equals(view.getName())) {
                            changeCameraFavoriteIcon(true);
                            return;
                        }
                        changeCameraFavoriteIcon(false);
                    }
                } else if (Common.isThisIowa() || Common.isThisKansas() || Common.isThisMinnesota() || Common.isThisPGC() || Common.isThisSpokane()) {
                    if (favCamera.getCameraViewName().equals(view.getName())) {
                        changeCameraFavoriteIcon(true);
                        return;
                    }
                    changeCameraFavoriteIcon(false);
                } else {
                    if (favCamera.getCameraViewName().equals(tgCamera.getName() + "*" + view.getName())) {
                        changeCameraFavoriteIcon(true);
                        return;
                    }
                    changeCameraFavoriteIcon(false);
                }
            }
            changeCameraFavoriteIcon(false);
        }
    }

    /**
     * The tag is always set together with the image so that getDrawableId reads the state that is
     * on screen.
     */
    private void changeCameraFavoriteIcon(boolean isFavorite) {

        mImageFavorite.setVisibility(View.VISIBLE);

        if (isFavorite) {
            mImageFavorite.setImageResource(R.drawable.ic_favorite_fill_solid_selected);
            mImageFavorite.setTag(R.drawable.ic_favorite_fill_solid_selected);
        } else {
            mImageFavorite.setImageResource(R.drawable.ic_favorite_fill_solid);
            mImageFavorite.setTag(R.drawable.ic_favorite_fill_solid);
        }
    }

    private RecyclerView.OnScrollListener scrollListener() {
        return new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // An analytics event is sent on every transition to idle, whether the
                        // scroll came from a drag or an arrow.
                        GoogleAnalytics.horizontalImageViewerEvent(getActivity());
                        // The position is read again at idle because a fling or smooth scroll can
                        // settle on an item after the last onScrolled call.
                        int itemPosition = mHorizontalLayoutManager.findFirstCompletelyVisibleItemPosition();
                        if (itemPosition != -1 && itemPosition != mCurrentVisibleItem) {
                            lastVisitedItem = mCurrentVisibleItem;
                            mCurrentVisibleItem = itemPosition;
                        }
                        // Arrow visibility is recomputed from the settled position, for example
                        // hiding the right arrow on the last item.
                        handleLeftAndRightArrows();
                        if (!mProgramaticallyScrolled)
                            handleWritingViewNavigationArrows(false);

                        // The counter and title are refreshed only once scrolling stops, not on
                        // each intermediate frame.
                        if (mCurrentVisibleItem != -1) {
                            showImageCount((int)mCurrentVisibleItem);
                            showImageTitle((int)mCurrentVisibleItem, (int)lastVisitedItem);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // A drag means the next idle state comes from the user, not from an arrow
                        // click.
                        mProgramaticallyScrolled = false;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The position is tracked on every scroll frame as well, so when idle arrives the
                // check above often finds no change, and lastVisitedItem holds the item shown just
                // before the final step.
                int itemPosition = mHorizontalLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (itemPosition != -1 && itemPosition != mCurrentVisibleItem) {
                    lastVisitedItem = mCurrentVisibleItem;
                    mCurrentVisibleItem = itemPosition;
                }
            }
        };
    }

    /**
     * Runs before the adapter exists when there are no images, which is why the
     * NullPointerException is caught and logged here.
     */
    private void handleLeftAndRightArrows() {
        try {
            // The first and last checks can both apply with a single item, which hides both
            // arrows. Each arrow is shown again whenever an item lies on its side of the position.
            if (mCurrentVisibleItem == 0) {
                mIconLeftSingleArrow.setVisibility(View.GONE);
            }

            if (mCurrentVisibleItem == mCameraAndPlowAdapter.getItemCount() - 1) {
                mIconRightSingleArrow.setVisibility(View.GONE);
            }

            if (mCurrentVisibleItem > 0) {
                mIconLeftSingleArrow.setVisibility(View.VISIBLE);
            }

            if (mCurrentVisibleItem >= 0 && mCurrentVisibleItem < (long) mCameraAndPlowAdapter.getItemCount() - 1) {
                mIconRightSingleArrow.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Adapter hasn't created yet");
        }
    }

    /**
     * Only a true argument scrolls. The idle state reached at the end of that scroll then updates
     * the counter and title.
     */
    private void handleWritingViewNavigationArrows(boolean isNextView) {
        if(isNextView)
            mRecyclerCameraAndPlowView.smoothScrollToPosition((int) mCurrentVisibleItem);
    }

    /**
     * Relies on the tag always holding an Integer resource id, as set in onCreateView and
     * changeCameraFavoriteIcon.
     */
    private int getDrawableId(ImageView img) {
        return (int) img.getTag();
    }

    /**
     * Sends a delete request for the given favorite view id using the account id and authorization
     * value. On success, it clears the heart and drops the matching entry from the local and
     * shared favorites.
     */
    private void removeCameraFavorite(int cameraViewId, int userId, String userAuthorization, List<FavCamera> favCameras) {

        ApiService service = RetrofitClientInstance.getRetrofitInstance(requireActivity()).create(ApiService.class);
        Call<Response<Void>> removeFavoriteCall = service.removeFavoriteCamera(userId, cameraViewId, userAuthorization);

        // The current position is read when the request is made, so the response matches the view
        // that was tapped even if the user scrolls before it arrives.
        String imageUrl = getUrlFromMapImage((int) mCurrentVisibleItem);
        ImageWithLocation currentImage = getItemWithLocationFromMapImage((int) mCurrentVisibleItem);

        if (currentImage != null) {
            Camera camera = (Camera) currentImage;
            int viewPosition = camera.getPositionOfCameraViewInList(imageUrl);

            CameraView cameraView = camera.getTGCamera().getViews().get(viewPosition);
            TGCamera tgCamera = camera.getTGCamera();

            removeFavoriteCall.enqueue(new Callback<Response<Void>>() {
                @Override
                public void onResponse(Call<Response<Void>> call, retrofit2.Response<Response<Void>> response) {
                    if (response.isSuccessful()) {

                        changeCameraFavoriteIcon(false);

                        for (FavCamera favCamera : favCameras) {
                            if (Common.isThisUtah()) {
                                if (favCamera.getCameraViewName().equals(cameraView.getName())) {
                                    // The loop breaks right after removing the entry, because
                                    // continuing a for-each loop after a list removal throws
                                    // ConcurrentModificationException.
                                    favCameras.remove(favCamera);
                                    ShareDataHelper shareDataHelper = ShareDataHelper.getShareInstance();
                                    // The shortened list is saved to local storage and also set on
                                    // the shared holder, so both see the same favorites.
                                    CameraHelper.saveFavoriteCameras(requireActivity(), favCameras);
                                    shareDataHelper.setFavCameras(favCameras);
                                    break;
                                }
                            } else if (Common.isThisIowa() || Common.isThisKansas() || Common.isThisMinnesota() || Common.isThisPGC() || Common.isThisSpokane()) {
                                if (favCamera.getCameraViewName().equals(cameraView.getName())) {
                                    favCameras.remove(favCamera);
                                    ShareDataHelper shareDataHelper = ShareDataHelper.getShareInstance();
                                    CameraHelper.saveFavoriteCameras(requireActivity(), favCameras);
                                    shareDataHelper.setFavCameras(favCameras);
                                    break;
                                }
                            } else {
                                if (favCamera.getCameraViewName().equals(tgCamera.getName() + "*" + cameraView.getName())) {
                                    favCameras.remove(favCamera);
                                    ShareDataHelper shareDataHelper = ShareDataHelper.getShareInstance();
                                    CameraHelper.saveFavoriteCameras(requireActivity(), favCameras);
                                    shareDataHelper.setFavCameras(favCameras);
                                    break;
                                }
                            }
                        }
                    } else if (response.code() == 401) {
                        // A 401 response logs the user out, and the heart and list are left
                        // unchanged.
                        Common.logoutUser(requireActivity(), null);
                    }
                }

                @Override
                public void onFailure(Call<Response<Void>> call, Throwable t) {
                    // Network failures are only logged, so the heart stays filled.
                    CrcLogger.LOG_ERROR(LOG_TAG, t.getMessage());
                }
            });
        }
    }

    /**
     * Builds the request body from the current camera view and asks the view model to add it as a
     * favorite. The heart is filled only when the result arrives.
     */
    public void makeFavoriteCamera() {
        String imageUrl = getUrlFromMapImage((int) mCurrentVisibleItem);
        ImageWithLocation currentImage = getItemWithLocationFromMapImage((int) mCurrentVisibleItem);
        if (currentImage != null) {
            Camera camera = (Camera) currentImage;
            int viewPosition = camera.getPositionOfCameraViewInList(imageUrl);
            CameraView cameraView = camera.getTGCamera().getViews().get(viewPosition);
            TGCamera tgCamera = camera.getTGCamera();

            FavCameraRequestBody body = new FavCameraRequestBody();
            // Every branch sends the camera id. Only the final branch uses the "camera*view" name,
            // which matches the name format compared in setFavoriteIcon and the remove lookup.
            if (Common.isThisUtah()) {
                body.setCameraId((int) tgCamera.getId());
                body.setCameraViewName(cameraView.getName());
            } else if (Common.isThisIowa() || Common.isThisKansas() || Common.isThisPGC() || Common.isThisSpokane()) {
                body.setCameraId((int) tgCamera.getId());
                body.setCameraViewName(cameraView.getName());
            } else if (Common.isThisMinnesota()) {
                body.setCameraId((int) tgCamera.getId());
                body.setCameraViewName(cameraView.getName());
            } else {
                body.setCameraId((int) tgCamera.getId());
                body.setCameraViewName(tgCamera.getName() + "*" + cameraView.getName());
            }

            // Each call adds a new observer tied to the fragment's lifecycle, on the LiveData of
            // this request alone.
            Observer<FavCamera> observer = new Observer<FavCamera>() {
                @Override
                public void onChanged(FavCamera camera) {
                    ShareDataHelper shareDataHelper = ShareDataHelper.getShareInstance();
                    List<FavCamera> favCameras = CameraHelper.readFavoriteCameras(requireActivity());
                    favCameras.add(camera);
                    CameraHelper.saveFavoriteCameras(requireActivity(), favCameras);
                    shareDataHelper.setFavCameras(favCameras);
                    changeCameraFavoriteIcon(true);
                }
            };
            // The observer is bound to the fragment's lifecycle, so results arriving after the
            // fragment is destroyed are not delivered.
            mCameraAndPlowCarouselViewModel.makeFavoriteCamera(requireActivity(), LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), body).observe(this, observer);
        }
    }
}
