package crc.oneapp.ui.root.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.UrlTileProvider;
import crc.oneapp.R;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.OrientationProvider;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.managers.CameraOverlayManager;
import crc.oneapp.managers.EventReportOverLapManager;
import crc.oneapp.managers.OverSizeLoadOverlayManager;
import crc.oneapp.managers.PermissionManager;
import crc.oneapp.models.SearchMap.TitleSearchModel;
import crc.oneapp.modules.camera.CameraMarkerManager;
import crc.oneapp.modules.camera.CameraPollingTimer;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.chainStation.ChainStationMarkerManager;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.modules.countyClosure.CountyClosureMarkerManager;
import crc.oneapp.modules.countyClosure.collections.CountyClosureCollection;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.evStation.EVStationMarkerManager;
import crc.oneapp.modules.evStation.collections.EVStationLayerCollection;
import crc.oneapp.modules.eventMapFeature.EventMapFeatureOverlayManager;
import crc.oneapp.modules.expressLanes.ExpressLaneMarkerManager;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationsMarkerManager;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureOverlayManager;
import crc.oneapp.modules.futureEvents.FutureEventReportCollection;
import crc.oneapp.modules.milepoints.MilePointLayer;
import crc.oneapp.modules.mountainPass.MountainPassMarkerManager;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.otherStateInfo.OtherStatesInfoMarkerManager;
import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.oversize.OverSizeLoadMarkerManager;
import crc.oneapp.modules.oversize.collections.OverSizeLoadLayerCollection;
import crc.oneapp.modules.parkAndRide.ParkAndRideMarkerManager;
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.postedBridge.PostedBridgeMarkerManager;
import crc.oneapp.modules.restAreas.RestAreaMarkerManager;
import crc.oneapp.modules.restAreas.RestAreaPollingTimer;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.restAreasCustom.RestAreasCustomMarkerManager;
import crc.oneapp.modules.restAreasCustom.collections.RestAreasCustomCollection;
import crc.oneapp.modules.rwis.RwisMarkerManager;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.scenicByways.ScenicBywaysMarkerManager;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.signs.RoadSignsMarkerManager;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.snowplows.PlowCameraMarkerManager;
import crc.oneapp.modules.snowplows.PlowLocationMarkerManager;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.tandemTrailer.TandemTrailerMarkerManager;
import crc.oneapp.modules.tandemTrailer.collections.TandemTrailerCollection;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.TruckRampsMarkerManager;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.TruckStopsMarkerManager;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.WeighStationMarkerManager;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.modules.worksite.WorksitePreferences;
import crc.oneapp.modules.worksite.model.WorkerPresenceCheckIn;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.ViewModelFactory;
import crc.publicaccountskit.CalneTecController;
import crc.publicaccountskit.models.PublicAccount;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import oversized.LocationViewModel;
import oversized.LocationViewModelSingleton;

import lordeTro.LordeTroLayerCollection;
import lordeTro.LordeTroMarkerManager;

public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {
    private static final String LOG_TAG = "MapManagerFragment";
    // two miles, in meters
    private static final double RADIUS_NEARBY = 3218.69;
    public static boolean flgSearchNearby = false;

    private static float ZOOM_LEVEL;

    public LatLngBounds viewPort = null;
    private ArrayList<Polyline> m_arrowPolylines;

    private static RouteGoogleDirectionModel staticRouteGoogleDirectionModel;
    private static float orientationDegree;

    private ArrayList<LatLng> overSizedRemainingPath;

    private ArrayList<Polyline> m_arrowPolylineForOverSizedLoad;
    private Polyline m_overSizedRoutePolyline;

    private OverSizeLoadLayerCollection overSizeLoadLayerCollection;
    private OverSizeLoadMarkerManager overSizeLoadMarkerManager;
    private Marker overSizedLoadMarker;

    public static final int ALBUM_OPEN_REQUEST_CODE = 10;

    private EVStationLayerCollection mEvStationLayerCollection;
    private EVStationMarkerManager mEVStationMarkerManager;

    private OnIdleCameraSearchEventListener mOnIdleCameraSearchEventListener;
    private OnIdleCameraChangeListener mOnIdleCameraChangeListener;

    private FutureEventReportCollection mFutureEventReportCollection;

    private CountyClosureCollection mCountyClosureCollection;
    private CountyClosureMarkerManager mCountyClosureMarkerManager;

    private TruckStopsLayerCollection mTruckStopsLayerCollection;
    private TruckStopsMarkerManager mTruckStopsMarkerManager;

    private WeighStationLayerCollection mWeighStationLayerCollection;
    private WeighStationMarkerManager mWeighStationMarkerManager;

    private OtherStatesInfoLayerCollection mOtherStatesInfoLayerCollection;
    private OtherStatesInfoMarkerManager mOtherStatesInfoMarkerManager;

    private TandemTrailerCollection mTandemTrailerCollection;
    private TandemTrailerMarkerManager mTandemTrailerMarkerManager;

    private RootActivity mRootActivity;
    private MapManagerFragmentViewModel mMapManagerFragmentViewModel;
    private PermissionManager mPermissionManager;

    // Map
    private GoogleMap mMap;
    private Marker mEndDestination;
    private Marker mStartDestination;
    private List<Marker> mWaypointsMarker;
    private SupportMapFragment mMapFragment;
    private MapLayerCollection mMapLayerCollection;
    private ClusterGroupManager mClusterGroupManager;
    private boolean mMapNeedsCentering;
    private List<Polyline> mPolylineList = new ArrayList<>();

    // Event Reports
    private EventReportCollection mEventReportCollection;

    // Future Event Report
    private FutureEventMapFeatureCollection mFutureEventMapFeatureCollection;
    private FutureEventMapFeatureOverlayManager mFutureEventMapFeatureOverlayManager;

    private ScenicBywaysLayerCollection mScenicBywaysLayerCollection;
    private ScenicBywaysMarkerManager mScenicBywaysMarkerManager;

    // Overlay
    private EventReportOverLapManager mEventReportOverLapManager;

    // Event Map Features
    private EventMapFeatureCollection mEventMapFeatureCollection;
    private EventMapFeatureOverlayManager mEventMapFeatureOverlayManager;
    private CameraOverlayManager mCameraOverlayManager;
    private OverSizeLoadOverlayManager mOverSizeLoadOverlayManager;
    private Date mLastEventMapFeatureUpdateTime;

    private TitleSearchModel mTitleSearchModel;

    public static final int MIN_EVENT_REPORT_UPDATE_TIME = 30000;

    private static final String SHARED_PREFERENCE_FILENAME = "MapManagerPrefs";
    private static final String SHARED_PREFERENCE_LATITUDE_KEY = "latitude";
    private static final String SHARED_PREFERENCE_LONGITUDE_KEY = "longitude";
    private static final String SHARED_PREFERENCE_ZOOM_KEY = "zoom";

    private static final int MAP_TOP_BOTTOM_PADDING = 0;
    private static final int MAP_SIDE_PADDING = 4;

    private PlowCameraMarkerManager mPlowCameraMarkerManager;
    private PlowLocationMarkerManager mPlowLocationMarkerManager;
    private SnowplowCollection mSnowplowCollection;

    // Camera
    private CameraPollingTimer.CameraPollingTimerListener mCameraPollingTimerListener;
    private CameraMarkerManager mCameraMarkerManager;
    private CameraCollection mCameraCollection;

    private RwisMarkerManager mRwisMarkerManager;
    private RwisCollection mRwisCollection;

    private Observer<List<FavCamera>> mFavCameraList;

    //KnowledgeCone in TellMe
    // to save knowledge cone for release from previous button
    private Polygon m_knowledgeConePolygon;

    private Timer mWeatherRadarTimer;

    //Rest Area
    private RestAreaCollection mRestAreaCollection;
    private RestAreaMarkerManager mRestAreaMarkerManager;
    private RestAreaPollingTimer.RestAreaPollingTimerListener mRestAreaPollingTimerListener;

    private RequestBuilder<PictureDrawable> mRequestBuilder;

    //Search
    private static String PLACE_NAME = "";
    public static String CUSTOM_PLACE_NAME = "";
    private static boolean isPlace = false;

    public static String SEARCH_PLACE = "SearchPlace";
    public static String SEARCH_ROADWAY = "SearchRoadway";
    public static String SEARCH_NEARBY = "SearchNearby";
    public static String SEARCH_CUSTOM_DRAWN = "SearchCustomDrawn";
    public static String SEARCH_SCAN_AREA = "SearchScanArea";
    public static String SEARCH_ROUTE = "SearchRoute";

    private EventDelayCollection m_eventDelayCollection;
    private Timer m_tgDelayPollingTimer;
    private Polyline mSearchRoutePolyline;

    //Knowledge Cone
    private Polygon mutablePolygon;

    //Snow PLow Polling Timer
    private Timer m_snowplowPollingTimer;

    public int roadwayFPS;
    public String roadwayName;

    private List<LatLng> placeOrCustomDrawnCoordinateList = null;

    private Intent mSaveSearchIntent;
    public FuelingStationCollection mFuelingStationCollection;
    private FuelingStationCollection mFuelingStationSearchCollection;

    public FuelingStationsMarkerManager mFuelingStationsMarkerManager;

    private RestAreasCustomCollection mRestAreasCustomCollection;
    private RestAreasCustomMarkerManager mRestAreasCustomMarkerManager;

    private Polyline m_directionPolyline;

    private OrientationProvider orientationProvider;

    private TileOverlay moonTiles;
    private TileOverlay lordeTroTiles;
    private UrlTileProvider tileProvider;
    private static final String WEATHER_RADAR_MAP_URL_FORMAT = "https://tiles.example/service/wms";

    private MountainPassLayerCollection mMountainPassLayerCollection;
    private MountainPassMarkerManager mMountainPassMarkerManager;
    private final Set<String> list = new HashSet<>();

    private TruckRampsLayerCollection mTruckRampsLayerCollection;
    private TruckRampsMarkerManager mTruckRampsMarkerManager;
    private ExpressLanesLayerCollection mExpressLanesLayerCollection;
    private ExpressLaneMarkerManager mExpressLaneMarkerManager;
    private ParkAndRideLayerCollection mParkAndRideLayerCollection;
    private ParkAndRideMarkerManager mParkAndRideMarkerManager;
    private ChainStationLayerCollection mChainStationLayerCollection;
    private ChainStationMarkerManager mChainStationMarkerManager;
    private PostedBridgeMarkerManager mPostedBridgeMarkerManager;
    private LordeTroLayerCollection mLordeTroLayerCollection;
    private LordeTroMarkerManager mLordeTroMarkerManager;

    //Mile Point Marker
    private MilePointLayer mMilePointLayer;
    private final HashMap<String, Marker> mileMarkersList = new HashMap<>();

    private boolean mUserSelectedPlowLocations = false;
    private boolean mUserSelectedPlowCameras = false;
    private boolean mInitialPlowCollectionFetchCompete = false;
    private Timer overSizeLoadPollingTimer;
    private CalneTecController controller;
    private ActivityResultLauncher<Intent> startFavoriteScreenAction;
    private ArrayList<Object> roadwayCoordinates = new ArrayList<>();

    private RoadSignsMarkerManager mRoadSignMarkerManager;
    private RoadSignCollection mRoadSignCollection;

    private LocationViewModel locationViewModel;
    private FusedLocationProviderClient fusedLocationClient;
    private AlertDialog alertDialog;
    private boolean isDialogShowing = false;
    private PublicAccount publicAccount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RootActivity) {
            mRootActivity = (RootActivity) context;
        } else {
            // Only a RootActivity host is accepted; any other host fails the attach at once,
            // because later steps register listeners on the activity and read views from it.
            throw new RuntimeException(context + "Unable to load main map");
        }
        // These registrations run on every attach. Nothing in this file removes them, so a second
        // attach to the same activity would add this fragment again.
        mRootActivity.addLocationPermissionListener(this);
        mRootActivity.addNearbyListener(this);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every create so the first map ready after creation recenters the camera, even if
        // an earlier instance had already centered it.
        mMapNeedsCentering = true;
        // The factory receives the host activity, so mRootActivity must already be set by onAttach
        // before this line runs.
        mMapManagerFragmentViewModel = ViewModelProviders.of(this, new ViewModelFactory(mRootActivity)).get(MapManagerFragmentViewModel.class);
        // The location view model comes from an application-wide singleton rather than this
        // fragment's scope. It outlives the fragment and is shared with any other user of the
        // singleton.
        locationViewModel = LocationViewModelSingleton.INSTANCE.getInstance(requireActivity().getApplication());
        // The launcher must be registered during onCreate. Registering after the fragment is
        // created makes the activity result API throw.
        startFavoriteScreenAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only an OK result is handled. A cancelled or failed result leaves the
                        // favorite button unchanged.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            // A missing "id" extra falls back to 0. The result's data intent is
                            // used without a null check, so an OK result with no intent would
                            // throw here.
                            changeFavoriteButtonColor(data.getIntExtra("id", 0));
                        }
                    }
                });
        // This runs before the orientation provider is built. It needs mRootActivity and a live
        // activity for the location client and the accounts controller.
        initialization();
        orientationProvider = new OrientationProvider(requireActivity(), new OrientationProvider.OrientationListener() {
            @Override
            public void onOrientationChanged(float orientationDegree) {
                MapManagerFragment.orientationDegree = orientationDegree;
            }
        });
        // The instance is kept across configuration changes. onCreate is then not repeated on
        // rotation, and the listeners and launcher set up above stay in place.
        setRetainInstance(true);
    }

    /**
     * This builds the per-fragment helpers and hooks the worksite check-in listener. It is called
     * once from onCreate.
     */
    private void initialization() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity());
        mTitleSearchModel = new TitleSearchModel();
        mPermissionManager = new PermissionManager();
        controller = AppModuleConfigurator.getSharedInstance().getCalneTecController(mRootActivity);
        // The account is read once here and not refreshed by anything in this file. A later
        // sign-in or sign-out is not reflected in this field.
        publicAccount = controller.getPublicAccount();
        // The builder is bound to this fragment's lifecycle, so Glide stops its loads when the
        // fragment stops. It decodes into PictureDrawable with a cross-fade transition.
        mRequestBuilder = Glide.with(this)
                .as(PictureDrawable.class)
                .transition(DrawableTransitionOptions.withCrossFade());
        mEventReportOverLapManager = new EventReportOverLapManager();
        mCameraOverlayManager = new CameraOverlayManager();
        mOverSizeLoadOverlayManager = new OverSizeLoadOverlayManager();
        // The listener is added to a shared singleton and never removed in this file. It holds
        // references to this fragment and its activity for as long as the singleton keeps it.
        WorksitePreferences.getSharedInstance().addEventCheckInListener(new WorksitePreferences.EventCheckedInListener() {
            @Override
            public void onEventCheckedInChange(WorkerPresenceCheckIn checkedInDetail, boolean isCheckedIn) {
                // The map marker icon is refreshed before any view work. getMap() has to return a
                // usable map whenever a check-in change arrives.
                getEventMapFeatureOverlayManager(getMap()).worksiteUpdateIconOfMarker(checkedInDetail.getSituationId());

                // Views are looked up on the activity, not the fragment, so they must exist in the
                // activity's current layout.
                LinearLayout linearLayout = mRootActivity.findViewById(R.id.linear_worksite);
                RelativeLayout relativeLayout = mRootActivity.findViewById(R.id.layout_notification_check_in);

                // A check-in gets the green circle, the visible notification banner and a green
                // status bar. A check-out restores the plain circle, hides the banner and resets
                // the status bar color.
                if (isCheckedIn) {
                    linearLayout.setBackground(ContextCompat.getDrawable(mRootActivity, R.drawable.circle_shape_green));
                    relativeLayout.setVisibility(View.VISIBLE);
                    Window window = mRootActivity.getWindow();
                    // The status bar color only shows when the window draws the system bar
                    // backgrounds, so the flag is set before each color change.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(mRootActivity, R.color.worksite_currently_green));
                } else {
                    linearLayout.setBackground(ContextCompat.getDrawable(mRootActivity, R.drawable.circle_shape));
                    relativeLayout.setVisibility(View.GONE);
                    Window window = mRootActivity.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(mRootActivity, R.color.status_color));
                }
            }
        });
    }

    /**
     * This requests all current check-ins and applies the checked-in look if at least one exists.
     * It never switches the look back to the unchecked state.
     */
    public void startToGetAllEventCheckedIn() {
        WorksitePreferences.getSharedInstance().getAllCheckins(mRootActivity, new WorksitePreferences.OnWorkerPresenceGetAllCheckins() {
            @Override
            public void onGetAllCheckinsSuccess(List<WorkerPresenceCheckIn> checkedInList) {

                // A null or empty list leaves the UI as it is. An empty result does not clear an
                // earlier checked-in state.
                if (checkedInList != null && checkedInList.size() > 0) {
                    LinearLayout linearLayout = mRootActivity.findViewById(R.id.linear_worksite);
                    RelativeLayout relativeLayout = mRootActivity.findViewById(R.id.layout_notification_check_in);
                    // Each check-in refreshes its own marker icon. The background, banner and
                    // status bar calls repeat for every entry but give the same result as doing
                    // them once.
                    for (WorkerPresenceCheckIn checkIn : checkedInList) {
                        getEventMapFeatureOverlayManager(getMap()).worksiteUpdateIconOfMarker(checkIn.getSituationId());
                        linearLayout.setBackground(ContextCompat.getDrawable(mRootActivity, R.drawable.circle_shape_green));
                        relativeLayout.setVisibility(View.VISIBLE);
                        Window window = mRootActivity.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(ContextCompat.getColor(mRootActivity, R.color.worksite_currently_green));
                    }
                }
            }

            @Override
            public void onGetAllCheckinsError(String message) {
                // Errors are shown in a dialog on the activity. No retry is made and the UI is
                // left unchanged.
                Common.showDialogFailed(mRootActivity, "Error", message);
            }
        });
    }

}
