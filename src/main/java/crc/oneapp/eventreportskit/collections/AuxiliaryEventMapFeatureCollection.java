/*
 * Holds event map features that are replaced as a whole on each fetch. getURL names the
 * eventMapFeatures endpoint under the shared base URL, and both fetch overloads pass
 * TGEventMapFeature as the expected element type. processJSONResponse converts the returned list
 * into EventMapFeature models and reports them against the previous list. filterCollectionToBounds
 * builds a new collection instead of changing this one, and parceling carries only the model list.
 */
package crc.oneapp.eventreportskit.collections;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.eventreportskit.EventReportsController;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.json.TGEventMapFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The difference between this class and EventMapFeatureCollection
// is that this does not use the serial update fetch
public class AuxiliaryEventMapFeatureCollection extends ModelCollection<EventMapFeature> implements Parcelable{
	
	private static final String LOG_TAG = "AuxiliaryEventMapFeatureCollection";
	private static final String EVENT_MAP_FEATURES_KEY = "eventMapFeatures";
	// ***** Collection Lifetime *****
	public AuxiliaryEventMapFeatureCollection(Context context) {
		m_context = context;
	}

    /**
     * Keeps features with at least one primary coordinate inside the bounds, as judged by
     * primaryCoordinatesUsingBounds, in a new collection that shares this one's context; this
     * collection is left unchanged.
     */
    public AuxiliaryEventMapFeatureCollection filterCollectionToBounds(LatLngBounds bounds){
        List<EventMapFeature> list = new ArrayList<>();
        for(EventMapFeature feature: m_models){
            if(!feature.primaryCoordinatesUsingBounds(bounds).isEmpty()){
                list.add(feature);
            }
        }
        AuxiliaryEventMapFeatureCollection auxiliaryEventMapFeatureCollection = new AuxiliaryEventMapFeatureCollection(m_context);
        auxiliaryEventMapFeatureCollection.setAllModels(list);
        return auxiliaryEventMapFeatureCollection;
    }
	
	
	// ***** Fetchable overrides *****
	@Override
	public String getURL(Context context) {
		return EventReportsController.getSharedInstance().getURL() + "/eventMapFeatures";
	}

	@Override
	public void fetch(Context context) {
		fetch(context, TGEventMapFeature.class, null, null);		
	}

	@Override
	public void fetch(Context context, Map<String, String> params) {
		fetch(context, TGEventMapFeature.class, params, null);		
	}

	@Override
	public CollectionUpdateData<EventMapFeature> processJSONResponse(ApiResponseWrapper ar) {
		// Returns null when the request failed or no list could be read, leaving m_models as it
		// was; otherwise every parsed feature replaces the list. A failed cast leaves arraylist
		// null, so the missing-features error is logged as well.
		CollectionUpdateData<EventMapFeature> collectionUpdate = null;
		if(ar.wasRequestSuccessful()){
			// Parse all event map features right now
			ArrayList<TGEventMapFeature> arraylist = null;
			try{
				arraylist = (ArrayList<TGEventMapFeature>)ar.getObjectArray();
			} catch(ClassCastException e){
				CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to List of TGEventMapFeature instances");
			}
			if(arraylist != null){
				int size = arraylist.size();
				ArrayList<EventMapFeature> allEventMapFeatures = new ArrayList<EventMapFeature>(size);
				
				for(TGEventMapFeature emf: arraylist){
					allEventMapFeatures.add(new EventMapFeature(emf));
				}
				// The previous list is held in oldModels before the swap so it can be handed to
				// CollectionUpdateData next to the new list, with null between them.
				ArrayList<EventMapFeature> oldModels = m_models;
				m_models = allEventMapFeatures;
				collectionUpdate = new CollectionUpdateData<EventMapFeature>(m_models, null, oldModels);
			} else
				CrcLogger.LOG_ERROR(LOG_TAG, "No eventMapFeatures in our response from server");
		}
		return collectionUpdate;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		Bundle bundle = new Bundle(1);
		bundle.putParcelableArrayList(EVENT_MAP_FEATURES_KEY, m_models);
		
		out.writeBundle(bundle);
	}

	public static final Parcelable.Creator<AuxiliaryEventMapFeatureCollection> CREATOR = 
			new Parcelable.Creator<AuxiliaryEventMapFeatureCollection>() {

				@Override
				public AuxiliaryEventMapFeatureCollection createFromParcel(Parcel source) {
					return new AuxiliaryEventMapFeatureCollection(source);
				}

				@Override
				public AuxiliaryEventMapFeatureCollection[] newArray(int size) {
					return new AuxiliaryEventMapFeatureCollection[size];
				}	
			};
			
	/**
	 * m_context is not restored here and stays null, so collections made by
	 * filterCollectionToBounds on an unparcelled instance also get a null context.
	 */
	private AuxiliaryEventMapFeatureCollection(Parcel in) {
		Bundle bundle = in.readBundle(EventMapFeature.class.getClassLoader());
		m_models = bundle.getParcelableArrayList(EVENT_MAP_FEATURES_KEY);
	}

	private Context m_context; 
}
