/*
 * Describes a stretch of a route by a routeId plus startMP and endMP values, mapped from JSON by
 * Gson and passed between Android components as a Parcelable. All three fields are boxed, so
 * absent JSON keys stay null and survive a round trip through a Parcel.
 */
package crc.oneapp.ui.favorites.fragments.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RouteSegment implements Parcelable {

    @SerializedName("startMP")
    @Expose
    private Double startMP;
    @SerializedName("endMP")
    @Expose
    private Double endMP;
    @SerializedName("routeId")
    @Expose
    private String routeId;
    /**
     * Android uses this exact field name to rebuild segments, including when a Step holding one is
     * unparcelled.
     */
    public final static Creator<RouteSegment> CREATOR = new Creator<RouteSegment>() {


        public RouteSegment createFromParcel(Parcel in) {
            return new RouteSegment(in);
        }

        public RouteSegment[] newArray(int size) {
            return (new RouteSegment[size]);
        }

    };

    /**
     * Reads startMP, endMP and routeId in that order, matching writeToParcel. Both doubles share a
     * type, so swapping their reads would not fail. It would silently exchange the values, so a
     * startMP of 2.5 and an endMP of 7.0 would come back reversed.
     */
    protected RouteSegment(Parcel in) {
        this.startMP = ((Double) in.readValue((Double.class.getClassLoader())));
        this.endMP = ((Double) in.readValue((Double.class.getClassLoader())));
        this.routeId = ((String) in.readValue((String.class.getClassLoader())));
    }

    /**
     * Constructor
     */
    public RouteSegment() {
    }

    /**
     * @return The startMP
     */
    public Double getStartMP() {
        return startMP;
    }

    /**
     * @param startMP The startMP
     */
    public void setStartMP(Double startMP) {
        this.startMP = startMP;
    }

    /**
     * @return The endMP
     */
    public Double getEndMP() {
        return endMP;
    }

    /**
     * @param endMP The endMP
     */
    public void setEndMP(Double endMP) {
        this.endMP = endMP;
    }

    /**
     * @return The routeId
     */
    public String getRouteId() {
        return routeId;
    }

    /**
     * @param routeId The routeId
     */
    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(startMP);
        dest.writeValue(endMP);
        dest.writeValue(routeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
