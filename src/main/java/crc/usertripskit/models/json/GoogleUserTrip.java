/*
 * Holds one parsed Google Directions response, made of a status string and a list of routes, and
 * lets Android pass it between components as a Parcelable. Both fields travel inside a single
 * Bundle: writeToParcel stores them under the keys "status" and "routes", and the private Parcel
 * constructor reads them back under the same keys, so the two must change together. The helper
 * methods all work from the stored data. They test the status, pick the first route, add up that
 * route's leg distances, or turn a failed status into a message for the user.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;

public class GoogleUserTrip implements Parcelable
{
    /**
     * Field names of the Directions JSON, public for code that reads or builds it; none of them is
     * used inside this class, whose Bundle keys are separate literals.
     */
    public static final String GOOGLE_DIRECTIONS_STATUS_KEY = "status";
    public static final String GOOGLE_DIRECTIONS_ROUTES_KEY = "routes";
    public static final String GOOGLE_DIRECTIONS_WAYPOINT_ORDER_KEY = "waypoint_order";
    public static final String GOOGLE_DIRECTIONS_OVERVIEW_POLYLINE_KEY = "overview_polyline";
    public static final String GOOGLE_DIRECTIONS_SUMMARY_KEY = "summary";
    public static final String GOOGLE_DIRECTIONS_WARNINGS_KEY = "warnings";
    public static final String GOOGLE_DIRECTIONS_COPYRIGHTS_KEY = "copyrights";
    public static final String GOOGLE_DIRECTIONS_BOUNDS_KEY = "bounds";
    public static final String GOOGLE_DIRECTIONS_NORTHEAST_KEY = "northeast";
    public static final String GOOGLE_DIRECTIONS_SOUTHWEST_KEY = "southwest";
    public static final String GOOGLE_DIRECTIONS_LATITUDE_KEY = "lat";
    public static final String GOOGLE_DIRECTIONS_LONGITUDE_KEY = "lng";
    public static final String GOOGLE_DIRECTIONS_POLYLINE_KEY = "polyline";
    public static final String GOOGLE_DIRECTIONS_POINTS_KEY = "points";
    public static final String GOOGLE_DIRECTIONS_LEGS_KEY = "legs";
    public static final String GOOGLE_DIRECTIONS_STEPS_KEY = "steps";
    public static final String GOOGLE_DIRECTIONS_DISTANCE_KEY = "distance";
    public static final String GOOGLE_DIRECTIONS_DURATION_KEY = "duration";
    public static final String GOOGLE_DIRECTIONS_DURATION_IN_TRAFFIC_KEY = "duration_in_traffic";
    public static final String GOOGLE_DIRECTIONS_ARRIVAL_TIME_KEY = "arrival_time";
    public static final String GOOGLE_DIRECTIONS_DEPARTURE_TIME_KEY = "departure_time";
    public static final String GOOGLE_DIRECTIONS_START_LOCATION_KEY = "start_location";
    public static final String GOOGLE_DIRECTIONS_LOCATION_KEY = "location";
    public static final String GOOGLE_DIRECTIONS_END_LOCATION_KEY = "end_location";
    public static final String GOOGLE_DIRECTIONS_START_ADDRESS_KEY = "start_address";
    public static final String GOOGLE_DIRECTIONS_END_ADDRESS_KEY = "end_address";
    public static final String GOOGLE_DIRECTIONS_HTML_INSTRUCTIONS_KEY = "html_instructions";
    public static final String GOOGLE_DIRECTIONS_TRANSIT_DETAILS_KEY = "transit_details";
    public static final String GOOGLE_DIRECTIONS_TRAVEL_MODE_KEY = "travel_mode";
    public static final String GOOGLE_DIRECTIONS_ARRIVAL_STOP_KEY = "arrival_stop";
    public static final String GOOGLE_DIRECTIONS_DEPARTURE_STOP_KEY = "departure_stop";
    public static final String GOOGLE_DIRECTIONS_NAME_KEY = "name";
    public static final String GOOGLE_DIRECTIONS_TEXT_KEY = "text";
    public static final String GOOGLE_DIRECTIONS_HEADSIGN_KEY = "headsign";
    public static final String GOOGLE_DIRECTIONS_HEADWAY_KEY = "headway";
    public static final String GOOGLE_DIRECTIONS_NUMBER_OF_STOPS_KEY = "num_stops";
    public static final String GOOGLE_DIRECTIONS_TRANSIT_LINE_KEY = "line";
    public static final String GOOGLE_DIRECTIONS_AGENCIES_KEY = "agencies";
    public static final String GOOGLE_DIRECTIONS_URL_KEY = "url";
    public static final String GOOGLE_DIRECTIONS_PHONE_KEY = "phone";
    public static final String GOOGLE_DIRECTIONS_SHORT_NAME_KEY = "short_name";
    public static final String GOOGLE_DIRECTIONS_COLOR_KEY = "color";
    public static final String GOOGLE_DIRECTIONS_TEXT_COLOR_KEY = "text_color";
    public static final String GOOGLE_DIRECTIONS_VEHICLE_KEY = "vehicle";
    public static final String GOOGLE_DIRECTIONS_TYPE_KEY = "type";
    public static final String GOOGLE_DIRECTIONS_ICON_KEY = "icon";
    public static final String GOOGLE_DIRECTIONS_TIME_ZONE_KEY = "time_zone";
    public static final String GOOGLE_DIRECTIONS_VALUE_KEY = "value";
    public static final String GOOGLE_DIRECTIONS_FARE_KEY = "fare";
    public static final String GOOGLE_DIRECTIONS_CURRENCY_KEY = "currency";


    /**
     * Android's Parcel machinery calls createFromParcel to rebuild an instance through the private
     * constructor, and calls newArray when it needs a typed array.
     */
    public static final Creator<GoogleUserTrip> CREATOR = new Creator<GoogleUserTrip>()
    {
        @Override
        public GoogleUserTrip createFromParcel(Parcel in)
        {
            return new GoogleUserTrip(in);
        }

        @Override
        public GoogleUserTrip[] newArray(int size)
        {
            return new GoogleUserTrip[size];
        }
    };


    /**
     * Starts as an empty string, so until a status is set wasRequestSuccessful returns false and
     * userErrorMessageForGoogleResult falls through to its default message.
     */
    private String m_status = "";
    /**
     * Stays null after the no-argument constructor until setRoutes is called, and can also come
     * back null from a parcel; the getters below allow for that.
     */
    private ArrayList<GoogleRoute> m_routes;


    /**
     * Sentinel returned by getDistanceMeters when there is no first route or it has no legs; a
     * real route whose legs add up to zero returns 0 instead.
     */
    public static final double GOOGLE_INVALID_DISTANCE = -1.0;


    // Excluded from JSON handling
    @JsonIgnore
    public Object maneuver;


    public GoogleUserTrip() { }

    // Parcelable constructor
    private GoogleUserTrip(Parcel in)
    {
        // Passing this class's loader lets the Bundle instantiate the GoogleRoute parcelables it
        // holds. getString with a default returns "" whether the key is absent or its value is
        // null.
        Bundle bundle = in.readBundle(GoogleUserTrip.class.getClassLoader());
        m_status = bundle.getString("status", "");
        // Yields null when routes were null at write time.
        m_routes = bundle.getParcelableArrayList("routes");
    }


    public String getStatus()
    {
        return m_status;
    }

    public void setStatus(String status)
    {
        m_status = status;
    }


    /**
     * When routes are null this returns a new empty list, so anything a caller adds to it is not
     * kept by the trip; otherwise it returns the stored list itself.
     */
    public ArrayList<GoogleRoute> getRoutes()
    {
        if (m_routes == null)
        {
            return new ArrayList<>(0);
        }

        return m_routes;
    }

    public void setRoutes(ArrayList<GoogleRoute> routes)
    {
        m_routes = routes;
    }


    /**
     * Determines if the Google Directions request returned an OK status.
     */
    public boolean wasRequestSuccessful()
    {
        // Calling equals on the literal gives false for a null status instead of throwing.
        return "OK".equals(m_status);
    }


    /**
     * Retrieves the first route, or NULL
     */
    @JsonIgnore
    public GoogleRoute getFirstRoute()
    {
        // Reads the field directly, so a null or empty route list both give null.
        if (m_routes != null && m_routes.size() > 0)
        {
            return m_routes.get(0);
        }

        return null;
    }


    /**
     * Gets the distance in meters of the first route, or -1
     * if the distance cannot be found
     */
    @JsonIgnore
    public double getDistanceMeters()
    {
        // For example, legs of 1200 and 800 add up to 2000; with no route, null legs or an empty
        // leg list, the result stays at -1.
        double distanceMeters = GOOGLE_INVALID_DISTANCE;

        GoogleRoute firstRoute = getFirstRoute();
        if (firstRoute != null && firstRoute.getTripLegs() != null && !firstRoute.getTripLegs().isEmpty())
        {
            distanceMeters = 0;
            for (int i = 0; i < firstRoute.getTripLegs().size(); i++)
            {
                // Each leg's getDistance() must be non-null, or this call throws.
                distanceMeters += firstRoute.getTripLegs().get(i).getDistance().getValue();
            }
        }

        return distanceMeters;
    }


    /**
     * Gets a user error message to match a Google status code
     */
    public String userErrorMessageForGoogleResult()
    {
        // Switching on a null string throws NullPointerException, so the status must be set to a
        // non-null value first. "OK" also lands on the default message, so call this only after
        // wasRequestSuccessful has returned false.
        String errorMessage;

        // Build a useful message should there be an error
        switch (m_status)
        {
            // These two statuses mean the inputs cannot be routed, so they share one message.
            case "ZERO_RESULTS":
            case "NOT_FOUND":
                errorMessage = "A route could not be calculated with the indicated destinations and travel mode";
                break;
            // These two statuses point to a passing condition, so the user is told to try again
            // later.
            case "OVER_QUERY_LIMIT":
            case "UNKNOWN_ERROR":
                errorMessage = "Unable to calculate the route. Please try again later";
                break;
            case "MAX_WAYPOINTS_EXCEEDED":
                errorMessage = "Your route has too many destinations. Please limit the total destinations to 23";
                break;
            default:
                errorMessage = "Unknown error. Please try again later";
                break;
        }

        return errorMessage;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The capacity of 2 matches the two entries. The keys must match the ones the Parcel
        // constructor reads.
        Bundle bundle = new Bundle(2);
        bundle.putString("status", m_status);
        // The list is written as it is, so null is allowed and comes back as null.
        bundle.putParcelableArrayList("routes", m_routes);

        dest.writeBundle(bundle);
    }
}
