package crc.oneapp.ui.root.view;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.model.CameraPosition;
import crc.oneapp.R;
import crc.oneapp.abstracts.MultiTaskOfSearchResultHandler;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.datalayer.repository.RestAreaGeometryRepository;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.helpers.NearbyLocationHelper;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.managers.CameraOverlayManager;
import crc.oneapp.managers.EventReportOverLapManager;
import crc.oneapp.managers.OverSizeLoadOverlayManager;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.SearchMap.SearchReportModelCollection;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;
import crc.oneapp.modules.eventReports.requests.EventReportObjectForRoadways;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.futureEvents.FutureEventMapFeature;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.modules.oversize.request.RequestParametersOverSizeGeometryFilter;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilter;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilterForRoadways;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;
import crc.oneapp.util.Common;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener,
        OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {

    public String roadwayName;
    private RootActivity mRootActivity;
    private MapManagerFragmentViewModel mMapManagerFragmentViewModel;
    private CameraOverlayManager mCameraOverlayManager;
    private EventReportOverLapManager mEventReportOverLapManager;


    private ArrayList<Object> roadwayCoordinates = new ArrayList<>();
    private OverSizeLoadOverlayManager mOverSizeLoadOverlayManager;
    public int roadwayFPS;
    /**
     * This string is compared with typeSearch to choose the roadway search path.
     */
    public static String SEARCH_ROADWAY = "SearchRoadway";


    /**
     * This HashSet rejects duplicate strings, and entries come out in no fixed order.
     */
    private final Set<String> list = new HashSet<>();


    /**
     * Clears the nearby state, then stores the camera target and zoom so the map can be restored
     * later. A NullPointerException, for example when the map is not yet available, is logged
     * instead of thrown.
     */
    private void saveStateToPreferences() {
        NearbyLocationHelper.saveNearbyState(mRootActivity, false);
        try {
            Context context = mRootActivity;
            SharedPreferences sp = context.getSharedPreferences(
                    "MapManagerPrefs", Context.MODE_PRIVATE
            );

            SharedPreferences.Editor editor = sp.edit();

            CameraPosition cameraPosition = getMap().getCameraPosition();
            double latitude = cameraPosition.target.latitude;
            double longitude = cameraPosition.target.longitude;
            float zoom = cameraPosition.zoom;
            // A latitude or longitude of exactly 0 is treated as unset, and nothing is written in
            // that case. The layer collection below is still saved either way.
            if (latitude != 0 && longitude != 0) {
                // Doubles are stored as raw long bits because SharedPreferences has no double
                // type; reading them back needs Double.longBitsToDouble.
                editor.putLong("latitude", Double.doubleToRawLongBits(latitude))
                        .putLong("longitude", Double.doubleToRawLongBits(longitude))
                        .putFloat("zoom", zoom);
                editor.apply();
            }

            MapLayerCollection.getSharedInstance(context).saveToPreferences(context);
        } catch (NullPointerException exception) {
            CrcLogger.LOG_ERROR("MapManagerFragment", "Error save state to preferences get null pointer exception/n" + exception);
        }
    }





    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Gives three fifths of the width, for example 50 gives 30.
     */
    private float calculateArrowWidth(float width) {
        return width / 5.0F * 3.0F;
    }

    @Override
    public void createCustomRouteFavorite() {}

    /**
     * Runs one search along a directions route or a named roadway for every selected map layer.
     * Each fetch reports back through this listener, and the combined results are published once
     * every counted request has completed.
     */
    private class SearchRoute implements MapManagerFragmentViewModel.FetchableListener {

        private RouteGoogleDirectionModel routeGoogleDirectionModel;
        private ArrayList<Object> roadWayCoordinates;
        private boolean isEventLayerSelected = false;
        private boolean isFutureEventLayerSelected = false;
        private boolean isCameraSelected = false;
        private boolean isRwisSelected = false;
        private boolean isRestAreaSelected = false;
        private boolean isSignSelected = false;
        private boolean isSnowplowSelected = false;
        private boolean isFuelingStationSelected = false;
        private boolean isOverSizedLoadSelected = false;
        private List<Camera> cameras = new ArrayList<>();
        private List<crc.oneapp.eventreportskit.models.EventReport> eventReports = new ArrayList<>();
        private List<FutureEventReport> futureEventReports = new ArrayList<>();
        private List<StationReport> stationReports = new ArrayList<>();
        private List<EventMapFeature> eventMapFeatures = new ArrayList<>();
        private List<FutureEventMapFeature> futureEventMapFeatures = new ArrayList<>();
        private List<RestArea> restAreas = new ArrayList<>();
        private List<RoadSign> roadSigns = new ArrayList<>();
        private List<RoadSign> roadWaySigns = new ArrayList<>();
        private List<Snowplow> snowplows = new ArrayList<>();
        private List<FuelingStation> fuelingStations = new ArrayList<>();
        private List<OverSizedObject> overSizedObjectList = new ArrayList<>();
        private String typeSearch;
        private int totalRequest = 0;
        private MultiTaskOfSearchResultHandler multiRequestServerHandler;
        List<crc.oneapp.models.RxJava.EventReport.EventReport> roadWayEventReports = new ArrayList<>();
        List<crc.oneapp.models.RxJava.EventReport.EventReport> allEventReports = new ArrayList<>();
        List<crc.oneapp.eventreportskit.models.EventReport> transferredEventReports = new ArrayList<>();

        /**
         * typeSearch equal to SEARCH_ROADWAY selects the roadway queries, which use roadwayName
         * and roadwayFPS on the fragment; any other value uses routeGoogleDirectionModel.
         */
        public SearchRoute(List<EventMapFeature> eventMapFeatures, List<FutureEventMapFeature> futureEventMapFeatures, RouteGoogleDirectionModel routeGoogleDirectionModel, ArrayList<Object> roadWayCoordinates, String typeSearch) {
            this.eventMapFeatures = eventMapFeatures;
            this.futureEventMapFeatures = futureEventMapFeatures;
            this.routeGoogleDirectionModel = routeGoogleDirectionModel;
            this.roadWayCoordinates = roadWayCoordinates;
            this.typeSearch = typeSearch;
        }

        public void startSearchRoute() {
            MapLayerCollection mapLayerCollection = getMapLayerCollection();
            isEventLayerSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT);
            isFutureEventLayerSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);
            isCameraSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CAMERA);
            // Any of the three RWIS layers turns on one shared RWIS request.
            isRwisSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS) ||
                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT) ||
                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT);
            isRestAreaSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA);
            // Signs, electronic signs and posted bridges share one sign request.
            isSignSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS) ||
                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS) ||
                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES);
            isFuelingStationSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUELING_STATION);
            isOverSizedLoadSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OVERSIZE_LOAD);
            // Either plow layer turns on the snowplow fetch, and both together still count as one
            // request.
            boolean plowLocation = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);
            boolean plowCamera = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);
            if (plowLocation || plowCamera)
                isSnowplowSelected = true;

            // Loading dots are shown before any request starts.
            mRootActivity.showLoadingDots(true);
            // For a roadway search there is no Google directions route to draw, so the route
            // result is set only for other search types.
            if (!typeSearch.equals(SEARCH_ROADWAY)) {
                setSearchMapRouteResult(routeGoogleDirectionModel);
            }

            if (isEventLayerSelected)
                totalRequest++;
            if (isFutureEventLayerSelected)
                totalRequest++;
            if (isCameraSelected)
                totalRequest++;
            if (isRestAreaSelected)
                totalRequest++;
            if (isRwisSelected)
                totalRequest++;
            if (isSignSelected)
                totalRequest++;
            if (isSnowplowSelected)
                totalRequest++;
            if (isOverSizedLoadSelected)
                totalRequest++;
            // The handler is created with the count of selected layers only; each selected branch
            // below must end in exactly one taskComplete() call, or onAllTasksCompleted never
            // runs. Fueling stations are not counted and never fetched here, so the
            // fuelingStations list stays empty.
            multiRequestServerHandler = new MultiTaskOfSearchResultHandler(totalRequest) {
                @Override
                protected void onAllTasksCompleted() {
                    EventMapFeatureCollection eventMapFeatureCollection = getEventMapFeatureCollection();
                    eventMapFeatures = (eventMapFeatureCollection.getAllModels());
                    FutureEventMapFeatureCollection futureEventMapFeatureCollection = getFutureEventMapFeatureCollection();
                    futureEventMapFeatures = (futureEventMapFeatureCollection.getAllModels());
                    // Future features are converted and appended to the current event features, so
                    // the map is drawn from one combined list.
                    for (FutureEventMapFeature feature : futureEventMapFeatures) {
                        EventMapFeature eventMapFeature = new EventMapFeature(feature.getTGEventMapFeature());
                        eventMapFeatures.add(eventMapFeature);
                    }
                    // Roadway event reports use the RxJava model, while addAllLayers takes the
                    // eventreportskit model, so each report is converted first.
                    for (crc.oneapp.models.RxJava.EventReport.EventReport report : roadWayEventReports) {
                        transferredEventReports.add(Common.convertNewEventReportToOldEventReport(report));
                    }
                    List<SearchReportModel> searchReportModels = addAllLayers(transferredEventReports, futureEventReports, stationReports, restAreas, roadSigns, snowplows, fuelingStations, overSizedObjectList);
                    SearchReportModelCollection searchReportModelCollection = new SearchReportModelCollection(searchReportModels);
                    SharedDataWrapper.getInstance().setData(searchReportModelCollection, SearchReportModelCollection.class.getName());
                    processSearchRouteData(eventMapFeatures, searchReportModels);
                    // Resetting the counter lets the same SearchRoute run startSearchRoute again
                    // without the previous counts adding to the next run.
                    SearchRoute.this.totalRequest = 0;
                }
            };
            if (isEventLayerSelected ){

                /**
                 * if is event roadway
                 * get event reports by roadway
                 * if is not event roadway
                 * get event reports by all filters and drop duplicate ids */
                if (typeSearch.equals(SEARCH_ROADWAY)) {

                    // A null result still completes the task after clearing the list, so the other
                    // layers still finish.
                    getNewRoadWayEventReportList(roadwayFPS, roadwayName).subscribe(
                            reports -> {
                                if (reports != null) {
                                    roadWayEventReports.addAll(reports);
                                } else
                                    roadWayEventReports.clear();
                                multiRequestServerHandler.taskComplete();
                            },
                            e -> {
                            });
                } else {
                    List<String> eventClassifications = getMapLayerCollection().getSelectedEventClassifications();
                    String[] futureAndCurrentEventClassifications = getResources().getStringArray(R.array.currentAndFutureEventClassifications);
                    List<String> listCurrentAndFutureEvents = new ArrayList<String>(
                            Arrays.asList(futureAndCurrentEventClassifications));
                    //  Keep only the selected currentAndFuture events by intersect
                    listCurrentAndFutureEvents.retainAll(eventClassifications);
                    String[] currentEventTypes = getResources().getStringArray(R.array.currentEventClassifications);
                    List<String> listCurrentEvents = new ArrayList<String>(
                            Arrays.asList(currentEventTypes));
                    listCurrentEvents.retainAll(eventClassifications);
                    List<String> final1 = listCurrentAndFutureEvents;
                    List<String> final2 = listCurrentEvents;
                    List<String> final3 = eventClassifications;
                    RequestParamsEventReportGeometryFilter filter = null;
                    RequestParamsEventReportGeometryFilter filterOfFutureAndCurrentEvents = null;
                    // A filter is built only when its list is non-empty, so either of these two
                    // may be passed on as null. The third filter always uses every selected
                    // classification.
                    if (final1.size() > 0)
                        filter = mEventReportOverLapManager.createRequestParametersGeometryFilter(mRootActivity, routeGoogleDirectionModel, final1, getActivity().getResources().getString(R.string.setMaxBeginDateOffset), null);
                    if (final2.size() > 0)
                        filterOfFutureAndCurrentEvents = mEventReportOverLapManager.createRequestParametersGeometryFilter(mRootActivity, routeGoogleDirectionModel, final2, getActivity().getResources().getString(R.string.futureOffsetUntilIconChange), null);
                    RequestParamsEventReportGeometryFilter filterWarningAndCurrent = mEventReportOverLapManager.createRequestParametersGeometryFilter(mRootActivity, routeGoogleDirectionModel, final3, getActivity().getResources().getString(R.string.setMaxBeginDateOffset), null);
                    // The three filtered queries can return the same event more than once.
                    // Duplicates are removed in the callback, keeping the first report for each
                    // id.
                    getCustomRouteEventReportList(filter, filterOfFutureAndCurrentEvents, filterWarningAndCurrent).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                            reports -> {
                                roadWayEventReports.addAll(reports);
                                Set<Object> addedIds = new HashSet<>();
                                List<crc.oneapp.models.RxJava.EventReport.EventReport> finalList = new ArrayList<>();
                                // HashSet.add returns false for an id already seen, so only the
                                // first report with each id is kept, in its original order.
                                for (EventReport report : roadWayEventReports) {
                                    if (addedIds.add(report.getId())) {
                                        finalList.add(report);
                                    }
                                }
                                // The list field is replaced rather than edited, so it must not be
                                // held by reference elsewhere between these callbacks.
                                roadWayEventReports = finalList;

                                multiRequestServerHandler.taskComplete();
                            },
                            e -> roadWayEventReports.clear());
                }
            }
            if (isFutureEventLayerSelected) {
                if (typeSearch.equals(SEARCH_ROADWAY)) {

                    EventReportObjectForRoadways parameter = mEventReportOverLapManager
                            .createFutureEventReportObjectForRoadways(mRootActivity, roadwayFPS, roadwayName, getActivity().getResources().getString(R.string.setMaxBeginDateOffset),
                                    getActivity().getResources().getString(R.string.futureOffsetUntilIconChange));
                    mMapManagerFragmentViewModel.fetchFutureEventReportSearchRouteForRoadways(parameter, this);

                } else {
                    RequestParamsEventReportGeometryFilter parameter = mEventReportOverLapManager
                            .createRequestParametersGeometryFilterForFutureEvent(mRootActivity, routeGoogleDirectionModel, getActivity().getResources().getString(R.string.setMaxBeginDateOffset),
                                    getActivity().getResources().getString(R.string.futureOffsetUntilIconChange));
                    mMapManagerFragmentViewModel.fetchFutureEventReportSearchRoute(parameter, this);
                }
            }

            if (isCameraSelected) {
                // Roadway searches pass the outer fragment's roadwayCoordinates field, not this
                // SearchRoute's roadWayCoordinates. The snowplow branch further down uses the
                // inner field.
                RequestParametersCameraGeometryFilter parameter = typeSearch.equals(SEARCH_ROADWAY) ? mCameraOverlayManager
                        .createRequestParametersGeometryFilterForRoadWay(roadwayCoordinates) : mCameraOverlayManager
                        .createRequestParametersGeometryFilter(routeGoogleDirectionModel);
                mMapManagerFragmentViewModel.fetchCamerasSearchRoute(parameter, this);

            }
            if (isOverSizedLoadSelected) {
                RequestParametersOverSizeGeometryFilter parameter = typeSearch.equals(SEARCH_ROADWAY) ? mOverSizeLoadOverlayManager
                        .createRequestParametersGeometryFilterForRoadWay(roadwayCoordinates) : mOverSizeLoadOverlayManager
                        .createRequestParametersGeometryFilter(routeGoogleDirectionModel);
                mMapManagerFragmentViewModel.fetchOverSizeLoadsSearchRoute(parameter, this);
            }
            if (isRestAreaSelected) {
                RestAreaGeometryRepository restAreaGeometryRepository = mMapManagerFragmentViewModel.getRestAreaGeometryRepository();
                if (typeSearch.equals(SEARCH_ROADWAY)) {

                    RequestParamsRestAreaGeometryFilterForRoadways params = restAreaGeometryRepository.fetchParamRequestForRoadways(roadwayCoordinates, roadwayName, roadwayFPS);
                    mMapManagerFragmentViewModel.fetchRestAreaAlongRouteForRoadways(params, this);
                } else {
                    RequestParamsRestAreaGeometryFilter params = restAreaGeometryRepository.fetchParamRequest(routeGoogleDirectionModel);
                    mMapManagerFragmentViewModel.fetchRestAreaAlongRoute(params, this);
                }
            }
            if (isRwisSelected) {
                if (typeSearch.equals(SEARCH_ROADWAY)) {

                    mMapManagerFragmentViewModel.fetchRwisAlongRoute(routeGoogleDirectionModel, true, roadwayCoordinates, this);
                } else {
                    mMapManagerFragmentViewModel.fetchRwisAlongRoute(routeGoogleDirectionModel, false, null, this);
                }

            }
            if (isSignSelected) {
                if (typeSearch.equals(SEARCH_ROADWAY)) {

                    mMapManagerFragmentViewModel.fetchSignAlongRoadWay(roadwayName, roadwayFPS, this);
                } else {
                    mMapManagerFragmentViewModel.fetchSignAlongRoute(routeGoogleDirectionModel, false, null, this);
                }

            }
            if (isSnowplowSelected) {
                if (typeSearch.equals(SEARCH_ROADWAY)) {
                    mMapManagerFragmentViewModel.fetchPlowAlongRoute(routeGoogleDirectionModel, true, roadWayCoordinates, this);
                } else
                    mMapManagerFragmentViewModel.fetchPlowAlongRoute(routeGoogleDirectionModel, false, null, this);
            }

        }
    }
}
