/*
 * Maps a plain lat/lng point of the directions JSON and carries it through parcels. Unlike
 * StartLocation and EndLocation it has setters, so code can build or change a point after it is
 * deserialized.
 */
package crc.oneapp.googleServices.direction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A point of the directions JSON ({"lat": …, "lng": …}): a via waypoint, or a corner of a route's bounds.
 */
public class Location implements Parcelable
{
    /**
     * The coordinates are boxed Doubles, so a missing key leaves null, not 0.0.
     */
    @SerializedName("lat")
    private Double lat;
    @SerializedName("lng")
    private Double lng;

    public Location()
    {
    }

    public Double getLat()
    {
        return lat;
    }

    public void setLat(Double lat)
    {
        this.lat = lat;
    }

    public Double getLng()
    {
        return lng;
    }

    public void setLng(Double lng)
    {
        this.lng = lng;
    }

    //region Parcelable
    protected Location(Parcel source)
    {
        // Latitude is read before longitude, matching writeToParcel. Nulls written with writeValue
        // come back as null.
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
     * CREATOR lets Bounds and ViaWaypoint rebuild their nested Location with readParcelable.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>()
    {
        @Override public Location createFromParcel(Parcel source)
        {
            return new Location(source);
        }

        @Override public Location[] newArray(int size)
        {
            return new Location[size];
        }
    };
    //endregion
}
