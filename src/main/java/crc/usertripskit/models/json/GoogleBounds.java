/*
 * Holds a rectangle as southwest and northeast GoogleLocation corners and converts it to a Maps
 * LatLngBounds. It parcels by nesting both corners as Parcelables inside one Bundle. Both corners
 * start as 0,0 locations.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLngBounds;

public class GoogleBounds implements Parcelable
{
	private GoogleLocation m_southwest = new GoogleLocation();
	private GoogleLocation m_northeast = new GoogleLocation();

	public GoogleBounds()
	{
	}

	public GoogleLocation getSouthwest()
	{
		return m_southwest;
	}

	public void setSouthwest(GoogleLocation value)
	{
		m_southwest = value;
	}

	public GoogleLocation getNortheast()
	{
		return m_northeast;
	}

	public void setNortheast(GoogleLocation value)
	{
		m_northeast = value;
	}

	/**
	 * Both corners must be non-null, and LatLngBounds rejects a southwest latitude above the
	 * northeast one.
	 */
	public LatLngBounds asLatLngBounds()
	{
		return new LatLngBounds(getSouthwest().asLatLng(), getNortheast().asLatLng());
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

		// Each corner is written by its own writeToParcel, so it arrives as a Bundle inside this
		// Bundle.
		bundle.putParcelable("southwest", m_southwest);
		bundle.putParcelable("northeast", m_northeast);

		out.writeBundle(bundle);
	}

	private GoogleBounds(Parcel in)
	{
		// The class loader lets the Bundle find GoogleLocation.CREATOR when it unpacks the nested
		// corners.
		Bundle bundle = in.readBundle(GoogleBounds.class.getClassLoader());

		// getParcelable returns null for a missing key, which leaves that corner null instead of
		// the 0,0 default.
		m_southwest = bundle.getParcelable("southwest");
		m_northeast = bundle.getParcelable("northeast");
	}

	public static final Parcelable.Creator<GoogleBounds> CREATOR
			= new Parcelable.Creator<GoogleBounds>()
	{
		public GoogleBounds createFromParcel(Parcel in)
		{
			return new GoogleBounds(in);
		}

		public GoogleBounds[] newArray(int size)
		{
			return new GoogleBounds[size];
		}
	};
}
