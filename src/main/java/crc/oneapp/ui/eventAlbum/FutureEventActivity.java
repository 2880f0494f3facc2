/*
 * Shows the detail screen for one future event. The event id comes from the launching Intent, and
 * loadData resolves the map feature and the report in one of two ways: from the SharedDataWrapper
 * caches, or through one FutureServerEvent fetch. fetchAllDetails then hands both to the map
 * setup, the overlays, the header and description views and the nearby-report list. Map changes go
 * through mMapFragment.getMapAsync callbacks, so they run only once the map is ready; detour lines
 * and arrows live in mArrowPolylinesOnDetourSet and are rebuilt each time the camera settles.
 * Cameras filtered to the event become markers in mMarkersList, indexed like the filtered camera
 * list. When delays are enabled, a Timer polls the shared EventDelayCollection, whose updates can
 * refresh event icons, and onDestroy cancels the timer and unregisters.
 */
package crc.oneapp.ui.eventAlbum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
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
import crc.oneapp.eventreportskit.models.DetourInfo;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.models.eventTile.TileRow;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.futureEvents.FutureEventMapFeature;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureOverlayManager;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.futureEvents.FutureEventReportCollection;
import crc.oneapp.modules.futureEvents.FutureServerEvent;
import crc.oneapp.modules.futureEvents.ServerFutureEventOverlayManager;
import crc.oneapp.modules.imageWithLocation.collections.CollectionFilter;
import crc.oneapp.ui.adapters.EventTileAdapter;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.contextSensitive.ContextSensitiveHelp;
import crc.oneapp.ui.root.view.ImagesCarouselFragment;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.ArrowHead;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.EventReportViewHelper;
import crc.oneapp.util.ImageCache;
import crc.oneapp.util.asyncTask.LoadEventDelayIconSvg;
import crc.oneapp.util.asyncTask.LoadIconSVGImageView;
import crc.uikit.TransparentWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends AlbumActivity, from which mMapFragment, mNearbyReportFragment and
 * buildNearbyReportsFragment are inherited, since none of them is declared here. It is the click
 * listener for the close and zoom buttons. It is also the FetchableListener for both the camera
 * collection and the shared delay collection, telling them apart with instanceof checks.
 */
public class FutureEventActivity extends AlbumActivity implements View.OnClickListener, Fetchable.FetchableListener,
        MapLayerCollection.MapLayerCollectionListener{

    private static final float ARROW_HEAD_MAX_SIZE = 100;
    private static final float ARROW_HEAD_MIN_SIZE = 10;
    private static final float MAX_MAP_ZOOM_SIZE = 21f;
    /**
     * Width in scaled pixels: it is multiplied by scaledDensity before use, so on a screen with
     * scaledDensity 2.5 the detour line is 7.5 px wide.
     */
    private static final float DETOUR_POLYLINE_WIDTH = 3f;
    // Setting the size of the arrow heads
    private static final float DEFAULT_ARROW_SIZE = 30.0f;
    /**
     * Arrows are drawn on a detour only when the 30 px arrow size is at most 5% of the detour's
     * on-screen length, so the detour must measure at least 600 px at the current zoom (30 / 0.05
     * = 600).
     */
    private static final float MAX_PERCENTAGE_OF_ARROW_SIZE_VERSUS_DETOUR_SIZE = 0.05f;
    private static final boolean SHOW_FIXED_ARROW_SIZE = true;

    private static String LOG_TAG = "FutureEventActivity";
    /**
     * Intent extra key whose string value receiveIntent reads as the event id; it is public so
     * launching screens can put the id under the same key.
     */
    public static String EVENT_MAP_FEATURE_SELECTED_ID = "SelectedEventKey";

    private String mIdEvent; // event map feature id hold
    private FutureEventMapFeature mEventMapFeature; // complete event map feature
    private FutureEventReport mEventReport; // complete event report
    /**
     * Built in fetchAllDetails only when both the feature and the report are present, and read by
     * updateMap to draw the event's overlays.
     */
    private FutureServerEvent mServerEvent; // complete server event report

    /**
     * Shows the description as an HTML page built in updateLayout, with the text color chosen by
     * night mode.
     */
    private TransparentWebView mTextDescription;
    /**
     * The expanded header pair; the same texts also go to mAppToolBarTitle and mAppToolBarLocation
     * in the collapsed toolbar.
     */
    private TextView mtvTitleToolBar, mtvLocationToolBar;
    private TextView mTextEventDelay, mTextLastUpdate;
    private ImageView mImgIconEvent;
    private TextView mAppToolBarTitle;
    private TextView mAppToolBarLocation;
    private Fragment mEventFragment;
    private View mViewBorderToolbar;
    private View mViewBorderListImage;
    private View mViewBorderReport;
    private CollapsingToolbarLayout mCollapsingToolbar;
    /**
     * Lists the tiles built from the event report in updateLayout; each call sets a new adapter.
     */
    private RecyclerView recyclerView;
    private ArrayList<TileRow> tileRowArrayList;

    /**
     * Created in configureMap's map-ready callback, so it is null before then; the zoom buttons
     * register it again after each zoom.
     */
    private OnIdleCameraChangeListener mOnIdleCameraChangeListener;
    /**
     * Holds both the detour lines and the arrow pieces, and is created on first use.
     * clearExistingDetourArrows removes every entry from the map before each redraw, so old lines
     * do not pile up.
     */
    private ArrayList<Polyline> mArrowPolylinesOnDetourSet;

    /**
     * mCamerasCollection holds every fetched camera. mCamerasToInclude is the subset kept by the
     * event's CollectionFilter, and its order matches the order of markers in mMarkersList.
     */
    private CameraCollection mCamerasCollection, mCamerasToInclude;
    /**
     * Index in mMarkersList of the camera selected last; each screen starts from its own first
     * marker.
     */
    private int oldCameraPosition = 0;

    private FutureEventMapFeatureCollection mEventMapFeatureCollection; // observing this allows me to get delay information.
    private FutureEventMapFeatureOverlayManager mEventMapFeatureOverlayManager; // created lazily on the first delay refresh.

    /**
     * Passed, together with the container width in scaled pixels, to GeoUtils.getZoomForMetersWide
     * to get the zoom for point events; other geometries are framed by their bounds instead.
     */
    public static final double MAP_MINIMUM_METER_SPAN = 25749.5;
    private MapLayerCollection mMapLayerCollection;
    /**
     * Created on demand by getUpdateZoomLevel.
     */
    private UpdateZoomLevel mUpdateZoomLevel;
    /**
     * Non-null only while polling runs; stopDelayPolling sets it back to null so startDelayPolling
     * can create a fresh one.
     */
    private Timer m_tgDelayPollingTimer;
    /**
     * Set once from the shared instance in getEventDelayCollection, which also registers this
     * activity as its listener.
     */
    private EventDelayCollection m_eventDelayCollection; // used for me to get delay information

    /**
     * Holds one marker per camera in mCamerasToInclude, appended in list order by addCameraToMap.
     * A selected camera's list index is used directly as its marker index.
     */
    private ArrayList<Marker> mMarkersList = new ArrayList<>();



    /**
     * The layout must be set before the fragment and view lookups. settingViews must run before
     * receiveIntent, because loadData may call fetchAllDetails at once when both objects are
     * cached, and that writes into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        // When the layout gives no such fragment this is null, and configureMap then shows an
        // error dialog instead of drawing.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.event_location_map);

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
    }


    // Receive and process the launching Intent
    private void receiveIntent() {
        // With no extra the id is null and loadData does nothing, so no data is loaded and no
        // dialog appears.
        mIdEvent = getIntent().getStringExtra(EVENT_MAP_FEATURE_SELECTED_ID);
        loadData();
    }


    // Get cameras
    private void fetchCameras() {
        // The response arrives in onFetchableUpdate or onFetchableFailure, which recognise this
        // collection by its CameraCollection type.
        mCamerasCollection = new CameraCollection();
        mCamerasCollection.fetch(this);
        mCamerasCollection.addListener(this);
    }


    // Try to load Data from Shared data wrapper.
    private void loadData() {
        // Every lookup and fetch below needs the id; without it the method returns having done
        // nothing.
        if (mIdEvent != null) {
            // Made before the cache checks so a cached feature can be attached to it, and it can
            // still be fetched if anything is missing.
            final FutureServerEvent serverEvent = new FutureServerEvent(mIdEvent);
            // Trying to check if we already have this map feature so then you don't have to create a new FutureServerEvent
            // but be aware that we are not getting the objects deep copy.
            FutureEventMapFeatureCollection mapFeatures = (FutureEventMapFeatureCollection) SharedDataWrapper.getInstance()
                    .getData(FutureEventMapFeatureCollection.class.getName());
            // The cache is looked up by class name; a missing collection leaves mEventMapFeature
            // unset.
            if (mapFeatures != null) {
                mEventMapFeature = mapFeatures.getEventMapFeatureById(mIdEvent);
                if (mEventMapFeature != null) {
                    serverEvent.setEventMapFeature(mEventMapFeature);
                }
            }
            // Trying to check if we already have this report so then you don't have to create a new FutureServerEvent
            // but be aware that we are not getting the objects deep copy.
            FutureEventReportCollection eventReports = (FutureEventReportCollection) SharedDataWrapper.getInstance().getData(
                    FutureEventReportCollection.class.getName());
            if (eventReports != null) {
                mEventReport = eventReports.getEventReportById(mIdEvent);
            }
            // The network is skipped only when both objects are cached. If either is missing, the
            // fetch below supplies both and replaces any cached one.
            if (mEventReport != null && mEventMapFeature != null) {
                fetchAllDetails();
            } else {
                // The listener is added right after the fetch starts. Both callbacks end in
                // fetchAllDetails, which chooses between showing the event and showing the error
                // dialog.
                serverEvent.fetch(this);
                serverEvent.addListener(new FutureServerEvent.ServerEventLoadListener() {

                    @Override
                    public void onServerEventLoaded() {
                        mEventMapFeature = serverEvent.getEventMapFeature();
                        mEventReport = serverEvent.getEventReport();
                        fetchAllDetails();
                    }

                    @Override
                    public void onLoadFailure() {
                        // Nulling both sends fetchAllDetails to the error dialog instead of
                        // leaving a half-filled screen.
                        mEventMapFeature = null;
                        mEventReport = null;
                        fetchAllDetails();
                    }
                });
            }
        }

    }


    // Fetch details
    private void fetchAllDetails() {
        // A fetch callback can arrive after the activity is gone; returning here keeps it from
        // touching views or showing a dialog on a dead context.
        if (Common.isContextDestroyed(this))
            return;

        // mServerEvent must be set before updateMap, whose map callback reads it. configureMap
        // registers the camera-idle listener and starts delay polling, updateLayout starts the
        // camera fetch, and buildNearByEventList reads mEventMapFeature, so all four need the data
        // checked here.
        if (mEventMapFeature != null && mEventReport != null) {
            mServerEvent = new FutureServerEvent(mEventMapFeature, mEventReport);
            configureMap();
            updateMap();
            updateLayout(mEventMapFeature, mEventReport);
            buildNearByEventList();
        } else {
            // Lets show an alert dialog with OK, on Click is going to force to finish the activity back to the Map.
            showEventActivityLoadingError("Error", "This event is no longer active.");
        }
    }


    // ErrorHandling in alert dialog
    private void showEventActivityLoadingError(String title, String message) {
        // The OK button routes through onBackPressed, which sets RESULT_OK and finishes, so the
        // user returns to the previous screen.
        AlertDialog theErrorDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(
                android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
        // The icon view is looked up only after show(). It is tinted yellow, and the tint is
        // skipped if the dialog has no such view.
        ImageView iconView = (ImageView) theErrorDialog.findViewById(android.R.id.icon);
        if (iconView != null)
            iconView.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
    }


    /**
     * Null until loadData resolves the feature, and null again after a failed fetch; configureMap
     * and the detour listener read it through here.
     */
    public FutureEventMapFeature getEventMapFeature() {
        return mEventMapFeature;
    }


    public FutureEventReport getEventReport() {
        return mEventReport;
    }


    // Start the Views
    private void initializeViews() {
        // Every view id looked up here must exist in activity_event; a missing one makes the
        // setOnClickListener calls throw.
        final ImageView imgClose = (ImageView) findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
        ImageView toolBarImageClose = (ImageView) findViewById(R.id.apptoolbar_img_close);
        toolBarImageClose.setOnClickListener(this);
        ImageView imgEventGroupEmail = (ImageView) findViewById(R.id.img_event_group_email);
        imgEventGroupEmail.setOnClickListener(this);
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
        mViewBorderReport = findViewById(R.id.view_left_side);

        mCollapsingToolbar = findViewById(R.id.toolbar_layout);
        recyclerView = (RecyclerView) findViewById(R.id.delayRecyclerView);


        // Final because the anonymous help listeners below use them as the anchor view for the
        // popup.
        final ImageView imgHelp = (ImageView) findViewById(R.id.img_context_help);
        final ImageView imgVerifiedHelp = (ImageView) findViewById(R.id.img_context_help_verified);

        // Map zoom buttons
        ImageView imgMapZoomInButton = findViewById(R.id.map_zoom_in_btn);
        // Both zoom buttons go through onClick. The map has zoom and scroll gestures turned off,
        // so these buttons are the user's only way to zoom.
        imgMapZoomInButton.setOnClickListener(this);
        ImageView imgMapZoomOutButton = findViewById(R.id.map_zoom_out_btn);
        imgMapZoomOutButton.setOnClickListener(this);


        // Help button for the camera detail scroller.
        imgHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String contextHelpText = getResources().getString(R.string.help_camera_detail_time_stamp);
                // Builds the help popup from a string resource and anchors it to the help icon
                // that was tapped.
                ContextSensitiveHelp contextSensitiveHelp = new ContextSensitiveHelp(FutureEventActivity.this, contextHelpText);
                contextSensitiveHelp.createQuickAction("AlignTop", imgHelp, "camera_last_update");
            }
        });


        // Help button for the verified report notice
        imgVerifiedHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String contextHelpText = getResources().getString(R.string.verified_by_smart_device_context_help);
                    ContextSensitiveHelp contextSensitiveHelp = new ContextSensitiveHelp(FutureEventActivity.this, contextHelpText);
                    contextSensitiveHelp.createQuickAction("AlignBottom", imgVerifiedHelp, "critical_reports");
            }
        });
    }


    // Set up all the view content and interaction.
    private void settingViews() {
        initializeViews();
        setAppBarViews();
    }


    // Setting up the Map fragment all the needed view content.
    private void configureMap() {
        // The map-ready callback styles the map, locks its gestures, starts delay polling when
        // enabled, frames the event and draws detours. Anything it throws of the three caught
        // exception types is only logged.
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // clear() removes any markers, polylines and overlays already on the map
                    // before this setup draws.
                    googleMap.clear();
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    final View mContainerView = findViewById(R.id.mapview_container);
                    // Sizes are read when the map becomes ready; the width is the base for both
                    // the point zoom and the padding used for other geometries below.
                    int containerWidth = mContainerView.getWidth();
                    int containerHeight = mContainerView.getHeight();

                    // Night mode picks map_style; any other mode picks main_map_style.
                    int nightModeFlags =
                            getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

                    switch (nightModeFlags) {
                        case Configuration.UI_MODE_NIGHT_YES:
                            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(FutureEventActivity.this, R.raw.map_style));
                            break;

                        default:
                            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(FutureEventActivity.this, R.raw.main_map_style));
                            break;
                    }

                    // With zoom and scroll gestures off, the camera moves only through code and
                    // the zoom buttons.
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.getUiSettings().setZoomGesturesEnabled(false);
                    googleMap.getUiSettings().setScrollGesturesEnabled(false);
                    // Registered as the idle listener, so each time the camera settles the detours
                    // and arrows are redrawn for the new zoom.
                    mOnIdleCameraChangeListener = new OnIdleCameraChangeListener();
                    googleMap.setOnCameraIdleListener(mOnIdleCameraChangeListener);
                    // One fetch is requested here, and startDelayPolling's timer, scheduled with
                    // zero delay, requests another at once when it is first created.
                    if (AppModuleConfigurator.isDelayEnabled(FutureEventActivity.this)) {
                        getEventDelayCollection().fetch(FutureEventActivity.this);
                        startDelayPolling();
                    }
                    // Converts the container width from pixels for the zoom calculation: 1080 px
                    // at scaledDensity 3 gives 360.
                    final float scaleDensity = metrics.scaledDensity;
                    final FutureEventMapFeature model = getEventMapFeature();

                    // This try catch is place in case some of the information is corrupt or
                    // comes to be null.
                    try {

                        // The first coordinate's latitude goes into the zoom calculation, so the
                        // path must have at least one point.
                        final List<LatLng> eventMapFeaturePath = model.getPrimaryCoordinates();
                        final float zoomFactor = (float) GeoUtils.getZoomForMetersWide(MAP_MINIMUM_METER_SPAN, containerWidth / scaleDensity,
                                eventMapFeaturePath.get(0).latitude);
                        CameraUpdate update;
                        // A point event is centered on the southwest corner of its bounds at the
                        // computed zoom. Other geometries are fitted to their bounds with padding
                        // of one eighth of the container width, which is 135 px for a 1080 px
                        // container.
                        if (model.isPointGeometry()) {
                            LatLngBounds bounds = model.getBounds();
                            // Null bounds stop the setup here, before any camera move or detour
                            // drawing.
                            if (bounds == null) {
                                CrcLogger.LOG_ERROR(LOG_TAG, "Trying to render an event map feature with null bounds");
                                return;
                            }
                            update = CameraUpdateFactory.newLatLngZoom(bounds.southwest, zoomFactor);
                        } else {
                            update = CameraUpdateFactory.newLatLngBounds(model.getBounds(), containerWidth, containerHeight,
                                    containerWidth/8);
                        }
                        // After this move the camera zooms out half a level in a second move, so a
                        // fit at zoom 14.0 ends at 13.5.
                        googleMap.moveCamera(update);
                        //zoom back half a level on the map
                        googleMap.moveCamera(CameraUpdateFactory.zoomTo((float) (googleMap.getCameraPosition().zoom - 0.5)));
                        // With resize true, a feature that has detours gets the camera refitted to
                        // every detour point, replacing the framing set just above; without
                        // detours only a log line is written.
                        mOnIdleCameraChangeListener.addDetourLinesToMap(true);

                    } catch (NullPointerException nullPointerException) {
                        // Each catch only logs; the style and UI settings applied before the
                        // failure stay on the map.
                        CrcLogger.LOG_ERROR(LOG_TAG, "Event(" + model.getId() +
                                ") Error configuring event album item fragment with Null Pointer Exception\n" + nullPointerException);
                    } catch (IllegalStateException illegalStateException) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Event(" + mIdEvent +
                                ") Error configuring event album item fragment with Illegal State Exception\n" + illegalStateException);
                    } catch (IllegalArgumentException illegalArgumentException) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Event(" + mIdEvent +
                                ") Error configuring event album item fragment with Illegal Argument Exception\n" + illegalArgumentException);
                    }
                }
            });
        } else {
            // Without the fragment nothing can be drawn, so a dialog offers only OK, which goes
            // back.
            CrcLogger.LOG_ERROR(LOG_TAG, "Map is null");
            AlertDialog theErrorDialog = new AlertDialog.Builder(this).setTitle("Error").setMessage("Unable to load map, pleased try " +
                    "again").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    onBackPressed();
                }
            }).setIcon(android.R.drawable.ic_dialog_alert).show();
            ImageView iconView = (ImageView) theErrorDialog.findViewById(android.R.id.icon);
            if (iconView != null)
                iconView.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
        }


    }


    // Update Map Level.
    public UpdateZoomLevel getUpdateZoomLevel() {
        // Returns one instance per activity, created on the first call.
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }


    // Zoom Controls +/- in map
    public void zoomInButtonClick() {
        // Animates in one level, then registers mOnIdleCameraChangeListener again so the detours
        // are redrawn once the animation ends. Before configureMap's callback has run that field
        // is null, and passing null clears the map's idle listener.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());

                // The returned instance is not used; the call only makes sure it exists.
                getUpdateZoomLevel();
                googleMap.setOnCameraIdleListener(mOnIdleCameraChangeListener);
            }
        });
    }

    /**
     * Same steps as zoomInButtonClick, but one level out.
     */
    public void zoomOutButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());

                getUpdateZoomLevel();
                googleMap.setOnCameraIdleListener(mOnIdleCameraChangeListener);
            }
        });
    }

    // Setup Toolbar view
    private void setAppBarViews() {

        // The toolbar becomes the action bar; it is shown or hidden below as the app bar scrolls.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        // An offset of 0 means fully expanded and hides the toolbar. An offset whose size reaches
        // the total scroll range means fully collapsed and shows it, and anything in between shows
        // it if hidden. With a range of 300, -300 is collapsed and -120 is in between.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts null, so the first callback applies its visibility whatever the offset; after
            // that, visibility changes only when the state differs from the last one.
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i == 0) {

                    if (state != Common.State.EXPANDED) {
                        toolbar.setVisibility(View.GONE);
                    }
                    state = Common.State.EXPANDED;

                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {

                    if (state != Common.State.COLLAPSED) {
                        toolbar.setVisibility(View.VISIBLE);

                    }
                    state = Common.State.COLLAPSED;

                } else {

                    if (state != Common.State.IDLE) {
                        if (toolbar.getVisibility() == View.GONE) {
                            toolbar.setVisibility(View.VISIBLE);
                        }
                    }
                    state = Common.State.IDLE;
                }
            }


        });

    }


    // Function in charge to update the view content depending the data they receive
    // and also will try to figure out which color and which image they should show
    private void updateLayout(FutureEventMapFeature eventMapFeature, FutureEventReport eventReport) {
        // Wraps the raw report in an EventReport, the type that the EventReportViewHelper methods
        // and CollectionFilter take.
        EventReport eventReportModel = new EventReport(eventReport.m_tgEventReport);

        // Setting up Toolbar section of the Activity
        setToolbar(eventReport);


        // Setting up the border color that will be shown on the views
        setColorBorderAndHeader(eventMapFeature);

        // Update description view and camera info
        showTextVerified();
        // Cameras are fetched only here, after the event data is known, because
        // updateCamerasLayout filters them by mEventReport.
        fetchCameras();
        String description = eventReportModel.getDescriptionFull();
        final Long lastUpdate = eventReportModel.getLastUpdatedTimestamp();
        final String timeZoneId = eventReportModel.getTimeZoneId();
        CharSequence messageDescription = Html.fromHtml(description);

        // new code for RecyclerView
        tileRowArrayList = EventReportViewHelper.buildCommercialVehicleTiles(this, eventReportModel);

        // The delay text color is passed into the adapter so the tiles share it.
        int delayMessageColor = EventReportViewHelper.getTextColorDelay(this, eventReportModel);

        // Set adapter
        EventTileAdapter adapter = new EventTileAdapter(this, tileRowArrayList, delayMessageColor);
        recyclerView.setAdapter(adapter);
        // end code for recycler view

        //Text Delay recall method created in EventReportViewHelper class
        String message = EventReportViewHelper.getDelayString(eventReportModel, eventReportModel.getTimeZoneId(), this);

        // An empty message only hides the view; a non-empty one leaves visibility as the layout
        // set it.
        if(message.isEmpty()) {
            mTextEventDelay.setVisibility(View.GONE);
        }
        mTextEventDelay.setText(message);


        int nightModeFlags =
                getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // The description goes in raw as the body of a small HTML page. Night mode gives white
        // text and pink links, other modes give black text, both at 16px.
        String htmlMessage = null;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                htmlMessage = "<html><head><style type='text/css'>body{color: #FFFFFF; font-size: 16px;}a{color:pink}</style></head><body>" + description + "</body></html>";
                break;

            default:
                htmlMessage = "<html><head><style type='text/css'>body{color: #000000; font-size: 16px;}</style></head><body>" + description + "</body></html>";
                break;
        }

        mTextDescription.loadDataWithBaseURL(null, htmlMessage, "text/html", "UTF-8", null);

        // The report's own time zone is used only when it is present and the app is configured for
        // several zones; otherwise the zone from the events_origintimezone string is used.
        final boolean hasMultipleTimeZones = AppModuleConfigurator.getSharedInstance().hasMultipleTimeZones(this);
        String sTimeStamp = "";
        //WazeTimeStamp
        if (eventReportModel.getId().contains("WazeAlerts")) {
            // Ids containing the alerts marker get a reporter prefix instead of "Last updated:";
            // both branches format the same timestamp with the same two true flags.
            if (timeZoneId != null && hasMultipleTimeZones ) {

                sTimeStamp = "Reported by Waze App " + EventReportViewHelper.getStringForDate(lastUpdate, timeZoneId, true,
                        true);
            } else {
                sTimeStamp = "Reported by Waze App " + EventReportViewHelper.getStringForDate(lastUpdate, getString(R.string.events_origintimezone), true, true);
            }
        }else {
            if (timeZoneId != null && hasMultipleTimeZones ) {

                sTimeStamp = "Last updated: " + EventReportViewHelper.getStringForDate(lastUpdate, timeZoneId, true, true);
            } else {
                sTimeStamp = "Last updated: " + EventReportViewHelper.getStringForDate(lastUpdate, getString(R.string.events_origintimezone), true, true);
            }
        }

        mTextLastUpdate.setText(sTimeStamp);
    }

    // Fetch cameras as part of the explore camera function

    private void updateCamerasLayout() {

        // Runs from onFetchableUpdate once cameras arrive; with no cameras nothing changes.
        // mEventReport is set by then, because fetchCameras is called only from updateLayout.
        if (mCamerasCollection != null && mCamerasCollection.getAllModels().size() > 0) {
            EventReport eventReport = new EventReport(mEventReport.m_tgEventReport);
            // The filter is built from the event report. The same filtered list feeds both the
            // markers and the carousel, so its order lines up with mMarkersList.
            CollectionFilter cameraFilter = new CollectionFilter(eventReport);
            mCamerasToInclude = mCamerasCollection.filterCollection(cameraFilter);
            addCameraToMap(mCamerasToInclude.getAllModels());
            updateImageCarouselLayout(mCamerasToInclude.getAllModels());
        }

    }

    private void updateImageCarouselLayout(List<Camera> cameras) {
        if (cameras == null){
            return;
        }
        List<TGCamera> carouselList = new ArrayList<TGCamera>();
        for (Camera camera : cameras) {
            carouselList.add(camera.getTGCamera());
        }


        ImagesCarouselFragment mImagesFragment = null;
        // With no cameras no fragment is made, and any carousel already shown stays.
        if (carouselList.size() > 0) {
            mImagesFragment = ImagesCarouselFragment.newInstance(carouselList, false);
        }

        try {
            // The transaction is skipped once the fragment manager is destroyed. A commit after
            // state is saved throws IllegalStateException, which is logged below.
            if (mImagesFragment != null && !getSupportFragmentManager().isDestroyed()) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_camera, mImagesFragment).commit();
            }
        } catch (IllegalStateException illegalStateException) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Event detail state loss. Please try again later.");
        }
    }


    // Event verified show accent color and text verified when data field verified is true only
    private void showTextVerified() {

        // With no feature, the verified layout keeps the visibility the layout gave it.
        if (mEventMapFeature != null) {
            RelativeLayout layoutTextVerified = (RelativeLayout) findViewById(R.id.layout_text_verified);
            if (mEventMapFeature.isEventVerified()) {
                layoutTextVerified.setVisibility(View.VISIBLE);
            } else {
                layoutTextVerified.setVisibility(View.GONE);
            }
        }
    }

    // Applies the header color to the borders and the collapsing toolbar.
    private void setColorBorderAndHeader(FutureEventMapFeature eventMapFeature) {
        String colorString = eventMapFeature.getTGEventMapFeature().getRepresentation().getColor();
        colorString = colorString.replaceAll("\\s", ""); // removing all blanks spaces
        // All four targets get this one fixed color.
        final int colorPrimary = Color.parseColor("#0D61AA");
        mViewBorderReport.setBackgroundColor(colorPrimary);
        mViewBorderListImage.setBackgroundColor(colorPrimary);
        mViewBorderToolbar.setBackgroundColor(colorPrimary);
        mCollapsingToolbar.setContentScrim(new ColorDrawable(colorPrimary));
    }

    // Get the report information, which we already have in the FutureReport object, and set everything that need it in
    // the collapsing Toolbar and the Normal Toolbar views.
    private void setToolbar(FutureEventReport eventfeature) {


        // With a report, the header and the collapsed toolbar both show the time status as the
        // title and the brief description as the subtitle.
        if (eventfeature != null) {
            String documentTitle = eventfeature.getDescriptionHeader();
            final String description =
                    eventfeature.m_tgEventReport.getEventDescription().getDescriptionBrief();
            // The status text is derived from the report's begin time and its description header.
            final String timeStatus = Constant.getTimeStatus(FutureEventActivity.this,
                    eventfeature.m_tgEventReport.getBeginTime().getTime(), documentTitle);



            // Adding extra marks in front of the report if they come with the following enum term depending every case and state
            if (eventfeature.getId().contains("WazeAlerts")) {
                if (Common.isThisColorado() || Common.isThisMinnesota() || Common.isThisPGC()) {
                    documentTitle = "Waze Report: " + documentTitle;
                } else {
                    documentTitle = "Citizen Update: " + documentTitle;
                }
            }
            if (eventfeature.getId().contains("WazeJams")) {
                String trafficReportTitle = "Waze Traffic Report: " + documentTitle;
            }

            // The same text goes to both toolbars so whichever one is visible matches.
            mtvTitleToolBar.setText(timeStatus);
            mtvLocationToolBar.setText(description);

            mAppToolBarTitle.setText(timeStatus);
            mAppToolBarLocation.setText(description);
        }


        // Set icon image
        EventReport event = new EventReport(eventfeature.m_tgEventReport);
        // A null icon name leaves the icon view as it is.
        String iconName = EventReportViewHelper.getIconNameForEventReport(this, event);


        // The name must contain a '.' after its first character. The first character and
        // everything from the first '.' onward are dropped, so "xroad.png" becomes "road.svg".
        if (iconName != null) {
            // Always adding file-type to the file name.
            String svgIconName = iconName.substring(1, iconName.indexOf('.')) + ".svg";

            String iconSvgUrl = getResources().getString(R.string.tg_event_icon_api_base) + "/" + svgIconName;
            // Delayed events load through LoadEventDelayIconSvg and all others through
            // LoadIconSVGImageView; both are executed as async tasks that draw into mImgIconEvent.
            if (EventDelayCollection.getSharedInstance().isEventDelay(eventfeature.getId())) {
                LoadEventDelayIconSvg loadEventDelayIconSvg = new LoadEventDelayIconSvg(FutureEventActivity.this, mImgIconEvent);
                loadEventDelayIconSvg.execute(iconSvgUrl);
            } else {
                LoadIconSVGImageView loadIconSvgImageView = new LoadIconSVGImageView(FutureEventActivity.this, null,
                        null, mImgIconEvent);
                loadIconSvgImageView.execute(iconSvgUrl);
            }


        }
    }


    // OnClick methods for the view elements that need it
    @Override
    public void onClick(View v) {
        // Both close icons go back; the zoom buttons delegate to the map zoom methods.
        switch (v.getId()) {
            case R.id.img_close:
            case R.id.apptoolbar_img_close:
                onBackPressed();
                break;

            case R.id.img_event_group_email:
                break;

            case R.id.map_zoom_in_btn:
                zoomInButtonClick();
                break;
            case R.id.map_zoom_out_btn:
                zoomOutButtonClick();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    // OnBack pressed handler
    @Override
    public void onBackPressed() {
        // An empty Intent with RESULT_OK is returned to the caller before finishing.
        Intent result = new Intent();
        setResult(RESULT_OK, result);
        finish();
        super.onBackPressed();
    }








    // Re-attaches the detour camera idle listener once the camera settles.
    private class UpdateZoomLevel implements GoogleMap.OnCameraIdleListener {
        @Override
        public void onCameraIdle() {
            // When it fires, it puts mOnIdleCameraChangeListener back as the map's idle listener,
            // replacing itself, so it handles at most one idle event per registration.
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.setOnCameraIdleListener(mOnIdleCameraChangeListener);
                }
            });

        }

    }



    // OnCameraIdleListener get call when the user has change camera position on the map and this to each time this happens.
    private class OnIdleCameraChangeListener implements GoogleMap.OnCameraIdleListener {


        /**
         * Removes every stored polyline, detour lines and arrows alike, from the map and empties
         * the list; a null list means nothing has been drawn yet.
         */
        private void clearExistingDetourArrows() {
            if (mArrowPolylinesOnDetourSet != null) {
                for (Polyline polyline: mArrowPolylinesOnDetourSet) {
                    polyline.remove();
                }
                mArrowPolylinesOnDetourSet.clear();
            }
        }

        @Override
        public void onCameraIdle() {

            // First clearing the list of arrow polylines of who call to draw every time
            clearExistingDetourArrows();

            // Detour lines
            try{
                // false keeps the camera where it is; a refit here would move the camera again
                // after every idle.
                addDetourLinesToMap(false);
            }catch (Exception e){
                // Exceptions raised by the call are logged rather than thrown out of the idle
                // callback.
                CrcLogger.LOG_ERROR(LOG_TAG, "Exception thrown during detour drawing on camera zoom. Reason = " + e.toString());
            }

        }

        /**
         * When resize is true, the camera is moved so it spans every detour point with 250 px
         * padding. The detour polylines are kept with the arrows, so each idle removes them before
         * they are drawn again.
         */
        public void addDetourLinesToMap(final boolean resize) {
            final FutureEventMapFeature eventMapFeature = getEventMapFeature();
            // Nothing is drawn without a feature or a map fragment.
            if ((eventMapFeature != null) && (mMapFragment != null)) {
                final List<DetourInfo> detours = eventMapFeature.getDetours();

                // A null or empty detour list only writes a log line.
                if ((detours != null) && (detours.size() != 0)) {
                    mMapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {

                            LatLngBounds.Builder builder = new LatLngBounds.Builder();

                            for (DetourInfo currDetour: detours) {
                                PolylineOptions options = new PolylineOptions();

                                // Read for each detour; the same density scales the line width.
                                final float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
                                List<LatLng> points = currDetour.getCoordinates();
                                options.addAll(currDetour.getCoordinates());

                                // Drawn at 0.3 alpha, raised to 0.4 when the Common checks below
                                // match.
                                options.color(Common.getColorWithHexString(FutureEventActivity.this, R.color.detour_polyline, 0.3f));
                                options.width(DETOUR_POLYLINE_WIDTH * scaledDensity);
                                // The z-index sits above the base by 10 minus the feature
                                // priority, so priority 2 lands at base + 8 and a lower priority
                                // number draws higher.
                                options.zIndex(getResources().getInteger(R.integer.event_map_feature_base_z_index) + (10 - eventMapFeature.getPriority()));

                                if (Common.isThisKansas() || Common.isThisMinnesota()) {
                                    options.color(Common.getColorWithHexString(FutureEventActivity.this, R.color.detour_polyline, 0.4f));
                                }
                                Polyline detourPolyline = googleMap.addPolyline(options);
                                if (mArrowPolylinesOnDetourSet == null) {
                                    mArrowPolylinesOnDetourSet = new ArrayList<Polyline>();
                                }
                                // The detour line goes into the arrow list too, so the next idle
                                // removes it along with the arrows.
                                mArrowPolylinesOnDetourSet.add(detourPolyline);

                                // Points are collected only for a refit; build() below throws
                                // IllegalStateException if no detour had any point.
                                if (resize) {
                                    for (LatLng point: points) {
                                        builder.include(point);
                                    }
                                }

                                // Decided per detour from its pixel length at the current zoom, so
                                // zooming out can drop the arrows from a short detour.
                                if (shouldArrowsBeDrawnForDetour(googleMap, currDetour)) {
                                    drawArrowOnDetour(currDetour, googleMap);
                                } else {
                                    CrcLogger.LOG_INFO(LOG_TAG, "Arrows will not be drawn at this zoom level");
                                }
                            }

                            if (resize) {
                                findViewById(R.id.mapview_container).getWidth();
                                // Fits every detour point with 250 px padding on each side.
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 250));
                            }
                        }
                    });
                } else {
                    CrcLogger.LOG_INFO(LOG_TAG, "No detours for this event map feature");
                }
            }
        }

        /**
         * The zoom level does not change the result: every call returns DEFAULT_ARROW_SIZE, 30.
         */
        private float calculateDesiredArrowSize(float currentZoomLevel) {
            //FIXED ARROW SIZE
            return DEFAULT_ARROW_SIZE;
        }

        /**
         * With the fixed size of 30, a detour 500 px long allows 25 and gets no arrows, while one
         * 800 px long allows 40 and gets them.
         */
        private boolean shouldArrowsBeDrawnForDetour(GoogleMap googleMap, DetourInfo currentDetour) {
            float totalDetourLength = calculateDetourLengthInScreenCoordinates(googleMap, currentDetour.getCoordinates());
            float currentZoomLevel = googleMap.getCameraPosition().zoom;
            float desiredArrowSize = calculateDesiredArrowSize(currentZoomLevel);
            boolean shouldDraw = !(desiredArrowSize > (totalDetourLength * MAX_PERCENTAGE_OF_ARROW_SIZE_VERSUS_DETOUR_SIZE));
            CrcLogger.LOG_INFO(LOG_TAG, "should arrows be draw for detour at zoom level = " + currentZoomLevel + " shouldDraw arrows = " + shouldDraw);
            return shouldDraw;
        }

        /**
         * Arrow size and spacing are both 20 here, and each returned point gets one open arrow. On
         * a two-way detour the direction flips after each arrow, so arrows alternate forward,
         * reversed, forward.
         */
        private void drawArrowOnDetour(DetourInfo currentDetour, GoogleMap googleMap) {
            float arrowSizing = 20;
            float spaceBetweenArrows =20;

            ArrayList<InterpolatedPoint> allPoints = GeometryHelper.getDirectionPoints(currentDetour.getCoordinates(), googleMap, spaceBetweenArrows, arrowSizing, 80, true);
            boolean reverseArrow = false;
            for (int i = 0; i < allPoints.size(); i++) {
                ArrayList<Polyline> polylines = ArrowHead.buildOpenArrowWithPoint(allPoints.get(i), googleMap, reverseArrow, FutureEventActivity.this);
                if (!currentDetour.getIsOneWay()) {
                    reverseArrow = !reverseArrow;
                }

                if (mArrowPolylinesOnDetourSet == null) {
                    mArrowPolylinesOnDetourSet = new ArrayList<Polyline>();
                }
                // Appended to the shared list so the next idle removes them.
                mArrowPolylinesOnDetourSet.addAll(polylines);
            }

        }

        /**
         * Sums the straight pixel distances between consecutive projected points, so (0,0),
         * (30,40), (30,100) gives 50 + 60 = 110. A path with fewer than two points measures 0, so
         * no arrows are drawn for it.
         */
        private float calculateDetourLengthInScreenCoordinates(GoogleMap googleMap, List<LatLng> detour) {
            Projection projection = googleMap.getProjection();
            int pathLength = detour.size();
            float totalDetourLength = 0;
            for (int i = 0; i<pathLength; i++) {
                Point currentPointScreenCoordinates = projection.toScreenLocation(detour.get(i));
                if ((i + 1) < pathLength) {
                    Point nextPointScreenCoordinates = projection.toScreenLocation(detour.get(i + 1));
                    float xDiff = nextPointScreenCoordinates.x - currentPointScreenCoordinates.x;
                    float yDiff = nextPointScreenCoordinates.y - currentPointScreenCoordinates.y;
                    float distance = (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
                    totalDetourLength += distance;
                }
            }
            CrcLogger.LOG_INFO(LOG_TAG, "Total detour length = " + totalDetourLength);
            return totalDetourLength;
        }

    }

    /**
     * The shared delay collection registers this activity as a listener once, on first access.
     * onDestroy removes that listener again.
     */
    private EventDelayCollection getEventDelayCollection() {
        // The listener is registered only when the field is first set, so repeated calls do not
        // add it twice.
        if (m_eventDelayCollection == null) {
            m_eventDelayCollection = EventDelayCollection.getSharedInstance();
            m_eventDelayCollection.addListener(this);
        }

        return m_eventDelayCollection;
    }


    private void startDelayPolling() {
        // Checked again so the timer is created only when delays are enabled for this app.
        if (AppModuleConfigurator.isDelayEnabled(this)) {
            // A running timer is kept, so calling this twice does not start a second poll.
            if (m_tgDelayPollingTimer == null) {
                CrcLogger.LOG_INFO(LOG_TAG, "Creating a new tg-delay polling timer");
                m_tgDelayPollingTimer = new Timer();
                // The task runs on the Timer's own thread, not the main thread. It starts at once
                // and repeats every delay_polling_threshold_in_seconds, so a value of 60 gives a
                // period of 60000 ms.
                m_tgDelayPollingTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        CrcLogger.LOG_INFO(LOG_TAG, "Timer fired. Fetching current event delay information.");
                        getEventDelayCollection().fetch(FutureEventActivity.this);
                    }
                }, 0, getResources().getInteger(R.integer.delay_polling_threshold_in_seconds) * 1000);
            } else {
                CrcLogger.LOG_INFO(LOG_TAG, "TG Delay Polling timer already running. Not creating a new one");
            }
        } else {
            CrcLogger.LOG_INFO(LOG_TAG, "Delay is not configured for this version of the app");
        }
    } // startDelayPolling.


    /**
     * The timer must be cancelled here. Otherwise its thread keeps fetching and holds this
     * activity after it is destroyed. The shared delay collection lets go of it here too.
     */
    @Override
    protected void onDestroy() {
        // The timer is stopped first so no new fetch starts while the listener is being removed.
        stopDelayPolling();
        if (m_eventDelayCollection != null) {
            m_eventDelayCollection.removeListener(this);
        }
        super.onDestroy();
    }


    private void stopDelayPolling() {
        if (m_tgDelayPollingTimer != null) {
            CrcLogger.LOG_INFO(LOG_TAG, "Stopping the TG Delay Polling timer.");
            m_tgDelayPollingTimer.cancel();
            // Cleared so a later startDelayPolling can create a new timer; a cancelled Timer
            // cannot schedule again.
            m_tgDelayPollingTimer = null;

        }
    }


    // Used to show the corresponds map graphics
    private void updateMap() {

        // Rendering the map with all the incidents add markers and overlays
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // A new overlay manager is made on each call and draws the event's overlays from
                // mServerEvent; without mServerEvent nothing is drawn.
                if (mServerEvent != null) {
                    ServerFutureEventOverlayManager futureReportOverLayManager = new ServerFutureEventOverlayManager(
                            FutureEventActivity.this, googleMap, mServerEvent);
                    futureReportOverLayManager.addOverLaysForModel();
                }


            }
        });
    }


    // Adding the corresponding camera icon to the map
    private void addCameraToMap(final List<Camera> cameras) {
        // Each camera gets a marker that is added hidden and shown once its icon is set, either
        // from the ImageCache or after a download. The marker is appended right away, so list
        // order matches camera order even while icons load.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap gMap) {
                for (int i = 0; i < cameras.size(); i++) {
                    // The icon URL is the icon API base plus /images/icon-camera-fill-solid.svg,
                    // and the same name is the ImageCache key.
                    String image = "icon-camera-fill-solid";
                    String iconFileUrl = getResources().getString(R.string.tg_event_icon_api_base_url);
                    iconFileUrl = iconFileUrl + "/images";
                    String cameraIconUrl = iconFileUrl + "/" + image + ".svg";
                    LatLng latLng = cameras.get(i).getLocation();

                    // Hidden until its icon is set, so the default pin is not shown first.
                    final Marker marker = gMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).zIndex(Constant.ZINDEX_CAMERA).visible(false));
                    Bitmap mapMarkerBitmap = ImageCache.getSharedInstance().getImage("icon-camera-fill-solid");

                    if (mapMarkerBitmap == null) {

                        IconDownloadHelper.downloadCameraIcon(FutureEventActivity.this, cameraIconUrl, image, new IconDownloadHelper.IconDownloadHelperListener() {
                            @Override
                            public void onIconDownloaded(Bitmap bitmap) {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                marker.setVisible(true);
                            }
                        });
                    } else {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(mapMarkerBitmap));
                        marker.setVisible(true);
                    }

                    mMarkersList.add(marker);
                }
            }
        });
    }


    // Highlight the selected camera marker and restore the previously selected one
    public void setCurrentCameraIcon(final long cameraId) {

        // Restores the last selected marker to the plain camera icon, finds the index of cameraId
        // in the filtered cameras, swaps the marker at that index for a highlighted one and stores
        // the index. With camera ids [7, 9, 12], selecting 12 highlights marker 2; selecting 7
        // next restores marker 2 and highlights marker 0.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap gMap) {
                if (mCamerasToInclude != null && mMarkersList != null) {
                    List<Camera> filteredCameras = mCamerasToInclude.getAllModels();
                    if (filteredCameras != null && filteredCameras.size() > 0) {
                        // Skips the restore when the stored index is past the end, for instance
                        // before any marker exists.
                        if (oldCameraPosition <= mMarkersList.size() - 1) {
                            String image = "icon-camera-fill-solid";
                            String iconFileUrl = getResources().getString(R.string.tg_event_icon_api_base_url);
                            iconFileUrl = iconFileUrl + "/images";
                            String cameraIconUrl = iconFileUrl + "/" + image + ".svg";
                            final Marker marker = mMarkersList.get(oldCameraPosition);
                            // setIcon(null) puts the default marker icon back until the camera
                            // icon below replaces it.
                            marker.setIcon(null);
                            Bitmap mapMarkerBitmap = ImageCache.getSharedInstance().getImage("icon-camera-fill-solid");

                            if (mapMarkerBitmap == null) {
                                IconDownloadHelper.downloadCameraIcon(FutureEventActivity.this, cameraIconUrl, image, new IconDownloadHelper.IconDownloadHelperListener() {
                                    @Override
                                    public void onIconDownloaded(Bitmap bitmap) {
                                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                        marker.setZIndex(Constant.ZINDEX_CAMERA);
                                        marker.setVisible(true);
                                    }
                                });
                            } else {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(mapMarkerBitmap));
                                marker.setVisible(true);
                            }
                            mMarkersList.set(oldCameraPosition, marker);
                        }

                        // -1 means the id is not in the filtered list; then nothing is highlighted
                        // and oldCameraPosition keeps its value.
                        int checkId = -1;
                        for (int index = 0; index < filteredCameras.size(); index++) {
                            if (filteredCameras.get(index).getTGCamera().getId() == cameraId) {
                                checkId = index;
                                break;
                            }
                        }

                        if (checkId != -1) {
                            // The index must also exist in mMarkersList; oldCameraPosition is
                            // updated even when it does not.
                            if (checkId <= mMarkersList.size() - 1) {

                                final LatLng latLng = mMarkersList.get(checkId).getPosition();
                                BitmapDescriptor bitmapDescriptor = Common.convertBitmapDescriptorFromVector(getApplicationContext(), R.drawable.ic_selected);
                                changeActiveCameraMarker(gMap, latLng, bitmapDescriptor, checkId);
                            }

                            oldCameraPosition = checkId;

                        }

                    }
                }
            }
        });
    }


    // Change the icon of the active camera selected by the user when selected a new one
    private void changeActiveCameraMarker(final GoogleMap gMap, LatLng latLng, BitmapDescriptor bitmapDescriptor, final int pos) {

        // The selected icon is drawn as a new marker at zIndex 19. The list slot then points to
        // it, so the next selection restores the new marker. The marker it replaced is removed
        // from the map.
        mMarkersList.get(pos).remove();
        // The old marker is removed from the map first, then a new one with the selected icon is
        // added at zIndex 19 and stored in the same slot, so the next call restores this new
        // marker.
        final Marker marker = gMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).zIndex(19).icon(bitmapDescriptor));
        mMarkersList.set(pos, marker);
    }


    // Delay fetch etc.
    // accepts updates on notifications.
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object response) {
        // Delay updates refresh event icons only while the EVENT layer is selected in the shared
        // MapLayerCollection.
        if (fetchable instanceof EventDelayCollection && getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT)) {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    CrcLogger.LOG_INFO(LOG_TAG, "Refreshing event icons with current delay information");

                    // The overlay manager is created with the first map that reaches here and
                    // reused after that.
                    getEventMapFeatureOverlayManager(googleMap).refresh(FutureEventActivity.this, googleMap);
                }
            });
        }
        // Both checks run independently; a finished camera fetch leads to updateCamerasLayout.
        if (fetchable instanceof CameraCollection) {
            CrcLogger.LOG_INFO(LOG_TAG, "CameraCollection fetched successful");
            updateCamerasLayout();
        }

    }


    // accepts a map layer collection model change.
    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection mapLayerCollection, MapLayerModel mapLayerModel) {

    }


    // Handing Delay fetchable event.
    @Override
    public void onFetchableFailure(Fetchable fetchable, int statusCode) {
        // Failures are only logged. The delay timer keeps polling, while cameras are not requested
        // again.
        if (fetchable instanceof EventDelayCollection) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to fetch EventDelay");

        }

        if (fetchable instanceof CameraCollection) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to fetch Cameras");
        }
    }


    /**
     * Built once; later calls return it even when a different map is passed.
     */
    private FutureEventMapFeatureOverlayManager getEventMapFeatureOverlayManager(GoogleMap googleMap) {
        if (mEventMapFeatureOverlayManager == null) {
            mEventMapFeatureOverlayManager = new FutureEventMapFeatureOverlayManager(this, googleMap,
                    getEventMapFeatureCollection());
        }

        return mEventMapFeatureOverlayManager;
    }


    /**
     * Uses the app-wide shared instance, fetched on first use.
     */
    private MapLayerCollection getMapLayerCollection() {
        if (mMapLayerCollection == null) {
            mMapLayerCollection = MapLayerCollection.getSharedInstance(this);
        }

        return mMapLayerCollection;
    }


    /**
     * Unlike the delay and layer collections, this one is created per activity, on first use.
     */
    private FutureEventMapFeatureCollection getEventMapFeatureCollection() {
        if (mEventMapFeatureCollection == null) {
            mEventMapFeatureCollection = new FutureEventMapFeatureCollection(this);
        }

        return mEventMapFeatureCollection;
    }


    // Set up the near event list reports for the activity
    private void buildNearByEventList() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The search distance comes from an integer resource in miles; null bounds mean no
                // nearby list is built.
                Integer searchDistance = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);

                LatLngBounds searchBounds = mEventMapFeature.getBoundsByDistance(searchDistance);
                if (searchBounds != null) {
                    buildNearbyReportsFragment(searchBounds, mIdEvent);
                    // buildNearbyReportsFragment is inherited and is expected to fill
                    // mNearbyReportFragment; when that stays null nothing is attached.
                    // commitAllowingStateLoss lets the replace go through even after state is
                    // saved.
                    if (mNearbyReportFragment != null) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment)
                                .commitAllowingStateLoss();
                    }

                }
            }
        });
    }

}
