/*
 * Fetches oversize-load objects that match a geometry filter through a Retrofit service and
 * reports them to an OverSizeGeometryListener. The Context given to the constructor is kept only
 * to read the endpoint base on each fetch. Each fetch builds a Gson instance that reads dates as
 * epoch milliseconds and a Retrofit client whose callbacks are posted to the main looper. It then
 * enqueues the call. A 2xx reply passes the parsed list straight to the listener. Every failure
 * goes through failedToGetOverSizeGeometry as an ApiResponse.Error.
 */
package crc.oneapp.datalayer.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import crc.oneapp.R;
import crc.oneapp.modules.oversize.interfaces.OverSizeService;
import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.modules.oversize.request.RequestParametersOverSizeGeometryFilter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OverSizeLoadDataSource {


    /**
     * Held for the object's lifetime and read on every fetch for the endpoint base string.
     */
    private Context mContext;

    public OverSizeLoadDataSource(Context context) {
        mContext = context;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Interfaces
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // receiving  OverSize lists callbacks
    public interface OverSizeGeometryListener
    {
        void onOverSizeGeometryResponse(ApiResponse responseObject);
        void onOverSizeGeometryError(ApiResponse responseError);
    }

    /// Fetch oversize load data by geometry filter
    public void fetchOverSizeLoadsByGeometryFilter(
            RequestParametersOverSizeGeometryFilter filter, final OverSizeGeometryListener listener) {

        // Setup failures are caught here and reported synchronously. One example is an
        // endpoint_base value that does not end in a slash, which Retrofit's baseUrl rejects.
        try {
            String endpoint = mContext.getString(R.string.endpoint_base);

            GsonBuilder builder = new GsonBuilder();
            // dates arrive as epoch milliseconds
            builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                @Override
                public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                    // A JSON number such as 1000 becomes a Date one second after the epoch; the
                    // value must be a JSON primitive that converts to a long.
                    return new Date(json.getAsJsonPrimitive().getAsLong());
                }
            });
            Gson gson = builder.create();

            // create a Retrofit service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(endpoint)
                    // Callbacks run on the main thread, as on a device.
                    .callbackExecutor(command -> new android.os.Handler(android.os.Looper.getMainLooper()).post(command))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    // we need to add converter factory to
                    // convert JSON object to Java object
                    .build();

            OverSizeService overSizeService = retrofit.create(OverSizeService.class);
            Call<List<OverSizedObject>> call =
                    overSizeService.getOverSizeLoadsByGeometryFilter(filter);

            // Asynchronous request, the result is delivered to the callback
            call.enqueue(new Callback<List<OverSizedObject>>() {
                @Override
                public void onResponse(Call<List<OverSizedObject>> call,
                                       Response<List<OverSizedObject>> response) {

                    // Only 2xx codes count as success; the body is passed on as parsed, and it can
                    // be null if the server sends no content.
                    if (response.isSuccessful()) { // status code 2xx

                        ApiResponse geometryResponse = new ApiResponse.Success(response.body());
                        listener.onOverSizeGeometryResponse(geometryResponse);

                    }
                    else {
                        // A non-2xx reply becomes an error carrying the status, for example
                        // "Unexpected code 500".
                        failedToGetOverSizeGeometry(new IOException("Unexpected code " + response.code()), listener);
                    }
                }

                @Override
                public void onFailure(Call<List<OverSizedObject>> call, Throwable t) {
                    // Reached on network failures, and also when Retrofit cannot convert the reply
                    // body with the Gson set up above.
                    failedToGetOverSizeGeometry(new IOException(t.getMessage()), listener);
                }
        });
        }
        catch( Exception ex){
            // Unlike the callbacks, which are posted to the main looper, this error is delivered
            // at once on the caller's thread.
            failedToGetOverSizeGeometry(new IOException(ex.getMessage()), listener);
        }
    }

    /// Reports a failed oversize request to the listener
    private void failedToGetOverSizeGeometry(IOException e, OverSizeGeometryListener listener) {
        ApiResponse response = new ApiResponse.Error("Error retrieving oversize data.", e);
        // A null listener is skipped silently, so a failed fetch then has no visible effect.
        if (listener != null ) {
            listener.onOverSizeGeometryError(response);
        }
    }
}
