/*
 * Models one step of a leg: travel mode, HTML instructions, distance, duration, end points and
 * polyline, plus optional transit details and a list of sub-steps of the same type, so steps can
 * form a tree. Jackson reads the sub-steps from the JSON "steps" key into m_transitSteps, and the
 * Parcel path writes them under the same key, so parcelling passes down through every nested step.
 * Transit details and sub-steps start as null and stay null unless JSON or a setter provides them,
 * while the other nested values start as empty objects.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class GoogleTripStep implements Parcelable {

    private String m_travelMode = "";
    private String m_htmlInstructions = "";
    private GoogleDistance m_distance = new GoogleDistance();
    private GoogleDuration m_duration = new GoogleDuration();
    private GoogleLocation m_startLocation = new GoogleLocation();
    private GoogleLocation m_endLocation = new GoogleLocation();
    private GooglePolyline m_polyline = new GooglePolyline();
    private GoogleTransitDetails m_transitDetails;
    private ArrayList<GoogleTripStep> m_transitSteps;

    @JsonIgnore
    public Object maneuver;

    //region Properties
    @JsonProperty("travel_mode")
    public String getTravelMode() {

        return m_travelMode;
    }

    public void setTravelMode(final String travelMode) {

        m_travelMode = travelMode;
    }

    @JsonProperty("html_instructions")
    public String getHTMLInstructions() {

        return m_htmlInstructions;
    }

    public void setHTMLInstructions(final String htmlInstructions) {

        m_htmlInstructions = htmlInstructions;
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

    public GooglePolyline getPolyline() {

        return m_polyline;
    }

    public void setPolyline(final GooglePolyline polyline) {

        m_polyline = polyline;
    }

    /**
     * Mapped to the JSON "steps" key although the property is named transitSteps; returns null
     * when no sub-steps were supplied.
     */
    @JsonProperty("steps")
    public ArrayList<GoogleTripStep> getTransitSteps() {

        return m_transitSteps;
    }

    public void setTransitSteps(final ArrayList<GoogleTripStep> transitSteps) {

        m_transitSteps = transitSteps;
    }

    @JsonProperty("transit_details")
    public GoogleTransitDetails getTransitDetails() {

        return m_transitDetails;
    }

    public void setTransitDetails(final GoogleTransitDetails transitDetails) {

        m_transitDetails = transitDetails;
    }

    //endregion

    //region Methods
    public GoogleTripStep() {}

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Nine entries, one for each field except maneuver; a null m_transitSteps or
        // m_transitDetails is stored as null and read back as null.
        Bundle b = new Bundle(9);

        b.putString("travel_mode", m_travelMode);
        b.putString("html_instructions", m_htmlInstructions);
        b.putParcelable("distance", m_distance);
        b.putParcelable("duration", m_duration);
        b.putParcelable("start_location", m_startLocation);
        b.putParcelable("end_location", m_endLocation);
        b.putParcelable("polyline", m_polyline);
        // Each sub-step is written by this same method, so a tree of steps is stored as Bundles
        // nested inside Bundles, one level per depth.
        b.putParcelableArrayList("steps", m_transitSteps);
        b.putParcelable("transit_details", m_transitDetails);

        out.writeBundle(b);
    }

    private GoogleTripStep(Parcel in) {
        // The class loader is needed so the Bundle can rebuild the nested GoogleTripStep items and
        // the other model objects.
        Bundle b = in.readBundle(GoogleTripStep.class.getClassLoader());

        // The two strings fall back to "" if missing or null; each Parcelable field becomes null
        // if its key is missing, so after a read even distance or polyline may be null.
        m_travelMode = b.getString("travel_mode", "");
        m_htmlInstructions = b.getString("html_instructions", "");
        m_distance = b.getParcelable("distance");
        m_duration = b.getParcelable("duration");
        m_startLocation = b.getParcelable("start_location");
        m_endLocation = b.getParcelable("end_location");
        m_polyline = b.getParcelable("polyline");
        m_transitSteps = b.getParcelableArrayList("steps");
        m_transitDetails = b.getParcelable("transit_details");
    }

    public static final Parcelable.Creator<GoogleTripStep> CREATOR = new Parcelable.Creator<GoogleTripStep>() {

        public GoogleTripStep createFromParcel(Parcel parcel) {

            return new GoogleTripStep(parcel);
        }

        public GoogleTripStep[] newArray(int size) {

            return new GoogleTripStep[size];
        }
    };
    //endregion
}
