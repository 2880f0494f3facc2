/*
 * Shows the details of one express-lane map item, chosen by an id in the launching Intent and
 * looked up in a collection stored in shared data under this class's name. onCreate resolves the
 * item first and finishes if none is found. It then binds the views and fills three RecyclerViews
 * by appending to lists that their adapters share. It also renders the item's custom HTML in a web
 * view and attaches a nearby-reports fragment. The map arrives later in onMapReady, which styles
 * it for day or night, draws the item's line and marker, and fits the camera to the line.
 */
package crc.oneapp.modules.expressLanes;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;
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
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.expressLanes.model.Card;
import crc.oneapp.modules.expressLanes.model.ExpressLaneLayerObject;
import crc.oneapp.modules.expressLanes.model.Info;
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

public class ExpressLanesDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Intent extra key whose string value is matched against each item's getId() in receiveData.
     */
    public static final String SELECTED_ID_KEY = "selectedId";

    private static String LOG_TAG = "CustomLayersDetailsActivity";

    private CollapsingToolbarLayout mCollapsingToolbar;

    private Toolbar mToolbar;

    private TextView mtvTitleToolBar;

    private ImageView mImageClose; // This is the close icon which is on in expanded view

    private ImageView mImageAppToolBarClose; // This is the close icon which is on in collapsed view

    private ImageView mCustomLayerImage;

    private TextView mAppToolBarTitle;

    private TextView mCustomLayerPlaceTitle;

    private ExpressLanesTopFieldsAdapter topFieldsAdapter;

    private ExpressLaneAllDataFieldsAdapter allFieldsAdapter;

    private ExpressLaneCardsAdapter expressLaneCardsAdapter;

    /**
     * This list, the next one and the card list are handed to their adapters in initializeViews,
     * so rows are added by appending to them and then calling notifyDataSetChanged.
     */
    private ArrayList<Info> expressLaneTopFieldsList = new ArrayList<>();

    private ArrayList<Info> expressLaneALLFieldsList = new ArrayList<>();

    private ArrayList<Card> expressLaneCards = new ArrayList<>();

    private RecyclerView allDataFieldsRecyclerView;

    private RecyclerView topFieldsRecyclerView;

    private RecyclerView expressLaneCardsRecyclerView;

    /**
     * The item being shown; null until receiveData finds a match, and onCreate closes the screen
     * while it stays null.
     */
    private ExpressLaneLayerObject mExpressLaneLayerObject;

    /**
     * Cached once getExpressLanesLayerCollection finds a value of the right type in shared data.
     */
    private ExpressLanesLayerCollection mExpressLanesLayerCollection;

    private View mapSideColorBar;

    private View nearbyReportsSideColorBar;
    /**
     * Created on first use by getUpdateZoomLevel, so both zoom buttons register the same listener
     * instance.
     */
    private UpdateZoomLevel mUpdateZoomLevel;

    private TransparentWebView customMessage;

    private TextView mExpressLaneCardsHeader;

    private LinearLayout expressLanesCardsLayouts;

    private ImageView mLaneCardsContextHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_lanes_details);
        // Must run before the views are built so that an unknown id can end the screen before any
        // view or adapter work starts.
        receiveData();
        // With no item for the id (see receiveData) there is nothing to show, so the screen closes.
        if (mExpressLaneLayerObject == null) {
            finish();
            return;
        }
        // The map callback is asynchronous, so onMapReady runs after onCreate has finished and the
        // report is already resolved.
        buildMapFragment();
        // initializeViews creates the adapters and finds the views that settingViews and
        // buildNearByEventList rely on, so it must come before them.
        initializeViews();
        settingViews();
        buildNearByEventList();
    }

    private void settingViews() {
        // setAppBarViews sets the same toolbar as the action bar again later in this method.
        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        // FLAG_LAYOUT_NO_LIMITS lets the window draw past the screen decorations, so the header
        // can extend under the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Each of these three calls appends to its list, so running them twice would show every
        // row twice.
        addTopFields();
        addAllFields();
        addLaneCards();
        setColors();
        setAppBarViews();
        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
        mLaneCardsContextHelp.setOnClickListener(this);

    }

    private void setColors() {

        // Only a border color containing "--dark-blue" changes the colors; any other value leaves
        // the layout's default colors in place.
        if (getExpressLaneLayerObjectReport().getDisplay().getBorderColor().contains("--dark-blue")){
            String myString = "rgb(4 84 165)";
            // substring(4, length - 1) removes "rgb(" and ")", giving "4 84 165"; splitting on
            // spaces then gives red 4, green 84 and blue 165.
            String str = myString.substring(4, myString.length() - 1);
            String[] arrListStr = str.split(" ");
            int red = Integer.parseInt(arrListStr[0]);
            int green = Integer.parseInt(arrListStr[1]);
            int blue = Integer.parseInt(arrListStr[2]);
            mapSideColorBar.setBackgroundColor(Color.rgb(red,green,blue));
            nearbyReportsSideColorBar.setBackgroundColor(Color.rgb(red,green,blue));
            // The same color is used for the collapsed toolbar's scrim, so the bar matches the
            // side bars once it collapses.
            mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.rgb(red,green,blue)));
        }
    }

    private void setAppBarViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // The listener compares the offset with the total scroll range. At 0 the bar is fully
        // expanded and the compact toolbar is hidden, because the expanded view has its own close
        // icon. At the full range the bar is collapsed and the toolbar is shown. Any offset in
        // between also shows it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts as null, so the first offset always counts as a change of state.
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    // Visibility is only changed when the state changes, not on every offset event
                    // while scrolling.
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
                    state =  Common.State.IDLE;
                }
            }
        });
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both close icons go back. The zoom buttons are wired in initializeViews and the help
        // icon in settingViews.
        switch (id){
            case R.id.img_close:
                onBackPressed();
                break;

            // response to heading closed button
            case R.id.apptoolbar_img_close:
                onBackPressed();
                break;

            case R.id.map_zoom_in_btn:
                zoomInButtonClick();
                break;

            case R.id.map_zoom_out_btn:
                zoomOutButtonClick();
                break;

            case R.id.img_context_help:
                showContextHelp();
                break;
            default:
                break;
        }
    }

    private void showContextHelp() {
        String contextHelpLiveHelp = getResources().getString(R.string.help_express_lane_cards);
        ContextSensitiveHelp contextHelpView = new ContextSensitiveHelp(ExpressLanesDetailsActivity.this, contextHelpLiveHelp);
        // Opens the help popup aligned to the top of the help icon.
        contextHelpView.createQuickAction("AlignTop", mLaneCardsContextHelp, "pay_a_toll");
    }
    public UpdateZoomLevel getUpdateZoomLevel() {
        // Lazily created and then reused on every later call.
        if (mUpdateZoomLevel == null)
            mUpdateZoomLevel = new UpdateZoomLevel();
        return mUpdateZoomLevel;
    }


    /**
     * Button Event
     */
    public void zoomOutButtonClick() {
        // getMapAsync hands over the map from the fragment. The zoom is animated, and the idle
        // listener is then set again on that map.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // Do a nice animated zoom (cool effect!)
                map.animateCamera(CameraUpdateFactory.zoomOut());
                map.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    public void zoomInButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // Do a nice animated zoom (cool effect!)
                map.animateCamera(CameraUpdateFactory.zoomIn());
                map.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    private void addTopFields() {

        ExpressLaneLayerObject expressLaneLayerObjectReport = getExpressLaneLayerObjectReport();
        List<Info> infoList = expressLaneLayerObjectReport.getDisplay().getInfo();
        // Only entries with getIsTopField() true go to the top list, while addAllFields adds every
        // entry, so a top field appears in both lists.
        for (Info fields: infoList){
            if (fields.getIsTopField()){
                expressLaneTopFieldsList.add(fields);
            }
        }
        topFieldsAdapter.notifyDataSetChanged();
    }

    private void addAllFields() {
        ExpressLaneLayerObject expressLaneLayerObjectReport = getExpressLaneLayerObjectReport();
        expressLaneALLFieldsList.addAll(expressLaneLayerObjectReport.getDisplay().getInfo());
        allFieldsAdapter.notifyDataSetChanged();
    }


    private void addLaneCards() {
        ExpressLaneLayerObject expressLaneLayerObjectReport = getExpressLaneLayerObjectReport();
        // The cards section is only shown when a card section exists and holds at least one card;
        // otherwise its visibility is left as the layout sets it.
        if (expressLaneLayerObjectReport.getDisplay().getCardSection() != null && expressLaneLayerObjectReport.getDisplay().getCardSection().getCards().size() > 0) {
            expressLanesCardsLayouts.setVisibility(View.VISIBLE);
            mExpressLaneCardsHeader.setText(expressLaneLayerObjectReport.getDisplay().getCardSection().getTitle());
            expressLaneCards.addAll(expressLaneLayerObjectReport.getDisplay().getCardSection().getCards());
        }
        // The adapter is notified even when nothing was added.
        expressLaneCardsAdapter.notifyDataSetChanged();
    }

    private void setToolBar() {
        ExpressLaneLayerObject expressLaneLayerObjectReport = getExpressLaneLayerObjectReport();
        // The title goes to both the expanded-header view and the collapsed-toolbar view, so it
        // shows in either state.
        mCustomLayerPlaceTitle.setText(expressLaneLayerObjectReport.getDisplay().getTitle());
        mAppToolBarTitle.setText(expressLaneLayerObjectReport.getDisplay().getTitle());
        // The header text is set only for the "expressLanes" classification; for any other value
        // it keeps its layout text.
        if ("expressLanes".equals(expressLaneLayerObjectReport.getClassification())){
            mtvTitleToolBar.setText("Express Lanes");
        }
        // The icon URL is the base URL string with the marker's icon name appended; addMarkerToMap
        // builds the same URL for the map marker.
        String icon =  getString(R.string.tg_event_icon_api_base_url) + expressLaneLayerObjectReport.getMarker().getIcon();
        Glide.with(this).load(icon).into(mCustomLayerImage);
    }

    private void setStatusMessage() {
        ExpressLaneLayerObject expressLaneLayerObjectReport = getExpressLaneLayerObjectReport();
        // When the custom HTML is empty the web view is hidden instead.
        if (!expressLaneLayerObjectReport.getDisplay().getCustomHTMLSection().isEmpty()){
            customMessage.setVisibility(View.VISIBLE);
            String htmlData = expressLaneLayerObjectReport.getDisplay().getCustomHTMLSection();
            Document doc = Jsoup.parse(htmlData);
            // Only the <p> elements are kept. Their outer HTML is joined in document order, and
            // all other top-level content of the section is dropped.
            Elements elements= doc.getElementsByTag("p");
            StringBuilder pdfCards = new StringBuilder();
            for(Element element:elements){
                pdfCards.append(element.outerHtml());
            }
            // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night-mode bits, so that the
            // switch can test for UI_MODE_NIGHT_YES.
            final int nightModeFlags =
                    getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    // In night mode the paragraphs are wrapped in a page with a style that turns
                    // text white and links pink, so they can be read on a dark background.
                    String webArticle= "<html>" +
                            "<style>p{color: white} a{color:pink}</style>" +
                            pdfCards.toString() + "</html>";
                    customMessage.loadDataWithBaseURL(null, webArticle, "text/html", "utf-8", null);
                    break;

                default:
                    // In day mode the joined paragraphs are loaded as they are, with no added
                    // style.
                    customMessage.loadDataWithBaseURL(null, pdfCards.toString(), "text/html", "utf-8", null);
                    break;
            }

        } else {
            customMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Inits the map fragment if not created.
     */
    private void buildMapFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Attempt to get our mapfragment from it's id in the layout
        mMapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.location_map);
        if (mMapFragment == null){
            // With no map fragment in the layout the screen cannot work, so it stops with an
            // AssertionError.
            throw new AssertionError();
        }
        mMapFragment.getMapAsync(this);
        // The map view is made non-clickable, and onMapReady also turns off zoom and scroll
        // gestures, so the map acts as a static preview.
        mMapFragment.getView().setClickable(false);
    }


    private void receiveData() {
        String selectedId = getIntent().getStringExtra(SELECTED_ID_KEY);
        // With a missing or empty id no report is set, so later calls to
        // getExpressLaneLayerObjectReport return null and onCreate closes the screen.
        if (selectedId != null && !selectedId.isEmpty()) {
            // getExpressLanesLayerCollection returns null when the shared data holds nothing of
            // the expected type; the list then stays null.
            List<ExpressLaneLayerObject> list = getExpressLanesLayerCollection() != null ? getExpressLanesLayerCollection().getAllModels() : null;
            // If the id is not found in the collection, no item is stored and onCreate closes the
            // screen.
            ExpressLaneLayerObject expressLaneLayerObject = null;
            if (list != null && list.size() > 0) {
                // This is a linear search; the first item whose id equals the selected id wins,
                // and any later items with the same id are ignored.
                for (int i = 0; i < list.size(); i++) {
                    if (selectedId.equals(list.get(i).getId())) {
                        expressLaneLayerObject = list.get(i);
                        break;
                    }
                }
            }
            // Set event report object that we are viewing
            setCustomLayerReport(expressLaneLayerObject);
        }

    }

    private void setCustomLayerReport(ExpressLaneLayerObject customLayerModel) {
        this.mExpressLaneLayerObject = customLayerModel;
    }

    public ExpressLaneLayerObject getExpressLaneLayerObjectReport() {
        // When the report is still null the lookup runs again, so each call re-reads the Intent
        // and shared data until an item is found.
        if (mExpressLaneLayerObject == null) {
           receiveData();
        }
        return mExpressLaneLayerObject;
    }


    public ExpressLanesLayerCollection getExpressLanesLayerCollection() {
        if (mExpressLanesLayerCollection == null) {
            // The key is the fully qualified name of this class, so the caller must store the
            // collection under that same key before starting this screen.
            Object data = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            // A value of any other type is ignored and nothing is cached, so later calls look it
            // up again.
            if (data != null && data instanceof ExpressLanesLayerCollection) {
                mExpressLanesLayerCollection = (ExpressLanesLayerCollection) data;
            }
        }
        return mExpressLanesLayerCollection;
    }


    private void initializeViews() {
        mImageClose = (ImageView) findViewById(R.id.img_close);
        mImageAppToolBarClose = (ImageView) findViewById(R.id.apptoolbar_img_close);
        mCustomLayerPlaceTitle = (TextView) findViewById(R.id.tv_location);
        mAppToolBarTitle = (TextView) findViewById(R.id.apptoolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mCustomLayerImage = (ImageView) findViewById(R.id.img_icon);
        mtvTitleToolBar = (TextView) findViewById(R.id.tv_title);
        mapSideColorBar = (View) findViewById(R.id.view_toolbar_border);
        nearbyReportsSideColorBar = (View) findViewById(R.id.view_left_side_nearby_report);
        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        customMessage = (TransparentWebView) findViewById(R.id.custom_message);
        mExpressLaneCardsHeader = (TextView) findViewById(R.id.expressLanesCardHeader);
        mLaneCardsContextHelp = (ImageView) findViewById(R.id.img_context_help);
        expressLanesCardsLayouts = (LinearLayout) findViewById(R.id.expressLanesCardsLayouts);
        topFieldsRecyclerView = (RecyclerView) findViewById(R.id.topFieldsRecyclerView);
        // The adapters receive the list fields themselves, so the add methods in settingViews
        // change what they display.
        topFieldsAdapter = new ExpressLanesTopFieldsAdapter(this, expressLaneTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);
        allDataFieldsRecyclerView = (RecyclerView) findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new ExpressLaneAllDataFieldsAdapter(this, expressLaneALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);
        expressLaneCardsRecyclerView = (RecyclerView) findViewById(R.id.expressLanesCardsRecyclerView);
        expressLaneCardsAdapter = new ExpressLaneCardsAdapter(this, expressLaneCards);
        expressLaneCardsRecyclerView.setAdapter(expressLaneCardsAdapter);

        ImageView zoomInButton = (ImageView) findViewById(R.id.map_zoom_in_btn);
        zoomInButton.setOnClickListener(this);

        ImageView zoomOutButton = (ImageView) findViewById(R.id.map_zoom_out_btn);
        zoomOutButton.setOnClickListener(this);
    }

    private void buildNearByEventList() {
        ExpressLaneLayerObject expressLaneLayerObjectReport = getExpressLaneLayerObjectReport();
        // The nearby search is centred on the marker's position, not on the line.
        LatLng currentLatLng = expressLaneLayerObjectReport.getMarker().getPosition();
        // The search radius in miles comes from an integer resource.
        Integer distanceMiles = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        // create the nearby area using the configured radius in miles
        LatLngBounds nearbyBox = MapHelper.sharedInstance().getNearbyBoundingBoxFor(currentLatLng, distanceMiles);

        // lets build a nearby fragment so we can attach that to this view
        if (nearbyBox != null) {
            buildNearbyReportsFragment(nearbyBox, expressLaneLayerObjectReport.getId());
            if (mNearbyReportFragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // replace puts the fragment into the nearby_event_report container.
                // commitAllowingStateLoss lets the commit go ahead even after the activity's state
                // has been saved.
                fragmentManager.beginTransaction()
                        .replace(R.id.nearby_event_report, mNearbyReportFragment)
                        .commitAllowingStateLoss();
            }
        }
    }


    @Override
    public void onMapReady(GoogleMap map) {
        // Returns early if the map passed in is null.
        if (map == null) return;
        final int nightModeFlags =
                getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                map.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
                break;

            default:
                map.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
                break;
        }
        // These settings turn off the map toolbar and the zoom and scroll gestures, so the map can
        // only be moved with the zoom buttons.
        map.getUiSettings().setMapToolbarEnabled(false); // Disable Directions & Google Maps App
        map.getUiSettings().setZoomGesturesEnabled(false);
        map.getUiSettings().setScrollGesturesEnabled(false);

        ExpressLaneLayerObject expressLaneLayerObjectReport = getExpressLaneLayerObjectReport();
        List<LatLng> points = new ArrayList<>();
        List<List<Double>> pointsCoordinates = expressLaneLayerObjectReport.getLine().getCoordinates();
        for (List<Double> point: pointsCoordinates){
            // Each coordinate pair is stored as [longitude, latitude], so index 1 becomes the
            // latitude and index 0 the longitude.
            points.add(new LatLng(point.get(1),point.get(0)));
        }

        // The marker is drawn before the line is added and the camera is moved, but it stays
        // hidden until its icon finishes downloading.
        addMarkerToMap(map);

        addPolyLinesToMap(expressLaneLayerObjectReport, map, points);

        // The bounds cover every point of the line. If the coordinate list is empty,
        // LatLngBounds.Builder.build throws IllegalStateException.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        LatLngBounds bounds = builder.build();
        int padding = 250; // offset from edges of the map in pixels
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        // moveCamera jumps straight to the bounds without animation, keeping the 250-pixel padding
        // on every side.
        map.moveCamera(cu);

    }

    private void addMarkerToMap(GoogleMap googleMap) {

        ExpressLaneLayerObject expressLaneLayerObjectReport = getExpressLaneLayerObjectReport();
        // Marker for the report

        final String iconUrl = getResources().getString(R.string.tg_event_icon_api_base_url) + expressLaneLayerObjectReport.getMarker().getIcon();

        // The marker is created hidden and centred on its position, so nothing shows until a
        // bitmap is ready.
        final MarkerOptions markerOptions = new MarkerOptions()
                .position(expressLaneLayerObjectReport.getMarker().getPosition())
                .visible(false)
                .anchor(0.5f, 0.5f);
        final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, googleMap);
        IconDownloadHelper.downloadIconToMarker(this, iconUrl, expressLaneLayerObjectReport.getMarker().getIcon() , new IconDownloadHelper.IconDownloadHelperListener() {
            @Override
            public void onIconDownloaded(Bitmap icon) {
                // If the download gives no bitmap, the marker stays hidden.
                if(icon != null) {
                    try {
                        marker.setBitmap(icon);
                        // When icon resizing is turned on, the bitmap is scaled for the map's
                        // current zoom level; otherwise it is used at its downloaded size.
                        if (AppModuleConfigurator.getSharedInstance()
                                .getChangeIconSizeState(ExpressLanesDetailsActivity.this)) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                    Common.getResizedBitmap(marker, googleMap.getCameraPosition().zoom, ExpressLanesDetailsActivity.this)));
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                        }
                        marker.setVisible(true);
                    } catch (IllegalArgumentException e) {
                        // We tried to set the icon but the marker haven't available yet
                        CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                    }
                }
            }
        });
    }

    private void addPolyLinesToMap(ExpressLaneLayerObject expressLaneLayerObject, GoogleMap googleMap, List<LatLng> points){

        PolylineOptions lineOptions = new PolylineOptions();
        float density = getResources().getDisplayMetrics().scaledDensity;
        // strokeOpacity is scaled to an alpha value from 0 to 255 and then truncated, so an
        // opacity of 0.5 gives 127.5 and then 127.
        double alphaFloat = expressLaneLayerObject.getLine().getStrokeOpacity() * 255; // 0.5 will be about 50%, etc.
        int transparency = (int) alphaFloat;
        lineOptions.addAll(points);
        lineOptions.color(
                ColorUtils.setAlphaComponent(Color.parseColor(expressLaneLayerObject.getLine().getStrokeColor()), transparency ));
        // The stroke weight is truncated to an int and then scaled by scaledDensity; for example,
        // weight 4.7 at density 2.0 gives 4 × 2.0 = 8 pixels.
        lineOptions.width(expressLaneLayerObject.getLine().getStrokeWeight().intValue() * density);
        lineOptions.clickable(true);
        googleMap.addPolyline(lineOptions);
    }

    /**
     * Registered by both zoom buttons as the camera-idle listener.
     */
    private class UpdateZoomLevel implements GoogleMap.OnCameraIdleListener {
        @Override
        public void onCameraIdle() {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {   // Asynchronous!
                }
            });
        }
    }

}
