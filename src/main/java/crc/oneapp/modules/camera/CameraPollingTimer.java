/*
 * Keeps a single shared poller that refetches the camera collection every five minutes and spreads
 * each result. startCameraCollectionFetch creates a Timer whose first run is immediate; each run
 * starts a fetch and registers this object as the collection's listener, and it unregisters itself
 * once that fetch succeeds or fails. On success the cameras are stored in shared data and in
 * SharedPreferences, then every registered CameraPollingTimerListener is told.
 * stopCameraCollectionFetch cancels the timer so a later start can create a new one.
 */
package crc.oneapp.modules.camera;

import android.content.Context;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.modules.camera.collections.CameraCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPollingTimer implements Fetchable.FetchableListener {

    private static final String LOG_TAG = "CameraPollingTimer";

    private Context mContext;

    /**
     * Created lazily by getInstance on the first call and reused by every later call.
     */
    private static CameraPollingTimer instance;

    private Timer mCameraCollectionTimer;

    private final CameraCollection mCameraCollection = new CameraCollection();
    /**
     * A HashSet, so adding the same listener twice still notifies it only once per update.
     */
    private final Collection<CameraPollingTimerListener> mListener = new HashSet<>();

    public interface CameraPollingTimerListener {
        void onCameraCollectionUpdated();
    }

    public void addListener(CameraPollingTimerListener listener) {
        mListener.add(listener);
    }

    public void removeListener(CameraPollingTimerListener listener) {
        mListener.remove(listener);
    }

    public static CameraPollingTimer getInstance() {
        if (instance == null) {
            instance = new CameraPollingTimer();
        }
        return instance;
    }

    public void startCameraCollectionFetch(Context context) {
        mContext = context;
        // A second start while the timer exists only logs, so at most one polling timer runs;
        // mContext is still replaced, but the running task keeps using the context from the first
        // start.
        if (mCameraCollectionTimer == null) {
            mCameraCollectionTimer = new Timer();
            mCameraCollectionTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CrcLogger.LOG_INFO(LOG_TAG, "Start to fetch again Cameras every 5 minutes");
                    boolean isRwisEnabled = context.getResources().getBoolean(R.bool.rwis_enabled);
                    boolean severeWeatherCamerasEnabled = context.getResources().getBoolean(R.bool.severe_weather_cameras_enabled);
                    if (severeWeatherCamerasEnabled && isRwisEnabled) {
                        mCameraCollection.fetch(context, true);
                    } else {
                        mCameraCollection.fetch(context, false);
                    }
                    mCameraCollection.addListener(CameraPollingTimer.this);
                }
            }, 0, 300000); // 5 minutes
        } else {
            CrcLogger.LOG_DEBUG(LOG_TAG, " Timer doesn't null, don't create anymore timer ");
        }
    }

    public void stopCameraCollectionFetch() {
        if (mCameraCollectionTimer != null) {
            mCameraCollectionTimer.cancel();
            mCameraCollectionTimer = null;
        }
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object o) {
        if (fetchable instanceof CameraCollection) {
            CameraCollection cameraCollection = ((CameraCollection) fetchable);
            CrcLogger.LOG_DEBUG(LOG_TAG, "Successful to fetch camera collection on CameraPollingTimer");

            // save all cameras to the SharedPreferences
            ShareDataHelper.getShareInstance().setCameraCollection(cameraCollection);
            // The stored list is first overwritten with an empty list and then with the fetched
            // models.
            CameraHelper.saveListAllCamerasToSharedPreferences(mContext, new ArrayList<>());
            CameraHelper.saveListAllCamerasToSharedPreferences(mContext, cameraCollection.getAllModels());

            // Removing the listener after each result keeps one registration per tick, since run
            // adds it again.
            mCameraCollection.removeListener(this);

            if (mListener != null && mListener.size() > 0) {
                for (CameraPollingTimerListener listener : mListener) {
                    if (listener != null) {
                        listener.onCameraCollectionUpdated();
                    }
                }
            }
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int i) {
        CrcLogger.LOG_DEBUG(LOG_TAG, "Failure to fetch camera collection on CameraPollingTimer");
        mCameraCollection.removeListener(this);
    }

}
