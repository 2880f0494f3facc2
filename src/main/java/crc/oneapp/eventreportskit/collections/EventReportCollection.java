/*
 * Holds the list of event reports fetched from the event reports service and turns each JSON reply
 * into EventReport models. Callers build query values with FetchParamsBuilder and pass its map to
 * fetch. processJSONResponse then swaps the new list into m_models and reports the swap as an
 * update. Lookups by id scan m_models in order. ignoreFutureEvents returns a new collection
 * filtered by the start times of matching map features. The list travels through a Parcel as a
 * Bundle under a single key.
 */
package crc.oneapp.eventreportskit.collections;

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
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.eventreportskit.EventReportsController;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.eventreportskit.models.json.TGEventReport;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class EventReportCollection extends ModelCollection<EventReport> implements Parcelable
{
    private static final String LOG_TAG = "EventReportCollection";

    /**
     * Bundle key shared by writeToParcel and the Parcel constructor; changing it on one side only
     * means the list is not found on restore.
     */
    private static final String EVENT_REPORTS_KEY = "eventReports";

    // ***** CONSTRUCTORS *****
    public EventReportCollection() { }

    /**
     * Setters return the builder so calls can be chained; bounds and zoom that are never set stay
     * at 0 in toMap's output.
     */
    public static class FetchParamsBuilder {
        private List<String> m_eventClassifications;
        private double m_boundsMinLat;
        private double m_boundsMinLon;
        private double m_boundsMaxLat;
        private double m_boundsMaxLon;
        private int m_zoom;
        private String m_maxBeginDateOffset;

        public FetchParamsBuilder setMaxBeginDateOffset(String maxBeginDateOffset) {
            m_maxBeginDateOffset = maxBeginDateOffset;
            return this;
        }

        public FetchParamsBuilder setEventClassifications(List<String> eventClassifications) {
            m_eventClassifications = eventClassifications;
            return this;
        }

        /**
         * The southwest corner supplies the minimum latitude and longitude, and the northeast
         * corner supplies the maximum, for the bounds string.
         */
        public FetchParamsBuilder setBounds(LatLngBounds latLngBounds) {
            setSouthwest(latLngBounds.southwest);
            setNortheast(latLngBounds.northeast);
            return this;
        }

        public FetchParamsBuilder setSouthwest(double lat, double lon) {
            m_boundsMinLat = lat;
            m_boundsMinLon = lon;
            return this;
        }

        public FetchParamsBuilder setSouthwest(LatLng latLng) {
            setSouthwest(latLng.latitude, latLng.longitude);
            return this;
        }

        public FetchParamsBuilder setNortheast(double lat, double lon) {
            m_boundsMaxLat = lat;
            m_boundsMaxLon = lon;
            return this;
        }

        public FetchParamsBuilder setNortheast(LatLng latLng) {
            setNortheast(latLng.latitude, latLng.longitude);
            return this;
        }

        public FetchParamsBuilder setZoom(int zoom) {
            m_zoom = zoom;
            return this;
        }

        public HashMap<String, String> toMap() {
            // The capacity of 3 is only a sizing hint; the map holds three or four entries
            // depending on whether classifications were set.
            HashMap<String, String> map = new HashMap<>(3);
            // The key is left out when no classifications were set; an empty list is joined to an
            // empty string and still sent.
            if (m_eventClassifications != null) {
                map.put("eventClassifications", TextUtils.join(",", m_eventClassifications));
            }
            // Longitude comes before latitude at each corner: southwest lat 37.7, lon -122.5 and
            // northeast lat 37.9, lon -122.3 become "[-122.5,37.7,-122.3,37.9]".
            String boundsFetchParam = "[" + m_boundsMinLon +
                    "," + m_boundsMinLat +
                    "," + m_boundsMaxLon +
                    "," + m_boundsMaxLat + "]";
            map.put("bounds", boundsFetchParam);
            map.put("zoom", String.valueOf(m_zoom));
            // String concatenation turns an unset offset into the text "null" instead of leaving
            // the key out.
            map.put("maxBeginDateOffset", "" + m_maxBeginDateOffset);

            return map;
        }
    }

    /**
     * EventReport's class loader lets the Bundle rebuild the parcelled reports; if the key is
     * absent, getParcelableArrayList yields null and m_models becomes null.
     */
    private EventReportCollection(Parcel in) {
        Bundle bundle = in.readBundle(EventReport.class.getClassLoader());
        m_models = bundle.getParcelableArrayList(EVENT_REPORTS_KEY);
    }

    // ***** METHODS *****
    @Override
    public String getURL(Context context) {
        // A destroyed context yields a null URL, so callers must handle null.
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        return EventReportsController.getSharedInstance().getURL() + "/eventReports";
    }

    @Override
    public void fetch(Context context) {
        // Both overloads pass TGEventReport as the element type that the JSON reply is parsed
        // into.
        fetch(context, TGEventReport.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> fetchParams) {
        fetch(context, TGEventReport.class, fetchParams, null);
    }

    /**
     * Returns null when the request failed or the reply was not a list. Otherwise the whole new
     * list is passed as added, with the previous list as removed, and no per-item diff is made.
     */
    @Override
    public CollectionUpdateData<EventReport> processJSONResponse(ApiResponseWrapper wrapper) {
        CollectionUpdateData<EventReport> collectionUpdateData = null;

        CrcLogger.LOG_INFO(LOG_TAG, "processJSONResponse");

        if (wrapper.wasRequestSuccessful()) {
            List<TGEventReport> tgEventReports = null;
            try {
                // Generics are erased, so this cast only checks that the result is a List; an
                // element of the wrong type would fail later, inside the loop.
                tgEventReports = (List)wrapper.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to List of TGEventReports");
            }

            if (tgEventReports != null) {
                ArrayList<EventReport> eventReportList = new ArrayList<>(tgEventReports.size());

                for (TGEventReport tgEventReport : tgEventReports) {
                    EventReport eventReport = new EventReport(tgEventReport);
                    eventReportList.add(eventReport);
                }

                // The old list object is kept unchanged so that listeners can receive it as the
                // removed set.
                ArrayList<EventReport> oldEventReportList = m_models;
                m_models = eventReportList;
                collectionUpdateData = new CollectionUpdateData<>(m_models, null, oldEventReportList);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "No events in our response from server");
            }
        }
        return collectionUpdateData;
    }

    public EventReport findItemById(String id) {
        EventReport foundReport = null;

        // The first report with an equal id wins; null is returned when none matches.
        for (EventReport report : m_models) {
            if (report.getId().equals(id)) {
                foundReport = report;
                break;
            }
        }

        return foundReport;
    }

    /**
     * Keeps each report that has a feature with the same id whose start time is not beyond the
     * future offset. Reports without a matching feature are dropped, and a report is added once
     * for each such feature. This collection is not changed.
     */
    public EventReportCollection ignoreFutureEvents(Context context, List<EventMapFeature> collectionOfEvents) {
        final String ORIGIN_TIMEZONE = context.getString(R.string.events_origintimezone);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(ORIGIN_TIMEZONE));
        final long currentTimeInMillis = c.getTimeInMillis();
        List<EventReport> ignoreFutureEventsCollection = new ArrayList<>();

        for (EventReport masterReport : m_models) {
            for (EventMapFeature feature : collectionOfEvents) {
                if (masterReport.getId().equals(feature.getId())) {
                    // getTime gives milliseconds since the epoch, which is the form
                    // isBeyondFutureOffset takes.
                    long eventStartTime = feature.getTGEventMapFeature().getStartTime().getTime();

                    if (!Constant.isBeyondFutureOffset(context, eventStartTime)) {
                        ignoreFutureEventsCollection.add(masterReport);
                    }
                }
            }
        }

        // The new collection holds the same EventReport objects, not copies.
        EventReportCollection clonedCollection = new EventReportCollection();
        clonedCollection.setAllModels(ignoreFutureEventsCollection);
        return clonedCollection;
    }

    // ***** PARCELABLE IMPLEMENTATION *****
    public static final Creator<EventReportCollection> CREATOR = new Creator<EventReportCollection>() {
        @Override
        public EventReportCollection createFromParcel(Parcel in) {
            return new EventReportCollection(in);
        }

        @Override
        public EventReportCollection[] newArray(int size) {
            return new EventReportCollection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle(1);
        bundle.putParcelableArrayList(EVENT_REPORTS_KEY, m_models);
        dest.writeBundle(bundle);
    }

    /**
     * Same lookup as findItemById, but returns null at once when m_models is null or empty.
     */
    public EventReport getEventReportById(String eventReportId) {
        EventReport eventReport = null;
        if (m_models != null && m_models.size() > 0) {
            for (EventReport report : m_models) {
                if (report.getId().equals(eventReportId)) {
                    eventReport = report;
                    break;
                }
            }
        }

        return eventReport;
    }

}
