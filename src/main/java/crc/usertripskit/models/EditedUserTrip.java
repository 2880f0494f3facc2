/*
 * Carries the state of a trip while the user edits it: the trip, its waypoints, the selected
 * waypoint and its position, a departure time, and flags for whether the trip needs updating and
 * whether it is new. The getters and setters pass references as they are, so objects and lists
 * returned are the live ones held here. writeToParcel packs every field into a Bundle, and the
 * private Parcel constructor reads them back under the same keys.
 */
package crc.usertripskit.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EditedUserTrip implements Parcelable {

    private static final String EDITED_USER_TRIP_USER_TRIP_KEY = "userTrip";
    private static final String EDITED_USER_TRIP_WAYPOINTS_KEY = "waypoints";
    private static final String EDITED_USER_TRIP_SELECTED_WAYPOINT_KEY = "selectedWaypoint";
    private static final String EDITED_USER_TRIP_WAYPOINT_POSITION_KEY = "waypointPosition";
    private static final String EDITED_USER_TRIP_DEPARTURE_TIME_KEY = "departureTime";
    private static final String EDITED_USER_TRIP_NEEDS_UPDATE_KEY = "needsUpdate";
    private static final String EDITED_USER_TRIP_IS_NEW_TRIP_KEY = "isNewTrip";

    // The user trip that is represented by the information in this EditedTrip
    private UserTrip m_userTrip = new UserTrip();

    // The waypoints for this EditedTrip
    private ArrayList<Waypoint> m_waypoints = new ArrayList<>();

    // The selected waypoint of this EditedTrip
    private Waypoint m_selectedWaypoint = new Waypoint();

    // The position of the waypoint inside the collection
    private int m_waypointPosition;

    // The departure time for this edited trip
    private long m_departureTimeInSecondsSinceMidnight;

    // A boolean to track if the current trip needs to be updated
    private boolean m_tripNeedsUpdating;

    // A boolean to track if this is a new trip that the user is editing
    private boolean m_isNewTrip;

    /**
     * The field initializers apply, so a new instance holds an empty UserTrip, an empty waypoint
     * list and an empty selected Waypoint rather than nulls, with both flags false.
     */
    public EditedUserTrip(){}

    /**
     * Missing keys fall back differently per field: objects become null, position and departure
     * time become 0, and both flags become true, unlike the false they start with in the public
     * constructor.
     */
    private EditedUserTrip( Parcel in ){

        Bundle receivedBundle = in.readBundle( AlertSchedule.class.getClassLoader() );

        m_userTrip = receivedBundle.getParcelable( EDITED_USER_TRIP_USER_TRIP_KEY );

        m_waypoints = receivedBundle.getParcelableArrayList( EDITED_USER_TRIP_WAYPOINTS_KEY );

        m_selectedWaypoint =  receivedBundle.getParcelable( EDITED_USER_TRIP_SELECTED_WAYPOINT_KEY );

        m_waypointPosition = receivedBundle.getInt( EDITED_USER_TRIP_WAYPOINT_POSITION_KEY, 0 );

        m_departureTimeInSecondsSinceMidnight = receivedBundle.getLong( EDITED_USER_TRIP_DEPARTURE_TIME_KEY, 0 );

        m_tripNeedsUpdating = receivedBundle.getBoolean( EDITED_USER_TRIP_NEEDS_UPDATE_KEY, true );

        m_isNewTrip = receivedBundle.getBoolean( EDITED_USER_TRIP_IS_NEW_TRIP_KEY, true );
    }

    public static final Creator< EditedUserTrip > CREATOR = new Creator< EditedUserTrip >() {
        @Override
        public EditedUserTrip createFromParcel(Parcel in) {
            return new EditedUserTrip( in );
        }

        @Override
        public EditedUserTrip[] newArray(int size) {
            return new EditedUserTrip[ size ];
        }
    };

    //===========[ GETTERS    ]====================================================

    public void setUserTrip( UserTrip userTrip ){
        // Stores the given reference without copying, and null is accepted.
        this.m_userTrip = userTrip;
    }

    public UserTrip getUserTrip(){
        return this.m_userTrip;
    }

    public void setWaypoints( ArrayList< Waypoint > waypoints ){
        this.m_waypoints = waypoints;
    }

    /**
     * Returns the list held here, so adding or removing through it changes this edited trip.
     */
    public ArrayList< Waypoint > getWaypoints(){
        return this.m_waypoints;
    }

    public void setSelectedWaypoint( Waypoint selectedWaypoint ){
        this.m_selectedWaypoint = selectedWaypoint;
    }

    public Waypoint getSelectedWaypoint(){
        return this.m_selectedWaypoint;
    }

    /**
     * The position is not checked against the size of the waypoint list.
     */
    public void setWaypointPosition( int position ) {
        this.m_waypointPosition = position;
    }

    public int getWaypointPosition() {
        return m_waypointPosition;
    }

    public void setDepartureTimeInSecondsSinceMidnight( long departureTimeInSecondsSinceMidnight ){
        this.m_departureTimeInSecondsSinceMidnight = departureTimeInSecondsSinceMidnight;
    }

    public long getDepartureTimeInSecondsSinceMidnight(){
        return this.m_departureTimeInSecondsSinceMidnight;
    }

    public void setTripNeedsUpdating( boolean needsUpdating ){
        this.m_tripNeedsUpdating = needsUpdating;
    }

    public boolean getTripNeedsUpdating(){
        return this.m_tripNeedsUpdating;
    }

    public void setIsNewTrip( boolean isNewTrip ){
        this.m_isNewTrip = isNewTrip;
    }

    public boolean isNewTrip(){
        return this.m_isNewTrip;
    }
//===========[ END GETTERS    ]====================================================

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel( Parcel out, int flags ) {
        // Pack the edited trip into a Bundle that we will write into the given parcel.
        Bundle bundle = new Bundle( 7 );
        // Each put mirrors one read in the Parcel constructor. A new field needs a key constant, a
        // put here and a read there, or it is lost when passed through a parcel.
        bundle.putParcelable( EDITED_USER_TRIP_USER_TRIP_KEY, m_userTrip );
        bundle.putParcelableArrayList( EDITED_USER_TRIP_WAYPOINTS_KEY, m_waypoints );
        bundle.putParcelable( EDITED_USER_TRIP_SELECTED_WAYPOINT_KEY, m_selectedWaypoint );
        bundle.putInt( EDITED_USER_TRIP_WAYPOINT_POSITION_KEY, m_waypointPosition );
        bundle.putLong( EDITED_USER_TRIP_DEPARTURE_TIME_KEY, m_departureTimeInSecondsSinceMidnight );
        bundle.putBoolean( EDITED_USER_TRIP_NEEDS_UPDATE_KEY, m_tripNeedsUpdating );
        bundle.putBoolean( EDITED_USER_TRIP_IS_NEW_TRIP_KEY, m_isNewTrip );

        out.writeBundle( bundle );
    }

}
