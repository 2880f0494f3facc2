/*
 * Carries seven text fields for an event (header, brief and full descriptions, tooltip,
 * critical-disruption header, tell-me text and location description). Jackson maps it from JSON,
 * and it is passed between Android components as a Parcelable. Jackson fills the named fields
 * through the annotated setters and sends any other JSON property to additionalProperties through
 * the any-setter; on output the any-getter writes those extras back as top-level properties.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, with the
 * extras last as a count followed by key/value pairs.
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
 * Null fields are left out of Jackson output, and the listed properties are written in this order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "descriptionHeader",
        "descriptionBrief",
        "descriptionFull",
        "tooltip",
        "criticalDisruptionHeader",
        "tellMeText",
        "locationDescription"
})
public class EventDescription implements Parcelable {

    // Android uses CREATOR to rebuild instances from a Parcel; newArray only allocates an array of
    // nulls of the given size.
    public static final Creator<EventDescription> CREATOR = new Creator<EventDescription>() {
        @Override
        public EventDescription createFromParcel(Parcel in) {
            return new EventDescription(in);
        }

        @Override
        public EventDescription[] newArray(int size) {
            return new EventDescription[size];
        }
    };

    @JsonProperty("descriptionHeader")
    private String descriptionHeader;
    @JsonProperty("descriptionBrief")
    private String descriptionBrief;
    @JsonProperty("descriptionFull")
    private String descriptionFull;
    @JsonProperty("tooltip")
    private String tooltip;
    @JsonProperty("criticalDisruptionHeader")
    private String criticalDisruptionHeader;
    @JsonProperty("tellMeText")
    private String tellMeText;
    @JsonProperty("locationDescription")
    private String locationDescription;

    // Holds every JSON property that has no named field; JsonIgnore keeps the map itself from
    // being written as a property called additionalProperties, so its entries appear only through
    // the any-getter.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // No-argument constructor that Jackson needs to create an instance before filling it.
    public EventDescription() {
    }

    // Reads in exactly the order writeToParcel writes: seven strings, then the entry count, then
    // that many key/value pairs. Changing one side without the other misaligns every later read.
    // Null strings come back as null.
    protected EventDescription(Parcel in) {
        descriptionHeader = in.readString();
        descriptionBrief = in.readString();
        descriptionFull = in.readString();
        tooltip = in.readString();
        criticalDisruptionHeader = in.readString();
        tellMeText = in.readString();
        locationDescription = in.readString();
        int size = in.readInt();
        // Sizing the map from the stored count avoids rehashing while it fills; a count of 0 gives
        // an empty map, not null.
        additionalProperties = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            // Each value is read with readValue, matching the writeValue call in writeToParcel.
            additionalProperties.put(in.readString(), in.readValue(EventDescription.class.getClassLoader()));
        }
    }

    /**
     * @return The descriptionHeader
     */
    @JsonProperty("descriptionHeader")
    public String getDescriptionHeader() {
        return descriptionHeader;
    }

    /**
     * @param descriptionHeader The descriptionHeader
     */
    @JsonProperty("descriptionHeader")
    public void setDescriptionHeader(String descriptionHeader) {
        this.descriptionHeader = descriptionHeader;
    }

    /**
     * @return The descriptionBrief
     */
    @JsonProperty("descriptionBrief")
    public String getDescriptionBrief() {
        return descriptionBrief;
    }

    /**
     * @param descriptionBrief The descriptionBrief
     */
    @JsonProperty("descriptionBrief")
    public void setDescriptionBrief(String descriptionBrief) {
        this.descriptionBrief = descriptionBrief;
    }

    /**
     * @return The descriptionFull
     */
    @JsonProperty("descriptionFull")
    public String getDescriptionFull() {
        return descriptionFull;
    }

    /**
     * @param descriptionFull The descriptionFull
     */
    @JsonProperty("descriptionFull")
    public void setDescriptionFull(String descriptionFull) {
        this.descriptionFull = descriptionFull;
    }

    /**
     * @return The tooltip
     */
    @JsonProperty("tooltip")
    public String getTooltip() {
        return tooltip;
    }

    /**
     * @param tooltip The tooltip
     */
    @JsonProperty("tooltip")
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * @return The criticalDisruptionHeader
     */
    @JsonProperty("criticalDisruptionHeader")
    public String getCriticalDisruptionHeader() {
        return criticalDisruptionHeader;
    }

    /**
     * @param criticalDisruptionHeader The criticalDisruptionHeader
     */
    @JsonProperty("criticalDisruptionHeader")
    public void setCriticalDisruptionHeader(String criticalDisruptionHeader) {
        this.criticalDisruptionHeader = criticalDisruptionHeader;
    }

    /**
     * @return The tellMeText
     */
    @JsonProperty("tellMeText")
    public String getTellMeText() {
        return tellMeText;
    }

    /**
     * @param tellMeText The tellMeText
     */
    @JsonProperty("tellMeText")
    public void setTellMeText(String tellMeText) {
        this.tellMeText = tellMeText;
    }

    /**
     * @return The locationDescription
     */
    @JsonProperty("locationDescription")
    public String getLocationDescription() {
        return locationDescription;
    }

    /**
     * @param locationDescription The locationDescription
     */
    @JsonProperty("locationDescription")
    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }

    // Returns the live map, not a copy, so a caller's changes alter this object and its next
    // serialization or parcel.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each unrecognised property; a repeated name overwrites the earlier
    // value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Zero means the parcel holds no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    // Every extra value must be a type Parcel.writeValue accepts, or writing fails with a
    // RuntimeException. Example: with only descriptionHeader set and one extra "a" = 1, the parcel
    // gets the header, six null strings, the count 1, then "a" and the tagged value 1.
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(descriptionHeader);
        parcel.writeString(descriptionBrief);
        parcel.writeString(descriptionFull);
        parcel.writeString(tooltip);
        parcel.writeString(criticalDisruptionHeader);
        parcel.writeString(tellMeText);
        parcel.writeString(locationDescription);

        int size = additionalProperties.size();
        parcel.writeInt(size);
        for (Map.Entry<String, Object> entry : additionalProperties.entrySet()) {
            parcel.writeString(entry.getKey());
            // writeValue handles the strings, numbers, booleans, maps and lists Jackson puts here.
            parcel.writeValue(entry.getValue());
        }
    }

}
