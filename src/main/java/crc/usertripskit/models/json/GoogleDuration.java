/*
 * Holds a numeric value and its text form, and carries both across Android parcels in a two-entry
 * Bundle keyed value and text.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class GoogleDuration implements Parcelable
{
	/**
	 * Starts at 0 with empty text; a parcel missing either key reads back the same pair.
	 */
	private double m_value = 0;
	private String m_text = "";

	public GoogleDuration()
	{
	}

	public double getValue()
	{
		return m_value;
	}

	public void setValue(double value)
	{
		m_value = value;
	}

	public String getText()
	{
		return m_text;
	}

	public void setText(String value)
	{
		m_text = value;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// These keys must stay equal to the ones read in the private constructor, or values are
		// lost in transit.
		Bundle bundle = new Bundle(2);

		bundle.putDouble("value", m_value);
		bundle.putString("text", m_text);

		out.writeBundle(bundle);
	}

	/**
	 * Reached only through CREATOR. getString with a fallback also turns a stored null text into
	 * an empty string.
	 */
	private GoogleDuration(Parcel in)
	{
		Bundle bundle = in.readBundle(GoogleDuration.class.getClassLoader());

		m_value = bundle.getDouble("value", 0);
		m_text = bundle.getString("text", "");
	}

	public static final Parcelable.Creator<GoogleDuration> CREATOR
			= new Parcelable.Creator<GoogleDuration>()
	{
		public GoogleDuration createFromParcel(Parcel in)
		{
			return new GoogleDuration(in);
		}

		public GoogleDuration[] newArray(int size)
		{
			return new GoogleDuration[size];
		}
	};
}
