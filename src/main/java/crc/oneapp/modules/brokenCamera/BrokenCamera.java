/*
 * Sends a broken-camera report to the server and hands the result back through a listener.
 * reportBrokenCamera builds the API service from the shared Retrofit instance, starts the call
 * asynchronously and returns at once; the outcome arrives later in one of the two listener
 * methods.
 */
package crc.oneapp.modules.brokenCamera;

import android.content.Context;

import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrokenCamera {

    public interface OnReportBrokenCameraListener {
        void onResponse(FreeTextFeedbackResponse response);
        void onFailure(String message);
    }

    public void reportBrokenCamera(Context context, String test, FreeTextFeedbackRequest requestBody, OnReportBrokenCameraListener onReportBrokenCameraListener) {
        ApiService service = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);

        Call<FreeTextFeedbackResponse> call = service.reportBrokenCamera(test, requestBody);

        call.enqueue(new Callback<FreeTextFeedbackResponse>() {
            @Override
            public void onResponse(Call<FreeTextFeedbackResponse> call, Response<FreeTextFeedbackResponse> response) {
                // A 2xx response passes its parsed body to the listener; any other status, and any
                // network or conversion error in onFailure below, reaches the listener's onFailure
                // with the same fixed message, so the caller cannot tell these cases apart.
                if (response.isSuccessful()){
                    FreeTextFeedbackResponse freeTextFeedbackResponse = response.body();
                    //return event here
                    onReportBrokenCameraListener.onResponse(freeTextFeedbackResponse);
                }else{
                    onReportBrokenCameraListener.onFailure("Unable to report broken camera.");
                }
            }

            @Override
            public void onFailure(Call<FreeTextFeedbackResponse> call, Throwable t) {
                onReportBrokenCameraListener.onFailure("Unable to report broken camera.");
            }
        });
    }
}
