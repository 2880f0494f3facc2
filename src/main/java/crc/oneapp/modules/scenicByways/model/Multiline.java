/*
 * Gson-mapped coordinates and stroke style for a multi-part line. It holds the same four kinds of
 * data as Line, but in a different field and parcel order. writeToParcel writes coordinates,
 * strokeColor, strokeOpacity and strokeWeight, and the Parcel constructor reads them in that
 * order. When parsing goes through ScenicBywayLayerObject.fromJson, the registered
 * MultilineDeserializer is used for this type.
 */
package crc.oneapp.modules.scenicByways.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Multiline implements Parcelable {
    /**
     * Three nested levels of lists ending in Double values; left null until filled by Gson or
     * setCoordinates.
     */
    @SerializedName("coordinates")
    @Expose
    private List<List<List<Double>>> coordinates;

    @SerializedName("strokeColor")
    @Expose
    private String strokeColor;

    @SerializedName("strokeOpacity")
    @Expose
    private Double strokeOpacity;

    @SerializedName("strokeWeight")
    @Expose
    private Integer strokeWeight;

    public static final Creator<Multiline> CREATOR = new Creator<Multiline>() {
        @Override
        public Multiline createFromParcel(Parcel in) {
            return new Multiline(in);
        }

        @Override
        public Multiline[] newArray(int size) {
            return new Multiline[size];
        }
    };

    public Multiline() {
    }

    protected Multiline(Parcel in) {
        // A fresh list is created before readList fills it, so an unparcelled instance has an
        // empty list where null was written.
        this.coordinates = new ArrayList<>();
        in.readList(this.coordinates, Double.class.getClassLoader());
        // writeString and readString also keep a null colour as null.
        strokeColor = in.readString();
        // These value reads pair with writeValue in writeToParcel, so both sides
        // have to change together if the types change.
        strokeOpacity = (Double) in.readValue(Double.class.getClassLoader());
        strokeWeight = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public List<List<List<Double>>> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<List<List<Double>>> coordinates) {
        this.coordinates = coordinates;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public Double getStrokeOpacity() {
        return strokeOpacity;
    }

    public void setStrokeOpacity(Double strokeOpacity) {
        this.strokeOpacity = strokeOpacity;
    }

    public Integer getStrokeWeight() {
        return strokeWeight;
    }

    public void setStrokeWeight(Integer strokeWeight) {
        this.strokeWeight = strokeWeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * strokeOpacity and strokeWeight are written as values, so a null value for either is kept
     * while parcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Coordinates go first because the constructor reads the list before the colour.
        dest.writeList(coordinates);
        dest.writeString(strokeColor);
        dest.writeValue(strokeOpacity);
        dest.writeValue(strokeWeight);
    }
}
