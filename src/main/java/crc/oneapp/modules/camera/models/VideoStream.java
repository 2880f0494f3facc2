/*
 * Describes a video stream as Jackson decodes it: a nested Urls object, a nullable startBy number,
 * and a map of any keys the class does not name. It is also a Parcelable; writeToParcel writes
 * urls, startBy and the map in that order, and VideoStream(Parcel) reads them back the same way,
 * so both must change together.
 */
package crc.oneapp.modules.camera.models;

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
"urls","startBy"
})
public class VideoStream implements Parcelable {

    @JsonProperty("urls")
    private Urls urls;
    // Boxed Long so a missing "startBy" stays null; under NON_NULL it is then omitted when
    // serialized, and writeValue also carries null through a parcel.
    @JsonProperty("startBy")
    private Long startBy;
    // @JsonIgnore keeps the map itself from becoming an "additionalProperties" key; its entries
    // reach JSON through the any-getter instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public VideoStream() {
    }

    @JsonProperty("urls")
    public Urls getUrls() {
        return urls;
    }

    @JsonProperty("urls")
    public void setUrls(Urls urls) {
        this.urls = urls;
    }

    @JsonProperty("startBy")
    public Long getStartBy() {
        return startBy;
    }

    @JsonProperty("startBy")
    public void setStartBy(Long startBy) {
        this.startBy = startBy;
    }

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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue picks the encoding from the runtime type, so urls goes in as a Parcelable and
        // startBy and the map each as their own type.
        dest.writeValue(this.urls);
        dest.writeValue(this.startBy);
        dest.writeValue(this.additionalProperties);
    }

    protected VideoStream(Parcel in) {
        // Passing the class loader of Urls lets readValue find Urls.CREATOR when it unpacks the
        // nested object.
        this.urls = (Urls) in.readValue(Urls.class.getClassLoader());
        this.startBy = (Long) in.readValue(Long.class.getClassLoader());
        this.additionalProperties = (Map<String, Object>) in.readValue(Map.class.getClassLoader());
    }

    public static final Parcelable.Creator<VideoStream> CREATOR = new Parcelable.Creator<VideoStream>() {
        @Override
        public VideoStream createFromParcel(Parcel source) {
            return new VideoStream(source);
        }

        @Override
        public VideoStream[] newArray(int size) {
            return new VideoStream[size];
        }
    };
}
