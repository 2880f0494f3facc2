package crc.oneapp.eventreportskit.collections;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.ModelCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * For classes whose FETCH requests _must_ be SERIALIZED.
 * The model replies can then be applied in the proper order
 */
abstract public class SerialUpdateModelCollection<T extends Parcelable> extends ModelCollection<T>
{
    private static final String LOG_TAG = "SerialUpdateModelCollection";

    /**
     * This constructor sets up no handler or URL, so a subclass using it must set
     * m_mainThreadHandler itself before any response is posted.
     */
    SerialUpdateModelCollection() {}

    public SerialUpdateModelCollection(Context context) {
        m_urlString = getURL(context);
        m_mainThreadHandler = new MainThreadHandler();
    }

    protected SerialUpdateModelCollection(String urlString) {
        m_urlString = urlString;
        m_mainThreadHandler = new MainThreadHandler();
    }

    // Make sure to enclose any accesses to m_models in a synchronize for m_lock
    protected final Object m_lock = new Object();
    protected ObjectNode m_fetchParams;
    protected boolean m_isFetching;
    /**
     * Using a single thread keeps fetch requests and their replies in submission order.
     */
    protected final ExecutorService m_executorService = Executors.newSingleThreadExecutor();
    protected String m_urlString;
    protected Handler m_mainThreadHandler;

    // Courtesy getter. Many times, a very simple lookup to the model list is all we need
    @Override
    public List<T> getAllModels() {
        // This returns the live list without taking m_lock, so callers reading it can race with a
        // background update.
        return m_models;
    }

    @Override
    public void reset() {
        List<T> oldList;

        synchronized (m_lock) {
            // The list is copied before clear() so that listeners receive the removed models after
            // the lock is released.
            oldList = new ArrayList<>(m_models);
            m_models.clear();
        }

        CollectionUpdateData<T> updateData = new CollectionUpdateData<>();
        updateData.setRemovedModels(oldList);
        notifyListenersOfUpdate(updateData);
    }

    @Override
    public void fetch(Context context) {
        CrcLogger.LOG_ERROR(LOG_TAG, "This class does not implement the fetch method!");
    }

    @Override
    public void fetch(Context context, Map<String, String> fetchParams) {
        CrcLogger.LOG_ERROR(LOG_TAG, "This class does not implement the fetch method!");
    }

    /**
     * While a fetch is running, only the newest params are kept, and older pending params are
     * overwritten. m_isFetching is not synchronized, so this method is meant to be called on the
     * main thread, where the handler also clears the flag.
     */
    public void fetch(ObjectNode fetchParams) {
        if (m_isFetching) {
            m_fetchParams = fetchParams;
        } else {
            m_isFetching = true;
            m_executorService.execute(getNewBackgroundRunnable(fetchParams));
        }
    }

    /**
     * This method is called by {@link SerialUpdateModelCollection#fetch} to send the request to the server.
     * This method _must_ send off its request to the server and return gracefully.
     * The processing of the server reply should be done in the {@link #processJSONResponse(ApiResponseWrapper)} method.
     * By binding the server reply using an anonymous inner class (practically, a closure), the correct state is
     * available to {@link #processJSONResponse} and its operating thread
     *
     * @param fetchParams parameters to bind to the server request used in {@link #fetch}
     * @return Runnable to be executed on m_executorService in {@link #fetch}
     */
    abstract protected Runnable getNewBackgroundRunnable(ObjectNode fetchParams);


    /**
     * This method should be called from the m_executorService thread so that it can process
     * its model response and mutate m_models, but it should NOT notifyListenersOfUpdate
     */

    @Override
    public CollectionUpdateData<T> processJSONResponse(ApiResponseWrapper wrapper) {
        return null;
    }

    private class MainThreadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A message with what equal to -1 signals an error. Any other value carries the add,
            // update and remove lists under those Bundle keys.
            if (msg.what != FAILED_REQUEST_MESSAGE_CODE) {
                Bundle bundle = msg.getData();
                List<T> added = bundle.getParcelableArrayList("add");
                List<T> updated = bundle.getParcelableArrayList("update");
                List<T> removed = bundle.getParcelableArrayList("remove");

                CollectionUpdateData<T> updateData = new CollectionUpdateData<>(added, updated, removed);
                notifyListenersOfUpdate(updateData);
            } else {
                notifyListenersOfError(msg.what);
            }

            // Runs the pending params next, which keeps at most one request in flight.
            // m_isFetching stays true until no params are queued.
            if (m_fetchParams != null) {
                m_executorService.execute(getNewBackgroundRunnable(m_fetchParams));
                m_fetchParams = null;
            } else {
                m_isFetching = false;
            }
        }
    }
}
