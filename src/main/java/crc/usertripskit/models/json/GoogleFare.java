/*
 * Holds an amount and a currency string, and carries both across Android parcels in a two-entry
 * Bundle keyed value and currency.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class GoogleFare implements Parcelable
{
	/**
	 * Starts at 0 with an empty currency, which are also the fallbacks the Parcel constructor
	 * uses.
	 */
	private double m_value = 0;
	private String m_currency = "";

	public GoogleFare()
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

	public String getCurrency()
	{
		return m_currency;
	}

	public void setCurrency(String value)
	{
		m_currency = value;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The keys written here must match the ones the private constructor reads back.
		Bundle bundle = new Bundle(2);

		bundle.putDouble("value", m_value);
		bundle.putString("currency", m_currency);

		out.writeBundle(bundle);
	}

	/**
	 * Reached only through CREATOR. A missing or null currency reads back as an empty string.
	 */
	private GoogleFare(Parcel in)
	{
		Bundle bundle = in.readBundle(GoogleFare.class.getClassLoader());

		m_value = bundle.getDouble("value", 0);
		m_currency = bundle.getString("currency", "");
	}

	public static final Parcelable.Creator<GoogleFare> CREATOR
			= new Parcelable.Creator<GoogleFare>()
	{
		public GoogleFare createFromParcel(Parcel in)
		{
			return new GoogleFare(in);
		}

		public GoogleFare[] newArray(int size)
		{
			return new GoogleFare[size];
		}
	};
}
