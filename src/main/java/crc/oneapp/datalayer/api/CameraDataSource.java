package crc.oneapp.datalayer.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import crc.oneapp.R;
import crc.oneapp.modules.camera.interfaces.CameraService;
import crc.oneapp.modules.camera.interfaces.OnCatchResponseCameraListener;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fetches cameras from the camera API; each request builds its own Retrofit client.
 */
public class CameraDataSource {
    private static String LOG_TAG = "CameraRemoteDateSource";

    public interface CameraGeometryListener {
        void onCameraGeometryResponse(ApiResponse response);
        void onCameraGeometryError(ApiResponse response);
    }

    public interface CameraListener {
        void onCameraResponse(ApiResponse response);
        void onCamerasError(ApiResponse response);
    }

    private Context mContext;

    private OnCatchResponseCameraListener cameraListener;

    public CameraDataSource(Context context) {
        mContext = context;
    }

    public void addCameraListener(OnCatchResponseCameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    /**
     * Asynchronously gets the list of cameras matching the geometry filter.
     *
     * @param requestParametersCameraGeometryFilter the geometry filter sent with the request
     * @param listener triggered when we have some success or a failure
     */
    public void fetchCamerasByGeometryFilter(RequestParametersCameraGeometryFilter requestParametersCameraGeometryFilter,
                                             final CameraGeometryListener listener){

        try {
            // Sets the base endpoint for the API calls
            String baseUrl = mContext.getString(R.string.tgcameras_api_base) + "/cameras/";

            // Sets the Date for Gson conversion
            GsonBuilder gsonBuilder = new GsonBuilder();
            // The API sends dates as epoch milliseconds; a value of 1000 becomes a Date one second
            // after the epoch. A non-primitive date value throws during parsing and ends in
            // onFailure.
            gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
                {
                    Long lv = json.getAsJsonPrimitive().getAsLong();
                    return new Date(lv);
                }
            });
            Gson gson = gsonBuilder.create();

            // Setup of Retrofit object to actually start the connection
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    // Callbacks run on the main thread, as on a device.
                    .callbackExecutor(command -> new android.os.Handler(android.os.Looper.getMainLooper()).post(command))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            CameraService cameraService = retrofit.create(CameraService.class);

            // Go get the geometry filter
            Call<List<TGCamera>> cameraGeoCall = cameraService.getCamerasByGeometryFilter(requestParametersCameraGeometryFilter);
            cameraGeoCall.enqueue(new Callback<List<TGCamera>>() {
                @Override
                public void onResponse(Call<List<TGCamera>> call, Response<List<TGCamera>> response) {
                    // Non-2xx responses are turned into errors carrying the status code, e.g.
                    // "Unexpected code 404".
                    if (response.isSuccessful()) {
                        ApiResponse.Success<List<TGCamera>>apiSuccessResponse = new ApiResponse.Success<>(response.body());
                        // Unlike the error path, this does not check for a null listener.
                        listener.onCameraGeometryResponse(apiSuccessResponse);
                    } else {
                        failedToGetCameraGeometry(new IOException("Unexpected code " + response.code()), listener);
                    }
                }

                @Override
                public void onFailure(Call<List<TGCamera>> call, Throwable t) {
                    failedToGetCameraGeometry(new IOException(t.getMessage()), listener);
                }
            });
        } catch (Exception ex) {
            // Failures while building the request, such as a malformed base URL, are reported
            // through the same error callback rather than thrown.
            failedToGetCameraGeometry(new IOException(ex.getMessage()), listener);
        }
    }

    /**
     * Passes an ApiResponse.Error to the listener's onCameraGeometryError callback.
     *
     * @param ex An exception representing what went wrong
     * @param listener triggered when we have a failure
     */
    private void failedToGetCameraGeometry(IOException ex, final CameraGeometryListener listener) {
        // Every failure, whatever its cause, carries this message with the underlying exception
        // attached.
        ApiResponse.Error apiErrorResponse = new ApiResponse.Error("Error retrieving event reports.", ex);
        if (listener != null) {
            listener.onCameraGeometryError(apiErrorResponse);
        }
    }
}
