/*
 * Holds one situation's delay record: delay seconds and counts per direction, poll counts, the
 * last poll and creation dates, a recently-polled flag and an optional ratio. EventDelay wraps one
 * instance and reads its seconds and last poll date, and EventDelayCollection turns each record in
 * a server response into an EventDelay keyed by its situation identifier. For parceling,
 * writeToParcel packs every field into a single Bundle under the string keys below, and the Parcel
 * constructor reads that Bundle back, with a default for each key that is missing.
 */
package crc.oneapp.modules.delay;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TGEventDelay implements Parcelable {

    /**
     * The writer and the reader both use these constants, so changing a key's value changes both
     * sides together; a key that is absent on read takes the reader's default value.
     */
    private static final String POSITIVE_DIRECTION_DELAY_SECONDS_KEY = "positiveDirectionDelaySeconds";
    private static final String POSITIVE_DIRECTION_DELAY_COUNT_KEY = "positiveDirectionDelayCount";
    private static final String NEGATIVE_DIRECTION_DELAY_SECONDS_KEY = "negativeDirectionDelaySeconds";
    private static final String NEGATIVE_DIRECTION_DELAY_COUNT_KEY = "negativeDirectionDelayCount";
    private static final String SITUATION_IDENTIFIER_KEY = "situationIdentifier";
    private static final String EITHER_DIRECTION_DELAY_COUNT_KEY = "eitherDirectionDelayCount";
    private static final String EITHER_DIRECTION_POLL_COUNT_KEY = "eitherDirectionPollCount";
    private static final String POSITIVE_DIRECTION_POLL_COUNT_KEY = "positiveDirectionPollCount";
    private static final String NEGATIVE_DIRECTION_POLL_COUNT_KEY = "negativeDirectionPollCount";
    private static final String LAST_ATTEMPTED_POLL_DATE_KEY = "lastAttemptedPollDate";
    private static final String CREATED_DATE_KEY = "createdDate";
    private int m_positiveDirectionDelaySeconds;
    private static final String WAS_RECENTLY_POLLED_KEY = "wasRecentlyPolled";
    private static final String SIGNIFICANT_DELAY_RATIO_KEY = "significantDelayRatio";
    /**
     * Package-private; the last poll date stays null until a setter or a parcel supplies one, so
     * EventDelay.lastUpdated can return null.
     */
    Date m_lastAttemptedPollDate;
    Date m_createdDate;
    private int m_positiveDirectionDelayCount;
    private int m_negativeDirectionDelaySeconds;
    private int m_negativeDirectionDelayCount;
    private String m_situationIdentifier;
    private int m_eitherDirectionDelayCount;
    private int m_eitherDirectionPollCount;
    private int m_positiveDirectionPollCount;
    private int m_negativeDirectionPollCount;
    /**
     * Starts false from the no-arg constructor, but the Parcel constructor reads it as true when
     * its key is missing.
     */
    private boolean m_wasRecentlyPolled;
    /**
     * Boxed so that null can mean "no ratio"; null is neither written to nor restored from a
     * parcel.
     */
    private Double m_significantDelayRatio;

    /**
     * Zeroes every count, sets the identifier to an empty string and stamps the creation time as
     * now, so a blank instance reports no delay in either direction; EventDelay(String) builds on
     * this and then sets the identifier.
     */
    public TGEventDelay() {
        m_positiveDirectionDelaySeconds = 0;
        m_positiveDirectionDelayCount = 0;
        m_negativeDirectionDelaySeconds = 0;
        m_negativeDirectionDelayCount = 0;
        m_situationIdentifier = "";
        m_eitherDirectionDelayCount = 0;
        m_eitherDirectionPollCount = 0;
        m_positiveDirectionPollCount = 0;
        m_negativeDirectionPollCount = 0;
        m_createdDate = new Date();
    }

    /**
     * Private and reached only through CREATOR; it expects the one Bundle that writeToParcel wrote
     * and rebuilds each field from it.
     */
    private TGEventDelay(Parcel in) {

        Bundle serializedEventDelayInfo = in.readBundle(TGEventDelay.class.getClassLoader());

        m_positiveDirectionDelaySeconds = serializedEventDelayInfo.getInt(POSITIVE_DIRECTION_DELAY_SECONDS_KEY, 0);

        m_positiveDirectionDelayCount = serializedEventDelayInfo.getInt(POSITIVE_DIRECTION_DELAY_COUNT_KEY, 0);

        m_negativeDirectionDelaySeconds = serializedEventDelayInfo.getInt(NEGATIVE_DIRECTION_DELAY_SECONDS_KEY, 0);

        m_negativeDirectionDelayCount = serializedEventDelayInfo.getInt(NEGATIVE_DIRECTION_DELAY_COUNT_KEY, 0);

        m_situationIdentifier = serializedEventDelayInfo.getString(SITUATION_IDENTIFIER_KEY, "");

        m_eitherDirectionDelayCount = serializedEventDelayInfo.getInt(EITHER_DIRECTION_DELAY_COUNT_KEY, 0);

        m_eitherDirectionPollCount = serializedEventDelayInfo.getInt(EITHER_DIRECTION_POLL_COUNT_KEY, 0);

        m_positiveDirectionPollCount = serializedEventDelayInfo.getInt(POSITIVE_DIRECTION_POLL_COUNT_KEY, 0);

        m_negativeDirectionPollCount = serializedEventDelayInfo.getInt(NEGATIVE_DIRECTION_POLL_COUNT_KEY, 0);

        // A value of 0 means the key was absent, because writeToParcel skips it when the date is
        // null; in that case the field stays null. A stored date of exactly epoch 0 would also
        // come back as null.
        long serializedLastAttemptedPollDate = serializedEventDelayInfo.getLong(LAST_ATTEMPTED_POLL_DATE_KEY, 0);

        if (serializedLastAttemptedPollDate > 0) {
            m_lastAttemptedPollDate = new Date(serializedLastAttemptedPollDate);
        }

        // The creation date is always set after this step: a missing or non-positive value falls
        // back to the current time, so writeToParcel can call getTime on it later.
        long serializedCreatedDate = serializedEventDelayInfo.getLong(CREATED_DATE_KEY, 0);

        if (serializedCreatedDate > 0) {
            m_createdDate = new Date(serializedCreatedDate);
        } else {
            m_createdDate = new Date();
        }

        m_wasRecentlyPolled = serializedEventDelayInfo.getBoolean(WAS_RECENTLY_POLLED_KEY, true);

        // Uses get rather than getDouble, because getDouble would turn a missing key into 0.0;
        // here a missing ratio stays null. The cast matches the putDouble used when writing.
        Object possibleRatio = serializedEventDelayInfo.get(SIGNIFICANT_DELAY_RATIO_KEY);

        if (possibleRatio != null) {
            m_significantDelayRatio = (Double) possibleRatio;
        }
    }

    public int getPositiveDirectionDelaySeconds() {
        return m_positiveDirectionDelaySeconds;
    }

    public void setPositiveDirectionDelaySeconds(int positiveDirectionDelaySeconds) {
        m_positiveDirectionDelaySeconds = positiveDirectionDelaySeconds;
    }

    public int getPositiveDirectionDelayCount() {
        return m_positiveDirectionDelayCount;
    }

    public void setPositiveDirectionDelayCount(int positiveDirectionDelayCount) {
        m_positiveDirectionDelayCount = positiveDirectionDelayCount;
    }

    public int getNegativeDirectionDelaySeconds() {
        return m_negativeDirectionDelaySeconds;
    }

    public void setNegativeDirectionDelaySeconds(int negativeDirectionDelaySeconds) {
        m_negativeDirectionDelaySeconds = negativeDirectionDelaySeconds;
    }

    public int getNegativeDirectionDelayCount() {
        return m_negativeDirectionDelayCount;
    }

    public void setNegativeDirectionDelayCount(int negativeDirectionDelayCount) {
        m_negativeDirectionDelayCount = negativeDirectionDelayCount;
    }

    public String getSituationIdentifier() {
        return m_situationIdentifier;
    }

    public void setSituationIdentifier(String situationIdentifier) {
        m_situationIdentifier = situationIdentifier;
    }

    public int getEitherDirectionDelayCount() {
        return m_eitherDirectionDelayCount;
    }

    public void setEitherDirectionDelayCount(int eitherDirectionDelayCount) {
        m_eitherDirectionDelayCount = eitherDirectionDelayCount;
    }

    public int getEitherDirectionPollCount() {
        return m_eitherDirectionPollCount;
    }

    public void setEitherDirectionPollCount(int eitherDirectionPollCount) {
        m_eitherDirectionPollCount = eitherDirectionPollCount;
    }

    public int getPositiveDirectionPollCount() {
        return m_positiveDirectionPollCount;
    }

    public void setPositiveDirectionPollCount(int positiveDirectionPollCount) {
        m_positiveDirectionPollCount = positiveDirectionPollCount;
    }

    public int getNegativeDirectionPollCount() {
        return m_negativeDirectionPollCount;
    }

    public void setNegativeDirectionPollCount(int negativeDirectionPollCount) {
        m_negativeDirectionPollCount = negativeDirectionPollCount;
    }

    public Date getLastAttemptedPollDate() {
        return m_lastAttemptedPollDate;
    }

    /**
     * Takes epoch milliseconds and wraps them in a new Date, so the getter returns a Date even
     * though the setter takes a long.
     */
    public void setLastAttemptedPollDate(long lastAttemptedPollDate) {
        m_lastAttemptedPollDate = new Date(lastAttemptedPollDate);
    }

    public Date getCreatedDate() {
        return m_createdDate;
    }

    /**
     * Same millisecond convention as setLastAttemptedPollDate; it always assigns a non-null Date,
     * which keeps the creation date non-null.
     */
    public void setCreatedDate(long createdDate) {
        m_createdDate = new Date(createdDate);
    }

    public boolean getWasRecentlyPolled() {
        return m_wasRecentlyPolled;
    }

    public void setWasRecentlyPolled(boolean wasRecentlyPolled) {
        m_wasRecentlyPolled = wasRecentlyPolled;
    }

    /**
     * Package-private, unlike the other getters, so only code in this package can read the ratio.
     */
    Double getSignificantDelayRatio() {
        return m_significantDelayRatio;
    }

    public void setSignificantDelayRatio(Double significantDelayRatio) {
        m_significantDelayRatio = significantDelayRatio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The capacity of 13 matches the most keys ever written: nine counts and identifiers, the
        // creation date and the flag, plus the two optional entries when they are present.
        Bundle serializedEventDelayInfo = new Bundle(13);
        serializedEventDelayInfo.putInt(POSITIVE_DIRECTION_DELAY_SECONDS_KEY, m_positiveDirectionDelaySeconds);
        serializedEventDelayInfo.putInt(POSITIVE_DIRECTION_DELAY_COUNT_KEY, m_positiveDirectionDelayCount);
        serializedEventDelayInfo.putInt(NEGATIVE_DIRECTION_DELAY_SECONDS_KEY, m_negativeDirectionDelaySeconds);
        serializedEventDelayInfo.putInt(NEGATIVE_DIRECTION_DELAY_COUNT_KEY, m_negativeDirectionDelayCount);
        serializedEventDelayInfo.putString(SITUATION_IDENTIFIER_KEY, m_situationIdentifier);
        serializedEventDelayInfo.putInt(EITHER_DIRECTION_DELAY_COUNT_KEY, m_eitherDirectionDelayCount);
        serializedEventDelayInfo.putInt(EITHER_DIRECTION_POLL_COUNT_KEY, m_eitherDirectionPollCount);
        serializedEventDelayInfo.putInt(POSITIVE_DIRECTION_POLL_COUNT_KEY, m_positiveDirectionPollCount);
        serializedEventDelayInfo.putInt(NEGATIVE_DIRECTION_POLL_COUNT_KEY, m_negativeDirectionPollCount);

        // Left out when null; the reader then gets 0 and leaves the field null.
        if (m_lastAttemptedPollDate != null) {
            serializedEventDelayInfo.putLong(LAST_ATTEMPTED_POLL_DATE_KEY, m_lastAttemptedPollDate.getTime());
        }

        // No null check is needed here, because every constructor and setCreatedDate always assign
        // a Date.
        serializedEventDelayInfo.putLong(CREATED_DATE_KEY, m_createdDate.getTime());
        serializedEventDelayInfo.putBoolean(WAS_RECENTLY_POLLED_KEY, m_wasRecentlyPolled);

        if (m_significantDelayRatio != null) {
            serializedEventDelayInfo.putDouble(SIGNIFICANT_DELAY_RATIO_KEY, m_significantDelayRatio);
        }

        // Everything goes out as one Bundle, so the Parcel constructor must read exactly one
        // Bundle at the same position.
        dest.writeBundle(serializedEventDelayInfo);
    }

    /**
     * Android calls this to rebuild instances, for example when EventDelay pulls its record out of
     * its own Bundle with getParcelable.
     */
    public static final Parcelable.Creator<TGEventDelay> CREATOR =
            new Parcelable.Creator<TGEventDelay>() {
                // required by Android
                @Override
                public TGEventDelay createFromParcel(Parcel in) {
                    return new TGEventDelay(in);
                }

                // required by Android
                @Override
                public TGEventDelay[] newArray(int size) {
                    return new TGEventDelay[size];
                }
            };
}
