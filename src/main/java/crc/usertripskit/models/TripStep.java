/*
 * Holds one step of a trip: its HTML instructions, distance and duration as numbers and as display
 * text, a polyline of coordinates, bounds, and optional transit details. A step is built empty,
 * from a GoogleTripStep (decoding its encoded polyline and bounding its start and end points), or
 * from a Parcel written by writeToParcel, which must use the same Bundle keys. Coordinates and
 * bounds are exchanged with JSON as TG line-string and rectangle types, converted on each get and
 * set. copy gives a step with its own coordinate list, bounds and transit details.
 */
package crc.usertripskit.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.apikit.json.TGLatLngRect;
import crc.apikit.json.TGLineString;
import crc.usertripskit.models.json.GoogleTransitDetails;
import crc.usertripskit.models.json.GoogleTripStep;
import crc.usertripskit.models.json.TGRouteSegment;

import java.util.ArrayList;

public class TripStep implements Parcelable {

    /**
     * Bundle keys shared by writeToParcel and the Parcel constructor; a key changed on one side
     * only makes that value read back as its default or null.
     */
    private static final String STEP_SEQUENCE_KEY = "stepSequence";
    private static final String INSTRUCTIONS_KEY = "instructions";
    private static final String DISTANCE_METERS_KEY = "distanceMeters";
    private static final String LOCALIZED_DISTANCE_KEY = "localizedDistance";
    private static final String DURATION_SECONDS_KEY = "durationSeconds";
    private static final String LOCALIZED_DURATION_KEY = "localizedDuration";
    private static final String COORDINATES_KEY = "coordinates";
    private static final String BOUNDS_KEY = "bounds";
    private static final String TRANSIT_DETAILS_KEY = "transit_details";

    private String m_instructions = "";
    private String m_localizedDistance = "";
    private String m_localizedDuration = "";
    private LatLngBounds m_tripStepBounds;
    private ArrayList<LatLng> m_coordinates = new ArrayList<>();
    /**
     * Reachable only through its getter and setter; writeToParcel and copy do not carry this
     * value.
     */
    private TGRouteSegment m_routeSegment;
    private int m_stepSequence;
    private double m_distanceMeters;
    private long m_durationSeconds;
    /**
     * Null for steps built without transit details.
     */
    private TransitDetails m_transitDetails;
    public TripStep() {
    }

    private TripStep(Parcel in) {
        // The class loader is needed so the Bundle can unmarshal the Parcelable values it holds:
        // coordinates, bounds and transit details.
        Bundle b = in.readBundle(TripStep.class.getClassLoader());
        m_stepSequence = b.getInt(STEP_SEQUENCE_KEY, 0);

        // The two-argument getString returns "" both when the key is missing and when null was
        // stored, so these strings are never null after unparceling.
        m_instructions = b.getString(INSTRUCTIONS_KEY, "");
        m_distanceMeters = b.getDouble(DISTANCE_METERS_KEY);
        m_localizedDistance = b.getString(LOCALIZED_DISTANCE_KEY, "");
        m_durationSeconds = b.getLong(DURATION_SECONDS_KEY);
        m_localizedDuration = b.getString(LOCALIZED_DURATION_KEY, "");

        // These three reads return null when the key is absent or null was written, so a step that
        // had no transit details comes back with null there.
        m_coordinates = b.getParcelableArrayList(COORDINATES_KEY);
        m_tripStepBounds = b.getParcelable(BOUNDS_KEY);

        m_transitDetails = b.getParcelable(TRANSIT_DETAILS_KEY);
    }

    public TripStep(GoogleTripStep gStep, int stepNumber) {
        m_stepSequence = stepNumber;
        m_instructions = gStep.getHTMLInstructions();

        // Display text and numeric value come from the same Google duration (and distance) object,
        // so they describe the same quantity.
        m_durationSeconds = (long) gStep.getDuration().getValue();
        m_localizedDuration = gStep.getDuration().getText();

        m_distanceMeters = gStep.getDistance().getValue();
        m_localizedDistance = gStep.getDistance().getText();

        LatLng start = gStep.getStartLocation().asLatLng();
        LatLng end = gStep.getEndLocation().asLatLng();
        // The cast requires PolyUtil.decode to hand back an ArrayList at runtime; any other List
        // type would throw ClassCastException here.
        m_coordinates = (ArrayList<LatLng>) PolyUtil.decode(gStep.getPolyline().getPoints());

        // Bounds cover only the start and end locations, not every decoded polyline point.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(start);
        builder.include(end);
        m_tripStepBounds = builder.build();

        GoogleTransitDetails gtd = gStep.getTransitDetails();
        // Transit details are only wrapped when Google supplied them; otherwise the field stays
        // null.
        if (gtd != null) {
            m_transitDetails = new TransitDetails(gtd);
        }

    }

    public int getStepSequence() {
        return m_stepSequence;
    }

    public void setStepSequence(int stepSequence) {
        m_stepSequence = stepSequence;
    }

    public String getInstructions() {
        return m_instructions;
    }

    public void setInstructions(String instructions) {
        m_instructions = instructions;
    }

    public double getDistanceMeters() {
        return m_distanceMeters;
    }

    public void setDistanceMeters(double distanceMeters) {
        m_distanceMeters = distanceMeters;
    }

    public String getLocalizedDistance() {
        return m_localizedDistance;
    }

    public void setLocalizedDistance(String localizedDistance) {
        m_localizedDistance = localizedDistance;
    }

    public long getDurationSeconds() {
        return m_durationSeconds;
    }

    public void setDurationSeconds(long durationSeconds) {
        m_durationSeconds = durationSeconds;
    }

    public String getLocalizedDuration() {
        return m_localizedDuration;
    }

    public void setLocalizedDuration(String localizedDuration) {
        m_localizedDuration = localizedDuration;
    }

    public TGRouteSegment getRouteSegment() {
        return m_routeSegment;
    }

    public void setRouteSegment(TGRouteSegment routeSegment) {
        m_routeSegment = routeSegment;
    }

    /**
     * Wraps the current coordinate list in a new TGLineString on every call; this getter and
     * setLineString are how coordinates reach JSON, since getCoordinates is ignored.
     */
    public TGLineString getLineString() {
        return new TGLineString(m_coordinates);
    }

    public void setLineString(TGLineString lineString) {
        // Replaces the whole coordinate list; lineString must not be null.
        m_coordinates = lineString.asLatLngArray();
    }

    /**
     * Returns a new TGLatLngRect each call, or null when no bounds are set; copy relies on this
     * null passing through to setBounds.
     */
    TGLatLngRect getBounds() {
        TGLatLngRect tgRect = null;
        if (m_tripStepBounds != null) {
            tgRect = new TGLatLngRect(m_tripStepBounds);
        }
        return tgRect;
    }

    public void setBounds(TGLatLngRect bounds) {
        if (bounds != null) {
            m_tripStepBounds = bounds.asLatLngBounds();
        } else {
            m_tripStepBounds = null;
        }
    }

    @JsonIgnore
    public ArrayList<LatLng> getCoordinates() {
        return m_coordinates;
    }

    @JsonIgnore
    public TransitDetails getTransitDetails() {
        return m_transitDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Capacity hint matching the nine values put below.
        final int numberOfFields = 9;
        Bundle b = new Bundle(numberOfFields);
        b.putInt(STEP_SEQUENCE_KEY, m_stepSequence);
        b.putString(INSTRUCTIONS_KEY, m_instructions);
        b.putDouble(DISTANCE_METERS_KEY, m_distanceMeters);
        b.putString(LOCALIZED_DISTANCE_KEY, m_localizedDistance);
        b.putLong(DURATION_SECONDS_KEY, m_durationSeconds);
        b.putString(LOCALIZED_DURATION_KEY, m_localizedDuration);
        b.putParcelableArrayList(COORDINATES_KEY, m_coordinates);
        b.putParcelable(BOUNDS_KEY, m_tripStepBounds);
        b.putParcelable(TRANSIT_DETAILS_KEY, m_transitDetails);

        dest.writeBundle(b);
    }

    public static final Creator<TripStep> CREATOR = new Creator<TripStep>() {
       @Override
       public TripStep createFromParcel(Parcel source) {
           return new TripStep(source);
       }

       @Override
       public TripStep[] newArray(int size) {
           return new TripStep[size];
       }
    };

    /**
     * Strings are shared, since Java strings are immutable; coordinates get a new list of new
     * LatLng objects, and transit details are copied through their own copy method.
     */
    public TripStep copy() {
        TripStep newStep = new TripStep();
        newStep.m_stepSequence = m_stepSequence;
        newStep.m_instructions = m_instructions;
        newStep.m_distanceMeters = m_distanceMeters;
        newStep.m_localizedDistance = m_localizedDistance;
        newStep.m_durationSeconds = m_durationSeconds;
        newStep.m_localizedDuration = m_localizedDuration;

        if (m_coordinates != null) {
            ArrayList<LatLng> coordinatesClone = new ArrayList<>(m_coordinates.size());
            for (LatLng p : m_coordinates) {
                LatLng clone = new LatLng(p.latitude, p.longitude);
                coordinatesClone.add(clone);
            }
            newStep.m_coordinates = coordinatesClone;
        }
        // Round trip through TGLatLngRect gives the copy its own LatLngBounds; null bounds stay
        // null.
        newStep.setBounds(this.getBounds());

        if (m_transitDetails != null) {
            newStep.m_transitDetails = m_transitDetails.copy();
        }
        return newStep;
    }
}
