/*
 * Holds a point as latitude, longitude and a linear reference, all nullable Doubles, plus any
 * unrecognised JSON properties. Jackson maps it from JSON, and it is passed between components as
 * a Parcelable. Location nests two of these and parcels them through CREATOR, so this layout
 * travels inside Location's parcel. The parcel holds the three numbers, then the extras count and
 * the key/value pairs, which the Parcel constructor reads back in the same order.
 */
package crc.oneapp.modules.eventReports.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "lat",
        "lon",
        "linearReference"
})
public class Point implements Parcelable {

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };

    @JsonProperty("lat")
    private Double lat;
    @JsonProperty("lon")
    private Double lon;
    @JsonProperty("linearReference")
    private Double linearReference;

    // Unknown properties go here through the any-setter and come back out at the top level through
    // the any-getter.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public Point() {}

    // Each Double is read with readValue to match the tagged writes, so null values survive;
    // reading out of order could fail at the casts.
    protected Point(Parcel in) {
        lat = (Double) in.readValue(Double.class.getClassLoader());
        lon = (Double) in.readValue(Double.class.getClassLoader());
        linearReference = (Double) in.readValue(Double.class.getClassLoader());
        int size = in.readInt();
        additionalProperties = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            additionalProperties.put(in.readString(), in.readValue(Point.class.getClassLoader()));
        }
    }

    /**
     *
     * @return
     * The lat
     */
    @JsonProperty("lat")
    public Double getLat() {
        return lat;
    }

    /**
     *
     * @param lat
     * The lat
     */
    @JsonProperty("lat")
    public void setLat(Double lat) {
        this.lat = lat;
    }

    /**
     *
     * @return
     * The lon
     */
    @JsonProperty("lon")
    public Double getLon() {
        return lon;
    }

    /**
     *
     * @param lon
     * The lon
     */
    @JsonProperty("lon")
    public void setLon(Double lon) {
        this.lon = lon;
    }

    /**
     *
     * @return
     * The linearReference
     */
    @JsonProperty("linearReference")
    public Double getLinearReference() {
        return linearReference;
    }

    /**
     *
     * @param linearReference
     * The linearReference
     */
    @JsonProperty("linearReference")
    public void setLinearReference(Double linearReference) {
        this.linearReference = linearReference;
    }

    // Returns the live map, not a copy.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated name overwrites the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Extra values must be types writeValue accepts. Example: lat 45.5, lon -122.6,
    // linearReference null and no extras are written as two tagged Doubles, a null tag and count
    // 0.
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(lat);
        parcel.writeValue(lon);
        parcel.writeValue(linearReference);

        int size = additionalProperties.size();
        parcel.writeInt(size);
        for (Map.Entry<String, Object> entry : additionalProperties.entrySet()) {
            parcel.writeString(entry.getKey());
            // Extra values are strings, numbers, booleans, lists or maps, written with writeValue.
            parcel.writeValue(entry.getValue());
        }
    }

}
