/*
 * Holds the bounding box of a directions route as two Location corners, read from the Google
 * directions JSON and passed between Android components as a Parcelable.
 */
package crc.oneapp.googleServices.direction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The "bounds" box of a directions route, given by its northeast and southwest corners.
 */
public class Bounds implements Parcelable
{
    @SerializedName("northeast")
    private Location northeast;
    @SerializedName("southwest")
    private Location southwest;

    public Bounds()
    {
    }

    public Location getNortheast()
    {
        return northeast;
    }

    public Location getSouthwest()
    {
        return southwest;
    }

    //region Parcelable
    protected Bounds(Parcel source)
    {
        // The read order here must match writeToParcel: northeast first, then southwest. A corner
        // written as null comes back null.
        northeast = source.readParcelable(Location.class.getClassLoader());
        southwest = source.readParcelable(Location.class.getClassLoader());
    }

    @Override public int describeContents()
    {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(northeast, flags);
        dest.writeParcelable(southwest, flags);
    }

    /**
     * Android uses CREATOR to rebuild a Bounds from a parcel, and to size arrays of them.
     */
    public static final Creator<Bounds> CREATOR = new Creator<Bounds>()
    {
        @Override public Bounds createFromParcel(Parcel source)
        {
            return new Bounds(source);
        }

        @Override public Bounds[] newArray(int size)
        {
            return new Bounds[size];
        }
    };
    //endregion
}
