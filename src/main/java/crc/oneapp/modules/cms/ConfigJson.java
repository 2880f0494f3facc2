/*
 * Carries a CMS item's display locations and a map of extra properties, and moves both through an
 * Android Parcel so the object can be handed between components. writeToParcel writes the list and
 * then the map, and the parcel constructor reads them back in that same order.
 */
package crc.oneapp.modules.cms;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the display locations of a CMS item, along with any additional properties.
 */
public class ConfigJson implements Parcelable {


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The list is written before the map, and the parcel constructor must read them in this
        // same order or the values will be misread.
        parcel.writeList(this.displayLocations);
        parcel.writeValue(this.additionalProperties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private List<String> displayLocations = new ArrayList<>();
    private Map<String, Object> additionalProperties = new HashMap<>();

    public ConfigJson() {}

    protected ConfigJson(Parcel parcel) {
        // The field initializer has already made an empty list, so readList fills that list with
        // the parceled entries.
        parcel.readList(this.displayLocations, List.class.getClassLoader());
        this.additionalProperties = (Map<String, Object>) parcel.readValue(Map.class.getClassLoader());
    }

    public List<String> getDisplayLocations() {
        return displayLocations;
    }

    public void setDisplayLocations(List<String> displayLocations) {
        this.displayLocations = displayLocations;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public static final Parcelable.Creator<ConfigJson> CREATOR = new Parcelable.Creator<ConfigJson>() {
        @Override
        public ConfigJson createFromParcel(Parcel source) {
            return new ConfigJson(source);
        }

        @Override
        public ConfigJson[] newArray(int size) {
            return new ConfigJson[size];
        }
    };
}
