/*
 * Holds a start and end value in milliseconds as two longs, with getters and setters, a copy
 * method, and Parcelable support through a Bundle keyed by the private constants. Neither the
 * setters nor the parceling check that the start comes before the end, so callers must keep that
 * order themselves if they depend on it.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TGTimeInterval implements Parcelable
{
    /**
     * Both writeToParcel and the Parcel constructor use these keys, so renaming one changes both.
     */
    private static final String START_TIME_KEY = "startMillis";
    private static final String END_TIME_KEY = "endMillis";

    public static final Creator<TGTimeInterval> CREATOR = new Creator<TGTimeInterval>()
    {
        @Override
        public TGTimeInterval createFromParcel(Parcel in)
        {
            return new TGTimeInterval(in);
        }

        @Override
        public TGTimeInterval[] newArray(int size)
        {
            return new TGTimeInterval[size];
        }
    };

    /**
     * Both fields default to 0, the same fallback the Parcel constructor uses for a missing key.
     */
    private long m_startMillis = 0;
    private long m_endMillis = 0;


    public TGTimeInterval() { }

    // Parcelable constructor
    private TGTimeInterval(Parcel in)
    {
        Bundle bundle = in.readBundle(TGTimeInterval.class.getClassLoader());
        m_startMillis = bundle.getLong(START_TIME_KEY, 0);
        m_endMillis = bundle.getLong(END_TIME_KEY, 0);
    }


    public long getStartMillis()
    {
        return m_startMillis;
    }

    public void setStartMillis(long startMillis)
    {
        m_startMillis = startMillis;
    }


    public long getEndMillis()
    {
        return m_endMillis;
    }

    public void setEndMillis(long endMillis)
    {
        m_endMillis = endMillis;
    }


    /**
     * The fields are primitives, so the copy is fully independent of this instance.
     */
    public TGTimeInterval copy()
    {
        TGTimeInterval copy = new TGTimeInterval();

        copy.m_startMillis = m_startMillis;
        copy.m_endMillis = m_endMillis;

        return copy;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The capacity of 2 matches the two longs stored below.
        Bundle bundle = new Bundle(2);
        bundle.putLong(START_TIME_KEY, m_startMillis);
        bundle.putLong(END_TIME_KEY, m_endMillis);

        dest.writeBundle(bundle);
    }
}
