/*
 * Holds CMS message items fetched from an endpoint whose base URL comes from a string resource.
 * Each successful response replaces the held list as a whole, and the old and new lists are handed
 * back as update data. Passing the collection as a Parcelable wraps the list in a Bundle under a
 * single key, and the Parcel constructor unwraps it the same way. Callers can read a copy of the
 * list, or only the active messages ordered by priority and then by newest creation time.
 */
package crc.oneapp.modules.floodgate.collections;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.modules.cms.CMSMessageItem;
import crc.oneapp.modules.floodgate.models.FloodgateItem;
import crc.oneapp.util.Common;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FloodgateCollection extends ModelCollection<CMSMessageItem> implements Parcelable {

    private static final String FLOODGATE_ITEMS_KEY = "floodgateItems";

    private static final String LOG_TAG = "FloodgateCollection";

    public FloodgateCollection() {
        super();
    }

    public FloodgateCollection(Parcel source) {
        // Must mirror writeToParcel: one Bundle holding the whole list under FLOODGATE_ITEMS_KEY,
        // with nothing written before or after it.
        Bundle bundle = source.readBundle(FloodgateItem.class.getClassLoader());
        m_models = bundle.getParcelableArrayList(FLOODGATE_ITEMS_KEY);
    }

    // PARCELABLE SUPPORT

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle itemsBundle = new Bundle(1);
        itemsBundle.putParcelableArrayList(FLOODGATE_ITEMS_KEY, m_models);
        dest.writeBundle(itemsBundle);
    }

    public static final Parcelable.Creator<FloodgateCollection> CREATOR = new Parcelable.Creator<FloodgateCollection>() {
        @Override
        public FloodgateCollection createFromParcel(Parcel source) {
            return new FloodgateCollection(source);
        }

        @Override
        public FloodgateCollection[] newArray(int size) {
            return new FloodgateCollection[size];
        }
    };

    public List<CMSMessageItem> getModelsNoSpecialEvent() {
        // Returns a new list holding the same items in the same order, so adding or removing
        // entries in the result leaves the collection's own list unchanged.
        List<CMSMessageItem> items = new ArrayList<>(m_models.size());
        items.addAll(m_models);
        for (CMSMessageItem item : m_models) {}
        return items;
    }

    @Override
    public String getURL(Context context) {
        if (Common.isContextDestroyed(context))
            return null;

        // A destroyed context yields a null URL instead of a resource lookup.
        return context.getString(R.string.tgfloodgates_api_base);
    }

    public List<CMSMessageItem> getLatestActiveCMSCollectionBasedOnPriorityAndTime() {
        List<CMSMessageItem> filterValidMessages = new ArrayList<>();
        if (m_models != null) {
            for (CMSMessageItem cmsMessage : m_models) {
                // The match is exact and case-sensitive, and messages with no status are dropped.
                if (cmsMessage.getStatus() != null && cmsMessage.getStatus().equals("ACTIVE")) {
                    filterValidMessages.add(cmsMessage);
                }
            }
            // Sorting based on priority and time
            Collections.sort(filterValidMessages, new Comparator<CMSMessageItem>() {
                @Override
                public int compare(CMSMessageItem a, CMSMessageItem b) {
                    // Subtracting a's rank from b's puts higher priority first. For a Low (0) and
                    // b High (2), the result is 2, so b sorts ahead. Ranks stay within 0..2, so
                    // the subtraction cannot overflow.
                    int cm = getPriorityValue(b.getPriority()) - getPriorityValue(a.getPriority());
                    if (cm != 0) {
                        return cm;
                    } else {
                        // Equal priorities fall back to creation time, newest first. Both times
                        // must be strings that Instant.parse accepts, such as ISO-8601 with a
                        // trailing Z. Otherwise the parse exception escapes the sort.
                        return Instant.parse(b.getCreatedTime()).compareTo(Instant.parse(a.getCreatedTime()));
                    }
                }
            });
        }
        // Return sorted list based on priority and time
        return filterValidMessages;
    }

    private int getPriorityValue(String priority) {
        // Switching on a null String throws NullPointerException, so every active message needs a
        // priority. Matching is case-sensitive, and any unknown value ranks the same as Low.
        switch (priority) {
            case "High":
                return 2;
            case "Medium":
                return 1;
            case "Low":
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public CollectionUpdateData<CMSMessageItem> processJSONResponse(ApiResponseWrapper response) {
        // Returning null on failure leaves the current list untouched.
        if (!response.wasRequestSuccessful())
            return null;

        ArrayList<CMSMessageItem> fetchedItems = null;
        try {
            // Only the outer type is checked here, because generic element types are erased, so
            // this catch fires only when the array is not an ArrayList at all.
            fetchedItems = (ArrayList<CMSMessageItem>) response.getObjectArray();
        } catch (ClassCastException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of FloodgateItem instances");
        }

        if (fetchedItems != null) {
            // The old list is kept so the update data can carry both the new and the previous
            // items.
            ArrayList<CMSMessageItem> previousItems = m_models;

            m_models = fetchedItems;
            return new CollectionUpdateData<>(m_models, null, previousItems);
        }

        CrcLogger.LOG_ERROR(LOG_TAG, "No floodgate items in our response from server");

        return null;

    }

    @Override
    public void fetch(Context context) {
        // CMSMessageItem.class tells the base fetch which type to parse each response element
        // into. No filters or extra argument are passed.
        fetch(context, CMSMessageItem.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> filters) {
        fetch(context, CMSMessageItem.class, filters, null);
    }
}
