/*
 * Fetches event reports for a map area through Retrofit and RxJava, keeps the latest list, and
 * notifies a single listener. fetchFutureEventReport builds the bounds and classification strings,
 * runs the request on the io scheduler and delivers the result on the main thread, replacing
 * m_models. filterCollectionExcludeId copies the models into a new collection that has no
 * listener.
 */
package crc.oneapp.modules.futureEvents.collection;

import android.content.Context;

import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.models.RxJava.EventReport.EventReport;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The future events (starting between the icon-change offset and the maximum begin offset) of
 * the future event classifications inside an area, fetched through the event reports API. One
 * listener hears about each fetch.
 */
public class FutureEventCollection {

    private static final String LOG_TAG = "FutureEventCollection";

    public interface FutureEventCollectionListener {
        void onFetchableFutureEventUpdate(List<EventReport> eventReports);
    }

    /**
     * The list is replaced, not changed in place, on each successful fetch. A list returned
     * earlier by getAllModels therefore keeps the old reports.
     */
    private List<EventReport> m_models = new ArrayList<>();
    private FutureEventCollectionListener m_listener;

    public List<EventReport> getAllModels() {
        return m_models;
    }

    public void addListener(FutureEventCollectionListener listener) {
        // Only one listener is held, so adding a second replaces the first.
        m_listener = listener;
    }

    public void removeListener() {
        m_listener = null;
    }

    /**
     * Replaces the models with the future events inside the bounds, then tells the listener on the
     * main thread. A failed request leaves the models as they were and the listener is not called.
     */
    public void fetchFutureEventReport(Context context, LatLngBounds bounds) {
        // A new ApiService is created from the Retrofit instance on every call.
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);

        // Order is longitude before latitude, southwest then northeast.
        String boundsString = "[" + bounds.southwest.longitude + "," + bounds.southwest.latitude + ","
                + bounds.northeast.longitude + "," + bounds.northeast.latitude + "]";
        // The resource array is joined with commas, so {"a","b"} becomes "a,b".
        String classifications = String.join(",", context.getResources().getStringArray(R.array.futureEventClassifications));

        // The arguments go in this order: the maximum begin offset, the icon-change offset, the
        // classifications and the bounds. Both offsets are sent exactly as the resource strings
        // hold them.
        apiService.getFutureEventList(context.getString(R.string.setMaxBeginDateOffset),
                        context.getString(R.string.futureOffsetUntilIconChange),
                        classifications,
                        boundsString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        eventReports -> {
                            // The response is copied into a new list before being stored and
                            // handed to the listener.
                            m_models = new ArrayList<>(eventReports);
                            if (m_listener != null) {
                                m_listener.onFetchableFutureEventUpdate(m_models);
                            }
                        },
                        error -> CrcLogger.LOG_ERROR(LOG_TAG, "Unable to fetch future events: " + error.getMessage()));
    }

    /**
     * A new collection holding every model but the one with the given id.
     */
    public FutureEventCollection filterCollectionExcludeId(String id) {
        FutureEventCollection filtered = new FutureEventCollection();
        for (EventReport eventReport : m_models) {
            // A null id keeps every model. Otherwise every report with an equal id is dropped, so
            // ids "1","2","3" filtered by "2" leave "1","3".
            if (id == null || !id.equals(eventReport.getId())) {
                filtered.m_models.add(eventReport);
            }
        }
        return filtered;
    }
}
