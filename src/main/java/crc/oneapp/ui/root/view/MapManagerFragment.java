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

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.collections.MarkerManager;
import com.vividsolutions.jts.geom.Coordinate;
import crc.oneapp.MyAppInstance;
import crc.oneapp.abstracts.MultiTaskOfSearchResultHandler;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.apikit.geometries.GeoJSONGeometryType;
import crc.oneapp.apikit.geometries.GeometryHelper;
import crc.oneapp.apikit.geometries.InterpolatedPoint;
import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.datalayer.repository.RestAreaGeometryRepository;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.KnowledgeConeSector;
import crc.oneapp.googleServices.direction.models.Distance;
import crc.oneapp.googleServices.direction.models.Duration;
import crc.oneapp.googleServices.direction.models.ViaWaypoint;
import crc.oneapp.googleServices.placeAutoComplete.PlaceAutoCompleteModel;
import crc.oneapp.googleServices.placeDetailsBySdk.PlaceDetail;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.helpers.NearbyLocationHelper;
import crc.oneapp.helpers.OverSizedLoadStatusHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.SearchMap.SearchReportModelCollection;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;
import crc.oneapp.modules.chainStation.ChainStationDetailsActivity;
import crc.oneapp.modules.chainStation.model.ChainStationLayerObject;
import crc.oneapp.modules.countyClosure.CountyClosureDetailActivity;
import crc.oneapp.modules.countyClosure.models.CountyClosureObject;
import crc.oneapp.modules.evStation.EVStationDetailsActivity;
import crc.oneapp.modules.eventReports.requests.EventReportObjectForRoadways;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter;
import crc.oneapp.modules.expressLanes.ExpressLanesDetailsActivity;
import crc.oneapp.modules.expressLanes.model.ExpressLaneLayerObject;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.futureEvents.FutureEventMapFeature;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.lordeTro.TileProviderFactory;
import crc.oneapp.modules.milepoints.model.MilePoints;
import crc.oneapp.modules.mountainPass.MountainPassDetailsActivity;
import crc.oneapp.modules.mountainPass.model.MountainPassLayerObject;
import crc.oneapp.modules.otherStateInfo.OtherStatesInfoActivity;
import crc.oneapp.modules.otherStateInfo.model.OtherStatesInfoObject;
import crc.oneapp.modules.oversize.OverSizeLoadDetailsActivity;
import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.modules.oversize.request.RequestParametersOverSizeGeometryFilter;
import crc.oneapp.modules.parkAndRide.ParkAndRideActivity;
import crc.oneapp.modules.parkAndRide.model.ParkAndRideLayerObject;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilter;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilterForRoadways;
import crc.oneapp.modules.restAreasCustom.RestAreasCustomDetailsActivity;
import crc.oneapp.modules.rwis.models.RwisValueConverter;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.scenicByways.ScenicBywaysDetailsActivity;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;
import crc.oneapp.modules.searchNew.OverLaySearchResult;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.tandemTrailer.TandemTrailerActivity;
import crc.oneapp.modules.tandemTrailer.model.TandemTrailerObject;
import crc.oneapp.modules.truckRamps.TruckRampsDetailsActivity;
import crc.oneapp.modules.truckRamps.model.TruckRampsLayerObject;
import crc.oneapp.modules.truckStopsPOE.TruckStopsDetailsActivity;
import crc.oneapp.modules.truckStopsPOE.model.TruckStopsLayerObject;
import crc.oneapp.modules.weighStation.WeighStationDetailsActivity;
import crc.oneapp.modules.weighStation.model.WeighStationLayerObject;
import crc.oneapp.service.LocationService;
import crc.oneapp.ui.electricVehicleAlbum.ElectricVehicleActivity;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.eventAlbum.FutureEventActivity;
import crc.oneapp.ui.favorites.MyFavoritesActivity;
import crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites.SettingsActivity;
import crc.oneapp.ui.favorites.fragments.model.Bounds;
import crc.oneapp.ui.favorites.fragments.model.EndWayPoint;
import crc.oneapp.ui.favorites.fragments.model.Leg;
import crc.oneapp.ui.favorites.fragments.model.StartWayPoint;
import crc.oneapp.ui.favorites.fragments.model.UserPlaces;
import crc.oneapp.ui.favorites.fragments.model.UserTrip;
import crc.oneapp.ui.plow.PlowAlbumActivity;
import crc.oneapp.ui.plow.PlowCameraAlbumActivity;
import crc.oneapp.ui.plow.PlowCameraModalActivity;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.restAreaAlbum.RestAreaDetailsActivity;
import crc.oneapp.ui.rwis.RwisAlbumActivity;
import crc.oneapp.ui.search.SearchMapActivity;
import crc.oneapp.ui.search.fragments.roadway.model.RoadwayRouteModel;
import crc.oneapp.ui.sign.signAlbum.SignAlbumDetailActivity;
import crc.oneapp.ui.sign.signModal.RoadSignModalActivity;
import crc.oneapp.util.ArrowHead;
import crc.oneapp.util.Constant;
import crc.oneapp.util.EventReportViewHelper;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;
import crc.uikit.DialogMessageData;
import crc.uikit.UserMessageDialogFragment;
import crc.usertripskit.models.Waypoint;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimerTask;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import oversized.model.OverSizedLoadLocation;
import oversized.model.Permit;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// ---------------------------------------------------------------------------------------------
/**
 * Hosts the map screen. It runs the search flows started from the search and favorites screens and
 * manages snowplow and oversize-load polling timers.
 *
 * Map screen fragment that turns map-layer selections into marker visibility, data fetches and
 * overlays, and draws the oversized-load route and its on-route status.
 *
 * Map screen fragment that reacts to layer data fetches, draws the oversize-load route and vehicle
 * marker, and refreshes a weather radar tile overlay on a timer.
 *
 * Each marker click handler below returns true only when its layer is selected and its marker
 * manager maps the clicked marker to an id. Otherwise it returns false so another handler can try
 * the same marker.
 */
@SuppressWarnings("ConstantConditions")
public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {
    private static final String LOG_TAG = "MapManagerFragment";
    // two miles, in meters
    private static final double RADIUS_NEARBY = 3218.69;
    public static boolean flgSearchNearby = false;

    /**
     * Static, so the last idle zoom level is shared by every instance of this fragment and
     * survives recreation of the view.
     */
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

    private RootActivity mRootActivity; // Context
    // Search Data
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
    // Event Map Feature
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

    // Plow cameras
    private PlowCameraMarkerManager mPlowCameraMarkerManager;
    // Plow locations
    private PlowLocationMarkerManager mPlowLocationMarkerManager;
    // Snowplow collection
    private SnowplowCollection mSnowplowCollection;

    // Camera
    private CameraPollingTimer.CameraPollingTimerListener mCameraPollingTimerListener;
    // Cameras
    private CameraMarkerManager mCameraMarkerManager;
    private CameraCollection mCameraCollection;

    // RWIS Marker Manager
    private RwisMarkerManager mRwisMarkerManager;
    // RWIS Collection
    private RwisCollection mRwisCollection;

    private Observer<List<FavCamera>> mFavCameraList;

    //KnowledgeCone in TellMe
    // to save knowledge cone for release from previous button
    private Polygon m_knowledgeConePolygon;

    private Timer mWeatherRadarTimer;

    //Rest Area
    // Rest Areas Collection
    private RestAreaCollection mRestAreaCollection;
    private RestAreaMarkerManager mRestAreaMarkerManager;
    private RestAreaPollingTimer.RestAreaPollingTimerListener mRestAreaPollingTimerListener;

    private RequestBuilder<PictureDrawable> mRequestBuilder;

    //Search
    private static String PLACE_NAME = "";
    @Nullable
    public static String CUSTOM_PLACE_NAME = "";
    /**
     * Static, so the place-or-route state survives fragment recreation and is shared across
     * instances.
     */
    private static boolean isPlace = false;

    // Section Search Constant
    public static String SEARCH_PLACE = "SearchPlace";
    /**
     * This string is compared with typeSearch to choose the roadway search path.
     */
    public static String SEARCH_ROADWAY = "SearchRoadway";
    public static String SEARCH_NEARBY = "SearchNearby";
    public static String SEARCH_CUSTOM_DRAWN = "SearchCustomDrawn";
    public static String SEARCH_SCAN_AREA = "SearchScanArea";
    public static String SEARCH_ROUTE = "SearchRoute";

    private EventDelayCollection m_eventDelayCollection;
    private Timer m_tgDelayPollingTimer;
    private Polyline mSearchRoutePolyline;

    //Knowledge Cone
    /**
     * Holds the drawn area for custom-drawn searches. The filters read its first hole, so it must
     * be set before a custom-drawn search completes.
     */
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
    /**
     * Names of layer services whose fetch failed. It is a set so repeated failures of one service
     * appear once in the message, and entries stay until removed elsewhere.
     *
     * This HashSet rejects duplicate strings, and entries come out in no fixed order.
     *
     * A set, so adding the same string twice keeps one entry.
     */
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
    // Mile Point Layer
    private MilePointLayer mMilePointLayer;
    private final HashMap<String, Marker> mileMarkersList = new HashMap<>();

    private boolean mUserSelectedPlowLocations = false;
    private boolean mUserSelectedPlowCameras = false;
    private boolean mInitialPlowCollectionFetchCompete = false;
    private Timer overSizeLoadPollingTimer;
    private CalneTecController controller;
    private ActivityResultLauncher<Intent> startFavoriteScreenAction;
    /**
     * Passed to every route and roadway search as the roadway path. It is empty until filled
     * elsewhere.
     */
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

    /**
     * Starts a repeating tg-delay fetch, only when delay is enabled for this app and no timer is
     * already running, so repeated calls from setMapFragment never stack timers. The first run
     * fires at once (delay 0), then every delay_polling_threshold_in_seconds; with a value of 60
     * the period is 60 * 1000 = 60000 ms.
     */
    private void startDelayPolling() {
        if (AppModuleConfigurator.isDelayEnabled(mRootActivity)) {
            if (m_tgDelayPollingTimer == null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Creating a new tg-delay polling timer");

                m_tgDelayPollingTimer = new Timer();
                m_tgDelayPollingTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        CrcLogger.LOG_INFO("MapManagerFragment", "Timer fired. Fetching current event delay information.");

                        // This runs on the Timer's background thread, not the main thread, so
                        // anything it touches must tolerate being called off the UI thread.
                        getEventDelayCollection().fetch(mRootActivity);
                        // The listener is added on every tick after the fetch, so the collection's
                        // listener handling decides whether this fragment gets registered more
                        // than once.
                        getEventDelayCollection().addListener(MapManagerFragment.this);
                    }
                }, 0, mRootActivity.getResources().getInteger(R.integer.delay_polling_threshold_in_seconds) * 1000);
            } else {
                CrcLogger.LOG_INFO("MapManagerFragment", "TG Delay Polling timer already running. Not creating a new one");
            }
        } else {
            CrcLogger.LOG_INFO("MapManagerFragment", "Delay is not configured for this version of the app");
        }
    }

    /**
     * Cancels the timer and nulls the field, so a later startDelayPolling creates a new one
     * instead of reusing a cancelled Timer, which cannot be scheduled again.
     */
    private void stopDelayPolling() {
        if (m_tgDelayPollingTimer != null) {
            CrcLogger.LOG_INFO("MapManagerFragment", "Stopping the TG Delay Polling timer.");

            m_tgDelayPollingTimer.cancel();
            m_tgDelayPollingTimer = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CrcLogger.LOG_DEBUG("MapManagerFragment", "onViewCreated");

        RootActivity activity = (RootActivity) requireActivity();

        if(activity.isServiceBound()) {
            LocationService locationService = activity.getLocationService();
            if(locationService != null) {
                locationService.forceUpdateOnResume();
            }
        }

        // The search section is reset to 0 before setImageIconSearchMap reads it, so a freshly
        // created view always takes the pin-icon branch.
        mMapManagerFragmentViewModel.setSectionSearchNumber(0);

        setImageIconSearchMap();

        // The map is looked up in the child fragment manager because it is nested in this
        // fragment's layout; the lookup relies on R.id.map being in fragment_main_map.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().
                findFragmentById(R.id.map);
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                setMapFragment(googleMap);
            }
        });

        // Observing with the view lifecycle owner stops updates when the view is destroyed, while
        // the fragment itself may live on. Null positions are skipped.
        locationViewModel.getLocationData().observe(getViewLifecycleOwner(), (OverSizedLoadLocation position) ->
        {
            if (position != null) {
                updateUIWithOverSizedLoadLocation(position);
                Log.d("MapManagerFragment", "Received location update: " + position);
            }
        });
    }

    /**
     * Only one trip status dialog is shown at a time; a second call while one is visible returns
     * without building another.
     */
    private void showTripStatusDialog(int permitId) {

        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        View dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.trip_status_dialog_layout, null);
        Button continueTrip = dialogView.findViewById(R.id.continueTripButton);
        Button endTrip = dialogView.findViewById(R.id.endTripButton);
        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(requireActivity(), R.style.MyDialogStyle);
        alertDialog1.setView(dialogView);
        alertDialog = alertDialog1.create();
        continueTrip.setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        endTrip.setOnClickListener(view -> {
            Common.getApiServiceInstance(requireActivity())
                    .updateOverSizedLoadStatus(permitId, "END_TRIP")
                    .enqueue(new Callback<Permit>() {
                        @Override
                        public void onResponse(@NonNull Call<Permit> call, @NonNull Response<Permit> response) {
                            // A 409 from the status update is handled like success, so the local
                            // trip is ended whether the call succeeds now or the server reports a
                            // conflict.
                            if (response.isSuccessful() && response.body() != null) {
                                handleEndTrip(alertDialog);
                            } else if (response.code() == 409) {
                                handleEndTrip(alertDialog);
                            }
                        }

                        // A network failure leaves the dialog open and the route on the map, so
                        // the user can press End Trip again.
                        @Override
                        public void onFailure(@NonNull Call<Permit> call, @NonNull Throwable t) {
                        }
                    });
        });

        // Clearing the field on dismiss is what lets showTripStatusDialog open a new dialog later.
        alertDialog.setOnDismissListener(dialog -> {
            alertDialog = null; // Clear reference when dismissed
        });

        alertDialog.show();
    }

    /**
     * Removes the oversized-load route and arrow polylines from the map, drops the remaining path,
     * closes the trip UI, stops location tracking and TellMe, then restores the default location
     * dot. Each map object is null-checked because the trip may end before any route was drawn.
     */
    private void handleEndTrip(AlertDialog alertDialog) {
        if (m_overSizedRoutePolyline != null) {
            m_overSizedRoutePolyline.remove();
        }
        if (m_arrowPolylineForOverSizedLoad != null && !m_arrowPolylineForOverSizedLoad.isEmpty()) {
            for (Polyline polyline : m_arrowPolylineForOverSizedLoad) {
                if (polyline != null) {
                    polyline.remove();
                }
            }
            m_arrowPolylineForOverSizedLoad.clear();
        }

        if (overSizedRemainingPath != null && !overSizedRemainingPath.isEmpty()) {
            overSizedRemainingPath.clear();
            overSizedRemainingPath = null;
        }

        // getActivity is used instead of requireActivity because this runs from a network
        // callback, when the fragment may already be detached.
        RootActivity rootActivity = (RootActivity) getActivity();
        if (rootActivity != null) {
            rootActivity.closeOverSizedLoadLayout();
            rootActivity.showOverSizedLoadTripCompletionLayout();

            // Stop OverSizedLoad LocationService and Tellme callout
            rootActivity.stopLocationService();
            rootActivity.stopTellMe();
        }
        revertToDefaultBlueDot();
        // Dismissing here fires the dismiss listener, which clears the alertDialog field.
        alertDialog.dismiss();
    }

    public void openSearchScreen() {
        setDeleteSearchParam(true);
        startSearchScreen();
    }

    /**
     * After the map's first load, every selected layer is applied again with false as the second
     * argument, and the no-internet dialog is shown if the device is offline.
     *
     * When the map finishes loading, every selected layer is reapplied so the map shows the saved
     * selection.
     */
    private class OnMapLoadedCallBack implements GoogleMap.OnMapLoadedCallback {
        @Override
        public void onMapLoaded() {
            for (MapLayerModel layerModel : getMapLayerCollection().getSelectedLayers()) {
                onMapLayerSelectionChange(layerModel, false);
            }

            if (!mRootActivity.isInternetAvailable()) {
                mRootActivity.noInternetDialog();
            }
        }
    }

    /**
     * Drops managers and detaches listeners from every collection before stopping the timers and
     * fetches, so no collection keeps calling back into a destroyed fragment. The shared
     * MapLayerCollection is also cleaned up, so the next getMapLayerCollection call gets a new
     * shared instance.
     */
    @Override
    public void onDestroy() {
        // Release overlay managers and detach collection listeners
        mEventMapFeatureOverlayManager = null;
        if (mEventMapFeatureCollection != null) {
            mEventMapFeatureCollection.removeAllListeners();
            mEventMapFeatureCollection = null;
        }

        if (mEventReportCollection != null) {
            mEventReportCollection.removeAllListeners();
            mEventReportCollection = null;
        }

        mCameraMarkerManager = null;
        if (mCameraCollection != null) {
            mCameraCollection.removeAllListeners();
            mCameraCollection = null;
        }

        mPlowCameraMarkerManager = null;
        mPlowLocationMarkerManager = null;
        if (mSnowplowCollection != null) {
            mSnowplowCollection.removeAllListeners();
            mSnowplowCollection = null;
        }

        mRwisMarkerManager = null;
        if (mRwisCollection != null) {
            mRwisCollection.removeAllListeners();
            mRwisCollection = null;
        }

        mRestAreaMarkerManager = null;
        if (mRestAreaCollection != null) {
            mRestAreaCollection.removeAllListeners();
            mRestAreaCollection = null;
        }

        if (mMilePointLayer != null) {
            mMilePointLayer.removeAllListeners();
            mMilePointLayer = null;
        }

        stopDelayPolling();
        stopSnowplowCollectionFetch();
        stopWeatherRadarTimer();
        stopRestAreaCollectionFetch();
        stopCameraCollectionFetch();
        stopOverSizedLoadCollectionFetch();
        MapLayerCollection.cleanupSharedInstance();
        super.onDestroy();
    }

    /**
     * The weather radar timer is stopped on every pause; state is saved to preferences so it can
     * be restored later.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopWeatherRadarTimer();
        saveStateToPreferences();
    }

    /**
     * Favorite cameras are fetched only for a logged-in user with the camera layer selected. The
     * observer is made once and reused, and it refreshes camera markers only when the list is
     * non-empty; a null or empty list leaves the cache unchanged.
     */
    public void fetchFavoriteCameras() {

        RootActivity rootAct = mRootActivity;
        boolean isCameraEnabled = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CAMERA);

        if (rootAct != null && rootAct.getLoginState() && isCameraEnabled) {
            // get favorite cameras
            if (mFavCameraList == null) {
                mFavCameraList = new Observer<List<FavCamera>>() {
                    @Override
                    public void onChanged(List<FavCamera> favCamera) {
                        if (favCamera != null) {
                            if (favCamera.size() > 0) {
                                // add fav list to cache
                                CameraHelper.saveFavoriteCameras(rootAct,
                                        favCamera);
                                // reset the marker manager
                                CameraMarkerManager cameraMarkerManager = getCameraMarkerManager(getMap());
                                cameraMarkerManager.refresh(mRootActivity,
                                        getMap());
                            }
                        }
                    }
                };
            }

            PublicAccount publicAccount = mRootActivity.getAccountDetails();

            // Observing with the activity as owner ties the observer to the activity's lifecycle,
            // not the fragment's.
            mMapManagerFragmentViewModel.getFavoriteCameraList(mRootActivity,
                            publicAccount.getId(), publicAccount.getAuthToken().getId())
                    .observe(mRootActivity, mFavCameraList);
        }

    }

    /**
     * On restart, fetches data again only for the selected layers. Snowplow data is shared by the
     * plow camera and plow location layers, so either one triggers it.
     */
    public void onActivityRestart() {
        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS))
            getRwisCollection().fetch(mRootActivity);

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA))
            startRestAreaCollectFetchIfNecessary();

        boolean plowcams = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);
        boolean plowlocations = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);

        if (plowcams || plowlocations) {
            CrcLogger.LOG_INFO("MapManagerFragment", "Updating snowplow collection in onActivityRestart()");

            startSnowplowCollectionFetchIfNecessary();
        }

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CAMERA)) {
            CrcLogger.LOG_INFO("MapManagerFragment", "Updating Camera collection in onActivityRestart()");
            startCameraCollectionFetchIfNecessary();

            fetchFavoriteCameras();
        }
    }

    /**
     * A null location or a map that is not ready yet does nothing; the location dot is then turned
     * on once setMapFragment runs.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onLocationPermissionGranted(LatLng currentLoc) {

        if (currentLoc == null) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Current Location is null");
            return;
        }

        if (mMap == null)
            return;

        setMyLocationEnabled();

    }

    @Override
    public void onLocationPermissionDenied() {
        CrcLogger
                .LOG_INFO("MapManagerFragment", "User denied to share location");
    }

    /**
     * Keeps the current zoom level, so this needs the map to be ready.
     */
    public void setCenter(LatLng latlng, boolean animated) {
        float zoom = getMap().getCameraPosition().zoom;
        setCenter(latlng, zoom, animated);

    }

    public void setCenter(LatLng latlng, float zoom, boolean animated) {
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latlng, zoom);

        if (animated) {
            getMap().animateCamera(cu);
        } else {
            getMap().moveCamera(cu);
        }

    }

    /**
     * Guards against a detached fragment or a map that is not ready. The built-in location button
     * is hidden, and a missing permission only logs the SecurityException.
     */
    @SuppressLint("MissingPermission")
    public void setMyLocationEnabled() {
        if (!isAdded() || mMapFragment == null)
            return;

        GoogleMap map = getMap();

        if (map != null && !map.isMyLocationEnabled()) {
            try {
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(false);
            } catch (SecurityException ex) {
                CrcLogger.LOG_ERROR("MapManagerFragment",
                        "Unable to display location as permission has not been granted");
            }
        }
    }

    private GoogleMap getMap() {
        return mMap;
    }

    /**
     * Only the first ready map is used; later calls, or calls after detach, are ignored, so
     * configuration and polling start once.
     */
    public void setMapFragment(GoogleMap googlemap) {
        if (!isAdded())
            return;

        if (mMap != null)
            return;

        mMap = googlemap;

        configureGoogleMap(getMap());

        // The map style follows the system night mode: map_style for dark and main_map_style for
        // light. It is skipped when there is no root activity.
        int currentNightMode = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        RootActivity mRootAct = mRootActivity;

        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            // Night mode is active, we're using dark theme
            if (mRootAct != null)
                mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                        mRootAct, R.raw.map_style));
        } else {
            // Night mode is not active, we're using the light theme
            if (mRootAct != null)
                mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                        mRootAct, R.raw.main_map_style));
        }

        // While centering is pending, the first idle event fits the default bounds instead of
        // running the normal idle handler.
        if (mMapNeedsCentering) {
            getMap().setOnCameraIdleListener(
                    new FitDefaultBoundsCameraChangeListener());
        } else {
            GoogleMap.OnCameraIdleListener idleListener = getOnIdleCameraChangeListener();
            getMap().setOnCameraIdleListener(idleListener);
        }

        getMap().setOnMapLoadedCallback(new OnMapLoadedCallBack());

        refreshOverlayManagers();

        RootActivity rootAct = mRootActivity;
        if (rootAct != null && AppModuleConfigurator.isDelayEnabled(rootAct)) {
            startDelayPolling();
        }
    }

    /**
     * Looks up and tints the search icon for the current section: section 0 uses the pin icon, and
     * every other value uses the editor icon. A null section does nothing.
     */
    private void setImageIconSearchMap() {

        Integer sectionSearchNumber = mMapManagerFragmentViewModel.getSectionSearchNumber().getValue();
        RootActivity rootActivity = mRootActivity;

        if (sectionSearchNumber != null) {
            switch (sectionSearchNumber) {
                case Constant.SECTION_SEARCH_PLACE_NUMBER:
                    Drawable mutableDrawable = ResourcesCompat.getDrawable(rootActivity.getResources(),
                            R.drawable.ic_icon_pin_fill, null);
                    if (mutableDrawable != null) {
                        DrawableCompat.setTint(mutableDrawable, ContextCompat.getColor(rootActivity, R.color.iconColor));
                    }
                    break;
                case Constant.SECTION_SEARCH_ROUTE_NUMBER:
                    mutableDrawable = ResourcesCompat.getDrawable(rootActivity.getResources(),
                            R.drawable.root_search_icon_editor, null);
                    if (mutableDrawable != null) {
                        DrawableCompat.setTint(mutableDrawable, ContextCompat.getColor(rootActivity, R.color.iconColor));
                    }
                    break;
                default:
                    mutableDrawable = ResourcesCompat.getDrawable(rootActivity.getResources(),
                            R.drawable.root_search_icon_editor, null);
                    if (mutableDrawable != null) {
                        DrawableCompat.setTint(mutableDrawable, ContextCompat.getColor(rootActivity, R.color.iconColor));
                    }
                    break;
            }
        }
    }

    private ClusterGroupManager getClusterGroupManager(GoogleMap googlemap) {
        if (mClusterGroupManager == null) {
            mClusterGroupManager = new ClusterGroupManager(mRootActivity, googlemap);
        }

        return mClusterGroupManager;
    }

    /**
     * Registers this fragment as a listener on the shared collection once. This returns null while
     * there is no root activity.
     */
    private MapLayerCollection getMapLayerCollection() {
        RootActivity rootActivity = mRootActivity;
        if (rootActivity != null) {
            if (mMapLayerCollection == null) {
                mMapLayerCollection = MapLayerCollection
                        .getSharedInstance(rootActivity);
                mMapLayerCollection.addModelChangeListener(this);
            }
        }
        return mMapLayerCollection;
    }

    /**
     * Created once, with this fragment as listener, and published through SharedDataWrapper under
     * the class name so other screens get the same instance.
     */
    private RwisCollection getRwisCollection() {
        if (mRwisCollection == null) {
            mRwisCollection = new RwisCollection();
            mRwisCollection.addListener(this);

            SharedDataWrapper.getInstance().setData(mRwisCollection,
                    RwisCollection.class.getName());
        }
        return mRwisCollection;
    }

   /**
    * Lazily builds the RWIS marker manager once and then reuses it. If mRootActivity is still
    * null, nothing is built and this returns null, so callers must handle a null result. A later
    * call with an attached activity will build it.
    */
   private RwisMarkerManager getRwisMarkerManager(GoogleMap map) {
        if (mRwisMarkerManager == null) {
            // The RWIS collection is fetched even when no manager is built, so the shared
            // collection exists regardless of whether the activity is attached.
            RwisCollection rwisCollection = getRwisCollection();

            if(mRootActivity != null) {
                mRwisMarkerManager = new RwisMarkerManager(mRootActivity, map, rwisCollection, getClusterGroupManager(map).getNormalMarkerCollection());
            }
        }
        return mRwisMarkerManager;
    }

    /**
     * Builds the camera manager once. It is the only manager here that uses the camera cluster
     * manager instead of the normal marker collection, so camera markers cluster separately from
     * every other layer.
     */
    private CameraMarkerManager getCameraMarkerManager(GoogleMap map) {

        if (mCameraMarkerManager == null) {

            CameraCollection cameraCollection = getCameraCollection();
            // Cameras also take the RWIS collection, so this manager and getRwisMarkerManager read
            // the same RwisCollection instance.
            RwisCollection rwisCollection = getRwisCollection();

            mCameraMarkerManager = new CameraMarkerManager(mRootActivity,map, cameraCollection, rwisCollection,getClusterGroupManager(map).getClusterManagerCamera());
        }
        return mCameraMarkerManager;
    }

    /**
     * Built once. The map passed on the first call is the one kept, and later calls ignore their
     * argument.
     */
    private RoadSignsMarkerManager getRoadSignsMarkerManager(GoogleMap map) {

        if (mRoadSignMarkerManager == null) {

            RoadSignCollection  roadSignCollection = getRoadSignCollection();

            mRoadSignMarkerManager = new RoadSignsMarkerManager(mRootActivity,map, roadSignCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mRoadSignMarkerManager;
    }

    /**
     * Posted bridges are drawn from the same RoadSignCollection that getRoadSignsMarkerManager
     * uses. Both managers therefore see one data set, loaded once.
     */
    private PostedBridgeMarkerManager getPostedBridgeMarkerManager(GoogleMap map) {

        if (mPostedBridgeMarkerManager == null) {

            RoadSignCollection  roadSignCollection = getRoadSignCollection();

            mPostedBridgeMarkerManager = new PostedBridgeMarkerManager(mRootActivity,map, roadSignCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mPostedBridgeMarkerManager;
    }

    /**
     * Built once. The map passed on the first call is kept, and later calls ignore their argument.
     */
    private ExpressLaneMarkerManager getExpressLaneMarkerManager(GoogleMap map) {

        if (mExpressLaneMarkerManager == null) {

            ExpressLanesLayerCollection  expressLanesLayerCollection = getExpressLanesLayerCollection();

            mExpressLaneMarkerManager = new ExpressLaneMarkerManager(mRootActivity,map, expressLanesLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mExpressLaneMarkerManager;


    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private RestAreasCustomMarkerManager getRestAreasCustomMarkerManager(GoogleMap map) {

        if (mRestAreasCustomMarkerManager == null) {

            RestAreasCustomCollection  restAreasCustomCollection = getRestAreasCustomCollection();

            mRestAreasCustomMarkerManager = new RestAreasCustomMarkerManager(mRootActivity,map, restAreasCustomCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mRestAreasCustomMarkerManager;


    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private ParkAndRideMarkerManager getParkAndRideMarkerManager(GoogleMap map) {

        if (mParkAndRideMarkerManager == null) {

            ParkAndRideLayerCollection  parkAndRideLayerCollection = getParkAndRideLayerCollection();

            mParkAndRideMarkerManager = new ParkAndRideMarkerManager(mRootActivity,map, parkAndRideLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mParkAndRideMarkerManager;


    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private CountyClosureMarkerManager getCountyClosureMarkerManager(GoogleMap map) {

        if (mCountyClosureMarkerManager == null) {

            CountyClosureCollection  countyClosureCollection = getCountyClosureCollection();

            mCountyClosureMarkerManager = new CountyClosureMarkerManager(mRootActivity,map, countyClosureCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mCountyClosureMarkerManager;
    }

    /**
     * Built once on first call. It reads the listener-registered byways collection.
     */
    private ScenicBywaysMarkerManager getScenicBywaysMarkerManager(GoogleMap map) {

        if (mScenicBywaysMarkerManager == null) {

            ScenicBywaysLayerCollection  scenicBywaysLayerCollection = getScenicBywaysLayerCollection();

            mScenicBywaysMarkerManager = new ScenicBywaysMarkerManager(mRootActivity,map, scenicBywaysLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mScenicBywaysMarkerManager;
    }

    /**
     * Built once on first call. It reads the listener-registered truck-ramps collection.
     */
    private TruckRampsMarkerManager getTruckRampsMarkerManager(GoogleMap map) {

        if (mTruckRampsMarkerManager == null) {

            TruckRampsLayerCollection  truckRampsLayerCollection = getTruckRampsLayerCollection();

            mTruckRampsMarkerManager = new TruckRampsMarkerManager(mRootActivity,map, truckRampsLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mTruckRampsMarkerManager;
    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private TruckStopsMarkerManager getTruckStopsMarkerManager(GoogleMap map) {

        if (mTruckStopsMarkerManager == null) {

            TruckStopsLayerCollection  truckStopsLayerCollection = getTruckStopsLayerCollection();

            mTruckStopsMarkerManager = new TruckStopsMarkerManager(mRootActivity,map, truckStopsLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mTruckStopsMarkerManager;
    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private WeighStationMarkerManager getWeighStationMarkerManager(GoogleMap map) {

        if (mWeighStationMarkerManager == null) {

            WeighStationLayerCollection  weighStationLayerCollection = getWeighStationLayerCollection();

            mWeighStationMarkerManager = new WeighStationMarkerManager(mRootActivity,map, weighStationLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mWeighStationMarkerManager;
    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private OverSizeLoadMarkerManager getOverSizedLoadMarkerManager(GoogleMap map) {

        if (overSizeLoadMarkerManager == null) {

            OverSizeLoadLayerCollection overSizeMarkerCollection = getOverSizeLoadLayerCollection();

            overSizeLoadMarkerManager = new OverSizeLoadMarkerManager(mRootActivity,map, overSizeMarkerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return overSizeLoadMarkerManager;
    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private MountainPassMarkerManager getMountainPassMarkerManager(GoogleMap map) {

        if (mMountainPassMarkerManager == null) {

            MountainPassLayerCollection  mountainPassLayerCollection = getMountainPassLayerCollection();

            mMountainPassMarkerManager = new MountainPassMarkerManager(mRootActivity,map, mountainPassLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mMountainPassMarkerManager;
    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private ChainStationMarkerManager getChainStationMarkerManager(GoogleMap map) {

        if (mChainStationMarkerManager == null) {

            ChainStationLayerCollection  chainStationLayerCollection = getChainStationLayerCollection();

            mChainStationMarkerManager = new ChainStationMarkerManager(mRootActivity,map,chainStationLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mChainStationMarkerManager;
    }

    /**
     * Built once on first call. It reads the listener-registered other-states collection.
     */
    private OtherStatesInfoMarkerManager getOtherStatesInfoMarkerManager(GoogleMap map) {

        if (mOtherStatesInfoMarkerManager == null) {

            OtherStatesInfoLayerCollection  otherStatesInfoLayerCollection = getOtherStatesInfoLayerCollection();

            mOtherStatesInfoMarkerManager = new OtherStatesInfoMarkerManager(mRootActivity,map,otherStatesInfoLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mOtherStatesInfoMarkerManager;
    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private TandemTrailerMarkerManager getTandemTrailerMarkerManager(GoogleMap map) {

        if (mTandemTrailerMarkerManager== null) {

            TandemTrailerCollection  tandemTrailerCollection= getTandemTrailerCollection();

            mTandemTrailerMarkerManager = new TandemTrailerMarkerManager(mRootActivity,map,tandemTrailerCollection, getClusterGroupManager(map).getNormalMarkerCollection());

        }
        return mTandemTrailerMarkerManager;
    }

    /**
     * Built once on first call. It reads the listener-registered winter-driving collection.
     */
    private LordeTroMarkerManager getLordeTroMarkerManager(GoogleMap map) {

        if (mLordeTroMarkerManager== null) {

            LordeTroLayerCollection lordeTroLayerCollection = getLordeTroLayerCollection();

            mLordeTroMarkerManager = new LordeTroMarkerManager(mRootActivity,map,lordeTroLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());

        }
        return mLordeTroMarkerManager;
    }

    /**
     * Built once on first call. It reads the listener-registered EV station collection.
     */
    private EVStationMarkerManager getEVStationMarkerManager(GoogleMap map) {

        if (mEVStationMarkerManager == null) {

            EVStationLayerCollection evStationLayerCollection = getEVStationLayerCollection();

            mEVStationMarkerManager = new EVStationMarkerManager(mRootActivity,map, evStationLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mEVStationMarkerManager;
    }

    /**
     * Unlike the other manager getters, this one is public and takes no map argument. It uses
     * getMap() on first creation, so the map must already be available when it is first called.
     */
    public FuelingStationsMarkerManager getFuelingStationsMarkerManager() {

        if (mFuelingStationsMarkerManager == null) {

            GoogleMap map = getMap();
            FuelingStationCollection fuelingStationCollection = getFuelingStationCollection();

            // Fueling stations share the normal marker collection with the other non-camera layers
            // rather than getting a cluster manager of their own.
            MarkerManager.Collection fuelStationMarkerCollection = getClusterGroupManager(map).getNormalMarkerCollection();
            mFuelingStationsMarkerManager = new FuelingStationsMarkerManager(mRootActivity, map, fuelingStationCollection, fuelStationMarkerCollection);
        }
        return mFuelingStationsMarkerManager;
    }

    /**
     * Does nothing while no activity is attached. Otherwise it always passes true along with the
     * caller's source code.
     */
    private void changeFavoriteButtonColor(int from){
        if(mRootActivity != null){
            mRootActivity.changeCustomFavoriteButtonColor(true, from);
        }
    }

    /**
     * Created once and published through SharedDataWrapper under its class name, so other screens
     * can look up this same instance. Replacing the field afterwards would not update the shared
     * copy.
     */
    private RestAreaCollection getRestAreaCollection() {
        if (mRestAreaCollection == null) {
            mRestAreaCollection = new RestAreaCollection();
            SharedDataWrapper.getInstance().setData(mRestAreaCollection, RestAreaCollection.class.getName());
        }
        return mRestAreaCollection;
    }

    /**
     * No listener is registered here, unlike the other-states, winter-driving, EV, truck-ramp,
     * byway and express-lane collections.
     */
    private ChainStationLayerCollection getChainStationLayerCollection() {
        if (mChainStationLayerCollection == null) {
            mChainStationLayerCollection = new ChainStationLayerCollection();
        }
        return mChainStationLayerCollection ;
    }

    /**
     * No listener is registered on this collection.
     */
    private TandemTrailerCollection getTandemTrailerCollection() {
        if (mTandemTrailerCollection == null) {
            mTandemTrailerCollection = new TandemTrailerCollection();
        }
        return mTandemTrailerCollection ;
    }

    /**
     * This fragment registers as a listener only when the collection is first created. Because the
     * collection is created once, the listener is added once.
     */
    private OtherStatesInfoLayerCollection getOtherStatesInfoLayerCollection() {
        if (mOtherStatesInfoLayerCollection == null) {
            mOtherStatesInfoLayerCollection = new OtherStatesInfoLayerCollection();
            mOtherStatesInfoLayerCollection.addListener(this);
        }
        return mOtherStatesInfoLayerCollection ;
    }

    /**
     * Registers this fragment as a MapLayerCollectionListener on first creation only, so layer
     * updates reach it exactly once per collection.
     */
    private LordeTroLayerCollection getLordeTroLayerCollection() {
        if (mLordeTroLayerCollection == null) {
            mLordeTroLayerCollection = new LordeTroLayerCollection();
            mLordeTroLayerCollection.addListener(this);
        }
        return mLordeTroLayerCollection ;
    }

    /**
     * Registers this fragment as a listener on first creation, like the other layer collections
     * that report updates back to the map.
     */
    private EVStationLayerCollection getEVStationLayerCollection() {
        if (mEvStationLayerCollection == null) {
            mEvStationLayerCollection = new EVStationLayerCollection();
            mEvStationLayerCollection.addListener(this);
        }
        return mEvStationLayerCollection ;
    }

    /**
     * Public and lazily created. On first creation it is published through SharedDataWrapper under
     * FuelingStationCollection's class name for use outside this fragment.
     */
    public FuelingStationCollection getFuelingStationCollection() {
        if (mFuelingStationCollection == null) {
            mFuelingStationCollection = new FuelingStationCollection();
            SharedDataWrapper.getInstance().setData(mFuelingStationCollection, FuelingStationCollection.class.getName());
        }
        return mFuelingStationCollection;
    }

    /**
     * Uses the same SharedDataWrapper key as getFuelingStationCollection,
     * FuelingStationCollection's class name, so both collections are registered under one key.
     */
    private FuelingStationCollection getFuelingStationSearchCollection() {
        if (mFuelingStationSearchCollection == null) {
            mFuelingStationSearchCollection = new FuelingStationCollection();
            SharedDataWrapper.getInstance().setData(mFuelingStationSearchCollection, FuelingStationCollection.class.getName());
        }
        return mFuelingStationSearchCollection;
    }

    /**
     * Created once on first use, with no listener and no shared registration.
     */
    private MilePointLayer getMilePointLayer() {
        if (mMilePointLayer == null) {
            mMilePointLayer = new MilePointLayer();
        }
        return mMilePointLayer;
    }

    /**
     * Registers this fragment as a listener on first creation only.
     */
    private TruckRampsLayerCollection getTruckRampsLayerCollection() {
        if (mTruckRampsLayerCollection == null) {
            mTruckRampsLayerCollection = new TruckRampsLayerCollection();
            mTruckRampsLayerCollection.addListener(this);
        }
        return mTruckRampsLayerCollection;
    }

    /**
     * Registers this fragment as a listener on first creation only.
     */
    private ScenicBywaysLayerCollection getScenicBywaysLayerCollection() {
        if (mScenicBywaysLayerCollection == null) {
            mScenicBywaysLayerCollection = new ScenicBywaysLayerCollection();
            mScenicBywaysLayerCollection.addListener(this);
        }
        return mScenicBywaysLayerCollection;
    }

    /**
     * No listener is registered on this collection.
     */
    private RestAreasCustomCollection getRestAreasCustomCollection() {
        if (mRestAreasCustomCollection == null) {
            mRestAreasCustomCollection = new RestAreasCustomCollection();
        }
        return mRestAreasCustomCollection;
    }

    /**
     * Registers this fragment as a listener on first creation only.
     */
    private ExpressLanesLayerCollection getExpressLanesLayerCollection() {
        if (mExpressLanesLayerCollection == null) {
            mExpressLanesLayerCollection = new ExpressLanesLayerCollection();
            mExpressLanesLayerCollection.addListener(this);
        }
        return mExpressLanesLayerCollection;
    }

    /**
     * Lazily creates the collection, registers this fragment as its listener, and publishes it in
     * SharedDataWrapper under its class name. Other readers must use the same key.
     */
    private RoadSignCollection getRoadSignCollection() {
        if (mRoadSignCollection == null) {
            mRoadSignCollection = new RoadSignCollection();
            mRoadSignCollection.addListener(this);
            SharedDataWrapper.getInstance().setData(mRoadSignCollection, RoadSignCollection.class.getName());
        }

        return mRoadSignCollection;
    }

    private ParkAndRideLayerCollection getParkAndRideLayerCollection() {
        if (mParkAndRideLayerCollection == null) {
            mParkAndRideLayerCollection = new ParkAndRideLayerCollection();
            mParkAndRideLayerCollection.addListener(this);
            SharedDataWrapper.getInstance().setData(mParkAndRideLayerCollection, ParkAndRideLayerCollection.class.getName());
        }

        return mParkAndRideLayerCollection;
    }

    private CountyClosureCollection getCountyClosureCollection() {
        if (mCountyClosureCollection == null) {
            mCountyClosureCollection = new CountyClosureCollection();
            mCountyClosureCollection.addListener(this);
            SharedDataWrapper.getInstance().setData(mCountyClosureCollection, CountyClosureCollection.class.getName());
        }

        return mCountyClosureCollection;
    }

    /**
     * Unlike road signs, park and ride, and county closures, this collection is not published to
     * SharedDataWrapper.
     */
    private TruckStopsLayerCollection getTruckStopsLayerCollection() {
        if (mTruckStopsLayerCollection == null) {
            mTruckStopsLayerCollection = new TruckStopsLayerCollection();
            mTruckStopsLayerCollection.addListener(this);
        }

        return mTruckStopsLayerCollection;
    }

    private WeighStationLayerCollection getWeighStationLayerCollection() {
        if (mWeighStationLayerCollection == null) {
            mWeighStationLayerCollection = new WeighStationLayerCollection();
            mWeighStationLayerCollection.addListener(this);
        }

        return mWeighStationLayerCollection;
    }

    private OverSizeLoadLayerCollection getOverSizeLoadLayerCollection() {
        if (overSizeLoadLayerCollection == null) {
            overSizeLoadLayerCollection = new OverSizeLoadLayerCollection();
            overSizeLoadLayerCollection.addListener(this);
        }

        return overSizeLoadLayerCollection;
    }

    private MountainPassLayerCollection getMountainPassLayerCollection() {
        if (mMountainPassLayerCollection == null) {
            mMountainPassLayerCollection = new MountainPassLayerCollection();
            mMountainPassLayerCollection.addListener(this);
        }

        return mMountainPassLayerCollection;
    }

    private RestAreaMarkerManager getRestAreaMarkerManager(GoogleMap map) {
        if (mRestAreaMarkerManager == null) {
            RestAreaCollection collection = getRestAreaCollection();
            // The marker manager adds its markers to the cluster group's normal marker collection
            // for this map. It is built once, so later calls with another map reuse the first one.
            mRestAreaMarkerManager = new RestAreaMarkerManager(mRootActivity, map, collection, getClusterGroupManager(map).getNormalMarkerCollection());
        }

        return mRestAreaMarkerManager;
    }

    private EventDelayCollection getEventDelayCollection() {

        if (m_eventDelayCollection == null) {
            // This is a shared instance, so it is not owned by this fragment and is not recreated
            // here.
            m_eventDelayCollection = EventDelayCollection.getSharedInstance();
        }

        return m_eventDelayCollection;
    }

    private EventMapFeatureCollection getEventMapFeatureCollection() {
        if (mEventMapFeatureCollection == null) {
            // These event collections do not register this fragment as a listener, unlike the
            // layer collections above.
            mEventMapFeatureCollection = new EventMapFeatureCollection(mRootActivity);
            SharedDataWrapper.getInstance().setData(mEventMapFeatureCollection, EventMapFeatureCollection.class.getName());
        }

        return mEventMapFeatureCollection;
    }

    private FutureEventMapFeatureCollection getFutureEventMapFeatureCollection() {
        if (mFutureEventMapFeatureCollection == null) {
            mFutureEventMapFeatureCollection = new FutureEventMapFeatureCollection(mRootActivity);
            SharedDataWrapper.getInstance().setData(mFutureEventMapFeatureCollection, FutureEventMapFeatureCollection.class.getName());
        }

        return mFutureEventMapFeatureCollection;
    }

    private EventReportCollection getEventReportCollection() {

        if(mEventReportCollection == null){
            mEventReportCollection = new EventReportCollection();
            SharedDataWrapper.getInstance().setData(mEventReportCollection, EventReportCollection.class.getName());
        }

        return mEventReportCollection;
    }

    private FutureEventReportCollection getFutureEventReportCollection() {

        if(mFutureEventReportCollection == null){
            mFutureEventReportCollection = new FutureEventReportCollection();
            SharedDataWrapper.getInstance().setData(mFutureEventReportCollection, FutureEventReportCollection.class.getName());
        }

        return mFutureEventReportCollection;
    }

    private CameraCollection getCameraCollection() {
        // The collection is always created, even when cameras are disabled. In that case it is
        // never fetched, gets no listener, and is not published, so callers get an empty
        // collection.
        if (this.mCameraCollection == null) {
            this.mCameraCollection = new CameraCollection();
            if (AppModuleConfigurator.areCamerasEnabled(mRootActivity)) {
                boolean rwisEnabled = mRootActivity.getResources().getBoolean(R.bool.rwis_enabled);
                boolean severeWeatherEnabled = mRootActivity.getResources().getBoolean(R.bool.severe_weather_cameras_enabled);
                // Fetch passes true only when both RWIS and severe-weather cameras are enabled.
                if (severeWeatherEnabled && rwisEnabled) {
                    this.mCameraCollection.fetch(mRootActivity,true);
                }
                else {
                    this.mCameraCollection.fetch(mRootActivity,false);
                }
                this.mCameraCollection.addListener(this);
                SharedDataWrapper.getInstance().setData(this.mCameraCollection, this.mCameraCollection.getClass().getName());
            }
        }

        return this.mCameraCollection;
    }

    private EventMapFeatureOverlayManager getEventMapFeatureOverlayManager(GoogleMap map) {
        if (mEventMapFeatureOverlayManager == null) {
            // The overlay manager is bound to the map and cluster manager given on the first call.
            mEventMapFeatureOverlayManager = new EventMapFeatureOverlayManager(mRootActivity, map, getEventMapFeatureCollection(), getClusterGroupManager(map));
        }

        return mEventMapFeatureOverlayManager;
    }

    // Fetches the events inside the visible map region for both queries and combines them into one list.
    private Single<List<EventReport>> getEventReportList() {
        ApiService service =
                RetrofitClientInstance.getRetrofitInstance(mRootActivity).create(ApiService.class);
        GoogleMap map = getMap();
        // GoogleMap projection calls must run on the main thread, so call this method there, after
        // the map exists, before any work moves to the io scheduler.
        LatLngBounds latLngBounds =  map.getProjection().getVisibleRegion().latLngBounds;
        String lowerLeftLongitude = String.valueOf(latLngBounds.southwest.longitude);
        String lowerLeftLatitude = String.valueOf(latLngBounds.southwest.latitude);
        String upperRightLongitude = String.valueOf(latLngBounds.northeast.longitude);
        String upperRightLatitude = String.valueOf(latLngBounds.northeast.latitude);
        // The box is sent as [minLon,minLat,maxLon,maxLat], with longitude before latitude. For
        // example, a southwest corner at (39.6, -105.1) and a northeast corner at (39.8, -104.8)
        // give "[-105.1,39.6,-104.8,39.8]".
        String boundaryLatLon = "[" + lowerLeftLongitude + "," + lowerLeftLatitude + "," + upperRightLongitude + "," + upperRightLatitude + "]";
        // Only classifications the user has switched on in the map layer collection are queried.
        ArrayList<String> mSelectedEventClassifications = getMapLayerCollection().getSelectedEventClassifications();
        String[] futureIconChangeList = getResources().getStringArray(R.array.currentAndFutureEventClassifications);
        List<String> stringList = new ArrayList<>(Arrays.asList(futureIconChangeList));
        // retainAll keeps the configured classifications that are also selected, in the order of
        // the resource array. If none match, the query receives an empty string.
        stringList.retainAll(mSelectedEventClassifications);
        String eventClassificationList = String.join(",", stringList);
        // This first request pairs the setMaxBeginDateOffset string with the
        // currentAndFutureEventClassifications array.
        Observable<List<EventReport>> futureEventListObservable = service.getNearByEventList(getActivity().getResources().getString(R.string.setMaxBeginDateOffset), eventClassificationList, boundaryLatLon)
                .subscribeOn(Schedulers.io())
                .flatMapIterable(eventReports -> eventReports)
                .toList()
                .toObservable();

        // The second request pairs the futureOffsetUntilIconChange string with the
        // currentEventClassifications array. Each request gets its own filtered list.
        String[] currentEventClassificationList = getResources().getStringArray(R.array.currentEventClassifications);
        List<String> currentStringList = new ArrayList<>(Arrays.asList(currentEventClassificationList));
        currentStringList.retainAll(mSelectedEventClassifications);
        String currentEventClassificationListString = String.join(",", currentStringList);
        // zip waits for both requests to emit once. If either one fails, the returned Single fails
        // and no partial list is delivered.
        return Observable.zip(
                futureEventListObservable,
                service.getNearByEventList(getActivity().getResources().getString(R.string.futureOffsetUntilIconChange), currentEventClassificationListString, boundaryLatLon)
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(eventReports -> eventReports)
                        .toList()
                        .toObservable(), (futureEventList, currentEventList) -> {
                    // The result holds the first request's events followed by the second's. No
                    // duplicates are removed, so an event returned by both requests appears twice.
                    List<EventReport> eventReportList = new ArrayList<>();
                    eventReportList.addAll(futureEventList);
                    eventReportList.addAll(currentEventList);
                    return eventReportList;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .singleOrError();
    }

    private List<EventMapFeature> getCurrentEventMapFeature() {
        ApiService service =
                RetrofitClientInstance.getRetrofitInstance(mRootActivity).create(ApiService.class);
        GoogleMap map = getMap();
        LatLngBounds latLngBounds =  map.getProjection().getVisibleRegion().latLngBounds;

        String[] stringsArray = getResources().getStringArray(R.array.currentEventClassifications);
        List<String> currentEventClassificationList = Arrays.asList(stringsArray);
        // The key names maxLat, maxLon, minLat and minLon are passed to the request as they stand,
        // so keep them unchanged.
        Map<String, Double> boundaryCoordinateDictionary= new HashMap<>();
        boundaryCoordinateDictionary.put("maxLat", latLngBounds.northeast.latitude);
        boundaryCoordinateDictionary.put("maxLon", latLngBounds.northeast.longitude);
        boundaryCoordinateDictionary.put("minLat", latLngBounds.southwest.latitude);
        boundaryCoordinateDictionary.put("minLon", latLngBounds.southwest.longitude);
        String eventClassificationListString = String.join(",", currentEventClassificationList);
       // The cast drops the fraction, so zoom 12.7 is sent as 12.
       int zoomLevel = (int) map.getCameraPosition().zoom;

        Call<List<EventMapFeature>> call = service.getCurrentEventMapFeatureList(getActivity().getResources().getString(R.string.setMaxBeginDateOffset),
                eventClassificationListString, boundaryCoordinateDictionary, zoomLevel);
        call.enqueue(new Callback<List<EventMapFeature>>() {
            @Override
            public void onResponse(Call<List<EventMapFeature>> call, Response<List<EventMapFeature>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    response.body();
                }
            }

            @Override
            public void onFailure(Call<List<EventMapFeature>> call, Throwable t) {
                CrcLogger.LOG_ERROR("MapManagerFragment", t.getMessage());
            }
        });

        return null;
    }

    private FutureEventMapFeatureOverlayManager getFutureEventMapFeatureOverlayManager(GoogleMap map) {
        if (mFutureEventMapFeatureOverlayManager == null) {
            mFutureEventMapFeatureOverlayManager = new FutureEventMapFeatureOverlayManager(mRootActivity, map, getFutureEventMapFeatureCollection(), getClusterGroupManager(map));
        }

        return mFutureEventMapFeatureOverlayManager;
    }

    /**
     * Lazily creates a single instance, so repeated registration passes the same listener object.
     */
    private OnIdleCameraChangeListener getOnIdleCameraChangeListener() {
        if (mOnIdleCameraChangeListener == null) {
            mOnIdleCameraChangeListener = new OnIdleCameraChangeListener();
        }
        return mOnIdleCameraChangeListener;
    }

    public OnIdleCameraSearchEventListener getOnIdleCameraSearchEventListener() {
        if (mOnIdleCameraSearchEventListener == null) {
            mOnIdleCameraSearchEventListener = new OnIdleCameraSearchEventListener();
        }
        return mOnIdleCameraSearchEventListener;
    }

    // The snowplow polling timer's thread asks for the collection too, so both threads must get one.
    private synchronized SnowplowCollection getSnowplowCollection() {
        if (mSnowplowCollection == null) {
            mSnowplowCollection = new SnowplowCollection();
            SharedDataWrapper.getInstance().setData(mSnowplowCollection, SnowplowCollection.class.getName());
        }

        return mSnowplowCollection;
    }

    private PlowLocationMarkerManager getPlowLocationMarkerManager(GoogleMap map) {
        if (mPlowLocationMarkerManager == null) {
            SnowplowCollection collection =  getSnowplowCollection();
            // Plow location and plow camera managers share one SnowplowCollection and the same
            // normal marker collection.
            mPlowLocationMarkerManager = new PlowLocationMarkerManager(mRootActivity, map, collection, getClusterGroupManager(map).getNormalMarkerCollection());
        }

        return mPlowLocationMarkerManager;
    }

    private PlowCameraMarkerManager getPlowCameraMarkerManager(GoogleMap map) {
        if (mPlowCameraMarkerManager == null) {
            SnowplowCollection collection =  getSnowplowCollection();
            mPlowCameraMarkerManager = new PlowCameraMarkerManager(mRootActivity, map, collection, getClusterGroupManager(map).getNormalMarkerCollection());
        }

        return mPlowCameraMarkerManager;
    }

    /* Starts the Rest Area Collection fetch and registers a listener, once, that refreshes
       the rest area markers when new data arrives.
     */
    private void startRestAreaCollectFetchIfNecessary() {
        RootActivity context = mRootActivity;
        if (context != null) {
            RestAreaPollingTimer.getInstance(getRestAreaCollection()).startRestAreaCollectionFetch(context);
            // The polling start runs on every call, but the listener is registered only once,
            // because the field holds it after the first time.
            if (mRestAreaPollingTimerListener == null) {
                mRestAreaPollingTimerListener = new RestAreaPollingTimer.RestAreaPollingTimerListener() {
                    @Override
                    public void onRestAreaCollectionUpdated() {
                        // If no marker manager exists yet, getRestAreaMarkerManager creates one
                        // and display is switched on, instead of refreshing.
                        if(mRestAreaMarkerManager != null) {
                            mRestAreaMarkerManager.refresh(context, getMap());
                        } else {
                            getRestAreaMarkerManager(getMap()).setShouldDisplayMarkers(true);
                        }
                    }
                };

                RestAreaPollingTimer.getInstance(getRestAreaCollection()).addListener(mRestAreaPollingTimerListener);
            }
        }
    }

    /* Stops the Rest Area Collection fetch.
     */
    private void stopRestAreaCollectionFetch() {
        RestAreaPollingTimer.getInstance(getRestAreaCollection()).stopRestAreaCollectionFetch();
    }

    /* Starts the Camera Collection fetch and registers a listener, once, that refreshes
       the camera markers when new data arrives.
     */
    private void startCameraCollectionFetchIfNecessary() {
        RootActivity context = mRootActivity;
        if (context != null) {
            // The captured context is the non-null value checked above; the listener closure uses
            // it later even if the field changes.
            CameraPollingTimer.getInstance().startCameraCollectionFetch(mRootActivity);
            if (mCameraPollingTimerListener == null) {
                mCameraPollingTimerListener = new CameraPollingTimer.CameraPollingTimerListener() {
                    @Override
                    public void onCameraCollectionUpdated() {
                        // Markers are refreshed before the shared camera models are copied into
                        // this fragment's collection.
                        getCameraMarkerManager(getMap()).refresh(context, getMap());
                        // copy the shared camera data into the main map's collection
                        CrcLogger.LOG_DEBUG("MapManagerFragment", "Update CameraCollection on main map");
                        CameraCollection collection = getCameraCollection();
                        // The list is cleared first so cameras missing from the new data do not
                        // remain.
                        collection.getAllModels().clear();
                        collection.setAllModels(ShareDataHelper.getShareInstance().getCameraCollection().getAllModels());
                    }
                };

                CameraPollingTimer.getInstance().addListener(mCameraPollingTimerListener);
            }
        }
    }

    /* Stops the Camera Collection fetch.
     */
    private void stopCameraCollectionFetch() {
        CameraPollingTimer.getInstance().stopCameraCollectionFetch();
    }

    private void startSnowplowCollectionFetchIfNecessary() {
        // If the timer is already running they should not reregister
        if (m_snowplowPollingTimer == null) {
            m_snowplowPollingTimer = new Timer();
            // This flag is reset for each new timer so the no-data check below waits until the
            // first fetch of this timer has completed.
            mInitialPlowCollectionFetchCompete = false;
            m_snowplowPollingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CrcLogger.LOG_INFO("MapManagerFragment", "Timer fired. Fetching current snowplow information.");
                    fetchSnowplows();
                }
            }, 0, mRootActivity.getResources().getInteger(R.integer.snowplow_requesting_new_data_in_minute) * 60000);

        } else {
            CrcLogger.LOG_INFO("MapManagerFragment", "Snowplow Polling timer already running. Not creating a new one");
            // The no-data check runs only when the timer was already running, the first fetch has
            // finished, and at least one plow layer is selected.
            if (mInitialPlowCollectionFetchCompete && (mUserSelectedPlowCameras || mUserSelectedPlowLocations)) {
                checkIfNoPlowDataNotificationRequired();
            }
        }
    }

    private void startOverSizeLoadCollectionFetchIfNecessary(OverSizeLoadLayerCollection overSizeLoadLayerCollection) {
        // A second call while the timer exists does not schedule a second timer, so repeated layer
        // toggles do not stack requests.
        if (overSizeLoadPollingTimer == null) {
            overSizeLoadPollingTimer = new Timer();
            overSizeLoadPollingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CrcLogger.LOG_INFO("MapManagerFragment", "Timer fired. Fetching current overSizedLoad information.");
                    // This captures the method parameter, not the field of the same name.
                    overSizeLoadLayerCollection.fetch(mRootActivity);
                }
            }, 0, 60000);
        } else {
            CrcLogger.LOG_INFO("MapManagerFragment", "OverSizedLoad Polling timer already running. Not creating a new one");
        }
    }

    /**
     * Shows at most one dialog per call, and only for a layer the user just turned on by tapping
     * its button while that layer has no instances. If both plow layers come back empty, one
     * combined message is shown instead of two.
     */
    private void checkIfNoPlowDataNotificationRequired() {

        boolean showPlowLocationNotification = false;
        boolean showPlowCameraNotification = false;
        boolean locationLayerSelected = MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);

        // If the layer is not selected, don't do anything.
        if ( locationLayerSelected && mUserSelectedPlowLocations ) {
            // reset the user's button tap state.
            mUserSelectedPlowLocations = false;

            // See if we have at least one plow location
            showPlowLocationNotification = getSnowplowCollection().totalPlowLocationInstances() == 0;
        }

        // See if the plow cameras layer is on and see if the user pressed the Plow Camera button.
        boolean cameraLayerSelected = MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);

        // The tap flag is cleared here only when the layer is selected. A tap recorded while the
        // layer is off stays pending for a later call.
        if ( cameraLayerSelected && mUserSelectedPlowCameras ) {
            // reset the user's button tap state.
            mUserSelectedPlowCameras = false;

            // See if we have at least one plow camera
            showPlowCameraNotification = getSnowplowCollection().totalPlowCameraInstances() == 0;
        }

        // This is the message to show the user
        String message = null;
        String title = null;

        if ( showPlowLocationNotification && showPlowCameraNotification ) {
            title = getString(R.string.no_current_plow_info_title);
            message = getString(R.string.no_current_plow_info_body);
        } else if ( showPlowLocationNotification ) {
            title = getString(R.string.no_current_plow_locations_title);
            message = getString(R.string.no_current_plow_locations_body);
        } else if ( showPlowCameraNotification ) {
            title = getString(R.string.no_current_plow_cameras_title);
            message = getString(R.string.no_current_plow_cameras_body);
        }

        // Both fields are set together in every branch above, so this check only fails when no
        // dialog is needed.
        if ( message != null && title != null ) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Letting user know about no plow locations or cameras");
            final DialogMessageData dialogMessageData = new DialogMessageData();
            dialogMessageData.setTitle(title);
            dialogMessageData.setDetailMessage(message);
            UserMessageDialogFragment.newInstance(dialogMessageData).show(getFragmentManager(), "UserMessageDialogFragment");
        } else {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "We have valid plow locations and cameras");
        }

    }

    /**
     * Polling feeds both plow layers, so it keeps running while either layer is still selected.
     */
    private void stopSnowplowCollectionFetchIfNecessary() {
        // Only stop the fetch if none of the plow layers are selected
        if ( MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION) ||
                MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA) ) {

            CrcLogger.LOG_INFO("MapManagerFragment", "Either the plow location or plow camera layer is still active. Not stopping snowplow polling.");
        } else {
            stopSnowplowCollectionFetch();
        }
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again. Nulling it lets a later start create
     * a fresh timer, and makes repeat calls do nothing.
     */
    private void stopSnowplowCollectionFetch() {

        if ( m_snowplowPollingTimer != null ) {
            CrcLogger.LOG_INFO("MapManagerFragment", "Stopping the Snowplow Polling timer.");
            m_snowplowPollingTimer.cancel();
            m_snowplowPollingTimer = null;
        }
    }

    /**
     * Same cancel-then-null rule as the snowplow timer, so calling this twice is harmless.
     */
    private void stopOverSizedLoadCollectionFetch() {

        if ( overSizeLoadPollingTimer != null ) {
            CrcLogger.LOG_INFO("MapManagerFragment", "Stopping the OverSize Polling timer.");
            overSizeLoadPollingTimer.cancel();
            overSizeLoadPollingTimer = null;
        }
    }

    /**
     * The search idle listener is installed before the search screen opens, so the camera move
     * made on return is handled as a search. Request code 1 is matched in onActivityResult.
     */
    public void startSearchScreen() {
        getMap().setOnCameraIdleListener(getOnIdleCameraSearchEventListener());
        Intent intent = new Intent(mRootActivity, SearchMapActivity.class);

        // Sending flag to delete search result or not
        intent.putExtra("DeleteSearchParameter", (Serializable) mMapManagerFragmentViewModel.getDeleteSearchParam().getValue());

        // Request code 1 must match the search-screen case in onActivityResult.
        startActivityForResult(intent, Constant.REQUEST_CODE_SEARCH);
    }

    /**
     * Stored in the view model and passed to the search screen as the DeleteSearchParameter extra
     * on its next launch.
     */
    public void setDeleteSearchParam(boolean delete) {
        mMapManagerFragmentViewModel.setDeleteSearchParam(delete);
    }

    /**
     * The old route line and markers are cleared before opening favorites, so a favorite chosen
     * there is not drawn over a stale route.
     */
    public void openMyFavoriteScreen() {

        clearSearchRouteResult();
        startActivityForResult(new Intent(mRootActivity, MyFavoritesActivity.class), Constant.REQUEST_CODE_MY_FAVORITES);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 1 is search, 9 is favorites, 5 is plow album, 6 is plow camera album. Any
        // other code falls back to the normal camera idle listener.
        switch (requestCode) {
            case Constant.REQUEST_CODE_SEARCH: // Search screen
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The result intent is kept so refreshSearchRoute can replay the same search
                    // later.
                    mSaveSearchIntent = data;
                    searchResults(data, false);
                }

                break;

            // A cancelled favorites screen, or one with no data, puts back the normal idle
            // listener. The search listener set on entry is not left active.
            case Constant.REQUEST_CODE_MY_FAVORITES: // Favorites screen
                if (resultCode == Activity.RESULT_OK && data != null) {
                    OnIdleCameraSearchEventListener searchCameraListener = getOnIdleCameraSearchEventListener();
                    if (getMap() != null) {
                        getMap().setOnCameraIdleListener(searchCameraListener);
                        mSaveSearchIntent = data;
                        searchResults(data, false);
                    }
                } else {
                    OnIdleCameraChangeListener onIdleCameraChangeListener = getOnIdleCameraChangeListener();
                    if (getMap() != null) {
                        getMap().setOnCameraIdleListener(onIdleCameraChangeListener);
                    }
                }
                break;

            case Constant.REQUEST_CODE_PLOW_LOCATION: // Plow album
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing extra reads as false, so no refresh happens.
                    Boolean refresh = data.getBooleanExtra(PlowAlbumActivity.PLOW_REFRESH_REQUESTED, false);
                    // Update the map if we need to
                    if (refresh) {
                        // fetch new snowplows as the album requested a data refresh
                        fetchSnowplows();
                    }
                }
                break;

            case Constant.REQUEST_CODE_PLOW_CAMERA: // Plow camera album
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Boolean refresh = data.getBooleanExtra(PlowCameraAlbumActivity.PLOW_REFRESH_REQUESTED, false);
                    // Update the map if we need to
                    if (refresh) {
                        // fetch new snowplows as the album requested a data refresh
                        fetchSnowplows();
                    }
                }
                break;

            default:
                OnIdleCameraChangeListener onIdleCameraChangeListener = getOnIdleCameraChangeListener();
                if (getMap() != null) {
                    getMap().setOnCameraIdleListener(onIdleCameraChangeListener);
                }
                break;
        }
    }

    /**
     * Replays the last saved result with needRefresh true. If no result was ever saved, the intent
     * is null, and only a nearby section (4) does anything beyond updating the search icon.
     */
    public void refreshSearchRoute() {
        searchResults(mSaveSearchIntent, true);
    }

    /**
     * The event and future-event overlays are both redrawn against the current map.
     */
    private void refreshOverlayManagers() {

        RootActivity rootActivity = mRootActivity;

        getEventMapFeatureOverlayManager(getMap()).refresh(rootActivity, getMap());
        getFutureEventMapFeatureOverlayManager(getMap()).refresh(rootActivity, getMap());
    }

    /**
     * Re-runs the current search over the visible map region instead of the saved place bounds.
     * The custom polygon is dropped first.
     */
    public void scanScreenArea() {
        placeOrCustomDrawnCoordinateList = null;
        LatLngBounds currentScreenBounds = mMap.getProjection().getVisibleRegion().latLngBounds;
        viewPort = currentScreenBounds;
        mRootActivity.changeCustomFavoriteButtonColor(false, 0);
        OnIdleCameraSearchEventListener onIdleCameraSearchEventListener = getOnIdleCameraSearchEventListener();
        onIdleCameraSearchEventListener.clearResults();
        mRootActivity.closeSearchResultLayout();
        mMapManagerFragmentViewModel.setPlaceSearchResult(null);
        // Section numbers used here: 0 and 5 are place searches, 6 is custom drawn, 4 is nearby.
        // Any other value is only logged.
        int sectionSearchNumber = mMapManagerFragmentViewModel.getSectionSearchNumber().getValue();
        // A custom-drawn area loses its saved name once it becomes a plain screen-area scan.
        if (sectionSearchNumber == Constant.SECTION_CUSTOM_DRAWN_PLACE_NUMBER) {
            PLACE_NAME = "Your Selected Area";
            CUSTOM_PLACE_NAME = "";
        }

        switch (sectionSearchNumber) {
            case Constant.SECTION_SEARCH_PLACE_NUMBER:
            case Constant.SECTION_SEARCH_LOCATION_PLACE_NUMBER:
            case Constant.SECTION_CUSTOM_DRAWN_PLACE_NUMBER:
                onIdleCameraSearchEventListener.setTypeSearch(SEARCH_SCAN_AREA);
                onIdleCameraSearchEventListener.onCameraIdle();
                break;
            case Constant.SECTION_SEARCH_NEARYBY_NUMBER:
                onIdleCameraSearchEventListener.setTypeSearch(SEARCH_NEARBY);
                onIdleCameraSearchEventListener.onCameraIdle();
                break;
            default:
                CrcLogger.LOG_ERROR("MapManagerFragment", "Error section search isn't place search or nearby search");
                break;
        }
    }

    private void searchResults(Intent data, boolean needRefresh) {
        OnIdleCameraSearchEventListener listener = getOnIdleCameraSearchEventListener();
        // -1 marks a missing extra. It is restored into the view model below for the place, route
        // and roadway branches.
        Integer originalSection = data != null ? data.getIntExtra("OriginalSectionSearchNumber", -1) : -1;
        Integer sectionSearchValue = mMapManagerFragmentViewModel.getSectionSearchNumber().getValue();
        // Only the nearby section can be replayed without an intent.
        if (sectionSearchValue != null && sectionSearchValue == Constant.SECTION_SEARCH_NEARYBY_NUMBER && data == null) {
            onNearby();
        } else if (data != null) {
            Integer selectSection = data.getIntExtra("SectionSearchNumber", -1);
            // The selected section is stored for now. Sections 0, 1 and 2 then restore the
            // original section, while 5 and 6 keep the new one.
            mMapManagerFragmentViewModel.setSectionSearchNumber(selectSection);
            if (selectSection == Constant.SECTION_SEARCH_PLACE_NUMBER) { // PLACE SEARCH
                mMapManagerFragmentViewModel.setSectionSearchNumber(originalSection);
                PlaceAutoCompleteModel place = data.getParcelableExtra("SearchPlaceAutoComplete");
                if (place != null) {
                    listener.setTypeSearch(SEARCH_PLACE);
                    new PlaceDetail(mRootActivity, new PlaceDetail.PlaceDetailListener() {
                        @Override
                        public void onFetchableSuccess(Place result) {
                            HashMap<String, Integer> screenSize = Common.getScreenSizeOfDevice();
                            int width = screenSize.get("width");
                            // The height is enlarged by 20% and the padding is 1% of the width.
                            // For example, a width of 1080 gives a padding of 10, since 10.8 is
                            // truncated.
                            int height = (int) (screenSize.get("height") * 1.2);
                            mMapManagerFragmentViewModel.setPlaceSearchResult(result);

                            viewPort = result.getViewport();
                            // The corners are listed in order NE, NW, SW, SE, so they trace the
                            // viewport as a closed rectangle for the mask.
                            List<LatLng> coordinateList = new ArrayList<>();
                            coordinateList.add(viewPort.northeast);
                            coordinateList.add(new LatLng(viewPort.northeast.latitude, viewPort.southwest.longitude));
                            coordinateList.add(viewPort.southwest);
                            coordinateList.add(new LatLng(viewPort.southwest.latitude, viewPort.northeast.longitude));

                            CrcLogger.LOG_INFO("MapManagerFragment", "Moving map Custom place search");
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(viewPort, width, height, (int) (width * 0.01)), new GoogleMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    // The old mask is removed first, so only one mask is ever
                                    // shown.
                                    removeMaskedMap();
                                    showMaskedMap(coordinateList);
                                    // On a first search, the camera move itself triggers the
                                    // search listener. On a replay, results are cleared and the
                                    // search is forced explicitly.
                                    if (needRefresh) {

                                        listener.clearResults();
                                        listener.onCameraIdle();

                                    }
                                }

                                @Override
                                public void onCancel() {
                                    CrcLogger.LOG_INFO("MapManagerFragment", "Moving map to cancel");
                                }
                            });
                        }

                        @Override
                        public void onFetchableFailure(String error) {
                            CrcLogger.LOG_ERROR("MapManagerFragment", "Error when get place search");
                        }
                    }).getSelectedPlace(place.getPlaceId());
                }
            } else if (selectSection == Constant.SECTION_SEARCH_ROUTE_NUMBER) { // ROUTE SEARCH
                // The previous route line and markers are removed before the new route is drawn.
                clearSearchRouteResult();
                // The route is passed through a shared store rather than the intent. Without it,
                // nothing is drawn.
                RouteGoogleDirectionModel routeGoogleDirectionModel = (RouteGoogleDirectionModel) SharedDataWrapper.getInstance().getData("ShareRouteSearchResult");
                mMapManagerFragmentViewModel.setSectionSearchNumber(originalSection);
                if (routeGoogleDirectionModel != null) {
                    // This copy is static, so it is kept for the lifetime of the class, not just
                    // this fragment.
                    staticRouteGoogleDirectionModel = routeGoogleDirectionModel;
                    listener.setTypeSearch(SEARCH_ROUTE);
                    listener.setRouteGoogleDirectionModel(routeGoogleDirectionModel);
                    if (mMap != null) {
                        mSearchRoutePolyline = MapHelper.sharedInstance().drawRouteSearchLine(mRootActivity, routeGoogleDirectionModel, mMap);
                        mStartDestination = MapHelper.sharedInstance().addMarkerStartSearchRoute(mRootActivity, routeGoogleDirectionModel, mMap);
                        mEndDestination = MapHelper.sharedInstance().addMarkerEndSearchRoute(mRootActivity, routeGoogleDirectionModel, mMap);
                        mWaypointsMarker = MapHelper.sharedInstance().addMarkerWayPointSearchRoute(mRootActivity, routeGoogleDirectionModel, mMap);
                    }
                    // This runs even when mMap is null, unlike the drawing calls above.
                    MapHelper.sharedInstance().moveMap(routeGoogleDirectionModel, mMap);
                    listener.clearResults();
                    listener.onCameraIdle();
                }

            } else if (selectSection == Constant.SECTION_SEARCH_ROAD_WAY_NUMBER) { // ROADWAY SEARCH

                listener.setTypeSearch(SEARCH_ROADWAY);
                if (needRefresh) {

                    listener.clearResults();
                    listener.onCameraIdle();
                }
                // A roadway has only a name, so the route-specific fields are reset.
                mTitleSearchModel.clear();
                mTitleSearchModel.setDuration(null);
                mTitleSearchModel.setDistance(null);
                mTitleSearchModel.setEndAddress(null);
                roadwayName = data.getStringExtra("RoadwayName");
                // The default FIPS is parsed from a string resource. A non-numeric resource value
                // would throw here.
                roadwayFPS = data.getIntExtra("FIPS", Integer.parseInt(mRootActivity.getString(R.string.fips)));
                mTitleSearchModel.setStartAddress(data.getStringExtra("RoadwayName"));
                mTitleSearchModel.setType(OverLaySearchResult.SEARCH_TYPE.SEARCH_ROAD_WAY);
                mTitleSearchModel.setTitle(data.getStringExtra("RoadwayName"));
                String roadwayNameWithFPS = data.getStringExtra("RoadwayNameWithFPS");
                // The lookup uses the name combined with the FIPS code, while the title shows the
                // plain name.
                makeRoadwayFetchApi(roadwayNameWithFPS, mMap);
                mMapManagerFragmentViewModel.setSectionSearchNumber(originalSection);

            } else if (selectSection == Constant.SECTION_SEARCH_LOCATION_PLACE_NUMBER) { // PLACE SEARCH

                listener.setTypeSearch(SEARCH_PLACE);
                HashMap<String, Integer> screenSize = Common.getScreenSizeOfDevice();
                int width = screenSize.get("width");
                int height = (int) (screenSize.get("height") * 1.2);

                // Favorites supply the bounds directly, so no place-detail fetch is needed.
                viewPort = data.getParcelableExtra("FavoritePlaceBounds");
                PLACE_NAME = data.getStringExtra("PlaceName");

                CrcLogger.LOG_INFO("MapManagerFragment", "Moving map place search");
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(viewPort, width, height, (int) (width * 0.01)), new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        removeMaskedMap();
                        // The mask comes from the payload the favorites screen sent, not from the
                        // bounds.
                        showMaskedMap(data.getParcelableArrayListExtra("CustomDrawnPayload"));
                        if (needRefresh) {

                            listener.clearResults();
                            listener.onCameraIdle();
                        }
                    }

                    @Override
                    public void onCancel() {
                        CrcLogger.LOG_INFO("MapManagerFragment", "Moving map to cancel");
                    }
                });
            } else if (selectSection == Constant.SECTION_CUSTOM_DRAWN_PLACE_NUMBER) { // CUSTOM DRAWN SEARCH

                listener.setTypeSearch(SEARCH_CUSTOM_DRAWN);
                HashMap<String, Integer> screenSize = Common.getScreenSizeOfDevice();
                int width = screenSize.get("width");
                int height = (int) (screenSize.get("height") * 1.2);

                viewPort = data.getParcelableExtra("FavoritePlaceBounds");
                // The name is kept in a public static field, so it outlives this fragment
                // instance.
                CUSTOM_PLACE_NAME = data.getStringExtra("PlaceName");

                CrcLogger.LOG_INFO("MapManagerFragment", "Moving map custom drawn");
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(viewPort, width, height, (int) (width * 0.01)), new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        removeMaskedMap();
                        showMaskedMap(data.getParcelableArrayListExtra("CustomDrawnPayload"));
                        if (needRefresh) {

                            listener.clearResults();
                            listener.onCameraIdle();
                        }
                    }

                    @Override
                    public void onCancel() {
                        CrcLogger.LOG_INFO("MapManagerFragment", "Moving map to cancel");
                    }
                });
            } else {
                // For an unknown section, the normal idle listener is restored so camera moves
                // stop running searches.
                OnIdleCameraChangeListener onIdleCameraChangeListener = getOnIdleCameraChangeListener();
                getMap().setOnCameraIdleListener(onIdleCameraChangeListener);
            }
        }

        // This always runs, including when the intent is null and nothing else happened.
        setImageIconSearchMap();

    }

    private void makeRoadwayFetchApi(String url, final GoogleMap googleMap) {


        ApiService service = RetrofitClientInstance.getRetrofitInstance(mRootActivity).create(ApiService.class);
        Call<RoadwayRouteModel> call = service.getRoadWayRoute(url);
        call.enqueue(new Callback<RoadwayRouteModel>() {
            @Override
            public void onResponse(Call<RoadwayRouteModel> call, Response<RoadwayRouteModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Cleared before refilling so roadwayCoordinates holds only the route from
                    // this response, not a union with earlier searches.
                    roadwayCoordinates.clear();

                    // A "LineString" geometry is one coordinate list drawn as a single polyline;
                    // any other type is treated as a list of such lists, each drawn as its own
                    // polyline in mPolylineList so clearSearchRouteResult can remove them all.
                    if (response.body().getGeometry().getType().equals("LineString")) {

                        // The map may be gone by the time the callback runs; coordinates are still
                        // recorded so the route data stays in step with the response even when
                        // nothing is drawn.
                        if (mMap != null) {
                            mSearchRoutePolyline = MapHelper.sharedInstance().drawRoadWaySearchLine(mRootActivity, response.body().getGeometry().getCoordinates(), mMap);
                        }

                        roadwayCoordinates.addAll(response.body().getGeometry().getCoordinates());
                    } else {
                        mPolylineList.clear();
                        ArrayList<Object> list = response.body().getGeometry().getCoordinates();

                        for (int i = 0; i < list.size(); i++) {

                            // Each element of a multi-part geometry is expected to be a list of
                            // points; a different shape throws ClassCastException here.
                            ArrayList point = (ArrayList) list.get(i);

                            if (mMap != null) {
                                Polyline polyline1 = MapHelper.sharedInstance().drawRoadWaySearchLine(mRootActivity, point, mMap);
                                mPolylineList.add(polyline1);
                            }

                            roadwayCoordinates.addAll(point);
                        }
                    }

                        RoadwayRouteModel responses = response.body();

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();

                        // Min lat/lon gives the southwest corner and max lat/lon the northeast, so
                        // the builder spans exactly the server-supplied bounds.
                        builder.include(new LatLng(responses.getBounds().getMinLat(), responses.getBounds().getMinLon())); //Southwest
                        builder.include(new LatLng(responses.getBounds().getMaxLat(), responses.getBounds().getMaxLon()));

                        HashMap<String, Integer> value = Common.getScreenSizeOfDevice();
                        int width = value.get("width");
                        int height = value.get("height");


                        // The route is fitted into 85% of the screen height with a quarter of the
                        // width as padding, e.g. on 1080x2340 the box is 1080x1989 with 270 px
                        // padding on each side.
                        int yHeight = (int) ((height) * 0.85);
                        int xPadding = (int) (width * 0.25);

                        // newLatLngBounds with explicit width and height can be applied before the
                        // map has been laid out; the camera is moved to the supplied googleMap,
                        // not mMap.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, yHeight, xPadding));
                        // moveCamera does not wait for an idle callback here, so the search
                        // listener is invoked directly to load results for the new viewport.
                        getOnIdleCameraSearchEventListener().onCameraIdle();

                }

            }

            @Override
            public void onFailure(Call<RoadwayRouteModel> call, Throwable t) {
                // Failures are only logged; the previous route, if any, stays on the map.
                CrcLogger.LOG_DEBUG("RegisterViewModel", "API error");

            }
        });
    }

    /**
     * Reuses the existing title model after clearing it, creating one only on first use, so
     * holders of the same instance see the new route values.
     */
    private void setSearchMapRouteResult(RouteGoogleDirectionModel routeGoogleDirectionModel) {
        if(mTitleSearchModel != null) {
            mTitleSearchModel.clear();
        } else {
            mTitleSearchModel= new TitleSearchModel();
        }
        Duration duration = routeGoogleDirectionModel.getDuration();
        Distance distance = routeGoogleDirectionModel.getDistance();

        String startAddress = routeGoogleDirectionModel.getStartAddress();
        String endAddress = routeGoogleDirectionModel.getEndAddress();

        mTitleSearchModel.setDuration(duration);
        mTitleSearchModel.setDistance(distance);
        mTitleSearchModel.setEndAddress(endAddress);
        mTitleSearchModel.setStartAddress(startAddress);
        mTitleSearchModel.setType(OverLaySearchResult.SEARCH_TYPE.SEARCH_ROUTE);
    }

    /**
     * Removes every overlay a route search can add: the single polyline, start and end markers,
     * the multi-part polylines and waypoint markers. The references themselves are kept, so a
     * second call calls remove() again on the same objects.
     */
    private void clearSearchRouteResult() {
        mRootActivity.showLoadingDots(false);

        if(mSearchRoutePolyline != null) {
            mSearchRoutePolyline.remove();
        }
        if(mStartDestination != null) {
            mStartDestination.remove();
        }
        if(mEndDestination != null) {
            mEndDestination.remove();
        }
        if (mPolylineList.size() > 0) {
            for (Polyline polyline : mPolylineList) {
                polyline.remove();
            }
        }
        if (mWaypointsMarker != null && mWaypointsMarker.size() > 0) {
            for (Marker marker : mWaypointsMarker) {
                marker.remove();
            }
        }
    }

    public void clearSearchMap() {

        clearSearchRouteResult();
        OnIdleCameraSearchEventListener searchListener = getOnIdleCameraSearchEventListener();
        OnIdleCameraChangeListener idleListener = getOnIdleCameraChangeListener();
        GoogleMap map = getMap();
        // Restores the normal idle listener before clearing search results, so later camera moves
        // stop triggering search fetches.
        map.setOnCameraIdleListener(idleListener);
        searchListener.clearResults();
        searchListener.setTypeSearch(null);
        removeMaskedMap();
        setDeleteSearchParam(true);
        // The fueling station manager is only touched while the activity is alive.
        if (!Common.isContextDestroyed(getActivity())) {
            getFuelingStationsMarkerManager().cleanSearch();
        }

        // Turns selected layers back on after a search; EV charging is excluded by the call
        // itself.
        MapLayerCollection.getSharedInstance(mRootActivity).turnOnSelectedLayersExceptEVCharging(true);
    }

    @Override
    public void onNearby() {
        // Nearby state is saved and viewPort reset before the permission check, so both happen
        // even when location is disabled and no search starts.
        NearbyLocationHelper.saveNearbyState(mRootActivity, true);
        viewPort = null;
        GoogleMap map = getMap();
        if (mPermissionManager.isLocationEnable(mRootActivity)) {
            flgSearchNearby = true;
            Waypoint currentLocation = mRootActivity.getCurrentLocation();
            if (currentLocation != null) {
                LatLng coordinate = currentLocation.getCoordinate();
                OnIdleCameraSearchEventListener searchListener = getOnIdleCameraSearchEventListener();
                // The search listener must be installed before the camera move below so that the
                // move's idle event runs the nearby search.
                map.setOnCameraIdleListener(searchListener);
                searchListener.clearResults();
                searchListener.setTypeSearch(SEARCH_NEARBY);
                mMapManagerFragmentViewModel.setSectionSearchNumber(Constant.SECTION_SEARCH_NEARYBY_NUMBER);
                // 2 miles default
                LatLngBounds nearbyBounds = MapHelper.sharedInstance().getMapBoundsByRadius(coordinate, RADIUS_NEARBY);

                // Zero padding: the 2-mile box fills the visible map.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(nearbyBounds, 0));
            } else {
                CrcLogger.LOG_ERROR("MapManagerFragment", "Current Location was null");
            }
        }
    }

    /*********************************************************************************************
     * Overlays
     ********************************************************************************************/

    /**
     * Use this to update event map features, fuel prices, etc.
     *
     * @param respectTimeInterval if set while follow-me is on, events are not fetched again within 30 seconds of the last update
     */
    public void updateMapOverlays(boolean respectTimeInterval) {
        MapLayerCollection c = getMapLayerCollection();
        boolean shouldShowCurrentEvents = c.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT);
        boolean shouldShowFutureEvents = c.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);
        boolean shouldShowMileMarker = c.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MILE_MARKER);

        if (shouldShowCurrentEvents) { // Fetch or reset as appropriate
            boolean shouldFetch = true;
            // Throttling applies only when the caller asks for it and follow-me is on; otherwise
            // every call fetches.
            if (respectTimeInterval && AppModuleConfigurator.getSharedInstance().followMe()) {
                Date now = new Date();
                long interval = MIN_EVENT_REPORT_UPDATE_TIME; // 30 seconds
                // A null last-update time also skips the fetch, so with throttling active nothing
                // is fetched until some unthrottled call has set the time.
                if (mLastEventMapFeatureUpdateTime == null || (now.getTime() - mLastEventMapFeatureUpdateTime.getTime()) < interval) {
                    shouldFetch = false;
                    CrcLogger.LOG_INFO("MapManagerFragment", "Time interval is too short. Not updating event map features");
                }
            }
            if (shouldFetch) {
                // The timestamp is set before fetching, so a failed fetch still starts a new
                // 30-second window.
                mLastEventMapFeatureUpdateTime = new Date();
                updateEventMapFeatureAndEventReport();
            }
        }

        if (shouldShowFutureEvents) { // Fetch or reset as appropriate
            // Current and future events share mLastEventMapFeatureUpdateTime; when both layers are
            // on, the current-event fetch just reset the time, so this throttled check always
            // finds the interval too short.
            boolean shouldFetch = true;
            if (respectTimeInterval && AppModuleConfigurator.getSharedInstance().followMe()) {
                Date now = new Date();
                long interval = MIN_EVENT_REPORT_UPDATE_TIME; // 30 seconds
                if (mLastEventMapFeatureUpdateTime == null || (now.getTime() - mLastEventMapFeatureUpdateTime.getTime()) < interval) {
                    shouldFetch = false;
                    CrcLogger.LOG_INFO("MapManagerFragment", "Time interval is too short. Not updating event map features");
                }
            }
            if (shouldFetch) {
                mLastEventMapFeatureUpdateTime = new Date();
                updateFutureEventMapFeatureAndEventReport();
            }
        }

        // Fuel marker icons are refreshed on every call, independent of the layer checks above.
        getFuelingStationsMarkerManager().updateMarkerIcon();
        if (shouldShowMileMarker) { // Fetch or reset as appropriate
            milePointersOnMap();
        }
    }

    private void updateEventMapFeatureAndEventReport() {
        // listenOnce is false, so no listener is attached; the collections are refreshed without
        // calling back into this fragment.
        fetchEventMapFeatures(this, false);
        fetchEventReport(this, false);
    }

    private void updateFutureEventMapFeatureAndEventReport() {
        // doNotProvideData is true, so the future-event report is limited to the configured
        // begin-date offsets.
        fetchFutureEventMapFeatures(this, false, true);
        fetchFutureEventReport(this, false, true);
    }

    private void fetchEventMapFeatures(Fetchable.FetchableListener fetchableListener, boolean listenOnce) {
        List<String> eventClassifications = getMapLayerCollection().getSelectedEventClassifications();
        EventMapFeatureCollection emfc = getEventMapFeatureCollection();

        // clear if we don't have any event classifications to display
        if ((eventClassifications.size() > 0) && !Common.isContextDestroyed(getActivity())) { // We have at least 1 event classificantion we can fetch for
            GoogleMap thisMap = getMap();

            // The fetch covers the map's visible region at fetch time; the zoom is truncated to an
            // int, e.g. 12.8 becomes 12.
            LatLngBounds bounds = thisMap.getProjection().getVisibleRegion().latLngBounds;
            float zoom = thisMap.getCameraPosition().zoom;

            EventMapFeatureCollection.FetchParamsBuilder epb = new EventMapFeatureCollection.FetchParamsBuilder();
            epb.setEventClassifications(eventClassifications);
            epb.setBounds(bounds);
            epb.setZoom((int) zoom);
            epb.setMaxBeginDateOffset(getActivity().getResources().getString(R.string.setMaxBeginDateOffset));

            try {
                // The listener is added only when listenOnce is set; removing it is left to the
                // collection or listener.
                if (fetchableListener != null && listenOnce) {
                    emfc.addListener(fetchableListener);
                }

                emfc.fetch(epb.toJSON());
            } catch (JSONException e) {
                CrcLogger.LOG_ERROR("MapManagerFragment", "Error fetching event map features\n" + e);
            }

        } else { // reset the collection
            emfc.reset();
        }

    }

    private void fetchFutureEventMapFeatures(Fetchable.FetchableListener fetchableListener, boolean listenOnce, boolean doNotProvideData) {
        // The layer flag decides the classification list: when off, the list stays empty and the
        // collection is reset below. doNotProvideData is not used in this method.
        boolean enableFutureEvents = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);
        List<String> selectedFutureEventClassifications = new ArrayList<>();
        if (enableFutureEvents){
            selectedFutureEventClassifications.addAll(Arrays.asList(getResources().getStringArray(R.array.futureEventClassifications)));
        }
        FutureEventMapFeatureCollection femfc = getFutureEventMapFeatureCollection();
        // clear if we don't have any event classifications to display
        if (selectedFutureEventClassifications.size() > 0 && !Common.isContextDestroyed(getActivity())) { // We have at least 1 event classificantion we can fetch for
            GoogleMap thisMap = getMap();

            LatLngBounds bounds = thisMap.getProjection().getVisibleRegion().latLngBounds;
            float zoom = thisMap.getCameraPosition().zoom;

            FutureEventMapFeatureCollection.FetchParamsBuilder epb = new FutureEventMapFeatureCollection.FetchParamsBuilder();
            epb.setEventClassifications(selectedFutureEventClassifications);
            epb.setBounds(bounds);
            epb.setZoom((int) zoom);
            epb.setMaxBeginDateOffset(getActivity().getResources().getString(R.string.setMaxBeginDateOffset));
            // The min begin-date offset limits features to events starting at least that far
            // ahead, while the max caps how far ahead.
            epb.setMinBeginDateOffset(getActivity().getResources().getString(R.string.futureOffsetUntilIconChange));

            try {
                if (fetchableListener != null && listenOnce) {
                    femfc.addListener(fetchableListener);
                }

                femfc.fetch(epb.toJSON());
            } catch (JSONException e) {
                CrcLogger.LOG_ERROR("MapManagerFragment", "Error fetching event map features\n" + e);
            }

        } else { // reset the collection
            femfc.reset();
        }

    }

    private void fetchEventReport(Fetchable.FetchableListener fetchableListener, boolean listenOnce)
    {
        List<String> eventClassifications = getMapLayerCollection().getSelectedEventClassifications();
        EventReportCollection erc = getEventReportCollection();

        // clear if we don't have any event classifications to display
        if (eventClassifications.size() > 0 && getActivity() != null) { // We have at least 1 event classificantion we can fetch for
            GoogleMap thisMap = getMap();
            LatLngBounds bounds;
            // A non-null viewPort overrides the visible region; onNearby resets it to null so
            // nearby searches use the camera bounds.
            if (viewPort == null) {
                bounds = thisMap.getProjection().getVisibleRegion().latLngBounds;
            } else {
                bounds = viewPort;
            }
            float zoom = thisMap.getCameraPosition().zoom;

            EventReportCollection.FetchParamsBuilder epb = new EventReportCollection.FetchParamsBuilder();
            epb.setEventClassifications(eventClassifications);
            epb.setBounds(bounds);
            epb.setZoom((int) zoom);
            epb.setMaxBeginDateOffset(getActivity().getResources().getString(R.string.setMaxBeginDateOffset));

            try {
                if (fetchableListener != null && listenOnce) {
                    erc.addListener(fetchableListener);
                }

                erc.fetch(getActivity(), epb.toMap());
            } catch (Exception e) {
                CrcLogger.LOG_ERROR("MapManagerFragment", "Error fetching event map features\n" + e);
            }

        } else { // reset
            erc.reset();
        }
    }

    /**
     * Fetches future events, and sets whether to limit them to the configured begin-date offset window or not.
     * @param fetchableListener
     * @param listenOnce
     * @param doNotProvideData - if true the configured begin-date offsets are sent, otherwise both offsets are "0"
     */
    private void fetchFutureEventReport(Fetchable.FetchableListener fetchableListener, boolean listenOnce, boolean doNotProvideData) {
        List<String> selectedFutureEventClassifications = new ArrayList<>();
        // The future classification list is always loaded from resources, regardless of the layer
        // selection, so the reset branch runs only if that resource array is empty.
        selectedFutureEventClassifications.addAll(Arrays.asList(getResources().getStringArray(R.array.futureEventClassifications)));
        FutureEventReportCollection ferc = getFutureEventReportCollection();

        // clear if we don't have any event classifications to display
        if (selectedFutureEventClassifications.size() > 0 ) { // We have at least 1 event classificantion we can fetch for
            GoogleMap thisMap = getMap();
            LatLngBounds bounds;
            if (viewPort == null) {
                bounds = thisMap.getProjection().getVisibleRegion().latLngBounds;
            } else {
                bounds = viewPort;
            }
            float zoom = thisMap.getCameraPosition().zoom;


            FutureEventReportCollection.FetchParamsBuilder epb = new FutureEventReportCollection.FetchParamsBuilder();
            epb.setEventClassifications(selectedFutureEventClassifications);
            epb.setBounds(bounds);
            epb.setZoom((int) zoom);

            if (doNotProvideData) {
                epb.setMaxBeginDateOffset(getActivity().getResources().getString(R.string.setMaxBeginDateOffset));
                epb.setMinBeginDateOffset(getActivity().getResources().getString(R.string.futureOffsetUntilIconChange));
            }  else {
                // "0" for both offsets is sent when doNotProvideData is false.
                epb.setMaxBeginDateOffset("0");
                epb.setMinBeginDateOffset("0");
            }


            try {
                if (fetchableListener != null && listenOnce) {
                    ferc.addListener(fetchableListener);
                }

                ferc.fetch(getContext(), epb.toMap());
            } catch (Exception e) {
                CrcLogger.LOG_ERROR("MapManagerFragment", "Error fetching event map features\n" + e);
            }

        } else { // reset
            ferc.reset();
        }
    }

    private void fetchSnowplows(){
        SnowplowCollection plowCollection = getSnowplowCollection();
        int imageThreshold = AppModuleConfigurator.getSharedInstance().getSnowplowCurrentImageThresholdInMinutes();
        int locationThreshold = AppModuleConfigurator.getSharedInstance().getSnowplowCurrentLocationThresholdInMinutes();

        // convert to milliseconds
        imageThreshold = imageThreshold * 60000;
        locationThreshold = locationThreshold * 60000;
        HashMap<String, String> params = new HashMap<>(2);
        // Locale.US keeps the digits ASCII regardless of the device locale.
        params.put("lastUpdatedImagePlowOffset", String.format(Locale.US, "%d", imageThreshold));
        params.put("lastUpdatedLocationPlowOffset", String.format(Locale.US, "%d", locationThreshold));

        plowCollection.fetch(mRootActivity,params);

    }

    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection mapLayerCollection, MapLayerModel model) {
        // Without internet only a dialog is shown; the selection change is still applied.
        if (mRootActivity != null && !mRootActivity.isInternetAvailable()) {
            mRootActivity.noInternetDialog();
        }

        onMapLayerSelectionChange(model, true);
    }

    /**
     * Applies one layer's new selected state. EVENT, FUTURE and the RWIS types read the state from
     * the shared layer collection, and the other types read it from the model itself.
     * userSelectedLocation is recorded only for the plow layers. It returns without effect while
     * no activity is attached or when the model has no type.
     */
    private void onMapLayerSelectionChange(final MapLayerModel mapLayerModel, boolean userSelectedLocation) {
        if (mRootActivity == null) {
            return;
        }

        final GoogleMap googleMap = getMap();

        if (mapLayerModel.getType() == null) {
            return;
        }

        switch (mapLayerModel.getType()) {
            case EVENT: {
                getEventMapFeatureOverlayManager(googleMap).setShouldDisplayMarkers(
                        MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT));
                updateEventMapFeatureAndEventReport();
                break;
            }
            case FUTURE: {
                FutureEventMapFeatureOverlayManager futureEventMapFeatureOverlayManager = getFutureEventMapFeatureOverlayManager(googleMap);
                MapLayerCollection sharedInstance = MapLayerCollection.getSharedInstance(mRootActivity);
                if (sharedInstance.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE)) {
                    futureEventMapFeatureOverlayManager.setShouldDisplayMarkers(true);
                } else {
                    futureEventMapFeatureOverlayManager.setShouldDisplayMarkers(false);
                }
                updateFutureEventMapFeatureAndEventReport();
                break;
            }
            case RWIS: {
                // All three RWIS types fetch the same RwisCollection. The plain type uses the
                // one-argument display call, and the two alert variants pass true or false to
                // filter by alert.
                boolean isLayerSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS);

                RwisMarkerManager rwisMarkerManager = getRwisMarkerManager(googleMap);
                RwisCollection rwisCollection = getRwisCollection();

                if (isLayerSelected) {
                    rwisCollection.fetch(mRootActivity);
                }
                rwisMarkerManager.setShouldDisplayMarkers(isLayerSelected);
                break;
            }
            case RWIS_ALERT: {
                boolean isLayerSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT);

                RwisMarkerManager rwisMarkerManager = getRwisMarkerManager(googleMap);
                RwisCollection rwisCollection = getRwisCollection();

                if (isLayerSelected) {
                    rwisCollection.fetch(mRootActivity);
                }
                rwisMarkerManager.setShouldDisplayMarkers(isLayerSelected, true);
                break;
            }
            case RWIS_NO_ALERT: {
                boolean isLayerSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT);

                RwisMarkerManager rwisMarkerManager = getRwisMarkerManager(googleMap);
                RwisCollection rwisCollection = getRwisCollection();

                if (isLayerSelected) {
                    rwisCollection.fetch(mRootActivity);
                }
                rwisMarkerManager.setShouldDisplayMarkers(isLayerSelected, false);
                break;
            }
            case CAMERA: {
                boolean isLayerSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CAMERA);
                getCameraMarkerManager(googleMap).setShouldDisplayMarkers(isLayerSelected);
                // Favorite cameras are fetched whether the layer was turned on or off.
                fetchFavoriteCameras();
                break;
            }
            case TRAFFIC: {
                // Traffic uses the built-in Google Maps traffic layer, so nothing needs fetching.
                googleMap.setTrafficEnabled(mapLayerModel.isSelected());
                break;
            }
            case WEATHER_RADAR: {
                if (mapLayerModel.isSelected()) {
                    startWeatherRadarLayer();
                } else {
                    hideWeatherRadar();
                }
                break;
            }
            case REST_AREA: {
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    startRestAreaCollectFetchIfNecessary();
                } else {
                    stopRestAreaCollectionFetch();
                }
                getRestAreaMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case REST_AREA_CUSTOM: {
                RestAreasCustomMarkerManager restAreasCustomMarkerManager = getRestAreasCustomMarkerManager(googleMap);
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    restAreasCustomMarkerManager.setShouldDisplayMarkers(true);
                    getRestAreasCustomCollection().fetch(mRootActivity);
                } else {
                    restAreasCustomMarkerManager.setShouldDisplayMarkers(false);
                }
                break;
            }
            case CHAIN_STATION: {
                ChainStationLayerCollection chainStationLayerCollection = getChainStationLayerCollection();
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    chainStationLayerCollection.fetch(mRootActivity);
                }

                getChainStationMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case OTHER_STATE_INFO: {
                boolean isSelected = mapLayerModel.isSelected();
                OtherStatesInfoLayerCollection otherStatesInfoLayerCollection = getOtherStatesInfoLayerCollection();

                if (isSelected) {
                    otherStatesInfoLayerCollection.fetch(mRootActivity);
                }

                getOtherStatesInfoMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case WINTER_DRIVING_REGIONAL: {
                if (mapLayerModel.isSelected()) {
                    startLordeTro();
                } else {
                    hideLordeTro();
                }
                break;
            }
            case TANDEM_TRAILER: {
                boolean isSelected = mapLayerModel.isSelected();
                TandemTrailerCollection tandemTrailerCollection = getTandemTrailerCollection();
                if (isSelected) {
                    tandemTrailerCollection.fetch(mRootActivity);
                }
                getTandemTrailerMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case MILE_MARKER: {
                MilePointLayer milePointLayer = getMilePointLayer();
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    // Mile points are fetched only when none are loaded yet. The map is redrawn
                    // from the listener once the fetch completes, and otherwise redrawn at once.
                    if (milePointLayer.getMilePoints() == null || milePointLayer.getMilePoints().size() == 0) {
                        milePointLayer.fetch(mRootActivity);
                        // A new anonymous listener is added each time the layer is turned on while
                        // no points are loaded, so repeated toggles before data arrives add
                        // several listeners.
                        milePointLayer.addListener(new Fetchable.FetchableListener() {
                            @Override
                            public void onFetchableUpdate(Fetchable milePointCollection, Object o) {
                                milePointersOnMap();
                            }

                            @Override
                            public void onFetchableFailure(Fetchable milePointCollection, int code) {
                                CrcLogger.LOG_ERROR("MapManagerFragment", "Unable to fetch mile points");
                            }
                        });
                    } else {
                        milePointersOnMap();
                    }
                } else {
                    // Turning the layer off redraws through the same method, which is expected to
                    // read the current selection.
                    milePointersOnMap();
                }
                break;
            }
            case EXPRESS_LINES: {
                boolean isSelected = mapLayerModel.isSelected();
                ExpressLanesLayerCollection expressLanesLayerCollection = getExpressLanesLayerCollection();
                if (isSelected) {
                    expressLanesLayerCollection.fetch(mRootActivity);
                }
                getExpressLaneMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case SCENIC_BYWAYS: {
                boolean isSelected = mapLayerModel.isSelected();
                ScenicBywaysLayerCollection scenicBywaysLayerCollection = getScenicBywaysLayerCollection();
                if (isSelected) {
                    scenicBywaysLayerCollection.fetch(mRootActivity);
                }
                getScenicBywaysMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case EV_STATION: {
                boolean isSelected = mapLayerModel.isSelected();
                EVStationLayerCollection evStationLayerCollection = getEVStationLayerCollection();
                if (isSelected) {
                    evStationLayerCollection.fetch(mRootActivity);
                }
                getEVStationMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case FUELING_STATION: {
                boolean isSelected = mapLayerModel.isSelected();
                FuelingStationsMarkerManager fuelingStationsMarkerManager = getFuelingStationsMarkerManager();
                if (isSelected) {
                    FuelingStationCollection fuelingStationCollection = getFuelingStationCollection();
                    fuelingStationsMarkerManager.setShouldDisplayMarkers(true);
                    fuelingStationCollection.fetch(mRootActivity);
                } else {
                    fuelingStationsMarkerManager.setShouldDisplayMarkers(false);
                }
                break;
            }
            case TRUCK_RAMPS: {
                boolean isSelected = mapLayerModel.isSelected();
                TruckRampsLayerCollection trucksLayerCollection = getTruckRampsLayerCollection();
                if (isSelected) {
                    trucksLayerCollection.fetch(mRootActivity);
                }
                getTruckRampsMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case TRUCK_STOPS: {
                boolean isSelected = mapLayerModel.isSelected();
                TruckStopsLayerCollection trucksLayerCollection = getTruckStopsLayerCollection();
                if (isSelected) {
                    trucksLayerCollection.fetch(mRootActivity);
                }
                getTruckStopsMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case WEIGH_STATION: {
                boolean isSelected = mapLayerModel.isSelected();
                WeighStationLayerCollection weighStationLayerCollection = getWeighStationLayerCollection();
                // The listener is registered on every selection change, including deselection, so
                // this fragment hears fetch results even while the layer is hidden.
                weighStationLayerCollection.addListener(this);
                if (isSelected) {
                    weighStationLayerCollection.fetch(mRootActivity);
                }

                getWeighStationMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case OVERSIZE_LOAD: {
                boolean isSelected = mapLayerModel.isSelected();
                OverSizeLoadLayerCollection overSizeLoadLayerCollection = getOverSizeLoadLayerCollection();
                // The listener is registered on every call, whether the layer is being shown or
                // hidden.
                overSizeLoadLayerCollection.addListener(this);
                if (isSelected) {
                    startOverSizeLoadCollectionFetchIfNecessary(overSizeLoadLayerCollection);
                } else {
                    stopOverSizedLoadCollectionFetch();
                }
                getOverSizedLoadMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case COUNTY_CLOSURE: {
                boolean isSelected = mapLayerModel.isSelected();
                CountyClosureCollection countyClosureCollection = getCountyClosureCollection();
                if (isSelected) {
                    countyClosureCollection.fetch(mRootActivity);
                }

                getCountyClosureMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case MOUNTAIN_PASS: {
                boolean isSelected = mapLayerModel.isSelected();
                MountainPassLayerCollection mountainPassLayerCollection = getMountainPassLayerCollection();
                if (isSelected) {
                    mountainPassLayerCollection.fetch(mRootActivity);
                }

                getMountainPassMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            // SIGNS and ELECTRONIC_SIGNS share this branch. Selecting one only starts a fetch and
            // does not set marker visibility here, while deselecting hides the road sign markers.
            case SIGNS:
            case ELECTRONIC_SIGNS: {
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    getRoadSignCollection().fetch(mRootActivity);
                } else {
                    getRoadSignsMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                }
                break;
            }
            // Posted bridges are loaded by the road sign collection fetch but shown through their
            // own marker manager.
            case POSTED_BRIDGES: {
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    getRoadSignCollection().fetch(mRootActivity);
                }
                getPostedBridgeMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case PLOW_LOCATION: {
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    // The plow flags remember whether the user turned the layer on, and they are
                    // cleared whenever it is turned off. Both plow layers share one snowplow
                    // collection fetch.
                    mUserSelectedPlowLocations = userSelectedLocation;
                    startSnowplowCollectionFetchIfNecessary();
                } else {
                    mUserSelectedPlowLocations = false;
                    stopSnowplowCollectionFetchIfNecessary();
                }
                getPlowLocationMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case PLOW_CAMERA: {
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    mUserSelectedPlowCameras = userSelectedLocation;
                    startSnowplowCollectionFetchIfNecessary();
                } else {
                    mUserSelectedPlowCameras = false;
                    stopSnowplowCollectionFetchIfNecessary();
                }
                getPlowCameraMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case PARK_AND_RIDE: {
                boolean isSelected = mapLayerModel.isSelected();
                ParkAndRideMarkerManager parkAndRideMarkerManager = getParkAndRideMarkerManager(googleMap);
                if (isSelected) {
                    ParkAndRideLayerCollection parkAndRideLayerCollection = getParkAndRideLayerCollection();
                    parkAndRideMarkerManager.setShouldDisplayMarkers(true);
                    parkAndRideLayerCollection.fetch(mRootActivity);
                } else {
                    parkAndRideMarkerManager.setShouldDisplayMarkers(false);
                }
                break;
            }
        }
    }

    /**
     * Each call adds a new tile overlay and overwrites the stored reference, so calling this twice
     * without a hide leaves the earlier overlay on the map with no way to remove it. This uses
     * mMap directly rather than getMap().
     */
    private void startLordeTro() {
        TileProvider tileProvider = TileProviderFactory.getTileProvider(mRootActivity);
        lordeTroTiles = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
    }

    private void hideLordeTro() {
        if (lordeTroTiles != null) {
            lordeTroTiles.remove();
            // Clearing the tile cache after remove() drops the cached tiles, so the next overlay
            // loads fresh ones.
            lordeTroTiles.clearTileCache();
        }
    }

    /**
     * The list holds coordinate pairs that Common.convertToLatLng turns into LatLng points. It
     * must not be null, and an empty list adds an empty polyline without moving the camera. Any
     * earlier preview line is not removed here, and the reference is overwritten.
     */
    public void showOverSizedLoadPreview(List<List<Double>> list) {
        GoogleMap googleMap = getMap();
        PolylineOptions polylineOptions = new PolylineOptions();
        //convert double to lat, lng points
        polylineOptions.addAll(Common.convertToLatLng(list));
        // A width of 10 is scaled by scaledDensity, so the line is about 10 dp wide. For example,
        // a scaledDensity of 3.0 gives 30 px.
        polylineOptions.width(10 * mRootActivity.getResources().getDisplayMetrics().scaledDensity);
        polylineOptions.color(ContextCompat.getColor(mRootActivity, crc.oneapp.R.color.electric_vehicle_blue));
        m_overSizedRoutePolyline = googleMap.addPolyline(polylineOptions);

        // Adjust camera bounds to show the entire polyline
        if (!list.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : Common.convertToLatLng(list)) {
                builder.include(point);
            }
            // build() needs at least one point, which the isEmpty check makes sure of.
            LatLngBounds bounds = builder.build();
            // newLatLngBounds with moveCamera needs the map to be laid out already. The 100 is
            // padding in pixels around the bounds.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }
    }

    /**
     * The interval argument is not used, and only the orientation provider is started.
     */
    public void shareOverSizedLoadLocationUpdates(int interval) {
        orientationProvider.start();
    }

    /**
     * A denied notification state is saved when notifications are off. When they come back on
     * after being denied, the foreground notification of the bound LocationService is restarted
     * once and the flag is cleared. If the service is not bound or is null, only a debug line is
     * logged.
     */
    private void restartLocationServiceNotification() {
        if (!NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
            // Notifications are disabled
            OverSizedLoadStatusHelper.saveNotificationPermissionDeniedState(requireContext(), true);
        } else {
            // Notifications are enabled
            if (OverSizedLoadStatusHelper.readNotificationPermissionDeniedState(requireContext())) {
                // The flag is cleared before the service is checked, so a restart that is missed
                // because the service is unbound will not be tried again on later updates.
                OverSizedLoadStatusHelper.saveNotificationPermissionDeniedState(requireContext(), false);
                RootActivity mainTabActivity = (RootActivity) requireActivity();
                if (mainTabActivity.isServiceBound()) {
                    LocationService locationService = mainTabActivity.getLocationService();
                    if (locationService != null) {
                        locationService.restartForegroundNotification();
                    } else {
                        CrcLogger.LOG_DEBUG("MapManagerFragment", "LocationService instance is null.");
                    }
                } else {
                    CrcLogger.LOG_DEBUG("MapManagerFragment", "LocationService is not bound; cannot restart notification.");
                }
            }
        }
    }

    public void updateUIWithOverSizedLoadLocation(OverSizedLoadLocation overSizedLoadLocation) {
        RootActivity mainTabActivity = (RootActivity) requireActivity();
        mainTabActivity.requestNotificationsPermissions();
        restartLocationServiceNotification();

        RootActivity activity = (RootActivity) getActivity();
        // The permission request and the notification restart above still run when the app is in
        // the background, and only the map UI update is skipped.
        if (!MyAppInstance.isAppInForeground()) {
            CrcLogger.LOG_INFO("MapManager", "App is in background, skipping UI update");
            return;
        }
        // The UI work is posted to the main looper, so this method can be called from a non-UI
        // thread. The posted block calls requireActivity(), which throws if the fragment has been
        // detached by the time it runs.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            // The status is compared to the string "ON_ROUTE" with the literal as the argument, so
            // a null status throws here, on the main thread.
            boolean isOrsOnRoute = overSizedLoadLocation.getStatus().equals("ON_ROUTE");
            // The last saved status is read before anything is written, so the branches below see
            // a real transition. Each of the four previous/current pairs takes exactly one branch.
            boolean prevState = OverSizedLoadStatusHelper.readOverSizedLoadStatus(requireActivity());
            showOverSizedLoadIcon(isOrsOnRoute);
            // Off route to on route: the handler removes the preview polyline and saves true
            // itself.
            if (!prevState && isOrsOnRoute) {
                handleOverSizedLoadOnRouteState(overSizedLoadLocation);
            } else if (prevState && !isOrsOnRoute) {
                OverSizedLoadStatusHelper.saveOverSizedLoadStatus(requireActivity(), false);
                handleOverSizedLoadNotOnRouteState(overSizedLoadLocation);
            } else if (prevState && isOrsOnRoute) {
                handleOverSizedLoadContinueOnRouteState(overSizedLoadLocation);
            } else {
                handleOverSizedLoadDefaultState(overSizedLoadLocation);
            }
        });
    }

    private void handleOverSizedLoadOnRouteState(OverSizedLoadLocation overSizedLoadLocation) {
        if (m_overSizedRoutePolyline != null) {
            m_overSizedRoutePolyline.remove();
        }
        OverSizedLoadStatusHelper.saveOverSizedLoadStatus(requireActivity(), true);

        showRemainingLayout(overSizedLoadLocation.getId());
        // The value 2 selects a status layout inside switchOverSizedStatusLayoutBasedOnCondition.
        switchOverSizedStatusLayoutBasedOnCondition(2);
    }

    public void removeOverSizedPolyline() {
        if (m_overSizedRoutePolyline != null) {
            m_overSizedRoutePolyline.remove();
        }
    }

    /**
     * Undoes showOverSizedLoadIcon: drops the custom vehicle marker and brings back the built-in
     * location dot it had hidden.
     */
    public void revertToDefaultBlueDot() {
        if (overSizedLoadMarker != null) {
            overSizedLoadMarker.remove(); // Remove the custom marker
            overSizedLoadMarker = null; // Clear the reference
        }
        getMap().setMyLocationEnabled(true); // Re-enable the default blue dot
    }

    /**
     * Vehicle is on its route: redraw the remaining path and switch the status layout to state 2,
     * the same value saved for the active icon.
     */
    private void handleOverSizedLoadContinueOnRouteState(OverSizedLoadLocation location) {
        showRemainingLayout( location.getId());
        switchOverSizedStatusLayoutBasedOnCondition(2);
    }

    /**
     * Vehicle is off its route: show the trip status dialog, redraw the remaining path and switch
     * to state 3, the same value saved for the inactive icon.
     */
    private void handleOverSizedLoadNotOnRouteState(OverSizedLoadLocation location) {
        showTripStatusDialog(location.getId());
        showRemainingLayout( location.getId());
        switchOverSizedStatusLayoutBasedOnCondition(3);
    }

    private void handleOverSizedLoadDefaultState(OverSizedLoadLocation location) {
        CrcLogger.LOG_INFO("MapManager", "App is in default state, showing blue polyline");
    }

    private void switchOverSizedStatusLayoutBasedOnCondition(int overSizedLoadState){
        final RootActivity activity = (RootActivity) getActivity();
        if (activity != null) {
            activity.switchOverSizedLoadLayoutBasedOnCondition(overSizedLoadState);
        }
    }

    /**
     * Saves layout state 2 for active or 3 for inactive, then replaces the blue location dot with
     * a rotated oversize-load icon at the current fix.
     */
    private void showOverSizedLoadIcon(boolean showActiveIcon) {
        final RootActivity activity = (RootActivity) getActivity();
        if (activity != null) {
            if (showActiveIcon) {
                OverSizedLoadStatusHelper.saveOverSizedLoadLayout(requireActivity(), 2);
                activity.setOverSizedLoadTopLayoutColor(true);
            } else {
                OverSizedLoadStatusHelper.saveOverSizedLoadLayout(requireActivity(), 3);
                activity.setOverSizedLoadTopLayoutColor(false);
            }
        }

        // Get the current location and update the map
        if (getMap() != null && fusedLocationClient != null) {
            // The built-in dot is hidden so it does not draw on top of the custom marker placed at
            // the same position.
            getMap().setMyLocationEnabled(false);

            CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();

            fusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY,
                            cancellationTokenSource.getToken())
                    .addOnSuccessListener(requireActivity(), location -> {
                        if (location != null) {
                            LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                            // Update the camera position
                            setCenter(currentLatLng,true);

                            // Remove any previous custom marker if exists
                            if (overSizedLoadMarker != null) {
                                overSizedLoadMarker.remove();
                            }

                            // With no bearing the icon is drawn unrotated at 0 degrees.
                            float rotationAngle = location.hasBearing() ? location.getBearing() : 0;
                            CrcLogger.LOG_DEBUG("MapManagerFragment", "Rotation Angle: " + rotationAngle); // Logging rotation angle for debugging

                            // Active or inactive icon
                            int iconResource = showActiveIcon ? R.drawable.icon_oversize_load_active : R.drawable.icon_oversize_load_inactive;

                            // Create custom rotated bitmap
                            Bitmap rotatedBitmap = Common.rotateVectorDrawable(
                                    requireActivity(),
                                    iconResource,
                                    rotationAngle // Apply rotation
                            );

                            if (rotatedBitmap != null) {
                               // For Dynamic Size base on Zoom
                                BitmapDescriptor bitmapDescriptor = AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(requireActivity()) ? BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmapFromBitmap(rotatedBitmap, getMap().getCameraPosition().zoom, requireActivity())):BitmapDescriptorFactory.fromBitmap(rotatedBitmap);

                                MarkerOptions markerOptions = new MarkerOptions()
                                        .position(currentLatLng)
                                        .icon(bitmapDescriptor)

                                        .anchor(0.5f, 0.5f); // Center anchor for proper rotation

                                // Add the marker to the map and store the reference
                                overSizedLoadMarker = getMap().addMarker(markerOptions);
                            } else {
                                Log.e("IconError", "Failed to create rotated icon bitmap.");
                            }
                        } else {
                            Log.e("LocationError", "Location is null.");
                        }
                    })
                    .addOnFailureListener(e -> {
                        Log.e("LocationError", "Failed to get location: " + e.getMessage());
                    });
        } else {
            Log.e("InitializationError", "Google Map or FusedLocationClient is not initialized.");
        }
    }

    /**
     * Fetches the remaining geometry for the trip and redraws the path. A failed call or a missing
     * geometry leaves any earlier path on the map unchanged.
     */
    private void showRemainingLayout(int tripId) {
        Call<OverSizedObject> call = Common.getApiServiceInstance(requireActivity()).getOverSizedRemainingLoadLocation(tripId);
        call.enqueue(new Callback<OverSizedObject>() {
            @Override
            public void onResponse(Call<OverSizedObject> call, Response<OverSizedObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    OverSizedObject overSizedLoadObject = response.body();

                    if (overSizedLoadObject.getRemainingTripGeometry() != null) {
                        ArrayList<LatLng> latLngList;
                        latLngList = Common.convertToLatLngArrayList(overSizedLoadObject.getRemainingTripGeometry().getCoordinates());
                        // Draw the current path on the map
                        drawOverSizedLoadCurrentPathWithArrows(latLngList);
                    }
                }
            }

            @Override
            public void onFailure(Call<OverSizedObject> call, Throwable t) {
            }
        });
    }

    /**
     * Replaces the drawn remaining path: the plain line is added first, then arrow heads along it.
     * All of them go into one list so the next call can remove them together.
     */
    public void drawOverSizedLoadCurrentPathWithArrows(ArrayList<LatLng> inputLatLngPath) {
        GoogleMap map = getMap();
        // Kept so the path can be redrawn later without another fetch.
        this.overSizedRemainingPath = inputLatLngPath;

        // Remove previous polylines if they exist
        if (m_arrowPolylineForOverSizedLoad != null) {
            for (Polyline polyline : m_arrowPolylineForOverSizedLoad) {
                polyline.remove();
            }
            m_arrowPolylineForOverSizedLoad.clear();
        } else {
            m_arrowPolylineForOverSizedLoad = new ArrayList<>();
        }

        // Draw the new path
        PolylineOptions polylineOptions = new PolylineOptions()
                .addAll(inputLatLngPath)
                .width(10);  // Set width of the polyline
        Polyline polyline = map.addPolyline(polylineOptions);
        m_arrowPolylineForOverSizedLoad.add(polyline);

        // Prepare to draw arrows asynchronously
        ArrayList<PolylineOptions> allArrowPolylineOptions = new ArrayList<>();
        // Arrow positions depend on the current map projection, so they match the zoom at the time
        // of drawing.
        ArrayList<InterpolatedPoint> result = GeometryHelper.getDirectionPoints(
                inputLatLngPath,
                map,
                20,
                20,
                80,
                true
        );

        // Build arrows for each interpolated point
        for (InterpolatedPoint interpolatedPoint : result) {
            ArrayList<PolylineOptions> arrowPolylineOptions =
                    ArrowHead.buildOpenArrowPolylineOptions(interpolatedPoint, map, false, mRootActivity);
            allArrowPolylineOptions.addAll(arrowPolylineOptions);
        }

        // Batch draw all arrows
        batchDrawPolylines(allArrowPolylineOptions);
    }

    /**
     * Arrows are added on the main thread, as map objects must be changed there. They join the
     * same list as the base line, so later removal and resizing cover both.
     */
    private void batchDrawPolylines(ArrayList<PolylineOptions> polylineOptionsList) {
        GoogleMap map = getMap();
        mRootActivity.runOnUiThread(() -> {
            for (PolylineOptions options : polylineOptionsList) {
                Polyline polyline = map.addPolyline(options);
                m_arrowPolylineForOverSizedLoad.add(polyline);
            }
        });
    }

    /**
     * Sets every line in the list to one width, including the base path line, which started at 10.
     */
    private void updateArrowSizes(float zoomLevel) {
        if (m_arrowPolylineForOverSizedLoad != null) {
            float newWidth = calculateArrowWidth(zoomLevel);
            for (Polyline polyline : m_arrowPolylineForOverSizedLoad) {
                polyline.setWidth(newWidth);
            }
        }
    }

    public void showWeatherRadar() {
        // 256x256 tiles, matching the WIDTH and HEIGHT asked of the radar service.
        tileProvider = new UrlTileProvider(256, 256) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int z) {

                // Row y+1 is the tile's lower edge, so this point is the south-west corner and the
                // next is the north-east one. That gives the minx,miny,maxx,maxy order of a WMS
                // 1.1.1 BBOX. Example: zoom 1, x 0, y 0 gives -180,0,0,85.05.
                LatLng topLeft = tileCoordToLatLng(x, y+1, z);
                LatLng bottomRight = tileCoordToLatLng(x+1, y, z);

                String bbox = Uri.encode(topLeft.longitude + "," + topLeft.latitude + "," + bottomRight.longitude + "," + bottomRight.latitude);

                Uri uri = Uri.parse(mRootActivity.getString(R.string.weather_radar_wms_url)).buildUpon()
                        .appendQueryParameter("BBOX", bbox)
                        .appendQueryParameter("SERVICE", "WMS")
                        .appendQueryParameter("VERSION", "1.1.1")
                        .appendQueryParameter("REQUEST", "GetMap")
                        .appendQueryParameter("LAYERS", "conus_cref_qcd")
                        .appendQueryParameter("STYLES", "")
                        .appendQueryParameter("WIDTH", "256")
                        .appendQueryParameter("HEIGHT", "256")
                        .appendQueryParameter("FORMAT", "image%2Fpng")
                        .appendQueryParameter("SRS", "EPSG%3A4326")
                        .appendQueryParameter("TRANSPARENT", "TRUE")
                        .build();

                URL url = null;
                try {
                    url = new URL(uri.toString());
                } catch (MalformedURLException e) {
                    // The base address is fixed, so a malformed URL here means a programming error
                    // rather than bad input, and it is raised as one.
                    throw new AssertionError(e);
                }

                return url;
            }
        };
        // Called from the timer thread, but overlays may only be changed on the main thread.
        mRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replace the overlay from the previous refresh
                if (moonTiles != null) {
                    moonTiles.remove();
                }
                moonTiles = getMap().addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
                // 0.7 means 70 percent transparent, so roads stay visible under the radar.
                moonTiles.setTransparency(0.7f);
            }
        });
    }

    /**
     * Removes the radar tiles and stops the refresh timer so the next tick does not add them back.
     */
    private void hideWeatherRadar() {
        if (moonTiles != null) {
            moonTiles.remove();
            moonTiles.clearTileCache();
        }
        stopWeatherRadarTimer();
    }

    /**
     * Only one timer may run. The first tick fires at once, then every 300000 ms (5 minutes). Call
     * stopWeatherRadarTimer before starting again, because a cancelled Timer cannot be
     * rescheduled.
     */
    public void startWeatherRadarLayer() {
        if (mWeatherRadarTimer == null) {
            mWeatherRadarTimer = new Timer();
            mWeatherRadarTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CrcLogger.LOG_DEBUG("MapManagerFragment", "Timer doesn't null, don't create anymore timer");
                    showWeatherRadar();
                }
            }, 0, 5 * 60 * 1000); // 5 min

        } else {
            CrcLogger.LOG_DEBUG("MapManagerFragment", " Timer doesn't null, don't create anymore timer ");
        }

    }

    /**
     * Nulling the field lets startWeatherRadarLayer create a new timer next time.
     */
    public void stopWeatherRadarTimer() {
        if (mWeatherRadarTimer != null) {
            mWeatherRadarTimer.cancel();
            mWeatherRadarTimer = null;
        }
    }

    /**
     * Inverse Web Mercator: maps a tile corner to degrees, with latitude as atan(sinh(pi -
     * 2*pi*y/n)). Example: zoom 0, x 0, y 0 gives lon -180, lat about 85.05; y 1 gives lat -85.05.
     */
    public LatLng tileCoordToLatLng(int x, int y, int zoom) {
        double n = Math.pow(2, zoom);
        double lon = x / n * 360.0 - 180.0;
        double lat = Math.PI - (2.0 * Math.PI * y) / n;
        lat = Math.atan(0.5 * (Math.exp(lat) - Math.exp(-lat)));
        lat *= (180 / Math.PI);
        return new LatLng(lat, lon);
    }

    /**
     * Runs only while search results are shown. A layer change reruns the saved search. Otherwise
     * the visible area is rescanned, unless the saved search came back from a route.
     */
    public void changeResultUpdate(boolean isLayerSelection) {
        if (mRootActivity.isSearchResultAvailable()) {
            if (isLayerSelection) {
                mRootActivity.closeSearchResultLayout();
                searchResults(mSaveSearchIntent, true);
            } else if (mSaveSearchIntent == null || mSaveSearchIntent.getParcelableExtra("SearchRouteBack") == null) {
                scanScreenArea();
            }
        }
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object additionalInfo) {
        // Icons are resized to the current zoom on every fetch update, whatever the source.
        changeIconSize(getMap().getCameraPosition().zoom);
        ShareDataHelper shareDataHelper = ShareDataHelper.getShareInstance();

        if (fetchable instanceof EventMapFeatureCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "EventMapFeatureCollection");
        }

        if (fetchable instanceof EventReportCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "EventReportCollection");
        }
        if (fetchable instanceof LordeTroLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "LordeTroLayerCollection");
        }
        if (fetchable instanceof FutureEventMapFeatureCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "FutureEventMapFeatureCollection");
        }
        if (fetchable instanceof FutureEventReportCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "FutureEventReportCollection");
        }
        if (fetchable instanceof CameraCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Camera");
            shareDataHelper.setCameraCollection((CameraCollection) fetchable);
            // Clears the camera loading flag once camera data has arrived.
            CameraHelper.saveCameraLoadingState(mRootActivity, false);
        }
        if (fetchable instanceof RwisCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Rwis ");
            shareDataHelper.setRwisCollection((RwisCollection) fetchable);
        }
        if (fetchable instanceof OverSizeLoadLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Over size load");
            shareDataHelper.setOverSizeLoadLayerCollection((OverSizeLoadLayerCollection) fetchable);
        }
        if (fetchable instanceof ChainStationLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Chain station");
            shareDataHelper.setChainStationLayerCollection((ChainStationLayerCollection) fetchable);
        }
        if (fetchable instanceof WeighStationLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Weigh station");
            shareDataHelper.setWeighStationLayerCollection((WeighStationLayerCollection) fetchable);
        }
        if (fetchable instanceof TruckStopsLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Truck station");
            shareDataHelper.setTruckStopsLayerCollection((TruckStopsLayerCollection) fetchable);
        }
        if (fetchable instanceof TruckRampsLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Truck Ramps");
            shareDataHelper.setTruckRampsLayerCollection((TruckRampsLayerCollection) fetchable);
        }
        if (fetchable instanceof MountainPassLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Mountain Pass");
            shareDataHelper.setMountainPassLayerCollection((MountainPassLayerCollection) fetchable);
        }
        if (fetchable instanceof ScenicBywaysLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Scenic Byways");
            shareDataHelper.setScenicBywaysLayerCollection((ScenicBywaysLayerCollection) fetchable);
        }
        if (fetchable instanceof ExpressLanesLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Express lanes");
            shareDataHelper.setExpressLanesLayerCollection((ExpressLanesLayerCollection) fetchable);
        }
        // Delay data is used once: event icons are refreshed only if the event layer is on, and
        // then this fragment stops listening.
        if (fetchable instanceof EventDelayCollection) {
            //refresh event icons with delay information
            if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT)) {
                refreshEventMapFeatures();
            }
            getEventDelayCollection().removeListener(this);
        }
        if (fetchable instanceof RoadSignCollection) {
            ShareDataHelper.getShareInstance().setRoadSignCollection((RoadSignCollection) fetchable);

            MapLayerCollection mapLayerCollection = getMapLayerCollection();
            // Either sign layer turns on sign markers. They are only switched on here, never
            // switched off.
            boolean isRoadSignsEnabled = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS) ||
                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS);
            if (isRoadSignsEnabled) {
                getRoadSignsMarkerManager(getMap()).setShouldDisplayMarkers(isRoadSignsEnabled);
            }

        }
        if (fetchable instanceof SnowplowCollection) {
            ShareDataHelper.getShareInstance().setSnowplowCollection((SnowplowCollection) fetchable);
        }
    }

    /**
     * Triggers the refreshing of event icons. Should be called after delay information changes.
     */
    private void refreshEventMapFeatures() {
        RootActivity activity = mRootActivity;
        CrcLogger.LOG_INFO("MapManagerFragment", "Refreshing event icons with current delay information");
        getEventMapFeatureOverlayManager(getMap()).refresh(activity, getMap());
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        if (fetchable instanceof EventMapFeatureCollection || fetchable instanceof EventReportCollection) {
            Log.d("MapManagerFragment", "Error - Events");
        }
        if (fetchable instanceof CameraCollection) {
            Log.d("MapManagerFragment", "Error - Camera");
            list.add("Camera");
        } else if (fetchable instanceof EventDelayCollection) {
            // A failed delay fetch is not retried through this listener; it is removed, as after a
            // success.
            getEventDelayCollection().removeListener(this);
            CrcLogger.LOG_ERROR("MapManagerFragment", "Fetch of event delay information failed. Error code is " + errorCode);
        }
        if (fetchable instanceof EventMapFeatureCollection || fetchable instanceof EventReportCollection) {
            list.add("Event");
        }
        if (fetchable instanceof ChainStationLayerCollection) {
            list.add("Chain station");
        }
        if (fetchable instanceof WeighStationLayerCollection) {
            list.add("Weigh station");
        }
        if (fetchable instanceof TruckStopsLayerCollection) {
            list.add("Truck station");
        }
        if (fetchable instanceof TruckRampsLayerCollection) {
            list.add("Truck Ramps");
        }
        if (fetchable instanceof MountainPassLayerCollection) {
            list.add("Mountain Pass");
        }
        if (fetchable instanceof RestAreaCollection) {
            list.add("Rest Area");
        }
        if (fetchable instanceof OverSizeLoadLayerCollection) {
            list.add("Oversize Load");
        }
        String message = StringUtils.join(list, ',') + "\n services are temporarily unavailable.";
        // Skips the dialog while one is already open, so several failures in a row show one dialog
        // instead of a stack.
        if (!isDialogShowing) {
            showDialog(message);
        }
    }

    /**
     * Returns early when the fragment is detached or has no activity, because the dialog is built
     * from mRootActivity and would otherwise be shown against a context that is no longer
     * attached.
     */
    public void showDialog(String alert) {
        if (!isAdded()) return;

        if(getActivity()==null) {
            return;
        }
        // The dialog is built and shown on the UI thread, so callers may invoke showDialog from
        // any thread.
        mRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog dialog = new AlertDialog.Builder(mRootActivity).create();

                LayoutInflater inflater = LayoutInflater.from(mRootActivity);
                View dialogView = inflater.inflate(R.layout.alertdialog, null);
                TextView message = dialogView.findViewById(R.id.alertMessage);
                message.setText(alert);

                Button ok = dialogView.findViewById(R.id.ok_button);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping OK resets the showing flag and empties the list, so the next
                        // alert starts from a clean state.
                        isDialogShowing = false;
                        dialog.dismiss();
                        list.clear();

                    }
                });

                dialog.setView(dialogView);

                // The transparent window background lets the custom alertdialog layout supply its
                // own look instead of the default dialog frame.
                Window window = dialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);

                dialog.show();

                // The flag is set only after show(), so it reflects a dialog that is actually on
                // screen.
                isDialogShowing = true;

            }
        });
    }

    /**
     * Redraws the knowledge cone: the previous polygon, direction line and arrows are removed
     * first, so only one cone is ever on the map.
     */
    @Override
    public void knowledgeConeChanged( KnowledgeConeSector knowledgeConeSector ) {

        GoogleMap googleMap = getMap();
        // Clearing must come before drawing, because drawArrows appends to m_arrowPolylines and
        // would otherwise keep the old arrows in the list.
        clearKnowledgeConePolygon();
        drawKnowledgeConePolyline(knowledgeConeSector,googleMap);
        Coordinate[] coordinates = knowledgeConeSector.getPolygon().getCoordinates();
        PolygonOptions polygonOptions = new PolygonOptions();

        for ( Coordinate coordinate : coordinates )
        {
            // JTS coordinates hold longitude in x and latitude in y, so they are swapped into
            // LatLng order here.
            polygonOptions.add(new LatLng(coordinate.y,coordinate.x));
        }

        // Widths are scaled by scaledDensity so the outline looks the same on every screen; with a
        // scale of 2.0 the stroke is 3.0 * 2.0 = 6 px.
        float scale = this.mRootActivity.getResources().getDisplayMetrics().scaledDensity;
        polygonOptions.strokeWidth( 3.0f * scale );
        polygonOptions.strokeColor(ContextCompat.getColor(mRootActivity,R.color.knowledge_cone_color));
        // The fill uses the same color resource as the stroke, so any transparency must come from
        // that color.
        polygonOptions.fillColor(ContextCompat.getColor(mRootActivity,R.color.knowledge_cone_color));
        this.m_knowledgeConePolygon = googleMap.addPolygon(polygonOptions);
    }

    /**
     * Removes every cone overlay and nulls each field, so calling this again, or before anything
     * is drawn, does nothing.
     */
    public void clearKnowledgeConePolygon() {
        // Hide knowledge cone search area.
        if ( this.m_knowledgeConePolygon != null ) {
            this.m_knowledgeConePolygon.remove();
            this.m_knowledgeConePolygon = null;
        }
        if ( this.m_directionPolyline != null ) {
            this.m_directionPolyline.remove();
            this.m_directionPolyline = null;
        }
        if ( this.m_arrowPolylines != null ) {
            for ( Polyline polyline : this.m_arrowPolylines ) {
                polyline.remove();
            }
            this.m_arrowPolylines = null;
        }
    }

    /**
     * Draws the cone's direction line and its arrows, but only when both end coordinates are
     * present; otherwise no line and no arrows are added.
     */
    private void drawKnowledgeConePolyline(KnowledgeConeSector knowledgeConeSector, GoogleMap map) {
        LatLng firstCoordinate = knowledgeConeSector.getFirstCoordinate();
        LatLng secondCoordinate = knowledgeConeSector.getSecondCoordinate();

        if ( firstCoordinate != null && secondCoordinate != null ) {
            PolylineOptions polylineOptions = new PolylineOptions();
            ArrayList<LatLng> coordinates = new ArrayList<>(2);
            coordinates.add(firstCoordinate);
            coordinates.add(secondCoordinate);
            polylineOptions.addAll(coordinates);
            float scale = this.mRootActivity.getResources().getDisplayMetrics().scaledDensity;
            polylineOptions.width( 3.0f * scale );
            polylineOptions.color(ContextCompat.getColor(mRootActivity,R.color.knowledge_cone_color));
            // The polyline is stored before the arrows are drawn, because drawArrows reads its
            // points from the map object.
            this.m_directionPolyline = map.addPolyline(polylineOptions);
            // Now draw arrows to show cone direction.
            drawArrows( m_directionPolyline, map );
        }
    }

    /**
     * Places open arrowheads along the direction line and records every segment in
     * m_arrowPolylines, so clearKnowledgeConePolygon can remove them.
     */
    private void drawArrows(Polyline directionPolyline, GoogleMap googleMap) {
        // The point list is cast to ArrayList to match what GeometryHelper.getDirectionPoints
        // accepts.
        ArrayList<InterpolatedPoint> directionPoints =
                GeometryHelper.getDirectionPoints(
                        (ArrayList<LatLng>) directionPolyline.getPoints(),
                        googleMap, 20.0, 20.0, 30.0, true );

        // The list is created lazily and only ever added to here; removal and resetting to null
        // happen in clearKnowledgeConePolygon.
        if ( this.m_arrowPolylines == null ) {
            this.m_arrowPolylines = new ArrayList<Polyline>();
        }

        for ( InterpolatedPoint interpolatedPoint : directionPoints ) {
            // Add arrow line bits to our list.
            ArrayList<Polyline> tmpPolylines =
                    ArrowHead.buildOpenArrowWithPoint(interpolatedPoint, googleMap, false,
                            mRootActivity);
            this.m_arrowPolylines.addAll( tmpPolylines );
        }
    }

    // ---------------------------------------------------------------------------------------------
    //configureGoogleMap
    // Sets the click listeners, padding and UI settings of the map.
    // -------------------------------------------------------------------------------------------
    private void configureGoogleMap( GoogleMap map )
    {
        float scale = getResources().getDisplayMetrics().scaledDensity;

        ClusterGroupManager clusterGroupManager = this.getClusterGroupManager(map);
        clusterGroupManager.getNormalMarkerCollection().setOnMarkerClickListener(new MapManagerOnMarkerClickListener());
        map.setOnPolylineClickListener(new MapManagerOnPolylineClickListener());

        // setMyLocationEnabled throws SecurityException without location permission; the error is
        // logged and the map still works without the location dot.
        try {
            map.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            CrcLogger.LOG_ERROR ("MapManagerFragment", "Unable to display location as permission has not been granted");
        }

        // Side padding is 4 dp converted to pixels, for example 4 * 3.0 = 12 px; the top and
        // bottom padding stay at 0.
        final int mapPaddingEdge = (int)(MAP_SIDE_PADDING*scale);
        final int mapPaddingBottom = (int)(MAP_TOP_BOTTOM_PADDING*scale);

        map.setPadding( mapPaddingEdge, mapPaddingBottom, mapPaddingEdge, mapPaddingBottom );

        UiSettings settings = map.getUiSettings();
        // Rotation and tilt are turned off, so the map always stays north-up and flat.
        settings.setRotateGesturesEnabled(false);
        settings.setTiltGesturesEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setZoomControlsEnabled(false);

         // Zoom is capped at level 16, whether the user pinches or zoomIn is called.
         map.setMaxZoomPreference(16.0f);
    }

    /**
     * getMap() must return a non-null map here, as the result is used without a check.
     */
    public void zoomOut()
    {
        getMap().animateCamera(CameraUpdateFactory.zoomOut());
    }

    public void zoomIn()
    {
        getMap().animateCamera(CameraUpdateFactory.zoomIn());
    }

    // ---------------------------------------------------------------------------------------------
    //onRwisMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onRwisMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = this.getMapLayerCollection();
        final boolean bRwis          = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS);
        final boolean bRwisAlert     = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT);
        final boolean bRwisNoAlert   = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT);

        // Handle rwis clicks
        if ( (bRwis ||
                bRwisAlert ||
                bRwisNoAlert ) ) {
            RwisMarkerManager rwisMarkerManager = this.getRwisMarkerManager(googleMap);
            // The overlay id is an Integer for weather stations; a null id means the marker
            // belongs to another manager.
            Integer id = (Integer)rwisMarkerManager.getIdForOverlay(marker);
            if ( id != null )
            {
                CrcLogger.LOG_INFO( "MapManagerFragment", "Marker click on " + id + " handled as a weather station marker.");
                startRwisAlbum(id);
                return true;
            }
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    //onPlowLocationMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onPlowLocationMarkerClick( Marker marker, GoogleMap googleMap )
    {
        PlowLocationMarkerManager plowLocationMarkerManager = getPlowLocationMarkerManager(googleMap);
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();

        if ( mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION) ) {
            String id =  (String)  plowLocationMarkerManager.getIdForOverlay(marker);
            if ( id != null )
            {
                CrcLogger.LOG_INFO( "MapManagerFragment", "Marker click on " + id + " handled as a plow location marker.");
                Intent i = new Intent( this.mRootActivity, PlowAlbumActivity.class );
                i.putExtra( PlowAlbumActivity.PLOW_SELECTED_ID, id);
                // Each detail screen is started with its own request code so its result can be
                // told apart; code 10 is shared by several album screens.
                startActivityForResult(i, Constant.REQUEST_CODE_PLOW_LOCATION);
                return true;
            }
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    //onPlowCameraMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onPlowCameraMarkerClick( Marker marker, GoogleMap googleMap )
    {
        PlowCameraMarkerManager plowCameraMarkerManager = getPlowCameraMarkerManager(googleMap);
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();

        if ( mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA) ) {
            String id =  (String)  plowCameraMarkerManager.getIdForOverlay(marker);
            if ( id != null )
            {
                CrcLogger.LOG_INFO( "MapManagerFragment", "Marker click on " + id + " handled as a plow camera marker.");
                Intent i = new Intent( mRootActivity, PlowCameraModalActivity.class );
                i.putExtra( PlowCameraModalActivity.PLOW_SELECTED_ID, id);
                startActivityForResult(i, Constant.REQUEST_CODE_PLOW_CAMERA);
                return true;
            }
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    //onEventMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onEventMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean showEvents     = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT);
        final boolean showFutureEvents    = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);

        // Handle event clicks.
        if ( showEvents ) {
            // The id is the event id.
            EventMapFeatureOverlayManager eventMarkerManager = getEventMapFeatureOverlayManager(googleMap);
            String eventId = (String) eventMarkerManager.getIdForOverlay(marker);
            if ( eventId != null ) {
                Intent i = new Intent(mRootActivity, EventActivity.class);
                i.putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, eventId);
                final MapLayerCollection mapLayerCollectionInstance
                        = MapLayerCollection.getSharedInstance(mRootActivity);

                // The selected event classifications are passed along so the event screen can
                // apply the same filter as the map.
                i.putStringArrayListExtra(
                        EventActivity.EVENT_CLASSIFICATIONS_KEY,
                        mapLayerCollectionInstance.getSelectedEventClassifications());

                startActivityForResult(i, Constant.REQUEST_CODE_EVENT_ACTIVITY);
            }
        }

        // Handle future event clicks.
        if ( showFutureEvents ) {
            // The id is the event id.
            FutureEventMapFeatureOverlayManager eventMarkerManager
                    = getFutureEventMapFeatureOverlayManager(googleMap);
            String eventId = (String) eventMarkerManager.getIdForOverlay(marker);
            if ( eventId != null ) {
                Intent i = new Intent(mRootActivity, FutureEventActivity.class);
                i.putExtra(FutureEventActivity.EVENT_MAP_FEATURE_SELECTED_ID, eventId);

                startActivityForResult(i, Constant.REQUEST_CODE_EVENT_ACTIVITY);
            }
        }

        return false;
    }

    /**
     * The id goes in under the plain "selectedId" key, which the album activity reads.
     */
    private void startRwisAlbum( final Integer selectedId ) {
        Intent i = new Intent( this.mRootActivity, RwisAlbumActivity.class );
        i.putExtra("selectedId", selectedId);
        startActivityForResult(i, ALBUM_OPEN_REQUEST_CODE);
    }

    // ---------------------------------------------------------------------------------------------
    //onSignsMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onSignsMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean showSigns     = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS);
        final boolean showEventSigns    = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS);

        if ( showSigns || showEventSigns ) {

            RoadSignsMarkerManager roadSignsMarkerManager = this.getRoadSignsMarkerManager(googleMap);
            String signId = (String) roadSignsMarkerManager.getIdForOverlay(marker);

            if ( signId != null ) {

                RoadSign signInfo = getRoadSignCollection().getSignWithId( signId );

                // A false setting opens the modal for every sign. When the setting is true,
                // inactive signs show their info window instead and the click is not consumed.
                boolean showAll = AppModuleConfigurator.getSharedInstance().getHideInActiveSign(this.mRootActivity);

                if ( signInfo != null ) {
                    if ( signInfo.isActive() || !showAll) {
                        Intent i = new Intent( this.mRootActivity, RoadSignModalActivity.class );
                        i.putExtra( RoadSignModalActivity.SIGNS_ALBUM_SELECTED_ID_KEY, signId);
                        startActivityForResult(i, Constant.REQUEST_CODE_SIGN_MODAL);
                        return true;
                    } else {
                        marker.showInfoWindow();   // Sign not active, show its info window.

                        return false;
                    }

                }
            }
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    //onPostedBridgesMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onPostedBridgesMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean showPostedBridge  = mapLayerCollection.
                isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES);

        if ( showPostedBridge ) {

            PostedBridgeMarkerManager postedBridgeMarkerManager = this.getPostedBridgeMarkerManager(googleMap);

            String signId = (String) postedBridgeMarkerManager.getIdForOverlay(marker);
            if ( signId != null ) {

                RoadSign signInfo = getRoadSignCollection().getSignWithId( signId );

                if ( signInfo != null ) {

                    if ( signInfo.isActive() ) {
                        Intent i = new Intent( this.mRootActivity, SignAlbumDetailActivity.class );
                        i.putExtra( "signSelected", signId);
                        startActivityForResult(i, Constant.REQUEST_CODE_SIGN_ALBUM);
                        return true;
                    } else {
                        marker.showInfoWindow();   // Sign not active, show its info window.
                    }
                }
            }
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    //onFuelingStationMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onFuelingStationMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean showFuelingStation  =
                mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUELING_STATION);

        // The id is looked up before the layer check, but the station opens only when both the id
        // is found and the layer is selected.
        FuelingStationsMarkerManager fuelingStationsMarkerManager =
                this.getFuelingStationsMarkerManager();
        String fuelStationId = (String) fuelingStationsMarkerManager.getIdForOverlay(marker);

        if ( ((fuelStationId != null) && showFuelingStation) ) {

            // The station collection is handed over through SharedDataWrapper, keyed by the
            // collection's class name, rather than in the Intent.
            SharedDataWrapper.getInstance().setData(getFuelingStationCollection(),
                    FuelingStationCollection.class.getName());
            Intent i = new Intent(mRootActivity, ElectricVehicleActivity.class);
            i.putExtra(ElectricVehicleActivity.FUELING_STATIONS_SELECTED_ID, fuelStationId);
            startActivity( i );

            return true;
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    //onRestAreaMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onRestAreaMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean bRestArea     = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA);

        if ( bRestArea ) {

            RestAreaMarkerManager restAreaMarkerManagerMarkerManager = this.getRestAreaMarkerManager(googleMap);
            Integer id = (Integer) restAreaMarkerManagerMarkerManager.getIdForOverlay(marker);
            if ( id != null ) {

                CrcLogger.LOG_INFO( "MapManagerFragment", "Marker click on " + id + " handled as a rest area marker.");
                startRestAreaAlbum(id);

                return true;
            }
        }

        return false;
    }

    /**
     * Only the rest areas inside the map's current visible region are shared, keyed by the detail
     * activity's class name, so that screen lists what the user can see.
     */
    private void startRestAreaAlbum( final Integer selectedId ) {
        LatLngBounds mapBounds = getMap().getProjection().getVisibleRegion().latLngBounds;

        // Share the rest areas in view with the next activity, keyed by its class name.
        RestAreaCollection restAreasInBounds = this.getRestAreaCollection().getRestAreasInBounds(mapBounds);
        SharedDataWrapper.getInstance().setData(restAreasInBounds,
                RestAreaDetailsActivity.class.getName() );

        Intent i = new Intent( this.mRootActivity, RestAreaDetailsActivity.class );
        i.putExtra("selectedId", selectedId);
        startActivityForResult(i, ALBUM_OPEN_REQUEST_CODE);
    }

    // ---------------------------------------------------------------------------------------------
    //onTruckStopMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onTruckStopMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean bTruckStops     = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_STOPS);

        if ( bTruckStops ) {
            TruckStopsMarkerManager truckStopsMarkerManager = this.getTruckStopsMarkerManager(googleMap);
            String id = (String) truckStopsMarkerManager.getIdForOverlay(marker);

            if ( id != null ) {

                CrcLogger.LOG_INFO( "MapManagerFragment", "Marker click on " + id + " handled as a truck stops marker.");
                startTruckStopsAlbum(id);

                return true;
            }
        }

        return false;
    }

    @Override
    public void startTruckStopsAlbum( final String selectedId ) {

        // Like the rest areas, only the truck stops inside the visible map bounds are passed to
        // the detail screen.
        LatLngBounds mapBounds = getMap().getProjection().getVisibleRegion().latLngBounds;

        // Share the truck stops in view with the next activity, keyed by its class name.
        TruckStopsLayerCollection truckStopsInBounds = this.getTruckStopsLayerCollection().getTruckStopsInBounds(mapBounds);
        SharedDataWrapper.getInstance().setData(truckStopsInBounds,
                TruckStopsDetailsActivity.class.getName() );

        Intent i = new Intent( this.mRootActivity, TruckStopsDetailsActivity.class );
        i.putExtra("selectedId", selectedId);
        startActivityForResult(i, ALBUM_OPEN_REQUEST_CODE);
    }

    // ---------------------------------------------------------------------------------------------
    //onTruckRampMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onTruckRampMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean bTruckRamps     = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_RAMPS);

        if ( bTruckRamps ) {
            TruckRampsMarkerManager truckRampsMarkerManager = this.getTruckRampsMarkerManager(googleMap);
            String id = (String) truckRampsMarkerManager.getIdForOverlay(marker);
            if ( id != null ) {

                CrcLogger.LOG_INFO( "MapManagerFragment", "Marker click on " + id + " handled as a truck ramp marker.");
                startTruckRampAlbum(id);

                return true;
            }
        }

        return false;
    }

    @Override
    public void startTruckRampAlbum( final String selectedId ) {

        // Only the truck ramps inside the visible map bounds are passed to the detail screen.
        LatLngBounds mapBounds = getMap().getProjection().getVisibleRegion().latLngBounds;

        // Share the truck ramps in view with the next activity, keyed by its class name.
        TruckRampsLayerCollection truckRampsInBounds = this.getTruckRampsLayerCollection().getTruckRampsInBounds(mapBounds);
        SharedDataWrapper.getInstance().setData(truckRampsInBounds,
                TruckRampsDetailsActivity.class.getName() );

        Intent i = new Intent( this.mRootActivity, TruckRampsDetailsActivity.class );
        i.putExtra("selectedId", selectedId);
        startActivityForResult(i, ALBUM_OPEN_REQUEST_CODE);
    }

    // ---------------------------------------------------------------------------------------------
    //onWeighStationMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onWeighStationMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean bWeighStation     = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.WEIGH_STATION);

        if ( bWeighStation ) {

            WeighStationMarkerManager weighStationMarkerManager = this.getWeighStationMarkerManager(googleMap);
            String id = (String) weighStationMarkerManager.getIdForOverlay(marker);

            if ( id != null ) {

                CrcLogger.LOG_INFO( "MapManagerFragment", "Marker click on " + id + " handled as a rest area marker.");
                startWeighStationAlbum(id);

                return true;
            }
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // onOverSizedLoadMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onOverSizedLoadMarkerClick(Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean bOversizeLoad = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OVERSIZE_LOAD);

        if ( bOversizeLoad ) {

            OverSizeLoadMarkerManager overSizeLoadMarkerManager = getOverSizedLoadMarkerManager(googleMap);
            String id = (String) overSizeLoadMarkerManager.getIdForOverlay(marker);

            // Only ids tagged with "OverSizedLoad" are handled. Every occurrence of the tag is
            // removed, so "OverSizedLoad42" opens the album for "42".
            if ( id != null && id.contains("OverSizedLoad") ) {
                String oversizedId = id.replace("OverSizedLoad", "");
                CrcLogger.LOG_INFO( "MapManagerFragment", "Marker click on " + oversizedId + " handled as a rest area marker.");
                startOverSizedLoadAlbum(oversizedId);

                return true;
            }
        }

        return false;
    }

    @Override
    public void startWeighStationAlbum(String selectedMarkerId) {

        // Only stations inside the camera's current visible region are handed over. Panning the
        // map before a click changes which stations the detail screen can page through.
        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        WeighStationLayerCollection weighStationLayerCollection = getWeighStationLayerCollection().getWeighStationInBounds(latLngBounds);

        // The filtered collection is stored under the detail activity's class name before the
        // intent is built. The activity can then read the same entry by that key. Only the
        // selected id goes through the intent extras.
        SharedDataWrapper.getInstance().setData(weighStationLayerCollection, WeighStationDetailsActivity.class.getName());

        Intent intent = new Intent(mRootActivity, WeighStationDetailsActivity.class);
        intent.putExtra("selectedId", selectedMarkerId);

        // Request code 10 is shared by every album launched with startActivityForResult here, so a
        // result cannot tell which detail screen returned.
        startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
    }

    @Override
    public void startOverSizedLoadAlbum(String selectedMarkerId) {

        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        OverSizeLoadLayerCollection overSizeLoadLayerCollection = getOverSizeLoadLayerCollection().getOverSizedLoadInBounds(latLngBounds);

        SharedDataWrapper.getInstance().setData(overSizeLoadLayerCollection, OverSizeLoadDetailsActivity.class.getName());

        Intent intent = new Intent(mRootActivity, OverSizeLoadDetailsActivity.class);
        intent.putExtra("selectedId", selectedMarkerId);

        startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
    }

    /**
     * Handles a click for the mountain pass layer. If the layer is not selected, this returns
     * false without asking the marker manager. A marker with no known id also falls through with
     * false.
     */
    private boolean onMountainPassMarkerClick(Marker marker, final GoogleMap googleMap) {
        //If mountain pass layer is selected check
        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MOUNTAIN_PASS)) {
            String mountainPassId = getMountainPassMarkerManager(googleMap).getIdForOverlay(marker);

            if (mountainPassId != null) {
                // The log text calls this a rest area marker, but the id comes from the mountain
                // pass marker manager and the mountain pass album is opened.
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + mountainPassId + " handled as a rest area marker.");
                startMountainPassAlbum(mountainPassId);
                return true;
            }

        }

        return false;
    }

    @Override
    public void startMountainPassAlbum(String selectedMountainPassMarkerId) {

        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        MountainPassLayerCollection mountainPassLayerCollection = getMountainPassLayerCollection().getMountainPassesInBounds(latLngBounds);

        SharedDataWrapper.getInstance().setData(mountainPassLayerCollection, MountainPassDetailsActivity.class.getName());

        Intent intent = new Intent(mRootActivity, MountainPassDetailsActivity.class);
        intent.putExtra("selectedId", selectedMountainPassMarkerId);

        startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);


    }

    /**
     * The chain station layer is fetched on every click, before the selection check. A click
     * starts a fetch even when the layer is off or the marker belongs to another layer.
     */
    private boolean onChainStationMarkerClick(Marker marker, final GoogleMap googleMap) {

        //Always fetch layer when a marker is clicked
        getChainStationLayerCollection().fetch(mRootActivity);

        // The album below is built from the collection as it stands right now. The fetch started
        // above is not awaited here.
        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CHAIN_STATION)) {
            String chainStationId = getChainStationMarkerManager(googleMap).getIdForOverlay(marker);

            if (chainStationId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + chainStationId + " handled as a chain station marker.");
                startChainStationAlbum(chainStationId);
                return true;
            }

        }

        return false;
    }

    /**
     * Like the chain station handler, this starts a fetch of the EV layer on every click, whatever
     * the layer or marker turns out to be.
     */
    private boolean onEVStationMarkerClick(Marker marker, final GoogleMap googleMap) {
        //Always fetch layer when a marker is clicked
        getEVStationLayerCollection().fetch(mRootActivity);

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EV_STATION)) {
            String evStationId = getEVStationMarkerManager(googleMap).getIdForOverlay(marker);

            if (evStationId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + evStationId + " handled as a EV station marker.");
                startEVStationAlbum(evStationId);
                return true;
            }

        }

        return false;
    }

    /**
     * This also fetches on every click, before checking the other-states-info layer and the marker
     * id.
     */
    private boolean onOtherStatesInfoMarkerClick(Marker marker, final GoogleMap googleMap) {
        //Always fetch layer when a marker is clicked
        getOtherStatesInfoLayerCollection().fetch(mRootActivity);

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OTHER_STATE_INFO)) {
            String otherStatesInfoId = getOtherStatesInfoMarkerManager(googleMap).getIdForOverlay(marker);

            if (otherStatesInfoId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + otherStatesInfoId + " handled as a Other states info marker.");
                startOtherStatesInfoAlbum(otherStatesInfoId);
                return true;
            }

        }

        return false;
    }

    /**
     * Shows EV stations within the visible map bounds, opening at evStationId. Unlike most of its
     * siblings, this is private and not an interface override.
     */
    private void startEVStationAlbum(String evStationId) {

        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        EVStationLayerCollection evStationLayerCollection = getEVStationLayerCollection().getEVStationInBounds(latLngBounds);

        SharedDataWrapper.getInstance().setData(evStationLayerCollection, EVStationDetailsActivity.class.getName());

        Intent intent = new Intent(mRootActivity, EVStationDetailsActivity.class);
        intent.putExtra("selectedId", evStationId);

        startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
    }

    @Override
    public void startOtherStatesInfoAlbum(String otherStatesInfoId) {
        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        OtherStatesInfoLayerCollection otherStatesInfoLayerCollection = getOtherStatesInfoLayerCollection().getOtherStatesInfoInBounds(latLngBounds);

        SharedDataWrapper.getInstance().setData(otherStatesInfoLayerCollection, OtherStatesInfoActivity.class.getName());

        Intent intent = new Intent(mRootActivity, OtherStatesInfoActivity.class);
        intent.putExtra("selectedId", otherStatesInfoId);

        startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
    }

    @Override
    public void startChainStationAlbum(String chainStationId) {

        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        ChainStationLayerCollection chainStationLayerCollection = getChainStationLayerCollection().getChainStationInBounds(latLngBounds);

        SharedDataWrapper.getInstance().setData(chainStationLayerCollection, ChainStationDetailsActivity.class.getName());

        Intent intent = new Intent(mRootActivity, ChainStationDetailsActivity.class);
        intent.putExtra("selectedId", chainStationId);

        startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
    }

    /**
     * The layer type constant is EXPRESS_LINES, while the marker manager and collection use
     * express lane names.
     */
    private boolean onExpressLaneMarkerClick(Marker marker, final GoogleMap googleMap) {

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EXPRESS_LINES)) {
            String expressLanId = getExpressLaneMarkerManager(googleMap).getIdForOverlay(marker);

            if (expressLanId != null) {
                // The handlers for express lanes, park and ride, tandem trailer, county closure
                // and scenic byways all log "chain station marker". That text does not show which
                // handler matched.
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + expressLanId + " handled as a chain station marker.");
                startExpressLaneDetailsScreen(expressLanId);
                return true;
            }

        }

        return false;
    }

    private boolean onParkAndRideMarkerClick(Marker marker, final GoogleMap googleMap) {

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PARK_AND_RIDE)) {
            String parkAndRideId = getParkAndRideMarkerManager(googleMap).getIdForOverlay(marker);

            if (parkAndRideId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + parkAndRideId + " handled as a chain station marker.");
                startParkAndRideDetailsScreen(parkAndRideId);
                return true;
            }

        }

        return false;
    }

    private boolean onTandemTrailerClick(Marker marker, final GoogleMap googleMap) {

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TANDEM_TRAILER)) {
            String tandemId = getTandemTrailerMarkerManager(googleMap).getIdForOverlay(marker);

            if (tandemId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + tandemId + " handled as a chain station marker.");
                startTandemTrailerDetailsScreen(tandemId);
                return true;
            }

        }

        return false;
    }

    private boolean onCountyClosureClick(Marker marker, final GoogleMap googleMap) {

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.COUNTY_CLOSURE)) {
            String id = getCountyClosureMarkerManager(googleMap).getIdForOverlay(marker);

            if (id != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + id + " handled as a chain station marker.");
                startCountyClosureDetailsScreen(id);
                return true;
            }

        }

        return false;
    }

    private boolean onRestAreasCustomMarkerClick(Marker marker, final GoogleMap googleMap) {

        //If rest area layer is selected check
        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA_CUSTOM)) {
            String restAreasId = getRestAreasCustomMarkerManager(googleMap).getIdForOverlay(marker);

            if (restAreasId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + restAreasId + " handled as a rest areas custom marker.");
                startRestAreasCustomScreen(restAreasId);
                return true;
            }

        }

        return false;
    }

    @Override
    public void startExpressLaneDetailsScreen(String selectedMarkerId) {

        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        ExpressLanesLayerCollection expressLanesLayerCollection = getExpressLanesLayerCollection().getExpressLaneInBounds(latLngBounds);

        SharedDataWrapper.getInstance().setData(expressLanesLayerCollection, ExpressLanesDetailsActivity.class.getName());

        Intent intent = new Intent(mRootActivity, ExpressLanesDetailsActivity.class);
        intent.putExtra("selectedId", selectedMarkerId);

        startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
    }

    /**
     * The visible-bounds subset is shared, as in the album methods. It is launched with
     * startActivity, so no result comes back to this fragment.
     */
    @Override
    public void startParkAndRideDetailsScreen(String selectedMarkerId) {

        RootActivity activity = mRootActivity;

        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        ParkAndRideLayerCollection parkAndRideLayerCollection = getParkAndRideLayerCollection().getParkAndRideInBounds(latLngBounds);

        SharedDataWrapper.getInstance().setData(parkAndRideLayerCollection, ParkAndRideActivity.class.getName());

        Intent myIntent = new Intent(activity, ParkAndRideActivity.class);
        //Pass extra to say which model we want to show
        myIntent.putExtra("selectedId", selectedMarkerId);

        startActivity(myIntent);

    }

    /**
     * No bounds filter is applied here. The whole tandem trailer collection is shared, and
     * tandemId picks the entry to show.
     */
    @Override
    public void startTandemTrailerDetailsScreen(String tandemId) {
        RootActivity activity = mRootActivity;

        SharedDataWrapper.getInstance().setData(getTandemTrailerCollection(), TandemTrailerActivity.class.getName());

        Intent myIntent = new Intent(activity, TandemTrailerActivity.class);
        //Pass extra to say which model we want to show
        myIntent.putExtra("selectedId", tandemId);

        startActivity(myIntent);
    }

    /**
     * The whole county closure collection is shared, with no visible-region filter, and the screen
     * is launched without a request code.
     */
    @Override
    public void startCountyClosureDetailsScreen(String selectedId) {
        final RootActivity activity = mRootActivity;

        SharedDataWrapper.getInstance().setData(getCountyClosureCollection(), CountyClosureDetailActivity.class.getName());

        Intent myIntent = new Intent(activity, CountyClosureDetailActivity.class);
        //Pass extra to say which model we want to show
        myIntent.putExtra("selectedId", selectedId);

        startActivity(myIntent);
    }

    /**
     * Private counterpart of the rest area launchers. It filters by visible bounds but uses
     * startActivity, so no result is delivered.
     */
    private void startRestAreasCustomScreen(String selectedId) {
        final RootActivity activity = mRootActivity;

        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        RestAreasCustomCollection restAreasCustomCollection = getRestAreasCustomCollection().getRestAreasCustomInBounds(latLngBounds);

        SharedDataWrapper.getInstance().setData(restAreasCustomCollection, RestAreasCustomDetailsActivity.class.getName());

        Intent myIntent = new Intent(activity, RestAreasCustomDetailsActivity.class);
        //Pass extra to say which model we want to show
        myIntent.putExtra("selectedId", selectedId);

        startActivity(myIntent);
    }

    private boolean onScenicBywaysMarkerClick(Marker marker, final GoogleMap googleMap) {

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SCENIC_BYWAYS)) {
            String scenicBywayId = getScenicBywaysMarkerManager(googleMap).getIdForOverlay(marker);

            if (scenicBywayId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + scenicBywayId + " handled as a chain station marker.");
                startScenicBywaysDetailsScreen(scenicBywayId);
                return true;
            }

        }

        return false;
    }

    /**
     * Shares a single ScenicBywayLayerObject looked up by the selected id, not a bounds-filtered
     * collection. The bounds computed here are not used.
     */
    @Override
    public void startScenicBywaysDetailsScreen(String selectedMarkerId) {

        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        // getScenicByway receives the marker id. What it returns for an unknown id is not handled
        // here before the object is stored.
        ScenicBywayLayerObject scenicBywayLayerObject =getScenicBywaysLayerCollection().getScenicByway(selectedMarkerId);

        SharedDataWrapper.getInstance().setData(scenicBywayLayerObject, ScenicBywaysDetailsActivity.class.getName());

        Intent intent = new Intent(mRootActivity, ScenicBywaysDetailsActivity.class);
        intent.putExtra("selectedId", selectedMarkerId);

        startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
    }

    /**
     * Rescales the icons of every selected layer to match the current zoom. Below the event
     * cluster max zoom, bitmap icons are drawn at 0.75 of their stored size, otherwise at full
     * size. For example, a 100x80 bitmap becomes 75x60. Nothing changes when the activity is gone
     * or the icon-size option is off.
     */
    private void changeIconSize(float zoomLevel) {
        try{
            if (!Common.isContextDestroyed(getActivity()) && AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(getActivity())){
                // Each bitmap layer scales from the bitmap its wrapper holds, not from the icon
                // currently shown, so this factor is applied once per call.
                float sizeScale = 1.0f;
                if (zoomLevel < AppModuleConfigurator.getSharedInstance().getEventClusterMaxZoom(getActivity())){
                    sizeScale = 0.75f;
                }
                // RWIS icons are sized by Common from the exact camera zoom instead of sizeScale.
                // Any of the three RWIS layer types triggers the pass.
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS) || getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT) || getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getRwisMarkerManager(getMap()).getAllMarkers()) {
                        // A marker whose icon is not ready yet throws a NullPointerException here.
                        // It is logged and skipped so the remaining RWIS markers still get
                        // resized.
                        try{
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(googleMapsMarkerWrapper,getMap().getCameraPosition().zoom,getActivity())));
                        } catch (NullPointerException e){
                            CrcLogger.LOG_INFO("MapManagerFragment", "The marker haven't available yet when we set the icon");
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.WEIGH_STATION)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getWeighStationMarkerManager(getMap()).getAllMarkers()) {
                        // Markers without a stored bitmap keep their current icon, because there
                        // is nothing to scale from.
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OVERSIZE_LOAD)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getOverSizedLoadMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getRestAreaMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CHAIN_STATION)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getChainStationMarkerManager(getMap()).getAllMarkers()) {
                        // Chain station, mountain pass and truck stop icons come from vector
                        // drawables resized against the map, so sizeScale does not apply to them.
                        googleMapsMarkerWrapper.setIcon(Common.resizedBitmapDescriptorFromVector(getActivity(),  crc.oneapp.R.drawable.ic_chain_station, getMap()));
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MOUNTAIN_PASS)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getMountainPassMarkerManager(getMap()).getAllMarkers()) {
                        googleMapsMarkerWrapper.setIcon(Common.resizedBitmapDescriptorFromVector(getActivity(),  crc.oneapp.R.drawable.ic_mountain_pass, getMap()));
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_RAMPS)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getTruckRampsMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }



                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_STOPS)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getTruckStopsMarkerManager(getMap()).getAllMarkers()) {
                        googleMapsMarkerWrapper.setIcon(Common.resizedBitmapDescriptorFromVector(getActivity(),  crc.oneapp.R.drawable.ic_truck_stops, getMap()));
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getPlowCameraMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getPlowLocationMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUELING_STATION)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getFuelingStationsMarkerManager().getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }


                // Electronic signs and signs share one marker manager, so either selection resizes
                // the whole set.
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS) || getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getRoadSignsMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }


                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OTHER_STATE_INFO)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getOtherStatesInfoMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EXPRESS_LINES)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getExpressLaneMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SCENIC_BYWAYS)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getScenicBywaysMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EV_STATION)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getEVStationMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }
                if(getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getEventMapFeatureOverlayManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }
                if(getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getFutureEventMapFeatureOverlayManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getPostedBridgeMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }

            }
        } catch (IllegalArgumentException e){
            CrcLogger.LOG_ERROR("MapManagerFragment", "Marker haven't available yet when we set the icon");
        }
    }

    /**
     * Sizes are truncated to int. For example, 45x45 at 0.75 gives 33x33, and a 1px side at 0.75
     * gives 0. Filtering is off, so the scaled pixels are not smoothed.
     */
    private Bitmap getResizedBitmap(final Bitmap bitmap, float sizeScale) {
        int width = (int) (bitmap.getWidth() * sizeScale);
        int height = (int) (bitmap.getHeight() * sizeScale);
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /**
     * Mile markers are drawn only when their layer is selected and the zoom is at least 12.
     * Otherwise every mile marker is removed.
     */
    private void milePointersOnMap() {
        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MILE_MARKER) && ZOOM_LEVEL >= 12.0f){
            showMileMarkersOnMap(true);
        } else {
            showMileMarkersOnMap(false);
        }
    }

    /**
     * Redraws the mile markers that fall inside the visible region. Each visible point's old
     * marker is removed and replaced with a new one, so the map holds at most one marker per key.
     * Points outside the view keep whatever marker they already had.
     */
    private void showMileMarkersOnMap(boolean draw) {
        if (draw) {
            List<MilePoints>  milePoints = getMilePointLayer().getMilePoints();
            List<MilePoints> refPoints = new ArrayList<>();
            if (milePoints != null && milePoints.size() > 0) {
                for (int i = 0; i < milePoints.size(); i++) {
                    MilePoints aPoint = milePoints.get(i);
                    LatLng currentPoint = new LatLng(milePoints.get(i).getLat(),milePoints.get(i).getLng());
                    // Only the current viewport is considered. Panning without calling this again
                    // leaves new areas unmarked.
                    if (mMap.getProjection().getVisibleRegion().latLngBounds.contains(currentPoint)){
                        refPoints.add(aPoint);
                    }
                }

                if (refPoints.size() > 0){
                    for (MilePoints refPoint : refPoints) {
                        // Key for mileMarkersList. removeMilePoints builds the key with the same
                        // expression, so the two must stay identical or stale markers will never
                        // be found for removal.
                        String refUniqID = refPoint.getLat() + refPoint.getLng() + refPoint.getRef();

                        Marker m = mileMarkersList.get(refUniqID);
                        LatLng point = new LatLng(refPoint.getLat(), refPoint.getLng());
                        if (m != null) {
                            try {
                                m.remove();
                                mileMarkersList.remove(refUniqID);
                            } catch (IllegalArgumentException e){
                                CrcLogger.LOG_ERROR("MapManagerFragment", "Marker haven't available yet when we set the icon");
                            }
                        }
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(point)
                                .zIndex(0.0f)
                                .anchor(0.5f, 0.5f);

                        // The marker is added hidden and only becomes visible once
                        // loadIconForMarker has set its icon, so it never appears with the default
                        // pin.
                        Marker marker = mMap.addMarker(markerOptions);
                        marker.setVisible(false);
                        mileMarkersList.put(refUniqID,marker);
                        loadIconForMarker(refPoint.getRef(), marker);
                    }
                } else {
                    CrcLogger.LOG_INFO("MapManagerFragment", "Mile markers are empty");
                }
            } else {
                CrcLogger.LOG_INFO("MapManagerFragment", "Mile points are empty");
            }
        } else {
            removeMilePoints();
        }
    }

    /**
     * Sets the mile-marker icon for ref. A cached bitmap is used directly. Otherwise the SVG is
     * fetched, rendered and cached under ref. The cache key is the ref alone, not the URL, so both
     * URL forms share one cache entry per ref.
     */
    private void loadIconForMarker(final String ref, final Marker marker) {
        StringBuilder refSvg = new StringBuilder();

        refSvg.append(getResources().getString(crc.oneapp.R.string.tg_event_icon_api_base));

        // These deployments serve mile-marker SVGs under "/mm/", and all others use
        // "/mile-marker/".
        if (Common.isThisMassDOT() || Common.isThisKansas() || Common.isThisSpokane() || Common.isThisPGC() || Common.isThisColorado()) {
            refSvg.append("/mm/");
            refSvg.append(ref);
            refSvg.append(".svg");
        } else {
            refSvg.append("/mile-marker/");
            refSvg.append(ref);
            refSvg.append(".svg");
        }

        Bitmap imageFromCache = ImageCache.getSharedInstance().getImage(ref);
        if (imageFromCache != null){
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(imageFromCache));
            marker.setVisible(true);
        } else {
            Uri uri = Uri.parse(refSvg.toString());
            // The load is asynchronous. The marker may have been removed by the time the callback
            // runs, which is why setIcon is guarded there.
            mRequestBuilder
                    .load(uri)
                    .into(new SimpleTarget<PictureDrawable>() {
                        @Override
                        public void onResourceReady(PictureDrawable resource, Transition<? super PictureDrawable> transition) {

                            // Render the SVG picture into a bitmap
                            Bitmap bitmap1 = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            new Canvas(bitmap1).drawPicture(resource.getPicture());

                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            // 20 scaled-density units per side. For example, at a scaledDensity of
                            // 2.0 the icon is 40x40 px.
                            int width = (int) (20 * metrics.scaledDensity);
                            int height = (int) (20 * metrics.scaledDensity);
                            final Bitmap dstBitmap = Bitmap.createScaledBitmap(bitmap1, width, height, true);

                            // The icon is cached before it is applied, so later redraws of the
                            // same ref skip the network even if this marker is already gone.
                            ImageCache.getSharedInstance().setImage(ref, dstBitmap);

                            try{
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(dstBitmap));
                                marker.setVisible(true);
                            } catch (IllegalArgumentException e){
                                CrcLogger.LOG_ERROR("MapManagerFragment", "Marker haven't available yet when we set the icon");
                            }
                        }
                    });
        }
    }

    /**
     * Removes every tracked mile marker whose point is still in the mile point layer. Points with
     * a null lat, lng or ref are skipped, and markers whose keys no longer match a point stay in
     * the map.
     */
    public void removeMilePoints() {
        List<MilePoints> milePoints = getMilePointLayer().getMilePoints();
        if (milePoints != null && milePoints.size() > 0) {
            for (int i = 0; i < milePoints.size(); i++) {
                MilePoints refPoint = milePoints.get(i);
                if (refPoint != null && refPoint.getLat() != null && refPoint.getLng() != null && refPoint.getRef() != null) {
                    String refUniqID = refPoint.getLat() + refPoint.getLng() + refPoint.getRef();

                    Marker m = mileMarkersList.get(refUniqID);

                    if (m != null) {
                        try {
                            m.remove();
                            mileMarkersList.remove(refUniqID);
                        }  catch (IllegalArgumentException e) {
                            CrcLogger.LOG_ERROR("MapManagerFragment", "Marker haven't available to remove.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the events from allEventReports whose feature geometry lies in the first hole of
     * searchLocPolygon, which serves as the drawn search area. The polygon must have at least one
     * hole. Events with no matching feature id, or with another geometry type, are left out.
     */
    private List<crc.oneapp.eventreportskit.models.EventReport> filterEventForCustomDrawnEvents(List<crc.oneapp.eventreportskit.models.EventReport> allEventReports, EventMapFeatureCollection eventMapFeatureCollection, Polygon searchLocPolygon){
        List<crc.oneapp.eventreportskit.models.EventReport> filteredEvents = new ArrayList<>();

        for (crc.oneapp.eventreportskit.models.EventReport er : allEventReports){

            // Scans every feature for every event, so the cost is events x features.
            for (EventMapFeature allModel : eventMapFeatureCollection.getAllModels()) {
                if(allModel.getTGEventMapFeature().getId().equals(er.getId())){

                    Log.d("MapManagerFragment", "Geometry: "+allModel.getGeometryType());
                    if(allModel.getGeometryType().compareTo(GeoJSONGeometryType.POINT) == 0 || allModel.getGeometryType().compareTo(GeoJSONGeometryType.MULTI_POINT) == 0){
                        // For point geometries, the primary point alone decides. The secondary
                        // point is tested only when the primary point is null.
                        if(er.getPrimaryPoint()!=null){
                            if(PolyUtil.containsLocation(er.getPrimaryPoint(), searchLocPolygon.getHoles().get(0), false)){
                                filteredEvents.add(er);
                            }
                        }else if(er.getSecondaryPoint()!=null){
                            if(PolyUtil.containsLocation(er.getSecondaryPoint(), searchLocPolygon.getHoles().get(0), false)){
                                filteredEvents.add(er);
                            }
                        }
                    }else if(allModel.getGeometryType().compareTo(GeoJSONGeometryType.LINE_STRING) == 0 || allModel.getGeometryType().compareTo(GeoJSONGeometryType.MULTI_LINE_STRING) == 0){
                        // For line geometries, an event with both points present and both outside
                        // the area is also kept. Otherwise it is kept when either point is inside,
                        // trying the primary point first.
                        if(
                                (er.getPrimaryPoint()!=null && !PolyUtil.containsLocation(er.getPrimaryPoint(), searchLocPolygon.getHoles().get(0), false))
                                        &&
                                        (er.getSecondaryPoint()!=null && !PolyUtil.containsLocation(er.getSecondaryPoint(), searchLocPolygon.getHoles().get(0), false))
                        ){
                            filteredEvents.add(er);
                        }else if(er.getPrimaryPoint()!=null){
                            if(PolyUtil.containsLocation(er.getPrimaryPoint(), searchLocPolygon.getHoles().get(0), false)){
                                filteredEvents.add(er);
                            }else if(er.getSecondaryPoint()!=null){
                                if(PolyUtil.containsLocation(er.getSecondaryPoint(), searchLocPolygon.getHoles().get(0), false)){
                                    filteredEvents.add(er);
                                }
                            }
                        }else if(er.getSecondaryPoint()!=null){
                            if(PolyUtil.containsLocation(er.getSecondaryPoint(), searchLocPolygon.getHoles().get(0), false)){
                                filteredEvents.add(er);
                            } else if(er.getPrimaryPoint()!=null){
                                if(PolyUtil.containsLocation(er.getPrimaryPoint(), searchLocPolygon.getHoles().get(0), false)){
                                    filteredEvents.add(er);
                                }
                            }
                        }
                    }
                }
            }
        }

        return filteredEvents;
    }

    /**
     * Returns the future event reports from futureEventsList that fall within, or for lines may
     * cross, the user-drawn area. Reports with no matching feature are dropped; the input list and
     * its order are kept otherwise.
     */
    private List<FutureEventReport> filterFutureEventForCustomDrawnEvents(List<FutureEventReport> futureEventsList, FutureEventMapFeatureCollection mListOfFutureEvents, Polygon polygon) {
        List<FutureEventReport> futureEvent = new ArrayList<>();
        for (FutureEventReport futureEventReport : futureEventsList) {
            for (FutureEventMapFeature futureEventFeature : mListOfFutureEvents.getAllModels()) {
                // Reports are joined to map features by id; a report whose id matches several
                // features is tested once per match and can be added more than once. Features of
                // any other geometry type add nothing.
                if (futureEventFeature.getTGEventMapFeature().getId().equals(futureEventReport.getId())) {
                    Log.d("MapManagerFragment", "Geometry: " + futureEventFeature.getGeometryType());
                    if (futureEventFeature.getGeometryType().compareTo(GeoJSONGeometryType.POINT) == 0 || futureEventFeature.getGeometryType().compareTo(GeoJSONGeometryType.MULTI_POINT) == 0) {
                        if (futureEventReport.getPrimaryPoint() != null) {
                            // A point or multi-point event is matched only by the first available
                            // end: the primary point when it is set, otherwise the secondary
                            // point, never both. The drawn area is read from the polygon's first
                            // hole, so the polygon must carry at least one hole or get(0) throws.
                            if (PolyUtil.containsLocation(futureEventReport.getPrimaryPoint(), polygon.getHoles().get(0), false)) {
                                futureEvent.add(futureEventReport);
                            }
                        } else if (futureEventReport.getSecondaryPoint() != null) {
                            if (PolyUtil.containsLocation(futureEventReport.getSecondaryPoint(), polygon.getHoles().get(0), false)) {
                                futureEvent.add(futureEventReport);
                            }
                        }
                    } else if (futureEventFeature.getGeometryType().compareTo(GeoJSONGeometryType.LINE_STRING) == 0 || futureEventFeature.getGeometryType().compareTo(GeoJSONGeometryType.MULTI_LINE_STRING) == 0) {

                        // both end points lie outside the drawn area
                        if (futureEventReport.getPrimaryPoint() != null && !PolyUtil.containsLocation(futureEventReport.getPrimaryPoint(), polygon.getHoles().get(0), false)
                                && futureEventReport.getSecondaryPoint() != null && !PolyUtil.containsLocation(futureEventReport.getSecondaryPoint(), polygon.getHoles().get(0), false)) {
                            // A line event whose two end points both sit outside the drawn area is
                            // still kept, since the line may cross the area between its ends; an
                            // event with only one end point set never takes this branch.
                            futureEvent.add(futureEventReport);
                        } else if (futureEventReport.getPrimaryPoint() != null) {
                            // When the primary point is set, it is tested first and the secondary
                            // point is tried only if the primary lies outside; the first match
                            // adds the report once.
                            if (PolyUtil.containsLocation(futureEventReport.getPrimaryPoint(), polygon.getHoles().get(0), false)) {
                                futureEvent.add(futureEventReport);
                            } else if (futureEventReport.getSecondaryPoint() != null) {
                                if (PolyUtil.containsLocation(futureEventReport.getSecondaryPoint(), polygon.getHoles().get(0), false)) {
                                    futureEvent.add(futureEventReport);
                                }
                            }
                        } else if (futureEventReport.getSecondaryPoint() != null) {
                            // Mirror of the primary-first branch, reached only when the primary
                            // point is null, so the nested primary check below cannot match here.
                            if (PolyUtil.containsLocation(futureEventReport.getSecondaryPoint(), polygon.getHoles().get(0), false)) {
                                futureEvent.add(futureEventReport);
                            } else if (futureEventReport.getPrimaryPoint() != null) {
                                if (PolyUtil.containsLocation(futureEventReport.getPrimaryPoint(), polygon.getHoles().get(0), false)) {
                                    futureEvent.add(futureEventReport);
                                }
                            }
                        }
                    }
                }
            }
        }
        return futureEvent;

    }

    /**
     * Builds the list header shown above search results. A pending PLACE_NAME overrides placeName
     * and is cleared on use, so it applies to one title only. With size 5 and place "Denver" the
     * title is "5 REPORTS AROUND \nDenver"; with size 0 the length flag picks between "RESULTS
     * AROUND" and "NO RESULTS AROUND".
     */
    private String getCustomTitle(boolean length, int size, String placeName) {

        String title;
        if (!PLACE_NAME.equals("")) {
            placeName = PLACE_NAME;
            PLACE_NAME = "";
        }
        StringBuilder mTitle = new StringBuilder();
        if (size != 0) {
            mTitle.append(size);
            mTitle.append(" REPORTS AROUND \n").append(placeName);
            title = mTitle.toString();
        } else {
            if (length) {
                mTitle.setLength(0);
                mTitle.append("RESULTS AROUND \n").append(placeName);
            } else {
                mTitle.setLength(0);
                mTitle.append("NO RESULTS AROUND \n").append(placeName);
            }
            title = mTitle.toString();
        }
        return title;
    }

    /**
     * Flattens every layer's items into one list of SearchReportModel rows, in a fixed order:
     * future events, events, weather stations, rest areas, plows, signs, then the remaining layers
     * in the order of the loops below. All list parameters but futureEventReportList are iterated
     * without a null check, so callers must pass empty lists rather than null.
     */
    private List<SearchReportModel> addAllLayers(List<crc.oneapp.eventreportskit.models.EventReport> eventReportList, List<FutureEventReport> futureEventReportList, List<StationReport> weatherStationsList, List<RestArea> restAreaList, List<RoadSign> signList, List<ChainStationLayerObject> chainStationLayerObjects, List<TruckRampsLayerObject> truckRampsLayerObjectList, List<TruckStopsLayerObject> truckStopsLayerObjectList, List<MountainPassLayerObject> mountainPassLayerObjectList, List<WeighStationLayerObject> weighStationLayerObjectList, List<Snowplow> snowplowList, List<ScenicBywayLayerObject> scenicBywayLayerObjectList,
                                             List<ExpressLaneLayerObject> expressLaneLayerObjectList, List<OtherStatesInfoObject> otherStatesInfoObjectList, List<ParkAndRideLayerObject> parkAndRideLayerObjectList,
                                             List<TandemTrailerObject> tandemTrailerObjectList, List<CountyClosureObject> countyClosureObjectList, List<OverSizedObject> overSizeLoadTripsListLayerObjectList) {
        boolean mPostedBridgeLayer = MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES);
        boolean mRoadSigns = MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS) ||
                MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS);
        List<SearchReportModel> searchResult = new ArrayList<>();

        if (futureEventReportList != null) {
            addFutureEventReportsToSearchResult(futureEventReportList, searchResult);
        }
        addEventReportsToSearchResult(eventReportList, searchResult);
        addWeatherStationToSearchResult(weatherStationsList, searchResult);
        addRestAreaToSearchResult(restAreaList, searchResult);
        addSnowPlowToSearchResult(snowplowList, searchResult);

        // Signs go through two filters that split one list: posted bridge signs and all other
        // signs. With only one of the two layer kinds selected, only that half is added; in every
        // other case, including neither selected, both halves are added.
        if (mPostedBridgeLayer && !mRoadSigns) {
            addPostedBridgeToSearchResult(signList, searchResult);
        } else if (!mPostedBridgeLayer && mRoadSigns) {
            addRoadSignToSearchResult(signList, searchResult);
        } else {
            addPostedBridgeToSearchResult(signList, searchResult);
            addRoadSignToSearchResult(signList, searchResult);
        }

        for (ChainStationLayerObject chainStationObject : chainStationLayerObjects) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("ChainStation");
            searchReportModel.setId(chainStationObject.getId());
            searchReportModel.setIcon(chainStationObject.getMarker().getIcon());
            searchReportModel.setHeader(chainStationObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(chainStationObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        for (TruckStopsLayerObject truckStopObject : truckStopsLayerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("TruckStop");
            searchReportModel.setId(truckStopObject.getId());
            searchReportModel.setIcon(truckStopObject.getMarker().getIcon());
            searchReportModel.setHeader(truckStopObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(truckStopObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        for (TruckRampsLayerObject truckRampsObject : truckRampsLayerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("TruckRamp");
            searchReportModel.setId(truckRampsObject.getId());
            searchReportModel.setIcon(truckRampsObject.getMarker().getIcon());
            searchReportModel.setHeader(truckRampsObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(truckRampsObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        for (MountainPassLayerObject mountainPassObject : mountainPassLayerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("MountainPass");
            searchReportModel.setId(mountainPassObject.getId());
            searchReportModel.setIcon(mountainPassObject.getMarker().getIcon());
            searchReportModel.setHeader(mountainPassObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(mountainPassObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        for (ScenicBywayLayerObject scenicBywayObject : scenicBywayLayerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("scenicByways");
            searchReportModel.setId(scenicBywayObject.getId());
            searchReportModel.setIcon(scenicBywayObject.getMarker().getIcon());
            searchReportModel.setHeader(scenicBywayObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            // Scenic byway border colours come as strings and are parsed here, so a value
            // Color.parseColor cannot read throws and stops the whole list build.
            searchReportModel.setResourceColorId(Color.parseColor(scenicBywayObject.getDisplay().getBorderColor()));
            searchResult.add(searchReportModel);
        }
        for (ExpressLaneLayerObject expressLaneObject : expressLaneLayerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("ExpressLane");
            searchReportModel.setId(expressLaneObject.getId());
            searchReportModel.setIcon(expressLaneObject.getMarker().getIcon());
            searchReportModel.setHeader(expressLaneObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            // The dark-blue marker maps to a fixed colour: substring(4, 12) of "rgb(4 84 165)" is
            // "4 84 165", which splits into red 4, green 84 and blue 165. Express lanes with any
            // other border colour get no resource colour set.
            if (expressLaneObject.getDisplay().getBorderColor().contains("--dark-blue")) {
                String color = "rgb(4 84 165)";
                String rgb = color.substring(4, 12);
                String[] rgbValues = rgb.split(" ");
                int red = Integer.parseInt(rgbValues[0]);
                int green = Integer.parseInt(rgbValues[1]);
                int blue = Integer.parseInt(rgbValues[2]);
                searchReportModel.setResourceColorId(Color.rgb(red, green, blue));
            }
            searchResult.add(searchReportModel);
        }
        for (WeighStationLayerObject weighStationObject : weighStationLayerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("WeighStation");
            searchReportModel.setId(weighStationObject.getId());
            searchReportModel.setIcon(weighStationObject.getMarker().getIcon());
            searchReportModel.setHeader(weighStationObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(weighStationObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        for (OtherStatesInfoObject otherStatesInfoObject : otherStatesInfoObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("otherStateInfo");
            searchReportModel.setId(otherStatesInfoObject.getId());
            searchReportModel.setIcon(otherStatesInfoObject.getMarker().getIcon());
            searchReportModel.setHeader(otherStatesInfoObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(otherStatesInfoObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        for (OverSizedObject overSizedObject : overSizeLoadTripsListLayerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("OverSizeLoad");
            // Trip ids are turned into strings so they can share the string id field with the
            // other layers.
            searchReportModel.setId(overSizedObject.getTripId() + "");
            searchReportModel.setIcon(overSizedObject.getIconUrl());
            searchReportModel.setHeader("US 83: Oversize Load");
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setModel(overSizedObject);
            // Oversize loads share one fixed header and colour for every trip rather than using
            // per-item display data.
            searchReportModel.setResourceColorId(Color.parseColor("#FF2AE3"));
            searchResult.add(searchReportModel);
        }
        for (ParkAndRideLayerObject parkAndRideObject : parkAndRideLayerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("ParkAndRide");
            searchReportModel.setId(parkAndRideObject.getId());
            searchReportModel.setIcon(parkAndRideObject.getMarker().getIcon());
            searchReportModel.setHeader(parkAndRideObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(parkAndRideObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        for (TandemTrailerObject tandemTrailerObject : tandemTrailerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("TandemTrailer");
            searchReportModel.setId(tandemTrailerObject.getId());
            searchReportModel.setIcon(tandemTrailerObject.getMarker().getIcon());
            searchReportModel.setHeader(tandemTrailerObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(tandemTrailerObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        for (CountyClosureObject countyClosureObject : countyClosureObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("CountyClosure");
            searchReportModel.setId(countyClosureObject.getId());
            searchReportModel.setIcon(countyClosureObject.getMarker().getIcon());
            searchReportModel.setHeader(countyClosureObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(countyClosureObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        return searchResult;
    }

    /**
     * Adds each plow as either a location row or a camera row, depending on its display type, and
     * only when the matching plow layer is selected. A null or empty list adds nothing.
     */
    private void addSnowPlowToSearchResult(List<Snowplow> snowPlowsList, List<SearchReportModel> searchResult) {
        boolean mPlowCamera = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);
        boolean mPlowLocation = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);

        if (snowPlowsList != null && snowPlowsList.size() > 0) {
            for (Snowplow plow : snowPlowsList) {
                SearchReportModel snowPlow = new SearchReportModel();
                if (plow.determinePlowDisplayType() == Snowplow.PLOW_DISPLAY_TYPE.LOCATION &&
                        mPlowLocation) {

                    String iconName = plow.getLocationIconName();
                    // The stored icon name's extension is swapped for ".svg"; a name with no dot
                    // is kept whole.
                    int dotIndex = iconName.indexOf('.');
                    if (dotIndex >= 0) {
                        iconName = iconName.substring(0, dotIndex);
                    }
                    snowPlow.setIcon(iconName + ".svg");
                    snowPlow.setType("PlowLocation");
                    snowPlow.setHeader(plow.getTitle(mRootActivity));
                    snowPlow.setDescription(plow.getLocationDescription());
                    snowPlow.setId(plow.getId());
                    snowPlow.setLinearReference(plow.getPrimaryPointLinearReference());
                    snowPlow.setRouteDesignator(plow.getRouteDesignator());
                    snowPlow.setModel(plow);
                    searchResult.add(snowPlow);

                } else if (plow.determinePlowDisplayType() == Snowplow.PLOW_DISPLAY_TYPE.CAMERA &&
                        mPlowCamera) {
                    snowPlow.setIcon("icon-camera-plow-fill-solid.svg");
                    snowPlow.setType("PlowCamera");
                    snowPlow.setHeader(plow.getRouteDesignator() + ": Snow Plow Camera");
                    snowPlow.setDescription(null);
                    snowPlow.setId(plow.getId());
                    snowPlow.setLinearReference(plow.getPrimaryPointLinearReference());
                    snowPlow.setRouteDesignator(plow.getRouteDesignator());
                    snowPlow.setModel(plow);
                    searchResult.add(snowPlow);
                }
            }
        }
    }

    /**
     * Converts live event reports to search rows. The short description is HTML and is flattened
     * to plain text, then its first letter is capitalized; an empty description is left as it
     * is.
     */
    private void addEventReportsToSearchResult(List<crc.oneapp.eventreportskit.models.EventReport> eventReportsList, List<SearchReportModel> searchResult) {
        for (crc.oneapp.eventreportskit.models.EventReport eventReport : eventReportsList) {
            SearchReportModel eventReportObj = new SearchReportModel();
            eventReportObj.setType("Event");
            eventReportObj.setId(eventReport.getId());
            String iconName = EventReportViewHelper.getIconNameForEventReport(getActivity(), eventReport);
            eventReportObj.setIcon(iconName);
            Spanned formattedText = Html.fromHtml(eventReport.getShortDescription());
            String header = formattedText.toString();
            if (!header.isEmpty()) {
                header = header.substring(0, 1).toUpperCase() + header.substring(1);
            }
            // Only events starting beyond the future offset get their header rewritten with a time
            // status; those already under way keep the plain header.
            if (Constant.isBeyondFutureOffset(getActivity(), eventReport.m_tgEventReport.getBeginTime().getTime())) {
                header = Constant.getTimeStatus(getActivity(), eventReport.m_tgEventReport.getBeginTime().getTime(), header);
            }
            // Waze alert and jam ids replace the header built above entirely, so the time status
            // is lost for them. The alert label depends on the deployment: three of them say "Waze
            // Report", all others say "Citizen Update".
            if (eventReport.getId().contains("WazeAlerts")) {
                if (!Common.isThisColorado() && !Common.isThisMinnesota() && !Common.isThisPGC()) {
                    header = "Citizen Update: " + eventReport.getDescriptionHeader();
                } else {
                    header = "Waze Report: " + eventReport.getDescriptionHeader();
                }
            }
            if (eventReport.getId().contains("WazeJams")) {
                header = "Waze Traffic Report: " + eventReport.getDescriptionHeader();
            }
            eventReportObj.setHeader(header);
            eventReportObj.setCityReference(eventReport.m_tgEventReport.getEventDescription().getDescriptionBrief());
            eventReportObj.setRouteDesignator(eventReport.m_tgEventReport.getLocation().getRouteDesignator());
            // The linear reference is set only when a primary point exists; otherwise the row
            // keeps the model's default.
            if (eventReport.m_tgEventReport.getLocation().getPrimaryPoint() != null) {
                eventReportObj.setLinearReference(eventReport.m_tgEventReport.getLocation().getPrimaryPoint().getLinearReference());
            }
            eventReportObj.setLocation(eventReport.m_tgEventReport.getLocation());
            eventReportObj.setModel(eventReport);
            searchResult.add(eventReportObj);
        }
    }

    /**
     * Same mapping as for live events, but every future event header gets its time status, with no
     * offset check. The report is wrapped in an EventReport only to look up its icon.
     */
    private void addFutureEventReportsToSearchResult(List<FutureEventReport> futureEventReportList, List<SearchReportModel> searchResult) {
        for (FutureEventReport futureEventReport : futureEventReportList) {
            crc.oneapp.eventreportskit.models.EventReport eventReport = new crc.oneapp.eventreportskit.models.EventReport(futureEventReport.m_tgEventReport);
            SearchReportModel eventReportObj = new SearchReportModel();
            eventReportObj.setType("FutureEvent");
            eventReportObj.setId(futureEventReport.getId());
            String iconName = EventReportViewHelper.getIconNameForEventReport(getActivity(), eventReport);
            eventReportObj.setIcon(iconName);
            Spanned formattedText = Html.fromHtml(futureEventReport.getShortDescription());
            String header = formattedText.toString();
            if (!header.isEmpty()) {
                header = header.substring(0, 1).toUpperCase() + header.substring(1);
            }
            header = Constant.getTimeStatus(getActivity(), futureEventReport.m_tgEventReport.getBeginTime().getTime(), header);
            if (futureEventReport.getId().contains("WazeAlerts")) {
                if (!Common.isThisColorado() && !Common.isThisMinnesota() && !Common.isThisPGC()) {
                    header = "Citizen Update: " + futureEventReport.getDescriptionHeader();
                } else {
                    header = "Waze Report: " + futureEventReport.getDescriptionHeader();
                }
            }
            if (futureEventReport.getId().contains("WazeJams")) {
                header = "Waze Traffic Report: " + futureEventReport.getDescriptionHeader();
            }
            eventReportObj.setHeader(header);
            eventReportObj.setCityReference(futureEventReport.m_tgEventReport.getEventDescription().getDescriptionBrief());
            eventReportObj.setRouteDesignator(futureEventReport.m_tgEventReport.getLocation().getRouteDesignator());
            if (futureEventReport.m_tgEventReport.getLocation().getPrimaryPoint() != null) {
                eventReportObj.setLinearReference(futureEventReport.m_tgEventReport.getLocation().getPrimaryPoint().getLinearReference());
            }
            eventReportObj.setLocation(futureEventReport.m_tgEventReport.getLocation());
            eventReportObj.setModel(futureEventReport);
            searchResult.add(eventReportObj);
        }
    }

    /**
     * Iowa, Minnesota and Kansas colour rest areas by the parking icon colour; every other
     * deployment uses the rest area's own colour.
     */
    private void addRestAreaToSearchResult(List<RestArea> restAreasList, List<SearchReportModel> searchResult) {
        for (RestArea restArea : restAreasList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("RestArea");
            searchReportModel.setId(String.valueOf(restArea.getId()));
            searchReportModel.setIcon(restArea.getIconName(mRootActivity));
            if (Common.isThisIowa() || Common.isThisMinnesota() || Common.isThisKansas()) {
                searchReportModel.setColor(restArea.geTPIMSIconColor(mRootActivity));
            } else {
                searchReportModel.setColor(restArea.getColor(mRootActivity));
            }
            searchReportModel.setHeader(restArea.getTitle());
            searchReportModel.setCityReference(restArea.getNearbyCity());
            searchReportModel.setRouteDesignator(restArea.getRouteDesignator());
            searchReportModel.setLinearReference(restArea.getDotMiles());
            searchReportModel.setModel(restArea);
            searchResult.add(searchReportModel);
        }
    }

    /**
     * Leaves out blank or failed signs and posted bridge signs, so the two sign filters never add
     * the same sign twice.
     */
    private void addRoadSignToSearchResult(List<RoadSign> roadSignsList, List<SearchReportModel> searchResult) {
        for (RoadSign roadSign : roadSignsList) {
            if (roadSign.getStatus() == RoadSign.RoadSignStatus.BLANK ||
                    roadSign.getStatus() == RoadSign.RoadSignStatus.ERROR_OR_FAILURE) {
                // blank or failed signs are left out
            } else if (roadSign.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                // posted bridge signs are added by addPostedBridgeToSearchResult
            } else {
                SearchReportModel searchReportModel = new SearchReportModel();
                searchReportModel.setType("Signs");
                searchReportModel.setId(roadSign.getId());
                searchReportModel.setIcon(roadSign.getIconName(mRootActivity));
                // This is a colour resource id, unlike the parsed colour ints other layers store
                // in the same field.
                searchReportModel.setResourceColorId(R.color.sign_side_color);
                searchReportModel.setHeader(roadSign.getName());
                searchReportModel.setCityReference(roadSign.getCityReference());
                searchReportModel.setRouteDesignator(roadSign.getRouteId());
                searchReportModel.setLinearReference(roadSign.getLinearReference());
                searchReportModel.setModel(roadSign);
                searchResult.add(searchReportModel);
            }
        }
    }

    private void showMaskedMap() {

        VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();

        // Outer ring for the mask. Apart from the first point at exactly (90, -180), its vertices
        // stay just inside ±90 latitude and ±180 longitude, and the midpoints at longitude 0 and
        // latitude 0 keep every edge shorter than half the globe.
        List<LatLng> holeCoordinates = Arrays.asList(
                new LatLng(90f, -180f),
                new LatLng(-89.90f, -179.90f),
                new LatLng(-89.90f, 0f),
                new LatLng(-89.90f, 179.90f),
                new LatLng(0f, 179.90f),
                new LatLng(89.90f, 179.90f),
                new LatLng(89.90f, 0f),
                new LatLng(89.90f, -179.90f),
                new LatLng(0f, -179.90f));
        // The hole follows the four visible-region corners in order around the quadrilateral (far
        // left, far right, near right, near left), so its edges never cross. With a tilted camera
        // this shape is a trapezoid rather than a rectangle.
        List<LatLng> coordinates = Arrays.asList(
                new LatLng(visibleRegion.farLeft.latitude, visibleRegion.farLeft.longitude),
                new LatLng(visibleRegion.farRight.latitude, visibleRegion.farRight.longitude),
                new LatLng(visibleRegion.nearRight.latitude, visibleRegion.nearRight.longitude),
                new LatLng(visibleRegion.nearLeft.latitude, visibleRegion.nearLeft.longitude));
        // The outer ring spans nearly the whole globe and the visible region is cut out as a hole,
        // so everything except the current viewport is tinted. The field is overwritten on each
        // call, so removeMaskedMap only removes the polygon added most recently.
        mutablePolygon = mMap.addPolygon(new PolygonOptions().addAll(holeCoordinates).addHole(coordinates).fillColor(Color.parseColor("#330000ff")).strokeWidth(8f).strokeColor(Color.parseColor("#994287f5")));

    }

    /**
     * Masks everything outside the given place or hand-drawn shape. The list is kept in
     * placeOrCustomDrawnCoordinateList until removeMaskedMap clears it. The caller must pass a
     * closed, non-self-intersecting ring for the hole to render as expected.
     */
    private void showMaskedMap(List<LatLng> coordinates) {
        placeOrCustomDrawnCoordinateList = coordinates;
        // Same idea as the viewport mask, but these vertices sit closer to the poles and the
        // antimeridian (±89.99 / ±179.99).
        List<LatLng> holeCoordinates = Arrays.asList(
                new LatLng(90f, -180f),
                new LatLng(-89.99f, -179.99f),
                new LatLng(-89.99f, 0f),
                new LatLng(-89.99f, 179.99f),
                new LatLng(0f, 179.99f),
                new LatLng(89.99f, 179.99f),
                new LatLng(89.99f, 0f),
                new LatLng(89.99f, -179.99f),
                new LatLng(0f, -179.99f));
        mutablePolygon = mMap.addPolygon(new PolygonOptions().addAll(holeCoordinates).addHole(coordinates).fillColor(Color.parseColor("#330000ff")).strokeWidth(8f).strokeColor(Color.parseColor("#994287f5")));

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("MapManagerFragment", "onLowMemory()");
    }

    @Override
    public void createCustomPlaceFavorite(String placeName, int id) {
        if(mRootActivity == null){
            return;
        }
        if(!LoginHelper.readLoginState(mRootActivity)) {
            startActivity(new Intent(mRootActivity, AccountLoginAndRegistration.class).putExtra("activity", "RootActivity"));
            return;
        }
        // isPlace is static, so its value is shared by all instances of this fragment, not only
        // this one.
        if (isPlace) {
            // For a new place, the payload is built from viewPort. If viewPort is null, nothing is
            // launched and the call returns silently.
            if (id == 0) {
                Intent intent = null;
                String payLoad = null;

                UserPlaces model = new UserPlaces();
                Bounds bounds;
                if (viewPort != null) {
                    bounds = new Bounds();
                    bounds.setMinLat(viewPort.southwest.latitude);
                    bounds.setMinLon(viewPort.southwest.longitude);
                    bounds.setMaxLat(viewPort.northeast.latitude);
                    bounds.setMaxLon(viewPort.northeast.longitude);
                    model.setBounds(bounds);
                    model.setName(placeName);
                    model.setNormalDuration(0);
                    model.setCustomAreaShapeSource("CONFIG_DEFINED");

                    payLoad = new Gson().toJson(model);
                    intent = new Intent(mRootActivity, SettingsActivity.class);
                    intent.putExtra("activity", "RootActivity");
                    intent.putExtra("isPlace", true);
                    intent.putExtra("payLoad", payLoad);
                    // New favorites go through the result launcher, so this screen receives the
                    // outcome. Existing ones, below, use a plain startActivity.
                    startFavoriteScreenAction.launch(intent);
                }

            } else {
                Intent intent = null;
                intent = new Intent(mRootActivity, SettingsActivity.class);
                intent.putExtra("ID", id);
                intent.putExtra("isPlace", true);
                intent.putExtra("activity", "NotRootActivity");
                startActivity(intent);
            }
        } else {
            // A new trip is built from the static route model. It must hold at least one route
            // with at least one leg, otherwise get(0) throws.
            if (id == 0) {
                UserTrip model = new UserTrip();
                List<Leg> legs = new ArrayList<>();
                List<ViaWaypoint> waypoints = new ArrayList<>();

                // Only the first route and its first leg are read. Via waypoints split that single
                // leg into the trip's legs.
                waypoints = staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getViaWaypoint();

                // With n via waypoints this builds n + 1 legs. For example, waypoints A and B give
                // start→A, A→B and B→end. Only the real start and end carry addresses;
                // intermediate points carry coordinates only.
                if (waypoints != null && waypoints.size() > 0) {
                    Bounds bounds = null;
                    bounds = new Bounds();
                    bounds.setMinLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getSouthwest().getLat());
                    bounds.setMinLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getSouthwest().getLng());
                    bounds.setMaxLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getNortheast().getLat());
                    bounds.setMaxLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getNortheast().getLng());
                    model.setBounds(bounds);
                    for (int i = 0; i < waypoints.size(); i++) {

                        ViaWaypoint waypoint = waypoints.get(i);
                        Leg leg = new Leg();
                        // The first leg starts at the route's start location instead of a previous
                        // waypoint.
                        if (i == 0) {
                            StartWayPoint startWayPoint = new StartWayPoint();
                            startWayPoint.setAddress(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartAddress());
                            startWayPoint.setLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartLocation().getLat());
                            startWayPoint.setLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartLocation().getLng());
                            startWayPoint.setMajor(true);
                            leg.setStartWayPoint(startWayPoint);
                            EndWayPoint endWayPoint = new EndWayPoint();
                            endWayPoint.setLat(waypoint.getLocation().getLat());
                            endWayPoint.setLon(waypoint.getLocation().getLng());
                            // Intermediate endpoints are marked not major. The final end below is
                            // marked major.
                            endWayPoint.setMajor(false);
                            leg.setEndWayPoint(endWayPoint);
                        } else {
                            // Every later leg starts at the previous waypoint, so consecutive legs
                            // share a point.
                            ViaWaypoint viaWaypoint = waypoints.get(i - 1);
                            StartWayPoint startWayPoint = new StartWayPoint();
                            startWayPoint.setLat(viaWaypoint.getLocation().getLat());
                            startWayPoint.setLon(viaWaypoint.getLocation().getLng());
                            startWayPoint.setMajor(true);
                            leg.setStartWayPoint(startWayPoint);
                            EndWayPoint endWayPoint = new EndWayPoint();
                            endWayPoint.setLat(waypoint.getLocation().getLat());
                            endWayPoint.setLon(waypoint.getLocation().getLng());
                            endWayPoint.setMajor(false);
                            leg.setEndWayPoint(endWayPoint);
                        }
                        legs.add(leg);
                    }
                    // adding last leg
                    Leg leg = new Leg();

                    // The closing leg runs from the last waypoint to the route's end location. It
                    // is added after the loop because the loop only emits legs that end at a
                    // waypoint.
                    ViaWaypoint waypoint = waypoints.get(waypoints.size() - 1);
                    StartWayPoint startWayPoint = new StartWayPoint();
                    startWayPoint.setLat(waypoint.getLocation().getLat());
                    startWayPoint.setLon(waypoint.getLocation().getLng());
                    startWayPoint.setMajor(true);
                    leg.setStartWayPoint(startWayPoint);

                    EndWayPoint endWayPoint = new EndWayPoint();
                    endWayPoint.setAddress(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndAddress());
                    endWayPoint.setLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndLocation().getLat());
                    endWayPoint.setLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndLocation().getLng());
                    endWayPoint.setMajor(true);
                    leg.setEndWayPoint(endWayPoint);
                    legs.add(leg);
                    model.setLegs(legs);

                } else {
                    // With no via waypoints there is exactly one leg. Only in this branch are
                    // duration, distance and bounds set on the leg itself; the multi-leg branch
                    // sets bounds on the trip alone.
                    Leg leg = new Leg();
                    StartWayPoint startWayPoint = new StartWayPoint();
                    startWayPoint.setAddress(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartAddress());
                    startWayPoint.setLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartLocation().getLat());
                    startWayPoint.setLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartLocation().getLng());
                    startWayPoint.setMajor(true);
                    leg.setStartWayPoint(startWayPoint);
                    EndWayPoint endWayPoint = new EndWayPoint();
                    endWayPoint.setAddress(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndAddress());
                    endWayPoint.setLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndLocation().getLat());
                    endWayPoint.setLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndLocation().getLng());
                    endWayPoint.setMajor(true);
                    leg.setEndWayPoint(endWayPoint);
                    leg.setDurationSeconds(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getDuration().getValue());
                    leg.setDistanceMeters(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getDistance().getValue());
                    Bounds bounds = null;
                    bounds = new Bounds();
                    bounds.setMinLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getSouthwest().getLat());
                    bounds.setMinLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getSouthwest().getLng());
                    bounds.setMaxLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getNortheast().getLat());
                    bounds.setMaxLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getNortheast().getLng());
                    leg.setBounds(bounds);

                    legs.add(leg);
                    model.setLegs(legs);
                    model.setBounds(bounds);
                }
                // The name joins the start and end addresses, e.g. "Denver, CO to Boulder, CO".
                model.setName(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartAddress() + " to " + staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndAddress());
                model.setTravelMode("DRIVING");
                model.setLocalizedDistance(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getDistance().getText());
                model.setLocalizedDuration(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getDuration().getText());
                Intent intent = null;
                String payLoad = null;
                payLoad = new Gson().toJson(model);
                intent = new Intent(mRootActivity, SettingsActivity.class);
                intent.putExtra("activity", "RootActivity");
                intent.putExtra("isPlace", false);
                intent.putExtra("payLoad", payLoad);

                ((MyAppInstance) mRootActivity.getApplicationContext()).setMyData(staticRouteGoogleDirectionModel);
                startFavoriteScreenAction.launch(intent);
            } else {
                Intent intent = null;
                intent = new Intent(mRootActivity, SettingsActivity.class);
                intent.putExtra("ID", id);
                intent.putExtra("isPlace", false);
                intent.putExtra("activity", "NotRootActivity");
                startActivity(intent);
            }
        }
    }

    /**
     * Safe to call when no mask is shown. It also forgets the stored place or drawn shape.
     */
    public void removeMaskedMap() {
        if (mutablePolygon != null) {
            mutablePolygon.remove();
        }
        placeOrCustomDrawnCoordinateList = null;
    }

    /**
     * Flattens every layer into one search list, in a fixed order: future events, events, weather
     * stations, rest areas, snowplows, fueling stations, oversize loads, then signs. Only
     * futureEventReports may be null; the other lists are iterated directly and throw on null.
     */
    private List<SearchReportModel> addAllLayers(List<crc.oneapp.eventreportskit.models.EventReport> eventReports, List<FutureEventReport> futureEventReports, List<StationReport> stationReports, List<RestArea> restAreas, List<RoadSign> roadSigns, List<Snowplow> snowplows, List<FuelingStation> fuelingStations, List<OverSizedObject> overSizedObjects) {
        List<SearchReportModel> allLayerModelList = new ArrayList<>();
        boolean isShowPOSTED_BRIDGES = MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES);
        boolean isShowSIGNS = MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS) || MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS);

        if (futureEventReports != null) {
            addFutureEventReportsToSearchResult(futureEventReports, allLayerModelList);
        }
        addEventReportsToSearchResult(eventReports, allLayerModelList);
        addWeatherStationToSearchResult(stationReports, allLayerModelList);
        addRestAreaToSearchResult(restAreas, allLayerModelList);
        addSnowPlowToSearchResult(snowplows, allLayerModelList);
        addFuelingStationToSearchResult(fuelingStations, allLayerModelList);
        addOverSizedLoadToSearchResult(overSizedObjects, allLayerModelList);
        // Posted bridges and road signs are both read from roadSigns. If exactly one of the two
        // layer groups is selected, only that group is added. If both or neither are selected,
        // both groups are added.
        if (isShowPOSTED_BRIDGES && !isShowSIGNS) {
            addPostedBridgeToSearchResult(roadSigns, allLayerModelList);
        } else if (!isShowPOSTED_BRIDGES && (isShowSIGNS)) {
            addRoadSignToSearchResult(roadSigns, allLayerModelList);
        } else {
            addPostedBridgeToSearchResult(roadSigns, allLayerModelList);
            addRoadSignToSearchResult(roadSigns, allLayerModelList);
        }

        return allLayerModelList;
    }

    private void addOverSizedLoadToSearchResult(List<OverSizedObject> overSizedObjects, List<SearchReportModel> allLayerModelList) {
        for (OverSizedObject overSizedObject : overSizedObjects) {
            SearchReportModel model = new SearchReportModel();
            model.setType("OverSizeLoad");
            // The numeric trip id is turned into a string by concatenating it with an empty
            // string, to fit the string id field.
            model.setId(overSizedObject.getTripId() + "");
            model.setModel(overSizedObject);
            allLayerModelList.add(model);
        }
    }

    private void addFuelingStationToSearchResult(List<FuelingStation> fuelingStations, List<SearchReportModel> allLayerModelList) {
        for (FuelingStation station : fuelingStations) {
            SearchReportModel model = new SearchReportModel();
            model.setType("FuelingStation");
            model.setId(station.getId());
            model.setModel(station);
            allLayerModelList.add(model);
        }
    }

    /**
     * Only signs whose type is exactly "POSTED_BRIDGE_WEIGHT_LIMIT" are added. Signs with BLANK or
     * ERROR_OR_FAILURE status are skipped first. A null sign type throws at the equals call.
     */
    private void addPostedBridgeToSearchResult(List<RoadSign> roadSigns, List<SearchReportModel> allLayerModelList) {
        for (RoadSign sign : roadSigns) {
            if (sign.getStatus() == RoadSign.RoadSignStatus.BLANK || sign.getStatus() == RoadSign.RoadSignStatus.ERROR_OR_FAILURE)
                continue;
            if (sign.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                SearchReportModel model = new SearchReportModel();
                model.setType("PostedBridge");
                model.setId(sign.getId());
                model.setIcon(sign.getIconName(mRootActivity));
                model.setResourceColorId(R.color.sign_side_color);
                model.setHeader(sign.getName());
                model.setCityReference(sign.getCityReference());
                model.setRouteDesignator(sign.getRouteId());
                model.setLinearReference(sign.getLinearReference());
                model.setModel(sign);
                allLayerModelList.add(model);
            }
        }
    }

    /**
     * Weather stations get their icon and color from RwisValueConverter. Alert stations and
     * non-alert stations use different color lookups.
     */
    private void addWeatherStationToSearchResult(List<StationReport> stationReports, List<SearchReportModel> allLayerModelList) {
        RwisValueConverter converter = new RwisValueConverter();
        for (StationReport station : stationReports) {

            // When the resource flag splits weather stations into alert and no-alert layers, a
            // station is kept only if its own category is selected. If both toggles are off, every
            // station is skipped. Without the flag, all stations are included.
            if (mRootActivity.getResources().getBoolean(R.bool.rwis_separate_with_alert_and_no_alert)) {
                boolean rwisWithAlerts = MapLayerCollection.getSharedInstance(mRootActivity).isWeatherStationAlertSelected();
                boolean rwisWithNoAlerts = MapLayerCollection.getSharedInstance(mRootActivity).isWeatherStationNoAlertSelected();
                if ((rwisWithAlerts && station.stationHasAlerts()) || (rwisWithNoAlerts && !station.stationHasAlerts())) {

                } else {
                    continue;
                }
            }

            SearchReportModel model = new SearchReportModel();
            model.setType("Station");
            model.setId(String.valueOf(station.getStationId()));
            // The icon is stored as the string form of a resource id, not as a resource name.
            model.setIcon(String.valueOf(converter.iconResourceIdForStation(mRootActivity, station)));
            if (station.stationHasAlerts()) {
                model.setResourceColorId(converter.colorResourceIdForAlertStation(station));
            } else {
                model.setResourceColorId(converter.colorResourceIdForNotAlertStation(mRootActivity, station));
            }
            model.setHeader(station.getName());
            model.setCityReference(station.getLocation().getCityReference());
            model.setRouteDesignator(station.getLocation().getRouteId());
            model.setLinearReference(station.getLocation().getLinearReference());
            model.setModel(station);
            allLayerModelList.add(model);
        }
    }

    /**
     * Clears the nearby state, then stores the camera target and zoom so the map can be restored
     * later. A NullPointerException, for example when the map is not yet available, is logged
     * instead of thrown.
     */
    private void saveStateToPreferences() {
        NearbyLocationHelper.saveNearbyState(mRootActivity, false);
        try {
            Context context = mRootActivity;
            SharedPreferences sp = context.getSharedPreferences(
                    "MapManagerPrefs", Context.MODE_PRIVATE
            );

            SharedPreferences.Editor editor = sp.edit();

            CameraPosition cameraPosition = getMap().getCameraPosition();
            double latitude = cameraPosition.target.latitude;
            double longitude = cameraPosition.target.longitude;
            float zoom = cameraPosition.zoom;
            // A latitude or longitude of exactly 0 is treated as unset, and nothing is written in
            // that case. The layer collection below is still saved either way.
            if (latitude != 0 && longitude != 0) {
                // Doubles are stored as raw long bits because SharedPreferences has no double
                // type; reading them back needs Double.longBitsToDouble.
                editor.putLong("latitude", Double.doubleToRawLongBits(latitude))
                        .putLong("longitude", Double.doubleToRawLongBits(longitude))
                        .putFloat("zoom", zoom);
                editor.apply();
            }

            MapLayerCollection.getSharedInstance(context).saveToPreferences(context);
        } catch (NullPointerException exception) {
            CrcLogger.LOG_ERROR("MapManagerFragment", "Error save state to preferences get null pointer exception/n" + exception);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Gives three fifths of the width, for example 50 gives 30.
     */
    private float calculateArrowWidth(float width) {
        return width / 5.0F * 3.0F;
    }

    @Override
    public void createCustomRouteFavorite() {}

    /**
     * Runs one search along a directions route or a named roadway for every selected map layer.
     * Each fetch reports back through this listener, and the combined results are published once
     * every counted request has completed.
     *
     * Gathers the results of several requests for a route or roadway search; each response
     * completes one task of the shared handler.
     */
    private class SearchRoute implements MapManagerFragmentViewModel.FetchableListener {

        private RouteGoogleDirectionModel routeGoogleDirectionModel;
        private ArrayList<Object> roadWayCoordinates;
        private boolean isEventLayerSelected = false;
        private boolean isFutureEventLayerSelected = false;
        private boolean isCameraSelected = false;
        private boolean isRwisSelected = false;
        private boolean isRestAreaSelected = false;
        private boolean isSignSelected = false;
        private boolean isSnowplowSelected = false;
        private boolean isFuelingStationSelected = false;
        private boolean isOverSizedLoadSelected = false;
        private List<Camera> cameras = new ArrayList<>();
        private List<crc.oneapp.eventreportskit.models.EventReport> eventReports = new ArrayList<>();
        private List<FutureEventReport> futureEventReports = new ArrayList<>();
        private List<StationReport> stationReports = new ArrayList<>();
        private List<EventMapFeature> eventMapFeatures = new ArrayList<>();
        private List<FutureEventMapFeature> futureEventMapFeatures = new ArrayList<>();
        private List<RestArea> restAreas = new ArrayList<>();
        private List<RoadSign> roadSigns = new ArrayList<>();
        private List<RoadSign> roadWaySigns = new ArrayList<>();
        private List<Snowplow> snowplows = new ArrayList<>();
        private List<FuelingStation> fuelingStations = new ArrayList<>();
        private List<OverSizedObject> overSizedObjectList = new ArrayList<>();
        private String typeSearch;
        private int totalRequest = 0;
        private MultiTaskOfSearchResultHandler multiRequestServerHandler;
        List<crc.oneapp.models.RxJava.EventReport.EventReport> roadWayEventReports = new ArrayList<>();
        List<crc.oneapp.models.RxJava.EventReport.EventReport> allEventReports = new ArrayList<>();
        List<crc.oneapp.eventreportskit.models.EventReport> transferredEventReports = new ArrayList<>();

        /**
         * typeSearch equal to SEARCH_ROADWAY selects the roadway queries, which use roadwayName
         * and roadwayFPS on the fragment; any other value uses routeGoogleDirectionModel.
         */
        public SearchRoute(List<EventMapFeature> eventMapFeatures, List<FutureEventMapFeature> futureEventMapFeatures, RouteGoogleDirectionModel routeGoogleDirectionModel, ArrayList<Object> roadWayCoordinates, String typeSearch) {
            this.eventMapFeatures = eventMapFeatures;
            this.futureEventMapFeatures = futureEventMapFeatures;
            this.routeGoogleDirectionModel = routeGoogleDirectionModel;
            this.roadWayCoordinates = roadWayCoordinates;
            this.typeSearch = typeSearch;
        }

        public void startSearchRoute() {
            MapLayerCollection mapLayerCollection = getMapLayerCollection();
            isEventLayerSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT);
            isFutureEventLayerSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);
            isCameraSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CAMERA);
            // Any of the three RWIS layers turns on one shared RWIS request.
            isRwisSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS) ||
                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT) ||
                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT);
            isRestAreaSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA);
            // Signs, electronic signs and posted bridges share one sign request.
            isSignSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS) ||
                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS) ||
                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES);
            isFuelingStationSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUELING_STATION);
            isOverSizedLoadSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OVERSIZE_LOAD);
            // Either plow layer turns on the snowplow fetch, and both together still count as one
            // request.
            boolean plowLocation = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);
            boolean plowCamera = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);
            if (plowLocation || plowCamera)
                isSnowplowSelected = true;

            // Loading dots are shown before any request starts.
            mRootActivity.showLoadingDots(true);
            // For a roadway search there is no Google directions route to draw, so the route
            // result is set only for other search types.
            if (!typeSearch.equals(SEARCH_ROADWAY)) {
                setSearchMapRouteResult(routeGoogleDirectionModel);
            }

            if (isEventLayerSelected)
                totalRequest++;
            if (isFutureEventLayerSelected)
                totalRequest++;
            if (isCameraSelected)
                totalRequest++;
            if (isRestAreaSelected)
                totalRequest++;
            if (isRwisSelected)
                totalRequest++;
            if (isSignSelected)
                totalRequest++;
            if (isSnowplowSelected)
                totalRequest++;
            if (isOverSizedLoadSelected)
                totalRequest++;
            // The handler is created with the count of selected layers only; each selected branch
            // below must end in exactly one taskComplete() call, or onAllTasksCompleted never
            // runs. Fueling stations are not counted and never fetched here, so the
            // fuelingStations list stays empty.
            multiRequestServerHandler = new MultiTaskOfSearchResultHandler(totalRequest) {
                @Override
                protected void onAllTasksCompleted() {
                    EventMapFeatureCollection eventMapFeatureCollection = getEventMapFeatureCollection();
                    eventMapFeatures = (eventMapFeatureCollection.getAllModels());
                    FutureEventMapFeatureCollection futureEventMapFeatureCollection = getFutureEventMapFeatureCollection();
                    futureEventMapFeatures = (futureEventMapFeatureCollection.getAllModels());
                    // Future features are converted and appended to the current event features, so
                    // the map is drawn from one combined list.
                    for (FutureEventMapFeature feature : futureEventMapFeatures) {
                        EventMapFeature eventMapFeature = new EventMapFeature(feature.getTGEventMapFeature());
                        eventMapFeatures.add(eventMapFeature);
                    }
                    // Roadway event reports use the RxJava model, while addAllLayers takes the
                    // eventreportskit model, so each report is converted first.
                    for (crc.oneapp.models.RxJava.EventReport.EventReport report : roadWayEventReports) {
                        transferredEventReports.add(Common.convertNewEventReportToOldEventReport(report));
                    }
                    List<SearchReportModel> searchReportModels = addAllLayers(transferredEventReports, futureEventReports, stationReports, restAreas, roadSigns, snowplows, fuelingStations, overSizedObjectList);
                    SearchReportModelCollection searchReportModelCollection = new SearchReportModelCollection(searchReportModels);
                    SharedDataWrapper.getInstance().setData(searchReportModelCollection, SearchReportModelCollection.class.getName());
                    processSearchRouteData(eventMapFeatures, searchReportModels);
                    // Resetting the counter lets the same SearchRoute run startSearchRoute again
                    // without the previous counts adding to the next run.
                    SearchRoute.this.totalRequest = 0;
                }
            };
            if (isEventLayerSelected ){

                /**
                 * if is event roadway
                 * get event reports by roadway
                 * if is not event roadway
                 * get event reports by all filters and drop duplicate ids */
                if (typeSearch.equals(SEARCH_ROADWAY)) {

                    // A null result still completes the task after clearing the list, so the other
                    // layers still finish.
                    getNewRoadWayEventReportList(roadwayFPS, roadwayName).subscribe(
                            reports -> {
                                if (reports != null) {
                                    roadWayEventReports.addAll(reports);
                                } else
                                    roadWayEventReports.clear();
                                multiRequestServerHandler.taskComplete();
                            },
                            e -> {
                            });
                } else {
                    List<String> eventClassifications = getMapLayerCollection().getSelectedEventClassifications();
                    String[] futureAndCurrentEventClassifications = getResources().getStringArray(R.array.currentAndFutureEventClassifications);
                    List<String> listCurrentAndFutureEvents = new ArrayList<String>(
                            Arrays.asList(futureAndCurrentEventClassifications));
                    //  Keep only the selected currentAndFuture events by intersect
                    listCurrentAndFutureEvents.retainAll(eventClassifications);
                    String[] currentEventTypes = getResources().getStringArray(R.array.currentEventClassifications);
                    List<String> listCurrentEvents = new ArrayList<String>(
                            Arrays.asList(currentEventTypes));
                    listCurrentEvents.retainAll(eventClassifications);
                    List<String> final1 = listCurrentAndFutureEvents;
                    List<String> final2 = listCurrentEvents;
                    List<String> final3 = eventClassifications;
                    RequestParamsEventReportGeometryFilter filter = null;
                    RequestParamsEventReportGeometryFilter filterOfFutureAndCurrentEvents = null;
                    // A filter is built only when its list is non-empty, so either of these two
                    // may be passed on as null. The third filter always uses every selected
                    // classification.
                    if (final1.size() > 0)
                        filter = mEventReportOverLapManager.createRequestParametersGeometryFilter(mRootActivity, routeGoogleDirectionModel, final1, getActivity().getResources().getString(R.string.setMaxBeginDateOffset), null);
                    if (final2.size() > 0)
                        filterOfFutureAndCurrentEvents = mEventReportOverLapManager.createRequestParametersGeometryFilter(mRootActivity, routeGoogleDirectionModel, final2, getActivity().getResources().getString(R.string.futureOffsetUntilIconChange), null);
                    RequestParamsEventReportGeometryFilter filterWarningAndCurrent = mEventReportOverLapManager.createRequestParametersGeometryFilter(mRootActivity, routeGoogleDirectionModel, final3, getActivity().getResources().getString(R.string.setMaxBeginDateOffset), null);
                    // The three filtered queries can return the same event more than once.
                    // Duplicates are removed in the callback, keeping the first report for each
                    // id.
                    getCustomRouteEventReportList(filter, filterOfFutureAndCurrentEvents, filterWarningAndCurrent).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                            reports -> {
                                roadWayEventReports.addAll(reports);
                                Set<Object> addedIds = new HashSet<>();
                                List<crc.oneapp.models.RxJava.EventReport.EventReport> finalList = new ArrayList<>();
                                // HashSet.add returns false for an id already seen, so only the
                                // first report with each id is kept, in its original order.
                                for (EventReport report : roadWayEventReports) {
                                    if (addedIds.add(report.getId())) {
                                        finalList.add(report);
                                    }
                                }
                                // The list field is replaced rather than edited, so it must not be
                                // held by reference elsewhere between these callbacks.
                                roadWayEventReports = finalList;

                                multiRequestServerHandler.taskComplete();
                            },
                            e -> roadWayEventReports.clear());
                }
            }
            if (isFutureEventLayerSelected) {
                if (typeSearch.equals(SEARCH_ROADWAY)) {

                    EventReportObjectForRoadways parameter = mEventReportOverLapManager
                            .createFutureEventReportObjectForRoadways(mRootActivity, roadwayFPS, roadwayName, getActivity().getResources().getString(R.string.setMaxBeginDateOffset),
                                    getActivity().getResources().getString(R.string.futureOffsetUntilIconChange));
                    mMapManagerFragmentViewModel.fetchFutureEventReportSearchRouteForRoadways(parameter, this);

                } else {
                    RequestParamsEventReportGeometryFilter parameter = mEventReportOverLapManager
                            .createRequestParametersGeometryFilterForFutureEvent(mRootActivity, routeGoogleDirectionModel, getActivity().getResources().getString(R.string.setMaxBeginDateOffset),
                                    getActivity().getResources().getString(R.string.futureOffsetUntilIconChange));
                    mMapManagerFragmentViewModel.fetchFutureEventReportSearchRoute(parameter, this);
                }
            }

            if (isCameraSelected) {
                // Roadway searches pass the outer fragment's roadwayCoordinates field, not this
                // SearchRoute's roadWayCoordinates. The snowplow branch further down uses the
                // inner field.
                RequestParametersCameraGeometryFilter parameter = typeSearch.equals(SEARCH_ROADWAY) ? mCameraOverlayManager
                        .createRequestParametersGeometryFilterForRoadWay(roadwayCoordinates) : mCameraOverlayManager
                        .createRequestParametersGeometryFilter(routeGoogleDirectionModel);
                mMapManagerFragmentViewModel.fetchCamerasSearchRoute(parameter, this);

            }
            if (isOverSizedLoadSelected) {
                RequestParametersOverSizeGeometryFilter parameter = typeSearch.equals(SEARCH_ROADWAY) ? mOverSizeLoadOverlayManager
                        .createRequestParametersGeometryFilterForRoadWay(roadwayCoordinates) : mOverSizeLoadOverlayManager
                        .createRequestParametersGeometryFilter(routeGoogleDirectionModel);
                mMapManagerFragmentViewModel.fetchOverSizeLoadsSearchRoute(parameter, this);
            }
            if (isRestAreaSelected) {
                RestAreaGeometryRepository restAreaGeometryRepository = mMapManagerFragmentViewModel.getRestAreaGeometryRepository();
                if (typeSearch.equals(SEARCH_ROADWAY)) {

                    RequestParamsRestAreaGeometryFilterForRoadways params = restAreaGeometryRepository.fetchParamRequestForRoadways(roadwayCoordinates, roadwayName, roadwayFPS);
                    mMapManagerFragmentViewModel.fetchRestAreaAlongRouteForRoadways(params, this);
                } else {
                    RequestParamsRestAreaGeometryFilter params = restAreaGeometryRepository.fetchParamRequest(routeGoogleDirectionModel);
                    mMapManagerFragmentViewModel.fetchRestAreaAlongRoute(params, this);
                }
            }
            if (isRwisSelected) {
                if (typeSearch.equals(SEARCH_ROADWAY)) {

                    mMapManagerFragmentViewModel.fetchRwisAlongRoute(routeGoogleDirectionModel, true, roadwayCoordinates, this);
                } else {
                    mMapManagerFragmentViewModel.fetchRwisAlongRoute(routeGoogleDirectionModel, false, null, this);
                }

            }
            if (isSignSelected) {
                if (typeSearch.equals(SEARCH_ROADWAY)) {

                    mMapManagerFragmentViewModel.fetchSignAlongRoadWay(roadwayName, roadwayFPS, this);
                } else {
                    mMapManagerFragmentViewModel.fetchSignAlongRoute(routeGoogleDirectionModel, false, null, this);
                }

            }
            if (isSnowplowSelected) {
                if (typeSearch.equals(SEARCH_ROADWAY)) {
                    mMapManagerFragmentViewModel.fetchPlowAlongRoute(routeGoogleDirectionModel, true, roadWayCoordinates, this);
                } else
                    mMapManagerFragmentViewModel.fetchPlowAlongRoute(routeGoogleDirectionModel, false, null, this);
            }

        }

        /**
         * Builds up to three roadway requests from the selected event classifications and combines
         * whichever exist.
         */
        private Single<List<EventReport>> getNewRoadWayEventReportList(int value, String roadway) {
            ApiService apiService =
                    RetrofitClientInstance.getRetrofitInstance(mRootActivity).create(ApiService.class);

            List<String> listTypesSelected = getMapLayerCollection().getSelectedEventClassifications();

            String[] allTypes = getResources().getStringArray(R.array.currentAndFutureEventClassifications);
            List<String> myListAllFutureAndActualType = new ArrayList<>(Arrays.asList(allTypes));
            // Intersection with the selection only decides whether this request is made at all.
            myListAllFutureAndActualType.retainAll(listTypesSelected);

            Observable<List<EventReport>> reportFutureCurrentReportObservable = null;
            if (!myListAllFutureAndActualType.isEmpty()) {
                String allTypesJoin = String.join(",", allTypes);
                // The request sends every type of the combined array, not only the selected ones;
                // the selected subset is applied afterwards by matching ids against the
                // selected-type request.
                reportFutureCurrentReportObservable = apiService.getRoadwayEventList(getActivity().getResources().getString(R.string.setMaxBeginDateOffset),
                                allTypesJoin, value, roadway)
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(list -> list)
                        .toList()
                        .toObservable();
            }

            String[] arrayCurrentClassifications = getResources().getStringArray(R.array.currentEventClassifications);
            List<String> myListCurrentType = new ArrayList<>(Arrays.asList(arrayCurrentClassifications));
            myListCurrentType.retainAll(listTypesSelected);

            Observable<List<EventReport>> actualTypeObservable = null;
            if (!myListCurrentType.isEmpty()) {
                String actualTypeJoin = String.join(",", myListCurrentType);
                // Only the selected current types are sent here, with a different date offset than
                // the other two requests.
                actualTypeObservable = apiService.getRoadwayEventList(getActivity().getResources().getString(R.string.futureOffsetUntilIconChange),
                                actualTypeJoin, value, roadway)
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(list -> list)
                        .toList()
                        .toObservable();
            }

            Observable<List<EventReport>> eventReportObservable = null;
            if (!listTypesSelected.isEmpty()) {
                String selectedTypes = String.join(",", listTypesSelected);
                eventReportObservable = apiService
                        .getRoadwayEventList(getActivity().getResources().getString(R.string.setMaxBeginDateOffset),
                                selectedTypes, value, roadway)
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(list -> list)
                        .toList().toObservable();
            }


            // All three requests exist only when at least one current-or-future class and one
            // current class are selected; each pairing below needs every request it zips to emit
            // before producing a result.
            if (reportFutureCurrentReportObservable != null && actualTypeObservable != null && eventReportObservable != null) {
                // Merge future/current and current reports without duplicates, then keep those of the selected types
                Single<List<EventReport>> combined = Observable.zip(reportFutureCurrentReportObservable, actualTypeObservable, eventReportObservable,
                        (futures, actuals, selectedTypes) -> {
                                    List<EventReport> result = new ArrayList<>();
                                    List<EventReport> allReports = new ArrayList<>();
                                    allReports.addAll(futures);
                                    // Adds current reports whose id is not already among the
                                    // combined-type reports, so each id enters the merged list
                                    // once.
                                    for (EventReport report : actuals) {
                                        boolean hasReport = false;
                                        for (EventReport selectedReport : futures) {
                                            if (selectedReport.getId().equals(report.getId())) {
                                                hasReport = true;
                                                break;
                                            }
                                        }
                                        if (!hasReport) {
                                            allReports.add(report);
                                        }
                                    }
                                    // A merged report is kept once for every selected-type report
                                    // sharing its id; duplicate ids in that response produce
                                    // duplicate results.
                                    for (EventReport report : allReports) {
                                        for (EventReport selectedReport : selectedTypes) {
                                            if (report.getId().equals(selectedReport.getId())) {
                                                result.add(report);
                                            }
                                        }

                                    }
                                    return result;
                                }
                ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                return Single.error(throwable);
                            } else {
                                // 如果不是 SocketTimeoutException，将异常继续传递
                                return Single.error(throwable);
                            }
                        });

                return combined;
            } else if (reportFutureCurrentReportObservable != null && actualTypeObservable != null) {
                // When no classification is selected outside both resource arrays' overlap... this
                // branch always yields an empty list, whatever the two requests return.
                Single<List<EventReport>> combined = Observable.zip(reportFutureCurrentReportObservable, actualTypeObservable,
                                (futures, actuals) -> {
                                    List<EventReport> result = new ArrayList<>();
                                    return result;
                                }
                        ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                return Single.error(throwable);
                            } else {
                                // 如果不是 SocketTimeoutException，将异常继续传递
                                return Single.error(throwable);
                            }
                        });


                return combined;
            } else if (reportFutureCurrentReportObservable != null && eventReportObservable != null) {
                Single<List<EventReport>> combined = Observable.zip(reportFutureCurrentReportObservable, eventReportObservable,
                                (futures, actuals) -> {
                                    List<EventReport> result = new ArrayList<>();
                                    for (EventReport report : futures) {
                                        for (EventReport VirtualItem : actuals) {
                                            if (report.getId().equals(VirtualItem.getId())) {
                                                result.add(report);
                                            }
                                        }
                                    }
                                    return result;
                                }
                        ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                return Single.error(throwable);
                            } else {
                                // 如果不是 SocketTimeoutException，将异常继续传递
                                return Single.error(throwable);
                            }
                        });

                return combined;
            } else if (actualTypeObservable != null && eventReportObservable != null) {
                Single<List<EventReport>> combined = Observable.zip(actualTypeObservable, eventReportObservable,
                                (actuals, futuress) -> {
                                    List<EventReport> result = new ArrayList<>();
                                    for (EventReport report : actuals) {
                                        for (EventReport VirtualItem : futuress) {
                                            if (report.getId().equals(VirtualItem.getId())) {
                                                result.add(report);
                                            }
                                        }
                                    }
                                    return result;
                                }
                        ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                return Single.error(throwable);
                            } else {
                                // 如果不是 SocketTimeoutException，将异常继续传递
                                return Single.error(throwable);
                            }
                        });

                return combined;
            }


            // Null is returned when no selected type matches any branch above, including when
            // nothing is selected; callers must check for null before subscribing.
            return null;

        }

        private Single<List<EventReport>> getCustomRouteEventReportList(
                RequestParamsEventReportGeometryFilter requestParamsEventReportGeometryFilter,
                RequestParamsEventReportGeometryFilter requestParamsForYesterdayNotCurrentEvents,
                RequestParamsEventReportGeometryFilter requestParamsForYesterdayCurrentEvents
        ) {

            ApiService apiService =
                    RetrofitClientInstance.getRetrofitInstance(mRootActivity).create(ApiService.class);

            Observable<List<EventReport>> observable1 = null;
            if (requestParamsEventReportGeometryFilter != null) {
                observable1 = apiService.getCustomRouteEventList(requestParamsEventReportGeometryFilter)
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(list -> list)
                        .toList()
                        .toObservable();
            }

            Observable<List<EventReport>> observable2 = null;
            if (requestParamsForYesterdayNotCurrentEvents != null) {
                observable2 = apiService.getCustomRouteEventList(requestParamsForYesterdayNotCurrentEvents)
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(list -> list)
                        .toList()
                        .toObservable();
            }
            Observable<List<EventReport>> observable3 = null;
            if (requestParamsForYesterdayCurrentEvents != null) {
                observable3 = apiService.getCustomRouteEventList(requestParamsForYesterdayCurrentEvents)
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(list -> list)
                        .toList()
                        .toObservable();
            }

            // With no filters at all the result is an empty list rather than null, unlike the
            // roadway lookup.
            if (observable1 == null && observable2 == null && observable3 == null) {
                return Single.just(new ArrayList<>());
            } else if (observable1 == null && observable2 == null) {
                // With a single filter its response is returned unfiltered.
                return ((Observable<List<EventReport>>) observable3)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError();
            } else if (observable1 == null && observable3 == null) {
                return ((Observable<List<EventReport>>) observable2)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError();
            } else if (observable2 == null && observable3 == null) {
                return ((Observable<List<EventReport>>) observable1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError();
            } else if (observable1 == null) {
                // Keeps reports of the second filter whose id also appears in the third; entries
                // are added once per matching id.
                Single<List<EventReport>> combined = Observable.zip(observable2, observable3,
                                (futures, actuals) -> {
                                    List<EventReport> result = new ArrayList<>();
                                    for (EventReport report : futures) {
                                        for (EventReport VirtualItem : actuals) {
                                            if (report.getId().equals(VirtualItem.getId())) {
                                                result.add(report);
                                            }
                                        }
                                    }
                                    return result;
                                }
                        ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                return Single.error(throwable);
                            } else {
                                // 如果不是 SocketTimeoutException，将异常继续传递
                                return Single.error(throwable);
                            }
                        });

                return combined;
            } else if (observable2 == null) {
                Single<List<EventReport>> combined = Observable.zip(observable1, observable3,
                                (futures, actuals) -> {
                                    List<EventReport> result = new ArrayList<>();
                                    for (EventReport report : futures) {
                                        for (EventReport VirtualItem : actuals) {
                                            if (report.getId().equals(VirtualItem.getId())) {
                                                result.add(report);
                                            }
                                        }
                                    }
                                    return result;
                                }
                        ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                return Single.error(throwable);
                            } else {
                                // 如果不是 SocketTimeoutException，将异常继续传递
                                return Single.error(throwable);
                            }
                        });

                return combined;
            } else if (observable3 == null) {
                // When only the third filter is missing this branch always yields an empty list.
                Single<List<EventReport>> combined = Observable.zip(observable1, observable2,
                                (futures, actuals) -> {
                                    List<EventReport> result = new ArrayList<>();
                                    return result;
                                }
                        ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                return Single.error(throwable);
                            } else {
                                // 如果不是 SocketTimeoutException，将异常继续传递
                                return Single.error(throwable);
                            }
                        });
                return combined;
            }

            // Copied into an effectively final local so the lambda below can capture it.
            Observable<List<EventReport>> finalObservable3 = observable3;
            // Merge the first two results without duplicates, then keep the reports of the third that appear in them
            Single<List<EventReport>> combined = Observable.zip(observable1, observable2,
                    (list1, list2) -> {
                        List<EventReport> resultList = new ArrayList<>();
                        resultList.addAll(list1);
                        resultList.addAll(list2);
                        // Deduplication here relies on EventReport's own equals and hashCode, not
                        // on the id comparison used elsewhere.
                        Set<EventReport> resultSet = new HashSet<>(resultList);
                        resultList.clear();
                        resultList.addAll(resultSet);
                        return resultList;
                    }
            ).flatMap(resultList -> {
                // The third response is filtered to ids present in the merged first two; its
                // items, not the merged ones, form the result, and its order is kept.
                return finalObservable3.map(list -> {
                    return list.stream()
                            .filter(item1 -> resultList.stream().anyMatch(item2 -> Objects.equals(item2.getId(), item1.getId())))
                            .collect(Collectors.toList());
                });
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .singleOrError()
                    .onErrorResumeNext(throwable -> {
                        if (throwable instanceof SocketTimeoutException) {
                            return Single.error(throwable);
                        } else {
                            // 如果不是 SocketTimeoutException，将异常继续传递
                            return Single.error(throwable);
                        }
                    });
            return combined;
        }

        /**
         * The count covers distinct ids across transferred and future reports, so one event
         * present in both is counted once; for example ids a, b in one list and b, c in the other
         * give 3 REPORT ALONG ROUTE.
         */
        private String createSearchRouteTitle() {
            String mFormattedNumberEvent = "";
            HashSet<String> setIdTenFirstEvents = new HashSet<>();
            if (transferredEventReports != null && transferredEventReports.size() > 0) {
                for (crc.oneapp.eventreportskit.models.EventReport eventReport : transferredEventReports) {
                    setIdTenFirstEvents.add(eventReport.getId());
                }
            }
            if (futureEventReports != null && futureEventReports.size() > 0) {
                for (FutureEventReport futureFutureEventReport : futureEventReports) {
                    setIdTenFirstEvents.add(futureFutureEventReport.getId());
                }
            }

            if (setIdTenFirstEvents.size() != 0) {
                mFormattedNumberEvent = setIdTenFirstEvents.size() + " REPORT ALONG ROUTE";
            } else if (cameras != null && cameras.size() > 0 ||
                    stationReports != null && stationReports.size() > 0 ||
                    restAreas != null && restAreas.size() > 0 ||
                    snowplows != null && snowplows.size() > 0 ||
                    roadSigns != null && roadSigns.size() > 0 ||
                    overSizedObjectList != null && overSizedObjectList.size() > 0) {
                mFormattedNumberEvent = "RESULTS ALONG ROUTE";
            } else {
                mFormattedNumberEvent = "NO RESULTS ALONG ROUTE";
            }
            return mFormattedNumberEvent;
        }

        /**
         * The title is set before posting to the UI thread, while the camera and event results are
         * delivered directly on the calling thread, the UI thread that counts the tasks down.
         */
        private void processSearchRouteData(List<EventMapFeature> routeEvents, List<SearchReportModel> searchReportModels) {
            String searchTitle = createSearchRouteTitle();
            mTitleSearchModel.setTitle(searchTitle);
            mRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRootActivity.OnSearchTitleResult(mTitleSearchModel);
                }
            });
            mRootActivity.OnSearchCamerasResult(cameras, true);
            // Any search type other than SEARCH_ROADWAY is reported as a route search.
            if (typeSearch.equals(SEARCH_ROADWAY)) {
                mRootActivity.OnSearchEventsAndDevicesResult(OverLaySearchResult.SEARCH_TYPE.SEARCH_ROAD_WAY,
                        routeEvents, searchReportModels);
            } else {
                mRootActivity.OnSearchEventsAndDevicesResult(OverLaySearchResult.SEARCH_TYPE.SEARCH_ROUTE,
                        routeEvents, searchReportModels);
            }
        }

        /**
         * Each known key overwrites its list with the response data, and the handler counts a
         * finished task even for unknown keys.
         */
        @Override
        public void onFetchableUpdate(String key, ApiResponse response) {
            if (key.equals("Camera")) {
                // The cast assumes the response is a success carrying a list of the matching type;
                // any other response type throws ClassCastException here.
                this.cameras = ((ApiResponse.Success<List<Camera>>) response).getData();
            } else if (key.equals("FutureEventReport")) {
                this.futureEventReports = ((ApiResponse.Success<List<FutureEventReport>>) response).getData();
            } else if (key.equals("EventReport")) {
                this.eventReports = ((ApiResponse.Success<List<crc.oneapp.eventreportskit.models.EventReport>>) response).getData();
            } else if (key.equals("RestArea")) {
                this.restAreas = ((ApiResponse.Success<List<RestArea>>) response).getData();
            } else if (key.equals("RwisGeometry")) {
                this.stationReports = ((ApiResponse.Success<List<StationReport>>) response).getData();
            } else if (key.equals("SignGeometry")) {
                // Sign results by geometry and by roadway share one list, so whichever arrives
                // last replaces the other.
                this.roadSigns = ((ApiResponse.Success<List<RoadSign>>) response).getData();
            } else if (key.equals("SignRoadWay")) {
                this.roadSigns = ((ApiResponse.Success<List<RoadSign>>) response).getData();
            } else if (key.equals("PlowGeometry")) {
                this.snowplows = ((ApiResponse.Success<List<Snowplow>>) response).getData();
            } else if (key.equals("FuelingStationGeometry")) {
                this.fuelingStations = ((ApiResponse.Success<List<FuelingStation>>) response).getData();
            } else if (key.equals("OverSizeLoad")) {
                this.overSizedObjectList = ((ApiResponse.Success<List<OverSizedObject>>) response).getData();
            }
            mRootActivity.runOnUiThread(multiRequestServerHandler::taskComplete);
        }

        @Override
        public void onFetchableFailure(String key, ApiResponse response) {
            if ((key.equals("Camera")) ||
                    (key.equals("EventReport")) ||
                    (key.equals("FutureEventReport")) ||
                    (key.equals("RestArea")) ||
                    (key.equals("RwisGeometry")) ||
                    (key.equals("PlowGeometry")) ||
                    (key.equals("SignRoadWay")) ||
                    (key.equals("FuelingStationGeometry")) ||
                    (key.equals("OverSizeLoad")) ||
                    (key.equals("SignGeometry"))) {
                mRootActivity.runOnUiThread(multiRequestServerHandler::taskComplete);
            }
        }
    }

    /**
     * Reacts to camera idle by refreshing the map unless a search is running, and keeps the event
     * results of the current search until cleared.
     *
     * Listener for one search run. It fans out several fetches, and each completion or failure
     * counts down the shared handler, so every fetch it listens to must end in exactly one
     * callback.
     */
    // Runs the current search (place, nearby, route, roadway, scan area or custom drawn) once the map camera settles.
    public class OnIdleCameraSearchEventListener implements GoogleMap.OnCameraIdleListener, Fetchable.FetchableListener {
        /**
         * Must be one of the SEARCH_* constants before results arrive. Any other value leaves the
         * title null, and a null value throws in processSearchPlaceResult.
         */
        public String typeSearch;
        public RouteGoogleDirectionModel routeGoogleDirectionModel;
        private MultiTaskOfSearchResultHandler multiRequestServerHandler;

        private boolean isSearching = false;
        /**
         * Counts outstanding fetches for the current search. It is reset to 0 only in the
         * completion callback.
         */
        private int totalRequestServer = 0;
        private List<EventMapFeature> eventMapFeatures = new ArrayList<>();
        private List<crc.oneapp.eventreportskit.models.EventReport> eventReports = new ArrayList<>();
        /**
         * Unlike the other lists, this starts as null until a FUTURE layer search fills it. Route
         * searches started before that receive null.
         */
        private List<FutureEventMapFeature> futureEventMapFeatures;
        private List<FutureEventReport> futureEventReports = new ArrayList<>();

        OnIdleCameraSearchEventListener() {
        }

        public void setTypeSearch(String typeSearch) {
            this.typeSearch = typeSearch;
        }

        public void setRouteGoogleDirectionModel(RouteGoogleDirectionModel routeGoogleDirectionModel) {
            this.routeGoogleDirectionModel = routeGoogleDirectionModel;
        }


        /**
         * Replaces the lists instead of clearing them, so lists already handed out keep their
         * contents, and it also ends the searching state.
         */
        public void clearResults() {
            this.eventMapFeatures = new ArrayList<>();
            this.futureEventMapFeatures = new ArrayList<>();
            this.futureEventReports = new ArrayList<>();
            this.eventReports = new ArrayList<>();
            this.isSearching = false;
        }

        @Override
        public void onCameraIdle() {
            // While a search is in progress, idle camera moves do not refresh the map or clusters.
            if (this.isSearching) return;
            removeMilePoints();
            updateMap();
            getClusterGroupManager(getMap()).onSetCameraIdle();
        }

        private void updateMap() {
            // Set before the null check, so the flag is raised even when no search type is given
            // and nothing runs.
            isSearching = true;
            if(typeSearch != null){
                mRootActivity.showLoadingDots(true);
                // Route and roadway searches start right away without waiting for layer fetches.
                // They use the event features already held from an earlier search.
                if (typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) {
                    isPlace = false;
                    // Mile points are cleared before every kind of search, so the previous
                    // search's mile points do not stay on the map.
                    removeMilePoints();
                    // isPlace is set false before the route search starts, marking the results as
                    // route-based.
                    new SearchRoute(eventMapFeatures, futureEventMapFeatures, routeGoogleDirectionModel, roadwayCoordinates, typeSearch).startSearchRoute();
                    OnIdleCameraChangeListener listener = getOnIdleCameraChangeListener();
                    // The ordinary idle listener is put back here too, so the next camera move
                    // after a route search does not rerun it.
                    getMap().setOnCameraIdleListener(listener);
                }else{
                    GoogleMap googleMap = getMap();
                    final MapLayerCollection mapLayerCollection = getMapLayerCollection();
                    if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT)) {
                        // Each fetch here is counted before the result handler is built below. The
                        // count passed to that handler must equal the number of fetches started,
                        // so add one for each new fetch. Events and future events each start two,
                        // one for map features and one for reports.
                        totalRequestServer += 2;
                        fetchEventMapFeatures(this, true);
                        fetchEventReport(this, true);
                    }

                    if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE)) {
                        totalRequestServer += 2;
                        fetchFutureEventMapFeatures(this, true, true);
                        fetchFutureEventReport(this, true, true);
                    }

                    // Fuel stations are fetched per search with the viewport as a bounds
                    // parameter, instead of being filtered locally like the other layers.
                    if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUELING_STATION)) {
                        FuelingStationCollection fuelingStationSearchCollection = getFuelingStationSearchCollection();
                        Map<String, String> map = new HashMap<>();
                        if (viewPort != null) {
                            // Counted only inside the viewPort check, because the fuel station
                            // fetch starts only when a viewPort exists. Moving this line outside
                            // the check would count a fetch that never starts.
                            totalRequestServer++;
                            double lat1 = viewPort.southwest.latitude, lat2 = viewPort.northeast.latitude;
                            double lon1 = viewPort.southwest.longitude, lon2 = viewPort.northeast.longitude;
                            // Bounds are written longitude first, as [west, south, east, north].
                            // For example, a southwest corner of (39.5, -105.2) and a northeast
                            // corner of (40.0, -104.6) give "[-105.2,39.5,-104.6,40.0]".
                            String sw = "[" + lon1 + "," + lat1 + "," + lon2 + "," + lat2 + "]";
                            map.put("bounds", sw);
                            fuelingStationSearchCollection.fetch(mRootActivity, map);
                            // The listener is added after fetch is called, on the same collection
                            // the count above refers to.
                            fuelingStationSearchCollection.addListener(this);
                        }
                    }

                    // The handler is built only after every fetch above has started, so
                    // totalRequestServer holds the full count here. With no layer selected, the
                    // count passed in is 0.
                    this.multiRequestServerHandler = new MultiTaskOfSearchResultHandler(totalRequestServer) {
                        @Override
                        protected void onAllTasksCompleted() {
                            mRootActivity.showLoadingDots(false);
                            CrcLogger.LOG_INFO("MapManagerFragment", "Complete");

                            // Filtering defaults to the region visible when the handler completes.
                            // A non-null viewPort replaces it below, so a scan or place search
                            // uses the stored viewport rather than wherever the camera has moved
                            // since.
                            LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
                            if (viewPort != null) {
                                double lat1 = viewPort.southwest.latitude, lat2 = viewPort.northeast.latitude;
                                double lon1 = viewPort.southwest.longitude, lon2 = viewPort.northeast.longitude;
                                LatLng southWest = new LatLng(lat1, lon1);
                                LatLng northEast = new LatLng(lat2, lon2);
                                bounds = new LatLngBounds(southWest, northEast);
                            }

                            // Events and future events are read from collections filled by the
                            // fetches counted above. The other layers are filtered from
                            // collections already held.
                            if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT)) {
                                EventMapFeatureCollection eventMapFeatureCollection = getEventMapFeatureCollection();
                                eventMapFeatures = eventMapFeatureCollection.getAllModels();

                                EventReportCollection eventReportCollection = getEventReportCollection();
                                // This branch is taken only when typeSearch is non-null and is
                                // none of the five named types. That leaves SEARCH_CUSTOM_DRAWN,
                                // whose reports are filtered by the drawn polygon.
                                if ((typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_PLACE) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY))) {

                                    eventReports = eventReportCollection.getAllModels();
                                    eventReports = filterEventForCustomDrawnEvents(eventReports, eventMapFeatureCollection, mutablePolygon);
                                } else {
                                    eventReports = eventReportCollection.getAllModels();
                                }
                                // This reassignment replaces the list chosen above. The final
                                // reports come from the collection with future events excluded,
                                // using the map features read just before.
                                eventReportCollection = eventReportCollection.ignoreFutureEvents(mRootActivity, eventMapFeatures);
                                eventReports = eventReportCollection.getAllModels();
                            }

                            if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE)) {
                                FutureEventMapFeatureCollection futureEventMapFeatureCollection = getFutureEventMapFeatureCollection();
                                futureEventMapFeatures = futureEventMapFeatureCollection.getAllModels();

                                FutureEventReportCollection futureEventReportCollection = getFutureEventReportCollection();
                                // Same test as for current events: only a non-null type outside
                                // the five named ones filters future reports by mutablePolygon.
                                if ((typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_PLACE) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY))) {

                                    futureEventReports = futureEventReportCollection.getAllModels();
                                    futureEventReports = filterFutureEventForCustomDrawnEvents(futureEventReports, futureEventMapFeatureCollection, mutablePolygon);
                                } else {
                                    futureEventReports = futureEventReportCollection.getAllModels();
                                }
                            }
                            List<Camera> cameras = new ArrayList<>();
                            if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CAMERA)) {
                                CameraCollection cameraCollection = getCameraCollection();
                                // The custom-drawn side reads the polygon's first hole as the
                                // drawn area. It therefore needs mutablePolygon to be non-null and
                                // to have at least one hole whenever this side is chosen. The
                                // other side filters to the bounds computed above.
                                cameras = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ? cameraCollection.filterCollectionToCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : cameraCollection.filterCollectionToBounds(bounds).getAllModels();
                            }
                            List rwisModels = new ArrayList<>();
                            if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS) ||
                                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT) ||
                                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT)) {
                                RwisCollection rwisCollection = getRwisCollection();
                                // RWIS stations are fetched once for any of the three RWIS layer
                                // types, then filtered the same way as cameras.
                                rwisModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        rwisCollection.getStationsInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : rwisCollection.getStationsInBounds(bounds).getAllModels();
                            }
                            List restAreaModels = new ArrayList<>();
                            if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA)) {
                                RestAreaCollection restAreaCollection = getRestAreaCollection();
                                restAreaModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        restAreaCollection.getRestAreasInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : restAreaCollection.getRestAreasInBounds(bounds).getAllModels();
                            }
                            List signModels = new ArrayList<>();
                            // Signs, electronic signs and posted bridges all come from one
                            // collection, so any of the three selects it.
                            if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS) ||
                                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS) ||
                                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES)) {
                                RoadSignCollection roadSignCollection = getRoadSignCollection();
                                // Unlike the other layers, the sign filters also take the activity
                                // alongside the area.
                                signModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        roadSignCollection.getSignsWithDisplayAndInCustomDrawnBoundsExcept(mRootActivity, mutablePolygon.getHoles().get(0)).getAllModels() : roadSignCollection.getSignsWithDisplayAndInBoundsExcept(mRootActivity, bounds).getAllModels();
                            }

                            List chainStationModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CHAIN_STATION)){
                                ChainStationLayerCollection chainStationLayerCollection = getChainStationLayerCollection();
                                chainStationModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        chainStationLayerCollection.getChainStationInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : chainStationLayerCollection.getChainStationInBounds(bounds).getAllModels();
                            }

                            List truckStopModels  = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_STOPS)){
                                TruckStopsLayerCollection truckStopsLayerCollection  = getTruckStopsLayerCollection();
                                truckStopModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        truckStopsLayerCollection.getTruckStopsInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : truckStopsLayerCollection.getTruckStopsInBounds(bounds).getAllModels();
                            }

                            List truckRampModels  = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_RAMPS)){
                                TruckRampsLayerCollection truckRampsLayerCollection = getTruckRampsLayerCollection();
                                truckRampModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        truckRampsLayerCollection.getTruckRampsInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : truckRampsLayerCollection.getTruckRampsInBounds(bounds).getAllModels();
                            }


                            List weighStationModels   = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.WEIGH_STATION)){
                                WeighStationLayerCollection weighStationLayerCollection = getWeighStationLayerCollection();
                                weighStationModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        weighStationLayerCollection.getWeighStationInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : weighStationLayerCollection.getWeighStationInBounds(bounds).getAllModels();
                            }

                            List overSizeModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OVERSIZE_LOAD)){
                                OverSizeLoadLayerCollection overSizeLoadLayerCollection = getOverSizeLoadLayerCollection();
                                overSizeModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        overSizeLoadLayerCollection.getOverSizedLoadInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : overSizeLoadLayerCollection.getOverSizedLoadInBounds(bounds).getAllModels();
                            }

                            List otherStatesModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OTHER_STATE_INFO)){
                                OtherStatesInfoLayerCollection otherStatesInfoLayerCollection = getOtherStatesInfoLayerCollection();
                                otherStatesModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        otherStatesInfoLayerCollection.getOtherStatesInfoInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : otherStatesInfoLayerCollection.getOtherStatesInfoInBounds(bounds).getAllModels();
                            }

                            List parkAndRideModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PARK_AND_RIDE)){
                                ParkAndRideLayerCollection parkAndRideLayerCollection = getParkAndRideLayerCollection();
                                parkAndRideModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        parkAndRideLayerCollection.getParkAndRideInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : parkAndRideLayerCollection.getParkAndRideInBounds(bounds).getAllModels();
                            }

                            List tandemModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TANDEM_TRAILER)){
                                TandemTrailerCollection tandemTrailerCollection = getTandemTrailerCollection();
                                tandemModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        tandemTrailerCollection.getTandemTrailerInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : tandemTrailerCollection.getTandemTrailerInBounds(bounds).getAllModels();

                            }

                            List countyClosureModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.COUNTY_CLOSURE)){
                                CountyClosureCollection countyClosureCollection = getCountyClosureCollection();
                                countyClosureModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        countyClosureCollection.getCountyClosureInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : countyClosureCollection.getCountyClosureInBounds(bounds).getAllModels();
                            }

                            List mountainPassModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MOUNTAIN_PASS)){
                                MountainPassLayerCollection mountainPassLayerCollection = getMountainPassLayerCollection();
                                mountainPassModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        mountainPassLayerCollection.getMountainPassesInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : mountainPassLayerCollection.getMountainPassesInBounds(bounds).getAllModels();
                            }

                            List scenicBywayModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SCENIC_BYWAYS)){
                                ScenicBywaysLayerCollection scenicBywaysLayerCollection = getScenicBywaysLayerCollection();
                                scenicBywayModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        scenicBywaysLayerCollection.getScenicBywaysInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : scenicBywaysLayerCollection.getScenicBywaysInBounds(bounds).getAllModels();

                            }

                            List expressLaneModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EXPRESS_LINES)){
                                ExpressLanesLayerCollection expressLanesLayerCollection = getExpressLanesLayerCollection();
                                expressLaneModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        expressLanesLayerCollection.getExpressLaneInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : expressLanesLayerCollection.getExpressLaneInBounds(bounds).getAllModels();
                            }

                            List snowplowModels = new ArrayList<>();
                            // Plow locations and plow cameras share one collection, so either
                            // layer type selects it.
                            if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION) ||
                                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA)) {
                                SnowplowCollection snowplowCollection = getSnowplowCollection();
                                snowplowModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        snowplowCollection.filterCollectionToCustomDrawnBounds(mRootActivity, mutablePolygon.getHoles().get(0)).getAllModels() : snowplowCollection.filterCollectionToBounds(mRootActivity, bounds).getAllModels();
                            }

                            // Place, nearby, custom-drawn and scan-area searches all hand the same
                            // filtered lists to searchPlace. Only the route types take a different
                            // path.
                            if (typeSearch != null) {
                                if (typeSearch.equals(SEARCH_PLACE) || typeSearch.equals(SEARCH_NEARBY)) {
                                    // isPlace is static, so this value is shared by every instance
                                    // of the fragment.
                                    isPlace = true;
                                    removeMilePoints();
                                    searchPlace(eventMapFeatures, eventReports, futureEventMapFeatures,
                                            futureEventReports, cameras, rwisModels, restAreaModels, signModels,chainStationModels,
                                            truckStopModels,truckRampModels,mountainPassModels,weighStationModels,snowplowModels,scenicBywayModels,
                                            expressLaneModels,otherStatesModels,parkAndRideModels,tandemModels,countyClosureModels,overSizeModels);
                                } else if (typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)){
                                    // Route and roadway searches use the event features gathered
                                    // above, not the per-layer lists.
                                    isPlace = false;
                                    removeMilePoints();
                                    new SearchRoute(eventMapFeatures, futureEventMapFeatures, routeGoogleDirectionModel, roadwayCoordinates, typeSearch).startSearchRoute();
                                } else if (typeSearch.equals(SEARCH_CUSTOM_DRAWN)) {
                                    isPlace = true;
                                    removeMilePoints();
                                    searchPlace(eventMapFeatures, eventReports, futureEventMapFeatures,
                                            futureEventReports, cameras, rwisModels, restAreaModels, signModels,chainStationModels,
                                            truckStopModels,truckRampModels,mountainPassModels,weighStationModels,snowplowModels,scenicBywayModels,
                                            expressLaneModels,otherStatesModels,parkAndRideModels,tandemModels,countyClosureModels,overSizeModels);
                                }else if(typeSearch.equals(SEARCH_SCAN_AREA)){
                                    isPlace = true;
                                    removeMilePoints();
                                    searchPlace(eventMapFeatures, eventReports, futureEventMapFeatures,
                                            futureEventReports, cameras, rwisModels, restAreaModels, signModels,chainStationModels,
                                            truckStopModels,truckRampModels,mountainPassModels,weighStationModels,snowplowModels,scenicBywayModels,
                                            expressLaneModels,otherStatesModels,parkAndRideModels,tandemModels,countyClosureModels,overSizeModels);

                                }
                            }
                            // The counter is reset once all tasks finish, so the next search
                            // starts counting from zero. If it were not reset, the next handler
                            // would wait on fetches from the previous search as well.
                            totalRequestServer = 0;
                        }

                    };
                    // This listener is swapped out for the ordinary idle listener as soon as the
                    // fetches are started. A later camera move therefore does not start another
                    // search; the result handler above still runs when the fetches complete.
                    googleMap.setOnCameraIdleListener(getOnIdleCameraChangeListener());
                }
            }
        }

        @Override
        public void onFetchableUpdate(Fetchable fetchable, @Nullable Object object) {
            if(fetchable instanceof EventMapFeatureCollection)
                getEventMapFeatureCollection().removeListener(this);
            if(fetchable instanceof FutureEventMapFeatureCollection)
                getFutureEventMapFeatureCollection().removeListener(this);
            if(fetchable instanceof EventReportCollection)
                getEventReportCollection().removeListener(this);
            if(fetchable instanceof FutureEventReportCollection)
                getFutureEventReportCollection().removeListener(this);
            multiRequestServerHandler.taskComplete();
        }

        @Override
        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
            CrcLogger.LOG_INFO("MapManagerFragment", "Complete");
            if(fetchable instanceof EventMapFeatureCollection)
                getEventMapFeatureCollection().removeListener(this);
            if(fetchable instanceof EventReportCollection)
                getEventReportCollection().removeListener(this);
            if(fetchable instanceof FutureEventMapFeatureCollection)
                getFutureEventMapFeatureCollection().removeListener(this);
            if(fetchable instanceof FutureEventReportCollection)
                getFutureEventReportCollection().removeListener(this);
            multiRequestServerHandler.taskComplete();
        }

        /**
         * Counts distinct ids across current and future event reports, so a report present in both
         * lists is counted once. For example, ids {a, b} and {b, c} give "3 REPORTS NEAR ME".
         */
        private  String createPlaceSearchTitle(List<crc.oneapp.eventreportskit.models.EventReport> reports, List<FutureEventReport> futureEventReports, boolean isResult, boolean isNearByLocation) {
            String title;
            Set<String> list = new HashSet<String>();
            Place result = mMapManagerFragmentViewModel.getPlaceSearchResult();
            if (reports != null && reports.size() > 0) {
                for (crc.oneapp.eventreportskit.models.EventReport report : reports) {
                    list.add(report.getId());
                }
            }
            if (futureEventReports != null && futureEventReports.size() > 0) {
                for (FutureEventReport report : futureEventReports) {
                    list.add(report.getId());
                }
            }
            int numberOfResults = list.size();
            // A nearby search ignores the place and the custom name. With zero reports, isResult
            // picks between "RESULTS AROUND" and "NO RESULTS AROUND".
            if (isNearByLocation) {
                if (numberOfResults != 0)
                    title = numberOfResults + " REPORTS NEAR ME \n";
                else if (isResult)
                    title = "RESULTS AROUND \n";
                else title = "NO RESULTS AROUND \n";
            } else if (result != null) {
                String placeAddress = result.getAddress();
                title = getCustomTitle(isResult, numberOfResults, placeAddress);
            } else if (!CUSTOM_PLACE_NAME.equals("")) {
                title = getCustomTitle(isResult, numberOfResults, CUSTOM_PLACE_NAME);
            } else
                title = getCustomTitle(isResult, numberOfResults, "Your Selected Area");

            // Every title build hides the scan layout; the next camera idle may show it again.
            mRootActivity.scanLayoutAvailable(false);
            return title;
        }

        /**
         * With reports present, they are first filtered against the current event report list.
         * Without reports, the result is built at once. If loading that list fails, the unfiltered
         * reports are used, so the search still finishes.
         */
        private void searchPlace(final List<EventMapFeature> eventMapsFeature, final List<crc.oneapp.eventreportskit.models.EventReport> reports,
                                 final List<FutureEventMapFeature> futureEventMapsFeature,
                                 final List<FutureEventReport> futureEventReports,
                                 final List<Camera> cameras,
                                 final List<StationReport> stationReportList,
                                 final List<RestArea> restAreasList,
                                 final List<RoadSign> roadSigns,
                                 final List<ChainStationLayerObject> chainStationLayerObject,
                                 final List<TruckStopsLayerObject> truckStopsLayerObject,
                                 final List<TruckRampsLayerObject> truckRampsLayerObject,
                                 final List<MountainPassLayerObject> mountainPassLayerObject,
                                 final List<WeighStationLayerObject> weighStationLayerObject,
                                 final List<crc.oneapp.modules.snowplows.models.Snowplow> snowplows,
                                 final List<ScenicBywayLayerObject> scenicBywayLayerObject,
                                 final List<ExpressLaneLayerObject> expressLaneLayerObject,
                                 final List<OtherStatesInfoObject> otherStatesInfoLayerObject,
                                 final List<ParkAndRideLayerObject> parkAndRideLayerObject,
                                 final List<TandemTrailerObject> tandemTrailerLayerObject,
                                 final List<CountyClosureObject> countyClosureLayerObject,
                                 final List<OverSizedObject> overSizedLayerObject) {

            ArrayList<crc.oneapp.eventreportskit.models.EventReport> matchedList = new ArrayList<>();
            if (reports != null && reports.size() > 0) {
                getEventReportList()
                        .subscribe(reportList -> mergeEventReports(reports, matchedList , null, eventMapsFeature, futureEventMapsFeature, futureEventReports, cameras, stationReportList, restAreasList, roadSigns, chainStationLayerObject,
                                truckStopsLayerObject, truckRampsLayerObject, mountainPassLayerObject, weighStationLayerObject, snowplows, scenicBywayLayerObject, expressLaneLayerObject,
                                otherStatesInfoLayerObject, parkAndRideLayerObject, tandemTrailerLayerObject, countyClosureLayerObject, overSizedLayerObject, reportList), e ->
                                processSearchPlaceResult(null, eventMapsFeature, reports, futureEventMapsFeature, futureEventReports, cameras, stationReportList, restAreasList, roadSigns,
                                        chainStationLayerObject, truckStopsLayerObject, truckRampsLayerObject, mountainPassLayerObject, weighStationLayerObject, snowplows, scenicBywayLayerObject,
                                        expressLaneLayerObject, otherStatesInfoLayerObject, parkAndRideLayerObject, tandemTrailerLayerObject, countyClosureLayerObject, overSizedLayerObject));
            } else {
                processSearchPlaceResult(null, eventMapsFeature, reports, futureEventMapsFeature, futureEventReports, cameras, stationReportList, restAreasList, roadSigns, chainStationLayerObject, truckStopsLayerObject,
                        truckRampsLayerObject, mountainPassLayerObject, weighStationLayerObject, snowplows, scenicBywayLayerObject, expressLaneLayerObject, otherStatesInfoLayerObject,
                        parkAndRideLayerObject, tandemTrailerLayerObject, countyClosureLayerObject, overSizedLayerObject);
            }

        }

        /**
         * Keeps only the incoming reports whose id appears in reportList. The id set removes
         * repeats from reportList first, so one entry cannot add the same report twice. Repeats in
         * reports itself are kept.
         */
        private void mergeEventReports (List<crc.oneapp.eventreportskit.models.EventReport> reports, List<crc.oneapp.eventreportskit.models.EventReport> matchedList, String title, final List<EventMapFeature> eventMapsFeature, List<FutureEventMapFeature> futureEventMapsFeature, List<FutureEventReport> futureEventReports,
                                            final List<Camera> cameras, final List<StationReport> stationReportList, final List<RestArea> restAreasList, final List<RoadSign> roadSigns,
                                            final List<ChainStationLayerObject> chainStationLayerObject, final List<TruckStopsLayerObject> truckStopsLayerObject, List<TruckRampsLayerObject> truckRampsLayerObject,
                                            final List<MountainPassLayerObject> mountainPassLayerObject, final List<WeighStationLayerObject> weighStationLayerObject, final List<Snowplow> snowplows,
                                            final List<ScenicBywayLayerObject> scenicBywayLayerObject, final List<ExpressLaneLayerObject> expressLaneLayerObject, final List<OtherStatesInfoObject> otherStatesInfoLayerObject,
                                            final List<ParkAndRideLayerObject> parkAndRideLayerObject, final List<TandemTrailerObject> tandemTrailerLayerObject, final List<CountyClosureObject> countyClosureLayerObject,
                                            final List<OverSizedObject> overSizedLayerObject, List<EventReport> reportList) throws Throwable {
            Set<String> visited = new HashSet<>();
            List<EventReport> unique = new ArrayList<>();

            for (EventReport obj : reportList) {
                if (visited.add(obj.getId())) {
                    unique.add(obj);
                }
            }

            // Output follows the order of reportList, not the order of reports. For example,
            // reportList ids [x, y] and reports ids [y, x] give matched [x, y].
            for(EventReport dayReport : unique) {
                for(crc.oneapp.eventreportskit.models.EventReport dataReport : reports) {
                    if (dayReport.getId().equals(dataReport.getId())) {
                        matchedList.add(dataReport);
                    }
                }
            }
            processSearchPlaceResult(title, eventMapsFeature, matchedList, futureEventMapsFeature, futureEventReports, cameras, stationReportList, restAreasList, roadSigns,
                    chainStationLayerObject, truckStopsLayerObject, truckRampsLayerObject, mountainPassLayerObject, weighStationLayerObject, snowplows,
                    scenicBywayLayerObject, expressLaneLayerObject, otherStatesInfoLayerObject, parkAndRideLayerObject, tandemTrailerLayerObject, countyClosureLayerObject, overSizedLayerObject);
        }

        private void processSearchPlaceResult(String title, final List<EventMapFeature> eventMapsFeature, List<crc.oneapp.eventreportskit.models.EventReport> reports,
                                              List<FutureEventMapFeature> futureEventMapsFeature, List<FutureEventReport> futureEventReports,
                                              final List<Camera> cameras, final List<StationReport> stationReportList,
                                              final List<RestArea> restAreasList,
                                              final List<RoadSign> roadSigns,
                                              final List<ChainStationLayerObject> chainStationLayerObject,
                                              final List<TruckStopsLayerObject> truckStopsLayerObject,
                                              final List<TruckRampsLayerObject> truckRampsLayerObject,
                                              final List<MountainPassLayerObject> mountainPassLayerObject,
                                              final List<WeighStationLayerObject> weighStationLayerObject,
                                              final List<Snowplow> snowplows,
                                              final List<ScenicBywayLayerObject> scenicSwaysLayerObject,
                                              final List<ExpressLaneLayerObject> expressLaneLayerObject,
                                              final List<OtherStatesInfoObject> expressLaneLOtherStatesInfoLayerObject,
                                              final List<ParkAndRideLayerObject> parkAndRideLayerObject,
                                              final List<TandemTrailerObject> tandemTrailerLayerObject,
                                              final List<CountyClosureObject> countyClosureLayerObject,
                                              final List<OverSizedObject> overSizedLayerObject) {

            // isResult is true when any non-event layer has items. Cameras count here even though
            // they are not in the layer list built below. Event and future-event lists only affect
            // the report count in the title.
            if ((cameras != null && cameras.size() > 0) || (stationReportList != null && stationReportList.size() > 0) || (restAreasList != null && restAreasList.size() > 0) ||
                    (roadSigns != null && roadSigns.size() > 0) ||
                    (chainStationLayerObject != null && chainStationLayerObject.size() > 0) || (truckStopsLayerObject != null && truckStopsLayerObject.size() > 0) ||
                    (truckRampsLayerObject != null && truckRampsLayerObject.size() > 0)
                    || (mountainPassLayerObject != null && mountainPassLayerObject.size() > 0)
                    || (scenicSwaysLayerObject != null && scenicSwaysLayerObject.size() > 0)
                    || (expressLaneLayerObject != null && expressLaneLayerObject.size() > 0)
                    || (weighStationLayerObject != null && weighStationLayerObject.size() > 0)
                    || (expressLaneLOtherStatesInfoLayerObject != null && expressLaneLOtherStatesInfoLayerObject.size() > 0)
                    || (parkAndRideLayerObject != null && parkAndRideLayerObject.size() > 0)
                    || (tandemTrailerLayerObject != null && tandemTrailerLayerObject.size() > 0)
                    || (countyClosureLayerObject != null && countyClosureLayerObject.size() > 0)
                    || (snowplows != null && snowplows.size() > 0)
                    || (overSizedLayerObject != null && overSizedLayerObject.size() > 0)) {
                if (typeSearch.equals(SEARCH_PLACE))
                    title = createPlaceSearchTitle(reports, futureEventReports, true, false);
                else if (typeSearch.equals(SEARCH_NEARBY))
                    title = createPlaceSearchTitle(reports, futureEventReports, true, true);
                else if (typeSearch.equals(SEARCH_CUSTOM_DRAWN))
                    title = createPlaceSearchTitle(reports, futureEventReports, true, false);
                else if (typeSearch.equals(SEARCH_SCAN_AREA))
                    title = createPlaceSearchTitle(reports, futureEventReports, true, false);
            } else {
                if (typeSearch.equals(SEARCH_PLACE))
                    title = createPlaceSearchTitle(reports, futureEventReports, false, false);
                else if (typeSearch.equals(SEARCH_NEARBY))
                    title = createPlaceSearchTitle(reports, futureEventReports, false, true);
                else if (typeSearch.equals(SEARCH_CUSTOM_DRAWN))
                    title = createPlaceSearchTitle(reports, futureEventReports, false, false);
                else if (typeSearch.equals(SEARCH_SCAN_AREA))
                    title = createPlaceSearchTitle(reports, futureEventReports, false, false);
            }


            // A masked map is only used when no place or drawn polygon is stored. It is removed
            // here and shown again after the new results are published, so the old mask is not
            // left behind.
            if (placeOrCustomDrawnCoordinateList == null)
                removeMaskedMap();

            // Future events are appended into the caller's eventMapsFeature list, which is mutated
            // in place and must be modifiable whenever future features are present.
            if ( futureEventMapsFeature != null) {
                for (FutureEventMapFeature  feature: futureEventMapsFeature) {
                    eventMapsFeature.add(new EventMapFeature(feature.getTGEventMapFeature()));
                }
            }

            List<SearchReportModel> searchReportModelList = addAllLayers(reports, futureEventReports, stationReportList, restAreasList, roadSigns, chainStationLayerObject, truckRampsLayerObject,
                    truckStopsLayerObject, mountainPassLayerObject, weighStationLayerObject, snowplows, scenicSwaysLayerObject, expressLaneLayerObject, expressLaneLOtherStatesInfoLayerObject,
                    parkAndRideLayerObject, tandemTrailerLayerObject, countyClosureLayerObject, overSizedLayerObject);

            SearchReportModelCollection searchReportModelCollection =   new SearchReportModelCollection(searchReportModelList);

            // Published under the class name, so readers elsewhere fetch the latest search layers
            // by that key. Each search overwrites the previous one.
            SharedDataWrapper.getInstance().setData(searchReportModelCollection, SearchReportModelCollection.class.getName());

            processSearchPlaceData(title, eventMapsFeature, searchReportModelList);

            mRootActivity.OnSearchCamerasResult(cameras, false);
        }

        private void processSearchPlaceData(String title, final List<EventMapFeature> eventMapsFeature, List<SearchReportModel> searchReportModelList) {
            mTitleSearchModel.setTitle(title);
            // Any search type except a custom drawing is reported as a place search. Scan-area and
            // nearby searches show as SEARCH_PLACE.
            if (!typeSearch.equals(SEARCH_CUSTOM_DRAWN)) {
                mTitleSearchModel.setType(OverLaySearchResult.SEARCH_TYPE.SEARCH_PLACE);
                mRootActivity.OnSearchEventsAndDevicesResult(OverLaySearchResult.SEARCH_TYPE.SEARCH_PLACE, eventMapsFeature, searchReportModelList);
            } else {
                mTitleSearchModel.setType(OverLaySearchResult.SEARCH_TYPE.SEARCH_CUSTOM_DRAWN);
                mRootActivity.OnSearchEventsAndDevicesResult(OverLaySearchResult.SEARCH_TYPE.SEARCH_CUSTOM_DRAWN, eventMapsFeature, searchReportModelList);
            }
            // The title is sent after the results, so the title view sees the type set just above.
            mRootActivity.OnSearchTitleResult(mTitleSearchModel);
            if (placeOrCustomDrawnCoordinateList == null) {
                showMaskedMap();
            }
        }


    }

    private class OnIdleCameraChangeListener implements GoogleMap.OnCameraIdleListener {
        @Override
        public void onCameraIdle() {
            // Keeps track of the most recently viewed zoom level
            ZOOM_LEVEL = getMap().getCameraPosition().zoom;

            // Updates icon size for the zoom level
            changeIconSize(ZOOM_LEVEL);

            // Draw overSize Path
            if (overSizedRemainingPath != null)
                drawOverSizedLoadCurrentPathWithArrows(overSizedRemainingPath);

            // Refresh overlays for the new camera position
            updateMapOverlays(false);

            // Only a title-bearing search result can re-show the scan layout; a title containing
            // "ROUTE" suppresses it, so route results never offer a scan of the new camera area.
            // mTitleSearchModel must be set before any search result exists, or this dereference
            // fails.
            if (mRootActivity.isSearchResultAvailable() && mTitleSearchModel.getTitle() != null) {
                boolean isRouteVisible = mTitleSearchModel.getTitle().contains("ROUTE");
                if (!isRouteVisible) {
                    mRootActivity.scanLayoutAvailable(true);
                }
            }
            // Runs after overlays are refreshed so the cluster manager reclusters against the same
            // camera position the overlays were just drawn for.
            getClusterGroupManager(getMap()).onSetCameraIdle();
        }

    }

    private class MapManagerOnPolylineClickListener implements GoogleMap.OnPolylineClickListener {
        @Override
        public void onPolylineClick(Polyline polyline) {
            GoogleMap map = getMap();
            // Overlay managers are tried in order and the first one that knows the polyline wins.
            // Event features take priority over lane, winter-driving and byway lines.
            String eventMapFeatureId = (String) getEventMapFeatureOverlayManager(map).getIdForOverlay(polyline);
            if (eventMapFeatureId != null) {
                Intent intent = new Intent(mRootActivity, EventActivity.class);
                intent.putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, eventMapFeatureId);
                MapLayerCollection mapLayers = MapLayerCollection.getSharedInstance(mRootActivity);
                intent.putStringArrayListExtra(EventActivity.EVENT_CLASSIFICATIONS_KEY, mapLayers.getSelectedEventClassifications());
                startActivity(intent);
            } else if (getExpressLaneMarkerManager(map).getIdForOverlay(polyline) != null) {
                // The id is read a second time here. The null check repeats the branch condition
                // and only matters if the manager changes between the two calls.
                String expressLane = (String) getExpressLaneMarkerManager(map).getIdForOverlay(polyline);
                if (expressLane != null) {
                    CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + expressLane + " handled as a chain station marker.");
                    startExpressLaneDetailsScreen(expressLane);
                }
            } else if (getLordeTroMarkerManager(map).getIdForOverlay(polyline) != null) {
                // Regional winter driving lines are only logged; clicking one opens no screen.
                Integer lordeTro = (Integer) getLordeTroMarkerManager(map).getIdForOverlay(polyline);
                if (lordeTro != null) {
                    CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + lordeTro + " handled as a chain station marker.");
                }
            } else if (getScenicBywaysMarkerManager(map).getIdForOverlay(polyline) != null) {
                String scenicByWay = (String) getScenicBywaysMarkerManager(map).getIdForOverlay(polyline);
                if (scenicByWay != null) {
                    // Drops everything from "Scenic" on, leaving the byway name
                    String scenicByWayParsed = (scenicByWay.replaceAll("Scenic.*", ""));
                    CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + scenicByWayParsed + " handled as a chain station marker.");
                    startScenicBywaysDetailsScreen(scenicByWayParsed);
                }
            }
        }
    }

    /**
     * Sets the starting camera on the first idle event. It prefers the user's location, then the
     * last saved position, then the app's default bounds.
     */
    private class FitDefaultBoundsCameraChangeListener implements GoogleMap.OnCameraIdleListener {
        FitDefaultBoundsCameraChangeListener() {
        }

        @Override
        public void onCameraIdle() {

            GoogleMap googleMap = getMap();
            // The zoom is recorded before this handler moves the camera, so it holds the zoom from
            // before the centering move.
            ZOOM_LEVEL = googleMap.getCameraPosition().zoom;

            RootActivity rootActivity = mRootActivity;
            // Nothing is done once the fragment is detached, because getResources and the
            // activity's preferences need a live host.
            if(rootActivity != null && isAdded() == true) {
                GoogleApiClient locationClient = rootActivity.getLocationClient();
                if(locationClient == null) {
                    CrcLogger.LOG_ERROR("MapManagerFragment", "Null location client. Cannot process camera change");
                }
                Location lastLocation = null;

                try {
                    // locationClient may be null here, because the check above only logs and
                    // carries on. A SecurityException means location permission was not granted;
                    // lastLocation then stays null and the stored or default position is used
                    // instead.
                    lastLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);
                } catch (SecurityException exception) {
                    CrcLogger.LOG_ERROR("MapManagerFragment", "Unable to get last known location as user has not granted permission");
                }


                // The user's location is used only when the nearby state is on and a last location
                // exists. Otherwise the camera falls back to the saved position, or to the default
                // bounds when none is saved.
                if (NearbyLocationHelper.readNearbyState(mRootActivity) == true && lastLocation != null) {
                    double latitude = lastLocation.getLatitude();
                    double longitude = lastLocation.getLongitude();
                    final LatLng latLng = new LatLng(latitude, longitude);
                    CrcLogger.LOG_INFO("MapManagerFragment", "Using user location and moving to (" + latLng.latitude + "," + latLng.longitude + ")");
                    float zoom = 12;
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                } else {
                    final SharedPreferences sharedPreferences = mRootActivity.getSharedPreferences("MapManagerPrefs", Context.MODE_PRIVATE);
                    final long latitudeLong = sharedPreferences.getLong("latitude", -1000l);
                    final long longitudeLong = sharedPreferences.getLong("longitude", -1000l);
                    final float zoom = sharedPreferences.getFloat("zoom", -1.0f);

                    // A stored value of -1000 or a zoom of -1 or less means no previous camera
                    // position was saved, so the default bounds are used instead. If either
                    // coordinate is missing, both are ignored.
                    if (latitudeLong == -1000l || longitudeLong == -1000l || zoom <= -1.0f) {
                        LatLngBounds bounds = AppModuleConfigurator.getSharedInstance().defaultMapBounds(mRootActivity);

                        // padding of 0 fits the map to the bounds exactly
                        Resources resources = getResources();
                        DisplayMetrics metrics = resources.getDisplayMetrics();
                        float fpadding = 0 * metrics.scaledDensity;
                        int padding = (int) fpadding;


                        CrcLogger.LOG_INFO("MapManagerFragment", "Using stored default bounds and moving to (" + bounds.southwest.latitude + "," + bounds.southwest.longitude + "), (" + bounds.northeast.latitude + "," + bounds.northeast.longitude + ")");
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                        if (!Common.isThisSpokane() && !Common.isThisPGC()) {
                            // The zoom of 6 replaces whatever zoom the bounds fit produced, so for
                            // these apps only the center of the default bounds is kept.
                            googleMap.moveCamera(CameraUpdateFactory.zoomTo(6));
                        }

                    } else {
                        // Coordinates are stored as the raw bits of a double in a long, so they
                        // must be read back with longBitsToDouble; reading the long as a number
                        // would give a meaningless value.
                        double latitude = Double.longBitsToDouble(latitudeLong);
                        double longitude = Double.longBitsToDouble(longitudeLong);
                        final LatLng latLng = new LatLng(latitude, longitude);
                        CrcLogger.LOG_INFO("MapManagerFragment", "Using stored previous location and moving to (" + latLng.latitude + "," + latLng.longitude + ")");
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                    }
                }

                // This listener runs once, for the first idle after the map loads. Swapping in the
                // normal idle listener here keeps later camera moves from centering the map again.
                mMapNeedsCentering = false;
                googleMap.setOnCameraIdleListener(getOnIdleCameraChangeListener());
                ClusterGroupManager manager = getClusterGroupManager(googleMap);
                manager.onSetCameraIdle();
            } else {
                // Root activity wasn't valid
                CrcLogger.LOG_ERROR("MapManagerFragment", "Root Activity no longer valid, returning");
            }
        }
    }

    /**
     * Offers the click to each marker type in turn, and the first handler that returns true stops
     * the chain. That makes the order matter when a marker could match more than one layer.
     */
    private class MapManagerOnMarkerClickListener implements GoogleMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {

            GoogleMap map = getMap();
            boolean gotClick = false;

            if (gotClick == false) {
                gotClick = onRwisMarkerClick(marker, map);
            }

            if (gotClick == false) {
                gotClick = onEventMarkerClick(marker, map);
            }

            if (gotClick == false) {
                gotClick = onRestAreaMarkerClick(marker, map);
            }


            if (gotClick == false) {
                gotClick = onTruckRampMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onTruckStopMarkerClick(marker, map);
            }

            if (gotClick == false) {
                gotClick = onWeighStationMarkerClick(marker, map);
            }

            if (gotClick == false) {
                gotClick = onOverSizedLoadMarkerClick(marker, map);
            }

            if (gotClick == false) {
                gotClick = onMountainPassMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onChainStationMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onEVStationMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onOtherStatesInfoMarkerClick(marker, map);
            }

            if (gotClick == false) {
                gotClick = onExpressLaneMarkerClick(marker, map);
            }

            if (gotClick == false) {
                gotClick = onScenicBywaysMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onPlowLocationMarkerClick(marker,map);
            }
            if (gotClick == false) {
                gotClick = onPlowCameraMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onSignsMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onPostedBridgesMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onFuelingStationMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onParkAndRideMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onTandemTrailerClick(marker,map);
            }

            if(gotClick == false) {
                gotClick = onCountyClosureClick(marker, map);
            }

            if(gotClick == false) {
                // This is the last handler in the chain, so a marker no earlier handler claims is
                // tried here last.
                gotClick = onRestAreasCustomMarkerClick(marker, map);
            }
            // Returning false lets the map also run its default marker behaviour, whichever
            // handler took the click.
            return false;
        }
    }
}
