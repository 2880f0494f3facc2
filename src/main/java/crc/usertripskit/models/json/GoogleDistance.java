/*
 * Holds a numeric value with its text form and carries both across Android parcels in a two-entry
 * Bundle keyed value and text.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class GoogleDistance implements Parcelable
{
	/**
	 * Defaults to 0 and an empty string, and the Parcel constructor falls back to the same pair.
	 */
	private double m_value = 0;
	private String m_text = "";

	public GoogleDistance()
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
		// These keys must match the ones read in the private constructor below.
		Bundle bundle = new Bundle(2);

		bundle.putDouble("value", m_value);
		bundle.putString("text", m_text);

		out.writeBundle(bundle);
	}

	/**
	 * This constructor is private, so instances come only from the no-argument constructor or from
	 * CREATOR.
	 */
	private GoogleDistance(Parcel in)
	{
		Bundle bundle = in.readBundle(GoogleDistance.class.getClassLoader());

		m_value = bundle.getDouble("value", 0);
		m_text = bundle.getString("text", "");
	}

	public static final Parcelable.Creator<GoogleDistance> CREATOR
			= new Parcelable.Creator<GoogleDistance>()
	{
		public GoogleDistance createFromParcel(Parcel in)
		{
			return new GoogleDistance(in);
		}

		public GoogleDistance[] newArray(int size)
		{
			return new GoogleDistance[size];
		}
	};
}
