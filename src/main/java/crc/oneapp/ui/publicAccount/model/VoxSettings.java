/*
 * Holds a screen name, two Boolean flags and an Integer submission count, mapped by Gson to the
 * JSON keys named in SerializedName and passable as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same order (screen name, autoPostTo511Requested, accreditedReporter,
 * count) because a Parcel stores values by position.
 */
package crc.oneapp.ui.publicAccount.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoxSettings implements Parcelable
{

    @SerializedName("screenName")
    @Expose
    private String screenName;
    @SerializedName("autoPostTo511Requested")
    @Expose
    private Boolean autoPostTo511Requested;
    @SerializedName("accreditedReporter")
    @Expose
    private Boolean accreditedReporter;
    /**
     * Boxed, so it is null when the JSON omits the key; unboxing it into an int without a check
     * would throw.
     */
    @SerializedName("voxSubmissionCount")
    @Expose
    private Integer voxSubmissionCount;
    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel.
     */
    public final static Parcelable.Creator<VoxSettings> CREATOR = new Parcelable.Creator<VoxSettings>() {
        @Override
        public VoxSettings createFromParcel(Parcel parcel)
        {
            return new VoxSettings(parcel);
        }

        @Override
        public VoxSettings[] newArray(int parcelSize)
        {
            return new VoxSettings[parcelSize];
        }


    };

    /**
     * The two Boolean reads sit next to each other, so exchanging them passes every cast yet swaps
     * the flags. An object written with autoPostTo511Requested true and accreditedReporter false
     * would come back with the values reversed.
     */
    protected VoxSettings(Parcel parcel) {
        this.screenName = ((String) parcel.readValue((String.class.getClassLoader())));
        this.autoPostTo511Requested = ((Boolean) parcel.readValue((Boolean.class.getClassLoader())));
        this.accreditedReporter = ((Boolean) parcel.readValue((Boolean.class.getClassLoader())));
        this.voxSubmissionCount = ((Integer) parcel.readValue((Integer.class.getClassLoader())));
    }

    public VoxSettings() {
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public Boolean getAutoPostTo511Requested() {
        return autoPostTo511Requested;
    }

    public void setAutoPostTo511Requested(Boolean autoPostTo511Requested) {
        this.autoPostTo511Requested = autoPostTo511Requested;
    }

    public Boolean getAccreditedReporter() {
        return accreditedReporter;
    }

    public void setAccreditedReporter(Boolean accreditedReporter) {
        this.accreditedReporter = accreditedReporter;
    }

    public Integer getVoxSubmissionCount() {
        return voxSubmissionCount;
    }

    public void setVoxSubmissionCount(Integer voxSubmissionCount) {
        this.voxSubmissionCount = voxSubmissionCount;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(screenName);
        dest.writeValue(autoPostTo511Requested);
        dest.writeValue(accreditedReporter);
        dest.writeValue(voxSubmissionCount);
    }

    public int describeContents() {
        return 0;
    }

}
