/*
 * Wraps the two schedules that JSON nests under this type, a travel-time message schedule and an
 * alert schedule, and copies both through a Parcel with writeValue and readValue in that order.
 * Either one may be null: the Parcel then records a null marker, and readValue restores null.
 */
package crc.oneapp.ui.favorites.fragments.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Embedded implements Parcelable {

    @SerializedName("travelTimeMessageSchedule")
    @Expose
    private TravelTimeMessageSchedule travelTimeMessageSchedule;

    @SerializedName("alertSchedule")
    @Expose
    private AlertSchedule alertSchedule;

    /**
     * Reads the travel-time schedule first and the alert schedule second, matching writeToParcel.
     * Each readValue uses the class loader of the expected type to locate the stored class.
     */
    protected Embedded(Parcel in) {
        travelTimeMessageSchedule = (TravelTimeMessageSchedule) in.readValue(TravelTimeMessageSchedule.class.getClassLoader());
        alertSchedule = (AlertSchedule) in.readValue(AlertSchedule.class.getClassLoader());
    }

    public static final Creator<Embedded> CREATOR = new Creator<Embedded>() {
        @Override
        public Embedded createFromParcel(Parcel in) {
            return new Embedded(in);
        }

        @Override
        public Embedded[] newArray(int size) {
            return new Embedded[size];
        }
    };

    public Embedded() {
    }

    public TravelTimeMessageSchedule getTravelTimeMessageSchedule() {
        return travelTimeMessageSchedule;
    }

    public void setTravelTimeMessageSchedule(TravelTimeMessageSchedule travelTimeMessageSchedule) {
        this.travelTimeMessageSchedule = travelTimeMessageSchedule;
    }

    public AlertSchedule getAlertSchedule() {
        return alertSchedule;
    }

    public void setAlertSchedule(AlertSchedule alertSchedule) {
        this.alertSchedule = alertSchedule;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(travelTimeMessageSchedule);
        dest.writeValue(alertSchedule);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
