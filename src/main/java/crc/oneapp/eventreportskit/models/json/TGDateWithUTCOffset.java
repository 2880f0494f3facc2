/*
 * Pairs a time value with a UTC offset, both stored as long, and carries them across a Parcel
 * through a two-entry Bundle. The class does no arithmetic on either value and copies both
 * unchanged.
 */
package crc.oneapp.eventreportskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TGDateWithUTCOffset implements Parcelable {
	private static final String TIME_KEY = "time";
	private static final String UTC_OFFSET_KEY = "utcOffset";
	private long m_time;
	private long m_utcOffset;

	/**
	 * Both fields start at 0 until the setters run.
	 */
	public TGDateWithUTCOffset() {
	}

	public long getTime() {
		return m_time;
	}

	public void setTime(long time) {
		m_time = time;
	}

	public long getUtcOffset() {
		return m_utcOffset;
	}

	public void setUtcOffset(long utcOffset) {
		m_utcOffset = utcOffset;
	}

	private TGDateWithUTCOffset(Parcel parcel) {
		Bundle bundle = parcel.readBundle(TGDateWithUTCOffset.class.getClassLoader());
		// getLong returns 0 for a missing key, which matches the state of a freshly constructed
		// instance.
		m_time = bundle.getLong(TIME_KEY);
		m_utcOffset = bundle.getLong(UTC_OFFSET_KEY);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle(2);
		bundle.putLong(TIME_KEY, m_time);
		bundle.putLong(UTC_OFFSET_KEY, m_utcOffset);
		dest.writeBundle(bundle);
	}

	public static final Parcelable.Creator<TGDateWithUTCOffset> CREATOR = new Parcelable.Creator<TGDateWithUTCOffset>() {
		@Override
		public TGDateWithUTCOffset createFromParcel(Parcel parcel) {
			return new TGDateWithUTCOffset(parcel);
		}

		@Override
		public TGDateWithUTCOffset[] newArray(int size) {
			return new TGDateWithUTCOffset[size];
		}
	};
}
