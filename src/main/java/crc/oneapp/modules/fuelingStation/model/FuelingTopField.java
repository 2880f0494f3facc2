/*
 * Holds a mutable name, value and optional position for one field of a fueling station's detail
 * screen, filled through its setters.
 */
package crc.oneapp.modules.fuelingStation.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * One top field of a fueling station's detail screen: a name ("Address", "Hours of Operation",
 * a charger level…), its value, and for the address the station's position.
 */
public class FuelingTopField {
    private String name ;
    private String value ;
    /**
     * latLng stays null unless setLatLng is called, so readers must check for null before using
     * it.
     */
    private LatLng latLng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
