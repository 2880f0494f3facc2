/*
 * Holds one alert schedule that Gson maps from JSON and that Android can flatten into a Parcel to
 * pass between components. Gson fills the fields through their SerializedName keys. writeToParcel
 * and the Parcel constructor, reached through CREATOR, copy the same eight values in one fixed
 * order: active, id, lastUpdated, the days list, the time interval, email, SMS and push. That
 * order differs from the field order, and it must stay identical on both sides.
 */
package crc.oneapp.ui.favorites.fragments.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlertSchedule implements Parcelable {

    /**
     * The JSON key sendPushNotification lands in this field, so the Java name and the wire name
     * differ; renaming the field keeps the mapping, but changing the key breaks it.
     */
    @SerializedName("sendPushNotification")
    @Expose
    private Boolean sendNotifications;

    @SerializedName("sendEmail")
    @Expose
    private Boolean sendEmail;

    @SerializedName("sendSms")
    @Expose
    private Boolean sendSms;

    @Expose
    @SerializedName("alertingTimeInterval")
    private AlertingTimeInterval alertingTimeInterval;

    /**
     * Starts null, so a JSON payload without daysOfWeek leaves it null.
     */
    @SerializedName("daysOfWeek")
    @Expose
    private List<String> daysOfWeek = null;

    @Expose
    @SerializedName("active")
    private Boolean active;

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("lastUpdated")
    @Expose
    private Long lastUpdated;

    public AlertSchedule() {
    }

    /**
     * Reads each value back in the exact order writeToParcel wrote it, because a Parcel carries no
     * field names. Swapping two reads of the same type, such as sendEmail and sendSms, would
     * silently exchange their values. Swapping reads of different types, such as id and active,
     * would throw a ClassCastException.
     */
    protected AlertSchedule(Parcel in) {
        active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        lastUpdated = (Long) in.readValue(Long.class.getClassLoader());
        // returns null when a null list was written
        daysOfWeek = in.readArrayList(String.class.getClassLoader());
        // The nested interval comes back through readValue, which finds its CREATOR through the
        // given class loader because writeValue stored it as a Parcelable along with its class
        // name.
        alertingTimeInterval = (AlertingTimeInterval) in.readValue(AlertingTimeInterval.class.getClassLoader());
        sendEmail = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sendSms = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sendNotifications = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public List<String> getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setDaysOfWeek(List<String> daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public AlertingTimeInterval getAlertingTimeInterval() {
        return alertingTimeInterval;
    }

    public void setAlertingTimeInterval(AlertingTimeInterval alertingTimeInterval) {
        this.alertingTimeInterval = alertingTimeInterval;
    }

    public Boolean getSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(Boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public Boolean getSendSms() {
        return sendSms;
    }

    public void setSendSms(Boolean sendSms) {
        this.sendSms = sendSms;
    }

    public Boolean getSendNotifications() {
        return sendNotifications;
    }

    public void setSendNotifications(Boolean sendNotifications) {
        this.sendNotifications = sendNotifications;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(active);
        dest.writeValue(id);
        dest.writeValue(lastUpdated);
        // writeList stores the list size and then each day string as a tagged value, which is the
        // layout readArrayList expects at this same position in the constructor.
        dest.writeList(daysOfWeek);
        dest.writeValue(alertingTimeInterval);
        dest.writeValue(sendEmail);
        dest.writeValue(sendSms);
        dest.writeValue(sendNotifications);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlertSchedule> CREATOR = new Creator<AlertSchedule>() {
        @Override
        public AlertSchedule createFromParcel(Parcel in) {
            return new AlertSchedule(in);
        }

        @Override
        public AlertSchedule[] newArray(int size) {
            return new AlertSchedule[size];
        }
    };
}
