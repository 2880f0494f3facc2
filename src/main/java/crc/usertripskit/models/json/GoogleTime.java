/*
 * Holds a time as a numeric value, its text form and a time zone name, and copies itself field by
 * field. It parcels all three values in a Bundle keyed value, text and time_zone. @JsonProperty
 * maps the JSON key time_zone onto this property.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GoogleTime implements Parcelable
{
	private double m_value = 0;
	private String m_text = "";
	private String m_timeZone = "";

	public GoogleTime()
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

	@JsonProperty("time_zone")
	public String getTimeZone()
	{
		return m_timeZone;
	}

	public void setTimeZone(String value)
	{
		m_timeZone = value;
	}

	/**
	 * Returns a separate instance with the same three values; the strings are shared references,
	 * which Java never changes in place.
	 */
	public GoogleTime copy()
	{
		GoogleTime copy = new GoogleTime();
		copy.m_value = m_value;
		copy.m_text = m_text;
		copy.m_timeZone = m_timeZone;
		return copy;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The capacity of three matches the three entries, and the keys must match the ones read
		// in the private constructor.
		Bundle bundle = new Bundle(3);

		bundle.putDouble("value", m_value);
		bundle.putString("text", m_text);
		bundle.putString("time_zone", m_timeZone);

		out.writeBundle(bundle);
	}

	private GoogleTime(Parcel in)
	{
		Bundle bundle = in.readBundle(GoogleTime.class.getClassLoader());

		// Each key falls back to 0 or an empty string, the same values a new GoogleTime starts
		// with.
		m_value = bundle.getDouble("value", 0);
		m_text = bundle.getString("text", "");
		m_timeZone = bundle.getString("time_zone", "");
	}

	public static final Parcelable.Creator<GoogleTime> CREATOR
			= new Parcelable.Creator<GoogleTime>()
	{
		public GoogleTime createFromParcel(Parcel in)
		{
			return new GoogleTime(in);
		}

		public GoogleTime[] newArray(int size)
		{
			return new GoogleTime[size];
		}
	};
}
