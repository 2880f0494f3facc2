/*
 * Wraps the "lq" entry of a URL object for Jackson and keeps every other JSON key in
 * additionalProperties, so unknown fields survive a decode and a re-encode. It also travels as a
 * Parcelable: writeToParcel writes lq and then the map, and the Parcel constructor reads them back
 * in that same order.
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

/**
 * On serialization a null lq is left out, and lq is written before any extra keys.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
"lq"
})
public class Urls implements Parcelable
{

    @JsonProperty("lq")
    private Lq lq;
    // setAdditionalProperty fills this for each JSON key that has no property of its own, and
    // getAdditionalProperties writes the entries back inline; a repeated key overwrites the
    // earlier value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public Urls() {
    }

    @JsonProperty("lq")
    public Lq getLq() {
        return lq;
    }

    @JsonProperty("lq")
    public void setLq(Lq lq) {
        this.lq = lq;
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
        dest.writeValue(this.lq);
        dest.writeValue(this.additionalProperties);
    }

    protected Urls(Parcel in) {
        this.lq = (Lq) in.readValue(Lq.class.getClassLoader());
        // The cast relies on writeToParcel having written the map second, right after lq.
        this.additionalProperties = (Map<String, Object>) in.readValue(Map.class.getClassLoader());
    }

    public static final Parcelable.Creator<Urls> CREATOR = new Parcelable.Creator<Urls>() {
        @Override
        public Urls createFromParcel(Parcel source) {
            return new Urls(source);
        }

        @Override
        public Urls[] newArray(int size) {
            return new Urls[size];
        }
    };
}
