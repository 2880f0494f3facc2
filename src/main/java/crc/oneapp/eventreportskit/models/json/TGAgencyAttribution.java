/*
 * Holds the three text fields of an agency attribution (name, link and icon link) and carries them
 * across an Android Parcel. writeToParcel packs the fields into a Bundle under the key constants,
 * and CREATOR hands the parcel to the private constructor, which reads them back by the same keys.
 */
package crc.oneapp.eventreportskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TGAgencyAttribution implements Parcelable {
	/**
	 * Each key is used by both writeToParcel and the parcel constructor, so a value always reads
	 * back from the key it was written under.
	 */
	private static final String AGENCY_NAME_KEY = "agencyName";
	private static final String AGENCY_URL_KEY = "agencyURL";
	private static final String AGENCY_ICON_URL_KEY = "agencyIconURL";
	private String m_agencyName;
	private String m_agencyURL;
	private String m_agencyIconURL;

	public TGAgencyAttribution() {
		m_agencyName = "";
		m_agencyURL = "";
		m_agencyIconURL = "";
	}

	public String getAgencyName() {
		return m_agencyName;
	}

	public void setAgencyName(String agencyName) {
		m_agencyName = agencyName;
	}

	public String getAgencyURL() {
		return m_agencyURL;
	}

	public void setAgencyURL(String url) {
		m_agencyURL = url;
	}

	public String getAgencyIconURL() {
		return m_agencyIconURL;
	}

	public void setAgencyIconURL(String iconURL) {
		m_agencyIconURL = iconURL;
	}

	private TGAgencyAttribution(Parcel parcel) {
		Bundle bundle = parcel.readBundle(TGAgencyAttribution.class.getClassLoader());
		// getString with a default yields "" when the key is missing or holds null, so a field set
		// to null before writing reads back as an empty string.
		m_agencyName = bundle.getString(AGENCY_NAME_KEY, "");
		m_agencyURL = bundle.getString(AGENCY_URL_KEY, "");
		m_agencyIconURL = bundle.getString(AGENCY_ICON_URL_KEY, "");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle(3);
		bundle.putString(AGENCY_NAME_KEY, m_agencyName);
		bundle.putString(AGENCY_URL_KEY, m_agencyURL);
		bundle.putString(AGENCY_ICON_URL_KEY, m_agencyIconURL);
		dest.writeBundle(bundle);
	}

	public static final Parcelable.Creator<TGAgencyAttribution> CREATOR = new Parcelable.Creator<TGAgencyAttribution>() {
		@Override
		public TGAgencyAttribution createFromParcel(Parcel parcel) {
			return new TGAgencyAttribution(parcel);
		}

		@Override
		public TGAgencyAttribution[] newArray(int size) {
			return new TGAgencyAttribution[size];
		}
	};
}
