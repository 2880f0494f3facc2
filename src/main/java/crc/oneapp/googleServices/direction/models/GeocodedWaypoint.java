/*
 * Maps one geocoded waypoint of the directions JSON, its geocoder status and place id, and carries
 * it through parcels. It has no getters, so its two fields are only deserialized and parcelled.
 */
package crc.oneapp.googleServices.direction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of "geocoded_waypoints" in the directions JSON: how an origin, waypoint or
 * destination was geocoded.
 */
public class GeocodedWaypoint implements Parcelable
{
    @SerializedName("geocoder_status")
    private String geocoderStatus;
    @SerializedName("place_id")
    private String placeId;

    public GeocodedWaypoint()
    {
    }

    //region Parcelable
    protected GeocodedWaypoint(Parcel source)
    {
        // geocoderStatus is read before placeId, the same order writeToParcel writes them.
        // Swapping either side would swap the two strings.
        geocoderStatus = source.readString();
        placeId = source.readString();
    }

    @Override public int describeContents()
    {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(geocoderStatus);
        dest.writeString(placeId);
    }

    /**
     * Android uses CREATOR to rebuild a GeocodedWaypoint from a parcel.
     */
    public static final Creator<GeocodedWaypoint> CREATOR = new Creator<GeocodedWaypoint>()
    {
        @Override public GeocodedWaypoint createFromParcel(Parcel source)
        {
            return new GeocodedWaypoint(source);
        }

        @Override public GeocodedWaypoint[] newArray(int size)
        {
            return new GeocodedWaypoint[size];
        }
    };
    //endregion
}
