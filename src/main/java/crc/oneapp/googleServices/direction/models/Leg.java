/*
 * Maps one leg of a directions route: its distance and duration objects, addresses, end points,
 * steps and via waypoints. The leg is parcelled as a tree, with each nested object written through
 * its own Parcelable, so a whole Route can be passed between Android components. The constructor
 * that reads a parcel and writeToParcel must handle the same nine fields in the same order.
 */
package crc.oneapp.googleServices.direction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One leg of a directions route: its end points and addresses, distance, duration (and the
 * traffic-aware duration, present only when a departure time was asked for), its steps and the
 * "via:" waypoints it passes through.
 */
public class Leg implements Parcelable
{
    @SerializedName("distance")
    private Distance distance;
    @SerializedName("duration")
    private Duration duration;
    /**
     * This field is null when the JSON has no "duration_in_traffic". writeParcelable and
     * readParcelable carry that null through a parcel.
     */
    @SerializedName("duration_in_traffic")
    private Duration durationInTraffic;
    @SerializedName("start_address")
    private String startAddress;
    @SerializedName("end_address")
    private String endAddress;
    @SerializedName("start_location")
    private StartLocation startLocation;
    @SerializedName("end_location")
    private EndLocation endLocation;
    /**
     * The list is null when the JSON lacks "steps", and an empty list when the array is empty.
     * Callers must handle both.
     */
    @SerializedName("steps")
    private List<Step> steps = null;
    /**
     * viaWaypoint behaves like steps: it is null when the key is absent.
     */
    @SerializedName("via_waypoint")
    private List<ViaWaypoint> viaWaypoint = null;

    public Leg()
    {
    }

    public Distance getDistance()
    {
        return distance;
    }

    public Duration getDuration()
    {
        return duration;
    }

    public Duration getDurationInTraffic()
    {
        return durationInTraffic;
    }

    public String getStartAddress()
    {
        return startAddress;
    }

    public String getEndAddress()
    {
        return endAddress;
    }

    public StartLocation getStartLocation()
    {
        return startLocation;
    }

    public EndLocation getEndLocation()
    {
        return endLocation;
    }

    public List<Step> getSteps()
    {
        return steps;
    }

    public List<ViaWaypoint> getViaWaypoint()
    {
        return viaWaypoint;
    }

    //region Parcelable
    protected Leg(Parcel source)
    {
        // Each read must match the write at the same position in writeToParcel. A field added here
        // must be added at the same place there, or every later field is read from the wrong
        // bytes.
        distance = source.readParcelable(Distance.class.getClassLoader());
        duration = source.readParcelable(Duration.class.getClassLoader());
        durationInTraffic = source.readParcelable(Duration.class.getClassLoader());
        startAddress = source.readString();
        endAddress = source.readString();
        startLocation = source.readParcelable(StartLocation.class.getClassLoader());
        endLocation = source.readParcelable(EndLocation.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given a null list, so a leg
        // without steps keeps a null list after parcelling.
        steps = source.createTypedArrayList(Step.CREATOR);
        viaWaypoint = source.createTypedArrayList(ViaWaypoint.CREATOR);
    }

    @Override public int describeContents()
    {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        // The order is distance, duration, durationInTraffic, both addresses, both locations,
        // steps, then viaWaypoint. The parcel constructor reads them back in this sequence.
        dest.writeParcelable(distance, flags);
        dest.writeParcelable(duration, flags);
        dest.writeParcelable(durationInTraffic, flags);
        dest.writeString(startAddress);
        dest.writeString(endAddress);
        dest.writeParcelable(startLocation, flags);
        dest.writeParcelable(endLocation, flags);
        dest.writeTypedList(steps);
        dest.writeTypedList(viaWaypoint);
    }

    /**
     * CREATOR rebuilds a Leg, together with its nested objects, from a parcel.
     */
    public static final Creator<Leg> CREATOR = new Creator<Leg>()
    {
        @Override public Leg createFromParcel(Parcel source)
        {
            return new Leg(source);
        }

        @Override public Leg[] newArray(int size)
        {
            return new Leg[size];
        }
    };
    //endregion
}
