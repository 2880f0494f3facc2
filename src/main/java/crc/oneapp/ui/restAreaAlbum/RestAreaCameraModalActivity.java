/*
 * Shows a full-screen pager of one rest area's images and lets the user move through them with
 * single arrows and between open rest areas on the same route with double arrows. When a site has
 * no images, a static hybrid map of its position is shown instead. The pager position and the
 * route position are tracked as two indices, mCurrentCameraView into mListCameraViews and
 * mCurrentCameraLocation into mCamerasSameRoute, and both decide which arrows are enabled. A
 * main-thread handler hides the title, location button and bottom bar after five seconds without
 * input. Both lists and both indices are written to saved state, so a recreated activity restores
 * them instead of rebuilding them.
 */
package crc.oneapp.ui.restAreaAlbum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.model.LatLng;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.restAreas.model.RestAreaImage;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.ui.custom.CustomUserInterface;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.favorites.fragments.model.FavCameraRequestBody;
import crc.oneapp.ui.restAreaAlbum.adapters.RestAreaViewPagerAdapter;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.publicaccountskit.CalneTecController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for the favourite, close and view-location buttons itself; the four arrows get
 * separate listeners from onArrowClick.
 */
public class RestAreaCameraModalActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The adapter receives this same list instance, so replaceNewCameraLocations clears and
     * refills it in place rather than assigning a new list.
     */
    private List<RestAreaImage> mListCameraViews = new ArrayList<>();
    /**
     * Bundle keys used by onSaveInstanceState and read back in settingView.
     */
    private static String STATE_LIST_SORT_CAMERA_LOCATIONS = "ListSortCameraLocations";
    private static String STATE_LIST_CAMERA_VIEWS = "ListCameraViews";
    private static String STATE_CURRENT_CAMERA_LOCATION = "CurrentCameraLocation";
    private static String STATE_CURRENT_CAMERA_VIEWS = "CurrentCameraViews";
    private static String STATE_CURRENT_REST_AREA_ID = "CurrentRestAreaId";
    private static String LOG_TAG = "CameraViewActivity";
    private ViewPager2 mViewPagerCameraView;
    private TextView mCameraImageTitle, mViewLocation, mNumberView;
    private ImageView mCameraImageClose, mIconLeftSingleArrow, mIconLeftDoubleArrow, mIconRightSingleArrow, mIconRightDoubleArrow;
    /**
     * mPositionCameraView comes from the intent and is only passed to setTitleToolBar, which does
     * not read its argument. mCurrentCameraLocation is -1 when the current site is not in the
     * route list.
     */
    private int mPositionCameraView, mCurrentCameraLocation, mCurrentCameraView;
    private RestArea mCurrentRestAreaSite;
    private RestAreaViewPagerAdapter restAreaViewPagerAdapter;
    private RestAreaCollection mRestAreaCollection;
    /**
     * Only open rest areas on the current site's route designator, sorted by RestArea's natural
     * ordering.
     */
    private List<RestArea> mCamerasSameRoute = new ArrayList<>();
    /**
     * replaceNewCameraLocations compares these with ==, so callers must pass these exact
     * constants, not equal strings built elsewhere.
     */
    private static String UP_STREAM = "UpStream";
    private static String DOWNN_STREAM = "DownStream";
    private MapLayerCollection mMapLayerCollection;
    private String placeName;
    private ImageView mFavoriteButton;
    private ApiService apiService;
    /**
     * Static, and assigned again in every onCreate through initialization.
     */
    private static Handler mHandler;
    private ConstraintLayout bottomLayout;
    private Runnable hideViewsRunnable;

    private ActivityResultLauncher<Intent> startLoginAndRegistrationScreen;

    @SuppressLint("SourceLockedOrientationActivity")
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters: getInitialRestArea scans mRestAreaCollection, so
        // initialization must run first, and settingView attaches listeners to views that
        // initializeViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_image);
        apiService = RetrofitClientInstance.getRetrofitInstance(this).create(ApiService.class);
        initialization();
        receiveDataFromActivity();
        initializeViews();
        settingView(savedInstanceState);

        // registerForActivityResult has to be called before the activity reaches STARTED, so it is
        // registered here in onCreate; its callback only reads the result code.
        startLoginAndRegistrationScreen = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        int resultCode = result.getResultCode();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the landscape padding on the close button each time the activity comes back to
        // the foreground.
        settingLandscapeDevice();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The casts need Serializable list implementations; mCamerasSameRoute comes from
        // sortByLinearReference, which returns an ArrayList, and mListCameraViews is an ArrayList.
        outState.putSerializable(STATE_LIST_SORT_CAMERA_LOCATIONS, (Serializable) mCamerasSameRoute);
        outState.putSerializable(STATE_LIST_CAMERA_VIEWS, (Serializable) mListCameraViews);
        outState.putInt(STATE_CURRENT_CAMERA_LOCATION, mCurrentCameraLocation);
        outState.putInt(STATE_CURRENT_CAMERA_VIEWS, mCurrentCameraView);
        // mCurrentRestAreaSite is not null here, because getInitialRestArea returns a new RestArea
        // when no id matches.
        outState.putInt(STATE_CURRENT_REST_AREA_ID, mCurrentRestAreaSite.getId());
    }

    private void receiveDataFromActivity() {
        Intent intent = getIntent();
        // A missing extra gives id 0, so unless some site has id 0 the activity starts on a blank
        // RestArea.
        int cameraSite_id = intent.getIntExtra("CameraSite", 0);
        mCurrentRestAreaSite = getInitialRestArea(cameraSite_id);
        mPositionCameraView = intent.getIntExtra("CameraViewPosition", 0);
    }

    /**
     * The loop has no break, so with duplicate ids the last match wins. With no match, or an empty
     * collection, the freshly constructed RestArea is returned.
     */
    private RestArea getInitialRestArea(int initialId) {
        RestArea stationReport = new RestArea();
        for (RestArea report : mRestAreaCollection.getAllModels()) {
            if (report.getId() == initialId) {
                stationReport = report;
            }
        }
        return stationReport;
    }

    /**
     * Any touch or key event brings the overlay back and restarts the five-second hide countdown.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        showViewsOnInactivity();
        stop();
        restart();
    }

    /**
     * Removing before posting keeps a single pending hide, so repeated interactions push the
     * deadline back instead of stacking hides.
     */
    private void restart() {
        mHandler.removeCallbacks(hideViewsRunnable);
        mHandler.postDelayed(hideViewsRunnable, 5000);
    }

    /**
     * Posts without removing first, so it is meant for the initial post only; a second call would
     * queue a second hide.
     */
    private void start() {
        mHandler.postDelayed(hideViewsRunnable, 5000);
    }

    private void stop() {
        mHandler.removeCallbacks(hideViewsRunnable);
    }

    private void initializeViews() {
        mFavoriteButton = findViewById(R.id.favoriteButton);
        // The tag holds the drawable resource id so getDrawableId can tell which icon is showing;
        // changeCameraFavoriteIcon keeps the image and tag in step.
        mFavoriteButton.setTag(R.drawable.ic_favorite_fill_solid);
        mCameraImageTitle = findViewById(R.id.tv_camera_image_title);
        mCameraImageClose = findViewById(R.id.img_camera_image_close);
        mViewPagerCameraView = findViewById(R.id.viewpager_camera_image);
        mIconLeftSingleArrow = findViewById(R.id.left_single_arrow);
        mIconLeftDoubleArrow = findViewById(R.id.left_double_arrow);
        mIconRightSingleArrow = findViewById(R.id.right_single_arrow);
        mIconRightDoubleArrow = findViewById(R.id.right_double_arrow);
        mNumberView = findViewById(R.id.header_camera_number_view);
        mViewLocation = findViewById(R.id.viewLocationButton);
        bottomLayout = findViewById(R.id.bottomView);
    }

    private void setViewLocationButtonTitle() {
        mViewLocation.setText(R.string.view_location);
    }

    private void initialization() {
        mRestAreaCollection = getRestAreaCollection();
        // Bound to the main looper so hideViewsRunnable runs on the UI thread and may touch views.
        mHandler = new Handler(Looper.getMainLooper());
        hideViewsRunnable = new Runnable() {
            @Override
            public void run() {
                hideViewsOnInactivity();
            }
        };
        start(); // Start the initial runnable task by posting through the handler
    }

    @Override
    protected void onPause() {
        super.onPause();
        stop(); // Remove pending callbacks so the views are not hidden while the activity is paused
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden views' layout space, so the rest of the screen
     * does not shift when they disappear.
     */
    private void hideViewsOnInactivity() {
        bottomLayout.setVisibility(View.INVISIBLE);
        mViewLocation.setVisibility(View.INVISIBLE);
        mCameraImageTitle.setVisibility(View.INVISIBLE);
    }

    private void showViewsOnInactivity() {
        bottomLayout.setVisibility(View.VISIBLE);
        mViewLocation.setVisibility(View.VISIBLE);
        mCameraImageTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Resolved lazily. It first looks for a RestAreaCollection stored in SharedDataWrapper under
     * this class's name. Otherwise it copies the models from ShareDataHelper's collection when
     * that collection is non-empty. If neither source has data, an empty collection is kept.
     */
    private RestAreaCollection getRestAreaCollection() {
        if (mRestAreaCollection == null) {
            mRestAreaCollection = new RestAreaCollection();
            Object object = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (object != null && object instanceof RestAreaCollection) {
                mRestAreaCollection = (RestAreaCollection) object;
            } else {
                RestAreaCollection newCollection = ShareDataHelper.getShareInstance().getRestAreaCollection();
                if (newCollection != null && newCollection.getAllModels().size() > 0) {
                    mRestAreaCollection.setAllModels(newCollection.getAllModels());
                }
            }
        }
        return mRestAreaCollection;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void settingView(Bundle savedInstanceState) {
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds, under the system
        // bars, which is why the close button gets padding in landscape.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setTitleToolBar(mPositionCameraView);
        mFavoriteButton.setOnClickListener(this);
        mCameraImageClose.setOnClickListener(this);
        // Each arrow gets its own listener instance, but they all share the same switch on the
        // clicked view's id.
        mIconLeftSingleArrow.setOnClickListener(onArrowClick());
        mIconRightSingleArrow.setOnClickListener(onArrowClick());
        mIconLeftDoubleArrow.setOnClickListener(onArrowClick());
        mIconRightDoubleArrow.setOnClickListener(onArrowClick());
        mViewLocation.setOnClickListener(this);
        // After recreation the lists and indices come from saved state, so the sorted route and
        // the current position survive rotation without recomputing. mCurrentRestAreaSite is taken
        // from the saved route list when the saved site is in it, else from the intent.
        if (savedInstanceState != null) {
            mCamerasSameRoute = (List<RestArea>) savedInstanceState.getSerializable(STATE_LIST_SORT_CAMERA_LOCATIONS);
            mListCameraViews = (List<RestAreaImage>) savedInstanceState.getSerializable(STATE_LIST_CAMERA_VIEWS);
            mCurrentCameraLocation = savedInstanceState.getInt(STATE_CURRENT_CAMERA_LOCATION);
            mCurrentCameraView = savedInstanceState.getInt(STATE_CURRENT_CAMERA_VIEWS);
            // If the saved id is not in the restored list, the site resolved from the intent stays
            // current; with duplicate ids the last match wins.
            if (savedInstanceState.containsKey(STATE_CURRENT_REST_AREA_ID) && mCamerasSameRoute != null) {
                int savedSiteId = savedInstanceState.getInt(STATE_CURRENT_REST_AREA_ID);
                for (RestArea site : mCamerasSameRoute) {
                    if (site.getId() == savedSiteId) {
                        mCurrentRestAreaSite = site;
                    }
                }
                setTitleToolBar(mPositionCameraView);
            }
        } else {
            // On a fresh launch the route list is built, the current site is located in it, and
            // the empty image list is filled.
            mCamerasSameRoute = findListCameraByRouteId(mCurrentRestAreaSite.getRouteDesignator());
            mCurrentCameraLocation = findPositionOfCurrentCameraSite(mCurrentRestAreaSite, mCamerasSameRoute);
            loadCameraViews();
        }
        // Runs on both paths, so after recreation the adapter is rebuilt from the restored image
        // list.
        setCameraViewPager();
        showOrHideArrowGroup();
        setNumberOfView();
    }

    private void setNumberOfView() {
        String text = "";
        // Displays a one-based position, for example index 1 of a three-image list gives "2 Of 3".
        text = (mCurrentCameraView + 1) + " Of " + mListCameraViews.size();
        mNumberView.setText(text);
    }

    /**
     * Appends rather than replaces, so callers that switch sites clear the list first. It always
     * adds at least one entry and resets the image index to the first one.
     */
    private void loadCameraViews() {
        List<RestAreaImage> listRestAreaImages = mCurrentRestAreaSite.getImages();
        if (listRestAreaImages.size() == 0) {
            // No images for this site: show a static hybrid map of its position instead
            LatLng cameraSite_location = mCurrentRestAreaSite.getPosition();
            // The static map is centred on the site's latitude and longitude, 690x460, hybrid
            // type, zoom 19, so the pager still has one page to show.
            String url = getString(R.string.google_maps_api_base) + "/staticmap?center=" + cameraSite_location.latitude + "," + cameraSite_location.longitude + "&size=690x460&maptype=hybrid&zoom=19&key=YOUR_GOOGLE_MAPS_API_KEY&channelId=CO";
            RestAreaImage restAreaImage = new RestAreaImage();
            restAreaImage.setImageUrl(url);
            mListCameraViews.add(restAreaImage);
        } else {
            mListCameraViews.addAll(listRestAreaImages);
        }
        mCurrentCameraView = 0;
    }

    /**
     * The title comes from the current site, whatever index is passed.
     */
    private void setTitleToolBar(int i) {
        setViewLocationButtonTitle();
        String title = mCurrentRestAreaSite.getTitle();
        mCameraImageTitle.setText(title);
    }

    private void setCameraViewPager() {
        restAreaViewPagerAdapter = new RestAreaViewPagerAdapter(this, mListCameraViews);
        mViewPagerCameraView.setAdapter(restAreaViewPagerAdapter);
        // onPageSelected fires for swipes and for programmatic setCurrentItem calls alike, so it
        // keeps mCurrentCameraView, the counter and the arrows in sync. The old index is compared
        // before it is overwritten so the log records the direction.
        mViewPagerCameraView.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (mCurrentCameraView > position) {
                    CrcLogger.LOG_DEBUG(LOG_TAG, "Scroll Left: " + position);
                } else if (mCurrentCameraView < position) {
                    CrcLogger.LOG_DEBUG(LOG_TAG, "Scroll Right: " + position);
                }
                setTitleToolBar(position);
                mCurrentCameraView = position;
                setNumberOfView();
                showOrHideArrowGroup();
            }
        });
    }

    /**
     * Filters the collection by route designator, then keeps only open sites and sorts them.
     */
    private List<RestArea> findListCameraByRouteId(String routeId) {
        List<RestArea> restAreas = getRestAreaCollection().filterRestAreaToRouteId(routeId);
        List<RestArea> openCameraSites = sortByLinearReference(restAreas);
        CrcLogger.LOG_DEBUG(LOG_TAG, "CamerasSameRouteId: " + openCameraSites.size());
        return openCameraSites;
    }

    /**
     * Keeps only sites whose isOpen is true, then sorts them with Collections.sort, which needs
     * RestArea to be Comparable. The result is a new list, so the argument is left unchanged.
     */
    private List<RestArea> sortByLinearReference(List<RestArea> mCamerasSameRoute) {
        List<RestArea> openCamerasSameRoute = new ArrayList<>();
        for (RestArea camera : mCamerasSameRoute) {
            if (camera.isOpen()) {
                openCamerasSameRoute.add(camera);
            }
        }
        Collections.sort(openCamerasSameRoute);
        return openCamerasSameRoute;
    }

    /**
     * Returns the collection's index of the site in the given list, or -1 when it is absent, for
     * example when the starting site is closed and was filtered out.
     */
    private int findPositionOfCurrentCameraSite(RestArea currentRestAreaSite, List<RestArea> openCamerasSameRoute) {
        int position = mRestAreaCollection.findPositionOfCameraSite(currentRestAreaSite, openCamerasSameRoute);
        if (position == -1) {
            CrcLogger.LOG_ERROR(LOG_TAG, "A camera site doesn't find");
        }
        return position;
    }

    /**
     * Only landscape gets padding here; in portrait the padding from the layout is left as is.
     */
    private void settingLandscapeDevice() {
        int navigationBarHeight = Common.getNavigationBarHeight(this);
        if (Common.isLanscapeScreen(this)) {
            mCameraImageClose.setPadding(0, 0, navigationBarHeight, 0);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int navigationBarHeight = Common.getNavigationBarHeight(this);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Right padding equal to the navigation bar height keeps the close icon clear of the
            // bar, which the no-limits window layout lets content run under.
            mCameraImageClose.setPadding(0, 0, navigationBarHeight, 0);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCameraImageClose.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Greyed out and unclickable on the first image.
     */
    private void showOrHideLeftArrow() {
        if (mCurrentCameraView == 0) {
            mIconLeftSingleArrow.setColorFilter(Color.GRAY);
            mIconLeftSingleArrow.setClickable(false);
            return;
        }
        mIconLeftSingleArrow.setColorFilter(Color.WHITE);
        mIconLeftSingleArrow.setClickable(true);
    }

    /**
     * Disabled on the last image, for example index 2 of a three-image list.
     */
    private void showOrHideRightArrow() {
        int maxSize = mListCameraViews.size();
        if (mCurrentCameraView == (maxSize - 1)) {
            mIconRightSingleArrow.setColorFilter(Color.GRAY);
            mIconRightSingleArrow.setClickable(false);
        } else {
            mIconRightSingleArrow.setColorFilter(Color.WHITE);
            mIconRightSingleArrow.setClickable(true);
        }
    }

    /**
     * The double arrows follow the route position, not the image index.
     */
    private void showOrHideLeftDoubleArrow() {
        if (mCurrentCameraLocation == 0) {
            mIconLeftDoubleArrow.setColorFilter(Color.GRAY);
            mIconLeftDoubleArrow.setClickable(false);
            return;
        }
        mIconLeftDoubleArrow.setColorFilter(Color.WHITE);
        mIconLeftDoubleArrow.setClickable(true);
    }

    private void showOrHideRightDoubleArrow() {
        int minSize = mCamerasSameRoute.size();
        int maxSize = mListCameraViews.size();
        // With an empty route list, minSize - 1 is -1, which equals the not-found index, so the
        // right double arrow is disabled.
        if (mCurrentCameraLocation == (minSize - 1)) {
            mIconRightDoubleArrow.setColorFilter(Color.GRAY);
            mIconRightDoubleArrow.setClickable(false);
        } else {
            mIconRightDoubleArrow.setColorFilter(Color.WHITE);
            mIconRightDoubleArrow.setClickable(true);
        }
    }

    /**
     * Called after every kind of navigation so all four arrows reflect both indices.
     */
    private void showOrHideArrowGroup() {
        showOrHideLeftArrow();
        showOrHideRightArrow();
        showOrHideLeftDoubleArrow();
        showOrHideRightDoubleArrow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favoriteButton:
                break;
            case R.id.img_camera_image_close:
                onBackPressed();
                break;
            case R.id.viewLocationButton:
                // Opens the details screen for the current site. CLEAR_TOP brings an existing
                // details instance in the task forward and finishes the activities above it, then
                // this screen finishes too.
                Intent intent = new Intent(RestAreaCameraModalActivity.this, RestAreaDetailsActivity.class);
                intent.putExtra("selectedId", mCurrentRestAreaSite.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            default:
        }
    }

    public void showDialog() {
        CustomUserInterface customUserInterface = new CustomUserInterface();
        customUserInterface.showAlertDialog(this,getString(R.string.coming_soon),  getString(R.string.coming_soon_description));
    }

    /**
     * Reads back the Integer resource id stored as the tag; if the tag is not an Integer, the
     * unboxing cast throws.
     */
    private int getDrawableId(ImageView imageView) {
        return (Integer) imageView.getTag();
    }

    /**
     * Sends the account id, the auth token id, and a body made of the site id and placeName. On a
     * successful response it marks the icon as favourite and appends a FavCamera copied from the
     * response into the shared favourites list. A failure leaves both the icon and the list
     * unchanged.
     */
    private void makeCameraFavorite() {
        CalneTecController calneTecController = AppModuleConfigurator.getSharedInstance().getCalneTecController(this);
        FavCameraRequestBody favCameraRequestBody = new FavCameraRequestBody(mCurrentRestAreaSite.getId(), placeName);
        apiService.createFavoriteCamera(
                calneTecController.getPublicAccount().getId(),
                calneTecController.getPublicAccount().getAuthToken().getId(),
                favCameraRequestBody).
                enqueue(new Callback<FavCamera>() {
                    @Override
                    public void onResponse(Call<FavCamera> call, Response<FavCamera> response) {
                        // body() is read only inside the success branch, where Retrofit has parsed
                        // a body.
                        if (response.isSuccessful()) {
                            changeCameraFavoriteIcon(true);
                            ShareDataHelper shareInstance = ShareDataHelper.getShareInstance();
                            List<FavCamera> listFavCameras = shareInstance.getFavCameras();
                            FavCamera newCamera = new FavCamera();
                            newCamera.setUserId(response.body().getUserId());
                            newCamera.setCameraId(response.body().getCameraId());
                            newCamera.setOrdinal(response.body().getOrdinal());
                            newCamera.setCameraViewId(response.body().getCameraViewId());
                            newCamera.setCameraViewName(response.body().getCameraViewName());
                            listFavCameras.add(newCamera);
                            shareInstance.setFavCameras(listFavCameras);
                        }
                    }

                    @Override
                    public void onFailure(Call<FavCamera> call, Throwable t) {

                    }
                });
    }

    /**
     * Here the auth token id is passed before the account id, the reverse of the order in
     * createFavoriteCamera. onResponse runs for any HTTP status, so the icon is reset whatever the
     * status code.
     */
    private void removeCameraFavorite(int publicAccountId, int authTokenId, String cameraViewId, List<FavCamera> listFavCameras) {
        apiService.removeFavoriteCamera(authTokenId, publicAccountId, cameraViewId).
                enqueue(new Callback<Response<Void>>() {
                    @Override
                    public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                        changeCameraFavoriteIcon(false);
                        // The loop breaks straight after remove, so the for-each iterator is not
                        // advanced over the modified list and no ConcurrentModificationException
                        // is raised.
                        for (FavCamera camera : listFavCameras) {
                            // An entry matches when its camera id equals the current site's id and
                            // its view name equals placeName.
                            if (camera.getCameraId() == mCurrentRestAreaSite.getId() && camera.getCameraViewName().equals(placeName)) {
                                listFavCameras.remove(camera);
                                ShareDataHelper.getShareInstance().setFavCameras(listFavCameras);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Response<Void>> call, Throwable t) {

                    }
                });
    }

    private void changeCameraFavoriteIcon(boolean isFavorite) {
        if (isFavorite) {
            mFavoriteButton.setImageResource(R.drawable.ic_favorite_fill_solid_selected);
            mFavoriteButton.setTag(R.drawable.ic_favorite_fill_solid_selected);
        } else {
            mFavoriteButton.setImageResource(R.drawable.ic_favorite_fill_solid);
            mFavoriteButton.setTag(R.drawable.ic_favorite_fill_solid);
        }
    }

    /**
     * Fetches the shared MapLayerCollection once and caches it in the field.
     */
    private MapLayerCollection getMapLayerCollection() {
        if (mMapLayerCollection == null) {
            mMapLayerCollection = MapLayerCollection.getSharedInstance(this);
        }
        return mMapLayerCollection;
    }

    /**
     * True when some report on the same route lies within the resource-defined distance of
     * currentPosition. For example, with a threshold of 2 and a position of 10.0, a report at 11.5
     * matches and one at 12.5 does not. Double.parseDouble throws if the resource string is not
     * numeric.
     */
    private boolean containsPosition(List<StationReport> pointsInTheSameRoute, String routeId, double currentPosition) {
        double distanceGuaranteed = Double.parseDouble(getString(R.string.default_distance_between_camera_weather_station));
        return pointsInTheSameRoute.stream().anyMatch(f ->
                f.getLocation().getRouteId().equals(routeId) &&
                        Math.abs(f.getLocation().getLinearReference() - currentPosition) <= distanceGuaranteed);
    }

    public View.OnClickListener onArrowClick() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the pager's own current item, not mCurrentCameraView, so the new
                // index is derived from what is actually displayed.
                int currentItem = mViewPagerCameraView.getCurrentItem();
                switch (v.getId()) {
                    case R.id.left_single_arrow:
                        // At index 0 the left arrow keeps the pager on the first image, so the
                        // index never goes below zero.
                        if (currentItem > 0) {
                            currentItem--;
                            mViewPagerCameraView.setCurrentItem(currentItem);
                        } else if (currentItem == 0) {
                            mViewPagerCameraView.setCurrentItem(currentItem);
                        }
                        setTitleToolBar(currentItem);
                        mCurrentCameraView = currentItem;
                        setNumberOfView();
                        break;
                    case R.id.right_single_arrow:
                        // There is no upper bound check here; at the last image
                        // showOrHideRightArrow has already made this arrow unclickable.
                        currentItem++;
                        mViewPagerCameraView.setCurrentItem(currentItem);
                        setTitleToolBar(currentItem);
                        mCurrentCameraView = currentItem;
                        setNumberOfView();
                        break;
                    case R.id.left_double_arrow:
                        // The route index moves before the lookup; the neighbouring site itself is
                        // found by the collection relative to the current site.
                        mCurrentCameraLocation--;
                        moveDownStreamCameraSite();
                        break;
                    case R.id.right_double_arrow:
                        mCurrentCameraLocation++;
                        moveUpStreamCameraSite();
                        break;
                }
                showOrHideArrowGroup();
            }
        };
        return onClickListener;
    }

    private void moveDownStreamCameraSite() {
        RestAreaCollection restAreaCollection = mRestAreaCollection;
        // The route list is rebuilt from current data before each step, so sites that opened or
        // closed since the last step are taken into account.
        mCamerasSameRoute = findListCameraByRouteId(mCurrentRestAreaSite.getRouteDesignator());
        RestArea camera = restAreaCollection.findCamerasSiteDownStream(mCurrentRestAreaSite, mCamerasSameRoute);
        // With null there is no downstream neighbour, and only the left double arrow is refreshed.
        if (camera != null) {
            replaceNewCameraLocations(camera, DOWNN_STREAM);
        } else {
            showOrHideLeftDoubleArrow();
        }
    }

    private void moveUpStreamCameraSite() {
        RestAreaCollection restAreaCollection = getRestAreaCollection();
        mCamerasSameRoute = findListCameraByRouteId(mCurrentRestAreaSite.getRouteDesignator());
        RestArea camera = restAreaCollection.findCamerasSiteUpStream(mCurrentRestAreaSite, mCamerasSameRoute);
        // With null there is no upstream neighbour, and only the right double arrow is refreshed.
        if (camera != null) {
            replaceNewCameraLocations(camera, UP_STREAM);
        } else {
            showOrHideRightDoubleArrow();
        }
    }

    /**
     * Resets the favourite icon and placeName, switches the current site, and reloads its images
     * into the list the adapter already holds before notifying it. Moving downstream lands on the
     * last image and moving upstream on the first, so stepping backwards along the route carries
     * on from the far end. For example, a site with four images reached downstream opens at index
     * 3, showing "4 Of 4".
     */
    private void replaceNewCameraLocations(RestArea camera, String option) {
        changeCameraFavoriteIcon(false);
        placeName = "";
        mCurrentRestAreaSite = camera;
        mListCameraViews.clear();
        loadCameraViews();
        restAreaViewPagerAdapter.setListRestAreaImages(mListCameraViews);
        restAreaViewPagerAdapter.notifyDataSetChanged();
        // Reference comparison, which works because callers pass the UP_STREAM and DOWNN_STREAM
        // constants themselves.
        if (option == UP_STREAM) {
            mViewPagerCameraView.setCurrentItem(0);
            mCurrentCameraView = 0;
            setTitleToolBar(0);
            setNumberOfView();
        } else if (option == DOWNN_STREAM) {
            int maxSize = mListCameraViews.size();
            int currentItem = maxSize - 1;
            mCurrentCameraView = maxSize - 1;
            mViewPagerCameraView.setCurrentItem(currentItem);
            setTitleToolBar(currentItem);
            setNumberOfView();
        }
        showOrHideArrowGroup();
    }

    @Override
    public void onBackPressed() {
        // Defers to the default behaviour, which finishes this activity.
        super.onBackPressed();
    }
}
