/*
 * Holds a camera's map position and road reference as fields bound to JSON names by Gson, with
 * plain getters and setters. getPosition turns the coordinates into a LatLng and is hidden from
 * Jackson. writeToParcel and the Parcel constructor move the same seven fields in the same order.
 */
package crc.oneapp.modules.camera.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class CameraLocation implements Parcelable{

    @SerializedName("fips")
    private int fips;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("routeId")
    private String routeId;
    @SerializedName("linearReference")
    private double linearReference;
    /**
     * Boxed so a missing JSON value stays null rather than becoming false.
     */
    @SerializedName("localRoad")
    private Boolean localRoad;
    @SerializedName("cityReference")
    private String cityReference;

    public CameraLocation() {
    }

    public int getFips() {
        return fips;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getRouteId() {
        return routeId;
    }

    public double getLinearReference() {
        return linearReference;
    }

    public Boolean getLocalRoad(){
        return localRoad;
    }

    public String getCityReference() {return  cityReference;}


    public void setFips(int fips) {
        this.fips = fips;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setLinearReference(double linearReference) {
        this.linearReference = linearReference;
    }

    /**
     * JsonIgnore stops Jackson from writing position as an extra property; a new LatLng is built
     * on each call.
     */
    @JsonIgnore
    public LatLng getPosition(){
        return new LatLng(getLatitude(), getLongitude());
    }

    public void setLocalRoad(Boolean localRoad){this.localRoad = localRoad;}

    public void setCityReference(String cityReference) {this.cityReference = cityReference;}

    public static final Parcelable.Creator<CameraLocation> CREATOR = new Parcelable.Creator<CameraLocation>() {
        @Override
        public CameraLocation createFromParcel(Parcel source) {
            return new CameraLocation(source);
        }

        @Override
        public CameraLocation[] newArray(int size) {
            return new CameraLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fips);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.routeId);
        dest.writeDouble(this.linearReference);
        // writeValue is used because localRoad is a Boolean that may be null; the constructor
        // reads it back with readValue.
        dest.writeValue(this.localRoad);
        dest.writeString(cityReference);
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them, fips first and
     * cityReference last, or values land in the wrong fields.
     */
    protected CameraLocation(Parcel in) {
        this.fips = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.routeId = in.readString();
        this.linearReference = in.readDouble();
        this.localRoad = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.cityReference = in.readString();
    }
}
