/*
 * Loads one event as two halves, a map feature and a report with the same id, and tells a single
 * listener once both halves have answered. dependentFetch starts a fetch on each half not yet
 * loaded and registers this object with it, so results arrive in onFetchableUpdate or
 * onFetchableFailure. Those set per-half loaded flags and call the listener only when both are
 * set. Each dependentFetch also posts a timeout on a Handler, and if no round has completed by
 * then, retryFetchData runs dependentFetch again while the retry count stays below its limit.
 */
package crc.oneapp.modules.serverEvent;

import android.content.Context;
import android.os.Handler;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerEvent implements Fetchable.FetchableListener {
    private static String LOG_TAG = ServerEvent.class.getSimpleName();
    private EventMapFeature mEventMapFeature;
    private EventReport mEventReport;
    private boolean mEventMapFeatureLoaded = false;
    private boolean mEventReportLoaded = false;
    /**
     * Set once both halves have answered, by success or failure; the timeout reads it, and
     * retryFetchData clears it before retrying.
     */
    private boolean callbacksReceived = false;
    /**
     * Nothing here resets this, so once any half fails, every later success on this object is
     * routed to the failure path.
     */
    private boolean mFetchFailed = false;
    private int mFailureErrorCode = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the timeout runs on that thread and that thread must have a Looper.
     */
    private Handler timeoutHandler = new Handler();
    private int timeoutMillis = 3000;
    /**
     * Raised by each timeout and by each failed round in which both halves answered; retries
     * continue only while it is below maxRetries.
     */
    private int retryCount = 0;
    private int maxRetries = 2;
    private ServerEventLoadListener mListener;


    /**
     * Keeps the pair only when both ids are equal; otherwise both fields stay null and
     * dependentFetch skips both halves.
     */
    public ServerEvent(EventMapFeature eventMapFeature, EventReport eventReport) {
        if(eventMapFeature.getId().equals(eventReport.getId())) {
            this.mEventMapFeature = eventMapFeature;
            this.mEventReport = eventReport;
        }
    }

    /**
     * Creates empty halves keyed by the id, so a later fetch requests both.
     */
    public ServerEvent(String eventId){
        this.mEventMapFeature = new EventMapFeature(eventId);
        this.mEventReport = new EventReport(eventId);
    }

    public EventMapFeature getEventMapFeature() {
        return mEventMapFeature;
    }

    /**
     * Marking the half as loaded makes dependentFetch skip it; setEventReport does the same for
     * the report half.
     */
    public void setEventMapFeature(EventMapFeature eventMapFeature) {
        this.mEventMapFeature = eventMapFeature;
        this.mEventMapFeatureLoaded = true;
    }

    public void setEventReport(EventReport eventReport) {
        this.mEventReport = eventReport;
        this.mEventReportLoaded = true;
    }

    public EventReport getEventReport() {
        return mEventReport;
    }

    /**
     * Holds one listener only; a second call replaces the first.
     */
    public void addListener(ServerEventLoadListener listener) {
        this.mListener = listener;
    }

    public void removeListener() {
        this.mListener = null;
    }

    /**
     * Counts a success from either half. For example, the feature answering first sets one flag
     * and returns; the report's answer then sets the second flag and notifies the listener.
     */
    @Override
    public void onFetchableUpdate(Fetchable service, Object object) {
        // A failure on one half and a success on the other still count as both answered, so a
        // success after a failure is reported as a failure.
        if (mFetchFailed) {
            onFetchableFailure(service, mFailureErrorCode);
            return;
        }
        if (service instanceof EventMapFeature) {
            mEventMapFeatureLoaded = true;
        }
        if (service instanceof EventReport) {
            mEventReportLoaded = true;
        }
        if(mEventMapFeatureLoaded == true && mEventReportLoaded == true) {
            callbacksReceived = true;
            if(mListener != null) {
                CrcLogger.LOG_INFO(LOG_TAG, "onFetchableUpdate onServerEventLoaded");
                mListener.onServerEventLoaded();
            } else {
                CrcLogger.LOG_INFO(LOG_TAG, "Listener was removed");
                CrcLogger.LOG_ERROR(LOG_TAG, "Listener was removed");
            }
        }
    }

    /**
     * The code stored here is what a later success of the other half passes back into this method.
     */
    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        mFetchFailed = true;
        mFailureErrorCode = errorCode;
        if (fetchable instanceof EventMapFeature) {
            mEventMapFeatureLoaded = true;
        }
        if (fetchable instanceof EventReport) {
            mEventReportLoaded = true;
        }
        // Check if both EventMapFeature and EventReport have responded
        if (mEventMapFeatureLoaded == true && mEventReportLoaded == true) {
            callbacksReceived = true;
            // Counts a failed round against maxRetries for any later timeout retry.
            retryCount++;

            // Make sure the listener is not null before calling onLoadFailure
            if (mListener != null) {
                CrcLogger.LOG_INFO(LOG_TAG, "ServerEvent onFetchableFailure:"+errorCode);
                mListener.onLoadFailure();
            } else {
                CrcLogger.LOG_INFO(LOG_TAG, "Listener was removed");
                CrcLogger.LOG_ERROR(LOG_TAG, "Listener was removed");
            }
        }
    }


    /**
     * Sends the selected classifications joined by commas, e.g. ["x","y"] becomes "x,y". When
     * debounce is true or none are selected, the parameter map is sent empty.
     */
    public void fetch(Context context, boolean debounce) {
        List<String> eventClassificationsList = MapLayerCollection.getSharedInstance(context).getSelectedEventClassifications();
        String eventClassifications = null;
        if(!eventClassificationsList.isEmpty()){
            eventClassifications = String.join(",", eventClassificationsList);
        }

        Map<String, String> fetchParams = new HashMap<String, String>();
        if(!debounce) {
            if (eventClassifications != null) {
                fetchParams.put("eventClassifications", eventClassifications);
            }
        }
        dependentFetch(context, fetchParams);
    }
    public void fetch(Context context, Map<String, String> fetchParams) {
        dependentFetch(context, fetchParams);
    }
    /**
     * Only halves not yet loaded are requested, so a retry asks again only for the half still
     * missing. Each call posts its own timeout, so every retry gets a fresh window.
     */
    public void dependentFetch(Context context, Map<String, String> fetchParams) {
        // Fetch EventMapFeature if it's not loaded yet
        if (mEventMapFeature != null && mEventMapFeatureLoaded == false) {
            mEventMapFeature.fetch(context, fetchParams); // Fetch data for EventMapFeature
            mEventMapFeature.addListener(this); // Add a listener
        }

        // Fetch EventReport if it's not loaded yet
        if (mEventReport != null && mEventReportLoaded == false) {
            mEventReport.fetch(context, fetchParams); // Fetch data for EventReport
            mEventReport.addListener(this); // Add a listener
        }

        //timeout
        timeoutHandler.postDelayed(() -> {
            // Runs timeoutMillis (3000 ms) after the call and reuses the captured context and
            // fetchParams for the retry.
            if (!callbacksReceived) {
                // Callbacks did not occur within the specified time
                // Retry the fetchData function if needed
                retryCount++;
                retryFetchData(context, fetchParams);
            }
        }, timeoutMillis);
    }
    /**
     * With maxRetries 2, the first timeout raises retryCount to 1 and retries. If that also times
     * out, the count reaches 2, the limit is logged and no listener method is called.
     */
    private void retryFetchData(Context context, Map<String, String> fetchParams) {
        // Reset the flag for callbacks received to false
        callbacksReceived = false;
        // Retry only while below the maximum retry count
        if (retryCount < maxRetries) {
            // Retry the fetchData function
            CrcLogger.LOG_INFO(LOG_TAG, "Retrying fetch data, retry count: " + retryCount);
            dependentFetch(context, fetchParams);
        } else {
            CrcLogger.LOG_INFO(LOG_TAG, "Max retries reached. Unable to fetch data.");
        }
    }
    /**
     * onServerEventLoaded follows a round in which both halves succeeded; onLoadFailure follows a
     * round in which either half failed.
     */
    public interface ServerEventLoadListener {
        void onServerEventLoaded();
        void onLoadFailure();
    }
}
