/*
 * Base for objects that load data over HTTP and broadcast the outcome to weakly held listeners.
 * Subclasses supply the URL and the response parsing. The protected fetch checks the URL and
 * starts a FetchableAsyncTask, which later calls notifyListenersOfUpdate or
 * notifyListenersOfError. Because listeners are held only by weak references, registering one does
 * not keep it alive.
 */
package crc.apikit;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Fetchable {

    public static final int FAILED_REQUEST_MESSAGE_CODE = -1;
    public static final int MALFORMED_URL = -2;

    /**
     * Keys are fresh WeakReference objects compared by identity, so adding the same listener twice
     * makes two entries and it is notified twice.
     */
    private final ConcurrentHashMap<WeakReference<FetchableListener>, WeakReference<FetchableListener>> m_listeners = new ConcurrentHashMap<>();

    public void addListener(FetchableListener listener) {

        WeakReference<FetchableListener> keyReference = new WeakReference<>(listener);
        WeakReference<FetchableListener> valueReference = new WeakReference<>(listener);

        m_listeners.put(keyReference, valueReference);
    }

    public void removeListener(FetchableListener listener) {

        // Removes at most one entry per call, matching the listener by identity; entries whose
        // listener was already collected stay in the map.
        Iterator<Map.Entry<WeakReference<FetchableListener>, WeakReference<FetchableListener>>> iter = m_listeners.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<WeakReference<FetchableListener>, WeakReference<FetchableListener>> entry = iter.next();
            boolean isSameListener = entry.getValue().get() != null && entry.getValue().get() == listener;
            if (isSameListener) {
                iter.remove();
                break;
            }
        }
    }

    public void removeAllListeners() {
        m_listeners.clear();
    }

    public abstract String getURL(Context context);

    public abstract Object processJSONResponse(ApiResponseWrapper wrapper);

    public abstract void fetch(Context context);

    protected void fetch(Context context, Class classType, Map<String, String> requestParamMap, Map<String, String> requestHeaderMap) {
        String fetchURL = getURL(context);

        // A null or empty URL reports MALFORMED_URL to listeners at once, without starting a
        // request.
        if (fetchURL == null || fetchURL.length() == 0) {
            notifyListenersOfError(MALFORMED_URL);
            return;
        }
        new FetchableAsyncTask(fetchURL, this, classType, requestHeaderMap).execute(requestParamMap);
    }

    public abstract void fetch(Context context, Map<String, String> requestParamMap);

    public void notifyListenersOfUpdate() {
        notifyListenersOfUpdate(null);
    }

    public void notifyListenersOfUpdate(Object data) {
        // Skips entries whose listener was collected; the map's iterator tolerates listeners being
        // added or removed during the loop.
        for (WeakReference<FetchableListener> entry : m_listeners.values()) {
            if (entry.get() != null) {
                entry.get().onFetchableUpdate(this, data);
            }
        }
    }

    public void notifyListenersOfError(int errorCode) {
        for (WeakReference<FetchableListener> entry : m_listeners.values()) {
            if (entry.get() != null)
                entry.get().onFetchableFailure(this, errorCode);
        }
    }

    public interface FetchableListener {
        void onFetchableUpdate(Fetchable fetchable, Object data);

        void onFetchableFailure(Fetchable fetchable, int errorCode);
    }
}
