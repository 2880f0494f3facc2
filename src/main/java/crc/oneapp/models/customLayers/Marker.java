/*
 * Models one point marker from JSON through Gson: an icon location string, an optional IconSizePx,
 * latitude and longitude, a tooltip and a route id. It also travels as a Parcelable. getPosition
 * turns the two coordinates into a Google Maps LatLng, and getIconName reduces the icon location
 * to its last segment. The nested IconSizePx goes through writeValue and readValue, which works
 * because it is itself Parcelable and is rebuilt through its CREATOR using the given class loader.
 */
package crc.oneapp.models.customLayers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.nio.file.Paths;

public class Marker implements Parcelable {

    @Expose
    @SerializedName("icon")
    private String icon;
    @SerializedName("iconSizePx")
    @Expose
    private IconSizePx iconSizePx;
    @Expose
    @SerializedName("lat")
    private Double lat;
    @Expose
    @SerializedName("lon")
    private Double lon;
    @SerializedName("tooltip")
    @Expose
    private String tooltip;
    @SerializedName("routeId")
    @Expose
    private String routeId;

    public static final Creator<Marker> CREATOR = new Creator<Marker>() {
        public Marker createFromParcel(Parcel in) {
            return new Marker(in);
        }

        public Marker[] newArray(int size) {
            return (new Marker[size]);
        }
    };

    /**
     * Six values in the same order as writeToParcel; the IconSizePx class loader is needed to find
     * its CREATOR.
     */
    protected Marker(Parcel in) {
        this.icon = ((String) in.readValue((String.class.getClassLoader())));
        this.iconSizePx = ((IconSizePx) in.readValue((IconSizePx.class.getClassLoader())));
        this.lat = ((Double) in.readValue((Double.class.getClassLoader())));
        this.lon = ((Double) in.readValue((Double.class.getClassLoader())));
        this.tooltip = ((String) in.readValue((String.class.getClassLoader())));
        this.routeId = ((String) in.readValue((String.class.getClassLoader())));
    }

    public Marker() {
    }

    public String getIcon() {
        return icon;
    }

    /**
     * For example, an icon of "images/icons/cam.png" yields "cam.png". A null icon throws a
     * NullPointerException from Paths.get.
     */
    public String getIconName() {
        // Last path segment of the icon location
        return Paths.get(icon).getFileName().toString();
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public IconSizePx getIconSizePx() {
        return iconSizePx;
    }

    public void setIconSizePx(IconSizePx iconSizePx) {
        this.iconSizePx = iconSizePx;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }


    /**
     * Unboxes lat and lon, so a missing coordinate throws a NullPointerException. LatLng clamps
     * latitude to -90..90 and wraps longitude, so a lon of 190 becomes -170.
     */
    public LatLng getPosition(){
        return new LatLng(lat, lon);
    }

    /**
     * The order must match the Parcel constructor; a null iconSizePx is written as a null value
     * and read back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(icon);
        dest.writeValue(iconSizePx);
        dest.writeValue(lat);
        dest.writeValue(lon);
        dest.writeValue(tooltip);
        dest.writeValue(routeId);
    }

    public int describeContents() {
        return 0;
    }

}
