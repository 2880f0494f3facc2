/*
 * Shows the detail screen for one event. The id from the launching intent is loaded into an event
 * map feature and an event report, and once both are set fetchAllDetails builds the rest. The map
 * side positions the camera, draws the event overlay and detour lines with arrows, adds camera and
 * plow markers and polls delay data, while the text side fills headers, description, delay tiles
 * and the update line. Camera and plow fetches each set a loaded flag, and markers and the
 * carousel are built once both are set. mMarkersList and markerMap keep the markers so a selected
 * carousel item can be highlighted.
 */
package crc.oneapp.ui.eventAlbum;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.apikit.geometries.GeoUtils;
import crc.oneapp.apikit.geometries.GeometryHelper;
import crc.oneapp.apikit.geometries.InterpolatedPoint;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.models.DetourInfo;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.firebase.NotificationClickReceiver;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.models.eventTile.TileRow;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.eventMapFeature.EventMapFeatureOverlayManager;
import crc.oneapp.modules.imageWithLocation.collections.CollectionFilter;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocation;
import crc.oneapp.modules.serverEvent.ServerEvent;
import crc.oneapp.modules.serverEvent.ServerEventOverlayManager;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.snowplows.models.PlowStatusEntity;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.worksite.WorksitePreferences;
import crc.oneapp.modules.worksite.model.WorkerPresenceCheckIn;
import crc.oneapp.ui.adapters.EventTileAdapter;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.contextSensitive.ContextSensitiveHelp;
import crc.oneapp.ui.eventAlbum.fragment.CameraAndPlowCarouselFragment;
import crc.oneapp.ui.root.MainActivity;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.ArrowHead;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.EventReportViewHelper;
import crc.oneapp.util.ImageCache;
import crc.oneapp.util.asyncTask.LoadEventDelayIconSvg;
import crc.oneapp.util.asyncTask.LoadIconSVGImageView;
import crc.uikit.TransparentWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the close and zoom views, as the fetch listener for the camera,
 * plow and delay collections, and as a map layer listener whose change callback is empty. All map
 * work goes through mMapFragment, a field of AlbumActivity, and runs inside getMapAsync callbacks.
 */
public class EventActivity extends AlbumActivity implements View.OnClickListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener {

    /**
     * Intent extra key whose value receiveIntent stores in mIdEvent.
     */
    public static String EVENT_MAP_FEATURE_SELECTED_ID = "SelectedEventKey";
    public static String EVENT_CLASSIFICATIONS_KEY = "eventClassifications";
    /**
     * Name of the SharedPreferences file where a failed load on the purpose path stores
     * EVENT_EXPIRED as true before MainActivity is started.
     */
    public static String PUSH_NOTIFICATION = "PushNotification";
    public static String EVENT_EXPIRED = "EventExpired";
    /**
     * Meters that configureMap fits across the map view's width to derive the zoom; the derived
     * zoom is applied only to point events.
     */
    public static final double MAP_MINIMUM_METER_SPAN = 25749.5;
    private static final String LOG_TAG = "EventActivity";
    // Width of the detour line in scaled dip
    private static final float DETOUR_POLYLINE_WIDTH = 4;
    // A percentage. length of arrow / length of detour > this constant implies the arrow head is too large and
    // an arrow should not be drawn to represent the direction of the detour.
    private static final float MAX_PERCENTAGE_OF_ARROW_SIZE_VERSUS_DETOUR_SIZE = 0.05f;
    // 10 scaled dip height/width of arrow for max zoom
    private static final float ARROW_HEAD_MIN_SIZE = 10f;
    // 100 scaled dip height/width of arrow for min zoom
    private static final float ARROW_HEAD_MAX_SIZE = 100f;
    // Fixed arrow size used instead of a computed one
    private static final float DEFAULT_ARROW_SIZE = 30f;
    /**
     * Top zoom level used by the sliding arrow-size formula in calculateDesiredArrowSize.
     */
    private static final float MAX_MAP_ZOOM_SIZE = 21f;
    /**
     * While true, calculateDesiredArrowSize returns DEFAULT_ARROW_SIZE and addDetourLinesToMap
     * draws arrows on every detour without calling shouldArrowsBeDrawnForDetour.
     */
    private static final boolean SHOW_FIXED_ARROW_SIZE = true;

    /**
     * Event id from the intent; it is also the key for the stored worksite check-in state and is
     * passed to the nearby reports fragment.
     */
    private String mIdEvent;
    /**
     * Built from the loaded feature and report in fetchAllDetails; the server event overlay
     * manager draws from it and onPause detaches its listener.
     */
    private ServerEvent mServerEvent;
    private EventReport mEventReport;
    private EventMapFeature mEventMapFeature;
    /**
     * Markers in the order they were added: camera markers from addCameraToMap, then one per plow
     * status from addPlowToMap. setCurrentCameraIcon indexes it by a camera's position in
     * mCamerasToInclude.
     */
    private final ArrayList<Marker> mMarkersList = new ArrayList<Marker>();
    private CameraCollection mCamerasCollection;
    /**
     * Cameras that passed the CollectionFilter for this report; both the camera markers and the
     * carousel entries come from it.
     */
    private CameraCollection mCamerasToInclude;
    private SnowplowCollection mSnowplowCollection;

    private ImageView mImgIconEvent;
    private TextView mAppToolBarTitle;
    private TextView mAppToolBarLocation;
    private TextView mtvTitleToolBar, mtvLocationToolBar;
    private TransparentWebView mTextDescription;
    private TextView mTextEventDelay;
    private TextView mTextLastUpdate;
    private RecyclerView recyclerView;
    private View mViewBorderToolbar, mViewBorderListImage, mViewBorderReport;
    private CollapsingToolbarLayout mCollapsingToolbar;
    /**
     * Shared delay collection, set lazily in getEventDelayCollection, which also registers this
     * activity as its listener at that moment.
     */
    private EventDelayCollection m_eventDelayCollection;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    private final BroadcastReceiver notificationClickReceiver = new NotificationClickReceiver();
    /**
     * Repeating delay fetch timer. It is null while not running, so startDelayPolling creates at
     * most one and stopDelayPolling can be called more than once.
     */
    private Timer m_tgDelayPollingTimer;
    private MapLayerCollection mMapLayerCollection;
    private ArrayList<TileRow> tileRowArrayList;
    private UpdateZoomLevel mUpdateZoomLevel;
    /**
     * Created in configureMap and re-installed as the camera-idle listener after each zoom, so
     * detour arrows are redrawn for the new scale.
     */
    private OnIdleCameraChangeListener mOnIdleCameraChangeListener;
    /**
     * Arrow polylines now on the map; created lazily by drawArrowOnDetour and emptied by
     * clearExistingDetourArrows before each redraw.
     */
    private ArrayList<Polyline> mArrowPolylinesOnDetourSet;
    private EventMapFeatureCollection mEventMapFeatureCollection;
    private EventMapFeatureOverlayManager mEventMapFeatureOverlayManager;

    /**
     * Check-in duration, 8 hours 0 minutes by default, set from the time picker and added to the
     * current time to get expiresOn.
     */
    private int mCheckInHours = 8;
    private int mCheckInMinutes = 0;
    /**
     * Non-null when the intent has a purpose extra; loadData then takes the path that treats a
     * failed load as an expired event.
     */
    private String mPurpose = null;
    /**
     * Set when the plow fetch ends, whether it succeeded or failed; together with mCameraLoaded it
     * gates updateCamerasLayout.
     */
    private boolean mPlowLoaded = false;
    private boolean mCameraLoaded = false;
    /**
     * Index in mMarkersList of the camera selected last; each screen starts from its own first
     * marker.
     */
    private int oldCameraPosition;
    private ServerEventOverlayManager mServerEventOverlayManager;
    /**
     * Markers keyed Camera_ plus camera id, or Plow_ plus plow id and image timestamp;
     * setCurrentCameraIconWithMarkerKey looks them up by these keys to swap icons.
     */
    private final HashMap<String, Marker> markerMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver; only the
        // matching action string reaches it.
        IntentFilter intentFilter = new IntentFilter("OneAppNotificationClicked");
        ContextCompat.registerReceiver(this, notificationClickReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Looked up before loading starts, because every later map step calls getMapAsync on this
        // fragment.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.event_location_map);

        // Views are bound first so the load callbacks can write into them; receiveIntent then
        // starts the load.
        settingViews();
        receiveIntent();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // mServerEvent stays null until an event has loaded, so nothing is detached when the
        // screen is paused before that.
        if (mServerEvent != null) {
            mServerEvent.removeListener();
        }
    }

    /**
     * Reads the event id and optional purpose, then hands off to loadData; a missing id extra
     * leaves mIdEvent null.
     */
    private void receiveIntent() {
        Intent intent = getIntent();
        mIdEvent = intent.getStringExtra(EVENT_MAP_FEATURE_SELECTED_ID);

        if (intent.hasExtra("purpose")) {
            mPurpose = intent.getStringExtra("purpose");
        }

        CrcLogger.LOG_INFO(LOG_TAG, LOG_TAG + " receiveIntent: " + mIdEvent);

        loadData();
    }

    private void fetchCameras() {
        mCamerasCollection = new CameraCollection();
        mCamerasCollection.fetch(this);
        mCamerasCollection.addListener(this);
    }

    private void fetchPlow() {
        mSnowplowCollection = new SnowplowCollection();
        mSnowplowCollection.fetch(this);
        mSnowplowCollection.addListener(this);
    }

    /**
     * Two paths. With a purpose, a failed load marks the event expired in preferences and opens
     * MainActivity; without one, fetchServerEvent ends in an error dialog on failure. With neither
     * a purpose nor an id nothing is fetched and the screen stays empty.
     */
    private void loadData() {
        if (mPurpose != null) {
            CrcLogger.LOG_INFO(LOG_TAG, "loadData ServerEvent");
            final ServerEvent serverEvent = new ServerEvent(mIdEvent);
            serverEvent.addListener(new ServerEvent.ServerEventLoadListener() {
                @Override
                public void onServerEventLoaded() {
                    // Both model fields must be set before fetchAllDetails, which stops with an
                    // error dialog if either is null.
                    mEventReport = serverEvent.getEventReport();
                    mEventMapFeature = serverEvent.getEventMapFeature();

                    fetchAllDetails();
                    // The listener is removed after its first result, so this callback handles a
                    // single load.
                    serverEvent.removeListener();
                }

                @Override
                public void onLoadFailure() {
                    CrcLogger.LOG_INFO(LOG_TAG, "loadData onLoadFailure");
                    serverEvent.removeListener();
                    mEventMapFeature = null;
                    mEventReport = null;
                    // apply writes the flag asynchronously; the write is not awaited before
                    // MainActivity starts.
                    SharedPreferences pref = getSharedPreferences(PUSH_NOTIFICATION, MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean(EVENT_EXPIRED, true);
                    editor.apply();
                    Intent main = new Intent(EventActivity.this, MainActivity.class);
                    startActivity(main);
                    // finish removes this screen, so going back from MainActivity does not return
                    // to the event that failed to load.
                    finish();
                }
            });

            serverEvent.fetch(this, true);
        } else if (mIdEvent != null) {
            fetchServerEvent(mIdEvent);
        }
    }

    /**
     * Loads the event for the path without a purpose. On failure both models are cleared and
     * fetchAllDetails is still called, which then shows the no-longer-active dialog.
     */
    public void fetchServerEvent(String eventId) {
        final ServerEvent serverEvent = new ServerEvent(eventId);
        serverEvent.fetch(this, false);
        serverEvent.addListener(new ServerEvent.ServerEventLoadListener() {
            @Override
            public void onServerEventLoaded() {
                mEventMapFeature = serverEvent.getEventMapFeature();
                mEventReport = serverEvent.getEventReport();

                fetchAllDetails();
                serverEvent.removeListener();
            }

            @Override
            public void onLoadFailure() {

                mEventMapFeature = null;
                mEventReport = null;

                fetchAllDetails();
                serverEvent.removeListener();
            }
        });
    }

    /**
     * Runs once loading has ended. It stops if the activity is gone or either model is null;
     * otherwise it builds mServerEvent first, because the overlay manager used by updateMap reads
     * it, then lays out the map, text, nearby list and worksite card.
     */
    private void fetchAllDetails() {
        // Load callbacks can arrive after the activity is destroyed, when touching its views or
        // showing a dialog could fail.
        if (Common.isContextDestroyed(this)) {
            return;
        }
        if (mEventMapFeature == null || mEventReport == null) {
            showEventActivityLoadingError("Error", "This event is no longer active.");
            return;
        }

        mServerEvent = new ServerEvent(mEventMapFeature, mEventReport);

        configureMap();
        updateMap();
        updateLayout(mEventMapFeature, mEventReport);
        buildNearByEventList();
        configureWorksite();
    }

    /**
     * The positive button runs onBackPressed, so dismissing the dialog leaves the screen. The icon
     * is looked up after show, once the dialog's views exist, and is tinted only if found.
     */
    private void showEventActivityLoadingError(String title, String content) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
        ImageView iconDialog = (ImageView) alertDialog.findViewById(android.R.id.icon);
        if (iconDialog != null) {
            iconDialog.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
        }
    }

    public EventMapFeature getEventMapFeature() {
        return mEventMapFeature;
    }

    public EventReport getEventReport() {
        return mEventReport;
    }

    /**
     * Created on the first call that finds no manager and a loaded mServerEvent; later calls
     * return that same manager, still bound to the map it was built with, whatever googleMap is
     * passed.
     */
    private ServerEventOverlayManager getServerEventOverlayManager(GoogleMap googleMap) {
        if (mServerEventOverlayManager == null && mServerEvent != null) {
            mServerEventOverlayManager = new ServerEventOverlayManager(this, googleMap, mServerEvent);
        }

        return mServerEventOverlayManager;
    }

    private void initializeViews() {

        ((ImageView) findViewById(R.id.img_close)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.apptoolbar_img_close)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.img_event_group_email)).setOnClickListener(this);

        mImgIconEvent = (ImageView) findViewById(R.id.img_icon);
        mAppToolBarTitle = (TextView) findViewById(R.id.apptoolbar_title);
        mAppToolBarLocation = (TextView) findViewById(R.id.apptoolbar_subtitle);
        mtvTitleToolBar = (TextView) findViewById(R.id.tv_title);
        mtvLocationToolBar = (TextView) findViewById(R.id.tv_location);
        mTextDescription = (TransparentWebView) findViewById(R.id.tv_description);
        mTextEventDelay = (TextView) findViewById(R.id.delayText);
        mTextLastUpdate = (TextView) findViewById(R.id.tv_last_update);
        mViewBorderToolbar = findViewById(R.id.view_toolbar_border);
        mViewBorderListImage = findViewById(R.id.view_left_side_list_image);
        mViewBorderReport  = findViewById(R.id.view_left_side);
        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        recyclerView =(RecyclerView)findViewById(R.id.delayRecyclerView);
        // Final so the click listeners below can anchor their help popups to these same views.
        final ImageView imgHelp = (ImageView) findViewById(R.id.img_context_help);
        final ImageView imgVerifiedHelp = (ImageView) findViewById(R.id.img_context_help_verified);
        ImageView imgBtnZoomIn = (ImageView) findViewById(R.id.map_zoom_in_btn);
        ImageView imgBtnZoomOut = (ImageView) findViewById(R.id.map_zoom_out_btn);

        imgBtnZoomIn.setOnClickListener(this);
        imgBtnZoomOut.setOnClickListener(this);
        imgHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contextHelpString;
                contextHelpString = getResources().getString(R.string.help_camera_detail_time_stamp);
                ContextSensitiveHelp contextSensitiveHelp = new ContextSensitiveHelp(EventActivity.this, contextHelpString);
                contextSensitiveHelp.createQuickAction("AlignTop", imgHelp, "camera_last_update");
            }
        });

        imgVerifiedHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contextHelpString;
                contextHelpString = getResources().getString(R.string.verified_by_smart_device_context_help);
                ContextSensitiveHelp contextSensitiveHelp = new ContextSensitiveHelp(EventActivity.this, contextHelpString);
                contextSensitiveHelp.createQuickAction("AlignBottom", imgVerifiedHelp, "critical_reports");
            }
        });

    }

    private void settingViews() {
        initializeViews();
        setAppBarViews();
    }

    /**
     * When the map is ready, clears it, picks the day or night style, locks gestures, installs the
     * idle listener, starts delay polling, moves the camera to the event and draws detours.
     * Without a map fragment an error dialog is shown instead.
     */
    private void configureMap() {
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Removes overlays from any earlier configuration so markers and lines are not
                    // stacked on old ones.
                    googleMap.clear();

                    final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    final View mapView = findViewById(R.id.mapview_container);

                    // Map view size in pixels; the width feeds both the zoom derivation and the
                    // bounds padding, the height the bounds fit.
                    int width = mapView.getWidth();
                    int height = mapView.getHeight();

                    // Keeps only the night bits of uiMode; UI_MODE_NIGHT_YES gets the dark style
                    // and every other value the light one.
                    int currentNightMode = getResources().getConfiguration().uiMode
                            & Configuration.UI_MODE_NIGHT_MASK;
                    switch (currentNightMode) {
                        case Configuration.UI_MODE_NIGHT_YES:
                            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(EventActivity.this, R.raw.map_style));
                            break;
                        default:
                            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(EventActivity.this, R.raw.main_map_style));
                            break;
                    }

                    UiSettings uiSettings = googleMap.getUiSettings();
                    uiSettings.setMapToolbarEnabled(false);

                    // With zoom and scroll gestures off, the camera moves only through code and
                    // the zoom buttons.
                    uiSettings.setZoomGesturesEnabled(false);
                    uiSettings.setScrollGesturesEnabled(false);

                    // Kept in a field because both zoom handlers re-install it and the end of this
                    // callback calls addDetourLinesToMap on it.
                    mOnIdleCameraChangeListener = new OnIdleCameraChangeListener();
                    googleMap.setOnCameraIdleListener(mOnIdleCameraChangeListener);

                    // Fetches delays now and also starts the repeating timer, whose first run has
                    // a delay of 0, so two fetches start close together.
                    if (AppModuleConfigurator.isDelayEnabled(EventActivity.this)) {
                        getEventDelayCollection().fetch(EventActivity.this);
                        startDelayPolling();
                    }

                    EventMapFeature eventMapFeature = getEventMapFeature();
                    LatLngBounds bounds = null;

                    try {
                        // The first coordinate's latitude is used for the meters-to-zoom
                        // conversion, so the list needs at least one entry.
                        List<LatLng> coordinates = eventMapFeature.getPrimaryCoordinates();
                        CrcLogger.LOG_INFO(LOG_TAG, "configureMap coordinates: " + coordinates);
                        // Map width in scaled pixels, e.g. 1080 pixels at scaledDensity 3 gives
                        // 360, across which getZoomForMetersWide is asked to fit
                        // MAP_MINIMUM_METER_SPAN at that latitude.
                        final float MIN_METER_SPAN_IN_PIXELS = width / displayMetrics.scaledDensity;
                        double metersHigh = MAP_MINIMUM_METER_SPAN;
                        float mapZoomLevel = (float) GeoUtils.getZoomForMetersWide(metersHigh, MIN_METER_SPAN_IN_PIXELS, coordinates.get(0).latitude);

                        // A point event centers on the southwest corner of its bounds at the
                        // derived zoom; a null bound logs and returns before detours are drawn.
                        if (eventMapFeature.isPointGeometry()) {
                            bounds = eventMapFeature.getBounds();
                            if (bounds != null) {
                                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(bounds.southwest, mapZoomLevel);
                                googleMap.moveCamera(update);
                            } else {
                                CrcLogger.LOG_ERROR(LOG_TAG, "Trying to render an event map feature with null bounds");
                                return;
                            }
                        } else {
                            bounds = eventMapFeature.getBounds();
                            // e.g. a view 1080 pixels wide keeps 135 pixels clear on every side of
                            // the bounds.
                            int padding = width / 8; // offset from edges of the map in pixels
                            // requireNonNull turns a null bound into a NullPointerException, which
                            // the first catch below logs.
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(Objects.requireNonNull(bounds), width, height, padding);
                            googleMap.moveCamera(cu);
                        }
                        // Backs out half a zoom level after either move, e.g. zoom 14 becomes
                        // 13.5.
                        googleMap.moveCamera(CameraUpdateFactory.zoomTo((float) (googleMap.getCameraPosition().zoom - 0.5)));

                        // When the feature has detours, true moves the camera again to fit all
                        // detour points, replacing the view set above.
                        mOnIdleCameraChangeListener.addDetourLinesToMap(true);
                    } catch (NullPointerException e) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Event(" + eventMapFeature.getId()
                                + ") Error configuring event album item fragment with Null Pointer Exception\n"
                                + e);
                    } catch (IllegalStateException e) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Event(" + mIdEvent
                                + ") Error configuring event album item fragment with Illegal State Exception\n"
                                + e);
                    } catch (IllegalArgumentException e) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Event(" + mIdEvent
                                + ") Error configuring event album item fragment with Illegal Argument Exception\n"
                                + e);
                    }
                }
            });
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map is null");

            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("Unable to load map, pleased try again")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            ImageView iconDialog = (ImageView) alertDialog.findViewById(android.R.id.icon);
            if (iconDialog != null) {
                iconDialog.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }

        return mUpdateZoomLevel;
    }

    /**
     * Zooms in by one level with animation; re-setting the idle listener makes the detour arrows
     * redraw once the camera settles. zoomOutButtonClick does the same outward.
     */
    public void zoomInButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                googleMap.setOnCameraIdleListener(mOnIdleCameraChangeListener);
            }
        });

    }

    public void zoomOutButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
                googleMap.setOnCameraIdleListener(mOnIdleCameraChangeListener);
            }
        });
    }

    /**
     * Shows the compact toolbar whenever the app bar is not fully expanded. state starts null, so
     * the first offset callback always applies a visibility.
     */
    private void setAppBarViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means fully expanded, where the large header shows, so the toolbar is
                // hidden.
                if (verticalOffset == 0) {
                    if (state != Common.State.EXPANDED) {
                        toolbar.setVisibility(View.GONE);
                    }
                    state = Common.State.EXPANDED;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != Common.State.COLLAPSED) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    state = Common.State.COLLAPSED;
                } else {
                    // Between the two states the toolbar is shown if hidden, e.g. on the first
                    // scroll away from expanded.
                    if (state != Common.State.IDLE) {
                        if (toolbar.getVisibility() == View.GONE) {
                            toolbar.setVisibility(View.VISIBLE);
                        }
                    }
                    state = Common.State.IDLE;
                }
            }});
    }

    /**
     * Sets header, colors and verified badge and starts the camera and plow fetches; with a report
     * it also fills the delay tiles, delay text, HTML description and last-update line. Its one
     * caller, fetchAllDetails, has already checked both models for null.
     */
    private void updateLayout(EventMapFeature eventMapFeature, EventReport eventReport) {
        setToolbar(eventReport);
        setColorBorderAndHeader(eventMapFeature);
        showTextVerified();
        fetchCameras();
        fetchPlow();

        if (eventReport != null) {
            String contentHtml = eventReport.getDescriptionFull();
            long timestamp = eventReport.getLastUpdatedTimestamp();
            String timeZone = eventReport.getTimeZoneId();

            // Rows are kept in tileRowArrayList; the adapter draws them in the delay text color
            // for this report.
            tileRowArrayList = EventReportViewHelper.buildCommercialVehicleTiles(this, eventReport);
            int textColor = EventReportViewHelper.getTextColorDelay(this, eventReport);
            EventTileAdapter mCommercialVehicleTileAdapter = new EventTileAdapter(this, tileRowArrayList, textColor);
            recyclerView.setAdapter(mCommercialVehicleTileAdapter);

            String delay = EventReportViewHelper.getDelayString(eventReport, eventReport.getTimeZoneId(), this);
            // An empty delay string hides the delay text view.
            if(delay.isEmpty()){mTextEventDelay.setVisibility(View.GONE);}
            mTextEventDelay.setText(delay);

            int currentNightMode = getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            switch (currentNightMode) {

                case Configuration.UI_MODE_NIGHT_YES:
                    // Night mode is active, we're using dark theme
                    contentHtml = "<html><head><style type='text/css'>" + "body{color: #FFFFFF; font-size: 16px;}" + "a{color:pink}" + "</style></head><body>" + contentHtml + "</body></html>";
                    break;

                default:
                    // Night mode is not active, we're using the light theme
                    contentHtml = "<html><head><style type='text/css'>" + "body{color: #000000; font-size: 16px;}" + "</style></head><body>" + contentHtml + "</body></html>";
                    break;
            }
            // Loads the wrapped HTML with no base URL or history URL; the style block sets text
            // color and size, and in night mode link color too.
            mTextDescription.loadDataWithBaseURL(null, contentHtml, "text/html", "UTF-8", null);

            String text;

            // With multiple time zones the report's own zone is used; otherwise the zone in
            // events_origintimezone is used for every report.
            boolean hasMultipleTimeZones = AppModuleConfigurator.getSharedInstance().hasMultipleTimeZones(this);

            // Ids containing WazeAlerts get a Reported by line; all others get a Last updated
            // line.
            if (eventReport.getId().contains("WazeAlerts")) {

                if (hasMultipleTimeZones) {
                    text = "Reported by Waze App " + EventReportViewHelper.getStringForDate(timestamp, timeZone, true, true);
                } else {
                    String originZone = getString(R.string.events_origintimezone);
                    text = "Reported by Waze App " + EventReportViewHelper.getStringForDate(timestamp, originZone, true, true);
                }

            } else {

                if (hasMultipleTimeZones) {
                    text = "Last updated: " + EventReportViewHelper.getStringForDate(timestamp, timeZone, true, true);
                } else {
                    String originZone = getString(R.string.events_origintimezone);
                    text = "Last updated: " + EventReportViewHelper.getStringForDate(timestamp, originZone, true, true);
                }
            }
            mTextLastUpdate.setText(text);
        }
    }

    /**
     * Filters cameras and plows to this report, adds their markers and builds the carousel. Both
     * fetch callbacks call it only when both loaded flags are set, so it runs once per fetch pair.
     */
    private void updateCamerasLayout() {
        if (mCamerasCollection != null) {
            if (mCamerasCollection.getAllModels().size() > 0) {
                // A null or empty camera collection skips marker adding and leaves
                // mCamerasToInclude unchanged, possibly null.
                CollectionFilter filter = new CollectionFilter(mEventReport);
                mCamerasToInclude = mCamerasCollection.filterCollection(filter);
                List<Camera> cameras = mCamerasToInclude.getAllModels();
                addCameraToMap(cameras);
            }
        }

        List<Snowplow> filteredPlows = new ArrayList<>();
        if (mSnowplowCollection != null) {
            if (mSnowplowCollection.getAllModels().size() > 0) {
                CollectionFilter filter = new CollectionFilter(mEventReport);
                SnowplowCollection includedSnowplows = mSnowplowCollection.filterCollection(filter);
                List<Snowplow> list = includedSnowplows.getAllModels();

                // Exclude all plow image from the plows which are not in the timerange. It mean the plow should have the image that is in the time range. Otherwise, it will be exclude.
                // This code is not move to the filter to keep the filter only for one model and embedded models.
                for (Snowplow plow : list) {
                    ArrayList<PlowStatusEntity> allPlows = plow.getAllViewByTimestamp();
                    ArrayList<PlowStatusEntity> filterPlows = new ArrayList<>();
                    for (PlowStatusEntity status : allPlows) {
                        // A status is kept only if the filter puts its image in range, and a plow
                        // with no kept status is dropped; e.g. a plow with three statuses, one in
                        // range, becomes a plow with that one status.
                        if (filter.isPlowImageItemInRange(status, EventActivity.this)) {
                            filterPlows.add(status);
                        }
                    }
                    if (!filterPlows.isEmpty()) {
                        //Create and add the new plow
                        Snowplow filteredPlow = new Snowplow(plow.m_TGSnowplow);
                        filteredPlow.m_TGSnowplow.setStatuses(filterPlows);
                        filteredPlows.add(filteredPlow);
                    }
                }
            }
        }
        // Called even with an empty list, in which case the map callback adds nothing.
        addPlowToMap(filteredPlows);

        // Called once, after both fetches have finished, so map markers are added a single time
        // and the carousel is built with them.
        if (mCameraLoaded && mPlowLoaded) {
            ArrayList<ImageWithLocation> imageWithLocations = new ArrayList<>();
            if (mCamerasToInclude != null) {
                imageWithLocations.addAll(mCamerasToInclude.getAllModels());
            }
            imageWithLocations.addAll(filteredPlows);
            // Sorted by ImageWithLocation's natural ordering, so cameras and plows appear in that
            // order rather than grouped by type.
            Collections.sort(imageWithLocations);
            updateImageCarouselLayout(imageWithLocations);
        }
    }

    /**
     * A null or empty list leaves the carousel container as it was. A commit after the activity
     * has saved its state throws IllegalStateException, shown here as a state-loss error dialog.
     */
    private void updateImageCarouselLayout(ArrayList<ImageWithLocation> imageWithLocations) {

        if (imageWithLocations != null && imageWithLocations.size() > 0) {
            CameraAndPlowCarouselFragment fragment = CameraAndPlowCarouselFragment.newInstance(imageWithLocations);

            try {
                if (!getSupportFragmentManager().isDestroyed()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_camera, fragment).commit();
                }
            } catch (IllegalStateException e) {
                showEventActivityLoadingError("Error", "Event detail state loss. Please try again later.");
            }
        }
    }

    private void showTextVerified() {
        if (mEventMapFeature != null) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_text_verified);
            if (mEventMapFeature.isEventVerified()) {
                relativeLayout.setVisibility(View.VISIBLE);
            } else {
                relativeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Events starting beyond the future offset get one fixed color; others use the feature's color
     * string with all whitespace removed, e.g. # 1A2B3C becomes #1A2B3C. A string Color.parseColor
     * cannot read makes it throw IllegalArgumentException.
     */
    private void setColorBorderAndHeader(EventMapFeature eventMapFeature) {
        String colorString = eventMapFeature.getColor();
        int color;

        boolean isFuture = Constant.isBeyondFutureOffset(this, eventMapFeature.getTGEventMapFeature().getStartTime().getTime());
        if (isFuture) {
            color = Color.parseColor("#0D61AA");
        } else {
            color = Color.parseColor(colorString.replaceAll("\\s", ""));
        }

        mViewBorderReport.setBackgroundColor(color);
        mViewBorderListImage.setBackgroundColor(color);
        mViewBorderToolbar.setBackgroundColor(color);
        // The same color becomes the collapsing toolbar's scrim, so the collapsed bar matches the
        // borders.
        mCollapsingToolbar.setContentScrim(new ColorDrawable(color));
    }

    /**
     * Builds the header: a future event's header goes through getTimeStatus, then ids with
     * WazeAlerts or WazeJams get a prefix. The same header and brief description go to both the
     * expanded and compact toolbars, and the event icon is loaded from the icon API.
     */
    private void setToolbar(EventReport eventReport) {
        if (eventReport != null) {
            String header = eventReport.getDescriptionHeader();
            String descriptionBrief = eventReport.m_tgEventReport.getEventDescription().getDescriptionBrief();

            boolean isFuture = Constant.isBeyondFutureOffset(this, eventReport.m_tgEventReport.getBeginTime().getTime());
            if (isFuture) {
                header = Constant.getTimeStatus(this, eventReport.m_tgEventReport.getBeginTime().getTime(), header);
            }

            if (eventReport.getId().contains("WazeAlerts")) {
                // The WazeAlerts prefix depends on the region checks in Common; the WazeAlerts and
                // WazeJams checks are separate, so an id containing both gets two prefixes.
                if (Common.isThisColorado() || Common.isThisMinnesota() || Common.isThisPGC()) {
                    header = "Waze Report: " + header;
                } else {
                    header = "Citizen Update: " + header;
                }
            }

            if (eventReport.getId().contains("WazeJams")) {
                header = "Waze Traffic Report: " + header;
            }
            mtvTitleToolBar.setText(header);
            mtvLocationToolBar.setText(descriptionBrief);
            mAppToolBarTitle.setText(header);
            mAppToolBarLocation.setText(descriptionBrief);
        }

        String iconName = (eventReport != null ? EventReportViewHelper.getIconNameForEventReport(EventActivity.this, eventReport) : null);
        if (iconName != null) {
            // The icon name needs a dot after its first character: e.g. /roadwork.png becomes
            // roadwork.svg; with no dot indexOf returns -1 and substring throws.
            int indexOfDot = iconName.indexOf('.');
            String nameFile = iconName.substring(1, indexOfDot) + ".svg";
            String iconUrlString = getResources().getString(R.string.tg_event_icon_api_base) + "/" + nameFile;

            // Delay events load through LoadEventDelayIconSvg, all others through
            // LoadIconSVGImageView; both draw into mImgIconEvent.
            boolean isEventDelay = EventDelayCollection.getSharedInstance().isEventDelay(eventReport.getId());
            if (isEventDelay) {
                new LoadEventDelayIconSvg(this, mImgIconEvent).execute(iconUrlString);
            } else {
                new LoadIconSVGImageView(this, null, null, mImgIconEvent).execute(iconUrlString);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both close buttons leave the screen and the zoom buttons move the map; any other
        // registered view does nothing here.
        int id = v.getId();
        if (id == R.id.img_close || id == R.id.apptoolbar_img_close) {
            onBackPressed();
        } else if (id == R.id.map_zoom_in_btn) {
            zoomInButtonClick();
        } else if (id == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // As the task root, back launches RootActivity before finishing instead of leaving the
        // app; otherwise RESULT_OK is set for the caller and the screen finishes.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, RootActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            this.finish();
            super.onBackPressed();
        }
    }

    /**
     * Caches the shared delay collection and adds this activity as listener on first use; later
     * calls return it without adding the listener again.
     */
    private EventDelayCollection getEventDelayCollection() {
        if (m_eventDelayCollection == null) {
            m_eventDelayCollection = EventDelayCollection.getSharedInstance();
            m_eventDelayCollection.addListener(this);
        }

        return m_eventDelayCollection;
    }

    /**
     * Period is 1000 ms times delay_polling_threshold_in_seconds, e.g. 60 gives a fetch every
     * 60000 ms, with the first run at once. The task runs on the Timer's own thread, not the main
     * thread.
     */
    private void startDelayPolling() {
        if (AppModuleConfigurator.isDelayEnabled(EventActivity.this)) {
            if (m_tgDelayPollingTimer == null) {
                CrcLogger.LOG_INFO(LOG_TAG, "Creating a new tg-delay polling timer");
                m_tgDelayPollingTimer = new java.util.Timer();
                m_tgDelayPollingTimer.schedule(new TimerTask() {
                                           @Override
                                           public void run() {
                                               CrcLogger.LOG_INFO(LOG_TAG, "Timer fired. Fetching current event delay information.");
                                               getEventDelayCollection().fetch(EventActivity.this);
                                           }
                                       },
                        0L,
                        (1000L * getResources().getInteger(R.integer.delay_polling_threshold_in_seconds)));
            } else {
                CrcLogger.LOG_INFO(LOG_TAG, "TG Delay Polling timer already running. Not creating a new one");
            }

        } else {
            CrcLogger.LOG_INFO(LOG_TAG, "Delay is not configured for this version of the app");
        }
    }

    @Override
    protected void onDestroy() {
        // Timer, delay listener and receiver are released before super.onDestroy; a running timer
        // would otherwise keep fetching with this activity as context.
        stopDelayPolling();
        if (m_eventDelayCollection != null) {
            m_eventDelayCollection.removeListener(this);
        }
        unregisterReceiver(notificationClickReceiver);
        super.onDestroy();
    }

    private void stopDelayPolling() {
        if (m_tgDelayPollingTimer != null) {
            CrcLogger.LOG_INFO(LOG_TAG, "Stopping the TG Delay Polling timer.");
            // cancel stops further runs; resetting to null lets startDelayPolling create a new
            // timer later.
            m_tgDelayPollingTimer.cancel();
            m_tgDelayPollingTimer = null;
        }
    }

    /**
     * Draws the event's own overlays through the server event overlay manager; nothing is drawn
     * while mServerEvent is null. refreshScreenForWorksite calls it again after a check-in change.
     */
    private void updateMap() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                ServerEventOverlayManager serverEventOverlayManager = getServerEventOverlayManager(googleMap);
                if (serverEventOverlayManager != null) {
                    serverEventOverlayManager.addOverLaysForModel();
                }
            }
        });
    }

    /**
     * Adds one hidden marker per camera, records it under its Camera_ key and in mMarkersList, and
     * shows it once the camera icon is set from ImageCache or after a download.
     */
    private void addCameraToMap(final List<Camera> cameras) {

        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                for (int i = 0; i < cameras.size(); i++) {

                    String resourceId = getResources().getString(R.string.tg_event_icon_api_base_url) + "/images";
                    String resFileCam = "icon-camera-fill-solid";
                    String iconUrlStringCam = resourceId + "/" + resFileCam + ".svg";

                    LatLng latlng = cameras.get(i).getLocation();

                    // Markers start hidden so none appears with the default pin while its icon is
                    // pending.
                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .position(latlng)
                            .anchor((float) 0.5, (float) 0.5)
                            .zIndex(Constant.ZINDEX_CAMERA)
                            .visible(false));

                    String key = "Camera_" + cameras.get(i).getId();
                    markerMap.put(key, marker);

                    Bitmap defaultIconBitmap = ImageCache.getSharedInstance().getImage(resFileCam);
                    if (defaultIconBitmap == null) {
                        IconDownloadHelper.downloadCameraIcon(EventActivity.this, iconUrlStringCam, resFileCam, new IconDownloadHelper.IconDownloadHelperListener() {
                            @Override
                            public void onIconDownloaded(Bitmap bitmap) {
                                try {
                                    // An IllegalArgumentException while setting the icon is logged
                                    // and the marker stays hidden.
                                    if (marker != null && bitmap != null) {
                                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                        marker.setVisible(true);
                                    }
                                } catch (IllegalArgumentException e) {
                                    CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                                }
                            }
                        });
                    } else {
                        if (marker != null) {
                            try {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(defaultIconBitmap));
                                marker.setVisible(true);
                            } catch (IllegalArgumentException e) {
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                            }
                        }
                    }

                    // Added in camera order, so a camera's index in this list matches its marker's
                    // index in mMarkersList when these markers were added first.
                    mMarkersList.add(marker);
                }
            }
        });
    }

    /**
     * Adds one hidden marker per status of each plow, at that status's coordinates, and calls
     * downloadPlowIcon for every marker to set and show its icon.
     */
    private void addPlowToMap(final List<Snowplow> snowplows) {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                for (int i = 0; i < snowplows.size(); i++) {
                    ArrayList<PlowStatusEntity> plowStatuses = snowplows.get(i).getAllViewByTimestamp();
                    for (PlowStatusEntity plow : plowStatuses) {

                        String resourceId = getResources().getString(R.string.tg_event_icon_api_base_url) + "/images";
                        String resFileCam = "icon-camera-plow-fill-solid";
                        String iconUrlStringCam = resourceId + "/" + resFileCam + ".svg";
                        double lat = plow.getLatitude();
                        double lng = plow.getLongitude();
                        LatLng latlng = new LatLng(lat, lng);
                        Marker marker = googleMap.addMarker(new MarkerOptions()
                                .position(latlng)
                                .anchor((float) 0.5, (float) 0.5)
                                .visible(false));
                        // Two statuses of one plow with the same image timestamp give the same
                        // key, so the later marker replaces the earlier one in markerMap while
                        // both stay in mMarkersList.
                        String key = "Plow_" + snowplows.get(i).getId() + "_" + plow.getImageTimestamp();
                        markerMap.put(key, marker);

                        IconDownloadHelper.downloadPlowIcon(EventActivity.this, iconUrlStringCam, resFileCam, new IconDownloadHelper.IconDownloadHelperListener() {
                            @Override
                            public void onIconDownloaded(Bitmap bitmap) {
                                try {
                                    if (marker != null) {
                                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                        marker.setVisible(true);
                                    }
                                } catch (IllegalArgumentException e) {
                                    CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                                }
                            }
                        });
                        mMarkersList.add(marker);
                    }
                }
            }
        });
    }

    /**
     * Restores the plain camera icon on the marker at oldCameraPosition, then finds the camera
     * whose id equals selectedItemId and swaps its marker for a selected one. A camera's index in
     * mCamerasToInclude is used directly as its index in mMarkersList.
     */
    public void setCurrentCameraIcon(final long selectedItemId) {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (mCamerasToInclude != null) {
                    List<Camera> cameras = mCamerasToInclude.getAllModels();
                    if (cameras.size() > 0) {
                        // oldCameraPosition is used only while it indexes an existing marker.
                        if (oldCameraPosition <= mMarkersList.size() - 1) {
                            String resourceId = getResources().getString(R.string.tg_event_icon_api_base_url) + "/images";
                            String resFileCam = "icon-camera-fill-solid";
                            String iconUrlStringCam = resourceId + "/" + resFileCam + ".svg";
                            Marker marker = mMarkersList.get(oldCameraPosition);
                            // setIcon(null) shows the default marker until the cached or
                            // downloaded camera bitmap is set.
                            marker.setIcon(null);
                            Bitmap defaultIconBitmap = ImageCache.getSharedInstance().getImage(resFileCam);
                            if(defaultIconBitmap == null) { IconDownloadHelper.downloadCameraIcon(EventActivity.this, iconUrlStringCam, resFileCam, new IconDownloadHelper.IconDownloadHelperListener() {
                                @Override
                                public void onIconDownloaded(Bitmap bitmap) {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                    marker.setZIndex(Constant.ZINDEX_CAMERA);
                                    marker.setVisible(true);
                                }
                                });
                            }else{
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(defaultIconBitmap));
                                marker.setVisible(true);
                            }
                            mMarkersList.set(oldCameraPosition, marker);
                        }

                        // Stays -1 when no camera has that id, and oldCameraPosition then keeps
                        // its old value.
                        int position = -1;
                        for (int i = 0; i < cameras.size(); i++) {
                            if (cameras.get(i).getTGCamera().getId() == selectedItemId) {
                                position = i;
                                break;
                            }
                        }

                        if (position != -1) {
                            // e.g. selecting the third camera uses index 2; if mMarkersList holds
                            // fewer than 3 markers no marker changes, yet oldCameraPosition still
                            // becomes 2.
                            if (position <= mMarkersList.size() - 1) {
                                LatLng latLng = mMarkersList.get(position).getPosition();
                                BitmapDescriptor bitmapDescriptor = Common.convertBitmapDescriptorFromVector(
                                        getApplicationContext(), R.drawable.ic_selected);
                                // The selected icon is a new marker that replaces the list entry
                                // at the same index. The earlier marker at that position is
                                // removed from the map.
                                changeActiveCameraMarker(googleMap, latLng, bitmapDescriptor, position);
                            }
                            oldCameraPosition = position;
                        }
                    }
                }
            }
        });
    }

    private void changeActiveCameraMarker(GoogleMap googleMap, LatLng latLng, BitmapDescriptor bitmapDescriptor, int position) {
        // Add a marker in the active position; the marker it replaces is removed from the map
        mMarkersList.get(position).remove();
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .anchor((float) 0.5, (float) 0.5)
                .zIndex(19f)
                .icon(bitmapDescriptor));

        mMarkersList.set(position, marker);
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object key) {
        if (fetchable instanceof EventDelayCollection) {
            // Event icons are refreshed only while the event layer is selected in the shared map
            // layer collection.
            if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT)) {
                mMapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        CrcLogger.LOG_INFO(LOG_TAG, "Refreshing event icons with current delay information");
                        getEventMapFeatureOverlayManager(googleMap).refresh(EventActivity.this, googleMap);
                    }
                });
            }

            // Detached after handling one delay update.
            fetchable.removeListener(this);
        }

        // Each collection sets its loaded flag. The layout is updated only once both flags are
        // true.
        if (fetchable instanceof CameraCollection) {
            mCameraLoaded = true;
            CrcLogger.LOG_INFO(LOG_TAG, "CameraCollection fetched successful");

            //Update the view of cameras
            if (mPlowLoaded) {
                updateCamerasLayout();
            }

            fetchable.removeListener(this);
        }

        if (fetchable instanceof SnowplowCollection) {
            mPlowLoaded = true;
            CrcLogger.LOG_INFO(LOG_TAG, "SnowPlowCollection fetched successful");

            //Update the view of plows
            if (mCameraLoaded) {
                updateCamerasLayout();
            }
            fetchable.removeListener(this);
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int key) {
        if (fetchable instanceof EventDelayCollection) {
            // A failed delay fetch is logged and this listener is detached; no dialog is shown.
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to fetch EventDelay");
            fetchable.removeListener(this);
        }

        // A failed camera fetch still counts as loaded, so the carousel can appear with plows
        // only. The layout is updated by whichever plow or camera callback arrives last.
        if (fetchable instanceof CameraCollection) {
            mCameraLoaded = true;
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to fetch Cameras");
            if (mPlowLoaded) {
                updateCamerasLayout();
            }
            fetchable.removeListener(this);
        }

        // Same rule as cameras: a failed plow fetch marks plows as loaded and refreshes the
        // layout if cameras are already done.
        if (fetchable instanceof SnowplowCollection) {
            mPlowLoaded = true;
            if (mCameraLoaded) {
                updateCamerasLayout();
            }
            fetchable.removeListener(this);
        }
    }


    /**
     * Idle listener that, when the camera settles, installs mOnIdleCameraChangeListener in its
     * place.
     */
    private class UpdateZoomLevel implements GoogleMap.OnCameraIdleListener {
        @Override
        public void onCameraIdle() {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.setOnCameraIdleListener(mOnIdleCameraChangeListener);
                }
            });
        }
    }

    /**
     * Redraws detour direction arrows each time the camera stops, since the arrow points are
     * computed from the map passed to GeometryHelper.
     */
    private class OnIdleCameraChangeListener implements GoogleMap.OnCameraIdleListener {
        @Override
        public void onCameraIdle() {
            // Only arrow polylines are tracked and cleared; addDetourLinesToMap then adds the
            // detour polylines again on every idle.
            clearExistingDetourArrows();

            try {
                addDetourLinesToMap(false);
            } catch (Exception e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Exception thrown during detour drawing on camera zoom. Reason = " + e);
            }

        }

        /**
         * Draw detour lines on map
         *
         * @param resizeBounds Indicates whether the map bounds should be resized
         *                     to include the entire detour.
         */
        public void addDetourLinesToMap(boolean resizeBounds) {
            final EventMapFeature emf = getEventMapFeature();

            if (emf == null || mMapFragment == null) {
                return;
            }

            final List<DetourInfo> detourValues = emf.getDetours();

            if (detourValues == null || detourValues.size() == 0) {
                CrcLogger.LOG_INFO(LOG_TAG, "No detours for this event map feature");
                return;
            }

            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    // The feature's priority, so every detour of this feature gets the same
                    // z-index.
                    int detourPriority = emf.getPriority();
                    LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                    for (DetourInfo detour : detourValues) {
                        PolylineOptions detourLine;
                        detourLine = new PolylineOptions();
                        // Width is DETOUR_POLYLINE_WIDTH scaled dips, e.g. 4 at scaledDensity 2.5
                        // gives 10 pixels.
                        float scaleFactor = getResources().getDisplayMetrics().scaledDensity;
                        List<LatLng> detourCoordinates = detour.getCoordinates();
                        detourLine.addAll(detour.getCoordinates());
                        detourLine.color(Common.getColorWithHexString(EventActivity.this, R.color.detour_polyline, 0.3F));

                        detourLine.width(DETOUR_POLYLINE_WIDTH * scaleFactor);

                        /*
                            Detour priority is on the interval of 1 to 10, with 1 being most important (a full closure detour)
                            and 10 being the least priority (a minor lane change detour).

                            The reason the current z-index is lessened is because when multiple detours are drawn for the same event,
                            the higher priority detour line should get the highest z-index relative to the detours that it is drawn with. So priority 1
                            detour lines get a z-index that is 9 higher than priority 10 detour lines.
                         */
                        float zIndex = getResources().getInteger(R.integer.event_map_feature_base_z_index) + (10 - detourPriority);

                        detourLine.zIndex(zIndex);
                        // For these region checks the color is rebuilt with 0.4F instead of 0.3F.
                        if (Common.isThisKansas() || Common.isThisMinnesota()) {
                            detourLine.color(Common.getColorWithHexString(EventActivity.this, R.color.detour_polyline, 0.4F));
                        }

                        googleMap.addPolyline(detourLine);

                        if (resizeBounds) {
                            for (LatLng detourPathPt : detourCoordinates) {
                                bounds.include(detourPathPt);
                            }
                        }

                        // With a fixed arrow size the arrows are always drawn; otherwise only when the arrow
                        // does not seem too big relative to this detour coordinate set.
                        if (SHOW_FIXED_ARROW_SIZE) {
                            drawArrowOnDetour(detour, googleMap);
                        } else if (shouldArrowsBeDrawnForDetour(googleMap, detour)) {
                            drawArrowOnDetour(detour, googleMap);
                        }
                    }

                    if (resizeBounds) {
                        // Fits every collected detour point with 250 pixels of padding; at least
                        // one point must have been included, since building an empty
                        // LatLngBounds.Builder throws IllegalStateException.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 250));
                    }
                }
            });

        }

        private void clearExistingDetourArrows() {
            if (mArrowPolylinesOnDetourSet != null) {
                for (Polyline arrow : mArrowPolylinesOnDetourSet) {
                    arrow.remove();
                }

                mArrowPolylinesOnDetourSet.clear();
            }
        }

        /**
         * Gets interpolated points along the detour for the current map, builds an open arrow at
         * each, and keeps all arrow polylines so they can be cleared on the next idle.
         */
        private void drawArrowOnDetour(DetourInfo detourInfo, GoogleMap googleMap) {
            ArrayList<InterpolatedPoint> points = GeometryHelper.getDirectionPoints(
                    detourInfo.getCoordinates(),
                    googleMap,
                    20.0,
                    20.0,
                    80.0,
                    true
            );
            boolean isFlipped = false;
            for (int i = 0; i < points.size(); i++) {
                ArrayList<Polyline> arrowPolylines = ArrowHead.buildOpenArrowWithPoint(
                        points.get(i),
                        googleMap,
                        isFlipped,
                        EventActivity.this);

                // If this detour does not have a single direction, we reverse the direction of arrows every
                // alternate time. i.e. Drawing arrows from top to bottom for the detour, then reversing the direction
                // (drawing arrows from bottom to top) for the detour, then drawing arrows in the same direction as
                // the first time and so on...
                if (!detourInfo.getIsOneWay()) {
                    isFlipped = !isFlipped;
                }

                if (mArrowPolylinesOnDetourSet == null) {
                    mArrowPolylinesOnDetourSet = new ArrayList<Polyline>();
                }

                mArrowPolylinesOnDetourSet.addAll(arrowPolylines);
            }
        }

        /**
         * Arrows are drawn only if the arrow size is at most 5% of the detour's on-screen length,
         * e.g. an arrow of 30 needs a detour of at least 600 pixels.
         */
        private boolean shouldArrowsBeDrawnForDetour(GoogleMap map, DetourInfo detourData) {
            float detourLength = calculateDetourLengthInScreenCoordinates(map, detourData.getCoordinates());
            float currentZoom = map.getCameraPosition().zoom;
            float arrowSize = calculateDesiredArrowSize(currentZoom);
            boolean shouldDraw = true;
            if (arrowSize > detourLength * MAX_PERCENTAGE_OF_ARROW_SIZE_VERSUS_DETOUR_SIZE) {
                shouldDraw = false;
            }

            CrcLogger.LOG_INFO(LOG_TAG, "should arrows be draw for detour at zoom level = " + currentZoom + " shouldDraw arrows = " + shouldDraw);
            return shouldDraw;
        }

        /**
         * Sums straight pixel distances between consecutive points at the current projection, e.g.
         * (0,0), (3,4), (3,10) gives 5 + 6 = 11; fewer than two points give 0.
         */
        private float calculateDetourLengthInScreenCoordinates(GoogleMap map, List<LatLng> detourCoordinates) {
            Projection p = map.getProjection();
            float totalLength = 0;

            for (int i = 0; i < detourCoordinates.size() - 1; ++i) {
                Point pointA = p.toScreenLocation(detourCoordinates.get(i));
                Point pointB = p.toScreenLocation(detourCoordinates.get(i + 1));

                float xLength = pointB.x - pointA.x;
                float yLength = pointB.y - pointA.y;
                float distance = (float) Math.sqrt(xLength * xLength + yLength * yLength);
                totalLength += distance;
            }

            CrcLogger.LOG_INFO(LOG_TAG, "Total detour length = " + totalLength);
            return totalLength;
        }

        /**
         * While SHOW_FIXED_ARROW_SIZE is true only the fixed branch runs, returning
         * DEFAULT_ARROW_SIZE.
         */
        private float calculateDesiredArrowSize(float currentZoom) {
            float desiredArrowSize;

            // return a fixed size
            if (SHOW_FIXED_ARROW_SIZE) {
                desiredArrowSize = DEFAULT_ARROW_SIZE;
            } else {
                final float sizeFactor = ARROW_HEAD_MIN_SIZE / (ARROW_HEAD_MAX_SIZE - ARROW_HEAD_MIN_SIZE);

                // Negative because the arrow size should decrease with larger zoom levels (increase with smaller zoom levels).
                final float mappingFactor = -1 / (MAX_MAP_ZOOM_SIZE - sizeFactor);

                desiredArrowSize = mappingFactor * (currentZoom - sizeFactor);
            }

            return desiredArrowSize;
        }
    }

    /**
     * Called on refresh of layer collections
     */
    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection collection, MapLayerModel model) {

    }

    /**
     * Built once with the first map and the shared feature collection; maps passed on later calls
     * are not used.
     */
    private EventMapFeatureOverlayManager getEventMapFeatureOverlayManager(GoogleMap googleMap) {
        if (mEventMapFeatureOverlayManager == null) {
            mEventMapFeatureOverlayManager = new EventMapFeatureOverlayManager(this, googleMap, getEventMapFeatureCollection());
        }

        return mEventMapFeatureOverlayManager;
    }

    private MapLayerCollection getMapLayerCollection() {
        if (mMapLayerCollection == null) {
            mMapLayerCollection = MapLayerCollection.getSharedInstance(this);
        }

        return mMapLayerCollection;
    }

    /**
     * Read from SharedDataWrapper under the collection's class name and cached; the stored object
     * must be an EventMapFeatureCollection or the cast throws ClassCastException.
     */
    private EventMapFeatureCollection getEventMapFeatureCollection() {
        if (mEventMapFeatureCollection == null) {
            mEventMapFeatureCollection =
                    (EventMapFeatureCollection) SharedDataWrapper.getInstance().getData((EventMapFeatureCollection.class.getName()));
        }

        return mEventMapFeatureCollection;
    }

    /**
     * Highlights a carousel item by marker key: the last visited marker gets its plain icon back
     * and the current one gets its icon combined with ic_selected. Keys are tested with contains,
     * Camera before Plow, and any other key is left untouched.
     */
    public void setCurrentCameraIconWithMarkerKey(String currentItemMarkerKey, String lastVisitedItemMarkerKey) {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // One-element arrays let the anonymous download callbacks assign and read values,
                // since captured locals must be effectively final.
                BitmapDescriptor[] descriptor = new BitmapDescriptor[1];

                if(lastVisitedItemMarkerKey.contains("Camera")){
                    Marker marker = markerMap.get(lastVisitedItemMarkerKey);
                    String url = getResources().getString(R.string.tg_event_icon_api_base_url) + "/images";
                    String resFileCam = "icon-camera-fill-solid";
                    String iconUrlStringCam = url + "/" + resFileCam + ".svg";
                    if (marker != null) {
                        marker.setIcon(null);
                    }
                    Bitmap defaultIconBitmap = ImageCache.getSharedInstance().getImage("icon-camera-fill-solid");

                    if (defaultIconBitmap == null) {
                        IconDownloadHelper.downloadCameraIcon(EventActivity.this, iconUrlStringCam, resFileCam, new IconDownloadHelper.IconDownloadHelperListener() {
                            @Override
                            public void onIconDownloaded(Bitmap bitmap) {
                                if (bitmap != null) {
                                    try {
                                        if (marker != null) {
                                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                            marker.setZIndex(Constant.ZINDEX_CAMERA);
                                            marker.setVisible(true);
                                        }

                                    } catch (IllegalArgumentException e) {
                                        CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                                    }
                                }
                            }
                        });
                    } else {
                        if (marker != null) {
                            try {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(defaultIconBitmap));
                                marker.setVisible(true);
                            } catch (IllegalArgumentException e) {
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                            }
                        }
                    }
                    // Stores the marker back under its key; for a key that was absent this stores
                    // a null value.
                    markerMap.put(lastVisitedItemMarkerKey, marker);
                }
                else if(lastVisitedItemMarkerKey.contains("Plow")){
                    Marker marker = markerMap.get(lastVisitedItemMarkerKey);
                    if (marker != null) {
                        marker.setIcon(null);
                    }
                    String resourceId = getResources().getString(R.string.tg_event_icon_api_base_url) + "/images";
                    String resFilCam = "icon-camera-plow-fill-solid";
                    String iconUrlStringCam = resourceId + "/" + resFilCam + ".svg";

                    IconDownloadHelper.downloadPlowIcon(EventActivity.this, iconUrlStringCam, resFilCam, new IconDownloadHelper.IconDownloadHelperListener() {
                        @Override
                        public void onIconDownloaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                try {
                                    if (marker != null) {
                                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                        marker.setVisible(true);
                                    }

                                } catch (IllegalArgumentException e) {
                                    CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                                }
                            }
                        }
                    });
                    markerMap.put(lastVisitedItemMarkerKey, marker);
                }

                // Camera and plow keys share the cache-or-download step and differ only in icon
                // name and download method.
                if(currentItemMarkerKey.contains("Camera") || currentItemMarkerKey.contains("Plow")) {

                    Marker currentMarker = markerMap.get(currentItemMarkerKey);

                    String resourceId = getResources().getString(R.string.tg_event_icon_api_base_url) + "/images";
                    String resFileCam;
                    if(currentItemMarkerKey.contains("Camera")) {
                        resFileCam = "icon-camera-fill-solid";
                    }else{
                        resFileCam = "icon-camera-plow-fill-solid";
                    }
                    String iconUrlStringCam = resourceId + "/" + resFileCam + ".svg";

                    Bitmap[] defaultIconBitmap = new Bitmap[1];
                    defaultIconBitmap[0] = ImageCache.getSharedInstance().getImage(resFileCam);
                    if (defaultIconBitmap[0] == null) {
                        if(currentItemMarkerKey.contains("Camera")) {
                            IconDownloadHelper.downloadCameraIcon(EventActivity.this, iconUrlStringCam, resFileCam, new IconDownloadHelper.IconDownloadHelperListener() {
                                @Override
                                public void onIconDownloaded(Bitmap bitmap) {
                                    // Without a marker or bitmap the current item keeps whatever
                                    // icon it had.
                                    if (currentMarker == null || bitmap == null) {
                                        return;
                                    }
                                    descriptor[0] = Common.createCompositeIcon(getApplicationContext(), bitmap, R.drawable.ic_selected);
                                    currentMarker.setIcon(descriptor[0]);
                                    currentMarker.setVisible(true);
                                }
                            });
                        }else{
                            IconDownloadHelper.downloadPlowIcon(EventActivity.this, iconUrlStringCam, resFileCam, new IconDownloadHelper.IconDownloadHelperListener() {
                                @Override
                                public void onIconDownloaded(Bitmap bitmap) {
                                    if (currentMarker == null || bitmap == null) {
                                        return;
                                    }
                                    descriptor[0] = Common.createCompositeIcon(getApplicationContext(), bitmap, R.drawable.ic_selected);
                                    currentMarker.setIcon(descriptor[0]);
                                    currentMarker.setVisible(true);
                                }
                            });
                        }
                    } else {
                        if (currentMarker != null && defaultIconBitmap[0] != null) {
                            descriptor[0] = Common.createCompositeIcon(getApplicationContext(), defaultIconBitmap[0], R.drawable.ic_selected);
                            currentMarker.setIcon(descriptor[0]);
                            currentMarker.setVisible(true);
                        }
                    }
                    markerMap.put(currentItemMarkerKey, currentMarker);
                }
            }
        });
    }

    /**
     * Runs inside the map callback, after the map is ready; bounds come from getBoundsByDistance
     * with the configured mile count. commitAllowingStateLoss lets the replace go through even
     * after the activity state was saved.
     */
    private void buildNearByEventList() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                int distance = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
                LatLngBounds bounds = mEventMapFeature.getBoundsByDistance(distance);
                if (bounds != null) {
                    buildNearbyReportsFragment(bounds, mIdEvent);
                    if (mNearbyReportFragment != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
                    }
                }
            }
        });
    }

    /**
     * The worksite card shows only for worker presence events whose async check reports the
     * worksite feature enabled; every other case hides it.
     */
    private void configureWorksite() {
        if (mEventReport == null) {
            return;
        }

        boolean isWorkerPresence = mEventReport.isWorkerPresenceEvent();
        CardView cardViewWorksite = findViewById(R.id.card_view_worksite);
        if (isWorkerPresence) {
            WorksitePreferences worksitePreferences = WorksitePreferences.getSharedInstance();
            worksitePreferences.isWorkSiteEnabled(EventActivity.this, new WorksitePreferences.OnWorkSiteListener() {
                @Override
                public void onWorkSiteEnabled(boolean isWorkSiteEnabled) {
                    if (isWorkSiteEnabled) {
                        cardViewWorksite.setVisibility(View.VISIBLE);
                        setWorkerPresenceButton();
                    } else {
                        cardViewWorksite.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            cardViewWorksite.setVisibility(View.GONE);
        }
    }

    /**
     * Shows check-in or check-out from the stored check-in state for mIdEvent and wires the
     * duration picker and the two actions. Each success swaps the layouts, recolors the status bar
     * and refreshes header and map.
     */
    private void setWorkerPresenceButton() {
        final ConstraintLayout checkoutLayout = findViewById(R.id.constraint_layout_check_out);
        final ConstraintLayout checkInLayout = findViewById(R.id.constraint_layout_check_in);

        final WorksitePreferences worksitePreferences = WorksitePreferences.getSharedInstance();
        boolean isCheckIn = worksitePreferences.checkedIntoWorksite(this, mIdEvent);
        if(isCheckIn) {
            checkInLayout.setVisibility(View.GONE);
            checkoutLayout.setVisibility(View.VISIBLE);
            updateCheckInToolbarColor();
        } else {
            checkoutLayout.setVisibility(View.GONE);
            checkInLayout.setVisibility(View.VISIBLE);
            updateCheckOutToolbarColor();
        }

        RelativeLayout hourLayout = findViewById(R.id.layout_hour);

        hourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        RelativeLayout checkInButtonLayout = findViewById(R.id.layout_check_in);
        checkInButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                @SuppressLint("SimpleDateFormat")
                String createdOn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date());

                // expiresOn is now plus the chosen duration, e.g. a check-in at 09:15 with 8 hr 30
                // min expires at 17:45, rolling into the next day past midnight.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR_OF_DAY, mCheckInHours);
                calendar.add(Calendar.MINUTE, mCheckInMinutes);

                @SuppressLint("SimpleDateFormat")
                String expiresOn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(calendar.getTime());
                // Checks in with mEventMapFeature's id, while the stored state is read with
                // mIdEvent; the two must name the same event for the shown layout to match.
                worksitePreferences.checkIntoWorksite(EventActivity.this, mEventMapFeature.getId(), createdOn, expiresOn, new WorksitePreferences.OnWorkerPresenceCheckIn() {
                    @Override
                    public void onCheckedIn(WorkerPresenceCheckIn worksite) {
                        CrcLogger.LOG_INFO(LOG_TAG, "Login successful");
                        checkoutLayout.setVisibility(View.VISIBLE);
                        checkInLayout.setVisibility(View.GONE);
                        updateCheckInToolbarColor();
                        refreshScreenForWorksite();
                    }

                    @Override
                    public void onCheckedInError(String message) {
                        Common.showDialogFailed(EventActivity.this, "Error", message);
                    }
                });
            }
        });

        checkoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                worksitePreferences.checkOutOfWorksite(EventActivity.this, mEventMapFeature.getId(), new WorksitePreferences.OnWorkerPresenceCheckOut() {
                    @Override
                    public void onCheckedOut(boolean isSuccess) {
                        // A false result changes nothing on screen and shows no message.
                        if (isSuccess) {
                            checkInLayout.setVisibility(View.VISIBLE);
                            checkoutLayout.setVisibility(View.GONE);
                            updateCheckOutToolbarColor();
                            refreshScreenForWorksite();
                        }
                    }

                    @Override
                    public void onCheckedOutError(String message) {
                        Common.showDialogFailed(EventActivity.this, "Error", message);
                    }
                });
            }
        });
    }

    private void showTimePicker() {
        // The picker always reopens at 8:00 in 24-hour mode, and the duration and its label are
        // reset even if the dialog is then cancelled.
        mCheckInHours = 8;
        mCheckInMinutes = 0;
        ((TextView) findViewById(R.id.tv_hours_minutes)).setText("8 hr");
        // The 24-hour flag lets the picker offer hours 0 to 23 as a duration.
        TimePickerDialog timePickerDialog = new TimePickerDialog(EventActivity.this, R.style.TimePickerOfWorkSiteStyle, new TimePickerDialog.OnTimeSetListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTimeSet(TimePicker view, int hours, int minutes) {
                ((TextView) findViewById(R.id.tv_hours_minutes)).setText(hours + " hr " + minutes + " min");
                // Hours and minutes are used as a duration, e.g. a pick of 2:05 means 2 hours 5
                // minutes, labelled 2 hr 5 min.
                mCheckInHours = hours;
                mCheckInMinutes = minutes;
            }

        }, mCheckInHours, mCheckInMinutes, true);

        timePickerDialog.setCancelable(true);
        timePickerDialog.setCanceledOnTouchOutside(true);
        timePickerDialog.setTitle("Set hours and minutes");
        timePickerDialog.show();
    }

    /**
     * Re-runs setToolbar and updateMap so header and overlays follow the new check-in state, and
     * resets the label to 8 hr while mCheckInHours and mCheckInMinutes keep their last values.
     */
    private void refreshScreenForWorksite() {
        setToolbar(mEventReport);
        updateMap();
        ((TextView) findViewById(R.id.tv_hours_minutes)).setText("8 hr");
    }

    /**
     * Shows the check-in banner, pushes the app bar down 40 dp, e.g. 120 pixels at density 3, and
     * paints the status bar green; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
     * setStatusBarColor to take effect.
     */
    private void updateCheckInToolbarColor() {
        ((RelativeLayout) findViewById(R.id.layout_notification_check_in)).setVisibility(View.VISIBLE);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) appBarLayout.getLayoutParams();
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        appBarLayout.setLayoutParams(layoutParams);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.worksite_currently_green));
    }

    /**
     * Undoes updateCheckInToolbarColor: banner hidden, top margin back to 0 and the regular status
     * bar color.
     */
    private void updateCheckOutToolbarColor() {
        ((RelativeLayout) findViewById(R.id.layout_notification_check_in)).setVisibility(View.GONE);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) appBarLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        appBarLayout.setLayoutParams(layoutParams);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_color));
    }
}
