/*
 * Holds a section number and two LiveData results filled by Retrofit requests: the full roadway
 * list, and route statistics for a FIPS code. Each getter sends a fresh request and returns the
 * same LiveData instance. The callback later posts a successful body into it, so observers
 * attached once receive every later result. Failures are only logged, which leaves the previous
 * value in place.
 */
package crc.oneapp.ui.search.fragments.place;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import crc.apikit.CrcLogger;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.ui.search.fragments.roadway.model.RoadwayModel;
import crc.oneapp.ui.search.fragments.roadway.model.RouteStatistics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SearchMapPlaceViewModel extends ViewModel {

    private final MutableLiveData<Integer> sectionNumber = new MutableLiveData<>();
    /**
     * Created lazily on the first getRoadwayList call and reused after that.
     */
    private MutableLiveData<List<RoadwayModel>> roadwayList;
    private MutableLiveData<List<RouteStatistics>> routeStatistics  = new MutableLiveData<>();
    /**
     * Holds the most recent statistics request so the next one can cancel it.
     */
    private Call<List<RouteStatistics>> routeStatisticsCall;


    public MutableLiveData<Integer> getSectionNumber() {
        return sectionNumber;
    }

    public void setSectionNumber(int index) {
        sectionNumber.setValue(index);
    }

    public MutableLiveData<List<RoadwayModel>> getRoadwayList(Activity mActivity) {
        if (roadwayList == null) {
            roadwayList = new MutableLiveData<List<RoadwayModel>>();
        }
        // A request goes out on every call, even when data is already loaded, and earlier roadway
        // requests are not cancelled.
        makeRoadwayAPICall(mActivity);
        return roadwayList;
    }

    private void makeRoadwayAPICall(Activity activity) {

        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(activity);
        ApiService apiService = retrofit.create(ApiService.class);

        Call<List<RoadwayModel>> roadwayCall = apiService.getAllRoadways();
        roadwayCall.enqueue(new Callback<List<RoadwayModel>>() {
            @Override
            public void onResponse(Call<List<RoadwayModel>> call,
                                   Response<List<RoadwayModel>> response) {
                // A non-success status or an empty body leaves the value unchanged, and postValue
                // can be called from any thread.
                if (response.isSuccessful() && response.body() != null) {
                    roadwayList.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<RoadwayModel>> call, Throwable t) {
                // Observers get no signal on failure and keep whatever value they had.
                CrcLogger.LOG_DEBUG("RegisterViewModel", "API error");
            }
        });
    }

    /**
     * Like getRoadwayList, each call sends a request for the given FIPS code; an earlier request
     * still pending is cancelled, so only the latest code's result replaces the shared value.
     */
    public MutableLiveData<List<RouteStatistics>> getRoadwayRouteStatistics(Activity activity, String fipsCode) {
        if (routeStatistics == null) {
            routeStatistics = new MutableLiveData<>();
        }
        makeRoadwayFipsAPICall(activity, fipsCode);
        return routeStatistics;
    }

    private void makeRoadwayFipsAPICall(Activity activity, String fipsCode) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(activity);
        ApiService apiService = retrofit.create(ApiService.class);

        if (routeStatisticsCall != null) {
            routeStatisticsCall.cancel();
        }
        Call<List<RouteStatistics>> roadwayCall = apiService.getRouteStatistics(fipsCode);
        // The call is stored before it is enqueued so that a following request can cancel it.
        routeStatisticsCall = roadwayCall;
        roadwayCall.enqueue(new Callback<List<RouteStatistics>>() {
            @Override
            public void onResponse(Call<List<RouteStatistics>> call,
                                   Response<List<RouteStatistics>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    routeStatistics.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<RouteStatistics>> call, Throwable t) {
                // Retrofit also reports a cancelled call here, so a superseded request is logged
                // as an error too.
                CrcLogger.LOG_DEBUG("RegisterViewModel", "API error");
            }
        });
    }
}
