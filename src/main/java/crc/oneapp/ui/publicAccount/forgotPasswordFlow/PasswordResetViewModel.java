/*
 * Holds the two server calls of password recovery: one requests a reset code by email, and one
 * sets a new password using that code. Each public method starts an asynchronous Retrofit call and
 * at once returns a LiveData field. The callback later sets that field to true on a 2xx reply, and
 * to false on an error status or a failed call. Both fields start as false and the same instance
 * is returned on every call, so observers see the starting value first and then each later result.
 */
package crc.oneapp.ui.publicAccount.forgotPasswordFlow;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordResetViewModel extends ViewModel {

    private MutableLiveData<Boolean> isResetCodeSent;
    private MutableLiveData<Boolean> isPasswordResetSuccessful;

    public PasswordResetViewModel() {
        isPasswordResetSuccessful = new MutableLiveData<>(false);
        isResetCodeSent = new MutableLiveData<>(false);
    }

    public MutableLiveData<Boolean> requestResetCode(Context context, String email) {
        makeResetCodeRequest(context, email);
        return isResetCodeSent;
    }

    private void makeResetCodeRequest(Context context, String email) {
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
        Call<Void> call = apiService.requestResetCode(email, "fallback");
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                if (response.isSuccessful()) {
                    // postValue hands the value over to the main thread, so it works on whatever
                    // thread the callback runs.
                    isResetCodeSent.postValue(true);
                } else {
                    isResetCodeSent.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                isResetCodeSent.postValue(false);
            }
        });
    }


    public MutableLiveData<Boolean> resetPassword(Context context, String userId, String resetCode, String newPassword) {
        makeResetPasswordRequest(context, userId, resetCode, newPassword);
        return isPasswordResetSuccessful;
    }

    private void makeResetPasswordRequest(Context context, String userId, String resetCode, String newPassword) {
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
        // The request body holds two entries, passwordResetToken set to the reset code and
        // newPassword, while the user id goes to the ApiService method as a separate argument.
        Map<String, String> resetObj = new HashMap<>();
        resetObj.put("passwordResetToken", resetCode);
        resetObj.put("newPassword", newPassword);
        Call<Response<Void>> call = apiService.resetPassword(userId, resetObj);
        call.enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, retrofit2.Response<Response<Void>> response) {
                if (response.isSuccessful()) {
                    isPasswordResetSuccessful.postValue(true);
                } else {
                    isPasswordResetSuccessful.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {
                isPasswordResetSuccessful.postValue(false);
            }
        });
    }
}
