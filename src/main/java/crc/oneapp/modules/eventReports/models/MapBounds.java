/*
 * Holds a latitude/longitude bounding box as four nullable Doubles, mapped by Jackson with null
 * fields omitted. It is passed between components as a Parcelable that writes minLat, minLon,
 * maxLat and maxLon in that order for the Parcel constructor to read back.
 */
package crc.oneapp.modules.eventReports.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"minLat", "minLon", "maxLat", "maxLon"})
public class MapBounds implements Parcelable {

    public static final Creator<MapBounds> CREATOR = new Creator<MapBounds>() {
        @Override
        public MapBounds createFromParcel(Parcel in) {
            return new MapBounds(in);
        }

        @Override
        public MapBounds[] newArray(int size) {
            return new MapBounds[size];
        }
    };

    // The setters store values as given; nothing here checks that each minimum is below its
    // maximum.
    @JsonProperty("minLat")
    private Double minLat;
    @JsonProperty("minLon")
    private Double minLon;
    @JsonProperty("maxLat")
    private Double maxLat;
    @JsonProperty("maxLon")
    private Double maxLon;

    @JsonProperty("minLat")
    public Double getMinLat() {
        return minLat;
    }

    @JsonProperty("minLat")
    public void setMinLat(Double minLat) {
        this.minLat = minLat;
    }

    @JsonProperty("minLon")
    public Double getMinLon() {
        return minLon;
    }

    @JsonProperty("minLon")
    public void setMinLon(Double minLon) {
        this.minLon = minLon;
    }

    @JsonProperty("maxLat")
    public Double getMaxLat() {
        return maxLat;
    }

    @JsonProperty("maxLat")
    public void setMaxLat(Double maxLat) {
        this.maxLat = maxLat;
    }

    @JsonProperty("maxLon")
    public Double getMaxLon() {
        return maxLon;
    }

    @JsonProperty("maxLon")
    public void setMaxLon(Double maxLon) {
        this.maxLon = maxLon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // writeValue tags each Double, so a null bound is written as a null tag and read back as null
    // rather than 0. Example: bounds (1.0, 2.0, null, 4.0) come back with maxLat null.
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(minLat);
        parcel.writeValue(minLon);
        parcel.writeValue(maxLat);
        parcel.writeValue(maxLon);
    }

    public MapBounds() {
    }

    // The casts depend on reading in the same order as writeToParcel.
    protected MapBounds(Parcel in) {
        minLat = (Double) in.readValue(Double.class.getClassLoader());
        minLon = (Double) in.readValue(Double.class.getClassLoader());
        maxLat = (Double) in.readValue(Double.class.getClassLoader());
        maxLon = (Double) in.readValue(Double.class.getClassLoader());
    }

}
