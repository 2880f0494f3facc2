/*
 * Groups three lists of models (new, updated and removed), with getters that never return null and
 * a count of all changes.
 */
package crc.apikit;

import java.util.ArrayList;
import java.util.List;

public class CollectionUpdateData<T> {

    private List<T> m_newModels;
    private List<T> m_updatedModels;
    private List<T> m_removedModels;

    public CollectionUpdateData() {

    }

    public CollectionUpdateData(List<T> newModels, List<T> updatedModels, List<T> removedModels) {
        m_newModels = newModels;
        m_updatedModels = updatedModels;
        m_removedModels = removedModels;
    }

    public List<T> getNewModels() {
        // A null field yields a fresh empty list on each call, so items added to that returned
        // list are not stored.
        return m_newModels == null ? new ArrayList<T>(0) : m_newModels;
    }

    public void setNewModels(List<T> m_newModels) {
        this.m_newModels = m_newModels;
    }

    public List<T> getUpdatedModels() {
        return m_updatedModels == null ? new ArrayList<T>(0) : m_updatedModels;
    }

    public void setUpdatedModels(List<T> m_updatedModels) {
        this.m_updatedModels = m_updatedModels;
    }

    public List<T> getRemovedModels() {
        return m_removedModels == null ? new ArrayList<T>(0) : m_removedModels;
    }

    /**
     * Sums the three sizes; 2 new, 1 updated and a null removed list give 3.
     */
    public int getChangedCount() {
        return getNewModels().size() + getUpdatedModels().size() + getRemovedModels().size();
    }

    public void setRemovedModels(List<T> m_removedModels) {
        this.m_removedModels = m_removedModels;
    }
}
