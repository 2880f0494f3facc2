package crc.oneapp.ui.root.view;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import crc.oneapp.MyAppInstance;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.helpers.OverSizedLoadStatusHelper;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.OrientationProvider;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.countyClosure.collections.CountyClosureCollection;
import crc.oneapp.modules.evStation.collections.EVStationLayerCollection;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationsMarkerManager;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureOverlayManager;
import crc.oneapp.modules.milepoints.MilePointLayer;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.oversize.collections.OverSizeLoadLayerCollection;
import crc.oneapp.modules.parkAndRide.ParkAndRideMarkerManager;
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.lordeTro.TileProviderFactory;
import crc.oneapp.modules.restAreasCustom.RestAreasCustomMarkerManager;
import crc.oneapp.modules.rwis.RwisMarkerManager;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.tandemTrailer.collections.TandemTrailerCollection;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.service.LocationService;
import crc.oneapp.util.Common;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import oversized.model.OverSizedLoadLocation;

/**
 * Map screen fragment that turns map-layer selections into marker visibility, data fetches and
 * overlays, and draws the oversized-load route and its on-route status.
 */
public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {
    private RootActivity mRootActivity;
    private GoogleMap mMap;
    private TileOverlay lordeTroTiles;
    private Polyline m_overSizedRoutePolyline;
    private final Set<String> list = new HashSet<>();
    private OrientationProvider orientationProvider;
    private OverSizeLoadLayerCollection overSizeLoadLayerCollection;
    private boolean mUserSelectedPlowLocations = false;
    private boolean mUserSelectedPlowCameras = false;

    /**
     * Applies one layer's new selected state. EVENT, FUTURE and the RWIS types read the state from
     * the shared layer collection, and the other types read it from the model itself.
     * userSelectedLocation is recorded only for the plow layers. It returns without effect while
     * no activity is attached or when the model has no type.
     */
    private void onMapLayerSelectionChange(final MapLayerModel mapLayerModel, boolean userSelectedLocation) {
        if (mRootActivity == null) {
            return;
        }

        final GoogleMap googleMap = getMap();

        if (mapLayerModel.getType() == null) {
            return;
        }

        switch (mapLayerModel.getType()) {
            case EVENT: {
                getEventMapFeatureOverlayManager(googleMap).setShouldDisplayMarkers(
                        MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT));
                updateEventMapFeatureAndEventReport();
                break;
            }
            case FUTURE: {
                FutureEventMapFeatureOverlayManager futureEventMapFeatureOverlayManager = getFutureEventMapFeatureOverlayManager(googleMap);
                MapLayerCollection sharedInstance = MapLayerCollection.getSharedInstance(mRootActivity);
                if (sharedInstance.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE)) {
                    futureEventMapFeatureOverlayManager.setShouldDisplayMarkers(true);
                } else {
                    futureEventMapFeatureOverlayManager.setShouldDisplayMarkers(false);
                }
                updateFutureEventMapFeatureAndEventReport();
                break;
            }
            case RWIS: {
                // All three RWIS types fetch the same RwisCollection. The plain type uses the
                // one-argument display call, and the two alert variants pass true or false to
                // filter by alert.
                boolean isLayerSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS);

                RwisMarkerManager rwisMarkerManager = getRwisMarkerManager(googleMap);
                RwisCollection rwisCollection = getRwisCollection();

                if (isLayerSelected) {
                    rwisCollection.fetch(mRootActivity);
                }
                rwisMarkerManager.setShouldDisplayMarkers(isLayerSelected);
                break;
            }
            case RWIS_ALERT: {
                boolean isLayerSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT);

                RwisMarkerManager rwisMarkerManager = getRwisMarkerManager(googleMap);
                RwisCollection rwisCollection = getRwisCollection();

                if (isLayerSelected) {
                    rwisCollection.fetch(mRootActivity);
                }
                rwisMarkerManager.setShouldDisplayMarkers(isLayerSelected, true);
                break;
            }
            case RWIS_NO_ALERT: {
                boolean isLayerSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT);

                RwisMarkerManager rwisMarkerManager = getRwisMarkerManager(googleMap);
                RwisCollection rwisCollection = getRwisCollection();

                if (isLayerSelected) {
                    rwisCollection.fetch(mRootActivity);
                }
                rwisMarkerManager.setShouldDisplayMarkers(isLayerSelected, false);
                break;
            }
            case CAMERA: {
                boolean isLayerSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CAMERA);
                getCameraMarkerManager(googleMap).setShouldDisplayMarkers(isLayerSelected);
                // Favorite cameras are fetched whether the layer was turned on or off.
                fetchFavoriteCameras();
                break;
            }
            case TRAFFIC: {
                // Traffic uses the built-in Google Maps traffic layer, so nothing needs fetching.
                googleMap.setTrafficEnabled(mapLayerModel.isSelected());
                break;
            }
            case WEATHER_RADAR: {
                if (mapLayerModel.isSelected()) {
                    startWeatherRadarLayer();
                } else {
                    hideWeatherRadar();
                }
                break;
            }
            case REST_AREA: {
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    startRestAreaCollectFetchIfNecessary();
                } else {
                    stopRestAreaCollectionFetch();
                }
                getRestAreaMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case REST_AREA_CUSTOM: {
                RestAreasCustomMarkerManager restAreasCustomMarkerManager = getRestAreasCustomMarkerManager(googleMap);
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    restAreasCustomMarkerManager.setShouldDisplayMarkers(true);
                    getRestAreasCustomCollection().fetch(mRootActivity);
                } else {
                    restAreasCustomMarkerManager.setShouldDisplayMarkers(false);
                }
                break;
            }
            case CHAIN_STATION: {
                ChainStationLayerCollection chainStationLayerCollection = getChainStationLayerCollection();
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    chainStationLayerCollection.fetch(mRootActivity);
                }

                getChainStationMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case OTHER_STATE_INFO: {
                boolean isSelected = mapLayerModel.isSelected();
                OtherStatesInfoLayerCollection otherStatesInfoLayerCollection = getOtherStatesInfoLayerCollection();

                if (isSelected) {
                    otherStatesInfoLayerCollection.fetch(mRootActivity);
                }

                getOtherStatesInfoMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case WINTER_DRIVING_REGIONAL: {
                if (mapLayerModel.isSelected()) {
                    startLordeTro();
                } else {
                    hideLordeTro();
                }
                break;
            }
            case TANDEM_TRAILER: {
                boolean isSelected = mapLayerModel.isSelected();
                TandemTrailerCollection tandemTrailerCollection = getTandemTrailerCollection();
                if (isSelected) {
                    tandemTrailerCollection.fetch(mRootActivity);
                }
                getTandemTrailerMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case MILE_MARKER: {
                MilePointLayer milePointLayer = getMilePointLayer();
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    // Mile points are fetched only when none are loaded yet. The map is redrawn
                    // from the listener once the fetch completes, and otherwise redrawn at once.
                    if (milePointLayer.getMilePoints() == null || milePointLayer.getMilePoints().size() == 0) {
                        milePointLayer.fetch(mRootActivity);
                        // A new anonymous listener is added each time the layer is turned on while
                        // no points are loaded, so repeated toggles before data arrives add
                        // several listeners.
                        milePointLayer.addListener(new Fetchable.FetchableListener() {
                            @Override
                            public void onFetchableUpdate(Fetchable milePointCollection, Object o) {
                                milePointersOnMap();
                            }

                            @Override
                            public void onFetchableFailure(Fetchable milePointCollection, int code) {
                                CrcLogger.LOG_ERROR("MapManagerFragment", "Unable to fetch mile points");
                            }
                        });
                    } else {
                        milePointersOnMap();
                    }
                } else {
                    // Turning the layer off redraws through the same method, which is expected to
                    // read the current selection.
                    milePointersOnMap();
                }
                break;
            }
            case EXPRESS_LINES: {
                boolean isSelected = mapLayerModel.isSelected();
                ExpressLanesLayerCollection expressLanesLayerCollection = getExpressLanesLayerCollection();
                if (isSelected) {
                    expressLanesLayerCollection.fetch(mRootActivity);
                }
                getExpressLaneMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case SCENIC_BYWAYS: {
                boolean isSelected = mapLayerModel.isSelected();
                ScenicBywaysLayerCollection scenicBywaysLayerCollection = getScenicBywaysLayerCollection();
                if (isSelected) {
                    scenicBywaysLayerCollection.fetch(mRootActivity);
                }
                getScenicBywaysMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case EV_STATION: {
                boolean isSelected = mapLayerModel.isSelected();
                EVStationLayerCollection evStationLayerCollection = getEVStationLayerCollection();
                if (isSelected) {
                    evStationLayerCollection.fetch(mRootActivity);
                }
                getEVStationMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case FUELING_STATION: {
                boolean isSelected = mapLayerModel.isSelected();
                FuelingStationsMarkerManager fuelingStationsMarkerManager = getFuelingStationsMarkerManager();
                if (isSelected) {
                    FuelingStationCollection fuelingStationCollection = getFuelingStationCollection();
                    fuelingStationsMarkerManager.setShouldDisplayMarkers(true);
                    fuelingStationCollection.fetch(mRootActivity);
                } else {
                    fuelingStationsMarkerManager.setShouldDisplayMarkers(false);
                }
                break;
            }
            case TRUCK_RAMPS: {
                boolean isSelected = mapLayerModel.isSelected();
                TruckRampsLayerCollection trucksLayerCollection = getTruckRampsLayerCollection();
                if (isSelected) {
                    trucksLayerCollection.fetch(mRootActivity);
                }
                getTruckRampsMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case TRUCK_STOPS: {
                boolean isSelected = mapLayerModel.isSelected();
                TruckStopsLayerCollection trucksLayerCollection = getTruckStopsLayerCollection();
                if (isSelected) {
                    trucksLayerCollection.fetch(mRootActivity);
                }
                getTruckStopsMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case WEIGH_STATION: {
                boolean isSelected = mapLayerModel.isSelected();
                WeighStationLayerCollection weighStationLayerCollection = getWeighStationLayerCollection();
                // The listener is registered on every selection change, including deselection, so
                // this fragment hears fetch results even while the layer is hidden.
                weighStationLayerCollection.addListener(this);
                if (isSelected) {
                    weighStationLayerCollection.fetch(mRootActivity);
                }

                getWeighStationMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case OVERSIZE_LOAD: {
                boolean isSelected = mapLayerModel.isSelected();
                OverSizeLoadLayerCollection overSizeLoadLayerCollection = getOverSizeLoadLayerCollection();
                // The listener is registered on every call, whether the layer is being shown or
                // hidden.
                overSizeLoadLayerCollection.addListener(this);
                if (isSelected) {
                    startOverSizeLoadCollectionFetchIfNecessary(overSizeLoadLayerCollection);
                } else {
                    stopOverSizedLoadCollectionFetch();
                }
                getOverSizedLoadMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case COUNTY_CLOSURE: {
                boolean isSelected = mapLayerModel.isSelected();
                CountyClosureCollection countyClosureCollection = getCountyClosureCollection();
                if (isSelected) {
                    countyClosureCollection.fetch(mRootActivity);
                }

                getCountyClosureMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case MOUNTAIN_PASS: {
                boolean isSelected = mapLayerModel.isSelected();
                MountainPassLayerCollection mountainPassLayerCollection = getMountainPassLayerCollection();
                if (isSelected) {
                    mountainPassLayerCollection.fetch(mRootActivity);
                }

                getMountainPassMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            // SIGNS and ELECTRONIC_SIGNS share this branch. Selecting one only starts a fetch and
            // does not set marker visibility here, while deselecting hides the road sign markers.
            case SIGNS:
            case ELECTRONIC_SIGNS: {
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    getRoadSignCollection().fetch(mRootActivity);
                } else {
                    getRoadSignsMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                }
                break;
            }
            // Posted bridges are loaded by the road sign collection fetch but shown through their
            // own marker manager.
            case POSTED_BRIDGES: {
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    getRoadSignCollection().fetch(mRootActivity);
                }
                getPostedBridgeMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case PLOW_LOCATION: {
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    // The plow flags remember whether the user turned the layer on, and they are
                    // cleared whenever it is turned off. Both plow layers share one snowplow
                    // collection fetch.
                    mUserSelectedPlowLocations = userSelectedLocation;
                    startSnowplowCollectionFetchIfNecessary();
                } else {
                    mUserSelectedPlowLocations = false;
                    stopSnowplowCollectionFetchIfNecessary();
                }
                getPlowLocationMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case PLOW_CAMERA: {
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    mUserSelectedPlowCameras = userSelectedLocation;
                    startSnowplowCollectionFetchIfNecessary();
                } else {
                    mUserSelectedPlowCameras = false;
                    stopSnowplowCollectionFetchIfNecessary();
                }
                getPlowCameraMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            }
            case PARK_AND_RIDE: {
                boolean isSelected = mapLayerModel.isSelected();
                ParkAndRideMarkerManager parkAndRideMarkerManager = getParkAndRideMarkerManager(googleMap);
                if (isSelected) {
                    ParkAndRideLayerCollection parkAndRideLayerCollection = getParkAndRideLayerCollection();
                    parkAndRideMarkerManager.setShouldDisplayMarkers(true);
                    parkAndRideLayerCollection.fetch(mRootActivity);
                } else {
                    parkAndRideMarkerManager.setShouldDisplayMarkers(false);
                }
                break;
            }
        }
    }

    /**
     * Each call adds a new tile overlay and overwrites the stored reference, so calling this twice
     * without a hide leaves the earlier overlay on the map with no way to remove it. This uses
     * mMap directly rather than getMap().
     */
    private void startLordeTro() {
        TileProvider tileProvider = TileProviderFactory.getTileProvider();
        lordeTroTiles = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
    }

    private void hideLordeTro() {
        if (lordeTroTiles != null) {
            lordeTroTiles.remove();
            // Clearing the tile cache after remove() drops the cached tiles, so the next overlay
            // loads fresh ones.
            lordeTroTiles.clearTileCache();
        }
    }

    /**
     * The list holds coordinate pairs that Common.convertToLatLng turns into LatLng points. It
     * must not be null, and an empty list adds an empty polyline without moving the camera. Any
     * earlier preview line is not removed here, and the reference is overwritten.
     */
    public void showOverSizedLoadPreview(List<List<Double>> list) {
        GoogleMap googleMap = getMap();
        PolylineOptions polylineOptions = new PolylineOptions();
        //convert double to lat, lng points
        polylineOptions.addAll(Common.convertToLatLng(list));
        // A width of 10 is scaled by scaledDensity, so the line is about 10 dp wide. For example,
        // a scaledDensity of 3.0 gives 30 px.
        polylineOptions.width(10 * mRootActivity.getResources().getDisplayMetrics().scaledDensity);
        polylineOptions.color(ContextCompat.getColor(mRootActivity, crc.oneapp.R.color.electric_vehicle_blue));
        m_overSizedRoutePolyline = googleMap.addPolyline(polylineOptions);

        // Adjust camera bounds to show the entire polyline
        if (!list.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : Common.convertToLatLng(list)) {
                builder.include(point);
            }
            // build() needs at least one point, which the isEmpty check makes sure of.
            LatLngBounds bounds = builder.build();
            // newLatLngBounds with moveCamera needs the map to be laid out already. The 100 is
            // padding in pixels around the bounds.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }
    }

    /**
     * The interval argument is not used, and only the orientation provider is started.
     */
    public void shareOverSizedLoadLocationUpdates(int interval) {
        orientationProvider.start();
    }

    /**
     * A denied notification state is saved when notifications are off. When they come back on
     * after being denied, the foreground notification of the bound LocationService is restarted
     * once and the flag is cleared. If the service is not bound or is null, only a debug line is
     * logged.
     */
    private void restartLocationServiceNotification() {
        if (!NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
            // Notifications are disabled
            OverSizedLoadStatusHelper.saveNotificationPermissionDeniedState(requireContext(), true);
        } else {
            // Notifications are enabled
            if (OverSizedLoadStatusHelper.readNotificationPermissionDeniedState(requireContext())) {
                // The flag is cleared before the service is checked, so a restart that is missed
                // because the service is unbound will not be tried again on later updates.
                OverSizedLoadStatusHelper.saveNotificationPermissionDeniedState(requireContext(), false);
                RootActivity mainTabActivity = (RootActivity) requireActivity();
                if (mainTabActivity.isServiceBound()) {
                    LocationService locationService = mainTabActivity.getLocationService();
                    if (locationService != null) {
                        locationService.restartForegroundNotification();
                    } else {
                        CrcLogger.LOG_DEBUG("MapManagerFragment", "LocationService instance is null.");
                    }
                } else {
                    CrcLogger.LOG_DEBUG("MapManagerFragment", "LocationService is not bound; cannot restart notification.");
                }
            }
        }
    }

    public void updateUIWithOverSizedLoadLocation(OverSizedLoadLocation overSizedLoadLocation) {
        RootActivity mainTabActivity = (RootActivity) requireActivity();
        mainTabActivity.requestNotificationsPermissions();
        restartLocationServiceNotification();

        RootActivity activity = (RootActivity) getActivity();
        // The permission request and the notification restart above still run when the app is in
        // the background, and only the map UI update is skipped.
        if (!MyAppInstance.isAppInForeground()) {
            CrcLogger.LOG_INFO("MapManager", "App is in background, skipping UI update");
            return;
        }
        // The UI work is posted to the main looper, so this method can be called from a non-UI
        // thread. The posted block calls requireActivity(), which throws if the fragment has been
        // detached by the time it runs.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            // The status is compared to the string "ON_ROUTE" with the literal as the argument, so
            // a null status throws here, on the main thread.
            boolean isOrsOnRoute = overSizedLoadLocation.getStatus().equals("ON_ROUTE");
            // The last saved status is read before anything is written, so the branches below see
            // a real transition. Each of the four previous/current pairs takes exactly one branch.
            boolean prevState = OverSizedLoadStatusHelper.readOverSizedLoadStatus(requireActivity());
            showOverSizedLoadIcon(isOrsOnRoute);
            // Off route to on route: the handler removes the preview polyline and saves true
            // itself.
            if (!prevState && isOrsOnRoute) {
                handleOverSizedLoadOnRouteState(overSizedLoadLocation);
            } else if (prevState && !isOrsOnRoute) {
                OverSizedLoadStatusHelper.saveOverSizedLoadStatus(requireActivity(), false);
                handleOverSizedLoadNotOnRouteState(overSizedLoadLocation);
            } else if (prevState && isOrsOnRoute) {
                handleOverSizedLoadContinueOnRouteState(overSizedLoadLocation);
            } else {
                handleOverSizedLoadDefaultState(overSizedLoadLocation);
            }
        });
    }

    private void handleOverSizedLoadOnRouteState(OverSizedLoadLocation overSizedLoadLocation) {
        if (m_overSizedRoutePolyline != null) {
            m_overSizedRoutePolyline.remove();
        }
        OverSizedLoadStatusHelper.saveOverSizedLoadStatus(requireActivity(), true);

        showRemainingLayout(overSizedLoadLocation.getId());
        // The value 2 selects a status layout inside switchOverSizedStatusLayoutBasedOnCondition.
        switchOverSizedStatusLayoutBasedOnCondition(2);
    }

    public void removeOverSizedPolyline() {
        if (m_overSizedRoutePolyline != null) {
            m_overSizedRoutePolyline.remove();
        }
    }
}
