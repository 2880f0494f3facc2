/*
 * Fetches event reports and keeps them as the inherited model list, by two routes. The first is
 * fetch, which runs the shared background request and lets processJSONResponse convert each JSON
 * report into an EventReport and return update data. The second is fetchNearbyEventReport, which
 * issues three Retrofit queries for one map area and intersects their results by id. It then
 * converts the survivors and notifies listeners directly with the new list. Listeners can
 * therefore receive either update data or a plain list. The model list is parceled inside a Bundle
 * under the collection key.
 */
package crc.oneapp.modules.serverEvent;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.eventreportskit.EventReportsController;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.eventreportskit.models.json.TGEventReport;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.util.Common;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * EventReportCollection model collection manages getting event data from the server
 */
public class EventReportCollection extends ModelCollection<EventReport> implements Parcelable
{
    private static final String LOG_TAG = "EventReportCollection";
    private static final String EVENT_REPORTS_KEY = "eventReports";

    public static final Creator<EventReportCollection> CREATOR = new Creator<EventReportCollection>()
    {
        @Override
        public EventReportCollection createFromParcel(Parcel in)
        {
            return new EventReportCollection(in);
        }

        @Override
        public EventReportCollection[] newArray(int size)
        {
            return new EventReportCollection[size];
        }
    };

    /**
     * Leaves the empty list created by ModelCollection in place until a fetch fills it.
     */
    public EventReportCollection()
    {

    }

    private EventReportCollection(Parcel in)
    {
        // Reads the Bundle written by writeToParcel; EventReport's class loader lets the Bundle
        // unparcel the stored reports.
        Bundle bundle = in.readBundle(EventReport.class.getClassLoader());

        m_models = bundle.getParcelableArrayList(EVENT_REPORTS_KEY);
    }

    @Override
    public String getURL(Context inContext)
    {
        // When this returns null, the inherited fetch sends MALFORMED_URL to listeners rather than
        // making a request.
        if (Common.isContextDestroyed(inContext))
        {
            return null;
        }
        else
        {
            return EventReportsController.getSharedInstance().getURL() + "/" + EVENT_REPORTS_KEY;
        }
    }

    @Override
    public void fetch(Context inContext)
    {
        fetch(inContext, TGEventReport.class, null, null);
    }

    @Override
    public void fetch(Context inContext, Map<String, String> inFilterParameters)
    {
        fetch(inContext, TGEventReport.class, inFilterParameters, null);
    }

    /**
     * Called on the fetch task's background thread. Success replaces m_models and returns update
     * data holding the new list, null and the previous list. A failed request, a non-list payload
     * or a null array returns null, and listeners then receive null as update data.
     */
    @Override
    public CollectionUpdateData<EventReport> processJSONResponse(ApiResponseWrapper inResponse)
    {
        CrcLogger.LOG_INFO(LOG_TAG, "processJSONResponse");

        CollectionUpdateData<EventReport> result = null;

        if (inResponse.wasRequestSuccessful())
        {
            ArrayList<TGEventReport> thriftEvents = null;

            try
            {
                // The cast checks only the ArrayList type; each element is cast as the loop reads
                // it, beyond this catch.
                thriftEvents = (ArrayList<TGEventReport>) inResponse.getObjectArray();
            }
            catch (ClassCastException inException)
            {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to List of TGEventReports");
            }

            ArrayList<EventReport> models = null;

            if (thriftEvents != null)
            {
                Integer count = thriftEvents.size();

                models = new ArrayList<EventReport>(count);

                for (TGEventReport thriftEvent : thriftEvents)
                {
                    EventReport model = new EventReport(thriftEvent);

                    models.add(model);
                }

                // Captured before the swap so the update data carries both the old and the new
                // list.
                ArrayList<EventReport> oldModels = m_models;

                m_models = models;

                result = new CollectionUpdateData<>(m_models, null, oldModels);
            }
            else
            {
                CrcLogger.LOG_ERROR(LOG_TAG, "No events in our response from server");
            }
        }

        return result;
    }

    /**
     * Returns at once, and results arrive later on the main thread. It asks for reports inside
     * inArea three times, with different classification sets and offset resources. It keeps the
     * reports that appear both in a narrower query and in the query over all of
     * inAllEventClassifications, converts them to EventReport, stores them in m_models and passes
     * that list to notifyListenersOfUpdate. Errors are only logged, so listeners hear nothing when
     * a query fails.
     */
    public void fetchNearbyEventReport(Context inContext,
                                       LatLngBounds inArea,
                                       List<String> inAllEventClassifications)
    {
        List<crc.oneapp.models.RxJava.EventReport.EventReport> models = new ArrayList<>();
        ApiService apiService = RetrofitClientInstance
                            .getRetrofitInstance(inContext)
                            .create(ApiService.class);

        // Uses the same longitude-first box as FetchParamsBuilder.toMap: southwest (40.0, -105.5)
        // and northeast (40.2, -105.1) give "[-105.5,40.0,-105.1,40.2]".
        String bounds = "[" +
                            inArea.southwest.longitude + "," +
                            inArea.southwest.latitude + "," +
                            inArea.northeast.longitude + "," +
                            inArea.northeast.latitude +
                        "]";

        Observable<List<crc.oneapp.models.RxJava.EventReport.EventReport>> currentAndFUtureEventReports = null;
        Observable<List<crc.oneapp.models.RxJava.EventReport.EventReport>> currentEventReports = null;
        Observable<List<crc.oneapp.models.RxJava.EventReport.EventReport>> allEventReports = null;

        String[] subjects = inContext
                                .getResources()
                                .getStringArray(R.array.currentAndFutureEventClassifications);


        // Copies the resource array into a mutable list, because the Arrays.asList view cannot
        // shrink and retainAll would throw UnsupportedOperationException on it.
        List <String> setEventClassifications = new ArrayList<String>(Arrays.asList(subjects));
        // Keeps only classifications the caller also requested, in resource order: resource
        // {"A","B","C"} and requested {"C","A"} give "A,C". No overlap gives an empty string.
        setEventClassifications.retainAll(inAllEventClassifications);
        String eventClassification = String.join(",", setEventClassifications);

        // Pairs the current-and-future classifications with the maximum begin-date offset.
        // flatMapIterable and toList merge every list the call emits into one list, emitted once
        // the call completes.
        currentAndFUtureEventReports = apiService
                .getNearByEventList(inContext.getResources().getString(R.string.setMaxBeginDateOffset), eventClassification, bounds)
                .subscribeOn(Schedulers.io())
                .flatMapIterable(x-> x)
                .toList()
                .toObservable();


        subjects = inContext
                        .getResources()
                        .getStringArray(R.array.currentEventClassifications);

        setEventClassifications = new ArrayList<String>(Arrays.asList(subjects));
        setEventClassifications.retainAll(inAllEventClassifications);
        eventClassification = String.join(",", setEventClassifications);

        // Uses the futureOffsetUntilIconChange resource as the offset instead of
        // setMaxBeginDateOffset, so this query's parameters differ from the other two in offset as
        // well as classifications.
        currentEventReports = apiService
                    .getNearByEventList(inContext.getResources().getString(R.string.futureOffsetUntilIconChange), eventClassification, bounds)
                    .subscribeOn(Schedulers.io())
                    .flatMapIterable(x-> x)
                    .toList()
                    .toObservable();


        // Sends every requested classification, unfiltered; the other two results are matched
        // against this list by id.
        eventClassification = String.join(",", inAllEventClassifications);

        allEventReports = apiService
                            .getNearByEventList(inContext.getResources().getString(R.string.setMaxBeginDateOffset), eventClassification, bounds)
                            .subscribeOn(Schedulers.io())
                            .flatMapIterable(x-> x)
                            .toList()
                            .toObservable();


        if (currentAndFUtureEventReports == null && currentEventReports == null && allEventReports == null)
        {
            models.clear();
        }
        else if (currentAndFUtureEventReports == null && currentEventReports == null)
        {
            allEventReports
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(models::addAll);
        }
        else if (currentAndFUtureEventReports == null && allEventReports == null)
        {
            currentEventReports
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(models::addAll);
        }
        else if (currentEventReports == null  && allEventReports == null)
        {
            currentAndFUtureEventReports
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(models::addAll);
        }
        else if  (currentAndFUtureEventReports == null)
        {
            // Keeps each report from the current list whose id also appears in the
            // all-classifications list.
            Observable.zip(currentEventReports, allEventReports, (zip1, zip2) ->
                    {
                        models.clear();
                        List<crc.oneapp.models.RxJava.EventReport.EventReport> matchedModels = new ArrayList<>();

                        for (crc.oneapp.models.RxJava.EventReport.EventReport zipModel: zip1)
                        {
                            for (crc.oneapp.models.RxJava.EventReport.EventReport allModel: zip2)
                            {
                                if (zipModel.getId().equals(allModel.getId()))
                                {
                                    matchedModels.add(zipModel);
                                }
                            }
                        }

                        return matchedModels;
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    returnList ->
                                    {
                                        models.addAll(returnList);

                                        m_models = (ArrayList<EventReport>) convertToEventReport(returnList);

                                        notifyListenersOfUpdate(m_models);
                                    }
                                    ,
                                    error -> CrcLogger.LOG_ERROR(LOG_TAG, "Unable to convert to EventReport")
                            );
        }
        else if (currentEventReports == null)
        {
            // Keeps each report from the current-and-future list whose id also appears in the
            // all-classifications list.
            Observable.zip(currentAndFUtureEventReports, allEventReports, (zip1, zip2) ->
            {
                models.clear();
                List<crc.oneapp.models.RxJava.EventReport.EventReport> matchedModels = new ArrayList<>();

                for (crc.oneapp.models.RxJava.EventReport.EventReport zipModel: zip1)
                {
                    for (crc.oneapp.models.RxJava.EventReport.EventReport allModel: zip2)
                    {
                        if (zipModel.getId().equals(allModel.getId()))
                        {
                            matchedModels.add(zipModel);
                        }
                    }
                }

                return matchedModels;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            returnList ->
                            {
                                models.addAll(returnList);

                                m_models = (ArrayList<EventReport>) convertToEventReport(returnList);

                                notifyListenersOfUpdate(m_models);
                            }
                            ,
                            error -> CrcLogger.LOG_ERROR(LOG_TAG, "Error to fetch event report")
                    );
        }
        else if (allEventReports == null)
        {
            Observable.zip(currentAndFUtureEventReports, currentEventReports, (zip1, zip2) ->
            {
                models.clear();
                List<crc.oneapp.models.RxJava.EventReport.EventReport> matchedModels = new ArrayList<>();

                return matchedModels;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            returnList ->
                            {
                                models.addAll(returnList);

                                m_models = (ArrayList<EventReport>) convertToEventReport(returnList);

                                notifyListenersOfUpdate(m_models);
                            }
                            ,
                            error -> CrcLogger.LOG_ERROR(LOG_TAG, "Unable to fetch event report")
                    );
        }
        else
        {
            // zip waits for one list from each of the three queries and combines them once; if any
            // query errors, the error handler below runs and nothing is stored.
            Observable.zip(currentAndFUtureEventReports, currentEventReports, allEventReports, (zip1, zip2, zip3) ->
            {
                List<crc.oneapp.models.RxJava.EventReport.EventReport> matchedModels = new ArrayList<>();
                List<crc.oneapp.models.RxJava.EventReport.EventReport> combinedEventReports = new ArrayList<>();
                models.clear();

                // combine current-and-future and current event reports
                combinedEventReports.addAll(zip1);
                combinedEventReports.addAll(zip2);

                // remove duplications
                Set<crc.oneapp.models.RxJava.EventReport.EventReport> mappingData = new HashSet<>(combinedEventReports);
                // The HashSet drops reports that compare equal under the model's equals and
                // hashCode. Its iteration order need not follow the original lists, so the final
                // order can differ from the server's.
                combinedEventReports.clear();
                combinedEventReports.addAll(mappingData);

                // Keeps a report when its id appears in the all-classifications list, and a report
                // whose id occurs twice there is added twice. Combined ids {1,2,3} against all ids
                // {2,3,4} give {2,3}.
                for (crc.oneapp.models.RxJava.EventReport.EventReport combinedModel: combinedEventReports)
                {
                    for (crc.oneapp.models.RxJava.EventReport.EventReport allModel: zip3)
                    {
                        if (combinedModel.getId().equals(allModel.getId()))
                        {
                            matchedModels.add(combinedModel);
                        }
                    }
                }

                return matchedModels;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            returnList ->
                            {
                                models.addAll(returnList);

                                // convertToEventReport builds an ArrayList, so this cast holds.
                                // m_models is replaced on the main thread, and the same list goes
                                // to listeners rather than being wrapped in CollectionUpdateData.
                                m_models = (ArrayList<EventReport>) convertToEventReport(returnList);

                                notifyListenersOfUpdate(m_models);
                            }
                    ,
                            error -> CrcLogger.LOG_ERROR(LOG_TAG, "Unable to fetch event report")
                    );
        }

    }

    /**
     * Maps each Retrofit model to the older EventReport type through Common, one to one and in
     * order; an empty input gives an empty list.
     */
    private List<EventReport> convertToEventReport (List<crc.oneapp.models.RxJava.EventReport.EventReport> inEventData)
    {
        List<EventReport> models = new ArrayList<>();

        for (crc.oneapp.models.RxJava.EventReport.EventReport newEventModel: inEventData)
        {
            models.add(Common.convertNewEventReportToOldEventReport(newEventModel));
        }

        return models;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Wraps the list in a Bundle under the same key the Parcel constructor reads, so both
        // sides must change together.
        Bundle bundle = new Bundle(1);

        bundle.putParcelableArrayList(EVENT_REPORTS_KEY, m_models);

        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Builds the same parameters as the map-feature builder, except that toMap needs no context
     * and always sends maxBeginDateOffset as "0". Unset bounds and zoom go out as zeros.
     */
    public static class FetchParamsBuilder
    {
        private List<String> m_eventClassifications;

        private double m_boundsMinLat;
        private double m_boundsMinLon;

        private double m_boundsMaxLat;
        private double m_boundsMaxLon;

        private int m_zoom;

        public FetchParamsBuilder setEventClassifications(List<String> inEventClassifications)
        {
            m_eventClassifications = inEventClassifications;

            return this;
        }

        /**
         * Southwest becomes the minimum corner and northeast the maximum.
         */
        public FetchParamsBuilder setBounds(LatLngBounds inBounds)
        {
            this.setSouthwest(inBounds.southwest);
            this.setNortheast(inBounds.northeast);

            return this;
        }

        public FetchParamsBuilder setSouthwest(double inLatitude, double inLongitude)
        {
            m_boundsMinLat = inLatitude;
            m_boundsMinLon = inLongitude;

            return this;
        }

        public FetchParamsBuilder setSouthwest(LatLng inLatLng)
        {
            this.setSouthwest(inLatLng.latitude, inLatLng.longitude);

            return this;
        }

        public FetchParamsBuilder setNortheast(double inLatitude, double inLongitude)
        {
            m_boundsMaxLat = inLatitude;
            m_boundsMaxLon = inLongitude;

            return this;
        }

        public FetchParamsBuilder setNortheast(LatLng inLatLng)
        {
            this.setNortheast(inLatLng.latitude, inLatLng.longitude);

            return this;
        }

        public FetchParamsBuilder setZoom(int inZoom)
        {
            m_zoom = inZoom;

            return this;
        }

        public HashMap<String, String> toMap()
        {
            HashMap<String, String> result = new HashMap<>(3);

            if (m_eventClassifications != null)
            {
                // A null list leaves the parameter out; an empty list sends it with an empty
                // value.
                result.put("eventClassifications", TextUtils.join(",", m_eventClassifications));
            }

            StringBuilder boundsString = new StringBuilder();
            // Longitude comes before latitude in each corner, matching the box that
            // fetchNearbyEventReport builds.
            boundsString.append("[").append(m_boundsMinLon).append(",").append(m_boundsMinLat).append(",").append(m_boundsMaxLon).append(",").append(m_boundsMaxLat).append("]");

            result.put("bounds", boundsString.toString());

            result.put("zoom", String.valueOf(m_zoom));
            result.put("maxBeginDateOffset", "0");

            return result;
        }
    }
}
