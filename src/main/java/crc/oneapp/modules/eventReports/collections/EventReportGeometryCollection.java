/*
 * Keeps a list of EventReport models fetched for a route geometry, and can pass that list through
 * an Android Parcel. fetchEventsAlongGeometry builds a JSON body from the route and the chosen
 * classifications, then posts it on the inherited executor. The response goes to
 * processJSONResponse, which wraps each TGEventReport in an EventReport, replaces m_models and
 * notifies listeners, or else notifies them of an error. The Parcel form is a Bundle holding the
 * list under one key: writeToParcel writes it, and the private constructor reads it back through
 * CREATOR.
 */
package crc.oneapp.modules.eventReports.collections;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.GeometryCollection;
import crc.oneapp.apikit.NetworkingHelper;
import crc.oneapp.eventreportskit.EventReportsController;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.eventreportskit.models.json.TGEventReport;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;

import java.util.ArrayList;
import java.util.List;

public class EventReportGeometryCollection extends GeometryCollection<EventReport> implements Parcelable {

    /**
     * Logging tag for this class
     */
    private final static String LOG_TAG = "EventReportGeometryCollection";

    /**
     * Key to save the event report collections in Parcel bundle
     */
    private final static String EVENT_REPORT_GEOMETRY_COLLECTION_EVENT_REPORTS_KEY = "eventReports";

    public EventReportGeometryCollection() {
        super();
    }

    /**
     * Reached only through CREATOR. The Bundle is read with EventReport's class loader so its
     * parcelable list can create EventReport objects. A missing key yields null, which is replaced
     * by an empty list, so m_models is never null after this constructor runs.
     */
    private EventReportGeometryCollection(Parcel in) {
        Bundle bundle = in.readBundle(EventReport.class.getClassLoader());
        ArrayList<EventReport> reports = bundle.getParcelableArrayList(EVENT_REPORT_GEOMETRY_COLLECTION_EVENT_REPORTS_KEY);
        if (reports != null) {
            this.m_models = reports;
        }
        else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Models are null coming from parcel. Setting to empty list");
            this.m_models = new ArrayList<EventReport>(0);
        }
    }
    /**
     *
     * Fetch events along a geometry direction
     * @param model
     * @param eventClassifications
     */
    public void fetchEventsAlongGeometry(RouteGoogleDirectionModel model, List<String> eventClassifications) {
        // build URL
        final String urlString = EventReportsController.getSharedInstance().getURL() + "/eventReports/geometryFilter";

        // The request body holds the route under "geometry", a priority window from 0 to 10, a
        // padding of 0.001, a maxBeginDateOffset of 0 and the classification list.
        ObjectNode queryParams = JsonNodeFactory.instance.objectNode();

        final ObjectMapper mapper = new ObjectMapper();
        // valueToTree converts the direction model to a JSON tree using a fresh ObjectMapper with
        // default settings, so the geometry sent is whatever Jackson makes of that model's
        // properties.
        queryParams.set("geometry",mapper.valueToTree(model));

        queryParams.put("minPriority", 0);
        queryParams.put("maxPriority", 10);
        queryParams.put("geometryPadding", 0.001);
        queryParams.put("maxBeginDateOffset", 0);

        // Each classification becomes one string in the array, in list order. An empty list sends
        // an empty array; a null list throws here, before anything is posted.
        ArrayNode classifications = queryParams.putArray("eventClassifications");
        for (String classification : eventClassifications) {
            classifications.add(classification);
        }

        CrcLogger.LOG_INFO(LOG_TAG,"query params = " + queryParams.toString());
        // The Runnable posts the request and handles the response on the executor's thread. This
        // method therefore returns before any result arrives, and processJSONResponse and the
        // listener calls run on that thread, not the caller's.
        final ObjectNode finalQueryParams = queryParams;
        m_executorService.execute(new Runnable() {
            @Override
            public void run() {
                // TGEventReport.class tells the helper which type to map each element of the
                // response array to.
                ApiResponseWrapper apiWrapper = NetworkingHelper.jsonPOSTRequest(urlString, finalQueryParams, TGEventReport.class);
                processJSONResponse(apiWrapper);
            }
        });
    }

    /**
     * On a failed request, m_models is left as it was and listeners receive the helper's error
     * message. On success, m_models is replaced wholesale and is never merged with earlier
     * results.
     */
    public void processJSONResponse(ApiResponseWrapper apiResponseWrapper) {
        // check to see if apiResponseWrapper wasn't successful
        if (!apiResponseWrapper.wasRequestSuccessful()) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetched failed. Reason is " + apiResponseWrapper.getErrorMessage());
            notifyListenersOfError(apiResponseWrapper.getErrorMessage());
            return;
        }

        ArrayList<TGEventReport> events = null;

        // cast
        try {
            // The helper returns its parsed array untyped. A result that is not an ArrayList is
            // caught below; a null result reaches the error branch with events still null.
            events = (ArrayList<TGEventReport>) apiResponseWrapper.getObjectArray();
        }
        catch (ClassCastException e) {
            // cast failed
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TGEventReports");

            events = null;
        }

        if (events != null) {
            // wrap each fetched report in our model
            ArrayList<EventReport> ourEvents = new ArrayList<EventReport>(events.size());
            for (TGEventReport ev : events) {
                ourEvents.add(new EventReport(ev));
            }

            m_models = ourEvents;
            CrcLogger.LOG_INFO(LOG_TAG, "Fetched " + m_models.size() + " events along our route");

            // notify observers
            notifyListenersOfUpdate();
        } else {
            notifyListenersOfError("Internal casting error FIXME");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Save our event reports
        Bundle bundle = new Bundle(1);
        // The cast requires m_models to be an ArrayList at this point; both assignments in this
        // file store one.
        bundle.putParcelableArrayList(EVENT_REPORT_GEOMETRY_COLLECTION_EVENT_REPORTS_KEY, (ArrayList<? extends Parcelable>) m_models);
        dest.writeBundle(bundle);
    }

    public static final Parcelable.Creator<EventReportGeometryCollection> CREATOR = new Parcelable.Creator<EventReportGeometryCollection>() {
        @Override
        public EventReportGeometryCollection createFromParcel(Parcel in) {
            return new EventReportGeometryCollection(in);
        }

        @Override
        public EventReportGeometryCollection[] newArray(int size) {
            return new EventReportGeometryCollection[size];
        }
    };
}
