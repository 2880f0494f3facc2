/*
 * Gson-mapped stroke style and coordinates for a drawn line: weight, opacity, colour string and a
 * three-level nested list of numbers. The Parcel constructor reads strokeWeight, strokeOpacity,
 * strokeColor and then coordinates, in the same order that writeToParcel uses.
 */
package crc.oneapp.modules.scenicByways.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Line implements Parcelable {

    @SerializedName("strokeWeight")
    @Expose
    private Integer strokeWeight;
    @SerializedName("strokeOpacity")
    @Expose
    private Double strokeOpacity;
    @SerializedName("strokeColor")
    @Expose
    private String strokeColor;
    /**
     * Three levels of lists ending in Double values; null until Gson or setCoordinates fills it,
     * but an empty list after unparcelling when null was written.
     */
    @SerializedName("coordinates")
    @Expose
    private List<List<List<Double>>> coordinates = null;

    public static final Parcelable.Creator<Line> CREATOR = new Parcelable.Creator<Line>() {
        @Override
        public Line createFromParcel(Parcel in) {
            return new Line(in);
        }

        @Override
        public Line[] newArray(int size) {
            return new Line[size];
        }
    };

    protected Line(Parcel in) {
        // readValue and writeValue keep nulls, so a missing weight, opacity or colour stays null
        // across a Parcel.
        this.strokeWeight = (Integer) in.readValue(Integer.class.getClassLoader());
        this.strokeOpacity = (Double) in.readValue(Double.class.getClassLoader());
        this.strokeColor = (String) in.readValue(String.class.getClassLoader());
        this.coordinates = new ArrayList<>();
        // The outer list is rebuilt into a fresh ArrayList, and its nested lists come back as list
        // values read with the List class loader.
        in.readList(this.coordinates, List.class.getClassLoader());
    }

    public Line() {
    }

    public Integer getStrokeWeight() {
        return strokeWeight;
    }

    public void setStrokeWeight(Integer strokeWeight) {
        this.strokeWeight = strokeWeight;
    }

    public Double getStrokeOpacity() {
        return strokeOpacity;
    }

    public void setStrokeOpacity(Double strokeOpacity) {
        this.strokeOpacity = strokeOpacity;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public List<List<List<Double>>> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<List<List<Double>>> coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(strokeWeight);
        dest.writeValue(strokeOpacity);
        dest.writeValue(strokeColor);
        dest.writeList(coordinates);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
