/*
 * Describes a change to a collection as three lists: new, updated and removed models. Each getter
 * returns a fresh empty list when its list was never set, so callers can iterate or take the size
 * without null checks. Items added to that empty list are not stored.
 */
package crc.oneapp.apikit;

import java.util.ArrayList;
import java.util.List;

public class CollectionUpdateData<T>
{
    private List<T> m_newModels;
    private List<T> m_updatedModels;
    private List<T> m_removedModels;

    public CollectionUpdateData() {}

    public CollectionUpdateData(List<T> newModels, List<T> updatedModels, List<T> removedModels)
    {
        m_newModels = newModels;
        m_updatedModels = updatedModels;
        m_removedModels = removedModels;
    }

    public List<T> getNewModels()
    {
        if (m_newModels == null)
        {
            // A new list on every call, so nothing added to it reaches this object.
            return new ArrayList<T>(0);
        }

        return m_newModels;
    }

    public void setNewModels(List<T> newModels)
    {
        m_newModels = newModels;
    }

    public List<T> getUpdatedModels()
    {
        if (m_updatedModels == null)
        {
            return new ArrayList<T>(0);
        }

        return m_updatedModels;
    }

    public void setUpdatedModels(List<T> updatedModels)
    {
        m_updatedModels = updatedModels;
    }

    public List<T> getRemovedModels()
    {
        if (m_removedModels == null)
        {
            return new ArrayList<T>(0);
        }

        return m_removedModels;
    }

    public int getChangedCount()
    {
        // Unset lists count as zero, so 2 new, 1 updated and no removed list give 3.
        return (getNewModels().size() + getUpdatedModels().size() + getRemovedModels().size());
    }

    public void setRemovedModels(List<T> removedModels)
    {
        m_removedModels = removedModels;
    }
}
