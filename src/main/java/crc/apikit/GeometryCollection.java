/*
 * Base holding a list of models, one weakly held listener told of fetch success or failure, and a
 * single-thread executor that runs submitted work one task at a time.
 */
package crc.apikit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GeometryCollection<T> {

    private WeakReference<GeometryCollectionListener> m_weakListener = new WeakReference<>(null);

    public void setListener(GeometryCollectionListener listener) {
        m_weakListener = new WeakReference<>(listener);
    }

    public void removeListener(GeometryCollectionListener listener) {
        m_weakListener = new WeakReference<>(null);
    }

    protected ArrayList<T> m_models = new ArrayList<>();

    protected final ExecutorService m_executorService = Executors.newSingleThreadExecutor();

    /**
     * Returns the live list, not a copy.
     */
    public List<T> getAllModels() {
        return m_models;
    }

    /**
     * Replaces the list instead of clearing it, so a list handed out earlier keeps its old
     * contents.
     */
    public void reset() {
        m_models = new ArrayList<>();
    }

    public void notifyListenersOfUpdate() {
        // Does nothing once the listener is unset or collected.
        if (m_weakListener.get() != null) {
            m_weakListener.get().onFetchComplete(this);
        }
    }

    public void notifyListenersOfError(String errorMessage) {
        if (m_weakListener.get() != null) {
            m_weakListener.get().onFetchFailed(this, errorMessage);
        }
    }

    public interface GeometryCollectionListener {
        void onFetchComplete(GeometryCollection collection);

        void onFetchFailed(GeometryCollection collection, String errorMessage);
    }
}
