/*
 * Shows one snowplow's detail screen: a static map of its position and trail, a camera image
 * carousel, a colored header with title, last-update time and location description, and a list of
 * nearby reports. onCreate wires the views, requests the map asynchronously, starts fetching the
 * plow by the id passed in the intent, and adds the carousel fragment before any data arrives. The
 * map-ready callback and the fetch callback can finish in either order. Both run configureMap and
 * loadIcon, and those return early without a map, so the map is drawn by whichever finishes
 * second. A fetch failure, or a plow with no latest view, shows a dialog that finishes with a
 * refresh request for the caller.
 */
package crc.oneapp.ui.plow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.google.android.gms.maps.model.BitmapDescriptor;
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

public class PlowCameraAlbumActivity extends AlbumActivity {
    public static String LOG_TAG = "PlowCameraAlbumActivity";

    /**
     * Result-intent extra key, set to true only by the failure dialog so the caller knows to
     * refresh its plow data; the back button returns RESULT_OK without it.
     */
    public static String PLOW_REFRESH_REQUESTED = "PlowCameraRefreshRequested";
    /**
     * Intent extra key whose string value is the id of the plow that buildSnowplow fetches.
     */
    public static String PLOW_SELECTED_ID = "PlowSelectedId";

    /**
     * Set only in onMapReady and null until then, so each method that uses the map reads it
     * through getGoogleMap() and checks for null first.
     */
    private GoogleMap mGoogleMap;
    /**
     * Created in buildCamerasLayout from the plow before its fetch completes, then given the
     * fetched plow by fillDataToLayout.
     */
    private PlowCameraCarouselFragment mPlowCameraCarouselFragment;
    /**
     * Created from the intent id in buildSnowplow and filled in place by its fetch; both the map
     * callback and the fetch callback read it.
     */
    private Snowplow mSnowplowSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plow_camera_album);
        // Order matters: the views must exist before initializeViews looks them up, and
        // buildSnowplow must create mSnowplowSelected before buildCamerasLayout hands it to the
        // carousel fragment.
        initializeViews();
        buildSnowplow();
        buildCamerasLayout();
    }

    private void initializeViews() {
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.event_location_map);
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                // If the fetch finished first, its own configureMap and loadIcon calls returned
                // early because there was no map yet, so the map is drawn here instead; otherwise
                // the fetch callback draws it later.
                if (mSnowplowSelected != null && mSnowplowSelected.getLatestView() != null
                        && !Common.isContextDestroyed(PlowCameraAlbumActivity.this)) {
                    configureMap();
                    loadIcon();
                }
            }
        });

        // The header close icon and the collapsed-toolbar close icon both go through
        // onBackPressed, so either one returns the same result.
        ImageView headerCloseButton = findViewById(R.id.img_close);
        headerCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView toolbarCloseButton = findViewById(R.id.apptoolbar_img_close);
        toolbarCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The zoom buttons replace the map gestures that configureMap disables; both do nothing
        // until the map is ready.
        ImageView zoomInBtn = findViewById(R.id.map_zoom_in_btn);
        zoomInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomInButtonClick();
            }
        });

        ImageView zoomOutBtn = findViewById(R.id.map_zoom_out_btn);
        zoomOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomOutButtonClick();
            }
        });
    }

    private void configureMap() {
        // Moving the camera may throw; the calls are wrapped in try/catches to keep the app from crashing.
        GoogleMap googleMap = getGoogleMap();
        if (googleMap == null) {
            return;
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        View container = findViewById(R.id.mapview_container);

        // Padding around the plow bounds scales with the font-scaled density, e.g. a scaledDensity
        // of 2.0 gives 220 px.
        int mapPadding = (int) (110 * displayMetrics.scaledDensity);
        // Night mode picks the dark style resource; day, undefined and any other value fall back
        // to the main style.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
                break;

            case Configuration.UI_MODE_NIGHT_NO:
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            default:
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
                break;
        }

        // All gestures are turned off so the view stays framed on the plow; only the zoom buttons
        // can move the camera.
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.getUiSettings().setAllGesturesEnabled(false);

        try {
            // Frames the camera on the plow's bounds with the padding above; if any of the three
            // caught exceptions is thrown, the error is logged with the plow id and the camera is
            // not moved.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mSnowplowSelected.getBounds(), mapPadding));
        } catch (final NullPointerException ex) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Plow id: " + mSnowplowSelected.getId() + " Error configuring map with null point exception");
        } catch (final IllegalStateException ex) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Plow id: " + mSnowplowSelected.getId() + " Error configuring map with Illegal state exception");
        } catch (final IllegalArgumentException ex) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Plow id: " + mSnowplowSelected.getId() + " Error configuring map with Illegal argument exception");
        }
    }

    private void buildSnowplow() {
        Intent intent = getIntent();
        String plowId = intent.getStringExtra(PLOW_SELECTED_ID);
        // Minutes from the app config become milliseconds, e.g. 15 minutes gives 900000, sent as
        // the location offset filter; Locale.US keeps the digits ASCII whatever the device locale
        // is.
        int plowCurrentImageThresholdMillis = 60000 * AppModuleConfigurator.getSharedInstance().getSnowplowCurrentImageThresholdInMinutes();
        HashMap<String, String> filters = new HashMap<>(2);
        filters.put("lastUpdatedLocationPlowOffset", String.format(Locale.US, "%d", plowCurrentImageThresholdMillis));
        filters.put("statusIntervalSec", String.format(Locale.US, "%d", 0));

        mSnowplowSelected = new Snowplow(plowId);
        mSnowplowSelected.fetch(this, filters);
        mSnowplowSelected.addListener(new Fetchable.FetchableListener() {
            @Override
            public void onFetchableUpdate(Fetchable object, Object data) {
                CrcLogger.LOG_INFO(LOG_TAG, "Successful to fetch data for Snowplow");

                // Results are dropped once the activity is destroyed so no view is touched after
                // teardown; a plow with no latest view is treated as inactive and answered with
                // the dialog.
                if (!Common.isContextDestroyed(PlowCameraAlbumActivity.this)) {
                    if (mSnowplowSelected.getLatestView() != null) {
                        configureMap();
                        loadIcon();
                        fillDataToLayout();
                        buildNearByEventList();
                    } else {
                        showDialogFailedAndBack("Error", "This plow may no longer be active");
                    }
                }
            }

            @Override
            public void onFetchableFailure(Fetchable object, int errCode) {
                String message = "Error to fetch data for Snowplow with error code: " + errCode;
                CrcLogger.LOG_ERROR(LOG_TAG, message);
                // The dialog method posts to the UI thread and checks for a destroyed activity
                // itself, so this failure path needs no check of its own.
                showDialogFailedAndBack("Unable to fetch snowplow", message);
            }
        });
    }

    /**
     * runOnUiThread lets the fetch listener call this from any thread; the only button finishes
     * with RESULT_OK and PLOW_REFRESH_REQUESTED set to true so the caller can reload its data.
     */
    public void showDialogFailedAndBack(final String title, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Common.isContextDestroyed(PlowCameraAlbumActivity.this)) {
                    AlertDialog successAlertDialog = new AlertDialog.Builder(PlowCameraAlbumActivity.this)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra(PLOW_REFRESH_REQUESTED, true);
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert).show();

                    // The icon view exists only after show(), so the yellow tint is applied
                    // afterwards; if the dialog layout has no icon view, the lookup gives null and
                    // the tint is skipped.
                    ImageView alertIcon = successAlertDialog.findViewById(android.R.id.icon);
                    if (alertIcon != null) {
                        alertIcon.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        });
    }

    /**
     * Loads the header icon with Glide and, once the map is ready, adds the current-position
     * marker and a fading trail of past positions; both marker images are downloaded SVGs built
     * from the icon base URL resource.
     */
    private void loadIcon() {
        String path = "/icon-camera-plow-fill-solid.svg";
        String apiCameraLocationUrl = this.getString(R.string.tg_event_icon_api_base) + path;

        String historicalPath = "/plow-location-dot.svg";
        String apiHistoricalLocationUrl = this.getString(R.string.tg_event_icon_api_base) + historicalPath;

        ImageView imageView = (ImageView) findViewById(R.id.img_icon);
        // For a finishing activity the Glide load is skipped and only an error is logged.
        if (!isFinishing()) {
            Glide.with(this).load(apiCameraLocationUrl).into(imageView);
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "PlowCameraAlbumActivity was destroyed.");
        }

        LatLng location = mSnowplowSelected.getLocation();
        // The map is captured once here. If it is not ready yet, markers are added later from
        // onMapReady.
        GoogleMap googleMap = getGoogleMap();
        if (googleMap == null) {
            return;
        }

        // The current-position marker is created inside the download callback and stays hidden
        // until its icon is set; zIndex 1 keeps it above the trail dots, which use the default of
        // 0.
        IconDownloadHelper.downloadPlowIcon(this, apiCameraLocationUrl, "icon-camera-plow-fill-solid.svg", new IconDownloadHelper.IconDownloadHelperListener() {
            @Override
            public void onIconDownloaded(Bitmap bitmap) {
                try {
                    MarkerOptions options = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .visible(false)
                            .zIndex(1.0f)
                            .position(location);
                    Marker marker = googleMap.addMarker(options);
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
                    marker.setIcon(icon);
                    marker.setVisible(true);
                } catch (IllegalArgumentException e) {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                }
            }
        });

        // Trail opacity drops linearly from 1.0 by 1/size per point, so the list's first point is
        // fully opaque; e.g. 4 points get 1.0, 0.75, 0.5 and 0.25.
        List<LatLng> historicalLocation = mSnowplowSelected.getHistoricalLocation();
        if (historicalLocation != null && !historicalLocation.isEmpty()) {
            float alpha = 1.0f;
            float step = alpha / (float) historicalLocation.size();

            for (LatLng point : historicalLocation) {
                MarkerOptions historicalOptions = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .visible(false)
                        .alpha(alpha)
                        .position(point);

                alpha -= step;
                // Trail markers are added hidden right away, and each one is revealed by its own
                // download callback once the dot icon arrives; a marker that was not created is
                // skipped there.
                final Marker marker = googleMap.addMarker(historicalOptions);

                IconDownloadHelper.downloadPlowHistoricalIcon(this, apiHistoricalLocationUrl, "plow-location-dot.svg", new IconDownloadHelper.IconDownloadHelperListener() {
                    @Override
                    public void onIconDownloaded(Bitmap bitmap) {
                        try {
                            if (marker != null) {
                                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
                                marker.setIcon(icon);
                                marker.setVisible(true);
                            }
                        } catch (IllegalArgumentException e) {
                            CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs after a successful fetch: the same title goes to the expanded header and the collapsed
     * toolbar, both subtitles are hidden, the carousel gets the fetched plow, and buildViewLayout
     * applies the colors, timestamp and description.
     */
    private void fillDataToLayout() {
        // Initialize the views
        TextView headerTitle = (TextView) findViewById(R.id.tv_title);
        TextView headerSubTitle = (TextView) findViewById(R.id.tv_location);

        TextView showerbarTitle = (TextView) findViewById(R.id.apptoolbar_title);
        TextView showerbarSubTitle =  (TextView) findViewById(R.id.apptoolbar_subtitle);

        String title = mSnowplowSelected.getTitle(this);

        headerTitle.setText(title);
        showerbarTitle.setText(title);

        headerSubTitle.setVisibility(View.GONE);
        showerbarSubTitle.setVisibility(View.GONE);

        if (mPlowCameraCarouselFragment != null) {
            mPlowCameraCarouselFragment.update(mSnowplowSelected);
        }

        buildViewLayout();
    }

    /**
     * Hands over the plow before its fetch completes, so it may not hold images yet; update from
     * fillDataToLayout supplies the fetched plow later.
     */
    private void buildCamerasLayout() {
        mPlowCameraCarouselFragment = PlowCameraCarouselFragment.newInstance(mSnowplowSelected);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_camera, mPlowCameraCarouselFragment).commit();
    }

    public GoogleMap getGoogleMap() {
        return mGoogleMap;
    }

    /**
     * Each tap animates the camera one zoom level; nothing happens before the map is ready.
     */
    public void zoomInButtonClick() {
        GoogleMap googleMap = getGoogleMap();
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }

    public void zoomOutButtonClick() {
        GoogleMap googleMap = getGoogleMap();
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.zoomOut());
        }
    }

    /* View Layout */
    private void buildViewLayout() {
        // getColor returns a color resource id, which is resolved with ContextCompat and applied
        // to the toolbar border, the image-list side bar and the collapsed toolbar scrim, so all
        // three show the plow's status color.
        CollapsingToolbarLayout mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        int colorStatusId = mSnowplowSelected.getColor(this);
        findViewById(R.id.view_toolbar_border).setBackgroundColor(ContextCompat.getColor(this, colorStatusId));
        findViewById(R.id.view_left_side_list_image).setBackgroundColor(ContextCompat.getColor(this, colorStatusId));
        mCollapsingToolbar.setContentScrim(new ColorDrawable(ContextCompat.getColor(PlowCameraAlbumActivity.this, colorStatusId)));

        String labelTimestampUpdated;
        TextView tvLastUpdated = (TextView) findViewById(R.id.tv_last_update);
        // With several time zones configured, the timestamp is shown in the plow's own zone;
        // otherwise it uses the app's origin zone from resources.
        if (AppModuleConfigurator.getSharedInstance().hasMultipleTimeZones(this)) {
            String eventTimeZoneId = mSnowplowSelected.getTimezone();
            labelTimestampUpdated = "Last updated: " + Common.getStringForDate(mSnowplowSelected.getTimestamp(), eventTimeZoneId, true, true);
            tvLastUpdated.setText(labelTimestampUpdated);
        } else {
            String timeZoneOrigin = getString(R.string.events_origintimezone);
            labelTimestampUpdated = "Last updated: " + Common.getStringForDate(mSnowplowSelected.getTimestamp(), timeZoneOrigin, true, true);
            tvLastUpdated.setText(labelTimestampUpdated);
        }

        TextView tvDescription = (TextView)findViewById(R.id.tv_description);
        PlowStatusEntity status = mSnowplowSelected.getLatestView();
        // Without a latest view, the description keeps whatever text the layout already holds.
        if (status != null) {
            tvDescription.setText(status.getLocationDescription());
        }
    }

    /* Nearby report */
    private void buildNearByEventList() {
        // Builds a box of the configured radius in miles around the plow; when it is null, no
        // nearby list is shown.
        final Integer distanceSearchRadius = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds boundingBox = MapHelper.sharedInstance().getNearbyBoundingBoxFor(mSnowplowSelected.getLocation(), distanceSearchRadius);
        if (boundingBox != null) {
            // The inherited builder receives the box and the plow id, and a fragment is attached
            // only if mNearbyReportFragment is non-null afterwards.
            buildNearbyReportsFragment(boundingBox, mSnowplowSelected.getId());
            if (mNearbyReportFragment != null) {
                // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws
                // if the fetch finishes after the activity has saved its state.
                getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
            }
        }
    }

    // Handling the click event of the back button of activity.
    @Override
    public void onBackPressed() {
        // Sets RESULT_OK without the refresh extra, so the caller sees a plain close, unlike the
        // result the failure dialog sets.
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
        super.onBackPressed();
    }
}
