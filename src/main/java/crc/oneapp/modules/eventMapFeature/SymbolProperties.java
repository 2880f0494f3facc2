/*
 * Holds drawing attributes for a map symbol: a path string, stroke and fill colour strings, stroke
 * and fill opacities, a repeat string and a scale. Jackson binds these from JSON and can write
 * them back, and the same object can pass through an Android Parcel. Jackson fills each typed
 * field by its JSON key and routes any other key into additionalProperties, which it writes back
 * out as top-level keys. writeToParcel and the Parcel constructor must handle the eight values in
 * the same order, because a Parcel stores no field names.
 */
package crc.oneapp.modules.eventMapFeature;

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
 * NON_NULL leaves any field that is still null out of the JSON Jackson writes, and
 * JsonPropertyOrder fixes the order in which the seven named keys are written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "path",
        "strokeColor",
        "fillColor",
        "strokeOpacity",
        "fillOpacity",
        "repeat",
        "scale"
})
public class SymbolProperties implements Parcelable{

    @JsonProperty("path")
    private String path;
    @JsonProperty("strokeColor")
    private String strokeColor;
    @JsonProperty("fillColor")
    private String fillColor;
    @JsonProperty("strokeOpacity")
    private Integer strokeOpacity;
    @JsonProperty("fillOpacity")
    private Integer fillOpacity;
    @JsonProperty("repeat")
    private String repeat;
    @JsonProperty("scale")
    private Double scale;
    // Collects every JSON key that has no field of its own, through setAdditionalProperty. It
    // starts empty, so an object built with the no-args constructor has no extras.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     *
     */
    public SymbolProperties() {
    }

    // Reads the values in exactly the order writeToParcel wrote them. readValue is used
    // throughout, so a field written as null comes back as null rather than a default. If this
    // order drifted from writeToParcel, every later value would land in the wrong field.
    protected SymbolProperties(Parcel in) {
        path = (String) in.readValue(String.class.getClassLoader());
        strokeColor = (String) in.readValue(String.class.getClassLoader());
        fillColor = (String) in.readValue(String.class.getClassLoader());
        strokeOpacity = (Integer) in.readValue(Integer.class.getClassLoader());
        fillOpacity = (Integer) in.readValue(Integer.class.getClassLoader());
        repeat = (String) in.readValue(String.class.getClassLoader());
        scale = (Double) in.readValue(Double.class.getClassLoader());
        // The map comes back as a raw Map and replaces the empty HashMap created with the field.
        additionalProperties = (Map) in.readValue(Map.class.getClassLoader());
    }

    @JsonProperty("path")
    public String getPath() {
        return path;
    }

    @JsonProperty("path")
    public void setPath(String path) {
        this.path = path;
    }

    @JsonProperty("strokeColor")
    public String getStrokeColor() {
        return strokeColor;
    }

    @JsonProperty("strokeColor")
    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    @JsonProperty("fillColor")
    public String getFillColor() {
        return fillColor;
    }

    @JsonProperty("fillColor")
    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    @JsonProperty("strokeOpacity")
    public Integer getStrokeOpacity() {
        return strokeOpacity;
    }

    @JsonProperty("strokeOpacity")
    public void setStrokeOpacity(Integer strokeOpacity) {
        this.strokeOpacity = strokeOpacity;
    }

    @JsonProperty("fillOpacity")
    public Integer getFillOpacity() {
        return fillOpacity;
    }

    @JsonProperty("fillOpacity")
    public void setFillOpacity(Integer fillOpacity) {
        this.fillOpacity = fillOpacity;
    }

    @JsonProperty("repeat")
    public String getRepeat() {
        return repeat;
    }

    @JsonProperty("repeat")
    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    @JsonProperty("scale")
    public Double getScale() {
        return scale;
    }

    @JsonProperty("scale")
    public void setScale(Double scale) {
        this.scale = scale;
    }

    // Jackson calls this when writing JSON and emits each entry as a top-level key beside the
    // named fields. The returned map is the live field, so changing it changes this object.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each JSON key not bound to a field. If a key appears twice, the later
    // value overwrites the earlier one.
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
        // The order here must match the Parcel constructor. writeValue tags each value with its
        // type, which lets nulls and the boxed Integer and Double values round-trip.
        dest.writeValue(path);
        dest.writeValue(strokeColor);
        dest.writeValue(fillColor);
        dest.writeValue(strokeOpacity);
        dest.writeValue(fillOpacity);
        dest.writeValue(repeat);
        dest.writeValue(scale);
        dest.writeValue(additionalProperties);
    }

    // Android finds this static field by name to rebuild instances from a Parcel; createFromParcel
    // hands off to the protected constructor.
    public static final Parcelable.Creator<SymbolProperties> CREATOR = new Parcelable.Creator<SymbolProperties>() {
        @Override
        public SymbolProperties createFromParcel(Parcel in) {
            return new SymbolProperties(in);
        }

        @Override
        public SymbolProperties[] newArray(int size) {
            return new SymbolProperties[size];
        }
    };
}
