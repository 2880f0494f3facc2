/*
 * Holds six text fields describing one event, from a header and brief and full descriptions to
 * tooltip, tell-me text and location wording, and moves them across a Parcel. writeToParcel stores
 * each field in a Bundle under its key constant, and CREATOR passes the parcel to the private
 * constructor, which reads each key back. Because fields are looked up by key, the order of puts
 * and gets does not have to match.
 */
package crc.oneapp.eventreportskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TGEventDescription implements Parcelable {
	private static final String DESCRIPTION_HEADER_KEY = "descriptionHeader";
	private static final String DESCRIPTION_BRIEF_KEY = "descriptionBrief";
	private static final String DESCRIPTION_FULL_KEY = "descriptionFull";
	private static final String TOOLTIP_KEY = "tooltip";
	private static final String TELL_ME_TEXT_KEY = "tellMeText";
	private static final String LOCATION_DESCRIPTION_KEY = "locationDescription";
	private String m_descriptionHeader;
	private String m_descriptionBrief;
	private String m_descriptionFull;
	private String m_tooltip;
	private String m_tellMeText;
	private String m_locationDescription;

	/**
	 * Every field starts as an empty string, so getters return non-null text unless a setter is
	 * passed null.
	 */
	public TGEventDescription() {
		m_descriptionHeader = "";
		m_descriptionBrief = "";
		m_descriptionFull = "";
		m_tooltip = "";
		m_tellMeText = "";
		m_locationDescription = "";
	}

	public String getDescriptionHeader() {
		return m_descriptionHeader;
	}

	public void setDescriptionHeader(String descriptionHeader) {
		m_descriptionHeader = descriptionHeader;
	}

	public String getDescriptionBrief() {
		return m_descriptionBrief;
	}

	public void setDescriptionBrief(String descriptionBrief) {
		m_descriptionBrief = descriptionBrief;
	}

	public String getDescriptionFull() {
		return m_descriptionFull;
	}

	public void setDescriptionFull(String descriptionFull) {
		m_descriptionFull = descriptionFull;
	}

	public String getTooltip() {
		return m_tooltip;
	}

	public void setTooltip(String tooltip) {
		m_tooltip = tooltip;
	}

	public String getTellMeText() {
		return m_tellMeText;
	}

	public void setTellMeText(String tellMeText) {
		m_tellMeText = tellMeText;
	}

	public String getLocationDescription() {
		return m_locationDescription;
	}

	public void setLocationDescription(String locationDescription) {
		m_locationDescription = locationDescription;
	}

	private TGEventDescription(Parcel parcel) {
		// Reading each key with a default of "" means a field that was null and a key absent from
		// the bundle both come back as empty strings; for example, setTooltip(null) followed by a
		// parcel round trip gives getTooltip() equal to "".
		Bundle bundle = parcel.readBundle(TGEventDescription.class.getClassLoader());
		m_descriptionHeader = bundle.getString(DESCRIPTION_HEADER_KEY, "");
		m_descriptionBrief = bundle.getString(DESCRIPTION_BRIEF_KEY, "");
		m_descriptionFull = bundle.getString(DESCRIPTION_FULL_KEY, "");
		m_tooltip = bundle.getString(TOOLTIP_KEY, "");
		m_tellMeText = bundle.getString(TELL_ME_TEXT_KEY, "");
		m_locationDescription = bundle.getString(LOCATION_DESCRIPTION_KEY, "");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Six is the capacity hint for the six entries; the Bundle grows if more are put.
		Bundle bundle = new Bundle(6);
		bundle.putString(DESCRIPTION_HEADER_KEY, m_descriptionHeader);
		bundle.putString(DESCRIPTION_BRIEF_KEY, m_descriptionBrief);
		bundle.putString(DESCRIPTION_FULL_KEY, m_descriptionFull);
		bundle.putString(TOOLTIP_KEY, m_tooltip);
		bundle.putString(TELL_ME_TEXT_KEY, m_tellMeText);
		bundle.putString(LOCATION_DESCRIPTION_KEY, m_locationDescription);
		dest.writeBundle(bundle);
	}

	public static final Parcelable.Creator<TGEventDescription> CREATOR = new Parcelable.Creator<TGEventDescription>() {
		@Override
		public TGEventDescription createFromParcel(Parcel parcel) {
			return new TGEventDescription(parcel);
		}

		@Override
		public TGEventDescription[] newArray(int i) {
			// newArray only allocates; its slots are null until the framework fills them.
			return new TGEventDescription[i];
		}
	};
}
