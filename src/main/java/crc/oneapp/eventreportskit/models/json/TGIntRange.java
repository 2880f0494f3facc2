/*
 * Holds a min and max integer pair and passes it between Android components as a Parcelable. Both
 * values go into one Bundle under "min" and "max", and the private Parcel constructor reads them
 * back by those keys.
 */
package crc.oneapp.eventreportskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents an integer range.
 */
public class TGIntRange implements Parcelable
{
    private int         m_min;
    private int         m_max;

    private static final String INT_RANGE_MIN_KEY  = "min";
    private static final String INT_RANGE_MAX_KEY  = "max";

    /**
     * Both bounds start at 0; the setters store whatever values they are given without comparing
     * them.
     */
    public TGIntRange ()
    {
    }


    // getters & setters
    //

    public int getMin ()
    {
        return m_min;
    }

    public void setMin (int min)
    {
        m_min = min;
    }

    public int getMax ()
    {
        return m_max;
    }

    public void setMax (int max)
    {
        m_max = max;
    }

    // Parcelable Support
    //

    public static final Creator<TGIntRange> CREATOR =
            new Creator<TGIntRange>()
            {
                public TGIntRange createFromParcel (Parcel source)
                {
                    return new TGIntRange (source);
                }

                public TGIntRange[] newArray (int size)
                {
                    return new TGIntRange[size];
                }
            };

    /**
     * Reads the single Bundle that writeToParcel wrote.
     */
    private TGIntRange (Parcel source)
    {
        Bundle bundle = source.readBundle (TGIntRange.class.getClassLoader ());

        // getInt gives 0 for a missing key, which matches the public constructor's defaults.
        m_min    = bundle.getInt (INT_RANGE_MIN_KEY);
        m_max    = bundle.getInt (INT_RANGE_MAX_KEY);
    }

    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        Bundle bundle = new Bundle (2);

        bundle.putInt (INT_RANGE_MIN_KEY, m_min);
        bundle.putInt (INT_RANGE_MAX_KEY, m_max);

        dest.writeBundle (bundle);
    }
}
