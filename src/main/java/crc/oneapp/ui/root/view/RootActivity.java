/*
 * Wires the main screen's views to MapManagerFragment, which does the map work. Results come back
 * through the listener interfaces this class implements: search results, TellMe speech, layer
 * changes and floodgate fetches. onCreate attaches the map and a headless TellMe receiver fragment
 * by tag, so a recreated activity reuses them, then fills the view fields through the setUp
 * methods, which must run before any callback reads those fields. onStart and onStop connect the
 * Play services location client and bind or unbind LocationService, and onResume refreshes
 * screen-awake, worksite, TellMe and floodgate state. An oversize trip moves through three panel
 * states, each with a collapsed and an expanded layout, plus a top bar once location sharing
 * starts.
 */
package crc.oneapp.ui.root.view;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import java.util.Date;
import java.util.ArrayList;
import java.util.List;

import crc.oneapp.R;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.FloodgateHelper;
import crc.oneapp.modules.cms.CMSMessageItem;
import crc.oneapp.modules.floodgate.collections.FloodgateCollection;
import crc.oneapp.ui.adapters.BottomFloodgatesAdapter;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.databinding.BottomNavigationBinding;
import crc.oneapp.databinding.HandsFreeBubbleLayoutBinding;
import crc.oneapp.databinding.MapZoomButtonsBinding;
import crc.oneapp.databinding.OversizedLoadCommonLayout1Binding;
import crc.oneapp.databinding.OversizedLoadCommonLayout1ExpandedBinding;
import crc.oneapp.databinding.OversizedLoadCommonLayout2Binding;
import crc.oneapp.databinding.OversizedLoadCommonLayout2ExpandedBinding;
import crc.oneapp.databinding.OversizedLoadCommonLayout3Binding;
import crc.oneapp.databinding.OversizedLoadCommonLayout3ExpandedBinding;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.helpers.OverSizedLoadStatusHelper;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.OnSearchResultListener;
import crc.oneapp.managers.PermissionManager;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.eventreportskit.models.json.TGPointModel;
import crc.oneapp.ui.root.view.searchResults.adapters.SearchEventRecyclerViewAdapter;
import crc.oneapp.models.SearchMap.TitleSearchModel;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.permission.LocationPermission;
import crc.oneapp.modules.searchNew.OverLaySearchResult;
import crc.oneapp.modules.searchNew.SearchReportOverlayManager;
import crc.oneapp.modules.tellme.TellMeManager;
import crc.oneapp.modules.tellme.TellMeSessionService;
import crc.oneapp.modules.tellme.fragments.TellMeServiceResultReceiverFragment;
import crc.oneapp.modules.worksite.WorksitePreferences;
import crc.oneapp.service.LocationService;
import crc.oneapp.ui.adapters.QuickButtonAdapter;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.layer.LayerFilterFragment;
import crc.oneapp.ui.layer.LayerLegendFragment;
import crc.oneapp.ui.more.MoreActivity;
import crc.oneapp.ui.root.view.notification.CMSScrollViewActivity;
import crc.oneapp.ui.root.view.notification.NotificationsActivity;
import crc.oneapp.ui.rockfall.RockFallActivity;
import crc.oneapp.ui.worksite.WorksiteActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.publicaccountskit.models.PublicAccount;
import crc.usertripskit.models.Waypoint;
import oversized.OversizeFeedbackFormActivity;
import oversized.model.Permit;
import views.publicReport.PublicReportActivity;

/**
 * The main screen: hosts the map (MapManagerFragment), the search result panel, the layer and
 * legend panel, the bottom navigation and the map buttons (nearby, TellMe, public report,
 * worksite, rockfall, 311), and runs the oversize/overweight trip panels and location service.
 */
public class RootActivity extends AppCompatActivity implements OnSearchResultListener,
        TellMeServiceResultReceiverFragment.TellMeServiceResultReceiverFragmentListener,
        MapLayerCollection.MapLayerCollectionListener, Fetchable.FetchableListener,
        SearchEventRecyclerViewAdapter.onItemClickListener {

    /**
     * Told when the user answers the location permission request.
     */
    public interface OnUpdateMapLocationPermissionListener {
        /**
         * Called with the location read after the grant. It may be null when no location could be
         * read.
         */
        void onLocationPermissionGranted(LatLng currentLoc);

        /**
         * Called when the request was refused, or when its result arrived with no grant entries.
         */
        void onLocationPermissionDenied();
    }

    /** Set by the theme selector before the night mode change recreates this screen. */
    public static boolean isThemesSwitching = false;

    /**
     * Finds the map fragment the FragmentManager restored after recreation, so a second
     * MapManagerFragment is not stacked on top.
     */
    private static final String MAP_FRAGMENT_TAG = "MapManagerFragment";
    /**
     * startTellMe looks up the receiver fragment by this tag to hand its ResultReceiver to the
     * session service.
     */
    private static final String TELL_ME_RECEIVER_TAG = "TellMeResultReceiver";
    /**
     * onRequestPermissionsResult returns early for any code but the location one, so this
     * request's answer is not acted on there.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 2;

    /**
     * Each listener is kept once. The notify loops iterate over a copy, so a listener may register
     * another during the call without a ConcurrentModificationException.
     */
    private final List<OnUpdateMapLocationPermissionListener> mLocationPermissionListeners = new ArrayList<>();
    private final List<OnNearbyListener> mNearbyListeners = new ArrayList<>();

    private MapManagerFragment mMapManagerFragment;
    private SearchReportOverlayManager mSearchReportOverlayManager;
    private GoogleApiClient mLocationClient;
    /**
     * Holds the last non-null location from fetchCurrentLocation. A later read that finds nothing
     * keeps the older value.
     */
    private LatLng mCurrentLocation;
    private BottomNavigationBinding mBottomNavigation;
    private View mSearchResultHeader;
    private View mSearchResultList;
    private View mScanLayout;
    private View mLoadingDots;
    private View mLayerPanel;
    private View mHandsFreeBubble;
    private ImageView mFavoriteIcon;
    /**
     * Holds the saved favourite's id for the shown search result, or 0 when it is not saved. It is
     * passed unchanged to createCustomPlaceFavorite.
     */
    private int mFavoriteId = 0;
    /**
     * Set on any layer model change and reset when the panel opens. Only changes made while the
     * panel is open therefore make closeLayerPanel save and refresh.
     */
    private boolean mLayersChanged = false;
    /**
     * Makes requestNotificationsPermissions ask at most once per activity instance.
     */
    private boolean mNotificationPermissionAsked = false;

    // Floodgate messages shown over the bottom of the map until the user closes or opens them
    private FloodgateCollection mFloodgateCollection;
    /**
     * This list backs mBottomFloodgatesAdapter directly. Each fetch clears and refills it, and the
     * close button shrinks it, with the adapter notified each time.
     */
    private final List<CMSMessageItem> mBottomFloodgates = new ArrayList<>();
    private BottomFloodgatesAdapter mBottomFloodgatesAdapter;

    // Oversize/overweight trip
    private ActivityResultLauncher<Intent> mMoreLauncher;
    private LocationService mLocationService;
    /**
     * True only between onServiceConnected and the next disconnect or unbind.
     */
    private boolean mServiceBound = false;
    /**
     * True when bindService accepted a bind that still needs unbindService. It is kept apart from
     * mServiceBound because an accepted bind may not have connected yet.
     */
    private boolean mBindRequested = false;
    /**
     * Empty until a permit is checked in while this activity instance lives. The same value fills
     * all six permit views.
     */
    private String mPermitNumber = "";
    private TextView[] mPermitNumberViews;
    /**
     * Indexed by trip state minus one: index 0 is state 1 (checked in), index 1 is on route and
     * index 2 is off route. mOverSizedExpandedLayouts uses the same order.
     */
    private View[] mOverSizedCollapsedLayouts;
    private View[] mOverSizedExpandedLayouts;
    private View mOverSizedTopLayout;
    private View mTripCompletionLayout;

    private final ServiceConnection mLocationServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to LocationService.LocationBinder, so only that service may be
            // bound through this connection.
            mLocationService = ((LocationService.LocationBinder) service).getService();
            mServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect leaves mBindRequested true, so unbindLocationService still releases the
            // binding later.
            mLocationService = null;
            mServiceBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        // The flag is read and reset at once, so only the first onCreate after a theme switch
        // skips the location prompt. A later recreation asks again.
        boolean recreatedForTheme = isThemesSwitching;
        isThemesSwitching = false;

        // The connected location client needs Google Play services; without them the map falls
        // back to the platform location.
        if (Common.checkGooglePlayServices(this)) {
            // Without Play services mLocationClient stays null. onStart and onStop check for that,
            // and getLocationClient hands the null to callers.
            mLocationClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
        }

        // After a configuration change the FragmentManager has already recreated the map fragment,
        // so it is looked up before a new one is made.
        mMapManagerFragment = (MapManagerFragment) getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
        if (mMapManagerFragment == null) {
            mMapManagerFragment = new MapManagerFragment();
            // commitNow attaches the fragment synchronously, so it is in place before the rest of
            // onCreate runs.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mapview_container, mMapManagerFragment, MAP_FRAGMENT_TAG)
                    .commitNow();
        }
        // This fragment has no container view and owns the ResultReceiver for
        // TellMeSessionService. It is added only once and reused across recreation.
        if (getSupportFragmentManager().findFragmentByTag(TELL_ME_RECEIVER_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(new TellMeServiceResultReceiverFragment(), TELL_ME_RECEIVER_TAG)
                    .commitNow();
        }

        mSearchReportOverlayManager = new SearchReportOverlayManager(this);
        // Result launchers have to be registered before the activity starts, hence here. The More
        // screen's answer is used only when it is RESULT_OK and carries a permitData extra.
        mMoreLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            if (result.getResultCode() == RESULT_OK && data != null && data.hasExtra("permitData")) {
                onPermitChecked(data.getParcelableExtra("permitData"));
            }
        });

        // These calls fill mLoadingDots, mLayerPanel, mHandsFreeBubble and the oversize arrays,
        // which later callbacks and clicks read.
        setUpSearchResultViews();
        setUpBottomNavigation();
        setUpMapButtons();
        setUpLayerPanel();
        setUpOverSizedLoadViews();
        setUpFloodgateBanner();
        // Paired with the removal in onDestroy, so the shared collection does not keep calling a
        // destroyed activity.
        MapLayerCollection.getSharedInstance(this).addModelChangeListener(this);

        // Skipped after a theme switch so recreating the screen does not prompt again.
        if (!recreatedForTheme && !PermissionManager.getInstance().isLocationEnable(this)) {
            PermissionManager.getInstance().requireLocationPermission(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mLocationClient != null) {
            mLocationClient.connect();
        }
        // A trip that is still shared keeps its service; binding without creating reattaches it.
        if (OverSizedLoadStatusHelper.readOverSizedLoadID(this) != 0 && !mBindRequested) {
            // A non-zero saved load id marks a checked-in trip. The bind result is stored, so
            // unbindLocationService calls unbindService only for a bind that was accepted.
            mBindRequested = bindService(new Intent(this, LocationService.class), mLocationServiceConnection, 0);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when returning from stopped, not on the first start, so the map
        // fragment hears only real returns.
        mMapManagerFragment.onActivityRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume so a setting changed on another screen applies as soon as this one
        // comes back.
        if (AppModuleConfigurator.getSharedInstance().stayAwake(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // A notification's event that no longer exists sent the user here (see EventActivity).
        SharedPreferences pushPreferences = getSharedPreferences(EventActivity.PUSH_NOTIFICATION, MODE_PRIVATE);
        // The expired flag is read but not cleared here.
        if (pushPreferences.getBoolean(EventActivity.EVENT_EXPIRED, false)) {
            Common.showEventExpiredDialog(this);
        }

        // The answer arrives in a callback. It shows or hides the worksite button, and when
        // enabled has the map fragment fetch the checked-in events.
        WorksitePreferences.getSharedInstance().isWorkSiteEnabled(this, isWorkSiteEnabled -> {
            findViewById(R.id.linear_worksite).setVisibility(isWorkSiteEnabled ? View.VISIBLE : View.GONE);
            if (isWorkSiteEnabled) {
                mMapManagerFragment.startToGetAllEventCheckedIn();
            }
        });
        updateTellMeButton();

        // The collection is created once with this activity as its listener. Every resume fetches
        // again, and the result lands in onFetchableUpdate.
        if (mFloodgateCollection == null) {
            mFloodgateCollection = new FloodgateCollection();
            mFloodgateCollection.addListener(this);
        }
        mFloodgateCollection.fetch(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLocationClient != null) {
            mLocationClient.disconnect();
        }
        unbindLocationService();
    }

    /**
     * Calls unbindService only for an accepted bind, then clears the bound state either way.
     * getLocationService returns null until a new connection is made.
     */
    private void unbindLocationService() {
        if (mBindRequested) {
            unbindService(mLocationServiceConnection);
            mBindRequested = false;
        }
        mServiceBound = false;
        mLocationService = null;
    }

    @Override
    protected void onDestroy() {
        // The TellMe cone listener is also cleared, because it points at this activity's map
        // fragment.
        MapLayerCollection.getSharedInstance(this).removeModelChangeListener(this);
        TellMeSessionService.setKnowledgeConeListener(null);
        super.onDestroy();
    }

    // ---------------------------------------------------------------------------------------------
    // Location permission, current location, nearby
    // ---------------------------------------------------------------------------------------------

    public void addLocationPermissionListener(OnUpdateMapLocationPermissionListener listener) {
        // Duplicates are ignored, so each listener is told once per permission result.
        if (!mLocationPermissionListeners.contains(listener)) {
            mLocationPermissionListeners.add(listener);
        }
    }

    public void addNearbyListener(OnNearbyListener listener) {
        if (!mNearbyListeners.contains(listener)) {
            mNearbyListeners.add(listener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, such as the notification one, get only the super call.
        if (requestCode != LocationPermission.LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }
        // An empty grant array, as for an interrupted request, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Granted listeners are told only after the location read returns, and they receive
            // null when nothing was found.
            fetchCurrentLocation(location -> {
                for (OnUpdateMapLocationPermissionListener listener : new ArrayList<>(mLocationPermissionListeners)) {
                    listener.onLocationPermissionGranted(location);
                }
            });
        } else {
            for (OnUpdateMapLocationPermissionListener listener : new ArrayList<>(mLocationPermissionListeners)) {
                listener.onLocationPermissionDenied();
            }
        }
        // Logged for every location request result, whether granted or not.
        PermissionManager.getInstance().getLocationPermission().writeGoogleAnalytic(this);
    }

    /**
     * Reads the device location, keeps it as the current location and hands it on (null when
     * there is none).
     */
    private void fetchCurrentLocation(LocationPermission.CurrentLocationListener listener) {
        // A null location leaves mCurrentLocation as it was but is still passed to the listener.
        PermissionManager.getInstance().getLocationPermission().getCurrentLocation(this, location -> {
            if (location != null) {
                mCurrentLocation = location;
            }
            listener.onCurrentLocationReceived(location);
        });
    }

    /**
     * Wraps the last known location as a Waypoint. It returns null until a location has been read.
     */
    public Waypoint getCurrentLocation() {
        if (mCurrentLocation == null) {
            return null;
        }
        Waypoint waypoint = new Waypoint();
        waypoint.setCoordinate(mCurrentLocation);
        return waypoint;
    }

    public GoogleApiClient getLocationClient() {
        return mLocationClient;
    }

    /**
     * The nearby button: finds the user and lists what is within two miles.
     */
    private void onNearbyClicked() {
        GoogleAnalytics.myLocationTappedEvent(this);
        // Without location permission the explanation flow runs and no nearby search is made.
        if (!PermissionManager.getInstance().isLocationEnable(this)) {
            PermissionManager.getInstance().requestPermissionWithExplanation(this);
            return;
        }
        fetchCurrentLocation(location -> {
            // onNearby carries no location. mCurrentLocation has just been set to this one, and a
            // null read tells no listener.
            if (location != null) {
                for (OnNearbyListener listener : new ArrayList<>(mNearbyListeners)) {
                    listener.onNearby();
                }
            }
        });
    }

    public void requestNotificationsPermissions() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so nothing is asked below
        // that. The flag is set before the request, so repeated calls ask once per activity.
        if (Build.VERSION.SDK_INT >= 33 && !mNotificationPermissionAsked
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            mNotificationPermissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    NOTIFICATION_PERMISSION_REQUEST_CODE);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Account, network, loading
    // ---------------------------------------------------------------------------------------------

    public boolean getLoginState() {
        return LoginHelper.readLoginState(this);
    }

    public PublicAccount getAccountDetails() {
        return AppModuleConfigurator.getSharedInstance().getCalneTecController(this).getPublicAccount();
    }

    public boolean isInternetAvailable() {
        // Checks only that the active network reports internet capability. With no active network
        // the capabilities are null and the result is false.
        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public void noInternetDialog() {
        Common.showDialogFailed(this, getString(R.string.no_internet_title), getString(R.string.no_internet_message));
    }

    public void showLoadingDots(boolean show) {
        // mLoadingDots is filled in setUpSearchResultViews, so calls must come after onCreate's
        // setup.
        mLoadingDots.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public MapManagerFragment getMapManagerFragment() {
        return mMapManagerFragment;
    }

    // ---------------------------------------------------------------------------------------------
    // Search results
    // ---------------------------------------------------------------------------------------------

    private void setUpSearchResultViews() {
        mSearchResultHeader = findViewById(R.id.appBarLayout);
        mSearchResultList = findViewById(R.id.fragment_event_report);
        mScanLayout = findViewById(R.id.scanThisAreaLayout);
        mLoadingDots = findViewById(R.id.loading_dots);
        mFavoriteIcon = findViewById(R.id.favoriteButtonIcon1);

        // Back reopens the search screen with the current search kept.
        findViewById(R.id.img_back_search_top).setOnClickListener(v -> {
            closeSearchResultLayout();
            mMapManagerFragment.clearSearchMap();
            mMapManagerFragment.setDeleteSearchParam(false);
            mMapManagerFragment.startSearchScreen();
        });
        findViewById(R.id.img_close_top).setOnClickListener(v -> {
            closeSearchResultLayout();
            mMapManagerFragment.clearSearchMap();
        });
        findViewById(R.id.favoriteButton1).setOnClickListener(v -> {
            TextView title = findViewById(R.id.tv_search_event_result_top);
            // With no custom place name, the title's first line and its line break are removed,
            // because ".*" stops at a line break. For example, "Pin\nMain St\nCity" becomes "Main
            // St\nCity", and a title with no line break is used as it is.
            mMapManagerFragment.createCustomPlaceFavorite(MapManagerFragment.CUSTOM_PLACE_NAME.isEmpty()
                    ? title.getText().toString().replaceFirst(".*\n", "") : MapManagerFragment.CUSTOM_PLACE_NAME, mFavoriteId);
        });
        findViewById(R.id.scanButton).setOnClickListener(v -> {
            // The scan prompt is hidden before the map rescans the visible area. It stays hidden
            // until something calls scanLayoutAvailable(true).
            scanLayoutAvailable(false);
            mMapManagerFragment.scanScreenArea();
        });
    }

    @Override
    public void OnSearchCamerasResult(List<Camera> cameraList, boolean isSearchWebServiceForDevice) {
        // The cameras are the last part of a search to arrive.
        showLoadingDots(false);
    }

    @Override
    public void OnSearchTitleResult(TitleSearchModel titleSearchModel) {
        TextView title = findViewById(R.id.tv_search_event_result_top);
        TextView addresses = findViewById(R.id.tv_address_search_bottom);
        TextView duration = findViewById(R.id.tv_duration_search_bottom);
        title.setText(titleSearchModel.getTitle());
        // Only route searches show the bottom line. For other types it is hidden, and the older
        // texts stay in the hidden views.
        boolean isRoute = titleSearchModel.getType() == OverLaySearchResult.SEARCH_TYPE.SEARCH_ROUTE;
        findViewById(R.id.linear_search_header_bottom).setVisibility(isRoute ? View.VISIBLE : View.GONE);
        if (isRoute) {
            addresses.setText(titleSearchModel.getStartAddress() + " \u2192 " + titleSearchModel.getEndAddress());
            // Duration and distance are joined with a middle dot, for example "25 mins · 12 mi".
            // If either is missing the line is left blank rather than half filled.
            duration.setText(titleSearchModel.getDuration() != null && titleSearchModel.getDistance() != null
                    ? titleSearchModel.getDuration().getText() + " \u00b7 " + titleSearchModel.getDistance().getText() : "");
        }
    }

    @Override
    public void OnSearchEventsAndDevicesResult(OverLaySearchResult.SEARCH_TYPE searchType, List<EventMapFeature> eventMapFeatureList, List<SearchReportModel> searchReportModelList) {
        showLoadingDots(false);
        // Old result fragments go before the new lists are set, so results from an earlier search
        // do not stack.
        mSearchReportOverlayManager.cleanAllFragments();
        mSearchReportOverlayManager.setType(searchType);
        mSearchReportOverlayManager.setEventMapFeatures(eventMapFeatureList);
        mSearchReportOverlayManager.setSearchReportModels(searchReportModelList);
        mSearchResultHeader.setVisibility(View.VISIBLE);
        mSearchResultList.setVisibility(View.VISIBLE);
        // The tab buttons are shown for this search type before the default tab is selected.
        mSearchReportOverlayManager.showTabButtons(searchType);
        mSearchReportOverlayManager.defaultTabButton();
    }

    /**
     * A tapped search-result row centres the map on its place.
     */
    @Override
    public void onSearchItemClick(SearchReportModel searchReport) {
        // A row without a location or primary point leaves the map as it is.
        if (searchReport.getLocation() != null && searchReport.getLocation().getPrimaryPoint() != null) {
            TGPointModel point = searchReport.getLocation().getPrimaryPoint();
            mMapManagerFragment.setCenter(new LatLng(point.getLat(), point.getLon()), 15, true);
        }
    }

    public boolean isSearchResultAvailable() {
        // Only the header is checked. It is always shown and hidden together with the list.
        return mSearchResultHeader.getVisibility() == View.VISIBLE;
    }

    public void closeSearchResultLayout() {
        // Resets everything a search shows: result fragments, both panels, the scan prompt, the
        // loading dots and the favourite mark, which goes back to id 0.
        mSearchReportOverlayManager.cleanAllFragments();
        mSearchResultHeader.setVisibility(View.GONE);
        mSearchResultList.setVisibility(View.GONE);
        scanLayoutAvailable(false);
        showLoadingDots(false);
        changeCustomFavoriteButtonColor(false, 0);
    }

    public void scanLayoutAvailable(boolean available) {
        mScanLayout.setVisibility(available ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks the search result as a saved favourite (with its id) or as not saved (id 0).
     */
    public void changeCustomFavoriteButtonColor(boolean isFavorite, int id) {
        mFavoriteId = isFavorite ? id : 0;
        mFavoriteIcon.setImageResource(isFavorite ? R.drawable.ic_favorite_fill_solid_selected : R.drawable.ic_favorite_fill_solid);
    }

    // ---------------------------------------------------------------------------------------------
    // Bottom navigation, map buttons, layer panel
    // ---------------------------------------------------------------------------------------------

    private void setUpBottomNavigation() {
        mBottomNavigation = BottomNavigationBinding.bind(findViewById(R.id.layout_bottom_navigation));
        mBottomNavigation.tvBadge.setVisibility(View.GONE);
        mBottomNavigation.searchButton.setOnClickListener(v -> {
            // Search and favourites close the layer panel first, so pending layer changes are
            // saved before the other screen opens.
            closeLayerPanel();
            mMapManagerFragment.openSearchScreen();
        });
        mBottomNavigation.favoritesButton.setOnClickListener(v -> {
            closeLayerPanel();
            mMapManagerFragment.openMyFavoriteScreen();
        });
        mBottomNavigation.legendButton.setOnClickListener(v -> {
            if (mLayerPanel.getVisibility() == View.VISIBLE) {
                closeLayerPanel();
            } else {
                // Reset on opening, so only layer changes made while the panel is open count.
                mLayersChanged = false;
                mLayerPanel.setVisibility(View.VISIBLE);
            }
        });
        mBottomNavigation.clNotification.setOnClickListener(v -> startActivity(new Intent(this, NotificationsActivity.class)));
        // Launched through mMoreLauncher, so a permit checked in on the More screen comes back to
        // onPermitChecked.
        mBottomNavigation.moreButton.setOnClickListener(v -> mMoreLauncher.launch(new Intent(this, MoreActivity.class)));
    }

    private void setUpMapButtons() {
        AppModuleConfigurator configurator = AppModuleConfigurator.getSharedInstance();

        findViewById(R.id.linear_my_location).setOnClickListener(v -> onNearbyClicked());

        findViewById(R.id.linear_tell_me).setVisibility(AppModuleConfigurator.isTellMeEnabled(this) ? View.VISIBLE : View.GONE);
        findViewById(R.id.linear_tell_me).setOnClickListener(v -> {
            // The button toggles. A running session is stopped; otherwise startTellMe runs, which
            // may ask for permissions instead of starting.
            if (TellMeSessionService.isCurrentlyRunning()) {
                GoogleAnalytics.tellMeSelectionOff(this);
                stopTellMe();
            } else {
                GoogleAnalytics.tellMeTappedEvent(this);
                startTellMe();
            }
        });

        findViewById(R.id.linear_public_report).setVisibility(configurator.isPublicReportButtonEnabled(this) ? View.VISIBLE : View.GONE);
        findViewById(R.id.linear_public_report).setOnClickListener(v -> {
            if (!PermissionManager.getInstance().isLocationEnable(this)) {
                PermissionManager.getInstance().requestPermissionWithExplanation(this);
                return;
            }
            // The location and the tap time are stored on the configurator before
            // PublicReportActivity opens. If no location was read, the report screen does not
            // open.
            fetchCurrentLocation(location -> {
                if (location != null) {
                    AppModuleConfigurator.getSharedInstance().setPublicReportCurrentLocation(location);
                    AppModuleConfigurator.getSharedInstance().setPublicReportSubmitTime(new Date());
                    startActivity(new Intent(this, PublicReportActivity.class));
                }
            });
        });

        findViewById(R.id.linear_worksite).setOnClickListener(v -> startActivity(new Intent(this, WorksiteActivity.class)));
        // The check-in notification bar opens the same worksite screen as the worksite button.
        findViewById(R.id.layout_notification_check_in).setOnClickListener(v -> startActivity(new Intent(this, WorksiteActivity.class)));

        findViewById(R.id.linear_rockfall).setVisibility(configurator.isRockFallEnabled(this) ? View.VISIBLE : View.GONE);
        findViewById(R.id.linear_rockfall).setOnClickListener(v -> {
            GoogleAnalytics.rockfallTappedEvent(this);
            startActivity(new Intent(this, RockFallActivity.class));
        });

        findViewById(R.id.linear_311_service).setVisibility(configurator.is311ServiceButtonEnabled(this) ? View.VISIBLE : View.GONE);
        findViewById(R.id.linear_311_service).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.service_311_url)))));

        RecyclerView quickButtons = findViewById(R.id.quickButtonRecyclerView);
        if (configurator.isQuickButtonEnabled(this)) {
            quickButtons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            quickButtons.setAdapter(new QuickButtonAdapter(this, item -> {
                MapLayerCollection.getSharedInstance(this).enableLayerByQuickButton(this, item);
                GoogleAnalytics.layerEvent(this, item.getDisplayName());
            }));
        } else {
            // Quick buttons are hidden when turned off, and no adapter is set.
            quickButtons.setVisibility(View.GONE);
        }

        MapZoomButtonsBinding zoomButtons = MapZoomButtonsBinding.bind(findViewById(R.id.normalPositionZoomButtons));
        zoomButtons.mapZoomInBtn.setOnClickListener(v -> mMapManagerFragment.zoomIn());
        zoomButtons.mapZoomOutBtn.setOnClickListener(v -> mMapManagerFragment.zoomOut());

        // Only the root is kept. It is shown while TellMe speaks and hidden when speech ends or
        // TellMe stops.
        mHandsFreeBubble = HandsFreeBubbleLayoutBinding.bind(findViewById(R.id.handsFreeBubble)).getRoot();
    }

    private void setUpLayerPanel() {
        mLayerPanel = findViewById(R.id.bottom_sheet);
        TabLayout tabs = findViewById(R.id.tab_layout);
        tabs.addTab(tabs.newTab().setText(R.string.tab_layer_filter));
        tabs.addTab(tabs.newTab().setText(R.string.tab_layer_legend));
        // The filter page is placed at setup to match the first tab, which TabLayout selects as
        // soon as it is added.
        showLayerPanelPage(new LayerFilterFragment());
        // Each selection creates a new fragment, so a page keeps no state between tab switches.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showLayerPanelPage(tab.getPosition() == 0 ? new LayerFilterFragment() : new LayerLegendFragment());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    private void showLayerPanelPage(Fragment page) {
        // Replaces whatever page the contain view holds. commit runs the transaction
        // asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.contain, page).commit();
    }

    /**
     * Closing the panel keeps the chosen layers and redoes a shown search with them.
     */
    private void closeLayerPanel() {
        // Does nothing when the panel is already hidden, so search and favourites can call it
        // every time.
        if (mLayerPanel.getVisibility() != View.VISIBLE) {
            return;
        }
        mLayerPanel.setVisibility(View.GONE);
        if (mLayersChanged) {
            // Layers are saved only when something changed. changeResultUpdate(true) then has the
            // map fragment redo shown results with the saved layers.
            MapLayerCollection.getSharedInstance(this).saveToPreferences(this);
            mMapManagerFragment.changeResultUpdate(true);
            mLayersChanged = false;
        }
    }

    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection mapLayerCollection, MapLayerModel model) {
        mLayersChanged = true;
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost thing first: the layer panel, then a search result, and only
        // then the screen.
        if (mLayerPanel.getVisibility() == View.VISIBLE) {
            closeLayerPanel();
        } else if (isSearchResultAvailable()) {
            closeSearchResultLayout();
            mMapManagerFragment.clearSearchMap();
        } else {
            super.onBackPressed();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Floodgate banner
    // ---------------------------------------------------------------------------------------------

    private void setUpFloodgateBanner() {
        RecyclerView floodgates = findViewById(R.id.bottomFloodgateRecyclerView);
        floodgates.setLayoutManager(new LinearLayoutManager(this));
        mBottomFloodgatesAdapter = new BottomFloodgatesAdapter(this, mBottomFloodgates);
        mBottomFloodgatesAdapter.setOnCloseButtonClickListener(position -> {
            // Removing from the backing list and notifying that single position keeps the adapter
            // in step. The banner hides once its last message is closed.
            mBottomFloodgates.remove(position);
            mBottomFloodgatesAdapter.notifyItemRemoved(position);
            showFloodgateBanner();
        });
        floodgates.setAdapter(mBottomFloodgatesAdapter);
    }

    /**
     * The current floodgate messages, less those the user already closed or opened. High and
     * Medium ones not seen yet open CMSScrollViewActivity once instead and count as seen.
     */
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object data) {
        // Only the floodgate collection is registered here, and this check guards the cast below.
        if (!(fetchable instanceof FloodgateCollection)) {
            return;
        }
        List<Integer> seenIds = FloodgateHelper.getSavedFloodgateIds(this);
        List<Integer> topIds = FloodgateHelper.getSavedTopFloodgateIds(this);
        // The count before this fetch. Growth means a High or Medium message not seen before has
        // arrived.
        int topSeen = topIds.size();
        mBottomFloodgates.clear();
        for (CMSMessageItem item : ((FloodgateCollection) fetchable).getLatestActiveCMSCollectionBasedOnPriorityAndTime()) {
            // High and Medium messages never go to the banner; other priorities, including a null
            // one, go to it unless their id is already seen. For example, with topIds [4] and a
            // fetch of High 4, High 7 and an unseen Low 9, topIds becomes [4, 7]. The size 2
            // exceeds 1, so the ids are saved, the scroll screen opens, and the banner shows only
            // 9.
            if ("High".equals(item.getPriority()) || "Medium".equals(item.getPriority())) {
                if (!topIds.contains(item.getId())) {
                    topIds.add(item.getId());
                }
            } else if (!seenIds.contains(item.getId())) {
                mBottomFloodgates.add(item);
            }
        }
        if (topIds.size() > topSeen) {
            FloodgateHelper.saveTopFloodgateIds(this, topIds);
            // The scroll screen opens once per fetch, however many new top messages arrived, and
            // the "NotLow" extra goes to CMSScrollViewActivity.
            startActivity(new Intent(this, CMSScrollViewActivity.class).putExtra("priority", "NotLow"));
        }
        // The whole list was rebuilt, so the adapter is told with notifyDataSetChanged.
        mBottomFloodgatesAdapter.notifyDataSetChanged();
        showFloodgateBanner();
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int apiResponseCode) {
        // The banner keeps what it shows.
    }

    private void showFloodgateBanner() {
        // The layout is hidden whenever the list is empty, after a fetch or after the last close.
        findViewById(R.id.bottomCMSFloodgateLayout).setVisibility(mBottomFloodgates.isEmpty() ? View.GONE : View.VISIBLE);
    }

    // ---------------------------------------------------------------------------------------------
    // TellMe
    // ---------------------------------------------------------------------------------------------

    private void startTellMe() {
        // Without the needed permissions the explanation flow runs, and the return skips
        // updateTellMeButton.
        if (!AppModuleConfigurator.tellMePermissionsEnabled(this)) {
            PermissionManager.getInstance().requestPermissionWithExplanation(this);
            return;
        }
        // When TellMeManager declines, no listener is set and no service starts, but the button is
        // still refreshed below.
        if (TellMeManager.startTellMe(this, false)) {
            // The map fragment receives the knowledge cone while the session runs. stopTellMe and
            // onDestroy clear it.
            TellMeSessionService.setKnowledgeConeListener(mMapManagerFragment);
            TellMeServiceResultReceiverFragment receiverFragment =
                    (TellMeServiceResultReceiverFragment) getSupportFragmentManager().findFragmentByTag(TELL_ME_RECEIVER_TAG);
            Intent receiverIntent = new Intent(this, TellMeSessionService.class);
            // The receiver fragment was added in onCreate, so the lookup finds it. The service is
            // given that fragment's ResultReceiver in the intent.
            receiverIntent.putExtra(TellMeSessionService.RESULT_RECEIVER_KEY, receiverFragment.getResultReceiver());
            startService(receiverIntent);
            // The notification permission is asked after the service starts, at most once per
            // activity instance.
            requestNotificationsPermissions();
        }
        updateTellMeButton();
    }

    public void stopTellMe() {
        // Stopping also clears the cone listener and the cone drawn on the map, and hides the
        // bubble if it was showing.
        TellMeManager.stopTellMe(this);
        TellMeSessionService.setKnowledgeConeListener(null);
        mMapManagerFragment.clearKnowledgeConePolygon();
        mHandsFreeBubble.setVisibility(View.GONE);
        updateTellMeButton();
    }

    private void updateTellMeButton() {
        // Green while a session runs. It is called after start, stop, the end of speech and every
        // resume, so it follows the service's state.
        findViewById(R.id.linear_tell_me).setBackgroundResource(TellMeSessionService.isCurrentlyRunning()
                ? R.drawable.circle_shape_green : R.drawable.circle_shape);
    }

    @Override
    public void onTellMeServiceWillSpeak(String dialog) {
        mHandsFreeBubble.setVisibility(View.VISIBLE);
        // The spoken text becomes the bubble's content description, so screen readers can announce
        // it.
        mHandsFreeBubble.setContentDescription(dialog);
    }

    @Override
    public void onTellMeServiceDoneSpeaking() {
        mHandsFreeBubble.setVisibility(View.GONE);
        updateTellMeButton();
    }

    // ---------------------------------------------------------------------------------------------
    // Oversize/overweight trip
    // ---------------------------------------------------------------------------------------------

    private void setUpOverSizedLoadViews() {
        // Each trip state has a collapsed and an expanded layout, bound once here. The arrays
        // below keep their roots in state order.
        OversizedLoadCommonLayout1Binding collapsed1 = OversizedLoadCommonLayout1Binding.bind(findViewById(R.id.overSizedCollapsedLayout1));
        OversizedLoadCommonLayout1ExpandedBinding expanded1 = OversizedLoadCommonLayout1ExpandedBinding.bind(findViewById(R.id.overSizedExpandedLayout1));
        OversizedLoadCommonLayout2Binding collapsed2 = OversizedLoadCommonLayout2Binding.bind(findViewById(R.id.overSizedCollapsedLayout2));
        OversizedLoadCommonLayout2ExpandedBinding expanded2 = OversizedLoadCommonLayout2ExpandedBinding.bind(findViewById(R.id.overSizedExpandedLayout2));
        OversizedLoadCommonLayout3Binding collapsed3 = OversizedLoadCommonLayout3Binding.bind(findViewById(R.id.overSizedCollapsedLayout3));
        OversizedLoadCommonLayout3ExpandedBinding expanded3 = OversizedLoadCommonLayout3ExpandedBinding.bind(findViewById(R.id.overSizedExpandedLayout3));
        mOverSizedCollapsedLayouts = new View[]{collapsed1.getRoot(), collapsed2.getRoot(), collapsed3.getRoot()};
        mOverSizedExpandedLayouts = new View[]{expanded1.getRoot(), expanded2.getRoot(), expanded3.getRoot()};
        mOverSizedTopLayout = findViewById(R.id.overSizedLoadTopLayout);
        mTripCompletionLayout = findViewById(R.id.trip_completion_layout);

        // 1: checked in, route previewed, location not shared yet.
        collapsed1.shareLocationButtonLayout.setOnClickListener(v -> startOverSizedLoadTrip());
        expanded1.shareLocationButtonLayoutExpanded.setOnClickListener(v -> startOverSizedLoadTrip());
        // Closing a state-1 panel cancels the whole check-in, not just the panel.
        collapsed1.oversizeLoadBottomLayoutClose.setOnClickListener(v -> cancelOverSizedLoadCheckIn());
        expanded1.oversizeLoadBottomLayoutCloseImageButtonExpanded.setOnClickListener(v -> cancelOverSizedLoadCheckIn());
        // In state 1 the expanded map icon goes back to the collapsed layout. For states 2 and 3
        // the collapsed down icons open the expanded ones.
        expanded1.overSizedMapIcon.setOnClickListener(v -> showOverSizedLoadLayout(1, false));
        // 2: on route, 3: off route. Closing folds the panel into the top bar.
        collapsed2.overSizedMapDownIcon.setOnClickListener(v -> showOverSizedLoadLayout(2, true));
        expanded2.overSizedMapIcon.setOnClickListener(v -> showOverSizedLoadLayout(2, false));
        collapsed3.overSizedMapDownIcon.setOnClickListener(v -> showOverSizedLoadLayout(3, true));
        expanded3.overSizedMapIcon.setOnClickListener(v -> showOverSizedLoadLayout(3, false));
        View.OnClickListener fold = v -> hideOverSizedLoadPanels();
        collapsed2.ivClose.setOnClickListener(fold);
        expanded2.ivCloseExpanded.setOnClickListener(fold);
        collapsed3.ivCloseLayout3.setOnClickListener(fold);
        expanded3.ivCloseExpandedLayout3.setOnClickListener(fold);
        // The top bar reopens the collapsed panel for the state saved by
        // OverSizedLoadStatusHelper. A saved value outside 1 to 3 shows nothing.
        mOverSizedTopLayout.setOnClickListener(v ->
                showOverSizedLoadLayout(OverSizedLoadStatusHelper.readOverSizedLoadLayout(this), false));

        findViewById(R.id.trip_completion).setOnClickListener(v -> {
            // The completion card hides before the feedback form opens. Its close button only
            // hides it.
            mTripCompletionLayout.setVisibility(View.GONE);
            startActivity(new Intent(this, OversizeFeedbackFormActivity.class));
        });
        findViewById(R.id.trip_completion_close_button).setOnClickListener(v -> mTripCompletionLayout.setVisibility(View.GONE));

        // All six views get the same permit number each time a panel is shown.
        mPermitNumberViews = new TextView[]{collapsed1.oversizeLoadBottomPermitNumberText, expanded1.oversizeLoadBottomPermitNumberTextExpanded,
                collapsed2.tvPermitNumberValue, expanded2.tvPermitNumberValueExpanded, collapsed3.permitNumberValue, expanded3.permitNumberValueExpanded};
    }

    /**
     * The permit the More screen's check-in returned: its route is previewed and the trip waits
     * for the driver to share the location.
     */
    private void onPermitChecked(Permit permit) {
        if (permit == null) {
            return;
        }
        // The permit id is saved as the checked-in trip, which onStart later reads to reattach the
        // service. The status flag is saved as false.
        OverSizedLoadStatusHelper.saveOverSizedLoadID(this, permit.getId());
        OverSizedLoadStatusHelper.saveOverSizedLoadStatus(this, false);
        mPermitNumber = permit.getPermitNumber();
        // A permit without route geometry is still checked in; only the map preview is skipped.
        if (permit.getRouteGeometry() != null) {
            mMapManagerFragment.showOverSizedLoadPreview(permit.getRouteGeometry().getCoordinates());
        }
        // A new check-in always starts in state 1 with the collapsed panel.
        switchOverSizedLoadLayoutBasedOnCondition(1);
    }

    private void startOverSizedLoadTrip() {
        Intent serviceIntent = new Intent(this, LocationService.class);
        // Starting as a foreground service first keeps it running after onStop unbinds. An earlier
        // bind is dropped first so this connection is bound only once.
        ContextCompat.startForegroundService(this, serviceIntent);
        unbindLocationService();
        // Uses BIND_AUTO_CREATE here, unlike onStart's flags of 0.
        mBindRequested = bindService(serviceIntent, mLocationServiceConnection, Context.BIND_AUTO_CREATE);
        mMapManagerFragment.shareOverSizedLoadLocationUpdates(0);
        requestNotificationsPermissions();
        // TellMe starts with the trip only when it is enabled and not already running.
        if (AppModuleConfigurator.isTellMeEnabled(this) && !TellMeSessionService.isCurrentlyRunning()) {
            startTellMe();
        }
        hideOverSizedLoadPanels();
        // The panels fold away, and the top bar shows the off-route colour until something reports
        // the trip on route.
        setOverSizedLoadTopLayoutColor(false);
    }

    private void cancelOverSizedLoadCheckIn() {
        closeOverSizedLoadLayout();
        mMapManagerFragment.removeOverSizedPolyline();
        // Id 0 means no trip, so onStart stops trying to reattach the service.
        OverSizedLoadStatusHelper.saveOverSizedLoadID(this, 0);
    }

    public void switchOverSizedLoadLayoutBasedOnCondition(int overSizedLoadState) {
        showOverSizedLoadLayout(overSizedLoadState, false);
    }

    private void showOverSizedLoadLayout(int state, boolean expanded) {
        // States other than 1, 2 and 3 are ignored, which also guards the array index below. For
        // example, state 2 expanded shows mOverSizedExpandedLayouts[1].
        if (state < 1 || state > 3) {
            return;
        }
        // All six panels are hidden first, so only one shows at a time.
        hideOverSizedLoadPanels();
        (expanded ? mOverSizedExpandedLayouts : mOverSizedCollapsedLayouts)[state - 1].setVisibility(View.VISIBLE);
        for (TextView permitNumberView : mPermitNumberViews) {
            permitNumberView.setText(mPermitNumber);
        }
    }

    private void hideOverSizedLoadPanels() {
        // Hides the six panels but not the top bar, so a tracked trip stays visible there.
        for (int i = 0; i < 3; i++) {
            mOverSizedCollapsedLayouts[i].setVisibility(View.GONE);
            mOverSizedExpandedLayouts[i].setVisibility(View.GONE);
        }
    }

    /**
     * The top bar shows the trip is tracked: green on the route, red off it.
     */
    public void setOverSizedLoadTopLayoutColor(boolean isOnRoute) {
        mOverSizedTopLayout.setVisibility(View.VISIBLE);
        // Also makes the bar visible, so it reappears even after closeOverSizedLoadLayout hid it.
        mOverSizedTopLayout.setBackgroundColor(ContextCompat.getColor(this, isOnRoute ? R.color.oversize_on_route : R.color.oversize_off_route));
        ((TextView) findViewById(R.id.topOverSizedLoadTV)).setText(isOnRoute ? R.string.oversize_on_route : R.string.oversize_off_route);
    }

    public void closeOverSizedLoadLayout() {
        hideOverSizedLoadPanels();
        // Hides the panels and the top bar but leaves the service and the saved trip id as they
        // are.
        mOverSizedTopLayout.setVisibility(View.GONE);
    }

    public void showOverSizedLoadTripCompletionLayout() {
        mTripCompletionLayout.setVisibility(View.VISIBLE);
    }

    public LocationService getLocationService() {
        // Null until the service connects, and again after an unbind or disconnect.
        return mLocationService;
    }

    public boolean isServiceBound() {
        return mServiceBound;
    }

    public void stopLocationService() {
        // Unbinding first matters because a started service that still has a bound client does not
        // stop on stopService.
        unbindLocationService();
        stopService(new Intent(this, LocationService.class));
        // Only the status flag is reset here; the saved trip id stays.
        OverSizedLoadStatusHelper.saveOverSizedLoadStatus(this, false);
    }
}
