/*
 * Fetches the future event reports that lie along a route geometry by POSTing a JSON filter, then
 * stores them and notifies listeners. fetchEventsAlongGeometry builds the request body and runs
 * the request on the inherited m_executorService. Because of that, processJSONResponse and the
 * listener callbacks run on that executor rather than on the caller's thread. Each response
 * replaces m_models outright. The list is parcelled in a Bundle, and unparcelling always leaves a
 * non-null list.
 */
package crc.oneapp.modules.futureEvents;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.GeometryCollection;
import crc.oneapp.apikit.NetworkingHelper;
import crc.oneapp.eventreportskit.EventReportsController;
import crc.oneapp.eventreportskit.models.json.TGEventReport;

import java.util.ArrayList;
import java.util.List;

public class FutureEventReportGeometryCollection extends GeometryCollection<FutureEventReport> implements Parcelable {

    private static final String LOG_TAG = "FutureEventReportGeometryCollection";

    /**
     * Bundle key shared by writeToParcel and the parcel constructor.
     */
    private static final String EVENT_REPORT_GEOMETRY_COLLECTION_EVENT_REPORTS_KEY =
            "FutureEventReports";

    public static final Parcelable.Creator<FutureEventReportGeometryCollection> CREATOR =
            new Parcelable.Creator<FutureEventReportGeometryCollection>() {
        @Override
        public FutureEventReportGeometryCollection createFromParcel(Parcel in) {
            return new FutureEventReportGeometryCollection(in);
        }

        @Override
        public FutureEventReportGeometryCollection[] newArray(int size) {
            return new FutureEventReportGeometryCollection[size];
        }
    };

    public FutureEventReportGeometryCollection() {
    }

    /**
     * eventClassifications must be non-null because it is iterated directly. routeObject is placed
     * into the body as given.
     */
    public void fetchEventsAlongGeometry(ObjectNode routeObject, List<String> eventClassifications) {
        final String urlString = EventReportsController.getSharedInstance().getURL() +
                "/eventReports/geometryFilter";
        final ObjectNode queryParams = JsonNodeFactory.instance.objectNode();
        queryParams.set("geometry", routeObject);
        // The priority range, padding and begin-date offset are fixed here and sent as JSON
        // numbers. Callers cannot change them.
        queryParams.put("minPriority", 0);
        queryParams.put("maxPriority", 10);
        queryParams.put("geometryPadding", 0.001);
        queryParams.put("maxBeginDateOffset", 0);
        ArrayNode eventClassificationsArray = queryParams.putArray("eventClassifications");
        for (String eventClassificationName : eventClassifications) {
            eventClassificationsArray.add(eventClassificationName);
        }
        CrcLogger.LOG_INFO(LOG_TAG, "query params = " + queryParams.toString());
        // Both the request and the response handling run on the executor, which is why urlString
        // and queryParams are final locals captured by the Runnable.
        m_executorService.execute(new Runnable() {
            @Override
            public void run() {
                ApiResponseWrapper response = NetworkingHelper.jsonPOSTRequest(urlString,
                        queryParams, TGEventReport.class);
                processJSONResponse(response);
            }
        });
    }

    /**
     * Exactly one notification goes out per response: an update when a list was built, and an
     * error when the cast fails or the request failed.
     */
    public void processJSONResponse(ApiResponseWrapper response) {
        if (response.wasRequestSuccessful()) {
            ArrayList<TGEventReport> eventReportsList;
            try {
                // The unchecked cast only confirms that the result is an ArrayList, not the
                // element types.
                eventReportsList = (ArrayList<TGEventReport>) response.getObjectArray();
            } catch (ClassCastException e) {
                eventReportsList = null;
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TGEventReports");
            }
            if (eventReportsList != null) {
                ArrayList<FutureEventReport> newEvents = new ArrayList<>(eventReportsList.size());
                for (TGEventReport tgEventReport : eventReportsList) {
                    FutureEventReport event = new FutureEventReport(tgEventReport);
                    newEvents.add(event);
                }
                // Replaces the previous models wholesale, with no merge. An empty response list
                // leaves the collection empty.
                m_models = newEvents;
                CrcLogger.LOG_INFO(LOG_TAG, "Fetched " + m_models.size() + " events along our route");
                notifyListenersOfUpdate();
            }
            else {
                notifyListenersOfError("Internal casting error FIXME");
            }
        }
        else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetched failed. Reason is " + response.getErrorMessage());
            notifyListenersOfError(response.getErrorMessage());
        }
    }

    private FutureEventReportGeometryCollection(Parcel in) {
        Bundle bundle = in.readBundle(FutureEventReport.class.getClassLoader());
        ArrayList<FutureEventReport> modelsNullCheck =
                bundle.getParcelableArrayList(EVENT_REPORT_GEOMETRY_COLLECTION_EVENT_REPORTS_KEY);
        // Falls back to an empty list so m_models is never null after unparcelling.
        if (modelsNullCheck != null) {
            m_models = modelsNullCheck;
        }
        else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Models are null coming from parcel. Setting to empty list");
            m_models = new ArrayList<>(0);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Bundle bundle = new Bundle(1);
        // Writes under the same key that the parcel constructor reads.
        bundle.putParcelableArrayList(EVENT_REPORT_GEOMETRY_COLLECTION_EVENT_REPORTS_KEY, m_models);
        parcel.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
