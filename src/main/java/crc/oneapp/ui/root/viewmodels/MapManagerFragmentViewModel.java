/*
 * Holds map-screen search state and starts fetches of road data along a searched route or roadway,
 * handing each result to a caller-supplied FetchableListener tagged with a string id such as
 * "Camera" or "RwisGeometry". Camera, event report and oversize load requests go through injected
 * repositories that call back into this class's own listener methods, which forward to whichever
 * FetchableListener the latest request of that kind stored; their error callbacks also post to
 * mExceptionApiResponse. RWIS, sign, plow and fuel station requests build a fresh collection per
 * call and attach an anonymous listener that detaches itself once it reports. Rest area and
 * roadway sign requests pass anonymous repository listeners that split Success from any other
 * response.
 */
package crc.oneapp.ui.root.viewmodels;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.libraries.places.api.model.Place;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.datalayer.repository.CameraRepository;
import crc.oneapp.datalayer.repository.EventReportRepository;
import crc.oneapp.datalayer.repository.OverSizeLoadRepository;
import crc.oneapp.datalayer.repository.RestAreaGeometryRepository;
import crc.oneapp.datalayer.repository.SignRoadWayRepository;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;
import crc.oneapp.modules.eventReports.requests.EventReportObjectForRoadways;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter;
import crc.oneapp.modules.fuelingStation.FuelingStationGeometryCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationRoadwayCollection;
import crc.oneapp.apikit.GeometryCollection;
import crc.oneapp.modules.oversize.request.RequestParametersOverSizeGeometryFilter;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilter;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilterForRoadways;
import crc.oneapp.modules.rwis.collections.RwisGeometryCollection;
import crc.oneapp.modules.signs.collections.RoadSignGeometryCollection;
import crc.oneapp.modules.snowplows.SnowplowGeometryCollection;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the repository listener for cameras, current and future event reports and oversize
 * loads, so those repositories report straight into the override methods below.
 */
public class MapManagerFragmentViewModel extends ViewModel implements CameraRepository.CameraRepositoryGeometryListener, EventReportRepository.EventReportRepositoryGeometryListener, EventReportRepository.FutureEventReportRepositoryGeometryListener, OverSizeLoadRepository.OverSizeRepositoryGeometryListener {
    /**
     * Public, and also read and written through getPlaceSearchResult and setPlaceSearchResult,
     * which touch this same field.
     */
    public Place placeSearchResult;

    /**
     * Receives the Error from every camera, event report, future event report and oversize error
     * callback, posted before the matching FetchableListener is told.
     */
    public MutableLiveData<ApiResponse.Error> mExceptionApiResponse = new MutableLiveData<>();

    /**
     * Null until the first getFavoriteCameraList call creates it; later calls reuse the same
     * instance.
     */
    private MutableLiveData<List<FavCamera>> favCameraList;
    private MutableLiveData<Integer> sectionSearchNumber = new MutableLiveData<>();
    private MutableLiveData<Boolean> isDeleteSearchParam = new MutableLiveData<>();
    /**
     * Passed to the repositories and collections on each fetch.
     */
    private Context mContext;
    private CameraRepository mCameraRepository;
    private EventReportRepository mEventReportRepository;
    private RestAreaGeometryRepository mRestAreaGeometryRepository;
    private SignRoadWayRepository mSignRoadWayRepository;
    private OverSizeLoadRepository mOverSizeLoadRepository;

    /**
     * One slot per request kind: a new camera request overwrites it, so a response to an earlier
     * request is delivered to the newer listener.
     */
    private FetchableListener mFetchableCameraGeometry;
    /**
     * Shared by the current and future event report requests and their roadway forms, so whichever
     * of the four ran last receives both "EventReport" and "FutureEventReport" callbacks.
     */
    private FetchableListener mFetchableEventReportGeometry;
    private FetchableListener mFetchableOverSizeLoadGeometry;

    // The geometry collections hold their listeners only weakly, so the route search's listeners are kept here.
    private GeometryCollection.GeometryCollectionListener mRwisGeometryListener;
    private GeometryCollection.GeometryCollectionListener mSignGeometryListener;
    private GeometryCollection.GeometryCollectionListener mPlowGeometryListener;

    /**
     * Only stores the collaborators; no request starts until a fetch method is called.
     */
    public MapManagerFragmentViewModel(Context mContext, CameraRepository mCameraRepository, EventReportRepository mEventReportRepository, RestAreaGeometryRepository mRestAreaGeometryRepository, SignRoadWayRepository mSignRoadWayRepository, OverSizeLoadRepository mOverSizeLoadRepository) {
        this.mContext = mContext;
        this.mCameraRepository = mCameraRepository;
        this.mEventReportRepository = mEventReportRepository;
        this.mRestAreaGeometryRepository = mRestAreaGeometryRepository;
        this.mSignRoadWayRepository = mSignRoadWayRepository;
        this.mOverSizeLoadRepository = mOverSizeLoadRepository;
    }

    public RestAreaGeometryRepository getRestAreaGeometryRepository() {
        return mRestAreaGeometryRepository;
    }

    /**
     * Returns the same LiveData on every call but starts a new network request each time, so
     * observers receive a fresh list per call.
     */
    public MutableLiveData<List<FavCamera>> getFavoriteCameraList(Context context, int loopSec, String serviceId) {
        if (favCameraList == null) {
            favCameraList = new MutableLiveData<>();
        }
        fetchFavCameraList(context, loopSec, serviceId);
        return favCameraList;
    }

    private void fetchFavCameraList(Context context, int loopSec, String serviceId) {
        // A new ApiService is created from the Retrofit instance for each request.
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
        Call<List<FavCamera>> call = apiService.getFavoriteCameraList(loopSec, serviceId);
        call.enqueue(new Callback<List<FavCamera>>() {
            @Override
            public void onResponse(Call<List<FavCamera>> call, Response<List<FavCamera>> response) {
                // Retrofit's body() is null for a non-2xx response, so observers can receive null
                // here.
                favCameraList.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<FavCamera>> call, Throwable t) {
                // On failure only a debug line is logged; favCameraList keeps whatever value it
                // held before.
                CrcLogger.LOG_DEBUG("RegisterViewModel", "API error");
            }
        });
    }

    public void fetchEventReportSearchRoute(RequestParamsEventReportGeometryFilter geometryFilter, FetchableListener fetchableListener) {
        // The listener is stored before the request starts so the override callbacks can find it
        // when the repository answers.
        this.mFetchableEventReportGeometry = fetchableListener;
        mEventReportRepository.fetchEventReportsByGeometry(mContext, geometryFilter, this);
    }

    /**
     * Same flow as fetchEventReportSearchRoute but with a roadways request; results arrive tagged
     * "EventReport" through the same override callbacks.
     */
    public void fetchEventReportSearchRouteForRoadways(EventReportObjectForRoadways roadwaysRequest, FetchableListener fetchableListener) {
        this.mFetchableEventReportGeometry = fetchableListener;
        mEventReportRepository.fetchEventReportsByGeometryForRoadways(mContext, roadwaysRequest, this);
    }

    /**
     * Future event reports reuse the shared event report listener slot; results come back through
     * the FutureEventReport callbacks.
     */
    public void fetchFutureEventReportSearchRoute(RequestParamsEventReportGeometryFilter geometryFilter, FetchableListener fetchableListener) {
        this.mFetchableEventReportGeometry = fetchableListener;
        mEventReportRepository.fetchFutureEventReportsByGeometry(mContext, geometryFilter, this);
    }

    public void fetchFutureEventReportSearchRouteForRoadways(EventReportObjectForRoadways roadwaysRequest, FetchableListener fetchableListener) {
        this.mFetchableEventReportGeometry = fetchableListener;
        mEventReportRepository.fetchFutureEventReportsByGeometryForRoadways(mContext, roadwaysRequest, this);
    }

    /**
     * Results come back through onCameraGeometryResponse or onCameraGeometryError.
     */
    public void fetchCamerasSearchRoute(RequestParametersCameraGeometryFilter geometryFilter, FetchableListener fetchableListener) {
        this.mFetchableCameraGeometry = fetchableListener;
        mCameraRepository.getCamerasGeometryFilter(geometryFilter, this);
    }

    /**
     * Results come back through onOverSizeGeometryResponse or onOverSizeGeometryError.
     */
    public void fetchOverSizeLoadsSearchRoute(RequestParametersOverSizeGeometryFilter geometryFilter, FetchableListener fetchableListener) {
        this.mFetchableOverSizeLoadGeometry = fetchableListener;
        mOverSizeLoadRepository.getOverSizeLoadsGeometryFilter(geometryFilter, this);
    }

    @Override
    public void onOverSizeGeometryResponse(ApiResponse response) {
        // A response that is not Success is dropped here without telling the listener.
        if (response instanceof ApiResponse.Success) {
            List data = (List) ((ApiResponse.Success<?>) response).getData();
            if (this.mFetchableOverSizeLoadGeometry != null) {
                this.mFetchableOverSizeLoadGeometry.onFetchableUpdate("OverSizeLoad", response);
            }
        }
    }

    @Override
    public void onOverSizeGeometryError(ApiResponse response) {
        // The cast requires the repository to pass an ApiResponse.Error; any other subtype throws
        // ClassCastException before the listener is reached.
        mExceptionApiResponse.postValue((ApiResponse.Error) response);
        if (this.mFetchableOverSizeLoadGeometry != null) {
            this.mFetchableOverSizeLoadGeometry.onFetchableFailure("OverSizeLoad", response);
        }
    }

    /**
     * byRoadways is a boxed Boolean, so passing null throws NullPointerException when the
     * condition unboxes it; true builds the filter from routesDesignators and ignores
     * googleDirectionModel, false does the reverse.
     */
    public void fetchRwisAlongRoute(RouteGoogleDirectionModel googleDirectionModel, Boolean byRoadways, ArrayList<Object> routesDesignators, FetchableListener fetchableListener) {
        RwisGeometryCollection mCollection = new RwisGeometryCollection(mContext);
        mCollection.fetchAlongGeometry(byRoadways
                ? mCollection.createGeometryFilterForRoadways(routesDesignators)
                : mCollection.createGeometryFilter(googleDirectionModel));
        // The assignment keeps the new listener in mRwisGeometryListener while also attaching it;
        // a second call replaces the field with the newer listener.
        mCollection.setListener(mRwisGeometryListener = new GeometryCollection.GeometryCollectionListener() {
            @Override
            public void onFetchComplete(GeometryCollection collection) {
                // Wraps every model the collection holds into a Success for the caller.
                ApiResponse.Success result = new ApiResponse.Success<>(collection.getAllModels());
                fetchableListener.onFetchableUpdate("RwisGeometry", result);
                // The listener removes itself after reporting, so the caller gets one outcome per
                // fetch call.
                collection.removeListener(this);
            }

            @Override
            public void onFetchFailed(GeometryCollection collection, String reason) {
                // The collection's failure reason is carried only inside the wrapped exception's
                // message.
                ApiResponse.Error error = new ApiResponse.Error("Unable to fetch station report by geometry", new Exception("Server request for Road Sign failed. Reason is " + reason));
                fetchableListener.onFetchableFailure("RwisGeometry", error);
                collection.removeListener(this);
            }
        });

    }

    /**
     * Same flow as fetchRwisAlongRoute with a primitive boolean and the "SignGeometry" id.
     */
    public void fetchSignAlongRoute(RouteGoogleDirectionModel googleDirectionModel, boolean byRoadways, ArrayList<Object> routesDesignators, FetchableListener fetchableListener) {
        RoadSignGeometryCollection mCollection = new RoadSignGeometryCollection(mContext);
        mCollection.fetchAlongGeometry(byRoadways
                ? mCollection.createGeometryFilterForRoadway(routesDesignators)
                : mCollection.createGeometryFilter(googleDirectionModel));
        mCollection.setListener(mSignGeometryListener = new GeometryCollection.GeometryCollectionListener() {
            @Override
            public void onFetchComplete(GeometryCollection collection) {
                ApiResponse.Success result = new ApiResponse.Success<>(collection.getAllModels());
                fetchableListener.onFetchableUpdate("SignGeometry", result);
                collection.removeListener(this);
            }

            @Override
            public void onFetchFailed(GeometryCollection collection, String reason) {
                ApiResponse.Error error = new ApiResponse.Error("Unable to fetch sign by geometry", new Exception("Server request for Road Sign failed. Reason is " + reason));
                fetchableListener.onFetchableFailure("SignGeometry", error);
                collection.removeListener(this);
            }
        });

    }

    /**
     * Signs for one named roadway and direction come from the repository rather than a geometry
     * collection; any non-Success response goes to onFetchableFailure.
     */
    public void fetchSignAlongRoadWay(String roadWay, int directionId, FetchableListener fetchableListener) {
        mSignRoadWayRepository.fetchSignRoadWay(mContext, roadWay, directionId, new SignRoadWayRepository.SignRoadWayRepositoryListener() {
            @Override
            public void onSignRoadWayResponse(ApiResponse response) {
                if (response instanceof ApiResponse.Success) {
                    fetchableListener.onFetchableUpdate("SignRoadWay", response);
                } else {
                    fetchableListener.onFetchableFailure("SignRoadWay", response);
                }
            }
        });
    }

    /**
     * Same flow as the sign fetch with the "PlowGeometry" id, except failures are also reported as
     * updates.
     */
    public void fetchPlowAlongRoute(RouteGoogleDirectionModel googleDirectionModel, boolean byRoadways, ArrayList<Object> routesDesignators, FetchableListener fetchableListener) {
        SnowplowGeometryCollection mCollection = new SnowplowGeometryCollection(mContext);
        mCollection.fetchAlongGeometry(byRoadways
                ? mCollection.createGeometryFilterForRoadway(routesDesignators)
                : mCollection.createGeometryFilter(googleDirectionModel));
        mCollection.setListener(mPlowGeometryListener = new GeometryCollection.GeometryCollectionListener() {
            @Override
            public void onFetchComplete(GeometryCollection collection) {
                ApiResponse.Success result = new ApiResponse.Success<>(collection.getAllModels());
                fetchableListener.onFetchableUpdate("PlowGeometry", result);
                collection.removeListener(this);
            }

            // A failed fetch still reports whatever models the collection holds.
            @Override
            public void onFetchFailed(GeometryCollection collection, String reason) {
                ApiResponse.Success error = new ApiResponse.Success<>(collection.getAllModels());
                fetchableListener.onFetchableUpdate("PlowGeometry", error);
                collection.removeListener(this);
            }
        });

    }

    /**
     * Builds the filter only from the directions model; there is no roadway form here, that is
     * fetchFuelingStationAlongRouteWay.
     */
    public void fetchFuelingStationAlongRoute(RouteGoogleDirectionModel googleDirectionModel, FetchableListener fetchableListener) {
        FuelingStationGeometryCollection mCollection = new FuelingStationGeometryCollection(mContext);
        mCollection.fetchAlongGeometry(mCollection.createGeometryFilter(googleDirectionModel));
        mCollection.setListener(new GeometryCollection.GeometryCollectionListener() {
            @Override
            public void onFetchComplete(GeometryCollection collection) {
                ApiResponse.Success result = new ApiResponse.Success<>(collection.getAllModels());
                fetchableListener.onFetchableUpdate("FuelingStationGeometry", result);
                collection.removeListener(this);
            }

            @Override
            public void onFetchFailed(GeometryCollection collection, String reason) {
                // The caller gets onFetchableUpdate on both paths under the same id, so a failure
                // cannot be told apart from an empty or partial result; the reason string is not
                // passed on.
                ApiResponse.Success error = new ApiResponse.Success<>(collection.getAllModels());
                fetchableListener.onFetchableUpdate("FuelingStationGeometry", error);
                collection.removeListener(this);
            }
        });

    }

    /**
     * Fetches fuel stations by county code and route: for example fips 8 and routeDesignator
     * "I-25" send the parameters fips="8" and routeDesignator="I-25".
     */
    public void fetchFuelingStationAlongRouteWay(Context context, int fips, String routeDesignator, FetchableListener fetchableListener) {
        Map<String, String> additionalParams = new HashMap<String, String>();
        additionalParams.put("fips", Integer.toString(fips));
        additionalParams.put("routeDesignator", routeDesignator);

        FuelingStationRoadwayCollection fuelingStationRoadwayCollection = new FuelingStationRoadwayCollection();
        // The listener is added after fetch is started; results are reported under the same
        // "FuelingStationGeometry" id as the route-based fetch.
        fuelingStationRoadwayCollection.fetch(context, additionalParams);

        fuelingStationRoadwayCollection.addListener(new Fetchable.FetchableListener() {
            @Override
            public void onFetchableUpdate(Fetchable fetchable, Object data) {
                ApiResponse.Success result = new ApiResponse.Success<>(fuelingStationRoadwayCollection.getAllModels());
                fetchableListener.onFetchableUpdate("FuelingStationGeometry", result);
                fuelingStationRoadwayCollection.removeListener(this);
            }

            @Override
            public void onFetchableFailure(Fetchable fetchable, int statusCode) {
                // The status code is not forwarded; the caller receives the collection's current
                // models as a Success.
                ApiResponse.Success error = new ApiResponse.Success<>(fuelingStationRoadwayCollection.getAllModels());
                fetchableListener.onFetchableUpdate("FuelingStationGeometry", error);
                fuelingStationRoadwayCollection.removeListener(this);
            }
        });
    }

    /**
     * A repository-backed request; the caller gets "RestArea" on both the update and the failure
     * path.
     */
    public void fetchRestAreaAlongRoute(RequestParamsRestAreaGeometryFilter restAreaGeometryFilter, FetchableListener fetchableListener) {
        mRestAreaGeometryRepository.fetchRestAreaGeometryFilter(mContext, restAreaGeometryFilter, new RestAreaGeometryRepository.RestAreaGeometryListener() {
            @Override
            public void onRestAreaGeometryResponse(ApiResponse response) {
                if (response instanceof ApiResponse.Success) {
                    fetchableListener.onFetchableUpdate("RestArea", response);
                } else {
                    fetchableListener.onFetchableFailure("RestArea", response);
                }
            }
        });
    }

    /**
     * Same as fetchRestAreaAlongRoute but with a roadways filter and the same "RestArea" id.
     */
    public void fetchRestAreaAlongRouteForRoadways(RequestParamsRestAreaGeometryFilterForRoadways restAreaGeometryFilterForRoadways, FetchableListener fetchableListener) {
        mRestAreaGeometryRepository.fetchRestAreaGeometryFilterForRoadways(mContext, restAreaGeometryFilterForRoadways, new RestAreaGeometryRepository.RestAreaGeometryListener() {
            @Override
            public void onRestAreaGeometryResponse(ApiResponse response) {
                if (response instanceof ApiResponse.Success) {
                    fetchableListener.onFetchableUpdate("RestArea", response);
                } else {
                    fetchableListener.onFetchableFailure("RestArea", response);
                }
            }
        });
    }

    public Place getPlaceSearchResult() {
        return placeSearchResult;
    }

    public void setPlaceSearchResult(Place placeSearchResult) {
        this.placeSearchResult = placeSearchResult;
    }

    public MutableLiveData<Integer> getSectionSearchNumber() {
        return sectionSearchNumber;
    }

    /**
     * postValue may be called from any thread; observers are updated later on the main thread, and
     * several calls before that leave only the last value.
     */
    public void setSectionSearchNumber(int sectionSearchNumber) {
        this.sectionSearchNumber.postValue(sectionSearchNumber);
    }


    public MutableLiveData<Boolean> getDeleteSearchParam() {
        return isDeleteSearchParam;
    }

    public void setDeleteSearchParam(boolean  deleteSearchParam) {
        // setValue notifies observers synchronously and must be called on the main thread.
        this.isDeleteSearchParam.setValue(deleteSearchParam);
    }


    @Override
    public void onCameraGeometryResponse(ApiResponse response) {
        if (response instanceof ApiResponse.Success) {
            List data = (List) ((ApiResponse.Success<?>) response).getData();
            if (this.mFetchableCameraGeometry != null) {
                this.mFetchableCameraGeometry.onFetchableUpdate("Camera", response);
            }
        }
    }

    @Override
    public void onCameraGeometryError(ApiResponse response) {
        // As with oversize errors, a non-Error response here throws ClassCastException.
        mExceptionApiResponse.postValue((ApiResponse.Error) response);
        if (this.mFetchableCameraGeometry != null) {
            this.mFetchableCameraGeometry.onFetchableFailure("Camera", response);
        }
    }


    @Override
    public void onEventReportGeometryResponse(ApiResponse response) {
        if (response instanceof ApiResponse.Success) {
            List data = (List) ((ApiResponse.Success<?>) response).getData();
            if (this.mFetchableEventReportGeometry != null) {
                this.mFetchableEventReportGeometry.onFetchableUpdate("EventReport", response);
            }
        }
    }

    @Override
    public void onEventReportGeometryError(ApiResponse response) {
        mExceptionApiResponse.postValue((ApiResponse.Error) response);
        if (this.mFetchableEventReportGeometry != null) {
            this.mFetchableEventReportGeometry.onFetchableFailure("EventReport", response);
        }
    }


    @Override
    public void onFutureEventReportGeometryResponse(ApiResponse response) {
        if (response instanceof ApiResponse.Success) {
            List data = (List) ((ApiResponse.Success<?>) response).getData();
            if (this.mFetchableEventReportGeometry != null) {
                this.mFetchableEventReportGeometry.onFetchableUpdate("FutureEventReport", response);
            }
        }
    }

    @Override
    public void onFutureEventReportGeometryError(ApiResponse response) {
        mExceptionApiResponse.postValue((ApiResponse.Error) response);
        if (this.mFetchableEventReportGeometry != null) {
            this.mFetchableEventReportGeometry.onFetchableFailure("FutureEventReport", response);
        }
    }

    /**
     * fetchableId names the data kind; onFetchableUpdate can carry models gathered after a failed
     * plow or fuel station fetch, and onFetchableFailure carries either an Error or, for
     * repository listeners, any non-Success response.
     */
    public interface FetchableListener {
        void onFetchableUpdate(String fetchableId, ApiResponse response);

        void onFetchableFailure(String fetchableId, ApiResponse response);
    }
}
