package crc.oneapp.modules.tandemTrailer.collections;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.modules.tandemTrailer.model.TandemTrailerObject;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Collection of tandem trailer custom layer items, holding only those whose classification matches
 * EVENT_CLASSIFICATION after a server response is processed.
 */
public class TandemTrailerCollection extends ModelCollection<TandemTrailerObject> implements Parcelable, Fetchable.FetchableListener
{

    /**
     * Tag for logging
     */
    private static final String LOG_TAG = "TandemTrailerCollection";

    /**
     * Only items with exactly this classification are kept by the response filter and by both
     * bounds queries; the comparison is case sensitive.
     */
    private final String EVENT_CLASSIFICATION = "tandemTrailerBreakupLots";

    public static final Creator<TandemTrailerCollection> CREATOR = new Creator<TandemTrailerCollection>() {
        @Override
        public TandemTrailerCollection createFromParcel(Parcel source) {
            return new TandemTrailerCollection(source);
        }

        @Override
        public TandemTrailerCollection[] newArray(int size) {
            return new TandemTrailerCollection[size];
        }
    };

    public TandemTrailerCollection() {
        super();
    }

    /**
     * Nothing is read from the parcel, so an instance restored from a parcel starts empty.
     */
    protected TandemTrailerCollection(Parcel in) {
        super();
    }

    /**
     * Set all of the model data contained inside this collection
     *
     * @param models list of models contained within the collection
     */
    @Override
    public void setAllModels(List<TandemTrailerObject> models)
    {
        // Copies into a fresh list, so later changes to the caller's list do not reach this
        // collection; a null list throws here.
        m_models = new ArrayList<>(models.size());
        m_models.addAll(models);
    }


    /**
     * Find a tandem trailer model with a matching identifier
     *
     * @param id identifier
     * @return TandemTrailerObject model if found, null otherwise
     */
    public TandemTrailerObject findItemById(String id)
    {
        for (TandemTrailerObject obj : m_models)
        {
            // Objects.equals lets a null id match an item whose id is also null instead of
            // throwing.
            if (Objects.equals(obj.getId(), id))
            {
                return obj;
            }
        }

        return null;
    }

    /**
     * Returns a new collection and leaves this one unchanged; an empty result is an empty
     * collection, never null.
     */
    public TandemTrailerCollection getTandemTrailerInBounds(LatLngBounds bounds)
    {
        ArrayList<TandemTrailerObject> markers = new ArrayList<>();
        for(TandemTrailerObject marker : m_models){
            // getClassification() is called on each item, so an item with a null classification
            // throws here.
            if(marker.getClassification().equals(EVENT_CLASSIFICATION) && bounds.contains(marker.getMarker().getPosition())){
                markers.add(marker);
            }
        }

        TandemTrailerCollection toReturn = new TandemTrailerCollection();
        toReturn.setAllModels(markers);
        return toReturn;
    }

    /**
     * Same filter as the rectangular version, but the test is a point-in-polygon check against the
     * drawn vertices.
     */
    public TandemTrailerCollection getTandemTrailerInCustomDrawnBounds(List<LatLng> customBounds)
    {
        ArrayList<TandemTrailerObject> markers = new ArrayList<>();
        for(TandemTrailerObject marker : m_models){
            // The false argument treats polygon edges as straight lines in projected coordinates
            // rather than geodesic arcs.
            if(marker.getClassification().equals(EVENT_CLASSIFICATION) && PolyUtil.containsLocation(marker.getMarker().getPosition(), customBounds, false)){
                markers.add(marker);
            }
        }

        TandemTrailerCollection toReturn = new TandemTrailerCollection();
        toReturn.setAllModels(markers);
        return toReturn;
    }


    /**
     * Get the endpoint/URL to use when fetching the data from the API
     *
     * @param context - Android context used to find the appropriate resource
     * @return URL as a string
     */
    @Override
    public String getURL(Context context)
    {
        // Returns null rather than touching resources of a destroyed context; callers must handle
        // a null URL.
        if (Common.isContextDestroyed(context))
        {
            return null;
        }
        else
        {
            return context.getResources().getString(R.string.custom_layer_api);
        }
    }

    /**
     * Fetch method used for pulling data from the API
     *
     * @param context - Android context object
     */
    @Override
    public void fetch(Context context)
    {
        super.fetch(context, TandemTrailerObject.class, null, null);
    }

    /**
     * Fetch method used for pulling data from the API
     *
     * @param context - Android context object
     * @param query - a set of key-value pairs to insert into the request
     */
    @Override
    public void fetch(Context context, Map<String, String> query)
    {
        super.fetch(context, TandemTrailerObject.class, query, null);
    }

    /**
     * Process the server response for this request
     *
     * @param response API response data
     * @return updated data to inform the UI as to what changed
     */
    @Override
    public CollectionUpdateData<TandemTrailerObject> processJSONResponse(ApiResponseWrapper response)
    {
        CollectionUpdateData<TandemTrailerObject> updateData = null;

        if (response.wasRequestSuccessful())
        {
            ArrayList<TandemTrailerObject> clientData = null;
            try
            {
                // The unchecked cast only fails if the returned object is not an ArrayList;
                // element types are not checked here.
                clientData = (ArrayList<TandemTrailerObject>) response.getObjectArray();
            }
            catch (ClassCastException ex)
            {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TruckRamp instances");
            }

            if (clientData != null)
            {
                ArrayList<TandemTrailerObject> filteredData = new ArrayList<>();
                // Keeps the old list reference before setAllModels replaces it, so the update data
                // can report the previous models.
                ArrayList<TandemTrailerObject> originalData = m_models;
                for(TandemTrailerObject tandemTrailer : clientData){
                    // Items from the shared custom layer endpoint that belong to other
                    // classifications are dropped here.
                    if(tandemTrailer.getClassification().equals(EVENT_CLASSIFICATION)){
                        filteredData.add(tandemTrailer);
                    }
                }
                setAllModels(filteredData);

                // The update lists the new models and the previous models; the middle argument is
                // passed as null.
                updateData = new CollectionUpdateData<>(m_models, null, originalData);
            }
            else
            {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null Tandem Trailer data returned from server.");
            }
        }
        else
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for rest areas failed. Reason is " + response.getErrorMessage());
        }

        // Null on any failure, and in that case m_models keeps its previous contents.
        return updateData;
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object whatChanged)
    {

    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode)
    {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching the constructor that reads nothing from the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }
}
