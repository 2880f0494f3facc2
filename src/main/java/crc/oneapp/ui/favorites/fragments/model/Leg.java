/*
 * Holds one leg of a trip route, parsed from JSON by Gson, and moves it between Android components
 * as a Parcelable together with its nested bounds, way points and steps. Boxed numbers go through
 * writeValue and readValue, nested objects through writeParcelable and readParcelable, and the
 * step list through writeTypedList and createTypedArrayList. writeToParcel, the Parcel constructor
 * and readFromParcel all share one order: duration, bounds, steps, legSequence, start way point,
 * end way point, distance.
 */
package crc.oneapp.ui.favorites.fragments.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Class definition that contains a leg/route on a trip.
 *
 */

public class Leg implements Parcelable {

    @SerializedName("bounds")
    @Expose
    private Bounds bounds;
    @SerializedName("distanceMeters")
    @Expose
    private Integer distanceMeters;
    @SerializedName("durationSeconds")
    @Expose
    private Integer durationSeconds;

    @SerializedName("startWayPoint")
    @Expose
    private StartWayPoint startWayPoint;

    @SerializedName("legSequence")
    @Expose
    private Integer legSequence;


    @SerializedName("endWayPoint")
    @Expose
    private EndWayPoint endWayPoint;

    /**
     * Starts as an empty list, so a new Leg, or a JSON leg lacking the steps key, yields an empty
     * list rather than null. A null list written with writeTypedList, however, comes back as null
     * from createTypedArrayList.
     */
    @SerializedName("steps")
    @Expose
    private List<Step> steps = new ArrayList<Step>();

    public Leg(){}

    /**
     * readParcelable needs a class loader that can resolve the stored class name. Both readValue
     * and readParcelable restore null wherever null was written.
     */
    protected Leg(Parcel in) {
        durationSeconds = (Integer) in.readValue(Integer.class.getClassLoader());
        bounds = in.readParcelable(Bounds.class.getClassLoader());
        // createTypedArrayList relies on writeTypedList having written each Step without its class
        // name, so Step.CREATOR must build exactly the type that was written.
        steps = in.createTypedArrayList(Step.CREATOR);
        legSequence = (Integer) in.readValue(Integer.class.getClassLoader());
        startWayPoint = in.readParcelable(StartWayPoint.class.getClassLoader());
        endWayPoint = in.readParcelable(EndWayPoint.class.getClassLoader());
        distanceMeters = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<Leg> CREATOR = new Creator<Leg>() {
        @Override
        public Leg createFromParcel(Parcel in) {
            return new Leg(in);
        }

        @Override
        public Leg[] newArray(int size) {
            return new Leg[size];
        }
    };

    public Integer getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(Integer durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    public Integer getLegSequence() {
        return legSequence;
    }

    public void setLegSequence(Integer legSequence) {
        this.legSequence = legSequence;
    }

    public StartWayPoint getStartWayPoint() {
        return startWayPoint;
    }

    public void setStartWayPoint(StartWayPoint startWayPoint) {
        this.startWayPoint = startWayPoint;
    }

    public EndWayPoint getEndWayPoint() {
        return endWayPoint;
    }

    public void setEndWayPoint(EndWayPoint endWayPoint) {
        this.endWayPoint = endWayPoint;
    }

    public Integer getDistanceMeters() {
        return distanceMeters;
    }

    public void setDistanceMeters(Integer distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(durationSeconds);
        // writeParcelable stores the class name before the object so that readParcelable can look
        // up its CREATOR. The flags are passed on to the nested object's own writeToParcel.
        dest.writeParcelable(bounds, flags);
        dest.writeTypedList(steps);
        dest.writeValue(legSequence);
        dest.writeParcelable(startWayPoint, flags);
        dest.writeParcelable(endWayPoint, flags);
        dest.writeValue(distanceMeters);
    }

    /**
     * Refills an existing Leg from a parcel using the same reads as the constructor. The parcel
     * must be positioned at the start of a Leg written by writeToParcel, and any change to the
     * write order has to be mirrored both here and in the constructor.
     */
    public void readFromParcel(Parcel in){

        durationSeconds = (Integer) in.readValue(Integer.class.getClassLoader());
        bounds = in.readParcelable(Bounds.class.getClassLoader());
        steps = in.createTypedArrayList(Step.CREATOR);
        legSequence = (Integer) in.readValue(Integer.class.getClassLoader());
        startWayPoint = in.readParcelable(StartWayPoint.class.getClassLoader());
        endWayPoint = in.readParcelable(EndWayPoint.class.getClassLoader());
        distanceMeters = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
