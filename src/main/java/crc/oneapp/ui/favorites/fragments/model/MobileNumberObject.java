/*
 * Carries a phone number, a carrier id, and a request lifespan with its unit as one JSON-mapped
 * value that can also cross Android component boundaries as a Parcelable. Gson sets the fields
 * from the JSON keys named in the annotations. writeToParcel writes the four fields in a fixed
 * order, and the Parcel constructor reads them back in that same order.
 */
package crc.oneapp.ui.favorites.fragments.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileNumberObject implements Parcelable {
    /**
     * Android locates this static CREATOR by name when unparcelling. createFromParcel delegates to
     * the protected Parcel constructor.
     */
    public final static Creator<MobileNumberObject> CREATOR = new Creator<MobileNumberObject>() {
        @SuppressWarnings({
                "unchecked"
        })
        public MobileNumberObject createFromParcel(Parcel in) {
            return new MobileNumberObject(in);
        }

        public MobileNumberObject[] newArray(int size) {
            return (new MobileNumberObject[size]);
        }

    };
    /**
     * Boxed types let a key missing from the JSON stay null, and writeValue and readValue carry
     * that null through a Parcel.
     */
    @SerializedName("requestLifespan")
    @Expose
    private Integer requestLifespan;
    @SerializedName("requestLifespanUnit")
    @Expose
    private String requestLifespanUnit;
    @SerializedName("mobileCarrierId")
    @Expose
    private Integer mobileCarrierId;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    /**
     * Reads must follow the write order in writeToParcel. If requestLifespan were 30, reading
     * mobileCarrierId first would give mobileCarrierId the value 30. Where the types differ, a
     * misordered read throws a ClassCastException instead.
     */
    protected MobileNumberObject(Parcel in) {
        this.requestLifespan = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.requestLifespanUnit = ((String) in.readValue((String.class.getClassLoader())));
        this.mobileCarrierId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.phoneNumber = ((String) in.readValue((String.class.getClassLoader())));
    }

    /**
     * Constructor
     */
    public MobileNumberObject() {

    }

    /**
     * @return The requestLifespan
     */
    public Integer getRequestLifespan() {
        return requestLifespan;
    }

    /**
     * @param requestLifespan The requestLifespan
     */
    public void setRequestLifespan(Integer requestLifespan) {
        this.requestLifespan = requestLifespan;
    }

    /**
     * @return The requestLifespanUnit
     */
    public String getRequestLifespanUnit() {
        return requestLifespanUnit;
    }

    /**
     * @param requestLifespanUnit The requestLifespanUnit
     */
    public void setRequestLifespanUnit(String requestLifespanUnit) {
        this.requestLifespanUnit = requestLifespanUnit;
    }

    /**
     * @return The mobileCarrierId
     */
    public Integer getMobileCarrierId() {
        return mobileCarrierId;
    }

    /**
     * @param mobileCarrierId The mobileCarrierId
     */
    public void setMobileCarrierId(Integer mobileCarrierId) {
        this.mobileCarrierId = mobileCarrierId;
    }

    /**
     * @return The phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * @param phoneNumber The phoneNumber
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(requestLifespan);
        dest.writeValue(requestLifespanUnit);
        dest.writeValue(mobileCarrierId);
        dest.writeValue(phoneNumber);
    }

    /**
     * Zero signals that the parcelled content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
