/*
 * Holds a latitude/longitude box from JSON as four nullable Double values and turns its corners
 * into Google Maps LatLng points. The Parcel methods copy minLat, minLon, maxLat and maxLon in
 * that order, and the constructor must read them in that same order.
 */
package crc.oneapp.ui.favorites.fragments.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bounds implements Parcelable {


    @SerializedName("minLat")
    @Expose
    private Double minLat;

    @SerializedName("minLon")
    @Expose
    private Double minLon;

    @SerializedName("maxLat")
    @Expose
    private Double maxLat;

    @SerializedName("maxLon")
    @Expose
    private Double maxLon;

    protected Bounds(Parcel in) {

        minLat = (Double) in.readValue(Double.class.getClassLoader());
        minLon = (Double) in.readValue(Double.class.getClassLoader());
        maxLat = (Double) in.readValue(Double.class.getClassLoader());
        maxLon = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<Bounds> CREATOR = new Creator<Bounds>() {
        @Override
        public Bounds createFromParcel(Parcel in) {
            return new Bounds(in);
        }

        @Override
        public Bounds[] newArray(int size) {
            return new Bounds[size];
        }
    };

    public Bounds() {
    }

    public Double getMinLat() {
        return minLat;
    }

    public void setMinLat(Double minLat) {
        this.minLat = minLat;
    }

    public Double getMinLon() {
        return minLon;
    }

    public void setMinLon(Double minLon) {
        this.minLon = minLon;
    }

    public Double getMaxLat() {
        return maxLat;
    }

    public void setMaxLat(Double maxLat) {
        this.maxLat = maxLat;
    }

    public Double getMaxLon() {
        return maxLon;
    }

    public void setMaxLon(Double maxLon) {
        this.maxLon = maxLon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(minLat);
        dest.writeValue(minLon);
        dest.writeValue(maxLat);
        dest.writeValue(maxLon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds the corner from the two minimum values; for example, minLat 39.5 and minLon -105.2
     * give LatLng(39.5, -105.2). Unboxing throws a NullPointerException if either field is still
     * null.
     */
    public LatLng getSouthWest() {
        return new LatLng(minLat, minLon);
    }

    /**
     * Pairs the two maximum values in the same way. LatLng clamps latitude to -90..90 and
     * normalizes longitude into -180..180, so out-of-range JSON values are altered rather than
     * rejected.
     */
    public LatLng getNorthEast() {
        return new LatLng(maxLat, maxLon);
    }
}
