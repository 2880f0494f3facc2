/*
 * Merges several location-filtered image collections into one sorted list for display, and fetches
 * nothing itself. Each added source is kept, and the merged list is rebuilt from all sources on
 * every add. Filtering to map bounds builds a new merged collection from each source's bounded
 * result.
 */
package crc.oneapp.modules.imageWithLocation.collections;

import android.content.Context;

import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ImageWithLocationCollection extends ModelCollection<ImageWithLocation> {
	private final static String LOG_TAG = "ImageWithLocationCollection";
	
	private ArrayList<ImageWithLocation> m_combinedCollection;
	/**
	 * Kept so filterCollectionToBounds can ask each source for its own bounded subset.
	 */
	private final ArrayList<CollectionWithLocationFilter> m_collections;
	
	public ImageWithLocationCollection() {
		// Initial capacity only; more than two sources may be added.
		m_collections = new ArrayList<>(2);
	}
	
	
	public void addCollection(CollectionWithLocationFilter collection) {
		m_collections.add(collection);
		
		//Create the combined collection
		m_combinedCollection = new ArrayList<>();
		
		for(CollectionWithLocationFilter thisCollection : m_collections) {
			m_combinedCollection.addAll(thisCollection.getAllModels());
		}
        try {
            // Collections.sort throws IllegalArgumentException when the items' comparison breaks
            // its contract; the add still completes, and a warning is logged.
            Collections.sort(m_combinedCollection);
        } catch (IllegalArgumentException e) {
            CrcLogger.LOG_WARNING(LOG_TAG, e.getMessage());
        }

	}
	
	@Override
	public List<ImageWithLocation> getAllModels() {
		//Return a copy, not our reference
		if(m_combinedCollection != null) {
			return new ArrayList<>(m_combinedCollection);
		}
		
		// Empty until the first addCollection call.
		return new ArrayList<>(0);
	}
	
	public ImageWithLocationCollection filterCollectionToBounds(LatLngBounds bounds) {
		ImageWithLocationCollection collection = new ImageWithLocationCollection();
		
		for(CollectionWithLocationFilter filter : m_collections) {
			collection.addCollection(filter.filterCollectionToBounds(bounds));
		}
		
		return collection;
	}


	@Override
	public String getURL(Context context) {
		// This collection has no endpoint of its own; this method and the fetch and parse
		// overrides below only log an error and return nothing or null.
		CrcLogger.LOG_ERROR(LOG_TAG, "Don't expect this method to get called");
		return null;
	}


	@Override
	public void fetch(Context context) {
		CrcLogger.LOG_ERROR(LOG_TAG, "Don't expect this method to get called");
		return;
	}


	@Override
	public void fetch(Context context, Map<String, String> params) {
		CrcLogger.LOG_ERROR(LOG_TAG, "Don't expect this method to get called");
		return;
	}


	@Override
	public CollectionUpdateData<ImageWithLocation> processJSONResponse(ApiResponseWrapper response) {
		CrcLogger.LOG_ERROR(LOG_TAG, "Don't expect this method to get called");
		return null;
	}
}
