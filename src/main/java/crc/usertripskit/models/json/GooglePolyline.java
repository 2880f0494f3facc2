/*
 * Wraps one string of polyline points and parcels it as a one-entry Bundle under the key points;
 * GoogleRoute keeps one as its overview polyline.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class GooglePolyline implements Parcelable
{
	/**
	 * The string is stored as given; nothing here decodes it into coordinates.
	 */
	private String m_points = "";

	public GooglePolyline()
	{
	}

	public String getPoints()
	{
		return m_points;
	}

	public void setPoints(String value)
	{
		m_points = value;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		Bundle bundle = new Bundle(1);

		bundle.putString("points", m_points);

		out.writeBundle(bundle);
	}

	private GooglePolyline(Parcel in)
	{
		Bundle bundle = in.readBundle(GooglePolyline.class.getClassLoader());

		// A missing key or a stored null reads back as an empty string, so getPoints after
		// unparcelling does not return null.
		m_points = bundle.getString("points", "");
	}

	public static final Parcelable.Creator<GooglePolyline> CREATOR
			= new Parcelable.Creator<GooglePolyline>()
	{
		public GooglePolyline createFromParcel(Parcel in)
		{
			return new GooglePolyline(in);
		}

		public GooglePolyline[] newArray(int size)
		{
			return new GooglePolyline[size];
		}
	};
}
