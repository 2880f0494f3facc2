package crc.oneapp.datalayer.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import crc.oneapp.R;
import crc.oneapp.modules.restAreas.interfaces.RestAreaService;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilter;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilterForRoadways;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAreaGeometryDataSource {

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Interfaces
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // receiving  data callbacks
    public interface RestAreaGeometryListener
    {
        /**
         * This single callback receives both Success and Error; callers must check the ApiResponse
         * type.
         */
        void onRestAreaGeometryResponse(ApiResponse responseObject);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Methods
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /** \brief
     *  Get the list of rest areas matching the geometry filter.
     */
    public void fetchRestAreaByGeometryFilter(final Context context, RequestParamsRestAreaGeometryFilter requestParams, final RestAreaGeometryListener listener)
    {
        // Retrofit requires the base URL to end in "/", which is why the path is closed with a
        // trailing slash.
        String baseUrl = context.getString(R.string.tg_rest_area_api_base)+ "/restAreas/" ;

        // Lenient Gson accepts slightly malformed JSON from the rest-area service instead of
        // failing the whole parse.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Create a very simple REST adapter which points to the rest area endpoint.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                // Callbacks run on the main thread, as on a device.
                .callbackExecutor(command -> new android.os.Handler(android.os.Looper.getMainLooper()).post(command))

                // we need to add converter factory to
                // convert JSON object to Java object
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Create an instance of our rest area API interface.
        RestAreaService service = retrofit.create(RestAreaService.class);
        // Unlike the data sources that wrap calls in try/catch, setup errors here are thrown to
        // the caller, not sent to the listener.
        Call<List<RestArea>> call = service.getRestAreasByGeometryFilter(requestParams);

        call.enqueue(new Callback<List<RestArea>>() {
            @Override
            public void onResponse(Call<List<RestArea>> call, Response<List<RestArea>> response)
            {

                // A successful response passes response.body() on unchanged, so a null body
                // arrives as a Success with null data.
                if (response.isSuccessful()) {

                    ApiResponse responseObj = new ApiResponse.Success(response.body());
                    listener.onRestAreaGeometryResponse(responseObj);

                } else {

                    ApiResponse getResponseError = new ApiResponse.Error("Unable to get RestArea geometry filter. ", new Exception("Unexpected code " + response.code()));
                    listener.onRestAreaGeometryResponse(getResponseError);
                }
            }

            @Override
            public void onFailure(Call<List<RestArea>> call, Throwable t) {
                ApiResponse getResponseError = new ApiResponse.Error("Unable to get RestArea geometry filter. ", new Exception(t.getMessage()));
                listener.onRestAreaGeometryResponse(getResponseError);
            }
        });
    }

    /**
     * This is using an API call to grab all the rest areas that are on the users route.
     */
    public void fetchRestAreaByGeometryFilterForRoadways(final Context context, RequestParamsRestAreaGeometryFilterForRoadways roadways, final RestAreaGeometryListener listener)
    {

        // The roadway variant uses the service root rather than /restAreas/, so the service's
        // relative paths must carry the full resource path.
        String baseUrl = context.getString(R.string.tg_rest_area_api_base)+ "/" ;


        // Create a very simple REST adapter which points to the rest area endpoint.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                // Callbacks run on the main thread, as on a device.
                .callbackExecutor(command -> new android.os.Handler(android.os.Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();

        // Create an instance of our rest area API interface.
        RestAreaService services = retrofit.create(RestAreaService.class);
        // The route designator and FIPS values are passed as separate request arguments read from
        // the request object.
        Call<List<RestArea>> call = services.getRestAreasForRoadways(roadways.getRouteDesignator(),roadways.getFips());

        call.enqueue(new Callback<List<RestArea>>() {
            @Override
            public void onResponse(Call<List<RestArea>> call, Response<List<RestArea>> response)
            {

                if (response.isSuccessful()) {
                    ApiResponse responseObj = new ApiResponse.Success(response.body());
                    listener.onRestAreaGeometryResponse(responseObj);

                } else {

                    ApiResponse getResponseError = new ApiResponse.Error("Unable to get RestArea geometry filter. ", new Exception("Unexpected code " + response.code()));
                    listener.onRestAreaGeometryResponse(getResponseError);
                }
            }

            @Override
            public void onFailure(Call<List<RestArea>> call, Throwable t) {
                ApiResponse getResponseError = new ApiResponse.Error("Unable to get RestArea geometry filter. ", new Exception(t.getMessage()));
                listener.onRestAreaGeometryResponse(getResponseError);
            }
        });
    }
}
