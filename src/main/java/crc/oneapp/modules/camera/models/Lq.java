/*
 * Holds two strings, rtsp and hls, plus any other JSON properties, for Jackson binding and Parcel
 * transfer. Jackson reads the named fields through the annotated accessors; unknown keys land in
 * additionalProperties through the any-setter and are written back out by the any-getter, with
 * nulls omitted and rtsp written before hls. writeToParcel and the Parcel constructor move rtsp,
 * hls and the map in that order.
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
    "rtsp",
    "hls"
})
public class Lq implements Parcelable {

    @JsonProperty("rtsp")
    private String rtsp;
    @JsonProperty("hls")
    private String hls;
    // JsonIgnore keeps the map from appearing as a property of its own; its entries are merged
    // into the object by the any-getter instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     *
     */
    public Lq() {
    }

    @JsonProperty("rtsp")
    public String getRtsp() {
        return rtsp;
    }

    @JsonProperty("rtsp")
    public void setRtsp(String rtsp) {
        this.rtsp = rtsp;
    }

    @JsonProperty("hls")
    public String getHls() {
        return hls;
    }

    @JsonProperty("hls")
    public void setHls(String hls) {
        this.hls = hls;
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
        // writeValue allows null strings, which readValue in the constructor restores as null.
        dest.writeValue(this.rtsp);
        dest.writeValue(this.hls);
        dest.writeValue(this.additionalProperties);
    }

    protected Lq(Parcel in) {
        this.rtsp = (String) in.readValue(String.class.getClassLoader());
        this.hls = (String) in.readValue(String.class.getClassLoader());
        // Reads the map last, after rtsp and hls, matching the order writeToParcel wrote them.
        this.additionalProperties = (Map<String, Object>) in.readValue(Map.class.getClassLoader());
    }

    public static final Parcelable.Creator<Lq> CREATOR = new Parcelable.Creator<Lq>() {
        @Override
        public Lq createFromParcel(Parcel source) {
            return new Lq(source);
        }

        @Override
        public Lq[] newArray(int size) {
            return new Lq[size];
        }
    };


}
