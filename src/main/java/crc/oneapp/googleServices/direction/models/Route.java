/*
 * Maps one directions route, its bounding box and its list of legs, and carries the whole tree
 * through parcels by delegating to Bounds and Leg.
 */
package crc.oneapp.googleServices.direction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One route of the directions JSON: its bounding box and its legs (one leg per stop; "via:"
 * waypoints do not split a leg).
 */
public class Route implements Parcelable
{
    @SerializedName("bounds")
    private Bounds bounds;
    /**
     * The legs list stays null when the JSON has no "legs" key.
     */
    @SerializedName("legs")
    private List<Leg> legs = null;

    public Route()
    {
    }

    public Bounds getBounds()
    {
        return bounds;
    }

    public List<Leg> getLegs()
    {
        return legs;
    }

    //region Parcelable
    protected Route(Parcel source)
    {
        // The bounds are read first and the legs second, the same order as writeToParcel.
        bounds = source.readParcelable(Bounds.class.getClassLoader());
        // writeTypedList and createTypedArrayList keep a null legs list as null, and a list of two
        // legs as two legs, each rebuilt by Leg.CREATOR.
        legs = source.createTypedArrayList(Leg.CREATOR);
    }

    @Override public int describeContents()
    {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(bounds, flags);
        dest.writeTypedList(legs);
    }

    /**
     * Android calls CREATOR to turn a parcel back into a Route.
     */
    public static final Creator<Route> CREATOR = new Creator<Route>()
    {
        @Override public Route createFromParcel(Parcel source)
        {
            return new Route(source);
        }

        @Override public Route[] newArray(int size)
        {
            return new Route[size];
        }
    };
    //endregion
}
