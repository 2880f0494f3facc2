package crc.oneapp.ui.root.view;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import crc.oneapp.R;
import crc.oneapp.abstracts.MultiTaskOfSearchResultHandler;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.SearchMap.TitleSearchModel;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.futureEvents.FutureEventMapFeature;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.searchNew.OverLaySearchResult;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class MapManagerFragment extends Fragment implements
        RootActivity.OnUpdateMapLocationPermissionListener,
        OnNearbyListener,
        Fetchable.FetchableListener,
        MapLayerCollection.MapLayerCollectionListener,
        TellMeKnowledgeConeListener,
        SearchPlaceCustomLayerClickInterface,
        CustomSearchClickInterface {
    public static String SEARCH_ROADWAY = "SearchRoadway";
    public static String SEARCH_ROUTE = "SearchRoute";
    private final Set<String> list = new HashSet<>();
    private RootActivity mRootActivity;
    private TitleSearchModel mTitleSearchModel;

    /**
     * Reacts to camera idle by refreshing the map unless a search is running, and keeps the event
     * results of the current search until cleared.
     */
    public class OnIdleCameraSearchEventListener implements GoogleMap.OnCameraIdleListener, Fetchable.FetchableListener {
        public String typeSearch;
        public RouteGoogleDirectionModel routeGoogleDirectionModel;
        private MultiTaskOfSearchResultHandler multiRequestServerHandler;

        private boolean isSearching = false;
        private int totalRequestServer = 0;
        private List<EventMapFeature> eventMapFeatures = new ArrayList<>();
        private List<crc.oneapp.eventreportskit.models.EventReport> eventReports = new ArrayList<>();
        private List<FutureEventMapFeature> futureEventMapFeatures;
        private List<FutureEventReport> futureEventReports = new ArrayList<>();

        OnIdleCameraSearchEventListener() {
        }

        public void setTypeSearch(String typeSearch) {
            this.typeSearch = typeSearch;
        }

        public void setRouteGoogleDirectionModel(RouteGoogleDirectionModel routeGoogleDirectionModel) {
            this.routeGoogleDirectionModel = routeGoogleDirectionModel;
        }


        /**
         * Replaces the lists instead of clearing them, so lists already handed out keep their
         * contents, and it also ends the searching state.
         */
        public void clearResults() {
            this.eventMapFeatures = new ArrayList<>();
            this.futureEventMapFeatures = new ArrayList<>();
            this.futureEventReports = new ArrayList<>();
            this.eventReports = new ArrayList<>();
            this.isSearching = false;
        }

        @Override
        public void onCameraIdle() {
            // While a search is in progress, idle camera moves do not refresh the map or clusters.
            if (this.isSearching) return;
            removeMilePoints();
            updateMap();
            getClusterGroupManager(getMap()).onSetCameraIdle();
        }


    }

    /**
     * When the map finishes loading, every selected layer is reapplied so the map shows the saved
     * selection.
     */
    private class OnMapLoadedCallBack implements GoogleMap.OnMapLoadedCallback {
        @Override
        public void onMapLoaded() {
            for (MapLayerModel model : getMapLayerCollection().getSelectedLayers()) {
                onMapLayerSelectionChange(model, false);
            }
            if (!mRootActivity.isInternetAvailable()) {
                mRootActivity.noInternetDialog();
            }
        }
    }

    /**
     * Gathers the results of several requests for a route or roadway search; each response
     * completes one task of the shared handler.
     */
    private class SearchRoute implements MapManagerFragmentViewModel.FetchableListener {
        private MultiTaskOfSearchResultHandler multiRequestServerHandler;

        private List<Camera> cameras = new ArrayList<>();
        private List<crc.oneapp.eventreportskit.models.EventReport> eventReports = new ArrayList<>();
        private List<FutureEventReport> futureEventReports = new ArrayList<>();
        private List<StationReport> stationReports = new ArrayList<>();
        private List<RestArea> restAreas = new ArrayList<>();
        private List<RoadSign> roadSigns = new ArrayList<>();
        private List<Snowplow> snowplows = new ArrayList<>();
        private List<FuelingStation> fuelingStations = new ArrayList<>();
        private List<OverSizedObject> overSizedObjectList = new ArrayList<>();
        List<crc.oneapp.eventreportskit.models.EventReport> transferredEventReports = new ArrayList<>();
        private String typeSearch;


        /**
         * Builds up to three roadway requests from the selected event classifications and combines
         * whichever exist.
         */
        private Single<List<EventReport>> getNewRoadWayEventReportList(int value, String roadway) {
            ApiService apiService =
                    RetrofitClientInstance.getRetrofitInstance(mRootActivity).create(ApiService.class);

            List<String> listTypesSelected = getMapLayerCollection().getSelectedEventClassifications();

            String[] allTypes = getResources().getStringArray(R.array.currentAndFutureEventClassifications);
            List<String> myListAllFutureAndActualType = new ArrayList<>(Arrays.asList(allTypes));
            // Intersection with the selection only decides whether this request is made at all.
            myListAllFutureAndActualType.retainAll(listTypesSelected);

            Observable<List<EventReport>> reportFutureCurrentReportObservable = null;
            if (!myListAllFutureAndActualType.isEmpty()) {
                String allTypesJoin = String.join(",", allTypes);
                // The request sends every type of the combined array, not only the selected ones;
                // the selected subset is applied afterwards by matching ids against the
                // selected-type request.
                reportFutureCurrentReportObservable = apiService.getRoadwayEventList(getActivity().getResources().getString(R.string.setMaxBeginDateOffset),
                                allTypesJoin, value, roadway)
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(list -> list)
                        .toList()
                        .toObservable();
            }

            String[] arrayCurrentClassifications = getResources().getStringArray(R.array.currentEventClassifications);
            List<String> myListCurrentType = new ArrayList<>(Arrays.asList(arrayCurrentClassifications));
            myListCurrentType.retainAll(listTypesSelected);

            Observable<List<EventReport>> actualTypeObservable = null;
            if (!myListCurrentType.isEmpty()) {
                String actualTypeJoin = String.join(",", myListCurrentType);
                // Only the selected current types are sent here, with a different date offset than
                // the other two requests.
                actualTypeObservable = apiService.getRoadwayEventList(getActivity().getResources().getString(R.string.futureOffsetUntilIconChange),
                                actualTypeJoin, value, roadway)
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(list -> list)
                        .toList()
                        .toObservable();
            }

            Observable<List<EventReport>> eventReportObservable = null;
            if (!listTypesSelected.isEmpty()) {
                String selectedTypes = String.join(",", listTypesSelected);
                eventReportObservable = apiService
                        .getRoadwayEventList(getActivity().getResources().getString(R.string.setMaxBeginDateOffset),
                                selectedTypes, value, roadway)
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(list -> list)
                        .toList().toObservable();
            }


            // All three requests exist only when at least one current-or-future class and one
            // current class are selected; each pairing below needs every request it zips to emit
            // before producing a result.
            if (reportFutureCurrentReportObservable != null && actualTypeObservable != null && eventReportObservable != null) {
                // Merge future/current and current reports without duplicates, then keep those of the selected types
                Single<List<EventReport>> combined = Observable.zip(reportFutureCurrentReportObservable, actualTypeObservable, eventReportObservable,
                        (futures, actuals, selectedTypes) -> {
                                    List<EventReport> result = new ArrayList<>();
                                    List<EventReport> allReports = new ArrayList<>();
                                    allReports.addAll(futures);
                                    // Adds current reports whose id is not already among the
                                    // combined-type reports, so each id enters the merged list
                                    // once.
                                    for (EventReport report : actuals) {
                                        boolean hasReport = false;
                                        for (EventReport selectedReport : futures) {
                                            if (selectedReport.getId().equals(report.getId())) {
                                                hasReport = true;
                                                break;
                                            }
                                        }
                                        if (!hasReport) {
                                            allReports.add(report);
                                        }
                                    }
                                    // A merged report is kept once for every selected-type report
                                    // sharing its id; duplicate ids in that response produce
                                    // duplicate results.
                                    for (EventReport report : allReports) {
                                        for (EventReport selectedReport : selectedTypes) {
                                            if (report.getId().equals(selectedReport.getId())) {
                                                result.add(report);
                                            }
                                        }

                                    }
                                    return result;
                                }
                ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                return Single.error(throwable);
                            } else {
                                // 如果不是 SocketTimeoutException，将异常继续传递
                                return Single.error(throwable);
                            }
                        });

                return combined;
            } else if (reportFutureCurrentReportObservable != null && actualTypeObservable != null) {
                // When no classification is selected outside both resource arrays' overlap... this
                // branch always yields an empty list, whatever the two requests return.
                Single<List<EventReport>> combined = Observable.zip(reportFutureCurrentReportObservable, actualTypeObservable,
                                (futures, actuals) -> {
                                    List<EventReport> result = new ArrayList<>();
                                    return result;
                                }
                        ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                return Single.error(throwable);
                            } else {
                                // 如果不是 SocketTimeoutException，将异常继续传递
                                return Single.error(throwable);
                            }
                        });


                return combined;
            } else if (reportFutureCurrentReportObservable != null && eventReportObservable != null) {
                Single<List<EventReport>> combined = Observable.zip(reportFutureCurrentReportObservable, eventReportObservable,
                                (futures, actuals) -> {
                                    List<EventReport> result = new ArrayList<>();
                                    for (EventReport report : futures) {
                                        for (EventReport VirtualItem : actuals) {
                                            if (report.getId().equals(VirtualItem.getId())) {
                                                result.add(report);
                                            }
                                        }
                                    }
                                    return result;
                                }
                        ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                return Single.error(throwable);
                            } else {
                                // 如果不是 SocketTimeoutException，将异常继续传递
                                return Single.error(throwable);
                            }
                        });

                return combined;
            } else if (actualTypeObservable != null && eventReportObservable != null) {
                Single<List<EventReport>> combined = Observable.zip(actualTypeObservable, eventReportObservable,
                                (actuals, futuress) -> {
                                    List<EventReport> result = new ArrayList<>();
                                    for (EventReport report : actuals) {
                                        for (EventReport VirtualItem : futuress) {
                                            if (report.getId().equals(VirtualItem.getId())) {
                                                result.add(report);
                                            }
                                        }
                                    }
                                    return result;
                                }
                        ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                return Single.error(throwable);
                            } else {
                                // 如果不是 SocketTimeoutException，将异常继续传递
                                return Single.error(throwable);
                            }
                        });

                return combined;
            }


            // Null is returned when no selected type matches any branch above, including when
            // nothing is selected; callers must check for null before subscribing.
            return null;

        }

        private Single<List<EventReport>> getCustomRouteEventReportList(
                RequestParamsEventReportGeometryFilter requestParamsEventReportGeometryFilter,
                RequestParamsEventReportGeometryFilter requestParamsForYesterdayNotCurrentEvents,
                RequestParamsEventReportGeometryFilter requestParamsForYesterdayCurrentEvents
        ) {

            ApiService apiService =
                    RetrofitClientInstance.getRetrofitInstance(mRootActivity).create(ApiService.class);

            Observable<List<EventReport>> observable1 = null;
            if (requestParamsEventReportGeometryFilter != null) {
                observable1 = apiService.getCustomRouteEventList(requestParamsEventReportGeometryFilter)
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(list -> list)
                        .toList()
                        .toObservable();
            }

            Observable<List<EventReport>> observable2 = null;
            if (requestParamsForYesterdayNotCurrentEvents != null) {
                observable2 = apiService.getCustomRouteEventList(requestParamsForYesterdayNotCurrentEvents)
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(list -> list)
                        .toList()
                        .toObservable();
            }
            Observable<List<EventReport>> observable3 = null;
            if (requestParamsForYesterdayCurrentEvents != null) {
                observable3 = apiService.getCustomRouteEventList(requestParamsForYesterdayCurrentEvents)
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(list -> list)
                        .toList()
                        .toObservable();
            }

            // With no filters at all the result is an empty list rather than null, unlike the
            // roadway lookup.
            if (observable1 == null && observable2 == null && observable3 == null) {
                return Single.just(new ArrayList<>());
            } else if (observable1 == null && observable2 == null) {
                // With a single filter its response is returned unfiltered.
                return ((Observable<List<EventReport>>) observable3)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError();
            } else if (observable1 == null && observable3 == null) {
                return ((Observable<List<EventReport>>) observable2)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError();
            } else if (observable2 == null && observable3 == null) {
                return ((Observable<List<EventReport>>) observable1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError();
            } else if (observable1 == null) {
                // Keeps reports of the second filter whose id also appears in the third; entries
                // are added once per matching id.
                Single<List<EventReport>> combined = Observable.zip(observable2, observable3,
                                (futures, actuals) -> {
                                    List<EventReport> result = new ArrayList<>();
                                    for (EventReport report : futures) {
                                        for (EventReport VirtualItem : actuals) {
                                            if (report.getId().equals(VirtualItem.getId())) {
                                                result.add(report);
                                            }
                                        }
                                    }
                                    return result;
                                }
                        ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                return Single.error(throwable);
                            } else {
                                // 如果不是 SocketTimeoutException，将异常继续传递
                                return Single.error(throwable);
                            }
                        });

                return combined;
            } else if (observable2 == null) {
                Single<List<EventReport>> combined = Observable.zip(observable1, observable3,
                                (futures, actuals) -> {
                                    List<EventReport> result = new ArrayList<>();
                                    for (EventReport report : futures) {
                                        for (EventReport VirtualItem : actuals) {
                                            if (report.getId().equals(VirtualItem.getId())) {
                                                result.add(report);
                                            }
                                        }
                                    }
                                    return result;
                                }
                        ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                return Single.error(throwable);
                            } else {
                                // 如果不是 SocketTimeoutException，将异常继续传递
                                return Single.error(throwable);
                            }
                        });

                return combined;
            } else if (observable3 == null) {
                // When only the third filter is missing this branch always yields an empty list.
                Single<List<EventReport>> combined = Observable.zip(observable1, observable2,
                                (futures, actuals) -> {
                                    List<EventReport> result = new ArrayList<>();
                                    return result;
                                }
                        ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                return Single.error(throwable);
                            } else {
                                // 如果不是 SocketTimeoutException，将异常继续传递
                                return Single.error(throwable);
                            }
                        });
                return combined;
            }

            // Copied into an effectively final local so the lambda below can capture it.
            Observable<List<EventReport>> finalObservable3 = observable3;
            // Merge the first two results without duplicates, then keep the reports of the third that appear in them
            Single<List<EventReport>> combined = Observable.zip(observable1, observable2,
                    (list1, list2) -> {
                        List<EventReport> resultList = new ArrayList<>();
                        resultList.addAll(list1);
                        resultList.addAll(list2);
                        // Deduplication here relies on EventReport's own equals and hashCode, not
                        // on the id comparison used elsewhere.
                        Set<EventReport> resultSet = new HashSet<>(resultList);
                        resultList.clear();
                        resultList.addAll(resultSet);
                        return resultList;
                    }
            ).flatMap(resultList -> {
                // The third response is filtered to ids present in the merged first two; its
                // items, not the merged ones, form the result, and its order is kept.
                return finalObservable3.map(list -> {
                    return list.stream()
                            .filter(item1 -> resultList.stream().anyMatch(item2 -> Objects.equals(item2.getId(), item1.getId())))
                            .collect(Collectors.toList());
                });
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .singleOrError()
                    .onErrorResumeNext(throwable -> {
                        if (throwable instanceof SocketTimeoutException) {
                            return Single.error(throwable);
                        } else {
                            // 如果不是 SocketTimeoutException，将异常继续传递
                            return Single.error(throwable);
                        }
                    });
            return combined;
        }


        /**
         * The count covers distinct ids across transferred and future reports, so one event
         * present in both is counted once; for example ids a, b in one list and b, c in the other
         * give 3 REPORT ALONG ROUTE.
         */
        private String createSearchRouteTitle() {
            String mFormattedNumberEvent = "";
            HashSet<String> setIdTenFirstEvents = new HashSet<>();
            if (transferredEventReports != null && transferredEventReports.size() > 0) {
                for (crc.oneapp.eventreportskit.models.EventReport eventReport : transferredEventReports) {
                    setIdTenFirstEvents.add(eventReport.getId());
                }
            }
            if (futureEventReports != null && futureEventReports.size() > 0) {
                for (FutureEventReport futureFutureEventReport : futureEventReports) {
                    setIdTenFirstEvents.add(futureFutureEventReport.getId());
                }
            }

            if (setIdTenFirstEvents.size() != 0) {
                mFormattedNumberEvent = setIdTenFirstEvents.size() + " REPORT ALONG ROUTE";
            } else if (cameras != null && cameras.size() > 0 ||
                    stationReports != null && stationReports.size() > 0 ||
                    restAreas != null && restAreas.size() > 0 ||
                    snowplows != null && snowplows.size() > 0 ||
                    roadSigns != null && roadSigns.size() > 0 ||
                    overSizedObjectList != null && overSizedObjectList.size() > 0) {
                mFormattedNumberEvent = "RESULTS ALONG ROUTE";
            } else {
                mFormattedNumberEvent = "NO RESULTS ALONG ROUTE";
            }
            return mFormattedNumberEvent;
        }


        /**
         * The title is set before posting to the UI thread, while the camera and event results are
         * delivered directly on the calling thread.
         */
        private void processSearchRouteData(List<EventMapFeature> routeEvents, List<SearchReportModel> snowPlowModels) {
            String searchTitle = createSearchRouteTitle();
            mTitleSearchModel.setTitle(searchTitle);
            mRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRootActivity.OnSearchTitleResult(mTitleSearchModel);
                }
            });
            mRootActivity.OnSearchCamerasResult(cameras, true);
            // Any search type other than SEARCH_ROADWAY is reported as a route search.
            if (typeSearch.equals(SEARCH_ROADWAY)) {
                mRootActivity.OnSearchEventsAndDevicesResult(OverLaySearchResult.SEARCH_TYPE.SEARCH_ROAD_WAY,
                        routeEvents, snowPlowModels);
            } else {
                mRootActivity.OnSearchEventsAndDevicesResult(OverLaySearchResult.SEARCH_TYPE.SEARCH_ROUTE,
                        routeEvents, snowPlowModels);
            }
        }

        /**
         * Each known key overwrites its list with the response data, and the handler counts a
         * finished task even for unknown keys.
         */
        @Override
        public void onFetchableUpdate(String key, ApiResponse response) {
            if (key.equals("Camera")) {
                // The cast assumes the response is a success carrying a list of the matching type;
                // any other response type throws ClassCastException here.
                this.cameras = ((ApiResponse.Success<List<Camera>>) response).getData();
            } else if (key.equals("FutureEventReport")) {
                this.futureEventReports = ((ApiResponse.Success<List<FutureEventReport>>) response).getData();
            } else if (key.equals("EventReport")) {
                this.eventReports = ((ApiResponse.Success<List<crc.oneapp.eventreportskit.models.EventReport>>) response).getData();
            } else if (key.equals("RestArea")) {
                this.restAreas = ((ApiResponse.Success<List<RestArea>>) response).getData();
            } else if (key.equals("RwisGeometry")) {
                this.stationReports = ((ApiResponse.Success<List<StationReport>>) response).getData();
            } else if (key.equals("SignGeometry")) {
                // Sign results by geometry and by roadway share one list, so whichever arrives
                // last replaces the other.
                this.roadSigns = ((ApiResponse.Success<List<RoadSign>>) response).getData();
            } else if (key.equals("SignRoadWay")) {
                this.roadSigns = ((ApiResponse.Success<List<RoadSign>>) response).getData();
            } else if (key.equals("PlowGeometry")) {
                this.snowplows = ((ApiResponse.Success<List<Snowplow>>) response).getData();
            } else if (key.equals("FuelingStationGeometry")) {
                this.fuelingStations = ((ApiResponse.Success<List<FuelingStation>>) response).getData();
            } else if (key.equals("OverSizeLoad")) {
                this.overSizedObjectList = ((ApiResponse.Success<List<OverSizedObject>>) response).getData();
            }
            multiRequestServerHandler.taskComplete();
        }

        @Override
        public void onFetchableFailure(String key, ApiResponse response) {
            if ((key.equals("Camera")) ||
                    (key.equals("EventReport")) ||
                    (key.equals("FutureEventReport")) ||
                    (key.equals("RestArea")) ||
                    (key.equals("RwisGeometry")) ||
                    (key.equals("PlowGeometry")) ||
                    (key.equals("SignRoadWay")) ||
                    (key.equals("FuelingStationGeometry")) ||
                    (key.equals("OverSizeLoad")) ||
                    (key.equals("SignGeometry"))) {
                multiRequestServerHandler.taskComplete();
            }
        }
    }

}
