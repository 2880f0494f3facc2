/*
 * Fetches traffic event reports from the events API on a background thread and hands the results
 * to listener callbacks. Each public method builds a URL from the tgevents_api_base string
 * resource and starts its own single-thread executor. That executor runs a blocking
 * NetworkingHelper request, turns each TGEventReport into an EventReport or a FutureEventReport,
 * and wraps the outcome in ApiResponse.Success or ApiResponse.Error. Listeners are called from
 * that worker thread, so UI work must be moved to the main thread by the caller. In the geometry
 * methods, a failure before the task is submitted is reported at once on the caller's thread
 * instead.
 */
package crc.oneapp.datalayer.api;

import android.content.Context;

import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.NetworkingHelper;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.eventreportskit.models.json.TGEventReport;
import crc.oneapp.modules.eventReports.requests.EventReportObjectForRoadways;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter;
import crc.oneapp.modules.futureEvents.FutureEventReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @class EventReportDataSource
 *
 * Data Source for event report. Fetch for remote data from API.
 *
 */
public class EventReportDataSource extends BaseDataSource
{
    /**
     * Tag passed to CrcLogger for the query-parameter info lines and the failure error lines
     * below.
     */
    private String LOG_TAG = "EventReportRemoteDataSource";

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Interfaces
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // receiving  Event by ID callbacks
    public interface EventReportByIdListener
    {
        /**
         * Called once per fetch with either a Success holding one EventReport or an Error; there
         * is no separate error method, so implementations must check which kind of ApiResponse
         * arrived.
         */
        void onEventReportByIdResponse(ApiResponse responseObject);
    }

    // receiving  Event lists callbacks
    public interface EventReportListener
    {
        void onEventReportResponse(ApiResponse responseObject);
        void onEventReportError(ApiResponse responseObject);
    }

    /**
     * Used by both current-event geometry fetches: the response method gets a Success holding a
     * List of EventReport, and every failure goes to the error method.
     */
    public interface EventReportGeometryListener
    {
        void onEventReportGeometryResponse(ApiResponse responseObject);
        void onEventReportGeometryError(ApiResponse responseObject);
    }

    /**
     * Same contract as EventReportGeometryListener, but the Success holds a List of
     * FutureEventReport built from the same TGEventReport data.
     */
    public interface FutureEventReportGeometryListener
    {
        void onFutureEventReportGeometryResponse(ApiResponse responseObject);
        void onFutureEventReportGeometryError(ApiResponse responseObject);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Fetch a event report based on the id and queryParams
     *
     * @param context Application context
     * @param eventReportId identifier of the event report
     * @param queryParams nullable parameter
     * @param listener a event callback listener to fetch the event
     */
    public void fetchEventReportById(final Context context, String eventReportId, final HashMap<String,String> queryParams, final EventReportByIdListener listener)
    {
        // base url
        String baseUrl = context.getResources().getString(R.string.tgevents_api_base);
        // The id is appended unchanged as a path segment, so an id of 123 gives
        // base/eventReports/123; it must already be valid inside a URL.
        final String urlString = baseUrl + "/eventReports/" + eventReportId;

        // A fresh one-thread executor per call keeps the blocking request off the caller's thread,
        // and calls do not share a worker.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Synchronous networking call
                ApiResponseWrapper objectWrapper = NetworkingHelper.jsonGETRequest(urlString, TGEventReport.class,queryParams);

                if (objectWrapper.wasRequestSuccessful())
                {
                    // Anything other than a TGEventReport, including a null first instance, falls
                    // to the Error branch below.
                    Object tgEventReportObj = objectWrapper.getFirstInstance();
                    if( tgEventReportObj != null && tgEventReportObj instanceof TGEventReport)
                    {
                        TGEventReport tgEventReport = (TGEventReport) tgEventReportObj;

                        EventReport eventReportModel = new EventReport(tgEventReport);
                        ApiResponse response = new ApiResponse.Success(eventReportModel);

                        // Unlike the two error branches, this call is not guarded against a null
                        // listener, so callers must always pass one.
                        listener.onEventReportByIdResponse(response);
                    }else {
                        ApiResponse response = new ApiResponse.Error("Getting EventReport By Id failed", new IOException("Internal casting error FIXME"));
                        if (listener != null)
                            listener.onEventReportByIdResponse(response);
                    }
                }
                else
                {
                    // The wrapper's error message is both logged and carried inside the
                    // IOException, so the listener sees the same reason as the log.
                    CrcLogger.LOG_ERROR(LOG_TAG,"Fetched failed. Reason is "+objectWrapper.getErrorMessage());
                    ApiResponse response = new ApiResponse.Error("Getting EventReport By Id failed", new IOException("Fetched failed. Reason is "+ objectWrapper.getErrorMessage()));
                    if (listener != null)
                        listener.onEventReportByIdResponse(response);
                }
            }
        });
        // No wait follows, so this method returns before the request finishes; the result arrives
        // only through the listener.
        executor.shutdown();
    }

    /**
     * Fetch a event report based on geometry request object
     */
    public void fetchEventByGeometryFilter(final Context context, RequestParamsEventReportGeometryFilter requestParams, final EventReportGeometryListener listener)
    {
        // The try covers only the setup on the caller's thread, such as a null requestParams or a
        // missing resource; exceptions thrown inside the Runnable happen on the worker thread and
        // are not caught here.
        try {
            // base url
            String baseUrl = context.getResources().getString(R.string.tgevents_api_base);
            final String urlString = baseUrl + "/eventReports/geometryFilter";


            // The filter object builds the JSON node that is handed to the POST request, and it is
            // logged first so the exact filter can be seen when debugging.
            final ObjectNode queryParams = requestParams.getQueryParams();
            CrcLogger.LOG_INFO(LOG_TAG, "query params = "+queryParams.toString());


            // shutdown() after execute lets the submitted task finish, then the executor's thread
            // ends.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Synchronous networking call
                    ApiResponseWrapper objectWrapper = NetworkingHelper.jsonPOSTRequest(urlString, queryParams, TGEventReport.class);

                    if (objectWrapper.wasRequestSuccessful()) {
                        ArrayList<TGEventReport> tgEventReports;
                        try {
                            // Only the list itself is cast here; its elements are cast to
                            // TGEventReport as the loop below reads them.
                            tgEventReports = (ArrayList) objectWrapper.getObjectArray();
                        } catch (ClassCastException e) {
                            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TGEventReports");
                            // Forcing null sends a bad cast down the same Error path as a null
                            // array.
                            tgEventReports = null;
                        }
                        if (tgEventReports != null) {
                            // An empty reply is not an error: zero reports give a Success holding
                            // an empty list.
                            List<EventReport> eventReports = new ArrayList<>(tgEventReports.size());
                            for (TGEventReport tgEventReport : tgEventReports) {
                                eventReports.add(new EventReport(tgEventReport));
                            }

                            ApiResponse response = new ApiResponse.Success(eventReports);
                            listener.onEventReportGeometryResponse(response);
                        } else {
                            ApiResponse response = new ApiResponse.Error("Getting EventReport by Geometry failed", new IOException("Internal casting error FIXME"));
                            listener.onEventReportGeometryError(response);
                        }
                    } else {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Fetched failed. Reason is " + objectWrapper.getErrorMessage());
                        ApiResponse response = new ApiResponse.Error("Getting EventReport by Geometry failed", new IOException("Fetched failed. Reason is " + objectWrapper.getErrorMessage()));
                        listener.onEventReportGeometryError(response);
                    }
                }
            });
            executor.shutdown();
        }
        catch( Exception ex)
        {
            // If the caught exception has no message, the IOException carries a null message.
            ApiResponse response = new ApiResponse.Error("Getting EventReport by Geometry failed", new IOException(ex.getMessage()));
            listener.onEventReportGeometryError(response);
        }

    }

    /**
     * Fetch Future event based on geometry request object
     */
    public void fetchFutureEventByGeometryFilter(final Context context, RequestParamsEventReportGeometryFilter requestParams, final FutureEventReportGeometryListener listener)
    {
        try {

            // base url
            String baseUrl = context.getResources().getString(R.string.tgevents_api_base);
            final String urlString = baseUrl + "/eventReports/geometryFilter";


            // Uses the same geometryFilter endpoint as current events; only the parameters built
            // for future events and the FutureEventReport wrapper differ.
            final ObjectNode queryParams = requestParams.getQueryParamsForFuture();
            CrcLogger.LOG_INFO(LOG_TAG, "query params = "+queryParams.toString());


            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Synchronous networking call
                    ApiResponseWrapper objectWrapper = NetworkingHelper.jsonPOSTRequest(urlString, queryParams, TGEventReport.class);

                    if (objectWrapper.wasRequestSuccessful()) {
                        ArrayList<TGEventReport> tgEventReports;
                        try {
                            tgEventReports = (ArrayList) objectWrapper.getObjectArray();
                        } catch (ClassCastException e) {
                            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TGEventReports");
                            tgEventReports = null;
                        }
                        if (tgEventReports != null) {
                            // Each TGEventReport is wrapped as a FutureEventReport, so listeners
                            // receive a List of FutureEventReport, not EventReport.
                            List<FutureEventReport> eventReports = new ArrayList<>(tgEventReports.size());
                            for (TGEventReport tgEventReport : tgEventReports) {
                                eventReports.add(new FutureEventReport(tgEventReport));
                            }

                            ApiResponse response = new ApiResponse.Success(eventReports);
                            listener.onFutureEventReportGeometryResponse(response);
                        } else {
                            ApiResponse response = new ApiResponse.Error("Getting EventReport by Geometry failed", new IOException("Internal casting error FIXME"));
                            listener.onFutureEventReportGeometryError(response);
                        }
                    } else {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Fetched failed. Reason is " + objectWrapper.getErrorMessage());
                        ApiResponse response = new ApiResponse.Error("Getting EventReport by Geometry failed", new IOException("Fetched failed. Reason is " + objectWrapper.getErrorMessage()));
                        listener.onFutureEventReportGeometryError(response);
                    }
                }
            });
            executor.shutdown();
        }
        catch( Exception ex)
        {
            ApiResponse response = new ApiResponse.Error("Getting EventReport by Geometry failed", new IOException(ex.getMessage()));
            listener.onFutureEventReportGeometryError(response);
        }

    }

    /**
     * Fetch event reports for the roadways given in the request object
     */
    public void fetchEventByGeometryFilterForRoadways(final Context context, EventReportObjectForRoadways requestParams, final EventReportGeometryListener listener)
    {
        try {

            // base url
            String baseUrl = context.getResources().getString(R.string.tgevents_api_base);
            // The plain eventReports endpoint is queried with GET, not the geometryFilter POST
            // endpoint.
            final String urlString = baseUrl + "/eventReports";


            final ObjectNode queryParams = requestParams.getQueryParams();
            CrcLogger.LOG_INFO(LOG_TAG, "query params = "+queryParams.toString());


            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Synchronous networking call
                    ApiResponseWrapper objectWrapper = NetworkingHelper.jsonGETRequest(urlString,queryParams, null,TGEventReport.class);
                    if (objectWrapper.wasRequestSuccessful()) {
                        // Starting at null matters here because the catch below does not reset it;
                        // a failed cast leaves null and reaches the Error branch.
                        ArrayList<TGEventReport> tgEventReports = null;
                        try {
                            tgEventReports = (ArrayList) objectWrapper.getObjectArray();
                        } catch (ClassCastException e) {
                            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TGEventReports");
                        }
                        if (tgEventReports != null) {
                            List<EventReport> eventReports = new ArrayList<>(tgEventReports.size());
                            for (TGEventReport tgEventReport : tgEventReports) {
                                eventReports.add(new EventReport(tgEventReport));
                            }

                            ApiResponse response = new ApiResponse.Success(eventReports);
                            listener.onEventReportGeometryResponse(response);
                        } else {
                            ApiResponse response = new ApiResponse.Error("Getting EventReport by Geometry failed", new IOException("Internal casting error FIXME"));
                            listener.onEventReportGeometryError(response);
                        }
                    } else {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Fetched failed. Reason is " + objectWrapper.getErrorMessage());
                        ApiResponse response = new ApiResponse.Error("Getting EventReport by Geometry failed", new IOException("Fetched failed. Reason is " + objectWrapper.getErrorMessage()));
                        listener.onEventReportGeometryError(response);
                    }
                }
            });
            executor.shutdown();
        }
        catch( Exception ex)
        {
            ApiResponse response = new ApiResponse.Error("Getting EventReport by Geometry failed", new IOException(ex.getMessage()));
            listener.onEventReportGeometryError(response);
        }

    }

    /**
     * Fetch future event reports for the roadways given in the request object
     */
    public void fetchFutureEventByGeometryFilterForRoadways(final Context context, EventReportObjectForRoadways requestParams, final FutureEventReportGeometryListener listener)
    {
        try {

            // base url
            String baseUrl = context.getResources().getString(R.string.tgevents_api_base);
            final String urlString = baseUrl + "/eventReports";


            // The future-event parameters go to the same eventReports GET endpoint as the
            // current-event roadway fetch.
            final ObjectNode queryParams = requestParams.getQueryParamsForFutureEvents();
            CrcLogger.LOG_INFO(LOG_TAG, "query params = "+queryParams.toString());


            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Synchronous networking call
                    ApiResponseWrapper objectWrapper = NetworkingHelper.jsonGETRequest(urlString, queryParams, null,TGEventReport.class);

                    if (objectWrapper.wasRequestSuccessful()) {
                        // As in the roadway fetch above, the null start value is what routes a
                        // failed cast to the Error branch.
                        ArrayList<TGEventReport> tgEventReports=null;
                        try {
                            tgEventReports = (ArrayList) objectWrapper.getObjectArray();
                        } catch (ClassCastException e) {
                            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TGEventReports");
                        }
                        if (tgEventReports != null) {
                            // Zero reports give a Success holding an empty list of
                            // FutureEventReport.
                            List<FutureEventReport> eventReports = new ArrayList<>(tgEventReports.size());
                            for (TGEventReport tgEventReport : tgEventReports) {
                                eventReports.add(new FutureEventReport(tgEventReport));
                            }

                            ApiResponse response = new ApiResponse.Success(eventReports);
                            listener.onFutureEventReportGeometryResponse(response);
                        } else {
                            ApiResponse response = new ApiResponse.Error("Getting EventReport by Geometry failed", new IOException("Internal casting error FIXME"));
                            listener.onFutureEventReportGeometryError(response);
                        }
                    } else {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Fetched failed. Reason is " + objectWrapper.getErrorMessage());
                        ApiResponse response = new ApiResponse.Error("Getting EventReport by Geometry failed", new IOException("Fetched failed. Reason is " + objectWrapper.getErrorMessage()));
                        listener.onFutureEventReportGeometryError(response);
                    }
                }
            });
            executor.shutdown();
        }
        catch( Exception ex)
        {
            ApiResponse response = new ApiResponse.Error("Getting EventReport by Geometry failed", new IOException(ex.getMessage()));
            listener.onFutureEventReportGeometryError(response);
        }

    }
}
