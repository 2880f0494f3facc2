/*
 * Holds a fetched model list for a FetchableService subclass, which replaces it on each response,
 * and reports clearing it to listeners as update data carrying the removed list.
 */
package crc.oneapp.modules.serverEvent;

import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelCollection<T> extends FetchableService
{
    protected ArrayList<T> m_models;

    public ModelCollection()
    {
        super();

        m_models = new ArrayList<>();
    }

    @Override
    public abstract CollectionUpdateData<T> processJSONResponse(ApiResponseWrapper inResponse);

    public List<T> getAllModels()
    {
        return m_models;
    }

    public void setAllModels(List<T> models)
    {
        // Copies the argument, so later changes to the caller's list don't alter the collection.
        m_models = new ArrayList<>(models.size());
        m_models.addAll(models);
    }

    public void reset()
    {
        ArrayList<T> removedModels = m_models;

        m_models = new ArrayList<>();

        CollectionUpdateData<T> updates = new CollectionUpdateData<>();

        updates.setRemovedModels(removedModels);

        notifyListenersOfUpdate(updates);
    }
}
