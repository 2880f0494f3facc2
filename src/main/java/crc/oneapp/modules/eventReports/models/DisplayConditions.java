/*
 * Wraps one ZoomLevelRange object, which Gson maps from JSON under the key "ZoomLevelRangeObject".
 * It passes that object through an Android Parcel, writing it with writeParcelable and reading it
 * back with ZoomLevelRange's class loader.
 */
package crc.oneapp.modules.eventReports.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisplayConditions implements Parcelable {

    /**
     * The JSON key is the field's name as written here, not the getter's name.
     */
    @Expose
    @SerializedName("ZoomLevelRangeObject")
    private ZoomLevelRange ZoomLevelRangeObject;

    /**
     * 
     * @return
     *     The ZoomLevelRange
     */
    public ZoomLevelRange getZoomLevelRange() {
        return ZoomLevelRangeObject;
    }

    /**
     * 
     * @param ZoomLevelRange
     *     The ZoomLevelRange
     */
    public void setZoomLevelRange(ZoomLevelRange ZoomLevelRange) {
        this.ZoomLevelRangeObject = ZoomLevelRange;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ZoomLevelRangeObject,flags);
    }

    public DisplayConditions() {
    }

    protected DisplayConditions(Parcel in) {
        // The class loader lets the Parcel create the ZoomLevelRange instance; a null written by
        // writeParcelable is read back as null.
        this.ZoomLevelRangeObject = in.readParcelable(ZoomLevelRange.class.getClassLoader());
    }

    public static final Creator<DisplayConditions> CREATOR = new Creator<DisplayConditions>() {
        @Override
        public DisplayConditions createFromParcel(Parcel source) {
            return new DisplayConditions(source);
        }

        @Override
        public DisplayConditions[] newArray(int size) {
            return new DisplayConditions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
