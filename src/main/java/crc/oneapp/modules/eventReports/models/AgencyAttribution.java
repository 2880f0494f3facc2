/*
 * Holds an agency's name, web link and icon link, read from JSON by Jackson, and keeps any other
 * keys in additionalProperties. The whole object can pass through an Android Parcel. writeToParcel
 * and the protected Parcel constructor share one fixed layout: the three strings, then the
 * extra-property count, then that many key and value pairs. CREATOR connects the constructor to
 * Android's Parcel machinery.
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
 * NON_NULL drops null fields from the JSON Jackson writes, and the order list fixes how the three
 * named keys are written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "agencyName",
    "agencyURL",
    "agencyIconURL"
})
public class AgencyAttribution implements Parcelable{

    @JsonProperty("agencyName")
    private String agencyName;
    @JsonProperty("agencyURL")
    private String agencyURL;
    @JsonProperty("agencyIconURL")
    private String agencyIconURL;
    // Filled by setAdditionalProperty with JSON keys that have no field; Jackson writes its
    // entries back out through getAdditionalProperties.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public AgencyAttribution() {
    }

    @JsonProperty("agencyName")
    public String getAgencyName() {
        return agencyName;
    }

    @JsonProperty("agencyName")
    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    @JsonProperty("agencyURL")
    public String getAgencyURL() {
        return agencyURL;
    }

    @JsonProperty("agencyURL")
    public void setAgencyURL(String agencyURL) {
        this.agencyURL = agencyURL;
    }

    @JsonProperty("agencyIconURL")
    public String getAgencyIconURL() {
        return agencyIconURL;
    }

    @JsonProperty("agencyIconURL")
    public void setAgencyIconURL(String agencyIconURL) {
        this.agencyIconURL = agencyIconURL;
    }

    // Returns the live map, so a caller that changes it changes this object's JSON output and its
    // Parcel contents.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Extra properties are written as a count followed by key and value pairs. Each value is
    // written with writeValue, so any type that Parcel supports can be stored.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(agencyName);
        dest.writeString(agencyURL);
        dest.writeString(agencyIconURL);
        dest.writeInt(additionalProperties.size());
        for (Map.Entry<String, Object> entry : additionalProperties.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }

    // Reads in writeToParcel's order. Example: a map holding one entry "x" to 1 was written as 1,
    // "x", 1, so this reads count 1, then key "x", then value 1. A count of 0 leaves the map
    // empty.
    protected AgencyAttribution(Parcel in) {
        agencyName = in.readString();
        agencyURL = in.readString();
        agencyIconURL = in.readString();
        int propertyCount = in.readInt();
        additionalProperties = new HashMap<>(propertyCount);
        for (int i = 0; i < propertyCount; i++) {
            // readValue uses this class's loader to create any Parcelable value stored among the
            // extras.
            additionalProperties.put(in.readString(), in.readValue(AgencyAttribution.class.getClassLoader()));
        }
    }

    public static final Creator<AgencyAttribution> CREATOR = new Creator<AgencyAttribution>() {
        @Override
        public AgencyAttribution createFromParcel(Parcel in) {
            return new AgencyAttribution(in);
        }

        @Override
        public AgencyAttribution[] newArray(int size) {
            return new AgencyAttribution[size];
        }
    };
}
