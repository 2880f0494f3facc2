package crc.oneapp.ui.search.fragments.roadway.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.modules.eventReports.models.Geometry;
import crc.oneapp.ui.favorites.fragments.model.Bounds;

/**
 * Gson fills these fields from the JSON keys in the annotations; absent keys leave them null.
 */
public class RoadwayRouteModel implements Parcelable {

    /** Bounds
     *  @see Bounds
     */
    @SerializedName("bounds")
    @Expose
    private Bounds bounds;

    /** Geometry
     * @see Geometry
     */
    @SerializedName("geometry")
    @Expose
    private Geometry geometry;

    /** id */
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Used by Android to recreate instances from a Parcel.
     */
    public final static Parcelable.Creator<RoadwayRouteModel> CREATOR =
            new Creator<RoadwayRouteModel>() {

        /**
         * Create from parcel
         * @param in
         * @return RoadwayRouteModel
         */
        @SuppressWarnings({
            "unchecked"
        })
        public RoadwayRouteModel createFromParcel(Parcel in) {
            return new RoadwayRouteModel(in);
        }

        /**
         * Size of new route array
         * @param size
         * @return RoadwayRouteModel
         */
        public RoadwayRouteModel[] newArray(int size) {
            return (new RoadwayRouteModel[size]);
        }

    };

    /**
     * Cast to right param type
     * @param in
     */
    protected RoadwayRouteModel(Parcel in) {
        // Order must match writeToParcel exactly: bounds, geometry, id.
        this.bounds = ((Bounds) in.readValue((Bounds.class.getClassLoader())));
        this.geometry = ((Geometry) in.readValue((Geometry.class.getClassLoader())));
        this.id = ((String) in.readValue((String.class.getClassLoader())));
    }

    /**
     * No-arg constructor for Gson; all fields start null.
     */
    public RoadwayRouteModel() {
    }

    /**
     * Getter for the bounds
     * @return
     */
    public Bounds getBounds() {
        return bounds;
    }

    /**
     * Setter for the bounds
     * @param bounds
     */
    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    /**
     * Getter for the geometry
     * @return
     */
    public Geometry getGeometry() {
        return geometry;
    }

    /**
     * Setter for the geometry
     * @param geometry
     */
    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

     /**
     * Getter for the id
     * @return
     */
    public String getId() {
        return id;
    }

     /**
     * Setter for the id
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }


    /**
     * Bounds
     * Geometry
     * id
     * @param dest
     * @param flags
     */
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before each value, allowing null; Bounds and Geometry must
        // be types it can write.
        dest.writeValue(bounds);
        dest.writeValue(geometry);
        dest.writeValue(id);
    }

    /**
     * @return 0
     */
    public int describeContents() {
        // Returns 0 because no file descriptors are included.
        return 0;
    }

}
