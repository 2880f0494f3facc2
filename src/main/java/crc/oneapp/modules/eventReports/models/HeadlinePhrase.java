/*
 * Holds a headline phrase as two integers, category and code, plus any unrecognised properties
 * kept in additionalProperties. Jackson maps it from JSON, and it is passed between components as
 * a Parcelable. The parcel holds category, code, the extras count and then each key/value pair,
 * and the constructor reads them back in that same order.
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
        "category",
        "code"
})
public class HeadlinePhrase implements Parcelable {

    public static final Creator<HeadlinePhrase> CREATOR = new Creator<HeadlinePhrase>() {
        @Override
        public HeadlinePhrase createFromParcel(Parcel in) {
            return new HeadlinePhrase(in);
        }

        @Override
        public HeadlinePhrase[] newArray(int size) {
            return new HeadlinePhrase[size];
        }
    };

    @JsonProperty("category")
    private Integer category;
    @JsonProperty("code")
    private Integer code;

    // Collects JSON properties that have no named field; the any-getter writes them back at the
    // top level.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public HeadlinePhrase() {
    }

    // The two integers are read with readValue because writeValue tagged them, which lets a null
    // category or code survive the round trip; the casts to Integer rely on this order.
    protected HeadlinePhrase(Parcel in) {
        category = (Integer) in.readValue(Integer.class.getClassLoader());
        code = (Integer) in.readValue(Integer.class.getClassLoader());
        int size = in.readInt();
        additionalProperties = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            additionalProperties.put(in.readString(), in.readValue(HeadlinePhrase.class.getClassLoader()));
        }
    }

    /**
     * @return The category
     */
    @JsonProperty("category")
    public Integer getCategory() {
        return category;
    }

    /**
     * @param category The category
     */
    @JsonProperty("category")
    public void setCategory(Integer category) {
        this.category = category;
    }

    /**
     * @return The code
     */
    @JsonProperty("code")
    public Integer getCode() {
        return code;
    }

    /**
     * @param code The code
     */
    @JsonProperty("code")
    public void setCode(Integer code) {
        this.code = code;
    }

    // Returns the live map, so a caller's edits change this object.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated property name replaces the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Example: category 3, code null and no extras are written as a tagged 3, a null tag, then
    // count 0.
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(category);
        parcel.writeValue(code);
        int size = additionalProperties.size();
        parcel.writeInt(size);
        for (Map.Entry<String, Object> entry : additionalProperties.entrySet()) {
            parcel.writeString(entry.getKey());
            // writeValue carries the plain JSON value types (strings, numbers, booleans, maps, lists).
            parcel.writeValue(entry.getValue());
        }
    }
}
