package crc.oneapp.ui.root.view;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import crc.oneapp.abstracts.MultiTaskOfSearchResultHandler;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.countyClosure.collections.CountyClosureCollection;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.futureEvents.FutureEventMapFeature;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.futureEvents.FutureEventReportCollection;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.oversize.collections.OverSizeLoadLayerCollection;
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.tandemTrailer.collections.TandemTrailerCollection;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface{

    public static String SEARCH_NEARBY = "SearchNearby";
    public static String SEARCH_PLACE = "SearchPlace";
    public static String SEARCH_SCAN_AREA = "SearchScanArea";
    public static String SEARCH_ROUTE = "SearchRoute";
    public static String SEARCH_ROADWAY = "SearchRoadway";
    public static String SEARCH_CUSTOM_DRAWN = "SearchCustomDrawn";
    /**
     * Passed to every route and roadway search as the roadway path. It is empty until filled
     * elsewhere.
     */
    private ArrayList<Object>  roadwayCoordinates = new ArrayList<>();
    /**
     * Static, so the place-or-route state survives fragment recreation and is shared across
     * instances.
     */
    private static boolean isPlace = false;
    private RootActivity mRootActivity;
    public LatLngBounds viewPort = null;
    private OverSizeLoadLayerCollection overSizeLoadLayerCollection;


    /**
     * A set, so adding the same string twice keeps one entry.
     */
    private final Set<String> list = new HashSet<>();

    /**
     * Holds the drawn area for custom-drawn searches. The filters read its first hole, so it must
     * be set before a custom-drawn search completes.
     */
    private Polygon mutablePolygon = null;

    // Runs the current search (place, nearby, route, roadway, scan area or custom drawn) once the map camera settles.
    public class OnIdleCameraSearchEventListener implements GoogleMap.OnCameraIdleListener, Fetchable.FetchableListener {
        private MultiTaskOfSearchResultHandler multiRequestServerHandler;

        private boolean isSearching = false;
        /**
         * Counts outstanding fetches for the current search. It is reset to 0 only in the
         * completion callback.
         */
        private int totalRequestServer = 0;

        public String typeSearch;

        private List<EventMapFeature> eventMapFeatures = new ArrayList<>();
        private List<crc.oneapp.eventreportskit.models.EventReport> eventReports = new ArrayList<>();

        public RouteGoogleDirectionModel routeGoogleDirectionModel;

        /**
         * Unlike the other lists, this starts as null until a FUTURE layer search fills it. Route
         * searches started before that receive null.
         */
        private List<FutureEventMapFeature> futureEventMapFeatures;
        private List<FutureEventReport> futureEventReports = new ArrayList<>();

        private void updateMap() {
            // Set before the null check, so the flag is raised even when no search type is given
            // and nothing runs.
            isSearching = true;
            if(typeSearch != null){
                mRootActivity.showLoadingDots(true);
                // Route and roadway searches start right away without waiting for layer fetches.
                // They use the event features already held from an earlier search.
                if (typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) {
                    isPlace = false;
                    // Mile points are cleared before every kind of search, so the previous
                    // search's mile points do not stay on the map.
                    removeMilePoints();
                    // isPlace is set false before the route search starts, marking the results as
                    // route-based.
                    new SearchRoute(eventMapFeatures, futureEventMapFeatures, routeGoogleDirectionModel, roadwayCoordinates, typeSearch).startSearchRoute();
                    OnIdleCameraChangeListener listener = getOnIdleCameraChangeListener();
                    // The ordinary idle listener is put back here too, so the next camera move
                    // after a route search does not rerun it.
                    getMap().setOnCameraIdleListener(listener);
                }else{
                    GoogleMap googleMap = getMap();
                    final MapLayerCollection mapLayerCollection = getMapLayerCollection();
                    if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT)) {
                        // Each fetch here is counted before the result handler is built below. The
                        // count passed to that handler must equal the number of fetches started,
                        // so add one for each new fetch. Events and future events each start two,
                        // one for map features and one for reports.
                        totalRequestServer += 2;
                        fetchEventMapFeatures(this, true);
                        fetchEventReport(this, true);
                    }

                    if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE)) {
                        totalRequestServer += 2;
                        fetchFutureEventMapFeatures(this, true, true);
                        fetchFutureEventReport(this, true, true);
                    }

                    // Fuel stations are fetched per search with the viewport as a bounds
                    // parameter, instead of being filtered locally like the other layers.
                    if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUELING_STATION)) {
                        FuelingStationCollection fuelingStationSearchCollection = getFuelingStationSearchCollection();
                        Map<String, String> map = new HashMap<>();
                        if (viewPort != null) {
                            // Counted only inside the viewPort check, because the fuel station
                            // fetch starts only when a viewPort exists. Moving this line outside
                            // the check would count a fetch that never starts.
                            totalRequestServer++;
                            double lat1 = viewPort.southwest.latitude, lat2 = viewPort.northeast.latitude;
                            double lon1 = viewPort.southwest.longitude, lon2 = viewPort.northeast.longitude;
                            // Bounds are written longitude first, as [west, south, east, north].
                            // For example, a southwest corner of (39.5, -105.2) and a northeast
                            // corner of (40.0, -104.6) give "[-105.2,39.5,-104.6,40.0]".
                            String sw = "[" + lon1 + "," + lat1 + "," + lon2 + "," + lat2 + "]";
                            map.put("bounds", sw);
                            fuelingStationSearchCollection.fetch(mRootActivity, map);
                            // The listener is added after fetch is called, on the same collection
                            // the count above refers to.
                            fuelingStationSearchCollection.addListener(this);
                        }
                    }

                    // The handler is built only after every fetch above has started, so
                    // totalRequestServer holds the full count here. With no layer selected, the
                    // count passed in is 0.
                    this.multiRequestServerHandler = new MultiTaskOfSearchResultHandler(totalRequestServer) {
                        @Override
                        protected void onAllTasksCompleted() {
                            mRootActivity.showLoadingDots(false);
                            CrcLogger.LOG_INFO("MapManagerFragment", "Complete");

                            // Filtering defaults to the region visible when the handler completes.
                            // A non-null viewPort replaces it below, so a scan or place search
                            // uses the stored viewport rather than wherever the camera has moved
                            // since.
                            LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
                            if (viewPort != null) {
                                double lat1 = viewPort.southwest.latitude, lat2 = viewPort.northeast.latitude;
                                double lon1 = viewPort.southwest.longitude, lon2 = viewPort.northeast.longitude;
                                LatLng southWest = new LatLng(lat1, lon1);
                                LatLng northEast = new LatLng(lat2, lon2);
                                bounds = new LatLngBounds(southWest, northEast);
                            }

                            // Events and future events are read from collections filled by the
                            // fetches counted above. The other layers are filtered from
                            // collections already held.
                            if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT)) {
                                EventMapFeatureCollection eventMapFeatureCollection = getEventMapFeatureCollection();
                                eventMapFeatures = eventMapFeatureCollection.getAllModels();

                                EventReportCollection eventReportCollection = getEventReportCollection();
                                // This branch is taken only when typeSearch is non-null and is
                                // none of the five named types. That leaves SEARCH_CUSTOM_DRAWN,
                                // whose reports are filtered by the drawn polygon.
                                if ((typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_PLACE) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY))) {

                                    eventReports = eventReportCollection.getAllModels();
                                    eventReports = filterEventForCustomDrawnEvents(eventReports, eventMapFeatureCollection, mutablePolygon);
                                } else {
                                    eventReports = eventReportCollection.getAllModels();
                                }
                                // This reassignment replaces the list chosen above. The final
                                // reports come from the collection with future events excluded,
                                // using the map features read just before.
                                eventReportCollection = eventReportCollection.ignoreFutureEvents(mRootActivity, eventMapFeatures);
                                eventReports = eventReportCollection.getAllModels();
                            }

                            if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE)) {
                                FutureEventMapFeatureCollection futureEventMapFeatureCollection = getFutureEventMapFeatureCollection();
                                futureEventMapFeatures = futureEventMapFeatureCollection.getAllModels();

                                FutureEventReportCollection futureEventReportCollection = getFutureEventReportCollection();
                                // Same test as for current events: only a non-null type outside
                                // the five named ones filters future reports by mutablePolygon.
                                if ((typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_PLACE) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY))) {

                                    futureEventReports = futureEventReportCollection.getAllModels();
                                    futureEventReports = filterFutureEventForCustomDrawnEvents(futureEventReports, futureEventMapFeatureCollection, mutablePolygon);
                                } else {
                                    futureEventReports = futureEventReportCollection.getAllModels();
                                }
                            }
                            List<Camera> cameras = new ArrayList<>();
                            if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CAMERA)) {
                                CameraCollection cameraCollection = getCameraCollection();
                                // The custom-drawn side reads the polygon's first hole as the
                                // drawn area. It therefore needs mutablePolygon to be non-null and
                                // to have at least one hole whenever this side is chosen. The
                                // other side filters to the bounds computed above.
                                cameras = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ? cameraCollection.filterCollectionToCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : cameraCollection.filterCollectionToBounds(bounds).getAllModels();
                            }
                            List rwisModels = new ArrayList<>();
                            if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS) ||
                                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT) ||
                                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT)) {
                                RwisCollection rwisCollection = getRwisCollection();
                                // RWIS stations are fetched once for any of the three RWIS layer
                                // types, then filtered the same way as cameras.
                                rwisModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        rwisCollection.getStationsInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : rwisCollection.getStationsInBounds(bounds).getAllModels();
                            }
                            List restAreaModels = new ArrayList<>();
                            if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA)) {
                                RestAreaCollection restAreaCollection = getRestAreaCollection();
                                restAreaModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        restAreaCollection.getRestAreasInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : restAreaCollection.getRestAreasInBounds(bounds).getAllModels();
                            }
                            List signModels = new ArrayList<>();
                            // Signs, electronic signs and posted bridges all come from one
                            // collection, so any of the three selects it.
                            if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS) ||
                                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS) ||
                                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES)) {
                                RoadSignCollection roadSignCollection = getRoadSignCollection();
                                // Unlike the other layers, the sign filters also take the activity
                                // alongside the area.
                                signModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        roadSignCollection.getSignsWithDisplayAndInCustomDrawnBoundsExcept(mRootActivity, mutablePolygon.getHoles().get(0)).getAllModels() : roadSignCollection.getSignsWithDisplayAndInBoundsExcept(mRootActivity, bounds).getAllModels();
                            }

                            List chainStationModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CHAIN_STATION)){
                                ChainStationLayerCollection chainStationLayerCollection = getChainStationLayerCollection();
                                chainStationModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        chainStationLayerCollection.getChainStationInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : chainStationLayerCollection.getChainStationInBounds(bounds).getAllModels();
                            }

                            List truckStopModels  = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_STOPS)){
                                TruckStopsLayerCollection truckStopsLayerCollection  = getTruckStopsLayerCollection();
                                truckStopModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        truckStopsLayerCollection.getTruckStopsInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : truckStopsLayerCollection.getTruckStopsInBounds(bounds).getAllModels();
                            }

                            List truckRampModels  = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_RAMPS)){
                                TruckRampsLayerCollection truckRampsLayerCollection = getTruckRampsLayerCollection();
                                truckRampModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        truckRampsLayerCollection.getTruckRampsInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : truckRampsLayerCollection.getTruckRampsInBounds(bounds).getAllModels();
                            }


                            List weighStationModels   = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.WEIGH_STATION)){
                                WeighStationLayerCollection weighStationLayerCollection = getWeighStationLayerCollection();
                                weighStationModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        weighStationLayerCollection.getWeighStationInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : weighStationLayerCollection.getWeighStationInBounds(bounds).getAllModels();
                            }

                            List overSizeModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OVERSIZE_LOAD)){
                                OverSizeLoadLayerCollection overSizeLoadLayerCollection = getOverSizeLoadLayerCollection();
                                overSizeModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        overSizeLoadLayerCollection.getOverSizedLoadInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : overSizeLoadLayerCollection.getOverSizedLoadInBounds(bounds).getAllModels();
                            }

                            List otherStatesModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OTHER_STATE_INFO)){
                                OtherStatesInfoLayerCollection otherStatesInfoLayerCollection = getOtherStatesInfoLayerCollection();
                                otherStatesModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        otherStatesInfoLayerCollection.getOtherStatesInfoInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : otherStatesInfoLayerCollection.getOtherStatesInfoInBounds(bounds).getAllModels();
                            }

                            List parkAndRideModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PARK_AND_RIDE)){
                                ParkAndRideLayerCollection parkAndRideLayerCollection = getParkAndRideLayerCollection();
                                parkAndRideModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        parkAndRideLayerCollection.getParkAndRideInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : parkAndRideLayerCollection.getParkAndRideInBounds(bounds).getAllModels();
                            }

                            List tandemModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TANDEM_TRAILER)){
                                TandemTrailerCollection tandemTrailerCollection = getTandemTrailerCollection();
                                tandemModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        tandemTrailerCollection.getTandemTrailerInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : tandemTrailerCollection.getTandemTrailerInBounds(bounds).getAllModels();

                            }

                            List countyClosureModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.COUNTY_CLOSURE)){
                                CountyClosureCollection countyClosureCollection = getCountyClosureCollection();
                                countyClosureModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        countyClosureCollection.getCountyClosureInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : countyClosureCollection.getCountyClosureInBounds(bounds).getAllModels();
                            }

                            List mountainPassModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MOUNTAIN_PASS)){
                                MountainPassLayerCollection mountainPassLayerCollection = getMountainPassLayerCollection();
                                mountainPassModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        mountainPassLayerCollection.getMountainPassesInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : mountainPassLayerCollection.getMountainPassesInBounds(bounds).getAllModels();
                            }

                            List scenicBywayModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SCENIC_BYWAYS)){
                                ScenicBywaysLayerCollection scenicBywaysLayerCollection = getScenicBywaysLayerCollection();
                                scenicBywayModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        scenicBywaysLayerCollection.getScenicBywaysInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : scenicBywaysLayerCollection.getScenicBywaysInBounds(bounds).getAllModels();

                            }

                            List expressLaneModels = new ArrayList<>();

                            if(mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EXPRESS_LINES)){
                                ExpressLanesLayerCollection expressLanesLayerCollection = getExpressLanesLayerCollection();
                                expressLaneModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        expressLanesLayerCollection.getExpressLaneInCustomDrawnBounds(mutablePolygon.getHoles().get(0)).getAllModels() : expressLanesLayerCollection.getExpressLaneInBounds(bounds).getAllModels();
                            }

                            List snowplowModels = new ArrayList<>();
                            // Plow locations and plow cameras share one collection, so either
                            // layer type selects it.
                            if (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION) ||
                                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA)) {
                                SnowplowCollection snowplowCollection = getSnowplowCollection();
                                snowplowModels = (typeSearch != null) && !(typeSearch.equals(SEARCH_SCAN_AREA) || typeSearch.equals(SEARCH_NEARBY)
                                        || typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) ?
                                        snowplowCollection.filterCollectionToCustomDrawnBounds(mRootActivity, mutablePolygon.getHoles().get(0)).getAllModels() : snowplowCollection.filterCollectionToBounds(mRootActivity, bounds).getAllModels();
                            }

                            // Place, nearby, custom-drawn and scan-area searches all hand the same
                            // filtered lists to searchPlace. Only the route types take a different
                            // path.
                            if (typeSearch != null) {
                                if (typeSearch.equals(SEARCH_PLACE) || typeSearch.equals(SEARCH_NEARBY)) {
                                    // isPlace is static, so this value is shared by every instance
                                    // of the fragment.
                                    isPlace = true;
                                    removeMilePoints();
                                    searchPlace(eventMapFeatures, eventReports, futureEventMapFeatures,
                                            futureEventReports, cameras, rwisModels, restAreaModels, signModels,chainStationModels,
                                            truckStopModels,truckRampModels,mountainPassModels,weighStationModels,snowplowModels,scenicBywayModels,
                                            expressLaneModels,otherStatesModels,parkAndRideModels,tandemModels,countyClosureModels,overSizeModels);
                                } else if (typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)){
                                    // Route and roadway searches use the event features gathered
                                    // above, not the per-layer lists.
                                    isPlace = false;
                                    removeMilePoints();
                                    new SearchRoute(eventMapFeatures, futureEventMapFeatures, routeGoogleDirectionModel, roadwayCoordinates, typeSearch).startSearchRoute();
                                } else if (typeSearch.equals(SEARCH_CUSTOM_DRAWN)) {
                                    isPlace = true;
                                    removeMilePoints();
                                    searchPlace(eventMapFeatures, eventReports, futureEventMapFeatures,
                                            futureEventReports, cameras, rwisModels, restAreaModels, signModels,chainStationModels,
                                            truckStopModels,truckRampModels,mountainPassModels,weighStationModels,snowplowModels,scenicBywayModels,
                                            expressLaneModels,otherStatesModels,parkAndRideModels,tandemModels,countyClosureModels,overSizeModels);
                                }else if(typeSearch.equals(SEARCH_SCAN_AREA)){
                                    isPlace = true;
                                    removeMilePoints();
                                    searchPlace(eventMapFeatures, eventReports, futureEventMapFeatures,
                                            futureEventReports, cameras, rwisModels, restAreaModels, signModels,chainStationModels,
                                            truckStopModels,truckRampModels,mountainPassModels,weighStationModels,snowplowModels,scenicBywayModels,
                                            expressLaneModels,otherStatesModels,parkAndRideModels,tandemModels,countyClosureModels,overSizeModels);

                                }
                            }
                            // The counter is reset once all tasks finish, so the next search
                            // starts counting from zero. If it were not reset, the next handler
                            // would wait on fetches from the previous search as well.
                            totalRequestServer = 0;
                        }

                    };
                    // This listener is swapped out for the ordinary idle listener as soon as the
                    // fetches are started. A later camera move therefore does not start another
                    // search; the result handler above still runs when the fetches complete.
                    googleMap.setOnCameraIdleListener(getOnIdleCameraChangeListener());
                }
            }
        }
    }
}
