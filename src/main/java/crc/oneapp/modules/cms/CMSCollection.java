package crc.oneapp.modules.cms;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.util.Common;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * This class represents a collection of {@link crc.oneapp.modules.cms.CMSMessageItem} items.
 */
public class CMSCollection extends ModelCollection<CMSMessageItem> implements Parcelable {
    private static final String LOG_TAG = "CMSCollection";
    private static final String FLOODGATE_ITEMS_KEY = "cmsMessageItems";
    public static final Parcelable.Creator<CMSCollection> CREATOR = new Parcelable.Creator<CMSCollection>() {
        @Override
        public CMSCollection createFromParcel(Parcel parcel) {
            return new CMSCollection(parcel);
        }

        @Override
        public CMSCollection[] newArray(int size) {
            return new CMSCollection[size];
        }
    };

    /**
     * Constructor
     */
    public CMSCollection() {
    }

    /**
     * Constructor to be used when instantiating an instance from {@link Parcel}.
     * @param parcel {@link Parcel} object containing data to deserialize
     */
    public CMSCollection(Parcel parcel) {
        // The bundle is read with the CMSMessageItem class loader so the parcelled items can be
        // rebuilt; this must mirror the single-key bundle that writeToParcel writes.
        Bundle b = parcel.readBundle(CMSMessageItem.class.getClassLoader());
        m_models = b.getParcelableArrayList(FLOODGATE_ITEMS_KEY);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Bundle b = new Bundle(1);
        // The key must match the one read in the Parcel constructor. A null m_models is written as
        // null and comes back as null.
        b.putParcelableArrayList(FLOODGATE_ITEMS_KEY, m_models);

        parcel.writeBundle(b);
    }

    /**
     * Returns a list of items from the CMS collection that has an "ACTIVE" status and are sorted
     * according the priority 'high', 'medium', and 'low', and created date in descending order.
     */
    public List<CMSMessageItem> getLatestActiveCMSCollectionBasedOnPriorityAndTime() {
        // Returns an empty list when m_models is null or holds no item whose status is exactly
        // "ACTIVE" (case-sensitive).
        List<CMSMessageItem> activeCmsCollection = new ArrayList<>();
        if(m_models!=null) {
            for (CMSMessageItem cmsMessageItem : m_models) {
                if (cmsMessageItem.getStatus() != null && cmsMessageItem.getStatus().equals("ACTIVE")) {
                    activeCmsCollection.add(cmsMessageItem);
                }
            }

            Collections.sort(activeCmsCollection, new Comparator<CMSMessageItem>() {
                @Override
                public int compare(CMSMessageItem item1, CMSMessageItem item2) {
                    // Item2 minus item1 puts higher priority values first. For example, High (2)
                    // against Low (0) gives -2 when item1 is High, so High sorts ahead.
                    int priorityComparison = getPriorityValue(item2.getPriority()) - getPriorityValue(item1.getPriority());
                    if (priorityComparison != 0) {
                        return priorityComparison;
                    }

                    // Arguments are swapped so newer created times sort first. Instant.parse
                    // throws on a null or non-ISO-8601 created time, which aborts the whole sort.
                    Instant createdTime2 = Instant.parse(item2.getCreatedTime());
                    Instant createdTime1 = Instant.parse(item1.getCreatedTime());
                    return createdTime2.compareTo(createdTime1);
                }
            });
        }
        return activeCmsCollection;
    }

    /**
     * Maps a priority level to a sortable value.
     * @param priority priority level
     * @return int indicating priority
     */
    private int getPriorityValue(String priority) {
        // Matching is case-sensitive. Null, "Low", and any unknown string all map to 0, so they
        // tie and fall through to the created-time order.
        if (priority==null) return 0;
        switch (priority) {
            case "High": return 2;
            case "Medium": return 1;
            case "Low": return 0;
            default: return 0;
        }
    }

    /**
     * Returns the base URL to the CMS service.
     *
     * @param context {@link Context} that can be used to access string resources.
     * @return {@link String} representing the base URL to use for CMS service requests
     */
    @Override
    public String getURL(Context context) {
        // Returns null instead of reading resources from a destroyed context, so callers must
        // handle a null URL.
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        return context.getString(R.string.tgcms_api_base);
    }

    /**
     * Turns the response from the API into a list of {@link CMSMessageItem} for later use.
     *
     * @param response {@link ApiResponseWrapper} object containing the API response
     * @return {@link CollectionUpdateData} object containing the summary of the update to the
     * {@link CMSMessageItem} collection
     */
    @Override
    public CollectionUpdateData<CMSMessageItem> processJSONResponse(ApiResponseWrapper response) {
        CollectionUpdateData<CMSMessageItem> updates = null;
        // A failed request, an uncastable payload, or a null payload all return null updates and
        // leave m_models unchanged.
        if (response.wasRequestSuccessful()) {
            ArrayList<CMSMessageItem> fgItems = null;
            try {
                // This cast is unchecked. It only fails when the object is not an ArrayList;
                // element types are not verified here.
                fgItems = (ArrayList<CMSMessageItem>) response.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of CMSMessageItem instances");
            }

            if (fgItems != null) {
                // Replace currently held collection with one in the response
                ArrayList<CMSMessageItem> prevItems = m_models;
                m_models = fgItems;

                // The new list is passed as the first argument and the replaced list as the third.
                // The replaced list may be null on the first load.
                updates = new CollectionUpdateData<>(m_models, null, prevItems);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "No floodgate items in our response from server");
            }
        }
        return updates;
    }

    @Override
    public void fetch(Context context) {
        fetch(context, CMSMessageItem.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> headers) {
        fetch(context, CMSMessageItem.class, headers, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
