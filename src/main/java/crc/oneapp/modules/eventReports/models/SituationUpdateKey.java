/*
 * Identifies a situation update by an id string and an update number, mapped to and from JSON by
 * Jackson and moved between Android components as a Parcelable. Any other JSON property lands in
 * additionalProperties through the any-setter and is written back as a top-level property through
 * the any-getter, so unknown fields survive a round trip. Null fields are left out when
 * serializing.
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
        "situationId",
        "updateNumber"
})
public class SituationUpdateKey implements Parcelable {

    @JsonProperty("situationId")
    private String situationId;
    // This is a boxed Integer, so an absent value is null rather than 0, which is why the parcel
    // code uses writeValue and readValue for it.
    @JsonProperty("updateNumber")
    private Integer updateNumber;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * No args constructor for use in serialization
     *
     */
    public SituationUpdateKey() {
    }

    @JsonProperty("situationId")
    public String getSituationId() {
        return situationId;
    }

    @JsonProperty("situationId")
    public void setSituationId(String situationId) {
        this.situationId = situationId;
    }

    @JsonProperty("updateNumber")
    public Integer getUpdateNumber() {
        return updateNumber;
    }

    @JsonProperty("updateNumber")
    public void setUpdateNumber(Integer updateNumber) {
        this.updateNumber = updateNumber;
    }

    // Returns the map itself rather than a copy, so a caller's edits change what is serialized and
    // parcelled.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated name replaces the earlier value, as HashMap.put does.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    protected SituationUpdateKey(Parcel in) {
        situationId = in.readString();
        // Pairs with the writeValue call in writeToParcel, which records a null as well as an
        // Integer, so a missing update number comes back as null.
        updateNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        int additionalPropertiesSize = in.readInt();
        // Replaces the map made by the field initializer with one sized for the count just read.
        // For example, a count of 2 is followed by key, value, key, value.
        additionalProperties = new HashMap<>(additionalPropertiesSize);
        for (int index = 0; index < additionalPropertiesSize; index += 1) {
            // Each extra value is read back with readValue, matching how it was written.
            additionalProperties.put(in.readString(), in.readValue(SituationUpdateKey.class.getClassLoader()));
        }
    }

    public static final Creator<SituationUpdateKey> CREATOR = new Creator<SituationUpdateKey>() {
        @Override
        public SituationUpdateKey createFromParcel(Parcel in) {
            return new SituationUpdateKey(in);
        }

        @Override
        public SituationUpdateKey[] newArray(int size) {
            return new SituationUpdateKey[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(situationId);
        dest.writeValue(updateNumber);
        // The count goes before the entries so the reader knows how many pairs follow. An empty
        // map writes just 0, and the reader's loop then runs zero times.
        dest.writeInt(additionalProperties.size());
        for (Map.Entry<java.lang.String, java.lang.Object> entry : additionalProperties.entrySet()) {
            dest.writeString(entry.getKey());
            // Every extra value is written with writeValue, which handles plain JSON values such
            // as a String, Number, Map or List.
            dest.writeValue(entry.getValue());
        }
    }
}
