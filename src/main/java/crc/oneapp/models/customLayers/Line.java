/*
 * Models a styled polyline from JSON through Gson: a list of coordinate pairs, a four-number
 * bounds list, and stroke weight, opacity and colour. It also travels as a Parcelable.
 * getLatLngBounds turns the raw bounds list into a Google Maps LatLngBounds. The parcel layout is
 * the three boxed stroke values followed by the coordinates list and then the bounds list.
 */
package crc.oneapp.models.customLayers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Line implements Parcelable {

    @SerializedName("coordinates")
    @Expose
    private List<List<Double>> coordinates = null;
    @SerializedName("bounds")
    @Expose
    private List<Double> bounds = null;
    @Expose
    @SerializedName("strokeWeight")
    private Integer strokeWeight;
    @Expose
    @SerializedName("strokeOpacity")
    private Double strokeOpacity;
    @Expose
    @SerializedName("strokeColor")
    private String strokeColor;
    public static final Creator<Line> CREATOR = new Creator<Line>() {
        public Line createFromParcel(Parcel in) {
            return new Line(in);
        }

        public Line[] newArray(int size) {
            return (new Line[size]);
        }
    };

    public Line() {
    }

    /**
     * Reads the three scalars first, then the two lists, mirroring writeToParcel.
     */
    protected Line(Parcel in) {
        this.strokeWeight = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.strokeOpacity = ((Double) in.readValue((Double.class.getClassLoader())));
        this.strokeColor = ((String) in.readValue((String.class.getClassLoader())));
        // readList appends into an existing list, so both lists are created before reading. A list
        // written as null therefore comes back empty rather than null.
        this.coordinates = new ArrayList<>();
        this.bounds = new ArrayList<>();
        in.readList(this.coordinates, Double.class.getClassLoader());
        in.readList(this.bounds, Double.class.getClassLoader());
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

    public List<List<Double>> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<List<Double>> coordinates) {
        this.coordinates = coordinates;
    }

    public List<Double> getBounds() {
        return bounds;
    }

    public LatLngBounds getLatLngBounds() {
        // Requires at least four bounds entries; a null list or a shorter one throws when indexed.
        double left = bounds.get(0), top = bounds.get(1);
        double right = bounds.get(2), bottom = bounds.get(3);

        // Latitude comes from index 1 and 3, and longitude from index 0 and 2. For example, bounds
        // [-105.1, 39.5, -104.8, 39.9] give a southwest corner of (39.5, -105.1) and a northeast
        // corner of (39.9, -104.8). LatLngBounds throws IllegalArgumentException if the southwest
        // latitude exceeds the northeast one.
        LatLng southwest = new LatLng(top, left);
        LatLng northeast = new LatLng(bottom, right);
        return new LatLngBounds(southwest, northeast);
    }

    public void setBounds(List<Double> bounds) {
        this.bounds = bounds;
    }

    /**
     * Stroke values go first, then the lists; the Parcel constructor depends on this order.
     */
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
