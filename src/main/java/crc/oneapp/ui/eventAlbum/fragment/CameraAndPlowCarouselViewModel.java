/*
 * Sends a request that marks a camera as a favorite for a user and delivers the server's reply
 * through LiveData. makeFavoriteCamera replaces the shared LiveData field and then starts the
 * call. The asynchronous callback posts to whatever that field holds when the response arrives.
 */
package crc.oneapp.ui.eventAlbum.fragment;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.favorites.fragments.model.FavCameraRequestBody;
import crc.oneapp.util.Common;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CameraAndPlowCarouselViewModel extends ViewModel {
    /**
     * Points at the LiveData returned by the most recent makeFavoriteCamera call. The callback
     * reads it at response time, not at request time.
     */
    private MutableLiveData<FavCamera> favCameraMutableLiveData;

    /**
     * Creates a new LiveData for each call, so an observer added for this request does not get
     * the result of an earlier one; each call starts a new request.
     */
    public MutableLiveData<FavCamera> makeFavoriteCamera( Context context, int userId, String token, FavCameraRequestBody favCameraRequestBody ) {
        favCameraMutableLiveData = new MutableLiveData<FavCamera>();

        makeFavoriteCameraCall(context, userId, token, favCameraRequestBody );

        return favCameraMutableLiveData;
    }

    private void makeFavoriteCameraCall(Context context, int userId, String token, FavCameraRequestBody favCameraRequestBody ) {
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance( context ).create(ApiService.class);

        Call<FavCamera> favoriteCameraResponse = apiService.createFavoriteCamera( userId, token, favCameraRequestBody );

        favoriteCameraResponse.enqueue(new Callback<FavCamera>() {
            @Override
            public void onResponse(Call<FavCamera> cameraResponse, Response<FavCamera> response) {
                // Only a successful response posts a value. A 401 logs the user out, and any other
                // code or a network failure leaves the LiveData without a value, so observers get
                // nothing.
                if( response.isSuccessful() ) {
                    // The body can be null even on success, and it is posted as is.
                    favCameraMutableLiveData.postValue( response.body() );
                } else if(response.code() == 401) {
                    Common.logoutUser( context, null );
                }
            }

            @Override
            public void onFailure(Call<FavCamera> cameraResponse, Throwable t) {

            }
        });

    }
}
