/*
 * Holds the stroke weight, opacity and color for a line, a nested list of coordinates and a flat
 * bounds list. Gson fills it from the annotated JSON keys, and Parcel copies it through
 * writeToParcel and the Parcel constructor.
 */
package crc.oneapp.modules.expressLanes.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Line implements Parcelable {

    /**
     * Wrapper types keep a missing JSON key as null, and writeValue preserves that null through a
     * parcel.
     */
    @SerializedName("strokeWeight")
    @Expose
    private Integer strokeWeight;
    @SerializedName("strokeOpacity")
    @Expose
    private Double strokeOpacity;
    @SerializedName("strokeColor")
    @Expose
    private String strokeColor;
    @SerializedName("coordinates")
    @Expose
    private List<List<Double>> coordinates = null;
    @SerializedName("bounds")
    @Expose
    private List<Double> bounds = null;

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

    public List<List<Double>> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<List<Double>> coordinates) {
        this.coordinates = coordinates;
    }

    public List<Double> getBounds() {
        return bounds;
    }

    public void setBounds(List<Double> bounds) {
        this.bounds = bounds;
    }


    public final static Parcelable.Creator<Line> CREATOR = new Creator<Line>() {
        @SuppressWarnings({
                "unchecked"
        })
        public Line createFromParcel(Parcel in) {
            return new Line(in);
        }

        public Line[] newArray(int size) {
            return (new Line[size]);
        }
    };

    /**
     * Reads in writeToParcel's order: strokeWeight, strokeOpacity, strokeColor, coordinates,
     * bounds; the two lists come back as ArrayList instances, or null if a null list was written.
     */
    protected Line(Parcel in) {
        this.strokeWeight = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.strokeOpacity = ((Double) in.readValue((Double.class.getClassLoader())));
        this.strokeColor = ((String) in.readValue((String.class.getClassLoader())));
        this.coordinates = in.readArrayList((Double.class.getClassLoader()));
        this.bounds = in.readArrayList((Double.class.getClassLoader()));
    }

    /**
     * All fields stay null until Gson or the setters assign them.
     */
    public Line() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(strokeWeight);
        dest.writeValue(strokeOpacity);
        dest.writeValue(strokeColor);
        dest.writeList(coordinates);
        dest.writeList(bounds);
    }

    public int describeContents() {
        return 0;
    }

}
