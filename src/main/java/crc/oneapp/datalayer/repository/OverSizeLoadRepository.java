/*
 * Fetches oversize load records inside a geometry filter through a data source and relays them to
 * a caller's listener. getOverSizeLoadsGeometryFilter stores the listener and passes this
 * repository as the callback. A successful reply's data list is rewrapped unchanged in a new
 * Success and forwarded, while errors pass straight through. Only one listener is held, so a newer
 * request takes over replies still pending for an older one.
 */
package crc.oneapp.datalayer.repository;

import android.content.Context;

import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.api.OverSizeLoadDataSource;
import crc.oneapp.modules.oversize.request.RequestParametersOverSizeGeometryFilter;

import java.util.List;

public class OverSizeLoadRepository implements OverSizeLoadDataSource.OverSizeGeometryListener {

    public interface OverSizeRepositoryGeometryListener extends OverSizeLoadDataSource.OverSizeGeometryListener {
    }

    private OverSizeLoadDataSource mOverSizeLoadDataSource;
    private OverSizeRepositoryGeometryListener mOverSizeRepositoryGeometryListener;

    private static OverSizeLoadRepository instance;
    private Context mContext;

    public OverSizeLoadRepository(Context context, OverSizeLoadDataSource overSizeLoadDataSource) {
        this.mContext = context;
        this.mOverSizeLoadDataSource = overSizeLoadDataSource;

    }

    /**
     * The first call creates the shared instance; later calls return it and ignore their
     * arguments. sharedInstance returns null until this has run.
     */
    public static OverSizeLoadRepository newInstance(Context context, OverSizeLoadDataSource overSizeLoadDataSource) {
        if (instance == null) {
            instance = new OverSizeLoadRepository(context, overSizeLoadDataSource);
        }
        return instance;
    }

    public static OverSizeLoadRepository sharedInstance() {
        return instance;
    }


    public void getOverSizeLoadsGeometryFilter(RequestParametersOverSizeGeometryFilter parameters, OverSizeRepositoryGeometryListener listener) {
        this.mOverSizeRepositoryGeometryListener = listener;

        mOverSizeLoadDataSource.fetchOverSizeLoadsByGeometryFilter(parameters, this);
    }

    @Override
    public void onOverSizeGeometryResponse(ApiResponse apiResponse) {
        if (mOverSizeRepositoryGeometryListener != null) {
            // A reply that is not a Success is not forwarded from this method.
            if (apiResponse instanceof ApiResponse.Success) {
                List list = (List) ((ApiResponse.Success) apiResponse).getData();
                ApiResponse.Success response = new ApiResponse.Success<>(list);
                mOverSizeRepositoryGeometryListener.onOverSizeGeometryResponse(response);
            }
        }
    }

    @Override
    public void onOverSizeGeometryError(ApiResponse error) {
        if (mOverSizeRepositoryGeometryListener != null) {
            mOverSizeRepositoryGeometryListener.onOverSizeGeometryError(error);
        }
    }
}
