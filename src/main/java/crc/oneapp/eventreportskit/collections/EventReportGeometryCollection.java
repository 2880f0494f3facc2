/*
 * Fetches the event reports that lie along a given geometry by POSTing a JSON query, and keeps the
 * result as its model list. fetchEventsAlongGeometry builds the query on the calling thread. It
 * then runs the POST and processJSONResponse on the inherited m_executorService, so the list swap
 * and listener notifications happen on that executor's thread. A successful reply replaces
 * m_models wholesale, while a failure leaves it as it was and reports an error. The list is
 * parcelled as a Bundle under one key.
 */
package crc.oneapp.eventreportskit.collections;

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
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.eventreportskit.models.json.TGEventReport;

import java.util.ArrayList;
import java.util.List;

public class EventReportGeometryCollection extends GeometryCollection<EventReport> implements Parcelable {
    private static final String LOG_TAG = "EventReportGeometryCollection";

    /**
     * Must match between writeToParcel and the Parcel constructor, or the restored list falls back
     * to empty.
     */
    private static final String EVENT_REPORT_GEOMETRY_COLLECTION_EVENT_REPORTS_KEY = "eventReports";

    public EventReportGeometryCollection() { }

    /**
     * A missing list in the parcel becomes an empty list, so code that iterates m_models after a
     * restore does not meet null.
     */
    private EventReportGeometryCollection(Parcel in) {
        Bundle bundle = in.readBundle(EventReport.class.getClassLoader());
        ArrayList<EventReport> eventReports = bundle.getParcelableArrayList(EVENT_REPORT_GEOMETRY_COLLECTION_EVENT_REPORTS_KEY);

        if (eventReports != null) {
            m_models = eventReports;
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Models are null coming from parcel. Setting to empty list");
            m_models = new ArrayList<>(0);
        }
    }

    /**
     * The geometry node is embedded as-is, with fixed priority range 0 to 10, padding 0.001 and
     * offset 0. eventClassifications is iterated, so it must not be null; an empty list sends an
     * empty array.
     */
    public void fetchEventsAlongGeometry(ObjectNode geometryNode, List<String> eventClassifications) {
        final String urlString = EventReportsController.getSharedInstance().getURL() + "/eventReports/geometryFilter";

        JsonNodeFactory jsonFactory = JsonNodeFactory.instance;
        final ObjectNode queryParams = jsonFactory.objectNode();
        queryParams.set("geometry", geometryNode);
        queryParams.put("minPriority", 0);
        queryParams.put("maxPriority", 10);
        queryParams.put("geometryPadding", 0.001);
        queryParams.put("maxBeginDateOffset", 0);
        ArrayNode classificationsArrayNode = queryParams.putArray("eventClassifications");
        for (String eventClassification : eventClassifications) {
            classificationsArrayNode.add(eventClassification);
        }
        CrcLogger.LOG_INFO(LOG_TAG, "query params = " + queryParams.toString());


        // urlString and queryParams are final so the anonymous Runnable can capture them; the
        // blocking POST runs off the caller's thread.
        m_executorService.execute(new Runnable() {
            @Override
            public void run() {
                ApiResponseWrapper wrapper = NetworkingHelper.jsonPOSTRequest(urlString, queryParams, TGEventReport.class);
                processJSONResponse(wrapper);
            }
        });
    }

    /**
     * Three outcomes: a parsed list replaces the models and notifies of an update, an unreadable
     * body notifies of an error, and a failed request notifies of an error with the server's
     * message.
     */
    public void processJSONResponse(ApiResponseWrapper wrapper) {
        if (wrapper.wasRequestSuccessful()) {
            List<TGEventReport> tgEventReports = null;
            try {
                // Because of erasure, this cast checks only that the result is a List; element
                // types are checked when the loop reads them.
                tgEventReports = (List)wrapper.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TGEventReports");
            }

            if (tgEventReports != null) {
                ArrayList<EventReport> eventReports = new ArrayList<>(tgEventReports.size());

                for (TGEventReport tgEventReport : tgEventReports) {
                    EventReport eventReport = new EventReport(tgEventReport);
                    eventReports.add(eventReport);
                }

                // The previous list is discarded with no diff, and listeners read the new list
                // through the collection after notification.
                m_models = eventReports;
                CrcLogger.LOG_INFO(LOG_TAG, "Fetched " + m_models.size() + " events along our route");
                notifyListenersOfUpdate();
            } else {
                notifyListenersOfError("Internal casting error FIXME");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetched failed. Reason is " + wrapper.getErrorMessage());
            notifyListenersOfError(wrapper.getErrorMessage());
        }
    }

    // ***** PARCELABLE IMPLEMENTATION *****
    public static final Creator<EventReportGeometryCollection> CREATOR = new Creator<EventReportGeometryCollection>() {
        @Override
        public EventReportGeometryCollection createFromParcel(Parcel source) {
            return new EventReportGeometryCollection(source);
        }

        @Override
        public EventReportGeometryCollection[] newArray(int size) {
            return new EventReportGeometryCollection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the private Parcel constructor, which reads the same key back with EventReport's
        // class loader.
        Bundle bundle = new Bundle(1);
        bundle.putParcelableArrayList(EVENT_REPORT_GEOMETRY_COLLECTION_EVENT_REPORTS_KEY, m_models);
        dest.writeBundle(bundle);
    }
}
