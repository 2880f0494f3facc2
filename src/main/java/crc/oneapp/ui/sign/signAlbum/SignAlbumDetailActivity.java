/*
 * Shows the detail screen for one road sign, whose id arrives as an intent extra and is looked up
 * in the shared road-sign collection. onCreate sets the layout and wires the views first, because
 * that step assigns the inherited map fragment that later steps use. Once the sign is found, it
 * sets up a fixed map centred on the sign, loads the sign icon into the header and as a map
 * marker, and fills the title and location text. It also embeds a message fragment and a
 * nearby-reports fragment. A listener on the app bar shows the toolbar while the header is
 * collapsed and hides it while the header is fully expanded.
 */
package crc.oneapp.ui.sign.signAlbum;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.geometries.GeoUtils;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;

import java.util.Iterator;

public class SignAlbumDetailActivity extends AlbumActivity {

    /**
     * Tag for the errors logged when the map camera cannot be set up.
     */
    private static String LOG_TAG = "SignAlbumDetailActivity";
    /**
     * Sign shown on this screen. It is set once in buildElectronicSign, and the map, icon and text
     * steps all read it.
     */
    private RoadSign mRoadSign;

    /**
     * Intent extra key whose string value is the id of the sign to show.
     */
    public static final String SIGN_SELECTED = "signSelected";
    /**
     * Map width in meters that the first camera zoom is fitted to. It is passed to
     * GeoUtils.getZoomForMetersWide together with the view width.
     */
    public static final double MAP_MINIMUM_METER_SPAN = 25749.50;

    /**
     * Last app-bar position seen by the offset listener, so toolbar visibility is changed only
     * when the position moves from one state to another.
     */
    private enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * View life cycle.
     */


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_album_detail);
        // Must run before buildElectronicSign, because it assigns mMapFragment, which configureMap
        // and loadIcon check and use.
        initializeViews();
        buildElectronicSign();
    }

    @Override
    public void onBackPressed() {
        // Every close path ends here, so the caller always gets RESULT_OK with an empty intent.
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        finish();
        super.onBackPressed();
    }

    private void initializeViews() {
        // Assigns the inherited map fragment; the cast requires R.id.map to hold a
        // SupportMapFragment.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The fragment view can still be null at this point, so clicks are only disabled when it
        // exists.
        if(mMapFragment.getView() != null) {
            mMapFragment.getView().setClickable(false);
        }
        // Both close buttons, the header one and the collapsed-toolbar one, go through
        // onBackPressed, so the result is set the same way.
        ImageView btnClose = findViewById(R.id.img_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView toolbarBtnClose = findViewById(R.id.apptoolbar_img_close);
        toolbarBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // These buttons are the only way to change the zoom, since configureMap turns off zoom and
        // scroll gestures.
        ImageView zoomInBtn = findViewById(R.id.map_zoom_in_btn);
        zoomInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomInButtonClick();
            }
        });

        ImageView zoomOutBtn = findViewById(R.id.map_zoom_out_btn);
        zoomOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomOutButtonClick();
            }
        });
        setToolbarChangeStage();

    }


    /**
     * Public interface.
     */

    public void zoomInButtonClick() {
        // Each click asks for the map asynchronously, and the map animates one zoom level once it
        // is ready.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
            }
        });
    }

    public void zoomOutButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        });
    }



    /**
     * Private interface.
     */

    private void buildElectronicSign() {

        // If the extra is missing, the id is null, no sign's id equals null, and nothing below is
        // built.
        String signId = getIntent().getStringExtra(SIGN_SELECTED);
        mRoadSign = getRoadSignFromShare(signId);
        // When no sign matches, the map, icon and text keep their layout defaults.
        if (mRoadSign != null) {
            configureMap();
            loadIcon();
            fillDataToLayout();
        }
    }

    /**
     * Scans the shared collection in order and returns the first sign whose id matches. It returns
     * null if the collection is null or empty, or if no id matches.
     */
    private RoadSign getRoadSignFromShare(String id) {
        ShareDataHelper share = ShareDataHelper.getShareInstance();
        RoadSignCollection roadSignCollection = share.getRoadSignCollection();
        if(roadSignCollection != null){
            if (roadSignCollection.getAllModels().size() > 0) {
                for (RoadSign rs : roadSignCollection.getAllModels()) {
                    if (rs.getId().equals(id)) {
                        return rs;
                    }
                }
            }
        }

        return null;
    }

    private void configureMap() {
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Removes any existing markers and overlays before the style and camera are
                    // set.
                    googleMap.clear();
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    View mapContainer = findViewById(R.id.contain_map);
                    // The container size is read inside the map callback. Its width feeds the zoom
                    // calculation below.
                    int viewWidth = mapContainer.getWidth();
                    int viewHeight = mapContainer.getHeight();

                    // Keeps only the night bits of uiMode: night mode uses map_style, and every
                    // other value uses main_map_style.
                    int currentNightMode = getResources().getConfiguration().uiMode
                            & Configuration.UI_MODE_NIGHT_MASK;
                    switch (currentNightMode) {
                        case Configuration.UI_MODE_NIGHT_YES:
                            // Night mode is active, we use night theme map
                            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(SignAlbumDetailActivity.this, R.raw.map_style));
                            break;
                        case Configuration.UI_MODE_NIGHT_NO:
                            // Night mode is not active, we use default theme map
                            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(SignAlbumDetailActivity.this, R.raw.main_map_style));
                            break;
                        case Configuration.UI_MODE_NIGHT_UNDEFINED:
                            // Night mode is not active, we use default theme map
                            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(SignAlbumDetailActivity.this, R.raw.main_map_style));
                            break;
                        default:
                            // Night mode is not active, we use default theme map
                            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(SignAlbumDetailActivity.this, R.raw.main_map_style));
                            break;
                    }

                    // Turns off the toolbar and the zoom and scroll gestures, so the map stays
                    // centred on the sign and zooms only through the buttons.
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.getUiSettings().setZoomGesturesEnabled(false);
                    googleMap.getUiSettings().setScrollGesturesEnabled(false);
                    try {
                        LatLng markerLoc = mRoadSign.getLatLng();
                        // The pixel width divided by scaledDensity gives a density-independent
                        // width. For example, 1080 px at 3.0 gives 360, so 25,749.5 m are fitted
                        // across 360 units at the sign's latitude.
                        float zoomReference = (float) GeoUtils.getZoomForMetersWide(MAP_MINIMUM_METER_SPAN, viewWidth/displayMetrics.scaledDensity, markerLoc.latitude);
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerLoc, zoomReference));
                    } catch(NullPointerException e){
                        CrcLogger.LOG_ERROR(LOG_TAG, "Plow id: " + mRoadSign.getId() + " Error configuring map with null point exception");

                    } catch(IllegalStateException e){
                        CrcLogger.LOG_ERROR(LOG_TAG, "Plow id: " + mRoadSign.getId() + " Error configuring map with Illegal state exception");

                    }  catch(IllegalArgumentException e){
                        CrcLogger.LOG_ERROR(LOG_TAG, "Plow id: " + mRoadSign.getId() + " Error configuring map with Illegal argument exception");

                    }
                }
            });
        }
    }

    private void loadIcon() {
        // The icon URL is the base string plus "/" plus the sign's icon name. The same URL is used
        // for the header image and the map marker.
        String baseUrl = getResources().getString(R.string.tg_event_icon_api_base);
        final String roadsignIconUrl = baseUrl + "/" + mRoadSign.getIconName(this);

        ImageView imgIcon = (ImageView) findViewById(R.id.img_icon);
        // Glide loads the header icon asynchronously into img_icon.
        Glide.with(this)
                .load(roadsignIconUrl)
                .into(imgIcon);

        final LatLng roadsignLatLng = mRoadSign.getLatLng();
        if(mMapFragment!=null) {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    // initiates the marker to add.
                    MarkerOptions markerOptions = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(roadsignLatLng)
                            .visible(false);

                    // offsets the anchor based on perpendicular offset.
                    final double radianOffset = mRoadSign.getPerpendicularRadiansOffset();
                    // Places the anchor on the unit square according to the perpendicular offset.
                    // At offset 0, the anchor is (0, 0.5), so the icon extends to the right of the
                    // point. At π/2, it is about (0.5, 1.0), so the icon sits above the point.
                    double anchorX = 0.5 + -0.5*Math.cos(radianOffset);
                    double anchorY = 0.5 + (0.5)*Math.sin(radianOffset);

                    markerOptions.anchor((float)anchorX, (float)anchorY);

                    // Creates the marker for the googlemaps using the GoogleMapsMarkerWrapper
                    GoogleMapsMarkerWrapper markerWrap = new GoogleMapsMarkerWrapper(markerOptions, googleMap);

                    // Bridge weight-limit signs use a separate icon download; all other types use
                    // the generic sign download. In both cases the hidden marker wrapper is passed
                    // along.
                    if (mRoadSign.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                        ImageCache.getSharedInstance().downloadPostedBridgeIconToMarker(SignAlbumDetailActivity.this, mRoadSign, roadsignIconUrl,markerWrap, googleMap);
                    } else {
                        ImageCache.getSharedInstance().downloadSignIconToMarker(SignAlbumDetailActivity.this, mRoadSign, roadsignIconUrl, markerWrap, googleMap);
                    }
                }
            });
        }

    }

    private void fillDataToLayout() {
        TextView txtTitle = (TextView) findViewById(R.id.tv_title);
        TextView txtLoc = (TextView) findViewById(R.id.tv_location);
        TextView tbTitle = (TextView) findViewById(R.id.apptoolbar_title);
        TextView tbSubtitle = (TextView) findViewById(R.id.apptoolbar_subtitle);

        StringBuilder sb = new StringBuilder();

        // A route prefix is added only when the resource flag is true and the route id is
        // non-empty. For example, route "R1" and name "Exit 5" give "R1: Exit 5".
        boolean displaySignRouteId = getResources().getBoolean(R.bool.sign_show_route_id);
        if(displaySignRouteId && mRoadSign != null) {
            if (!mRoadSign.getRouteId().equals("")) {
                sb.append(mRoadSign.getRouteId());
                sb.append(": ");
            }
        }

        // No null check is needed here, because this method is only reached from
        // buildElectronicSign after mRoadSign was found.
        if (!mRoadSign.getName().equals(""))
            sb.append(mRoadSign.getName());

        // Bridge weight-limit signs get the posted-bridges title, a visible nearest-town line and
        // extra text. Other signs get the electronic-sign title.
        if (mRoadSign.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
            txtTitle.setText(getResources().getString(R.string.posted_bridges));
            tbTitle.setText(getResources().getString(R.string.posted_bridges));
            TextView nearestTown = (TextView) findViewById(R.id.tv_nearest_town);
            nearestTown.setVisibility(View.VISIBLE);
            nearestTown.setText("Nearest Town: " + mRoadSign.getNearestTown());

            View additional_text = findViewById(R.id.tv_posted_bridges_additional_text);
            additional_text.setVisibility(View.VISIBLE);
        } else {
            txtTitle.setText(getResources().getString(R.string.electronic_sign));
            tbTitle.setText(getResources().getString(R.string.electronic_sign));
        }

        // The same text fills the header location and the collapsed toolbar subtitle.
        txtLoc.setText(sb);
        tbSubtitle.setText(sb);

        if (mRoadSign != null) {
            // Puts a message fragment for this sign, with the caller tag "signAlbumActivity", into
            // the rel_message container.
            SignMessageFragment messageFragment = SignMessageFragment.newInstance(mRoadSign, "signAlbumActivity");
            getSupportFragmentManager().beginTransaction().replace(R.id.rel_message, messageFragment).commit();
        }

        buildNearByEventList();
    }

    private void buildNearByEventList() {
        LatLng loc = mRoadSign.getLatLng();
        // The search radius in miles comes from an integer resource. If MapHelper returns no
        // bounding box, no nearby list is shown.
        Integer distanceInMiles = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds boundingBox = MapHelper.sharedInstance().getNearbyBoundingBoxFor(loc, distanceInMiles);
        if (boundingBox != null) {
            buildNearbyReportsFragment(boundingBox, mRoadSign.getId());
            // The nearby fragment is attached only if the inherited builder left
            // mNearbyReportFragment non-null. commitAllowingStateLoss does not throw if the
            // activity state was already saved.
            if (mNearbyReportFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    private void setToolbarChangeStage(){
        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        final Toolbar toolbar = findViewById(R.id.toolbar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts as null, so the first offset callback always applies a visibility.
            private State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means the app bar is fully expanded. The toolbar is hidden
                // because the header shows its own title and close button.
                if (i == 0) {
                    // expanded
                    if (state != State.EXPANDED) {
                        toolbar.setVisibility(View.GONE);
                    }
                    state = State.EXPANDED;
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    // collapsed
                    if (state != State.COLLAPSED) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    state = State.COLLAPSED;
                } else {
                    // intermediate
                    // release visibility change when collapsing
                    if (state != State.IDLE) {
                        // In between, for example at offset -120 with a range of 300, the toolbar
                        // becomes visible as soon as the bar leaves the expanded state.
                        if (toolbar.getVisibility() == View.GONE) {
                            toolbar.setVisibility(View.VISIBLE);
                        }
                    }
                    state = State.IDLE;
                }
            }
        });
    }
}
