/*
 * Shows the detail screen for one rest area chosen by an integer id in the launching intent.
 * receiveData finds that id in a local copy of the shared rest area collection and stores it as
 * the current report. From the other areas on the same route it then works out the neighbouring
 * rest area for each direction of travel. The header, status line, timestamp, field lists,
 * amenities, image carousel or satellite fallback, and a small non-interactive map are all filled
 * from that stored report. For the deployments picked by Common.isThisIowa, isThisMinnesota and
 * isThisKansas, icons and side-bar colours come from parking occupancy ratios, and tapping a
 * neighbour panel relaunches this activity with the neighbour's id.
 */
package crc.oneapp.ui.restAreaAlbum;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;

import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.restAreas.model.RestAreaAmenity;
import crc.oneapp.modules.restAreas.model.RestAreaImage;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.contextSensitive.ContextSensitiveHelp;
import crc.oneapp.ui.restAreaAlbum.adapters.AllFieldsAdapter;
import crc.oneapp.ui.restAreaAlbum.adapters.AmenitiesAdapter;
import crc.oneapp.ui.restAreaAlbum.adapters.TopFieldsAdapter;
import crc.oneapp.util.AdjustableColumnsForGridView;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Implements the map-ready callback for the small location map, one click listener shared by every
 * tappable view, and a map layer listener whose callback does nothing.
 */
public class RestAreaDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener, MapLayerCollection.MapLayerCollectionListener {
    private static String LOG_TAG = "RestAreaDetailsActivity";

    /**
     * Intent extra key for the selected rest area id; receiveData reads it, and the neighbour
     * panels write it back before relaunching.
     */
    public static final String REST_AREA_ALBUM_SELECTED_ID_KEY = "selectedId";

    private Toolbar mToolbar;
    private ImageView mContextHelp;
    private ImageView mImageClose;
    private ImageView mImageAppToolBarClose;
    private ImageView mRestAreaImage;
    private TextView mAppToolBarSubTitle;
    private TextView mtvTitleToolBar;
    private TextView mRestAreaSubTitle;
    private TextView mRestAreaOwner;
    private TextView mTvLastUpdate;
    private TextView mStatusMessage;
    private TextView mTvTitleImage;
    private ImageView mOwnershipHelp;
    /**
     * Updated by UpdateZoomLevel whenever the camera settles after a zoom button animation;
     * onMapReady resets it to the detail zoom constant.
     */
    private float mCurrentZoomLevel;
    /**
     * In the shown code this is only assigned, in onMapReady, to the same detail zoom constant.
     */
    private float mPreviousZoomLevel;
    private View mapSideColorBar;
    private View nearbyReportsSideColorBar;
    private View imageCarouselSideImage;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private TextView mSatelliteImageCaption;
    private LinearLayout lastUpdateLayout;
    /**
     * Built lazily by getRestAreaCollection, so every lookup in this activity works on the same
     * local collection.
     */
    private RestAreaCollection mRestAreaCollection;
    /**
     * Single lazily created camera-idle listener, reused by both zoom buttons.
     */
    private UpdateZoomLevel mUpdateZoomLevel;
    /**
     * The rest area this screen shows; getRestAreaReport fills it on demand through receiveData.
     */
    private RestArea mRestAreaReport;

    private ConstraintLayout inDirectionLayout;
    private ConstraintLayout oppositeDirectionLayout;
    private TextView nextRestAreaTitle;
    private TextView upStreamRestAreaStatus;
    private TextView downStreamRestAreaStatus;
    private TextView nextRestAreaDistance;
    private TextView upStreamRestAreaDistance;
    private ImageView upstreamRestAreaImage;
    private ImageView downStreamRestAreaImage;
    private TextView oppositeRestAreaTitle;
    private TextView inDirectionTextView;
    private TextView oppositeDirectionTextView;

    private View upStreamSideViewBarColor;
    private View downStreamSideViewBarColor;
    /**
     * Id of the previous area in the opposite-direction list; set only when that panel finds a
     * neighbour, and sent as the intent extra when the panel is tapped.
     */
    private int oppositeDirectionRestAreaId;
    /**
     * Id of the next area in the in-direction list; set only when that panel finds a neighbour.
     */
    private int inDirectionRestAreaId;
    private RecyclerView amenitiesRecyclerView;
    private AmenitiesAdapter amenitiesAdapter;
    /**
     * Backing list handed to AmenitiesAdapter in initializeViews; it is filled later and the
     * adapter is notified, so this instance must never be replaced.
     */
    private ArrayList<RestAreaAmenity> amenitiesList = new ArrayList<>();
    private RecyclerView topFieldsRecyclerView;
    private TopFieldsAdapter topFieldsAdapter;
    /**
     * Rows for the top summary list; addTopFields appends to this same instance that
     * TopFieldsAdapter holds.
     */
    private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
    private RecyclerView allDataFieldsRecyclerView;
    private AllFieldsAdapter allFieldsAdapter;
    /**
     * One row per entry of the report's additional information map, shared with AllFieldsAdapter.
     */
    private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();
    /**
     * All rest areas on the report's route, sorted by mile marker with null markers first;
     * receiveData replaces it on each call.
     */
    private List<RestArea> restAreaList = new ArrayList<>();
    /**
     * Same-direction and both-direction areas on the route, sorted by dot miles; the
     * opposite-direction list below is built the same way, and both are cleared at the start of
     * each receiveData run.
     */
    private List<RestArea> inDirectionRestAreaList = new ArrayList<>();
    private List<RestArea> oppositeDirectionRestAreaList = new ArrayList<>();

    /**
     * The order of the setup calls matters. The map fragment must exist before setToolBar asks it
     * for the map. The views must be found before receiveData, because the neighbour panels are
     * shown or hidden inside that call. The report must be loaded before settingViews reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rest_area_details);

        // Sets mMapFragment, which getRestAreaImageOnPopsicle and the zoom buttons use later.
        buildMapFragment();
        initializeViews();
        // Loads the report and fills both neighbour panels; if the intent has no id, the report
        // stays unset here.
        receiveData();
        settingViews();

        //for nearby Event Reports
        buildNearByReportFragment();
    }

    /**
     * Looks up every view once and attaches the adapters to their still-empty backing lists. The
     * lists are filled later in settingViews and then notified.
     */
    private void initializeViews() {
        mImageClose = findViewById(R.id.img_close);
        mImageAppToolBarClose = findViewById(R.id.apptoolbar_img_close);
        mRestAreaSubTitle = findViewById(R.id.tv_location);
        mRestAreaOwner = findViewById(R.id.tv_owner);
        mAppToolBarSubTitle = findViewById(R.id.apptoolbar_subtitle);
        mTvLastUpdate = findViewById(R.id.tv_last_update);
        mTvTitleImage = findViewById(R.id.tv_content_camera_title_image_list);
        mToolbar = findViewById(R.id.toolbar);
        mRestAreaImage = findViewById(R.id.img_icon);
        mtvTitleToolBar = findViewById(R.id.tv_title);
        mStatusMessage = findViewById(R.id.rest_area_status_update);
        lastUpdateLayout = findViewById(R.id.lastUpdateLayout);
        mapSideColorBar = findViewById(R.id.view_toolbar_border);
        nearbyReportsSideColorBar = findViewById(R.id.view_left_side_nearby_report);
        imageCarouselSideImage = findViewById(R.id.view_left_side_list_image);
        mCollapsingToolbar = findViewById(R.id.toolbar_layout);
        mSatelliteImageCaption = findViewById(R.id.satellite_image_text);
        mContextHelp = findViewById(R.id.context_help);
        inDirectionLayout = findViewById(R.id.inDirectionLayout);
        inDirectionLayout.setOnClickListener(this);
        oppositeDirectionLayout = findViewById(R.id.oppositeDirectionLayout);
        oppositeDirectionLayout.setOnClickListener(this);
        nextRestAreaTitle = findViewById(R.id.rest_area_title);
        inDirectionTextView = findViewById(R.id.inDirectionTextView);
        oppositeDirectionTextView = findViewById(R.id.oppositeDirectionTextView);
        oppositeRestAreaTitle = findViewById(R.id.opposite_rest_area_title);
        upStreamRestAreaStatus = findViewById(R.id.upstreamRestAreaStatus);
        downStreamRestAreaStatus = findViewById(R.id.downStreamRestAreaStatus);
        nextRestAreaDistance = findViewById(R.id.next_rest_area_distance);
        upStreamRestAreaDistance = findViewById(R.id.upStreamRestAreaDistance);
        upstreamRestAreaImage = findViewById(R.id.upstreamRestAreaImage);
        downStreamRestAreaImage = findViewById(R.id.downStreamRestAreaImage);
        upStreamSideViewBarColor = findViewById(R.id.upstreamSideViewBarColor);
        downStreamSideViewBarColor = findViewById(R.id.downStreamSideViewBarColor);

        // Make links in the disclaimer section clickable.
        TextView disclamierTextView = (TextView) findViewById(R.id.custom_message);
        disclamierTextView.setMovementMethod(LinkMovementMethod.getInstance());

        //Amenities
        int mNumberOfColumns = AdjustableColumnsForGridView.calculateNoOfColumns(getApplicationContext(), 65);
        amenitiesRecyclerView = findViewById(R.id.amenitiesRecyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mNumberOfColumns);
        amenitiesRecyclerView.setLayoutManager(gridLayoutManager);
        amenitiesAdapter = new AmenitiesAdapter(this, amenitiesList);
        amenitiesRecyclerView.setAdapter(amenitiesAdapter);

        //Top Fields
        topFieldsRecyclerView = findViewById(R.id.topFieldsRecyclerView);
        topFieldsAdapter = new TopFieldsAdapter(this, restAreaTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);

        //All Fields
        allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new AllFieldsAdapter(this, restAreaALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);

        ((ImageView) findViewById(R.id.map_zoom_in_btn)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.map_zoom_out_btn)).setOnClickListener(this);

        // Its click listener is installed later in setToolBar, once the help text for the
        // ownership type is known.
        mOwnershipHelp = findViewById(R.id.img_context_help);
    }

    /**
     * Fills the header, status, timestamp, carousel, field lists and amenities from the current
     * report, then applies the side colours and the collapse behaviour. Runs after
     * initializeViews, because every step writes to views or adapters created there.
     */
    private void settingViews() {
        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        setTimeStamps();

        // Let the layout extend under the system bars
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        addImageCarouselFragment();
        addTopFields();
        addAllFields();
        addAmenitiesList();

        // For the three state-specific deployments, these bars are instead coloured in onMapReady
        // through getRestIconName, from the occupancy ratio.
        if (!Common.isThisIowa() && !Common.isThisMinnesota() && !Common.isThisKansas()) {
            // getColor must return a string that Color.parseColor accepts, such as "#RRGGBB";
            // otherwise parseColor throws IllegalArgumentException.
            String color = getRestAreaReport().getColor(this);
            mapSideColorBar.setBackgroundColor(Color.parseColor(color));
            imageCarouselSideImage.setBackgroundColor(Color.parseColor(color));
            nearbyReportsSideColorBar.setBackgroundColor(Color.parseColor(color));

            // The scrim is the colour the collapsing toolbar shows once the app bar has scrolled
            // up.
            mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.parseColor(color)));

        }

        // Calls setSupportActionBar again with the same toolbar view before adding the offset
        // listener.
        setAppBarViews();

        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it with ContextCompat. For a
     * neighbour panel (directional true), it paints the downstream bar when the second flag is
     * true and the upstream bar otherwise. For the main area it paints the three side bars and the
     * collapsing toolbar scrim.
     */
    private void setColorsForTPIMSRestArea(int restAreColor, Boolean isDirectionaRestArea, Boolean isDownStreamAvailableRestAreaNearby) {
        if (isDirectionaRestArea) {
            if (isDownStreamAvailableRestAreaNearby) {
                downStreamSideViewBarColor.setBackgroundColor(ContextCompat.getColor(this, restAreColor));
            } else {
                upStreamSideViewBarColor.setBackgroundColor(ContextCompat.getColor(this, restAreColor));
            }
        } else {
            mapSideColorBar.setBackgroundColor(ContextCompat.getColor(this, restAreColor));
            imageCarouselSideImage.setBackgroundColor(ContextCompat.getColor(this, restAreColor));
            nearbyReportsSideColorBar.setBackgroundColor(ContextCompat.getColor(this, restAreColor));

            mCollapsingToolbar.setContentScrim(new ColorDrawable(ContextCompat.getColor(this, restAreColor)));
        }
    }

    /**
     * Hides the compact toolbar while the app bar is fully expanded and shows it as soon as the
     * app bar starts collapsing.
     */
    private void setAppBarViews() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Last seen app bar state. It starts as null, so the first callback always counts as a
            // change of state.
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means fully expanded. A magnitude equal to or beyond
                // getTotalScrollRange means fully collapsed. Anything in between is IDLE.
                if (verticalOffset == 0) {
                    if (state != Common.State.EXPANDED) {
                        toolbar.setVisibility(View.GONE);
                    }
                    state = Common.State.EXPANDED;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    // Visibility changes only on a state change, so repeated callbacks during one
                    // scroll do not keep toggling the toolbar.
                    if (state != Common.State.COLLAPSED) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    state = Common.State.COLLAPSED;
                } else {
                    // When the bar leaves the expanded state partway, the toolbar is shown as soon
                    // as any collapse begins.
                    if (state != Common.State.IDLE && toolbar.getVisibility() == View.GONE) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    state = Common.State.IDLE;
                }
            }
        });
    }

    /**
     * Only open rest areas get a carousel; a closed one leaves the fragment container empty. If an
     * open area has no photos, a single hybrid static-map image centred on its position stands in,
     * and the satellite caption is shown.
     */
    private void addImageCarouselFragment() {

        RestArea item = getRestAreaReport();

        if (item.isOpen()) {
            if (item.getImages().size() != 0) {
                RestAreaImageCarouselFragment carouselFragment = RestAreaImageCarouselFragment.newInstance(item);
                if (carouselFragment != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_camera, carouselFragment).commit();
                }
            } else {
                // The caption tells the user that the image below is the map view, not a photo.
                mSatelliteImageCaption.setVisibility(View.VISIBLE);

                double positionLatitude = item.getPosition().latitude;
                double positionLongitude = item.getPosition().longitude;

                // The coordinates are formatted with Java's default double-to-string, e.g.
                // "center=41.5,-93.6".
                String centerPoint = "center=" + positionLatitude + "," + positionLongitude;
                String size = "size=690x460";
                String maptype = "maptype=hybrid";
                String zoomLevel = "zoom=19";
                String key = "key=YOUR_GOOGLE_MAPS_API_KEY";
                String channelId = "channelId=CO";

                // Query parameters joined with "&" after the base from resources.
                String imgUrl = getString(R.string.google_maps_api_base) + "/staticmap?" + centerPoint + "&" + size + "&" + maptype + "&" + zoomLevel + "&" + key + "&" + channelId;

                RestAreaImage restAreaImage = new RestAreaImage();
                restAreaImage.setImageUrl(imgUrl);

                ArrayList<RestAreaImage> list = new ArrayList<>();
                list.add(restAreaImage);

                // A throwaway RestArea that carries only the one generated image plus the real
                // title and id, because the carousel fragment is built from a RestArea.
                RestArea restArea = new RestArea();
                restArea.setImages(list);
                restArea.setTitle(item.getTitle());
                restArea.setId(item.getId());

                RestAreaImageCarouselFragment carouselFragment = RestAreaImageCarouselFragment.newInstance(restArea);
                if (carouselFragment != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_camera, carouselFragment).commit();
                }

            }
        }
    }

    /**
     * A closed area always shows its last-update time. An open one shows it only when getTrustData
     * is true; otherwise the whole row is hidden.
     */
    private void setTimeStamps() {
        RestArea item = getRestAreaReport();

        if (!item.isOpen()) {
            String timeInMiliSecond = item.getTimestamp(this, item.getLastUpdate());
            mTvLastUpdate.setText("Last updated: " + timeInMiliSecond);
        } else {
            if (item.getTrustData()) {
                String timeInMiliSecond = item.getTimestamp(this, item.getLastUpdate());
                mTvLastUpdate.setText("Last updated: " + timeInMiliSecond);
            } else {
                lastUpdateLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the status banner only for a non-null, non-empty message, with the background taken
     * from the report's colour string; otherwise the banner is hidden.
     */
    private void setStatusMessage() {
        RestArea item = getRestAreaReport();

        if (item.getStatusMessage() != null && !item.getStatusMessage().isEmpty()) {
            mStatusMessage.setVisibility(View.VISIBLE);
            if (item.isOpen()) {
                mStatusMessage.setText(item.getStatusMessage());
                mStatusMessage.setBackgroundColor(Color.parseColor(item.getColor(this)));
            } else {
                mStatusMessage.setText(item.getStatusMessage());
                mStatusMessage.setBackgroundColor(Color.parseColor(item.getColor(this)));
            }
        } else {
            mStatusMessage.setVisibility(View.GONE);
        }


    }

    /**
     * Adds one row per entry of the additional information map, in that map's iteration order,
     * then refreshes the adapter once.
     */
    private void addAllFields() {


        RestArea item = getRestAreaReport();

        Map<String, String> stringStringMap = item.getAdditionalInformation();
        for (Map.Entry<String, String> entry : stringStringMap.entrySet()) {
            RestAreaTopFields fields = new RestAreaTopFields(entry.getKey(), entry.getValue());
            restAreaALLFieldsList.add(fields);
        }
        allFieldsAdapter.notifyDataSetChanged();
    }

    /**
     * Copies every amenity into the adapter's list and redraws the grid once.
     */
    private void addAmenitiesList() {
        RestArea item = getRestAreaReport();
        amenitiesList.addAll(item.getAmenities());
        amenitiesAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the summary rows. Without trusted data, one status row is added. With trusted data,
     * the whole report is serialised with Gson under the key "TPIMS", so the adapter can read its
     * occupancy fields. Mile marker and direction rows follow for some deployments, and a
     * nearest-town row is always last.
     */
    private void addTopFields() {

        RestArea item = getRestAreaReport();

        if (Common.isThisIowa() || Common.isThisKansas()) {
            if (!item.getTrustData()) {
                String status = "OPEN";
                if (!item.isOpen()) {
                    status = "CLOSED";
                }
                // A closed area, or an open one without hours text, gets ("Status", status). An
                // open area with hours such as "24 hours" uses the hours text as the label and
                // "OPEN" as the value.
                if (item.getHours() == null || item.getHours().isEmpty() || status.equals("CLOSED")) {
                    restAreaTopFieldsList.add(new RestAreaTopFields("Status", status, false));
                } else {
                    restAreaTopFieldsList.add(new RestAreaTopFields(item.getHours(), status, false));
                }
            } else {
                // Gson serialises the model's fields reflectively, so renaming RestArea fields
                // changes what the adapter receives.
                String stringJsonData = new Gson().toJson(item);
                restAreaTopFieldsList.add(new RestAreaTopFields("TPIMS", stringJsonData, false));
            }
        } else if (Common.isThisMinnesota()) {
            if (!item.getTrustData()) {
                String status = "OPEN";
                if (!item.isOpen()) {
                    status = "CLOSED";
                }
                if (item.getHours() == null || item.getHours().isEmpty() || status.equals("CLOSED")) {
                    restAreaTopFieldsList.add(new RestAreaTopFields("Status", status, false));
                } else {
                    restAreaTopFieldsList.add(new RestAreaTopFields(item.getHours(), status, false));
                }
            } else {
                String stringJsonData = new Gson().toJson(item);
                restAreaTopFieldsList.add(new RestAreaTopFields("TPIMS", stringJsonData, false));
            }
        } else {

            if (!item.getTrustData()) {
                String status = "OPEN";
                if (!item.isOpen()) {
                    status = "CLOSED";
                }
                if (item.getHours() == null || item.getHours().isEmpty() || status.equals("CLOSED")) {
                    restAreaTopFieldsList.add(new RestAreaTopFields("Status", status, false));
                } else {
                    restAreaTopFieldsList.add(new RestAreaTopFields(item.getHours(), status, false));
                }
            } else {
                String stringJsonData = new Gson().toJson(item);
                restAreaTopFieldsList.add(new RestAreaTopFields("TPIMS", stringJsonData, false));
            }
        }


        // The mile marker row is added even when getMileMarker returns null.
        if (Common.isThisIowa()
                || Common.isThisMinnesota()
                || Common.isThisKansas()
                || Common.isThisSpokane()) {
            restAreaTopFieldsList.add(new RestAreaTopFields("Mile Marker", item.getMileMarker(), false));
        }

        if ((Common.isThisIowa()
                || Common.isThisMinnesota()
                || Common.isThisKansas()
                || Common.isThisSpokane())) {
            // Added only when the additional information map holds that key with a non-null value.
            if (item.getAdditionalInformation().get("Direction of Travel") != null) {
                restAreaTopFieldsList.add(new RestAreaTopFields("Direction of Travel", item.getAdditionalInformation().get("Direction of Travel"), false));
            }
        }

        // Always added. Map.get returns null when "Nearest Town" is absent, so the adapter can
        // receive a null value.
        restAreaTopFieldsList.add(new RestAreaTopFields("Nearest Town", item.getAdditionalInformation().get("Nearest Town"), false));

        topFieldsAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the ownership label and its help text, the two help pop-ups, the titles, and the rest
     * area icon. The same icon URL is used for the map marker and the header image.
     */
    private void setToolBar() {


        final RestArea restArea = getRestAreaReport();
        // A one-element array holds the help text while the ownership branches below choose it;
        // the final copy is taken afterwards for the listener.
        final String[] message = {getResources().getString(R.string.help_rest_area_header)};
        String analyticsName = "rest_area_public_ownership";
        // Ownership "PR" gets the private label, its own help text and a private analytics name.
        // Any other value, or none at all, gets the public label; the help text then depends on
        // isStatic.
        if (restArea.getOwnership() != null && !restArea.getOwnership().isEmpty()) {
            if (restArea.getOwnership().equals("PR")) {
                mRestAreaOwner.setText("Privately Operated");
                message[0] = "Privately operated truck stops are commercial locations not affiliated with Northwind Highway Agency. There are a limited number of truck stops included in this parking system.";
                analyticsName = "rest_area_private_ownership";
            } else {
                mRestAreaOwner.setText(getString(R.string.rest_area_ownership));
                //check time stamp data for static data
                if (restArea.isStatic()) {
                    message[0] = getResources().getString(R.string.help_rest_area_public_open_last_updated_time_stamp);
                } else {
                    message[0] = getResources().getString(R.string.help_tpims_rest_area_header);
                }
            }
        } else {
            mRestAreaOwner.setText(getString(R.string.rest_area_ownership));
            //check time stamp data for static data
            if (restArea.isStatic()) {
                message[0] = getResources().getString(R.string.help_rest_area_public_open_last_updated_time_stamp);
            } else {
                message[0] = getResources().getString(R.string.help_tpims_rest_area_header);
            }
        }


        final String finalMessage = message[0];
        // Both click listeners below share this one-element array. The timestamp help listener
        // overwrites its value, and the ownership listener reads whatever it holds at tap time.
        final String[] finalAnalyticsName = {analyticsName};
        mOwnershipHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextSensitiveHelp contextSensitiveHelp = new ContextSensitiveHelp(RestAreaDetailsActivity.this, finalMessage);
                contextSensitiveHelp.createQuickAction("AlignBottom", mOwnershipHelp, finalAnalyticsName[0]);
            }
        });

        final String[] lastUpdatedHelp = {null};
        mContextHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The help text and analytics name are chosen at tap time from the open state of
                // the report.
                if (restArea.isOpen()) {
                    finalAnalyticsName[0] = "open_rest_area_timestamp";
                    lastUpdatedHelp[0] = getResources().getString(R.string.help_rest_area_open_last_updated_time_stamp);
                } else {
                    finalAnalyticsName[0] = "closed_rest_area_timestamp";
                    lastUpdatedHelp[0] = getResources().getString(R.string.help_rest_area_last_updated_time_stamp);
                }


                ContextSensitiveHelp contextSensitiveHelp = new ContextSensitiveHelp(RestAreaDetailsActivity.this, lastUpdatedHelp[0]);
                contextSensitiveHelp.createQuickAction("AlignTop", mContextHelp, finalAnalyticsName[0]);
            }
        });


        // The same title text goes to both the expanded header and the collapsed toolbar, so both
        // states show the area name.
        TextView mAppToolBarTitle = findViewById(R.id.apptoolbar_title);
        mAppToolBarTitle.setText(getString(R.string.rest_area));
        mAppToolBarSubTitle.setText(restArea.getTitle());

        mtvTitleToolBar.setText(getString(R.string.rest_area));
        mRestAreaSubTitle.setText(restArea.getTitle());

        String url;
        // These four deployments take the icon name from the model. The others use one fixed icon
        // for open and one for closed, with MassDOT using its own open icon.
        if (Common.isThisIowa() || Common.isThisMinnesota() || Common.isThisKansas() || Common.isThisSpokane()) {
            url = getString(R.string.tg_event_icon_api_base) + "/" + restArea.getIconName(this);
            getRestAreaImageOnPopsicle(restArea, url);
        } else {

            if (restArea.isOpen()) {

                if (Common.isThisMassDOT()) {
                    url = getString(R.string.tg_event_icon_api_base) + "/" + "icon-restarea-r-no-data-fill-solid.svg";
                } else {
                    url = getString(R.string.tg_event_icon_api_base) + "/" + "icon-rest-area-open-fill-solid.svg";
                }

                getRestAreaImageOnPopsicle(restArea, url);

            } else {
                url = getString(R.string.tg_event_icon_api_base) + "/" + "icon-restarea-closed-fill-solid.svg";
                getRestAreaImageOnPopsicle(restArea, url);
            }
        }


        // Glide loads the same URL into the header icon that was handed to the map marker above.
        Glide.with(this)
                .load(url)
                .into(mRestAreaImage);
    }

    /**
     * Waits for the map, prepares a hidden marker at the area's position, and has ImageCache
     * download the icon at imageUrl into it.
     */
    public void getRestAreaImageOnPopsicle(final RestArea restArea, final String imageUrl) {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap googleMap) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(restArea.getPosition());
                markerOptions.visible(false);

                // The anchor places the icon beside the point, on the side given by the
                // perpendicular angle. For 0 radians the anchor is (0, 0.5), the left-middle edge,
                // so the icon sits to the right of the point. For π/2 the anchor is (0.5, 1.0),
                // the bottom centre, so the icon sits above it.
                double perpendicular = restArea.getPerpendicularRadians();
                float anchorX = (float) ((Math.cos(perpendicular) * -0.5) + 0.5);
                float anchorY = (float) ((Math.sin(perpendicular) * 0.5) + 0.5);
                markerOptions.anchor(anchorX, anchorY);

                GoogleMapsMarkerWrapper googleMapsMarker = new GoogleMapsMarkerWrapper(markerOptions, googleMap);

                ImageCache.getSharedInstance().downloadRestAreaIconToMarker(RestAreaDetailsActivity.this, restArea, imageUrl, googleMapsMarker, googleMap);
            }
        });
    }

    /**
     * Picks an icon path and, as a side effect, paints the matching colour through
     * setColorsForTPIMSRestArea. Closed areas get the closed icon. Open areas with amenities use
     * the "T" set for "PR" and the "R" set for "PU"; without amenities they use the "P" set for
     * "PU" or no ownership. Other ownership values return null and paint nothing.
     */
    private String getRestIconName(RestArea restArea, Boolean isDirectionaRestArea, Boolean isDownStreamAvailableRestAreaNearby) {
        String iconurl = null;
        if (restArea.isOpen()) {
            // With amenities but no ownership value, a fixed no-data icon is returned instead of
            // an occupancy icon.
            if (restArea.getAmenities().size() > 0) {
                if (restArea.getOwnership() == null) {
                    iconurl = "/icon-restarea-r-no-data-fill-solid.svg";
                    setColorsForTPIMSRestArea(R.color.icon_restarea_no_data_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                } else if (restArea.getOwnership().equals("PR")) {
                    iconurl = getPublicRestAreaTIcon(restArea, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                } else if (restArea.getOwnership().equals("PU")) {
                    iconurl = getPublicRestAreaRIcon(restArea, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                }
            } else {
                if (restArea.getOwnership() == null) {
                    iconurl = getPublicRestAreaPIcon(restArea, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                } else if (restArea.getOwnership().equals("PR")) {
                    iconurl = getPublicRestAreaTIcon(restArea, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                } else if (restArea.getOwnership().equals("PU")) {
                    iconurl = getPublicRestAreaPIcon(restArea, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                }
            }
        } else {
            iconurl = "/icon-restarea-closed-fill-solid.svg";
            setColorsForTPIMSRestArea(R.color.icon_restarea_close_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
        }
        return iconurl;
    }

    /**
     * Returns a "P" icon path by occupancy and paints the matching colour. Exactly one free spot
     * counts as low. Otherwise the truncated ratio of free spots to capacity decides: up to 0.10
     * is low, up to 0.33 is medium, and above that is open. A "FILLING" trend switches to the
     * trending variant. Without trusted data or counts, the no-data icon is used.
     */
    private String getPublicRestAreaPIcon(RestArea mRestArea, Boolean isDirectionaRestArea, Boolean isDownStreamAvailableRestAreaNearby) {

        String icon = null;

        if (mRestArea.getTrustData()) {
            // Both counts must be present. Capacity must also be non-zero, because a zero divisor
            // gives Infinity or NaN, which truncateDecimal cannot turn into a BigDecimal.
            if (mRestArea.getAvailableSpots() != null && mRestArea.getCapacity() != null) {
                float availableSpot = (float) mRestArea.getAvailableSpots();
                float capacity = (float) mRestArea.getCapacity();
                // Worked example: 3 of 40 gives 0.075, truncated to 0.07, which is low. 10 of 40
                // gives 0.25, which is medium. 20 of 40 gives 0.50, which is open.
                BigDecimal b = truncateDecimal(availableSpot / capacity, 2);
                // This is checked before the ratio, so 1 of 2 spots is still low even though 0.50
                // would otherwise be open.
                if (mRestArea.getAvailableSpots() == 1) {
                    if (mRestArea.getTrend() != null && mRestArea.getTrend().equals("FILLING")) {
                        icon = "/icon-restarea-p-trending-low-fill-solid.svg";
                    } else {
                        icon = "/icon-restarea-p-low-fill-solid.svg";
                    }
                    setColorsForTPIMSRestArea(R.color.icon_restarea_low_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                } else if (b.doubleValue() <= 0.10D) {
                    if (mRestArea.getTrend() != null && mRestArea.getTrend().equals("FILLING")) {
                        icon = "/icon-restarea-p-trending-low-fill-solid.svg";
                    } else {
                        icon = "/icon-restarea-p-low-fill-solid.svg";
                    }
                    setColorsForTPIMSRestArea(R.color.icon_restarea_low_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                } else if (b.doubleValue() <= 0.33F) {
                    if (mRestArea.getTrend() != null && mRestArea.getTrend().equals("FILLING")) {
                        icon = "/icon-restarea-p-trending-med-fill-solid.svg";
                    } else {
                        icon = "/icon-restarea-p-med-fill-solid.svg";
                    }
                    setColorsForTPIMSRestArea(R.color.icon_restarea_med_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                } else {
                    if (mRestArea.getTrend() != null && mRestArea.getTrend().equals("FILLING")) {
                        icon = "/icon-restarea-p-trending-open-fill-solid.svg";
                    } else {
                        icon = "/icon-restarea-p-open-fill-solid.svg";
                    }
                    setColorsForTPIMSRestArea(R.color.icon_restarea_open_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                }
            } else {
                // Trusted data without both counts falls back to the no-data icon.
                icon = "/icon-restarea-p-no-data-fill-solid.svg";
                setColorsForTPIMSRestArea(R.color.icon_restarea_no_data_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
            }
        } else {
            icon = "/icon-restarea-p-no-data-fill-solid.svg";
            setColorsForTPIMSRestArea(R.color.icon_restarea_no_data_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
        }
        return icon;
    }

    /**
     * Same occupancy rules as getPublicRestAreaPIcon, but with the "T" icon set. getRestIconName
     * uses it for ownership "PR".
     */
    private String getPublicRestAreaTIcon(RestArea mRestArea, Boolean isDirectionaRestArea, Boolean isDownStreamAvailableRestAreaNearby) {

        String icon = null;

        if (mRestArea.getTrustData()) {
            if (mRestArea.getAvailableSpots() != null && mRestArea.getCapacity() != null) {
                float availableSpot = (float) mRestArea.getAvailableSpots();
                float capacity = (float) mRestArea.getCapacity();
                BigDecimal b = truncateDecimal(availableSpot / capacity, 2);
                if (mRestArea.getAvailableSpots() == 1) {
                    if (mRestArea.getTrend() != null && mRestArea.getTrend().equals("FILLING")) {
                        icon = "/icon-restarea-t-trending-low-fill-solid.svg";
                    } else {
                        icon = "/icon-restarea-t-low-fill-solid.svg";
                    }
                    setColorsForTPIMSRestArea(R.color.icon_restarea_low_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                } else if (b.doubleValue() <= 0.10D) {
                    if (mRestArea.getTrend() != null && mRestArea.getTrend().equals("FILLING")) {
                        icon = "/icon-restarea-t-trending-low-fill-solid.svg";
                    } else {
                        icon = "/icon-restarea-t-low-fill-solid.svg";
                    }
                    setColorsForTPIMSRestArea(R.color.icon_restarea_low_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                } else if (b.doubleValue() <= 0.33F) {
                    if (mRestArea.getTrend() != null && mRestArea.getTrend().equals("FILLING")) {
                        icon = "/icon-restarea-t-trending-med-fill-solid.svg";
                    } else {
                        icon = "/icon-restarea-t-med-fill-solid.svg";
                    }
                    setColorsForTPIMSRestArea(R.color.icon_restarea_med_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                } else {
                    if (mRestArea.getTrend() != null && mRestArea.getTrend().equals("FILLING")) {
                        icon = "/icon-restarea-t-trending-open-fill-solid.svg";
                    } else {
                        icon = "/icon-restarea-t-open-fill-solid.svg";
                    }
                    setColorsForTPIMSRestArea(R.color.icon_restarea_open_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                }
            } else {
                icon = "/icon-restarea-t-no-data-fill-solid.svg";
                setColorsForTPIMSRestArea(R.color.icon_restarea_no_data_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
            }
        } else {
            icon = "/icon-restarea-t-no-data-fill-solid.svg";
            setColorsForTPIMSRestArea(R.color.icon_restarea_no_data_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
        }
        return icon;
    }

    /**
     * Same occupancy rules, with the "R" icon set; apart from the no-data case, these names lack
     * the "-solid" suffix. Used for ownership "PU" areas that list amenities.
     */
    private String getPublicRestAreaRIcon(RestArea mRestArea, Boolean isDirectionaRestArea, Boolean isDownStreamAvailableRestAreaNearby) {

        String icon = null;

        if (mRestArea.getTrustData()) {
            if (mRestArea.getAvailableSpots() != null && mRestArea.getCapacity() != null) {
                float availableSpot = (float) mRestArea.getAvailableSpots();
                float capacity = (float) mRestArea.getCapacity();
                BigDecimal b = truncateDecimal(availableSpot / capacity, 2);
                if (mRestArea.getAvailableSpots() == 1) {
                    if (mRestArea.getTrend() != null && mRestArea.getTrend().equals("FILLING")) {
                        icon = "/icon-restarea-r-trending-low-fill.svg";
                    } else {
                        icon = "/icon-restarea-r-low-fill.svg";
                    }
                    setColorsForTPIMSRestArea(R.color.icon_restarea_low_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                } else if (b.doubleValue() <= 0.10D) {
                    if (mRestArea.getTrend() != null && mRestArea.getTrend().equals("FILLING")) {
                        icon = "/icon-restarea-r-trending-low-fill.svg";
                    } else {
                        icon = "/icon-restarea-r-low-fill.svg";
                    }
                    setColorsForTPIMSRestArea(R.color.icon_restarea_low_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                } else if (b.doubleValue() <= 0.33F) {
                    if (mRestArea.getTrend() != null && mRestArea.getTrend().equals("FILLING")) {
                        icon = "/icon-restarea-r-trending-med-fill.svg";
                    } else {
                        icon = "/icon-restarea-r-med-fill.svg";
                    }
                    setColorsForTPIMSRestArea(R.color.icon_restarea_med_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                } else {
                    if (mRestArea.getTrend() != null && mRestArea.getTrend().equals("FILLING")) {
                        icon = "/icon-restarea-r-trending-open-fill.svg";
                    } else {
                        icon = "/icon-restarea-r-open-fill.svg";
                    }
                    setColorsForTPIMSRestArea(R.color.icon_restarea_open_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
                }
            } else {
                icon = "/icon-restarea-r-no-data-fill-solid.svg";
                setColorsForTPIMSRestArea(R.color.icon_restarea_no_data_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
            }
        } else {
            icon = "/icon-restarea-r-no-data-fill-solid.svg";
            setColorsForTPIMSRestArea(R.color.icon_restarea_no_data_fill_solid, isDirectionaRestArea, isDownStreamAvailableRestAreaNearby);
        }
        return icon;
    }

    /**
     * Cuts x to numberOfDecimals places toward zero. Positive values round with FLOOR, and zero or
     * negative values with CEILING, so 0.379 becomes 0.37 and -0.379 becomes -0.37. It goes
     * through String.valueOf, so non-finite input throws NumberFormatException.
     */
    private static BigDecimal truncateDecimal(double x, int numberOfDecimals) {
        if (x > 0) {
            return new BigDecimal(String.valueOf(x)).setScale(numberOfDecimals, BigDecimal.ROUND_FLOOR);
        } else {
            return new BigDecimal(String.valueOf(x)).setScale(numberOfDecimals, BigDecimal.ROUND_CEILING);
        }
    }

    /**
     * Takes the map fragment from the layout and registers this activity for the ready callback.
     */
    private void buildMapFragment() {
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        if (mMapFragment == null) {
            // The layout must contain the location_map fragment; the rest of the screen depends on
            // it.
            throw new AssertionError();
        }
        mMapFragment.getMapAsync(this);

        // The map view does not take clicks; gestures are also turned off in onMapReady.
        mMapFragment.getView().setClickable(false);
    }

    /**
     * Calls finish explicitly after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds the nearby report list around the report's position, using a search radius in miles
     * from resources. The report id is passed along with the box. The fragment is added only when
     * both the bounding box and the fragment exist.
     */
    private void buildNearByReportFragment() {
        RestArea restAreaReport = getRestAreaReport();
        LatLng position = restAreaReport.getPosition();
        String reportID = String.valueOf(restAreaReport.getId());
        Integer searchDistance = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds bounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(position, searchDistance);
        if (bounds != null) {
            buildNearbyReportsFragment(bounds, reportID);
            if (mNearbyReportFragment != null) {
                // Allows state loss, so the commit does not throw if it happens after state has
                // been saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection mapLayerCollection, MapLayerModel model) {

    }

    /**
     * Camera-idle listener that reads the settled zoom back into mCurrentZoomLevel once a zoom
     * animation ends.
     */
    private class UpdateZoomLevel implements GoogleMap.OnCameraIdleListener {
        @Override
        public void onCameraIdle() {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(@NonNull GoogleMap googleMap) {
                    mCurrentZoomLevel = googleMap.getCameraPosition().zoom;
                }
            });
        }
    }

    /**
     * Creates the listener on first use and then returns the same instance.
     */
    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }

    /**
     * Zooms in one level with an animation. The idle listener is set afterwards so the final zoom
     * is recorded once the camera stops.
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
     * Zooms out one level; otherwise the same as zoomInButtonClick.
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
     * Single handler for both close buttons, the two zoom buttons and the two neighbour panels,
     * routed by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close) {
            onBackPressed();
        } else if (id == R.id.apptoolbar_img_close) {
            onBackPressed();
        } else if (id == R.id.map_zoom_in_btn) {
            zoomInButtonClick();
        } else if (id == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();
        } else if (id == R.id.inDirectionLayout) {
            startInDirectionRestAreaOnClick();
        } else if (id == R.id.oppositeDirectionLayout) {
            startOppositeDirectionRestAreaOnClick();
        }
    }


    /**
     * Reuses the launching intent with the next in-direction area's id, then finishes and
     * restarts, so onCreate rebuilds the screen for that area. Its panel is hidden when no
     * neighbour was found, so it is not tapped with an unset id.
     */
    private void startInDirectionRestAreaOnClick() {
        Intent intent = getIntent();
        intent.putExtra(REST_AREA_ALBUM_SELECTED_ID_KEY, inDirectionRestAreaId);
        finish();
        startActivity(intent);

    }

    /**
     * Same as the in-direction case, but with the previous area from the opposite-direction list.
     */
    private void startOppositeDirectionRestAreaOnClick() {
        Intent intent = getIntent();
        intent.putExtra(REST_AREA_ALBUM_SELECTED_ID_KEY, oppositeDirectionRestAreaId);
        finish();
        startActivity(intent);

    }

    /**
     * Styles the map for night or day, turns off the toolbar, zoom and scroll gestures, and
     * centres the camera on the report at the detail zoom. For three deployments it also colours
     * the side bars from occupancy.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        // Masks uiMode down to its night bits so that other configuration flags do not affect the
        // check.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } else {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
        }
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);

        RestArea restAreaEvent = getRestAreaReport();

        final LatLng latLng = restAreaEvent.getPosition();

        // Both zoom fields start at the same constant the camera is moved to below.
        mCurrentZoomLevel = Constant.MAP_ZOOM_DETAIL_SCREEN;
        mPreviousZoomLevel = Constant.MAP_ZOOM_DETAIL_SCREEN;

        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Constant.MAP_ZOOM_DETAIL_SCREEN));

        // Deployments outside this check were already coloured from getColor in settingViews.
        if (Common.isThisIowa() || Common.isThisMinnesota() || Common.isThisKansas()) {
            addRestAreaMarkersToMap(googleMap, restAreaEvent, latLng);
        }

    }

    /**
     * Despite its name, it calls getRestIconName with both flags false, which paints the main side
     * bars and scrim. The returned icon path is not used here.
     */
    private void addRestAreaMarkersToMap(GoogleMap googleMap, RestArea restAreaEvent, final LatLng latLng) {
        getRestIconName(restAreaEvent, false, false);
    }

    /**
     * On first use, creates an empty local collection and gives it the shared collection's models
     * when the shared one exists and is non-empty; otherwise the collection stays empty.
     */
    private RestAreaCollection getRestAreaCollection() {

        if (mRestAreaCollection == null) {

            RestAreaCollection shareRestAreaCollection = ShareDataHelper.getShareInstance().getRestAreaCollection();
            mRestAreaCollection = new RestAreaCollection();
            if (shareRestAreaCollection != null && shareRestAreaCollection.getAllModels().size() > 0) {
                mRestAreaCollection.setAllModels(shareRestAreaCollection.getAllModels());
            }
        }

        return mRestAreaCollection;
    }

    /**
     * Reads the id from the intent, finds that area, loads every area on its route sorted by mile
     * marker, and stores the report. It then fills the neighbour lists and panels. A missing extra
     * (-1) returns before anything is set.
     */
    private void receiveData() {
        final Intent intent = getIntent();
        int id = intent.getIntExtra(REST_AREA_ALBUM_SELECTED_ID_KEY, -1);
        if (id == -1) {
            return;
        }

        final RestAreaCollection collection = getRestAreaCollection();
        List<RestArea> restAreas = collection.getAllModels();
        // If no model matches the id, this empty RestArea becomes the report.
        RestArea mRestAreaReceived = new RestArea();

        // Linear search that stops at the first model with a matching id.
        if (restAreas.size() > 0) {
            for (int index = 0; index < restAreas.size(); index++) {
                if (id == restAreas.get(index).getId()) {
                    mRestAreaReceived = restAreas.get(index);
                    break;
                }
            }
        }

        restAreaList = collection.filterRestAreaToRoute(mRestAreaReceived.getRouteDesignator());
        // Null mile markers sort first. Two nulls compare equal, and two non-null markers use
        // their own compareTo.
        Collections.sort(restAreaList, new Comparator<RestArea>() {
            @Override
            public int compare(RestArea arg0, RestArea arg1) {

                if (arg0.getMileMarker() != null && arg1.getMileMarker() != null) {
                    return arg0.getMileMarker().compareTo(arg1.getMileMarker());
                } else if (arg0.getMileMarker() == null && arg1.getMileMarker() != null) {
                    return -1;
                } else if (arg0.getMileMarker() != null && arg1.getMileMarker() == null) {
                    return 1;
                } else return 0;


            }
        });


        // Stored before the neighbour lists are built, so the report is set even if the panels
        // below find nothing.
        setRestAreaReport(mRestAreaReceived);

        // Both lists are cleared so that running this again does not add the same areas twice.
        inDirectionRestAreaList.clear();
        oppositeDirectionRestAreaList.clear();

        if (mRestAreaReceived.getDirectionOfTravel() != null) {

            // A two-way area has no single direction of its own. The first route entry with a
            // cardinal direction decides the axis: north or south builds both the northbound and
            // southbound panels, and east or west builds the eastbound and westbound panels. If no
            // entry has one, no panel is filled.
            if (mRestAreaReceived.getDirectionOfTravel() == RestArea.DirectionOfTravel.BOTH_DIRECTIONS) {

                for (RestArea restArea : restAreaList) {

                    // The break stops the loop after the first match, because the calls below
                    // already cover both directions.
                    if (restArea.getDirectionOfTravel() == RestArea.DirectionOfTravel.NORTH || restArea.getDirectionOfTravel() == RestArea.DirectionOfTravel.SOUTH) {
                        listOfNorthBoundRestAreas(mRestAreaReceived);
                        listOfSouthBoundRestAreas(mRestAreaReceived);
                        break;
                    } else if (restArea.getDirectionOfTravel() == RestArea.DirectionOfTravel.EAST || restArea.getDirectionOfTravel() == RestArea.DirectionOfTravel.WEST) {
                        listOfEastBoundRestAreas(mRestAreaReceived);
                        listOfWestBoundRestAreas(mRestAreaReceived);
                        break;
                    }

                }

            } else {

                // A one-way area fills only the panel for its own direction. Northbound and
                // eastbound fill the in-direction "next" panel; southbound and westbound fill the
                // opposite "previous" panel.
                if (mRestAreaReceived.getDirectionOfTravel() == RestArea.DirectionOfTravel.NORTH) {
                    listOfNorthBoundRestAreas(mRestAreaReceived);
                } else if (mRestAreaReceived.getDirectionOfTravel() == RestArea.DirectionOfTravel.SOUTH) {
                    listOfSouthBoundRestAreas(mRestAreaReceived);
                } else if (mRestAreaReceived.getDirectionOfTravel() == RestArea.DirectionOfTravel.EAST) {
                    listOfEastBoundRestAreas(mRestAreaReceived);
                } else if (mRestAreaReceived.getDirectionOfTravel() == RestArea.DirectionOfTravel.WEST) {
                    listOfWestBoundRestAreas(mRestAreaReceived);
                }
            }


        }

    }

    /**
     * Gathers northbound areas, then both-direction areas, into the in-direction list, sorts them
     * by dot miles, and shows the next one after the report.
     */
    private void listOfNorthBoundRestAreas(RestArea mRestAreaReceived) {
        //In direction
        for (RestArea restArea : restAreaList) {
            if (restArea.getDirectionOfTravel() == RestArea.DirectionOfTravel.NORTH) {
                inDirectionRestAreaList.add(restArea);
            }
        }


        // Two-way areas are added after the one-way ones, so the received area is in this list
        // when it serves both directions.
        for (RestArea restArea : restAreaList) {
            if (restArea.getDirectionOfTravel() == RestArea.DirectionOfTravel.BOTH_DIRECTIONS) {
                inDirectionRestAreaList.add(restArea);
            }
        }


        // The sort is stable, so areas with equal dot miles keep their insertion order: one-way
        // entries before two-way ones.
        Collections.sort(inDirectionRestAreaList, new Comparator<RestArea>() {
            @Override
            public int compare(RestArea ele1, RestArea ele2) {
                return Double.compare(ele1.getDotMiles(), ele2.getDotMiles());
            }
        });

        showDownStreamDirectionRestArea(true, mRestAreaReceived, inDirectionRestAreaList, "Northbound");

    }

    /**
     * Westbound and both-direction areas, sorted by dot miles, go into the opposite-direction
     * list; the panel shows the entry just before the report.
     */
    private void listOfWestBoundRestAreas(RestArea mRestAreaReceived) {

        //Opposite direction

        for (RestArea restArea : restAreaList) {
            if (restArea.getDirectionOfTravel() == RestArea.DirectionOfTravel.WEST) {
                oppositeDirectionRestAreaList.add(restArea);
            }
        }

        for (RestArea restArea : restAreaList) {
            if (restArea.getDirectionOfTravel() == RestArea.DirectionOfTravel.BOTH_DIRECTIONS) {
                oppositeDirectionRestAreaList.add(restArea);
            }
        }

        Collections.sort(oppositeDirectionRestAreaList, new Comparator<RestArea>() {
            @Override
            public int compare(RestArea ele1, RestArea ele2) {
                return Double.compare(ele1.getDotMiles(), ele2.getDotMiles());
            }
        });

        showUpstreamDirectionRestArea(true, mRestAreaReceived, oppositeDirectionRestAreaList, "Westbound");


    }

    /**
     * Eastbound counterpart of listOfNorthBoundRestAreas, filling the in-direction list and panel.
     */
    private void listOfEastBoundRestAreas(RestArea mRestAreaReceived) {
        //In direction
        for (RestArea restArea : restAreaList) {
            if (restArea.getDirectionOfTravel() == RestArea.DirectionOfTravel.EAST) {
                inDirectionRestAreaList.add(restArea);
            }
        }

        for (RestArea restArea : restAreaList) {
            if (restArea.getDirectionOfTravel() == RestArea.DirectionOfTravel.BOTH_DIRECTIONS) {
                inDirectionRestAreaList.add(restArea);
            }
        }

        Collections.sort(inDirectionRestAreaList, new Comparator<RestArea>() {
            @Override
            public int compare(RestArea ele1, RestArea ele2) {
                return Double.compare(ele1.getDotMiles(), ele2.getDotMiles());
            }
        });

        showDownStreamDirectionRestArea(true, mRestAreaReceived, inDirectionRestAreaList, "Eastbound");

    }

    /**
     * Southbound counterpart of listOfWestBoundRestAreas, filling the opposite-direction list and
     * panel.
     */
    private void listOfSouthBoundRestAreas(RestArea mRestAreaReceived) {
        //Opposite direction

        for (RestArea restArea : restAreaList) {
            if (restArea.getDirectionOfTravel() == RestArea.DirectionOfTravel.SOUTH) {
                oppositeDirectionRestAreaList.add(restArea);
            }
        }

        for (RestArea restArea : restAreaList) {
            if (restArea.getDirectionOfTravel() == RestArea.DirectionOfTravel.BOTH_DIRECTIONS) {
                oppositeDirectionRestAreaList.add(restArea);
            }
        }

        Collections.sort(oppositeDirectionRestAreaList, new Comparator<RestArea>() {
            @Override
            public int compare(RestArea ele1, RestArea ele2) {
                return Double.compare(ele1.getDotMiles(), ele2.getDotMiles());
            }
        });

        showUpstreamDirectionRestArea(true, mRestAreaReceived, oppositeDirectionRestAreaList, "Southbound");

    }

    /**
     * Shows the opposite-direction panel for the area just before the report in the sorted list,
     * with its icon, distance, colour bar, status, title and label. With no such area, or isshow
     * false, the panel is hidden.
     */
    private void showUpstreamDirectionRestArea(boolean isshow, RestArea mRestAreaReceived, List<RestArea> oppositeDirectionRestAreaList, String label) {
        if (isshow) {
            oppositeDirectionLayout.setVisibility(View.VISIBLE);
            // Returns null when the report is not in the list or is its first entry.
            RestArea restArea = calculatePreviousRestArea(mRestAreaReceived, oppositeDirectionRestAreaList);

            if (restArea != null) {
                oppositeDirectionRestAreaId = restArea.getId();

                String url;
                url = getString(R.string.tg_event_icon_api_base) + "/" + restArea.getIconName(this);
                Glide.with(this)
                        .load(url)
                        .into(upstreamRestAreaImage);

                // Each dot-miles value is truncated to an int before subtracting. For example,
                // 25.9 and 10.2 give 25 - 10 = 15, so the text reads "15 miles away".
                upStreamRestAreaDistance.setText(Math.abs((int) mRestAreaReceived.getDotMiles() - (int) restArea.getDotMiles()) + " miles away");

                // For these deployments, getRestIconName is called only for its side effect of
                // painting the upstream bar (directional true, downstream false); its returned
                // path is ignored.
                if (Common.isThisIowa() || Common.isThisMinnesota() || Common.isThisKansas()) {
                    getRestIconName(restArea, true, false);

                } else {
                    if (restArea.isOpen()) {
                        upStreamSideViewBarColor.setBackgroundColor(Color.parseColor(restArea.getColor(this)));
                    } else {
                        upStreamSideViewBarColor.setBackgroundColor(Color.parseColor(restArea.getColor(this)));
                    }
                }

                // Reads back the colour just applied. The cast depends on the bar's background
                // being the plain colour drawable that setBackgroundColor installs.
                int color = ((ColorDrawable) upStreamSideViewBarColor.getBackground()).getColor();

                setNearbySideBarColor(restArea, color, upStreamRestAreaStatus);

                oppositeRestAreaTitle.setText((restArea.getTitle()));

                // The label comes from the caller, e.g. "Next Westbound Rest Area ".
                oppositeDirectionTextView.setText("Next " + label + " Rest Area ");
            } else {
                oppositeDirectionLayout.setVisibility(View.GONE);
            }

        } else {
            oppositeDirectionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a direction to its display label; any other value, including null, gives null.
     */
    private String getDirectionText(RestArea.DirectionOfTravel directionOfTravel) {

        if (directionOfTravel == RestArea.DirectionOfTravel.BOTH_DIRECTIONS) {
            return "BOTH DIRECTIONS";
        } else if (directionOfTravel == RestArea.DirectionOfTravel.EAST) {
            return "Eastbound";
        } else if (directionOfTravel == RestArea.DirectionOfTravel.WEST) {
            return "Westbound";
        } else if (directionOfTravel == RestArea.DirectionOfTravel.SOUTH) {
            return "Southbound";
        } else if (directionOfTravel == RestArea.DirectionOfTravel.NORTH) {
            return "Northbound";
        } else {
            return null;
        }

    }

    /**
     * Mirror of showUpstreamDirectionRestArea for the in-direction panel. It uses the entry after
     * the report and paints the downstream bar.
     */
    private void showDownStreamDirectionRestArea(boolean isshow, RestArea mRestAreaReceived, List<RestArea> inDirectionRestAreaList, String label) {

        if (isshow) {
            inDirectionLayout.setVisibility(View.VISIBLE);

            // Returns null when the report is missing from the list or is its last entry.
            RestArea restArea = calculateNextRestArea(mRestAreaReceived, inDirectionRestAreaList);

            if (restArea != null) {
                inDirectionRestAreaId = restArea.getId();
                // Same truncate-then-subtract distance as the upstream panel.
                nextRestAreaDistance.setText(Math.abs((int) mRestAreaReceived.getDotMiles() - (int) restArea.getDotMiles()) + " miles away");

                if (Common.isThisIowa() || Common.isThisMinnesota() || Common.isThisKansas()) {
                    getRestIconName(restArea, true, true);
                } else {
                    if (restArea.isOpen()) {
                        downStreamSideViewBarColor.setBackgroundColor(Color.parseColor(restArea.getColor(this)));
                    } else {
                        downStreamSideViewBarColor.setBackgroundColor(Color.parseColor(restArea.getColor(this)));
                    }
                }


                // Same read-back of the bar colour as the upstream panel, here from the downstream
                // bar.
                int color = ((ColorDrawable) downStreamSideViewBarColor.getBackground()).getColor();
                setNearbySideBarColor(restArea, color, downStreamRestAreaStatus);

                String url;
                url = getString(R.string.tg_event_icon_api_base) + "/" + restArea.getIconName(this);
                Glide.with(this)
                        .load(url)
                        .into(downStreamRestAreaImage);
                nextRestAreaTitle.setText(restArea.getTitle());
                inDirectionTextView.setText("Next " + label + " Rest Area");
            } else {
                inDirectionLayout.setVisibility(View.GONE);
            }
        } else {
            inDirectionLayout.setVisibility(View.GONE);
        }


    }


    /**
     * Writes a bold status word in the given colour into the view. With both counts present it
     * shows occupancy: "LOW", "BUSY n of m" or "OPEN n of m". Without them it shows OPEN or CLOSED
     * in fixed resource colours.
     */
    private void setNearbySideBarColor(RestArea nearByRestArea, int color, TextView view) {

        if (nearByRestArea.getAvailableSpots() != null && nearByRestArea.getCapacity() != null) {
            float availableSpot = (float) nearByRestArea.getAvailableSpots();
            float capacity = (float) nearByRestArea.getCapacity();
            // Same ratio and thresholds as the icon pickers. For example, 12 of 40 gives 0.30, so
            // the text is "BUSY 12 of 40".
            BigDecimal b = truncateDecimal(availableSpot / capacity, 2);


            String busyStatus;
            // One free spot is always "LOW" and never shows counts.
            if (nearByRestArea.getAvailableSpots() == 1) {
                busyStatus = "LOW";

            } else if (b.doubleValue() <= 0.10D) {
                busyStatus = "LOW";

            } else if (b.doubleValue() <= 0.33F) {
                busyStatus = "BUSY " + nearByRestArea.getAvailableSpots() + " of " + nearByRestArea.getCapacity();


            } else {
                busyStatus = "OPEN " + nearByRestArea.getAvailableSpots() + " of " + nearByRestArea.getCapacity();

            }

            // The colour int is written in decimal into the font tag, and only the status word is
            // bold.
            String toHtml = "<font color=" + color + "><b>" + busyStatus + "</b></font> Available Truck Parking Spaces";
            view.setText(Html.fromHtml(toHtml));

        } else {
            // Without counts, the second setText replaces the plain text with the coloured HTML
            // version.
            if (nearByRestArea.isOpen()) {
                view.setText("OPEN");
                view.setText(Html.fromHtml("<font color=" + getColor(R.color.icon_restarea_open_fill_solid) + "><b>OPEN</b></font>"));
            } else {
                view.setText("CLOSED");
                view.setText(Html.fromHtml("<font color=" + getColor(R.color.icon_restarea_close_fill_solid) + "><b>CLOSED</b></font>"));
            }

        }
    }

    /**
     * Finds the report by id and returns the entry just before it. With the list [A at 10, B at 25
     * (report), C at 40], it returns A.
     */
    private RestArea calculatePreviousRestArea(RestArea mRestAreaReceived, List<RestArea> oppositeDirectionRestAreaList) {
        for (int index = 0; index < oppositeDirectionRestAreaList.size(); index++) {
            if (mRestAreaReceived.getId() == oppositeDirectionRestAreaList.get(index).getId()) {
                // A report at index 0 has no previous area, so the search continues and ends in
                // null.
                if (index > 0) {
                    int newIndex = index - 1;
                    if (oppositeDirectionRestAreaList.get(newIndex) != null) {
                        return oppositeDirectionRestAreaList.get(newIndex);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the report by id and returns the entry just after it. With the list [A at 10, B at 25
     * (report), C at 40], it returns C.
     */
    private RestArea calculateNextRestArea(RestArea mRestAreaReceived, List<RestArea> inDirectionRestAreaList) {
        for (int index = 0; index < inDirectionRestAreaList.size(); index++) {
            if (mRestAreaReceived.getId() == inDirectionRestAreaList.get(index).getId()) {
                int newIndex = index + 1;

                // The bounds check keeps the last entry from reading past the end, so a report at
                // the end gives null.
                if (newIndex < inDirectionRestAreaList.size() && inDirectionRestAreaList.get(newIndex) != null) {
                    return inDirectionRestAreaList.get(newIndex);
                }
            }
        }
        return null;
    }

    public void setRestAreaReport(RestArea mRestAreaReport) {
        this.mRestAreaReport = mRestAreaReport;
    }

    /**
     * Loads the report on demand through receiveData, so any setup step can call this even before
     * receiveData has run.
     */
    public RestArea getRestAreaReport() {
        if (mRestAreaReport == null) {
            receiveData();
        }
        return mRestAreaReport;
    }


}
