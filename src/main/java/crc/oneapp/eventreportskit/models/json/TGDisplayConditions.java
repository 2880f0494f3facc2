/*
 * Wraps a single optional zoom-level range and carries it across a Parcel by nesting the
 * TGIntRange parcelable inside a one-entry Bundle.
 */
package crc.oneapp.eventreportskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TGDisplayConditions implements Parcelable {
	private static final String DISPLAY_CONDITIONS_ZOOM_LEVEL_KEY = "zoomLevelRange";
	private TGIntRange m_zoomLevelRange;

	/**
	 * The range stays null until setZoomLevelRange is called, so callers of getZoomLevelRange must
	 * handle null.
	 */
	public TGDisplayConditions() {
	}

	public TGIntRange getZoomLevelRange() {
		return m_zoomLevelRange;
	}

	public void setZoomLevelRange(TGIntRange zoomLevelRange) {
		m_zoomLevelRange = zoomLevelRange;
	}

	private TGDisplayConditions(Parcel parcel) {
		// The class loader is passed so the Bundle can rebuild the nested TGIntRange; a null range
		// written by writeToParcel reads back as null.
		Bundle bundle = parcel.readBundle(TGDisplayConditions.class.getClassLoader());
		m_zoomLevelRange = bundle.getParcelable(DISPLAY_CONDITIONS_ZOOM_LEVEL_KEY);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle(1);
		bundle.putParcelable(DISPLAY_CONDITIONS_ZOOM_LEVEL_KEY, m_zoomLevelRange);
		dest.writeBundle(bundle);
	}

	public static final Parcelable.Creator<TGDisplayConditions> CREATOR = new Parcelable.Creator<TGDisplayConditions>() {
		@Override
		public TGDisplayConditions createFromParcel(Parcel parcel) {
			return new TGDisplayConditions(parcel);
		}

		@Override
		public TGDisplayConditions[] newArray(int size) {
			return new TGDisplayConditions[size];
		}
	};
}
