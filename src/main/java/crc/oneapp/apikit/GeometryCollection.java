/*
 * An abstract holder for a list of models with at most one listener. The listener is held only by
 * a weak reference, so registering does not keep it alive. Both notify methods call the listener
 * only while it is still reachable. Each instance also owns a single-thread executor that
 * subclasses can use to run tasks one after another.
 */
package crc.oneapp.apikit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GeometryCollection<T>
{
    /**
     * Starts as an empty reference, so get() returns null rather than the field itself being null.
     */
    private WeakReference<GeometryCollectionListener> m_weakListener = new WeakReference<GeometryCollectionListener>(null);
    protected ArrayList<T> m_models = new ArrayList<T>();
    protected final ExecutorService m_executorService = Executors.newSingleThreadExecutor();

    public GeometryCollectionListener getListener()
    {
        return m_weakListener.get();
    }

    public void setListener(GeometryCollectionListener listener)
    {
        // Replaces any earlier listener, because only one is kept.
        m_weakListener = new WeakReference<GeometryCollectionListener>(listener);
    }

    public void removeListener(GeometryCollectionListener listener)
    {
        // Clears the current listener whatever argument is passed.
        m_weakListener = new WeakReference<GeometryCollectionListener>(null);
    }

    public List<T> getAllModels()
    {
        // Returns the live list, so changes made by the caller show up here.
        return m_models;
    }

    public void reset()
    {
        // Swaps in a new list without notifying anyone, and lists obtained earlier keep the old
        // models.
        m_models = new ArrayList<T>();
    }

    public void notifyListenersOfUpdate()
    {
        if (m_weakListener.get() != null) {
            m_weakListener.get().onFetchComplete(this);
        }
    }

    public void notifyListenersOfError(String errorMessage)
    {
        if (m_weakListener.get() != null) {
            m_weakListener.get().onFetchFailed(this, errorMessage);
        }
    }

    public interface GeometryCollectionListener
    {
        void onFetchComplete(GeometryCollection geometryCollection);
        void onFetchFailed(GeometryCollection geometryCollection, String errorMessage);
    }
}
