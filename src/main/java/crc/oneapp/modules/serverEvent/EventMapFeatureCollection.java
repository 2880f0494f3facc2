/*
 * Fetches map features from the event reports service and keeps them as the inherited model list,
 * converting each JSON feature into an EventMapFeature in processJSONResponse. A caller builds
 * query parameters with FetchParamsBuilder.toMap and passes them to fetch. FetchableService then
 * runs the request on a background task, which calls getURL and then processJSONResponse.
 * Listeners receive the returned update data, or null when the response failed. The collection can
 * also be parceled, and only the feature list is carried.
 */
package crc.oneapp.modules.serverEvent;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.eventreportskit.EventReportsController;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.json.TGEventMapFeature;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Model collection for map features. Parcel data is written from the inherited m_models, which
 * fetches and responses fill, and read back into both mModels and m_models.
 */
public class EventMapFeatureCollection extends ModelCollection<EventMapFeature> implements Parcelable
{
    private static final String LOG_TAG = "EventMapFeatureCollection";
    private static final String EVENT_MAP_FEATURE_KEY = "eventMapFeatures";

    private Context mContext;

    private ArrayList<EventMapFeature> mModels;

    public static final Creator<EventMapFeatureCollection> CREATOR = new Creator<EventMapFeatureCollection>()
    {
        @Override
        public EventMapFeatureCollection createFromParcel(Parcel in)
        {
            return new EventMapFeatureCollection(in);
        }

        @Override
        public EventMapFeatureCollection[] newArray(int size)
        {
            return new EventMapFeatureCollection[size];
        }
    };

    public EventMapFeatureCollection(Context context)
    {
        super();

        mContext = context;
    }

    @Override
    public String getURL(Context inContext)
    {
        // A null URL from here makes the inherited fetch report MALFORMED_URL to listeners instead
        // of starting a request.
        if (Common.isContextDestroyed(inContext))
        {
            return null;
        }
        else
        {
            // Appends the collection path to the shared controller's base URL, so a base URL B
            // gives B + "/eventMapFeatures".
            return EventReportsController.getSharedInstance().getURL() + "/" + EVENT_MAP_FEATURE_KEY;
        }
    }

    /**
     * Runs on the fetch task's background thread. On success it replaces m_models with the
     * converted list and returns update data built from the new list, null and the previous list.
     * A failed request, a non-list payload or a null array returns null, and the fetch task passes
     * that on to listeners as an update with null data.
     */
    @Override
    public CollectionUpdateData<EventMapFeature> processJSONResponse(ApiResponseWrapper inResponse)
    {
        CrcLogger.LOG_INFO(LOG_TAG, "processJSONResponse");

        CollectionUpdateData<EventMapFeature> result = null;

        if (inResponse.wasRequestSuccessful())
        {
            ArrayList<TGEventMapFeature> thriftEvents = null;

            try
            {
                // The cast checks only that the payload is an ArrayList; element types are erased,
                // so a wrong element type surfaces as a ClassCastException when the loop below
                // reads it, outside this catch.
                thriftEvents = (ArrayList<TGEventMapFeature>) inResponse.getObjectArray();
            }
            catch (ClassCastException inException)
            {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to List of TGEventReports");
            }

            ArrayList<EventMapFeature> models = null;

            if (thriftEvents != null)
            {
                Integer count = thriftEvents.size();

                models = new ArrayList<EventMapFeature>(count);

                for (TGEventMapFeature thriftEvent : thriftEvents)
                {
                    EventMapFeature model = new EventMapFeature(thriftEvent);

                    models.add(model);
                }

                // Kept before the swap so the update data can carry both the old and the new
                // contents.
                ArrayList<EventMapFeature> oldModels = m_models;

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

    @Override
    public void fetch(Context inContext)
    {
        // Null filters and headers mean the request URL carries no query parameters.
        fetch(inContext, TGEventMapFeature.class, null, null);
    }

    @Override
    public void fetch(Context inContext, Map<String, String> inFilterParameters)
    {
        fetch(inContext, TGEventMapFeature.class, inFilterParameters, null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes m_models, the list that fetches and responses fill.
        dest.writeTypedList(m_models);
    }

    public void readFromParcel(Parcel in)
    {
        // Expects the parcel to be positioned at data written by writeToParcel; afterwards both
        // fields point to the same list.
        mModels = in.createTypedArrayList(EventMapFeature.CREATOR);
        m_models = mModels;
    }

    /**
     * Skips the ModelCollection constructor's context and leaves mContext null; m_models holds
     * the parceled features.
     */
    protected EventMapFeatureCollection(Parcel in)
    {
        mModels = in.createTypedArrayList(EventMapFeature.CREATOR);
        m_models = mModels;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Collects filter values and turns them into query parameters. Bounds and zoom default to zero
     * when never set, so an unconfigured builder sends "[0.0,0.0,0.0,0.0]" and zoom "0".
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
         * The southwest corner becomes the minimum latitude and longitude, and the northeast
         * corner the maximum.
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

        public HashMap<String, String> toMap(Context inContext)
        {
            HashMap<String, String> result = new HashMap<>(3);

            if (m_eventClassifications != null)
            {
                // A null list omits the parameter; an empty list sends it with an empty value.
                result.put("eventClassifications", TextUtils.join(",", m_eventClassifications));
            }

            StringBuilder boundsString = new StringBuilder();
            // Puts longitude before latitude in each corner: southwest (40.0, -105.5) and
            // northeast (40.2, -105.1) give "[-105.5,40.0,-105.1,40.2]".
            boundsString.append("[").append(m_boundsMinLon).append(",").append(m_boundsMinLat).append(",").append(m_boundsMaxLon).append(",").append(m_boundsMaxLat).append("]");

            result.put("bounds", boundsString.toString());

            result.put("zoom", String.valueOf(m_zoom));

            // Unlike the report builder, which sends "0", this reads the offset from a string
            // resource, so toMap needs a live context.
            result.put("maxBeginDateOffset", inContext.getResources().getString(R.string.setMaxBeginDateOffset));

            return result;
        }
    }
}
