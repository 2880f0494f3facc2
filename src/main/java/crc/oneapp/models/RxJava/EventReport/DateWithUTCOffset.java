/*
 * Maps a time of the events JSON, epoch milliseconds plus a UTC offset, as read-only boxed values.
 */
package crc.oneapp.models.RxJava.EventReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A time of an event report (its begin or update time): epoch milliseconds and the UTC offset
 * that applied at that moment.
 */
public class DateWithUTCOffset {

    @SerializedName("time")
    @Expose
    private Long time;
    @SerializedName("utcOffset")
    @Expose
    private Integer utcOffset;

    public Long getTime() {
        return time;
    }

    public Integer getUtcOffset() {
        return utcOffset;
    }
}
