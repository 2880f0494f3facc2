/*
 * Shows the detail screen for one mountain-pass item, chosen by an id passed in the launching
 * Intent. onCreate finds the item by matching that id against a collection fetched from
 * SharedDataWrapper under this class's name; if none matches, the activity finishes before any
 * view work. Otherwise it starts the map fragment, binds the views, fills the title, icon,
 * description text and two field lists from the item's display data, and places a nearby-reports
 * fragment for a bounding box around the item's position. The map shows one marker with a
 * downloaded icon and has gestures turned off. Zoom buttons animate the camera and record the zoom
 * level once the camera settles.
 */
package crc.oneapp.modules.mountainPass;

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

import androidx.annotation.Nullable;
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
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.mountainPass.model.MountainPassLayerObject;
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

public class MountainPassDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener {
    private static final String LOG_TAG                   = MountainPassDetailsActivity.class.getSimpleName();
    /**
     * Intent extra key whose string value selects the item; receiveData only looks the id up when
     * it contains "mountainPass".
     */
    public static final  String SELECTED_ID_KEY           = "selectedId";
    /**
     * Set to Constant.MAP_ZOOM_DETAIL_SCREEN in onMapReady and refreshed by UpdateZoomLevel after
     * each zoom-button animation settles.
     */
    private              float  mCurrentZoomLevel;
    private              View   mapSideColorBar, nearbyReportsSideColorBar;

    private ImageView mImageClose, mCustomLayerImage, mImageAppToolBarClose;
    private TextView mCustomLayerPlaceTitle, mAppToolBarTitle, mtvTitleToolBar, customMessage;
    private Toolbar  mToolbar;
    private UpdateZoomLevel mUpdateZoomLevel;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private RecyclerView topFieldsRecyclerView;
    private RecyclerView allDataFieldsRecyclerView;
    private TopFieldsAdapter topFieldsAdapter;
    private AllFieldsAdapter allFieldsAdapter;
    /**
     * Both lists are empty when the adapters are built in initializeViews; addTopFields and
     * addAllFields append to them and then notify the adapters.
     */
    private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
    private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();
    /**
     * Cached on first successful lookup by getMountainPassLayerCollection.
     */
    private MountainPassLayerCollection mMountainPassLayerCollection;
    /**
     * Null until receiveData finds an item whose id equals the Intent's id.
     */
    private MountainPassLayerObject mMountainPassLayerObject;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_layers_details);
        receiveData();
        // With no item for the id (see receiveData) there is nothing to show, so the screen closes.
        if (mMountainPassLayerObject == null) {
            finish();
            return;
        }
        // Every later step dereferences the item, so it must already be set; onMapReady may arrive
        // asynchronously after this call and reads the same item.
        buildMapFragment();
        initializeViews();
        // Must follow initializeViews, because every view and adapter used there is looked up in
        // initializeViews.
        settingViews();
        buildNearByEventList();
    }


    private void settingViews() {
        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        // Lets the window lay out beyond its normal bounds, such as behind the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        addTopFields();
        addAllFields();
        // isThisUtah returns false, so setColors runs here.
        if (!isThisUtah()) {
            setColors();
        } else {
            int colorInt = getMountainPassLayerObjectReport().getDisplay().getBorderColor();
            mapSideColorBar.setBackgroundColor(colorInt);
            nearbyReportsSideColorBar.setBackgroundColor(colorInt);
            mCollapsingToolbar.setContentScrim(new ColorDrawable(colorInt));
        }
        // Sets the support action bar again, this time to the R.id.toolbar view, and installs the
        // collapse listener.
        setAppBarViews();

        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }



    /**
     * Uses the display's border color integer for both side bars and as the collapsing toolbar's
     * scrim, which is the color shown once the app bar is collapsed.
     */
    private void setColors() {
        int colorInt = getMountainPassLayerObjectReport().getDisplay().getBorderColor();
        mapSideColorBar.setBackgroundColor(colorInt);
        nearbyReportsSideColorBar.setBackgroundColor(colorInt);
        mCollapsingToolbar.setContentScrim(new ColorDrawable(colorInt));
    }

    /**
     * Shows or hides the compact toolbar by app bar offset: an offset of 0 means fully expanded
     * and hides it. An absolute offset at or past getTotalScrollRange means collapsed and shows
     * it. Anything in between shows it if it is hidden.
     */
    private void setAppBarViews() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppBarLayout mAppBarLayout = findViewById(R.id.app_bar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts null, so the first offset event always applies its branch's visibility;
            // afterwards it only keeps the same visibility change from repeating on every event.
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i == 0) {
                    if (state != Common.State.EXPANDED) {
                        //EXPANDED
                        toolbar.setVisibility(View.GONE);
                    }
                    state = Common.State.EXPANDED;
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    if (state != Common.State.COLLAPSED) {
                        toolbar.setVisibility(View.VISIBLE);
                        //COLLAPSED
                    }
                    state = Common.State.COLLAPSED;
                } else {
                    if (state != Common.State.IDLE) {
                        //IDLE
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
        // Both close icons go back, and the zoom buttons are the ones registered in
        // initializeViews; any other id is ignored.
        final int id = v.getId();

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
     * Camera-idle listener that fetches the map again through getMapAsync instead of keeping a map
     * reference, then stores its zoom.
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

    /**
     * Created lazily once, so repeated zoom clicks reuse the same listener instance.
     */
    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }

    /**
     * Zooms out one level with animation and installs the idle listener so that mCurrentZoomLevel
     * is refreshed after the animation ends; zoomInButtonClick mirrors this with zoomIn.
     */
    public void zoomOutButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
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
     * Adds only info entries flagged as top fields. An entry with no icon carries its display
     * value and false; one with an icon carries the icon and true. The list is never cleared, so a
     * second call would duplicate entries.
     */
    private void addTopFields() {
        for (Info info : getMountainPassLayerObjectReport().getDisplay().getInfo()) {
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
     * Adds every info entry, top field or not, as a name and display-value pair through the
     * two-argument constructor.
     */
    private void addAllFields() {
        for (Info info : getMountainPassLayerObjectReport().getDisplay().getInfo()) {
            restAreaALLFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue()));
        }
        allFieldsAdapter.notifyDataSetChanged();

    }

    //Custom Toolbar Code
    private void setToolBar() {
        MountainPassLayerObject mountainPassLayerObject = getMountainPassLayerObjectReport();
        // The same display title goes to the expanded header and to the compact app toolbar, while
        // the header label gets fixed text.
        mCustomLayerPlaceTitle.setText(mountainPassLayerObject.getDisplay().getTitle());
        mAppToolBarTitle.setText(mountainPassLayerObject.getDisplay().getTitle());
        mtvTitleToolBar.setText("Mountain Passes");

        // The icon URL is the base-URL string resource followed by the marker's icon value; Glide
        // loads it into the header image asynchronously.
        String iconUrl = getString(R.string.tg_event_icon_api_base_url) +
                mountainPassLayerObject.getMarker().getIcon();
        Glide.with(this).load(iconUrl).into(mCustomLayerImage);
    }

    private void setStatusMessage() {
        MountainPassLayerObject mountainPassLayerObject = getMountainPassLayerObjectReport();
        // Shown only when descriptions exist and the first one is non-empty.
        if (mountainPassLayerObject.getDisplay().getDescriptions() != null && !mountainPassLayerObject.getDisplay().getDescriptions().isEmpty() && !mountainPassLayerObject.getDisplay().getDescriptions().get(0).isEmpty()) {
            customMessage.setVisibility(View.VISIBLE);
            StringBuilder statusList = new StringBuilder();
            // When the first description contains "html", the first five characters and everything
            // from the last backtick onward are dropped before parsing; without a backtick past
            // index 5 only the first five characters are dropped.
            if (mountainPassLayerObject.getDisplay().getDescriptions().get(0).contains("html")) {
                for (String description : mountainPassLayerObject.getDisplay().getDescriptions()) {
                    // Each description is followed by a newline before the joined text is parsed.
                    statusList.append(description).append("\n");
                }
                // For a joined text of length 40 whose last backtick is at index 38, characters 5
                // through 37 are parsed; with no backtick lastIndexOf gives -1, which is below 5,
                // so the substring runs to the end.
                int end = statusList.lastIndexOf("`");
                customMessage.setText(Html.fromHtml(statusList.substring(5, end < 5 ? statusList.length() : end)));
            } else {
                for (String description : mountainPassLayerObject.getDisplay().getDescriptions()) {
                    statusList.append(description).append("\n");
                }
                customMessage.setText(Html.fromHtml(String.valueOf(statusList)));
            }

        } else {
            customMessage.setVisibility(View.GONE);
        }


    }

    private void buildMapFragment() {
        // The layout must contain the R.id.location_map fragment, and an AssertionError is thrown
        // if it does not.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        if (mMapFragment == null) {
            throw new AssertionError();
        }
        // Registers this activity as the callback, so onMapReady runs once the map exists; the
        // fragment's view is then made non-clickable.
        mMapFragment.getMapAsync(this);
        mMapFragment.getView().setClickable(false);

    }

    private void receiveData() {
        final Intent intent = getIntent();
        // A null or empty id leaves mMountainPassLayerObject unchanged.
        final String selectedId = intent.getStringExtra(SELECTED_ID_KEY);
        if (selectedId != null && !selectedId.isEmpty()) {
            List<MountainPassLayerObject> mountainPassLayerObjects = null;
            // Only ids containing "mountainPass" load the list, and only when the collection is
            // available; otherwise mountainPassLayerObjects stays null and no id matches.
            if (selectedId.contains("mountainPass") && getMountainPassLayerCollection() != null) {
                mountainPassLayerObjects = getMountainPassLayerCollection().getAllModels();
            }


            // If no id matches, no item is stored and onCreate closes the screen.
            MountainPassLayerObject layerObject = null;

            if (mountainPassLayerObjects != null && mountainPassLayerObjects.size() > 0) {
                // Matching is exact string equality on getId, and the first match wins.
                for (int i = 0; i < mountainPassLayerObjects.size(); i++) {
                    if (selectedId.equals(mountainPassLayerObjects.get(i).getId())) {
                        layerObject = mountainPassLayerObjects.get(i);
                        break;
                    }

                }

            }
            // The result is stored even when it is null, which clears any earlier item.
            setCustomLayerReport(layerObject);
        }

    }

    private void setCustomLayerReport(MountainPassLayerObject customLayerObject) {
        mMountainPassLayerObject = customLayerObject;
    }


    /**
     * Runs receiveData again when nothing is stored; it can still return null if that retry also
     * finds no match.
     */
    public MountainPassLayerObject getMountainPassLayerObjectReport() {
        if (mMountainPassLayerObject == null) {
            receiveData();
        }
        return mMountainPassLayerObject;
    }

    /**
     * Looks up shared data keyed by this class's fully qualified name and caches it only if it is
     * a MountainPassLayerCollection; otherwise it returns null and looks again on the next call.
     */
    public MountainPassLayerCollection getMountainPassLayerCollection() {
        if (mMountainPassLayerCollection == null) {
            Object sharedObject = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (sharedObject != null && sharedObject instanceof MountainPassLayerCollection) {
                mMountainPassLayerCollection = (MountainPassLayerCollection) sharedObject;
            }
        }
        return mMountainPassLayerCollection;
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
        // Adapters are built over the still-empty lists here, so addTopFields and addAllFields
        // must run later to fill them.
        topFieldsAdapter = new TopFieldsAdapter(this, restAreaTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);
        allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new AllFieldsAdapter(this, restAreaALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);
        // The zoom buttons share onClick with the close icons.
        ImageView zoomInButton = findViewById(R.id.map_zoom_in_btn);
        zoomInButton.setOnClickListener(this);
        ImageView zoomOutButton = findViewById(R.id.map_zoom_out_btn);
        zoomOutButton.setOnClickListener(this);
    }

    private void buildNearByEventList() {
        MountainPassLayerObject mountainPassLayerObjectReport = getMountainPassLayerObjectReport();

        LatLng latLngData = mountainPassLayerObjectReport.getMarker().getPosition();
        // The search radius comes from an integer resource in miles and becomes a bounding box
        // around the marker position.
        Integer range = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds boundingBox = MapHelper.sharedInstance().getNearbyBoundingBoxFor(latLngData, range);
        // The nearby-reports fragment is built for the box and the item's id, and placed only when
        // both the box and the resulting fragment are non-null.
        if (boundingBox != null) {
            buildNearbyReportsFragment(boundingBox, mountainPassLayerObjectReport.getId());
            if (mNearbyReportFragment != null) {
                // commitAllowingStateLoss avoids an exception if the activity state has already
                // been saved, at the cost of the transaction being lost if the state is later
                // restored.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nearby_event_report, mNearbyReportFragment)
                        .commitAllowingStateLoss();
            }
        }

    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {


        if (googleMap == null) {
            return;
        }

        // Masking uiMode keeps only the night-mode bits, which select the raw map style resource.
        int nightModeFlags = getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } else {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
        }
        // The map toolbar, zoom gestures and scroll gestures are all turned off, so the camera
        // moves only through the zoom buttons.
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);

        MountainPassLayerObject mountainPassLayerObject = getMountainPassLayerObjectReport();
        LatLng latLng = mountainPassLayerObject.getMarker().getPosition();
        // Resets the tracked zoom to the detail-screen constant that the camera jump below uses.
        mCurrentZoomLevel = Constant.MAP_ZOOM_DETAIL_SCREEN;

        addMarkerToMap(googleMap);
        // moveCamera jumps without animation, so no idle listener is needed for this initial zoom.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mCurrentZoomLevel));

    }

    private void addMarkerToMap(final GoogleMap googleMap) {

        MountainPassLayerObject mountainPassLayerObject = getMountainPassLayerObjectReport();
        String iconUrl = getResources().getString(R.string.tg_event_icon_api_base_url) +
                mountainPassLayerObject.getMarker().getIcon();

        // The marker starts invisible and centered on its position through the 0.5, 0.5 anchor; it
        // becomes visible only once the icon bitmap arrives, and a null bitmap leaves it hidden.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(mountainPassLayerObject.getMarker().getPosition())
                .visible(false)
                .anchor(0.5f, 0.5f);

        final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, googleMap);
        IconDownloadHelper.downloadIconToMarker(this, iconUrl, mountainPassLayerObject.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
            @Override
            public void onIconDownloaded(Bitmap bitmap) {
                if (bitmap != null) {
                    try {
                        marker.setBitmap(bitmap);


                        // When the icon-size setting is on, the marker and the camera zoom at that
                        // moment go to Common.getResizedBitmap; otherwise the downloaded bitmap is
                        // used unchanged.
                        if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(MountainPassDetailsActivity.this)) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, googleMap.getCameraPosition().zoom, MountainPassDetailsActivity.this)));
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        }
                        marker.setVisible(true);
                    } catch (IllegalArgumentException ex) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                    }

                }


            }
        });
    }

    private boolean   isThisUtah() {
        return false;
    }

}
