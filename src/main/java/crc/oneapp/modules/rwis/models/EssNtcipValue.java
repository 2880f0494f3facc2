package crc.oneapp.modules.rwis.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The differnet values that ESS can return: string, date, etc...
 */
public class EssNtcipValue implements Parcelable
{
    // Keys
    private static final String ESS_VALUE_TYPE_KEY = "valueType";
    /**
     * Keys must match those read in the Parcel constructor.
     */
    private static final String ESS_VALUE_RAW_KEY = "rawValue";
    private static final String ESS_VALUE_VALID_KEY = "validValue";


    // model values
    private String m_valueType = "";
    private String m_rawValue;
    private boolean m_valid;


    /**
     * No arg constructor
     */
    public EssNtcipValue()
    {

    }

    /**
     * Override constructor when creating from parcel
     */
    private EssNtcipValue(Parcel in)
    {
        // Create our bundle
        Bundle buffer = in.readBundle(EssNtcipValue.class.getClassLoader());

        // Missing entries read back as an empty type, a null raw value and an invalid flag.
        m_valueType = buffer.getString(ESS_VALUE_TYPE_KEY, "");
        m_rawValue = buffer.getString(ESS_VALUE_RAW_KEY);
        m_valid = buffer.getBoolean(ESS_VALUE_VALID_KEY, false);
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
     * Returns the raw value
     *
     * @return raw value
     */
    public String getRawValue()
    {
        return m_rawValue;
    }

    /**
     * Sets the raw string value
     *
     * @param rawValue
     */
    public void setRawValue(String rawValue)
    {
        m_rawValue = rawValue;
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


    public static final Creator<EssNtcipValue> CREATOR = new Creator<EssNtcipValue>()
    {
        @Override
        public EssNtcipValue createFromParcel(Parcel in)
        {
            return new EssNtcipValue(in);
        }

        @Override
        public EssNtcipValue[] newArray(int size)
        {
            return new EssNtcipValue[size];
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
        buffer.putString(ESS_VALUE_TYPE_KEY, m_valueType);
        // All three fields are written so the Parcel constructor restores the full value.
        buffer.putString(ESS_VALUE_RAW_KEY, m_rawValue);
        buffer.putBoolean(ESS_VALUE_VALID_KEY, m_valid);

        // Write the bundle to the destination
        dest.writeBundle(buffer);
    }
}
