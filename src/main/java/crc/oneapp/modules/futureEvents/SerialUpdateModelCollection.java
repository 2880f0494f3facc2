package crc.oneapp.modules.futureEvents;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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
 * A class to update one ModelCollection in the background on a "worker" thread
 */
public abstract class SerialUpdateModelCollection<T> extends ModelCollection<T> {

    private final static String LOG_TAG = "SerialUpdateModelCollection";

    /**
     * While a fetch is running, only the most recent body is kept, so earlier queued bodies are
     * dropped.
     */
    protected ObjectNode m_fetchParams; // if fetch is called while m_isFetching this will be non-null
    protected String m_urlString;
    protected boolean m_isFetching;
    protected final Object m_lock = new Object();

    protected Handler m_mainThreadHandler;
    /**
     * A single worker thread makes background runnables run one at a time and in order.
     */
    protected final ExecutorService m_executorService = Executors
            .newSingleThreadExecutor();

    SerialUpdateModelCollection() {
    }

    /**
     * Reads the url from the {@link SerialUpdateModelCollection#getURL(Context)} method to get URL to use
     * for future fetches and sets input {@link Context} for the fetch.
     *
     * @param context The {@link Context} for the fetch.
     */
    public SerialUpdateModelCollection(Context context) {
        m_urlString = getURL(context);
        m_mainThreadHandler = new MainThreadHandler();
    }

    /**
     * Sets the urlString your model should call to get updated information.
     */
    protected SerialUpdateModelCollection(String urlString) {
        m_urlString = urlString;
        m_mainThreadHandler = new MainThreadHandler();
    }

    @Override
    public List<T> getAllModels() {
        // This returns the live list, not a copy, so callers see later changes and are not
        // protected by m_lock.
        return m_models;
    }

    @Override
    public void reset() {
        ArrayList<T> modelsCopy;
        synchronized (m_lock) {
            // Copying under the lock means listeners get the removed models while the shared list
            // is already empty.
            modelsCopy = new ArrayList<>(m_models);
            m_models.clear();
        }
        CollectionUpdateData<T> updatedData = new CollectionUpdateData<T>();
        updatedData.setRemovedModels(modelsCopy);
        notifyListenersOfUpdate(updatedData);
    }

    @Override
    public void fetch(Context appContext) {
        // This class does not implement this method
        CrcLogger.LOG_ERROR(LOG_TAG,
                "This class does not implement the fetch method!");

    }

    @Override
    public void fetch(Context context, Map<String, String> params) {
        // This class does not implement this method
        CrcLogger.LOG_ERROR(LOG_TAG,
                "This class does not implement the fetch method!");

    }

    /**
     * @param postBody the body of the POST call as an ObjectNode or null if the default is ok
     */
    public void fetch(ObjectNode postBody) {
        // m_isFetching and m_fetchParams are used without m_lock, so this must be called on the
        // main thread, the same thread as MainThreadHandler.
        if (m_isFetching) {
            m_fetchParams = postBody;
        } else {
            m_isFetching = true;
            m_executorService.execute(getNewBackgroundRunnable(postBody));
        }
    }

    protected abstract Runnable getNewBackgroundRunnable(
            final ObjectNode postBody);

    @Override
    public CollectionUpdateData<T> processJSONResponse(
            ApiResponseWrapper responseWrapper) {
        // Updates are delivered through the background runnable instead
        return null;
    }


    /**
     * Runnables report back through this handler, with what == -1 for an error or a Bundle holding
     * the "add", "update" and "remove" lists.
     */
    private class MainThreadHandler extends Handler {

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != FAILED_REQUEST_MESSAGE_CODE) {
                Bundle data = msg.getData();
                ArrayList added = data.getParcelableArrayList("add");
                ArrayList updated = data.getParcelableArrayList("update");
                ArrayList removed = data.getParcelableArrayList("remove");
                CollectionUpdateData<T> updateData = new CollectionUpdateData<>(added, updated, removed);
                notifyListenersOfUpdate(updateData);
            } else {
                notifyListenersOfError(msg.what);
            }

            // A queued body is run next instead of clearing m_isFetching, so fetches stay in
            // series. A queued null body cannot be told apart from no queued fetch at all.
            if (m_fetchParams != null) {
                m_executorService
                        .execute(getNewBackgroundRunnable(m_fetchParams));
                m_fetchParams = null;
            } else {
                m_isFetching = false;
            }
        }
    }
}
