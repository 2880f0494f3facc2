package crc.oneapp.modules.rwis.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * The differnet values that ESS can return: string, date, etc...
 */
public class EssValue implements Parcelable
{
    // Keys
    private static final String ESS_VALUE_TYPE_KEY = "valueType";
    /**
     * Keys shared with the Parcel constructor; convertedValue is read there but never written, so
     * it always comes back null.
     */
    private static final String ESS_VALUE_NTCIP_KEY = "ntcipValue";
    private static final String ESS_VALUE_NTCIP_FIELD = "ntcipField";
    private static final String ESS_VALUE_RAW_KEY = "rawValue";
    private static final String ESS_VALUE_VALID_KEY = "validValue";
    private static final String ESS_VALUE_PRIORITY = "priority";
    private static final String ESS_VALUE_NAME = "name";
    private static final String ESS_CONVERTED_VALUE = "convertedValue";


    // model values
    private String m_valueType;
    private String m_ntcipValueType;
    private String m_ntcipField;
    private String m_rawValue;
    private boolean m_valid;
    private int m_priority;
    private String m_name;
    private String m_convertedValue;

    /**
     * No arg constructor
     */
    public EssValue()
    {
        // Set a default value for the value type (IE no value)
        m_valueType = "";
    }

    /**
     * Override constructor when creating from parcel
     */
    private EssValue(Parcel in)
    {
        // Create our bundle
        Bundle buffer = in.readBundle(EssValue.class.getClassLoader());

        // A missing value type defaults to an empty string, matching the no-arg constructor.
        m_valueType = buffer.getString(ESS_VALUE_TYPE_KEY, "");
        m_ntcipValueType = buffer.getString(ESS_VALUE_NTCIP_KEY);
        m_ntcipField = buffer.getString(ESS_VALUE_NTCIP_FIELD);
        m_name = buffer.getString(ESS_VALUE_NAME);
        m_priority = buffer.getInt(ESS_VALUE_PRIORITY);
        m_rawValue = buffer.getString(ESS_VALUE_RAW_KEY);
        m_valid = buffer.getBoolean(ESS_VALUE_VALID_KEY, false);
        // Always null after unparcelling, because writeToParcel never stores this key.
        m_convertedValue = buffer.getString(ESS_CONVERTED_VALUE);
    }

    /**
     * Returns the value type
     *
     * @return value type
     */
    public String getValueType()
    {
        return m_valueType;
    }

    /**
     * Sets the value type based on the enumeration defined in the API
     */
    public void setValueType(String valueType)
    {
        m_valueType = valueType;
    }

    /**
     * Returns if this value was valid from ESS
     *
     * @return validity
     */
    public boolean getValidValue()
    {
        return m_valid;
    }

    /**
     * Mutator for the valid flag
     *
     * @param validValue
     */
    public void setValidValue(boolean validValue)
    {
        m_valid = validValue;
    }

    /**
     * Copies raw value, validity and type. A null input clears these fields to empty or invalid
     * rather than leaving stale values.
     */
    public void setNtcipValue(EssNtcipValue ntcipValue)
    {
        if (ntcipValue != null)
        {
            m_rawValue = ntcipValue.getRawValue();
            m_valid = ntcipValue.getValidValue();
            m_ntcipValueType = ntcipValue.getValueType();
        }
        else
        {
            // Set empty defaults
            m_rawValue = "";
            m_valid = false;
            m_ntcipValueType = "";
        }
    }

    /**
     * Overwrites the raw value set by any earlier setter. A null input resets the field, name and
     * priority to empty or 0.
     */
    public void setNamedPrioritizedValue(EssNamedPrioritizedValue namedPrioritizedValue)
    {
        if (namedPrioritizedValue != null)
        {
            m_ntcipField = namedPrioritizedValue.getNtcipField();
            m_rawValue = namedPrioritizedValue.getRawValue();
            m_name = namedPrioritizedValue.getName();
            m_priority = namedPrioritizedValue.getPriority();

        }
        else
        {
            // Set empty defaults
            m_ntcipField = "";
            m_rawValue = "";
            m_name = "";
            m_priority = 0;
        }
    }

    /**
     * Plain string, enum and date values are all marked valid and have no NTCIP type.
     */
    public void setString(String value)
    {
        m_rawValue = value;
        m_valid = true;
        m_ntcipValueType = "";
    }

    public void setEnum(String value)
    {
        m_rawValue = value;
        m_valid = true;
        m_ntcipValueType = "";
    }

    public void setDate(String value)
    {
        m_rawValue = value;
        m_valid = true;
        m_ntcipValueType = "";
    }

    /**
     * Excluded from JSON serialization; it is only set through the setters above.
     */
    @JsonIgnore
    public String getNtcipValueType()
    {
        return m_ntcipValueType;
    }

    /**
     * Returns the NTCIP field
     * @return ntcip field
     */
    public String getNtcipField()
    {
        // Never returns null, even when the field was not set or was unparcelled as missing.
        return m_ntcipField == null ? "" : m_ntcipField;
    }

    /**
     * Returns the raw string value
     *
     * @return raw value
     */
    @JsonIgnore
    public String getRawValue()
    {
        return m_rawValue;
    }


    /**
     * Returns the priority of this EssValue
     * @return the priority
     */
    public int getPriority()
    {
        return m_priority;
    }

    /**
     * Mutator for the priority for this EssValue
     * @param priority priority
     */
    public void setPriority(int priority)
    {
        m_priority = priority;
    }

    /**
     * Mutator for the ESS field name
     * @param name the name
     */
    public void setName(String name)
    {
        m_name = name;
    }

    /**
     * Gets the name of the ESS Field
     * @return the name
     */
    public String getName()
    {
        return m_name;
    }


    public static final Creator<EssValue> CREATOR = new Creator<EssValue>()
    {
        @Override
        public EssValue createFromParcel(Parcel in)
        {
            return new EssValue(in);
        }

        @Override
        public EssValue[] newArray(int size)
        {
            return new EssValue[size];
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
        Bundle buffer = new Bundle(7);

        // Write the fields into the bundle
        buffer.putString(ESS_VALUE_TYPE_KEY, m_valueType);
        buffer.putString(ESS_VALUE_NTCIP_KEY, m_ntcipValueType);
        buffer.putString(ESS_VALUE_NTCIP_FIELD, m_ntcipField);
        buffer.putString(ESS_VALUE_RAW_KEY, m_rawValue);
        buffer.putBoolean(ESS_VALUE_VALID_KEY, m_valid);
        buffer.putInt(ESS_VALUE_PRIORITY, m_priority);
        buffer.putString(ESS_VALUE_NAME, m_name);

        // Write the bundle to the destination
        dest.writeBundle(buffer);
    }
}
