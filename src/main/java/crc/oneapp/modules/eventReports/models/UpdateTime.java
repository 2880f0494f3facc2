/*
 * Holds a time value, a time-zone id and a UTC offset, mapped to JSON by Jackson and moved between
 * Android components as a Parcelable. Jackson leaves out null fields on output and keeps
 * unrecognised JSON properties in additionalProperties, which the any-getter writes back as
 * top-level properties. writeToParcel emits time, timeZoneId, utcOffset, the extras count, then
 * each key and value, and the Parcel constructor reads them in that same order.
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
        "time",
        "timeZoneId",
        "utcOffset"
})
public class UpdateTime implements Parcelable {

    // This is a boxed Double, so a value missing from the JSON stays null instead of becoming 0.0.
    @JsonProperty("time")
    private Double time;
    @JsonProperty("timeZoneId")
    private String timeZoneId;
    @JsonProperty("utcOffset")
    private Double utcOffset;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * No args constructor for use in serialization
     *
     */
    public UpdateTime() {
    }

    @JsonProperty("time")
    public Double getTime() {
        return time;
    }

    @JsonProperty("time")
    public void setTime(Double time) {
        this.time = time;
    }

    @JsonProperty("timeZoneId")
    public String getTimeZoneId() {
        return timeZoneId;
    }

    @JsonProperty("timeZoneId")
    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    @JsonProperty("utcOffset")
    public Double getUtcOffset() {
        return utcOffset;
    }

    @JsonProperty("utcOffset")
    public void setUtcOffset(Double utcOffset) {
        this.utcOffset = utcOffset;
    }

    // Returns the live map, so a caller's changes show up in the next serialization or parcel
    // write.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Setting the same name twice keeps only the last value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    protected UpdateTime(Parcel in) {
        // The cast holds because this slot was written with writeValue from a Double or from null,
        // and readValue gives back null when null was written.
        time = (Double) in.readValue(Double.class.getClassLoader());
        timeZoneId = in.readString();
        utcOffset = (Double) in.readValue(Double.class.getClassLoader());
        // For example, extras {"a": 1} give a count of 1 followed by "a" and its value, while a
        // count of 0 leaves the map empty.
        int additionalPropertiesSize = in.readInt();
        additionalProperties = new HashMap<>(additionalPropertiesSize);
        for (int index = 0; index < additionalPropertiesSize; index += 1) {
            // Values come back through readValue, matching the writeValue call on the write side.
            additionalProperties.put(in.readString(), in.readValue(UpdateTime.class.getClassLoader()));
        }
    }

    public static final Creator<UpdateTime> CREATOR = new Creator<UpdateTime>() {
        @Override
        public UpdateTime createFromParcel(Parcel in) {
            return new UpdateTime(in);
        }

        @Override
        public UpdateTime[] newArray(int size) {
            return new UpdateTime[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses writeValue rather than writeDouble so that a null time or offset survives the trip.
        // writeDouble would unbox the value and throw NullPointerException on null.
        dest.writeValue(time);
        dest.writeString(timeZoneId);
        dest.writeValue(utcOffset);
        dest.writeInt(additionalProperties.size());
        for (Map.Entry<java.lang.String, java.lang.Object> entry : additionalProperties.entrySet()) {
            dest.writeString(entry.getKey());
            // writeValue handles the values Jackson stores here, such as strings, numbers, lists
            // and maps, as well as Parcelables.
            dest.writeValue(entry.getValue());
        }
    }
}
