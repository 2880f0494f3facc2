/*
 * Holds the EV station models fetched from the custom layer API and offers lookups over them.
 * processJSONResponse replaces the whole list on each successful response. It reports the full new
 * list as new and the full old list as removed, so a listener sees a complete replacement rather
 * than a difference. The list crosses a Parcel inside a Bundle under the "evstation" key. As a
 * FetchableListener, the collection refetches whenever another fetchable updates, using the
 * context saved by its last fetch call.
 */
package crc.oneapp.modules.evStation.collections;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.modules.evStation.model.EvStationLayerObject;
import crc.oneapp.util.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EVStationLayerCollection extends ModelCollection<EvStationLayerObject> implements android.os.Parcelable, Fetchable.FetchableListener {
	private static final String LOG_TAG = "EVStationLayerCollection";
	private static final String EV_STATION_KEY = "evstation";
	/**
	 * Starts empty, so an onFetchableUpdate that arrives before any fetch passes a null context on
	 * to fetch.
	 */
	private WeakReference<Context> m_context = new WeakReference<Context>(null);

	public EVStationLayerCollection(){
	}

	/**
	 * Must mirror writeToParcel: one Bundle holding the model list under EV_STATION_KEY.
	 */
	protected EVStationLayerCollection(Parcel in) {
		final Bundle modelBundle = in.readBundle(EvStationLayerObject.class.getClassLoader());
		setAllModels(modelBundle.getParcelableArrayList(EV_STATION_KEY));
	}

	public static final Creator<EVStationLayerCollection> CREATOR = new Creator<EVStationLayerCollection>() {
		@Override
		public EVStationLayerCollection createFromParcel(Parcel in) {
			return new EVStationLayerCollection(in);
		}

		@Override
		public EVStationLayerCollection[] newArray(int size) {
			return new EVStationLayerCollection[size];
		}
	};

	/**
	 * m_models gets a fresh list, so later changes to the caller's list do not reach this
	 * collection.
	 */
	public void setAllModels(@NonNull List<EvStationLayerObject> models) {
		m_models = new ArrayList<EvStationLayerObject>(models.size());
		m_models.addAll(models);
	}

	/**
	 * Linear scan that returns the first model with a matching id, or null when none matches.
	 * TextUtils.equals treats two null ids as equal.
	 */
	public EvStationLayerObject findItemById(String id) {
		for(EvStationLayerObject item : m_models){
			if(TextUtils.equals(item.getId(), id)){
				return item;
			}
		}
		return null;
	}
	/**
	 * Returns a new collection and leaves this one unchanged. It keeps only "evstation" models
	 * whose position lies inside the bounds, in their original order.
	 */
	public EVStationLayerCollection getEVStationInBounds(LatLngBounds camBounds){
		List<EvStationLayerObject> itemStations = new ArrayList<>();
		for(EvStationLayerObject item : m_models){
			if(item.getClassification().equals(EV_STATION_KEY)){
				if(camBounds.contains(item.getMarker().getPosition())){
					itemStations.add(item);
				}
			}
		}
		EVStationLayerCollection m_evStationLayer = new EVStationLayerCollection();
		m_evStationLayer.setAllModels(itemStations);
		return m_evStationLayer;
	}

	public String getURL(Context context) {
		// Returns null when the context is destroyed.
		if(Common.isContextDestroyed(context)) return null;

		return context.getResources().getString(R.string.custom_layer_api);
	}

	@SuppressWarnings("unchecked")
	public CollectionUpdateData<EvStationLayerObject> processJSONResponse(ApiResponseWrapper responseWrapper) {
		CollectionUpdateData<EvStationLayerObject> updateData = null;

		if(responseWrapper.wasRequestSuccessful()) {

			// Create a list of EV stations for use in creating a CollectionUpdateData object to return
			List<EvStationLayerObject> evStations = null;

			// Try to cast the returned object to a list of EV stations
			// If unsuccessful then the server didn't return the
			// correct type
			try {
				evStations = (ArrayList<EvStationLayerObject>)responseWrapper.getObjectArray();
			} catch(ClassCastException e) {
				CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TruckRamp instances"  );
			}

			// Check that the list is not null. If so
			// create a CollectionUpdateData to return to the fetchable
			if(evStations != null) {
				// The old list reference must be taken before setAllModels swaps m_models, or the
				// removed list would be the new data.
				List<EvStationLayerObject> oldEvStations = m_models;
				setAllModels(evStations);
				// Updated models are passed as null. The current models are passed as new and the
				// previous ones as removed.
				updateData = new CollectionUpdateData<EvStationLayerObject>(m_models, null, oldEvStations);
			} else {
				CrcLogger.LOG_ERROR(LOG_TAG, "Null rest areas data returned from server."  );
			}

		} else {
			CrcLogger.LOG_ERROR(LOG_TAG, "Server request for rest areas failed. Reason is " + responseWrapper.getErrorMessage()  );
		}


		// Null when the request failed or the payload was not a list of station models.
		return updateData;
	}

	@Override
	public void fetch(Context context) {
		CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
		// The context is stored weakly so that onFetchableUpdate can reuse it for its refetch.
		m_context = new WeakReference<Context>(context);
		fetch(context, EvStationLayerObject.class, null, null);
	}

	@Override
	public void fetch(Context context, Map<String, String> parameters) {
		CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
		m_context = new WeakReference<Context>(context);
		fetch(context, EvStationLayerObject.class, parameters, null);
	}

	@Override
	public void onFetchableUpdate(Fetchable fetchable, @Nullable Object data) {
		CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas data");

		// Refetches without parameters, whatever data the other fetchable delivered.
		fetch(m_context.get(), EvStationLayerObject.class, null, null);
	}

	@Override
	public void onFetchableFailure(@NonNull Fetchable fetchable, int errorCode) {
		CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of rest area collection failed. Error code is " + errorCode );
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle(1);
		bundle.putParcelableArrayList(EV_STATION_KEY, m_models);
		dest.writeBundle(bundle);
	}


	/**
	 * Returns the index of the first model whose id matches, or -1 when there is no match or the
	 * list is null.
	 */
	public int findPositionOfCameraSite(EvStationLayerObject item, List<EvStationLayerObject> sortedStates) {
		if (sortedStates == null) {
			CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
			return -1;
		}
		int itemPosition = -1;
		for(int i=0;i<sortedStates.size();i++){
			// Ids are compared by value, so equal id strings held in
			// different objects match.
			if(TextUtils.equals(item.getId(), sortedStates.get(i).getId())){
				itemPosition = i;
				break;
			}
		}
		return itemPosition;
	}

	public EvStationLayerObject findCamerasSiteDownStream(EvStationLayerObject item, List<EvStationLayerObject> sortedCameraSites) {
		if(sortedCameraSites == null){
			return null;
		}else{
			int pos = -1;
			for(int i=0;i<sortedCameraSites.size();i++){
				if(TextUtils.equals(item.getId(), sortedCameraSites.get(i).getId()) ){
					pos = i;
					break;
				}
			}
			// pos > 0 excludes both a missing item (-1) and the first item. For example, an item
			// at index 3 returns the model at index 2.
			if( pos < sortedCameraSites.size() && pos > 0){
				int newPos = pos-1;
				return sortedCameraSites.get(newPos);
			}
		}
		return null;
	}

	public EvStationLayerObject findCamerasSiteUpStream(EvStationLayerObject item, List<EvStationLayerObject> sortedCameraSites) {
		if(sortedCameraSites == null){
			return null;
		}else{
			int pos = -1;
			for(int i=0;i<sortedCameraSites.size();i++){
				if(TextUtils.equals(item.getId(), sortedCameraSites.get(i).getId()) ){
					pos = i;
					break;
				}
			}
			// The item must be found and must not be last. For example, in a list of 5 an item at
			// index 2 returns index 3, and an item at index 4 returns null.
			if( pos < sortedCameraSites.size()-1 && pos > -1){
				int newPos = pos+1;
				return sortedCameraSites.get(newPos);
			}
		}
		return null;
	}
}
