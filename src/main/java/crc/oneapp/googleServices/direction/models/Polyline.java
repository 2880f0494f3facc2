/*
 * Holds a step's path as Google's encoded polyline string and carries it through parcels. The
 * string is kept exactly as received, with no decoding into points.
 */
package crc.oneapp.googleServices.direction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The "polyline" of a directions step: its path in Google's encoded polyline format.
 */
public class Polyline implements Parcelable
{
    @SerializedName("points")
    private String points;

    public Polyline()
    {
    }

    public String getPoints()
    {
        return points;
    }

    //region Parcelable
    protected Polyline(Parcel source)
    {
        // Only one string is parcelled, so the read and the write in writeToParcel stay in step.
        points = source.readString();
    }

    @Override public int describeContents()
    {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(points);
    }

    /**
     * CREATOR rebuilds a Polyline when a Step reads its parcel.
     */
    public static final Creator<Polyline> CREATOR = new Creator<Polyline>()
    {
        @Override public Polyline createFromParcel(Parcel source)
        {
            return new Polyline(source);
        }

        @Override public Polyline[] newArray(int size)
        {
            return new Polyline[size];
        }
    };
    //endregion
}
