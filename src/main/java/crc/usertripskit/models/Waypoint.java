/*
 * Models one stop of a trip as latitude, longitude, address, display name and a major flag. It can
 * be used from Jackson through its getters and setters and passed across Android parcels.
 * Coordinates are stored as two doubles and exposed both separately and as a LatLng built on
 * demand. writeToParcel and the Parcel constructor share the key constants and must stay in step;
 * copy and the GoogleLocation constructor are the other ways to make one.
 */
package crc.usertripskit.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.android.gms.maps.model.LatLng;

import crc.usertripskit.models.json.GoogleLocation;

public class Waypoint implements Parcelable
{
	//changing these values could affect encoding/decoding of transferred waypoint objects containing only objects created using this library
	private static final String WAYPOINT_LATITUDE_KEY = "lat";
	private static final String WAYPOINT_LONGITUDE_KEY = "lon";
	private static final String WAYPOINT_ADDRESS_KEY = "address";
	private static final String WAYPOINT_DISPLAY_NAME_KEY = "display_name";
	private static final String WAYPOINT_MAJOR_KEY = "major";

	/**
	 * A new waypoint sits at 0,0 with empty strings and counts as major.
	 */
	private double m_lat = 0;
	private double m_lon = 0;
	private String m_address = "";
	private String m_displayName = "";
	private boolean m_isMajor = true;

	public Waypoint()
	{
	}

	@JsonIgnore
	public LatLng getCoordinate()
	{
		return new LatLng(m_lat, m_lon);
	}

	/**
	 * Needs a non-null value, and copies its two doubles rather than keeping the LatLng.
	 */
	public void setCoordinate(LatLng value)
	{
		m_lat = value.latitude;
		m_lon = value.longitude;
	}

	public double getLat()
	{
		return m_lat;
	}

	public void setLat(double value)
	{
		m_lat = value;
	}

	public double getLon()
	{
		return m_lon;
	}

	public void setLon(double value)
	{
		m_lon = value;
	}

	public String getAddress()
	{
		return m_address;
	}

	public void setAddress(String value)
	{
		m_address = value;
	}

	public boolean getMajor()
	{
		return m_isMajor;
	}

	public void setMajor(boolean value)
	{
		m_isMajor = value;
	}

	@JsonIgnore
	public String getDisplayName()
	{
		return m_displayName;
	}

	public void setDisplayName(String value)
	{
		m_displayName = value;
	}

	/**
	 * Takes the coordinates from googleLocation, which must not be null, and uses address as both
	 * the address and the initial display name.
	 */
	public Waypoint(GoogleLocation googleLocation, String address, boolean isMajor)
	{
		m_lat = googleLocation.getLat();
		m_lon = googleLocation.getLng();
		m_address = address;
		m_displayName = address;
		m_isMajor = isMajor;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The capacity of five matches the five entries put below.
		Bundle bundle = new Bundle(5);

		bundle.putDouble(WAYPOINT_LATITUDE_KEY, m_lat);
		bundle.putDouble(WAYPOINT_LONGITUDE_KEY, m_lon);
		bundle.putString(WAYPOINT_ADDRESS_KEY, m_address);
		bundle.putString(WAYPOINT_DISPLAY_NAME_KEY, m_displayName);
		bundle.putBoolean(WAYPOINT_MAJOR_KEY, m_isMajor);

		out.writeBundle(bundle);
	}

	/**
	 * Returns a separate waypoint with the same values. The strings are shared references, and
	 * Java strings cannot be changed in place.
	 */
	public Waypoint copy()
	{
		Waypoint copy = new Waypoint();
		copy.setCoordinate(new LatLng(m_lat, m_lon));
		copy.setAddress(m_address);
		copy.setDisplayName(m_displayName);
		copy.setMajor(m_isMajor);
		return copy;
	}

	private Waypoint(Parcel in)
	{
		Bundle bundle = in.readBundle(Waypoint.class.getClassLoader());

		// Missing keys fall back to the same values as the field initialisers, with major falling
		// back to true.
		m_lat = bundle.getDouble(WAYPOINT_LATITUDE_KEY, 0);
		m_lon = bundle.getDouble(WAYPOINT_LONGITUDE_KEY, 0);
		m_address = bundle.getString(WAYPOINT_ADDRESS_KEY, "");
		m_displayName = bundle.getString(WAYPOINT_DISPLAY_NAME_KEY, "");
		m_isMajor = bundle.getBoolean(WAYPOINT_MAJOR_KEY, true);
	}

	public static final Parcelable.Creator<Waypoint> CREATOR
			= new Parcelable.Creator<Waypoint>()
	{
		public Waypoint createFromParcel(Parcel in)
		{
			return new Waypoint(in);
		}

		public Waypoint[] newArray(int size)
		{
			return new Waypoint[size];
		}
	};
}
