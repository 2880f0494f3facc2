/*
 * Shows the detail screen for one chain station, picked by the id in the launching intent.
 * onCreate first calls receiveData, which finds the station in the ChainStationLayerCollection
 * stored in SharedDataWrapper under this class's name. If no station is found, the screen closes
 * before any view is touched. Otherwise the map fragment is wired up, then the views and adapters
 * are found, then the title, icon, description, field lists and colors are filled, and the
 * nearby-reports fragment is added last. Later map callbacks and zoom buttons read the same cached
 * station through getChainStationLayerObjectReport and write the current zoom into
 * mCurrentZoomLevel.
 */
package crc.oneapp.modules.chainStation;

import android.content.Intent;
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
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.chainStation.model.ChainStationLayerObject;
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
 * Detail screen for one chain station, chosen by the id passed under SELECTED_ID_KEY. It reads the
 * station from the shared ChainStationLayerCollection, then shows its title, icon, description,
 * top and full field lists, a static map and a nearby-reports list.
 */
public class ChainStationDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener {

    //Constants
    private static String LOG_TAG = "CustomLayersDetailsActivity";
    /**
     * Intent extra carrying the id of the station to show. It is matched against
     * ChainStationLayerObject.getId() with equals, so it must be the exact id string.
     */
    public static final String SELECTED_ID_KEY = "selectedId";

    /**
     * Cached once a collection is found in SharedDataWrapper. While it stays null, every call to
     * getChainStationLayerCollection asks the store again.
     */
    private ChainStationLayerCollection mChainStationLayerCollection;
    private CollapsingToolbarLayout mCollapsingToolbar;

    private ImageView mImageClose;
    private ImageView mImageAppToolBarClose;

    private TextView mCustomLayerPlaceTitle;
    private TextView mtvTitleToolBar;
    private Toolbar mToolbar;
    private ImageView mCustomLayerImage;

    private TextView mAppToolBarTitle;

    private View mapSideColorBar;
    private View nearbyReportsSideColorBar;

    private RecyclerView allDataFieldsRecyclerView;
    private AllFieldsAdapter allFieldsAdapter;

    private TopFieldsAdapter topFieldsAdapter;
    private RecyclerView topFieldsRecyclerView;

    private TextView customMessage;
    /**
     * The station being shown. It is set only by receiveData, and onCreate guarantees it is
     * non-null before any view method runs.
     */
    private ChainStationLayerObject mChainStationLayerObject;

    /**
     * Backing lists for the two adapters built in initializeViews. addTopFields and addAllFields
     * append to them and then notify the adapters.
     */
    private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
    private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();
    private float mCurrentZoomLevel;
    private UpdateZoomLevel mUpdateZoomLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_layers_details);
        receiveData();
        // With no item for the id (see receiveData) there is nothing to show, so the screen closes.
        if (mChainStationLayerObject == null) {
            finish();
            return;
        }
        buildMapFragment();
        initializeViews();
        settingViews();
        buildNearByEventList();
    }

    /**
     * Depends on initializeViews having run, because every view and adapter field used here is
     * assigned there.
     */
    private void settingViews() {
        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


        addTopFields();
        addAllFields();

        setColors();
        setAppBarViews();

        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }

    /**
     * When Common.isThisKansas() holds, one fixed color replaces the station's own border color on
     * both side bars and on the collapsed toolbar scrim. Otherwise all three take the display's
     * border color.
     */
    private void setColors() {
        int borderColorInt = getChainStationLayerObjectReport().getDisplay().getBorderColor();
        if (Common.isThisKansas()) {
            mapSideColorBar.setBackgroundColor(Color.parseColor("#25DED8"));
            nearbyReportsSideColorBar.setBackgroundColor(Color.parseColor("#25DED8"));
            mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.parseColor("#25DED8")));
        } else {
            mapSideColorBar.setBackgroundColor(borderColorInt);
            nearbyReportsSideColorBar.setBackgroundColor(borderColorInt);
            mCollapsingToolbar.setContentScrim(new ColorDrawable(borderColorInt));
        }
    }

    private void setAppBarViews() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // The listener keeps its own last state, so visibility changes only when the state
        // changes. With a total scroll range of 300, an offset of 0 hides the toolbar (expanded),
        // -300 shows it (collapsed), and -120 shows it if it was hidden (idle).
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private Common.State state;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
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
                        // Show the toolbar while in transition
                        // if it is currently hidden
                        if (toolbar.getVisibility() == View.GONE) {
                            toolbar.setVisibility(View.VISIBLE);
                        }
                    }
                    state = Common.State.IDLE;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int clickedId = view.getId();

        if (clickedId == R.id.img_close) {
            onBackPressed();
        } else if (clickedId == R.id.apptoolbar_img_close) {
            onBackPressed();
        } else if (clickedId == R.id.map_zoom_in_btn) {
            zoomInButtonClick();
        } else if (clickedId == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();
        }
    }

    /**
     * Created lazily and then reused, so both zoom buttons register the same camera-idle listener
     * instead of a new one on each click.
     */
    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }

        return mUpdateZoomLevel;
    }

    public void zoomOutButtonClick() {
        // The map is obtained asynchronously on each click. The idle listener is set after the
        // animation starts, so mCurrentZoomLevel picks up the zoom level once the camera settles.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel()); // Trigger the handler after zoom
            }
        });
    }

    public void zoomInButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel()); // Trigger the handler after zoom
            }
        });
    }

    /**
     * Only infos flagged as top fields are kept. An info with an icon is added with its icon and
     * the flag true. One without an icon is added with its display value and the flag false.
     */
    private void addTopFields() {
        for (Info info : getChainStationLayerObjectReport().getDisplay().getInfo()) {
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

    /**
     * Every info entry is added, top fields included, as a name and display-value pair.
     */
    private void addAllFields() {
        for (Info info : getChainStationLayerObjectReport().getDisplay().getInfo()) {
            restAreaALLFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue()));
        }

        allFieldsAdapter.notifyDataSetChanged();
    }

    private void setToolBar() {
        ChainStationLayerObject chainStationLayerObject;
        chainStationLayerObject = getChainStationLayerObjectReport();

        mCustomLayerPlaceTitle.setText(chainStationLayerObject.getDisplay().getTitle());
        mAppToolBarTitle.setText(chainStationLayerObject.getDisplay().getTitle());
        mtvTitleToolBar.setText("Chain Stations");

        // The icon address is the base URL string resource with the marker's icon path appended,
        // so the path is expected to be relative to that base.
        String apiBaseUrl = getString(R.string.tg_event_icon_api_base_url);
        String imageUrl = chainStationLayerObject.getMarker().getIcon();

        String iconUrl = apiBaseUrl + imageUrl;
        Glide.with(ChainStationDetailsActivity.this).load(iconUrl).into(mCustomLayerImage);
    }

    private void setStatusMessage() {
        StringBuilder messages = new StringBuilder();
        ChainStationLayerObject chainStationLayerObject;

        // get shared instance of current report
        chainStationLayerObject = getChainStationLayerObjectReport();
        // The description block is hidden when the list is null, empty, or its first entry is
        // empty. Later entries are not checked.
        if (chainStationLayerObject.getDisplay().getDescriptions() == null ||
                chainStationLayerObject.getDisplay().getDescriptions().isEmpty() ||
                chainStationLayerObject.getDisplay().getDescriptions().get(0).isEmpty()) {
            customMessage.setVisibility(View.GONE);
        } else {
            customMessage.setVisibility(View.VISIBLE);
            // Only the first description decides between the two paths. In both paths every
            // description is followed by "<p></p>", so ["a", "b"] becomes "a<p></p>b<p></p>"
            // before the HTML is parsed.
            if (chainStationLayerObject.getDisplay().getDescriptions().get(0).contains("html")) {
                for (String description : chainStationLayerObject.getDisplay().getDescriptions()) {
                    messages.append(description).append("<p></p>");
                }
                // For html content, the first 5 characters are dropped and the text is cut at the
                // last backtick. Without a backtick at index 5 or later, the joined text is shown
                // as it is.
                int lastBacktick = messages.lastIndexOf("`");
                // For example, with 40 joined characters and the last backtick at index 30, the
                // characters from index 5 up to 29 are parsed.
                customMessage.setText(Html.fromHtml(lastBacktick >= 5
                        ? messages.substring(5, lastBacktick) : messages.toString()));
            } else {
                for (String description : chainStationLayerObject.getDisplay().getDescriptions()) {
                    messages.append(description).append("<p></p>");
                }

                customMessage.setText(Html.fromHtml(String.valueOf(messages)));
            }

        }
    }

    /**
     * Must run before the views are filled, so the map callback (onMapReady) is requested early. A
     * layout without the location_map fragment fails at once with an AssertionError.
     */
    private void buildMapFragment() {
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);

        if (mMapFragment == null) {
            throw new AssertionError();
        }
        mMapFragment.getMapAsync(this);
        // Together with the gestures that onMapReady disables, this makes the map a static
        // picture. Only the zoom buttons move it.
        mMapFragment.getView().setClickable(false);
    }

    private void receiveData() {
        String selectedItem = "";
        Intent intent = getIntent();
        selectedItem = intent.getStringExtra(SELECTED_ID_KEY);

        // With no id in the extra, the method returns early and the report stays null. Callers of
        // getChainStationLayerObjectReport then receive null.
        if (selectedItem == null || selectedItem.isEmpty()) {
            return;
        }

        // Retrieve the picked chain station model
        List<ChainStationLayerObject> lChainStationLayerObjectList = getChainStationLayerCollection() != null ? getChainStationLayerCollection().getAllModels() : null;
        // If no station matches the id, no item is stored and onCreate closes the screen.
        ChainStationLayerObject lChainStationLayerObject = null;

        // This reads the collection that was stored in SharedDataWrapper under this activity's
        // class name. If nothing was stored there, getChainStationLayerCollection returns null and
        // the list stays null.
        if (lChainStationLayerObjectList != null && lChainStationLayerObjectList.size() > 0) {
            // This is a linear search in which the first station whose id equals the extra wins.
            // Later duplicates are ignored.
            for (int i = 0; i < lChainStationLayerObjectList.size(); i++) {
                if (selectedItem.equals(lChainStationLayerObjectList.get(i).getId())) {
                    lChainStationLayerObject = lChainStationLayerObjectList.get(i);
                    break;
                }
            }
        }

        // Stores null as well when no station matched, which is what onCreate checks to decide
        // whether to finish.
        setCustomLayerReport(lChainStationLayerObject);
    }

    private void setCustomLayerReport(ChainStationLayerObject ChainStationLayerObject) {
        this.mChainStationLayerObject = ChainStationLayerObject;
    }

    /**
     * Retries the lookup whenever no station is cached. If the first lookup found nothing, each
     * call repeats it and can still return null.
     */
    public ChainStationLayerObject getChainStationLayerObjectReport() {
        if (mChainStationLayerObject == null) {
            receiveData();
        }
        return mChainStationLayerObject;
    }

    public ChainStationLayerCollection getChainStationLayerCollection() {
        if (mChainStationLayerCollection == null) {
            // Entries in the shared store are keyed by this activity's class name. The value is
            // used only if it really is a ChainStationLayerCollection.
            Object lChainStationLayerCollectionObject = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            // A stored value of another type is ignored, and the field stays null just as when
            // nothing was stored.
            if (lChainStationLayerCollectionObject != null && lChainStationLayerCollectionObject instanceof ChainStationLayerCollection) {
                mChainStationLayerCollection = (ChainStationLayerCollection) lChainStationLayerCollectionObject;
            }
        }
        return mChainStationLayerCollection;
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
        // Each adapter receives the activity's list, which addTopFields and addAllFields then
        // fill.
        topFieldsAdapter = new TopFieldsAdapter(this, restAreaTopFieldsList);

        topFieldsRecyclerView.setAdapter(topFieldsAdapter);

        allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new AllFieldsAdapter(this, restAreaALLFieldsList);

        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);

        // Both zoom buttons route through onClick to zoomInButtonClick and zoomOutButtonClick.
        ImageView zoomInButton = findViewById(R.id.map_zoom_in_btn);
        zoomInButton.setOnClickListener(this);

        ImageView zoomOutButton = findViewById(R.id.map_zoom_out_btn);
        zoomOutButton.setOnClickListener(this);
    }

    private void buildNearByEventList() {
        final ChainStationLayerObject pickedItem = getChainStationLayerObjectReport();
        LatLng itemLatlng = pickedItem.getMarker().getPosition();

        // The search radius comes from an integer resource in miles. It is turned into a bounding
        // box around the station's marker position.
        Integer distance = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds latLngBounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(itemLatlng, distance);
        // When no bounding box can be built, no nearby-reports fragment is created or shown.
        if (latLngBounds != null) {
            // The fragment is built from the box and the station's id and is stored in
            // mNearbyReportFragment. The null check below guards against it not being set.
            buildNearbyReportsFragment(latLngBounds, pickedItem.getId());

            if (mNearbyReportFragment != null) {
                // commitAllowingStateLoss lets the transaction go through even after the activity
                // state has been saved, at the cost of the change being lost if that state is
                // restored.
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.nearby_event_report, mNearbyReportFragment).
                        commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        // customized map style
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                // night mode style
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
                break;
            default:
                // day mode style
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
                break;
        }

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);

        LatLng eventPosition = getChainStationLayerObjectReport().getMarker().getPosition();
        // Starts the tracked zoom at the fixed detail-screen level. UpdateZoomLevel later
        // overwrites it after each zoom-button animation.
        mCurrentZoomLevel = Constant.MAP_ZOOM_DETAIL_SCREEN;

        // The marker is only requested here. It becomes visible once its icon downloads, which may
        // be after the camera has moved.
        addMarkerToMap(googleMap);

        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(eventPosition, mCurrentZoomLevel));
    }

    private void addMarkerToMap(GoogleMap googleMap) {
        String apiBaseUrl, imageUrl = "";
        final ChainStationLayerObject chainStationLayerObject = getChainStationLayerObjectReport();
        apiBaseUrl = this.getResources().getString(R.string.tg_event_icon_api_base_url);
        imageUrl = chainStationLayerObject.getMarker().getIcon();

        String iconUrl = apiBaseUrl + imageUrl;

        // The marker starts hidden, so nothing is drawn until a bitmap arrives. If the download
        // yields null, it stays hidden.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(chainStationLayerObject.getMarker().getPosition())
                .visible(false)
                .anchor(0.5f, 0.5f);

        final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, googleMap);
        IconDownloadHelper.downloadIconToMarker(this,
                iconUrl,
                chainStationLayerObject.getMarker().getIcon(),
                new IconDownloadHelper.IconDownloadHelperListener() {
            @Override
            public void onIconDownloaded(Bitmap bitmapImage) {
                if (bitmapImage != null) {
                    try {
                        marker.setBitmap(bitmapImage);
                        // When the configurator's change-icon-size state is on, the bitmap is
                        // scaled for the map's zoom level at the moment the icon arrives.
                        // Otherwise the downloaded bitmap is used as is.
                        if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(ChainStationDetailsActivity.this)) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                    Common.getResizedBitmap(marker, googleMap.getCameraPosition().zoom, ChainStationDetailsActivity.this)));
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapImage));
                        }
                        marker.setVisible(true);
                    } catch (IllegalArgumentException e) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                    }
                }
            }
        });
    }

    /**
     * Registered as the map's camera-idle listener by the zoom buttons. It fetches the map again
     * and records the settled zoom in mCurrentZoomLevel.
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

    private enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
