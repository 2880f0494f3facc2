/*
 * Shows the detail screen for one truck-stop item, chosen by an id in the launching intent and
 * looked up in a collection handed over through SharedDataWrapper under this class's name.
 * onCreate resolves the item first and closes the screen if none matches. It then wires the map
 * fragment, views, header, field lists and the nearby-reports fragment, and each of those later
 * steps reads the item through getTruckStopsLayerObjectReport. The map is a fixed preview:
 * gestures are off, only the two zoom buttons move the camera, and a camera-idle listener then
 * stores the resulting zoom in mCurrentZoomLevel.
 */
package crc.oneapp.modules.truckStopsPOE;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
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
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.model.TruckStopsLayerObject;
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

public class TruckStopsDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener {
    /**
     * Intent extra holding the id of the item to show; receiveData matches it against each model's
     * getId().
     */
    public static final String SELECTED_ID_KEY = "selectedId";

    public static final String LOG_TAG = "TruckStopsDetailsActivity";

    private ImageView mCustomLayerImage;

    private ImageView mImageClose;
    private ImageView mImageAppToolBarClose;

    private TextView mCustomLayerPlaceTitle;

    /**
     * Cached collection, filled lazily by getTruckStopsLayerCollection from SharedDataWrapper.
     */
    private TruckStopsLayerCollection mTruckStopsLayerCollection;

    /**
     * The item this screen shows; stays null until receiveData finds a model whose id equals the
     * intent id.
     */
    private TruckStopsLayerObject mTruckStopsLayerObject;


    private TextView mAppToolBarTitle;
    private TextView mtvTitleToolBar;
    private TextView customMessage;

    private Toolbar mToolbar;

    private View mapSideColorBar;
    private View nearbyReportsSideColorBar;

    private RecyclerView topFieldsRecyclerView;
    private RecyclerView allDataFieldsRecyclerView;
    private TopFieldsAdapter topFieldsAdapter;
    private AllFieldsAdapter allFieldsAdapter;

    /**
     * Backing list for topFieldsAdapter, created in initializeViews; filled later by addTopFields,
     * which then notifies the adapter.
     */
    private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
    /**
     * Backing list for allFieldsAdapter; filled by addAllFields with one entry per info row.
     */
    private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();
    private CollapsingToolbarLayout mCollapsingToolbar;

    /**
     * Set to Constant.MAP_ZOOM_DETAIL_SCREEN in onMapReady and overwritten by UpdateZoomLevel
     * after each button zoom settles.
     */
    private float mCurrentZoomLevel;

    private boolean isEventLayerSelected;

    /**
     * Created on first use by getUpdateZoomLevel, so both zoom buttons register the same listener
     * instance.
     */
    private UpdateZoomLevel mUpdateZoomLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before buildMapFragment looks up the location_map fragment by id.
        setContentView(R.layout.activity_custom_layers_details);
        receiveData();
        // With no item for the id (see receiveData) there is nothing to show, so the screen closes.
        if (mTruckStopsLayerObject == null) {
            finish();
            return;
        }
        buildMapFragment();
        // Views and adapters must exist before settingViews, because addTopFields and addAllFields
        // notify the adapters created here.
        initializeViews();
        settingViews();
        buildNearByEventList();
    }

    /**
     * Fills the header, message and field lists from the item, then the colours and app-bar
     * behaviour; every step reads fields set in initializeViews, so it must run after it.
     */
    private void settingViews() {
        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen's decor bounds, so the
        // collapsing header can draw under the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        addTopFields();
        addAllFields();

        setColors();
        setAppBarViews();
        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }

    /**
     * One border colour from the item's display tints both side bars and the scrim the collapsing
     * toolbar shows once collapsed.
     */
    private void setColors() {
        int borderColor = getTruckStopsLayerObjectReport().getDisplay().getBorderColor();
        mapSideColorBar.setBackgroundColor(borderColor);
        nearbyReportsSideColorBar.setBackgroundColor(borderColor);
        mCollapsingToolbar.setContentScrim(new ColorDrawable(borderColor));
    }

    /**
     * Shows the compact toolbar only when the header is not fully expanded. With a total scroll
     * range of 300, offset 0 hides it, offset -300 or beyond shows it, and offset -120 counts as
     * IDLE and shows it if it was gone.
     */
    private void setAppBarViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Null until the first callback, so that first callback always applies the visibility
            // for EXPANDED or COLLAPSED.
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
                    // Between the two ends the toolbar is only switched on, and only when the
                    // state changed and the toolbar is currently GONE.
                    if (state != Common.State.IDLE && toolbar.getVisibility() == View.GONE) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    state = Common.State.IDLE;
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Both close icons leave the screen the same way; the zoom buttons are registered in
        // initializeViews.
        int viewId = view.getId();
        if (viewId == R.id.img_close) {
            onBackPressed();
        } else if (viewId == R.id.apptoolbar_img_close) {
            onBackPressed();
        } else if (viewId == R.id.map_zoom_in_btn) {
            zoomInButtonClick();
        } else if (viewId == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();
        }
    }

    /**
     * Returns one shared idle listener, creating it on the first zoom click.
     */
    public TruckStopsDetailsActivity.UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new TruckStopsDetailsActivity.UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }

    /**
     * getMapAsync hands over the map once it is ready; the camera animates one level out, and the
     * idle listener is registered so the zoom is read only after the animation stops.
     */
    public void zoomOutButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    /**
     * Same as zoomOutButtonClick but one level in; both set the same idle listener, replacing
     * whatever listener the map held.
     */
    public void zoomInButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    /**
     * On camera idle, fetches the map again and stores its current zoom in mCurrentZoomLevel.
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

    private void addTopFields() {
        // Only info rows flagged as top fields are added. A row with an icon becomes an icon entry
        // (flag true); a row without one carries its display value instead (flag false).
        for (Info info : getTruckStopsLayerObjectReport().getDisplay().getInfo()) {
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
        // Every info row, including those already shown as top fields, is listed here by name and
        // display value.
        for (Info info : getTruckStopsLayerObjectReport().getDisplay().getInfo()) {
            restAreaALLFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue()));
        }
        allFieldsAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the same title into the expanded header and the compact toolbar, maps the
     * classification to a header label, and loads the item's icon into the header image.
     */
    private void setToolBar() {
        TruckStopsLayerObject truckStopsLayerObject = getTruckStopsLayerObjectReport();
        if (truckStopsLayerObject != null) {
            mCustomLayerPlaceTitle.setText(truckStopsLayerObject.getDisplay().getTitle());
            mAppToolBarTitle.setText(truckStopsLayerObject.getDisplay().getTitle());

            // A classification not among these four cases leaves tv_title with whatever text it
            // already had.
            switch (truckStopsLayerObject.getClassification()) {
                case "truckStopsPortsEntry":
                    mtvTitleToolBar.setText("Truck Stops");
                    break;
                case "weighStations":
                    mtvTitleToolBar.setText("Weigh Stations");
                    break;
                case "chainStations":
                    mtvTitleToolBar.setText("Chain Stations");
                    break;
                case "truckRamps":
                    mtvTitleToolBar.setText("Truck Ramps");

            }

            // The icon URL is the base URL string resource followed by the marker's icon name; the
            // map marker builds the same URL.
            String iconUrl = getString(R.string.tg_event_icon_api_base_url) + truckStopsLayerObject.getMarker().getIcon();
            Glide.with(this)
                    .load(iconUrl)
                    .into(mCustomLayerImage);
        }
    }

    /**
     * Joins every description with a "<p></p>" separator and renders the result through
     * Html.fromHtml into customMessage.
     */
    private void setStatusMessage() {
        TruckStopsLayerObject truckStopsLayerObject = getTruckStopsLayerObjectReport();
        // Only the first description decides visibility and format; an empty list hides the
        // message.
        if (truckStopsLayerObject.getDisplay().getDescriptions() != null && !truckStopsLayerObject.getDisplay().getDescriptions().isEmpty() && !truckStopsLayerObject.getDisplay().getDescriptions().get(0).isEmpty()) {
            customMessage.setVisibility(View.VISIBLE);
            StringBuilder descriptionStringBulkBuilder = new StringBuilder();
            if (truckStopsLayerObject.getDisplay().getDescriptions().get(0).contains("html")) {
                for (String description : truckStopsLayerObject.getDisplay().getDescriptions()) {
                    // The "<p></p>" after each description makes Html.fromHtml render them as
                    // separate paragraphs.
                    descriptionStringBulkBuilder.append(description).append("<p></p>");
                }

                // Html branch: the joined text is cut from index 5 up to the last backtick; without
                // a backtick past index 5 the joined text is shown whole.
                int htmlEndIndex = descriptionStringBulkBuilder.lastIndexOf("`");
                customMessage.setText(Html.fromHtml(htmlEndIndex >= 5 ? descriptionStringBulkBuilder.substring(5, htmlEndIndex) : String.valueOf(descriptionStringBulkBuilder)));
            } else {
                for (String description : truckStopsLayerObject.getDisplay().getDescriptions()) {
                    descriptionStringBulkBuilder.append(description).append("<p></p>");
                }

                // Plain descriptions still go through Html.fromHtml so the "<p></p>" separators
                // become paragraph breaks.
                customMessage.setText(Html.fromHtml(String.valueOf(descriptionStringBulkBuilder)));
            }


        } else {
            customMessage.setVisibility(View.GONE);
        }
    }



    /**
     * Registers this activity as the map-ready callback and makes the map view non-clickable, so
     * taps do not reach the preview; a layout without location_map stops with an AssertionError.
     */
    private void buildMapFragment() {
        FragmentManager manager = getSupportFragmentManager();
        mMapFragment = (SupportMapFragment) manager.findFragmentById(R.id.location_map);

        if (mMapFragment != null) {
            mMapFragment.getMapAsync(this);
            mMapFragment.getView().setClickable(false);
        } else {
            throw new AssertionError();
        }
    }

    private void receiveData() {
        // A null or empty id leaves mTruckStopsLayerObject unchanged.
        String selectedId = getIntent().getStringExtra(SELECTED_ID_KEY);
        if (selectedId != null && !selectedId.isEmpty()) {
            List<TruckStopsLayerObject> mTruckStopsLayerObjectList = null;
            // Only ids containing "truckStop" load the collection; any other non-empty id, or no
            // collection handed over, leaves the list null.
            if (selectedId.contains("truckStop")) {
                mTruckStopsLayerObjectList = getTruckStopsLayerCollection() != null ? getTruckStopsLayerCollection().getAllModels() : null;
            }

            // When no id matches, no item is stored and onCreate closes the screen.
            TruckStopsLayerObject truckStopsLayerObject = null;
            if (mTruckStopsLayerObjectList != null && mTruckStopsLayerObjectList.size() > 0) {
                // Linear search that keeps the first model whose id equals the intent id.
                for (int i = 0; i < mTruckStopsLayerObjectList.size(); i++) {
                    if (selectedId.equals(mTruckStopsLayerObjectList.get(i).getId())) {
                        truckStopsLayerObject = mTruckStopsLayerObjectList.get(i);
                        break;
                    }
                }
            }
            setCustomLayerReport(truckStopsLayerObject);
        }
    }

    private void setCustomLayerReport(TruckStopsLayerObject truckStopsLayerObject) {
        mTruckStopsLayerObject = truckStopsLayerObject;
    }

    /**
     * Retries the lookup while the item is null, so each call after a failed match searches again
     * and can still return null.
     */
    public TruckStopsLayerObject getTruckStopsLayerObjectReport() {
        if (mTruckStopsLayerObject == null) {
            receiveData();
        }
        return mTruckStopsLayerObject;
    }

    public TruckStopsLayerCollection getTruckStopsLayerCollection() {
        if (this.mTruckStopsLayerCollection == null) {
            // Read from SharedDataWrapper under this class's full name; any object that is not a
            // TruckStopsLayerCollection is ignored and null is returned, so the next call looks
            // again.
            Object truckStopsLayerCollection = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (truckStopsLayerCollection != null && truckStopsLayerCollection instanceof TruckStopsLayerCollection) {
                mTruckStopsLayerCollection = (TruckStopsLayerCollection) truckStopsLayerCollection;
            }
        }
        return mTruckStopsLayerCollection;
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
        // Each adapter is bound to its list field here while the list is still empty; the lists
        // are filled afterwards.
        topFieldsAdapter = new TopFieldsAdapter(this, restAreaTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);
        allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new AllFieldsAdapter(this, restAreaALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);

        ImageView zoomInBtn = findViewById(R.id.map_zoom_in_btn);
        zoomInBtn.setOnClickListener(this);
        ImageView zoomOutBtn = findViewById(R.id.map_zoom_out_btn);
        zoomOutBtn.setOnClickListener(this);
    }

    /**
     * Builds a bounding box around the item's position, with the radius from the
     * distance_search_nearby_report_list_in_miles resource, and places the nearby-reports fragment
     * built for that box and this item's id. If the box is null, no nearby section is added.
     */
    private void buildNearByEventList() {
        TruckStopsLayerObject truckStopsLayerObject = getTruckStopsLayerObjectReport();
        LatLng currentLocation = truckStopsLayerObject.getMarker().getPosition();
        Integer nearByDistance = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);

        LatLngBounds nearbyBounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(currentLocation, nearByDistance);
        if (nearbyBounds != null) {
            buildNearbyReportsFragment(nearbyBounds, truckStopsLayerObject.getId());
            if (mNearbyReportFragment != null) {
                // commitAllowingStateLoss lets the transaction go ahead even if the activity state
                // has already been saved, where commit would throw.
                this.getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        if (googleMap == null) {
            return;
        }
        // Masks the night bits out of uiMode; anything other than NIGHT_YES, including an
        // undefined mode, uses main_map_style.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } else {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
        }
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        LatLng mapCenter = getTruckStopsLayerObjectReport().getMarker().getPosition();
        mCurrentZoomLevel = Constant.MAP_ZOOM_DETAIL_SCREEN;
        addMarkerToMap(googleMap);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, mCurrentZoomLevel));
    }

    /**
     * Adds the item's marker hidden at its position, anchored at the icon's centre, and shows it
     * only once the icon has downloaded. If the download yields no bitmap, the marker stays
     * hidden.
     */
    private void addMarkerToMap(GoogleMap googleMap) {
        TruckStopsLayerObject truckStopsLayerObject = getTruckStopsLayerObjectReport();
        String iconUrl = getResources().getString(R.string.tg_event_icon_api_base_url) + truckStopsLayerObject.getMarker().getIcon();
        MarkerOptions markerOptions = new MarkerOptions()
                .position(truckStopsLayerObject.getMarker().getPosition()).visible(false)
                .anchor(0.5f, 0.5f);

        final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, googleMap);

        IconDownloadHelper.downloadIconToMarker(this, iconUrl, truckStopsLayerObject.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
            @Override
            public void onIconDownloaded(Bitmap icon) {
                if (icon != null) {
                    try {
                        marker.setBitmap(icon);
                        // When the icon-size setting is on, the icon is resized for the map's
                        // current zoom from the bitmap just stored on the wrapper; otherwise the
                        // downloaded bitmap is used as is.
                        if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(TruckStopsDetailsActivity.this)) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, googleMap.getCameraPosition().zoom, TruckStopsDetailsActivity.this)));
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                        }
                        marker.setVisible(true);
                    } catch (IllegalArgumentException ex) {
                        // The marker may have been disposed before the icon arrived.
                        CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                    }
                }
            }
        });
    }


}
