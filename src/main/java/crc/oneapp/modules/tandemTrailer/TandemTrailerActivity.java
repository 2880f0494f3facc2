/*
 * Shows a detail screen for the one tandem trailer item whose id arrives in the intent under
 * SELECTED_ID_KEY. onCreate finds the item in a collection, which comes from SharedDataWrapper
 * under this class's name or is created and fetched on the spot. It then attaches the map, binds
 * the views, fills the header, description and two field lists, and adds a nearby-reports
 * fragment. When the map is ready it gets a day or night style, has its gestures locked, is
 * centred on the item and gets a marker whose icon downloads asynchronously. The zoom buttons
 * animate the camera, and a camera-idle listener records the zoom that results.
 */
package crc.oneapp.modules.tandemTrailer;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.models.customLayers.Info;
import crc.oneapp.modules.tandemTrailer.collections.TandemTrailerCollection;
import crc.oneapp.modules.tandemTrailer.model.TandemTrailerObject;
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

public class TandemTrailerActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * The caller must put the item's id under this key; receiveData compares it with each model's
     * getId using equals.
     */
    public static final String SELECTED_ID_KEY = "selectedId";
    private TandemTrailerObject mTandemTrailerObject;
    private TandemTrailerCollection mTandemTrailerCollection;
    private Toolbar mToolbar;
    private ImageView mCustomLayerImage;
    /**
     * Built lazily by getUpdateZoomLevel, so both zoom buttons register the same listener
     * instance.
     */
    private UpdateZoomLevel mUpdateZoomLevel;
    private TextView mtvTitleToolBar;
    private View mapSideColorBar;
    private View nearbyReportsSideColorBar;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private TextView customMessage;
    private RecyclerView topFieldsRecyclerView;
    private TopFieldsAdapter topFieldsAdapter;
    private RecyclerView allDataFieldsRecyclerView;
    private AllFieldsAdapter allFieldsAdapter;
    private static String LOG_TAG = "CustomLayersDetailsActivity";
    private TextView mCustomLayerPlaceTitle;
    private ImageView mImageClose, mImageAppToolBarClose;
    private TextView mAppToolBarTitle;
    /**
     * Backing lists shared by reference with the adapters built in initializeViews; addTopFields
     * and addAllFields only append, one row per Info entry each time they run, then notify.
     */
    private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
    private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();
    /**
     * Set to the detail-screen zoom constant in onMapReady, and read back from the camera each
     * time it goes idle after a button zoom.
     */
    private float mCurrentZoomLevel;
    /**
     * Only items with this classification get the fixed header title in setToolBar and a marker in
     * addMarkerToMap.
     */
    private final String CLASSIFICATION = "tandemTrailerBreakupLots";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tandem_trailer);
        // Must run first, because every later step dereferences the item that receiveData stores.
        receiveData();
        // With no item for the id (see receiveData) there is nothing to show, so the screen closes.
        if (mTandemTrailerObject == null) {
            finish();
            return;
        }
        buildMapFragment();
        // Views and adapters are null until initializeViews finds them, so it has to precede
        // settingViews.
        initializeViews();
        settingViews();
        buildNearByEventList();
    }

    private void settingViews() {
        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        //**************Making Status Bar Translucent********************************
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        //**************Assigning Title, Value and Icon to Top Fields********************************
        addTopFields();
        // Runs after addTopFields and lists every Info entry, including the ones already shown as
        // top fields.
        addAllFields();
        setColors();
        setAppBarViews();

        //**************Setting on Click Listener on two Closing Buttons********************************
        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }

    private void setColors() {
        // onCreate has closed the screen before this runs when no object was found for the id.
        TandemTrailerObject tandemTrailerObject = getTandemTrailerObjectReport();
        // The single border colour tints both side bars and becomes the scrim of the collapsing
        // toolbar, so the collapsed header matches the item.
        int borderColor = tandemTrailerObject.getDisplay().getBorderColor();
        mapSideColorBar.setBackgroundColor(borderColor);
        nearbyReportsSideColorBar.setBackgroundColor(borderColor);
        mCollapsingToolbar.setContentScrim(new ColorDrawable(borderColor));
    }

    /**
     * Shows the compact toolbar only while the app bar is collapsed or partly scrolled, and hides
     * it when the bar is fully expanded.
     */
    private void setAppBarViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Null until the first callback, so the first offset always takes a branch's action;
            // afterwards visibility is touched only when the state changes.
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Offset 0 means fully expanded, so the compact toolbar hides and only the large
                // header shows.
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
                    // On entering the partly scrolled state the toolbar is shown again, but only
                    // if the expanded branch had hidden it.
                    if (state != Common.State.IDLE && toolbar.getVisibility() == View.GONE) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    state = Common.State.IDLE;
                }
            }
        });
    }

    /**
     * The first call uses the shared data when it is a TandemTrailerCollection; otherwise it makes
     * a new one and calls fetch(this). Later calls return the cached collection. receiveData reads
     * getAllModels right after this, so whatever the collection holds at that moment decides
     * whether the item is found.
     */
    public TandemTrailerCollection getTandemTrailerCollection() {
        if (mTandemTrailerCollection == null) {
            Object sharedData = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (sharedData instanceof TandemTrailerCollection) {
                mTandemTrailerCollection = (TandemTrailerCollection) sharedData;
            } else {
                mTandemTrailerCollection = new TandemTrailerCollection();
                mTandemTrailerCollection.fetch(this);
            }
        }
        return mTandemTrailerCollection;
    }

    @Override
    public void onClick(View v) {
        // Both close buttons go back the same way; the zoom buttons get this listener in
        // initializeViews.
        int i = v.getId();
        if (i == R.id.img_close) {
            onBackPressed();
        } else if (i == R.id.apptoolbar_img_close) {
            onBackPressed();
        } else if (i == R.id.map_zoom_in_btn) {
            zoomInButtonClick();
        } else if (i == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();
        }
    }

    /**
     * Records the camera's zoom after a button-driven animation settles, by fetching the map again
     * through getMapAsync rather than keeping a map reference.
     */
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

    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }

    /**
     * The idle listener is set after the animation starts, so mCurrentZoomLevel picks up the zoom
     * at the end of it; setting it again replaces the listener with the same instance.
     */
    public void zoomOutButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    public void zoomInButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    /**
     * Keeps only Info entries flagged as top fields; each becomes an icon row (flag true) when an
     * icon exists, otherwise a text row with the display value (flag false).
     */
    private void addTopFields() {
        List<Info> infoList = getTandemTrailerObjectReport().getDisplay().getInfo();
        for (Info info : infoList) {
            if (info.getIsTopField()) {
                if (info.getIcon() == null) {
                    RestAreaTopFields restAreaTopFields = new RestAreaTopFields(info.getFieldName(), info.getDisplayValue(), false);
                    restAreaTopFieldsList.add(restAreaTopFields);

                } else {
                    RestAreaTopFields restAreaTopFields = new RestAreaTopFields(info.getFieldName(), info.getIcon(), true);
                    restAreaTopFieldsList.add(restAreaTopFields);
                }
            }

        }
        // The adapter already holds this list, so notifying it is enough to show the new rows.
        topFieldsAdapter.notifyDataSetChanged();
    }

    private void addAllFields() {
        List<Info> infoList = getTandemTrailerObjectReport().getDisplay().getInfo();
        for (Info info : infoList) {
            RestAreaTopFields restAreaALLFields = new RestAreaTopFields(info.getFieldName(), info.getDisplayValue());
            restAreaALLFieldsList.add(restAreaALLFields);
        }
        allFieldsAdapter.notifyDataSetChanged();
    }


    /**
     * Writes the item's title to both the large header and the compact toolbar, and loads the
     * marker icon into the header image with Glide from the base URL string plus the icon value.
     */
    private void setToolBar() {
        TandemTrailerObject object  = getTandemTrailerObjectReport();
        mCustomLayerPlaceTitle.setText(object.getDisplay().getTitle());
        mAppToolBarTitle.setText(object.getDisplay().getTitle());
        // Items of other classifications keep whatever text tv_title already holds.
        if (object.getClassification().equals(CLASSIFICATION)) {
            mtvTitleToolBar.setText("Tandem Trailer Break-up Lots");

        }
        String event_icon_parent_path = this.getString(R.string.tg_event_icon_api_base_url);
        String iconUrl = event_icon_parent_path + object.getMarker().getIcon();
        Glide.with(this).load(iconUrl).into(mCustomLayerImage);
    }

    /**
     * Shows the descriptions as HTML, with an empty paragraph after each line for spacing, and
     * hides the view when there are none.
     */
    private void setStatusMessage() {
        final TandemTrailerObject tandemTrailerObject = getTandemTrailerObjectReport();
        if(!tandemTrailerObject.getDisplay().getDescriptions().isEmpty()){
               customMessage.setVisibility(View.VISIBLE);
                     StringBuilder stringBuilder = new StringBuilder();
                    // Only the first description is checked for "html", and that choice applies to
                    // every line.
                    if(tandemTrailerObject.getDisplay().getDescriptions().get(0).contains("html")){
                        for (String line : tandemTrailerObject.getDisplay().getDescriptions()){
                            stringBuilder.append(line).append("<p></p>");
                        }
                        // On the html path, the first 5 characters are dropped and the text is cut
                        // at the last backtick. If the text has no backtick at or after index 5,
                        // the whole text is used.
                        int lastBacktick = stringBuilder.lastIndexOf("`");
                        // For example, if the last backtick is at index 40, characters 5 through
                        // 39 are kept.
                        String trimmedString = lastBacktick >= 5 ? stringBuilder.substring(5, lastBacktick) : stringBuilder.toString();
                        customMessage.setText(Html.fromHtml(trimmedString));

                    }else {
                        // Plain lines still go through Html.fromHtml, so the paragraph separators
                        // render as spacing.
                        for (String line : tandemTrailerObject.getDisplay().getDescriptions()) {
                            stringBuilder.append(line).append("<p></p>");
                        }
                        customMessage.setText(Html.fromHtml(stringBuilder.toString()));
                    }
        }else {
            customMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Gets the map fragment declared in the layout into the inherited mMapFragment, which the zoom
     * handlers and camera-idle listener also use.
     */
    private void buildMapFragment() {
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        if (mMapFragment == null) {
            //Depending on which options you use for the map the fragment may or may not be null, so if shouldln't be null. If it is something went wrong
            throw new AssertionError();
        }
        // This activity's onMapReady receives the map once it is ready.
        mMapFragment.getMapAsync(this);
        // Together with the gestures disabled in onMapReady, this leaves the map as a fixed
        // preview that moves only through the zoom buttons.
        mMapFragment.getView().setClickable(false);
    }


    /**
     * Finds the item by a linear search and keeps the first model whose id matches.
     */
    private void receiveData() {
        String selectedId = getIntent().getStringExtra(SELECTED_ID_KEY);
        // Without an id the object stays null, and onCreate closes the screen.
        if (selectedId == null || selectedId.isEmpty()) {
            return;
        }
        TandemTrailerCollection tandemTrailerCollection = getTandemTrailerCollection();
        List<TandemTrailerObject> tandemTrailerModelList = tandemTrailerCollection.getAllModels();
        // If no model matches, no object is stored and onCreate closes the screen.
        TandemTrailerObject tandemTrailerObject = null;
        if (tandemTrailerModelList.size() > 0) {
            for (int i = 0; i < tandemTrailerCollection.getAllModels().size(); i++) {
                if (selectedId.equals(tandemTrailerModelList.get(i).getId())) {
                    tandemTrailerObject = tandemTrailerModelList.get(i);
                    break;

                }

            }


        }
        // Stores the result even when it is null, which is the signal onCreate checks.
        setCustomLayerReport(tandemTrailerObject);
    }

    private void setCustomLayerReport(TandemTrailerObject tandemTrailerObject) {
        this.mTandemTrailerObject = tandemTrailerObject;
    }

    /**
     * A null item triggers another full lookup on each call until one succeeds.
     */
    public TandemTrailerObject getTandemTrailerObjectReport() {
        if (mTandemTrailerObject == null) {
            receiveData();
        }

        return mTandemTrailerObject;
    }

    private void initializeViews() {
        mImageClose = findViewById(R.id.img_close);
        mImageAppToolBarClose = findViewById(R.id.apptoolbar_img_close);
        mCustomLayerPlaceTitle = findViewById(R.id.tv_location);
        mAppToolBarTitle = findViewById(R.id.apptoolbar_title);
        mToolbar = findViewById(R.id.toolbar);
        mCustomLayerImage = findViewById(R.id.img_icon);
        mtvTitleToolBar = findViewById(R.id.tv_title);
        mapSideColorBar = findViewById(R.id.view_toolbar_border);
        nearbyReportsSideColorBar = findViewById(R.id.view_left_side_nearby_report);
        mCollapsingToolbar = findViewById(R.id.toolbar_layout);
        customMessage = findViewById(R.id.custom_message);
        //topFields RecyclerView==================================================
        topFieldsRecyclerView = findViewById(R.id.topFieldsRecyclerView);
        // The adapters hold the field lists themselves, so later appends show up after a notify
        // without rebinding.
        topFieldsAdapter = new TopFieldsAdapter(this, restAreaTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);

        //allDatFields RecyclerView================================================
        allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new AllFieldsAdapter(this, restAreaALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);

        ImageView mapZoomInButton = findViewById(R.id.map_zoom_in_btn);
        mapZoomInButton.setOnClickListener(this);
        ImageView mapZoomOutButton = findViewById(R.id.map_zoom_out_btn);
        mapZoomOutButton.setOnClickListener(this);
    }


    /**
     * Builds a bounding box around the marker position, with a radius in miles taken from
     * resources, and places the nearby-reports fragment for that box, excluding this item's id, in
     * the nearby_event_report container. With null bounds or no fragment, that section stays
     * empty.
     */
    private void buildNearByEventList() {
        TandemTrailerObject object = getTandemTrailerObjectReport();
        LatLng latLng = object.getMarker().getPosition();
        Integer distanceBetweenEventLocations = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds latLngBounding = MapHelper.sharedInstance().getNearbyBoundingBoxFor(latLng, distanceBetweenEventLocations);
        if (latLngBounding != null) {
            buildNearbyReportsFragment(latLngBounding, object.getId());
            if (mNearbyReportFragment != null) {
                // commitAllowingStateLoss lets the commit proceed after the state has been saved
                // instead of throwing, at the cost of the change possibly being lost on restore.
                getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Google Maps method that is used the getAsyncFragment method for the map. This is where we will start working with the map fragment.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }
        // Night mode is read from the UI mode bits of the configuration, which picks which raw
        // style resource the map uses.
        boolean mIsDarkModeOn = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        if (mIsDarkModeOn) {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } else {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));

        }
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // With zoom and scroll gestures off, only the buttons can change the camera.
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        LatLng latLng = getTandemTrailerObjectReport().getMarker().getPosition();
        // Resets the recorded zoom to the detail-screen level each time the map becomes ready,
        // before the camera uses it.
        mCurrentZoomLevel = Constant.MAP_ZOOM_DETAIL_SCREEN;
        addMarkerToMap(googleMap);

        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mCurrentZoomLevel));

    }


    /**
     * Does nothing once the activity's context is destroyed, and adds a marker only for the
     * CLASSIFICATION value. The marker position comes from getLat and getLon, while the camera
     * centres on getPosition.
     */
    private void addMarkerToMap(final GoogleMap googleMap) {
        if (!Common.isContextDestroyed(this)) {
            final TandemTrailerObject tandemTrailerObject = getTandemTrailerObjectReport();
            LatLng mMarkerPos = new LatLng(tandemTrailerObject.getMarker().getLat(), tandemTrailerObject.getMarker().getLon());
            if (tandemTrailerObject.getClassification().equals(CLASSIFICATION)) {
                Resources appContext = this.getResources();
                String event_icon_parent_path = appContext.getString(R.string.tg_event_icon_api_base_url);
                String iconUri = event_icon_parent_path + tandemTrailerObject.getMarker().getIcon();
                // Created hidden and centre-anchored, so nothing appears until the downloaded icon
                // is set.
                final MarkerOptions markerOpts = new MarkerOptions().position(mMarkerPos).visible(false).anchor(0.5f, 0.5f);
                final GoogleMapsMarkerWrapper googleMarker = new GoogleMapsMarkerWrapper(markerOpts, googleMap);
                IconDownloadHelper.downloadIconToMarker(this, iconUri, tandemTrailerObject.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
                    @Override
                    public void onIconDownloaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            try {
                                googleMarker.setBitmap(bitmap);
                                // When icon resizing is enabled, the bitmap is scaled for the
                                // current camera zoom; otherwise it is used at its downloaded
                                // size.
                                boolean isChangeIconState = AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(TandemTrailerActivity.this);
                                if (isChangeIconState) {
                                    float zoom = googleMap.getCameraPosition().zoom;
                                    Bitmap resizedScaledBitmap = Common.getResizedBitmap(googleMarker, zoom, TandemTrailerActivity.this);
                                    googleMarker.setIcon(BitmapDescriptorFactory.fromBitmap(resizedScaledBitmap));
                                } else {
                                    googleMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                }
                                googleMarker.setVisible(true);
                            } catch (IllegalArgumentException ex) {
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                            }
                        }
                    }
                });
            }
        }
    }
}
