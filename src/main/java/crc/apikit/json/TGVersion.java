/*
 * Carries a major and a minor version number so Android can pass them between components as a
 * Parcelable, packing both into a Bundle that the private constructor reads back.
 */
package crc.apikit.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TGVersion implements Parcelable {

	private static final String VERSION_MAJOR_KEY = "majorVersion";
	private static final String VERSION_MINOR_KEY = "minorVersion";

	private int m_majorVersion;
	private int m_minorVersion;

	/**
	 * Package-private, so only classes in this package can create an empty instance; both numbers
	 * start at 0.
	 */
	TGVersion() {
	}

	public static final Creator<TGVersion> CREATOR = new Creator<TGVersion>() {
		@Override
		public TGVersion createFromParcel(Parcel parcel) {
			return new TGVersion(parcel);
		}

		@Override
		public TGVersion[] newArray(int size) {
			return new TGVersion[size];
		}
	};

	public int getMajorVersion() {
		return m_majorVersion;
	}

	public void setMajorVersion(int m_majorVersion) {
		this.m_majorVersion = m_majorVersion;
	}

	public int getMinorVersion() {
		return m_minorVersion;
	}

	public void setMinorVersion(int m_minorVersion) {
		this.m_minorVersion = m_minorVersion;
	}

	private TGVersion(Parcel parcel) {
		Bundle b = parcel.readBundle(TGVersion.class.getClassLoader());
		// Missing keys read back as 0, matching a fresh object.
		m_majorVersion = b.getInt(VERSION_MAJOR_KEY, 0);
		m_minorVersion = b.getInt(VERSION_MINOR_KEY, 0);
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		Bundle b = new Bundle(2);
		// These keys must match the ones read in the parcel constructor, or the values come back
		// as 0.
		b.putInt(VERSION_MAJOR_KEY, m_majorVersion);
		b.putInt(VERSION_MINOR_KEY, m_minorVersion);
		parcel.writeBundle(b);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
