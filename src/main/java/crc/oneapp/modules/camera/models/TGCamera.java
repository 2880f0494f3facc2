/*
 * Holds one camera record that Gson decodes from JSON through the @SerializedName keys, and moves
 * it between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * stay in lockstep: they write and read the same ten fields in the same order, and CREATOR hands
 * each incoming parcel to that constructor. The setters let callers fill in or adjust a record
 * after decoding, for example by attaching a distanceWeight.
 */
package crc.oneapp.modules.camera.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TGCamera implements Parcelable {

    @SerializedName("id")
    private long id;
    @SerializedName("lastUpdated")
    private long lastUpdated;

    @SerializedName("name")
    private String name;

    @SerializedName("location")
    private CameraLocation cameraLocation;

    @SerializedName("cameraOwner")
    private CameraOwner cameraOwner;

    @SerializedName("active")
    private Boolean active;

    /**
     * The JSON key "public" is a Java keyword, so the field takes another name and the annotation
     * maps it back.
     */
    @SerializedName("public")
    private boolean statusPublic;

    /**
     * Stays null when the JSON has no "views" key; a parcel round trip keeps it null because
     * writeTypedList and createTypedArrayList both carry a null list.
     */
    @SerializedName("views")
    private List<CameraView> cameraView = null;


    /**
     * Boxed so it can stay null until a weight is set; it is parcelled with writeSerializable,
     * which also carries null.
     */
    private Double distanceWeight;

    @SerializedName("coLocatedWeatherStationId")
    private String coLocatedWeatherStationId;

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns false when the JSON had no "public" key, since the backing field is a primitive.
     */
    public boolean getPublic() {
        return statusPublic;
    }

    public CameraOwner getCameraOwner() {
        return cameraOwner;
    }

    public void setCameraOwner(CameraOwner cameraOwner) {
        this.cameraOwner = cameraOwner;
    }

    public String getName() {
        return name;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public CameraLocation getLocation() {
        return cameraLocation;
    }

    public void setLocation(CameraLocation cameraLocation) {
        this.cameraLocation = cameraLocation;
    }

    public List<CameraView> getViews() {
        return cameraView;
    }

    public void setViews(List<CameraView> cameraView) {
        this.cameraView = cameraView;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setPublic(boolean statusPublic) {
        this.statusPublic = statusPublic;
    }


    public String getCoLocatedWeatherStationId() {
        return coLocatedWeatherStationId;
    }

    public void setCoLocatedWeatherStationId(String coLocatedWeatherStationId) {
        this.coLocatedWeatherStationId = coLocatedWeatherStationId;
    }

    public Double getDistanceWeight() {
        return distanceWeight;
    }

    public void setDistanceWeight(Double distanceWeight) {
        this.distanceWeight = distanceWeight;
    }


    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a matching read at the same position in TGCamera(Parcel); adding,
        // removing or reordering a field on one side only shifts every later read onto the wrong
        // data.
        dest.writeLong(this.id);
        // writeValue boxes the primitive boolean, and the constructor reads it back as a Boolean
        // and unboxes it.
        dest.writeValue(this.statusPublic);
        dest.writeString(this.name);
        dest.writeLong(this.lastUpdated);
        dest.writeParcelable(this.cameraLocation, flags);
        dest.writeValue(this.cameraOwner);
        dest.writeValue(this.active);
        dest.writeTypedList(this.cameraView);
        dest.writeSerializable(this.distanceWeight);
        dest.writeString(this.coLocatedWeatherStationId);
    }

    public TGCamera() {
    }

    /**
     * Rebuilds a camera from a parcel made by writeToParcel, reading the fields in the identical
     * order.
     */
    protected TGCamera(Parcel in) {
        this.id = in.readLong();
        this.statusPublic = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.name = in.readString();
        this.lastUpdated = in.readLong();
        this.cameraLocation = in.readParcelable(CameraLocation.class.getClassLoader());
        this.cameraOwner = (CameraOwner) in.readValue(CameraOwner.class.getClassLoader());
        this.active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.cameraView = in.createTypedArrayList(CameraView.CREATOR);
        // A null weight written by writeSerializable comes back as null, so the cast yields null
        // rather than a Double.
        this.distanceWeight = (Double) in.readSerializable();
        this.coLocatedWeatherStationId = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild TGCamera objects, and arrays of them, when a parcel is
     * unpacked.
     */
    public static final Parcelable.Creator<TGCamera> CREATOR = new Parcelable.Creator<TGCamera>() {
        @Override
        public TGCamera createFromParcel(Parcel source) {
            return new TGCamera(source);
        }

        @Override
        public TGCamera[] newArray(int size) {
            return new TGCamera[size];
        }
    };
}
