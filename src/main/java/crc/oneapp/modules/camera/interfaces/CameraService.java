/*
 * Declares the Retrofit endpoints for camera data: a GET on the base URL returns every camera, and
 * a POST to geometryFilter sends a filter body and returns the matching cameras.
 */
package crc.oneapp.modules.camera.interfaces;

import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface CameraService {

    @GET(".")
    public Call<List<TGCamera>> getAllCameras();

    @POST("geometryFilter")
    public Call<List<TGCamera>> getCamerasByGeometryFilter(@Body RequestParametersCameraGeometryFilter body);
}
