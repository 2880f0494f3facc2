/*
 * Relays a request for the signs on a named road to a data source and passes the reply back
 * through the caller's listener.
 */
package crc.oneapp.datalayer.repository;

import android.content.Context;

import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.api.SignDataSource;

public class SignRoadWayRepository {

    public interface SignRoadWayRepositoryListener {
        void onSignRoadWayResponse(ApiResponse apiResponse);
    }

    public static String LOG_TAG = "SignRoadWayRepository";
    private static SignRoadWayRepository instance;

    private SignDataSource mSignDataSource;

    public SignRoadWayRepository(SignDataSource source) {
        this.mSignDataSource = source;
    }

    /**
     * The first call's source is kept; later calls return the existing instance.
     */
    public static SignRoadWayRepository newInstance(SignDataSource source) {
        if (instance == null) {
            instance = new SignRoadWayRepository(source);
        }
        return instance;
    }

    public void fetchSignRoadWay(Context context, String roadName, int routeId, SignRoadWayRepositoryListener listener) {
        // A new callback per call captures that call's listener, so overlapping requests each
        // reach their own caller; with a null listener the reply is dropped.
        mSignDataSource.fetchSignsOnRoadWay(context, roadName, routeId, new SignDataSource.SignDataSourceListener() {
            @Override
            public void onSignResponse(ApiResponse response) {
                if (listener != null) {
                    listener.onSignRoadWayResponse(response);
                }
            }
        });
    }
}
