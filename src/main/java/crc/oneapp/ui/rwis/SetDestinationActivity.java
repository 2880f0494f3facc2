/*
 * Lets the user pick a location by panning a map under a fixed centre pin, then returns it as a
 * Place. Each camera move updates mCenterPoint. The button reverse-geocodes that point, takes the
 * first result's place id and fetches the Place details. On success it finishes with RESULT_OK and
 * the place under INTENT_SEARCH_LOCATION_KEY. The back button finishes with RESULT_CANCELED. A
 * static flag makes the first camera idle after the map loads fit the default region bounds, and
 * onPause sets the flag again.
 */
package crc.oneapp.ui.rwis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.libraries.places.api.model.Place;

import java.io.Serializable;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.googleServices.geocoding.GoogleGeocodingCollection;
import crc.oneapp.googleServices.geocoding.models.GoogleGeocoding;
import crc.oneapp.googleServices.placeDetailsBySdk.PlaceDetail;
import crc.oneapp.ui.search.fragments.route.activity.SearchLocationActivity;
import crc.oneapp.util.Common;

public class SetDestinationActivity extends AppCompatActivity implements View.OnClickListener
        , OnMapReadyCallback, GoogleMap.OnCameraIdleListener
{

    /**
     * One key serves both ways: the place passed in fills the search text, and the chosen place
     * goes back in the result.
     */
    public static final String INTENT_SEARCH_LOCATION_KEY = "SearchLocationKey";
    /**
     * START_PLACE selects the A pins, END_PLACE the B pins, and any other value, or none, selects
     * the generic pin with the midpoint icon.
     */
    public static final String INTENT_DESTINATION_KEY = "DestinationKey";
    /**
     * Multiplied by scaledDensity in fitBounds. For example, 48 at a scale of 2.0 gives 96 pixels
     * of padding.
     */
    private static final int MAP_TOP_BOTTOM_PADDING = 48; // in sp
    /**
     * Static, so every instance of the activity in the process shares it. True means the next
     * camera idle should call fitBounds.
     */
    private static boolean flgFirstTimeLoadBound = true;

    private GoogleGeocodingCollection mGoogleGeocodingCollection;

    private GoogleMap mMap;
    private Button mButtonSetDestination;
    private ImageView mMarkerCenter, mButtonBack;
    private AutoCompleteTextView mSearchEditor;
    /**
     * Null until onMapReady seeds it from the camera target. After that it always holds the
     * current map centre, which the geocoder receives.
     */
    private LatLng mCenterPoint;
    private Place mSearchLocation;
    private ProgressDialog mDialogLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_destination);
        //init
        mSearchEditor = (AutoCompleteTextView) findViewById(R.id.auto_complete_first);//AutoCompleteTextView
        mButtonBack = (ImageView) findViewById(R.id.img_back); //ImageView
        mMarkerCenter = (ImageView) findViewById(R.id.img_center_marker); //ImageView
        mButtonSetDestination = (Button) findViewById(R.id.btn_set_destination);//Button

        //init local
        mGoogleGeocodingCollection = new GoogleGeocodingCollection(this);

        //set listener
        mButtonBack.setOnClickListener(this);
        mButtonSetDestination.setOnClickListener(this);

        //init map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.route_search_map);

        // The layout has to contain the map fragment; otherwise onCreate ends with an
        // AssertionError.
        if(mapFragment != null){
            mapFragment.getMapAsync(this);
        }else{
            //something went wrong
            throw new AssertionError();
        }

        //get data from intent
        Intent receivedIntent = getIntent();
        // The incoming place only sets the search text. The camera is not moved to it.
        mSearchLocation = receivedIntent.getParcelableExtra(INTENT_SEARCH_LOCATION_KEY);
        if (mSearchLocation != null) {
            mSearchEditor.setText(mSearchLocation.getName());
        }
        Serializable destinationType = receivedIntent.getSerializableExtra(INTENT_DESTINATION_KEY);
        // Comparing with == works because enum constants are single instances, and a missing extra
        // is null, which takes the default branch.
        if (destinationType == SearchLocationActivity.DESTINATION_TYPE.START_PLACE) {
            mMarkerCenter.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_large_pin_a_fill));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_icon_small_pin_a_fill);
            mSearchEditor.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (destinationType == SearchLocationActivity.DESTINATION_TYPE.END_PLACE) {
            mMarkerCenter.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_large_pin_b_fill));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_icon_small_pin_b_fill);
            mSearchEditor.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            mMarkerCenter.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_pin_fill));
            Drawable defaultIcon = getResources().getDrawable(R.drawable.ic_route_midpoint);
            mSearchEditor.setCompoundDrawablesWithIntrinsicBounds(defaultIcon, null, null, null);
        }
        Common.disableEditText(mSearchEditor);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the flag again so that the next camera idle, in this or a new instance, fits the
        // default bounds again.
        if (!flgFirstTimeLoadBound) {
            flgFirstTimeLoadBound = true;
        }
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
        CrcLogger.LOG_DEBUG("OneApp", "SetDestination backpressed");
        // The result is set before finish so the caller receives RESULT_CANCELED with an empty
        // intent.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the back image and the set-destination button are handled; any other id is ignored.
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.btn_set_destination:
                callGoogleReverseGeocoding();
                break;

        }
    }


    private void callGoogleReverseGeocoding() {

        // The dialog is indeterminate. It is dismissed on each failure below and when a place
        // arrives.
        mDialogLoading = ProgressDialog.show(SetDestinationActivity.this, "", "Loading. Please wait...", true);

        // Sends the point the map is centred on at the moment of the tap.
        mGoogleGeocodingCollection.setPoint(mCenterPoint);
        mGoogleGeocodingCollection.fetchData();
        mGoogleGeocodingCollection.setListener(new GoogleGeocodingCollection.GoogleGeocodingListener() {
            @Override
            public void onFetchableSuccess() {
                GoogleGeocoding googleGeocoding = mGoogleGeocodingCollection.getGoogleGeocoding();

                // Only the first geocoding result is used. Its place id feeds the Places details
                // lookup.
                if (googleGeocoding != null && googleGeocoding.getResults().size() > 0) {
                    String placeId = googleGeocoding.getResults().get(0).getPlaceId();

                    // call google place details sdk
                    new PlaceDetail(SetDestinationActivity.this, new PlaceDetail.PlaceDetailListener() {
                        @Override
                        public void onFetchableSuccess(Place place) {
                            if (place != null) {
                                mDialogLoading.dismiss();
                                // The fetched place replaces any place passed in, and
                                // setReturnBack then finishes with RESULT_OK.
                                mSearchLocation = place;
                                setReturnBack();
                            }
                        }

                        @Override
                        public void onFetchableFailure(String errorReason) {
                            mDialogLoading.dismiss();
                            Common.showDialogFailed(SetDestinationActivity.this, "Can't get point location", errorReason);
                        }
                    }).getSelectedPlace(placeId);
                } else {
                    mDialogLoading.dismiss();
                    Common.showDialogFailed(SetDestinationActivity.this, "Error: Can't get point location", "");
                }
            }

            @Override
            public void onFetchableFailure(String errorReason) {
                // A geocoding failure only closes the dialog. The activity stays open, so the user
                // can pan and try again.
                mDialogLoading.dismiss();
            }
        });

    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.setOnCameraIdleListener(this);

        // Night mode selects map_style; any other mode selects main_map_style.
        if (((getResources().getConfiguration().uiMode) & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        else
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));

        // Seeds the centre so the button works even if the user never moves the map.
        mCenterPoint = mMap.getCameraPosition().target;

        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                mCenterPoint = mMap.getCameraPosition().target;

            }
        });

    }

    @Override
    public void onCameraIdle() {
        // After fitBounds the flag is cleared, so later idles from the user's panning leave the
        // camera where the user put it.
        if (flgFirstTimeLoadBound) {
            fitBounds();
            flgFirstTimeLoadBound = false;
        }
    }


    /**
     * looking at getResources().getString(R.string.default_bounds_min_lat),min_lon,  max_lat,  max_lon
     * the map will be adjusted the bounds of south, north, east and west points
     */
    public void fitBounds() {
        if (mMap == null) {
            return;
        }

        // The bounds come from string resources parsed as floats. A non-numeric string would throw
        // NumberFormatException.
        float minLat = Float.valueOf(getResources().getString(R.string.default_bounds_min_lat));
        float minLon = Float.valueOf(getResources().getString(R.string.default_bounds_min_lon));
        float maxLat = Float.valueOf(getResources().getString(R.string.default_bounds_max_lat));
        float maxLon = Float.valueOf(getResources().getString(R.string.default_bounds_max_lon));

        // The south-west corner is built from the minimum values and the north-east corner from
        // the maximum values. The padding is given in pixels.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds(new LatLng(minLat, minLon), new LatLng(maxLat, maxLon)),
                (int) (MAP_TOP_BOTTOM_PADDING * getResources().getDisplayMetrics().scaledDensity));
        mMap.moveCamera(cameraUpdate);
    }


    /**
     * The intent carries the place extra either way. The result code is RESULT_OK only when a
     * place is set, and RESULT_CANCELED otherwise.
     */
    private void setReturnBack() {
        Intent intent = new Intent();
        intent.putExtra(INTENT_SEARCH_LOCATION_KEY, mSearchLocation);
        if (mSearchLocation != null) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }

}
