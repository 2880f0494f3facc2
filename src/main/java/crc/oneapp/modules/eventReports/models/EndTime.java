/*
 * Binds an end time, time zone id and UTC offset from JSON with Jackson, and keeps unknown keys in
 * additionalProperties. The object can move through an Android Parcel. writeToParcel lays out the
 * time, zone id and offset, then a count followed by key and value pairs. The protected Parcel
 * constructor reads exactly that sequence back, and CREATOR is how Android reaches it.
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
 * Jackson model for an event's end time; it has the same layout as BeginTime.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "time",
        "timeZoneId",
        "utcOffset"
})
public class EndTime implements Parcelable{

    // Boxed, so an absent JSON value stays null and NON_NULL leaves it out of written JSON.
    @JsonProperty("time")
    private Double time;
    @JsonProperty("timeZoneId")
    private String timeZoneId;
    @JsonProperty("utcOffset")
    private Double utcOffset;
    // Any JSON key other than time, timeZoneId and utcOffset lands here through
    // setAdditionalProperty.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public EndTime() {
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

    // Jackson writes each entry as a top-level key. The map returned is the object's own field,
    // not a copy.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A key seen twice keeps the later value, because HashMap.put replaces the earlier one.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The extra property values are written with writeValue, so they must be types a Parcel
    // supports; the nullable doubles use writeValue so null round-trips.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(time);
        dest.writeString(timeZoneId);
        dest.writeValue(utcOffset);
        dest.writeInt(additionalProperties.size());
        for (Map.Entry<String, Object> entry : additionalProperties.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }

    // Reads back in writeToParcel's order. Any change to one side must be made on the other, or
    // later values land in the wrong fields.
    protected EndTime(Parcel in) {
        time = (Double) in.readValue(Double.class.getClassLoader());
        timeZoneId = in.readString();
        utcOffset = (Double) in.readValue(Double.class.getClassLoader());
        int propertyCount = in.readInt();
        // Example: extras {"a": "b", "c": 2} were written as 2 followed by two key and value
        // pairs, so propertyCount is 2 and the loop puts both back. Entry order follows the
        // HashMap's iteration at write time.
        additionalProperties = new HashMap<>(propertyCount);
        for (int i = 0; i < propertyCount; i++) {
            additionalProperties.put(in.readString(), in.readValue(EndTime.class.getClassLoader()));
        }
    }

    // Android looks up this static CREATOR field to rebuild an EndTime from a Parcel.
    public static final Creator<EndTime> CREATOR = new Creator<EndTime>() {
        @Override
        public EndTime createFromParcel(Parcel in) {
            return new EndTime(in);
        }

        @Override
        public EndTime[] newArray(int size) {
            return new EndTime[size];
        }
    };
}
