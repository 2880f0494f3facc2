/*
 * Shows the detail screen for one park-and-ride item, picked by the id passed in the intent extra
 * under SELECTED_ID_KEY. onCreate first resolves that id against the item collection and closes
 * the screen when nothing matches; every later step reads the stored item without a null check.
 * Then the screen fills the header, the two field lists, the description text and the colours,
 * places the item on a small map that cannot be dragged, and adds a nearby-reports section. The
 * zoom buttons animate the map, and a camera-idle listener records the resulting zoom in
 * mCurrentZoomLevel.
 */
package crc.oneapp.modules.parkAndRide;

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
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.parkAndRide.model.ParkAndRideLayerObject;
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

public class ParkAndRideActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Set to Constant.MAP_ZOOM_DETAIL_SCREEN in onMapReady, then overwritten with the camera zoom
     * each time the camera stops after a zoom button animation.
     */
    private float mCurrentZoomLevel;
    private static String LOG_TAG = "CustomLayersDetailsActivity";
    /**
     * Filled lazily by getParkAndRideLayerCollection; receiveData shadows it with a local of the
     * same name.
     */
    private ParkAndRideLayerCollection mParkAndRideLayerCollection;
    /**
     * The selected item. It stays null until receiveData finds a matching id, and onCreate
     * finishes early in that case.
     */
    private ParkAndRideLayerObject mParkAndRideLayerObject;
    private ImageView mImageClose, mCustomLayerImage, mImageAppToolBarClose;
    private TextView mCustomLayerPlaceTitle, mAppToolBarTitle, mtvTitleToolBar, customMessage;
    private Toolbar mToolbar;
    private UpdateZoomLevel mUpdateZoomLevel;
    public static final String SELECTED_ID_KEY = "selectedId";
    private View mapSideColorBar, nearbyReportsSideColorBar;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private RecyclerView topFieldsRecyclerView, allDataFieldsRecyclerView;
    /**
     * Compared with the item's classification. Only a matching item gets the "Park And Ride"
     * header label and a map marker.
     */
    private final String PARK_AND_RIDE_CLASSIFICATION = "parkAndRideLocations";

    /**
     * Both lists are created empty and handed to the adapters in initializeViews. addTopFields and
     * addAllFields then append to them in place and notify the adapters.
     */
    private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
    private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();
    private TopFieldsAdapter topFieldsAdapter;
    private AllFieldsAdapter allFieldsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_layers_details);
        receiveData();
        // With no item for the id (see receiveData) there is nothing to show, so the screen closes.
        if (mParkAndRideLayerObject == null) {
            finish();
            return;
        }
        // The order matters. settingViews uses the views and adapters that initializeViews
        // creates. The map fragment's onMapReady callback arrives later, through getMapAsync.
        buildMapFragment();
        initializeViews();
        settingViews();
        buildNearByEventList();

    }


    private void settingViews() {

        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        // Lets the window lay out beyond the screen insets, so the collapsing header can draw
        // under the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        addTopFields();
        addAllFields();
        setColors();
        // Sets the support action bar a second time, using the same R.id.toolbar view that
        // mToolbar refers to, and attaches the collapse listener.
        setAppBarViews();
        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }

    private void setColors() {
        ParkAndRideLayerObject parkAndRideLayerObject = getParkAndRideLayerObjectReport();
        // Kansas builds use one fixed colour for both side bars and the collapsed toolbar scrim.
        // Other builds use the item's border colour int.
        if (Common.isThisKansas()) {
            mapSideColorBar.setBackgroundColor(Color.parseColor("#25DED8"));
            nearbyReportsSideColorBar.setBackgroundColor(Color.parseColor("#25DED8"));
            mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.parseColor("#25DED8")));
        } else {
            int color = parkAndRideLayerObject.getDisplay().getBorderColor();
            mapSideColorBar.setBackgroundColor(color);
            nearbyReportsSideColorBar.setBackgroundColor(color);
            mCollapsingToolbar.setContentScrim(new ColorDrawable(color));
        }
    }

    private void setAppBarViews() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // Offset 0 means fully expanded, so the toolbar is hidden. An absolute offset at or past
        // the total scroll range means collapsed, so the toolbar is shown. Anything in between
        // counts as idle and shows a hidden toolbar. With a range of 300, an offset of -300 is
        // collapsed and -120 is idle. The state field makes each branch touch visibility only when
        // the state changes.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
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

    /**
     * On first use, this reuses a collection stored in SharedDataWrapper under this class's name.
     * If the stored object is missing or of another type, it creates a new collection, calls
     * fetch, and returns that collection straight away.
     */
    public ParkAndRideLayerCollection getParkAndRideLayerCollection() {
        if (mParkAndRideLayerCollection == null) {
            Object object = SharedDataWrapper.getInstance().getData(getClass().getName());
            if (object instanceof ParkAndRideLayerCollection) {
                mParkAndRideLayerCollection = (ParkAndRideLayerCollection) object;
            } else {
                mParkAndRideLayerCollection = new ParkAndRideLayerCollection();
                mParkAndRideLayerCollection.fetch(this);
            }
        }
        return mParkAndRideLayerCollection;
    }

    @Override
    public void onClick(View view) {
        // Both close icons go back. The zoom button listeners are registered in initializeViews.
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

    /**
     * Creates one listener lazily, and both zoom buttons share it.
     */
    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }

        return mUpdateZoomLevel;
    }

    public void zoomOutButtonClick() {
        // Animates one zoom step out. Setting the idle listener again on each click only replaces
        // it with the same shared instance, which records the zoom once the animation stops.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    public void zoomInButtonClick() {
        // Same as zoomOutButtonClick, but one zoom step in.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    private void addTopFields() {
        // Takes only entries flagged as top fields. An entry without an icon shows its display
        // value with the flag false. An entry with an icon shows the icon with the flag true.
        for (Info info : getParkAndRideLayerObjectReport().getDisplay().getInfo()) {
            if (info.getIsTopField()) {
                if (info.getIcon() == null) {
                    restAreaTopFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue(), false));
                } else {
                    restAreaTopFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getIcon(), true));

                }
            }
        }
        topFieldsAdapter.notifyDataSetChanged();
    }

    private void addAllFields() {
        // Lists every info entry by name and display value, including entries already shown as top
        // fields.
        for (Info info : getParkAndRideLayerObjectReport().getDisplay().getInfo()) {
            restAreaALLFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue()));
        }
        allFieldsAdapter.notifyDataSetChanged();
    }

    private void setToolBar() {

        ParkAndRideLayerObject evmessmsgObjectReport = getParkAndRideLayerObjectReport();
        String mUrl;

        // The same title fills the expanded header and the collapsed toolbar.
        mCustomLayerPlaceTitle.setText(evmessmsgObjectReport.getDisplay().getTitle());
        mAppToolBarTitle.setText(evmessmsgObjectReport.getDisplay().getTitle());

        // For any other classification, the header label keeps whatever text the layout gives it.
        if (evmessmsgObjectReport.getClassification().equals(PARK_AND_RIDE_CLASSIFICATION)) {
            mtvTitleToolBar.setText("Park And Ride");
        }

        // The icon URL is the base URL string plus the marker's icon name. Glide loads it into the
        // header image.
        mUrl = getString(R.string.tg_event_icon_api_base_url) + evmessmsgObjectReport.getMarker().getIcon();
        Glide.with(this).load(mUrl).into(mCustomLayerImage);


    }

    private void setStatusMessage() {
        ParkAndRideLayerObject parkAndRideLayerObject = getParkAndRideLayerObjectReport();
        // The message view is shown only when the description list is non-null and non-empty and
        // its first entry is non-empty. Otherwise it is hidden.
        if (parkAndRideLayerObject.getDisplay().getDescriptions() != null && !parkAndRideLayerObject.getDisplay().getDescriptions().isEmpty() && !parkAndRideLayerObject.getDisplay().getDescriptions().get(0).isEmpty()) {

            customMessage.setVisibility(View.VISIBLE);
            StringBuilder str = new StringBuilder();
            // Each description is followed by "<p></p>" so the entries render as separate
            // paragraphs. If the first entry contains "html", the joined text is cut from index 5
            // up to the last backtick before rendering. If there is no backtick past index 5, the
            // joined text is rendered whole.
            if (parkAndRideLayerObject.getDisplay().getDescriptions().get(0).contains("html")) {
                for (String arrStr : parkAndRideLayerObject.getDisplay().getDescriptions()) {
                    str.append(arrStr).append("<p></p>");
                }
                // For the single entry "html`<b>Open</b>`", the joined text is
                // "html`<b>Open</b>`<p></p>". The last backtick is at index 16, so substring(5,
                // 16) renders "<b>Open</b>".
                int end = str.lastIndexOf("`");
                customMessage.setText(Html.fromHtml(end >= 5 ? str.substring(5, end) : str.toString()));
            } else {
                for (String arrStr : parkAndRideLayerObject.getDisplay().getDescriptions()) {
                    str.append(arrStr).append("<p></p>");
                }
                customMessage.setText(Html.fromHtml(str + ""));
            }
        } else {
            customMessage.setVisibility(View.GONE);
        }
    }

    private void buildMapFragment() {
        // The layout must contain the location_map fragment. Without it, the AssertionError stops
        // onCreate before any view is set up.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);

        if (mMapFragment == null) {
            throw new AssertionError();
        }

        mMapFragment.getMapAsync(this);
        // Makes the fragment's view non-clickable. onMapReady also turns off zoom and scroll
        // gestures.
        mMapFragment.getView().setClickable(false);
    }

    /**
     * Finds the model whose id matches the intent extra. If there is no match, or the list is
     * empty, no model is stored and onCreate closes the screen. If the extra is null or empty,
     * nothing is stored and the field stays null.
     */
    private void receiveData() {

        String mSelectedLayerID = getIntent().getStringExtra(SELECTED_ID_KEY);

        if (mSelectedLayerID != null && !mSelectedLayerID.isEmpty()) {

            ParkAndRideLayerCollection mParkAndRideLayerCollection = getParkAndRideLayerCollection();
            List<ParkAndRideLayerObject> mParkAndRideLayerModelList = mParkAndRideLayerCollection.getAllModels();
            ParkAndRideLayerObject mCurrentLayerObject;
            ParkAndRideLayerObject mParkAndRideLayerObject = null;

            // Linear search by id. The first match wins if ids repeat, and an empty list leaves
            // the result null.
            if (mParkAndRideLayerModelList.size() > 0) {

                for (int i = 0; i < mParkAndRideLayerCollection.getAllModels().size(); i++) {

                    if (mSelectedLayerID.equals(mParkAndRideLayerModelList.get(i).getId())) {
                        mCurrentLayerObject = mParkAndRideLayerModelList.get(i);
                        mParkAndRideLayerObject = mCurrentLayerObject;
                        break;
                    }
                }
            }
            // Stores null when nothing matched, and onCreate reads that as a reason to finish.
            setCustomLayerReport(mParkAndRideLayerObject);
        }
    }

    private void setCustomLayerReport(ParkAndRideLayerObject parkAndRideLayerObject) {
        this.mParkAndRideLayerObject = parkAndRideLayerObject;
    }

    /**
     * This retries receiveData while no object has been stored. With a missing id extra, or an id
     * not in the collection, it can still return null.
     */
    public ParkAndRideLayerObject getParkAndRideLayerObjectReport() {
        if (mParkAndRideLayerObject == null) {
            receiveData();
        }
        return mParkAndRideLayerObject;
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
        topFieldsRecyclerView = findViewById(R.id.topFieldsRecyclerView);
        // The adapters wrap the still-empty backing lists. settingViews fills them afterwards.
        topFieldsAdapter = new TopFieldsAdapter(this, restAreaTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);
        allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new AllFieldsAdapter(this, restAreaALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);
        // These buttons are the only way to change the map zoom, since gestures are disabled in
        // onMapReady.
        findViewById(R.id.map_zoom_in_btn).setOnClickListener(this);
        findViewById(R.id.map_zoom_out_btn).setOnClickListener(this);
    }

    private void buildNearByEventList() {
        ParkAndRideLayerObject parkAndRideLayerObject = getParkAndRideLayerObjectReport();
        // The search box spans a number of miles, taken from an integer resource, around the
        // item's marker position.
        LatLng position = parkAndRideLayerObject.getMarker().getPosition();
        Integer distanceInMiles = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds bounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(position, distanceInMiles);
        // A null box from MapHelper means no nearby section is added.
        if (bounds != null) {
            buildNearbyReportsFragment(bounds, parkAndRideLayerObject.getId());
            if (mNearbyReportFragment != null) {
                // commitAllowingStateLoss keeps the transaction from throwing if the activity
                // state has already been saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A null map is ignored, and no style, marker or camera move is applied.
        if (googleMap == null) {
            return;
        }

        // Night mode loads the map_style raw resource, and every other mode loads main_map_style.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } else {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
        }

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);

        ParkAndRideLayerObject mParkAndRideLayerObject = getParkAndRideLayerObjectReport();
        LatLng mEVMessLatLng = mParkAndRideLayerObject.getMarker().getPosition();
        // Every detail screen opens at this fixed zoom, centred on the marker position.
        mCurrentZoomLevel = Constant.MAP_ZOOM_DETAIL_SCREEN;

        // The marker itself uses getLat and getLon, while the camera uses getPosition.
        addMarkerToMap(googleMap);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mEVMessLatLng, mCurrentZoomLevel));
    }

    private void addMarkerToMap(GoogleMap googleMap) {

        // Skips the marker when Common.isContextDestroyed reports this activity as destroyed, for
        // example if the map becomes ready after the screen closed.
        if (!Common.isContextDestroyed(this)) {

            ParkAndRideLayerObject mParkAndRideLayerObject = getParkAndRideLayerObjectReport();
            final LatLng mParkAndRindeMarkerLatLng = new LatLng(mParkAndRideLayerObject.getMarker().getLat(), mParkAndRideLayerObject.getMarker().getLon());

            // Only items with the park-and-ride classification get a marker. Others show an empty
            // map centred on their position.
            if (mParkAndRideLayerObject.getClassification().equals(PARK_AND_RIDE_CLASSIFICATION)) {
                String mUrl;

                mUrl = getResources().getString(R.string.tg_event_icon_api_base_url) + mParkAndRideLayerObject.getMarker().getIcon();

                // The marker starts hidden, centred on its point. It only becomes visible once the
                // downloaded icon has been set.
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(mParkAndRindeMarkerLatLng)
                        .visible(false)
                        .anchor(0.5f, 0.5f);
                final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, googleMap);
                IconDownloadHelper.downloadIconToMarker(this, mUrl, mParkAndRideLayerObject.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
                    @Override
                    public void onIconDownloaded(Bitmap bitmap) {

                        // A null bitmap leaves the marker hidden. When the icon-size setting is
                        // on, the bitmap is resized for the map's current zoom. An
                        // IllegalArgumentException is logged and the marker stays hidden.
                        if (bitmap != null) {
                            try {
                                marker.setBitmap(bitmap);
                                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(ParkAndRideActivity.this)) {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, googleMap.getCameraPosition().zoom, ParkAndRideActivity.this)));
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
            }
        }
    }

    /**
     * Registered by the zoom buttons. When the camera stops moving, it fetches the map again and
     * stores its zoom in mCurrentZoomLevel.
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

}
