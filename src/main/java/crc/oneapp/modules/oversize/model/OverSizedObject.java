/*
 * Holds one oversize-load trip as decoded from JSON by Gson: dimensions, description, position,
 * bearing, route id and remaining route geometry. It travels between Android components as a
 * Parcelable, so the Parcel constructor and writeToParcel must agree on field order, because
 * values are read back purely by position. getIconUrl turns the bearing into a relative icon path,
 * and getPosition wraps the coordinates for map use.
 */
package crc.oneapp.modules.oversize.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import oversized.model.RouteGeometry;

public class OverSizedObject implements Parcelable {

    @SerializedName("tripId")
    @Expose
    private int tripId;
    @SerializedName("widthInches")
    @Expose
    private int widthInches;
    @SerializedName("heightInches")
    @Expose
    private int heightInches;
    @SerializedName("lengthInches")
    @Expose
    private int lengthInches;
    @SerializedName("tripDescription")
    @Expose
    private String tripDescription;
    @SerializedName("lastUpdated")
    @Expose
    private long lastUpdated;
    @SerializedName("latitude")
    @Expose
    private double latitude;
    @SerializedName("longitude")
    @Expose
    private double longitude;
    @SerializedName("bearing")
    @Expose
    private String bearing;
    @SerializedName("routeId")
    @Expose
    private String routeId;
    @SerializedName("remainingTripGeometry")
    @Expose
    private RouteGeometry remainingTripGeometry;

    /**
     * Reads values back in the exact order writeToParcel wrote them; adding, removing or
     * reordering a field in one method but not the other shifts every later value and makes these
     * casts throw ClassCastException.
     */
    protected OverSizedObject(Parcel in) {
        tripId = (Integer) in.readValue(Integer.class.getClassLoader());
        widthInches = (Integer) in.readValue(Integer.class.getClassLoader());
        heightInches = (Integer) in.readValue(Integer.class.getClassLoader());
        lengthInches = (Integer) in.readValue(Integer.class.getClassLoader());
        tripDescription = (String) in.readValue(String.class.getClassLoader());
        lastUpdated = (Long) in.readValue(Long.class.getClassLoader());
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        bearing = (String) in.readValue(String.class.getClassLoader());
        routeId = (String) in.readValue(String.class.getClassLoader());
        // The RouteGeometry class loader lets the parcel resolve that type when reading the value
        // back.
        remainingTripGeometry = (RouteGeometry) in.readValue(RouteGeometry.class.getClassLoader());
    }

    /**
     * Leaves every field at its Java default, 0 or null, until setters or Gson fill it.
     */
    public OverSizedObject() {

    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public int getWidthInches() {
        return widthInches;
    }

    public void setWidthInches(int widthInches) {
        this.widthInches = widthInches;
    }

    public int getHeightInches() {
        return heightInches;
    }

    public void setHeightInches(int heightInches) {
        this.heightInches = heightInches;
    }

    public int getLengthInches() {
        return lengthInches;
    }

    public void setLengthInches(int lengthInches) {
        this.lengthInches = lengthInches;
    }

    public String getTripDescription() {
        return tripDescription;
    }

    public void setTripDescription(String tripDescription) {
        this.tripDescription = tripDescription;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getBearing() {
        return bearing;
    }

    public void setBearing(String bearing) {
        this.bearing = bearing;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public RouteGeometry getRemainingTripGeometry() {
        return remainingTripGeometry;
    }

    public void setRemainingTripGeometry(RouteGeometry remainingTripGeometry) {
        this.remainingTripGeometry = remainingTripGeometry;
    }

    /**
     * A null bearing, which happens whenever the server omits it, gets the default icon.
     */
    public String getIconUrl() {
        String rotationImageString;
        // Upper-casing makes the match ignore case, so "south" picks the down icon; WEST or any
        // unrecognised text falls to the default case, the same as null.
        switch (bearing == null ? "" : bearing.toUpperCase()) {
            case "NORTH":
                rotationImageString = "/images/overweight-truck/icon-overweight-truck-up-fill-solid.svg";
                break;
            case "SOUTH":
                rotationImageString = "/images/overweight-truck/icon-overweight-truck-down-fill-solid.svg";
                break;
            case "EAST":
                rotationImageString = "/images/overweight-truck/icon-overweight-truck-left-fill-solid.svg";
                break;
            default:
                rotationImageString = "/images/overweight-truck/icon-overweight-truck-right-fill-solid.svg";
                break;
        }
        // The result is a path with no scheme or host.
        return rotationImageString;
    }

    /**
     * Builds a new LatLng from the stored fields on each call, so setter changes show up in the
     * next result; LatLng clamps latitude to -90..90 and wraps longitude, e.g. 190 becomes -170.
     */
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value is written boxed with a type tag, in the same order the Parcel constructor
        // reads it back.
        dest.writeValue(tripId);
        dest.writeValue(widthInches);
        dest.writeValue(heightInches);
        dest.writeValue(lengthInches);
        dest.writeValue(tripDescription);
        dest.writeValue(lastUpdated);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(bearing);
        dest.writeValue(routeId);
        dest.writeValue(remainingTripGeometry);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to unparcel instances; newArray supplies
     * typed arrays for lists and arrays of this class.
     */
    public static final Parcelable.Creator<OverSizedObject> CREATOR = new Parcelable.Creator<OverSizedObject>() {
        @Override
        public OverSizedObject createFromParcel(Parcel in) {
            return new OverSizedObject(in);
        }

        @Override
        public OverSizedObject[] newArray(int size) {
            return new OverSizedObject[size];
        }
    };
}
