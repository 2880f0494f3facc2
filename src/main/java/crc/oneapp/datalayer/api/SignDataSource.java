/*
 * Fetches the road signs on one roadway through a Retrofit service and reports every outcome
 * through a single listener method. Each call builds a lenient Gson and a Retrofit client whose
 * callback executor posts to the main looper. Because of that, onResponse, onFailure and the
 * listener run on the main thread. On success each TGRoadSign is wrapped as a RoadSign. Failures
 * arrive as ApiResponse.Error through the same callback.
 */
package crc.oneapp.datalayer.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.modules.rwis.interfaces.RwisService;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.signs.models.json.TGRoadSign;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @class SignDataSource
 *
 *
 * Data Source for road signs. Used for fetching data from remote API.
 *
 */
public class SignDataSource
{


    /**
     * Tag used by CrcLogger when the response body cannot be cast to a list of TGRoadSign.
     */
    private static String LOG_TAG = "RwisRemoteDateSource";

    // receiving callbacks
    public interface SignDataSourceListener
    {
        /**
         * Receives Success with a List of RoadSign and every kind of Error alike, so
         * implementations must check the ApiResponse type.
         */
        void onSignResponse(ApiResponse responseObject);
    }


    /**
     * Get the list of signs on a road
     */
    public void fetchSignsOnRoadWay(final Context context, String roadWayId, int limit, final SignDataSourceListener listener)
    {
        // The trailing slash is required because Retrofit's baseUrl rejects a base URL that does
        // not end in "/".
        String baseUrl = context.getString(R.string.tgsigns_api_base) + "/";

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Create a very simple REST adapter which points to the signs endpoint.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                // Callbacks run on the main thread, as on a device.
                .callbackExecutor(command -> new android.os.Handler(android.os.Looper.getMainLooper()).post(command))

                // we need to add converter factory to
                // convert JSON object to Java object
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        // Create an instance of our sign API interface.
        RwisService rwisService = retrofit.create(RwisService.class);
        // The roadway id and the limit are handed unchanged to the service method, which decides
        // how they appear in the request.
        Call<List<TGRoadSign>> call = rwisService.getSignsForRoadWays(roadWayId,limit);

        call.enqueue(new Callback<List<TGRoadSign>>() {
            @Override
            public void onResponse(Call<List<TGRoadSign>> call, Response<List<TGRoadSign>> response)
            {
                ArrayList<TGRoadSign> tgRoadSigns;

                if (response.isSuccessful()) {
                    try {
                        tgRoadSigns = (ArrayList) response.body();
                    } catch (ClassCastException e) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TGRoadsign");
                        tgRoadSigns = null;
                        ApiResponse getSignResponse = new ApiResponse.Error("Unable to cast response to list of TGRoadsign ", new Exception("Can't cast TGRoadSigns"));
                        listener.onSignResponse(getSignResponse);
                    }
                    // A null body on a 2xx reply also reaches the Error branch below.
                    if (tgRoadSigns != null) {
                        // Zero signs give a Success holding an empty list rather than an error.
                        List<RoadSign> roadSigns = new ArrayList<>(tgRoadSigns.size());

                        for (TGRoadSign tgRoadSign : tgRoadSigns) {
                            roadSigns.add(new RoadSign(tgRoadSign));

                        }

                        ApiResponse getSignResponse = new ApiResponse.Success(roadSigns);
                        listener.onSignResponse(getSignResponse);

                    } else {
                        ApiResponse getSignResponse= new ApiResponse.Error("Internal casting error. ", new Exception("Can't cast TGRoadSigns"));
                        listener.onSignResponse(getSignResponse);
                    }
                }
                else {
                    // A non-2xx reply reports its status code, for example "Unexpected code 404".
                    ApiResponse getSignResponse= new ApiResponse.Error("Unable to get list of TGRoadsign. ", new Exception("Unexpected code " + response.code()));
                    listener.onSignResponse(getSignResponse);
                }
            }

            @Override
            public void onFailure(Call<List<TGRoadSign>> call, Throwable t) {
                // Covers network failures and bodies that the lenient Gson converter still cannot
                // parse; the throwable's message, possibly null, is passed on.
                ApiResponse getSignResponse = new ApiResponse.Error("Fetched failed.",new Exception(t.getMessage()));
                listener.onSignResponse(getSignResponse);
            }
        });
    }
}
