/*
 * Holds one leg of a planned trip: its start and end waypoints, distance, duration, step list,
 * stored bounds, and the display texts for departure, arrival and duration. A leg is usually built
 * from a parsed Google leg, and each Google step becomes a TripStep numbered by its position
 * within the leg. The leg moves between Android components as one Bundle under fixed keys, and
 * copy produces a deep copy of its waypoints, steps and bounds. getBounds prefers the step
 * coordinates and falls back to the stored bounds.
 */
package crc.usertripskit.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.apikit.json.TGLatLngRect;
import crc.usertripskit.models.json.GoogleDuration;
import crc.usertripskit.models.json.GoogleTime;
import crc.usertripskit.models.json.GoogleTripLeg;
import crc.usertripskit.models.json.GoogleTripStep;

import java.util.ArrayList;

/**
 * Model describing a trip leg in the Your511 trip planning api.
 * 
 */
public class TripLeg implements Parcelable {
	/** The leg's sequence in the trip. */
	private int m_legSequence;

	/** The start waypoint. */
	private Waypoint m_startWayPoint = new Waypoint();

	/** The end waypoint. */
	private Waypoint m_endWayPoint = new Waypoint();

	/** The estimated travel distance in meters. */
	private double m_distanceMeters;

	/** The estimated travel time in seconds. */
	private long m_durationSeconds;

	/** The bounds of the leg. */
	private LatLngBounds m_tripLegBounds;

	/** Array of Trip steps. */
	private ArrayList<TripStep> m_steps;

	/** Text representing the departure time. */
	private String m_departureTime;

	/** Text representing the arrival time. */
	private String m_arrivalTime;

	/** String representing time duration. */
	private String m_durationString;

	/**
	 * Default constructor for the TripLeg class.
	 */
	public TripLeg() {

	}

	/** The leg sequence key. */
	private static final String LEG_SEQUENCE_KEY = "legSequence";

	/** The start waypoint key. */
	private static final String START_WAYPOINT_KEY = "startWayPoint";

	/** The end waypoint key. */
	private static final String END_WAYPOINT_KEY = "endWayPoint";

	/** The distance meters key. */
	private static final String DISTANCE_METERS_KEY = "distanceMeters";

	/** The duration seconds key. */
	private static final String DURATION_SECONDS_KEY = "durationSeconds";

	/** The bounds key. */
	private static final String BOUNDS_KEY = "bounds";

	/** The steps key. */
	private static final String STEPS_KEY = "steps";

	/** The departure time key. */
	private static final String DEPARTURE_TIME_KEY = "departure_time";

	/** The arrival time key. */
	private static final String ARRIVAL_TIME_KEY = "arrival_time";

	/** The duration key. */
	private static final String DURATION_STRING_KEY = "duration";

	/**
	 * Private constructor.
	 * 
	 * @param source
	 *            The source
	 */
	private TripLeg(final Parcel source) {
		// Reads the Bundle written by writeToParcel; the class loader lets the nested Waypoint,
		// LatLngBounds and TripStep parcelables be rebuilt.
		Bundle data = source
				.readBundle(TripLeg.class.getClassLoader());
		// Numeric fields fall back to zero when their key is absent.
		m_legSequence = data.getInt(LEG_SEQUENCE_KEY, 0);
		m_startWayPoint = (Waypoint) data.getParcelable(START_WAYPOINT_KEY);
		m_endWayPoint = (Waypoint) data.getParcelable(END_WAYPOINT_KEY);
		m_distanceMeters = data.getDouble(DISTANCE_METERS_KEY, 0.0);
		m_durationSeconds = data.getLong(DURATION_SECONDS_KEY, 0);
		m_tripLegBounds = (LatLngBounds) data.getParcelable(BOUNDS_KEY);
		m_steps = data.getParcelableArrayList(STEPS_KEY); 

		// getString with a default returns "" for a missing key or a stored null, so these times
		// are never null after a round trip. A leg built from Google data, by contrast, keeps null
		// when a time was absent.
		m_departureTime = data.getString(DEPARTURE_TIME_KEY, "");
		m_arrivalTime = data.getString(ARRIVAL_TIME_KEY, "");
		m_durationString = data.getString(DURATION_STRING_KEY, "");

	}

	/**
	 * Get the leg sequence.
	 * 
	 * @return The leg sequence
	 */
	public int getLegSequence() {
		return m_legSequence;
	}

	/**
	 * Set the leg sequence value.
	 * 
	 * @param legSequence
	 *            The leg sequence value
	 */
	public void setLegSequence(int legSequence) {
		m_legSequence = legSequence;
	}

	/**
	 * Get the start waypoint.
	 * 
	 * @return The start waypoint
	 */
	public Waypoint getStartWayPoint() {
		return m_startWayPoint;
	}

	/**
	 * Set the start waypoint.
	 * 
	 * @param startWayPoint
	 *            The start waypoint
	 */
	public void setStartWayPoint(Waypoint startWayPoint) {
		m_startWayPoint = startWayPoint;
	}

	/**
	 * Get the end waypoint value.
	 * 
	 * @return The end waypoint value
	 */
	public Waypoint getEndWayPoint() {
		return m_endWayPoint;
	}

	/**
	 * Set the end waypoint value.
	 * 
	 * @param endWayPoint
	 *            The end waypoint value
	 */
	public void setEndWayPoint(Waypoint endWayPoint) {
		m_endWayPoint = endWayPoint;
	}

	/**
	 * Get the distance in meters.
	 * 
	 * @return The distance in meters
	 */
	public double getDistanceMeters() {
		return m_distanceMeters;
	}

	/**
	 * Set the distance in meters.
	 * 
	 * @param distanceMeters
	 *            The distance in meters
	 */
	public void setDistanceMeters(double distanceMeters) {
		m_distanceMeters = distanceMeters;
	}

	/**
	 * Get the duration in seconds.
	 * 
	 * @return The duration in seconds
	 */
	public long getDurationSeconds() {
		return m_durationSeconds;
	}

	/**
	 * Set the duration in seconds.
	 * 
	 * @param durationSeconds
	 *            The duration in seconds
	 */
	public void setDurationSeconds(long durationSeconds) {
		m_durationSeconds = durationSeconds;
	}

	/**
	 * Get the array of trip steps.
	 * 
	 * @return The array of trip steps
	 */
	@JsonProperty(value = STEPS_KEY)
	public ArrayList<TripStep> getTripSteps() {
		return m_steps;
	}

	/**
	 * Set the trip steps for the leg.
	 * 
	 * @param tripSteps
	 *            The trip steps
	 */
	public void setTripSteps(ArrayList<TripStep> tripSteps) {
		m_steps = tripSteps;
	}

	/**
	 * Get the lat and lng bounds of the trip leg.
	 * 
	 * @return The lat and lng bounds of the trip leg
	 */
	public TGLatLngRect getBounds() {
		// Compute from array of Trip Steps
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// Set once any step coordinate is included. The builder's build() throws when nothing was
		// included, so it is called only when this flag is true.
		boolean hasPoints = false;

		if (m_steps != null) {
			for (TripStep s : m_steps) {
				if (s.getCoordinates() != null) {
					for (LatLng l : s.getCoordinates()) {
						builder.include(l);
						hasPoints = true;
					}
				}
			}
		}

		if (!hasPoints) {
			// With no step coordinates, the stored bounds are returned, or null when none were set
			// or parcelled; this covers a leg whose steps all lack coordinates.
			return m_tripLegBounds != null ? new TGLatLngRect(m_tripLegBounds) : null;
		}

		// The bounds cover every coordinate of every step, so points at latitudes 37.7 and 37.8
		// give a rectangle spanning both.
		return new TGLatLngRect(builder.build());
	}

	/**
	 * Set the bounds value.
	 * 
	 * @param bounds
	 *            The bounds value
	 */
	public void setBounds(TGLatLngRect bounds) {
		// The argument must be non-null. Only its LatLngBounds form is stored, and getBounds
		// ignores it whenever any step carries coordinates.
		m_tripLegBounds = bounds.asLatLngBounds();
	}

	/**
	 * Get the departure time value.
	 * 
	 * @return The departure time value
	 */
	@JsonIgnore
	public String getDepartureTime() {
		// Null for a Google-built leg without a departure time; the transit directions builder
		// substitutes an empty string.
		return m_departureTime;
	}

	/**
	 * Get the arrival time value.
	 * 
	 * @return The arrival time value
	 */
	@JsonIgnore
	public String getArrivalTime() {
		return m_arrivalTime;
	}

	/**
	 * Get the duration value.
	 * 
	 * @return The duration value
	 */
	@JsonIgnore
	public String getDurationString() {
		return m_durationString;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The capacity of 10 matches the ten entries put below and is only a sizing hint.
		Bundle data = new Bundle(10);

		data.putInt(LEG_SEQUENCE_KEY, m_legSequence);
		data.putParcelable(START_WAYPOINT_KEY, m_startWayPoint);
		data.putParcelable(END_WAYPOINT_KEY, m_endWayPoint);
		data.putDouble(DISTANCE_METERS_KEY, m_distanceMeters);
		data.putLong(DURATION_SECONDS_KEY, m_durationSeconds);
		// The stored bounds are parcelled, not the value getBounds computes from the steps.
		data.putParcelable(BOUNDS_KEY, m_tripLegBounds);
		data.putParcelableArrayList(STEPS_KEY, m_steps);

		data.putString(DEPARTURE_TIME_KEY, m_departureTime);
		data.putString(ARRIVAL_TIME_KEY, m_arrivalTime);
		data.putString(DURATION_STRING_KEY, m_durationString);

		dest.writeBundle(data);
	}

	/** Creator for the parcelable interface. */
	public static final Parcelable.Creator<TripLeg> CREATOR = new Parcelable.Creator<TripLeg>() {
		@Override
		public TripLeg createFromParcel(Parcel source) {
			return new TripLeg(source);
		}

		@Override
		public TripLeg[] newArray(int size) {
			return new TripLeg[size];
		}
	};

	/**
	 * Constructor from a Google trip leg.
	 * @param leg The Google trip leg
	 * @param sequenceNum The leg's sequence in the trip
	 */
	public TripLeg(GoogleTripLeg leg, int sequenceNum) {
		m_legSequence = sequenceNum;
		m_startWayPoint = new Waypoint(leg.getStartLocation(), leg.getStartAddress(), true);
		m_endWayPoint = new Waypoint(leg.getEndLocation(), leg.getEndAddress(), true);
		
		ArrayList<GoogleTripStep> subSteps = leg.getSteps();
		// getSteps must be non-null. Each Google step becomes a TripStep carrying its index within
		// this leg, starting at 0, so step indices restart in every leg.
		m_steps = new ArrayList<TripStep>(subSteps.size());
		
		// Construct the trip steps from the JSON results.
		for (int i = 0; i< subSteps.size(); i++) {
			GoogleTripStep googleStep = subSteps.get(i);
			
			
			TripStep step = new TripStep(googleStep, i);
			m_steps.add(step);
		}
		
		GoogleDuration duration = leg.getDuration();
		// Duration, departure time and arrival time are optional in the Google data and stay at
		// zero or null when absent. Distance is read unconditionally, so it must be present.
		if (duration != null) {
			m_durationSeconds = (long)duration.getValue();
			m_durationString = duration.getText();
		}
	
		m_distanceMeters = leg.getDistance().getValue();
		
		GoogleTime departTime = leg.getDepartureTime();
		if (departTime != null) {
			m_departureTime = departTime.getText();
		}
		
		GoogleTime arrivalTime = leg.getArrivalTime();
		if (arrivalTime != null) {
			m_arrivalTime = arrivalTime.getText();
		}
		
	}

	/**
	 * Create a copy of the trip leg.
	 * @return Copy of the trip leg
	 */
	public TripLeg copy() {
		TripLeg copy = new TripLeg();
		copy.m_legSequence = m_legSequence;
		// Waypoints and steps are copied through their own copy methods, so both waypoints must be
		// non-null. A null step list stays null in the copy.
		copy.m_startWayPoint = m_startWayPoint.copy();
		copy.m_endWayPoint = m_endWayPoint.copy();
		if (m_steps != null) {
			ArrayList<TripStep> stepList = new ArrayList<TripStep>(m_steps.size());
			for (TripStep step : m_steps) {
				stepList.add(step.copy());				
			}
			copy.m_steps = stepList;
		}
		if (m_tripLegBounds != null) {
			// A new LatLngBounds is built from the same corners. LatLng values are immutable, so
			// sharing them does not link the two legs.
			copy.m_tripLegBounds = new LatLngBounds(m_tripLegBounds.southwest, m_tripLegBounds.northeast);
		}
		copy.m_distanceMeters = m_distanceMeters;
		copy.m_durationSeconds = m_durationSeconds;
		// Strings are immutable and are shared between the original and the copy.
		copy.m_departureTime = m_departureTime;
		copy.m_arrivalTime = m_arrivalTime;
		copy.m_durationString = m_durationString;
		
		return copy;
	}

}
