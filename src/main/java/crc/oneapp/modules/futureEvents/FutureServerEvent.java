package crc.oneapp.modules.futureEvents;

import android.content.Context;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;

import java.util.Map;

/**
 * Represents a model for a single server event, this object is made up of an
 * event map feature and the event report information
 */
public class FutureServerEvent implements Fetchable.FetchableListener {

  private static String LOG_TAG = "ServerEvent";
  private ServerEventLoadListener mListener;

  private FutureEventMapFeature mEventMapFeature;
  private FutureEventReport mEventReport;
  private boolean mEventMapFeatureLoaded = false;
  private boolean mEventReportLoaded = false;
  private boolean mLoadFailed = false;

  public interface ServerEventLoadListener {
    void onServerEventLoaded();

    void onLoadFailure();
  }

  /**
   * Constructs a new ServerEvent instance with the corresponding eventMapFeature and eventReport
   * instances if both eventMapFeature and eventReport instances match. Otherwise an empty ServerEvent
   * instance will be created.
   *
   * @param eventMapFeature an instance of {@link FutureEventMapFeature}
   * @param eventReport     an instance of {@link FutureEventReport}
   */
  public FutureServerEvent(FutureEventMapFeature eventMapFeature, FutureEventReport eventReport) {
    // When the ids differ, both fields stay null, and dependentFetch then skips both fetches.
    if (eventMapFeature.getId().equals(eventReport.getId())) {
      mEventMapFeature = eventMapFeature;
      mEventReport = eventReport;
    }
  }

  /**
   * Constructs a new ServerEvent instance with an id
   */
  public FutureServerEvent(String id) {
    // The map feature and report are created from the same id, so they always match here.
    mEventMapFeature = new FutureEventMapFeature(id);
    mEventReport = new FutureEventReport(id);
  }

  /**
   * Returns the instance of {@link FutureEventMapFeature} associated with this ServerEvent.
   */
  public FutureEventMapFeature getEventMapFeature() {
    return mEventMapFeature;
  }

  /**
   * Returns the instance of {@link FutureEventReport} associated with this ServerEvent.
   */
  public FutureEventReport getEventReport() {
    return mEventReport;
  }

  /**
   * Attach a listener to this ServerEvent to get callbacks when the event is loaded
   */
  public void addListener(ServerEventLoadListener listener) {
    mListener = listener;
  }

  /**
   * Stops notifying listeners of updates to this ServerEvent
   */
  public void removeListener() {
    mListener = null;
  }

  /**
   * Sets an instance of {@link FutureEventMapFeature}.
   *
   * @param featureData An instance of {@link FutureEventMapFeature}.
   */
  public void setEventMapFeature(FutureEventMapFeature featureData) {
    mEventMapFeature = featureData;
    mEventMapFeatureLoaded = true;
  }

  /**
   * The listener fires only once both parts have reported, whether each succeeded or failed.
   */
  @Override
  public void onFetchableUpdate(Fetchable fetchable, Object callbackArgument) {
    if (fetchable instanceof FutureEventMapFeature) {
      mEventMapFeatureLoaded = true;
    }
    if (fetchable instanceof FutureEventReport) {
      mEventReportLoaded = true;
    }
    // Both flags are set and never cleared, so every later update re-notifies the listener.
    if (mEventMapFeatureLoaded && mEventReportLoaded) {
      if (mListener != null) {
        if (mLoadFailed) {
          mListener.onLoadFailure();
        } else {
          mListener.onServerEventLoaded();
        }
      } else {
        CrcLogger.LOG_ERROR(LOG_TAG, "Listener was removed");
      }
    }
  }

  @Override
  public void onFetchableFailure(Fetchable fetchable, int errorCode) {
    mLoadFailed = true;
    // A failed part counts as loaded, so one success plus one failure still ends in onLoadFailure.
    if (fetchable instanceof FutureEventMapFeature) {
      mEventMapFeatureLoaded = true;
    }
    if (fetchable instanceof FutureEventReport) {
      mEventReportLoaded = true;
    }
    // onLoadFailure fires once both parts have finished, whichever part finished last.
    if (mEventMapFeatureLoaded && mEventReportLoaded) {
      if (mListener != null) {
        mListener.onLoadFailure();
      } else {
        CrcLogger.LOG_ERROR(LOG_TAG, "Listener was removed");
      }
    }
  }

  /**
   * Attempts to retrieve the data from the server for this ServerEvent.
   */
  public void fetch(Context context) {
    dependentFetch(context, null);
  }

  /**
   * Attempts to retrieve the data from the server for this ServerEvent.
   */
  public void fetch(Context context, Map<String, String> params) {
    dependentFetch(context, params);
  }

  /**
   * Fetch data from server with appropriate parameters passed in
   */
  public void dependentFetch(Context context, Map<String, String> params) {
    // A part already marked loaded, for example through setEventMapFeature, is not fetched again.
    if (mEventMapFeature != null && !mEventMapFeatureLoaded) {
      mEventMapFeature.fetch(context, params);
      // The listener is added after fetch starts, so the callback arrives only if the fetch stays
      // asynchronous.
      mEventMapFeature.addListener(this);
    }
    if (mEventReport != null && !mEventReportLoaded) {
      mEventReport.fetch(context, params);
      mEventReport.addListener(this);
    }
  }

}
