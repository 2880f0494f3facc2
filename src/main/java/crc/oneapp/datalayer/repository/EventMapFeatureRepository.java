/*
 * Routes event map feature lookups, by id or by geometry, to a data source and relays the replies
 * to the caller. Each fetch stores the caller's listener in its own field and passes this
 * repository as the source's callback. The override for that kind of reply then forwards to
 * whichever listener was stored last. The by-id and by-geometry listeners are kept in separate
 * fields, so one kind of request does not replace the other's listener.
 */
package crc.oneapp.datalayer.repository;

import android.content.Context;

import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.api.EventMapFeatureDataSource;

import java.util.HashMap;

public class EventMapFeatureRepository implements EventMapFeatureDataSource.EventMapFeatureByIdListener,
        EventMapFeatureDataSource.EventMapFeatureByGeometryListener {
    public interface EventMapFeatureByIdListener extends EventMapFeatureDataSource.EventMapFeatureByIdListener {
    }

    public interface EventMapFeatureByGeometryListener extends EventMapFeatureDataSource.EventMapFeatureByGeometryListener {
    }

    private EventMapFeatureDataSource mEventMapFeatureDataSource;
    private EventMapFeatureByIdListener mEventMapFeatureById;
    private EventMapFeatureByGeometryListener mEventMapFeatureByGeometry;
    private static EventMapFeatureRepository instance;

    public EventMapFeatureRepository(EventMapFeatureDataSource source) {
        this.mEventMapFeatureDataSource = source;
    }

    /**
     * Only the first call's source is used; later calls return the existing instance.
     */
    public static EventMapFeatureRepository getSharedInstance(EventMapFeatureDataSource source) {
        if (instance == null) {
            instance = new EventMapFeatureRepository(source);
        }
        return instance;
    }

    public void fetchEventMapFeatureById(Context context, String id, HashMap<String, String> queryMap, EventMapFeatureByIdListener listener) {
        this.mEventMapFeatureById = listener;
        mEventMapFeatureDataSource.fetchEventMapFeatureById(context, id, queryMap, this);
    }

    @Override
    public void onEventMapFeatureByIdResponse(ApiResponse response) {
        // A reply that arrives before any by-id fetch, or after a fetch made with a null listener,
        // is dropped.
        if (this.mEventMapFeatureById != null) {
            mEventMapFeatureById.onEventMapFeatureByIdResponse(response);
        }
    }

    /**
     * A new geometry fetch replaces the listener of any geometry fetch still pending.
     */
    public void fetchEventMapFeatureByGeometry(Context context, HashMap<String, String> queryMap, EventMapFeatureByGeometryListener listener) {
        this.mEventMapFeatureByGeometry = listener;
        mEventMapFeatureDataSource.fetchEventMapFeaturesByGeometry(context, queryMap, this);
    }

    @Override
    public void onEventMapFeaturesByGeometryResponse(ApiResponse response) {
        if (this.mEventMapFeatureByGeometry != null) {
            mEventMapFeatureByGeometry.onEventMapFeaturesByGeometryResponse(response);
        }
    }

    @Override
    public void onEventMapFeaturesByGeometryError(ApiResponse error) {
        mEventMapFeatureByGeometry.onEventMapFeaturesByGeometryError(error);
    }
}
