/*
 * Lets the user pick a rockfall location on a map and returns it as a Place in the activity
 * result. Once the map is ready, the first camera-idle event positions the camera once: at the
 * device location if fine-location permission is granted, otherwise at the location and address
 * passed in the launching intent, otherwise at default bounds from resources. That listener then
 * swaps itself for one that only records the camera target in mCenterPoint. Picking a search
 * suggestion moves the camera to that place. The set-destination button reverse-geocodes
 * mCenterPoint, resolves the first result's place id to a Place, stores it in mSearchLocation and
 * finishes with it.
 */
package crc.oneapp.ui.rockfall;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.libraries.places.api.model.Place;

import crc.oneapp.R;
import crc.oneapp.googleServices.geocoding.GoogleGeocodingCollection;
import crc.oneapp.googleServices.geocoding.models.GoogleGeocoding;
import crc.oneapp.googleServices.geocoding.models.Result;
import crc.oneapp.googleServices.placeAutoComplete.PlaceAutoCompleteModel;
import crc.oneapp.googleServices.placeDetailsBySdk.PlaceDetail;
import crc.oneapp.managers.PermissionManager;
import crc.oneapp.modules.permission.LocationPermission;
import crc.oneapp.ui.search.fragments.route.adapters.RouteAutoSuggestAdapter;
import crc.oneapp.util.Common;

public class RockFallSelectLocationActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Extra key of the result intent built in setReturnBack; it holds mSearchLocation, which is
     * null when the result is RESULT_CANCELED.
     */
    public static final String INTENT_LOCATION_KEY = "RockFallSelectLocationKey";
    public static String LOG_TAG = RockFallSelectLocationActivity.class.getSimpleName();

    /**
     * Extra keys read from the launching intent in onCreate. The location is a parcelable LatLng
     * and the address a string, and the start-up fallback uses them only when both are present.
     */
    public static String LOCATION_SELECTED_KEY = "LocationSelectedKey";
    public static String ADDRESS_SELECTED_KEY = "AddressSelectedKey";
    private AutoCompleteTextView mSearchEditor;
    private ImageView mButtonBack;
    private ImageView mMarkerCenter;
    private Button mButtonSetDestination;
    private GoogleMap mMap;
    /**
     * Last Place resolved, either from a search suggestion or from reverse geocoding. Whether it
     * is null decides between RESULT_OK and RESULT_CANCELED in setReturnBack.
     */
    private Place mSearchLocation;
    /**
     * Map point under the centre marker: set from the intent location, updated on each idle by
     * OnIdleCameraChangeListener, and read when reverse geocoding.
     */
    private LatLng mCenterPoint;
    private LatLng mLocationSelected;
    private String mAddressSelected;

    /**
     * Created lazily by the getters below, so each listener is a single instance per activity.
     */
    private FitDefaultBoundsCameraChangeListener mFitDefaultBoundsCameraChangeListener;
    private OnIdleCameraChangeListener mOnIdleCameraChangeListener;
    private GoogleReverseGeocoding mGoogleReverseGeocoding;
    private GoogleGeocodingCollection mGoogleGeocodingCollection;

    private static boolean flgFirstTimeLoadBound = true;
    /**
     * Converted to pixels in fitBounds by multiplying by the display's scaledDensity; at a scale
     * of 2.0 this gives 96 px.
     */
    private static final int MAP_TOP_BOTTOM_PADDING = 48; // dp

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rock_fall_select_location);
        this.mSearchEditor = (AutoCompleteTextView) findViewById(R.id.auto_complete_first);
        this.mButtonBack = (ImageView) findViewById(R.id.img_back);
        this.mMarkerCenter = (ImageView) findViewById(R.id.img_center_marker);
        this.mButtonSetDestination = (Button) findViewById(R.id.btn_set_destination);
        this.mGoogleGeocodingCollection = new GoogleGeocodingCollection(this);

        this.mButtonBack.setOnClickListener(this);
        this.mButtonSetDestination.setOnClickListener(this);

        // Get Map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.route_search_map);
        // The map fragment must exist in the layout; failing here stops the activity before any
        // map call is made on a null fragment.
        if (mapFragment == null) {
            throw new AssertionError();
        }

        // onMapReady runs later, so mMap stays null until then, and the callbacks below check it
        // before moving the camera.
        mapFragment.getMapAsync(this);

        Drawable centerDrawable = getResources().getDrawable(R.drawable.ic_icon_large_pin_a_fill);
        this.mMarkerCenter.setImageDrawable(centerDrawable);

        Drawable sourceDrawable = getResources().getDrawable(R.drawable.ic_icon_small_pin_a_fill);
        this.mSearchEditor.setCompoundDrawablesWithIntrinsicBounds(sourceDrawable, null, null, null);

        final RouteAutoSuggestAdapter routeAutoSuggestAdapter = new RouteAutoSuggestAdapter(this, R.layout.search_auto_complete_item);
        this.mSearchEditor.setAdapter(routeAutoSuggestAdapter);
        // Selecting a suggestion fetches that place's details by id and, on success, centres the
        // map on it at zoom 10.
        this.mSearchEditor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The dialog is shown before the place-id check, so a suggestion without an id
                // dismisses it before returning early.
                final ProgressDialog progressDialog = ProgressDialog.show(RockFallSelectLocationActivity.this, "", "Loading. Please wait...", true);
                PlaceAutoCompleteModel item = routeAutoSuggestAdapter.getItem(position);
                if (item.getPlaceId() == null) {
                    progressDialog.dismiss();
                    return;
                }

                String placeId = String.valueOf(item.getPlaceId());
                PlaceDetail placeDetail = new PlaceDetail(RockFallSelectLocationActivity.this, new PlaceDetail.PlaceDetailListener() {
                    @Override
                    public void onFetchableSuccess(Place place) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // The details can arrive before the map is ready or without coordinates;
                        // in those cases the camera is left as it is.
                        if (mMap == null || place == null || place.getLatLng() == null) {
                            return;
                        }

                        mSearchEditor.clearFocus();

                        // Once the start-up idle has been handled, the idle that follows this move
                        // updates mCenterPoint. Set-destination still reverse-geocodes that centre
                        // and replaces mSearchLocation.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 10.0f);
                        mMap.moveCamera(cameraUpdate);
                        mSearchLocation = place;
                    }

                    @Override
                    public void onFetchableFailure(String errorMessage) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                placeDetail.getSelectedPlace(placeId);
            }
        });

        // getParcelableExtra and getStringExtra return null when the caller did not supply the
        // extra, which sends start-up to the permission or default-bounds branch instead.
        this.mLocationSelected = getIntent().getParcelableExtra(LOCATION_SELECTED_KEY);
        this.mAddressSelected = getIntent().getStringExtra(ADDRESS_SELECTED_KEY);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flgFirstTimeLoadBound = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back, whether from the system or the back icon, reports RESULT_CANCELED with an empty
        // intent.
        setResult(RESULT_CANCELED, new Intent());
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_back) {
            onBackPressed();
        } else if (viewId == R.id.btn_set_destination) {
            // Passing true makes a successful lookup finish the activity with the resolved Place.
            getGoogleReverseGeocoding().callGoogleReverseGeocoding(true);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        // Only the first idle after the map loads goes to this listener; it positions the camera
        // and then replaces itself.
        FitDefaultBoundsCameraChangeListener fitDefaultBoundsCameraChangeListener = getFitDefaultBoundsCameraChangeListener();
        this.mMap.setOnCameraIdleListener(fitDefaultBoundsCameraChangeListener);

        // The night bit of uiMode selects which raw map style resource is loaded.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            this.mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } else {
            mMap.setMapStyle(MapStyleOptions
                    .loadRawResourceStyle(this, R.raw.main_map_style));
        }
    }

    /**
     * Frames the default region, read as four numeric string resources parsed with Float.valueOf;
     * a non-numeric value throws NumberFormatException. The southwest corner is built from the
     * minimums and the northeast corner from the maximums.
     */
    public void fitBounds() {
        if (this.mMap == null) {
            return;
        }

        float minLat = Float.valueOf(getResources().getString(R.string.default_bounds_min_lat));
        float minLon = Float.valueOf(getResources().getString(R.string.default_bounds_min_lon));
        float maxLat = Float.valueOf(getResources().getString(R.string.default_bounds_max_lat));
        float maxLon = Float.valueOf(getResources().getString(R.string.default_bounds_max_lon));

        LatLng southwest = new LatLng(minLat, minLon);
        LatLng northeast = new LatLng(maxLat, maxLon);


        LatLngBounds latLngBounds = new LatLngBounds(southwest, northeast);

        float scale = getResources().getDisplayMetrics().scaledDensity;
        float mapTopBottomPadding = scale * MAP_TOP_BOTTOM_PADDING;
        // intValue truncates; a scale of 2.625 gives 126.0 and so 126 px.
        int topBottomPadding = Float.valueOf(mapTopBottomPadding).intValue();
        // newLatLngBounds applies this padding on every side of the map, not only the top and
        // bottom.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, topBottomPadding);

        this.mMap.moveCamera(cameraUpdate);
    }

    /**
     * The Place extra is added even when null; only the result code tells the caller whether a
     * location was chosen.
     */
    private void setReturnBack() {
        Intent intent = new Intent();
        intent.putExtra(INTENT_LOCATION_KEY, this.mSearchLocation);
        if (this.mSearchLocation != null) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }

        finish();
    }

    public FitDefaultBoundsCameraChangeListener getFitDefaultBoundsCameraChangeListener() {
        if (mFitDefaultBoundsCameraChangeListener == null) {
            mFitDefaultBoundsCameraChangeListener = new FitDefaultBoundsCameraChangeListener();
        }

        return mFitDefaultBoundsCameraChangeListener;
    }

    public OnIdleCameraChangeListener getOnIdleCameraChangeListener() {
        if (mOnIdleCameraChangeListener == null) {
            mOnIdleCameraChangeListener = new OnIdleCameraChangeListener();
        }

        return mOnIdleCameraChangeListener;
    }

    public GoogleReverseGeocoding getGoogleReverseGeocoding() {
        if (mGoogleReverseGeocoding == null) {
            mGoogleReverseGeocoding = new GoogleReverseGeocoding();
        }

        return mGoogleReverseGeocoding;
    }

    /***** Class *****/
    private class FitDefaultBoundsCameraChangeListener implements GoogleMap.OnCameraIdleListener {
        @Override
        public void onCameraIdle() {
            PermissionManager permissionManager = PermissionManager.getInstance();

            int permission = ContextCompat.checkSelfPermission(RockFallSelectLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                LocationPermission locationPermission = permissionManager.getLocationPermission();
                // The location arrives through a callback, and the listener swap below has already
                // run by then. The move made here therefore triggers OnIdleCameraChangeListener,
                // which records the new centre.
                locationPermission.getCurrentLocation(RockFallSelectLocationActivity.this, new LocationPermission.CurrentLocationListener() {
                    @Override
                    public void onCurrentLocationReceived(LatLng latLng) {
                        if (latLng != null) {
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14.0f);
                            mMap.moveCamera(cameraUpdate);
                            mSearchEditor.setText("Current Location");
                            mSearchEditor.clearFocus();
                        }
                    }
                });
            } else {
                // Starts on the caller's previous choice and shows its address, so mCenterPoint is
                // valid even before any idle event is recorded.
                if (mLocationSelected != null && mAddressSelected != null) {
                    mCenterPoint = mLocationSelected;
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mCenterPoint, 14.0f);

                    mMap.moveCamera(cameraUpdate);
                    mSearchEditor.setText(mAddressSelected.toString());
                    mSearchEditor.clearFocus();
                } else {
                    fitBounds();
                    mSearchEditor.setText("Rockfall location");
                    mSearchEditor.clearFocus();
                }
            }
            // Without this swap every pan would end in another idle event that re-runs the
            // start-up logic and snaps the camera back.
            OnIdleCameraChangeListener onIdleCameraChangeListener = getOnIdleCameraChangeListener();
            mMap.setOnCameraIdleListener(onIdleCameraChangeListener);
        }
    }

    /**
     * Keeps mCenterPoint equal to the camera target after each pan or zoom, so reverse geocoding
     * uses the point under the centre marker.
     */
    private class OnIdleCameraChangeListener implements GoogleMap.OnCameraIdleListener {
        @Override
        public void onCameraIdle() {
            mCenterPoint = mMap.getCameraPosition().target;
        }
    }

    private class GoogleReverseGeocoding {
        /**
         * Reverse-geocodes the centre, then resolves the first result's place id into a Place
         * through a second request. backActivity chooses between finishing with that Place and
         * only showing its address.
         */
        public void callGoogleReverseGeocoding(final boolean backActivity) {
            final ProgressDialog progressDialog = ProgressDialog.show(RockFallSelectLocationActivity.this, "", "Loading. Please wait...", true);

            // If no idle event has been recorded yet, the current camera target is used as the
            // point to look up.
            if (mCenterPoint == null && mMap != null) {
                mCenterPoint = mMap.getCameraPosition().target;
            }
            mGoogleGeocodingCollection.setPoint(mCenterPoint);
            mGoogleGeocodingCollection.fetchData();
            mGoogleGeocodingCollection.setListener(new GoogleGeocodingCollection.GoogleGeocodingListener() {
                @Override
                public void onFetchableSuccess() {
                    GoogleGeocoding googleGeocoding = mGoogleGeocodingCollection.getGoogleGeocoding();
                    // A missing or empty result list ends the lookup with an error dialog, and
                    // mSearchLocation is left unchanged.
                    if (googleGeocoding == null || googleGeocoding.getResults() == null || googleGeocoding.getResults().isEmpty()) {
                        progressDialog.dismiss();
                        Common.showDialogFailed(RockFallSelectLocationActivity.this, "Error: Can't get point location", "");
                        return;
                    }

                    // Only the first geocoding result is used; its place id is looked up again to
                    // get a full Place with address and coordinates.
                    Result result = googleGeocoding.getResults().get(0);
                    String placeId = result.getPlaceId();
                    PlaceDetail placeDetail = new PlaceDetail(RockFallSelectLocationActivity.this, new PlaceDetail.PlaceDetailListener() {
                        @Override
                        public void onFetchableSuccess(Place place) {
                            // On a null place the progress dialog is dismissed and an error is
                            // shown.
                            if (place != null) {
                                progressDialog.dismiss();
                                mSearchLocation = place;

                                // The only caller in this activity passes true, so success
                                // finishes the activity; false would instead show the address in
                                // the search field.
                                if (backActivity) {
                                    setReturnBack();
                                } else {
                                    mSearchEditor.setText(place.getAddress());
                                    mSearchEditor.clearFocus();
                                }
                            } else {
                                progressDialog.dismiss();
                                Common.showDialogFailed(RockFallSelectLocationActivity.this, "Can't get point location", "");
                            }
                        }

                        @Override
                        public void onFetchableFailure(String errorMessage) {
                            progressDialog.dismiss();

                            Common.showDialogFailed(RockFallSelectLocationActivity.this, "Can't get point location", errorMessage);
                        }
                    });

                    placeDetail.getSelectedPlace(placeId);
                }

                @Override
                public void onFetchableFailure(String errorMessage) {
                    // A failed geocoding request only closes the progress dialog, without an error
                    // message, and the user stays on the map.
                    progressDialog.dismiss();
                }
            });
        }
    }
}
