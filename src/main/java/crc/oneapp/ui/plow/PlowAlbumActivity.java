/*
 * Shows one snowplow in detail: the plow id from the launching intent is used to fetch a Snowplow,
 * and once the fetch reports back, the map, plow markers, header text, colours and child fragments
 * are filled from it. onCreate wires up the views and the loading dialog first, then starts the
 * fetch, then places the location carousel and top-field fragments, which are refreshed with the
 * fetched plow later through their update methods. The shared mSnowplowSelected field feeds every
 * builder, and the map is reached only through getMapAsync callbacks. Closing the screen normally
 * returns RESULT_OK, while a failed or inactive plow returns RESULT_OK with a refresh flag set.
 */
package crc.oneapp.ui.plow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.snowplows.models.PlowStatusEntity;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PlowAlbumActivity extends AlbumActivity {

    /**
     * Intent extra key that buildSnowplow reads to get the id of the plow to show.
     */
    public static String PLOW_SELECTED_ID = "PlowSelectedId";
    /**
     * Result extra key set to true when the screen closes because the plow could not be fetched or
     * is no longer active, so the caller can refresh its plow data.
     */
    public static String PLOW_REFRESH_REQUESTED = "PlowLocationRefreshRequested";
    /**
     * Created in initializeViews, so initializeViews must run before the first showProgressBar
     * call.
     */
    private ProgressDialog mLoadingDialog;
    /**
     * Replaced with a new instance on every buildSnowplow call, and read by every builder and map
     * callback below.
     */
    private Snowplow mSnowplowSelected;
    private PlowLocationCarouselFragment mPlowLocationCarouselFragment;
    private PlowTopFieldFragment mPlowTopFieldFragment;
    public static String LOG_TAG = "PlowAlbumActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order because buildSnowplow needs the loading dialog from
        // initializeViews, and the two fragment builders pass mSnowplowSelected, which
        // buildSnowplow has just created but not yet filled.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plow_album);

        initializeViews();

        buildSnowplow();

        buildCameraLayout();

        buildTopFieldTile();

        buildNearByEventList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSnowplowSelected == null){
            buildSnowplow();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intentToHomeScreen = new Intent();
        setResult(Activity.RESULT_OK, intentToHomeScreen);
        finish();
        super.onBackPressed();
    }

    private void initializeViews() {
        // The map is made non-clickable, and configureMap also turns off gestures, so the map
        // moves only through the zoom buttons.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.event_location_map);
        if (mMapFragment.getView() != null)
            mMapFragment.getView().setClickable(false);

        mLoadingDialog = new ProgressDialog(this);

        ImageView img_close = (ImageView) findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              PlowAlbumActivity.this.onBackPressed();
            }
        });
        ImageView apptoolbar_img_close = (ImageView) findViewById(R.id.apptoolbar_img_close);
        apptoolbar_img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlowAlbumActivity.this.onBackPressed();
            }
        });
        ImageView btn_zoom_in = (ImageView) findViewById(R.id.map_zoom_in_btn);
        btn_zoom_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlowAlbumActivity.this.zoomInButtonClick();
            }
        });
        ImageView btn_zoom_out = (ImageView) findViewById(R.id.map_zoom_out_btn);
        btn_zoom_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlowAlbumActivity.this.zoomOutButtonClick();
            }
        });
    }

    /**
     * A missing extra gives a null plow id, which is passed to Snowplow unchanged.
     */
    private void buildSnowplow() {
        String plow_id = getIntent().getStringExtra(PLOW_SELECTED_ID);

        showProgressBar(true);

        mSnowplowSelected = new Snowplow(plow_id);
        HashMap<String, String> params_map = new HashMap<>(2);
        // The threshold is set in minutes and sent in milliseconds. For example, 30 minutes
        // becomes 30*1000*60 = 1800000.
        params_map.put("lastUpdatedLocationPlowOffset", String.format(Locale.US,"%d",AppModuleConfigurator.getSharedInstance().getSnowplowCurrentLocationThresholdInMinutes()*1000*60));
        params_map.put("statusIntervalSec", String.format(Locale.US,"%d",0));
        mSnowplowSelected.fetch(this, params_map);
        // On success the UI is built only if the activity is still alive and the plow has a latest
        // status view. A plow with no latest view is treated as inactive and sends the user back.
        mSnowplowSelected.addListener(new Fetchable.FetchableListener() {
            @Override
            public void onFetchableUpdate(Fetchable fetchable, Object passthroughData) {
                // Fetch results can arrive after the activity is gone, so every UI step is skipped
                // once the context is destroyed.
                if (!Common.isContextDestroyed(PlowAlbumActivity.this)) {
                    showProgressBar(false);
                    if(mSnowplowSelected.getLatestView() != null) {
                        configureMap();
                        loadIcon();
                        fillDataToLayout();
                        // The nearby list is built again here because the onCreate call ran before
                        // the plow's location was known.
                        buildNearByEventList();
                    } else {
                        showDialogFailedAndBack("Error", "This plow may no longer be active");
                    }
                }
            }

            @Override
            public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                String message = "Error to fetch data for Snowplow with error code: " + errorCode;
                showDialogFailedAndBack("Unable to fetch snowplow", message);
                showProgressBar(false);
            }
        });
    }

    /**
     * The dialog is posted with runOnUiThread so it can be called from fetch callbacks. Its only
     * button finishes the activity with the refresh flag set, so the caller learns that its plow
     * data may be stale.
     */
    public void showDialogFailedAndBack(final String title, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Common.isContextDestroyed(PlowAlbumActivity.this)) {
                  AlertDialog alert = new AlertDialog.Builder(PlowAlbumActivity.this).setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intentWithResult = new Intent();
                                intentWithResult.putExtra(PLOW_REFRESH_REQUESTED, true);
                                PlowAlbumActivity.this.setResult(Activity.RESULT_OK,intentWithResult);
                                PlowAlbumActivity.this.finish();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();

                  ImageView iconView = (ImageView) alert.findViewById(android.R.id.icon);
                  if (iconView != null) {
                      iconView.setColorFilter(0xFFFFFF00 /* yellow */, PorterDuff.Mode.SRC_IN);
                   }
                }
            }
        });
    }

    /**
     * Does nothing once the activity is destroyed, which avoids showing or dismissing a dialog on
     * a dead window.
     */
    public void showProgressBar(Boolean visible) {
        if (!Common.isContextDestroyed(PlowAlbumActivity.this)) {
            if (visible) {
                mLoadingDialog.setMessage("Loading...");
                mLoadingDialog.show();
            } else {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Clears any earlier markers, picks the night or day style from the current UI mode, turns off
     * the toolbar and the zoom and scroll gestures, then fits the camera to the plow's bounds.
     */
    private void configureMap() {
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.clear();

                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    View mapFragmentView = PlowAlbumActivity.this.findViewById(R.id.mapview_container);

                    int widthPixels = (int)(mapFragmentView.getWidth() / metrics.scaledDensity);
                    int heightPixels = (int)(mapFragmentView.getHeight() / metrics.scaledDensity);

                    // The padding is 110 scaled density units converted to pixels. For example, a
                    // scaledDensity of 2.0 gives 220 pixels.
                    int padding = (int)(metrics.scaledDensity * 110);

                    // uiMode carries several flags, so it is masked to just the night bits before
                    // the comparison.
                    int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                    if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(PlowAlbumActivity.this, R.raw.map_style));
                    } else  {
                        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(PlowAlbumActivity.this, R.raw.main_map_style));
                    }

                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.getUiSettings().setZoomGesturesEnabled(false);
                    googleMap.getUiSettings().setScrollGesturesEnabled(false);
                    // Each failure is logged with the plow id and does not crash the screen, and
                    // the camera stays where it was.
                    try {
                          googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mSnowplowSelected.getBounds(), padding));
                    } catch (NullPointerException e) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Plow id: " +  mSnowplowSelected.getId() + " Error configuring map with null point exception");
                    } catch (IllegalStateException e) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Plow id: " +  mSnowplowSelected.getId() + " Error configuring map with Illegal state exception");
                    } catch (IllegalArgumentException e) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Plow id: " +  mSnowplowSelected.getId() + " Error configuring map with Illegal argument exception");
                    }
                }
            });
        }
    }

    /**
     * Each press animates the camera by one zoom level. The two zoom methods are the only way to
     * change zoom, because zoom gestures are disabled.
     */
    public void zoomInButtonClick() {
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
     * Draws the plow icon in the header and, when the map fragment is visible, adds a plow marker
     * and one marker for each historical position. An empty icon name shows an error dialog and
     * stops before anything is drawn.
     */
    private void loadIcon() {
        final String iconNameExtract = mSnowplowSelected.getLocationIconName();
        if (iconNameExtract.equals("")) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to return an icon name for plow location");
            Common.showDialogFailedAndBack(PlowAlbumActivity.this, "Error", "Unable to fetch the plow location. Please try again later.");
            return;
        }
        // Everything from the first '.' onward is replaced with ".svg", so "plow.png" becomes
        // "plow.svg". A name without a '.' is kept whole.
        final int dotIndex = iconNameExtract.indexOf('.');
        final String iconName = (dotIndex >= 0 ? iconNameExtract.substring(0, dotIndex) : iconNameExtract) + ".svg";
        // The same URL is used both for the header image through Glide and for the map marker
        // bitmap.
        final String urlPlowIcon = getString(R.string.tg_event_icon_api_base) + "/snow-plow-icons" + iconName;
        final String urlHistoricalIcon = getString(R.string.tg_event_icon_api_base) + "/plow-location-dot.svg";

        final ImageView plowIcon = findViewById(R.id.img_icon);
        // Glide is only started while the activity is not finishing, so no image load begins for a
        // screen that is closing.
        if(!isFinishing()) {
            Glide.with(this).load(urlPlowIcon).into(plowIcon);
        }
        else{
            CrcLogger.LOG_ERROR(LOG_TAG, "PlowAlbumActivity was destroyed." );
    
        }
        final LatLng location = mSnowplowSelected.getLocation();


        if (mMapFragment != null && mMapFragment.isVisible()) {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap googleMap) {
                    // The marker is added only after its bitmap arrives, then starts hidden and is
                    // shown once the icon is set, so the default pin never appears. zIndex 1 draws
                    // it above the historical dots, which keep the default zIndex.
                    IconDownloadHelper.downloadPlowIcon(PlowAlbumActivity.this, urlPlowIcon, iconName, new IconDownloadHelper.IconDownloadHelperListener() {

                        @Override
                        public void onIconDownloaded(final Bitmap iconBitmap) {
                            try {
                                final MarkerOptions markerOption = new MarkerOptions()
                                        .anchor(0.5f, 0.5f)
                                        .visible(false)
                                        .zIndex(1.0f)
                                        .position(location);
                                
                                final Marker marker = googleMap.addMarker(markerOption);

                                if (marker != null) {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
                                    marker.setVisible(true);
                                }
                            } catch (IllegalArgumentException ex) {
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                            }
                        }
                    });

                    final List<LatLng> historicalLocation = mSnowplowSelected.getHistoricalLocation();
                    if (historicalLocation != null && !historicalLocation.isEmpty()) {

                        // Older positions fade out progressively
                        float alpha = 1.0f;
                        // Alpha falls by an equal step for each point in list order. For example,
                        // 4 points get alphas 1.0, 0.75, 0.5 and 0.25, so the last point is still
                        // drawn faintly.
                        float divisor = 1.0f / historicalLocation.size();

                        for(LatLng latLng: historicalLocation){

                            final MarkerOptions markerOption = new MarkerOptions()
                                    .anchor(0.5f, 0.5f)
                                    .visible(false)
                                    .alpha(alpha)
                                    .position(latLng);

                            alpha = alpha - divisor;
                            // Each historical marker is added right away while hidden, and is only
                            // shown once its own download of the shared dot icon reports back.
                            final Marker marker = googleMap.addMarker(markerOption);

                            // A separate download is requested for each historical point, and each
                            // one fills in only the marker captured in its own loop pass.
                            IconDownloadHelper.downloadPlowHistoricalIcon(PlowAlbumActivity.this, urlHistoricalIcon, "plow-location-dot.svg", new IconDownloadHelper.IconDownloadHelperListener() {
                                @Override
                                public void onIconDownloaded(final Bitmap iconBitmap) {
                                    try {
                                        if (marker != null) {
                                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
                                            marker.setVisible(true);
                                        }
                                    } catch (IllegalArgumentException ex) {
                                        CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }
    /**
     * The same title goes to the in-page header and the collapsed toolbar. The location line and
     * toolbar subtitle are always hidden for plows.
     */
    private void fillDataToLayout() {

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_location = (TextView) findViewById(R.id.tv_location);
        TextView apptoolbar_title = (TextView) findViewById(R.id.apptoolbar_title);
        TextView apptoolbar_subtitle = (TextView) findViewById(R.id.apptoolbar_subtitle);

        String plow_title = mSnowplowSelected.getTitle(this);
        tv_title.setText(plow_title);
        apptoolbar_title.setText(plow_title);

        tv_location.setVisibility(View.GONE);
        apptoolbar_subtitle.setVisibility(View.GONE);

        // The fragments were created in onCreate with the unfetched plow, so they are pushed the
        // fetched one here.
        if (mPlowLocationCarouselFragment != null) {
            mPlowLocationCarouselFragment.update(mSnowplowSelected);
        }

        if (mPlowTopFieldFragment != null) {
            mPlowTopFieldFragment.update(mSnowplowSelected);
        }

        buildViewLayout();

    }

    private void buildCameraLayout() {
        mPlowLocationCarouselFragment =  PlowLocationCarouselFragment.newInstance(mSnowplowSelected);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_camera, mPlowLocationCarouselFragment)
                .commit();
    }

    private void buildTopFieldTile() {
        mPlowTopFieldFragment = PlowTopFieldFragment.newInstance(mSnowplowSelected);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_top_fields, mPlowTopFieldFragment)
                .commit();
    }

    /**
     * getColor returns a colour resource id, which is resolved through ContextCompat and applied
     * to the toolbar border, the side strip and the collapsed toolbar scrim.
     */
    private void buildViewLayout() {

        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        int colorId = mSnowplowSelected.getColor(this);
        View borderView = findViewById(R.id.view_toolbar_border);
        borderView.setBackgroundColor(ContextCompat.getColor(this, colorId));
        View leftSideView = findViewById(R.id.view_left_side_list_image);
        leftSideView.setBackgroundColor(ContextCompat.getColor(this, colorId));
        toolbarLayout.setContentScrim(new ColorDrawable(ContextCompat.getColor(this, colorId)));


        TextView tv_last_update = (TextView) findViewById(R.id.tv_last_update);
        String dateFormatted;
        // With several time zones the plow's own zone is used. Otherwise the app's single
        // configured zone from resources is used.
        if(AppModuleConfigurator.getSharedInstance().hasMultipleTimeZones(this)) {
            String timeZone = mSnowplowSelected.getTimezone();
            dateFormatted = Common.getStringForDate(mSnowplowSelected.getTimestamp(), timeZone, true, true);
        }
        else {
            String timezoneId = getString(R.string.events_origintimezone);
            dateFormatted = Common.getStringForDate(mSnowplowSelected.getTimestamp(), timezoneId, true, true);

        }
        tv_last_update.setText("Last updated: " +  dateFormatted);

        TextView tv_description = (TextView) findViewById(R.id.tv_description);

        // The description stays unchanged when there is no latest view, although buildSnowplow
        // only reaches this point when one exists.
        PlowStatusEntity latestView = mSnowplowSelected.getLatestView();

        if(latestView != null) {
            tv_description.setText(latestView.getLocationDescription());
        }
    }

    /**
     * Searches a box of the configured radius around the plow's current location. When no box can
     * be made, no nearby fragment is placed.
     */
    private void buildNearByEventList() {
        final Integer radiusInMiles = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        final LatLngBounds boundingBox = MapHelper.sharedInstance().getNearbyBoundingBoxFor(mSnowplowSelected.getLocation(), radiusInMiles);

        if(boundingBox != null) {

            buildNearbyReportsFragment(boundingBox, mSnowplowSelected.getId());

            if (mNearbyReportFragment != null) {
                // Allowing state loss lets this commit go through when it runs from a fetch
                // callback after the activity state has been saved, where a plain commit would
                // throw.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nearby_event_report, mNearbyReportFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onDestroy() {
       super.onDestroy();
    }
}
