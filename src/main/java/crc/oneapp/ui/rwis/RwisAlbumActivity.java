/*
 * Shows the detail screen for one Rwis station, picked by an integer id from the launching intent.
 * receiveData first looks the report up in the collection shared through ShareDataHelper. If that
 * collection is absent, it fetches one, and onFetchableUpdate repeats the same lookup when the
 * data arrives. Either path stores the report and then runs setupData, which finds views, colours
 * the header, shows the map, fills the text and child fragments, wires the collapsing toolbar and
 * adds the nearby reports list. Every one of these steps reads the report back through
 * getStationReport. Fetch or request failures end in a blocking dialog that closes the activity.
 */
package crc.oneapp.ui.rwis;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.oneapp.R;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.rwis.models.RwisLocation;
import crc.oneapp.modules.rwis.models.RwisValueConverter;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.root.view.ImagesCarouselFragment;
import crc.oneapp.util.Common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * RwisAlbumActivity activity that handle Rwis report.
 */
public class RwisAlbumActivity extends AlbumActivity
        implements OnMapReadyCallback, View.OnClickListener, MapLayerCollection.MapLayerCollectionListener, Fetchable.FetchableListener {

    /**
     * Intent extra key for the selected station id. When the extra is missing, the value defaults
     * to -1 and receiveData stops without building any views.
     */
    public static final String RWIS_ALBUM_SELECTED_ID_KEY = "selectedId";
    private static final String LOG_TAG = "RwisAlbumActivity";
    /**
     * Static, so all instances of this activity share the last selected id. onFetchableUpdate
     * relies on it to find the right report after an asynchronous fetch finishes.
     */
    private static int selectedId;

    ////////////////////////////////////////
    /////////// Define Variable ///////////
    ////////////////////////////////////////
    private Toolbar mToolbar;
    private TextView mTvDisclaimerWebview;
    private TextView mTvLastUpdate;
    private ImageView mImageClose;
    private ImageView mImageAppToolBarClose;
    private StationReport mStationReport;
    private RwisCollection mRwisCollection;
    private ImageView mRwisIcon;
    private TextView mRwisTitle;
    private TextView mAppToolBarSubTitle;
    private RelativeLayout mRelativeNotification;
    private TextView mTextNotification;

    /**
     * Used only by fetchStationReportFromApi, which queues the single-station request on it.
     */
    private final OkHttpClient client = new OkHttpClient();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before receiveData, because receiveData can call setupData right
        // away, and setupData looks up views with findViewById.
        setContentView(R.layout.activity_rwis_album);

        receiveData();

    }

    /**
     * for getting data that is needed onCreateView
     */

    private void setupData() {

        //Initialize views
        initializeViews();

        //Build layout color and Icon
        buildLayoutColorAndIcon();

        //Build Map fragment
        buildMapFragment();

        // set views data
        setViews();

        //Collapsing toolbar layout and appbar method
        setToolbarChangeStage();

        // building nearby report list fragment
        buildNearByEventList();

    }

    /***
     * Initialize view instance
     * Buttons and layouts are looked up here.
     */
    private void initializeViews() {
        //Layout RWIS view call
        mToolbar = findViewById(R.id.toolbar);
        mImageClose = findViewById(R.id.img_close);
        mImageAppToolBarClose = findViewById(R.id.apptoolbar_img_close);
        mRwisTitle = findViewById(R.id.tv_location);
        mAppToolBarSubTitle = findViewById(R.id.apptoolbar_subtitle);
        mTvLastUpdate = findViewById(R.id.tv_last_update);
        mTvDisclaimerWebview = findViewById(R.id.tv_disclaimer_webview);
        mTextNotification = findViewById(R.id.tv_notification);
        mRelativeNotification = findViewById(R.id.relative_last_updated);
        mRwisIcon = findViewById(R.id.icon_rwis);

        //Listen Map click
        ImageView zoomInMap = findViewById(R.id.map_zoom_in_btn);
        // Both zoom buttons are handled in onClick. They are the only way to zoom, because
        // onMapReady turns off zoom and scroll gestures.
        zoomInMap.setOnClickListener(this);

        ImageView zoomOutMap = findViewById(R.id.map_zoom_out_btn);
        zoomOutMap.setOnClickListener(this);
    }


    /**
     * Zoom in the google map
     */
    public void zoomInButtonClick() {
        // Get the google maps asynchronously
        mMapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The camera is changed inside the getMapAsync callback, so a tap before the map
                // is ready still zooms once the map loads.
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
            }
        });
    }

    /**
     * Zoom out the google map
     */
    public void zoomOutButtonClick() {

        // Get the google maps asynchronously
        mMapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        });
    }


    /***
     * Receive data which are needed for Map
     */
    private void receiveData() {

        // An id of -1 means no station was passed. The method returns without setting a report, so
        // the screen stays unfilled.
        selectedId = getIntent().getIntExtra(RwisAlbumActivity.RWIS_ALBUM_SELECTED_ID_KEY, -1);
        if (selectedId == -1) {
            return;
        }

        RwisCollection rwisCollection = ShareDataHelper.getShareInstance().getRwisCollection();
        // With no shared collection, a fetch starts through getRwisCollection, which registers
        // this activity as listener. The rest of the setup then continues in onFetchableUpdate or
        // onFetchableFailure.
        if (rwisCollection == null) {
            getRwisCollection().fetch(this);

        } else {

            List<StationReport> stationReportList = rwisCollection.getAllModels();
            // The report starts as an empty StationReport, so when no id matches, the setup steps
            // still receive a non-null report.
            StationReport stationReport = new StationReport();

            if (stationReportList.size() > 0) {
                // A linear scan that stops at the first report whose station id equals selectedId.
                // For example, ids [5, 9, 9] with selectedId 9 picks index 1.
                for (int i = 0; i < stationReportList.size(); i++) {
                    StationReport stationReportTemp = stationReportList.get(i);
                    int stationId = selectedId;

                    if (stationId == stationReportTemp.getStationId()) {
                        stationReport = stationReportList.get(i);
                        break;
                    }
                }
            }

            // The report must be stored before setupData, since every build step reads it through
            // getStationReport.
            setStationReport(stationReport);
            setupData();
        }

    }

    /***
     * Fetch rwis details from api if unavailable in collection
     * */
    private void fetchStationReportFromApi(int selectedStationId) {

        // The URL is the tgrwis_api_base string followed by /stationReports/ and the id. For
        // example, id 17 gives base + "/stationReports/17".
        String apiUrl = getString(R.string.tgrwis_api_base) + "/stationReports/" + selectedStationId;

        Request request = new Request.Builder()
                .url(apiUrl)
                .build();

        // OkHttp runs these callbacks on a background thread, so all view work and dialogs are
        // posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> showDataNotAvailableDialog());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response that is unsuccessful or has no body shows the unavailable dialog
                // instead of parsing.
                if (response.isSuccessful() && response.body() != null) {
                    // string() reads the whole body into memory. It can throw IOException, which
                    // this callback declares.
                    String jsonResponse = response.body().string();

                    // Parse JSON response into StationReport object
                    StationReport fetchedReport = parseStationReport(jsonResponse);

                    runOnUiThread(() -> {
                        setStationReport(fetchedReport);
                        // The parsed report replaces the current one, and the full view setup runs
                        // again on the UI thread.
                        setupData(); // refresh UI with fetched report
                    });

                } else {
                    runOnUiThread(() -> showDataNotAvailableDialog());
                }
            }
        });
    }

    /***
     * to parse and obtain details from selected rwis station
     * */
    private StationReport parseStationReport(String jsonResponse) {
        try {
            com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();

            //Disable FAIL_ON_UNKNOWN_PROPERTIES to prevent errors from unknown JSON fields
            mapper.configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            // Deserialize JSON response into StationReport object
            return mapper.readValue(jsonResponse, StationReport.class);

        } catch (Exception e) {
            e.printStackTrace();
            // Returning an empty report instead of null lets the caller still run setupData after
            // a parse failure.
            return new StationReport(); // return an empty report for any parsing errors
        }
    }

    private void showDataNotAvailableDialog() {
        // The dialog posts itself to the UI thread, so it can be called from any thread. It cannot
        // be cancelled, and OK both dismisses it and finishes the activity, so the user always
        // leaves the screen.
        runOnUiThread(() -> new android.app.AlertDialog.Builder(RwisAlbumActivity.this)
                .setTitle("Weather station information unavailable")
                .setMessage("The data you requested is not available.")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .show());
    }


    /**
     * Build layout color and  Icon instance
     * Set respective colors and Icon using Rwis value converter
     */
    private void buildLayoutColorAndIcon() {
        StationReport stationReport = getStationReport();

        RwisValueConverter valueConverter = new RwisValueConverter();


        // The converter picks the header icon from the station report. addMarkerToMap uses the
        // same call, so the header and the map marker show the same icon.
        int iconName = valueConverter.iconResourceIdForStation(this, stationReport);
        mRwisIcon.setImageResource(iconName);

        int colorName;
        // Stations with alerts take their colour from the alert mapping. All other stations use
        // the non-alert mapping, which may return transparent_color.
        if (stationReport.stationHasAlerts()) {
            colorName = valueConverter.colorResourceIdForAlertStation(stationReport);
        } else {
            colorName = valueConverter.colorResourceIdForNotAlertStation(this, stationReport);
        }

        // When the colour is transparent_color, the side views and the scrim keep the colours set
        // in the layout.
        if (colorName != R.color.transparent_color) {

            View mViewLeft = findViewById(R.id.view_left_side_map_fragment);
            mViewLeft.setBackgroundColor(getResources().getColor(colorName));

            View mViewRightSide = findViewById(R.id.view_left_side_main);
            CollapsingToolbarLayout mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
            mViewRightSide.setBackgroundColor(getResources().getColor(colorName));
            // Using the same colour for the content scrim keeps the collapsed toolbar the same
            // colour as the side bars.
            mCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(colorName));
        }
    }

    /**
     * Build map fragment instance
     * Set map and marker using report_location
     */
    private void buildMapFragment() {

        // Build the map.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);

        if (mMapFragment == null) {
            // The map fragment must exist in activity_rwis_album; without it, setup stops with an
            // AssertionError.
            throw new AssertionError();
        }

        // Show map
        mMapFragment.getMapAsync(this);

        // Disable scrolling on properties map
        mMapFragment.getView().setClickable(false);
    }

    /***
     * Getter and Setter of Station Report
     * Set station report
     */
    public void setStationReport(StationReport report) {
        // Callers set the report before setupData runs, since every build step reads it back from
        // this field.
        mStationReport = report;
    }

    /***
     * Getter of Station Report
     * return station report
     */
    public StationReport getStationReport() {
        // A lazy fallback: when no report is stored yet, receiveData runs again. That call may set
        // the report and run setupData, or may leave the field null when the id is missing or a
        // fetch is still pending.
        if (mStationReport == null) {
            receiveData();
        }
        return mStationReport;
    }

    /***
     * RwisCollection method
     * Definition of RwisCollection
     */
    private RwisCollection getRwisCollection() {
        // The collection is created once per activity. The activity is added as its listener, and
        // the collection is stored in SharedDataWrapper under the class name of RwisCollection.
        if (mRwisCollection == null) {
            mRwisCollection = new RwisCollection();
            mRwisCollection.addListener(this);
            SharedDataWrapper.getInstance().setData(mRwisCollection, RwisCollection.class.getName());
        }
        return mRwisCollection;
    }

    /**
     * Handle views and behavior
     * Listen to Close Button
     * Set title, last update, disclaimer link and the data fragments.
     */
    private void setViews() {
        setSupportActionBar(mToolbar);

        setRwisTitle();

        Window window = getWindow();
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out past the screen decorations, so the header
        // can draw behind the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        addLastUpdate();

        // For these deployments, as reported by Common, the disclaimer link is hidden. All others
        // get the link, but only when the station has data.
        if (Common.isThisIndiana() || Common.isThisSpokane() || Common.isThisPGC() || Common.isThisKansas()) {
            hideDisclaimerWebView();
        } else {
            addDisclaimerWebview();
        }

        // Each add method replaces the fragment in its own container. The top and all-fields
        // fragments are skipped when the station has no data.
        addImageCarouselFragment();
        addTopFieldsFragment();
        addAllFieldsFragment();

        // Both close icons are handled in onClick, which treats them the same as the back action.
        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }

    private void hideDisclaimerWebView() {
        mTvDisclaimerWebview.setVisibility(View.GONE);
    }

    private void addTopFieldsFragment() {

        StationReport report = getStationReport();
        // With no station data there is nothing to show, so the container stays empty.
        if (!report.stationHasData()) {
            return;
        }

        RwisTopFieldsFragment topFieldsFragment = RwisTopFieldsFragment.newInstance(report);
        // commitAllowingStateLoss lets this run from asynchronous callbacks that may arrive after
        // the activity state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_top_fields, topFieldsFragment).commitAllowingStateLoss();

    }

    private void addAllFieldsFragment() {

        StationReport report = getStationReport();
        if (!report.stationHasData()) {
            return;
        }

        RwisAllDataFieldsFragment allDataFieldsFragment = RwisAllDataFieldsFragment.newInstance(report);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_all_data_fields, allDataFieldsFragment).commitAllowingStateLoss();
    }

    private void addImageCarouselFragment() {

        StationReport report = getStationReport();

        ArrayList<Camera> camerasList = report.getNearbyCameras();


        // tgCamList stays null when the report has no cameras, either null or empty, and then no
        // carousel fragment is added.
        List<TGCamera> tgCamList = null;
        if (camerasList != null) {
            if (camerasList.size() > 0) {

                tgCamList = new ArrayList<TGCamera>(camerasList.size());

                for (Camera camera : camerasList) {
                    // Each nearby Camera is turned into its TGCamera form, because the carousel
                    // fragment takes a list of TGCamera.
                    tgCamList.add(camera.getTGCamera());
                }
            }
        }


        if (tgCamList != null) {
            ImagesCarouselFragment imagesCarouselFragment = ImagesCarouselFragment.newInstance(tgCamList, false);

            // newInstance is checked for null before the fragment is committed, so a null result
            // just leaves the camera container empty.
            if (imagesCarouselFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_camera_nearby, imagesCarouselFragment).commitAllowingStateLoss();
            }
        }

    }

    /***
     * Add Last Update text
     */
    private void addLastUpdate() {

        StationReport report = getStationReport();
        String lastUpdateText = report.getLastUpdateText(this);

        mTvLastUpdate.setText(lastUpdateText);

        // For a station without data, a notice replaces the last-update line. It sets its own
        // text, makes it visible, tints the row background and hides the timestamp.
        if (!report.stationHasData()) {
            mTextNotification.setText("This weather station is currently unavailable. We are working towards resolving the issue.");
            mTextNotification.setVisibility(View.VISIBLE);
            mRelativeNotification.setBackgroundColor(getResources().getColor(R.color.rwis_layout_notification));
            mTvLastUpdate.setVisibility(View.GONE);
        }
    }

    /***
     * Add Disclaimer Webview
     */
    private void addDisclaimerWebview() {

        StationReport report = getStationReport();
        if (!report.stationHasData()) {
            // With no data the disclaimer text is cleared instead of showing a link.
            mTvDisclaimerWebview.setText("");
            return;
        }


        // The anchor tag is built around the rwis_disclaimerurl string. Html.fromHtml turns it
        // into a span, and LinkMovementMethod on the next lines makes that span respond to taps.
        String disclaimerText = "<a " + "href = " + '"' + this.getApplicationContext().getString(R.string.rwis_disclaimerurl) + '"' + ">Disclaimer</a> ";

        mTvDisclaimerWebview.setText(Html.fromHtml(disclaimerText));
        mTvDisclaimerWebview.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /***
     * Set Rwis Title and Subtitle to respective TextView
     */
    private void setRwisTitle() {
        StationReport report = getStationReport();
        String rwisTitle = report.getTitle(this);

        // The station title is shown both in the expanded header and as the subtitle of the
        // collapsed app toolbar.
        mRwisTitle.setText(rwisTitle);
        mAppToolBarSubTitle.setText(rwisTitle);


        TextView appToolBarTitle = findViewById(R.id.apptoolbar_title);
        // The app toolbar title is the fixed title_rwis string, not the station name.
        appToolBarTitle.setText(getString(R.string.title_rwis));

    }

    /**
     * Listen clicking event
     * Including close buttons and map zoom buttons
     */
    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        // Both close icons call onBackPressed, so closing behaves like the back action. The map
        // buttons forward to the zoom helpers.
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
     * Set up map
     *
     * @param googleMap value of google map
     *                  Add Marker to map
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // A null map is ignored, leaving the map area without style, marker or camera.
        if (googleMap == null) {
            return;
        }

        // Night mode uses map_style, otherwise main_map_style
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {

            // Night mode is read from uiMode. Night uses map_style, and any other mode uses
            // main_map_style.
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));

        } else {

            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));

        }

        // The map's own controls, zoom and scroll gestures are turned off, so the custom buttons
        // are the only way to change the view.
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);


        StationReport report = getStationReport();
        RwisLocation location = report.getLocation();
        LatLng coordinate = new LatLng(location.getLatitude(), location.getLongitude());

        // The map's current zoom is kept. Only the centre moves to the station, so the zoom set by
        // the map or the buttons does not change here.
        CameraPosition fit = googleMap.getCameraPosition();
        float zoom = fit.zoom;

        addMarkerToMap(googleMap);

        // moveCamera jumps to the station without animation, after the marker is added.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, zoom));
    }

    /**
     * @param googleMap value of google map
     *                  Add appropriate Marker and icon to map
     */
    private void addMarkerToMap(GoogleMap googleMap) {

        StationReport mapStationData = getStationReport();
        RwisLocation location = mapStationData.getLocation();
        LatLng coordinate = new LatLng(location.getLatitude(), location.getLongitude());
        // The marker uses the same icon resource as the header. It is turned into a bitmap
        // descriptor by Common and anchored at its centre so it sits on the coordinate.
        int markerIcon = new RwisValueConverter().iconResourceIdForStation(this, mapStationData);

        // Add marker to Map
        googleMap.addMarker(new MarkerOptions()
                .position(coordinate)
                .title(mapStationData.getName())
                .anchor(0.5f, 0.5f)
                .icon(Common.convertBitmapDescriptorFromVector(this, markerIcon)));

    }

    /**
     * Set up collapsing toolbar layout and app bar
     * <p>
     * State changes
     * Expand the condition of the bar
     * Idle conditions change
     * Collapse status change
     */
    private void setToolbarChangeStage() {
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // The last state seen is kept across callbacks, so toolbar visibility changes only
            // when the app bar moves into a new state.
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means the app bar is fully expanded. An offset equal to the total
                // scroll range means it is fully collapsed. For example, with a range of 300, -300
                // collapses, -120 is idle and 0 expands.
                if (i == 0) {
                    if (state != Common.State.EXPANDED) {
                        mToolbar.setVisibility(View.GONE);
                    }
                    state = Common.State.EXPANDED;
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    if (state != Common.State.COLLAPSED) {
                        mToolbar.setVisibility(View.VISIBLE);
                    }
                    state = Common.State.COLLAPSED;
                } else {
                    if (state != Common.State.IDLE) {

                        // In the idle state between expanded and collapsed, the toolbar is only
                        // shown if it was hidden, and it is never hidden again.
                        if (mToolbar.getVisibility() == View.GONE) {
                            mToolbar.setVisibility(View.VISIBLE);
                        }

                    }
                    state = Common.State.IDLE;
                }
            }
        });

    }

    /****
     * Nearby Event List
     */
    private void buildNearByEventList() {

        StationReport mapStationData = getStationReport();
        RwisLocation location = mapStationData.getLocation();
        String stationID = String.valueOf(mapStationData.getStationId());
        LatLng coordinate = new LatLng(location.getLatitude(), location.getLongitude());

        // The search distance in miles comes from resources. The map helper builds a bounding box
        // around the station for that distance, and when it returns null no nearby list is built.
        Integer distance = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds bounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(coordinate, distance);

        if (bounds != null) {

            // The station id is passed along with the bounds. mNearbyReportFragment is checked
            // afterwards and is committed only when it is non-null.
            buildNearbyReportsFragment(bounds, stationID);

            if (mNearbyReportFragment != null) {

                getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
            }

        }

    }


    /***
     * MapLayer Collection Change listener without data.
     * @param collection view collection.
     * @param model      single view model.
     */
    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection collection, MapLayerModel model) {

    }

    /**
     * Reload data if model of current fetchable is added
     *
     * @param fetchable fetchable instance
     * @param userInfo  any data
     */
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object userInfo) {
        // Only RwisCollection updates are handled, and the fetched collection is stored in
        // ShareDataHelper. A later receiveData then finds the shared collection and skips the
        // fetch.
        ShareDataHelper shareInstance = ShareDataHelper.getShareInstance();

        if (fetchable instanceof RwisCollection) {

            shareInstance.setRwisCollection((RwisCollection) fetchable);

            List<StationReport> stationReportList = getRwisCollection().getAllModels();
            // The same lookup as receiveData: an empty report is the fallback, and the first model
            // whose id equals the static selectedId is chosen.
            StationReport stationReport = new StationReport();

            if (stationReportList.size() > 0) {

                for (int i = 0; i < stationReportList.size(); i++) {
                    StationReport stationReportTemp = stationReportList.get(i);
                    int stationId = selectedId;

                    if (stationId == stationReportTemp.getStationId()) {
                        stationReport = stationReportList.get(i);
                        break;
                    }
                }

            }

            setStationReport(stationReport);
            // setupData runs here instead of in receiveData when the collection had to be fetched
            // first.
            setupData();
        }
    }

    /**
     * Failure call API
     *
     * @param fetchable instance of fetchable
     * @param code      error code
     */
    @Override
    public void onFetchableFailure(Fetchable fetchable, int code) {
        // Any fetch failure, whatever its code, shows the blocking dialog that closes the
        // activity.
        showDataNotAvailableDialog();
    }

}
