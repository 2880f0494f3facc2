/*
 * A plain Gson model: each field is read from and written to the JSON key named in its
 * SerializedName. All fields are boxed types, so absent keys stay null. Nothing is validated or
 * derived. The setters store the given references as they are, so the list passed to setLegs is
 * the same list getLegs later returns.
 */
package crc.oneapp.ui.favorites.fragments.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Model for a saved user trip (a favourite route): its name, bounds, legs, travel mode, the
 * distance and duration as Google worded them, and embedded alert data. Read from and sent as JSON
 * with Gson.
 */
public class UserTrip {

    /**
     * Has a getter but no setter, so only Gson fills it from JSON; a trip built in code has a null
     * id.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("bounds")
    @Expose
    private Bounds bounds;
    @SerializedName("legs")
    @Expose
    private List<Leg> legs;
    @SerializedName("travelMode")
    @Expose
    private String travelMode;
    /**
     * Kept as the text received, together with localizedDuration; nothing here parses either as a
     * number.
     */
    @SerializedName("localizedDistance")
    @Expose
    private String localizedDistance;
    @SerializedName("localizedDuration")
    @Expose
    private String localizedDuration;
    /**
     * Read under the JSON key "embedded". getEmbedded returns null when that key was absent.
     */
    @SerializedName("embedded")
    @Expose
    private Embedded embedded;

    /**
     * Constructor
     */
    public UserTrip() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    public List<Leg> getLegs() {
        return legs;
    }

    public void setLegs(List<Leg> legs) {
        this.legs = legs;
    }

    public void setTravelMode(String travelMode) {
        this.travelMode = travelMode;
    }

    public void setLocalizedDistance(String localizedDistance) {
        this.localizedDistance = localizedDistance;
    }

    public void setLocalizedDuration(String localizedDuration) {
        this.localizedDuration = localizedDuration;
    }

    public Embedded getEmbedded() {
        return embedded;
    }

    public void setEmbedded(Embedded embedded) {
        this.embedded = embedded;
    }
}
