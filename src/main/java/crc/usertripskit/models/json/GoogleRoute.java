package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class GoogleRoute implements Parcelable
{
	private String m_summary = "";
	private ArrayList<GoogleTripLeg> m_legs;
	/**
	 * Unlike the fields around them, these two start non-null, as an empty array and an empty
	 * polyline.
	 */
	double[] m_waypointOrder = new double[0];
	GooglePolyline m_overviewPolyline = new GooglePolyline();
	private GoogleBounds m_bounds;
	private String m_copyrights;
	private ArrayList<String> m_warnings;
	private GoogleFare m_fare;

	public GoogleRoute()
	{
	}

	public String getSummary()
	{
		return m_summary;
	}

	public void setSummary(String value)
	{
		m_summary = value;
	}

	/**
	 * Returns the live list, so callers that change it change this route.
	 */
	@JsonProperty("legs")
	public ArrayList<GoogleTripLeg> getTripLegs()
	{
		return m_legs;
	}

	public void setTripLegs(ArrayList<GoogleTripLeg> value)
	{
		m_legs = value;
	}

	@JsonProperty("waypoint_order")
	public double[] getWaypointOrder()
	{
		return m_waypointOrder;
	}

	public void setWaypointOrder(double[] value)
	{
		m_waypointOrder = value;
	}

	@JsonProperty("overview_polyline")
	public GooglePolyline getOverviewPolyline()
	{
		return m_overviewPolyline;
	}

	public void setOverviewPolyline(GooglePolyline value)
	{
		m_overviewPolyline = value;
	}

	public GoogleBounds getBounds()
	{
		return m_bounds;
	}

	public void setBounds(GoogleBounds value)
	{
		m_bounds = value;
	}

	public String getCopyrights()
	{
		return m_copyrights;
	}

	public void setCopyrights(String value)
	{
		m_copyrights = value;
	}

	public ArrayList<String> getWarnings()
	{
		return m_warnings;
	}

	public void setWarnings(ArrayList<String> value)
	{
		m_warnings = value;
	}

	public GoogleFare getFare()
	{
		return m_fare;
	}

	public void setFare(GoogleFare value)
	{
		m_fare = value;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		Bundle bundle = new Bundle(8);

		bundle.putString("summary", m_summary);
		// The list elements must be Parcelable for the Bundle to write them.
		bundle.putParcelableArrayList("legs", m_legs);
		bundle.putDoubleArray("waypoint_order", m_waypointOrder);
		bundle.putParcelable("overview_polyline", m_overviewPolyline);
		bundle.putParcelable("bounds", m_bounds);
		bundle.putString("copyrights", m_copyrights);
		bundle.putStringArrayList("warnings", m_warnings);
		bundle.putParcelable("fare", m_fare);

		out.writeBundle(bundle);
	}

	private GoogleRoute(Parcel in)
	{
		// The class loader lets the Bundle find the CREATORs of the nested leg, polyline, bounds
		// and fare classes.
		Bundle bundle = in.readBundle(GoogleRoute.class.getClassLoader());

		// Only summary has a fallback. Every other field reads back null when its key is missing,
		// so waypoint_order and overview_polyline can lose their non-null defaults here.
		m_summary = bundle.getString("summary", "");
		m_legs = bundle.getParcelableArrayList("legs");
		m_waypointOrder = bundle.getDoubleArray("waypoint_order");
		m_overviewPolyline = bundle.getParcelable("overview_polyline");
		m_bounds = bundle.getParcelable("bounds");
		m_copyrights = bundle.getString("copyrights");
		m_warnings = bundle.getStringArrayList("warnings");
		m_fare = bundle.getParcelable("fare");
	}

	public static final Parcelable.Creator<GoogleRoute> CREATOR
			= new Parcelable.Creator<GoogleRoute>()
	{
		public GoogleRoute createFromParcel(Parcel in)
		{
			return new GoogleRoute(in);
		}

		public GoogleRoute[] newArray(int size)
		{
			return new GoogleRoute[size];
		}
	};
}
