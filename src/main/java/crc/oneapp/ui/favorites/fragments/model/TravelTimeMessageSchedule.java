/*
 * Represents a schedule tied to a userId and tripId: a seconds threshold, email and SMS flags,
 * days of week, times of day, a time zone and a last-updated value, all filled by Gson from JSON.
 * It is a Parcelable. writeToParcel writes five scalar values, then two lists, then two more
 * scalar values, and the Parcel constructor reads them back in that exact sequence.
 */
package crc.oneapp.ui.favorites.fragments.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TravelTimeMessageSchedule implements Parcelable{

    public final static Creator<TravelTimeMessageSchedule> CREATOR = new Creator<TravelTimeMessageSchedule>() {


        @SuppressWarnings({
                "unchecked"
        })
        public TravelTimeMessageSchedule createFromParcel(Parcel in) {
            return new TravelTimeMessageSchedule(in);
        }

        public TravelTimeMessageSchedule[] newArray(int size) {
            return (new TravelTimeMessageSchedule[size]);
        }

    };
    /**
     * Boxed fields keep absent JSON keys as null, and writeValue and readValue preserve that null
     * across a Parcel.
     */
    @SerializedName("userId")
    @Expose
    private Integer userId;
   @SerializedName("tripId")
    @Expose
    private Integer tripId;
    /**
     * Stored as received; nothing here checks that the threshold is positive or compares it
     * against any travel time.
     */
    @SerializedName("travelTimeSecondsThreshold")
    @Expose
    private Integer travelTimeSecondsThreshold;
    @SerializedName("sendEmail")
    @Expose
    private Boolean sendEmail;
    @SerializedName("sendSms")
    @Expose
    private Boolean sendSms;
    /**
     * Stays null until Gson or a setter supplies a list, so callers of getDaysOfWeek must handle
     * null on objects that were not built from a Parcel.
     */
    @SerializedName("daysOfWeek")
    @Expose
    private List<String> daysOfWeek = null;

    /**
     * Independent of daysOfWeek here; nothing checks their lengths or links their elements by
     * index.
     */
    @SerializedName("timeOfDay")
    @Expose
    private List<Integer> timeOfDay = null;

    @SerializedName("timeZone")
    @Expose
    private String timeZone;

    @SerializedName("lastUpdated")
    @Expose
    private Long lastUpdated;

    /**
     * Leaves every field null, including both lists, for Gson or the setters to fill.
     */
    public TravelTimeMessageSchedule(){

    }

    /**
     * Reads must mirror writeToParcel. With userId 7 and tripId 12 written first, reading tripId
     * before userId would give tripId 7 and userId 12 without any error, since both are Integers.
     */
    protected TravelTimeMessageSchedule(Parcel in) {
        this.userId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.tripId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.travelTimeSecondsThreshold = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.sendEmail = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.sendSms = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        // readList needs a target list to fill
        this.daysOfWeek = new ArrayList<>();
        // readList only appends, so a list written as null comes back as an empty list rather than
        // null after a round trip.
        in.readList(daysOfWeek, (String.class.getClassLoader()));
        this.timeOfDay = new ArrayList<>();
        in.readList(timeOfDay, (Integer.class.getClassLoader()));
        this.timeZone = ((String) in.readValue((String.class.getClassLoader())));
        this.lastUpdated = ((Long) in.readValue((Long.class.getClassLoader())));
    }

    /**
     * @return The userId
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * @param userId The userId
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * @return The tripId
     */
    public Integer getTripId() {
        return tripId;
    }

    /**
     * @param tripId The tripId
     */
    public void setTripId(Integer tripId) {
        this.tripId = tripId;
    }

    /**
     * @return The travelTimeSecondsThreshold
     */
    public Integer getTravelTimeSecondsThreshold() {
        return travelTimeSecondsThreshold;
    }

    /**
     * @param travelTimeSecondsThreshold The travelTimeSecondsThreshold
     */
    public void setTravelTimeSecondsThreshold(Integer travelTimeSecondsThreshold) {
        this.travelTimeSecondsThreshold = travelTimeSecondsThreshold;
    }

    /**
     * @return The sendEmail
     */
    public Boolean getSendEmail() {
        return sendEmail;
    }

    /**
     * @param sendEmail The sendEmail
     */
    public void setSendEmail(Boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    /**
     * @return The sendSms
     */
    public Boolean getSendSms() {
        return sendSms;
    }

    /**
     * @param sendSms The sendSms
     */
    public void setSendSms(Boolean sendSms) {
        this.sendSms = sendSms;
    }

    /**
     * @return The daysOfWeek
     */
    public List<String> getDaysOfWeek() {
        return daysOfWeek;
    }

    /**
     * @param daysOfWeek The daysOfWeek
     */
    public void setDaysOfWeek(List<String> daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    /**
     * @return The timeOfDay
     */
    public List<Integer> getTimeOfDay() {
        return timeOfDay;
    }

    /**
     * @param timeOfDay The timeOfDay
     */
    public void setTimeOfDay(List<Integer> timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    /**
     * @return The timeZone
     */
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * @param timeZone The timeZone
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * @return The lastUpdated
     */
    public Long getLastUpdated() {
        return lastUpdated;
    }

    /**
     * @param lastUpdated The lastUpdated
     */
    public void setLastUpdated(Long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Lists go through writeList, which records a count and then each element tagged by its type.
     * A new field must be written here and read in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userId);
        dest.writeValue(tripId);
        dest.writeValue(travelTimeSecondsThreshold);
        dest.writeValue(sendEmail);
        dest.writeValue(sendSms);
        dest.writeList(daysOfWeek);
        dest.writeList(timeOfDay);
        dest.writeValue(timeZone);
        dest.writeValue(lastUpdated);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
