/*
 * Shows the details of one oversize load trip: a header with a rotated load icon and title, the
 * trip description, how long ago the trip was updated, its width, length and height, a small map
 * with the remaining route and direction arrows, and a list of nearby reports. The trip id arrives
 * as a string intent extra. The trip is looked up in a shared cached collection, or fetched from
 * the API when absent, and both paths end in handleOverSizeLoadData. That method stores the trip
 * before starting the map and binding the views, because those later steps read it back through
 * getOverSizeLoadReport. When no trip can be obtained, a dialog closes the screen.
 */
package crc.oneapp.modules.oversize;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.apikit.geometries.GeometryHelper;
import crc.oneapp.apikit.geometries.InterpolatedPoint;
import crc.oneapp.firebase.NotificationClickReceiver;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.oversize.collections.OverSizeLoadLayerCollection;
import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.modules.oversize.model.OverSizedTopFields;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaTopFields;
import crc.oneapp.ui.restAreaAlbum.adapters.AllFieldsAdapter;
import crc.oneapp.ui.restAreaAlbum.adapters.TopFieldsAdapter;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.ArrowHead;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own map-ready callback, through getMapAsync(this) in buildMapFragment, and as the
 * click listener for both close buttons and both zoom buttons.
 */
public class OverSizeLoadDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener {

    private static String LOG_TAG = "CustomLayersDetailsActivity";
    /**
     * Intent extra holding the trip id as a string; receiveData parses it with Integer.parseInt,
     * so it must be a decimal integer.
     */
    public static final String SELECTED_ID_KEY = "selectedId";

    private enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    // View
    private View mapSideColorBar;
    private View nearbyReportsSideColorBar;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private TextView customMessage;
    private TextView mAppToolBarTitle;
    private ImageView mCustomLayerImage;
    private TextView mCustomLayerPlaceTitle;
    private ImageView mImageAppToolBarClose;
    private ImageView mImageClose;
    private Toolbar mToolbar;
    private TextView mtvTitleToolBar;
    private UpdateZoomLevel mUpdateZoomLevel;
    /**
     * Created lazily by batchDrawArrowPolylines and set back to null by
     * removeOverSizedLoadArrowHeads; it holds every arrow polyline now on the map, so one removal
     * pass clears the whole overlay.
     */
    private ArrayList<Polyline> m_arrowPolylineForOverSizedLoad;
    /**
     * Route line added once, on the first draw; later redraws reuse it and only replace the
     * arrows.
     */
    private Polyline m_mainPolylineForOverSizedLoad;
    private ArrayList<Polyline> m_arrowPolylinesForOverSizedLoad;
    /**
     * Pending delayed redraw, kept so that a newer camera-idle event can cancel it before it runs.
     */
    private Runnable mZoomRedrawRunnable;
    /**
     * -1 can never be within 1 of a real zoom level, so the first camera-idle event after the map
     * opens always schedules a draw.
     */
    private float mPreviousZoomLevel = -1.0f;
    /**
     * Built during field initialisation on the UI thread, so it takes that thread's looper and the
     * delayed redraws run there, where map calls are allowed.
     */
    private Handler mHandler = new Handler();
    private float mCurrentZoomLevel;
    /**
     * Delay in milliseconds between a qualifying camera-idle event and the redraw.
     */
    private static final long ZOOM_DEBOUNCE_DELAY = 200;

    private OverSizedObject overSizeLoadObject;
    private OverSizeLoadLayerCollection mOverSizeLoadLayerCollection;
    private RecyclerView topFieldsRecyclerView,allDataFieldsRecyclerView;
    private OversizeDimensionsAdapter oversizeDimensionsAdapter;
    private TopFieldsAdapter topFieldsAdapter;
    private AllFieldsAdapter allFieldsAdapter;
    private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
    private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();
    /**
     * Backs the adapter on topFieldsRecyclerView; addTopFields appends width, length and height to
     * it.
     */
    private ArrayList<OverSizedTopFields> overSizedDimensionsList = new ArrayList<>(); //for recyclerview
    /**
     * Registered in onCreate and unregistered in onDestroy. Both are unconditional, so the pair
     * always matches.
     */
    private final BroadcastReceiver notificationClickReceiver = new NotificationClickReceiver();
    private TextView lastUpdatedText; //shows how long ago the data received
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oversized_details);

        IntentFilter filter = new IntentFilter("OneAppNotificationClicked");
        // RECEIVER_NOT_EXPORTED limits delivery of this broadcast action to the app itself.
        ContextCompat.registerReceiver(this, notificationClickReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // Registration comes first, so onDestroy's unregister is valid even when the data load
        // fails and the dialog finishes the screen.
        receiveData();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(notificationClickReceiver);
        super.onDestroy();
    }

    /**
     * Precondition: initializeViews has already run and the trip is stored. Every call below
     * dereferences those fields or the trip.
     */
    private void settingViews(){
        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        setLastUpdatedText();
        // Lets the window lay out past the screen limits, so the collapsing header can extend
        // under the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        addTopFields();
        setColors();
        setAppBarViews();
        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }


    /**
     * Scales linearly from 5 at zoom 10 to 45 at zoom 20 and clamps outside that range. Zoom 15
     * gives 5 + (5/10)*40 = 25. Zoom 8 would give -3 and is raised to 5. Zoom 22 would give 53 and
     * is capped at 45.
     */
    private float computeArrowSize(float zoom) {
        final float MIN_ZOOM = 10f;
        final float MAX_ZOOM = 20f;
        final float MIN_SIZE = 5f;
        final float MAX_SIZE = 45f;

        return Math.max(MIN_SIZE,
                Math.min(
                        MIN_SIZE + ((zoom - MIN_ZOOM) / (MAX_ZOOM - MIN_ZOOM)) * (MAX_SIZE - MIN_SIZE),
                        MAX_SIZE
                )
        );
    }

    /**
     * Turns the age of getLastUpdated, in epoch milliseconds, into whole hours or minutes, rounded
     * down. An age of 90 minutes has hours = 1 and shows "Last updated 1 hour ago". An age of 5
     * minutes has hours = 0 and shows "Last updated 5 minutes ago".
     */
    private void setLastUpdatedText(){
        OverSizedObject overSizeLoadReport=getOverSizeLoadReport();
        if(overSizeLoadReport==null){
            lastUpdatedText.setText("Last updated information not available");
            return;
        }
        Long timeLastUpdate = overSizeLoadReport.getLastUpdated();

        if(timeLastUpdate==null){
            lastUpdatedText.setText("Last updated time not available");
            return;
        }

        if(lastUpdatedText==null){
            return;
        }
        long lastUpdatedMillis=System.currentTimeMillis()-timeLastUpdate;
        long minutes= TimeUnit.MILLISECONDS.toMinutes(lastUpdatedMillis);
        long hours=TimeUnit.MILLISECONDS.toHours(lastUpdatedMillis);

        // Hours are tested first, so any age of an hour or more is reported in hours, never in
        // minutes.
        if(hours>=1){
            lastUpdatedText.setText("Last updated "+hours+(hours==1?" hour":" hours")+" ago");
        }else if(minutes<60){
            lastUpdatedText.setText("Last updated "+minutes+(minutes==1?" minute":" minutes")+" ago");
        }else{
            lastUpdatedText.setText("Last updated just now");
        }
    }

    /**
     * The map border bar, the nearby-reports bar and the collapsed-toolbar scrim all share one
     * color.
     */
    private void setColors() {
        mapSideColorBar.setBackgroundColor(Color.parseColor("#FF2AE3"));
        nearbyReportsSideColorBar.setBackgroundColor(Color.parseColor("#FF2AE3"));
        mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.parseColor("#FF2AE3")));
    }
    /**
     * Uses the header's scroll offset to hide the toolbar only when the header is fully expanded.
     * The offset is 0 when fully expanded and reaches -getTotalScrollRange when fully collapsed.
     */
    private void setAppBarViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts as null, so the first offset callback always matches one of the visibility
            // branches.
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    if (state != Common.State.EXPANDED) {
                        toolbar.setVisibility(View.GONE); // Hide the toolbar when expanded
                    }
                    state = Common.State.EXPANDED;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != Common.State.COLLAPSED) {
                        toolbar.setVisibility(View.VISIBLE); // Show the toolbar when collapsed
                    }
                    state = Common.State.COLLAPSED;
                } else {
                    if (state != Common.State.IDLE) {
                        if (toolbar.getVisibility() == View.GONE) {
                            toolbar.setVisibility(View.VISIBLE); // Show the toolbar when not fully collapsed
                        }
                    }
                    state = Common.State.IDLE;
                }
            }
        });
    }

    @Override
        public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_close) {
            onBackPressed();

        } else if (id == R.id.apptoolbar_img_close) {
            onBackPressed();

        } else if (id == R.id.map_zoom_in_btn) {
            zoomInButtonClick();

        } else if (id == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();

        }

    }


    // camera idle listener that records the current zoom level
    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }

    /**
     * Waits for the map asynchronously, then copies the settled camera zoom into
     * mCurrentZoomLevel. onMapReady also writes that field.
     */
    private class UpdateZoomLevel implements GoogleMap.OnCameraIdleListener {

        @Override
        public void onCameraIdle() {
            mMapFragment.getMapAsync(googleMap -> {
                mCurrentZoomLevel = googleMap.getCameraPosition().zoom;
            });
        }
    }

    public void zoomOutButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The debouncing idle listener set in onMapReady redraws the arrows once the
                // zoom animation has settled.
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        });
    }

    /**
     * Arrows are removed at once, before the map callback, so even when the trip or its remaining
     * geometry is absent the old arrows go and no new ones are drawn. The remaining-trip
     * coordinates are converted to LatLng and used both for the route line and for the arrow
     * positions.
     */
    public void drawOverSizedLoadCurrentPathWithArrows(boolean removeExistingDirectionalArrows) {
        removeOverSizedLoadArrowHeads(); // remove arrow heads if any
        OverSizedObject GeometryObj = getOverSizeLoadReport();
        if (GeometryObj != null) {
            if(mMapFragment != null && GeometryObj.getRemainingTripGeometry() != null &&
                    GeometryObj.getRemainingTripGeometry().getCoordinates() != null) {

                mMapFragment.getMapAsync(googleMap -> {

                    float zoom = googleMap.getCameraPosition().zoom;
                    float arrowSizeBase = computeArrowSize(zoom);

                    ArrayList<LatLng> googleCoordinates =
                            Common.convertToLatLngArrayList(GeometryObj.getRemainingTripGeometry().getCoordinates());

                    // The route line is added only once. After the first draw, a zoom change only
                    // rebuilds the arrows.
                    if (m_mainPolylineForOverSizedLoad == null) {
                        // Create the main polyline
                        PolylineOptions polylineOptions = new PolylineOptions()
                                .addAll(googleCoordinates)
                                .color(ContextCompat.getColor(this, R.color.over_sized_remaining_trip_color))
                                .width(10.0f); // Fixed thickness

                        m_mainPolylineForOverSizedLoad = googleMap.addPolyline(polylineOptions);
                    }

                    // --- Add directional arrows ---
                    double length = 20.0; // Fixed length
                    double width = 20.0;  // Fixed width
                    double openingDegrees = 200.0;
                    boolean detectCollision = true;

                    // The fixed length, width, opening and collision flag are passed as they stand
                    // to GeometryHelper, which picks the arrow positions for the current camera.
                    ArrayList<InterpolatedPoint> directionPoints =
                            GeometryHelper.getDirectionPoints(googleCoordinates, googleMap, length, width, openingDegrees, detectCollision);

                    if (!directionPoints.isEmpty()) {
                        ArrayList<PolylineOptions> arrowPolylineOptionsList = new ArrayList<>();
                        int counter = 0;

                        for (InterpolatedPoint interpolatedPoint : directionPoints) {
                            // At most 100 direction points are turned into arrows. Each point can
                            // add several polylines, so the list can hold more than 100 options.
                            if (counter >= 100) break;

                            ArrayList<PolylineOptions> arrowOptions =
                                    ArrowHead.buildOpenArrowPolylineOptions(interpolatedPoint, googleMap, false,this);

                            arrowPolylineOptionsList.addAll(arrowOptions);
                            counter++;
                        }

                        // Arrow options are collected first and added in one pass, so the tracking
                        // list gets exactly the polylines that were put on the map.
                        batchDrawArrowPolylines(googleMap, arrowPolylineOptionsList);
                    }
                });
            }
        }
    }

    /**
     * Creates the tracking list if a previous removal has nulled it. Each added Polyline is
     * recorded so removeOverSizedLoadArrowHeads can later take it off the map.
     */
    private void batchDrawArrowPolylines(GoogleMap googleMap, ArrayList<PolylineOptions> arrowPolylineOptionsList){
        if (m_arrowPolylinesForOverSizedLoad==null){
            m_arrowPolylinesForOverSizedLoad= new ArrayList<>();
        }
        for (PolylineOptions polylineOptions : arrowPolylineOptionsList) {
            Polyline polyline = googleMap.addPolyline(polylineOptions);
            m_arrowPolylinesForOverSizedLoad.add(polyline);
        }
    }

    /**
     * Calls remove on each tracked polyline to take it off the map, then drops the list. Calling
     * this again with nothing drawn does nothing.
     */
    public void removeOverSizedLoadArrowHeads() {
        if (m_arrowPolylinesForOverSizedLoad != null) {
            for (Polyline arrowPolyline : m_arrowPolylinesForOverSizedLoad) {
                arrowPolyline.remove();
            }
            m_arrowPolylinesForOverSizedLoad.clear();
            m_arrowPolylinesForOverSizedLoad = null;
        }
    }


    public void zoomInButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Like zoomOutButtonClick, this relies on the debouncing idle listener from
                // onMapReady to redraw the arrows once the animation settles.
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
            }
        });
    }

    /**
     * Needs both the stored trip and oversizeDimensionsAdapter from initializeViews. Rows are
     * added in the order width, length, height.
     */
    private void addTopFields(){
        OverSizedObject rep=getOverSizeLoadReport();
        overSizedDimensionsList.add(new OverSizedTopFields("width", rep.getWidthInches()));
        overSizedDimensionsList.add(new OverSizedTopFields("length",rep.getLengthInches()));
        overSizedDimensionsList.add(new OverSizedTopFields("height",rep.getHeightInches()));
        oversizeDimensionsAdapter.notifyDataSetChanged();
    }

    /**
     * Three title views get the same status string. The header icon is a local vector drawable
     * rotated to the trip bearing. addMarkerToMap later replaces it with the downloaded icon.
     */
    private void setToolBar() {
        OverSizedObject overSizedObject = getOverSizeLoadReport();
        mCustomLayerPlaceTitle.setText(R.string.overSizedLoadStatus);
        mAppToolBarTitle.setText(R.string.overSizedLoadStatus);
        mtvTitleToolBar.setText(R.string.overSizedLoadStatus);

        String imageName = getString(R.string.tg_event_icon_api_base_url) + overSizedObject.getIconUrl();

        int rotationAngle = 0;
        // Maps the bearing to clockwise degrees. Any value other than EAST, SOUTH or WEST, NORTH
        // included, gives 0. A null bearing also gives 0.
        switch (overSizedObject.getBearing() == null ? "" : overSizedObject.getBearing().toUpperCase()) {
            case "EAST":
                rotationAngle = 90;
                break;
            case "SOUTH":
                rotationAngle = 180;
                break;
            case "WEST":
                rotationAngle = 270;
                break;
            case "NORTH":
            default:
                rotationAngle = 0;
                break;
        }

        Bitmap rotatedBitmap = Common.rotateVectorDrawable(this, R.drawable.icon_oversize_load_active, rotationAngle);
        mCustomLayerImage.setImageBitmap(rotatedBitmap);
    }

    private void setStatusMessage() {
        OverSizedObject report = getOverSizeLoadReport();
        // A null or empty trip description hides the message view, so no blank row is left in the
        // layout.
        if (report.getTripDescription() == null || report.getTripDescription().isEmpty()) {
            customMessage.setVisibility(View.GONE);
        } else {
            customMessage.setVisibility(View.VISIBLE);
            customMessage.setText(report.getTripDescription());
        }
    }
    /**
     * The map fragment must be declared in the layout under location_map; without it the screen
     * stops with an AssertionError. The fragment stored here is the one the zoom and drawing
     * methods read.
     */
    private void buildMapFragment() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.location_map);
        this.mMapFragment = mapFragment;
        if (null != this.mMapFragment) {
            // Sends map readiness to this activity's onMapReady. The trip is already stored by
            // then, because handleOverSizeLoadData sets it before calling this method.
            this.mMapFragment.getMapAsync(this);
            // The small map itself does not respond to taps.
            this.mMapFragment.getView().setClickable(false);
        } else {
            throw new AssertionError();
        }
    }

    /**
     * A missing or empty id goes straight to the unavailable dialog. Otherwise the cached
     * collection is tried first when it exists and is non-empty.
     */
    private void receiveData() {
        Intent intent = getIntent();
        String selectedId = intent.getStringExtra(SELECTED_ID_KEY);

        if (selectedId != null && !selectedId.isEmpty()) {
            OverSizeLoadLayerCollection overSizeLoadLayerCollection = getOverSizeLoadLayerCollection();
            // Use the cached collection when available, otherwise fetch from the API
            if (overSizeLoadLayerCollection != null && !overSizeLoadLayerCollection.getAllModels().isEmpty()) {
                // If no cached trip has a matching id, the trip is fetched from the API.
                fetchOverSizeLoadDataFromCollection(overSizeLoadLayerCollection, Integer.parseInt(selectedId));
            } else {
                fetchOverSizeLoadDataFromApi(Integer.parseInt(selectedId));
            }
        } else {
            showDataNotAvailableDialog();
        }
    }

    /**
     * The Retrofit callbacks run on the main thread, so handleOverSizeLoadData can touch views
     * directly from onResponse.
     */
    private void fetchOverSizeLoadDataFromApi(int selectedId) {
        Call<OverSizedObject> call = Common.getApiServiceInstance(this).getOverSizedRemainingLoadLocation(selectedId);
        call.enqueue(new Callback<OverSizedObject>() {
            @Override
            public void onResponse(Call<OverSizedObject> call, Response<OverSizedObject> response) {
                // An error response or an empty body is logged and shows the dialog, which then
                // closes the screen.
                if (response.isSuccessful() && response.body() != null) {
                    OverSizedObject overSizeLoadObject = response.body();
                    handleOverSizeLoadData(overSizeLoadObject);
                } else {
                    CrcLogger.LOG_ERROR(LOG_TAG, "API call failed with code: " + response.code());
                    showDataNotAvailableDialog();
                }
            }

            @Override
            public void onFailure(Call<OverSizedObject> call, Throwable t) {
                // Network or parsing failures arrive here and end the screen through the same
                // dialog.
                CrcLogger.LOG_ERROR(LOG_TAG, "API call failed: " + t.getMessage());
                showDataNotAvailableDialog();
            }
        });
    }


    /**
     * Compares each cached trip id with the requested id and takes the first match. If nothing
     * matches, it falls back to the API.
     */
    private void fetchOverSizeLoadDataFromCollection(OverSizeLoadLayerCollection overSizeLoadLayerCollection, int selectedId) {
        for (OverSizedObject overSizeLoadObject : overSizeLoadLayerCollection.getAllModels()) {
            if (overSizeLoadObject.getTripId() == selectedId) {
                handleOverSizeLoadData(overSizeLoadObject);
                return;
            }
        }
        fetchOverSizeLoadDataFromApi(selectedId);
    }

    /**
     * Order matters. The trip is stored first because every later step reads it. Views are looked
     * up before settingViews fills them. The map is only requested here, and onMapReady runs
     * later.
     */
    private void handleOverSizeLoadData(OverSizedObject overSizeLoadObject) {
        setOverSizeLoadReport(overSizeLoadObject);
        buildMapFragment();
        initializeViews();
        settingViews();
        buildNearByEventList();
    }


    /**
     * Wraps the dialog in runOnUiThread so it can be shown from any thread. It cannot be
     * cancelled, so OK is the only way out, and OK finishes the activity.
     */
    private void showDataNotAvailableDialog() {
        runOnUiThread(() -> new AlertDialog.Builder(OverSizeLoadDetailsActivity.this)
                .setTitle("Load information unavailable")
                .setMessage("The data you requested is not available.")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .show());
    }


    private void setOverSizeLoadReport(OverSizedObject overSizeLoadObject) {
        this.overSizeLoadObject=overSizeLoadObject;
    }

    public OverSizedObject getOverSizeLoadReport() {
        return overSizeLoadObject;
    }

    /**
     * Reads the shared data stored under this class's name and caches it only when it is an
     * OverSizeLoadLayerCollection. When nothing suitable is stored, null is returned and the
     * lookup is repeated on the next call.
     */
    public OverSizeLoadLayerCollection getOverSizeLoadLayerCollection() {
        if (mOverSizeLoadLayerCollection == null) {
            Object objSharedData = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (objSharedData != null && objSharedData instanceof OverSizeLoadLayerCollection) {
                mOverSizeLoadLayerCollection = (OverSizeLoadLayerCollection) objSharedData;
            }
        }
        return mOverSizeLoadLayerCollection;
    }

    /**
     * Must run before settingViews, which uses every field set here.
     */
    private void initializeViews(){
        mImageClose = findViewById(R.id.img_close);
        mImageAppToolBarClose = findViewById(R.id.apptoolbar_img_close);
        mCustomLayerPlaceTitle = findViewById(R.id.tv_location);
        lastUpdatedText=findViewById(R.id.last_updated_text);
        mAppToolBarTitle = findViewById(R.id.apptoolbar_title);
        mToolbar=findViewById(R.id.toolbar);
        mCustomLayerImage = findViewById(R.id.img_icon);
        mtvTitleToolBar = findViewById(R.id.tv_title);
        mapSideColorBar = findViewById(R.id.view_toolbar_border);
        nearbyReportsSideColorBar = findViewById(R.id.view_left_side_nearby_report);
        mCollapsingToolbar = findViewById(R.id.toolbar_layout);
        customMessage = findViewById(R.id.custom_message);
        topFieldsRecyclerView = findViewById(R.id.topFieldsRecyclerView);
        topFieldsAdapter = new TopFieldsAdapter(this, restAreaTopFieldsList);
        allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter= new AllFieldsAdapter(this, restAreaALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);
        oversizeDimensionsAdapter= new OversizeDimensionsAdapter(this, overSizedDimensionsList);
        // The top recycler view shows the dimension rows from overSizedDimensionsList.
        this.topFieldsRecyclerView.setAdapter(oversizeDimensionsAdapter);
        ImageView zoomInButton = findViewById(R.id.map_zoom_in_btn);
        zoomInButton.setOnClickListener(this);

        ImageView zoomOutButton = findViewById(R.id.map_zoom_out_btn);
        zoomOutButton.setOnClickListener(this);
    }

    /**
     * Builds a bounding box around the trip position with a radius, in miles, taken from an
     * integer resource, and passes the trip id as a string to buildNearbyReportsFragment. If no
     * box can be made, the nearby list is skipped.
     */
    private void buildNearByEventList(){
        OverSizedObject mReport=getOverSizeLoadReport();
        LatLng position=mReport.getPosition();
        Integer distanceInMiles= getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds boundingBoxfor=MapHelper.sharedInstance().getNearbyBoundingBoxFor(position,distanceInMiles);
        if(boundingBoxfor!=null){
            buildNearbyReportsFragment(boundingBoxfor,""+mReport.getTripId());
            if(mNearbyReportFragment!=null) {
                // commitAllowingStateLoss avoids the exception a plain commit throws after the
                // activity state is saved. That can happen here because this runs from a network
                // callback.
                getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        if (map == null)   // sanity check
            return;

        // The map style follows the system night mode at the moment the map becomes ready.
        int currentNightMode = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } else {
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
        }

        map.getUiSettings().setMapToolbarEnabled(false);
        // With zoom and scroll gestures off, the camera only changes through moveCamera and the
        // zoom buttons.
        map.getUiSettings().setZoomGesturesEnabled(false);
        map.getUiSettings().setScrollGesturesEnabled(false);

        LatLng mapCenter = getOverSizeLoadReport().getPosition();
        // The zoom starts at the detail-screen constant, centred on the trip position.
        mCurrentZoomLevel = Constant.MAP_ZOOM_DETAIL_SCREEN;

        addMarkerToMap(map);

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, mCurrentZoomLevel));

        // Redraws only when the settled zoom differs by at least 1 from the zoom of the last
        // scheduled redraw. From 14.0, settling at 14.6 does nothing, while settling at 15.0 sets
        // the previous zoom to 15.0 and schedules a redraw.
        map.setOnCameraIdleListener(() -> {
            float newZoom = map.getCameraPosition().zoom;

            if (Math.abs(newZoom - mPreviousZoomLevel) >= 1.0f) {
                mPreviousZoomLevel = newZoom;

                if (mZoomRedrawRunnable != null) {
                    // Cancelling the pending redraw keeps quick successive zoom changes down to a
                    // single draw.
                    mHandler.removeCallbacks(mZoomRedrawRunnable);
                }

                mZoomRedrawRunnable = () -> {
                    drawOverSizedLoadCurrentPathWithArrows(false);
                };

                mHandler.postDelayed(mZoomRedrawRunnable, ZOOM_DEBOUNCE_DELAY);
            }
        });
    }
    /**
     * The marker starts hidden and is shown only after its icon downloads. When the bitmap is
     * null, it stays hidden.
     */
    private void addMarkerToMap(GoogleMap map) {
        OverSizedObject Oversizereport=getOverSizeLoadReport();
        String imagePath = getResources().getString(R.string.tg_event_icon_api_base_url)+Oversizereport.getIconUrl();

        MarkerOptions markerOptions = new MarkerOptions()
                .position(Oversizereport.getPosition())
                .visible(false).anchor(0.5f, 0.5f);

        final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, map);
        // Same bearing mapping as setToolBar: EAST 90, SOUTH 180, WEST 270, anything else 0.
        int rot = 0;
        switch (Oversizereport.getBearing() == null ? "" : Oversizereport.getBearing().toUpperCase()) {
            case "EAST":
                rot = 90;
                break;
            case "SOUTH":
                rot = 180;
                break;
            case "WEST":
                rot = 270;
                break;
            case "NORTH":
            default:
                rot = 0;
                break;
        }
        // The angle is copied to a final local so the anonymous download listener can read it.
        final int degree = rot;

        IconDownloadHelper.downloadIconToMarker(this, imagePath,Oversizereport.getIconUrl(), new IconDownloadHelper.IconDownloadHelperListener() {
            @Override
            public void onIconDownloaded(Bitmap bitmap) {
                if (bitmap != null) {
                    try {
                        marker.setBitmap(bitmap);

                        float zoom = map.getCameraPosition().zoom;
                        float rotation = (float) degree;
                        // Depending on the module configuration, the icon is resized and rotated,
                        // or only rotated, by the bearing angle. The result is used for both the
                        // header image and the marker.
                        Bitmap dogImage = AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(OverSizeLoadDetailsActivity.this)
                                ? Common.resizeAndRotateBitmap(OverSizeLoadDetailsActivity.this, bitmap, rotation)
                                : Common.rotateBitmap(bitmap, rotation);
                        mCustomLayerImage.setImageBitmap(dogImage);
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(dogImage));
                        marker.setVisible(true);
                    } catch (IllegalArgumentException ex) {
                        // Setting the icon can throw IllegalArgumentException. The error is logged
                        // and the marker stays hidden.
                        CrcLogger.LOG_ERROR(LOG_TAG, "Marker hasn't been added yet when setting the icon");
                    }
                }
            }
        });
    }
}
