/*
 * TGRoadSignLocation holds where a sign is and which way it faces: route id, latitude and
 * longitude, linear reference along the route, FIPS code, city, description, facing direction and
 * a perpendicular angle. RoadSign reads these for map position, sorting, descriptions and offset.
 * The parcel order starts with fips, not with the order the fields are declared in, and
 * writeToParcel, readFromParcel and the Parcel constructor must all keep the same sequence.
 */
package crc.oneapp.modules.signs.models.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** TGRoadSignLocation
 *
 * Represents the Location object of a TGRoadSign json object
 */
public class TGRoadSignLocation implements Parcelable {
    @SerializedName("routeId")
    private String m_routeId = "";

    @SerializedName("longitude")
    private double m_longitude = 0;

    @SerializedName("latitude")
    private double m_latitude = 0;

    @SerializedName("fips")
    private long m_fips;

    /**
     * Used by RoadSign.compareTo to order signs that share a route. It is 0 when missing, so such
     * signs sort together with any sign that is truly at 0.
     */
    @SerializedName("linearReference")
    private double m_linearReference;

    @SerializedName("cityReference")
    private String m_cityReference;

    @SerializedName("locationDescription")
    private String m_locationDescription;

    @SerializedName("signFacingDirection")
    private String m_signFacingDirection;

    @SerializedName("perpendicularRadiansForDirectionOfTravel")
    private double m_perpendicularRadiansForDirectionOfTravel;

    public TGRoadSignLocation() {
    }

    public long getFips() {
        return m_fips;
    }

    public void setFips(long fips) {
        this.m_fips = fips;
    }

    public String getRouteId() {
        return m_routeId;
    }

    public void setRouteId(String routeId) {
        this.m_routeId = routeId;
    }

    public double getLongitude() {
        return m_longitude;
    }

    public void setLongitude(double longitude) {
        this.m_longitude = longitude;
    }

    public double getLatitude() {
        return m_latitude;
    }

    public void setLatitude(double latitude) {
        this.m_latitude = latitude;
    }

    public double getLinearReference() {
        return m_linearReference;
    }

    public void setLinearReference(double linearReference) {
        this.m_linearReference = linearReference;
    }

    public String getCityReference() {
        return m_cityReference;
    }

    public void setCityReference(String cityReference) {
        this.m_cityReference = cityReference;
    }

    public String getLocationDescription() {
        return m_locationDescription;
    }

    public void setLocationDescription(String locationDescription) {
        this.m_locationDescription = locationDescription;
    }

    public String getSignFacingDirection() {
        return m_signFacingDirection;
    }

    public void setSignFacingDirection(String signFacingDirection) {
        this.m_signFacingDirection = signFacingDirection;
    }

    public double getPerpendicularRadiansForDirectionOfTravel() { return m_perpendicularRadiansForDirectionOfTravel; }

    public void setPerpendicularRadiansForDirectionOfTravel(double perpendicularRadiansForDirectionOfTravel) { m_perpendicularRadiansForDirectionOfTravel = perpendicularRadiansForDirectionOfTravel; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is fips, routeId, longitude, latitude, linearReference, cityReference,
        // locationDescription, signFacingDirection and then the angle. Longitude is written before
        // latitude, and both readers must read in that same order.
        dest.writeLong(m_fips);
        dest.writeString(m_routeId);
        dest.writeDouble(m_longitude);
        dest.writeDouble(m_latitude);
        dest.writeDouble(m_linearReference);
        dest.writeString(m_cityReference);
        dest.writeString(m_locationDescription);
        dest.writeString(m_signFacingDirection);
        dest.writeDouble(m_perpendicularRadiansForDirectionOfTravel);
    }

    /**
     * Overwrites every field of an existing instance in the write order.
     */
    public void readFromParcel(Parcel source) {
        m_fips = source.readLong();
        m_routeId = source.readString();
        m_longitude = source.readDouble();
        m_latitude = source.readDouble();
        m_linearReference = source.readDouble();
        m_cityReference = source.readString();
        m_locationDescription = source.readString();
        m_signFacingDirection = source.readString();
        m_perpendicularRadiansForDirectionOfTravel = source.readDouble();
    }

    /**
     * Used by CREATOR. It mirrors readFromParcel field for field, so a change to the write order
     * must be made in both.
     */
    protected TGRoadSignLocation(Parcel in) {
        m_fips = in.readLong();
        m_routeId = in.readString();
        m_longitude = in.readDouble();
        m_latitude = in.readDouble();
        m_linearReference = in.readDouble();
        m_cityReference = in.readString();
        m_locationDescription = in.readString();
        m_signFacingDirection = in.readString();
        m_perpendicularRadiansForDirectionOfTravel = in.readDouble();
    }

    /**
     * Android uses this when TGRoadSign reads its location with readParcelable.
     */
    public static final Creator<TGRoadSignLocation> CREATOR = new Creator<TGRoadSignLocation>() {
        @Override
        public TGRoadSignLocation createFromParcel(Parcel in) {
            return new TGRoadSignLocation(in);
        }

        @Override
        public TGRoadSignLocation[] newArray(int size) {
            return new TGRoadSignLocation[size];
        }
    };
}
