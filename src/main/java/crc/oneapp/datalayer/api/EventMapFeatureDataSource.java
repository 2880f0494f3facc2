/*
 * Fetches event map features from the events API, either one feature by id or a list that matches
 * geometry query parameters. Each call builds its URL from the context's tgevents_api_base string.
 * It then runs a blocking GET through NetworkingHelper on its own single-thread executor. The
 * result is wrapped as ApiResponse.Success or ApiResponse.Error and passed to the listener.
 * Listeners are called on that worker thread, not the main thread, so UI updates must be posted by
 * the caller.
 */
package crc.oneapp.datalayer.api;

import android.content.Context;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.NetworkingHelper;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.json.TGEventMapFeature;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * No constructor is declared, so the no-arg base constructor runs and its context is null. For
 * that reason both fetch methods take a Context on each call.
 */
public class EventMapFeatureDataSource extends BaseDataSource {

    private String LOG_TAG = "EventMapFeatureDataSource";

    /**
     * Success and failure both arrive through this single method, so implementers must check which
     * ApiResponse subtype they received.
     */
    public interface EventMapFeatureByIdListener {
        void onEventMapFeatureByIdResponse(ApiResponse response);
    }

    public interface EventMapFeatureByGeometryListener {
        void onEventMapFeaturesByGeometryResponse(ApiResponse response);
        void onEventMapFeaturesByGeometryError(ApiResponse response);
    }

    public void fetchEventMapFeatureById(Context context, final String id, final Map<String, String> queryParams, final EventMapFeatureByIdListener listener) {
        // The id is appended to the path as given. For example, id "abc" requests base +
        // "/eventMapFeatures/abc".
        final String urlString = context.getResources().getString(R.string.tgevents_api_base) +
                "/eventMapFeatures/" + id;
        // A fresh executor is created for each call, so concurrent fetches each run on their own
        // thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                ApiResponseWrapper wrapper = NetworkingHelper.jsonGETRequest(urlString, TGEventMapFeature.class, queryParams);
                if (wrapper.wasRequestSuccessful()) {
                    Object obj = wrapper.getFirstInstance();
                    // getFirstInstance returns a plain Object. A null result, or an object of any
                    // other type, goes to the error branch.
                    if (obj != null && obj instanceof TGEventMapFeature) {
                        TGEventMapFeature eventMapFeature = (TGEventMapFeature)obj;
                        ApiResponse.Success<TGEventMapFeature> success = new ApiResponse.Success<TGEventMapFeature>(eventMapFeature);
                        listener.onEventMapFeatureByIdResponse(success);
                    } else {
                        // Couldn't cast the response properly
                        ApiResponse.Error error = new ApiResponse.Error("Getting EventMapFeature by Id failed",
                                new IOException("Internal casting error FIXME"));
                        listener.onEventMapFeatureByIdResponse(error);
                    }
                } else {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Fetched failed. Reason is " + wrapper.getErrorMessage());
                    ApiResponse.Error error = new ApiResponse.Error("Getting EventMapFeature by Id failed",
                            new IOException("Fetched failed. Reason is " + wrapper.getErrorMessage()));
                    listener.onEventMapFeatureByIdResponse(error);
                }
            }
        });
        // shutdown still lets the already submitted task run to completion, and the thread ends
        // afterwards instead of lingering idle.
        executorService.shutdown();
    }

    public void fetchEventMapFeaturesByGeometry(Context context, final Map<String, String> queryParams, final EventMapFeatureByGeometryListener listener) {
        final String urlString = context.getResources().getString(R.string.tgevents_api_base) +
                "/eventMapFeatures";
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The element type is passed, and the list of results is read back through
                // getObjectArray below.
                ApiResponseWrapper wrapper = NetworkingHelper.jsonGETRequest(urlString, TGEventMapFeature.class, queryParams);
                if (wrapper.wasRequestSuccessful()) {
                    ArrayList<TGEventMapFeature> tgEventMapFeaturesList = null;
                    try {
                        // Because generics are erased, this cast fails only if the object is not
                        // an ArrayList. Element types are checked later, when the loop assigns
                        // each element to a TGEventMapFeature.
                        tgEventMapFeaturesList = (ArrayList<TGEventMapFeature>) wrapper.getObjectArray();
                    } catch (ClassCastException cce) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TGEventMapFeatures");
                    }
                    // The list is still null here either when the cast failed or when
                    // getObjectArray returned null, and both cases report an error.
                    if (tgEventMapFeaturesList != null) {
                        // Convert the list of TGEventMapFeatures to EventMapFeatures

                        ArrayList<EventMapFeature> eventMapFeatureList = new ArrayList<EventMapFeature>(tgEventMapFeaturesList.size());

                        for (TGEventMapFeature tgEventMapFeature: tgEventMapFeaturesList) {
                            EventMapFeature eventMapFeature = new EventMapFeature(tgEventMapFeature);
                            eventMapFeatureList.add(eventMapFeature);
                        }
                        ApiResponse.Success<ArrayList<EventMapFeature>> success = new ApiResponse.Success<ArrayList<EventMapFeature>>(eventMapFeatureList);
                        listener.onEventMapFeaturesByGeometryResponse(success);
                    } else {
                        // Couldn't cast the response properly
                        ApiResponse.Error error = new ApiResponse.Error("Getting EventMapFeature by Geometry failed",
                                new IOException("Internal casting error FIXME"));
                        listener.onEventMapFeaturesByGeometryError(error);
                    }
                } else {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Fetched failed. Reason is " + wrapper.getErrorMessage());
                    ApiResponse.Error error = new ApiResponse.Error("Getting EventMapFeature by Geometry failed",
                            new IOException("Fetched failed. Reason is " + wrapper.getErrorMessage()));
                    // The wrapper's error message is carried in the IOException, so the listener
                    // sees the same reason that was logged.
                    listener.onEventMapFeaturesByGeometryError(error);
                }
            }
        });
        executorService.shutdown();
    }
}
