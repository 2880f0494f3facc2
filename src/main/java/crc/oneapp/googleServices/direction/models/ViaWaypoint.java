/*
 * Maps a via waypoint of a directions leg, which is a single Location, and carries it through
 * parcels.
 */
package crc.oneapp.googleServices.direction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A "via:" waypoint that a directions leg passes through without stopping.
 */
public class ViaWaypoint implements Parcelable
{
    /**
     * The point is null when the JSON entry has no "location" key, or when setLocation was given
     * null.
     */
    @SerializedName("location")
    private Location location;

    public ViaWaypoint()
    {
    }

    public Location getLocation()
    {
        return location;
    }

    public void setLocation(Location location)
    {
        this.location = location;
    }

    //region Parcelable
    protected ViaWaypoint(Parcel source)
    {
        // readParcelable rebuilds the nested Location with Location.CREATOR, or returns null if
        // null was written.
        location = source.readParcelable(Location.class.getClassLoader());
    }

    @Override public int describeContents()
    {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(location, flags);
    }

    /**
     * CREATOR is what Leg uses to rebuild each entry of its via waypoint list.
     */
    public static final Creator<ViaWaypoint> CREATOR = new Creator<ViaWaypoint>()
    {
        @Override public ViaWaypoint createFromParcel(Parcel source)
        {
            return new ViaWaypoint(source);
        }

        @Override public ViaWaypoint[] newArray(int size)
        {
            return new ViaWaypoint[size];
        }
    };
    //endregion
}
