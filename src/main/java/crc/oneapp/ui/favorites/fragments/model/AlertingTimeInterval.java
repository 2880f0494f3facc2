/*
 * Holds a time window as two nullable Integer values taken from the JSON keys startMillis and
 * endMillis, and copies them to and from a Parcel in that order.
 */
package crc.oneapp.ui.favorites.fragments.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertingTimeInterval implements Parcelable {

    /**
     * Reads start and then end, mirroring writeToParcel; readValue returns null for a value
     * written as null, so an unset bound stays unset after a round trip.
     */
    protected AlertingTimeInterval(Parcel in) {
        startMillis = (Integer) in.readValue(Integer.class.getClassLoader());
        endMillis = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<AlertingTimeInterval> CREATOR = new Creator<AlertingTimeInterval>() {
        @Override
        public AlertingTimeInterval createFromParcel(Parcel in) {
            return new AlertingTimeInterval(in);
        }

        @Override
        public AlertingTimeInterval[] newArray(int size) {
            return new AlertingTimeInterval[size];
        }
    };

    @SerializedName("startMillis")
    @Expose
    private Integer startMillis;

    @SerializedName("endMillis")
    @Expose
    private Integer endMillis;

    public AlertingTimeInterval() {
    }

    public Integer getStartMillis() {
        return startMillis;
    }

    public void setStartMillis(Integer startMillis) {
        this.startMillis = startMillis;
    }

    public Integer getEndMillis() {
        return endMillis;
    }

    public void setEndMillis(Integer endMillis) {
        this.endMillis = endMillis;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(startMillis);
        dest.writeValue(endMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
