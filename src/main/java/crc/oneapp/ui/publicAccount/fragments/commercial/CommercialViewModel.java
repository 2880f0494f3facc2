/*
 * Sends a user-type update for an account over Retrofit and exposes the outcome as one Boolean
 * LiveData that starts at false. Each call to isUserTypeInformationUpdated starts a fresh request
 * and returns that same LiveData, which later receives true for a successful HTTP response and
 * false otherwise.
 */
package crc.oneapp.ui.publicAccount.fragments.commercial;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.ui.publicAccount.model.UserNameObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommercialViewModel extends ViewModel {

    /**
     * Shared by every call on this ViewModel. The initial false means a new observer first sees
     * false before any response arrives.
     */
    private MutableLiveData<Boolean> isUserTypeInformationUpdated = new MutableLiveData<Boolean>(false);


    /**
     * Returns at once while the request is still pending, so callers must observe the returned
     * LiveData rather than read its value right away.
     */
    public MutableLiveData<Boolean> isUserTypeInformationUpdated(final Context context, int accountId, String authId, UserNameObject userNameObject) {
        updateUserTypeInformation(context, accountId, authId, userNameObject);

        return isUserTypeInformationUpdated;
    }

    private void updateUserTypeInformation(Context context, int accountId, String authId, UserNameObject userNameObject) {
        RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class).updateName(accountId, authId, userNameObject).enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse( Call<Response<Void>> call, Response<Response<Void>> response) {
                // Any non-2xx status, for example 401 or 500, posts false. postValue can be called
                // from any thread.
                if (response.isSuccessful()) {
                    isUserTypeInformationUpdated.postValue(true);
                }
                else
                    isUserTypeInformationUpdated.postValue(false);
            }

            // A network failure posts false, so observers do not keep an earlier success.
            @Override
            public void onFailure( Call<Response<Void>> call, Throwable t) {
                isUserTypeInformationUpdated.postValue(false);
            }

        });
    }
}
