package crc.usertripskit.models;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.apikit.CrcLogger;
import crc.apikit.json.TGLatLngRect;
import crc.usertripskit.UserTripViewHelper;
import crc.usertripskit.models.json.GoogleRoute;
import crc.usertripskit.models.json.GoogleTripLeg;
import crc.usertripskit.models.json.GoogleUserTrip;
import crc.usertripskit.models.json.TGTripEmbeddedData;

import java.util.ArrayList;

/**
 *
 * Model representation of a user specified trip.
 *
 */
public class UserTrip implements Parcelable, Comparable<UserTrip> {
    private static final String LOG_TAG = "UserTrip";

    /**
     * These keys name Bundle entries for parceling; TRIP_ID_KEY, EMBEDDED_KEY and LEGS_KEY also
     * serve as JSON property names in the annotations below.
     */
    private static final String TRIP_ID_KEY = "id";
    private static final String USER_ORDINAL_KEY = "userOrdinal";
    private static final String TRIP_NAME_KEY = "name";
    private static final String EMBEDDED_KEY = "embedded";
    private static final String TRAVEL_MODE_KEY = "travelMode";
    private static final String DISTANCE_METERS_KEY = "distanceMeters";
    private static final String DURATION_SECONDS_KEY = "durationSeconds";
    private static final String LOCALIZED_DISTANCE_KEY = "localizedDistance";
    private static final String LOCALIZED_DURATION_KEY = "localizedDuration";
    private static final String LEGS_KEY = "legs";
    private static final String BOUNDS_KEY = "bounds";
    private static final String ALERT_SCHEDULE_KEY = "alertSchedule";
    private static final String COPYRIGHTS_KEY = "copyrights";
    private static final String WARNINGS_KEY = "warnings";

    /**
     * Zero marks a trip not yet saved with the service, as isNew reports.
     */
    private int m_tripId = 0;
    /**
     * Sole sort key used by compareTo.
     */
    private int m_userOrdinal = 0;
    private String m_name;
    private String m_travelMode = "";
    private double m_distanceMeters;
    private String m_localizedDistance;
    private long m_durationSeconds;
    private String m_localizedDuration;
    private ArrayList<TripLeg> m_legs;
    private LatLngBounds m_tripBounds;
    private AlertSchedule m_alertSchedule;
    private String m_copyrights;
    private ArrayList<String> m_warnings;

    /**
     * Cache for getPath; null means it has not been built yet or was cleared.
     */
    private ArrayList<LatLng> m_path;
    /**
     * Cache for getMultiLineTripRepresentation; null means it will be rebuilt on the next call.
     */
    private ObjectNode m_multiLineTripRepresentation;

    /**
     * The path and GeoJSON caches are not parceled, so an unparceled trip rebuilds them on demand.
     */
    private UserTrip(Parcel in) {
        Bundle b = in.readBundle(UserTrip.class.getClassLoader());
        m_tripId = b.getInt(TRIP_ID_KEY, 0);
        m_userOrdinal = b.getInt(USER_ORDINAL_KEY, 0);
        m_name = b.getString(TRIP_NAME_KEY, "");
        m_distanceMeters = b.getDouble(DISTANCE_METERS_KEY, 0);
        m_durationSeconds = b.getLong(DURATION_SECONDS_KEY, 0);
        m_localizedDistance = b.getString(LOCALIZED_DISTANCE_KEY, "");
        m_localizedDuration = b.getString(LOCALIZED_DURATION_KEY, "");
        // Null when the parcel held no legs.
        m_legs = b.getParcelableArrayList(LEGS_KEY);
        m_tripBounds = b.getParcelable(BOUNDS_KEY);
        // A missing travel mode reads back as "DRIVING", while the no-argument constructor leaves
        // it "".
        m_travelMode = b.getString(TRAVEL_MODE_KEY, "DRIVING");
        m_alertSchedule = b.getParcelable(ALERT_SCHEDULE_KEY);
        m_copyrights = b.getString(COPYRIGHTS_KEY, "");
        m_warnings = b.getStringArrayList(WARNINGS_KEY);
    }

    public UserTrip() {
    }

    public UserTrip(String travelMode) {
        // Null travel mode becomes "", so getTravelMode never returns null for trips built here.
        m_travelMode = (travelMode == null) ? "" : travelMode;
        m_tripId = 0;
        m_name = "";
    }

    /** Helper method to determine if trip is new record or previously saved with service */
    @JsonIgnore
    public boolean isNew() {
        return m_tripId == 0;
    }

    @JsonProperty(TRIP_ID_KEY)
    public int getTripId() {
        return m_tripId;
    }

    public void setTripId(int tripId) {
        m_tripId = tripId;
    }

    public int getUserOrdinal() {
        return m_userOrdinal;
    }

    public void setUserOrdinal(int userOrdinal) {
        m_userOrdinal = userOrdinal;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    /** Get the travel mode (e.g. driving, walking, etc) as a String. */
    public String getTravelMode() {
        return m_travelMode;
    }

    /** Set the travel mode using a String (i.e. 'driving', 'walking', etc) */
    public void setTravelMode(String travelMode) {
        m_travelMode = travelMode;
    }

    @JsonIgnore
    public TGTripEmbeddedData getEmbedded() {
        // Builds a new wrapper on every call; the schedule inside may be null.
        return new TGTripEmbeddedData(m_alertSchedule);
    }

    /**
     * Sets embedded api data
     *
     * Currently only holds a form of alert schedule
     * @param embedded embedded data; ignored when null
     */
    @JsonProperty(EMBEDDED_KEY)
    public void setEmbedded(TGTripEmbeddedData embedded) {
        if (embedded != null) {
            m_alertSchedule = embedded.getAlertSchedule();
        }
    }

    @JsonIgnore
    public AlertSchedule getTripAlertSchedule() { return m_alertSchedule;}

    /** Sets the alert schedule in the UI representation */
    public void setTripAlertSchedule(AlertSchedule alertSchedule) {
        m_alertSchedule = alertSchedule;
    }

    /** distance in meters */
    public double getDistanceMeters() {
        return m_distanceMeters;
    }

    /** Set distance in meters */
    public void setDistanceMeters(double distanceMeters) {
        m_distanceMeters = distanceMeters;
    }

    /** Get fully localized string representation of distance (e.g. "17.9 miles" or "28 km" */
    public String getLocalizedDistance() {
        return m_localizedDistance;
    }

    /** returns the duration in seconds */
    public long getDurationSeconds() {
        return m_durationSeconds;
    }

    public void setDurationSeconds(long durationSeconds) {
        m_durationSeconds = durationSeconds;
    }

    /** Returns a fully localized string representation of travel duration (e.g. "23 min") */
    public String getLocalizedDuration() {
        return m_localizedDuration;
    }

    public void setLocalizedDistance(String localizedDistance) {
        this.m_localizedDistance = localizedDistance;
    }

    public void setLocalizedDuration(String localizedDuration) {
        this.m_localizedDuration = localizedDuration;
    }

    /** Copyrights string to display with the maps */
    @JsonIgnore
    public String getCopyrights() {
        return m_copyrights;
    }

    public void setCopyrights(String copyrights) {
        this.m_copyrights = copyrights;
    }

    /** Warning that should be displayed to the user when directions are shown */
    @JsonIgnore
    public ArrayList<String> getWarnings() {
        return m_warnings;
    }

    public void setWarnings(ArrayList<String> warnings) {
        this.m_warnings = warnings;
    }


    /** The bounds of the trip */
    public TGLatLngRect getBounds() {
        TGLatLngRect tgRect = null;
        if (m_tripBounds != null) {
            tgRect = new TGLatLngRect(m_tripBounds);
        }
        return tgRect;
    }

    /** Sets the bounds */
    public void setBounds(TGLatLngRect bounds) {
        if (bounds != null) {
            m_tripBounds = bounds.asLatLngBounds();
        } else {
            m_tripBounds = null;
        }
    }

    /**
     * Returns the stored bounds when the trip has legs; otherwise tries to calculate
     * the bounds from the trip's waypoints.
     *
     * @return the bounds, or null if they cannot be determined
     */
    @JsonIgnore
    public LatLngBounds getTripBounds() {
        LatLngBounds returnBounds = null;
        // With at least one leg the stored bounds are returned as they are, which may be null.
        if ((m_legs != null) && (m_legs.size() > 0)) {
            returnBounds = m_tripBounds;
        } else {
            ArrayList<Waypoint> wps = waypointsForUserTrip();
            if (wps.size() == 0) {
                CrcLogger.LOG_INFO(LOG_TAG, "User trip has no waypoints. Cannot determine bounds");
            } else if (wps.size() == 1) {
                CrcLogger.LOG_INFO(LOG_TAG, "User trip only has one waypoint. Cannot determine bounds");
            } else {

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Waypoint wp : wps) {
                    builder.include(wp.getCoordinate());
                }
                returnBounds = builder.build();
            }
        }
        return returnBounds;
    }

    /** Sets the bounds */
    public void setTripBounds(LatLngBounds tripBounds) {
        m_tripBounds = tripBounds;
    }

    /**
     * Returns the trip as a GeoJSON MultiLineString object
     *
     * @return object node representing the multi line string representation of the trip
     */
    @JsonIgnore
    public ObjectNode getMultiLineTripRepresentation() {
        // Each step becomes one line string in "coordinates"; for example, two legs with three and
        // two steps give five line strings, in leg then step order.
        ArrayNode coord;
        ArrayNode coordPair;
        ArrayNode coordLoop;
        JsonNodeFactory nodeFactory = JsonNodeFactory.instance;

        //Only construct if it is null, otherwise we go with the store one
        if (m_multiLineTripRepresentation == null) {
            m_multiLineTripRepresentation = nodeFactory.objectNode();
            try {
                m_multiLineTripRepresentation.put("type", "MultiLineString");
                coord = m_multiLineTripRepresentation.putArray("coordinates");
                for (TripLeg leg : m_legs) {
                    for (TripStep step : leg.getTripSteps()) {
                        coordLoop = nodeFactory.arrayNode();
                        for (LatLng coordinate : step.getCoordinates()) {
                            double lat = coordinate.latitude;
                            double lng = coordinate.longitude;
                            coordPair = nodeFactory.arrayNode();
                            // GeoJSON positions are [longitude, latitude], so longitude is added
                            // first.
                            coordPair.add(lng);
                            coordPair.add(lat);
                            coordLoop.add(coordPair);
                        }
                        coord.add(coordLoop);
                    }
                }
            } catch (NullPointerException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Attempting to get multiline representation and our trip contains a null pointer in legs or steps");
                return m_multiLineTripRepresentation;
            }
        }
        return m_multiLineTripRepresentation;
    }

    @JsonProperty(LEGS_KEY)
    public ArrayList<TripLeg> getTripLegs() {
        return m_legs;
    }

    public void setTripLegs(ArrayList<TripLeg> legs) {
        m_legs = legs;
    }

    public boolean hasAlerts(){
        // True only when a schedule exists and reports itself active.
        if ( m_alertSchedule != null) {
            return m_alertSchedule.getActive();
        }
        return false;
    }

    @JsonIgnore
    public ArrayList<LatLng> getPath() {
        // With null legs nothing is built and null is returned; otherwise every step's coordinates
        // are joined in leg then step order, skipping null step lists and null coordinate lists.
        if ((m_path == null) && (m_legs != null)) {

            ArrayList<LatLng> path = new ArrayList<>();
            // combine the coordinates of all the trip legs
            for (TripLeg leg : m_legs) {
                ArrayList<TripStep> steps = leg.getTripSteps();
                if (steps != null) {
                    for (TripStep step : steps) {
                        if (step.getCoordinates() != null) {
                            path.addAll(step.getCoordinates());
                        }
                    }
                }
            }

            m_path = path;
        }

        return m_path;
    }

    /**
     * Makes the next getPath call rebuild the path from the current legs.
     */
    public void clearPath() {
        m_path = null;
    }

    /** Helper method that will gather the waypoints from the trip legs into one array */
    public ArrayList<Waypoint> waypointsForUserTrip() {
        ArrayList<Waypoint> Waypoints = new ArrayList<Waypoint>();
        // One waypoint per leg start plus the last leg's end: three legs give four waypoints, and
        // no legs give an empty list.
        if (getTripLegs() != null && getTripLegs().size() > 0) {
            for (TripLeg leg : getTripLegs()) {
                Waypoints.add(leg.getStartWayPoint());
            }
            Waypoints.add(getTripLegs().get(getTripLegs().size() - 1).getEndWayPoint());
        }

        return Waypoints;
    }

    /**
     * Updates this trip with the results of a directions call with Google
     * @param googleDirArray directions result from Google
     * @param inTripWPs Waypoints received from user
     * @param ctx context used for localizing distance and duration
     */
    public void updateWithGoogleDirectionsResult(GoogleUserTrip googleDirArray, ArrayList<Waypoint> inTripWPs, Context ctx) {

        // If the waypoints returned from Google match the count provided by the user,
        // the user's addresses and display names are copied onto the returned waypoints.
        GoogleRoute route = googleDirArray.getFirstRoute();
        // Only the first route of the Google result is used.
        ArrayList<GoogleTripLeg> tripLegs = null;
        if (route != null && route.getTripLegs() != null) {
            tripLegs = route.getTripLegs();
            // The route's bounds must be present here, or this line throws before any leg is
            // built.
            m_tripBounds = route.getBounds().asLatLngBounds();
            m_legs = new ArrayList<>(tripLegs.size());

            for (int i = 0; i < tripLegs.size(); i++) {
                GoogleTripLeg leg = tripLegs.get(i);

                // The index i is passed with each leg, numbering legs from zero in Google's order.
                TripLeg tripLeg = new TripLeg(leg, i);
                m_legs.add(tripLeg);
            }

            // total up duration and distance
            long tripDurations = 0;
            double tripDist = 0;
            for(TripLeg leg : m_legs) {
                tripDurations += leg.getDurationSeconds();
                tripDist += leg.getDistanceMeters();
            }

            m_durationSeconds = tripDurations;
            m_distanceMeters = tripDist;

            // Display text is derived from the new totals using the given context.
            m_localizedDistance = UserTripViewHelper.distanceInMetersToLocalizedDistance(tripDist, ctx);
            m_localizedDuration = UserTripViewHelper.intervalToLocalizedDuration(m_durationSeconds, ctx);

            // reset the convenience properties
            m_path = null;
            // Both caches were built from the old legs, so they are cleared and rebuilt on next
            // use.
            m_multiLineTripRepresentation = null;

            // set the copyrights
            m_copyrights = route.getCopyrights();

            // set the warnings
            m_warnings = route.getWarnings();

            // copy the addresses and display names from the waypoints that were given to us
            ArrayList<Waypoint> googleResultWPs = this.waypointsForUserTrip();
            // Waypoints are matched by position, the i-th input to the i-th result; when counts
            // differ nothing is copied and the mismatch is only logged.
            if (googleResultWPs.size() != inTripWPs.size()) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Error from Google results. We started with " + inTripWPs.size() + " waypoints, but received " + googleResultWPs.size() + " waypoints from Google");
            } else {
                for (int i = 0; i < inTripWPs.size(); i++) {
                    Waypoint inTripWP = inTripWPs.get(i);
                    Waypoint googleResultWP = googleResultWPs.get(i);
                    googleResultWP.setAddress(inTripWP.getAddress());
                    googleResultWP.setDisplayName(inTripWP.getDisplayName());
                }
            }

        } else {
            // In this branch the trip's existing legs and totals are left untouched.
            CrcLogger.LOG_ERROR(LOG_TAG, "Error updating user trip from Google Results because route and/or trip legs from Google are NULL!");
        }

    }

    @Override
    public int compareTo(UserTrip ut2) {
        // Explicit comparisons rather than subtracting ordinals avoid int overflow; equal ordinals
        // compare as 0, giving ascending ordinal order.
        if (this.getUserOrdinal() == ut2.getUserOrdinal()) {
            return 0;
        }
        if (this.getUserOrdinal() < ut2.getUserOrdinal()) {
            return -1;
        }

        return 1;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Capacity hint matching the thirteen values put below.
        final int numberOfFields = 13;
        Bundle b = new Bundle(numberOfFields);
        b.putInt(TRIP_ID_KEY, m_tripId);
        b.putInt(USER_ORDINAL_KEY, m_userOrdinal);
        b.putString(TRIP_NAME_KEY, m_name);
        b.putDouble(DISTANCE_METERS_KEY, m_distanceMeters);
        b.putLong(DURATION_SECONDS_KEY, m_durationSeconds);
        b.putString(LOCALIZED_DISTANCE_KEY, m_localizedDistance);
        b.putString(LOCALIZED_DURATION_KEY, m_localizedDuration);
        b.putParcelableArrayList(LEGS_KEY, m_legs);
        b.putParcelable(BOUNDS_KEY, m_tripBounds);
        b.putString(TRAVEL_MODE_KEY, m_travelMode);
        b.putParcelable(ALERT_SCHEDULE_KEY, m_alertSchedule);
        b.putString(COPYRIGHTS_KEY, m_copyrights);
        b.putStringArrayList(WARNINGS_KEY, m_warnings);

        dest.writeBundle(b);
    }

    public static final Creator<UserTrip> CREATOR = new Creator<UserTrip>() {

        @Override
        public UserTrip createFromParcel(Parcel source) {
            return new UserTrip(source);
        }

        @Override
        public UserTrip[] newArray(int size) {
            return new UserTrip[size];
        }
    };

    /**
     * Creates a copy of this userTrip
     */
    public UserTrip copy() {
        // Legs are copied through TripLeg.copy and the alert schedule through its own copy; the
        // path and GeoJSON caches are not copied, so the new trip rebuilds them on demand.
        UserTrip newTrip = new UserTrip();
        newTrip.m_tripId = m_tripId;
        newTrip.m_userOrdinal = m_userOrdinal;
        newTrip.m_name = m_name;
        newTrip.m_travelMode = m_travelMode;
        newTrip.m_distanceMeters = m_distanceMeters;
        newTrip.m_durationSeconds = m_durationSeconds;
        newTrip.m_localizedDistance = m_localizedDistance;
        newTrip.m_localizedDuration = m_localizedDuration;

        if (m_legs != null) {
            ArrayList<TripLeg> legsClone = new ArrayList<TripLeg>(m_legs.size());

            for (TripLeg leg : m_legs) {
                legsClone.add(leg.copy());
            }
            newTrip.setTripLegs(legsClone);
        }

        if (m_tripBounds != null) {
            // A new LatLngBounds with the same corner points, so the copy does not share the
            // bounds object.
            newTrip.setTripBounds(new LatLngBounds(m_tripBounds.southwest, m_tripBounds.northeast));
        }

        newTrip.m_travelMode = m_travelMode;
        if (m_alertSchedule != null) {
            newTrip.m_alertSchedule = m_alertSchedule.copy();
        }

        newTrip.m_copyrights = m_copyrights;

        if (m_warnings != null) {
            // A new list holding the same strings, so adding or removing warnings on one trip does
            // not affect the other.
            ArrayList<String> warningsClone = new ArrayList<String>(m_warnings.size());
            for (String w : m_warnings) {
                warningsClone.add(w);
            }
            newTrip.setWarnings(warningsClone);
        }

        return newTrip;
    }

}
