package crc.oneapp.modules.rwis.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import crc.oneapp.apikit.CrcLogger;

import java.util.ArrayList;

/**
 * Encapsulates data relating to a specific field of data from a StationReport object
 */
public class EssField implements Parcelable
{
    /**
     * Log tag used by hasValidData when a field is excluded.
     */
    private static final String LOG_TAG = "EssField";

    /**
     * Keys shared by writeToParcel and the Parcel constructor; the display name and converted
     * value are not parcelled and come back as empty strings.
     */
    private static final String ESS_FIELD_VALUES_KEY = "fieldValues";
    private static final String ESS_FIELD_NAME_KEY = "name";

    // Name of the field
    private String m_name = "";

    // Display name of this field
    private String m_displayName = "";

    // The converted display value of the field to present. Dependent on the data tyep dictated by RwisDisplayField
    private String m_convertedDisplayValue = "";

    // Possible values for enum, single value for other types, and range needed for numbers
    private ArrayList<EssValue> m_fieldValues;


    /**
     * No arg constructor
     */
    public EssField()
    {

    }

    /**
     * Override constructor when creating from a parcel
     */
    private EssField(Parcel in)
    {
        Bundle buffer = in.readBundle(EssField.class.getClassLoader());

        // Missing names fall back to an empty string, while the field value list may still come
        // back null.
        m_name = buffer.getString(ESS_FIELD_NAME_KEY, "");

        // Start filling in the field values from the parcled out array
        m_fieldValues = buffer.getParcelableArrayList(ESS_FIELD_VALUES_KEY);
    }


    /**
     * Returns the name
     *
     * @return the name
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * Sets the field name
     *
     * @param name the name
     */
    public void setName(String name)
    {
        m_name = name;
    }

    /**
     * Returns the display name of this EssField
     *
     * @return display name
     */
    public String getDisplayName()
    {
        return m_displayName;
    }

    /**
     * Sets the display name of this EssField
     *
     * @param displayName
     */
    public void setDisplayName(String displayName)
    {
        m_displayName = displayName;
    }

    /**
     * Returns the converted display name of this EssField to show
     *
     * @return display name to show to the user
     */
    public String getConvertedDisplayValue()
    {
        return m_convertedDisplayValue;
    }

    /**
     * Sets the converted display name of this ESSField object
     *
     * @param convertedDisplayValue the display name
     */
    public void setConvertedDisplayValue(String convertedDisplayValue)
    {
        m_convertedDisplayValue = convertedDisplayValue;
    }

    /**
     * Field values for display
     *
     * @return array of values
     */
    public ArrayList<EssValue> getFieldValues()
    {
        return m_fieldValues;
    }

    /**
     * Mutator for setting field values
     *
     * @param fieldValues
     */
    public void setFieldValues(ArrayList<EssValue> fieldValues)
    {
        m_fieldValues = fieldValues;
    }


    /**
     * Checks if this model has a valid data value. Validity is determined using the field's data type and ESSValue's validity
     *
     * @param field The display field describing this field's data type
     * @return true if valid, false otherwise
     */
    public boolean hasValidData(RwisDisplayField field)
    {
        // Grab the field values
        ArrayList<EssValue> fieldValues = getFieldValues();

        // If this field, its data type is an enumeration, OR it has a valid value, include it. Otherwise, exclude it.
        if(fieldValues != null && !fieldValues.isEmpty())
        {
            // Grab the only value
            EssValue essV = fieldValues.get(0);
            // Only the first value is examined. Enumerations are kept whatever their validity, and
            // other types need a valid flag. An empty list is excluded like a null one.
            if (field.getDataType() == RwisDisplayField.RwisFieldDataType.ENUMERATION || essV.getValidValue())
            {
                // A null value list always yields false.
                return true;
            }
            else
            {
                CrcLogger.LOG_INFO(LOG_TAG, "Field " + getName() + " does not have a valid value and is not an enumeration. Not including it");
            }
        }

        // Sorry buddy, but this wasn't a value that we hold on to.
        return false;
    }


    public static final Creator<EssField> CREATOR = new Creator<EssField>()
    {
        @Override
        public EssField createFromParcel(Parcel in)
        {
            return new EssField(in);
        }

        @Override
        public EssField[] newArray(int size)
        {
            return new EssField[size];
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
        // Capacity 2 matches the two parcelled entries.
        Bundle buffer = new Bundle(2);
        buffer.putString(ESS_FIELD_NAME_KEY, m_name);
        buffer.putParcelableArrayList(ESS_FIELD_VALUES_KEY, m_fieldValues);
        dest.writeBundle(buffer);
    }
}
