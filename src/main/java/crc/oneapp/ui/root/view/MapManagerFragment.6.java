package crc.oneapp.ui.root.view;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.direction.models.Distance;
import crc.oneapp.googleServices.direction.models.Duration;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.helpers.NearbyLocationHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.managers.PermissionManager;
import crc.oneapp.models.SearchMap.TitleSearchModel;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventReportCollection;
import crc.oneapp.modules.searchNew.OverLaySearchResult;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;
import crc.oneapp.ui.search.fragments.roadway.model.RoadwayRouteModel;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.usertripskit.models.Waypoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener,
        Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener,
        SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {
    public static String SEARCH_NEARBY = "SearchNearby";
    public static boolean flgSearchNearby = false;
    public LatLngBounds viewPort = null;
    private final Set<String> list = new HashSet<>();
    private RootActivity mRootActivity;
    private GoogleMap mMap;
    private Date mLastEventMapFeatureUpdateTime;
    private Polyline mSearchRoutePolyline;
    private List<Polyline> mPolylineList = new ArrayList<>();
    private Marker mStartDestination, mEndDestination;
    private TitleSearchModel mTitleSearchModel;
    private ArrayList<Object> roadwayCoordinates = new ArrayList<>();
    private PermissionManager mPermissionManager;
    private List<Marker> mWaypointsMarker;
    private MapManagerFragmentViewModel mMapManagerFragmentViewModel;

    private void makeRoadwayFetchApi(String url, final GoogleMap googleMap) {


        ApiService service = RetrofitClientInstance.getRetrofitInstance(mRootActivity).create(ApiService.class);
        Call<RoadwayRouteModel> call = service.getRoadWayRoute(url);
        call.enqueue(new Callback<RoadwayRouteModel>() {
            @Override
            public void onResponse(Call<RoadwayRouteModel> call, Response<RoadwayRouteModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Cleared before refilling so roadwayCoordinates holds only the route from
                    // this response, not a union with earlier searches.
                    roadwayCoordinates.clear();

                    // A "LineString" geometry is one coordinate list drawn as a single polyline;
                    // any other type is treated as a list of such lists, each drawn as its own
                    // polyline in mPolylineList so clearSearchRouteResult can remove them all.
                    if (response.body().getGeometry().getType().equals("LineString")) {

                        // The map may be gone by the time the callback runs; coordinates are still
                        // recorded so the route data stays in step with the response even when
                        // nothing is drawn.
                        if (mMap != null) {
                            mSearchRoutePolyline = MapHelper.sharedInstance().drawRoadWaySearchLine(mRootActivity, response.body().getGeometry().getCoordinates(), mMap);
                        }

                        roadwayCoordinates.addAll(response.body().getGeometry().getCoordinates());
                    } else {
                        mPolylineList.clear();
                        ArrayList<Object> list = response.body().getGeometry().getCoordinates();

                        for (int i = 0; i < list.size(); i++) {

                            // Each element of a multi-part geometry is expected to be a list of
                            // points; a different shape throws ClassCastException here.
                            ArrayList point = (ArrayList) list.get(i);

                            if (mMap != null) {
                                Polyline polyline1 = MapHelper.sharedInstance().drawRoadWaySearchLine(mRootActivity, point, mMap);
                                mPolylineList.add(polyline1);
                            }

                            roadwayCoordinates.addAll(point);
                        }
                    }

                        RoadwayRouteModel responses = response.body();

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();

                        // Min lat/lon gives the southwest corner and max lat/lon the northeast, so
                        // the builder spans exactly the server-supplied bounds.
                        builder.include(new LatLng(responses.getBounds().getMinLat(), responses.getBounds().getMinLon())); //Southwest
                        builder.include(new LatLng(responses.getBounds().getMaxLat(), responses.getBounds().getMaxLon()));

                        HashMap<String, Integer> value = Common.getScreenSizeOfDevice();
                        int width = value.get("width");
                        int height = value.get("height");


                        // The route is fitted into 85% of the screen height with a quarter of the
                        // width as padding, e.g. on 1080x2340 the box is 1080x1989 with 270 px
                        // padding on each side.
                        int yHeight = (int) ((height) * 0.85);
                        int xPadding = (int) (width * 0.25);

                        // newLatLngBounds with explicit width and height can be applied before the
                        // map has been laid out; the camera is moved to the supplied googleMap,
                        // not mMap.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, yHeight, xPadding));
                        // moveCamera does not wait for an idle callback here, so the search
                        // listener is invoked directly to load results for the new viewport.
                        getOnIdleCameraSearchEventListener().onCameraIdle();

                }

            }

            @Override
            public void onFailure(Call<RoadwayRouteModel> call, Throwable t) {
                // Failures are only logged; the previous route, if any, stays on the map.
                CrcLogger.LOG_DEBUG("RegisterViewModel", "API error");

            }
        });
    }

    /**
     * Reuses the existing title model after clearing it, creating one only on first use, so
     * holders of the same instance see the new route values.
     */
    private void setSearchMapRouteResult(RouteGoogleDirectionModel routeGoogleDirectionModel) {
        if(mTitleSearchModel != null) {
            mTitleSearchModel.clear();
        } else {
            mTitleSearchModel= new TitleSearchModel();
        }
        Duration duration = routeGoogleDirectionModel.getDuration();
        Distance distance = routeGoogleDirectionModel.getDistance();

        String startAddress = routeGoogleDirectionModel.getStartAddress();
        String endAddress = routeGoogleDirectionModel.getEndAddress();

        mTitleSearchModel.setDuration(duration);
        mTitleSearchModel.setDistance(distance);
        mTitleSearchModel.setEndAddress(endAddress);
        mTitleSearchModel.setStartAddress(startAddress);
        mTitleSearchModel.setType(OverLaySearchResult.SEARCH_TYPE.SEARCH_ROUTE);
    }


    /**
     * Removes every overlay a route search can add: the single polyline, start and end markers,
     * the multi-part polylines and waypoint markers. The references themselves are kept, so a
     * second call calls remove() again on the same objects.
     */
    private void clearSearchRouteResult() {
        mRootActivity.showLoadingDots(false);

        if(mSearchRoutePolyline != null) {
            mSearchRoutePolyline.remove();
        }
        if(mStartDestination != null) {
            mStartDestination.remove();
        }
        if(mEndDestination != null) {
            mEndDestination.remove();
        }
        if (mPolylineList.size() > 0) {
            for (Polyline polyline : mPolylineList) {
                polyline.remove();
            }
        }
        if (mWaypointsMarker != null && mWaypointsMarker.size() > 0) {
            for (Marker marker : mWaypointsMarker) {
                marker.remove();
            }
        }
    }

    public void clearSearchMap() {

        clearSearchRouteResult();
        OnIdleCameraSearchEventListener searchListener = getOnIdleCameraSearchEventListener();
        OnIdleCameraChangeListener idleListener = getOnIdleCameraChangeListener();
        GoogleMap map = getMap();
        // Restores the normal idle listener before clearing search results, so later camera moves
        // stop triggering search fetches.
        map.setOnCameraIdleListener(idleListener);
        searchListener.clearResults();
        searchListener.setTypeSearch(null);
        removeMaskedMap();
        setDeleteSearchParam(true);
        // The fueling station manager is only touched while the activity is alive.
        if (!Common.isContextDestroyed(getActivity())) {
            getFuelingStationsMarkerManager().cleanSearch();
        }

        // Turns selected layers back on after a search; EV charging is excluded by the call
        // itself.
        MapLayerCollection.getSharedInstance(mRootActivity).turnOnSelectedLayersExceptEVCharging(true);
    }

    @Override
    public void onNearby() {
        // Nearby state is saved and viewPort reset before the permission check, so both happen
        // even when location is disabled and no search starts.
        NearbyLocationHelper.saveNearbyState(mRootActivity, true);
        viewPort = null;
        GoogleMap map = getMap();
        if (mPermissionManager.isLocationEnable(mRootActivity)) {
            flgSearchNearby = true;
            Waypoint currentLocation = mRootActivity.getCurrentLocation();
            if (currentLocation != null) {
                LatLng coordinate = currentLocation.getCoordinate();
                OnIdleCameraSearchEventListener searchListener = getOnIdleCameraSearchEventListener();
                // The search listener must be installed before the camera move below so that the
                // move's idle event runs the nearby search.
                map.setOnCameraIdleListener(searchListener);
                searchListener.clearResults();
                searchListener.setTypeSearch(SEARCH_NEARBY);
                mMapManagerFragmentViewModel.setSectionSearchNumber(4);
                // 2 miles default
                LatLngBounds nearbyBounds = MapHelper.sharedInstance().getMapBoundsByRadius(coordinate, 3218.69);

                // Zero padding: the 2-mile box fills the visible map.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(nearbyBounds, 0));
            } else {
                CrcLogger.LOG_ERROR("MapManagerFragment", "Current Location was null");
            }
        }
    }


    /*********************************************************************************************
     * Overlays
     ********************************************************************************************/

    /**
     * Use this to update event map features, fuel prices, etc.
     *
     * @param respectTimeInterval if set while follow-me is on, events are not fetched again within 30 seconds of the last update
     */
    public void updateMapOverlays(boolean respectTimeInterval) {
        MapLayerCollection c = getMapLayerCollection();
        boolean shouldShowCurrentEvents = c.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT);
        boolean shouldShowFutureEvents = c.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);
        boolean shouldShowMileMarker = c.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MILE_MARKER);

        if (shouldShowCurrentEvents) { // Fetch or reset as appropriate
            boolean shouldFetch = true;
            // Throttling applies only when the caller asks for it and follow-me is on; otherwise
            // every call fetches.
            if (respectTimeInterval && AppModuleConfigurator.getSharedInstance().followMe()) {
                Date now = new Date();
                long interval = 30 * 1000; // 30 seconds
                // A null last-update time also skips the fetch, so with throttling active nothing
                // is fetched until some unthrottled call has set the time.
                if (mLastEventMapFeatureUpdateTime == null || (now.getTime() - mLastEventMapFeatureUpdateTime.getTime()) < interval) {
                    shouldFetch = false;
                    CrcLogger.LOG_INFO("MapManagerFragment", "Time interval is too short. Not updating event map features");
                }
            }
            if (shouldFetch) {
                // The timestamp is set before fetching, so a failed fetch still starts a new
                // 30-second window.
                mLastEventMapFeatureUpdateTime = new Date();
                updateEventMapFeatureAndEventReport();
            }
        }

        if (shouldShowFutureEvents) { // Fetch or reset as appropriate
            // Current and future events share mLastEventMapFeatureUpdateTime; when both layers are
            // on, the current-event fetch just reset the time, so this throttled check always
            // finds the interval too short.
            boolean shouldFetch = true;
            if (respectTimeInterval && AppModuleConfigurator.getSharedInstance().followMe()) {
                Date now = new Date();
                long interval = 30* 1000; // 30 seconds
                if (mLastEventMapFeatureUpdateTime == null || (now.getTime() - mLastEventMapFeatureUpdateTime.getTime()) < interval) {
                    shouldFetch = false;
                    CrcLogger.LOG_INFO("MapManagerFragment", "Time interval is too short. Not updating event map features");
                }
            }
            if (shouldFetch) {
                mLastEventMapFeatureUpdateTime = new Date();
                updateFutureEventMapFeatureAndEventReport();
            }
        }

        // Fuel marker icons are refreshed on every call, independent of the layer checks above.
        getFuelingStationsMarkerManager().updateMarkerIcon();
        if (shouldShowMileMarker) { // Fetch or reset as appropriate
            milePointersOnMap();
        }
    }

    private void updateEventMapFeatureAndEventReport() {
        // listenOnce is false, so no listener is attached; the collections are refreshed without
        // calling back into this fragment.
        fetchEventMapFeatures(this, false);
        fetchEventReport(this, false);
    }

    private void updateFutureEventMapFeatureAndEventReport() {
        // doNotProvideData is true, so the future-event report is limited to the configured
        // begin-date offsets.
        fetchFutureEventMapFeatures(this, false, true);
        fetchFutureEventReport(this, false, true);
    }

    private void fetchEventMapFeatures(Fetchable.FetchableListener fetchableListener, boolean listenOnce) {
        List<String> eventClassifications = getMapLayerCollection().getSelectedEventClassifications();
        EventMapFeatureCollection emfc = getEventMapFeatureCollection();

        // clear if we don't have any event classifications to display
        if ((eventClassifications.size() > 0) && !Common.isContextDestroyed(getActivity())) { // We have at least 1 event classificantion we can fetch for
            GoogleMap thisMap = getMap();

            // The fetch covers the map's visible region at fetch time; the zoom is truncated to an
            // int, e.g. 12.8 becomes 12.
            LatLngBounds bounds = thisMap.getProjection().getVisibleRegion().latLngBounds;
            float zoom = thisMap.getCameraPosition().zoom;

            EventMapFeatureCollection.FetchParamsBuilder epb = new EventMapFeatureCollection.FetchParamsBuilder();
            epb.setEventClassifications(eventClassifications);
            epb.setBounds(bounds);
            epb.setZoom((int) zoom);
            epb.setMaxBeginDateOffset(getActivity().getResources().getString(R.string.setMaxBeginDateOffset));

            try {
                // The listener is added only when listenOnce is set; removing it is left to the
                // collection or listener.
                if (fetchableListener != null && listenOnce) {
                    emfc.addListener(fetchableListener);
                }

                emfc.fetch(epb.toJSON());
            } catch (JSONException e) {
                CrcLogger.LOG_ERROR("MapManagerFragment", "Error fetching event map features\n" + e);
            }

        } else { // reset the collection
            emfc.reset();
        }

    }

    private void fetchFutureEventMapFeatures(Fetchable.FetchableListener fetchableListener, boolean listenOnce, boolean doNotProvideData) {
        // The layer flag decides the classification list: when off, the list stays empty and the
        // collection is reset below. doNotProvideData is not used in this method.
        boolean enableFutureEvents = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);
        List<String> selectedFutureEventClassifications = new ArrayList<>();
        if (enableFutureEvents){
            selectedFutureEventClassifications.addAll(Arrays.asList(getResources().getStringArray(R.array.futureEventClassifications)));
        }
        FutureEventMapFeatureCollection femfc = getFutureEventMapFeatureCollection();
        // clear if we don't have any event classifications to display
        if (selectedFutureEventClassifications.size() > 0 && !Common.isContextDestroyed(getActivity())) { // We have at least 1 event classificantion we can fetch for
            GoogleMap thisMap = getMap();

            LatLngBounds bounds = thisMap.getProjection().getVisibleRegion().latLngBounds;
            float zoom = thisMap.getCameraPosition().zoom;

            FutureEventMapFeatureCollection.FetchParamsBuilder epb = new FutureEventMapFeatureCollection.FetchParamsBuilder();
            epb.setEventClassifications(selectedFutureEventClassifications);
            epb.setBounds(bounds);
            epb.setZoom((int) zoom);
            epb.setMaxBeginDateOffset(getActivity().getResources().getString(R.string.setMaxBeginDateOffset));
            // The min begin-date offset limits features to events starting at least that far
            // ahead, while the max caps how far ahead.
            epb.setMinBeginDateOffset(getActivity().getResources().getString(R.string.futureOffsetUntilIconChange));

            try {
                if (fetchableListener != null && listenOnce) {
                    femfc.addListener(fetchableListener);
                }

                femfc.fetch(epb.toJSON());
            } catch (JSONException e) {
                CrcLogger.LOG_ERROR("MapManagerFragment", "Error fetching event map features\n" + e);
            }

        } else { // reset the collection
            femfc.reset();
        }

    }

    private void fetchEventReport(Fetchable.FetchableListener fetchableListener, boolean listenOnce)
    {
        List<String> eventClassifications = getMapLayerCollection().getSelectedEventClassifications();
        EventReportCollection erc = getEventReportCollection();

        // clear if we don't have any event classifications to display
        if (eventClassifications.size() > 0 && getActivity() != null) { // We have at least 1 event classificantion we can fetch for
            GoogleMap thisMap = getMap();
            LatLngBounds bounds;
            // A non-null viewPort overrides the visible region; onNearby resets it to null so
            // nearby searches use the camera bounds.
            if (viewPort == null) {
                bounds = thisMap.getProjection().getVisibleRegion().latLngBounds;
            } else {
                bounds = viewPort;
            }
            float zoom = thisMap.getCameraPosition().zoom;

            EventReportCollection.FetchParamsBuilder epb = new EventReportCollection.FetchParamsBuilder();
            epb.setEventClassifications(eventClassifications);
            epb.setBounds(bounds);
            epb.setZoom((int) zoom);
            epb.setMaxBeginDateOffset(getActivity().getResources().getString(R.string.setMaxBeginDateOffset));

            try {
                if (fetchableListener != null && listenOnce) {
                    erc.addListener(fetchableListener);
                }

                erc.fetch(getActivity(), epb.toMap());
            } catch (Exception e) {
                CrcLogger.LOG_ERROR("MapManagerFragment", "Error fetching event map features\n" + e);
            }

        } else { // reset
            erc.reset();
        }
    }

    /**
     * Fetches future events, and sets whether to limit them to the configured begin-date offset window or not.
     * @param fetchableListener
     * @param listenOnce
     * @param doNotProvideData - if true the configured begin-date offsets are sent, otherwise both offsets are "0"
     */
    private void fetchFutureEventReport(Fetchable.FetchableListener fetchableListener, boolean listenOnce, boolean doNotProvideData) {
        List<String> selectedFutureEventClassifications = new ArrayList<>();
        // The future classification list is always loaded from resources, regardless of the layer
        // selection, so the reset branch runs only if that resource array is empty.
        selectedFutureEventClassifications.addAll(Arrays.asList(getResources().getStringArray(R.array.futureEventClassifications)));
        FutureEventReportCollection ferc = getFutureEventReportCollection();

        // clear if we don't have any event classifications to display
        if (selectedFutureEventClassifications.size() > 0 ) { // We have at least 1 event classificantion we can fetch for
            GoogleMap thisMap = getMap();
            LatLngBounds bounds;
            if (viewPort == null) {
                bounds = thisMap.getProjection().getVisibleRegion().latLngBounds;
            } else {
                bounds = viewPort;
            }
            float zoom = thisMap.getCameraPosition().zoom;


            FutureEventReportCollection.FetchParamsBuilder epb = new FutureEventReportCollection.FetchParamsBuilder();
            epb.setEventClassifications(selectedFutureEventClassifications);
            epb.setBounds(bounds);
            epb.setZoom((int) zoom);

            if (doNotProvideData) {
                epb.setMaxBeginDateOffset(getActivity().getResources().getString(R.string.setMaxBeginDateOffset));
                epb.setMinBeginDateOffset(getActivity().getResources().getString(R.string.futureOffsetUntilIconChange));
            }  else {
                // "0" for both offsets is sent when doNotProvideData is false.
                epb.setMaxBeginDateOffset("0");
                epb.setMinBeginDateOffset("0");
            }


            try {
                if (fetchableListener != null && listenOnce) {
                    ferc.addListener(fetchableListener);
                }

                ferc.fetch(getContext(), epb.toMap());
            } catch (Exception e) {
                CrcLogger.LOG_ERROR("MapManagerFragment", "Error fetching event map features\n" + e);
            }

        } else { // reset
            ferc.reset();
        }
    }

    private void fetchSnowplows(){
        SnowplowCollection plowCollection = getSnowplowCollection();
        int imageThreshold = AppModuleConfigurator.getSharedInstance().getSnowplowCurrentImageThresholdInMinutes();
        int locationThreshold = AppModuleConfigurator.getSharedInstance().getSnowplowCurrentLocationThresholdInMinutes();

        // convert to milliseconds
        imageThreshold = imageThreshold * 60000;
        locationThreshold = locationThreshold * 60000;
        HashMap<String, String> params = new HashMap<>(2);
        // Locale.US keeps the digits ASCII regardless of the device locale.
        params.put("lastUpdatedImagePlowOffset", String.format(Locale.US, "%d", imageThreshold));
        params.put("lastUpdatedLocationPlowOffset", String.format(Locale.US, "%d", locationThreshold));

        plowCollection.fetch(mRootActivity,params);

    }

    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection mapLayerCollection, MapLayerModel model) {
        // Without internet only a dialog is shown; the selection change is still applied.
        if (mRootActivity != null && !mRootActivity.isInternetAvailable()) {
            mRootActivity.noInternetDialog();
        }

        onMapLayerSelectionChange(model, true);
    }
}
