/*
 * Models one step of a route: duration and distance as numbers, their localized text forms, an
 * instruction string, a sequence number, and nested bounds, line geometry and route segment. Gson
 * fills it from the JSON keys in the annotations. As a Parcelable it is written field by field
 * with writeValue, which recurses into the nested LineString and RouteSegment through their own
 * writeToParcel. The Parcel constructor must read the nine values in exactly the order
 * writeToParcel writes them.
 */
package crc.oneapp.ui.favorites.fragments.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Step implements Parcelable {

    /**
     * Seconds as an integer. The matching text in localizedDuration is stored separately and is
     * not derived from this value here.
     */
    @SerializedName("durationSeconds")
    @Expose
    private Integer durationSeconds;
    @SerializedName("bounds")
    @Expose
    private Bounds bounds;
    /**
     * Stored as received; nothing here sorts steps or checks that sequence numbers are unique or
     * contiguous.
     */
    @SerializedName("stepSequence")
    @Expose
    private Integer stepSequence;
    @SerializedName("instructions")
    @Expose
    private String instructions;
    /**
     * Nested Parcelable geometry. A null value is written as a null tag and read back as null, not
     * as an empty LineString.
     */
    @SerializedName("lineString")
    @Expose
    private LineString lineString;
    @SerializedName("distanceMeters")
    @Expose
    private Integer distanceMeters;
    @SerializedName("localizedDuration")
    @Expose
    private String localizedDuration;
    @SerializedName("localizedDistance")
    @Expose
    private String localizedDistance;
    @SerializedName("routeSegment")
    @Expose
    private RouteSegment routeSegment;
    /**
     * Android looks up this field by name. createFromParcel passes the Parcel to the protected
     * constructor, which consumes the values in write order.
     */
    public final static Creator<Step> CREATOR = new Creator<Step>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Step createFromParcel(Parcel in) {
            return new Step(in);
        }

        public Step[] newArray(int size) {
            return (new Step[size]);
        }

    };

    /**
     * Each readValue gets the class loader of the expected type, so nested Parcelable values such
     * as LineString and RouteSegment can be resolved by class name. If the bounds and stepSequence
     * reads were swapped, stepSequence would receive the Bounds object, and its Integer cast would
     * throw a ClassCastException whenever bounds is non-null.
     */
    protected Step(Parcel in) {
        this.durationSeconds = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.bounds = ((Bounds) in.readValue((Bounds.class.getClassLoader())));
        this.stepSequence = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.instructions = ((String) in.readValue((String.class.getClassLoader())));
        this.lineString = ((LineString) in.readValue((LineString.class.getClassLoader())));
        this.distanceMeters = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.localizedDuration = ((String) in.readValue((String.class.getClassLoader())));
        this.localizedDistance = ((String) in.readValue((String.class.getClassLoader())));
        this.routeSegment = ((RouteSegment) in.readValue((RouteSegment.class.getClassLoader())));
    }

    /**
     * Constructor
     */
    public Step() {
    }

    /**
     * @return The durationSeconds
     */
    public Integer getDurationSeconds() {
        return durationSeconds;
    }

    /**
     * @param durationSeconds The durationSeconds
     */
    public void setDurationSeconds(Integer durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    /**
     * @return The bounds
     */
    public Bounds getBounds() {
        return bounds;
    }

    /**
     * @param bounds The bounds
     */
    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    /**
     * @return The stepSequence
     */
    public Integer getStepSequence() {
        return stepSequence;
    }

    /**
     * @param stepSequence The stepSequence
     */
    public void setStepSequence(Integer stepSequence) {
        this.stepSequence = stepSequence;
    }

    /**
     * @return The instructions
     */
    public String getInstructions() {
        return instructions;
    }

    /**
     * @param instructions The instructions
     */
    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    /**
     * @return The lineString
     */
    public LineString getLineString() {
        return lineString;
    }

    /**
     * @param lineString The lineString
     */
    public void setLineString(LineString lineString) {
        this.lineString = lineString;
    }

    /**
     * @return The distanceMeters
     */
    public Integer getDistanceMeters() {
        return distanceMeters;
    }

    /**
     * @param distanceMeters The distanceMeters
     */
    public void setDistanceMeters(Integer distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    /**
     * @return The localizedDuration
     */
    public String getLocalizedDuration() {
        return localizedDuration;
    }

    /**
     * @param localizedDuration The localizedDuration
     */
    public void setLocalizedDuration(String localizedDuration) {
        this.localizedDuration = localizedDuration;
    }

    /**
     * @return The localizedDistance
     */
    public String getLocalizedDistance() {
        return localizedDistance;
    }

    /**
     * @param localizedDistance The localizedDistance
     */
    public void setLocalizedDistance(String localizedDistance) {
        this.localizedDistance = localizedDistance;
    }

    /**
     * @return The routeSegment
     */
    public RouteSegment getRouteSegment() {
        return routeSegment;
    }

    /**
     * @param routeSegment The routeSegment
     */
    public void setRouteSegment(RouteSegment routeSegment) {
        this.routeSegment = routeSegment;
    }

    /**
     * Writes nine tagged values. This order is the contract the Parcel constructor depends on, so
     * a new field must be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(durationSeconds);
        dest.writeValue(bounds);
        dest.writeValue(stepSequence);
        dest.writeValue(instructions);
        dest.writeValue(lineString);
        dest.writeValue(distanceMeters);
        dest.writeValue(localizedDuration);
        dest.writeValue(localizedDistance);
        dest.writeValue(routeSegment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
