/*
 * Models the transit part of one trip step: the stops and times at each end, the headsign,
 * headway, stop count and the line ridden. Jackson fills it from JSON using the snake_case names
 * on the annotated getters. Nested objects start as empty instances, so their getters return
 * non-null values until a setter or a parcel read replaces them. copy builds a deep copy by
 * calling each nested type's copy. writeToParcel and the private Parcel constructor round-trip the
 * whole tree through one Bundle, with each nested object writing its own Bundle inside it.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GoogleTransitDetails implements Parcelable {

    private GoogleTransitStop m_arrivalStop = new GoogleTransitStop();
    private GoogleTransitStop m_departureStop = new GoogleTransitStop();
    private GoogleTime m_arrivalTime = new GoogleTime();
    private GoogleTime m_departureTime = new GoogleTime();
    private String m_headsign = "";
    /**
     * headway and num_stops are doubles, so a count such as 5 is held as 5.0 and parcelled with
     * putDouble.
     */
    private double m_headway = 0.0;
    private double m_numStops = 0.0;
    private GoogleTransitLine m_line = new GoogleTransitLine();

    //region Properties
    @JsonProperty("arrival_stop")
    public GoogleTransitStop getArrivalStop() {

        return m_arrivalStop;
    }

    public void setArrivalStop(final GoogleTransitStop arrivalStop) {

        m_arrivalStop = arrivalStop;
    }

    @JsonProperty("departure_stop")
    public GoogleTransitStop getDepartureStop() {

        return m_departureStop;
    }

    public void setDepartureStop(final GoogleTransitStop departureStop) {

        m_departureStop = departureStop;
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

    public String getHeadsign() {

        return m_headsign;
    }

    public void setHeadsign(final String headsign) {

        m_headsign = headsign;
    }

    public double getHeadway() {

        return m_headway;
    }

    public void setHeadway(final double headway) {

        m_headway = headway;
    }

    @JsonProperty("num_stops")
    public double getNumStops() {

        return m_numStops;
    }

    public void setNumStops(final double numStops) {

        m_numStops = numStops;
    }

    public GoogleTransitLine getLine() {

        return m_line;
    }

    public void setLine(final GoogleTransitLine line) {

        m_line = line;
    }
    //endregion

    //region Methods
    public GoogleTransitDetails() {}

    public GoogleTransitDetails copy() {

        // Nested objects are copied through their own copy methods, so the result shares no
        // mutable state with this one; every nested field must be non-null here, or the copy call
        // on it throws NullPointerException.
        GoogleTransitDetails obj = new GoogleTransitDetails();

        obj.m_arrivalStop = m_arrivalStop.copy();
        obj.m_departureStop = m_departureStop.copy();
        obj.m_arrivalTime = m_arrivalTime.copy();
        obj.m_departureTime = m_departureTime.copy();
        obj.m_headsign = m_headsign;
        obj.m_headway = m_headway;
        obj.m_numStops = m_numStops;
        obj.m_line = m_line.copy();

        return obj;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Eight entries, one per field; the nested values are stored as Parcelables, so each
        // writes its own Bundle inside this one.
        Bundle b = new Bundle(8);

        b.putParcelable("arrival_stop", m_arrivalStop);
        b.putParcelable("departure_stop", m_departureStop);
        b.putParcelable("arrival_time", m_arrivalTime);
        b.putParcelable("departure_time", m_departureTime);
        b.putString("headsign", m_headsign);
        b.putDouble("headway", m_headway);
        b.putDouble("num_stops", m_numStops);
        b.putParcelable("line", m_line);

        out.writeBundle(b);
    }

    private GoogleTransitDetails(Parcel in) {
        // The class loader lets the Bundle rebuild the nested GoogleTransitStop, GoogleTime and
        // GoogleTransitLine values when they are read.
        Bundle b = in.readBundle(GoogleTransitDetails.class.getClassLoader());

        // getParcelable gives null for a missing key, so unlike the field initializers these
        // nested fields can end up null, while the string and doubles below fall back to "" and
        // 0.0.
        m_arrivalStop = b.getParcelable("arrival_stop");
        m_departureStop = b.getParcelable("departure_stop");
        m_arrivalTime = b.getParcelable("arrival_time");
        m_departureTime = b.getParcelable("departure_time");
        m_headsign = b.getString("headsign", "");
        m_headway = b.getDouble("headway", 0.0);
        m_numStops = b.getDouble("num_stops", 0.0);
        m_line = b.getParcelable("line");
    }

    public static final Parcelable.Creator<GoogleTransitDetails> CREATOR = new Parcelable.Creator<GoogleTransitDetails>() {

        public GoogleTransitDetails createFromParcel(Parcel parcel) {

            return new GoogleTransitDetails(parcel);
        }

        public GoogleTransitDetails[] newArray(int size) {

            return new GoogleTransitDetails[size];
        }
    };
    //endregion
}
