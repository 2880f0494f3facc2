/*
 * Holds a display value and up to four optional integer bounds: minimum and maximum, each
 * inclusive or exclusive. A null bound means that bound is not set. The class itself compares no
 * values. Parcelling writes only the bounds that are present, and the reader sets only the keys it
 * finds, so null bounds stay null across a round trip.
 */
package crc.oneapp.modules.rwis.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RwisFieldRange implements Parcelable
{
    private static final String RWIS_RANGE_DISPLAY_VALUE_KEY = "displayValue";
    private static final String RWIS_RANGE_MIN_INCLUSIVE_KEY = "minInclusive";
    private static final String RWIS_RANGE_MAX_INCLUSIVE_KEY = "maxInclusive";
    private static final String RWIS_RANGE_MIN_EXCLUSIVE_KEY = "minExclusive";
    private static final String RWIS_RANGE_MAX_EXCLUSIVE_KEY = "maxExclusive";

    private String m_displayValue = "";
    /**
     * Integer rather than int, so that "no bound" (null) is kept apart from a bound of 0.
     */
    private Integer m_minInclusive;
    private Integer m_maxInclusive;
    private Integer m_minExclusive;
    private Integer m_maxExclusive;

    public RwisFieldRange()
    {
    }

    private RwisFieldRange(Parcel in)
    {
        Bundle rwisFieldRangeBundle = in.readBundle(RwisFieldRange.class.getClassLoader());
        // A null display value is written as null and read back as "".
        m_displayValue = rwisFieldRangeBundle.getString(RWIS_RANGE_DISPLAY_VALUE_KEY, "");
        // The containsKey check is needed because getInt returns 0 for a missing key, which would
        // turn an absent bound into a bound of 0.
        if (rwisFieldRangeBundle.containsKey(RWIS_RANGE_MIN_INCLUSIVE_KEY)) {
            m_minInclusive = rwisFieldRangeBundle.getInt(RWIS_RANGE_MIN_INCLUSIVE_KEY);
        }
        if (rwisFieldRangeBundle.containsKey(RWIS_RANGE_MAX_INCLUSIVE_KEY)) {
            m_maxInclusive = rwisFieldRangeBundle.getInt(RWIS_RANGE_MAX_INCLUSIVE_KEY);
        }
        if (rwisFieldRangeBundle.containsKey(RWIS_RANGE_MIN_EXCLUSIVE_KEY)) {
            m_minExclusive = rwisFieldRangeBundle.getInt(RWIS_RANGE_MIN_EXCLUSIVE_KEY);
        }
        if (rwisFieldRangeBundle.containsKey(RWIS_RANGE_MAX_EXCLUSIVE_KEY)) {
            m_maxExclusive = rwisFieldRangeBundle.getInt(RWIS_RANGE_MAX_EXCLUSIVE_KEY);
        }
    }

    public String getDisplayValue()
    {
        return m_displayValue;
    }

    public void setDisplayValue(String displayValue)
    {
        this.m_displayValue = displayValue;
    }

    public Integer getMinInclusive()
    {
        return m_minInclusive;
    }

    public void setMinInclusive(Integer minInclusive)
    {
        this.m_minInclusive = minInclusive;
    }

    public Integer getMaxInclusive()
    {
        return m_maxInclusive;
    }

    public void setMaxInclusive(Integer maxInclusive)
    {
        this.m_maxInclusive = maxInclusive;
    }

    public Integer getMinExclusive()
    {
        return m_minExclusive;
    }

    public void setMinExclusive(Integer minExclusive)
    {
        this.m_minExclusive = minExclusive;
    }

    public Integer getMaxExclusive()
    {
        return m_maxExclusive;
    }

    public void setMaxExclusive(Integer maxExclusive)
    {
        this.m_maxExclusive = maxExclusive;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Bundle rwisFieldRangeBundle = new Bundle(5);

        rwisFieldRangeBundle.putString(RWIS_RANGE_DISPLAY_VALUE_KEY, m_displayValue);
        // Skipping a null bound avoids an unboxing NullPointerException and leaves the key out.
        // For example, minInclusive 10 with the rest null writes displayValue and minInclusive
        // only, and the reader restores 10 and leaves the other three null.
        if (m_minInclusive != null) {
            rwisFieldRangeBundle.putInt(RWIS_RANGE_MIN_INCLUSIVE_KEY, m_minInclusive);
        }
        if (m_maxInclusive != null) {
            rwisFieldRangeBundle.putInt(RWIS_RANGE_MAX_INCLUSIVE_KEY, m_maxInclusive);
        }
        if (m_minExclusive != null) {
            rwisFieldRangeBundle.putInt(RWIS_RANGE_MIN_EXCLUSIVE_KEY, m_minExclusive);
        }
        if (m_maxExclusive != null) {
            rwisFieldRangeBundle.putInt(RWIS_RANGE_MAX_EXCLUSIVE_KEY, m_maxExclusive);
        }

        // All entries go out as one Bundle, which the Parcel constructor reads with a single
        // readBundle.
        dest.writeBundle(rwisFieldRangeBundle);
    }

    public static final Parcelable.Creator<RwisFieldRange> CREATOR = new Parcelable.Creator<RwisFieldRange>() {
        @Override
        public RwisFieldRange createFromParcel(Parcel in) {
            return new RwisFieldRange(in);
        }

        @Override
        public RwisFieldRange[] newArray(int size) {
            return new RwisFieldRange[size];
        }
    };
}
