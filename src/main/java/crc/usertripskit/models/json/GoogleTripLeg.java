/*
 * Models one leg of a trip: its ordered steps, distance, durations, arrival and departure times,
 * and its start and end locations and addresses. Jackson populates it from JSON, mapping
 * snake_case keys through the annotated getters. writeToParcel and the private Parcel constructor
 * carry a leg across Android components inside one Bundle, and each step and nested value parcels
 * itself. The duration, traffic duration and both times start as null, so callers must expect null
 * from those getters unless JSON or a setter has supplied them.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class GoogleTripLeg implements Parcelable {

    private ArrayList<GoogleTripStep> m_steps = new ArrayList<>();
    private GoogleDistance m_distance = new GoogleDistance();
    /**
     * These four fields start as null rather than as empty objects; the Bundle stores a null
     * Parcelable as-is and reads it back as null.
     */
    private GoogleDuration m_duration;
    private GoogleDuration m_durationInTraffic;
    private GoogleTime m_arrivalTime;
    private GoogleTime m_departureTime;
    private GoogleLocation m_startLocation = new GoogleLocation();
    private GoogleLocation m_endLocation = new GoogleLocation();
    private String m_startAddress = "";
    private String m_endAddress = "";
    @JsonIgnore
    public Object via_waypoint;

    //region Properties
    public ArrayList<GoogleTripStep> getSteps() {

        // Returns the live list; steps keep the order the JSON gave them, and the Parcel round
        // trip preserves that order.
        return m_steps;
    }

    public void setSteps(final ArrayList<GoogleTripStep> steps) {

        m_steps = steps;
    }

    public GoogleDistance getDistance() {

        return m_distance;
    }

    public void setDistance(final GoogleDistance distance) {

        m_distance = distance;
    }

    public GoogleDuration getDuration() {

        return m_duration;
    }

    public void setDuration(final GoogleDuration duration) {

        m_duration = duration;
    }

    @JsonProperty("duration_in_traffic")
    public GoogleDuration getDurationInTraffic() {

        return m_durationInTraffic;
    }

    public void setDurationInTraffic(final GoogleDuration durationInTraffic) {

        m_durationInTraffic = durationInTraffic;
    }

    @JsonProperty("arrival_time")
    public GoogleTime getArrivalTime() {

        return m_arrivalTime;
    }

    public void setArrivalTime(final GoogleTime arrivalTime) {

        m_arrivalTime = arrivalTime;
    }

    @JsonProperty("departure_time")
    public GoogleTime getDepartureTime() {

        return m_departureTime;
    }

    public void setDepartureTime(final GoogleTime departureTime) {

        m_departureTime = departureTime;
    }

    @JsonProperty("start_location")
    public GoogleLocation getStartLocation() {

        return m_startLocation;
    }

    public void setStartLocation(final GoogleLocation startLocation) {

        m_startLocation = startLocation;
    }

    @JsonProperty("end_location")
    public GoogleLocation getEndLocation() {

        return m_endLocation;
    }

    public void setEndLocation(final GoogleLocation endLocation) {

        m_endLocation = endLocation;
    }

    @JsonProperty("start_address")
    public String getStartAddress() {

        return m_startAddress;
    }

    public void setStartAddress(final String startAddress) {

        m_startAddress = startAddress;
    }

    @JsonProperty("end_address")
    public String getEndAddress() {

        return m_endAddress;
    }

    public void setEndAddress(final String endAddress) {

        m_endAddress = endAddress;
    }
    //endregion

    //region Methods
    public GoogleTripLeg() {}


    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Ten keys, one for each field except via_waypoint; steps go in as a parcelable ArrayList,
        // so each GoogleTripStep, including its own nested steps, is written in turn.
        Bundle b = new Bundle(10);

        b.putParcelableArrayList("steps", m_steps);
        b.putParcelable("distance", m_distance);
        b.putParcelable("duration", m_duration);
        b.putParcelable("duration_in_traffic", m_durationInTraffic);
        b.putParcelable("arrival_time", m_arrivalTime);
        b.putParcelable("departure_time", m_departureTime);
        b.putParcelable("start_location", m_startLocation);
        b.putParcelable("end_location", m_endLocation);
        b.putString("start_address", m_startAddress);
        b.putString("end_address", m_endAddress);

        out.writeBundle(b);
    }

    private GoogleTripLeg(Parcel in) {
        // The class loader is needed so the Bundle can rebuild the GoogleTripStep items and the
        // other nested model objects.
        Bundle b = in.readBundle(GoogleTripLeg.class.getClassLoader());

        // Missing keys give null for the list and the Parcelable fields, and "" for the two
        // addresses through getString's default.
        m_steps = b.getParcelableArrayList("steps");
        m_distance = b.getParcelable("distance");
        m_duration = b.getParcelable("duration");
        m_durationInTraffic = b.getParcelable("duration_in_traffic");
        m_arrivalTime = b.getParcelable("arrival_time");
        m_departureTime = b.getParcelable("departure_time");
        m_startLocation = b.getParcelable("start_location");
        m_endLocation = b.getParcelable("end_location");
        m_startAddress = b.getString("start_address", "");
        m_endAddress = b.getString("end_address", "");
    }

    public static final Parcelable.Creator<GoogleTripLeg> CREATOR = new Parcelable.Creator<GoogleTripLeg>() {

        public GoogleTripLeg createFromParcel(Parcel parcel) {

            return new GoogleTripLeg(parcel);
        }

        public GoogleTripLeg[] newArray(int size) {

            return new GoogleTripLeg[size];
        }
    };
    //endregion
}
