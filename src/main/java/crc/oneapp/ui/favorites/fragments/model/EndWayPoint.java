/*
 * Holds one way point under the JSON keys address, lat, lon and major, and carries it between
 * Android components as a Parcelable. All four fields are boxed types, so a key missing from the
 * JSON stays null. writeValue and readValue tag each value with its type and keep a null across a
 * parcel. The Parcel constructor and writeToParcel must handle the same fields in the same order,
 * or each later field reads the wrong value.
 */
package crc.oneapp.ui.favorites.fragments.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where a leg of a trip ends: an address (for the trip's own end) and a point.
 */
public class EndWayPoint implements Parcelable {

    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("lat")
    @Expose
    private Double lat;
    @SerializedName("lon")
    @Expose
    private Double lon;
    @SerializedName("major")
    @Expose
    private Boolean major;

    /**
     * Order must match writeToParcel: address, lat, lon, major.
     */
    protected EndWayPoint(Parcel in) {
        address = (String) in.readValue(String.class.getClassLoader());
        lat = (Double) in.readValue(Double.class.getClassLoader());
        lon = (Double) in.readValue(Double.class.getClassLoader());
        major = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Parcel calls this to rebuild a point. newArray returns a typed array of nulls for parcelled
     * arrays of points.
     */
    public static final Creator<EndWayPoint> CREATOR = new Creator<EndWayPoint>() {
        @Override
        public EndWayPoint createFromParcel(Parcel in) {
            return new EndWayPoint(in);
        }

        @Override
        public EndWayPoint[] newArray(int size) {
            return new EndWayPoint[size];
        }
    };

    public EndWayPoint() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    /**
     * A major way point is a start or end the user chose; a minor one is a via point between two
     * legs of the same trip.
     */
    public void setMajor(Boolean major) {
        this.major = major;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(address);
        dest.writeValue(lat);
        dest.writeValue(lon);
        dest.writeValue(major);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the point holds no file descriptors.
        return 0;
    }
}
