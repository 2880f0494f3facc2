/*
 * Shows a detail page for one electric vehicle charging station, chosen by the id in the launching
 * intent. The station is looked up in the FuelingStationCollection held by SharedDataWrapper.
 * onCreate sets up the buttons and resolves the station. Only if the station is found does it set
 * up the map, load the charger icon and marker, and fill the page. The map fragment and the nearby
 * reports fragment are fields inherited from AlbumActivity. The map works as a fixed preview:
 * scroll and zoom gestures are off, so only the zoom buttons change it. The page shows the
 * station's name and address in the header and toolbar, its connectors, a grid of top fields, a
 * static satellite image, any additional information and a list of nearby reports.
 */
package crc.oneapp.ui.electricVehicleAlbum;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.electricVehicleAlbum.adapter.ElectricAdditionalInforAdapter;
import crc.oneapp.ui.electricVehicleAlbum.adapter.ElectricConnectorAdapter;
import crc.oneapp.ui.electricVehicleAlbum.adapter.ElectricTopFieldsAdapter;
import crc.oneapp.ui.rwis.GridSpacingItem;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.HashMap;

public class ElectricVehicleActivity extends AlbumActivity {

    /**
     * Set once by buildFuelingStations. Every method called after the null check in onCreate reads
     * this field without checking for null.
     */
    private FuelingStation mFuelingStationSelected;

    /**
     * Intent extra key under which the caller puts the station id as a String.
     */
    public static String FUELING_STATIONS_SELECTED_ID = "FuelingStationSelectedId";

    public static String LOG_TAG = "ElectricVehicleActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_vehicle);


        // Init views.
        initializeViews();

        // Init mFuelingStationSelected
        buildFuelingStations();

        // When no station was found, an error dialog is already up and the page is left unfilled,
        // because the map and layout methods below would dereference a null station.
        if (mFuelingStationSelected != null) {
            // Setup Google maps and properties.
            configureMap();

            // Load icon public string url:
            loadIcon();

            // Bind data to page.
            fillDataToLayout();
        }
    }

    /**
     * Initialize views.
     */
    private void initializeViews() {
        mMapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.event_location_map);

        // getView() can be null before the fragment has created its view, hence the check.
        if (mMapFragment.getView() != null) {
            mMapFragment.getView().setClickable(false);
        }

        // The body close button and the toolbar close button both leave through onBackPressed, so
        // they behave like the system back action.
        ImageView closeButton = findViewById(R.id.img_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView toolbarCloseButton = findViewById(R.id.apptoolbar_img_close);
        toolbarCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Each zoom button asks for the map asynchronously on every tap, so a tap before the map
        // is ready takes effect once it loads.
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

    /**
     * Build fueling station.
     */
    private void buildFuelingStations() {
        String fuelingStationId = getIntent().getStringExtra(FUELING_STATIONS_SELECTED_ID);
        // Get fueling station.
        FuelingStation fuelingStationSelected = null;
        // The collection is null when nothing has been stored under this class name, and then the
        // station stays null.
        FuelingStationCollection fuelingStationCollection =
                (FuelingStationCollection) SharedDataWrapper.getInstance().getData(FuelingStationCollection.class.getName());
        if (fuelingStationCollection != null) {
            fuelingStationSelected = fuelingStationCollection.getFuelingStationById(fuelingStationId);
        }
        // Make sure fueling station is valid to show content.
        if (fuelingStationSelected == null) {
            // The dialog does not stop onCreate; the null station stored below makes onCreate skip
            // the rest of the setup.
            Common.showDialogFailed(this, "Error", "Can not identify fueling station. Please try again later.");
        }
        mFuelingStationSelected = fuelingStationSelected;
    }

    /**
     * Configure map properties inner: View, Gesture, Controls, Scroll ....
     */
    private void configureMap() {
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    // Clear all markers on map.
                    googleMap.clear();

                    // Chooses the map style from the system night mode bit: map_style when night
                    // mode is on, main_map_style otherwise.
                    if ((getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                        // The device is in night mode.
                        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(ElectricVehicleActivity.this, R.raw.map_style));
                    } else {
                        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(ElectricVehicleActivity.this, R.raw.main_map_style));
                    }
                    googleMap.getUiSettings().setMapToolbarEnabled(false);

                    // Gestures are off, so the user cannot pan or pinch the map. Programmatic
                    // camera moves from the zoom buttons still work.
                    googleMap.getUiSettings().setZoomGesturesEnabled(false);
                    googleMap.getUiSettings().setScrollGesturesEnabled(false);

                    // Move camera to location
                    try {
                        // Centres on the station at zoom level 10. If the move throws, the error
                        // is logged with the station id and the map keeps its default camera.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mFuelingStationSelected.getLatLng(), 10));
                    } catch (NullPointerException ex) {
                        CrcLogger.LOG_ERROR(LOG_TAG,"Electric Vehicle id: " + mFuelingStationSelected.getId() +  " Error configuring map with null point exception");
                    }catch (IllegalStateException ex) {
                        CrcLogger.LOG_ERROR(LOG_TAG,"Electric Vehicle id: " + mFuelingStationSelected.getId() +  " Error configuring map with Illegal state exception");
                    }catch (IllegalArgumentException ex) {
                        CrcLogger.LOG_ERROR(LOG_TAG,"Electric Vehicle id: " + mFuelingStationSelected.getId() +  " Error configuring map with Illegal argument exception");
                    }



                }
            });
        }
    }

    /**
     * Load charger icon by code.
     */
    private void loadIcon() {
        // The same icon URL is used twice: for the header image and for the downloaded marker
        // bitmap.
        String urlElectricStation = this.getString(R.string.tg_event_icon_api_base) + "/icon-ev-fill.svg";
        ImageView mElectricIconImageView = findViewById(R.id.img_icon);
        // The header icon is only requested from Glide while the activity is not finishing;
        // otherwise only a log line is written.
        if(!isFinishing()) {
            Glide.with(this)
                    .load(urlElectricStation)
                    .into(mElectricIconImageView);
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "ElectricVehicleActivity was destroyed.");
        }

        // Download marker icon and set to maps.
        final LatLng location = mFuelingStationSelected.getLatLng();
        // Waits for the map and then for the icon download before adding the marker. The position
        // is taken from the station when loadIcon runs.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(final GoogleMap googleMap) {
                IconDownloadHelper.downloadIconToMarker(ElectricVehicleActivity.this, urlElectricStation, "icon-ev-fill", new IconDownloadHelper.IconDownloadHelperListener() {
                    @Override
                    public void onIconDownloaded(Bitmap iconMarker) {
                        try {
                            // The marker is created invisible, given the downloaded bitmap and
                            // only then shown, so the default pin never appears first.
                            MarkerOptions markerOption =
                                    new MarkerOptions()
                                            .anchor(0.5f, 0.5f)
                                            .visible(false)
                                            .position(location);
                            Marker mapMarker = googleMap.addMarker(markerOption);
                            mapMarker.setIcon(BitmapDescriptorFactory.fromBitmap(iconMarker));
                            mapMarker.setVisible(true);
                        } catch (IllegalArgumentException exc) {
                            // If adding or styling the marker throws IllegalArgumentException, the
                            // map is left without a marker.
                            CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                        }

                    }
                });
            }
        });

    }

    /**
     * Fill data to layout
     */
    private void fillDataToLayout() {
        TextView nameStationTxt = findViewById(R.id.tv_title);
        TextView addressStationTxt = findViewById(R.id.tv_location);
        // The toolbar repeats the station name and address so they stay visible when the header
        // collapses.
        TextView toolbartitleTxt = (TextView) findViewById(R.id.apptoolbar_title);
        TextView toolbarSubtitleTxt = (TextView) findViewById(R.id.apptoolbar_subtitle);

        String stationName = mFuelingStationSelected.getStationName();
        String stationAddress = mFuelingStationSelected.getFullAddress();

        nameStationTxt.setText(stationName);
        addressStationTxt.setText(stationAddress);
        toolbartitleTxt.setText(stationName);
        toolbarSubtitleTxt.setText(stationAddress);

        // Changed color.
        View viewToolbarBorder = findViewById(R.id.view_toolbar_border);
        viewToolbarBorder.setBackgroundColor(
                ContextCompat.getColor(this, R.color.electric_vehicle_blue));

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        // The scrim is the colour the collapsing toolbar shows once it is collapsed, matching the
        // border and content background.
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.electric_vehicle_blue));
        collapsingToolbarLayout.setContentScrim(colorDrawable);

        // Background content:
        View contentView = findViewById(R.id.view_content);
        contentView.setBackgroundColor(
                ContextCompat.getColor(this, R.color.electric_vehicle_blue));

        // Fill: Charging connectors.
        fillChargerConnectors();

        // Fill: top fields
        fillTopFields();

        // Fill: static map
        fillStaticMap();

        // Fill: additional information
        fillAdditionalInformation();

        // Fill: near by list events.
        buildNearByEventList();

    }

    /**
     * Fill chargers connector icon
     */
    private void fillChargerConnectors() {
        // Each connector string becomes one item in a horizontal list.
        ArrayList<String> dataSource = mFuelingStationSelected.getStationConnectors();

        // Build collection view list contains icons: (CCS, Level 1, CHAdeMO)
        RecyclerView chargerConnectors = findViewById(R.id.recycler_charger_connector);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        ElectricConnectorAdapter adapter =
                new ElectricConnectorAdapter(this, dataSource);
        chargerConnectors.setLayoutManager(layoutManager);
        chargerConnectors.setAdapter(adapter);
    }

    /**
     * Fill top fields
     */
    private void fillTopFields() {
        RecyclerView recyclerView = findViewById(R.id.recycler_charger_data);
        ElectricTopFieldsAdapter topFieldsAdapter =
                new ElectricTopFieldsAdapter(this, mFuelingStationSelected.getTopFields());

        // Converts 4 dp to pixels for the grid spacing, for example 8 px on a screen with density
        // 2.0. The decoration is added on each call, and this method runs once per onCreate.
        float margin = Common.convertDpToPixel(this, 4);
        recyclerView.addItemDecoration(new GridSpacingItem(2, (int) margin, true));
        recyclerView.setAdapter(topFieldsAdapter);
    }

    /**
     * Fill static map.
     */
    private void fillStaticMap() {
        // The static image URL is centred on the station's coordinates. For example, latitude 41.5
        // and longitude -93.6 give center=41.5,-93.6. The image is 690x460 hybrid imagery at zoom
        // 19.
        String googleMapsKey = getResources().getString(R.string.google_maps_key);
        String imageUrl =
                getString(R.string.google_maps_api_base) + "/staticmap?center=" +
                        mFuelingStationSelected.getLatLng().latitude + "," + mFuelingStationSelected.getLatLng().longitude +
                        "&size=690x460&maptype=hybrid&zoom=19&key=" + googleMapsKey + "&channelId=IA";
        ImageView staticMapImage = findViewById(R.id.img_map_static);
        Glide.with(this)
                .load(imageUrl)
                .into(staticMapImage);
    }

    /**
     * Fill additional information.
     */
    private void fillAdditionalInformation() {
        // Fill additional information.
        HashMap<String, String> dataSource =
                mFuelingStationSelected.getAdditionalInformation();
        // The list is only given an adapter when there is at least one entry. With a null or empty
        // map the RecyclerView stays empty.
        if (dataSource != null && dataSource.size() > 0) {
            RecyclerView recyclerView = findViewById(R.id.recycler_additional_information);
            ElectricAdditionalInforAdapter adapter =
                    new ElectricAdditionalInforAdapter(this, dataSource);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Build nearby reports list.
     */
    private void buildNearByEventList() {
        // Search nearby distance.
        Integer distanceInMile =
                getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        // Build bound box
        LatLngBounds boundBox = MapHelper.sharedInstance().getNearbyBoundingBoxFor(mFuelingStationSelected.getLatLng(), distanceInMile);
        if (boundBox != null) {
            // The inherited builder is given the box and the station id. Its fragment is added
            // below only if it was created.
            buildNearbyReportsFragment(boundBox, mFuelingStationSelected.getId());

            // Add fragment:
            if (mNearbyReportFragment != null) {
                // commitAllowingStateLoss does not throw if the activity state is already saved.
                // In that case the transaction may be lost when the activity is restored.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Zooms in by one level with an animation once the map is available.
     */
    public void zoomInButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
            }
        });
    }

    /**
     * Zooms out by one level with an animation once the map is available.
     */
    public void zoomOutButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        });
    }
}
