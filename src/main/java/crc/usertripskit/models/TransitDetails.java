/*
 * Wraps a parsed Google transit detail record and flattens its line's agencies into two parallel
 * lists of names and URLs, so index i in both lists describes the same agency. The getters read
 * through to the wrapped record and return an empty string or zero when no record is held, as
 * after the default constructor. The object moves between Android components as a single Bundle
 * whose keys are shared by writeToParcel and the private Parcel constructor. copy builds an
 * independent duplicate of the record and both lists.
 */
package crc.usertripskit.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import crc.usertripskit.models.json.GoogleTransitAgency;
import crc.usertripskit.models.json.GoogleTransitDetails;

import java.util.ArrayList;

/**
 * Local representation of a TransitDetails composite, it tries stores the same information as GoogleTransitDetails.
 * The only addition to the local model is the fact that agency name and the agency URL can be
 * multiple and in an array.
 *
 */
public class TransitDetails implements Parcelable
{
	/** Root transit details object */
	private GoogleTransitDetails m_transitDetails;

	/** The agency names, one per agency of the line. */
	private ArrayList<String> m_agencyName=new ArrayList<String>();

	/** The agency URLs, one per agency of the line. */
	private ArrayList<String> m_agencyURLs=new ArrayList<String>();

	/**
	 * Default constructor
	 */
	public TransitDetails()
	{

	}

	/** GoogleTransitDetails.  The Google Transit details key. */
	private static final String GOOGLE_TRANSIT_DETAILS_KEY = "transitDetails";

	/** The Local model agency name.  The agency name key. */
	private static final String AGENCY_NAME_KEY = "name";

	/** The Local model agency name.  Agency URL key. */
	private static final String AGENCY_URL_KEY = "url";

	/**
	 * Private constructor
	 * @param source
	 */
	private TransitDetails(Parcel source) 
	{
		// Reads back the single Bundle that writeToParcel wrote; the class loader lets the nested
		// GoogleTransitDetails parcelable be rebuilt.
		Bundle data = source.readBundle(TransitDetails.class.getClassLoader());
		m_transitDetails = data.getParcelable(GOOGLE_TRANSIT_DETAILS_KEY);
		// These keys must stay identical to the ones written in writeToParcel, or the lists come
		// back null.
		m_agencyName = data.getStringArrayList(AGENCY_NAME_KEY);
		m_agencyURLs = data.getStringArrayList(AGENCY_URL_KEY);
	}

	/**
	 * Constructor
	 * @param details  The Google transit details to wrap
	 */
	public TransitDetails(GoogleTransitDetails details)
	{
		m_transitDetails = details;

		// The details must have a line with an agency list, since a null at either step throws.
		// Each agency adds one entry to both lists, keeping them the same length and order: two
		// agencies give two names and two URLs.
		ArrayList<GoogleTransitAgency> agencies = details.getLine().getAgencies();
		m_agencyName = new ArrayList<String>(agencies.size());
		m_agencyURLs = new ArrayList<String>(agencies.size());
		for (GoogleTransitAgency agencyData : agencies)
		{
			m_agencyName.add(agencyData.getName());
			m_agencyURLs.add(agencyData.getUrl());
		}
	}

	/** Gets the long name of the line */
	public String getLongName()
	{
		// Every getter below falls back to an empty value when no record is wrapped. Once a record
		// is wrapped, each getter assumes the nested line, stop, time or vehicle object exists.
		return m_transitDetails==null ? "" : m_transitDetails.getLine().getName();
	}

	/** Gets the short name of the line */
	public String getShortName()
	{
		return m_transitDetails==null ? "" : m_transitDetails.getLine().getShortName();
	}

	/** Gets the name of the arrival stop */
	public String getArrivalStop()
	{
		return m_transitDetails==null ? "" : m_transitDetails.getArrivalStop().getName();
	}

	/** Gets the arrival time string */
	public String getArrivalTime()
	{
		return m_transitDetails==null ? "" : m_transitDetails.getArrivalTime().getText();
	}

	/** Gets the name of the departure stop */
	public String getDepartureStop()
	{
		return m_transitDetails==null ? "" : m_transitDetails.getDepartureStop().getName();
	}

	/** Gets the departure time string */
	public String getDepartureTime()
	{
		return m_transitDetails==null ? "" : m_transitDetails.getDepartureTime().getText();
	}


	/** Gets agency name */
	public ArrayList<String> getAgencyNames()
	{
		return m_agencyName;
	}

	/** Gets agency URL */
	public ArrayList<String> getAgencyURLs()
	{
		return m_agencyURLs;
	}

	/** Gets number of stops the vehicle must travel through to reach arrival stop */
	public double getNumberOfStops()
	{
		// Returned as a double; the directions builder casts it to int for display.
		return m_transitDetails==null ? 0 : m_transitDetails.getNumStops();
	}

	/** Gets type of vehicle such BUS and Light Rail */
	public String getVehicleType()
	{
		return m_transitDetails==null ? "" : m_transitDetails.getLine().getVehicle().getType();
	}

	/** Gets the headsign of the vehicle */
	public String getHeadSign()
	{
		return m_transitDetails==null ? "" : m_transitDetails.getHeadsign();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The capacity of 3 matches the three entries put below and is only a sizing hint.
		Bundle data = new Bundle(3);
		data.putParcelable(GOOGLE_TRANSIT_DETAILS_KEY, m_transitDetails);
		data.putStringArrayList(AGENCY_NAME_KEY, m_agencyName);
		data.putStringArrayList(AGENCY_URL_KEY, m_agencyURLs);
		dest.writeBundle(data);

	}

	/**Parcel creator*/
	public static final Parcelable.Creator<TransitDetails> CREATOR = new Parcelable.Creator<TransitDetails>() 
	{
		@Override
		public TransitDetails createFromParcel(Parcel source)
		{
			return new TransitDetails(source);
		}

		@Override
		public TransitDetails[] newArray(int size)
		{
			return new TransitDetails[size];
		}

	};

	/**
	 * Create a copy of the transit details object
	 * @return Copy of the object
	 */
	public TransitDetails copy() 
	{
		TransitDetails copy = new TransitDetails();
		// When nothing is wrapped, the copy keeps its own fresh empty lists from the field
		// initialisers. Otherwise both lists are rebuilt element by element, so later changes to
		// either object's lists don't reach the other; the strings themselves are shared because
		// they are immutable.
		if (m_transitDetails != null)
		{
			copy.m_transitDetails = m_transitDetails.copy();
			ArrayList<String> m_agencyName2 = new ArrayList<String>(m_agencyName.size());
			for (String s : m_agencyName)
			{
				m_agencyName2.add(s);
			}
			copy.m_agencyName = m_agencyName2;

			ArrayList<String> m_agencyUrlList = new ArrayList<String>(m_agencyURLs.size());
			for (String s : m_agencyURLs)
			{
				m_agencyUrlList.add(s);
			}
			copy.m_agencyURLs = m_agencyUrlList;
		}
		
		return copy;
	}
}
