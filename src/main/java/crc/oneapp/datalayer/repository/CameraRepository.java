/*
 * Fetches cameras inside a geometry filter through a data source and hands them to a caller as a
 * list of Camera objects built from the TGCamera items the source returns.
 * getCamerasGeometryFilter stores the caller's listener and passes this repository as the source's
 * callback. Results therefore come back through onCameraGeometryResponse, where they are converted
 * and forwarded. Only one listener is held, so a later request replaces the listener for any reply
 * still pending from an earlier one.
 */
package crc.oneapp.datalayer.repository;

import android.content.Context;

import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.api.CameraDataSource;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;

import java.util.ArrayList;
import java.util.List;

public class CameraRepository implements CameraDataSource.CameraGeometryListener {

    public interface CameraRepositoryGeometryListener extends CameraDataSource.CameraGeometryListener {

    }

    private CameraDataSource mCameraDataSource;
    private CameraRepositoryGeometryListener mCameraRepositoryGeometryListener;


    private static CameraRepository instance;
    private Context mContext;

    public CameraRepository(Context context, CameraDataSource cameraDataSource) {
        this.mContext = context;
        this.mCameraDataSource = cameraDataSource;
    }

    /**
     * The first call creates the shared instance; later calls return it and ignore their
     * arguments.
     */
    public static CameraRepository newInstance(Context context, CameraDataSource cameraDataSource) {
        if (instance == null) {
            instance = new CameraRepository(context,cameraDataSource);
        }
        return instance;
    }

    /**
     * Returns null until newInstance has run once.
     */
    public static CameraRepository sharedInstance() {
        return instance;
    }


    public void getCamerasGeometryFilter(RequestParametersCameraGeometryFilter parameters, CameraRepositoryGeometryListener listener){
        this.mCameraRepositoryGeometryListener = listener;
        mCameraDataSource.fetchCamerasByGeometryFilter(parameters,this);
    }

    @Override
    public void onCameraGeometryResponse(ApiResponse apiResponse) {
        if (mCameraRepositoryGeometryListener != null){
            // A response that is not a Success is not forwarded, so the listener hears nothing for
            // it.
            if (apiResponse instanceof ApiResponse.Success){
                List<TGCamera> list = (List<TGCamera>) ((ApiResponse.Success) apiResponse).getData();
                List<Camera> newList = new ArrayList<>();

                // A null or empty source list yields an empty list, never null; three TGCamera
                // items become three Camera items in the same order.
                if (list != null && list.size() > 0){
                    for (TGCamera element : list) {
                        Camera newElement = new Camera(element);
                        newList.add(newElement);
                    }
                }

                ApiResponse.Success<List<Camera>> response = new ApiResponse.Success<>(newList);

                mCameraRepositoryGeometryListener.onCameraGeometryResponse(response);
            }
        }
    }

    @Override
    public void onCameraGeometryError(ApiResponse error) {
        if (mCameraRepositoryGeometryListener != null){
            mCameraRepositoryGeometryListener.onCameraGeometryError(error);
        }
    }
}
