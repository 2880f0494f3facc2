/*
 * Shows the detail screen for one scenic byway: title, icon, description HTML, info fields, cards,
 * a small static map and a nearby-reports list. onCreate first loads the byway object from
 * SharedDataWrapper under this class's name, but only when the launching intent carries a
 * non-empty selected id. It then looks up views, binds adapters to activity-owned lists, and fills
 * those lists, texts and colours from the object. The map fragment calls back into onMapReady,
 * which draws the marker and the line segments and frames the camera. Nearly every step reads the
 * object through getScenicBywayLayerObjectReport, so a stored object must exist before the screen
 * is built.
 */
package crc.oneapp.modules.scenicByways;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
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
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.scenicByways.model.Card;
import crc.oneapp.modules.scenicByways.model.Info;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.contextSensitive.ContextSensitiveHelp;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.uikit.TransparentWebView;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Serves as its own map callback and as the single click listener for the two close icons, the
 * zoom buttons and the help icon; map and nearby-report fragment fields it uses are inherited from
 * AlbumActivity.
 */
public class ScenicBywaysDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Tag passed to CrcLogger when setting a downloaded marker icon fails.
     */
    private static String LOG_TAG = "CustomLayersDetailsActivity";

    //Icon Url image
    private ImageView mCustomLayerImage;

    //Location
    private TextView mCustomLayerPlaceTitle;

    //Displaying the details of the selected Custom Layer
    public static final String SELECTED_ID_KEY = "selectedId";

    /**
     * Both side bars are tinted with the byway's border colour in setColors.
     */
    private View mapSideColorBar;
    private View nearbyReportsSideColorBar;

    /**
     * Created on first use by getUpdateZoomLevel and then shared by both zoom buttons.
     */
    private UpdateZoomLevel mUpdateZoomLevel;

    private TextView mtvTitleToolBar;

    //Glide request Builder
    private RequestBuilder<PictureDrawable> mRequestBuilder;

    //Dynamic Fields
    private TextView mScenicBywayCardsHeader;

    /**
     * Holds only the paragraph elements of the byway descriptions; hidden when there are none.
     */
    private TransparentWebView customMessage;
    /**
     * Made visible only when the card section exists and has at least one card.
     */
    private LinearLayout scenicBywaysCardsLayouts;

    private ImageView mImageClose;
    private ImageView mImageAppToolBarClose;
    private TextView mAppToolBarTitle;
    private Toolbar mToolbar;

    //Customlayer object
    private ScenicBywayLayerObject mScenicBywayLayerObject;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private RecyclerView topFieldsRecyclerView;
    private ScenicBywaysTopFieldsAdapter topFieldsAdapter;
    /**
     * These three lists are handed to their adapters in initializeViews and filled later in
     * settingViews, each fill followed by notifyDataSetChanged.
     */
    private ArrayList<Info> scenicBywayTopFieldsList = new ArrayList<>();
    private RecyclerView allDataFieldsRecyclerView;
    private ScenicBywayAllDataFieldsAdapter allFieldsAdapter;
    private ArrayList<Info> scenicBywayALLFieldsList = new ArrayList<>();
    private ArrayList<Card> scenicBywayCards = new ArrayList<>();

    private ImageView mLaneCardsContextHelp;
    private RecyclerView scenicBywayCardsRecyclerView;
    private ScenicBywayCardsAdapter scenicBywayCardsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_express_lanes_details);

        // receiveData must run first because every later step reads the byway object, and
        // initializeViews must precede settingViews since the add methods notify adapters that
        // initializeViews creates.
        receiveData();
        createRequestBuilderGlide();
        buildMapFragment();
        initializeViews();
        settingViews();
        buildNearByEventList();
    }

    private void createRequestBuilderGlide() {
        mRequestBuilder = Glide.with(this).as(PictureDrawable.class)
                .transition(DrawableTransitionOptions.withCrossFade());
    }

    private void settingViews() {
        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        // FLAG_LAYOUT_NO_LIMITS lets the window draw past the screen edges, so the collapsing
        // header can sit under the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        addTopFields();
        addAllFields();
        addLaneCards();
        setColors();
        setAppBarViews();
        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
        mLaneCardsContextHelp.setOnClickListener(this);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for text it cannot read, so the border
     * colour must be in a form such as "#RRGGBB"; the same value tints both bars and the collapsed
     * toolbar scrim.
     */
    private void setColors() {
        ScenicBywayLayerObject scenicBywayLayerObject = getScenicBywayLayerObjectReport();

        //Tooltip border color
        mapSideColorBar.setBackgroundColor(Color.parseColor(scenicBywayLayerObject.

                getDisplay().getBorderColor()));

        //Side color bar of the nearby report list
        nearbyReportsSideColorBar.setBackgroundColor(Color.parseColor(scenicBywayLayerObject.getDisplay().getBorderColor()));

        //Set CollapsingToolbar ContentScrim color
        mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.parseColor(scenicBywayLayerObject.

                getDisplay().getBorderColor())));
    }


    /**
     * Shows the compact toolbar only when the header is not fully expanded. The listener keeps the
     * last state so it acts only on transitions; the state starts null, so the first callback
     * always applies a visibility. For example, with a total scroll range of 300, offset 0 hides
     * the toolbar, offset -120 is IDLE and shows it if hidden, and offset -300 is COLLAPSED and
     * shows it.
     */
    private void setAppBarViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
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
        // Dispatches on the clicked view's id; both close icons simply go back, and ids not listed
        // here are ignored.
        int i = v.getId();
        if (i == R.id.img_close) {
            onBackPressed();

        } else if (i == R.id.apptoolbar_img_close) {
            onBackPressed();

        } else if (i == R.id.map_zoom_in_btn) {
            zoomInButtonClick();

        } else if (i == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();

        } else if (i == R.id.img_context_help) {
            showContextHelp();

        }
    }

    private void showContextHelp() {
        // Each tap on the help icon shows the help popup anchored to the icon.
        String help_text = getResources().getString(R.string.help_express_lane_cards);
        ContextSensitiveHelp helper = new ContextSensitiveHelp(ScenicBywaysDetailsActivity.this, help_text);

        helper.createQuickAction("AlignTop", mLaneCardsContextHelp, "pay_a_toll");
    }

    /**
     * Lazily creates one listener so repeated zoom taps reuse the same instance.
     */
    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }

    /**
     * Each tap requests the map asynchronously, animates out by one zoom level and installs the
     * shared idle listener, replacing any earlier one.
     */
    public void zoomOutButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                CameraUpdate update = CameraUpdateFactory.zoomOut();
                googleMap.animateCamera(update);
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    /**
     * Same as zoom-out but one level in; camera updates still work even though zoom gestures are
     * disabled in onMapReady.
     */
    public void zoomInButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                CameraUpdate update = CameraUpdateFactory.zoomIn();
                googleMap.animateCamera(update);
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }


    /**
     * Keeps the Info entries flagged as top fields, in their original order. The list is appended
     * to, never cleared, so this must run only once per screen.
     */
    private void addTopFields() {
        ScenicBywayLayerObject scenicBywayLayerObject = getScenicBywayLayerObjectReport();
        for (Info scenicBywayField : scenicBywayLayerObject.getDisplay().getInfo()) {
            if (scenicBywayField.getIsTopField()) {
                scenicBywayTopFieldsList.add(scenicBywayField);
            }
        }

        topFieldsAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps every Info entry whose field name is not the empty string; getFieldName must not
     * return null or equals would throw.
     */
    private void addAllFields() {
        ScenicBywayLayerObject scenicBywayLayerObject = getScenicBywayLayerObjectReport();
        for (Info scenicBywayField : scenicBywayLayerObject.getDisplay().getInfo()) {
            if (!scenicBywayField.getFieldName().equals("")) {
                scenicBywayALLFieldsList.add(scenicBywayField);
            }
        }

        allFieldsAdapter.notifyDataSetChanged();
    }


    /**
     * When the card section is null or has no cards, the cards layout keeps its layout-file
     * visibility and the list stays empty, yet the adapter is still notified.
     */
    private void addLaneCards () {
        ScenicBywayLayerObject reportLayerObject = getScenicBywayLayerObjectReport();

        if (reportLayerObject.getDisplay().getCardSection() != null) {
            if (reportLayerObject.getDisplay().getCardSection().getCards().size() > 0) {
                //Set Visibility of Lane Cards to VISIBLE
                scenicBywaysCardsLayouts.setVisibility(View.VISIBLE);

                mScenicBywayCardsHeader.setText(reportLayerObject.getDisplay().getCardSection().getTitle());
                scenicBywayCards.addAll(reportLayerObject.getDisplay().getCardSection().getCards());
            }
        }

        scenicBywayCardsAdapter.notifyDataSetChanged();
    }

    /**
     * The byway title goes to both the expanded header and the collapsed app toolbar title.
     */
    private void setToolBar() {
        ScenicBywayLayerObject customLayerObject = getScenicBywayLayerObjectReport();

        //Setting the location of the toolbar
        mCustomLayerPlaceTitle.setText(customLayerObject.getDisplay().getTitle());
        mAppToolBarTitle.setText(customLayerObject.getDisplay().getTitle());

        //Setting the toolbar title
        if ("scenicByways".equals(customLayerObject.getClassification())) {
            mtvTitleToolBar.setText("Scenic Byways");
        }

        //Setting the Icon
        String baseUrl = getString(R.string.tg_event_icon_api_base_url);
        String svgUrl = customLayerObject.getMarker().getIcon();

        // The icon URL is plain concatenation, e.g. base "b/" and icon "x.svg" give "b/x.svg", so
        // the base string must end where the icon path can follow directly.
        final String url = baseUrl + svgUrl;

        Glide.with(this)
                .load(url)
                .into(mCustomLayerImage);
    }

    /**
     * Joins all description objects' toString output, parses the result with Jsoup and keeps only
     * the outer HTML of the <p> elements, dropping everything else. For example
     * ["<h1>T</h1><p>A</p>", "<p>B</p>"] yields about "<p>A</p><p>B</p>". If descriptions are
     * non-empty but hold no <p>, the view is shown with empty content. getDescriptions must not
     * return null.
     */
    private void setStatusMessage() {
        ScenicBywayLayerObject reportLayerObject = getScenicBywayLayerObjectReport();

        if (!reportLayerObject.getDisplay().getDescriptions().isEmpty()) {
            customMessage.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            for (Object descriptionObject : reportLayerObject.getDisplay().getDescriptions()) {
                sb.append(descriptionObject.toString());
            }

            Document document = Jsoup.parse(sb.toString());
            Elements p_descriptions = document.getElementsByTag("p");

            StringBuilder stringBuilder = new StringBuilder();
            for (Element p_element : p_descriptions) {
                stringBuilder.append(p_element.outerHtml());
            }

            int nightModeFlags =
                    getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
            // In night mode the paragraphs are wrapped with a style making text white and links
            // pink so they stay readable on a dark background; otherwise the bare paragraphs are
            // loaded.
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    customMessage.loadDataWithBaseURL(null, "<html><style>p{color: white} a{color:pink}</style>" + stringBuilder.toString() + "</html>", "text/html", "utf-8", null);
                    break;

                default:
                    customMessage.loadDataWithBaseURL(null, stringBuilder.toString(), "text/html", "utf-8", null);
                    break;
            }

        } else {
            customMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this activity for the map callback and makes the map view non-clickable so taps
     * pass through; a missing fragment throws AssertionError, stopping the activity during
     * onCreate.
     */
    private void buildMapFragment() {
        mMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.location_map);
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(this);
            mMapFragment.getView().setClickable(false);

        } else {
            throw new AssertionError();
        }
    }

    /**
     * The id string is only checked for being present and non-empty; the object itself is fetched
     * by this class's name from the shared store, not by that id.
     */
    private void receiveData() {
        //Receiving the selectedId from the intent
        Intent intent = getIntent();
        String selectedId = intent.getStringExtra(SELECTED_ID_KEY);

        if (selectedId != null && !selectedId.isEmpty()) {
            setCustomLayerReport(getScenicBywaysObject());
        }
    }

    private void setCustomLayerReport(ScenicBywayLayerObject scenicBywayLayerObject) {
        this.mScenicBywayLayerObject = scenicBywayLayerObject;
    }

    /**
     * Retries receiveData while the object is still null, so callers may get null if nothing was
     * stored or the intent had no id.
     */
    public ScenicBywayLayerObject getScenicBywayLayerObjectReport() {
        if (mScenicBywayLayerObject == null) {
            receiveData();
        }
        return mScenicBywayLayerObject;
    }

    /**
     * Returns null when the shared store holds nothing under this class name or holds an object of
     * another type.
     */
    public ScenicBywayLayerObject getScenicBywaysObject() {
        Object selectedObj = SharedDataWrapper.getInstance().getData(getClass().getName());
        //noinspection SimplifiableIfStatement
        if (selectedObj instanceof ScenicBywayLayerObject) {
            return (ScenicBywayLayerObject) selectedObj;
        }

        return null;
    }

    /**
     * Each adapter is bound to its activity-owned list here, before settingViews fills those
     * lists.
     */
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
        mScenicBywayCardsHeader = findViewById(R.id.expressLanesCardHeader);

        mLaneCardsContextHelp = findViewById(R.id.img_context_help);
        scenicBywaysCardsLayouts = findViewById(R.id.expressLanesCardsLayouts);


        topFieldsRecyclerView = findViewById(R.id.topFieldsRecyclerView);
        topFieldsAdapter = new ScenicBywaysTopFieldsAdapter(this, scenicBywayTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);

        allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new ScenicBywayAllDataFieldsAdapter(this, scenicBywayALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);


        scenicBywayCardsRecyclerView = findViewById(R.id.expressLanesCardsRecyclerView);
        scenicBywayCardsAdapter = new ScenicBywayCardsAdapter(this, scenicBywayCards);
        scenicBywayCardsRecyclerView.setAdapter(scenicBywayCardsAdapter);


        //OnClickTrigger for Zoom in & out
        ImageView mapZoomInButton = (ImageView) findViewById(R.id.map_zoom_in_btn);
        mapZoomInButton.setOnClickListener(this);
        ImageView mapZoomOutButton = (ImageView) findViewById(R.id.map_zoom_out_btn);
        mapZoomOutButton.setOnClickListener(this);
    }

    /**
     * Builds a bounding box around the marker position using the mile distance from resources and,
     * when one comes back, shows the nearby-reports fragment filtered to it, passing the byway id.
     */
    private void buildNearByEventList() {
        ScenicBywayLayerObject scenicBywayLayerObject = getScenicBywayLayerObjectReport();

        LatLng centerPoint = scenicBywayLayerObject.getMarker().getPosition();
        Integer nearbyDistance = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds boundingBox = MapHelper.sharedInstance().getNearbyBoundingBoxFor(centerPoint, nearbyDistance);

        if (boundingBox != null) {
            buildNearbyReportsFragment(boundingBox, scenicBywayLayerObject.getId());
            if (mNearbyReportFragment != null) {
                // commitAllowingStateLoss lets the transaction commit even if the activity state
                // was already saved, at the cost of that change being dropped on restore.
                getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Applies the night or day map style, turns off the map toolbar and zoom and scroll gestures
     * so the map stays fixed except for the zoom buttons, then adds the marker and one polyline
     * per segment.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        int nightModeFlags =
                getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
                break;

            default:
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
                break;
        }

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);


        ScenicBywayLayerObject customLayerObject = getScenicBywayLayerObjectReport();

        //Adding polylines to map
        List<LatLng> polyLinesList = new ArrayList<>();
        List<LatLng> LatLngList = new ArrayList<>();

        addMarkerToMap(googleMap);

        // Each segment is drawn as its own polyline, so separate pieces of the byway are not
        // joined by a stray line.
        if (customLayerObject.getMultiline() != null) {
            for (List<List<Double>> coordinateList : customLayerObject.getMultiline().getCoordinates()) {
                //Clear the coordinate list
                polyLinesList.clear();

                for (List<Double> coordinate : coordinateList) {
                    // Coordinates are stored as [longitude, latitude], so index 1 is latitude; for
                    // example [-105.0, 39.7] becomes LatLng(39.7, -105.0).
                    LatLng newLatLng = new LatLng(coordinate.get(1), coordinate.get(0));
                    polyLinesList.add(newLatLng);
                    LatLngList.add(newLatLng);
                }

                // The segment's points go into a new PolylineOptions here, before polyLinesList is
                // cleared for the next segment.
                addPolyLinesToMap(customLayerObject, googleMap, polyLinesList);
            }
        }

        //Moving camera to points
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // LatLngList collects the points of every segment so the camera can frame the whole byway.
        // When there is no multiline the list stays empty and the camera is left where it is.
        for (LatLng point : LatLngList) {
            builder.include(point);
        }
        if (!LatLngList.isEmpty()) {
            // Frames all collected points with 250 pixels of padding on each side.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 250));
        }
    }

    /**
     * The marker is created hidden and centred on its position; it is shown only after the icon
     * download returns a non-null bitmap, so a failed download leaves it invisible.
     */
    private void addMarkerToMap(GoogleMap googleMap) {
        ScenicBywayLayerObject scenicBywayLayerObject = getScenicBywayLayerObjectReport();

        String baseUrl = getResources().getString(R.string.tg_event_icon_api_base_url);
        String urlToIcon = scenicBywayLayerObject.getMarker().getIcon();
        String url = baseUrl + urlToIcon;

        MarkerOptions markerOptions = new MarkerOptions().position(scenicBywayLayerObject.getMarker().getPosition())
                .visible(false).anchor(0.5f, 0.5f);
        final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, googleMap);

        // Download the icon and show it on the marker
        IconDownloadHelper.downloadIconToMarker(this, url, scenicBywayLayerObject.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
            @Override
            public void onIconDownloaded(Bitmap bitmap) {
                if (bitmap != null) {
                    try {
                        marker.setBitmap(bitmap);
                        // When the icon-size setting is on, the bitmap is resized for the camera's
                        // current zoom; otherwise it is used as downloaded.
                        if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(ScenicBywaysDetailsActivity.this)) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, googleMap.getCameraPosition().zoom, ScenicBywaysDetailsActivity.this)));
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

    /**
     * Builds one clickable polyline from the given points using the multiline's stroke colour,
     * opacity and weight.
     */
    private void addPolyLinesToMap(ScenicBywayLayerObject customLayerObject, GoogleMap googleMap, List<LatLng> polyLinesList) {
        PolylineOptions polylineOptions = new PolylineOptions();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float fpixels = metrics.scaledDensity;

        //Opacity needed to be a value between 0 and 255
        double opacity = customLayerObject.getMultiline().getStrokeOpacity();
        // Stroke opacity is a fraction from 0 to 1 scaled to an alpha from 0 to 255; the int cast
        // truncates, so 0.75 gives 191.25 and then 191.
        opacity *= 255;

        polylineOptions.addAll(polyLinesList);
        // setAlphaComponent replaces whatever alpha the parsed stroke colour had with the scaled
        // opacity.
        polylineOptions.color(ColorUtils.setAlphaComponent(Color.parseColor(customLayerObject.getMultiline().getStrokeColor()), (int) opacity));
        // Width is the stroke weight times the screen's scaled density, so weight 4 on a 2.0
        // density screen gives 8 pixels.
        polylineOptions.width(customLayerObject.getMultiline().getStrokeWeight() * fpixels);
        polylineOptions.clickable(true);

        googleMap.addPolyline(polylineOptions);
    }


    /**
     * Installed as the camera idle listener after each zoom-button tap; on idle it requests the
     * map again through the fragment.
     */
    private class UpdateZoomLevel implements GoogleMap.OnCameraIdleListener {

        @Override
        public void onCameraIdle() {
            //Getting the map
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                }
            });
        }
    }
}
