package crc.oneapp.ui.root.view;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.modules.camera.CameraPollingTimer;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.countyClosure.collections.CountyClosureCollection;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.eventMapFeature.EventMapFeatureOverlayManager;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureOverlayManager;
import crc.oneapp.modules.futureEvents.FutureEventReportCollection;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.oversize.collections.OverSizeLoadLayerCollection;
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.restAreas.RestAreaMarkerManager;
import crc.oneapp.modules.restAreas.RestAreaPollingTimer;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.snowplows.PlowCameraMarkerManager;
import crc.oneapp.modules.snowplows.PlowLocationMarkerManager;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.util.AppModuleConfigurator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener,
        OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {
    private RootActivity mRootActivity; // Context
    private ParkAndRideLayerCollection mParkAndRideLayerCollection;
    private CountyClosureCollection mCountyClosureCollection;
    private EventReportCollection mEventReportCollection;
    private EventMapFeatureCollection mEventMapFeatureCollection;
    private EventMapFeatureOverlayManager mEventMapFeatureOverlayManager;
    private FutureEventReportCollection mFutureEventReportCollection;
    private FutureEventMapFeatureCollection mFutureEventMapFeatureCollection;
    private FutureEventMapFeatureOverlayManager mFutureEventMapFeatureOverlayManager;
    private EventDelayCollection m_eventDelayCollection;
    private TruckStopsLayerCollection mTruckStopsLayerCollection;
    private WeighStationLayerCollection mWeighStationLayerCollection;
    private OverSizeLoadLayerCollection overSizeLoadLayerCollection;
    private MountainPassLayerCollection mMountainPassLayerCollection;
    private RestAreaMarkerManager mRestAreaMarkerManager;
    private SnowplowCollection mSnowplowCollection;
    private boolean mUserSelectedPlowLocations = false;
    private boolean mUserSelectedPlowCameras = false;
    private boolean mInitialPlowCollectionFetchCompete = false;

    private RestAreaPollingTimer.RestAreaPollingTimerListener mRestAreaPollingTimerListener;

    private PlowCameraMarkerManager mPlowCameraMarkerManager;
    private PlowLocationMarkerManager mPlowLocationMarkerManager;
    private RoadSignCollection mRoadSignCollection;

    /**
     * Lazily creates the collection, registers this fragment as its listener, and publishes it in
     * SharedDataWrapper under its class name. Other readers must use the same key.
     */
    private RoadSignCollection getRoadSignCollection() {
        if (mRoadSignCollection == null) {
            mRoadSignCollection = new RoadSignCollection();
            mRoadSignCollection.addListener(this);
            SharedDataWrapper.getInstance().setData(mRoadSignCollection, RoadSignCollection.class.getName());
        }

        return mRoadSignCollection;
    }

    private ParkAndRideLayerCollection getParkAndRideLayerCollection() {
        if (mParkAndRideLayerCollection == null) {
            mParkAndRideLayerCollection = new ParkAndRideLayerCollection();
            mParkAndRideLayerCollection.addListener(this);
            SharedDataWrapper.getInstance().setData(mParkAndRideLayerCollection, ParkAndRideLayerCollection.class.getName());
        }

        return mParkAndRideLayerCollection;
    }

    private CountyClosureCollection getCountyClosureCollection() {
        if (mCountyClosureCollection == null) {
            mCountyClosureCollection = new CountyClosureCollection();
            mCountyClosureCollection.addListener(this);
            SharedDataWrapper.getInstance().setData(mCountyClosureCollection, CountyClosureCollection.class.getName());
        }

        return mCountyClosureCollection;
    }

    /**
     * Unlike road signs, park and ride, and county closures, this collection is not published to
     * SharedDataWrapper.
     */
    private TruckStopsLayerCollection getTruckStopsLayerCollection() {
        if (mTruckStopsLayerCollection == null) {
            mTruckStopsLayerCollection = new TruckStopsLayerCollection();
            mTruckStopsLayerCollection.addListener(this);
        }

        return mTruckStopsLayerCollection;
    }

    private WeighStationLayerCollection getWeighStationLayerCollection() {
        if (mWeighStationLayerCollection == null) {
            mWeighStationLayerCollection = new WeighStationLayerCollection();
            mWeighStationLayerCollection.addListener(this);
        }

        return mWeighStationLayerCollection;
    }

    private OverSizeLoadLayerCollection getOverSizeLoadLayerCollection() {
        if (overSizeLoadLayerCollection == null) {
            overSizeLoadLayerCollection = new OverSizeLoadLayerCollection();
            overSizeLoadLayerCollection.addListener(this);
        }

        return overSizeLoadLayerCollection;
    }

    private MountainPassLayerCollection getMountainPassLayerCollection() {
        if (mMountainPassLayerCollection == null) {
            mMountainPassLayerCollection = new MountainPassLayerCollection();
            mMountainPassLayerCollection.addListener(this);
        }

        return mMountainPassLayerCollection;
    }

    private RestAreaMarkerManager getRestAreaMarkerManager(GoogleMap map) {
        if (mRestAreaMarkerManager == null) {
            RestAreaCollection collection = getRestAreaCollection();
            // The marker manager adds its markers to the cluster group's normal marker collection
            // for this map. It is built once, so later calls with another map reuse the first one.
            mRestAreaMarkerManager = new RestAreaMarkerManager(mRootActivity, map, collection, getClusterGroupManager(map).getNormalMarkerCollection());
        }

        return mRestAreaMarkerManager;
    }

    private EventDelayCollection getEventDelayCollection() {

        if (m_eventDelayCollection == null) {
            // This is a shared instance, so it is not owned by this fragment and is not recreated
            // here.
            m_eventDelayCollection = EventDelayCollection.getSharedInstance();
        }

        return m_eventDelayCollection;
    }

    private EventMapFeatureCollection getEventMapFeatureCollection() {
        if (mEventMapFeatureCollection == null) {
            // These event collections do not register this fragment as a listener, unlike the
            // layer collections above.
            mEventMapFeatureCollection = new EventMapFeatureCollection(mRootActivity);
            SharedDataWrapper.getInstance().setData(mEventMapFeatureCollection, EventMapFeatureCollection.class.getName());
        }

        return mEventMapFeatureCollection;
    }

    private FutureEventMapFeatureCollection getFutureEventMapFeatureCollection() {
        if (mFutureEventMapFeatureCollection == null) {
            mFutureEventMapFeatureCollection = new FutureEventMapFeatureCollection(mRootActivity);
            SharedDataWrapper.getInstance().setData(mFutureEventMapFeatureCollection, FutureEventMapFeatureCollection.class.getName());
        }

        return mFutureEventMapFeatureCollection;
    }

    private EventReportCollection getEventReportCollection() {

        if(mEventReportCollection == null){
            mEventReportCollection = new EventReportCollection();
            SharedDataWrapper.getInstance().setData(mEventReportCollection, EventReportCollection.class.getName());
        }

        return mEventReportCollection;
    }

    private FutureEventReportCollection getFutureEventReportCollection() {

        if(mFutureEventReportCollection == null){
            mFutureEventReportCollection = new FutureEventReportCollection();
            SharedDataWrapper.getInstance().setData(mFutureEventReportCollection, FutureEventReportCollection.class.getName());
        }

        return mFutureEventReportCollection;
    }

    private CameraCollection mCameraCollection;
    private CameraPollingTimer.CameraPollingTimerListener mCameraPollingTimerListener;
    private CameraCollection getCameraCollection() {
        // The collection is always created, even when cameras are disabled. In that case it is
        // never fetched, gets no listener, and is not published, so callers get an empty
        // collection.
        if (this.mCameraCollection == null) {
            this.mCameraCollection = new CameraCollection();
            if (AppModuleConfigurator.areCamerasEnabled(mRootActivity)) {
                boolean rwisEnabled = mRootActivity.getResources().getBoolean(R.bool.rwis_enabled);
                boolean severeWeatherEnabled = mRootActivity.getResources().getBoolean(R.bool.severe_weather_cameras_enabled);
                // Fetch passes true only when both RWIS and severe-weather cameras are enabled.
                if (severeWeatherEnabled && rwisEnabled) {
                    this.mCameraCollection.fetch(mRootActivity,true);
                }
                else {
                    this.mCameraCollection.fetch(mRootActivity,false);
                }
                this.mCameraCollection.addListener(this);
                SharedDataWrapper.getInstance().setData(this.mCameraCollection, this.mCameraCollection.getClass().getName());
            }
        }

        return this.mCameraCollection;
    }

    private EventMapFeatureOverlayManager getEventMapFeatureOverlayManager(GoogleMap map) {
        if (mEventMapFeatureOverlayManager == null) {
            // The overlay manager is bound to the map and cluster manager given on the first call.
            mEventMapFeatureOverlayManager = new EventMapFeatureOverlayManager(mRootActivity, map, getEventMapFeatureCollection(), getClusterGroupManager(map));
        }

        return mEventMapFeatureOverlayManager;
    }

    // Fetches the events inside the visible map region for both queries and combines them into one list.
    private Single<List<EventReport>> getEventReportList() {
        ApiService service =
                RetrofitClientInstance.getRetrofitInstance(mRootActivity).create(ApiService.class);
        GoogleMap map = getMap();
        // GoogleMap projection calls must run on the main thread, so call this method there, after
        // the map exists, before any work moves to the io scheduler.
        LatLngBounds latLngBounds =  map.getProjection().getVisibleRegion().latLngBounds;
        String lowerLeftLongitude = String.valueOf(latLngBounds.southwest.longitude);
        String lowerLeftLatitude = String.valueOf(latLngBounds.southwest.latitude);
        String upperRightLongitude = String.valueOf(latLngBounds.northeast.longitude);
        String upperRightLatitude = String.valueOf(latLngBounds.northeast.latitude);
        // The box is sent as [minLon,minLat,maxLon,maxLat], with longitude before latitude. For
        // example, a southwest corner at (39.6, -105.1) and a northeast corner at (39.8, -104.8)
        // give "[-105.1,39.6,-104.8,39.8]".
        String boundaryLatLon = "[" + lowerLeftLongitude + "," + lowerLeftLatitude + "," + upperRightLongitude + "," + upperRightLatitude + "]";
        // Only classifications the user has switched on in the map layer collection are queried.
        ArrayList<String> mSelectedEventClassifications = getMapLayerCollection().getSelectedEventClassifications();
        String[] futureIconChangeList = getResources().getStringArray(R.array.currentAndFutureEventClassifications);
        List<String> stringList = new ArrayList<>(Arrays.asList(futureIconChangeList));
        // retainAll keeps the configured classifications that are also selected, in the order of
        // the resource array. If none match, the query receives an empty string.
        stringList.retainAll(mSelectedEventClassifications);
        String eventClassificationList = String.join(",", stringList);
        // This first request pairs the setMaxBeginDateOffset string with the
        // currentAndFutureEventClassifications array.
        Observable<List<EventReport>> futureEventListObservable = service.getNearByEventList(getActivity().getResources().getString(R.string.setMaxBeginDateOffset), eventClassificationList, boundaryLatLon)
                .subscribeOn(Schedulers.io())
                .flatMapIterable(eventReports -> eventReports)
                .toList()
                .toObservable();

        // The second request pairs the futureOffsetUntilIconChange string with the
        // currentEventClassifications array. Each request gets its own filtered list.
        String[] currentEventClassificationList = getResources().getStringArray(R.array.currentEventClassifications);
        List<String> currentStringList = new ArrayList<>(Arrays.asList(currentEventClassificationList));
        currentStringList.retainAll(mSelectedEventClassifications);
        String currentEventClassificationListString = String.join(",", currentStringList);
        // zip waits for both requests to emit once. If either one fails, the returned Single fails
        // and no partial list is delivered.
        return Observable.zip(
                futureEventListObservable,
                service.getNearByEventList(getActivity().getResources().getString(R.string.futureOffsetUntilIconChange), currentEventClassificationListString, boundaryLatLon)
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(eventReports -> eventReports)
                        .toList()
                        .toObservable(), (futureEventList, currentEventList) -> {
                    // The result holds the first request's events followed by the second's. No
                    // duplicates are removed, so an event returned by both requests appears twice.
                    List<EventReport> eventReportList = new ArrayList<>();
                    eventReportList.addAll(futureEventList);
                    eventReportList.addAll(currentEventList);
                    return eventReportList;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .singleOrError();
    }

    private List<EventMapFeature> getCurrentEventMapFeature() {
        ApiService service =
                RetrofitClientInstance.getRetrofitInstance(mRootActivity).create(ApiService.class);
        GoogleMap map = getMap();
        LatLngBounds latLngBounds =  map.getProjection().getVisibleRegion().latLngBounds;

        String[] stringsArray = getResources().getStringArray(R.array.currentEventClassifications);
        List<String> currentEventClassificationList = Arrays.asList(stringsArray);
        // The key names maxLat, maxLon, minLat and minLon are passed to the request as they stand,
        // so keep them unchanged.
        Map<String, Double> boundaryCoordinateDictionary= new HashMap<>();
        boundaryCoordinateDictionary.put("maxLat", latLngBounds.northeast.latitude);
        boundaryCoordinateDictionary.put("maxLon", latLngBounds.northeast.longitude);
        boundaryCoordinateDictionary.put("minLat", latLngBounds.southwest.latitude);
        boundaryCoordinateDictionary.put("minLon", latLngBounds.southwest.longitude);
        String eventClassificationListString = String.join(",", currentEventClassificationList);
       // The cast drops the fraction, so zoom 12.7 is sent as 12.
       int zoomLevel = (int) map.getCameraPosition().zoom;

        Call<List<EventMapFeature>> call = service.getCurrentEventMapFeatureList(getActivity().getResources().getString(R.string.setMaxBeginDateOffset),
                eventClassificationListString, boundaryCoordinateDictionary, zoomLevel);
        call.enqueue(new Callback<List<EventMapFeature>>() {
            @Override
            public void onResponse(Call<List<EventMapFeature>> call, Response<List<EventMapFeature>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    response.body();
                }
            }

            @Override
            public void onFailure(Call<List<EventMapFeature>> call, Throwable t) {
                CrcLogger.LOG_ERROR("MapManagerFragment", t.getMessage());
            }
        });

        return null;
    }

    private FutureEventMapFeatureOverlayManager getFutureEventMapFeatureOverlayManager(GoogleMap map) {
        if (mFutureEventMapFeatureOverlayManager == null) {
            mFutureEventMapFeatureOverlayManager = new FutureEventMapFeatureOverlayManager(mRootActivity, map, getFutureEventMapFeatureCollection(), getClusterGroupManager(map));
        }

        return mFutureEventMapFeatureOverlayManager;
    }

    private OnIdleCameraChangeListener mOnIdleCameraChangeListener;
    private OnIdleCameraSearchEventListener mOnIdleCameraSearchEventListener;

    /**
     * Lazily creates a single instance, so repeated registration passes the same listener object.
     */
    private OnIdleCameraChangeListener getOnIdleCameraChangeListener() {
        if (mOnIdleCameraChangeListener == null) {
            mOnIdleCameraChangeListener = new OnIdleCameraChangeListener();
        }
        return mOnIdleCameraChangeListener;
    }

    public OnIdleCameraSearchEventListener getOnIdleCameraSearchEventListener() {
        if (mOnIdleCameraSearchEventListener == null) {
            mOnIdleCameraSearchEventListener = new OnIdleCameraSearchEventListener();
        }
        return mOnIdleCameraSearchEventListener;
    }

    private SnowplowCollection getSnowplowCollection() {
        if (mSnowplowCollection == null) {
            mSnowplowCollection = new SnowplowCollection();
            SharedDataWrapper.getInstance().setData(mSnowplowCollection, SnowplowCollection.class.getName());
        }

        return mSnowplowCollection;
    }

    private PlowLocationMarkerManager getPlowLocationMarkerManager(GoogleMap map) {
        if (mPlowLocationMarkerManager == null) {
            SnowplowCollection collection =  getSnowplowCollection();
            // Plow location and plow camera managers share one SnowplowCollection and the same
            // normal marker collection.
            mPlowLocationMarkerManager = new PlowLocationMarkerManager(mRootActivity, map, collection, getClusterGroupManager(map).getNormalMarkerCollection());
        }

        return mPlowLocationMarkerManager;
    }

    private PlowCameraMarkerManager getPlowCameraMarkerManager(GoogleMap map) {
        if (mPlowCameraMarkerManager == null) {
            SnowplowCollection collection =  getSnowplowCollection();
            mPlowCameraMarkerManager = new PlowCameraMarkerManager(mRootActivity, map, collection, getClusterGroupManager(map).getNormalMarkerCollection());
        }

        return mPlowCameraMarkerManager;
    }

    /* Starts the Rest Area Collection fetch and registers a listener, once, that refreshes
       the rest area markers when new data arrives.
     */
    private void startRestAreaCollectFetchIfNecessary() {
        RootActivity context = mRootActivity;
        if (context != null) {
            RestAreaPollingTimer.getInstance(getRestAreaCollection()).startRestAreaCollectionFetch(context);
            // The polling start runs on every call, but the listener is registered only once,
            // because the field holds it after the first time.
            if (mRestAreaPollingTimerListener == null) {
                mRestAreaPollingTimerListener = new RestAreaPollingTimer.RestAreaPollingTimerListener() {
                    @Override
                    public void onRestAreaCollectionUpdated() {
                        // If no marker manager exists yet, getRestAreaMarkerManager creates one
                        // and display is switched on, instead of refreshing.
                        if(mRestAreaMarkerManager != null) {
                            mRestAreaMarkerManager.refresh(context, getMap());
                        } else {
                            getRestAreaMarkerManager(getMap()).setShouldDisplayMarkers(true);
                        }
                    }
                };

                RestAreaPollingTimer.getInstance(getRestAreaCollection()).addListener(mRestAreaPollingTimerListener);
            }
        }
    }

    /* Stops the Rest Area Collection fetch.
     */
    private void stopRestAreaCollectionFetch() {
        RestAreaPollingTimer.getInstance(getRestAreaCollection()).stopRestAreaCollectionFetch();
    }

    /* Starts the Camera Collection fetch and registers a listener, once, that refreshes
       the camera markers when new data arrives.
     */
    private void startCameraCollectionFetchIfNecessary() {
        RootActivity context = mRootActivity;
        if (context != null) {
            // The captured context is the non-null value checked above; the listener closure uses
            // it later even if the field changes.
            CameraPollingTimer.getInstance().startCameraCollectionFetch(mRootActivity);
            if (mCameraPollingTimerListener == null) {
                mCameraPollingTimerListener = new CameraPollingTimer.CameraPollingTimerListener() {
                    @Override
                    public void onCameraCollectionUpdated() {
                        // Markers are refreshed before the shared camera models are copied into
                        // this fragment's collection.
                        getCameraMarkerManager(getMap()).refresh(context, getMap());
                        // copy the shared camera data into the main map's collection
                        CrcLogger.LOG_DEBUG("MapManagerFragment", "Update CameraCollection on main map");
                        CameraCollection collection = getCameraCollection();
                        // The list is cleared first so cameras missing from the new data do not
                        // remain.
                        collection.getAllModels().clear();
                        collection.setAllModels(ShareDataHelper.getShareInstance().getCameraCollection().getAllModels());
                    }
                };

                CameraPollingTimer.getInstance().addListener(mCameraPollingTimerListener);
            }
        }
    }

    /* Stops the Camera Collection fetch.
     */
    private void stopCameraCollectionFetch() {
        CameraPollingTimer.getInstance().stopCameraCollectionFetch();
    }

    private Timer m_snowplowPollingTimer;
    private Timer m_tgDelayPollingTimer;
    private Timer overSizeLoadPollingTimer;

    private void startSnowplowCollectionFetchIfNecessary() {
        // If the timer is already running they should not reregister
        if (m_snowplowPollingTimer == null) {
            m_snowplowPollingTimer = new Timer();
            // This flag is reset for each new timer so the no-data check below waits until the
            // first fetch of this timer has completed.
            mInitialPlowCollectionFetchCompete = false;
            m_snowplowPollingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CrcLogger.LOG_INFO("MapManagerFragment", "Timer fired. Fetching current snowplow information.");
                    fetchSnowplows();
                }
            }, 0, mRootActivity.getResources().getInteger(R.integer.snowplow_requesting_new_data_in_minute) * 60000);

        } else {
            CrcLogger.LOG_INFO("MapManagerFragment", "Snowplow Polling timer already running. Not creating a new one");
            // The no-data check runs only when the timer was already running, the first fetch has
            // finished, and at least one plow layer is selected.
            if (mInitialPlowCollectionFetchCompete && (mUserSelectedPlowCameras || mUserSelectedPlowLocations)) {
                checkIfNoPlowDataNotificationRequired();
            }
        }
    }

    private void startOverSizeLoadCollectionFetchIfNecessary(OverSizeLoadLayerCollection overSizeLoadLayerCollection) {
        // A second call while the timer exists does not schedule a second timer, so repeated layer
        // toggles do not stack requests.
        if (overSizeLoadPollingTimer == null) {
            overSizeLoadPollingTimer = new Timer();
            overSizeLoadPollingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CrcLogger.LOG_INFO("MapManagerFragment", "Timer fired. Fetching current overSizedLoad information.");
                    // This captures the method parameter, not the field of the same name.
                    overSizeLoadLayerCollection.fetch(mRootActivity);
                }
            }, 0, 60000);
        } else {
            CrcLogger.LOG_INFO("MapManagerFragment", "OverSizedLoad Polling timer already running. Not creating a new one");
        }
    }

}
