/*
 * Shows the views of one camera site full screen in a ViewPager2 carousel, plays a streaming video
 * for single-view sites, and lets the user step between views of a site and between sites on the
 * same route. onCreate reads the site and start index from the intent and starts a
 * CameraCollection fetch; only when that fetch reports an update does settingView build the sorted
 * route list, find the current site and load images or video. Images are probed through Glide
 * before display, and a stale or unreachable site falls back to thumbnails of adjacent sites
 * within 0.25 linear-reference units. Favorites are created and removed over Retrofit and mirrored
 * in locally saved lists, and the bottom controls hide after five seconds without user
 * interaction.
 */
package crc.oneapp.ui.cameraView;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.github.chrisbanes.photoview.PhotoView;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.modules.brokenCamera.BrokenCamera;
import crc.oneapp.modules.brokenCamera.FreeTextFeedbackRequest;
import crc.oneapp.modules.brokenCamera.FreeTextFeedbackResponse;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.CameraView;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.camera.models.VideoStream;
import crc.oneapp.modules.imageWithLocation.StreamingVideoFragment;
import crc.oneapp.modules.imageWithLocation.StreamingVideoFragment.VideoStatus;
import crc.oneapp.modules.reCaptcha.ReCaptchaEnterprise;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.ui.adapters.CameraViewCarouselAdapter;
import crc.oneapp.ui.adapters.NearbyCameraAdapter;
import crc.oneapp.ui.cameraAlbum.CameraActivity;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.favorites.fragments.model.FavCameraRequestBody;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CameraViewActivity extends AppCompatActivity implements View.OnClickListener, Fetchable.FetchableListener {

    private static String LOG_TAG = "CameraViewActivity";
    /**
     * Views of the current site, rebuilt from mCurrentTGCamera by buildListCameraViews; its size
     * drives the "n Of m" counter and the right single arrow.
     */
    private List<CameraView> mListCameraViews = new ArrayList<>();
    /**
     * View index passed in the intent under "CameraViewPosition", 0 when absent; used only for the
     * first title and to seed the two view-position fields.
     */
    private int mPositionCameraView;
    /**
     * Index of the current site inside mCamerasSameRoute; the double arrows and the nearby
     * thumbnails change it before moving to a neighbouring site.
     */
    private int mPositionCurrentCamera;
    /**
     * Index of the page shown in the carousel, kept in step by the page callback and the arrow
     * handlers and saved across recreation.
     */
    private int mPositionCurrentCameraView;
    private TGCamera mCurrentTGCamera;
    private ViewPager2 mViewPagerCameraView;
    private ImageView mIconLeftSingleArrow;
    private ImageView mIconLeftDoubleArrow;
    private ImageView mIconRightSingleArrow;
    private ImageView mIconRightDoubleArrow;
    private TextView mNumberView;
    private TextView mViewLocation;
    private ImageView mCameraImageClose;
    private TextView mCameraImageTitle;
    private ImageView mFavoriteButton;
    /**
     * Hides the title, location button and bottom bar; posted with a 5000 ms delay by start and
     * restart and cancelled by stop.
     */
    private Runnable hideViewsRunnable;
    /**
     * Created on the main looper in settingView, so the timer helpers do nothing until the camera
     * collection has loaded once.
     */
    private static Handler mHandler;
    /**
     * Bundle keys shared by onSaveInstanceState and settingView; both sides must use the same keys
     * for a restore to find the data.
     */
    private static String STATE_LIST_SORT_CAMERA_LOCATIONS = "ListSortCameraLocations";
    private static String STATE_LIST_CAMERA_VIEWS = "ListCameraViews";
    private static String STATE_CURRENT_CAMERA_LOCATION = "CurrentCameraLocation";
    private static String STATE_CURRENT_CAMERA_VIEWS = "CurrentCameraViews";
    private static String UP_STREAM = "UpStream";
    private static String DOWNN_STREAM = "DownStream";
    private ConstraintLayout missingCameraSiteLayout;
    private RecyclerView nearbyCameraRecyclerview;
    private ImageView mainCameraImage;
    private ImageView nextImage;
    private ImageView previousImage;
    private ImageView imagePreview;
    private ImageButton loadVideoButton;
    private ConstraintLayout bottomLayout;
    private NearbyCameraAdapter nearbyCameraAdapter;
    /**
     * Preview URLs of the nearby sites, kept index-aligned with nearbyCameraList by
     * loadNearbyCameraSite.
     */
    private List<String> nearbyCameraView = new ArrayList<>();
    /**
     * Adjacent sites shown as fallback thumbnails; loadNearbyCameraSite filters this list in
     * place.
     */
    private List<Camera> nearbyCameraList = new ArrayList<>();
    private RelativeLayout containerCameraView;
    private ImageView centerImage;
    /**
     * Cameras on the current site's route, sorted by linear reference so that index neighbours are
     * the sites before and after along the road.
     */
    private List<Camera> mCamerasSameRoute = new ArrayList<>();
    private CameraCollection mCameraCollection;
    private ApiService apiService;
    /**
     * Backing list of the carousel adapter; it is cleared and refilled in place, so every change
     * is followed by notifyDataSetChanged.
     */
    private ArrayList<CameraView> cameraViews = new ArrayList<>();
    private CameraViewCarouselAdapter mCameraViewCarouselAdapter;
    private String placeName;
    /**
     * True only after the streaming fragment reported PLAYING or PAUSED; closeVideo tears the
     * fragment down only when this is set.
     */
    private boolean mIsVideoLoaded;
    /**
     * Kept because settingView runs later, from onFetchableUpdate, once the camera collection has
     * arrived.
     */
    private Bundle mSavedInstanceState;
    /**
     * Set in buildListCameraViews and unboxed in loadVideoPreview, so buildListCameraViews must
     * run first.
     */
    private Boolean isCurrentCameraActive;
    private StreamingVideoFragment mStreamingVideoFragment;
    /**
     * Previous video fragment, left in place while the new one loads and removed at its first
     * status other than LOADING.
     */
    private StreamingVideoFragment mOldStreamingVideoFragment;
    private CameraView mCurrentVideoCamera;
    /**
     * Starts as STOP so the first tap on the video button loads the stream.
     */
    private VideoStatus mVideoStatus = VideoStatus.STOP;
    private int mTemporaryHold;
    /**
     * Favorite key for the current view: "site*view" for most deployments, the view name alone for
     * the rest; matched against stored favorites when adding or removing.
     */
    private String placeNameWithSiteName;
    private ActivityResultLauncher<Intent> startLoginAndRegistrationScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mSavedInstanceState is kept before anything else so the later settingView call can
        // restore from it.
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_camera_image);
        // Views are bound before the intent is read, and the fetch starts last, because its update
        // callback needs both the views and mCurrentTGCamera.
        apiService = RetrofitClientInstance.getRetrofitInstance(this).create(ApiService.class);
        initialization();
        receiveDataFromActivity();
        fetchCameraCollection();
        // Registered in onCreate because an activity-result launcher has to be registered before
        // the activity is started; the favorite button uses it to open the login screen.
        startLoginAndRegistrationScreen = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        result.getResultCode();
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the close button clears the navigation bar after a rotation.
        settingLandscapeDevice();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both lists are stored as Serializable, so their concrete types and elements must be
        // serializable for the restore in settingView to succeed.
        outState.putSerializable(
                STATE_LIST_SORT_CAMERA_LOCATIONS, (Serializable) mCamerasSameRoute);
        outState.putSerializable(STATE_LIST_CAMERA_VIEWS, (Serializable) mListCameraViews);
        outState.putInt(STATE_CURRENT_CAMERA_LOCATION, mPositionCurrentCamera);
        outState.putInt(STATE_CURRENT_CAMERA_VIEWS, mPositionCurrentCameraView);
    }

    /**
     * Get data from previous activity via intent.
     */
    private void receiveDataFromActivity() {
        Intent intent = getIntent();
        mCurrentTGCamera = intent.getParcelableExtra("CameraSite");
        mPositionCameraView = intent.getIntExtra("CameraViewPosition", 0);
        // mTemporaryHold keeps the requested view index. buildListCameraViews and every
        // setCurrentItem after a load restore it, until an arrow tap sets it to 0 or a
        // restore or restart sets it to the current view.
        mTemporaryHold = mPositionCameraView;
        // Both view positions start at the requested index; the page callback and arrows update
        // mPositionCurrentCameraView from here on.
        mPositionCurrentCameraView = mPositionCameraView;
    }

    private void fetchCameraCollection() {
        // The listener is added after fetch is called; onFetchableUpdate then calls settingView,
        // which does the real screen setup.
        mCameraCollection = new CameraCollection();
        mCameraCollection.fetch(this);
        mCameraCollection.addListener(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch brings the hidden controls back and resets the five-second hide timer.
        showViewsOnInactivity();
        stop();
        restart();
    }

    private void restart() {
        // removeCallbacks first so repeated touches leave one pending hide, 5000 ms after the
        // latest touch.
        if ((mHandler != null) && (hideViewsRunnable != null)) {
            mHandler.removeCallbacks(hideViewsRunnable);
            mHandler.postDelayed(hideViewsRunnable, 5000);
        }
    }

    private void start() {
        // Posts without removing, so calling it twice would leave two pending hides; settingView
        // calls it once after creating the runnable.
        if ((mHandler != null) && (hideViewsRunnable != null)) {
            mHandler.postDelayed(hideViewsRunnable, 5000);
        }
    }

    private void stop() {
        if ((mHandler != null) && (hideViewsRunnable != null)) {
            mHandler.removeCallbacks(hideViewsRunnable);
        }
    }

    /**
     * Initialize variable and register user interface events.
     */
    private void initialization() {
        mFavoriteButton = findViewById(R.id.favoriteButton);
        // The tag holds the drawable id shown, because getDrawableId reads the tag to tell whether
        // the view is already a favorite.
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
        missingCameraSiteLayout = findViewById(R.id.missingCameraSiteLayout);
        mainCameraImage = findViewById(R.id.mainCamera);
        nextImage = findViewById(R.id.next_image);
        previousImage = findViewById(R.id.previous_image);
        centerImage = findViewById(R.id.center_image);
        imagePreview = findViewById(R.id.image_preview);
        loadVideoButton = findViewById(R.id.load_video_button);
        containerCameraView = findViewById(R.id.container_camera_view);
        // Arrows start grey and not clickable; showOrHideArrowGroup enables them once the site
        // list and positions are known.
        mIconLeftSingleArrow.setOnClickListener(onArrowClick());
        mIconRightSingleArrow.setOnClickListener(onArrowClick());
        mIconLeftDoubleArrow.setOnClickListener(onArrowClick());
        mIconRightDoubleArrow.setOnClickListener(onArrowClick());
        mIconLeftSingleArrow.setColorFilter(Color.GRAY);
        mIconLeftSingleArrow.setClickable(false);
        mIconRightSingleArrow.setColorFilter(Color.GRAY);
        mIconRightSingleArrow.setClickable(false);
        mIconLeftDoubleArrow.setColorFilter(Color.GRAY);
        mIconLeftDoubleArrow.setClickable(false);
        mIconRightDoubleArrow.setColorFilter(Color.GRAY);
        mIconRightDoubleArrow.setClickable(false);
        mViewLocation.setOnClickListener(this);
        mCameraImageClose.setOnClickListener(this);

        mCameraViewCarouselAdapter = new CameraViewCarouselAdapter(this, cameraViews, new CameraViewCarouselAdapter.OnItemClicked() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        mViewPagerCameraView.setAdapter(mCameraViewCarouselAdapter);
        // Swipes and programmatic setCurrentItem calls both arrive here, so the title, favorite
        // icon, counter and arrows follow the visible page.
        mViewPagerCameraView.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (mPositionCurrentCameraView > position) {
                    CrcLogger.LOG_DEBUG(LOG_TAG, "Scroll Left: " + position);
                } else if (mPositionCurrentCameraView < position) {
                    CrcLogger.LOG_DEBUG(LOG_TAG, "Scroll Right: " + position);
                }

                setTitleToolBar(position);
                mPositionCurrentCameraView = position;
                setNumberOfView();
                showOrHideArrowGroup();
            }
        });

        initVideoButtonByOrientation();
        ImageView reportButton = findViewById(R.id.reportButton);
        TextView reportLabel = findViewById(R.id.textView9);
        // The report button and its label are shown or hidden together, depending on the
        // configurator flag.
        if (AppModuleConfigurator.getSharedInstance().isReportCameraBrokenEnabled(this)) {
            reportButton.setVisibility(View.VISIBLE);
            reportLabel.setVisibility(View.VISIBLE);
        } else {
            reportButton.setVisibility(View.GONE);
            reportLabel.setVisibility(View.GONE);
        }
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportCameraBroken();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the hide timer and stops any stream so playback does not continue in the
        // background.
        stop();
        closeVideo();
    }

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

    private void settingView(Bundle savedInstanceState) {
        // Called on every camera-collection update, so each call replaces the handler and runnable
        // and posts a fresh hide.
        mHandler = new Handler(Looper.getMainLooper());
        hideViewsRunnable = new Runnable() {
            @Override
            public void run() {
                hideViewsOnInactivity();
            }
        };

        this.start();

        setTitleToolBar(mPositionCameraView);
        mFavoriteButton.setOnClickListener(this);
        mCameraImageClose.setOnClickListener(this);
        // Arrow listeners are set again here; showOrHideArrowGroup below sets their clickable
        // state from the loaded positions.
        mIconLeftSingleArrow.setOnClickListener(onArrowClick());
        mIconRightSingleArrow.setOnClickListener(onArrowClick());
        mIconLeftDoubleArrow.setOnClickListener(onArrowClick());
        mIconRightDoubleArrow.setOnClickListener(onArrowClick());
        mViewLocation.setOnClickListener(this);

        // Load list cameras based in camera site
        if (savedInstanceState != null) {
            // Restores the route list, site index and view index saved by onSaveInstanceState, and
            // points mTemporaryHold at the restored view so loading reopens that page.
            mCamerasSameRoute =
                    (List<Camera>) savedInstanceState.getSerializable(STATE_LIST_SORT_CAMERA_LOCATIONS);
            mListCameraViews = (List<CameraView>) savedInstanceState.getSerializable(STATE_LIST_CAMERA_VIEWS);
            mPositionCurrentCamera = savedInstanceState.getInt(STATE_CURRENT_CAMERA_LOCATION);
            mPositionCurrentCameraView = savedInstanceState.getInt(STATE_CURRENT_CAMERA_VIEWS);
            mTemporaryHold = mPositionCurrentCameraView;
            if (mCamerasSameRoute != null) {
                // The site is taken from the restored route list only when the saved index is in
                // range and the entry is not null; otherwise the intent's site stays current.
                if (mPositionCurrentCamera < mCamerasSameRoute.size()) {
                    if (mCamerasSameRoute.get(mPositionCurrentCamera) != null) {
                        mCurrentTGCamera = mCamerasSameRoute.get(mPositionCurrentCamera).getTGCamera();
                    }
                }
            }
        } else {
            // Fresh start: the route list comes from the fetched collection filtered to the site's
            // route id and sorted by linear reference.
            mCamerasSameRoute = findListCameraByRouteId(mCurrentTGCamera.getLocation().getRouteId());
            mPositionCurrentCamera = findPositionOfCurrentCameraSite(mCurrentTGCamera, mCamerasSameRoute);
        }
        determineLoadListImagesOrVideo();
        showOrHideArrowGroup();
        setNumberOfView();
    }

    private void initVideoButtonByOrientation() {
        loadVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESTART and STOP both start a new stream through loadVideoCamera and log a play
                // event with the view's name.
                if (mVideoStatus == VideoStatus.RESTART) {
                    loadVideoCamera(mCurrentVideoCamera);
                    GoogleAnalytics.cameraPlayButtonPressed(CameraViewActivity.this, mCurrentVideoCamera.getName());
                } else if (mVideoStatus == VideoStatus.STOP) {
                    loadVideoCamera(mCurrentVideoCamera);
                    GoogleAnalytics.cameraPlayButtonPressed(CameraViewActivity.this, mCurrentVideoCamera.getName());
                } else if ((mVideoStatus == VideoStatus.PAUSED) || (mVideoStatus == VideoStatus.PLAYING)) {
                    try {
                        mStreamingVideoFragment.changeMediaStatus();
                    } catch (NullPointerException e) {
                        CrcLogger.LOG_WARNING(LOG_TAG, "The Streaming video fragment was destroyed");
                        //Reload video since it was destroyed
                        loadVideoCamera(mCurrentVideoCamera);
                    }
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Keeps the page that was visible when the activity stopped, then reloads images or video
        // for the current site.
        mTemporaryHold = mPositionCurrentCameraView;
        determineLoadListImagesOrVideo();
    }

    private void reportCameraBroken() {
        BrokenCamera brokenCamera = new BrokenCamera();
        // The report is sent only with a reCAPTCHA Enterprise token for the broken-camera action;
        // a null token shows an error dialog instead.
        ReCaptchaEnterprise.getShareInstance().getToken(this, ReCaptchaEnterprise.BROKEN_CAMERA_ACTION, new ReCaptchaEnterprise.tokenListener() {
            @Override
            public void onToken(String token) {
                if( token != null ) {
                    Camera innerCamera = new Camera(mCurrentTGCamera);
                    // The request describes the current site and the view index on screen.
                    FreeTextFeedbackRequest request = innerCamera.getFreeTextFeedbackRequest(CameraViewActivity.this, mPositionCurrentCameraView);
                    brokenCamera.reportBrokenCamera(CameraViewActivity.this, token, request, new BrokenCamera.OnReportBrokenCameraListener() {
                        @Override
                        public void onResponse(FreeTextFeedbackResponse response) {
                        }

                        @Override
                        public void onFailure(String message) {
                        }
                    });
                } else {
                    Common.showDialogFailed(CameraViewActivity.this, "Error", "Unable to report. Please try again later.");
                }
            }
        });
    }

    private void determineLoadListImagesOrVideo() {
        // Cleared before every load; it becomes true again only when the new stream reports
        // PLAYING or PAUSED.
        mIsVideoLoaded = false;
        List<CameraView> listImages = getListCameraViews();
        if (listImages != null) {
            // A single view may be played as video; two or more views always go to the image
            // carousel with the video button hidden.
            if (listImages.size() == 1) {
                CameraView selectedCamera = listImages.get(0);
                // With streaming disabled, a single view is shown in the carousel only when its
                // type is "STILL_IMAGE"; any other type shows nothing here.
                if (!AppModuleConfigurator.isStreamingVideoEnabled(this)) {
                    loadVideoButton.setVisibility(View.GONE);
                    if (selectedCamera.getType().equals("STILL_IMAGE")) {
                        //load pictures if exist
                        loadCameraImages(listImages);
                    }
                } else {
                    String videoUrl = selectedCamera.getVideoURL();
                    if ((videoUrl != null) && (!videoUrl.isEmpty())) {
                        // The video path first loads an empty list so the carousel and nearby-site
                        // state are reset, then either starts the stream or shows its preview with
                        // a play button, by configuration.
                        mCurrentVideoCamera = selectedCamera;
                        loadCameraImages(new ArrayList<CameraView>());
                        if (AppModuleConfigurator.getSharedInstance().isAutoStartCameraVideo(this)) {
                            loadVideoCamera(selectedCamera);
                        } else {
                            loadVideoPreview(selectedCamera);
                        }
                    } else {
                        CrcLogger.LOG_INFO(LOG_TAG, "No video url for selected camera image");
                        loadVideoButton.setVisibility(View.GONE);
                        if (selectedCamera.getType().equals("STILL_IMAGE")) {
                            //load pictures if exist
                            loadCameraImages(listImages);
                        }
                    }
                }
            } else {
                loadVideoButton.setVisibility(View.GONE);
                //more than 1 picture
                loadCameraImages(listImages);
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error, cameraView is empty");
        }
    }

    private void setNumberOfView() {
        // Converts the zero-based index to a one-based count, e.g. index 0 with three views shows
        // "1 Of 3".
        String numberView = (mPositionCurrentCameraView + 1) + " Of " + mListCameraViews.size();
        mNumberView.setText(numberView);
    }

    private void buildListCameraViews() {
        // Rebuilds from the current site each time, so callers see the views of whichever site
        // mCurrentTGCamera now holds.
        mListCameraViews.clear();
        List<CameraView> cameraViewList = mCurrentTGCamera.getViews();
        // Sites are treated as active unless Common.isThisIndiana() is true, in which case the
        // site's active flag decides and a null flag counts as inactive.
        if (!Common.isThisIndiana()) {
            isCurrentCameraActive = true;
        } else {
            if (mCurrentTGCamera.getActive() != null) {
                isCurrentCameraActive = mCurrentTGCamera.getActive();
            } else {
                isCurrentCameraActive = false;
            }
        }
        mListCameraViews.addAll(cameraViewList);
        // Resets the visible view index to the held index, which is 0 after any arrow tap.
        if (mTemporaryHold != 0) {
            mPositionCurrentCameraView = mTemporaryHold;
        } else {
            mPositionCurrentCameraView = 0;
        }
    }

    /**
     * Return a list camera's view of current camera.
     *
     * @return List all cameras' view of current camera.
     */
    private List<CameraView> getListCameraViews() {
        // Has the side effects of buildListCameraViews: it refreshes isCurrentCameraActive and
        // resets mPositionCurrentCameraView.
        buildListCameraViews();
        return mListCameraViews;
    }

    private void loadVideoPreview(CameraView cameraView) {
        // An inactive site shows a fixed "video unavailable" image from the event icon base URL
        // instead of its preview.
        if (isCurrentCameraActive) {
            String previewUrl = cameraView.getVideoPreviewUrl();
            // A view counts as current when isCurrent accepts it for the configured threshold in
            // minutes; a stale view shows the broken-camera icon.
            int updateInterval = AppModuleConfigurator.getSharedInstance().getCameraCurrentImageThresholdInMinutes();
            boolean isCameraActive = cameraView.isCurrent(updateInterval);
            PhotoView imagePreview = findViewById(R.id.image_preview);
            imagePreview.setVisibility(View.VISIBLE);
            if (isCameraActive) {
                if (cameraView != null && previewUrl != null) {
                    if (isDestroyed() || isFinishing()) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "The activity was destroyed");
                    } else {
                        // Memory cache and disk cache are skipped and the signature is the current
                        // time, so every call fetches a fresh preview; the request gives up after
                        // 15000 ms.
                        Glide.with(this)
                                .load(previewUrl)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.ic_icon_camera_broken)
                                .timeout(15000)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).transition(DrawableTransitionOptions.withCrossFade())
                                .listener(new RequestListener<Drawable>() {

                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // On failure the play button is offered first; if adjacent
                                        // sites exist, the nearby layout replaces it and the
                                        // carousel is emptied.
                                        imagePreview.setVisibility(View.VISIBLE);
                                        loadVideoButton.setBackground(ContextCompat.getDrawable(CameraViewActivity.this, R.drawable.ic_icon_play_fill_solid));
                                        loadVideoButton.setVisibility(View.VISIBLE);
                                        nearbyCameraList.addAll(getNearbyCameraSites(mCurrentTGCamera.getId(), mCamerasSameRoute, updateInterval));
                                        if (nearbyCameraList.size() > 0) {
                                            showNearbyCameraLayouts(true);
                                            loadVideoButton.setVisibility(View.GONE);
                                            loadNearbyCameraSite(nearbyCameraList, updateInterval);
                                            cameraViews.clear();
                                        }

                                        mCameraViewCarouselAdapter.notifyDataSetChanged();
                                        mViewPagerCameraView.setCurrentItem(mTemporaryHold);
                                        // Returning false lets Glide still apply the error
                                        // drawable to the preview.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                                                   boolean isFirstResource) {
                                        imagePreview.setVisibility(View.VISIBLE);
                                        ImageButton buttonPlay = CameraViewActivity.this.findViewById(R.id.load_video_button);
                                        buttonPlay.setBackground(ContextCompat.getDrawable(CameraViewActivity.this, R.drawable.ic_icon_play_fill_solid));
                                        buttonPlay.setVisibility(View.VISIBLE);
                                        // Returning false lets Glide place the loaded preview into
                                        // the view as usual.
                                        return false;
                                    }
                                }).skipMemoryCache(true).signature(new ObjectKey(System.currentTimeMillis())).into(imagePreview);
                    }
                }
            } else {
                imagePreview.setImageResource(R.drawable.ic_icon_camera_broken);
            }
        } else {
            ImageView imagePreview = findViewById(R.id.image_preview);
            imagePreview.setVisibility(View.VISIBLE);
            Glide.with(this).load(getString(R.string.tg_event_icon_api_base) + "/video_unavailable.svg.png")
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.ic_icon_camera_broken)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imagePreview);
        }
    }

    private void loadVideoCamera(CameraView cameraView) {
        // Nothing happens without a view or a video URL.
        if (cameraView == null || cameraView.getVideoURL() == null)
            return;
        // A one-element array so the Retrofit callback can replace the URL while the local stays
        // effectively final.
        final String[] videoUrl = {cameraView.getVideoURL()};
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(this)
                .create(ApiService.class);
        // When Common.isThisMassDOT() is true the view URL is a lookup address: the stream URL is
        // the HLS link of the low-quality entry in the response, and nothing starts if the call
        // fails or returns no body.
        if (Common.isThisMassDOT()) {
            apiService.getStreamingUrl(videoUrl[0]).enqueue(new Callback<VideoStream>() {
                @Override
                public void onResponse(Call<VideoStream> call, Response<VideoStream> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        VideoStream streamObj = response.body();
                        videoUrl[0] = streamObj.getUrls().getLq().getHls();
                        startVideo(cameraView, videoUrl[0]);
                    }
                }

                @Override
                public void onFailure(Call<VideoStream> call, Throwable t) {

                }
            });
        } else {
            startVideo(cameraView, videoUrl[0]);
        }
    }

    private void startVideo(CameraView cameraView, String videoUrl) {
        String previewUrl = cameraView.getVideoPreviewUrl();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The running fragment is kept as the old one and the new one is added on top, so the old
        // picture stays until setLayoutVideoStatusChanged removes it.
        mOldStreamingVideoFragment = mStreamingVideoFragment;
        mStreamingVideoFragment = StreamingVideoFragment.newInstance(videoUrl, previewUrl);
        fragmentTransaction.add(R.id.streaming_video_fragment_container, mStreamingVideoFragment);
        fragmentTransaction.commit();
        // Every status change is stored in mVideoStatus, which the video button reads to decide
        // between loading and toggling.
        mStreamingVideoFragment.setOnStatusChangedListener(new StreamingVideoFragment.StreamingVideoFragmentListener() {
            @Override
            public void onStreamingVideoStatusChanged(StreamingVideoFragment.VideoStatus videoStatus) {
                mVideoStatus = videoStatus;
                setLayoutVideoStatusChanged(videoStatus);
            }
        });
    }

    public void removeFragment() {
        if (mStreamingVideoFragment != null) {
            // Stops playback before removing the fragment; nulling the field makes later calls
            // skip this block.
            mStreamingVideoFragment.setMediaPlayer(StreamingVideoFragment.VideoStatus.STOP);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(mStreamingVideoFragment);
            fragmentTransaction.commit();
            mStreamingVideoFragment = null;
        }
    }

    public void setLayoutVideoStatusChanged(StreamingVideoFragment.VideoStatus videoStatus) {
        // The old fragment is dropped at the first status of the new one that is not LOADING,
        // whether it plays or fails.
        if (mOldStreamingVideoFragment != null && videoStatus != VideoStatus.LOADING) {
            getSupportFragmentManager().beginTransaction().remove(mOldStreamingVideoFragment).commit();
        }
        // PLAYING shows a pause icon and PAUSED a play icon; both hide the preview and mark the
        // video as loaded.
        if ((videoStatus == VideoStatus.PLAYING) || (videoStatus == VideoStatus.PAUSED)) {
            ImageButton videoButton = findViewById(R.id.load_video_button);
            if (videoStatus == VideoStatus.PLAYING) {
                videoButton.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_icon_pause_fill_solid));
            } else if (videoStatus == VideoStatus.PAUSED) {
                videoButton.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_icon_play_fill_solid));
            }
            videoAvailable();
        } else if (videoStatus == VideoStatus.LOADING) {
            videoLoading();
        } else if (videoStatus == VideoStatus.ERROR) {
            videoUnavailable();
        } else if ((videoStatus == VideoStatus.RESTART) || (videoStatus == VideoStatus.STOP)) {
            ImageButton videoButton = findViewById(R.id.load_video_button);
            videoButton.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_icon_play_fill_solid));
        }
    }

    private void videoAvailable() {
        ImageView imagePreview = findViewById(R.id.image_preview);
        // Hides the still preview so the video fragment behind it shows.
        imagePreview.setVisibility(View.INVISIBLE);
        ImageButton loadVideoButton = findViewById(R.id.load_video_button);
        loadVideoButton.setVisibility(View.VISIBLE);
        mIsVideoLoaded = true;
    }

    private void videoLoading() {
        ImageButton loadVideoButton = findViewById(R.id.load_video_button);
        // Keeps the button on screen while the stream starts, with the video not yet marked as
        // loaded.
        loadVideoButton.setVisibility(View.VISIBLE);
        mIsVideoLoaded = false;
    }

    private void videoUnavailable() {
        ImageView imagePreview = findViewById(R.id.image_preview);
        imagePreview.setVisibility(View.INVISIBLE);
        ImageButton loadVideoButton = findViewById(R.id.load_video_button);
        // Hides both preview and button; closeVideo also calls this, so leaving a site always
        // clears the video controls.
        loadVideoButton.setVisibility(View.GONE);
        mIsVideoLoaded = false;
    }

    /**
     * Set location and name of current cameras(s) on toolbar camera images
     */
    private void setTitleToolBar(int index) {
        // The favorite icon is refreshed before the title, and both use the same view index.
        mViewLocation.setText(R.string.view_location);
        // Set favorite icon
        setFavoriteIcon(index);
        try {
            List<CameraView> imageViewsList = mCurrentTGCamera.getViews();
            if (imageViewsList != null && imageViewsList.size() > 0) {
                // An index outside the site's views leaves the title unchanged.
                if (index >= 0 && index < imageViewsList.size()) {
                    CameraView cameraView = mCurrentTGCamera.getViews().get(index);
                    StringBuilder buildCameraName = new StringBuilder();
                    Resources resources = getResources();
                    boolean showRouteId = resources.getBoolean(R.bool.show_route_id);
                    // A missing or empty route id is left out.
                    if (showRouteId && mCurrentTGCamera.getLocation().getRouteId() != null && !mCurrentTGCamera.getLocation().getRouteId().equals("")) {
                        buildCameraName.append(mCurrentTGCamera.getLocation().getRouteId()).append(": ");
                    }
                    String siteName = "";
                    String viewName = "";
                    if (!mCurrentTGCamera.getName().isEmpty()) {
                        siteName = mCurrentTGCamera.getName();
                    }
                    // placeName and placeNameWithSiteName change only for a view with a non-empty
                    // name; otherwise they keep the previous view's values.
                    if (!cameraView.getName().isEmpty()) {
                        viewName = cameraView.getName();
                        placeName = cameraView.getName();

                        // Some deployments key favorites by the view name alone
                        if (!isThisUtah() && !Common.isThisSpokane()) {
                            if (!Common.isThisIowa() && !Common.isThisKansas() && !Common.isThisPGC()) {
                                placeNameWithSiteName = siteName + "*" + placeName;
                            } else {
                                placeNameWithSiteName = placeName;
                            }
                        } else {
                            placeNameWithSiteName = placeName;
                        }
                    }

                    if (siteName.equals(viewName)) {
                        buildCameraName.append(viewName);
                    } else {
                        buildCameraName.append(siteName).append(": ").append(viewName);
                    }
                    mCameraImageTitle.setText(buildCameraName);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Valid index range");
        }
    }

    private void loadCameraImages(List<CameraView> imageViewsList) {
        // Also rebuilds the site's view list, which resets the view position to the held index
        // before the carousel is refreshed.
        buildListCameraViews();
        cameraViews.clear();
        nearbyCameraList.clear();
        cameraViews.addAll(imageViewsList);
        int updateInterval = AppModuleConfigurator.getSharedInstance().getCameraCurrentImageThresholdInMinutes();

        if (cameraViews != null && cameraViews.size() != 0) {
            // Only the first view is checked: if it is current and its preview or still URL cannot
            // be fetched, or it is stale, adjacent sites are shown instead.
            if (cameraViews.get(0).isCurrent(updateInterval)) {
                // The literal string "NULL" counts as no preview URL, the same as a null value,
                // and the still URL is tried next.
                if (cameraViews.get(0).getVideoPreviewUrl() != null && !cameraViews.get(0).getVideoPreviewUrl().equals("NULL")) {
                    List<String> checkImage = new ArrayList<String>();
                    checkImage.add(cameraViews.get(0).getVideoPreviewUrl());
                    if (!checkImageAvailabilityInSequence(checkImage).get(0)) {
                        nearbyCameraList.addAll(getNearbyCameraSites(mCurrentTGCamera.getId(), mCamerasSameRoute, updateInterval));
                        if (nearbyCameraList.size() > 0) {
                            showNearbyCameraLayouts(true);
                            loadNearbyCameraSite(nearbyCameraList, updateInterval);
                            cameraViews.clear();
                            // When no adjacent site passed the thumbnail check, the site's first
                            // view is put back into the carousel so the page is not empty.
                            if (nearbyCameraView.size() == 0) {
                                cameraViews.add(mCurrentTGCamera.getViews().get(0));
                            }
                        }
                    } else {

                        showNearbyCameraLayouts(false);
                    }
                    mCameraViewCarouselAdapter.notifyDataSetChanged();
                    mViewPagerCameraView.setCurrentItem(mTemporaryHold);
                } else if (cameraViews.get(0).getUrl() != null) {
                    List<String> checkImage = new ArrayList<>();
                    checkImage.add(cameraViews.get(0).getUrl());
                    if (!checkImageAvailabilityInSequence(checkImage).get(0)) {
                        nearbyCameraList.addAll(getNearbyCameraSites(mCurrentTGCamera.getId(), mCamerasSameRoute, updateInterval));
                        if (nearbyCameraList.size() > 0) {
                            showNearbyCameraLayouts(true);
                            loadNearbyCameraSite(nearbyCameraList, updateInterval);
                            cameraViews.clear();
                            if (nearbyCameraView.size() == 0) {
                                cameraViews.add(mCurrentTGCamera.getViews().get(0));
                            }
                        }
                    } else {
                        showNearbyCameraLayouts(false);
                    }
                    mCameraViewCarouselAdapter.notifyDataSetChanged();
                    mViewPagerCameraView.setCurrentItem(mTemporaryHold);
                } else {
                    // A current view with neither URL goes straight to the adjacent-site fallback.
                    nearbyCameraList.addAll(getNearbyCameraSites(mCurrentTGCamera.getId(), mCamerasSameRoute, updateInterval));
                    if (nearbyCameraList.size() > 0) {
                        loadNearbyCameraSite(nearbyCameraList, updateInterval);
                        showNearbyCameraLayouts(true);
                        cameraViews.clear();
                    } else {
                        showNearbyCameraLayouts(false);
                    }
                    mCameraViewCarouselAdapter.notifyDataSetChanged();
                    mViewPagerCameraView.setCurrentItem(mTemporaryHold);
                }
            } else {
                // A stale first view also falls back to adjacent sites; without any, the video
                // container is shown.
                nearbyCameraList.addAll(getNearbyCameraSites(mCurrentTGCamera.getId(), mCamerasSameRoute, updateInterval));
                if (nearbyCameraList.size() > 0) {
                    loadNearbyCameraSite(nearbyCameraList, updateInterval);
                    showNearbyCameraLayouts(true);
                    cameraViews.clear();
                } else
                    showNearbyCameraLayouts(false);
                mCameraViewCarouselAdapter.notifyDataSetChanged();

                mViewPagerCameraView.setCurrentItem(mTemporaryHold);
            }

        } else {
            // An empty list, as passed by the video path, shows the video container and hides the
            // missing-site layout.
            showNearbyCameraLayouts(false);
            mCameraViewCarouselAdapter.notifyDataSetChanged();

            mViewPagerCameraView.setCurrentItem(mTemporaryHold);
        }
    }

    private void showNearbyCameraLayouts(Boolean showCameraLayout) {
        Resources resources = getResources();
        // With show_nearby_camera false the missing-site layout never appears and the video
        // container is always shown.
        boolean showNearbyCameraBroken = resources.getBoolean(R.bool.show_nearby_camera);
        if (showNearbyCameraBroken) {
            if (showCameraLayout) {
                showNearbyActiveCameras(true, false);
            } else {
                showNearbyActiveCameras(false, true);
            }
        } else {
            showNearbyActiveCameras(false, true);
        }
    }

    private void loadNearbyCameraSite(List<Camera> cameraList, int updateInterval) {
        // Works in two passes: keep sites whose first album view is current and has a usable URL,
        // then keep only those whose URL Glide can fetch; nearbyCameraView and cameraList stay
        // index-aligned.
        nearbyCameraView.clear();
        List<Camera> tempCameraList = new ArrayList<>();
        for (Camera camera : cameraList) {
            List<CameraView> cameraViews = camera.getImageViewsForAlbum();
            if (cameraViews.size() != 0) {
                if (cameraViews.get(0).isCurrent(updateInterval)) {
                    if (cameraViews.get(0).getVideoPreviewUrl() != null && !cameraViews.get(0).getVideoPreviewUrl().equals("NULL")) {
                        nearbyCameraView.add(cameraViews.get(0).getVideoPreviewUrl());
                        tempCameraList.add(camera);
                    } else {
                        if (cameraViews.get(0).getUrl() != null) {
                            nearbyCameraView.add(cameraViews.get(0).getUrl());
                            tempCameraList.add(camera);
                        }
                    }
                }
            }
        }
        // The caller's list is replaced in place, so nearbyCameraList holds only sites that passed
        // both passes.
        cameraList.clear();
        cameraList.addAll(tempCameraList);
        List<Boolean> checkImage = checkImageAvailabilityInSequence(nearbyCameraView);
        List<String> tempNearbyCameraView = new ArrayList<>();
        List<Camera> tempListCamera = new ArrayList<>();
        for (int i = 0; i < checkImage.size(); i++) {
            Boolean isAvailable = checkImage.get(i);
            Camera camera = cameraList.get(i);
            if (isAvailable) {
                tempNearbyCameraView.add(nearbyCameraView.get(i));
                tempListCamera.add(camera);
            }
        }
        nearbyCameraView.clear();
        nearbyCameraView.addAll(tempNearbyCameraView);
        cameraList.clear();
        cameraList.addAll(tempListCamera);
        // Thumbnails are shown only when at least one site survived; otherwise the layout switches
        // back to the video container.
        if (nearbyCameraView.size() > 0 && cameraList.size() > 0) {
            setNearbyImage(nearbyCameraView, cameraList);
            showNearbyCameraLayouts(true);
        } else {
            showNearbyCameraLayouts(false);
        }
    }

    private void setNearbyImage(List<String> previewImageList, List<Camera> cameraList) {
        // Two thumbnails are the site before and the site after, in that order, because
        // getNearbyCameraSites adds the previous site first and the filters keep order.
        if (previewImageList.size() == 2) {
            Glide.with(this).load(previewImageList.get(0))
                    .placeholder(R.drawable.progress_animation)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).transition(DrawableTransitionOptions.withCrossFade()).skipMemoryCache(true).signature(new ObjectKey(System.currentTimeMillis())).into(previousImage);
            previousImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The site index is stepped before the move so the double-arrow states match
                    // the new site.
                    mPositionCurrentCamera--;
                    moveDownStreamCameraSite();
                }
            });
            Glide.with(this).load(previewImageList.get(1))
                    .placeholder(R.drawable.progress_animation)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).transition(DrawableTransitionOptions.withCrossFade()).skipMemoryCache(true).signature(new ObjectKey(System.currentTimeMillis())).into(nextImage);
            nextImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPositionCurrentCamera++;
                    moveUpStreamCameraSite();
                }
            });
            previousImage.setVisibility(View.VISIBLE);
            nextImage.setVisibility(View.VISIBLE);
            centerImage.setVisibility(View.GONE);
        } else if (previewImageList.size() == 1) {
            // A single thumbnail sits in the centre and its tap picks the direction by comparing
            // linear references with the current site.
            centerImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(previewImageList.get(0))
                    .placeholder(R.drawable.progress_animation)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).transition(DrawableTransitionOptions.withCrossFade()).skipMemoryCache(true).signature(new ObjectKey(System.currentTimeMillis())).into(centerImage);
            centerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cameraList.size() > 0) {
                        // A smaller linear reference than the current site means the thumbnail is
                        // downstream, so the index goes down.
                        if (cameraList.get(0).getTGCamera().getLocation().getLinearReference() < mCurrentTGCamera.getLocation().getLinearReference()) {
                            mPositionCurrentCamera--;
                            moveDownStreamCameraSite();
                        } else {
                            mPositionCurrentCamera++;
                            moveUpStreamCameraSite();
                        }
                    }
                }
            });
            previousImage.setVisibility(View.GONE);
            nextImage.setVisibility(View.GONE);
        }
    }

    private Boolean isImageAvailable(String url) {
        try {
            // Downloads the URL into Glide's cache as a file and blocks until it arrives; any
            // failure, such as an HTTP error, yields false.
            FutureTarget<File> future = Glide
                    .with(CameraViewActivity.this)
                    .asFile()
                    .load(url)
                    .submit();

            File cacheFile = future.get();
            return cacheFile != null && cacheFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private List<Boolean> checkImageAvailabilityInSequence(List<String> imageList) {
        List<Boolean> result = new ArrayList<>();
        // One worker thread, so checks run one after another in list order; the returned list has
        // one entry per URL in the same order.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        List<Future<Boolean>> futures = new ArrayList<>();
        // Submit tasks to check if each image is available
        for (int i = 0; i < imageList.size(); i++) {
            String imageUrl = imageList.get(i);
            futures.add(executor.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return isImageAvailable(imageUrl);
                }
            }));
        }

        // Gather the results from Future objects
        for (Future<Boolean> future : futures) {
            try {
                // future.get blocks the calling thread until each check finishes; a failed check
                // counts as unavailable.
                result.add(future.get());
            } catch (Exception e) {
                e.printStackTrace();
                result.add(false);  // Add false if there's an error
            }
        }

        // Shut down the executor service
        executor.shutdown();
        return result;
    }


    /**
     * Both flags are set independently: the video container follows showVideoLayout, and the
     * missing-site layout, with a broken-camera image, follows showCameraLayout.
     */
    private void showNearbyActiveCameras(boolean showCameraLayout, boolean showVideoLayout) {
        if (showVideoLayout) {
            containerCameraView.setVisibility(View.VISIBLE);
        } else {
            containerCameraView.setVisibility(View.GONE);
        }
        if (showCameraLayout) {
            missingCameraSiteLayout.setVisibility(View.VISIBLE);
            mainCameraImage.setImageResource(R.drawable.ic_icon_camera_broken);
        } else {
            missingCameraSiteLayout.setVisibility(View.GONE);
        }
    }

    public List<Camera> getNearbyCameraSites(long currentCameraId, List<Camera> allCameras, int updateInterval) {
        List<Camera> nearbyCameras = new ArrayList<>();

        // Find the current camera's index in the list
        int currentIndex = -1;

        // Returns an empty list when the current camera id is not in the list.
        if (!allCameras.isEmpty()) {
            for (int i = 0; i < allCameras.size(); i++) {
                if (allCameras.get(i).getTGCamera().getId() == currentCameraId) {
                    currentIndex = i;
                    break;
                }
            }
        }

        if (currentIndex == -1) {
            return nearbyCameras; // Current camera not found
        }

        // For sorted linear references 10.0, 10.2 and 10.6 with the current site at 10.2, the site
        // at 10.0 is kept (gap 0.2) and the site at 10.6 is dropped (gap 0.4), so the result has
        // one camera.
        double currentLinearRef = allCameras.get(currentIndex).getTGCamera().getLocation().getLinearReference();

        // Check previous camera
        if (currentIndex - 1 >= 0) {
            double prevLinearRef = allCameras.get(currentIndex - 1).getTGCamera().getLocation().getLinearReference();
            if (Math.abs(prevLinearRef - currentLinearRef) <= 0.25) {
                nearbyCameras.add(allCameras.get(currentIndex - 1));
            }
        }

        // Check next camera
        if (currentIndex + 1 < allCameras.size()) {
            double nextLinearRef = allCameras.get(currentIndex + 1).getTGCamera().getLocation().getLinearReference();
            if (Math.abs(nextLinearRef - currentLinearRef) <= 0.25) {
                nearbyCameras.add(allCameras.get(currentIndex + 1));
            }
        }

        return nearbyCameras;
    }

    private List<Camera> findListCameraByRouteId(String routeId) {
        // Sorting by linear reference makes list neighbours the sites before and after along the
        // route, which the nearby lookup and stream moves rely on.
        List<Camera> cameraList = mCameraCollection.filterCamerasToRouteId(routeId);
        List<Camera> sortCameraList = mCameraCollection.sortByLinearReference(cameraList);
        CrcLogger.LOG_DEBUG(LOG_TAG, "CamerasSameRouteId: " + sortCameraList.size());
        return sortCameraList;
    }

    private int findPositionOfCurrentCameraSite(TGCamera currentTGCamera, List<Camera> cameraList) {
        int index = mCameraCollection.findPositionOfCameraSite(currentTGCamera, cameraList);
        // The index is returned even when it is -1; only a log line marks the miss.
        if (index == -1) {
            CrcLogger.LOG_ERROR(LOG_TAG, "A camera site doesn't find");
        }
        return index;
    }

    private void settingLandscapeDevice() {
        int info = Common.getNavigationBarHeight(this);
        // In landscape the right padding equals the navigation bar height so the close button is
        // not covered.
        if (Common.isLanscapeScreen(this)) {
            mCameraImageClose.setPadding(0, 0, info, 0);
        }
    }

    private void showOrHideLeftArrow() {
        // At view index 0 the left single arrow turns grey and stops responding.
        if (mPositionCurrentCameraView == 0) {
            mIconLeftSingleArrow.setColorFilter(Color.GRAY);
            mIconLeftSingleArrow.setClickable(false);
        } else {
            mIconLeftSingleArrow.setColorFilter(Color.WHITE);
            mIconLeftSingleArrow.setClickable(true);
        }
    }

    private void showOrHideRightArrow() {
        final int numberOflistCameras = mListCameraViews.size();
        // At the last view index the right single arrow is disabled; a site with one view has both
        // single arrows disabled.
        if (mPositionCurrentCameraView == (numberOflistCameras - 1)) {
            mIconRightSingleArrow.setColorFilter(Color.GRAY);
            mIconRightSingleArrow.setClickable(false);
        } else {
            mIconRightSingleArrow.setColorFilter(Color.WHITE);
            mIconRightSingleArrow.setClickable(true);
        }
    }

    private void showOrHideLeftDoubleArrow() {
        // The double arrows follow the site index in the route list instead of the view index.
        if (mPositionCurrentCamera == 0) {
            mIconLeftDoubleArrow.setColorFilter(Color.GRAY);
            mIconLeftDoubleArrow.setClickable(false);
        } else {
            mIconLeftDoubleArrow.setColorFilter(Color.WHITE);
            mIconLeftDoubleArrow.setClickable(true);
        }
    }

    private void showOrHideRightDoubleArrow() {
        final int numberOfListCameras = mCamerasSameRoute.size();
        // Disabled when the current site is the last one on the sorted route list.
        if (mPositionCurrentCamera == (numberOfListCameras - 1)) {
            mIconRightDoubleArrow.setColorFilter(Color.GRAY);
            mIconRightDoubleArrow.setClickable(false);
        } else {
            mIconRightDoubleArrow.setColorFilter(Color.WHITE);
            mIconRightDoubleArrow.setClickable(true);
        }
    }

    private void showOrHideArrowGroup() {
        showOrHideLeftArrow();
        showOrHideRightArrow();
        showOrHideLeftDoubleArrow();
        showOrHideRightDoubleArrow();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.favoriteButton) {
            // Logged-out users are sent to the login screen; otherwise the tag decides between
            // removing and adding the favorite.
            if( !LoginHelper.readLoginState(getApplicationContext()) ) {
                Intent intent = new Intent(this, AccountLoginAndRegistration.class);
                intent.putExtra("activity", "RootActivity");
                startLoginAndRegistrationScreen.launch(intent);
            } else if (getDrawableId(mFavoriteButton) == R.drawable.ic_favorite_fill_solid_selected) {
                ShareDataHelper.getShareInstance();
                List<FavCamera> favCameraList = CameraHelper.readFavoriteCameras(this);
                // 0 is sent as the view id when no stored favorite has the current key.
                int cameraViewId = 0;
                if (favCameraList != null && favCameraList.size() > 0) {
                    for (FavCamera camera : favCameraList) {
                        if (camera.getCameraViewName().equals(placeNameWithSiteName)) {
                            cameraViewId = camera.getCameraViewId();
                            break;
                        }
                    }
                }
                removeCameraFavorite(cameraViewId, LoginHelper.readAccountId(this),
                        LoginHelper.readAuthId(this), favCameraList);
            } else {
                makeCameraFavorite();
            }
        } else if (id == R.id.img_camera_image_close) {
            // The stream is closed before going back so playback stops with the screen.
            closeVideo();
            onBackPressed();
        } else if (id == R.id.viewLocationButton) {
            if (mCurrentTGCamera != null) {
                Intent cameraActivityIntent = new Intent(this, CameraActivity.class);
                // Opens the album screen for the same site from the collection and finishes this
                // one; CLEAR_TOP drops activities above an existing album screen.
                Camera camera = mCameraCollection.findItemById(Long.toString(mCurrentTGCamera.getId()));
                cameraActivityIntent.putExtra("cameraSelected", camera);
                cameraActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(cameraActivityIntent);
                finish();
            }
        }
    }

    private void closeVideo() {
        if (mIsVideoLoaded) {
            if (mStreamingVideoFragment != null) {
                mStreamingVideoFragment.closeVideo();
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.streaming_video_fragment_container)).commit();
                mStreamingVideoFragment = null;
            }
        }
        videoUnavailable();
    }

    /**
     * Get ID of favorite button(Drawable).
     *
     * @param imageView image view that favorite button(Drawable)
     * @return ID of favorite button.
     */
    private int getDrawableId(ImageView imageView) {
        // Relies on every setTag on this button storing an Integer drawable id.
        return (Integer) imageView.getTag();
    }

    /**
     * Submit a request to server to set favorite for current camera on cameraview.
     */
    private void makeCameraFavorite() {
        // The site id is narrowed from long to int for the request body.
        Integer cameraId = (int) mCurrentTGCamera.getId();
        FavCameraRequestBody requestBody = new FavCameraRequestBody(cameraId, placeNameWithSiteName);
        apiService.createFavoriteCamera(LoginHelper.readAccountId(this),
                LoginHelper.readAuthId(this), requestBody).enqueue(new Callback<FavCamera>() {
            @Override
            public void onResponse(Call<FavCamera> call, Response<FavCamera> response) {
                if (response.isSuccessful()) {
                    // On success the icon turns filled and the server's copy of the favorite is
                    // appended to the saved list; a 401 logs the user out.
                    changeCameraFavoriteIcon(true);
                    List<FavCamera> favCameraList = CameraHelper.readFavoriteCameras(CameraViewActivity.this);
                    FavCamera favCamera = new FavCamera();

                    //setup data
                    favCamera.setUserId(response.body().getUserId());
                    favCamera.setCameraId(response.body().getCameraId());
                    favCamera.setOrdinal(response.body().getOrdinal());
                    favCamera.setCameraViewId(response.body().getCameraViewId());
                    favCamera.setCameraViewName(response.body().getCameraViewName());
                    //add new model to temp list
                    favCameraList.add(favCamera);
                    CameraHelper.saveFavoriteCameras(CameraViewActivity.this, favCameraList);
                } else if (response.code() == 401) {
                    Common.logoutUser(CameraViewActivity.this, null);
                }
            }

            @Override
            public void onFailure(Call<FavCamera> call, Throwable t) {
            }
        });
    }

    /**
     * Submit a request to server to remove favorite of current camera on cameraview.
     *
     * @param cameraViewId ID of camera view.
     * @param accountId    ID of account.
     * @param token        Token.
     */
    private void removeCameraFavorite(final int cameraViewId, final int accountId,
                                      final String token, final List<FavCamera> favCameraList) {
        // On success the icon resets and the first stored favorite with the current key is removed
        // and saved both locally and in ShareDataHelper.
        apiService.removeFavoriteCamera(accountId, cameraViewId, token).enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                if (response.isSuccessful()) {
                    changeCameraFavoriteIcon(false);
                    for (FavCamera camera : favCameraList) {
                        if (camera.getCameraViewName().equals(placeNameWithSiteName)) {
                            favCameraList.remove(camera);
                            ShareDataHelper shareInstance = ShareDataHelper.getShareInstance();
                            //set list fav to local
                            CameraHelper.saveFavoriteCameras(CameraViewActivity.this, favCameraList);
                            //set list fav to share data
                            shareInstance.setFavCameras(favCameraList);
                            // Stopping right after the removal keeps the for-each loop from
                            // continuing over the changed list.
                            break;
                        }
                    }
                } else if (response.code() == 401) {
                    Common.logoutUser(CameraViewActivity.this, null);
                }
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {
            }
        });
    }

    /**
     * This function is used to change icon and save tag of ImageView(favoriteButton).
     */
    private void changeCameraFavoriteIcon(boolean isFavorite) {
        // The tag is set with the image so getDrawableId reports the icon on screen.
        if (isFavorite) {
            mFavoriteButton.setImageResource(R.drawable.ic_favorite_fill_solid_selected);
            mFavoriteButton.setTag(R.drawable.ic_favorite_fill_solid_selected);
        } else {
            mFavoriteButton.setImageResource(R.drawable.ic_favorite_fill_solid);
            mFavoriteButton.setTag(R.drawable.ic_favorite_fill_solid);
        }
    }

    private boolean containsPosition(List<StationReport> stationReportList, String routeId, double linearRef) {
        // True when any station on the same route lies within the configured distance; with
        // distance 1.0, a camera at 12.3 and a station at 12.9 match (gap 0.6).
        double distance = Double.parseDouble(getString(R.string.default_distance_between_camera_weather_station));
        return stationReportList.stream().anyMatch(o -> (o.getLocation().getRouteId().equals(routeId)) &&
                (Math.abs(o.getLocation().getLinearReference() - linearRef) <= distance));
    }

    private boolean isThisUtah() {
        // Returns false, so the branches that test it depend only on the other checks.
        return false;
    }

    public View.OnClickListener onArrowClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any arrow tap clears the held index, so later reloads start from the first view
                // instead of the intent's view.
                mTemporaryHold = 0;
                int currentItem = mViewPagerCameraView.getCurrentItem();
                int options = view.getId();
                if (options == R.id.left_single_arrow) {
                    // The left single arrow stays at index 0; the right single arrow only runs
                    // when enabled, which showOrHideRightArrow allows only before the last view.
                    if (currentItem > 0) {
                        currentItem--;
                        mViewPagerCameraView.setCurrentItem(currentItem);
                    } else if (currentItem == 0) {
                        mViewPagerCameraView.setCurrentItem(currentItem);
                    }
                    setTitleToolBar(currentItem);
                    mPositionCurrentCameraView = currentItem;
                    setNumberOfView();
                    GoogleAnalytics.modalImageViewerEvent(CameraViewActivity.this, "Camera", "previous_view");
                } else if (options == R.id.right_single_arrow) {
                    currentItem++;
                    mViewPagerCameraView.setCurrentItem(currentItem);
                    setTitleToolBar(currentItem);
                    mPositionCurrentCameraView = currentItem;
                    setNumberOfView();
                    GoogleAnalytics.modalImageViewerEvent(CameraViewActivity.this, "Camera", "next_view");
                } else if (options == R.id.left_double_arrow) {
                    // Site moves stop the running stream first, then step the site index before
                    // looking up the neighbouring site.
                    removeFragment();
                    mPositionCurrentCamera--;
                    moveDownStreamCameraSite();
                    GoogleAnalytics.modalImageViewerEvent(CameraViewActivity.this, "Camera", "previous_device");
                } else if (options == R.id.right_double_arrow) {
                    removeFragment();
                    mPositionCurrentCamera++;
                    moveUpStreamCameraSite();
                    GoogleAnalytics.modalImageViewerEvent(CameraViewActivity.this, "Camera", "next_device");
                }
                // Arrow states are refreshed after every tap, including a site move.
                showOrHideArrowGroup();
            }
        };
    }

    /**
     * Determine favorite button(red color or default) for each camera on cameraview.
     *
     * @param cameraViewPosition position of camera on cameraView.
     */

    private void setFavoriteIcon(final int cameraViewPosition) {
        // Display red icon or default icon for each camera on cameraview
        ShareDataHelper.getShareInstance();
        // With no stored favorites the icon is left as it is; replaceNewCameraLocations resets it
        // when changing sites.
        List<FavCamera> favCameraList = CameraHelper.readFavoriteCameras(CameraViewActivity.this);
        if (favCameraList != null && favCameraList.size() > 0) {
            List<CameraView> cameraViewList = mCurrentTGCamera.getViews();
            if (cameraViewList.size() > 0 && cameraViewPosition >= 0 && cameraViewPosition < cameraViewList.size()) {
                // The first matching favorite sets the filled icon and ends the loop; each
                // non-matching entry before it sets the plain icon.
                for (FavCamera camera : favCameraList) {
                    if (!isThisUtah() && !Common.isThisSpokane()) {
                        // When Common.isThisMinnesota() is true, favorites match on the view name
                        // alone.
                        if (Common.isThisMinnesota()) {
                            String favCameraName = camera.getCameraViewName();
                            String cameraName = cameraViewList.get(cameraViewPosition).getName();
                            if (favCameraName.equals(cameraName)) {
                                changeCameraFavoriteIcon(true);
                                break;
                            } else {
                                changeCameraFavoriteIcon(false);
                            }
                        } else {
                            if (!Common.isThisIowa() && !Common.isThisKansas() && !Common.isThisPGC()) {
                                String favCameraName = camera.getCameraViewName();
                                String currentCameraSiteName = mCurrentTGCamera.getName();
                                String cameraName = cameraViewList.get(cameraViewPosition).getName();
                                // Other deployments match "site*view", the key built in
                                // setTitleToolBar.
                                if (favCameraName.equals(currentCameraSiteName + "*" + cameraName)) {
                                    changeCameraFavoriteIcon(true);
                                    break;
                                } else {
                                    changeCameraFavoriteIcon(false);
                                }
                            } else {
                                String favCameraName = camera.getCameraViewName();
                                String cameraName = cameraViewList.get(cameraViewPosition).getName();
                                if (favCameraName.equals(cameraName)) {
                                    changeCameraFavoriteIcon(true);
                                    break;
                                } else {
                                    changeCameraFavoriteIcon(false);
                                }
                            }
                        }
                    } else {
                        // For the Spokane check only favorites with the same camera id are
                        // compared, by view name; with none, the icon is not touched.
                        long cameraId = mCurrentTGCamera.getId();
                        if (cameraId == camera.getCameraId()) {
                            String favCameraName = camera.getCameraViewName();
                            String cameraName = cameraViewList.get(cameraViewPosition).getName();
                            if (favCameraName.equals(cameraName)) {
                                changeCameraFavoriteIcon(true);
                                break;
                            } else {
                                changeCameraFavoriteIcon(false);
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean containsFavoriteCamera(List<FavCamera> favCameras, String cameraViewName) {
        // True when any favorite has exactly the given view name.
        return favCameras.stream().anyMatch(o -> o.getCameraViewName().equals(cameraViewName));
    }

    private void moveDownStreamCameraSite() {
        // A null result leaves the current site and only refreshes the left double arrow.
        Camera cameraSiteDownStream = mCameraCollection.findCamerasSiteDownStream(mCurrentTGCamera, mCamerasSameRoute);
        if (cameraSiteDownStream != null) {
            closeVideo();
            replaceNewCameraLocations(cameraSiteDownStream, DOWNN_STREAM);
        } else {
            showOrHideLeftDoubleArrow();
        }
    }

    private void moveUpStreamCameraSite() {
        // A null result leaves the current site and only refreshes the right double arrow.
        Camera cameraSiteUpStream = mCameraCollection.findCamerasSiteUpStream(mCurrentTGCamera, mCamerasSameRoute);
        if (cameraSiteUpStream != null) {
            closeVideo();
            replaceNewCameraLocations(cameraSiteUpStream, UP_STREAM);
        } else {
            showOrHideRightDoubleArrow();
        }
    }


    private void replaceNewCameraLocations(Camera newCamera, String camera) {
        //Reset favorite icon
        changeCameraFavoriteIcon(false);
        placeName = "";
        mCurrentTGCamera = newCamera.getTGCamera();
        buildListCameraViews();
        // Sets the video button listener again; setOnClickListener replaces the earlier one.
        initVideoButtonByOrientation();

        // Loading moves the carousel to the held index, then the direction below overrides it.
        determineLoadListImagesOrVideo();
        // Compares with the same constant references that the callers pass: upstream opens the
        // first view and downstream the last, e.g. three views going downstream show item 2 and "3
        // Of 3".
        if (camera == UP_STREAM) {
            mViewPagerCameraView.setCurrentItem(0);
            mPositionCurrentCameraView = 0;
            setTitleToolBar(0);
            setNumberOfView();
        } else if (camera == DOWNN_STREAM) {
            int itemLast = mListCameraViews.size() - 1;
            mPositionCurrentCameraView = itemLast;
            mViewPagerCameraView.setCurrentItem(itemLast);
            setTitleToolBar(itemLast);
            setNumberOfView();
        }
        showOrHideArrowGroup();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object data) {
        // Each update from the camera collection runs the full setup in settingView with the saved
        // state from onCreate.
        if (fetchable instanceof CameraCollection) {
            settingView(mSavedInstanceState);
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int httpCode) {
        // A failed fetch only shows a dialog, so settingView never runs and the arrows stay
        // disabled.
        Common.showDialogFailed(this, "Error Cameras", "Unable to fetch Cameras");
    }
}
