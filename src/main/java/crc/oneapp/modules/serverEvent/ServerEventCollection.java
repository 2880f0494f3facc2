/*
 * Builds a list of ServerEvent objects by loading map features and then event reports, and pairing
 * them by id. fetch or fetchNearbyEvent starts the map-feature collection first. When it succeeds,
 * onFetchableUpdate calls the same entry point again, which now sees the feature flag set and
 * starts the report collection. Once the reports also succeed, both flags are reset, the model
 * list is rebuilt from matching pairs and listeners are notified. The context and params builder
 * from the first call are kept in fields so that the second step can reuse them.
 */
package crc.oneapp.modules.serverEvent;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;

import java.util.List;
import java.util.Map;

public class ServerEventCollection extends ModelCollection<ServerEvent> implements Parcelable, FetchableService.FetchableServiceListener {
    private static String LOG_TAG = ServerEventCollection.class.getSimpleName();
    /**
     * Each of these two collections is replaced by a new instance whenever its half is fetched.
     */
    private EventMapFeatureCollection mEventMapFeatureCollection;
    private EventReportCollection mEventReportCollection;
    private ServerEventFetchParamsBuilder mServerEventFetchParamsBuilder;
    /**
     * Together these two flags decide which half the next fetch call starts. They are cleared
     * together after a full load and left untouched on failure.
     */
    private boolean mEventMapFeatureLoaded = false;
    private boolean mEventReportLoaded = false;
    private Context mContext;
    /**
     * Chooses which entry point onFetchableUpdate re-enters. Nothing in this class sets it back to
     * false, so after one nearby fetch, later feature loads also continue through
     * fetchNearbyEvent.
     */
    private boolean mIsFetchNearbyEvent = false;

    public ServerEventCollection(){
    }
    protected ServerEventCollection(Parcel in) {
    }
    /**
     * Each call starts at most one half: the feature half when its flag is clear, otherwise the
     * report half when its flag is clear.
     */
    public void fetch(Context context, ServerEventFetchParamsBuilder params) {
        mServerEventFetchParamsBuilder = params;
        mContext = context;
        // The loaded flags are cleared after each complete load, so a reused collection fetches
        // both again.
        if(!mEventMapFeatureLoaded) {
            // Zoom goes only with the feature request; the report request below carries just
            // classifications and bounds.
            EventMapFeatureCollection.FetchParamsBuilder eventMapFeatureFetchParams = new EventMapFeatureCollection.FetchParamsBuilder()
                    .setEventClassifications(params.mEventClassifications)
                    .setBounds(params.mLatLngBounds)
                    .setZoom(params.mZoom);
            // If construction or fetch throws, the error is only logged and no listener is told,
            // so the sequence stops there.
            try {
                mEventMapFeatureCollection = new EventMapFeatureCollection(context);
                mEventMapFeatureCollection.fetch(context, eventMapFeatureFetchParams.toMap(context));
                // Registering here means success comes back to onFetchableUpdate, which re-enters
                // fetch to take the report step.
                mEventMapFeatureCollection.addListener(this);
            } catch (Exception e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Error fetching event map features\n"+e);
            }
        } else {
            // Reached on the second pass, after the feature collection has reported success.
            if(!mEventReportLoaded) {
                EventReportCollection.FetchParamsBuilder eventReportFetchParams = new EventReportCollection.FetchParamsBuilder()
                        .setEventClassifications(params.mEventClassifications)
                        .setBounds(params.mLatLngBounds);
                try {
                    mEventReportCollection = new EventReportCollection();
                    mEventReportCollection.fetch(context, eventReportFetchParams.toMap());
                    mEventReportCollection.addListener(this);
                } catch (Exception e) {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Error fetching event report\n" + e);
                }
            }
        }
    }

    /**
     * Runs the same two-step sequence as fetch, but the report step uses fetchNearbyEventReport
     * with the stored context, bounds and classifications instead of a parameter map.
     */
    public void fetchNearbyEvent(Context context, ServerEventFetchParamsBuilder params) {
        mIsFetchNearbyEvent = true;
        mServerEventFetchParamsBuilder = params;
        mContext = context;
        if(!mEventMapFeatureLoaded) {
            EventMapFeatureCollection.FetchParamsBuilder eventMapFeatureFetchParams = new EventMapFeatureCollection.FetchParamsBuilder()
                    .setEventClassifications(params.mEventClassifications)
                    .setBounds(params.mLatLngBounds)
                    .setZoom(params.mZoom);
            try {
                mEventMapFeatureCollection = new EventMapFeatureCollection(context);
                mEventMapFeatureCollection.fetch(context, eventMapFeatureFetchParams.toMap(context));
                mEventMapFeatureCollection.addListener(this);
            } catch (Exception e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Error fetching event map features\n"+e);
            }
        } else {
            if(!mEventReportLoaded) {
                try {
                    mEventReportCollection = new EventReportCollection();
                    mEventReportCollection.fetchNearbyEventReport(mContext, params.mLatLngBounds, params.mEventClassifications);
                    mEventReportCollection.addListener(this);
                } catch (Exception e) {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Error fetching event report\n" + e);
                }
            }
        }
    }
    /**
     * Pairs every feature with every report of the same id in a nested scan, so n features and m
     * reports take n times m comparisons. A feature with no matching report yields no event, and a
     * feature whose id matches two reports yields two events. Both collections exist by the time
     * both loaded flags are set.
     */
    private void buildServerEvent(){
        List<EventMapFeature> eventMapFeatures = mEventMapFeatureCollection.getAllModels();
        List<EventReport> EventReports = mEventReportCollection.getAllModels();
        if(eventMapFeatures != null && eventMapFeatures.size() > 0) {
            for (EventMapFeature eventMapFeature : eventMapFeatures) {
                if (EventReports != null && EventReports.size() > 0) {
                    for (EventReport eventReport : EventReports) {
                        if (eventReport.getId().equals(eventMapFeature.getId())) {
                            // The ids already match, so the constructor's id check keeps both
                            // halves here.
                            ServerEvent serverEvent = new ServerEvent(eventMapFeature,eventReport);
                            this.m_models.add(serverEvent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a new collection given this one's models, after removing from its list the first
     * event whose feature id and report id both equal id; if nothing matches, nothing is removed.
     */
    public ServerEventCollection filterCollectionExcludeId(String id) {
        ServerEventCollection copiedCollection = new ServerEventCollection();
        copiedCollection.setAllModels(this.m_models);
        // remove the first event whose feature and report both match the id
        List<ServerEvent> serverEvents = copiedCollection.getAllModels();
        if(serverEvents != null && serverEvents.size() > 0) {
            for (ServerEvent event : serverEvents) {
                if(event.getEventMapFeature().getId().equals(id) && event.getEventReport().getId().equals(id)) {
                    // Returning right after remove keeps the for-each loop from advancing its
                    // iterator again, which on java.util lists such as ArrayList would throw
                    // ConcurrentModificationException.
                    serverEvents.remove(event);
                    return copiedCollection;
                }
            }
        }
        return copiedCollection;
    }
    /**
     * Only when both flags are set does this reset them, clear the models, rebuild them and
     * notify, so each full load replaces the previous list rather than adding to it.
     */
    @Override
    public void onFetchableUpdate(FetchableService service, Object object) {
        if (service instanceof EventMapFeatureCollection) {
            mEventMapFeatureLoaded = true;
            if(!mIsFetchNearbyEvent) {
                fetch(mContext, mServerEventFetchParamsBuilder);
            } else {
                fetchNearbyEvent(mContext, mServerEventFetchParamsBuilder);
            }
        }
        if (service instanceof EventReportCollection) {
            mEventReportLoaded = true;
        }
        if(mEventMapFeatureLoaded == true && mEventReportLoaded == true) {
            mEventMapFeatureLoaded = false;
            mEventReportLoaded = false;
            this.m_models.clear();
            buildServerEvent();
            notifyListenersOfUpdate();
        }
    }
    /**
     * Either failure is passed to listeners with its code. The loaded flags stay as they are, so
     * the next fetch call resumes at the half that did not load.
     */
    @Override
    public void onFetchableFailure(FetchableService service, int errorCode) {
        if (service instanceof EventMapFeatureCollection) {
            CrcLogger.LOG_INFO(LOG_TAG, "Test Error EventMapFeatureCollection");
        }
        if (service instanceof EventReportCollection) {
            CrcLogger.LOG_INFO(LOG_TAG, "Test Error EventReportCollection");
        }
        notifyListenersOfError(errorCode);
    }


    /**
     * This collection requests no URL itself, so the JSON, URL and plain fetch overrides return
     * null or do nothing; data arrives only through the two params-builder entry points.
     */
    @Override
    public CollectionUpdateData<ServerEvent> processJSONResponse(ApiResponseWrapper response) {
        return null;
    }
    @Override
    public String getURL(Context context) {
        return null;
    }
    @Override
    public void fetch(Context context) {

    }
    @Override
    public void fetch(Context context, Map<String, String> fetchParams) {

    }
    // Parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Nothing is written, and the Parcel constructor reads nothing, so a collection rebuilt from a
     * Parcel starts empty with all flags false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
    /**
     * Parcelable requires this creator; every instance it makes goes through the empty Parcel
     * constructor.
     */
    public static final Creator<ServerEventCollection> CREATOR = new Creator<ServerEventCollection>() {
        @Override
        public ServerEventCollection createFromParcel(Parcel in) {
            return new ServerEventCollection(in);
        }

        @Override
        public ServerEventCollection[] newArray(int size) {
            return new ServerEventCollection[size];
        }
    };

    /**
     * The outer class reads these private fields directly. An unset zoom stays 0, and unset
     * classifications or bounds stay null and are passed on as they are.
     */
    public static class ServerEventFetchParamsBuilder {
        private List<String> mEventClassifications;
        private LatLngBounds mLatLngBounds;
        private int mZoom;

        public ServerEventFetchParamsBuilder setEventClassifications(List<String> eventClassifications) {
            this.mEventClassifications = eventClassifications;
            return this;
        }

        public ServerEventFetchParamsBuilder setBounds(LatLngBounds latLngBounds) {
            this.mLatLngBounds = latLngBounds;
            return this;
        }

        public ServerEventFetchParamsBuilder setZoom(int zoom) {
            this.mZoom = zoom;
            return this;
        }
    }
}
