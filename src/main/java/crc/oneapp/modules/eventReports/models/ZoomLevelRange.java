/*
 * Holds a minimum and a maximum zoom value as floats, read from JSON through Gson field
 * annotations and carried as a Parcelable by writing min and then max.
 */
package crc.oneapp.modules.eventReports.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZoomLevelRange implements Parcelable {

    /**
     * When the key is missing from the JSON, each bound stays at its default of 0.
     */
    @Expose
    @SerializedName("min")
    private float min;
    @Expose
    @SerializedName("max")
    private float max;

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setMax(float max) {
        this.max = max;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(min);
        dest.writeFloat(max);
    }

    public ZoomLevelRange() {
    }

    /**
     * The reads must mirror writeToParcel. For example, min 3 and max 18 are written as 3 then 18,
     * and swapping these two reads would give min 18 and max 3.
     */
    protected ZoomLevelRange(Parcel in) {
        min = in.readFloat();
        max = in.readFloat();
    }

    public static final Creator<ZoomLevelRange> CREATOR = new Creator<ZoomLevelRange>() {
        @Override
        public ZoomLevelRange createFromParcel(Parcel in) {
            return new ZoomLevelRange(in);
        }

        @Override
        public ZoomLevelRange[] newArray(int size) {
            return new ZoomLevelRange[size];
        }
    };
}
