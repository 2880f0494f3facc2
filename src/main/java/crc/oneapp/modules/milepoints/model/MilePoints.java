/*
 * Holds one reference string and a latitude/longitude pair that Gson fills from the JSON keys
 * "ref", "lat" and "lng". As a Parcelable, writeToParcel writes ref, lat and lng in that order,
 * and the CREATOR passes the Parcel to the protected constructor, which reads them back in the
 * same order. The coordinates are boxed Doubles, so a key absent from the JSON leaves null rather
 * than zero.
 */
package crc.oneapp.modules.milepoints.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MilePoints implements Parcelable
{

    @SerializedName("ref")
    @Expose
    private String ref;
    @SerializedName("lat")
    @Expose
    private Double lat;
    @SerializedName("lng")
    @Expose
    private Double lng;
    public final static Parcelable.Creator<MilePoints> CREATOR = new Creator<MilePoints>() {


        @SuppressWarnings({
            "unchecked"
        })
        public MilePoints createFromParcel(Parcel in) {
            return new MilePoints(in);
        }

        public MilePoints[] newArray(int size) {
            return (new MilePoints[size]);
        }

    }
    ;

    /**
     * A null stored with writeValue comes back as null from readValue, so missing coordinates
     * survive the round trip as null.
     */
    protected MilePoints(Parcel in) {
        this.ref = ((String) in.readValue((String.class.getClassLoader())));
        this.lat = ((Double) in.readValue((Double.class.getClassLoader())));
        this.lng = ((Double) in.readValue((Double.class.getClassLoader())));
    }

    public MilePoints() {
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(ref);
        dest.writeValue(lat);
        dest.writeValue(lng);
    }

    public int describeContents() {
        return 0;
    }

}
