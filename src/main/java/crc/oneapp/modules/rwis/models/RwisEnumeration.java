/*
 * Pairs a raw value with the text shown for it. It is parcelled as a two-entry Bundle that the
 * private constructor reads back through CREATOR.
 */
package crc.oneapp.modules.rwis.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RwisEnumeration implements Parcelable
{
    private static final String RWIS_ENUMERATION_VALUE_KEY = "value";
    private static final String RWIS_ENUMERATION_DISPLAY_KEY = "display";

    /**
     * Both strings default to "", and the Parcel constructor falls back to "" when a key is
     * missing or holds null, so a round trip never yields null.
     */
    private String m_value = "";
    private String m_display = "";

    public RwisEnumeration()
    {
    }

    private RwisEnumeration(Parcel in)
    {
        Bundle enumerationBundle = in.readBundle(EssNtcipValue.class.getClassLoader());
        m_value = enumerationBundle.getString(RWIS_ENUMERATION_VALUE_KEY, "");
        m_display = enumerationBundle.getString(RWIS_ENUMERATION_DISPLAY_KEY, "");
    }

    public String getValue()
    {
        return m_value;
    }

    public void setValue(String value)
    {
        this.m_value = value;
    }

    public String getDisplay()
    {
        return m_display;
    }

    public void setDisplay(String display)
    {
        this.m_display = display;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The capacity of 2 matches the two strings written, and nothing else is stored.
        Bundle enumerationBundle = new Bundle(2);
        enumerationBundle.putString(RWIS_ENUMERATION_VALUE_KEY, m_value);
        enumerationBundle.putString(RWIS_ENUMERATION_DISPLAY_KEY, m_display);
        dest.writeBundle(enumerationBundle);
    }

    public static final Parcelable.Creator<RwisEnumeration> CREATOR = new Parcelable.Creator<RwisEnumeration>() {
        @Override
        public RwisEnumeration createFromParcel(Parcel in) {
            return new RwisEnumeration(in);
        }

        @Override
        public RwisEnumeration[] newArray(int size) {
            return new RwisEnumeration[size];
        }
    };
}
