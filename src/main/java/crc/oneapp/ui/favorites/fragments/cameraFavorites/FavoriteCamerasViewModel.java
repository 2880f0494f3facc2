/*
 * Holds the favorites page's data and fetches it through Retrofit calls to ApiService. Each public
 * getter creates its LiveData once, starts a new asynchronous request on every call, and returns
 * that same LiveData; the callback posts the result into it. A 401 on the favorites or remove
 * calls logs the user out through Common.logoutUser. Network failures are logged or ignored and
 * leave the LiveData unchanged.
 */
package crc.oneapp.ui.favorites.fragments.cameraFavorites;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.ui.favorites.fragments.model.CameraLocationViews;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.util.Common;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteCamerasViewModel extends ViewModel {

    /**
     * Shared by every removal request. It starts false, becomes true after any successful delete,
     * and returns to false only through setIsNotFavorite.
     */
    private MutableLiveData<Boolean> isNotFavorite = new MutableLiveData<>(false);
    private MutableLiveData<CameraLocationViews> cameraViewsList;
    private MutableLiveData<List<FavCamera>> favCameraList;
    private MutableLiveData<List<TGCamera>> cameraList;

    /**
     * The activity serves as both the Retrofit context and the logout target. Repeated calls reuse
     * one LiveData, so observers see every later response.
     */
    public MutableLiveData<List<FavCamera>> getFavoriteCameraList(Activity activity, int accountID, String auth) {
        if (favCameraList == null) {
            favCameraList = new MutableLiveData<>();
        }
        fetchFavCameraList(activity, activity, accountID, auth);
        return favCameraList;
    }
    private void fetchFavCameraList(Context context, Activity activity, int accountID, String authID) {
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
        Call<List<FavCamera>> userCallback = apiService.getFavoriteCameraList(accountID, authID);
        userCallback.enqueue(new Callback<List<FavCamera>>() {
            @Override
            public void onResponse(Call<List<FavCamera>> call, Response<List<FavCamera>> response) {
                if (response.isSuccessful()) {
                    // A successful response posts its body, which may be null. Non-401 errors post
                    // nothing and keep the previous list.
                    favCameraList.postValue(response.body());
                } else if( response.code() == 401){
                    Common.logoutUser(context,activity);
                }
            }

            @Override
            public void onFailure(Call<List<FavCamera>> call, Throwable t) {
                CrcLogger.LOG_DEBUG("RegisterViewModel", "API error");
            }
        });
    }

    public MutableLiveData<List<TGCamera>> getCameraList(Context context) {
        if (cameraList == null) {
            cameraList = new MutableLiveData<>();
        }
        fetchCameraList(context);
        return cameraList;
    }

    private void fetchCameraList(Context context) {
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
        Call<List<TGCamera>> cameraCall = apiService.getCameraList();
        cameraCall.enqueue(new Callback<List<TGCamera>>() {
            @Override
            public void onResponse(Call<List<TGCamera>> call, Response<List<TGCamera>> response) {
                // Posts the body whatever the status, so an error response posts null, which the
                // fragment's observer ignores.
                cameraList.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<TGCamera>> call, Throwable t) {
                CrcLogger.LOG_DEBUG("CameraViewModel", "No list");
            }
        });
    }

    /**
     * Returns the shared flag at once. A true value left by an earlier removal is delivered to a
     * new observer immediately.
     */
    public MutableLiveData<Boolean> unFavoriteCameraView(Context context, Activity activity, int userCameraViewID, int accountID, String authID) {
        removeCameraFavorite(context,activity, userCameraViewID, accountID, authID);
        return isNotFavorite;
    }

    public void setIsNotFavorite() {
        // Resets the flag so that the next removal's observer starts from false.
        isNotFavorite.postValue(false);
    }

    // tells the API to delete a camera view that is on the user's favorites list
    private void removeCameraFavorite(Context context, Activity activity, int userCameraViewID, int accountID, String authID) {
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
        Call<Response<Void>> removeCallback = apiService.removeFavoriteCamera(accountID, userCameraViewID, authID);
        removeCallback.enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                if(response.isSuccessful()){
                    isNotFavorite.postValue(true);
                }else if( response.code() == 401){
                    Common.logoutUser(context,activity);
                }
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {

            }
        });
    }
}
