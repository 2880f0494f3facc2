package crc.oneapp.ui.search.fragments.roadway.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.ui.favorites.fragments.model.Bounds;

/**
 * Filled by Gson from JSON keys named in the annotations; every field is a boxed type so a missing
 * key stays null.
 */
public class RoadwayModel implements Parcelable {

    /** Bounds
     *  @see Bounds
     */
    @SerializedName("bounds")
    @Expose
    private Bounds bounds;
    
    /** Integer sort order */
    @SerializedName("sortOrder")
    @Expose
    private Integer sortOrder;
    
    /** Boolean popularity */
    @SerializedName("popular")
    @Expose
    private Boolean popular;
    
    /** String name */
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Android uses this to rebuild instances from a Parcel and to make typed arrays.
     */
    public final static Parcelable.Creator<RoadwayModel> CREATOR = new Creator<RoadwayModel>() {


        @SuppressWarnings({
            "unchecked"
        })
        public RoadwayModel createFromParcel(Parcel in) {
            return new RoadwayModel(in);
        }

        public RoadwayModel[] newArray(int size) {
            return (new RoadwayModel[size]);
        }

    };

    /**
     * Cast to right param type
     * @param in
     */
    protected RoadwayModel(Parcel in) {
        // Reads must run in the same order as writeToParcel writes: bounds, sortOrder, popular,
        // name; reordering either side shifts every value.
        this.bounds = ((Bounds) in.readValue((Bounds.class.getClassLoader())));
        this.sortOrder = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.popular = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.name = ((String) in.readValue((String.class.getClassLoader())));
    }
    
    /**
     * No-arg constructor used for Gson and plain creation; fields start null.
     */
    public RoadwayModel() {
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
     * Getter for the sort order
     * @return
     */
    public Integer getSortOrder() {
        return sortOrder;
    }

    /**
     * Setter for the sort order
     * @param sortOrder
     */
    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Getter for popularity property
     * @return
     */
    public Boolean getPopular() {
        return popular;
    }

    /**
     * Setter for popularity property
     * @param popular
     */
    public void setPopular(Boolean popular) {
        this.popular = popular;
    }

    /**
     * Getter for the name
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * Setter for the name
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Bounds
     * Integer sort order
     * Boolean popularity
     * String name
     * @param dest
     * @param flags
     */
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so null fields round trip as null; Bounds must
        // itself be a type writeValue supports.
        dest.writeValue(bounds);
        dest.writeValue(sortOrder);
        dest.writeValue(popular);
        dest.writeValue(name);
    }

    /**
     * @return 0
     */
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

}
