/*
 * Maps the latitude and longitude of a leg's end point from the directions JSON, and carries them
 * through parcels.
 */
package crc.oneapp.googleServices.direction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The "end_location" point of a directions leg.
 */
public class EndLocation implements Parcelable
{
    /**
     * The coordinates are boxed Doubles, so a missing "lat" or "lng" stays null rather than 0.0.
     */
    @SerializedName("lat")
    private Double lat;
    @SerializedName("lng")
    private Double lng;

    public EndLocation()
    {
    }

    public Double getLat()
    {
        return lat;
    }

    public Double getLng()
    {
        return lng;
    }

    //region Parcelable
    protected EndLocation(Parcel source)
    {
        // Latitude is read first, then longitude, matching writeToParcel. A null written with
        // writeValue is read back as null.
        lat = (Double) source.readValue(Double.class.getClassLoader());
        lng = (Double) source.readValue(Double.class.getClassLoader());
    }

    @Override public int describeContents()
    {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(lat);
        dest.writeValue(lng);
    }

    /**
     * CREATOR lets Android recreate an EndLocation from the parcel it was written to.
     */
    public static final Creator<EndLocation> CREATOR = new Creator<EndLocation>()
    {
        @Override public EndLocation createFromParcel(Parcel source)
        {
            return new EndLocation(source);
        }

        @Override public EndLocation[] newArray(int size)
        {
            return new EndLocation[size];
        }
    };
    //endregion
}
