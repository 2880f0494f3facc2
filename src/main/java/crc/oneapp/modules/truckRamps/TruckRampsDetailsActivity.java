/*
 * Shows a detail screen for one truck ramp item, chosen by an id in the launching intent and
 * looked up in a collection stored in SharedDataWrapper under this class's name. onCreate resolves
 * the item first and closes the screen if none is found. It then attaches the map, finds the
 * views, and fills the toolbar, description text, field lists and colors from the item's display
 * data. Last, it places a nearby-reports fragment around the item's position. The map is centered
 * on the item at a fixed detail zoom, with gestures off, so only the zoom buttons change it; the
 * marker appears once its icon downloads. Most helpers re-read the item through
 * getTruckRampsLayerObjectReport, so they rely on onCreate having already resolved it.
 */
package crc.oneapp.modules.truckRamps;

import android.content.Intent;
import android.content.res.Configuration;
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.models.customLayers.Info;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckRamps.model.TruckRampsLayerObject;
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

public class TruckRampsDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Tag used when logging a failure to set the marker icon in addMarkerToMap.
     */
    private static String LOG_TAG = "CustomLayersDetailsActivity";
    /**
     * Intent extra key for the id that receiveData matches against item ids. It is read with
     * getStringExtra, so callers must put it as a String.
     */
    public static final String SELECTED_ID_KEY = "selectedId";

    /**
     * The resolved item; it stays null until receiveData finds a matching id.
     */
    private TruckRampsLayerObject mTruckRampsLayerObject;
    /**
     * Cached by getTruckRampsLayerCollection once the shared store yields a collection of the
     * right type; until then each call looks it up again.
     */
    private TruckRampsLayerCollection mTruckRampsCollection;
    private ImageView mImageClose;
    private ImageView mImageAppToolBarClose;
    private ImageView mCustomLayerImage;
    private TextView mCustomLayerPlaceTitle;
    private TextView customMessage;
    private TextView mAppToolBarTitle;
    private Toolbar mToolbar;
    /**
     * Created lazily by getUpdateZoomLevel, so both zoom buttons share one listener instance.
     */
    private UpdateZoomLevel mUpdateZoomLevel;
    /**
     * Set to the detail-screen zoom in onMapReady, then overwritten with the camera zoom each time
     * the camera goes idle after a zoom button.
     */
    private float mCurrentZoomLevel;
    private RecyclerView topFieldsRecyclerView, allDataFieldsRecyclerView;
    private TopFieldsAdapter topFieldsAdapter;
    private AllFieldsAdapter allFieldsAdapter;
    /**
     * Backing lists handed to the two adapters in initializeViews; addTopFields and addAllFields
     * append to them and then notify the adapters.
     */
    private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
    private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();
    private View mapSideColorBar;
    private View nearbyReportsSideColorBar;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private TextView mtvTitleToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_layers_details);

        receiveData();
        // With no item for the id (see receiveData) there is nothing to show, so the screen closes.
        if (mTruckRampsLayerObject == null) {
            finish();
            return;
        }
        // Order matters: the views and adapters from initializeViews must exist before
        // settingViews fills them, and every step after the null check assumes the item is set.
        buildMapFragment();
        initializeViews();
        settingViews();
        buildNearByEventList();

    }

    private void settingViews() {
        // setToolBar and setStatusMessage write into views found by initializeViews, so a null
        // item or missing view fails here.
        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen decor, such as under the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Both field lists are appended, not replaced, so calling this a second time would list
        // every field twice.
        addTopFields();
        addAllFields();
        setColors();
        setAppBarViews();
        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);

    }
    /**
     * Uses the item's one border color for both side bars and for the collapsed toolbar's scrim.
     */
    private void setColors(){

        int colorBorder = getTruckRampsLayerObjectReport().getDisplay().getBorderColor();
        mapSideColorBar.setBackgroundColor(colorBorder);
        nearbyReportsSideColorBar.setBackgroundColor(colorBorder);
        mCollapsingToolbar.setContentScrim(new ColorDrawable(colorBorder));

    }

    /**
     * Hides the toolbar while the app bar is fully expanded and shows it once the bar scrolls. It
     * sets R.id.toolbar, the same view as mToolbar, as the action bar a second time.
     */
    private void setAppBarViews() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts null, so the first offset callback always applies a visibility change.
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

                if (offset == 0) {
                    if (state != Common.State.EXPANDED) {
                        toolbar.setVisibility(View.GONE);
                    }
                    state = Common.State.EXPANDED;
                } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != Common.State.COLLAPSED) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    state = Common.State.COLLAPSED;
                } else {
                    // Between the two ends the toolbar is only re-shown if it is still gone, which
                    // is the case just after leaving the expanded state.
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

        int id = view.getId();
        if (id == R.id.img_close) {
            onBackPressed();
        } else if (id == R.id.apptoolbar_img_close) {
            onBackPressed();
        }else if (id == R.id.map_zoom_in_btn) {
            zoomInButtonClick();
        } else if (id == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();
        }
    }

    public UpdateZoomLevel getUpdateZoomLevel() {

        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }

    public void zoomOutButtonClick() {

        // getMapAsync hands over the map once it exists. The idle listener set after the animation
        // starts records the zoom the animation ends at.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                map.animateCamera(CameraUpdateFactory.zoomOut());
                map.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    public void zoomInButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {

                map.animateCamera(CameraUpdateFactory.zoomIn());
                map.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    /**
     * Only entries flagged as top fields are added. An entry without an icon shows its display
     * value, and one with an icon shows the icon; the boolean tells the adapter which of the two
     * it holds.
     */
    private void addTopFields() {
        TruckRampsLayerObject truckRampsLayerObject = getTruckRampsLayerObjectReport();
        for (Info info : truckRampsLayerObject.getDisplay().getInfo()) {
            if (info.getIsTopField()) {
                if(info.getIcon() == null){
                    restAreaTopFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue(),false));

                }else{
                    restAreaTopFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getIcon(), true));

                }
            }
        }
        topFieldsAdapter.notifyDataSetChanged();
    }

    /**
     * Adds every info entry, top field or not, as a name and display-value pair.
     */
    private void addAllFields() {
        TruckRampsLayerObject truckRampsLayerObject = getTruckRampsLayerObjectReport();
        for (Info info : truckRampsLayerObject.getDisplay().getInfo()) {
            restAreaALLFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue()));
        }
        allFieldsAdapter.notifyDataSetChanged();
    }
    /**
     * The item's title fills both the large header and the app toolbar, while the small title is
     * fixed text. The icon URL is the base URL string resource followed by the marker's icon name,
     * loaded by Glide.
     */
    private void setToolBar() {

        TruckRampsLayerObject truckRampsLayerObject = getTruckRampsLayerObjectReport();
        mCustomLayerPlaceTitle.setText(truckRampsLayerObject.getDisplay().getTitle());
        mAppToolBarTitle.setText(truckRampsLayerObject.getDisplay().getTitle());
        mtvTitleToolBar.setText("Truck Ramps");

        String iconURLString = getString(R.string.tg_event_icon_api_base_url)+truckRampsLayerObject.getMarker().getIcon();
        Glide.with(this).load(iconURLString).into(mCustomLayerImage);

    }

    /**
     * Joins every description entry, each followed by an empty paragraph tag, and renders the
     * result as HTML. For example, entries A and B become A<p></p>B<p></p>.
     */
    private void setStatusMessage() {

        TruckRampsLayerObject truckRampsObject = getTruckRampsLayerObjectReport();

        // A null or empty descriptions list hides the message.
        if (truckRampsObject.getDisplay().getDescriptions() != null &&
                !truckRampsObject.getDisplay().getDescriptions().isEmpty() &&
                !truckRampsObject.getDisplay().getDescriptions().get(0).isEmpty()) {

            customMessage.setVisibility(View.VISIBLE);

            StringBuilder builder = new StringBuilder();

            // Since the first entry contains the four letters of html and is followed by seven
            // separator characters, the builder holds at least 11 characters, so a start index of
            // 5 is in range.
            if (truckRampsObject.getDisplay().getDescriptions().get(0).contains("html")) {
                for (String descriptionItem : truckRampsObject.getDisplay().getDescriptions()) {
                    builder.append(descriptionItem).append("<p></p>");
                }
                // When the first entry contains "html", the text is trimmed. It drops the first 5
                // characters and ends before the last backtick. If there is no backtick at index 5 or later,
                // it runs to the end of the text.
                int end = builder.lastIndexOf("`");
                if (end < 5) {
                    end = builder.length();
                }
                customMessage.setText(Html.fromHtml(builder.substring(5,end)));

            } else {

                for (String descriptionItem : truckRampsObject.getDisplay().getDescriptions()) {
                    builder.append(descriptionItem).append("<p></p>");
                }

                customMessage.setText(Html.fromHtml(String.valueOf(builder)));

            }

        }else {
            customMessage.setVisibility(View.GONE);
        }
    }
    /**
     * Finds the map fragment in the layout and requests the map. This activity is the callback, so
     * onMapReady runs once the map is ready.
     */
    private void buildMapFragment() {
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        if (mMapFragment == null) {
            // The layout must contain the location_map fragment; without it the screen fails at
            // once instead of later at getMapAsync.
            throw new AssertionError();
        }

        mMapFragment.getMapAsync(this);

        // Makes the map's view not clickable, which fits the gestures disabled in onMapReady.
        mMapFragment.getView().setClickable(false);
    }

    /**
     * This does nothing when no id was passed. When the id is not found, or no collection was
     * handed over, the report stays null and onCreate closes the screen.
     */
    private void receiveData() {

        Intent intent = getIntent();
        String selectedId = intent.getStringExtra(SELECTED_ID_KEY);

        if (selectedId != null && !selectedId.isEmpty()) {

            // The collection comes through getTruckRampsLayerCollection, so a found collection is
            // cached for later calls.
            List<TruckRampsLayerObject> list = getTruckRampsLayerCollection() != null ? getTruckRampsLayerCollection().getAllModels() : null;
            TruckRampsLayerObject truckRampsLayerObject = null;

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Calling equals on selectedId means a null id in the list simply does not
                    // match; the first item with an equal id wins.
                    if (selectedId.equals(list.get(i).getId())) {
                        truckRampsLayerObject = list.get(i);
                        break;
                    }
                }

            }

            // Stores null when nothing matched, which leaves the field as it was.
            setCustomLayerReport(truckRampsLayerObject);

        }
    }

    private void setCustomLayerReport(TruckRampsLayerObject truckRampsLayerObject) {

        mTruckRampsLayerObject = truckRampsLayerObject;
    }

    /**
     * This retries the lookup while no report is set. With no id extra, or an id not in the
     * collection, it can still return null.
     */
    public TruckRampsLayerObject getTruckRampsLayerObjectReport() {

        if (mTruckRampsLayerObject == null) {
            receiveData();
        }

        return mTruckRampsLayerObject;
    }

    /**
     * The launcher must store the collection in SharedDataWrapper under this class's fully
     * qualified name before starting the screen. A value of any other type is ignored, and the
     * method returns null.
     */
    public TruckRampsLayerCollection getTruckRampsLayerCollection() {
        if (mTruckRampsCollection == null) {
            Object obj = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (obj != null && obj instanceof TruckRampsLayerCollection) {
                mTruckRampsCollection = (TruckRampsLayerCollection) obj;
            }
        }

        return mTruckRampsCollection;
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
        // The adapters keep the same list objects that addTopFields and addAllFields append to
        // later, so notifying them shows the new rows.
        topFieldsAdapter = new TopFieldsAdapter(this, restAreaTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);
        allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new AllFieldsAdapter(this, restAreaALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);

        ImageView _zoomInBtn = findViewById(R.id.map_zoom_in_btn);
        _zoomInBtn.setOnClickListener(this);

        ImageView _zoomOutBtn = findViewById(R.id.map_zoom_out_btn);
        _zoomOutBtn.setOnClickListener(this);

    }

    /**
     * Builds a bounding box around the item's position, sized from an integer resource in miles.
     * The nearby-reports fragment is only built and attached when that box is not null.
     */
    private void buildNearByEventList() {

        TruckRampsLayerObject truckRampsLayerObject = getTruckRampsLayerObjectReport();
        LatLng latLng = truckRampsLayerObject.getMarker().getPosition();
        Integer distance = this.getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds latLngBounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(latLng, distance);

        if (latLngBounds != null) {
            // buildNearbyReportsFragment and mNearbyReportFragment are inherited; the fragment is
            // only attached when that field is non-null afterward.
            buildNearbyReportsFragment(latLngBounds, truckRampsLayerObject.getId());

            if (mNearbyReportFragment != null) {
                // commitAllowingStateLoss lets the transaction go through even after the activity
                // state has been saved, at the cost of it not being restored.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nearby_event_report, mNearbyReportFragment)
                        .commitAllowingStateLoss();

            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        // Masking uiMode keeps only the night-mode bits, so the dark style is used only when night
        // mode is set to yes.
        int nightModeFlags = getResources().getConfiguration().uiMode&Configuration.UI_MODE_NIGHT_MASK;

        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        }else {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
        }

        // Zoom and scroll gestures are off, so the zoom buttons are the only way to change the
        // view.
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);

        LatLng latLng = getTruckRampsLayerObjectReport().getMarker().getPosition();
        CameraUpdate cameraUpdate;
        // The camera always starts at the fixed detail zoom, centered on the item, and is moved
        // without animation.
        mCurrentZoomLevel = Constant.MAP_ZOOM_DETAIL_SCREEN;

        addMarkerToMap(googleMap);

        cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng,mCurrentZoomLevel);
        googleMap.moveCamera(cameraUpdate);

    }

    /**
     * Adds a marker only when the item's classification is truckRamps. The marker starts hidden
     * and is shown only after its icon downloads, so a failed download leaves it invisible.
     */
    private void addMarkerToMap(final GoogleMap googleMap) {
        TruckRampsLayerObject truckRampsLayerObject = getTruckRampsLayerObjectReport();

        if (truckRampsLayerObject.getClassification().equals("truckRamps")) {
            String iconUrl = getResources().getString(R.string.tg_event_icon_api_base_url)+truckRampsLayerObject.getMarker().getIcon();

            MarkerOptions markerOptions = new MarkerOptions().
                    position(truckRampsLayerObject.getMarker().getPosition()).
                    visible(false).
                    anchor(0.5f, 0.5f);
            final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, googleMap);

            IconDownloadHelper.downloadIconToMarker(this, iconUrl, truckRampsLayerObject.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
                @Override
                public void onIconDownloaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        try {
                            marker.setBitmap(bitmap);

                            // With the resize option on, the icon is scaled from the stored bitmap
                            // using the zoom the map has when the download finishes.
                            if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(TruckRampsDetailsActivity.this)){
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker,
                                        googleMap.getCameraPosition().zoom,TruckRampsDetailsActivity.this)));
                            }else{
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

    /**
     * Records the map's zoom in mCurrentZoomLevel each time the camera stops moving; it is
     * installed by the zoom buttons.
     */
    private class UpdateZoomLevel implements GoogleMap.OnCameraIdleListener{

        @Override
        public void onCameraIdle() {

            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    mCurrentZoomLevel = map.getCameraPosition().zoom;
                }
            });
        }
    }


}
