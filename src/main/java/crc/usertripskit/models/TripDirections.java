package crc.usertripskit.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import crc.apikit.CrcLogger;
import crc.usertripskit.R;
import crc.usertripskit.UserTripViewHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Structure to provide navigation instructions  
 */
public class TripDirections implements Parcelable {
	private static final String LOG_TAG = "TripDirections";
	/** The full instructions */
	private String m_fullInstructions;

	/**
	 * Null when the travel mode was not recognised or the trip had no legs, because the builders
	 * then return without storing anything.
	 */
	public String getFullInstructions() {
		return m_fullInstructions;
	}

	/** The warnings */
	private final ArrayList<String> m_warnings;

	/** The copyright information. */
	private final String m_copyrights;

	/**
	 * Constructor
	 * 
	 * @param trip
	 *            The user trip
	 */
	public TripDirections(final UserTrip trip, Context context) {
		m_copyrights = trip.getCopyrights();
		m_warnings = trip.getWarnings();
		buildInstructions(trip, context);
	}

	/** The full instructions key. */
	private static final String TRIP_INSTRUCTIONS_KEY = "instructions";

	/** The warnings. key. */
	private static final String TRIP_WARNINGS_KEY = "warnings";

	/** The copyrights. key. */
	private static final String TRIP_COPYRIGHTS_KEY = "copyrights";

	/**
	 * Private constructor.
	 * 
	 * @param source
	 *            The source
	 */
	private TripDirections(final Parcel source) {
		// Rebuilds from the Bundle written by writeToParcel. No HTML is regenerated, so no Context
		// is needed here.
		Bundle data = source
				.readBundle(TripDirections.class.getClassLoader());
		m_fullInstructions = data.getString(TRIP_INSTRUCTIONS_KEY);
		m_warnings = data.getStringArrayList(TRIP_WARNINGS_KEY);
		m_copyrights = data.getString(TRIP_COPYRIGHTS_KEY);
	}

	/**
	 * Build the trip instructions using the specified trip
	 * 
	 * @param trip
	 *            The user trip
	 */
	private void buildInstructions(final UserTrip trip, Context context) {
		// Mode strings are compared exactly and case-sensitively. The label passed for each
		// non-transit mode becomes the first word of the page heading, so a WALKING trip's heading
		// starts with "Walk".
		if (trip.getTravelMode().equals("DRIVING")) {
			buildDirectionsForUserTrip(trip, "Drive", context);
		} else if (trip.getTravelMode().equals("TRANSIT")) {
			buildTransitInstructions(trip, context);
		} else if (trip.getTravelMode().equals("BICYCLING")) {
			buildDirectionsForUserTrip(trip, "Bicycle", context);
		} else if (trip.getTravelMode().equals("WALKING")) {
			buildDirectionsForUserTrip(trip, "Walk", context);
		} else {
			// An unknown mode only logs, leaving m_fullInstructions null.
			CrcLogger.LOG_INFO(LOG_TAG, "Unknown travel mode " + trip.getTravelMode());
		}
	}

	/**
	 * Build the transit instructions 
	 * 
	 * @param trip
	 *            The user trip
	 */
	private void buildTransitInstructions(UserTrip trip, Context context) {
		// If the trip has no legs, this header is discarded, because the method returns before
		// assigning any result.
		String result = buildHeader();

		// Grab the first trip leg for information on departure and arrival times
		ArrayList<TripLeg> tripLegs = trip.getTripLegs();
		if (tripLegs == null) {
			CrcLogger.LOG_ERROR(LOG_TAG, "Asking for transit instructions on a trip with no trip legs!");
			return;
		}

		// The page heading shows the first leg's departure time, arrival time and duration. Each
		// one is replaced by an empty string when absent, so escaping never receives null.
		TripLeg initialTripLeg = trip.getTripLegs().get(0);
		String departureTime = initialTripLeg.getDepartureTime() != null ? initialTripLeg.getDepartureTime() : "";
		String arrivalTime = initialTripLeg.getArrivalTime() != null ? initialTripLeg.getArrivalTime() : "";
		String durationString = initialTripLeg.getDurationString() != null ? initialTripLeg.getDurationString() : "";
		result += "<h1>" + StringEscapeUtils.escapeHtml4(departureTime) + " - " + StringEscapeUtils.escapeHtml4(arrivalTime)
				+ " (" + StringEscapeUtils.escapeHtml4(durationString) + ")</h1>";

		// For each trip leg, loop through the trip steps
		for (TripLeg tripLeg : trip.getTripLegs()) {
			String simpleAddress = UserTripViewHelper.shortAddress(tripLeg.getStartWayPoint().getAddress());
			String routeLabel = "";
			// An identity comparison with the first element picks the depart label for the first
			// leg and the continue-on label for every later leg.
			if (tripLeg == tripLegs.get(0)) {
				routeLabel = context.getResources().getString(R.string.your511_directions_depart);
			} else {
				routeLabel = context.getResources().getString(R.string.your511_directions_continue_on);
			}
			// In this view every leg start uses icon index 0 with isStopWaypoint false; only the
			// final arrival mark below uses the leg count.
			result += "<h2>" + waypointAsHtml(0, false, context) + " " + routeLabel + " "
					+ StringEscapeUtils.escapeHtml4(simpleAddress) + "</h2>";

			if (tripLeg.getTripSteps() != null) {
				for (TripStep step : tripLeg.getTripSteps()) {
					TransitDetails transitDetails = step.getTransitDetails(); 
					if (transitDetails == null) {
						// Assume it's a walking step. If we don't have a transitDetails object there's no need to handle the
						// instructions in any special way. 
						result += "<ul style=\"list-style-type:none\"><li><i>" + step.getInstructions() + "</i></font></li></ul>";
						continue;
					}
					result += "<p><font color=#608FB5><b>" + StringEscapeUtils.escapeHtml4(transitDetails.getDepartureTime()) +
							" " + StringEscapeUtils.escapeHtml4(transitDetails.getDepartureStop()) + "</b></font></p>";
					
					// When a short name is present it is shown in brackets with a trailing space,
					// so "22" gives "(22) "; otherwise it is a single space. The same text is
					// reused in the boarding and exit lines, so both name the line the same way.
					String bracketWrappedShortName = "";
					if (transitDetails.getShortName().length() > 0) {
						bracketWrappedShortName = "(" + StringEscapeUtils.escapeHtml4(transitDetails.getShortName()) + ") ";	
					} else {
						bracketWrappedShortName = " ";
					}

					// The Google headsign is used as the direction the vehicle is heading towards.
					result += "<ul style=\"list-style-type:none\"><li>" + 
							context.getResources().getString(R.string.your511_directions_board) + 
							" " + StringEscapeUtils.escapeHtml4(transitDetails.getVehicleType()) + 
							" " + StringEscapeUtils.escapeHtml4(transitDetails.getLongName()) + 
							bracketWrappedShortName + 
							context.getResources().getString(R.string.your511_directions_towards) +
							" " + StringEscapeUtils.escapeHtml4(transitDetails.getHeadSign()) +
							"</font></li></ul>";
					// getNumberOfStops returns a double and is cast to int here, so 7.0 prints as
					// 7.
					result += " <ul style=\"list-style-type:none\"><li><p><font color=#767676>" + 
							step.getLocalizedDuration() +
							" (" + (int)transitDetails.getNumberOfStops() + 
							" " + context.getResources().getString(R.string.your511_directions_stops) + 
							")</font></p></li></ul>";
					result += "<font color=#608FB5><b>" + StringEscapeUtils.escapeHtml4(transitDetails.getArrivalTime()) + 
							" " + context.getResources().getString(R.string.your511_directions_exit) +
							" "	+ bracketWrappedShortName +	context.getResources().getString(R.string.your511_directions_at) +
							" " + StringEscapeUtils.escapeHtml4(transitDetails.getArrivalStop()) +
							"</b></font>";
				}
			}
		}

		// The arrival mark uses the last leg's end waypoint and the leg count as the icon index: a
		// two-leg trip passes index 2 with isStopWaypoint true.
		Waypoint waypoint = trip.getTripLegs().get(trip.getTripLegs().size() - 1).getEndWayPoint();
		String arrival = context.getResources().getString(R.string.your511_directions_arrive);
		String simpleAddress = UserTripViewHelper.shortAddress(waypoint.getAddress());

		// Append the end trip mark
		result += "<h2>" + waypointAsHtml(trip.getTripLegs().size(), true, context) + " " + arrival + " "
				+ StringEscapeUtils.escapeHtml4(simpleAddress) + "</h2>";

		// Add copyrights and/or warnings, if applicable.
		result += copyrightsAndWarnings();

		// Assigned only once the whole document, footer included, has been built.
		result += buildFooter();
		m_fullInstructions = result;
	}

	/**
	 *  Builds driving/biking/walking directions for the given trip, numbering the steps across all legs.
	 *  @param trip Trip for which to build directions.
	 *  @param travelModeString  The way (Drive, Bicycle, Walk) of travel as text
	 *  @param context The context
	 */
	private void buildDirectionsForUserTrip(UserTrip trip, String travelModeString, Context context) {
        String result = buildHeader();

        // The heading combines the mode label with the whole trip's distance and duration, not
        // per-leg values.
        result += "<h1>" + travelModeString + " " + trip.getLocalizedDistance() + ", "
        		+ trip.getLocalizedDuration() + "</h1>";

        if (trip.getTripLegs() == null) {
        	CrcLogger.LOG_ERROR(LOG_TAG, "Trying to build directions for a User Trip with no trip legs");
        	return;
        }
        
		// Step numbers continue across legs because each leg's ordered list starts at the running
		// count. A first leg with 3 steps uses START="1", and the next leg uses START="4".
		int runningStepCount = 1;
        for (int j = 0; j < trip.getTripLegs().size(); j++) {
            TripLeg tripLeg = trip.getTripLegs().get(j);
            String simpleAddress =
                    UserTripViewHelper.shortAddress(tripLeg.getStartWayPoint().getAddress());
            // Only the first leg gets the depart label; later legs show just the icon and the
            // address.
            String routeLabel = j == 0 ? context.getResources().getString(R.string.your511_directions_depart) : "";
            
            // Here the icon index is the leg's position j, unlike the transit view, which always
            // passes 0.
            result += "<h2>" + waypointAsHtml(j, false, context) +
                    " " + routeLabel + " " + StringEscapeUtils.escapeHtml4(simpleAddress) + "</h2>";


            result += "<font size=3 color=#608FB5><ol START=\"" + runningStepCount + "\">";

            if (tripLeg.getTripSteps() != null) {
                for (TripStep step : tripLeg.getTripSteps()) {
                    runningStepCount++;
                    result += "<li><span style=\"color:black\">" + step.getInstructions() + "</span></li>";
                    result += "<p><font color=#787878>" + step.getLocalizedDuration() + " "
                            + step.getLocalizedDistance() + "</font></p>";
                }
                result += "</ol></font>";
            }
        }

        // Append the end trip mark
        Waypoint waypoint = trip.getTripLegs().get(trip.getTripLegs().size() - 1).getEndWayPoint();
        String arrival = context.getResources().getString(R.string.your511_directions_arrive);
        String simpleAddress = UserTripViewHelper.shortAddress(waypoint.getAddress());

        result += "<h2>" + waypointAsHtml(trip.getTripLegs().size(), true, context) +
                " " + arrival + " " + StringEscapeUtils.escapeHtml4(simpleAddress) + "</h2>";

        // Add copyrights and/or warnings, if applicable.
        result += copyrightsAndWarnings();

        result += buildFooter();
        m_fullInstructions =  result;
    }

	/**
	 * Get a waypoint as an HTML img tag with embedded B64 image
	 * @param index The index of the waypoint
	 * @param isStopWaypoint true if this is a waypoint representing a "stop" rather than an intermediate point
	 * @param context The context
	 * @return The HTML as a string
	 */
	private String waypointAsHtml(int index, boolean isStopWaypoint, Context context) {
		// The icon is compressed to PNG, where the quality value is ignored, and inlined as a data
		// URI, so the page needs no separate image files.
		Bitmap bmp = UserTripViewHelper.getWaypointIconForPosition(index, isStopWaypoint, context);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		byte[] byteArray = byteArrayOutputStream.toByteArray();
		String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
		return "<img class=\"markerImage\" src=\"data:image/png;base64," + encoded + "\"/>";
	}

	/**
	 * @return The header
	 */
	private String buildHeader() {
		// The stylesheet sets a 15px Arial base size, turns off WebKit text autoresizing, and
		// sizes .markerImage to 18 by 29 pixels for the waypoint icons.
		return "<!DOCTYPE html><html><head><meta http-equiv=\"Content-type\" "
				+ "content=\"text/html; charset=utf-8\"><style type=\"text/css\"> "
				+ "* {font-family: \"Arial\";font-size: 15px;}"
				+ "html,body { -webkit-text-size-adjust: none; /* Never autoresize text */}"
				+ "p { margin-top : 0; } h1,h2 { font-size:15px;} "
				+ "p { font-size:12px;} ol { margin-left:0; } .markerImage{height:29px;width:18px;}"
				+ "</style></head>" + "<body>";
	}

	/**
	 * Builds HTML paragraphs for the copyrights and warnings, escaped.
	 * @return Copyrights and warnings text.
	 */
	private String copyrightsAndWarnings() {
		String result = "";
		if (m_copyrights != null) {
			result += "<p>" + StringEscapeUtils.escapeHtml4(m_copyrights) + "</p>";
		}
		if (m_warnings != null && m_warnings.size() > 0) {
			for ( String s : m_warnings ) {
				result += "<p>" + StringEscapeUtils.escapeHtml4(s) + "</p>";
			}
		}
		return result;
	}

	/**
	 * @return The footer
	 */
	private String buildFooter() {
		return "</body></html>";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the finished HTML is parcelled, not the trip. These keys must match the ones read
		// in the private constructor.
		Bundle data = new Bundle(3);
		data.putString(TRIP_INSTRUCTIONS_KEY, m_fullInstructions);
		data.putStringArrayList(TRIP_WARNINGS_KEY, m_warnings);
		data.putString(TRIP_COPYRIGHTS_KEY, m_copyrights);
		dest.writeBundle(data);
	}

	/** Creator for the parcelable interface. */
	public static final Parcelable.Creator<TripDirections> CREATOR = new Parcelable.Creator<TripDirections>() {
		@Override
		public TripDirections createFromParcel(Parcel source) {
			return new TripDirections(source);
		}

		@Override
		public TripDirections[] newArray(int size) {
			return new TripDirections[size];
		}

	};
}
