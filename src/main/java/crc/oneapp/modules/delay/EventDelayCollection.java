package crc.oneapp.modules.delay;

import android.content.Context;

import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Generates a collection based model of all event delays, keyed by situation identifier
 * for local lookups.
 */
public class EventDelayCollection extends Fetchable {

    private final static String LOG_TAG = "EventDelayCollection";

    /**
     * Overall, globally available instance of this collection.
     */
    private static EventDelayCollection SHARED_INSTANCE;

    /**
     * Holds the model data for all of the situation identifiers being tracked and their respective event delays
     */
    private ConcurrentHashMap<String, EventDelay> m_models;

    /**
     * Make this class usable by static method from outside classes
     *
     * @return an instance of this
     */
    public synchronized static EventDelayCollection getSharedInstance() {
        // Lazy creation under the class lock, so concurrent first calls still share one
        // collection.
        if (SHARED_INSTANCE == null) {
            SHARED_INSTANCE = new EventDelayCollection();
        }
        return SHARED_INSTANCE;
    }

    /**
     * Construct our local instance of the collection.
     */
    private EventDelayCollection() {
    }

    /**
     * Perform a lookup on our event delay collection for an unique identifier and get
     * the corresponding event delay for it.
     *
     * @param uniqueId the unique identifier of the situation
     * @return the event delay for the given situation key (can be null)
     */
    public EventDelay getEventDelay(String uniqueId) {
        // The field is read once into a local so a concurrent replacement cannot turn the null
        // check and the lookup into reads of two different maps.
        ConcurrentHashMap<String, EventDelay> models = m_models;
        // Returns null both before the first successful fetch and when the identifier is not
        // tracked.
        return models != null ? models.get(uniqueId) : null;
    }

    /**
     * Perform a lookup on our event delay collection and check to see if the given unique id is in our list of tracked
     * event delays.
     *
     * @param uniqueId the unique identifier to lookup
     * @return true if we know that we have current delay information for this situation identifier
     */
    public boolean isEventDelay(String uniqueId) {

        // Same single read of the field as in getEventDelay, for the same reason.
        ConcurrentHashMap<String, EventDelay> models = m_models;
        if (models != null) {
            EventDelay eventDelay = models.get(uniqueId);
            // An entry that exists but has zero delay in both directions still counts as not
            // delayed.
            return eventDelay != null && eventDelay.hasCurrentDelay();
        }

        return false;

    }

    /**
     * URL that would get the remote request for this event.
     *
     * @param context the current Android context for this request
     * @return the generated URL for a GET request.
     */
    @Override
    public String getURL(Context context) {
        String remoteURL = null;
        if (!Common.isContextDestroyed(context)) {
            // Returns null for a destroyed context; with an empty base URL the result is the
            // relative path "/eventDelays".
            remoteURL = EventDelayController.getSharedInstance().getURL() +
                    "/eventDelays";
        }
        return remoteURL;
    }

    /**
     * Fetch all of the event delays that the server knows of.
     */
    @Override
    public void fetch(Context context) {
        fetch(context, TGEventDelay.class, null, null);
    }

    /**
     * Fetch all of the event delays that the server knows of.
     * (with additional parameters)
     */
    @Override
    public void fetch(Context context, Map<String, String> additionalParameters) {
        fetch(context, TGEventDelay.class, additionalParameters, null);
    }


    /**
     * Implemented method of the abstract processJSONResponse of
     * the Fetchable class. Any class that extends Fetchable must implement this
     * to properly handle a JSON response post process.
     *
     * @param jsonResponseWrapper the given response wrapper from fetchRequest
     * @return always null
     */
    @Override
    public CollectionUpdateData<EventDelay> processJSONResponse(ApiResponseWrapper jsonResponseWrapper) {

        // if we were successful
        if (jsonResponseWrapper.wasRequestSuccessful()) {

            // Stays null if the cast fails, which sends the method to the error branch and leaves
            // the current map in place.
            ArrayList<TGEventDelay> tgEventDelay = null;

            try {
                // The raw cast only checks the list type; its elements are not checked until the
                // loop uses them as TGEventDelay.
                tgEventDelay = (ArrayList) jsonResponseWrapper.getObjectArray();
            } catch (ClassCastException cce) {

                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to List of TGEventDelay instances");
            }

            // if the response had valid object array
            if (tgEventDelay != null) {
                // let us know this is happening
                CrcLogger.LOG_INFO(LOG_TAG, "Received " + tgEventDelay.size() + " events with delay information");
                // clear / remove our old list
                ConcurrentHashMap<String, EventDelay> oldModels = m_models;
                // The old map is emptied before the new one is ready, so lookups in between see no
                // delays at all.
                if (oldModels != null) {
                    oldModels.clear();
                }
                // create a new concurrent hashmap with a default value size based on the response size
                ConcurrentHashMap<String, EventDelay> delayMap = new ConcurrentHashMap<>(tgEventDelay.size());

                // parse each of the event delays
                for (TGEventDelay thisSituation : tgEventDelay) {

                    // build/use our own class
                    EventDelay bulkEventDelay = new EventDelay(thisSituation);

                    // key it by its situation identifier
                    delayMap.put(bulkEventDelay.getId(), bulkEventDelay);
                }
                // set our local variable to our local new, constructed list
                m_models = delayMap;
            } else {
                // someone is complaining nothing is in the array
                CrcLogger.LOG_ERROR(LOG_TAG, "No event delays in our response from server");
            }

        }

        // we need to return this for fetch requests
        return null;
    }


}
