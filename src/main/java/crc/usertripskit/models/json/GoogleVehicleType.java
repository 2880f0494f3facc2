/*
 * Holds three strings (name, type and icon) with getters and setters, a copy method, and
 * Parcelable support that writes all three into one Bundle and reads them back under the same
 * keys.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class GoogleVehicleType implements Parcelable
{
    /**
     * Used by Android to rebuild instances from a parcel through the private constructor.
     */
    public static final Creator<GoogleVehicleType> CREATOR = new Creator<GoogleVehicleType>()
    {
        @Override
        public GoogleVehicleType createFromParcel(Parcel in)
        {
            return new GoogleVehicleType(in);
        }

        @Override
        public GoogleVehicleType[] newArray(int size)
        {
            return new GoogleVehicleType[size];
        }
    };


    /**
     * Each field defaults to an empty string, and the Parcel constructor restores "" when a key is
     * missing or its value is null.
     */
    private String m_name = "";
    private String m_type = "";
    private String m_icon = "";


    public GoogleVehicleType() { }

    // Parcelable constructor
    private GoogleVehicleType(Parcel in)
    {
        Bundle bundle = in.readBundle(GoogleVehicleType.class.getClassLoader());
        m_name = bundle.getString("name", "");
        m_type = bundle.getString("type", "");
        m_icon = bundle.getString("icon", "");
    }


    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }


    public String getType()
    {
        return m_type;
    }

    public void setType(String type)
    {
        m_type = type;
    }


    public String getIcon()
    {
        return m_icon;
    }

    public void setIcon(String icon)
    {
        m_icon = icon;
    }


    /**
     * Strings are immutable, so copying the references gives a copy that setters on either object
     * cannot affect.
     */
    public GoogleVehicleType copy()
    {
        GoogleVehicleType copy = new GoogleVehicleType();
        copy.m_name = m_name;
        copy.m_type = m_type;
        copy.m_icon = m_icon;

        return copy;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The capacity of 3 matches the entries. The keys must match those read in the Parcel
        // constructor.
        Bundle bundle = new Bundle(3);
        bundle.putString("name", m_name);
        bundle.putString("type", m_type);
        bundle.putString("icon", m_icon);

        dest.writeBundle(bundle);
    }
}
