/*
 * Fetches fuelling stations over Retrofit and returns them as LiveData that is filled in later.
 * getFuelingStations returns at once with an empty MutableLiveData. The enqueued call then posts
 * the response body into it when the HTTP response succeeds.
 */
package crc.oneapp.datalayer.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.modules.fuelingStation.model.TGFuelingStation;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FuelingStationRepository {

    private final String LOG_TAG = getClass().getSimpleName();
    private static FuelingStationRepository instance;

    public static FuelingStationRepository getInstance()
    {
        if(instance == null)
        {
            instance = new FuelingStationRepository();
        }
        return instance;
    }

    public MutableLiveData<List<TGFuelingStation>> getFuelingStations(Context applicationContext, String modifiedSince)
    {
        // Each call creates a fresh LiveData, so each caller observes only its own request.
        final MutableLiveData<List<TGFuelingStation>> fuelingStationResults = new MutableLiveData<>();

        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(applicationContext).create(ApiService.class);

        // The first two query arguments are passed as null; only modifiedSince comes from the
        // caller.
        Call<List<TGFuelingStation>> call_get = apiService.getFuelingStations(null, null,modifiedSince);

        call_get.enqueue(new Callback<List<TGFuelingStation>>() {
            @Override
            public void onResponse(Call<List<TGFuelingStation>> call, Response<List<TGFuelingStation>> response) {

               // An unsuccessful status or a transport failure posts nothing, so observers never
               // get a value for that call.
               if(response.isSuccessful())
               {
                   // postValue hands the body over to the main thread, so this works whichever
                   // thread runs the callback.
                   fuelingStationResults.postValue(response.body());
               }

            }

            @Override
            public void onFailure(Call<List<TGFuelingStation>> call, Throwable t) {

            }
        });

        return fuelingStationResults;
    }

}
