package crc.oneapp.ui.root.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Polyline;
import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.CameraMarkerManager;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.modules.eventMapFeature.EventMapFeatureOverlayManager;
import crc.oneapp.modules.milepoints.MilePointLayer;
import crc.oneapp.modules.restAreas.RestAreaMarkerManager;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.rwis.RwisMarkerManager;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.snowplows.PlowCameraMarkerManager;
import crc.oneapp.modules.snowplows.PlowLocationMarkerManager;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.service.LocationService;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.publicaccountskit.models.PublicAccount;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import oversized.LocationViewModel;
import oversized.model.OverSizedLoadLocation;
import oversized.model.Permit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener,
        OnNearbyListener, Fetchable.FetchableListener,
        MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener,
        SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {
    private final Set<String> list = new HashSet<>();

    private SupportMapFragment mMapFragment;
    private GoogleMap mMap;
    private RootActivity mRootActivity;
    private ClusterGroupManager mClusterGroupManager;
    private boolean mMapNeedsCentering;
    private MapLayerCollection mMapLayerCollection;

    // Event Map Feature
    private EventMapFeatureOverlayManager mEventMapFeatureOverlayManager;
    private EventMapFeatureCollection mEventMapFeatureCollection;
    // Event Reports
    private EventReportCollection mEventReportCollection;
    // Cameras
    private CameraMarkerManager mCameraMarkerManager;
    private CameraCollection mCameraCollection;
    // Plow cameras
    private PlowCameraMarkerManager mPlowCameraMarkerManager;
    // Plow locations
    private PlowLocationMarkerManager mPlowLocationMarkerManager;
    // Snowplow collection
    private SnowplowCollection mSnowplowCollection;

    // RWIS Collection
    private RwisCollection mRwisCollection;
    // RWIS Marker Manager
    private RwisMarkerManager mRwisMarkerManager;

    // Rest Areas Collection
    private RestAreaCollection mRestAreaCollection;
    private RestAreaMarkerManager mRestAreaMarkerManager;

    // Mile Point Layer
    private MilePointLayer mMilePointLayer;
    // Search Data
    private MapManagerFragmentViewModel mMapManagerFragmentViewModel;

    private Observer<List<FavCamera>> mFavCameraList;
    private AlertDialog alertDialog;
    private ArrayList<Polyline> m_arrowPolylineForOverSizedLoad;
    private LocationViewModel locationViewModel;
    private Polyline m_overSizedRoutePolyline;
    private ArrayList<LatLng> overSizedRemainingPath;

    private Timer m_tgDelayPollingTimer;

    /**
     * Starts a repeating tg-delay fetch, only when delay is enabled for this app and no timer is
     * already running, so repeated calls from setMapFragment never stack timers. The first run
     * fires at once (delay 0), then every delay_polling_threshold_in_seconds; with a value of 60
     * the period is 60 * 1000 = 60000 ms.
     */
    private void startDelayPolling() {
        if (AppModuleConfigurator.isDelayEnabled(mRootActivity)) {
            if (m_tgDelayPollingTimer == null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Creating a new tg-delay polling timer");

                m_tgDelayPollingTimer = new Timer();
                m_tgDelayPollingTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        CrcLogger.LOG_INFO("MapManagerFragment", "Timer fired. Fetching current event delay information.");

                        // This runs on the Timer's background thread, not the main thread, so
                        // anything it touches must tolerate being called off the UI thread.
                        getEventDelayCollection().fetch(mRootActivity);
                        // The listener is added on every tick after the fetch, so the collection's
                        // listener handling decides whether this fragment gets registered more
                        // than once.
                        getEventDelayCollection().addListener(MapManagerFragment.this);
                    }
                }, 0, mRootActivity.getResources().getInteger(R.integer.delay_polling_threshold_in_seconds) * 1000);
            } else {
                CrcLogger.LOG_INFO("MapManagerFragment", "TG Delay Polling timer already running. Not creating a new one");
            }
        } else {
            CrcLogger.LOG_INFO("MapManagerFragment", "Delay is not configured for this version of the app");
        }
    }

    /**
     * Cancels the timer and nulls the field, so a later startDelayPolling creates a new one
     * instead of reusing a cancelled Timer, which cannot be scheduled again.
     */
    private void stopDelayPolling() {
        if (m_tgDelayPollingTimer != null) {
            CrcLogger.LOG_INFO("MapManagerFragment", "Stopping the TG Delay Polling timer.");

            m_tgDelayPollingTimer.cancel();
            m_tgDelayPollingTimer = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CrcLogger.LOG_DEBUG("MapManagerFragment", "onViewCreated");

        RootActivity activity = (RootActivity) requireActivity();

        if(activity.isServiceBound()) {
            LocationService locationService = activity.getLocationService();
            if(locationService != null) {
                locationService.forceUpdateOnResume();
            }
        }

        // The search section is reset to 0 before setImageIconSearchMap reads it, so a freshly
        // created view always takes the pin-icon branch.
        mMapManagerFragmentViewModel.setSectionSearchNumber(0);

        setImageIconSearchMap();

        // The map is looked up in the child fragment manager because it is nested in this
        // fragment's layout; the lookup relies on R.id.map being in fragment_main_map.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().
                findFragmentById(R.id.map);
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                setMapFragment(googleMap);
            }
        });

        // Observing with the view lifecycle owner stops updates when the view is destroyed, while
        // the fragment itself may live on. Null positions are skipped.
        locationViewModel.getLocationData().observe(getViewLifecycleOwner(), (OverSizedLoadLocation position) ->
        {
            if (position != null) {
                updateUIWithOverSizedLoadLocation(position);
                Log.d("MapManagerFragment", "Received location update: " + position);
            }
        });
    }

    /**
     * Only one trip status dialog is shown at a time; a second call while one is visible returns
     * without building another.
     */
    private void showTripStatusDialog(int permitId) {

        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        View dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.trip_status_dialog_layout, null);
        Button continueTrip = dialogView.findViewById(R.id.continueTripButton);
        Button endTrip = dialogView.findViewById(R.id.endTripButton);
        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(requireActivity(), R.style.MyDialogStyle);
        alertDialog1.setView(dialogView);
        alertDialog = alertDialog1.create();
        continueTrip.setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        endTrip.setOnClickListener(view -> {
            Common.getApiServiceInstance(requireActivity())
                    .updateOverSizedLoadStatus(permitId, "END_TRIP")
                    .enqueue(new Callback<Permit>() {
                        @Override
                        public void onResponse(@NonNull Call<Permit> call, @NonNull Response<Permit> response) {
                            // A 409 from the status update is handled like success, so the local
                            // trip is ended whether the call succeeds now or the server reports a
                            // conflict.
                            if (response.isSuccessful() && response.body() != null) {
                                handleEndTrip(alertDialog);
                            } else if (response.code() == 409) {
                                handleEndTrip(alertDialog);
                            }
                        }

                        // A network failure leaves the dialog open and the route on the map, so
                        // the user can press End Trip again.
                        @Override
                        public void onFailure(@NonNull Call<Permit> call, @NonNull Throwable t) {
                        }
                    });
        });

        // Clearing the field on dismiss is what lets showTripStatusDialog open a new dialog later.
        alertDialog.setOnDismissListener(dialog -> {
            alertDialog = null; // Clear reference when dismissed
        });

        alertDialog.show();
    }

    /**
     * Removes the oversized-load route and arrow polylines from the map, drops the remaining path,
     * closes the trip UI, stops location tracking and TellMe, then restores the default location
     * dot. Each map object is null-checked because the trip may end before any route was drawn.
     */
    private void handleEndTrip(AlertDialog alertDialog) {
        if (m_overSizedRoutePolyline != null) {
            m_overSizedRoutePolyline.remove();
        }
        if (m_arrowPolylineForOverSizedLoad != null && !m_arrowPolylineForOverSizedLoad.isEmpty()) {
            for (Polyline polyline : m_arrowPolylineForOverSizedLoad) {
                if (polyline != null) {
                    polyline.remove();
                }
            }
            m_arrowPolylineForOverSizedLoad.clear();
        }

        if (overSizedRemainingPath != null && !overSizedRemainingPath.isEmpty()) {
            overSizedRemainingPath.clear();
            overSizedRemainingPath = null;
        }

        // getActivity is used instead of requireActivity because this runs from a network
        // callback, when the fragment may already be detached.
        RootActivity rootActivity = (RootActivity) getActivity();
        if (rootActivity != null) {
            rootActivity.closeOverSizedLoadLayout();
            rootActivity.showOverSizedLoadTripCompletionLayout();

            // Stop OverSizedLoad LocationService and Tellme callout
            rootActivity.stopLocationService();
            rootActivity.stopTellMe();
        }
        revertToDefaultBlueDot();
        // Dismissing here fires the dismiss listener, which clears the alertDialog field.
        alertDialog.dismiss();
    }

    public void openSearchScreen() {
        setDeleteSearchParam(true);
        startSearchScreen();
    }

    /**
     * After the map's first load, every selected layer is applied again with false as the second
     * argument, and the no-internet dialog is shown if the device is offline.
     */
    private class OnMapLoadedCallBack implements GoogleMap.OnMapLoadedCallback {
        @Override
        public void onMapLoaded() {
            for (MapLayerModel layerModel : getMapLayerCollection().getSelectedLayers()) {
                onMapLayerSelectionChange(layerModel, false);
            }

            if (!mRootActivity.isInternetAvailable()) {
                mRootActivity.noInternetDialog();
            }
        }
    }

    /**
     * Drops managers and detaches listeners from every collection before stopping the timers and
     * fetches, so no collection keeps calling back into a destroyed fragment. The shared
     * MapLayerCollection is also cleaned up, so the next getMapLayerCollection call gets a new
     * shared instance.
     */
    @Override
    public void onDestroy() {
        // Release overlay managers and detach collection listeners
        mEventMapFeatureOverlayManager = null;
        if (mEventMapFeatureCollection != null) {
            mEventMapFeatureCollection.removeAllListeners();
            mEventMapFeatureCollection = null;
        }

        if (mEventReportCollection != null) {
            mEventReportCollection.removeAllListeners();
            mEventReportCollection = null;
        }

        mCameraMarkerManager = null;
        if (mCameraCollection != null) {
            mCameraCollection.removeAllListeners();
            mCameraCollection = null;
        }

        mPlowCameraMarkerManager = null;
        mPlowLocationMarkerManager = null;
        if (mSnowplowCollection != null) {
            mSnowplowCollection.removeAllListeners();
            mSnowplowCollection = null;
        }

        mRwisMarkerManager = null;
        if (mRwisCollection != null) {
            mRwisCollection.removeAllListeners();
            mRwisCollection = null;
        }

        mRestAreaMarkerManager = null;
        if (mRestAreaCollection != null) {
            mRestAreaCollection.removeAllListeners();
            mRestAreaCollection = null;
        }

        if (mMilePointLayer != null) {
            mMilePointLayer.removeAllListeners();
            mMilePointLayer = null;
        }

        stopDelayPolling();
        stopSnowplowCollectionFetch();
        stopWeatherRadarTimer();
        stopRestAreaCollectionFetch();
        stopCameraCollectionFetch();
        stopOverSizedLoadCollectionFetch();
        MapLayerCollection.cleanupSharedInstance();
        super.onDestroy();
    }

    /**
     * The weather radar timer is stopped on every pause; state is saved to preferences so it can
     * be restored later.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopWeatherRadarTimer();
        saveStateToPreferences();
    }

    /**
     * Favorite cameras are fetched only for a logged-in user with the camera layer selected. The
     * observer is made once and reused, and it refreshes camera markers only when the list is
     * non-empty; a null or empty list leaves the cache unchanged.
     */
    public void fetchFavoriteCameras() {

        RootActivity rootAct = mRootActivity;
        boolean isCameraEnabled = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CAMERA);

        if (rootAct != null && rootAct.getLoginState() && isCameraEnabled) {
            // get favorite cameras
            if (mFavCameraList == null) {
                mFavCameraList = new Observer<List<FavCamera>>() {
                    @Override
                    public void onChanged(List<FavCamera> favCamera) {
                        if (favCamera != null) {
                            if (favCamera.size() > 0) {
                                // add fav list to cache
                                CameraHelper.saveFavoriteCameras(rootAct,
                                        favCamera);
                                // reset the marker manager
                                CameraMarkerManager cameraMarkerManager = getCameraMarkerManager(getMap());
                                cameraMarkerManager.refresh(mRootActivity,
                                        getMap());
                            }
                        }
                    }
                };
            }

            PublicAccount publicAccount = mRootActivity.getAccountDetails();

            // Observing with the activity as owner ties the observer to the activity's lifecycle,
            // not the fragment's.
            mMapManagerFragmentViewModel.getFavoriteCameraList(mRootActivity,
                            publicAccount.getId(), publicAccount.getAuthToken().getId())
                    .observe(mRootActivity, mFavCameraList);
        }

    }

    /**
     * On restart, fetches data again only for the selected layers. Snowplow data is shared by the
     * plow camera and plow location layers, so either one triggers it.
     */
    public void onActivityRestart() {
        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS))
            getRwisCollection().fetch(mRootActivity);

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA))
            startRestAreaCollectFetchIfNecessary();

        boolean plowcams = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);
        boolean plowlocations = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);

        if (plowcams || plowlocations) {
            CrcLogger.LOG_INFO("MapManagerFragment", "Updating snowplow collection in onActivityRestart()");

            startSnowplowCollectionFetchIfNecessary();
        }

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CAMERA)) {
            CrcLogger.LOG_INFO("MapManagerFragment", "Updating Camera collection in onActivityRestart()");
            startCameraCollectionFetchIfNecessary();

            fetchFavoriteCameras();
        }
    }

    /**
     * A null location or a map that is not ready yet does nothing; the location dot is then turned
     * on once setMapFragment runs.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onLocationPermissionGranted(LatLng currentLoc) {

        if (currentLoc == null) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Current Location is null");
            return;
        }

        if (mMap == null)
            return;

        setMyLocationEnabled();

    }

    @Override
    public void onLocationPermissionDenied() {
        CrcLogger
                .LOG_INFO("MapManagerFragment", "User denied to share location");
    }

    /**
     * Keeps the current zoom level, so this needs the map to be ready.
     */
    public void setCenter(LatLng latlng, boolean animated) {
        float zoom = getMap().getCameraPosition().zoom;
        setCenter(latlng, zoom, animated);

    }

    public void setCenter(LatLng latlng, float zoom, boolean animated) {
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latlng, zoom);

        if (animated) {
            getMap().animateCamera(cu);
        } else {
            getMap().moveCamera(cu);
        }

    }

    /**
     * Guards against a detached fragment or a map that is not ready. The built-in location button
     * is hidden, and a missing permission only logs the SecurityException.
     */
    @SuppressLint("MissingPermission")
    public void setMyLocationEnabled() {
        if (!isAdded() || mMapFragment == null)
            return;

        GoogleMap map = getMap();

        if (map != null && !map.isMyLocationEnabled()) {
            try {
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(false);
            } catch (SecurityException ex) {
                CrcLogger.LOG_ERROR("MapManagerFragment",
                        "Unable to display location as permission has not been granted");
            }
        }
    }

    private GoogleMap getMap() {
        return mMap;
    }

    /**
     * Only the first ready map is used; later calls, or calls after detach, are ignored, so
     * configuration and polling start once.
     */
    public void setMapFragment(GoogleMap googlemap) {
        if (!isAdded())
            return;

        if (mMap != null)
            return;

        mMap = googlemap;

        configureGoogleMap(getMap());

        // The map style follows the system night mode: map_style for dark and main_map_style for
        // light. It is skipped when there is no root activity.
        int currentNightMode = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        RootActivity mRootAct = mRootActivity;

        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            // Night mode is active, we're using dark theme
            if (mRootAct != null)
                mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                        mRootAct, R.raw.map_style));
        } else {
            // Night mode is not active, we're using the light theme
            if (mRootAct != null)
                mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                        mRootAct, R.raw.main_map_style));
        }

        // While centering is pending, the first idle event fits the default bounds instead of
        // running the normal idle handler.
        if (mMapNeedsCentering) {
            getMap().setOnCameraIdleListener(
                    new FitDefaultBoundsCameraChangeListener());
        } else {
            GoogleMap.OnCameraIdleListener idleListener = getOnIdleCameraChangeListener();
            getMap().setOnCameraIdleListener(idleListener);
        }

        getMap().setOnMapLoadedCallback(new OnMapLoadedCallBack());

        refreshOverlayManagers();

        RootActivity rootAct = mRootActivity;
        if (rootAct != null && AppModuleConfigurator.isDelayEnabled(rootAct)) {
            startDelayPolling();
        }
    }

    /**
     * Looks up and tints the search icon for the current section: section 0 uses the pin icon, and
     * every other value uses the editor icon. A null section does nothing.
     */
    private void setImageIconSearchMap() {

        Integer sectionSearchNumber = mMapManagerFragmentViewModel.getSectionSearchNumber().getValue();
        RootActivity rootActivity = mRootActivity;

        if (sectionSearchNumber != null) {
            switch (sectionSearchNumber) {
                case 0:
                    Drawable mutableDrawable = ResourcesCompat.getDrawable(rootActivity.getResources(),
                            R.drawable.ic_icon_pin_fill, null);
                    if (mutableDrawable != null) {
                        DrawableCompat.setTint(mutableDrawable, ContextCompat.getColor(rootActivity, R.color.iconColor));
                    }
                    break;
                case 1:
                    mutableDrawable = ResourcesCompat.getDrawable(rootActivity.getResources(),
                            R.drawable.root_search_icon_editor, null);
                    if (mutableDrawable != null) {
                        DrawableCompat.setTint(mutableDrawable, ContextCompat.getColor(rootActivity, R.color.iconColor));
                    }
                    break;
                default:
                    mutableDrawable = ResourcesCompat.getDrawable(rootActivity.getResources(),
                            R.drawable.root_search_icon_editor, null);
                    if (mutableDrawable != null) {
                        DrawableCompat.setTint(mutableDrawable, ContextCompat.getColor(rootActivity, R.color.iconColor));
                    }
                    break;
            }
        }
    }

    private ClusterGroupManager getClusterGroupManager(GoogleMap googlemap) {
        if (mClusterGroupManager == null) {
            mClusterGroupManager = new ClusterGroupManager(mRootActivity, googlemap);
        }

        return mClusterGroupManager;
    }

    /**
     * Registers this fragment as a listener on the shared collection once. This returns null while
     * there is no root activity.
     */
    private MapLayerCollection getMapLayerCollection() {
        RootActivity rootActivity = mRootActivity;
        if (rootActivity != null) {
            if (mMapLayerCollection == null) {
                mMapLayerCollection = MapLayerCollection
                        .getSharedInstance(rootActivity);
                mMapLayerCollection.addModelChangeListener(this);
            }
        }
        return mMapLayerCollection;
    }

    /**
     * Created once, with this fragment as listener, and published through SharedDataWrapper under
     * the class name so other screens get the same instance.
     */
    private RwisCollection getRwisCollection() {
        if (mRwisCollection == null) {
            mRwisCollection = new RwisCollection();
            mRwisCollection.addListener(this);

            SharedDataWrapper.getInstance().setData(mRwisCollection,
                    RwisCollection.class.getName());
        }
        return mRwisCollection;
    }

}
