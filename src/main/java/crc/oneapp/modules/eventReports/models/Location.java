/*
 * Describes an event location: a name, a numeric code, ownership, route and direction strings, and
 * two nested Point values. Jackson maps it from JSON, and it is passed between components as a
 * Parcelable. Jackson fills the named fields and sends unknown properties to additionalProperties,
 * which the any-getter writes back at the top level. The parcel carries locationName, the code,
 * the route strings, both points, the direction strings and finally the extras, and the Parcel
 * constructor reads exactly that sequence, so the two must change together.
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

/**
 * locationName is not in this order list, so Jackson writes it after the listed properties; null
 * fields are omitted.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "fipsCode",
        "linkOwnership",
        "routeDesignator",
        "primaryPoint",
        "secondaryPoint",
        "linkDirection",
        "routePositiveBearing"
})
public class Location implements Parcelable {

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    // The field annotation maps this to JSON even though its getter and setter carry no
    // JsonProperty.
    @JsonProperty("locationName")
    private String locationName;

    @JsonProperty("fipsCode")
    private Integer fipsCode;
    @JsonProperty("linkOwnership")
    private String linkOwnership;
    @JsonProperty("routeDesignator")
    private String routeDesignator;
    // Nested Point objects are parceled through Point's own writeToParcel and CREATOR, so Point's
    // parcel layout is part of this one.
    @JsonProperty("primaryPoint")
    private Point primaryPoint;
    @JsonProperty("secondaryPoint")
    private Point secondaryPoint;
    @JsonProperty("linkDirection")
    private String linkDirection;
    @JsonProperty("routePositiveBearing")
    private String routePositiveBearing;

    // Holds JSON properties that have no named field; it is kept out of direct mapping so its
    // entries appear only through the any-getter.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Location() {}

    // Reads in the exact order writeToParcel writes. The code is read with readValue and cast to
    // Integer, which allows null. Each point is rebuilt through readParcelable with Point's class
    // loader and comes back null if it was written as null.
    protected Location(Parcel in) {
        locationName = in.readString();
        fipsCode = (Integer) in.readValue(Integer.class.getClassLoader());
        linkOwnership = in.readString();
        routeDesignator = in.readString();
        primaryPoint = in.readParcelable(Point.class.getClassLoader());
        secondaryPoint = in.readParcelable(Point.class.getClassLoader());
        linkDirection = in.readString();
        routePositiveBearing = in.readString();

        // This count is the one writeToParcel stored just before the pairs; it sizes the map, and
        // 0 leaves it empty.
        int size = in.readInt();
        additionalProperties = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            additionalProperties.put(in.readString(), in.readValue(Location.class.getClassLoader()));
        }
    }

    public String getLocationName() {
        return locationName;
    }


    public void setLocationName(String locationName){
        this.locationName = locationName;
    }

    /**
     *
     * @return
     * The fipsCode
     */
    @JsonProperty("fipsCode")
    public Integer getFipsCode() {
        return fipsCode;
    }

    /**
     *
     * @param fipsCode
     * The fipsCode
     */
    @JsonProperty("fipsCode")
    public void setFipsCode(Integer fipsCode) {
        this.fipsCode = fipsCode;
    }

    /**
     *
     * @return
     * The linkOwnership
     */
    @JsonProperty("linkOwnership")
    public String getLinkOwnership() {
        return linkOwnership;
    }

    /**
     *
     * @param linkOwnership
     * The linkOwnership
     */
    @JsonProperty("linkOwnership")
    public void setLinkOwnership(String linkOwnership) {
        this.linkOwnership = linkOwnership;
    }

    /**
     *
     * @return
     * The routeDesignator
     */
    @JsonProperty("routeDesignator")
    public String getRouteDesignator() {
        return routeDesignator;
    }

    /**
     *
     * @param routeDesignator
     * The routeDesignator
     */
    @JsonProperty("routeDesignator")
    public void setRouteDesignator(String routeDesignator) {
        this.routeDesignator = routeDesignator;
    }

    /**
     *
     * @return
     * The primaryPoint
     */
    @JsonProperty("primaryPoint")
    public Point getPrimaryPoint() {
        return primaryPoint;
    }

    /**
     *
     * @param primaryPoint
     * The primaryPoint
     */
    @JsonProperty("primaryPoint")
    public void setPrimaryPoint(Point primaryPoint) {
        this.primaryPoint = primaryPoint;
    }

    /**
     *
     * @return
     * The secondaryPoint
     */
    @JsonProperty("secondaryPoint")
    public Point getSecondaryPoint() {
        return secondaryPoint;
    }

    /**
     *
     * @param secondaryPoint
     * The secondaryPoint
     */
    @JsonProperty("secondaryPoint")
    public void setSecondaryPoint(Point secondaryPoint) {
        this.secondaryPoint = secondaryPoint;
    }

    /**
     *
     * @return
     * The linkDirection
     */
    @JsonProperty("linkDirection")
    public String getLinkDirection() {
        return linkDirection;
    }

    /**
     *
     * @param linkDirection
     * The linkDirection
     */
    @JsonProperty("linkDirection")
    public void setLinkDirection(String linkDirection) {
        this.linkDirection = linkDirection;
    }

    /**
     *
     * @return
     * The routePositiveBearing
     */
    @JsonProperty("routePositiveBearing")
    public String getRoutePositiveBearing() {
        return routePositiveBearing;
    }

    /**
     *
     * @param routePositiveBearing
     * The routePositiveBearing
     */
    @JsonProperty("routePositiveBearing")
    public void setRoutePositiveBearing(String routePositiveBearing) {
        this.routePositiveBearing = routePositiveBearing;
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

    // The flags argument is passed on to each Point, and extra values must be types writeValue
    // accepts. Example: name "Main", code null, both points null and no extras write "Main", a
    // null tag, two route strings, two null parcelable markers, two direction strings, then count
    // 0.
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(locationName);
        parcel.writeValue(fipsCode);
        parcel.writeString(linkOwnership);
        parcel.writeString(routeDesignator);
        parcel.writeParcelable(primaryPoint, i);
        parcel.writeParcelable(secondaryPoint, i);
        parcel.writeString(linkDirection);
        parcel.writeString(routePositiveBearing);

        parcel.writeInt(additionalProperties.size());
        for (Map.Entry<String, Object> entry : additionalProperties.entrySet()) {
            parcel.writeString(entry.getKey());
            // writeValue accepts the strings, numbers, maps and lists that Jackson stores here.
            parcel.writeValue(entry.getValue());
        }
    }
}
