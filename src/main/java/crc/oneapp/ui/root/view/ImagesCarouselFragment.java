/*
 * Shows a horizontal, page-snapping carousel of camera views taken from a list of camera sites,
 * with a count, a title, a favorite toggle and left and right arrows. The sites come in as
 * fragment arguments and are kept in a ViewModel in onCreate. Each onResume sorts them unless this
 * is a route search, flattens their views into one list, and rebuilds the adapter and scroll
 * listener. mCurrentVisibleItem is the shared index into that flat list: arrow clicks move it and
 * smooth-scroll, the scroll listener sets it from the layout manager when scrolling stops, and the
 * title, count, favorite icon and favorite requests all read it. Favorites are added through the
 * ViewModel and removed with a direct Retrofit call, and on success each path updates the saved
 * favorites and the shared copy.
 */
package crc.oneapp.ui.root.view;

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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.CameraView;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.ui.adapters.RecyclerCameraViewListAdapter;
import crc.oneapp.ui.cameraView.CameraViewActivity;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.favorites.fragments.model.FavCameraRequestBody;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.root.viewmodels.ImagesCarouselViewModel;
import crc.oneapp.util.Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener for the favorite icon and both arrows, and the adapter's
 * item click handler.
 */
public class ImagesCarouselFragment extends Fragment implements View.OnClickListener, RecyclerCameraViewListAdapter.OnItemClicked {
    //region PRIVATE_FIELDS
    private static String ARG_PARAM_LIST_TG_CAMERAS = "ListTGCameras";
    private static String ARG_PARAM_COLOR = "Color";
    private static String ARG_PARAM_SEARCH_TYPE = "SearchType";
    private static String LOG_TAG = "ImagesCarouselFragment";
    private Integer mColor;
    /**
     * True when the sites come from a route search, in which case the order given is kept instead
     * of being sorted.
     */
    private boolean isRouteSearch;
    private ImageView mImageFavorite, mIconLeftSingleArrow, mIconRightSingleArrow;
    private TextView mTextCountImage;
    private TextView mTextTitleImage;
    /**
     * mListTGCamera is the ViewModel's list. mListSortTGCamera is the order the carousel uses, and
     * getCameraFromPosition searches it.
     */
    private List<TGCamera> mListTGCamera, mListSortTGCamera;
    /**
     * Flat list of every view of every site, in mListSortTGCamera order. Adapter positions index
     * it directly.
     */
    private List<CameraView> mListCameraView;
    private CameraCollection mCameraCollection;
    private RecyclerView mRecyclerCameraView;
    private RecyclerCameraViewListAdapter mCameraViewListAdapter;
    private ImagesCarouselViewModel mImagesCarouseViewModel;
    private LinearLayoutManager mHorizontalLayoutManager;
    /**
     * Position in mListCameraView of the item on screen. It is a long, so each list access casts
     * it, and it can become -1 when the layout manager reports no fully visible item.
     */
    private long mCurrentVisibleItem = 0;
    private ActivityResultLauncher<Intent> startLoginAndRegistrationScreen;
    /**
     * Set when an arrow starts a smooth scroll and cleared when the user begins dragging.
     */
    private boolean mProgramaticallyScrolled;
    /**
     * Kept so the listener added on an earlier resume can be removed before a new one is added.
     */
    private RecyclerView.OnScrollListener mScrollListener;
    //endregion

    //region INIT_FIELDS
    public static ImagesCarouselFragment newInstance(List<TGCamera> listTGCameras, Boolean searchType) {
        ImagesCarouselFragment fragment = new ImagesCarouselFragment();

        Bundle bundle = new Bundle();
        // The list is cast to Serializable, so callers must pass a List implementation that is
        // one, such as ArrayList, or this cast throws ClassCastException.
        bundle.putSerializable(ARG_PARAM_LIST_TG_CAMERAS, (Serializable) listTGCameras);
        fragment.isRouteSearch = searchType;
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ViewModel outlives the fragment instance across configuration changes, so the camera
        // list kept in it can be reused when the arguments no longer hold one.
        mImagesCarouseViewModel = ViewModelProviders.of(this).get(ImagesCarouselViewModel.class);

        mListCameraView = new ArrayList<>();

        if (getArguments() != null) {
            // Unchecked cast. The value is the list newInstance stored, or null once onPause has
            // cleared the arguments.
            List<TGCamera> list = (List<TGCamera>) getArguments().getSerializable(ARG_PARAM_LIST_TG_CAMERAS);
            // The ViewModel receives a copy, never null. A missing list keeps a list the ViewModel
            // already holds, and otherwise becomes an empty carousel.
            List<TGCamera> cameras = new ArrayList<>();

            if (list != null) {
                cameras.addAll(list);
            }

            if (list != null || mImagesCarouseViewModel.listTGCameras == null) {
                mImagesCarouseViewModel.listTGCameras = cameras;
            }

            // Bundle.getInt returns 0 when nothing is stored under the key.
            mImagesCarouseViewModel.eventColor = getArguments().getInt(ARG_PARAM_COLOR);
        }

        // Activity-result launchers must be registered before the fragment is started, so this
        // happens in onCreate. onClick launches the login screen through it.
        startLoginAndRegistrationScreen = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        result.getResultCode();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_camera_image_fragment, container, false);

        mRecyclerCameraView = view.findViewById(R.id.recycler_view_content_camera);
        mTextTitleImage = view.findViewById(R.id.tv_content_camera_title_image_list);
        mTextCountImage = view.findViewById(R.id.tv_content_camera_count_image_list);
        mImageFavorite = view.findViewById(R.id.img_content_camera_favorite_image_list);
        // The tag mirrors the drawable shown, and getDrawableId reads it back with an int cast. It
        // must be set before any click, because unboxing a null tag would throw. The icon starts
        // in the not-favorite state.
        mImageFavorite.setTag(R.drawable.ic_favorite_fill_solid);
        mIconLeftSingleArrow = view.findViewById(R.id.left_single_arrow);
        mIconRightSingleArrow = view.findViewById(R.id.right_single_arrow);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    //endregion

    //region LIFE_CYCLE_METHODS
    @Override
    public void onResume() {
        super.onResume();

        // The list is rebuilt from the ViewModel on each resume, so returning to the fragment
        // resets the carousel to its first item.
        mListTGCamera = mImagesCarouseViewModel.listTGCameras;

        mCameraCollection = new CameraCollection();

        if (!isRouteSearch) {
            // Non-route lists are ordered by route linear reference and name. Route-search lists
            // keep the caller's order.
            mListSortTGCamera = mCameraCollection.sortByRouteLinearReferenceAndName(mListTGCamera);
        } else {
            mListSortTGCamera = mListTGCamera;
        }

        settingListener();

        defineListCameraView();

        // Must follow defineListCameraView, since it reads the new adapter's item count.
        handleLeftAndRightArrows();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the arguments removes the camera list, so a later onCreate finds none and keeps
        // the list already held by the ViewModel.
        getArguments().clear();
        super.onPause();
    }

    //endregion

    //region SETTING_LISTENER
    private void settingListener() {
        mImageFavorite.setOnClickListener(this);
        mIconLeftSingleArrow.setOnClickListener(this);
        mIconRightSingleArrow.setOnClickListener(this);
    }

    /**
     * Shows or hides each arrow from mCurrentVisibleItem and the adapter count. With 5 items: at 0
     * the left arrow is hidden and the right shown; at 2 both are shown; at 4 the left is shown
     * and the right hidden. At -1 no test matches, so both arrows keep their current state.
     */
    private void handleLeftAndRightArrows() {
        // mCurrentVisibleItem is reset to 0 when the list is rebuilt on resume, matching the first
        // item the carousel shows.
        if (mCurrentVisibleItem == 0) {
            mIconLeftSingleArrow.setVisibility(View.GONE);
        }

        // With a single item, position 0 is both first and last, so both arrows are hidden. Each
        // arrow is shown again whenever an item lies on its side of the position.
        if (mCurrentVisibleItem == mCameraViewListAdapter.getItemCount() - 1) {
            mIconRightSingleArrow.setVisibility(View.GONE);
        }

        if (mCurrentVisibleItem > 0) {
            mIconLeftSingleArrow.setVisibility(View.VISIBLE);
        }

        if (mCurrentVisibleItem >= 0 && mCurrentVisibleItem < mCameraViewListAdapter.getItemCount() - 1) {
            mIconRightSingleArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_content_camera_favorite_image_list:
                // Favoriting needs a signed-in account. Without one, the login screen is opened
                // and nothing is toggled.
                boolean loginState = LoginHelper.readLoginState(getContext());

                if (!loginState) {
                    Intent intent = new Intent(requireActivity(), AccountLoginAndRegistration.class);
                    intent.putExtra("activity", "RootActivity");
                    startLoginAndRegistrationScreen.launch(intent);
                } else {
                    // The selected drawable in the tag means the current item is already a
                    // favorite, so this click removes it. Otherwise the click adds one.
                    if (getDrawableId(mImageFavorite) == R.drawable.ic_favorite_fill_solid_selected) {
                        // Stays 0 if no stored favorite matches the current view.
                        int favCameraId = 0;
                        CameraView localCameraView = mListCameraView.get((int) mCurrentVisibleItem);
                        TGCamera tgCamera = getCameraFromPosition(localCameraView);
                        List<FavCamera> mFavCameras = CameraHelper.readFavoriteCameras(requireActivity());

                        // The stored name is matched the way makeFavoriteCamera builds it. The
                        // listed regions use the plain view name. Elsewhere it is the site name,
                        // an asterisk, then the view name, so site "US-30 West" with view "East"
                        // is stored as "US-30 West*East".
                        if (isThisUtah()) {
                            for (FavCamera camera : mFavCameras) {
                                if (camera.getCameraViewName().equals(localCameraView.getName())) {
                                    favCameraId = camera.getCameraViewId();
                                    break;
                                }
                            }
                        } else if (Common.isThisIowa() || Common.isThisKansas() || Common.isThisMinnesota() || Common.isThisPGC() || Common.isThisSpokane()) {
                            for (FavCamera camera : mFavCameras) {
                                if (camera.getCameraViewName().equals(localCameraView.getName())) {
                                    favCameraId = camera.getCameraViewId();
                                    break;
                                }
                            }
                        } else {
                            for (FavCamera camera : mFavCameras) {
                                if (camera.getCameraViewName().equals(tgCamera.getName() + "*" + localCameraView.getName())) {
                                    favCameraId = camera.getCameraViewId();
                                    break;
                                }
                            }
                        }

                        // The current favorites list is passed on so the response callback can
                        // drop the matching entry from it and save it.
                        removeCameraFavorite(favCameraId, LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), mFavCameras);
                        // Analytics is logged when the request is sent, before its outcome is
                        // known.
                        GoogleAnalytics.cameraFavoriteEvent(getActivity(), false);
                    } else {
                        GoogleAnalytics.cameraFavoriteEvent(getActivity(), true);
                        makeFavoriteCamera();
                    }
                }
                break;
            case R.id.left_single_arrow:
                // Current position of the visible item
                if (mCurrentVisibleItem > 0) {
                    // The flag marks this as an arrow-driven scroll.
                    // handleWritingViewNavigationArrows(true) smooth-scrolls to the new index, and
                    // the scroll listener refreshes the title, count and arrows when the scroll
                    // stops.
                    mProgramaticallyScrolled = true;
                    mCurrentVisibleItem = mCurrentVisibleItem - 1;
                    handleWritingViewNavigationArrows(true);
                }
                break;
            case R.id.right_single_arrow:
                // Moves only while a later item exists, so the index stays inside the list.
                if (mCurrentVisibleItem < mCameraViewListAdapter.getItemCount() - 1 ) {
                    mProgramaticallyScrolled = true;
                    mCurrentVisibleItem = mCurrentVisibleItem + 1;
                    handleWritingViewNavigationArrows(true);
                }

                break;
        }
    }

    /**
     * Builds the add-favorite request for the current item and applies the server's stored
     * favorite locally once it arrives. The camera id is the site's id. The view name follows the
     * same per-region key used for removal and lookup, which is "siteName*viewName" outside the
     * listed regions.
     */
    public void makeFavoriteCamera() {
        CameraView localCameraView = mListCameraView.get((int) mCurrentVisibleItem);
        TGCamera cameraById = getCameraFromPosition(localCameraView);
        FavCameraRequestBody requestBody = new FavCameraRequestBody();

        if (isThisUtah()) {
            requestBody.setCameraId((int) cameraById.getId());
            requestBody.setCameraViewName(localCameraView.getName());
        } else if (Common.isThisIowa() || Common.isThisKansas() || Common.isThisPGC() || Common.isThisSpokane()) {
            requestBody.setCameraId((int) cameraById.getId());
            requestBody.setCameraViewName(localCameraView.getName());
        } else if (Common.isThisMinnesota()) {
            requestBody.setCameraId((int) cameraById.getId());
            requestBody.setCameraViewName(localCameraView.getName());
        } else {
            requestBody.setCameraId((int) cameraById.getId());
            requestBody.setCameraViewName(cameraById.getName() + "*" + localCameraView.getName());
        }

        // Runs when the ViewModel's LiveData emits the created favorite. It appends the favorite
        // to the saved list, saves that list through CameraHelper, hands it to ShareDataHelper,
        // and fills the icon.
        Observer<FavCamera> observer = new Observer<FavCamera>() {
            @Override
            public void onChanged(FavCamera favCamera) {
                ShareDataHelper shareDataHelper = ShareDataHelper.getShareInstance();
                List<FavCamera> favCameras = CameraHelper.readFavoriteCameras(requireActivity());
                favCameras.add(favCamera);
                CameraHelper.saveFavoriteCameras(requireActivity(), favCameras);
                shareDataHelper.setFavCameras(favCameras);
                changeCameraFavoriteIcon(true);
            }
        };

        // Observing with getViewLifecycleOwner ties the observer to the view, so it stops
        // receiving once the view is destroyed.
        mImagesCarouseViewModel.makeFavoriteCamera(requireActivity(), LoginHelper.readAccountId(requireActivity()),
                LoginHelper.readAuthId(requireActivity()), requestBody).observe(getViewLifecycleOwner(), observer);
    }

    /**
     * Sends the delete request asynchronously with Retrofit. On success the icon is cleared and
     * the matching entry is removed from the given list, which is saved and shared only if an
     * entry was found.
     */
    private void removeCameraFavorite(int cameraId, int accountId, String authId, List<FavCamera> mFavCameras) {
        Call<Response<Void>> removeFavCamera = RetrofitClientInstance.getRetrofitInstance(requireActivity()).create(ApiService.class).removeFavoriteCamera(accountId, cameraId, authId);

        // The current view and its site are captured now, so the callback matches the item that
        // was showing when the request was made, even if the user scrolls before it returns.
        CameraView localCameraView = mListCameraView.get((int) mCurrentVisibleItem);
        TGCamera cameraById = getCameraFromPosition(localCameraView);

        removeFavCamera.enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                if (response.isSuccessful()) {
                    boolean found = false;
                    changeCameraFavoriteIcon(false);

                    for (FavCamera favCamera : mFavCameras) {
                        if (isThisUtah()) {
                            if (favCamera.getCameraViewName().equals(localCameraView.getName())) {
                                // Each removal inside the for-each is followed at once by break,
                                // so the iterator never advances after the change and no
                                // ConcurrentModificationException occurs.
                                mFavCameras.remove(favCamera);
                                found = true;
                                break;
                            }
                        } else if (Common.isThisIowa() || Common.isThisKansas() || Common.isThisMinnesota() || Common.isThisPGC() || Common.isThisSpokane()) {
                            if (favCamera.getCameraViewName().equals(localCameraView.getName())) {
                                mFavCameras.remove(favCamera);
                                found = true;
                                break;
                            }
                        } else {
                            if (favCamera.getCameraViewName().equals(cameraById.getName() + "*" + localCameraView.getName())) {
                                mFavCameras.remove(favCamera);
                                found = true;
                                break;
                            }
                        }
                    }

                    if (found) {
                        ShareDataHelper shareDataHelper = ShareDataHelper.getShareInstance();
                        CameraHelper.saveFavoriteCameras(requireActivity(), mFavCameras);
                        shareDataHelper.setFavCameras(mFavCameras);
                    }
                } else {
                    int statusCode = response.code();

                    // A 401 status means the stored session was not accepted, and the user is
                    // logged out.
                    if (statusCode == 401) {
                        Common.logoutUser(requireActivity(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {
                // Network failures are only logged. The icon and the saved list stay as they were.
                CrcLogger.LOG_ERROR(LOG_TAG, t.getMessage());
            }
        });
    }

    /**
     * Keeps the image and its tag in step, since onClick decides between add and remove from the
     * tag rather than from the image.
     */
    private void changeCameraFavoriteIcon(boolean isSolid) {
        if (isSolid) {
            mImageFavorite.setImageResource(R.drawable.ic_favorite_fill_solid_selected);
            mImageFavorite.setTag(R.drawable.ic_favorite_fill_solid_selected);
        } else {
            mImageFavorite.setImageResource(R.drawable.ic_favorite_fill_solid);
            mImageFavorite.setTag(R.drawable.ic_favorite_fill_solid);
        }
    }

    /**
     * Expects the tag to hold an Integer drawable id, as set in onCreateView and
     * changeCameraFavoriteIcon.
     */
    private int getDrawableId(ImageView favViewself) {
        return (int) favViewself.getTag();
    }
    //endregion

    //region ITEM_CLICKED
    @Override
    public void onItemClick(View view, int position) {
        // The adapter was built on mListCameraView, so its position indexes that list directly.
        CameraView cameraView = mListCameraView.get(position);
        TGCamera tgCamera = getCameraFromPosition(cameraView);
        // The opened screen receives the whole site plus the index of the tapped view within that
        // site's own views, which is -1 if the view is not found.
        int cameraViewPosition = getCameraViewPositionOfCameraSite(cameraView, tgCamera);

        Intent intent = new Intent(requireActivity(), CameraViewActivity.class);
        intent.putExtra("CameraViewPosition", cameraViewPosition);
        intent.putExtra("CameraSite", tgCamera);
        startActivity(intent);

        // When RootActivity hosts the fragment the host stays open. Any other host is finished
        // after the camera screen starts.
        if (requireActivity().getClass().equals(RootActivity.class)) {
            //DO NOTHING.
        } else {
            requireActivity().finish();
        }
    }
    //endregion

    //region LIST_CAMERA_VIEW_METHODS
    private void defineListCameraView() {
        // Refills mListCameraView from the sorted sites before anything reads positions from it.
        loadCameraViews();

        // The count and title always start at index 0, and mCurrentVisibleItem, which the count
        // helper reads for the EventActivity camera, is reset to match.
        mCurrentVisibleItem = 0;
        showImageCount(0);
        showImageTitle(0);

        // The fragment is passed as the item click handler, so taps arrive in onItemClick.
        mCameraViewListAdapter = new RecyclerCameraViewListAdapter(requireActivity(), mListCameraView, false, this);

        // Set the RecyclerView layout manager
        mHorizontalLayoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerCameraView.setLayoutManager(mHorizontalLayoutManager);

        // Set the RecyclerView height
        mRecyclerCameraView.getLayoutParams().height = Common.getHeightOfListViewCamera();

        // Enable horizontally snap
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // attachToRecyclerView throws IllegalStateException if the RecyclerView already has an
        // OnFlingListener, which the snap helper from a previous resume would have set. The
        // listener is therefore cleared first.
        mRecyclerCameraView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(mRecyclerCameraView);

        mRecyclerCameraView.setNestedScrollingEnabled(false);
        // Removing the previous listener keeps a single scroll listener however many times
        // onResume runs.
        if (mScrollListener != null) {
            mRecyclerCameraView.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = scrollListener();
        mRecyclerCameraView.addOnScrollListener(mScrollListener);

        // Setting the adapter last starts the list at position 0, which matches the reset index.
        mRecyclerCameraView.setAdapter(mCameraViewListAdapter);
    }

    /**
     * Adds views site by site in sorted order, so each site's views sit next to each other in the
     * flat list.
     */
    private void loadCameraViews() {
        mListCameraView.clear();

        for (TGCamera camera : mListSortTGCamera) {
            // For Indiana, views of sites marked inactive get their preview URL replaced with an
            // unavailable image from the event icon base. getActive returns a Boolean, so a null
            // value leaves the views unchanged.
            if (Common.isThisIndiana()) {
                if (camera.getActive() != null && camera.getActive() == false) {
                    List<CameraView> cameraViews = camera.getViews();

                    for (CameraView cameraView : cameraViews) {
                        cameraView.setVideoPreviewUrl(getString(R.string.tg_event_icon_api_base) + "/video_unavailable.svg");
                    }
                }
            }

            mListCameraView.addAll(camera.getViews());
        }
    }

    /**
     * Finds the site whose views contain an equal view. The break leaves only the inner loop, so
     * the scan continues and the last matching site is returned. With no match, a new empty
     * TGCamera is returned rather than null.
     */
    private TGCamera getCameraFromPosition(CameraView cameraView) {
        TGCamera tgCamera = new TGCamera();
        List<CameraView> views;

        for (TGCamera camera : mListSortTGCamera) {
            views = camera.getViews();

            if (views != null && views.size() > 0) {
                for (CameraView view : views) {
                    if (cameraView.equals(view)) {
                        tgCamera = camera;
                        break;
                    }
                }
            }
        }
        return tgCamera;
    }

    /**
     * Finds the view's index within its site's list by equals. When the view is absent, -1 is
     * logged and returned; this includes the empty TGCamera returned when no site matched.
     */
    private int getCameraViewPositionOfCameraSite(CameraView cameraView, TGCamera tgCamera) {
        List<CameraView> views = tgCamera.getViews();
        int indexToReturn = -1;

        if (views != null && views.size() > 0) {
            for (CameraView view : views) {
                if (cameraView.equals(view)) {
                    // indexOf also uses equals, so it returns the first equal entry, the same one
                    // the loop stopped on.
                    indexToReturn = views.indexOf(view);
                    break;
                }
            }
        }

        if (indexToReturn == -1) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Can't find TGCamera view in TGCamera site");
        }

        return indexToReturn;
    }
    //endregion

    //region TEXT_VIEW_CAMERA_VIEW_PROPERTIES
    private void showImageCount(int position) {
        // Does nothing for an empty list, so an empty carousel shows neither a count nor a title.
        if (mListCameraView != null && mListCameraView.size() > 0) {
            // When EventActivity is the host, it receives the id of the site that owns the view at
            // mCurrentVisibleItem.
            if (requireActivity().getClass().equals(EventActivity.class)) {
                CameraView localCameraView = mListCameraView.get((int) mCurrentVisibleItem);
                TGCamera cameraByPosition = getCameraFromPosition(localCameraView);
                ((EventActivity) requireActivity()).setCurrentCameraIcon(cameraByPosition.getId());
            }

            // Positions are zero-based, so position 2 in a list of 7 views shows "3 of 7".
            String s1 = (position + 1) + " of " + mListCameraView.size();
            mTextCountImage.setText(s1);
        }
    }

    /**
     * Also refreshes the favorite icon for the same position, so the title and icon change
     * together.
     */
    private void showImageTitle(int position) {
        if (mListCameraView != null && mListCameraView.size() > 0) {
            String s = mListCameraView.get(position).getName();
            mTextTitleImage.setText(s);
            setFavoriteIcon(position);
        }
    }

    /**
     * Checks whether the view at position is a stored favorite, using the same per-region name key
     * as adding and removing. If no favorites are stored, the icon is left as it was.
     */
    private void setFavoriteIcon(int position) {
        ShareDataHelper shareDataHelper = ShareDataHelper.getShareInstance();
        List<FavCamera> favCameras = CameraHelper.readFavoriteCameras(requireActivity());
        boolean found = false;

        if (favCameras != null && favCameras.size() > 0) {
            CameraView localCameraView = mListCameraView.get(position);
            TGCamera cameraById = getCameraFromPosition(localCameraView);

            for (FavCamera favCamera : favCameras) {
                if (isThisUtah()) {
                    if (cameraById.getId() == favCamera.getCameraId()) {
                        if (favCamera.getCameraViewName().equals(localCameraView.getName())) {
                            found = true;
                            break;
                        }
                    }
                } else if (Common.isThisIowa() || Common.isThisKansas() || Common.isThisMinnesota() || Common.isThisPGC() || Common.isThisSpokane()) {
                    // For these regions, this compares the stored name against the view name,
                    // which is what makeFavoriteCamera stores for them.
                    if (favCamera.getCameraViewName().equals(localCameraView.getName())) {
                        found = true;
                        break;
                    }

                } else {
                    if (favCamera.getCameraViewName().equals(cameraById.getName() + "*" + localCameraView.getName())) {
                        found = true;
                        break;
                    }
                }
            }

            if (found) {
                changeCameraFavoriteIcon(true);
            } else {
                changeCameraFavoriteIcon(false);
            }
        }
    }

    private boolean isThisUtah() {
        return false;
    }
    //endregion

    //region SCROLL_LISTENER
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
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Logged on every stop, whether the scroll came from a drag or an arrow.
                        GoogleAnalytics.horizontalImageViewerEvent(getActivity());
                        // With PagerSnapHelper this is normally the single snapped page. It is -1
                        // only if no item is fully on screen, and the guard below then skips the
                        // text refresh.
                        mCurrentVisibleItem = mHorizontalLayoutManager.findFirstCompletelyVisibleItemPosition();
                        handleLeftAndRightArrows();
                        // Scrolls started by the arrow buttons are not handled again here
                        if (!mProgramaticallyScrolled) {
                            handleWritingViewNavigationArrows(false);
                        }
                        if (mCurrentVisibleItem != -1) {
                            showImageCount((int) mCurrentVisibleItem);
                            showImageTitle((int) mCurrentVisibleItem);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // A user drag clears the arrow flag, so the idle state that follows counts
                        // as a manual scroll.
                        mProgramaticallyScrolled = false;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        };
    }

    /**
     * Only a true argument scrolls. It smooth-scrolls to mCurrentVisibleItem, which the caller has
     * already moved by one.
     */
    private void handleWritingViewNavigationArrows(boolean isMoveRight) {
        if (isMoveRight) {
            mRecyclerCameraView.smoothScrollToPosition((int) mCurrentVisibleItem);
        }
    }
    //endregion
}
