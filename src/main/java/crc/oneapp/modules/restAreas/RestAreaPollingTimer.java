/*
 * Polls a rest-area collection every five minutes with a java.util.Timer, keeps each successful
 * result and notifies registered listeners. getInstance keeps one instance per collection object.
 * startRestAreaCollectionFetch registers the instance as the collection's listener and starts the
 * timer, and stopRestAreaCollectionFetch cancels both. On each update the collection is put into
 * ShareDataHelper and written to shared preferences through RestAreaHelper, and then every
 * RestAreaPollingTimerListener is called.
 */
package crc.oneapp.modules.restAreas;

import android.content.Context;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.RestAreaHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class RestAreaPollingTimer implements Fetchable.FetchableListener {
    /**
     * Shared by getInstance and replaced whenever a different collection object is passed.
     */
    private static RestAreaPollingTimer instance;
    private final RestAreaCollection mRestAreaCollection;
    private final static String LOG_TAG = "RestAreaPollingTimer";
    private Timer mRestAreaCollectionTimer;
    /**
     * A HashSet, so adding the same listener twice keeps a single entry, and the order of calls is
     * unspecified.
     */
    private final Collection<RestAreaPollingTimerListener> mListener = new HashSet<>();
    private Context mContext;


    public interface RestAreaPollingTimerListener {
        void onRestAreaCollectionUpdated();
    }

    public RestAreaPollingTimer(RestAreaCollection restAreaCollection) {
        mRestAreaCollection =  restAreaCollection;
    }

    public void addListener(RestAreaPollingTimerListener listener) {
        mListener.add(listener);
    }
    public void removeListener(RestAreaPollingTimerListener listener) {
        mListener.remove(listener);
    }

    /**
     * Get the single instance of this class. Currently only used to make this a singleton.
     * A map built again (its screen recreated) brings a new collection: the old polling stops and
     * a new instance fetches into the new collection, without the old map's listeners.
     */
    public static RestAreaPollingTimer getInstance(RestAreaCollection restAreaCollection) {
        // This is an identity comparison: an equal but distinct collection object still replaces
        // the instance.
        if (instance == null || instance.mRestAreaCollection != restAreaCollection) {
            if (instance != null) {
                instance.stopRestAreaCollectionFetch();
            }
            instance = new RestAreaPollingTimer(restAreaCollection);
        }
        return instance;
    }

    // "PUBLIC" METHODS

    public void startRestAreaCollectionFetch(final Context context) {
        // mContext takes the newest context, but the TimerTask keeps the context of the call that
        // created the timer, so fetches use that one until the timer is stopped and started again.
        this.mContext = context;
        // Registered on every call, even when the timer is already running.
        mRestAreaCollection.addListener(RestAreaPollingTimer.this);
        if(mRestAreaCollectionTimer == null) {
            // Runs at once (delay 0) and then every 300000 ms on the Timer's own thread, so fetch
            // is called from that thread.
            mRestAreaCollectionTimer = new Timer();
            mRestAreaCollectionTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CrcLogger.LOG_INFO(LOG_TAG, "Start to fetch again RestAreas every 5 minutes");
                    mRestAreaCollection.fetch(context);
                }
            }, 0, 5 * 60 * 1000);
        }else {
            CrcLogger.LOG_DEBUG(LOG_TAG," Timer doesn't null, don't create anymore timer ");
        }
    }

    // Stop fetching the rest areas
    public void stopRestAreaCollectionFetch() {

        if(mRestAreaCollectionTimer!=null){
            mRestAreaCollectionTimer.cancel();
            // Set to null because a cancelled Timer takes no new tasks; the next start call builds
            // a new one.
            mRestAreaCollectionTimer = null;
            // The listener is removed here only when a timer was running.
            mRestAreaCollection.removeListener(RestAreaPollingTimer.this);
        }
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object data) {
        // Updates from any other Fetchable are ignored.
        if (fetchable instanceof RestAreaCollection) {
            RestAreaCollection restAreaCollection = (RestAreaCollection) fetchable;
            CrcLogger.LOG_DEBUG(LOG_TAG,"Successful to fetch RestArea collection on RestAreaPollingTimer");
            ShareDataHelper.getShareInstance().setRestAreaCollection(restAreaCollection);

            //Save latest data to SharePreferences
            RestAreaHelper.saveListAllRestAreasToSharedPreferences(mContext, new ArrayList<>());
            // The saved list is first overwritten with an empty list, then with every model now in
            // the collection.
            RestAreaHelper.saveListAllRestAreasToSharedPreferences(mContext, restAreaCollection.getAllModels());

            if (mListener.size() > 0) {
                for (RestAreaPollingTimerListener listener : mListener) {
                    CrcLogger.LOG_DEBUG(LOG_TAG," MapManagerFragment CameraPollingTimerListener");
                    listener.onRestAreaCollectionUpdated();
                }
            }
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int requestId) {
        CrcLogger.LOG_DEBUG(LOG_TAG,"Failure to fetch camera collection on CameraPollingTimer");
        // While the timer is running, this object stays registered so the next scheduled fetch is
        // still stored and passed to listeners.
        if (mRestAreaCollectionTimer == null) {
            mRestAreaCollection.removeListener(RestAreaPollingTimer.this);
        }
    }
}
