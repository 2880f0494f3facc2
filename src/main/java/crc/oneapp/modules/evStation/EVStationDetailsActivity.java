/*
 * Shows the detail screen for one EV station item picked by id. onCreate reads the id from the
 * intent and looks the item up in a collection that SharedDataWrapper holds under this activity's
 * class name. If nothing matches, the screen closes; otherwise every later step reads the item
 * through getEvStationLayerObjectReport. The layout's map fragment is asked for its map, and
 * onMapReady later styles it, locks gestures, centers on the item and adds a marker that stays
 * hidden until its icon has downloaded. The views are then filled in: titles and icon, description
 * text, two field lists, border colors and app bar behavior, and last a nearby reports fragment
 * for a box around the item.
 */
package crc.oneapp.modules.evStation;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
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
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.models.customLayers.Info;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.evStation.collections.EVStationLayerCollection;
import crc.oneapp.modules.evStation.model.EvStationLayerObject;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaTopFields;
import crc.oneapp.ui.restAreaAlbum.adapters.AllFieldsAdapter;
import crc.oneapp.ui.restAreaAlbum.adapters.TopFieldsAdapter;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own map callback for the detail map, as the click handler for both close buttons and
 * both zoom buttons, and as a map layer listener whose callback does nothing.
 */
public class EVStationDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener, MapLayerCollection.MapLayerCollectionListener {
    private static String LOG_TAG = "CustomLayersDetailsActivity";

    /**
     * Intent extra holding the item id as a string. receiveData only searches for ids that contain
     * "evstation".
     */
    public static final String SELECTED_ID_KEY = "selectedId";

    /**
     * The item being shown. It stays null until receiveData finds an entry whose id equals the
     * intent's id.
     */
    private EvStationLayerObject mEvStationLayerObject;
    private AllFieldsAdapter allFieldsAdapter;
    private TopFieldsAdapter topFieldsAdapter;

    private RecyclerView topFieldsRecyclerView;
    private RecyclerView allDataFieldsRecyclerView;

    private ImageView mImageAppToolBarClose;
    private ImageView mImageClose;
    private Toolbar mToolbar;

    private ImageView mCustomLayerImage;
    private TextView mtvTitleToolBar;
    private View mapSideColorBar;
    private View nearbyReportsSideColorBar;
    private TextView customMessage;
    private TextView mCustomLayerPlaceTitle;
    private TextView mAppToolBarTitle;
    private CollapsingToolbarLayout mCollapsingToolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_layers_details);
        // Must run before anything else in onCreate, because every later step dereferences the
        // item without a null check.
        receiveData();
        // With no item for the id (see receiveData) there is nothing to show, so the screen closes.
        if (mEvStationLayerObject == null) {
            finish();
            return;
        }
        // Only requests the map here; onMapReady runs later through the fragment's callback, after
        // the views below are set up.
        buildMapFragment();
        // Creates the adapters that addTopFields and addAllFields notify, so it must come before
        // settingViews.
        initializeViews();
        settingViews();
        buildNearByEventList();
    }


    private void settingViews() {
        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        // Lets the window lay out past the screen decorations, so content can sit under the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        addTopFields();
        addAllFields();
        // isThisUtah returns false, so setColors runs; both branches apply the item's border color
        // to the two side bars and the collapsed toolbar scrim.
        if (isThisUtah()){
            int color = getEvStationLayerObjectReport().getDisplay().getBorderColor();
            mapSideColorBar.setBackgroundColor(color);
            nearbyReportsSideColorBar.setBackgroundColor(color);
            mCollapsingToolbar.setContentScrim(new ColorDrawable(color));
        }else{
            setColors();
        }

        setAppBarViews();

        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);

    }

    private void setColors() {
        int color = getEvStationLayerObjectReport().getDisplay().getBorderColor();
        mapSideColorBar.setBackgroundColor(color);
        nearbyReportsSideColorBar.setBackgroundColor(color);
        mCollapsingToolbar.setContentScrim(new ColorDrawable(color));
    }
    /**
     * Shows the compact toolbar only while the app bar is not fully expanded. The large header
     * already shows the title and close button when it is expanded.
     */
    private void setAppBarViews() {//HideToolbarTitle
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final AppBarLayout appBar = (AppBarLayout) findViewById(R.id.app_bar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts null, so the first offset callback always applies its visibility change.
            private Common.State state;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded.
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
    public void onClick(View v) {
        int val = v.getId();
        // Both close buttons behave like the back key.
        if (val == R.id.img_close){
            onBackPressed();
        }else if(val == R.id.apptoolbar_img_close){
            onBackPressed();
        }else if (val == R.id.map_zoom_in_btn) {
            zoomInButtonClick();
        } else if (val == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();
        }
    }


    /**
     * Creates the listener once and reuses it, so repeated zoom clicks register the same instance.
     */
    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }

    private UpdateZoomLevel mUpdateZoomLevel;

    public void zoomOutButtonClick() {

        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
                // The listener is set after the animation starts; when the camera settles, it
                // stores the final zoom in mCurrentZoomLevel.
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    public void zoomInButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    /**
     * Appends one entry per Info marked as a top field. An entry without an icon carries the
     * display value with flag false, and one with an icon carries the icon with flag true. The
     * list is only appended to, so a second call would duplicate the entries.
     */
    private void addTopFields() {
        for (Info info : getEvStationLayerObjectReport().getDisplay().getInfo()) {
            if (info.getIsTopField()){
                if (info.getIcon() == null) {
                    restAreaTopFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue(), false));
                } else {
                    restAreaTopFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getIcon(), true));
                }
            }
        }
        // The adapter was built over this same list in initializeViews, so notifying is enough to
        // show the new entries.
        topFieldsAdapter.notifyDataSetChanged();
    }

    /**
     * Lists every Info as a name and value pair, whether or not it is a top field.
     */
    private void addAllFields() {
        for (Info info : getEvStationLayerObjectReport().getDisplay().getInfo()){
            restAreaALLFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue()));
        }
        allFieldsAdapter.notifyDataSetChanged();
    }

    private TruckRampsLayerCollection mTruckRampsCollection;
    private TruckStopsLayerCollection mTruckStopsLayerCollection;
    private WeighStationLayerCollection mWeighStationLayerCollection;
    private EVStationLayerCollection evStationLayerCollection;

    /**
     * Backing lists shared with the two adapters; they are filled once during settingViews.
     */
    private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
    private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();

    /**
     * Puts the item's title in both the expanded header and the compact toolbar, picks a heading
     * from the classification, and loads the item's icon into the header.
     */
    private void setToolBar() {
        EvStationLayerObject customLayerModel = getEvStationLayerObjectReport();
        mCustomLayerPlaceTitle.setText(customLayerModel.getDisplay().getTitle());
        mAppToolBarTitle.setText(customLayerModel.getDisplay().getTitle());
        // A classification not listed below leaves the heading text unchanged from the layout.
        switch (customLayerModel.getClassification()){
            case "truckStopsPortsEntry":
                mtvTitleToolBar.setText("Truck Stops");
                break;
            case "weighStations":
                mtvTitleToolBar.setText("Weigh Stations");
                break;
            case "evstation":
                mtvTitleToolBar.setText("EV Stations");
                break;
            case "chainStations":
                mtvTitleToolBar.setText("Chain Stations");
                break;
            case "truckRamps":
                mtvTitleToolBar.setText("Truck Ramps");
                break;
        }
        String iconPath;
        // The icon URL is the base URL string resource followed by the marker's icon path.
        iconPath = getString(R.string.tg_event_icon_api_base_url) + customLayerModel.getMarker().getIcon();

        Glide.with(this)
                .load(iconPath)
                .into(mCustomLayerImage);
    }

    /**
     * Shows the descriptions joined into one HTML text, with each entry followed by "<p></p>". The
     * message is hidden when the list is null or empty or its first entry is empty.
     */
    private void setStatusMessage() {
        EvStationLayerObject customLayerModel = getEvStationLayerObjectReport();
        if (customLayerModel.getDisplay().getDescriptions() != null && !customLayerModel.getDisplay().getDescriptions().isEmpty() && !customLayerModel.getDisplay().getDescriptions().get(0).isEmpty()){
            customMessage.setVisibility(View.VISIBLE);
            StringBuilder statusListToDisplayStringBuilder = new StringBuilder();
            // When the first entry contains "html", the joined text is cut to start at index 5 and
            // to end before the last backtick, or at its end when no backtick follows index 5.
            if (customLayerModel.getDisplay().getDescriptions().get(0).contains("html")) {
                for (String string : customLayerModel.getDisplay().getDescriptions()) {
                    statusListToDisplayStringBuilder.append(string).append("<p></p>");
                }
                // Since the first entry contains "html", the builder holds at least that word plus
                // "<p></p>", which is 11 characters, so start index 5 is always in range. For the
                // single entry "html:Hi`", the builder is "html:Hi`<p></p>", the last backtick is
                // at 7, and substring(5, 7) gives "Hi".
                int htmlEnd = statusListToDisplayStringBuilder.lastIndexOf("`");
                String htmlMsg = statusListToDisplayStringBuilder.substring(5, htmlEnd < 5 ? statusListToDisplayStringBuilder.length() : htmlEnd);
                customMessage.setText(Html.fromHtml(htmlMsg));
            }else{
                for (String string : customLayerModel.getDisplay().getDescriptions()) {
                    statusListToDisplayStringBuilder.append(string).append("<p></p>");
                }
                String htmlMsg = statusListToDisplayStringBuilder.toString();
                customMessage.setText(Html.fromHtml(htmlMsg));
            }

        }else{
            customMessage.setVisibility(View.GONE);
        }
    }

    private void buildMapFragment() {
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        if (mMapFragment == null) {
            throw new AssertionError();
        }
        mMapFragment.getMapAsync(this);
        // Makes the map fragment's view non-clickable.
        mMapFragment.getView().setClickable(false);
    }

    /**
     * Looks the intent's id up in the shared EV collection. If no entry matches, no collection was
     * handed over, or the extra is missing or empty, nothing is stored and the report stays null.
     */
    private void receiveData() {
        Intent intent = getIntent();
        String selectedObject = intent.getStringExtra(SELECTED_ID_KEY);
        if (selectedObject != null && !selectedObject.isEmpty()){
            List<EvStationLayerObject> customLayerList = null;

            // An id without "evstation" leaves the list null, so the report stays null and
            // onCreate finishes.
            if (selectedObject.contains("evstation")){
                customLayerList = getEVStationLayerCollection() != null ? getEVStationLayerCollection().getAllModels() : null;
            }
            EvStationLayerObject evStationLayerObject = null;

            if (customLayerList != null && customLayerList.size() > 0) {
                for (int position = 0; position < customLayerList.size(); position++) {

                    // The first entry whose id equals the intent id wins, and the search stops
                    // there.
                    if (selectedObject.equals(customLayerList.get(position).getId())) {
                        evStationLayerObject = customLayerList.get(position);
                        break;
                    }
                }
            }
            setCustomLayerReport(evStationLayerObject);
        }
    }

    private void setCustomLayerReport(EvStationLayerObject evStationLayerObject) {
        this.mEvStationLayerObject = evStationLayerObject;
    }
    /**
     * Retries the lookup while the item is null, and can still return null when no entry matches.
     * Callers after onCreate rely on the item being set.
     */
    public EvStationLayerObject getEvStationLayerObjectReport() {
        if (mEvStationLayerObject == null) {
            receiveData();
        }
        return mEvStationLayerObject;
    }

    /**
     * All four collection getters read the same SharedDataWrapper key, the runtime class name.
     * Each caches the stored object only when it is an instance of its own type; otherwise it
     * returns null and tries again on the next call.
     */
    public TruckRampsLayerCollection getTruckRampsLayerCollection() {
        if (mTruckRampsCollection == null) {
            Object object = SharedDataWrapper.getInstance().getData(getClass().getName());
            if (object != null && object instanceof TruckRampsLayerCollection) {
                mTruckRampsCollection = (TruckRampsLayerCollection) object;
            }
        }
        return mTruckRampsCollection;
    }

    public TruckStopsLayerCollection getTruckStopsLayerCollection() {
        if (mTruckStopsLayerCollection == null) {
            Object object = SharedDataWrapper.getInstance().getData(getClass().getName());
            if (object != null && object instanceof TruckStopsLayerCollection) {
                mTruckStopsLayerCollection = (TruckStopsLayerCollection) object;
            }
        }
        return mTruckStopsLayerCollection;
    }

    public WeighStationLayerCollection getWeighStationLayerCollection() {
        if (mWeighStationLayerCollection == null) {
            Object object = SharedDataWrapper.getInstance().getData(getClass().getName());
            if (object != null && object instanceof WeighStationLayerCollection) {
                mWeighStationLayerCollection = (WeighStationLayerCollection) object;
            }
        }
        return mWeighStationLayerCollection;
    }

    public EVStationLayerCollection getEVStationLayerCollection() {
        if (evStationLayerCollection == null) {
            Object object = SharedDataWrapper.getInstance().getData(getClass().getName());
            if (object != null && object instanceof EVStationLayerCollection) {
                evStationLayerCollection = (EVStationLayerCollection) object;
            }
        }
        return evStationLayerCollection;
    }

    private void initializeViews() {
        mImageClose = (ImageView) findViewById(R.id.img_close);
        mImageAppToolBarClose = (ImageView) findViewById(R.id.apptoolbar_img_close);
        mCustomLayerPlaceTitle = (TextView) findViewById(R.id.tv_location);
        mAppToolBarTitle = (TextView) findViewById(R.id.apptoolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mCustomLayerImage = (ImageView) findViewById(R.id.img_icon);
        mtvTitleToolBar  = (TextView) findViewById(R.id.tv_title);
        mapSideColorBar = findViewById(R.id.view_toolbar_border);
        nearbyReportsSideColorBar = findViewById(R.id.view_left_side_nearby_report);
        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        customMessage = (TextView) findViewById(R.id.custom_message);
        topFieldsRecyclerView = (RecyclerView) findViewById(R.id.topFieldsRecyclerView);
        // The adapters keep the list fields, so later appends plus a notify call are what fill the
        // two lists.
        topFieldsAdapter = new TopFieldsAdapter(this, restAreaTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);

        allDataFieldsRecyclerView = (RecyclerView) findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new AllFieldsAdapter(this, restAreaALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);

        // Only the two zoom buttons move the map, since onMapReady turns off zoom and scroll
        // gestures.
        ImageView mapZoomInBtn = (ImageView) findViewById(R.id.map_zoom_in_btn);
        mapZoomInBtn.setOnClickListener(this);

        ImageView mapZoomOutBtn = (ImageView) findViewById(R.id.map_zoom_out_btn);
        mapZoomOutBtn.setOnClickListener(this);
    }


    /* Build Nearby reports list*/
    private void buildNearByEventList() {
        EvStationLayerObject report = getEvStationLayerObjectReport();
        LatLng latLng = report.getMarker().getPosition();
        // The search radius comes from an integer resource in miles, centered on the item's marker
        // position.
        Integer distanceInMiles = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds boundingBox = MapHelper.sharedInstance().getNearbyBoundingBoxFor(latLng, distanceInMiles);
        // Without a bounding box, no nearby fragment is added and the container stays empty.
        if (boundingBox != null) {
            buildNearbyReportsFragment(boundingBox, report.getId());
            if (mNearbyReportFragment != null) {
                // commitAllowingStateLoss lets the replacement go through even after the
                // activity's state was saved, at the cost of the change being lost if that state
                // is restored.
                getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
            }
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return; //Sanity Check, That can not be happen in anyway
        }
        // Masks uiMode down to its night bits to choose between the dark style and the main style.
        int nightModeFlags =
                this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                    this, R.raw.map_style));
        } else {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                    this, R.raw.main_map_style));
        }

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        EvStationLayerObject layerObjectReport = getEvStationLayerObjectReport();
        LatLng latLng = layerObjectReport.getMarker().getPosition();
        // Sets both the current and the previous zoom to the detail constant before the camera is
        // placed.
        mCurrentZoomLevel = Constant.MAP_ZOOM_DETAIL_SCREEN;
        mPreviousZoomLevel = mCurrentZoomLevel;
        addMarkerToMap(googleMap);
        // Moves without animation, so the map opens already centered on the item.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mCurrentZoomLevel));
    }
    private void addMarkerToMap(GoogleMap mMap) {
        EvStationLayerObject layerObjectReport = getEvStationLayerObjectReport();
        // Only "evstation" items get a marker; for any other classification the map shows no
        // marker.
        if (layerObjectReport.getClassification().equals("evstation")) {
            String imgPath = getResources().getString(R.string.tg_event_icon_api_base_url) + layerObjectReport.getMarker().getIcon();
            // The marker starts hidden and centered on the point; downloadIconToMarker makes it
            // visible once its icon is ready.
            MarkerOptions markerOptions = new MarkerOptions().position(layerObjectReport.getMarker().getPosition()).visible(false).anchor(0.5f, 0.5f);
            GoogleMapsMarkerWrapper googleMapsMarkerWrapper = new GoogleMapsMarkerWrapper(markerOptions, mMap);
            downloadIconToMarker(imgPath, googleMapsMarkerWrapper);
        }
    }

    private void downloadIconToMarker(final String iconUrl, final GoogleMapsMarkerWrapper googleMapsMarkerWrapper) {
        // Skips the load when this activity's context is already destroyed, so Glide is not bound
        // to a finished screen.
        if (!Common.isContextDestroyed(this)) {
            Glide.with(this)
                    .as(PictureDrawable.class)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .load(iconUrl)
                    .into(new SimpleTarget<PictureDrawable>() {
                        @Override
                        public void onResourceReady(PictureDrawable drawable, Transition<? super PictureDrawable> transition) {
                            try {
                                // Renders the picture onto a bitmap at its intrinsic size.
                                // Bitmap.createBitmap throws IllegalArgumentException for a width
                                // or height of zero or less, which the catch below only logs, so
                                // the marker stays hidden.
                                Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                                        drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bmp);
                                canvas.drawPicture(drawable.getPicture());
                                int width = bmp.getWidth();
                                int height = bmp.getHeight();
                                //Override default size of icon if needed
                                if (getResources().getBoolean(R.bool.resize_icon)) {
                                    int rWidth = getResources().getInteger(R.integer.resize_icon_width);
                                    int rHeight = getResources().getInteger(R.integer.resize_icon_height);
                                    // The override applies only when both resource sizes are
                                    // nonzero; otherwise the picture's own size is kept.
                                    if (rWidth != 0 && rHeight != 0) {
                                        width = rWidth;
                                        height = rHeight;
                                    }
                                }
                                DisplayMetrics metrics = getResources().getDisplayMetrics();
                                // Sizes are scaled by scaledDensity; for example, a width of 24 at
                                // a scaledDensity of 2.0 becomes a 48 pixel bitmap.
                                bmp = Bitmap.createScaledBitmap(bmp, (int) (width * metrics.scaledDensity), (int) (height * metrics.scaledDensity), true);
                                googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
                                googleMapsMarkerWrapper.setVisible(true);
                            } catch (IllegalArgumentException e) {
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                            }
                        }
                    });
        }
    }
    private boolean isThisUtah() {
        return false;
    }
    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection collection, MapLayerModel model){}

    /**
     * Keeps mCurrentZoomLevel in step with the camera after each zoom button animation ends.
     */
    private class UpdateZoomLevel implements GoogleMap.OnCameraIdleListener {

        @Override
        public void onCameraIdle() {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Reads the zoom from the settled camera position.
                    mCurrentZoomLevel = googleMap.getCameraPosition().zoom;
                }
            });
        }
    }
    /**
     * Set in onMapReady and refreshed by UpdateZoomLevel when the camera goes idle.
     */
    private float mCurrentZoomLevel;
    /**
     * Set only in onMapReady, where it is made equal to mCurrentZoomLevel.
     */
    private float mPreviousZoomLevel;
    private MapLayerCollection mMapLayerCollection;
    private Fragment mEventFragment;
    private EventMapFeatureCollection mEventMapFeatureCollection;
    private EventReportCollection mEventReportCollection;

    private boolean isEventLayerSelected;
    private int totalSelectedLayer = 0;
    private boolean isCameraSelected = false;
    private boolean isRwisSelected = false;

}
