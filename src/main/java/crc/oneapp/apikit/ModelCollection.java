/*
 * A Fetchable that holds a list of models, whose subclasses turn each response into a
 * CollectionUpdateData describing new, updated and removed models. reset empties the list and
 * tells the listeners that every old model was removed.
 */
package crc.oneapp.apikit;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelCollection<T> extends Fetchable
{
    public ModelCollection()
    {
        m_models = new ArrayList<T>();
    }
    protected ArrayList<T> m_models;

    public List<T> getAllModels()
    {
        return m_models;
    }

    public void setAllModels(List<T> allModels) {
        // Copies the given list, so later changes to the caller's list do not affect this one.
        m_models = new ArrayList<>(allModels.size());
        m_models.addAll(allModels);
    }


    @Override
    public abstract CollectionUpdateData<T> processJSONResponse(ApiResponseWrapper responseObject);

    public void reset()
    {
        // The old list is kept so that its models can be reported as removed.
        ArrayList<T> oldList = m_models;
        m_models = new ArrayList<T>();
        CollectionUpdateData<T> data = new CollectionUpdateData<T>();
        data.setRemovedModels(oldList);
        // Listeners receive only removed models, so getChangedCount equals the old list's size.
        notifyListenersOfUpdate(data);
    }
}
