package crc.oneapp.ui.root.view;
import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.libraries.places.api.model.Place;
import crc.oneapp.abstracts.MultiTaskOfSearchResultHandler;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.SearchMap.SearchReportModelCollection;
import crc.oneapp.models.SearchMap.TitleSearchModel;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.chainStation.model.ChainStationLayerObject;
import crc.oneapp.modules.countyClosure.models.CountyClosureObject;
import crc.oneapp.modules.expressLanes.model.ExpressLaneLayerObject;
import crc.oneapp.modules.futureEvents.FutureEventMapFeature;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.futureEvents.FutureEventReportCollection;
import crc.oneapp.modules.mountainPass.model.MountainPassLayerObject;
import crc.oneapp.modules.otherStateInfo.model.OtherStatesInfoObject;
import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.modules.parkAndRide.model.ParkAndRideLayerObject;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;
import crc.oneapp.modules.searchNew.OverLaySearchResult;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.tandemTrailer.model.TandemTrailerObject;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.model.TruckRampsLayerObject;
import crc.oneapp.modules.truckStopsPOE.model.TruckStopsLayerObject;
import crc.oneapp.modules.weighStation.model.WeighStationLayerObject;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener,
        OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener,
        TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {
    /**
     * Static, so the last idle zoom level is shared by every instance of this fragment and
     * survives recreation of the view.
     */
    private static float ZOOM_LEVEL;
    private ArrayList<LatLng> overSizedRemainingPath;
    private RootActivity mRootActivity;
    private MapManagerFragmentViewModel mMapManagerFragmentViewModel;
    @Nullable
    public static String CUSTOM_PLACE_NAME = "";
    public static String SEARCH_NEARBY = "SearchNearby";
    public static String SEARCH_PLACE = "SearchPlace";
    public static String SEARCH_SCAN_AREA = "SearchScanArea";
    public static String SEARCH_CUSTOM_DRAWN = "SearchCustomDrawn";
    private List<LatLng> placeOrCustomDrawnCoordinateList = null;
    private TitleSearchModel mTitleSearchModel;
    private final Set<String> list = new HashSet<String>();

    private class OnIdleCameraChangeListener implements GoogleMap.OnCameraIdleListener {
        @Override
        public void onCameraIdle() {
            // Keeps track of the most recently viewed zoom level
            ZOOM_LEVEL = getMap().getCameraPosition().zoom;

            // Updates icon size for the zoom level
            changeIconSize(ZOOM_LEVEL);

            // Draw overSize Path
            if (overSizedRemainingPath != null)
                drawOverSizedLoadCurrentPathWithArrows(overSizedRemainingPath);

            // Refresh overlays for the new camera position
            updateMapOverlays(false);

            // Only a title-bearing search result can re-show the scan layout; a title containing
            // "ROUTE" suppresses it, so route results never offer a scan of the new camera area.
            // mTitleSearchModel must be set before any search result exists, or this dereference
            // fails.
            if (mRootActivity.isSearchResultAvailable() && mTitleSearchModel.getTitle() != null) {
                boolean isRouteVisible = mTitleSearchModel.getTitle().contains("ROUTE");
                if (!isRouteVisible) {
                    mRootActivity.scanLayoutAvailable(true);
                }
            }
            // Runs after overlays are refreshed so the cluster manager reclusters against the same
            // camera position the overlays were just drawn for.
            getClusterGroupManager(getMap()).onSetCameraIdle();
        }

    }

    /**
     * Listener for one search run. It fans out several fetches, and each completion or failure
     * counts down the shared handler, so every fetch it listens to must end in exactly one
     * callback.
     */
    public class OnIdleCameraSearchEventListener implements GoogleMap.OnCameraIdleListener, Fetchable.FetchableListener{
        /**
         * Must be one of the SEARCH_* constants before results arrive. Any other value leaves the
         * title null, and a null value throws in processSearchPlaceResult.
         */
        public String typeSearch;

        private MultiTaskOfSearchResultHandler multiRequestServerHandler;

        @Override
        public void onFetchableUpdate(Fetchable fetchable, @Nullable Object object) {
            if(fetchable instanceof EventMapFeatureCollection)
                getEventMapFeatureCollection().removeListener(this);
            if(fetchable instanceof FutureEventMapFeatureCollection)
                getFutureEventMapFeatureCollection().removeListener(this);
            if(fetchable instanceof EventReportCollection)
                getEventReportCollection().removeListener(this);
            if(fetchable instanceof FutureEventReportCollection)
                getFutureEventReportCollection().removeListener(this);
            multiRequestServerHandler.taskComplete();
        }

        @Override
        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
            CrcLogger.LOG_INFO("MapManagerFragment", "Complete");
            if(fetchable instanceof EventMapFeatureCollection)
                getEventMapFeatureCollection().removeListener(this);
            if(fetchable instanceof EventReportCollection)
                getEventReportCollection().removeListener(this);
            if(fetchable instanceof FutureEventMapFeatureCollection)
                getFutureEventMapFeatureCollection().removeListener(this);
            if(fetchable instanceof FutureEventReportCollection)
                getFutureEventReportCollection().removeListener(this);
            multiRequestServerHandler.taskComplete();
        }

        /**
         * Counts distinct ids across current and future event reports, so a report present in both
         * lists is counted once. For example, ids {a, b} and {b, c} give "3 REPORTS NEAR ME".
         */
        private  String createPlaceSearchTitle(List<crc.oneapp.eventreportskit.models.EventReport> reports, List<FutureEventReport> futureEventReports, boolean isResult, boolean isNearByLocation) {
            String title;
            Set<String> list = new HashSet<String>();
            Place result = mMapManagerFragmentViewModel.getPlaceSearchResult();
            if (reports != null && reports.size() > 0) {
                for (crc.oneapp.eventreportskit.models.EventReport report : reports) {
                    list.add(report.getId());
                }
            }
            if (futureEventReports != null && futureEventReports.size() > 0) {
                for (FutureEventReport report : futureEventReports) {
                    list.add(report.getId());
                }
            }
            int numberOfResults = list.size();
            // A nearby search ignores the place and the custom name. With zero reports, isResult
            // picks between "RESULTS AROUND" and "NO RESULTS AROUND".
            if (isNearByLocation) {
                if (numberOfResults != 0)
                    title = numberOfResults + " REPORTS NEAR ME \n";
                else if (isResult)
                    title = "RESULTS AROUND \n";
                else title = "NO RESULTS AROUND \n";
            } else if (result != null) {
                String placeAddress = result.getAddress();
                title = getCustomTitle(isResult, numberOfResults, placeAddress);
            } else if (!CUSTOM_PLACE_NAME.equals("")) {
                title = getCustomTitle(isResult, numberOfResults, CUSTOM_PLACE_NAME);
            } else
                title = getCustomTitle(isResult, numberOfResults, "Your Selected Area");

            // Every title build hides the scan layout; the next camera idle may show it again.
            mRootActivity.scanLayoutAvailable(false);
            return title;
        }

        /**
         * With reports present, they are first filtered against the current event report list.
         * Without reports, the result is built at once. If loading that list fails, the unfiltered
         * reports are used, so the search still finishes.
         */
        private void searchPlace(final List<EventMapFeature> eventMapsFeature, final List<crc.oneapp.eventreportskit.models.EventReport> reports,
                                 final List<FutureEventMapFeature> futureEventMapsFeature,
                                 final List<FutureEventReport> futureEventReports,
                                 final List<Camera> cameras,
                                 final List<StationReport> stationReportList,
                                 final List<RestArea> restAreasList,
                                 final List<RoadSign> roadSigns,
                                 final List<ChainStationLayerObject> chainStationLayerObject,
                                 final List<TruckStopsLayerObject> truckStopsLayerObject,
                                 final List<TruckRampsLayerObject> truckRampsLayerObject,
                                 final List<MountainPassLayerObject> mountainPassLayerObject,
                                 final List<WeighStationLayerObject> weighStationLayerObject,
                                 final List<crc.oneapp.modules.snowplows.models.Snowplow> snowplows,
                                 final List<ScenicBywayLayerObject> scenicBywayLayerObject,
                                 final List<ExpressLaneLayerObject> expressLaneLayerObject,
                                 final List<OtherStatesInfoObject> otherStatesInfoLayerObject,
                                 final List<ParkAndRideLayerObject> parkAndRideLayerObject,
                                 final List<TandemTrailerObject> tandemTrailerLayerObject,
                                 final List<CountyClosureObject> countyClosureLayerObject,
                                 final List<OverSizedObject> overSizedLayerObject) {

            ArrayList<crc.oneapp.eventreportskit.models.EventReport> matchedList = new ArrayList<>();
            if (reports != null && reports.size() > 0) {
                getEventReportList()
                        .subscribe(reportList -> mergeEventReports(reports, matchedList , null, eventMapsFeature, futureEventMapsFeature, futureEventReports, cameras, stationReportList, restAreasList, roadSigns, chainStationLayerObject,
                                truckStopsLayerObject, truckRampsLayerObject, mountainPassLayerObject, weighStationLayerObject, snowplows, scenicBywayLayerObject, expressLaneLayerObject,
                                otherStatesInfoLayerObject, parkAndRideLayerObject, tandemTrailerLayerObject, countyClosureLayerObject, overSizedLayerObject, reportList), e ->
                                processSearchPlaceResult(null, eventMapsFeature, reports, futureEventMapsFeature, futureEventReports, cameras, stationReportList, restAreasList, roadSigns,
                                        chainStationLayerObject, truckStopsLayerObject, truckRampsLayerObject, mountainPassLayerObject, weighStationLayerObject, snowplows, scenicBywayLayerObject,
                                        expressLaneLayerObject, otherStatesInfoLayerObject, parkAndRideLayerObject, tandemTrailerLayerObject, countyClosureLayerObject, overSizedLayerObject));
            } else {
                processSearchPlaceResult(null, eventMapsFeature, reports, futureEventMapsFeature, futureEventReports, cameras, stationReportList, restAreasList, roadSigns, chainStationLayerObject, truckStopsLayerObject,
                        truckRampsLayerObject, mountainPassLayerObject, weighStationLayerObject, snowplows, scenicBywayLayerObject, expressLaneLayerObject, otherStatesInfoLayerObject,
                        parkAndRideLayerObject, tandemTrailerLayerObject, countyClosureLayerObject, overSizedLayerObject);
            }

        }

        /**
         * Keeps only the incoming reports whose id appears in reportList. The id set removes
         * repeats from reportList first, so one entry cannot add the same report twice. Repeats in
         * reports itself are kept.
         */
        private void mergeEventReports (List<crc.oneapp.eventreportskit.models.EventReport> reports, List<crc.oneapp.eventreportskit.models.EventReport> matchedList, String title, final List<EventMapFeature> eventMapsFeature, List<FutureEventMapFeature> futureEventMapsFeature, List<FutureEventReport> futureEventReports,
                                            final List<Camera> cameras, final List<StationReport> stationReportList, final List<RestArea> restAreasList, final List<RoadSign> roadSigns,
                                            final List<ChainStationLayerObject> chainStationLayerObject, final List<TruckStopsLayerObject> truckStopsLayerObject, List<TruckRampsLayerObject> truckRampsLayerObject,
                                            final List<MountainPassLayerObject> mountainPassLayerObject, final List<WeighStationLayerObject> weighStationLayerObject, final List<Snowplow> snowplows,
                                            final List<ScenicBywayLayerObject> scenicBywayLayerObject, final List<ExpressLaneLayerObject> expressLaneLayerObject, final List<OtherStatesInfoObject> otherStatesInfoLayerObject,
                                            final List<ParkAndRideLayerObject> parkAndRideLayerObject, final List<TandemTrailerObject> tandemTrailerLayerObject, final List<CountyClosureObject> countyClosureLayerObject,
                                            final List<OverSizedObject> overSizedLayerObject, List<EventReport> reportList) throws Throwable {
            Set<String> visited = new HashSet<>();
            List<EventReport> unique = new ArrayList<>();

            for (EventReport obj : reportList) {
                if (visited.add(obj.getId())) {
                    unique.add(obj);
                }
            }

            // Output follows the order of reportList, not the order of reports. For example,
            // reportList ids [x, y] and reports ids [y, x] give matched [x, y].
            for(EventReport dayReport : unique) {
                for(crc.oneapp.eventreportskit.models.EventReport dataReport : reports) {
                    if (dayReport.getId().equals(dataReport.getId())) {
                        matchedList.add(dataReport);
                    }
                }
            }
            processSearchPlaceResult(title, eventMapsFeature, matchedList, futureEventMapsFeature, futureEventReports, cameras, stationReportList, restAreasList, roadSigns,
                    chainStationLayerObject, truckStopsLayerObject, truckRampsLayerObject, mountainPassLayerObject, weighStationLayerObject, snowplows,
                    scenicBywayLayerObject, expressLaneLayerObject, otherStatesInfoLayerObject, parkAndRideLayerObject, tandemTrailerLayerObject, countyClosureLayerObject, overSizedLayerObject);
        }

        private void processSearchPlaceResult(String title, final List<EventMapFeature> eventMapsFeature, List<crc.oneapp.eventreportskit.models.EventReport> reports,
                                              List<FutureEventMapFeature> futureEventMapsFeature, List<FutureEventReport> futureEventReports,
                                              final List<Camera> cameras, final List<StationReport> stationReportList,
                                              final List<RestArea> restAreasList,
                                              final List<RoadSign> roadSigns,
                                              final List<ChainStationLayerObject> chainStationLayerObject,
                                              final List<TruckStopsLayerObject> truckStopsLayerObject,
                                              final List<TruckRampsLayerObject> truckRampsLayerObject,
                                              final List<MountainPassLayerObject> mountainPassLayerObject,
                                              final List<WeighStationLayerObject> weighStationLayerObject,
                                              final List<Snowplow> snowplows,
                                              final List<ScenicBywayLayerObject> scenicSwaysLayerObject,
                                              final List<ExpressLaneLayerObject> expressLaneLayerObject,
                                              final List<OtherStatesInfoObject> expressLaneLOtherStatesInfoLayerObject,
                                              final List<ParkAndRideLayerObject> parkAndRideLayerObject,
                                              final List<TandemTrailerObject> tandemTrailerLayerObject,
                                              final List<CountyClosureObject> countyClosureLayerObject,
                                              final List<OverSizedObject> overSizedLayerObject) {

            // isResult is true when any non-event layer has items. Cameras count here even though
            // they are not in the layer list built below. Event and future-event lists only affect
            // the report count in the title.
            if ((cameras != null && cameras.size() > 0) || (stationReportList != null && stationReportList.size() > 0) || (restAreasList != null && restAreasList.size() > 0) ||
                    (roadSigns != null && roadSigns.size() > 0) ||
                    (chainStationLayerObject != null && chainStationLayerObject.size() > 0) || (truckStopsLayerObject != null && truckStopsLayerObject.size() > 0) ||
                    (truckRampsLayerObject != null && truckRampsLayerObject.size() > 0)
                    || (mountainPassLayerObject != null && mountainPassLayerObject.size() > 0)
                    || (scenicSwaysLayerObject != null && scenicSwaysLayerObject.size() > 0)
                    || (expressLaneLayerObject != null && expressLaneLayerObject.size() > 0)
                    || (weighStationLayerObject != null && weighStationLayerObject.size() > 0)
                    || (expressLaneLOtherStatesInfoLayerObject != null && expressLaneLOtherStatesInfoLayerObject.size() > 0)
                    || (parkAndRideLayerObject != null && parkAndRideLayerObject.size() > 0)
                    || (tandemTrailerLayerObject != null && tandemTrailerLayerObject.size() > 0)
                    || (countyClosureLayerObject != null && countyClosureLayerObject.size() > 0)
                    || (snowplows != null && snowplows.size() > 0)
                    || (overSizedLayerObject != null && overSizedLayerObject.size() > 0)) {
                if (typeSearch.equals(SEARCH_PLACE))
                    title = createPlaceSearchTitle(reports, futureEventReports, true, false);
                else if (typeSearch.equals(SEARCH_NEARBY))
                    title = createPlaceSearchTitle(reports, futureEventReports, true, true);
                else if (typeSearch.equals(SEARCH_CUSTOM_DRAWN))
                    title = createPlaceSearchTitle(reports, futureEventReports, true, false);
                else if (typeSearch.equals(SEARCH_SCAN_AREA))
                    title = createPlaceSearchTitle(reports, futureEventReports, true, false);
            } else {
                if (typeSearch.equals(SEARCH_PLACE))
                    title = createPlaceSearchTitle(reports, futureEventReports, false, false);
                else if (typeSearch.equals(SEARCH_NEARBY))
                    title = createPlaceSearchTitle(reports, futureEventReports, false, true);
                else if (typeSearch.equals(SEARCH_CUSTOM_DRAWN))
                    title = createPlaceSearchTitle(reports, futureEventReports, false, false);
                else if (typeSearch.equals(SEARCH_SCAN_AREA))
                    title = createPlaceSearchTitle(reports, futureEventReports, false, false);
            }


            // A masked map is only used when no place or drawn polygon is stored. It is removed
            // here and shown again after the new results are published, so the old mask is not
            // left behind.
            if (placeOrCustomDrawnCoordinateList == null)
                removeMaskedMap();

            // Future events are appended into the caller's eventMapsFeature list, which is mutated
            // in place and must be modifiable whenever future features are present.
            if ( futureEventMapsFeature != null) {
                for (FutureEventMapFeature  feature: futureEventMapsFeature) {
                    eventMapsFeature.add(new EventMapFeature(feature.getTGEventMapFeature()));
                }
            }

            List<SearchReportModel> searchReportModelList = addAllLayers(reports, futureEventReports, stationReportList, restAreasList, roadSigns, chainStationLayerObject, truckRampsLayerObject,
                    truckStopsLayerObject, mountainPassLayerObject, weighStationLayerObject, snowplows, scenicSwaysLayerObject, expressLaneLayerObject, expressLaneLOtherStatesInfoLayerObject,
                    parkAndRideLayerObject, tandemTrailerLayerObject, countyClosureLayerObject, overSizedLayerObject);

            SearchReportModelCollection searchReportModelCollection =   new SearchReportModelCollection(searchReportModelList);

            // Published under the class name, so readers elsewhere fetch the latest search layers
            // by that key. Each search overwrites the previous one.
            SharedDataWrapper.getInstance().setData(searchReportModelCollection, SearchReportModelCollection.class.getName());

            processSearchPlaceData(title, eventMapsFeature, searchReportModelList);

            mRootActivity.OnSearchCamerasResult(cameras, false);
        }

        private void processSearchPlaceData(String title, final List<EventMapFeature> eventMapsFeature, List<SearchReportModel> searchReportModelList) {
            mTitleSearchModel.setTitle(title);
            // Any search type except a custom drawing is reported as a place search. Scan-area and
            // nearby searches show as SEARCH_PLACE.
            if (!typeSearch.equals(SEARCH_CUSTOM_DRAWN)) {
                mTitleSearchModel.setType(OverLaySearchResult.SEARCH_TYPE.SEARCH_PLACE);
                mRootActivity.OnSearchEventsAndDevicesResult(OverLaySearchResult.SEARCH_TYPE.SEARCH_PLACE, eventMapsFeature, searchReportModelList);
            } else {
                mTitleSearchModel.setType(OverLaySearchResult.SEARCH_TYPE.SEARCH_CUSTOM_DRAWN);
                mRootActivity.OnSearchEventsAndDevicesResult(OverLaySearchResult.SEARCH_TYPE.SEARCH_CUSTOM_DRAWN, eventMapsFeature, searchReportModelList);
            }
            // The title is sent after the results, so the title view sees the type set just above.
            mRootActivity.OnSearchTitleResult(mTitleSearchModel);
            if (placeOrCustomDrawnCoordinateList == null) {
                showMaskedMap();
            }
        }
    }

    private class MapManagerOnPolylineClickListener implements GoogleMap.OnPolylineClickListener {
        @Override
        public void onPolylineClick(Polyline polyline) {
            GoogleMap map = getMap();
            // Overlay managers are tried in order and the first one that knows the polyline wins.
            // Event features take priority over lane, winter-driving and byway lines.
            String eventMapFeatureId = (String) getEventMapFeatureOverlayManager(map).getIdForOverlay(polyline);
            if (eventMapFeatureId != null) {
                Intent intent = new Intent(mRootActivity, EventActivity.class);
                intent.putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, eventMapFeatureId);
                MapLayerCollection mapLayers = MapLayerCollection.getSharedInstance(mRootActivity);
                intent.putStringArrayListExtra(EventActivity.EVENT_CLASSIFICATIONS_KEY, mapLayers.getSelectedEventClassifications());
                startActivity(intent);
            } else if (getExpressLaneMarkerManager(map).getIdForOverlay(polyline) != null) {
                // The id is read a second time here. The null check repeats the branch condition
                // and only matters if the manager changes between the two calls.
                String expressLane = (String) getExpressLaneMarkerManager(map).getIdForOverlay(polyline);
                if (expressLane != null) {
                    CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + expressLane + " handled as a chain station marker.");
                    startExpressLaneDetailsScreen(expressLane);
                }
            } else if (getLordeTroMarkerManager(map).getIdForOverlay(polyline) != null) {
                // Regional winter driving lines are only logged; clicking one opens no screen.
                Integer lordeTro = (Integer) getLordeTroMarkerManager(map).getIdForOverlay(polyline);
                if (lordeTro != null) {
                    CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + lordeTro + " handled as a chain station marker.");
                }
            } else if (getScenicBywaysMarkerManager(map).getIdForOverlay(polyline) != null) {
                String scenicByWay = (String) getScenicBywaysMarkerManager(map).getIdForOverlay(polyline);
                if (scenicByWay != null) {
                    // Drops everything from "Scenic" on, leaving the byway name
                    String scenicByWayParsed = (scenicByWay.replaceAll("Scenic.*", ""));
                    CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + scenicByWayParsed + " handled as a chain station marker.");
                    startScenicBywaysDetailsScreen(scenicByWayParsed);
                }
            }
        }
    }
}
