/*
 * Holds a user's alert preferences as a plain bean that Gson maps to and from the JSON keys named
 * in each SerializedName, and that Android can pass between components as a Parcelable.
 * writeToParcel and the Parcel constructor form a pair: they must handle the same six fields in
 * the same order, because a Parcel stores values by position, not by name. All fields are wrapper
 * types or a list, so any of them may be null.
 */
package crc.oneapp.ui.publicAccount.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AlertSettings implements Parcelable
{

    /**
     * Starts null under the default constructor or when the JSON omits the key; only the Parcel
     * constructor always creates a list.
     */
    @SerializedName("optInAlertFilters")
    @Expose
    private List<String> optInAlertFilters = null;
    @SerializedName("priorityThreshold")
    @Expose
    private Integer priorityThreshold;
    @SerializedName("smsAlertEnabled")
    @Expose
    private Boolean smsAlertEnabled;
    @SerializedName("statewideEmergencyAlertsEnabled")
    @Expose
    private Boolean statewideEmergencyAlertsEnabled;
    @SerializedName("mobileCarrierId")
    @Expose
    private Integer mobileCarrierId;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * Parcel; newArray only allocates an empty array of the requested length.
     */
    public final static Parcelable.Creator<AlertSettings> CREATOR = new Parcelable.Creator<AlertSettings>() {
        @Override
        public AlertSettings createFromParcel(Parcel parcel)
        {
            return new AlertSettings(parcel);
        }

        @Override
        public AlertSettings[] newArray(int numberOfItems)
        {
            return new AlertSettings[numberOfItems];
        }
    };

    /**
     * Reads in the exact order writeToParcel writes: filters, threshold, SMS flag, statewide flag,
     * carrier id, phone number. Swapping the two Boolean reads would not fail a cast but would
     * silently exchange the SMS and statewide settings.
     */
    protected AlertSettings(Parcel parcel) {
        this.optInAlertFilters = new ArrayList<>();
        parcel.readList(this.optInAlertFilters, String.class.getClassLoader());
        this.priorityThreshold = ((Integer) parcel.readValue((Integer.class.getClassLoader())));
        this.smsAlertEnabled = ((Boolean) parcel.readValue(Boolean.class.getClassLoader()));
        this.statewideEmergencyAlertsEnabled = ((Boolean) parcel.readValue(Boolean.class.getClassLoader()));
        this.mobileCarrierId = ((Integer) parcel.readValue(Integer.class.getClassLoader()));
        this.phoneNumber = ((String) parcel.readValue(String.class.getClassLoader()));
    }

    public AlertSettings(){
    }

    public List<String> getOptInAlertFilters() {
        return optInAlertFilters;
    }

    public void setOptInAlertFilters(List<String> optInAlertFilters) {
        this.optInAlertFilters = optInAlertFilters;
    }

    public Integer getPriorityThreshold() {
        return priorityThreshold;
    }

    public void setPriorityThreshold(Integer priorityThreshold) {
        this.priorityThreshold = priorityThreshold;
    }

    public Boolean getSmsAlertEnabled() {
        return smsAlertEnabled;
    }

    public void setSmsAlertEnabled(Boolean smsAlertEnabled) {
        this.smsAlertEnabled = smsAlertEnabled;
    }

    public Boolean getStatewideEmergencyAlertsEnabled() {
        return statewideEmergencyAlertsEnabled;
    }

    public void setStatewideEmergencyAlertsEnabled(Boolean statewideEmergencyAlertsEnabled) {
        this.statewideEmergencyAlertsEnabled = statewideEmergencyAlertsEnabled;
    }

    public Integer getMobileCarrierId() {
        return mobileCarrierId;
    }

    public void setMobileCarrierId(Integer mobileCarrierId) {
        this.mobileCarrierId = mobileCarrierId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, null included, which is why readValue with a
        // cast can restore the wrapper fields, nulls and all.
        dest.writeList(optInAlertFilters);
        dest.writeValue(priorityThreshold);
        dest.writeValue(smsAlertEnabled);
        dest.writeValue(statewideEmergencyAlertsEnabled);
        dest.writeValue(mobileCarrierId);
        dest.writeValue(phoneNumber);
    }

    public int describeContents() {
        return 0;
    }
}
