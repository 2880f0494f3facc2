/*
 * Carries one batch of changes to a set of event map features: features to add, features to
 * update, and strings listing what to remove. Jackson reads and writes the lists through the
 * annotated getters, and the same key constants name the Bundle entries used when the batch
 * crosses a Parcel, so changing a constant renames the JSON property and the bundle key together.
 */
package crc.oneapp.eventreportskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class TGEventMapFeatureCollection implements Parcelable {
	private static final String EVENT_MAP_FEATURE_COLLECTION_ADD_KEY = "add";
	private static final String EVENT_MAP_FEATURE_COLLECTION_UPDATE_KEY = "update";
	private static final String EVENT_MAP_FEATURE_COLLECTION_REMOVE_KEY = "remove";
	/**
	 * All three lists stay null until Jackson or a setter assigns them; a list absent from the
	 * JSON stays null, so readers must check before iterating.
	 */
	private ArrayList<TGEventMapFeature> m_additions;
	private ArrayList<TGEventMapFeature> m_updates;
	private ArrayList<String> m_removals;

	public TGEventMapFeatureCollection() {
	}

	@JsonProperty(EVENT_MAP_FEATURE_COLLECTION_ADD_KEY)
	public ArrayList<TGEventMapFeature> getAdd() {
		return m_additions;
	}

	public void setAdd(ArrayList<TGEventMapFeature> additions) {
		m_additions = additions;
	}

	/**
	 * Without the annotation Jackson would name this property updates; the annotation binds it to
	 * update.
	 */
	@JsonProperty(EVENT_MAP_FEATURE_COLLECTION_UPDATE_KEY)
	public ArrayList<TGEventMapFeature> getUpdates() {
		return m_updates;
	}

	public void setUpdates(ArrayList<TGEventMapFeature> updates) {
		m_updates = updates;
	}

	@JsonProperty(EVENT_MAP_FEATURE_COLLECTION_REMOVE_KEY)
	public ArrayList<String> getRemovals() {
		return m_removals;
	}

	public void setRemovals(ArrayList<String> removals) {
		m_removals = removals;
	}

	private TGEventMapFeatureCollection(Parcel parcel) {
		Bundle bundle = parcel.readBundle(TGEventMapFeatureCollection.class.getClassLoader());
		// Each list is read by the same key it was written under, and a null list written out
		// reads back as null.
		m_additions = bundle.getParcelableArrayList(EVENT_MAP_FEATURE_COLLECTION_ADD_KEY);
		m_updates = bundle.getParcelableArrayList(EVENT_MAP_FEATURE_COLLECTION_UPDATE_KEY);
		m_removals = bundle.getStringArrayList(EVENT_MAP_FEATURE_COLLECTION_REMOVE_KEY);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle(3);
		bundle.putParcelableArrayList(EVENT_MAP_FEATURE_COLLECTION_ADD_KEY, m_additions);
		bundle.putParcelableArrayList(EVENT_MAP_FEATURE_COLLECTION_UPDATE_KEY, m_updates);
		bundle.putStringArrayList(EVENT_MAP_FEATURE_COLLECTION_REMOVE_KEY, m_removals);
		dest.writeBundle(bundle);
	}

	public static final Parcelable.Creator<TGEventMapFeatureCollection> CREATOR = new Parcelable.Creator<TGEventMapFeatureCollection>() {
		@Override
		public TGEventMapFeatureCollection createFromParcel(Parcel parcel) {
			return new TGEventMapFeatureCollection(parcel);
		}

		@Override
		public TGEventMapFeatureCollection[] newArray(int i) {
			return new TGEventMapFeatureCollection[i];
		}
	};
}
