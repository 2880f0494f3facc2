package crc.oneapp.modules.rwis.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a named value with a priority from ESS data; EssValue.setNamedPrioritizedValue copies its
 * fields.
 */
public class EssNamedPrioritizedValue implements Parcelable
{
    // Keys
    private static final String ESS_NAMED_PRIORITIZED_VALUE = "ntcipField";
    /**
     * Keys must match those read in the Parcel constructor.
     */
    private static final String ESS_VALUE_RAW_KEY = "rawValue";
    private static final String ESS_NAME = "name";
    private static final String ESS_PRIORITY = "priority";

    // model values
    private String m_ntcipField;
    private String m_rawValue;
    private String m_name;
    private int m_priority;

    /**
     * No arg constructor
     */
    public EssNamedPrioritizedValue()
    {
        // Set defaults
        m_ntcipField = "";
    }


    /**
     * Override constructor when creating from parcel
     */
    private EssNamedPrioritizedValue(Parcel in)
    {
        // Create our bundle
        Bundle buffer = in.readBundle(EssNtcipValue.class.getClassLoader());

        // Only the NTCIP field has an empty-string default; the raw value and name may come back
        // null, and a missing priority reads as 0.
        m_ntcipField = buffer.getString(ESS_NAMED_PRIORITIZED_VALUE, "");
        m_rawValue = buffer.getString(ESS_VALUE_RAW_KEY);
        m_name = buffer.getString(ESS_NAME);
        m_priority = buffer.getInt(ESS_PRIORITY);
    }


    /**
     * Returns the NTCIP field
     *
     * @return NTCIP field
     */
    public String getNtcipField()
    {
        return m_ntcipField;
    }

    /**
     * NTCIP field mutator
     *
     * @param ntcipField the field
     */
    public void setNtcipField(String ntcipField)
    {
        m_ntcipField = ntcipField;
    }

    /**
     * Returns the raw value
     *
     * @return raw value
     */
    public String getRawValue()
    {
        return m_rawValue;
    }

    /**
     * Mutator
     *
     * @param rawValue the value
     */
    public void setRawValue(String rawValue)
    {
        m_rawValue = rawValue;
    }

    /**
     * Returns the name of this prioritized value
     * @return the name
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * Sets this prioritized value name
     * @param name the name
     */
    public void setName(String name)
    {
        m_name = name;
    }

    /**
     * Returns the priority of this value
     * @return the priority
     */
    public int getPriority()
    {
        return m_priority;
    }

    /**
     * Mutator for the priority
     * @param priority the priority
     */
    public void setPriority(int priority)
    {
        m_priority = priority;
    }


    public static final Creator<EssNamedPrioritizedValue> CREATOR = new Creator<EssNamedPrioritizedValue>()
    {
        @Override
        public EssNamedPrioritizedValue createFromParcel(Parcel in)
        {
            return new EssNamedPrioritizedValue(in);
        }

        @Override
        public EssNamedPrioritizedValue[] newArray(int size)
        {
            return new EssNamedPrioritizedValue[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Create a parcelable bundle
        Bundle buffer = new Bundle(4);

        // Write the fields into the bundle
        buffer.putString(ESS_NAMED_PRIORITIZED_VALUE, m_ntcipField);
        // All four fields round-trip through the bundle in the same keys the constructor reads.
        buffer.putString(ESS_VALUE_RAW_KEY, m_rawValue);
        buffer.putString(ESS_NAME, m_name);
        buffer.putInt(ESS_PRIORITY, m_priority);

        // Write the bundle to the destination
        dest.writeBundle(buffer);
    }
}
