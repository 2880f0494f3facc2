/*
 * Holds one plow's id, its list of status entries and an optional distance weight, and carries
 * them between Android components through a single Bundle written to the Parcel. Location is
 * copied from the status with the largest image timestamp. The ordering methods each build a new
 * copy of the list, sorted either newest image first or by ascending linear reference. These
 * methods return null when no list was ever set, while getViews returns an empty list instead.
 */
package crc.oneapp.modules.snowplows.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import crc.oneapp.modules.rwis.models.RwisLocation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TGSnowplow implements Parcelable {
	private static final String SNOWPLOW_ID_KEY = "id";
	private static final String SNOWPLOW_VIEWS_KEY = "statuses";
	private static final String DISTANCE_WEIGHT_KEY = "distanceWeight";

	private String m_id = "";
	private ArrayList<PlowStatusEntity> m_views;
	/**
	 * Stays null until set; it survives a parcel round trip only when non-null, otherwise it is
	 * read back as 0.0.
	 */
	private Double m_distanceWeight;

	TGSnowplow() {

	}

	public static final Parcelable.Creator<TGSnowplow> CREATOR = new Parcelable.Creator<TGSnowplow>() {
		public TGSnowplow createFromParcel(Parcel pc) {
			return new TGSnowplow(pc);
		}

		public TGSnowplow[] newArray(int size) {
			return new TGSnowplow[size];
		}
	};

	/**
	 * Reads the same three keys that writeToParcel writes; the class loader lets the Bundle
	 * rebuild the PlowStatusEntity items.
	 */
	private TGSnowplow(Parcel in) {
		Bundle bundle = in.readBundle(TGSnowplow.class.getClassLoader());
		m_id = bundle.getString(SNOWPLOW_ID_KEY, "");
		m_views = bundle.getParcelableArrayList(SNOWPLOW_VIEWS_KEY);
		// getDouble returns 0.0 when the key was left out because the weight was null, so null
		// turns into 0.0 after unparcelling.
		m_distanceWeight = bundle.getDouble(DISTANCE_WEIGHT_KEY);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getId() {
		return m_id;
	}

	public void setId(String id) {
		m_id = id;
	}

	public List<PlowStatusEntity> getStatuses() {
		return m_views;
	}

	public void setStatuses(ArrayList<PlowStatusEntity> views) {
		m_views = views;
	}

	Double getDistanceWeight() {
		return m_distanceWeight;
	}

	public void setDistanceWeight(Double distanceWeight) {
		m_distanceWeight = distanceWeight;
	}

	@JsonIgnore
	public ArrayList<PlowStatusEntity> getViews() {
		// The empty list is new and is not stored, so adding to it never changes this plow.
		return m_views == null ? new ArrayList<>() : m_views;
	}

	@JsonIgnore
	public RwisLocation getLocation() {
		// With no statuses the location keeps the defaults of a fresh RwisLocation.
		RwisLocation ret = new RwisLocation();

		PlowStatusEntity pv = getLatestView();

		if (pv != null) {

			ret.setLatitude(pv.getLatitude());
			ret.setLongitude(pv.getLongitude());
			ret.setLinearReference(pv.getLinearReference());
			ret.setRouteId(pv.getRouteId());

		}
		return ret;
	}
	
	@JsonIgnore
	PlowStatusEntity getLatestView() {
		PlowStatusEntity lastView = null;

		if (m_views != null) {
			for (PlowStatusEntity m_view : m_views) {
				if (lastView == null || m_view.getImageTimestamp() > lastView.getImageTimestamp()) {
					lastView = m_view;
				}
			}
		}
		return lastView;
	}

	public List<PlowStatusEntity> getPreviousViewAndSortByTimeStamp() {
		if (m_views != null) {
			List<PlowStatusEntity> sortedListByTimeStamp = new ArrayList<>(m_views.size());
			sortedListByTimeStamp.addAll(m_views);
			// Drops a single entry equal to the newest one before sorting, so for timestamps 3, 7,
			// 5 the result is [5, 3].
			sortedListByTimeStamp.remove(getLatestView());

			sortedListByTimeStamp.sort(
					Comparator.comparingLong(PlowStatusEntity::getImageTimestamp)
							.reversed()
			);

			return sortedListByTimeStamp;
		}
		return null;
	}

	public ArrayList<String> getImageRefs() {
		if (m_views != null) {
			List<PlowStatusEntity> sortedListByTimeStamp = new ArrayList<>(m_views.size());
			sortedListByTimeStamp.addAll(m_views);
			// Sorting newest first makes the URLs come out in the same order as
			// getAllViewByTimestamp.
			sortedListByTimeStamp.sort(
					Comparator.comparingLong(PlowStatusEntity::getImageTimestamp)
							.reversed()
			);

			ArrayList<String> imageRefs = new ArrayList<>(m_views.size());

			for (PlowStatusEntity plowStatusEntity : sortedListByTimeStamp) {
				imageRefs.add(plowStatusEntity.getUrl());
			}

			return imageRefs;
		}
		return null;
	}

	public ArrayList<PlowStatusEntity> getAllViewByTimestamp() {
		if (m_views != null) {
			ArrayList<PlowStatusEntity> sortedList = new ArrayList<>(m_views.size());
			sortedList.addAll(m_views);

			sortedList.sort(
					Comparator.comparingLong(PlowStatusEntity::getImageTimestamp)
							.reversed()
			);

			return sortedList;
		}
		return null;
	}

	public ArrayList<PlowStatusEntity> getAllViewByLinearReference() {
		if (m_views != null) {
			ArrayList<PlowStatusEntity> sortedList = new ArrayList<>(m_views.size());
			sortedList.addAll(m_views);

			// Ascending order, so the smallest linear reference comes first.
			sortedList.sort(
					Comparator.comparingDouble(PlowStatusEntity::getLinearReference)
			);

			return sortedList;
		}
		return null;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The 2 is only an initial capacity; the Bundle grows to hold the third key.
		Bundle bundle = new Bundle(2);
		bundle.putString(SNOWPLOW_ID_KEY, m_id);
		bundle.putParcelableArrayList(SNOWPLOW_VIEWS_KEY, m_views);
		// putDouble takes a primitive, so unboxing a null weight would throw; the key is skipped
		// instead.
		if (m_distanceWeight != null) {
			bundle.putDouble(DISTANCE_WEIGHT_KEY, m_distanceWeight);
		}
		dest.writeBundle(bundle);
	}

}
