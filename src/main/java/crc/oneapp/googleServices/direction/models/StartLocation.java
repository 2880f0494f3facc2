/*
 * Maps the latitude and longitude of a leg's start point from the directions JSON, and carries
 * them through parcels.
 */
package crc.oneapp.googleServices.direction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The "start_location" point of a directions leg.
 */
public class StartLocation implements Parcelable
{
    /**
     * The coordinates are boxed, so a missing "lat" or "lng" key leaves null instead of 0.0.
     */
    @SerializedName("lat")
    private Double lat;
    @SerializedName("lng")
    private Double lng;

    public StartLocation()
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
    protected StartLocation(Parcel source)
    {
        // Latitude is read first and longitude second, as writeToParcel writes them. readValue
        // returns null for a value written as null.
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
     * CREATOR rebuilds a StartLocation when a Leg reads its parcel.
     */
    public static final Creator<StartLocation> CREATOR = new Creator<StartLocation>()
    {
        @Override public StartLocation createFromParcel(Parcel source)
        {
            return new StartLocation(source);
        }

        @Override public StartLocation[] newArray(int size)
        {
            return new StartLocation[size];
        }
    };
    //endregion
}
