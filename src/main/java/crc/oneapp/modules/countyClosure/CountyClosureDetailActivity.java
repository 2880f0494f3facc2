/*
 * Shows the detail screen for one county closure record, chosen by an id passed in the launching
 * intent. onCreate finds the record in a collection that is either taken from SharedDataWrapper
 * under this class's name or created and fetched. It then requests the location map, binds the
 * views, fills the top-field and all-field lists, applies the record's colors and attaches a
 * nearby-reports fragment. When the map is ready it is styled for night or day mode and its
 * gestures are disabled. The marker and an optional line are then drawn, and the camera is placed.
 * The zoom buttons animate the camera, and an idle listener copies the resulting zoom into
 * mCurrentZoomLevel.
 */
package crc.oneapp.modules.countyClosure;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.models.customLayers.Info;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.countyClosure.collections.CountyClosureCollection;
import crc.oneapp.modules.countyClosure.models.CountyClosureObject;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaTopFields;
import crc.oneapp.ui.restAreaAlbum.adapters.AllFieldsAdapter;
import crc.oneapp.ui.restAreaAlbum.adapters.TopFieldsAdapter;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses mMapFragment, mNearbyReportFragment and buildNearbyReportsFragment from AlbumActivity. It
 * serves as the location map's ready callback and as the click listener for the close and zoom
 * buttons, and its map layer collection callback does nothing.
 */
public class CountyClosureDetailActivity extends AlbumActivity implements com.google.android.gms.maps.OnMapReadyCallback, View.OnClickListener, MapLayerCollection.MapLayerCollectionListener {

    /**
     * Tag for the error logged when a downloaded icon cannot be set on the marker.
     */
    private static String LOG_TAG = "CustomLayersDetailsActivity";

    /**
     * Intent extra key that receiveData reads to get the id of the record to show.
     */
    public static final String SELECTED_ID_KEY = "selectedId";

    private RecyclerView topFieldsRecyclerView, allDataFieldsRecyclerView;

    /**
     * Backing lists for the two adapters, which are built over these same list objects, so they
     * are filled in place and then the adapter is notified rather than replacing the list.
     */
    private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
    private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();

    private TopFieldsAdapter topFieldsAdapter;
    private AllFieldsAdapter allFieldsAdapter;

    private View mapSideColorBar;
    private View nearbyReportsSideColorBar;
    private CollapsingToolbarLayout mCollapsingToolbar;

    private TextView customMessage;
    private TextView mAppToolBarTitle;
    /**
     * Starts at the detail-screen constant in onMapReady. It is replaced by the fitted zoom when a
     * line is drawn, and by UpdateZoomLevel after each zoom button animation settles.
     */
    private float mCurrentZoomLevel;
    private ImageView mCustomLayerImage;
    private TextView mCustomLayerPlaceTitle;
    private ImageView mImageAppToolBarClose;
    private ImageView mImageClose;
    private Toolbar mToolbar;
    private TextView mtvTitleToolBar;

    /**
     * Created lazily by getUpdateZoomLevel so that every zoom click installs the same listener
     * instance.
     */
    private UpdateZoomLevel mUpdateZoomLevel;

    private CountyClosureObject mCountyClosureObject;
    private CountyClosureCollection mCountyClosureCollection;

    /**
     * Classification value compared in setToolBar and addEventToMap; only matching records get the
     * "County Closure" label and a map marker.
     */
    private final String CLASSIFICATION = "countyClosure";



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_county_closure_detail);

        // Must run first, because every later step reads the selected record through
        // getCountyClosureObject.
        receiveData();
        // With no item for the id (see receiveData) there is nothing to show, so the screen closes.
        if (mCountyClosureObject == null) {
            finish();
            return;
        }
        // The map arrives asynchronously in onMapReady, after the record has already been stored
        // above.
        buildMapFragment();

        // initializeViews creates the adapters and finds the views that settingViews then fills;
        // reversing the two calls would dereference null fields.
        initializeViews();
        settingViews();

        buildNearByEventList();

    }


    /**
     * Settings for views, should be called after initialized views.
     */

    private void settingViews() {
        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        // Lets the window draw under the system bars, so the collapsing header can extend to the
        // screen edges.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Both field lists read the record's display info list, so the record must be non-null
        // here, as onCreate ensures.
        addTopFields();
        addAllFields();
        setColors();

        setAppBarViews();


        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }


    private void setColors() {
        // One border color from the record tints both side bars and serves as the scrim the
        // collapsing toolbar shows when collapsed.
        int color = getCountyClosureObject().getDisplay().getBorderColor();
        mapSideColorBar.setBackgroundColor(color);
        nearbyReportsSideColorBar.setBackgroundColor(color);
        mCollapsingToolbar.setContentScrim(new ColorDrawable(color));
    }

    private void setAppBarViews() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // Sets the same R.id.toolbar view that settingViews already set as the action bar.
        setSupportActionBar(toolbar);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts as null, so the first offset callback always applies a visibility. After
            // that, visibility changes only when the state changes, not on every scroll pixel.
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means fully expanded, so the compact toolbar is hidden while the
                // large header is visible.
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
                    if (state != Common.State.IDLE) {
                        // In between, the toolbar is only made visible if it was hidden; it is
                        // never hidden here.
                        if (toolbar.getVisibility() == View.GONE)
                            toolbar.setVisibility(View.VISIBLE);
                    }
                    state = Common.State.IDLE;
                }
            }
        });
    }

    /**
     * Get CountyClosureCollection Object from shared data collection or fetch it.
     *
     * @return CountyClosureCollection Object
     */
    public CountyClosureCollection getCountyClosureCollection() {
        // The result is cached in the field, so later calls, including those from the loop in
        // receiveData, return the same collection. When the shared data holds no
        // CountyClosureCollection under this class's name, a new one is returned right after fetch
        // is called. receiveData then sees whatever models it holds at that moment.
        if (mCountyClosureCollection == null) {
            Object collectionObject = SharedDataWrapper.getInstance().getData(getClass().getName());

            if (collectionObject instanceof CountyClosureCollection) {
                mCountyClosureCollection = (CountyClosureCollection) collectionObject;

            } else {
                mCountyClosureCollection = new CountyClosureCollection();
                mCountyClosureCollection.fetch(this);
            }
        }

        return mCountyClosureCollection;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Both close icons, in the expanded header and in the collapsed toolbar, leave the screen
        // the same way.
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


    /**
     * create instance of UpdateZoomLevel (inner class that implement OnCameraIdleListener for get current google map zoom level) if is null and return it.
     *
     * @return UpdateZoomLevel necessary object for change google map zoom level .
     */

    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }

    /**
     * This function is created for decrement the level of zoom (zoom out) on google map
     */

    public void zoomOutButtonClick() {
        // getMapAsync hands over the map once it is available. The camera is animated one zoom
        // level out, and the idle listener records the zoom once the animation has ended.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });

    }

    /**
     * This function is created for increment the level of zoom (zoom in) on google map
     */

    public void zoomInButtonClick() {
        // Mirror of zoomOutButtonClick, one zoom level in, ending with the same zoom-recording
        // listener.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }

        });
    }

    private void addTopFields() {

        List<Info> list = getCountyClosureObject().getDisplay().getInfo();

        for (Info info : list) {
            // Only infos flagged as top fields appear in the top row. For example, an info with no
            // icon shows its display value as text (flag false), while one with an icon passes the
            // icon with flag true.
            if (info.getIsTopField()) {
                if (info.getIcon() == null) {
                    restAreaTopFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue(), false));
                } else {
                    restAreaTopFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getIcon(), true));
                }
            }
        }

        // The adapter was created in initializeViews over this list, so it must be told that rows
        // were added.
        topFieldsAdapter.notifyDataSetChanged();

    }

    private void addAllFields() {
        List<Info> list = getCountyClosureObject().getDisplay().getInfo();
        for (Info info : list) {
            // Every info appears in the full table, using its table-formatted value rather than
            // the plain display value.
            restAreaALLFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValueTable()));
        }
        allFieldsAdapter.notifyDataSetChanged();
    }

    /**
     * Set tool-bar title of the county closure.
     */
    private void setToolBar() {

        // This local shadows the field but holds the same record, returned by
        // getCountyClosureObject.
        CountyClosureObject mCountyClosureObject = getCountyClosureObject();

        mCustomLayerPlaceTitle.setText(mCountyClosureObject.getDisplay().getTitle());
        mAppToolBarTitle.setText(mCountyClosureObject.getDisplay().getTitle());

        // For any other classification, the tv_title text is left as the layout sets it.
        if (mCountyClosureObject.getClassification().equals(CLASSIFICATION)) {
            mtvTitleToolBar.setText("County Closure");
        }

        // Icon URL is the base-URL string resource followed directly by the marker's icon value,
        // with no separator added; addEventToMap builds the marker icon URL the same way.
        final String imageUrl = getString(R.string.tg_event_icon_api_base_url) + mCountyClosureObject.getMarker().getIcon();

        Glide.with(this)
                .load(imageUrl)
                .into(mCustomLayerImage);
    }


    /**
     * Show the descriptions of the county closure, or hide the message view if there are none.
     */
    private void setStatusMessage() {

        CountyClosureObject mCountyClosureObject = getCountyClosureObject();


        // Each description is followed by an empty paragraph, so ["A", "B"] becomes
        // "A<p></p>B<p></p>", and Html.fromHtml renders them as spaced blocks.
        if (!mCountyClosureObject.getDisplay().getDescriptions().isEmpty()) {

            customMessage.setVisibility(View.VISIBLE);

            StringBuilder descriptions = new StringBuilder();
            for (String description : mCountyClosureObject.getDisplay().getDescriptions()) {
                descriptions.append(description + "<p></p>");
            }
            customMessage.setText(Html.fromHtml(String.valueOf(descriptions)));
        } else {
            // An empty description list hides the message view entirely instead of showing an
            // empty box.
            customMessage.setVisibility(View.GONE);
        }


    }


    /**
     * Create Event Map Fragment and retrieve the map when it becomes available.
     */
    private void buildMapFragment() {
        // The map fragment comes from the layout; if the layout lacks R.id.location_map, an
        // AssertionError stops creation.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(this);
            // Makes the map's view non-clickable.
            mMapFragment.getView().setClickable(false);
        } else {
            throw new AssertionError();
        }
    }

    /**
     * Receive data by intent sent with it.
     */
    private void receiveData() {
        // A missing or empty id leaves mCountyClosureObject untouched, which is null on the first
        // call, so onCreate then finishes.
        String selectedId = getIntent().getStringExtra(SELECTED_ID_KEY);

        if (selectedId != null && !selectedId.isEmpty()) {

            CountyClosureCollection countyClosureCollection = getCountyClosureCollection();
            List<CountyClosureObject> list = countyClosureCollection.getAllModels();
            // If no record matches the id, no record is stored and onCreate closes the screen.
            CountyClosureObject model = null;

            if (list.size() > 0) {

                // Linear scan that stops at the first record whose id equals the selected id, so
                // with duplicate ids the earliest one wins.
                for (int i = 0; i < getCountyClosureCollection().getAllModels().size(); i++) {

                    if (selectedId.equals(list.get(i).getId())) {
                        model = list.get(i);
                        break;
                    }

                }

            }

            // Stores the match, or null when nothing matched.
            setCustomLayerReport(model);

        }
    }

    private void setCustomLayerReport(CountyClosureObject countyClosureObject) {
        mCountyClosureObject = countyClosureObject;
    }

    public CountyClosureObject getCountyClosureObject() {
        // Retries the lookup while no record is stored, so it can still return null when the id or
        // collection yields nothing.
        if (mCountyClosureObject == null) {
            receiveData();
        }
        return mCountyClosureObject;
    }


    /**
     * This function is created for initial variable
     */
    private void initializeViews() {

        mImageClose = (ImageView) findViewById(R.id.img_close);
        mImageAppToolBarClose = (ImageView) findViewById(R.id.apptoolbar_img_close);
        mCustomLayerPlaceTitle = (TextView) findViewById(R.id.tv_location);
        mAppToolBarTitle = (TextView) findViewById(R.id.apptoolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mCustomLayerImage = (ImageView) findViewById(R.id.img_icon);
        mtvTitleToolBar = (TextView) findViewById(R.id.tv_title);
        mapSideColorBar = findViewById(R.id.view_toolbar_border);
        nearbyReportsSideColorBar = findViewById(R.id.view_left_side_nearby_report);
        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        customMessage = (TextView) findViewById(R.id.custom_message);


        topFieldsRecyclerView = (RecyclerView) findViewById(R.id.topFieldsRecyclerView);
        // Adapters get the activity's list objects, which addTopFields and addAllFields later
        // fill.
        topFieldsAdapter = new TopFieldsAdapter(this, restAreaTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);

        allDataFieldsRecyclerView = (RecyclerView) findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new AllFieldsAdapter(this, restAreaALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);

        // The zoom buttons route through onClick to zoomInButtonClick and zoomOutButtonClick.
        ImageView zoomInBtn = findViewById(R.id.map_zoom_in_btn);
        ImageView zoomOutBtn = findViewById(R.id.map_zoom_out_btn);
        zoomInBtn.setOnClickListener(this);
        zoomOutBtn.setOnClickListener(this);

    }


    private void buildNearByEventList() {

        CountyClosureObject model = getCountyClosureObject();
        LatLng latLng = model.getMarker().getPosition();
        // Search radius in miles comes from an integer resource and is turned into a bounding box
        // around the marker position.
        Integer inRangeInMiles = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);

        LatLngBounds latLngBounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(latLng, inRangeInMiles);

        // When the helper returns no bounds, the nearby-reports section is left empty.
        if (latLngBounds != null) {
            buildNearbyReportsFragment(latLngBounds, model.getId());

            if (mNearbyReportFragment != null) {
                final FragmentManager fm = getSupportFragmentManager();
                final FragmentTransaction ft = fm.beginTransaction();
                // commitAllowingStateLoss lets the replace go through even if the activity state
                // has already been saved, at the cost of the transaction possibly not being
                // restored.
                ft.replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Manipulates the map.
     *
     * @param googleMap the map of the location map fragment.
     */

    @Override
    public void onMapReady(GoogleMap googleMap) {

        if (googleMap == null) {
            return;
        }

        // The night bit of uiMode chooses the map_style resource; any other mode uses
        // main_map_style.
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } else {

            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
        }

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // With zoom and scroll gestures off, the camera changes only through the zoom buttons.
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);

        LatLng latLng = getCountyClosureObject().getMarker().getPosition();

        int zoomLevel = Constant.MAP_ZOOM_DETAIL_SCREEN;
        mCurrentZoomLevel = zoomLevel;

        // addEventToMap runs before this moveCamera. When a line exists, it first fits the line
        // bounds and stores that zoom in mCurrentZoomLevel. The final camera is then centered on
        // the marker position at that fitted zoom, instead of the detail-screen constant.
        addEventToMap(googleMap);
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, mCurrentZoomLevel));
    }


    //region handle Marker
    private void addEventToMap(final GoogleMap googleMap) {
        // Skips drawing once the activity context is reported destroyed.
        if (Common.isContextDestroyed(this))
            return;

        CountyClosureObject customLayerReport = getCountyClosureObject();
        LatLng latLng = new LatLng(customLayerReport.getMarker().getLat(), customLayerReport.getMarker().getLon());

        if ((customLayerReport.getClassification().equals(CLASSIFICATION))) {

            String iconUrl = getResources().getString(R.string.tg_event_icon_api_base_url) + customLayerReport.getMarker().getIcon();

            // The marker starts hidden and centered on its position, and is shown only after its
            // icon bitmap arrives.
            MarkerOptions mo = new MarkerOptions().position(latLng).visible(false).anchor(0.5f, 0.5f);

            final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(mo, googleMap);

            // Downloads the icon asynchronously; a null bitmap leaves the marker hidden.
            IconDownloadHelper.downloadIconToMarker(this, iconUrl, customLayerReport.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
                @Override
                public void onIconDownloaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        try {
                            marker.setBitmap(bitmap);
                            // When the icon-size setting is on, the bitmap is resized through
                            // Common.getResizedBitmap using the current camera zoom; otherwise the
                            // downloaded bitmap is used as is.
                            if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(CountyClosureDetailActivity.this)) {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, googleMap.getCameraPosition().zoom, CountyClosureDetailActivity.this)));
                            } else {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            }
                            marker.setVisible(true);
                        } catch (IllegalArgumentException e) {
                            CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                        }
                    }
                }
            });


            if (customLayerReport.haveExtendLine()) {
                List<LatLng> points = new ArrayList<>();

                // Coordinates are stored as [longitude, latitude].
                for (List<Double> list : customLayerReport.getLine().getCoordinates()) {
                    // For example, [-122.4, 37.8] becomes LatLng(37.8, -122.4).
                    points.add(new LatLng(list.get(1), list.get(0)));
                }

                PolylineOptions lineOptions = new PolylineOptions();

                float scale = getResources().getDisplayMetrics().scaledDensity;
                // Opacity times 255 gives the alpha, truncated by the int cast in the next step.
                // For example, 0.6 gives 153 and 0.5 gives 127.5, which becomes 127.
                double transparent = customLayerReport.getLine().getStrokeOpacity() * 255;

                lineOptions.addAll(points);
                lineOptions.color(ColorUtils.setAlphaComponent(Color.parseColor(customLayerReport.getLine().getStrokeColor()), (int) transparent));
                // Only the integer part of the stroke weight is scaled by the display's
                // scaledDensity, so a weight of 4.7 at density 2.0 gives a width of 8.
                lineOptions.width(customLayerReport.getLine().getStrokeWeight().intValue() * scale);
                lineOptions.clickable(true);


                googleMap.addPolyline(lineOptions);

                // Fits the line's bounds into the map view with 250 pixels of padding on each
                // side.
                CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(customLayerReport.getLine().getLatLngBounds(), 250);
                googleMap.moveCamera(cameraUpdate);


                // Keeps the fitted zoom so that the moveCamera in onMapReady centers on the marker
                // without undoing the fit.
                mCurrentZoomLevel = googleMap.getCameraPosition().zoom;

            }
        }
    }


    /**
     * Required by MapLayerCollectionListener; model changes do not affect this screen.
     */
    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection collection, MapLayerModel model) {
    }

    //inner class that implement OnCameraIdleListener for get current google map zoom level.
    private class UpdateZoomLevel implements GoogleMap.OnCameraIdleListener {

        @Override
        public void onCameraIdle() {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mCurrentZoomLevel = googleMap.getCameraPosition().zoom;
                }
            });
        }

    }

}
