/*
 * Holds one latitude and longitude pair as two doubles, converts it to a Maps LatLng and copies
 * itself. It round-trips through Android parcels as a Bundle keyed lat and lng. GoogleBounds nests
 * two of these, and the Waypoint constructor reads its coordinates from one.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class GoogleLocation implements Parcelable
{
	private double m_lat = 0;
	private double m_lng = 0;

	public GoogleLocation()
	{
	}

	public double getLat()
	{
		return m_lat;
	}

	public void setLat(double value)
	{
		m_lat = value;
	}

	public double getLng()
	{
		return m_lng;
	}

	public void setLng(double value)
	{
		m_lng = value;
	}

	/**
	 * Builds a new LatLng on each call. LatLng clamps latitude to -90..90 and wraps longitude into
	 * -180..180, so out-of-range values do not come back unchanged.
	 */
	public LatLng asLatLng()
	{
		return new LatLng(getLat(), getLng());
	}

	/**
	 * Copies the fields directly into a separate instance, so later setters on either object leave
	 * the other alone.
	 */
	public GoogleLocation copy()
	{
		GoogleLocation copy = new GoogleLocation();
		copy.m_lat = m_lat;
		copy.m_lng = m_lng;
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
		Bundle bundle = new Bundle(2);

		bundle.putDouble("lat", m_lat);
		bundle.putDouble("lng", m_lng);

		out.writeBundle(bundle);
	}

	private GoogleLocation(Parcel in)
	{
		// A missing key reads as 0, matching the default of a new location.
		Bundle bundle = in.readBundle(GoogleLocation.class.getClassLoader());

		m_lat = bundle.getDouble("lat", 0);
		m_lng = bundle.getDouble("lng", 0);
	}

	public static final Parcelable.Creator<GoogleLocation> CREATOR
			= new Parcelable.Creator<GoogleLocation>()
	{
		public GoogleLocation createFromParcel(Parcel in)
		{
			return new GoogleLocation(in);
		}

		public GoogleLocation[] newArray(int size)
		{
			return new GoogleLocation[size];
		}
	};
}
