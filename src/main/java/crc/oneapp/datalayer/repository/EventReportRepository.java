/*
 * Sends event report requests to a data source and relays the replies to the caller's listeners.
 * The requests cover current events by geometry, future events by geometry, and a single report by
 * id. Each fetch stores its listener in a field and passes this repository as the callback, so the
 * matching override forwards the reply to the listener stored last. The plain and roadway forms of
 * a current-event geometry fetch share one listener field, and the two future forms share another.
 * A newer request of either form therefore takes over replies still pending from the older one.
 */
package crc.oneapp.datalayer.repository;

import android.content.Context;

import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.api.EventReportDataSource;
import crc.oneapp.modules.eventReports.requests.EventReportObjectForRoadways;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter;

import java.util.HashMap;

public class EventReportRepository implements EventReportDataSource.EventReportGeometryListener, EventReportDataSource.FutureEventReportGeometryListener, EventReportDataSource.EventReportByIdListener {

    public interface EventReportRepositoryGeometryListener extends EventReportDataSource.EventReportGeometryListener {

    }

    public interface EventReportByIdListener extends EventReportDataSource.EventReportByIdListener {

    }

    public interface FutureEventReportRepositoryGeometryListener extends EventReportDataSource.FutureEventReportGeometryListener {

    }

    private EventReportDataSource mEventReportDataSource;
    private EventReportRepositoryGeometryListener mEventReportRepositoryGeometryListener;
    private FutureEventReportRepositoryGeometryListener mFutureEventReportRepositoryGeometryListener;
    private EventReportByIdListener mEventReportByIdListener;
    /**
     * Public, so code outside this class can read or replace the shared instance directly.
     */
    public static EventReportRepository instance;

    public EventReportRepository(EventReportDataSource source) {
        this.mEventReportDataSource = source;
    }

    /**
     * Synchronized, so two threads calling at once cannot build two instances; the source passed
     * on any call after the first is ignored.
     */
    public synchronized static EventReportRepository getSharedInstance(EventReportDataSource source) {
        if (instance == null) {
            instance = new EventReportRepository(source);
        }
        return instance;
    }

    public void fetchEventReportsByGeometry(Context context, RequestParamsEventReportGeometryFilter parameters, EventReportRepositoryGeometryListener listener) {
        this.mEventReportRepositoryGeometryListener = listener;
        mEventReportDataSource.fetchEventByGeometryFilter(context, parameters, this);
    }

    /**
     * Uses the same listener field as fetchEventReportsByGeometry, so only the listener from the
     * latest of the two calls gets replies.
     */
    public void fetchEventReportsByGeometryForRoadways(Context context, EventReportObjectForRoadways parameters, EventReportRepositoryGeometryListener listener) {
        this.mEventReportRepositoryGeometryListener = listener;
        mEventReportDataSource.fetchEventByGeometryFilterForRoadways(context, parameters, this);
    }

    public void fetchFutureEventReportsByGeometry(Context context, RequestParamsEventReportGeometryFilter parameters, FutureEventReportRepositoryGeometryListener listener) {
        this.mFutureEventReportRepositoryGeometryListener = listener;
        mEventReportDataSource.fetchFutureEventByGeometryFilter(context, parameters, this);
    }

    /**
     * Shares the future-event listener field with fetchFutureEventReportsByGeometry.
     */
    public void fetchFutureEventReportsByGeometryForRoadways(Context context, EventReportObjectForRoadways parameters, FutureEventReportRepositoryGeometryListener listener) {
        this.mFutureEventReportRepositoryGeometryListener = listener;
        mEventReportDataSource.fetchFutureEventByGeometryFilterForRoadways(context, parameters, this);
    }

    /**
     * Replies come back through onEventReportByIdResponse, which forwards them to this listener
     * when it is not null.
     */
    public void fetchEventReportById(Context context, String id, HashMap<String, String> queryMap, EventReportByIdListener listener) {
        this.mEventReportByIdListener = listener;
        mEventReportDataSource.fetchEventReportById(context, id, queryMap, this);
    }

    @Override
    public void onEventReportGeometryResponse(ApiResponse response) {
        // Each override checks its listener for null, so a reply with no stored listener is
        // dropped rather than failing.
        if (this.mEventReportRepositoryGeometryListener != null) {
            mEventReportRepositoryGeometryListener.onEventReportGeometryResponse(response);
        }
    }

    @Override
    public void onEventReportGeometryError(ApiResponse error) {
        // Errors for current-event geometry requests go to the same listener as their successful
        // replies.
        if (this.mEventReportRepositoryGeometryListener != null) {
            mEventReportRepositoryGeometryListener.onEventReportGeometryError(error);
        }
    }

    @Override
    public void onEventReportByIdResponse(ApiResponse response) {
        if (this.mEventReportByIdListener != null) {
            mEventReportByIdListener.onEventReportByIdResponse(response);
        }
    }

    @Override
    public void onFutureEventReportGeometryResponse(ApiResponse response) {
        if (this.mFutureEventReportRepositoryGeometryListener != null) {
            mFutureEventReportRepositoryGeometryListener.onFutureEventReportGeometryResponse(response);
        }
    }

    @Override
    public void onFutureEventReportGeometryError(ApiResponse error) {
        if (this.mFutureEventReportRepositoryGeometryListener != null) {
            mFutureEventReportRepositoryGeometryListener.onFutureEventReportGeometryError(error);
        }
    }
}
