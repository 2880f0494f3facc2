package crc.apikit;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for internally managing a collection of api object models.
 * Includes data structure to hold the models and defers to the subclasses to
 * manage adding and removing objects from the collection.
 */
public abstract class ModelCollection<T> extends Fetchable {
    /**
     * Subclasses add and remove models here; reset() swaps in a new list rather than clearing, so
     * the old list can be handed to listeners intact.
     */
    protected ArrayList<T> m_models = new ArrayList<T>();

    public List<T> getAllModels() {return m_models;}

    /**
     * Copies the given list, so later changes to the caller's list do not reach this collection. A
     * null list throws.
     */
    public void setAllModels(List<T> models) {
        m_models = new ArrayList<T>(models.size());
        m_models.addAll(models);
    }

    /**
     * Every model present before the reset is reported as removed in one update; the list given to
     * listeners is no longer held by this collection.
     */
    public void reset() {
        ArrayList<T> copy = m_models;
        m_models = new ArrayList<T>();
        CollectionUpdateData<T> update = new CollectionUpdateData<T>();
        update.setRemovedModels(copy);
        notifyListenersOfUpdate(update);
    }

    @Override
    public abstract CollectionUpdateData<T> processJSONResponse(ApiResponseWrapper response);
}
