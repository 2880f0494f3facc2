package crc.oneapp.ui.root.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.util.DisplayMetrics;
import androidx.fragment.app.Fragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.helpers.NearbyLocationHelper;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;

public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {

    private boolean mMapNeedsCentering;
    private RootActivity mRootActivity;

    private static float ZOOM_LEVEL;

    /**
     * Sets the starting camera on the first idle event. It prefers the user's location, then the
     * last saved position, then the app's default bounds.
     */
    private class FitDefaultBoundsCameraChangeListener implements GoogleMap.OnCameraIdleListener {
        FitDefaultBoundsCameraChangeListener() {
        }

        @Override
        public void onCameraIdle() {

            GoogleMap googleMap = getMap();
            // The zoom is recorded before this handler moves the camera, so it holds the zoom from
            // before the centering move.
            ZOOM_LEVEL = googleMap.getCameraPosition().zoom;

            RootActivity rootActivity = mRootActivity;
            // Nothing is done once the fragment is detached, because getResources and the
            // activity's preferences need a live host.
            if(rootActivity != null && isAdded() == true) {
                GoogleApiClient locationClient = rootActivity.getLocationClient();
                if(locationClient == null) {
                    CrcLogger.LOG_ERROR("MapManagerFragment", "Null location client. Cannot process camera change");
                }
                Location lastLocation = null;

                try {
                    // locationClient may be null here, because the check above only logs and
                    // carries on. A SecurityException means location permission was not granted;
                    // lastLocation then stays null and the stored or default position is used
                    // instead.
                    lastLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);
                } catch (SecurityException exception) {
                    CrcLogger.LOG_ERROR("MapManagerFragment", "Unable to get last known location as user has not granted permission");
                }


                // The user's location is used only when the nearby state is on and a last location
                // exists. Otherwise the camera falls back to the saved position, or to the default
                // bounds when none is saved.
                if (NearbyLocationHelper.readNearbyState(mRootActivity) == true && lastLocation != null) {
                    double latitude = lastLocation.getLatitude();
                    double longitude = lastLocation.getLongitude();
                    final LatLng latLng = new LatLng(latitude, longitude);
                    CrcLogger.LOG_INFO("MapManagerFragment", "Using user location and moving to (" + latLng.latitude + "," + latLng.longitude + ")");
                    float zoom = 12;
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                } else {
                    final SharedPreferences sharedPreferences = mRootActivity.getSharedPreferences("MapManagerPrefs", Context.MODE_PRIVATE);
                    final long latitudeLong = sharedPreferences.getLong("latitude", -1000l);
                    final long longitudeLong = sharedPreferences.getLong("longitude", -1000l);
                    final float zoom = sharedPreferences.getFloat("zoom", -1.0f);

                    // A stored value of -1000 or a zoom of -1 or less means no previous camera
                    // position was saved, so the default bounds are used instead. If either
                    // coordinate is missing, both are ignored.
                    if (latitudeLong == -1000l || longitudeLong == -1000l || zoom <= -1.0f) {
                        LatLngBounds bounds = AppModuleConfigurator.getSharedInstance().defaultMapBounds(mRootActivity);

                        // padding of 0 fits the map to the bounds exactly
                        Resources resources = getResources();
                        DisplayMetrics metrics = resources.getDisplayMetrics();
                        float fpadding = 0 * metrics.scaledDensity;
                        int padding = (int) fpadding;


                        CrcLogger.LOG_INFO("MapManagerFragment", "Using stored default bounds and moving to (" + bounds.southwest.latitude + "," + bounds.southwest.longitude + "), (" + bounds.northeast.latitude + "," + bounds.northeast.longitude + ")");
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                        if (!Common.isThisSpokane() && !Common.isThisPGC()) {
                            // The zoom of 6 replaces whatever zoom the bounds fit produced, so for
                            // these apps only the center of the default bounds is kept.
                            googleMap.moveCamera(CameraUpdateFactory.zoomTo(6));
                        }

                    } else {
                        // Coordinates are stored as the raw bits of a double in a long, so they
                        // must be read back with longBitsToDouble; reading the long as a number
                        // would give a meaningless value.
                        double latitude = Double.longBitsToDouble(latitudeLong);
                        double longitude = Double.longBitsToDouble(longitudeLong);
                        final LatLng latLng = new LatLng(latitude, longitude);
                        CrcLogger.LOG_INFO("MapManagerFragment", "Using stored previous location and moving to (" + latLng.latitude + "," + latLng.longitude + ")");
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                    }
                }

                // This listener runs once, for the first idle after the map loads. Swapping in the
                // normal idle listener here keeps later camera moves from centering the map again.
                mMapNeedsCentering = false;
                googleMap.setOnCameraIdleListener(getOnIdleCameraChangeListener());
                ClusterGroupManager manager = getClusterGroupManager(googleMap);
                manager.onSetCameraIdle();
            } else {
                // Root activity wasn't valid
                CrcLogger.LOG_ERROR("MapManagerFragment", "Root Activity no longer valid, returning");
            }
        }
    }

    /**
     * Offers the click to each marker type in turn, and the first handler that returns true stops
     * the chain. That makes the order matter when a marker could match more than one layer.
     */
    private class MapManagerOnMarkerClickListener implements GoogleMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {

            GoogleMap map = getMap();
            boolean gotClick = false;

            if (gotClick == false) {
                gotClick = onRwisMarkerClick(marker, map);
            }

            if (gotClick == false) {
                gotClick = onEventMarkerClick(marker, map);
            }

            if (gotClick == false) {
                gotClick = onRestAreaMarkerClick(marker, map);
            }


            if (gotClick == false) {
                gotClick = onTruckRampMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onTruckStopMarkerClick(marker, map);
            }

            if (gotClick == false) {
                gotClick = onWeighStationMarkerClick(marker, map);
            }

            if (gotClick == false) {
                gotClick = onOverSizedLoadMarkerClick(marker, map);
            }

            if (gotClick == false) {
                gotClick = onMountainPassMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onChainStationMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onEVStationMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onOtherStatesInfoMarkerClick(marker, map);
            }

            if (gotClick == false) {
                gotClick = onExpressLaneMarkerClick(marker, map);
            }

            if (gotClick == false) {
                gotClick = onScenicBywaysMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onPlowLocationMarkerClick(marker,map);
            }
            if (gotClick == false) {
                gotClick = onPlowCameraMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onSignsMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onPostedBridgesMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onFuelingStationMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onParkAndRideMarkerClick(marker,map);
            }

            if (gotClick == false) {
                gotClick = onTandemTrailerClick(marker,map);
            }

            if(gotClick == false) {
                gotClick = onCountyClosureClick(marker, map);
            }

            if(gotClick == false) {
                // This is the last handler in the chain, so a marker no earlier handler claims is
                // tried here last.
                gotClick = onRestAreasCustomMarkerClick(marker, map);
            }
            // Returning false lets the map also run its default marker behaviour, whichever
            // handler took the click.
            return false;
        }
    }
}
