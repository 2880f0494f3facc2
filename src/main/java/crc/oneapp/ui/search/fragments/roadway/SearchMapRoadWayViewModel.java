/*
 * Keeps the roadway search state across configuration changes: a section number and two LiveData
 * holders filled by Retrofit calls. Each getter starts a new network request and returns the same
 * LiveData instance, so observers receive every later successful response. Only successful
 * responses with a non-null body are posted, and failures are just logged, leaving the previous
 * value in place. A statistics request cancels the previous one still running, so a stale response
 * for an older roadway is not posted.
 */
package crc.oneapp.ui.search.fragments.roadway;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.ui.search.fragments.roadway.model.RoadwayModel;
import crc.oneapp.ui.search.fragments.roadway.model.RouteStatistics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SearchMapRoadWayViewModel extends ViewModel {

    private MutableLiveData<Integer> sectionNumber = new MutableLiveData<>();
    /**
     * Created lazily on the first getRoadwayList call and then reused for every later call.
     */
    private MutableLiveData<List<RoadwayModel>> roadwayList;
    private MutableLiveData<List<RouteStatistics>> routeStatistics = new MutableLiveData<>();
    /**
     * The most recent statistics request is held here so the next request can cancel it.
     */
    private Call<List<RouteStatistics>> routeStatisticsCall;



    public MutableLiveData<Integer> getSectionNumber() {
        return sectionNumber;
    }

    public void setSectionNumber(int index) {
        sectionNumber.setValue(index);
    }


    /**
     * Returns at once; the list arrives later, and a value already posted is replayed immediately
     * to a new active observer.
     */
    public MutableLiveData<List<RoadwayModel>> getRoadwayList(Activity activity) {
        if (roadwayList == null) {
            roadwayList = new MutableLiveData<List<RoadwayModel>>();
        }

        // make api call web services - get api information
        makeRoadwayAPICall(activity);

        return roadwayList;
    }

    public MutableLiveData<List<RouteStatistics>> getRoadwayRouteStatistics(Activity activity, String roadwayname) {
        if (routeStatistics == null) {
            routeStatistics = new MutableLiveData<List<RouteStatistics>>();
        }

        // make api call to fetch fips
        makeRoadwayFipsAPICall(activity, roadwayname);

        return routeStatistics;
    }




    private void makeRoadwayAPICall(Activity activity) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(activity);
        ApiService apiService = retrofit.create(ApiService.class);
        Call<List<RoadwayModel>> call = apiService.getAllRoadways();
        call.enqueue(new Callback<List<RoadwayModel>>() {
            @Override
            public void onResponse(Call<List<RoadwayModel>> call, Response<List<RoadwayModel>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // update view
                    roadwayList.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<RoadwayModel>> call, Throwable t) {
                CrcLogger.LOG_DEBUG("RegisterViewModel", "API error");
            }
        });
    }



    private void makeRoadwayFipsAPICall(Activity activity, String roadwayname) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(activity);
        ApiService apiService = retrofit.create(ApiService.class);
        // A cancelled Retrofit call reports through onFailure, which only logs, so its data is
        // never posted.
        if (routeStatisticsCall != null) {
            routeStatisticsCall.cancel();
        }
        Call<List<RouteStatistics>> call = apiService.getRouteStatistics(roadwayname);
        routeStatisticsCall = call;
        call.enqueue(new Callback<List<RouteStatistics>>() {
            @Override
            public void onResponse(Call<List<RouteStatistics>> call, Response<List<RouteStatistics>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // update view
                    routeStatistics.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<RouteStatistics>> call, Throwable t) {
                CrcLogger.LOG_DEBUG("RegisterViewModel", "API error");
            }
        });
    }




}
