/*
 * Holds one camera location with its list of views, mapped from JSON by Gson and parceled between
 * Android components. Gson fills fields by their SerializedName keys. writeToParcel writes id, the
 * public flag, name, lastUpdated, location, views and distanceWeight in that order, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order. The CameraLocation and
 * each CameraView come from the camera module and are written inside this parcel.
 */
package crc.oneapp.ui.favorites.fragments.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.modules.camera.models.CameraLocation;
import crc.oneapp.modules.camera.models.CameraView;

import java.util.List;

public class CameraLocationViews implements Parcelable {

    @SerializedName("views")
    @Expose
    private List<CameraView> views = null;

    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * The JSON key public is a Java keyword, so the field carries a leading underscore while the
     * accessors drop it.
     */
    @SerializedName("public")
    @Expose
    private Boolean _public;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Kept as the raw JSON string rather than a number, unlike the Long lastUpdated in
     * AlertSchedule.
     */
    @SerializedName("lastUpdated")
    @Expose
    private String lastUpdated;

    @SerializedName("location")
    @Expose
    private CameraLocation location;

    /**
     * Boxed, so a response without distanceWeight leaves it null rather than 0.0.
     */
    @SerializedName("distanceWeight")
    @Expose
    private Double distanceWeight;

    public CameraLocationViews() {
    }

    /**
     * The read order must match writeToParcel exactly, since a Parcel stores values by position.
     * Moving the views read ahead of the location read would hand the list's bytes to the
     * CameraLocation cast.
     */
    protected CameraLocationViews(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        _public = (Boolean) in.readValue(Boolean.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        lastUpdated = (String) in.readValue(Long.class.getClassLoader());
        location = (CameraLocation) in.readValue(CameraLocation.class.getClassLoader());
        // returns null when a null list was written
        views = in.readArrayList(CameraView.class.getClassLoader());
        distanceWeight = (Double) in.readValue(Double.class.getClassLoader());
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getPublic() {
        return _public;
    }

    public void setPublic(Boolean _public) {
        this._public = _public;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public CameraLocation getLocation() {
        return location;
    }

    public void setLocation(CameraLocation location) {
        this.location = location;
    }

    public List<CameraView> getViews() {
        return views;
    }

    public void setViews(List<CameraView> views) {
        this.views = views;
    }

    public Double getDistanceWeight() {
        return distanceWeight;
    }

    public void setDistanceWeight(Double distanceWeight) {
        this.distanceWeight = distanceWeight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(_public);
        dest.writeValue(name);
        dest.writeValue(lastUpdated);
        dest.writeValue(location);
        // writeList writes the list size followed by each CameraView as a tagged value, which is
        // the layout readArrayList expects. Each element must be a type that writeValue can
        // marshal, or writing throws.
        dest.writeList(views);
        dest.writeValue(distanceWeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CameraLocationViews> CREATOR = new Creator<CameraLocationViews>() {
        @Override
        public CameraLocationViews createFromParcel(Parcel in) {
            return new CameraLocationViews(in);
        }

        @Override
        public CameraLocationViews[] newArray(int size) {
            return new CameraLocationViews[size];
        }
    };
}
