/*
 * Holds two Integer values that Gson fills from the JSON keys "wkid" and "latestWkid", exposed
 * through getters and setters. It round-trips through an Android Parcel: writeToParcel writes wkid
 * then latestWkid, and the CREATOR rebuilds the object through the protected constructor, which
 * reads the values in that same order. Both fields are boxed, so either may be null.
 */
package crc.oneapp.modules.milepoints.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpatialReference implements Parcelable
{

    @SerializedName("wkid")
    @Expose
    private Integer wkid;
    @SerializedName("latestWkid")
    @Expose
    private Integer latestWkid;
    public final static Parcelable.Creator<SpatialReference> CREATOR = new Creator<SpatialReference>() {


        @SuppressWarnings({
            "unchecked"
        })
        public SpatialReference createFromParcel(Parcel in) {
            return new SpatialReference(in);
        }

        public SpatialReference[] newArray(int size) {
            return (new SpatialReference[size]);
        }

    }
    ;

    /**
     * Each readValue result is cast to Integer; the read order must match writeToParcel.
     */
    protected SpatialReference(Parcel in) {
        this.wkid = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.latestWkid = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public SpatialReference() {
    }

    public Integer getWkid() {
        return wkid;
    }

    public void setWkid(Integer wkid) {
        this.wkid = wkid;
    }

    public Integer getLatestWkid() {
        return latestWkid;
    }

    public void setLatestWkid(Integer latestWkid) {
        this.latestWkid = latestWkid;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(wkid);
        dest.writeValue(latestWkid);
    }

    public int describeContents() {
        return 0;
    }

}
