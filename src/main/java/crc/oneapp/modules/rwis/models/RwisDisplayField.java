/*
 * Describes how one named data field is shown: a display label, a format string, priority, units,
 * and optional lists of RwisEnumeration and RwisFieldRange entries. Jackson fills it from JSON,
 * and the @JsonProperty annotations bind the JSON keys "display" and "name" to the label and field
 * name. getDataType works out from the format and enumerations how a value of this field should be
 * read. The object is parcelled as one Bundle, and the nested lists go in as parcelable array
 * lists, so each element writes itself.
 */
package crc.oneapp.modules.rwis.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class RwisDisplayField implements Parcelable
{
    private static final String ESS_FIELD_DISPLAY_KEY = "display";
    private static final String ESS_FIELD_FORMAT_KEY = "format";
    private static final String ESS_FIELD_PRIORITY_KEY = "priority";
    private static final String ESS_FIELD_UNITS_KEY = "units";
    private static final String ESS_FIELD_UNITS_DISPLAY_KEY = "unitsDisplay";
    private static final String ESS_FIELD_ENUMERATION_KEY = "enumeration";
    private static final String ESS_FIELD_RANGE_KEY = "range";
    private static final String ESS_FIELD_NAME_KEY = "name";

    /**
     * Both names start as "" and the Parcel constructor also falls back to "", so they are null
     * only when set to null through a setter.
     */
    private String m_displayName = "";
    private String m_format;
    private String m_priority;
    private String m_units;
    private String m_unitsDisplay;
    private ArrayList<RwisEnumeration> m_enumerations;
    private ArrayList<RwisFieldRange> m_ranges;
    private String m_name = "";

    public enum RwisFieldDataType
    {
        NTCIP_VALUE,
        ENUMERATION,
        RANGE,
        DATE,
        WIND_DIRECTION,
        OTHER
    }

    public RwisDisplayField()
    {
    }

    private RwisDisplayField(Parcel in)
    {
        // The class loader lets the Bundle rebuild the nested RwisEnumeration and RwisFieldRange
        // elements, which live in this package.
        Bundle displayFieldBundle = in.readBundle(RwisFieldRange.class.getClassLoader());

        // getString with a default returns "" both for a missing key and for a stored null, so a
        // null display name or field name comes back as "".
        m_displayName = displayFieldBundle.getString(ESS_FIELD_DISPLAY_KEY, "");
        m_format = displayFieldBundle.getString(ESS_FIELD_FORMAT_KEY);
        m_priority = displayFieldBundle.getString(ESS_FIELD_PRIORITY_KEY);
        m_units = displayFieldBundle.getString(ESS_FIELD_UNITS_KEY);
        m_unitsDisplay = displayFieldBundle.getString(ESS_FIELD_UNITS_DISPLAY_KEY);
        // A list written as null, or missing, reads back as null, not as an empty list.
        m_enumerations = displayFieldBundle.getParcelableArrayList(ESS_FIELD_ENUMERATION_KEY);
        m_ranges = displayFieldBundle.getParcelableArrayList(ESS_FIELD_RANGE_KEY);
        m_name = displayFieldBundle.getString(ESS_FIELD_NAME_KEY, "");
    }

    /**
     * Jackson links this getter with setDisplayName through their shared implicit name, so the key
     * "display" is used for reading and for writing JSON.
     */
    @JsonProperty(ESS_FIELD_DISPLAY_KEY)
    public String getDisplayName()
    {
        return m_displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.m_displayName = displayName;
    }

    public String getFormat()
    {
        return m_format;
    }

    public void setFormat(String format)
    {
        this.m_format = format;
    }

    /**
     * Renames the property for both getFieldName and setFieldName, so the JSON key is "name".
     */
    @JsonProperty(ESS_FIELD_NAME_KEY)
    public String getFieldName()
    {
        return m_name;
    }

    public void setFieldName(String name)
    {
        this.m_name = name;
    }

    public String getPriority()
    {
        return m_priority;
    }

    public void setPriority(String priority)
    {
        this.m_priority = priority;
    }

    public String getUnits()
    {
        return m_units;
    }

    public void setUnits(String units)
    {
        this.m_units = units;
    }

    public String getUnitsDisplay()
    {
        return m_unitsDisplay;
    }

    public void setUnitsDisplay(String unitsDisplay)
    {
        this.m_unitsDisplay = unitsDisplay;
    }

    public ArrayList<RwisEnumeration> getEnumerations()
    {
        return m_enumerations;
    }

    public void setEnumeration(ArrayList<RwisEnumeration> enumeration)
    {
        this.m_enumerations = enumeration;
    }

    public ArrayList<RwisFieldRange> getRange()
    {
        return m_ranges;
    }

    public void setRange(ArrayList<RwisFieldRange> range)
    {
        this.m_ranges = range;
    }

    /**
     * Excluded from JSON because it is derived. The order of checks decides the result: an exact
     * "RANGES" or "WIND_DIRECTION" format wins first, then a non-empty enumeration list, then a
     * format containing '#', then any other non-null format. For example, format "#0.0" with no
     * enumerations gives NTCIP_VALUE, the same format with one enumeration gives ENUMERATION, and
     * a null format with no enumerations gives OTHER.
     */
    @JsonIgnore
    public RwisFieldDataType getDataType()
    {
        if ((m_format != null) && m_format.equals("RANGES")) {
            return RwisFieldDataType.RANGE;
        } else if ((m_format != null) && m_format.equals("WIND_DIRECTION")) {
            return RwisFieldDataType.WIND_DIRECTION;
        } else if ((m_enumerations != null) && (m_enumerations.size() > 0)) {
            return RwisFieldDataType.ENUMERATION;
        } else if ((m_format != null) && m_format.contains("#")) {
            return RwisFieldDataType.NTCIP_VALUE;
        } else if (m_format != null) {
            return RwisFieldDataType.DATE;
        } else {
            return RwisFieldDataType.OTHER;
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The capacity of 8 matches the eight entries put below.
        Bundle rangeBundle = new Bundle(8);
        rangeBundle.putString(ESS_FIELD_DISPLAY_KEY, m_displayName);
        rangeBundle.putString(ESS_FIELD_FORMAT_KEY, m_format);
        rangeBundle.putString(ESS_FIELD_PRIORITY_KEY, m_priority);
        rangeBundle.putString(ESS_FIELD_UNITS_KEY, m_units);
        rangeBundle.putString(ESS_FIELD_UNITS_DISPLAY_KEY, m_unitsDisplay);
        // Each list element is written by its own writeToParcel, and a null list is stored as
        // null.
        rangeBundle.putParcelableArrayList(ESS_FIELD_ENUMERATION_KEY, m_enumerations);
        rangeBundle.putParcelableArrayList(ESS_FIELD_RANGE_KEY, m_ranges);
        rangeBundle.putString(ESS_FIELD_NAME_KEY, m_name);
        dest.writeBundle(rangeBundle);
    }

    public static final Parcelable.Creator<RwisDisplayField> CREATOR = new Parcelable.Creator<RwisDisplayField>() {
        @Override
        public RwisDisplayField createFromParcel(Parcel in) {
            return new RwisDisplayField(in);
        }

        @Override
        public RwisDisplayField[] newArray(int size) {
            return new RwisDisplayField[size];
        }
    };
}
