package crc.oneapp.ui.search.fragments.roadway.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these from the annotated JSON keys; all fields are boxed or objects, so absent keys
 * remain null and callers must check before unboxing the counts.
 */
public class RouteStatistics implements Parcelable {

    /** RouteKey (fips code, route designator id)
     * @see RouteKey
     */
    @SerializedName("routeKey")
    @Expose
    private RouteKey routeKey;

    /**
     * Route classification code
     */
    @SerializedName("routeClassification")
    @Expose
    private Integer routeClassification;

    /** Integer total count */
    @SerializedName("totalCount")
    @Expose
    private Integer totalCount;

    /** Integer critical count*/
    @SerializedName("criticalCount")
    @Expose
    private Integer criticalCount;

    /** String route name override*/
    @SerializedName("routeNameOverride")
    @Expose
    private String routeNameOverride;

    /**
     * Creator that Android calls to rebuild RouteStatistics from a Parcel.
     */
    public final static Parcelable.Creator<RouteStatistics> CREATOR = new Creator<RouteStatistics>() {


        @SuppressWarnings({
                "unchecked"
        })
        public RouteStatistics createFromParcel(Parcel in) {
            return new RouteStatistics(in);
        }

        public RouteStatistics[] newArray(int size) {
            return (new RouteStatistics[size]);
        }

    };

    /**
     * Cast to right param type
     * @param in
     */
    protected RouteStatistics(Parcel in) {
        // Reads must follow the write order: routeKey, routeClassification, totalCount,
        // criticalCount, routeNameOverride. Adding a field means changing both methods at the same
        // place.
        this.routeKey = ((RouteKey) in.readValue((RouteKey.class.getClassLoader())));
        this.routeClassification = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.totalCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
        // Both counts use the Integer class loader, so swapping their order here silently
        // exchanges the values without error.
        this.criticalCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.routeNameOverride = ((String) in.readValue((String.class.getClassLoader())));

    }

    /**
     * No-arg constructor for Gson; every field starts null.
     */
    public RouteStatistics() {
    }

    /**
     * Getter for the RouteKey
     *@see RouteKey
     * @return
     */
    public RouteKey getRouteKey() {
        return routeKey;
    }

    /**
     * Setter for the RouteKey
     *@see RouteKey
     * @param  routeKey
     */
    public void setRouteKey(RouteKey routeKey) {
        this.routeKey = routeKey;
    }

    /**
     * Getter for the route classification
     * @return
     */
    public Integer getRouteClassification() {
        return routeClassification;
    }

    /**
     * Setter for the route classification
     * @param routeClassification
     */
    public void setRouteClassification(Integer routeClassification) {
        this.routeClassification = routeClassification;
    }

    /**
     * Getter for the total count
     * @return
     */
    public Integer getTotalCount() {
        // May be null when the JSON lacked the key; unboxing to int then throws.
        return totalCount;
    }

    /**
     * Setter for the total count
     * @param totalCount
     */
    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Getter for the critical count
     * @return
     */
    public Integer getCriticalCount() {
        return criticalCount;
    }

    /**
     * Setter for the critical count
     * @param criticalCount
     */
    public void setCriticalCount(Integer criticalCount) {
        this.criticalCount = criticalCount;
    }

    /**
     * Getter for the route name override
     * @return
     */
    public String getRouteNameOverride() {
        return routeNameOverride;
    }

    /**
     * Setter for the route name override
     * @param routeNameOverride
     */
    public void setRouteNameOverride(String routeNameOverride) {
        this.routeNameOverride = routeNameOverride;
    }

    /**
     * RouteKey
     * routeClassification
     * totalCount
     * criticalCount
     * routeNameOverride
     * @param dest
     * @param flags
     */
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue on a Parcelable RouteKey writes its class name and then its own fields, so
        // the nested key is rebuilt through RouteKey.CREATOR.
        dest.writeValue(routeKey);
        dest.writeValue(routeClassification);
        dest.writeValue(totalCount);
        dest.writeValue(criticalCount);
        dest.writeValue(routeNameOverride);
    }

    /**
     * @return 0
     */
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

}
