/*
 * Keeps the future-event features shown on the map and refreshes them from the server. A
 * background runnable posts the caller's fetch parameters to the event-reports URL, with the event
 * classifications and begin-date offsets taken from app resources. It turns the response's
 * additions, updates and removals into FutureEventMapFeature models and swaps the shared model
 * list under m_lock. Features that need a directional icon then fetch their own event report. The
 * main-thread message is sent from a listener, which is called directly when no feature needs a
 * report, or else from the task handler that each report fetch reports to on success or failure.
 * FetchParamsBuilder builds the request JSON, and the collection parcels itself as a bundle of its
 * models.
 */
package crc.oneapp.modules.futureEvents;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.R;
import crc.oneapp.abstracts.MutilTaskOfEventReportHandler;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.NetworkingHelper;
import crc.oneapp.eventreportskit.EventReportsController;
import crc.oneapp.eventreportskit.models.json.TGEventMapFeature;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * Models live in the inherited m_models list, guarded by the inherited m_lock inside the runnable;
 * the fetch work is handed to the superclass through getNewBackgroundRunnable.
 */
public class FutureEventMapFeatureCollection extends SerialUpdateModelCollection<FutureEventMapFeature> implements Parcelable {
    private static final String LOG_TAG = FutureEventMapFeatureCollection.class.getSimpleName();
    /**
     * Bundle key shared by writeToParcel and the Parcel constructor, so the two must stay in step.
     */
    private final static String EVENT_MAP_FEATURE_KEY =    "FutureEventMapFeatures";
    /**
     * Holds the task handler from the most recent addEventReportToEventDirectionalIcon call; each
     * call that needs reports replaces it.
     */
    private MutilTaskOfEventReportHandler mMutilTaskOfEventReportHandler;

    /**
     * The context is kept in mContext because the runnable reads resources from it and the
     * directional-report fetch uses it for requests and error dialogs.
     */
    public FutureEventMapFeatureCollection(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getURL(Context context) {
        // A destroyed context yields null instead of a URL; otherwise the path is appended to the
        // shared controller's base URL.
        if (Common.isContextDestroyed(context)) {
            return null;
        }

        return EventReportsController.getSharedInstance().getURL() + "/eventMapFeatures/updateMap";
    }

    @Override
    protected Runnable getNewBackgroundRunnable(ObjectNode params) {
        // Each fetch gets its own runnable; run modifies the given params node, replacing its
        // knownKeys with an empty array.
        return new FetchEventMapFeatureRunnable(params);
    }

    private class FetchEventMapFeatureRunnable implements Runnable {
        final JsonNodeFactory nodeFactory = JsonNodeFactory.instance;

        /**
         * Request parameters, typically from FetchParamsBuilder.toJSON; run copies all of its
         * fields into the request body before overriding some.
         */
        private ObjectNode m_params;

        FetchEventMapFeatureRunnable(ObjectNode params) {
            nodeFactory.objectNode();
            m_params = params;
        }

        @Override
        public void run() {
            // Setting Known Keys
            ArrayNode knownKeysArray = m_params.putArray("knownKeys");

            List<String> m_eventClassifications = new ArrayList<String>();
            JsonNode defaultArray = m_params.get("eventClassifications");
            if (defaultArray != null && defaultArray.isArray()) {
                Iterator<JsonNode> iter = defaultArray.iterator();
                while (iter.hasNext()) {
                    JsonNode node = iter.next();
                    String item = node.asText();
                    m_eventClassifications.add(item);
                }
            }

            // The body starts as a copy of every caller parameter, so bounds and zoom pass through
            // unchanged. Then eventClassifications and both offsets are overwritten from
            // resources, and knownKeys is set to the empty array put into m_params above, so the
            // request always carries an empty knownKeys list whatever the builder set.
            ObjectMapper mapper = new ObjectMapper();
            ObjectNode root = mapper.createObjectNode();
            root.setAll(m_params);
            // The resource string array is copied element by element into a JSON array; an empty
            // resource array gives an empty eventClassifications list.
            String[] futureEventClassificationArray = mContext.getResources().getStringArray(R.array.futureEventClassifications);
            List<String> list = new ArrayList<>(Arrays.asList(futureEventClassificationArray));
            ArrayNode arrayNode = mapper.createArrayNode();
            for (String item : list) arrayNode.add(item);
            root.set("eventClassifications",arrayNode);
            // Both offsets are sent as the raw resource strings, not as parsed numbers.
            root.put("maxBeginDateOffset", mContext.getResources().getString(R.string.setMaxBeginDateOffset));
            root.put("minBeginDateOffset", mContext.getResources().getString(R.string.futureOffsetUntilIconChange));
            root.set("knownKeys", knownKeysArray);
            // The response is returned directly, so this call blocks the background thread; the
            // inherited m_urlString and m_mainThreadHandler must be set before run is called.
            ApiResponseWrapper<TGFutureEventMapFeatureCollection> response = NetworkingHelper.jsonPOSTRequest(m_urlString, root, TGFutureEventMapFeatureCollection.class);

            // A failed request and a response with no parsed collection both end the fetch with
            // FAILED_REQUEST_MESSAGE_CODE and leave m_models untouched.
            if (!response.wasRequestSuccessful()) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Retrieving event map features failed. Reason is " + response.getErrorMessage());
                m_mainThreadHandler.sendEmptyMessage(FAILED_REQUEST_MESSAGE_CODE);
                return;
            }
            TGFutureEventMapFeatureCollection collection = (TGFutureEventMapFeatureCollection) response.getFirstInstance();
            if (collection == null) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Retrieving event map features failed because the collection is null");
                m_mainThreadHandler.sendEmptyMessage(FAILED_REQUEST_MESSAGE_CODE);
                return;
            }

            // collect our json updates and process their contents
            ArrayList<TGEventMapFeature> additions = collection.getAdd();
            // A null list is logged as 0, and each process method returns an empty list for null,
            // so the bundle never carries a null list.
            int additionsSize = (additions == null) ? 0 : additions.size();
            CrcLogger.LOG_INFO(LOG_TAG, "Processing " + additionsSize + " additions");
            final ArrayList<FutureEventMapFeature> newModels = processAdditions(additions);

            ArrayList<TGEventMapFeature> updates = collection.getUpdates();
            int updatesSize = (updates == null) ? 0 : updates.size();
            CrcLogger.LOG_INFO(LOG_TAG, "Processing " + updatesSize + " updates");
            // Updates and removals must be resolved before m_models is cleared below, because both
            // match ids against the models from the previous fetch; after the clear they would
            // find nothing.
            final ArrayList<FutureEventMapFeature> updatedModels = processUpdates(updates);

            ArrayList<String> removals = collection.getRemovals();
            int removalsSize = (removals == null) ? 0 : removals.size();
            CrcLogger.LOG_INFO(LOG_TAG, "Processing " + removalsSize + " removes");
            final ArrayList<FutureEventMapFeature> removedModels = processRemovals(removals);

            // safely update our member list with the newly parsed models
            synchronized (m_lock) {
                m_models.clear();
                m_models.addAll(newModels);
            }

            // The message waits for the directional reports so the UI gets features with those
            // reports attached; if no feature needs one, the listener runs at once on this
            // background thread.
            addEventReportToEventDirectionalIcon(newModels, new AllEventReportsLoadedListener() {
                @Override
                public void onAllEventReportsLoaded() {
                    // We let main thread know that the data has been fetched
                    Message msg = new Message();
                    // The three lists travel under the keys add, update and remove; the message's
                    // what field is left at its default of 0.
                    Bundle bundle = new Bundle(3);
                    bundle.putParcelableArrayList("add", newModels);
                    bundle.putParcelableArrayList("update", updatedModels);
                    bundle.putParcelableArrayList("remove", removedModels);
                    msg.setData(bundle);
                    m_mainThreadHandler.sendMessage(msg);
                }
            });
        }

        /**
         * Wraps each server feature in a new model, keeping server order; a null list gives an
         * empty list.
         */
        private ArrayList<FutureEventMapFeature> processAdditions(ArrayList<TGEventMapFeature> tgList) {
            if (tgList == null) return new ArrayList<>(0);
            int size = tgList.size();
            ArrayList<FutureEventMapFeature> newModelList = new ArrayList<>(size);
            for (TGEventMapFeature tgModel : tgList) {
                FutureEventMapFeature newModel = new FutureEventMapFeature(tgModel);
                newModelList.add(newModel);
            }
            return newModelList;
        }

        /**
         * For each update, the first model in m_models with the same id is updated in place and
         * collected; ids with no match are dropped. Holds m_lock so the scan does not race other
         * lock holders, and costs updates times models comparisons.
         */
        private ArrayList<FutureEventMapFeature> processUpdates(ArrayList<TGEventMapFeature> tgList) {
            if (tgList == null) return new ArrayList<>(0);
            int size = tgList.size();
            ArrayList<FutureEventMapFeature> newModelList = new ArrayList<>(size);
            synchronized (m_lock) {
                for (TGEventMapFeature tgModel : tgList) {
                    String id = tgModel.getId();
                    for (FutureEventMapFeature model : m_models) {
                        if (id.equals(model.getId())) {
                            model.update(tgModel);
                            newModelList.add(model);
                            break;
                        }
                    }
                }
                return newModelList;
            }
        }

        /**
         * Collects the existing models whose ids are listed, without taking them out of m_models;
         * the later clear is what drops them. Unknown ids are skipped, and an id listed twice adds
         * the same model twice.
         */
        private ArrayList<FutureEventMapFeature> processRemovals(ArrayList<String> idList) {
            if (idList == null) return new ArrayList<>(0);
            int size = idList.size();
            ArrayList<FutureEventMapFeature> removalsModelList = new ArrayList<>(size);
            synchronized (m_lock) {
                for (String idToRemove : idList) {
                    for (FutureEventMapFeature model : m_models) {
                        if (idToRemove.equals(model.getId())) {
                            removalsModelList.add(model);
                            break;
                        }
                    }
                }
                return removalsModelList;
            }
        }
    }




    /**
     * Linear scan for the first feature whose id equals the argument; returns null when the list
     * is null, empty or has no match, and a null id never matches.
     */
    public FutureEventMapFeature getEventMapFeatureById(String id) {
        if (m_models == null || m_models.size() <= 0) {
            return null;
        }

        for (FutureEventMapFeature eventMapFeature : m_models) {
            if (eventMapFeature.getId().equals(id)) {
                return eventMapFeature;
            }
        }
        return null;
    }
    /**
     * Gathers viewport and filter values for one fetch; unset numbers stay 0 and unset lists or
     * strings stay null, and every setter returns the builder for chaining.
     */
    @SuppressWarnings("UnusedReturnValue")
    public static class FetchParamsBuilder {

        /**
         * The southwest corner fills the min fields and the northeast corner fills the max fields.
         */
        private double m_boundsMinLat;
        private double m_boundsMinLon;
        private double m_boundsMaxLat;
        private double m_boundsMaxLon;
        private int m_zoom;
        private List<String> m_knownKeys;
        private String m_maxBeginDateOffset;
        private String m_minBeginDateOffset;
        private List<String> m_eventClassifications;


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
         * The list is stored by reference, not copied, so later changes by the caller show up in
         * toJSON.
         */
        public FetchParamsBuilder setKnownKeys( List<String> knownKeys) {
            m_knownKeys = knownKeys;
            return this;
        }

        /**
         * Example: bounds with southwest (39.5, -105.2) and northeast (40.1, -104.6) give minLat
         * 39.5, minLon -105.2, maxLat 40.1 and maxLon -104.6.
         */
        public FetchParamsBuilder setBounds(LatLngBounds googleBounds) {
            setSouthwest(googleBounds.southwest);
            setNortheast(googleBounds.northeast);
            return this;
        }

        public FetchParamsBuilder setSouthwest(double lat, double lng) {
            m_boundsMinLat = lat;
            m_boundsMinLon = lng;
            return this;
        }

        public FetchParamsBuilder setSouthwest(LatLng southwest) {
            setSouthwest(southwest.latitude, southwest.longitude);
            return this;
        }

        public FetchParamsBuilder setNortheast(double lat, double lng) {
            m_boundsMaxLat = lat;
            m_boundsMaxLon = lng;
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

        /**
         * Lists are written only when set, while bounds, zoom and both offsets are always written,
         * with a null offset becoming JSON null. Example: the bounds above, zoom 11 and nothing
         * else give
         * {"bounds":{"minLat":39.5,"minLon":-105.2,"maxLat":40.1,"maxLon":-104.6},"zoom":11,"maxBeginDateOffset":null,"minBeginDateOffset":null}.
         */
        public ObjectNode toJSON() throws JSONException {

            ObjectNode root = JsonNodeFactory.instance.objectNode();

            // add classifications array
            if (m_eventClassifications != null) {
                ArrayNode classificationArray = root.putArray("eventClassifications");
                for (String classification : m_eventClassifications) {
                    CrcLogger.LOG_INFO(LOG_TAG, "Setting event classification " + classification + " for our event classification request");
                    classificationArray.add(classification);
                }
            } else {
                CrcLogger.LOG_INFO(LOG_TAG, "No event classifications for our event classification request");
            }

            // add All Known Keys array
            if (m_knownKeys != null) {
                ArrayNode knownKeysArray = root.putArray("knownKeys");
                for (String knownKey : m_knownKeys) {
                    CrcLogger.LOG_INFO(LOG_TAG, "Setting Known Key " + knownKey);
                    knownKeysArray.add(knownKey);
                }
            } else {
                CrcLogger.LOG_INFO(LOG_TAG, "No Known keys for our event classification request");
            }

            // add bounds object
            ObjectNode boundsNode = root.putObject("bounds");
            boundsNode.put("minLat", m_boundsMinLat);
            boundsNode.put("minLon", m_boundsMinLon);
            boundsNode.put("maxLat", m_boundsMaxLat);
            boundsNode.put("maxLon", m_boundsMaxLon);

            // add zoom
            root.put("zoom", m_zoom);

            // add maxBeginDateOffset
            root.put("maxBeginDateOffset", m_maxBeginDateOffset);

            // add minBeginDateOffset
            root.put("minBeginDateOffset", m_minBeginDateOffset);

            return root;
        }

    }



    // Builds a collection with only the features that are not excluded from clustering
    public FutureEventMapFeatureCollection getEventMapFeaturesHaveCluster(Context context) {
        // The result is a new collection on the given context that shares the feature objects with
        // this one; when this list is empty, setAllModels is skipped.
        FutureEventMapFeatureCollection collection = new FutureEventMapFeatureCollection(context);
        ArrayList<FutureEventMapFeature> m_modelsTemp = new ArrayList<>();
        if (m_models.size() > 0) {
            for (FutureEventMapFeature eventMapFeature:m_models) {
                if (!eventMapFeature.isExcludeCluster(context)) {
                    m_modelsTemp.add(eventMapFeature);
                }
            }
            collection.setAllModels(m_modelsTemp);
        }
        return collection;
    }

    /**
     * Counts the features that need a directional icon, so the task handler knows how many
     * completions to wait for. Example: 5 features with 2 needing icons build a handler of 2, and
     * each of those report fetches calls taskComplete once, on success or failure.
     */
    public void addEventReportToEventDirectionalIcon(List<FutureEventMapFeature> list,
                                                           final AllEventReportsLoadedListener listener)  {
        int size = 0;
        for (FutureEventMapFeature eventMapFeature:list) {
            if (eventMapFeature.doesRequireDirectionalIcon()) {
                size++;
            }
        }

        // With nothing to fetch, the listener is called synchronously on the caller's thread and
        // no handler is created.
        if (size == 0) {
            listener.onAllEventReportsLoaded();
            return;
        }

        final MutilTaskOfEventReportHandler taskHandler = new MutilTaskOfEventReportHandler(size) {
            @Override
            protected void onAllTasksCompleted() {
                listener.onAllEventReportsLoaded();
            }
        };
        mMutilTaskOfEventReportHandler = taskHandler;

        for (final FutureEventMapFeature eventMapFeature:list) {
            if (eventMapFeature.doesRequireDirectionalIcon()) {
                // Each report is attached to its feature before its fetch starts, so the feature
                // holds it whether or not the fetch succeeds.
                final FutureEventReportForDirectional eventReport = new FutureEventReportForDirectional(eventMapFeature.getId());
                eventMapFeature.setEventReportForDirectional(eventReport);
                eventReport.fetch(mContext);
                // The listener removes itself after its first callback, so each report counts
                // toward the handler at most once.
                eventReport.addListener(new Fetchable.FetchableListener() {
                    @Override
                    public void onFetchableUpdate(Fetchable updatedFetchable, Object updateDescription) {
                        taskHandler.taskComplete();
                        eventReport.removeListener(this);
                    }

                    @Override
                    public void onFetchableFailure(Fetchable updatedFetchable, int errorCode) {
                        // A failed report still counts as complete, so one failure does not hold
                        // back the main-thread message; mContext must be an Activity here or the
                        // cast throws.
                        taskHandler.taskComplete();
                        CrcLogger.LOG_ERROR(LOG_TAG, "Unable to get the event report with id: " + eventMapFeature.getId() + ", Error code: " + errorCode);
                        Common.showDialogFailed((Activity) mContext, "Error", "Unable to get the event report data");
                        eventReport.removeListener(this);
                    }
                });
            }
        }
    }

    // Parcelable Methods and Members
    public static final Parcelable.Creator<FutureEventMapFeatureCollection> CREATOR = new Parcelable.Creator<FutureEventMapFeatureCollection>() {
        public FutureEventMapFeatureCollection createFromParcel(Parcel in) {
            return new FutureEventMapFeatureCollection(in);
        }

        public FutureEventMapFeatureCollection[] newArray(int size) {
            return new FutureEventMapFeatureCollection[size];
        }
    };

    /**
     * Set only by the public constructor; read by the runnable for resources and by the
     * directional-report fetch.
     */
    private Context mContext;

    /**
     * Reads the single bundle written by writeToParcel, using the FutureEventMapFeature class
     * loader to rebuild the models. mContext is not set here, so an unparceled collection cannot
     * run the fetch runnable or the directional-report fetch, which both read it.
     */
    private FutureEventMapFeatureCollection(Parcel in) {

        Bundle outerBundle = in.readBundle(FutureEventMapFeature.class.getClassLoader());
        m_models = outerBundle.getParcelableArrayList(EVENT_MAP_FEATURE_KEY);
    }

    /**
     * Same lookup as getEventMapFeatureById: the first id match, or null.
     */
    public FutureEventMapFeature getFutureEventMapFeatureById(String id) {
        if (m_models == null || m_models.size() <= 0) {
            return null;
        }
        for (FutureEventMapFeature eventMapFeature : m_models) {
            if (eventMapFeature.getId().equals(id)) {
                return eventMapFeature;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        // 0 flags no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The models go into a one-entry bundle under EVENT_MAP_FEATURE_KEY, the key the Parcel
        // constructor reads back.
        Bundle outerBundle = new Bundle(1);
        outerBundle.putParcelableArrayList(EVENT_MAP_FEATURE_KEY, this.m_models);
        dest.writeBundle(outerBundle);
    }



    /**
     * Called from addEventReportToEventDirectionalIcon, either directly on the calling thread or
     * from the task handler's completion callback; inside the fetch runnable, the direct case runs
     * on the background thread.
     */
    public interface AllEventReportsLoadedListener {
        void onAllEventReportsLoaded();
    }
}
