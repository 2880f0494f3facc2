/*
 * Holds camera and rest-area image data for an image carousel and sends favorite-camera create and
 * delete requests through Retrofit. makeFavoriteCamera returns a LiveData that receives the
 * created favorite when the server answers successfully; a 401 answer on create logs the user out
 * instead. removeFavoriteCamera reuses the current LiveData, creating one only if none exists, and
 * only fires the request. Responses arrive asynchronously, so callers observe the returned
 * LiveData rather than reading a result.
 */
package crc.oneapp.ui.root.viewmodels;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.restAreas.model.RestAreaImage;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.favorites.fragments.model.FavCameraRequestBody;
import crc.oneapp.util.Common;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImagesCarouselViewModel extends ViewModel {

    /**
     * Plain public fields without LiveData, so readers see whatever value was last assigned.
     */
    public List<TGCamera> listTGCameras;
    public List<RestAreaImage> listRestAreaImages;
    private MutableLiveData<FavCamera> favCameraMutableLiveData;

    public int restAreaID;
    public String restAreaTitle;
    public int eventColor;

    /**
     * Creates a new LiveData for each call, so an observer added for this request does not get the
     * result of an earlier one.
     */
    public MutableLiveData<FavCamera> makeFavoriteCamera(Context context, int cameraId, String token, FavCameraRequestBody requestBody) {
        favCameraMutableLiveData = new MutableLiveData<>();

        makeFavoriteCameraCall(context, cameraId, token, requestBody);
        return favCameraMutableLiveData;
    }

    /**
     * Sends the delete request for the favorite with the given id; its result is not posted to the
     * LiveData.
     */
    public MutableLiveData<FavCamera> removeFavoriteCamera(Context context, int cameraId, int favCameraId, String token) {
        // When a create call has run before, the same LiveData is returned, so a new observer
        // immediately receives the last created favorite if one was posted.
        if (favCameraMutableLiveData == null) {
            favCameraMutableLiveData = new MutableLiveData<>();
        }

        removeFavoriteCameraCall(context, cameraId, favCameraId, token);
        return favCameraMutableLiveData;
    }

    private void makeFavoriteCameraCall(Context context, int cameraId, String token, FavCameraRequestBody requestBody) {
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
        apiService.createFavoriteCamera(cameraId, token, requestBody).enqueue(new Callback<FavCamera>() {
            @Override
            public void onResponse(Call<FavCamera> call, Response<FavCamera> response) {
                // The callback reads the field when the answer arrives, so the result goes to the
                // LiveData from the latest makeFavoriteCamera call. postValue delivers it from any
                // thread. Any other error code, and a network failure, post nothing.
                if (response.isSuccessful()) {
                    favCameraMutableLiveData.postValue(response.body());
                } else if (response.code() == 401) {
                    Common.logoutUser(context, null);
                }
            }

            @Override
            public void onFailure(Call<FavCamera> call, Throwable t) {
            }
        });
    }

    private void removeFavoriteCameraCall(Context context, int cameraId, int favCameraId, String token) {
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
        apiService.removeFavoriteCamera(cameraId, favCameraId, token).enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {

            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {

            }
        });
    }
}
