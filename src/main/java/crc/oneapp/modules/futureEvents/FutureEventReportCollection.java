/*
 * Holds the list of future event reports fetched from the event reports service and rebuilds that
 * list on each successful response. getURL adds "/eventReports" to the shared controller's base
 * URL, and both fetch overloads name TGEventReport as the expected response type for the inherited
 * fetch. processJSONResponse wraps each returned TGEventReport in a FutureEventReport and swaps
 * the new list into m_models. FetchParamsBuilder turns map bounds, zoom, classifications and
 * begin-date offsets into the string map that fetch(context, queryParams) accepts. Across parcels
 * the list travels inside a Bundle under one key.
 */
package crc.oneapp.modules.futureEvents;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.eventreportskit.EventReportsController;
import crc.oneapp.eventreportskit.models.json.TGEventReport;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FutureEventReportCollection extends ModelCollection<FutureEventReport> implements Parcelable {

    private static final String LOG_TAG = FutureEventReportCollection.class.getSimpleName();
    /**
     * Bundle key shared by writeToParcel and the parcel constructor. If the two ever differ,
     * unparcelling yields a null list.
     */
    private static final String EVENT_REPORTS_KEY = "futureEventReports";

    public static final Parcelable.Creator<FutureEventReportCollection> CREATOR
            = new Parcelable.Creator<FutureEventReportCollection>() {

        @Override
        public FutureEventReportCollection createFromParcel(Parcel parcel) {
            return new FutureEventReportCollection(parcel);
        }
        @Override
        public FutureEventReportCollection[] newArray(int size) {
            return new FutureEventReportCollection[size];
        }
    };

    public FutureEventReportCollection() {
    }

    @Override
    public String getURL(Context context) {
        // When the context is already destroyed there is no URL to build, so callers receive null
        // instead of an address.
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        return EventReportsController.getSharedInstance().getURL() + "/eventReports";
    }

    @Override
    public void fetch(Context context) {
        // The cast selects the fetch overload that takes a query map, and it passes no map.
        fetch(context, TGEventReport.class, (Map<String, String>)null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> queryParams) {
        fetch(context, TGEventReport.class, queryParams, null);
    }

    @Override
    public CollectionUpdateData<FutureEventReport> processJSONResponse(ApiResponseWrapper response) {
        CrcLogger.LOG_INFO(LOG_TAG, "processJSONResponse");
        CollectionUpdateData<FutureEventReport> updateData = null;
        // updateData stays null on an unsuccessful request, so a null return means the collection
        // was left unchanged.
        if (response.wasRequestSuccessful()) {
            ArrayList<TGEventReport> list;
            // The cast is unchecked, so it only confirms that the result is an ArrayList. The
            // element types are not checked at this point.
            try {
                //noinspection unchecked
                list = (ArrayList<TGEventReport>) response.getObjectArray();
            } catch (ClassCastException e) {
                list = null;
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to List of TGEventReports");
            }
            if (list != null) {
                int count = list.size();
                ArrayList<FutureEventReport> newEvents = new ArrayList<FutureEventReport>(count);
                for (TGEventReport event : list) {
                    newEvents.add(new FutureEventReport(event));
                }
                // The replaced list is kept so that the update data can carry both the new models
                // and the old ones. The middle argument is null.
                ArrayList<FutureEventReport> oldEvents = m_models;
                m_models = newEvents;
                updateData = new CollectionUpdateData<FutureEventReport>(m_models, null, oldEvents);
            }
            else {
                // A response that is not a usable list is only logged. The method then returns
                // null, as it does for a failed request.
                CrcLogger.LOG_ERROR(LOG_TAG, "No events in our response from server");
            }
        }
        return updateData;
    }

    /**
     * Find an item in this collection based on its ID
     *
     * @param id
     * @return The crc.oneapp.modules.futureEvents.FutureEventReport with the specified ID
     */
    public FutureEventReport findItemById(String id) {
        // Linear scan that returns the first match, or null. It expects m_models to be non-null
        // and every item to have a non-null id. A null id argument never matches.
        FutureEventReport foundItem = null;
        for (FutureEventReport item : m_models) {
            if (item.getId().equals(id)) {
                foundItem = item;
                break;
            }
        }
        return foundItem;
    }

    /**
     * Finds the event report in this collection with the specified ID, if it exists, or null if
     * it doesn't
     *
     * @param id The ID of the event report to find
     * @return The event report with the specified ID, or null if it wasn't found
     */
    public FutureEventReport getFutureEventReportById(String id) {
        // Guards against m_models being null, which happens when the parcel held no list under
        // EVENT_REPORTS_KEY.
        if (m_models != null && m_models.size() > 0) {
            for (FutureEventReport event : m_models) {
                if (event.getId().equals(id)) {
                    return event;
                }
            }
        }
        return null;
    }

    /**
     * Every field starts at 0 or null. toMap always emits bounds, zoom and both offsets whether or
     * not their setters were called.
     */
    public static class FetchParamsBuilder {
        private double m_boundsMinLat;
        private double m_boundsMinLon;
        private double m_boundsMaxLat;
        private double m_boundsMaxLon;
        private int m_zoom;
        private List<String> m_eventClassifications;
        private String m_maxBeginDateOffset;
        private String m_minBeginDateOffset;

        public FetchParamsBuilder setMaxBeginDateOffset(String maxBeginDateOffset) {
            m_maxBeginDateOffset = maxBeginDateOffset;
            return this;
        }

        public FetchParamsBuilder setMinBeginDateOffset(String minBeginDateOffset) {
            m_minBeginDateOffset = minBeginDateOffset;
            return this;
        }

        public FetchParamsBuilder setEventClassifications(List<String> eventClassifications) {
            m_eventClassifications = eventClassifications;
            return this;
        }

        /**
         * Splits the bounds into corners: southwest becomes the minimums and northeast the
         * maximums.
         */
        public FetchParamsBuilder setBounds(LatLngBounds bounds) {
            setSouthwest(bounds.southwest);
            setNortheast(bounds.northeast);
            return this;
        }

        public FetchParamsBuilder setSouthwest(double latitude, double longitude) {
            m_boundsMinLat = latitude;
            m_boundsMinLon = longitude;
            return this;
        }

        public FetchParamsBuilder setSouthwest(LatLng southwest) {
            setSouthwest(southwest.latitude, southwest.longitude);
            return this;
        }

        public FetchParamsBuilder setNortheast(double latitude, double longitude) {
            m_boundsMaxLat = latitude;
            m_boundsMaxLon = longitude;
            return this;
        }

        public FetchParamsBuilder setNortheast(LatLng northeast) {
            setNortheast(northeast.latitude, northeast.longitude);
            return this;
        }

        public FetchParamsBuilder setZoom(int zoom) {
            m_zoom = zoom;
            return this;
        }

        public HashMap<String, String> toMap() {
            HashMap<String, String> result = new HashMap<>(3);
            if (m_eventClassifications != null) {
                // Joins the names with commas, so ["a", "b"] becomes "a,b". The key is left out
                // entirely when no list was set.
                result.put("eventClassifications", TextUtils
                        .join(",", m_eventClassifications));
            }
            // Longitude comes before latitude in each corner. For example, southwest (38.0, -77.5)
            // with northeast (39.0, -76.5) gives "[-77.5,38.0,-76.5,39.0]".
            result.put("bounds", "[" + m_boundsMinLon + "," + m_boundsMinLat + "," + m_boundsMaxLon + "," + m_boundsMaxLat + "]");
            result.put("zoom", String.valueOf(m_zoom));
            // String concatenation turns an unset (null) offset into the literal text "null", so
            // both offset keys are always present.
            result.put("maxBeginDateOffset", m_maxBeginDateOffset + "");
            result.put("minBeginDateOffset", m_minBeginDateOffset + "");
            return result;
        }
    }


    ///// PARCELABLE SUPPORT

    private FutureEventReportCollection(Parcel in) {
        // The class loader lets the Bundle recreate the FutureEventReport items it holds.
        Bundle bundle = in.readBundle(FutureEventReport.class.getClassLoader());
        // getParcelableArrayList returns null when the key is absent, which leaves m_models null.
        m_models = bundle.getParcelableArrayList(EVENT_REPORTS_KEY);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Bundle bundle = new Bundle(1);
        // Writes the list under the same key that the parcel constructor reads.
        bundle.putParcelableArrayList(EVENT_REPORTS_KEY, m_models);
        parcel.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Same null-guarded first-match search as getFutureEventReportById.
     */
    public FutureEventReport getEventReportById(String eventReportId) {
        if (m_models != null && m_models.size() > 0) {
            for (FutureEventReport futureEventReport : m_models) {
                if (futureEventReport.getId().equals(eventReportId)) {
                    return futureEventReport;
                }
            }
        }
        return null;
    }
}
