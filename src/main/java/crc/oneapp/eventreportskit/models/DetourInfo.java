/*
 * Holds a detour path as a list of map points plus a one-way flag, which starts out true. The path
 * goes to and from JSON as a TGLineString through getGeometry and setGeometry, while
 * getCoordinates hands out the stored list and is kept out of Jackson serialization. Parceling
 * packs both fields into one Bundle under fixed keys, and the private Parcel constructor reads
 * them back under the same keys, so writer and reader must stay in step.
 */
package crc.oneapp.eventreportskit.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.android.gms.maps.model.LatLng;

import crc.oneapp.apikit.json.TGLineString;

import java.util.ArrayList;

public class DetourInfo implements Parcelable
{
    //Define our member variables
    private ArrayList<LatLng> m_coordinates = new ArrayList<>();
    private boolean m_isOneWay;

    //Define other parcelable details
    private static final String DETOUR_INFO_GEOMETRY_KEY = "geometry";
    private static final String DETOUR_INFO_IS_ONE_WAY_KEY = "isOneWay";

    public DetourInfo()
    {
        m_isOneWay = true;
    }

    public void setIsOneWay(boolean isOneWay)
    {
        m_isOneWay = isOneWay;
    }

    @SuppressWarnings("SameReturnValue")
    public boolean getIsOneWay()
    {
        return m_isOneWay;
    }

    public TGLineString getGeometry()
    {
        // A new line string is built from the list on every call.
        return new TGLineString(m_coordinates);
    }

    public void setGeometry(TGLineString geometry)
    {
        // The stored list is replaced by the converted result rather than merged with it.
        m_coordinates = geometry.asLatLngArray();
    }

    @JsonIgnore
    public ArrayList<LatLng> getCoordinates()
    {
        // Returns the live list, so a caller's edits change this detour.
        return m_coordinates;
    }

    private DetourInfo(Parcel parcel)
    {
        // This class's loader is passed so the LatLng entries can be rebuilt from the bundle.
        Bundle bundle = parcel.readBundle(DetourInfo.class.getClassLoader());
        m_coordinates = bundle.getParcelableArrayList(DETOUR_INFO_GEOMETRY_KEY);
        m_isOneWay = bundle.getBoolean(DETOUR_INFO_IS_ONE_WAY_KEY);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Bundle bundle = new Bundle(2);
        bundle.putParcelableArrayList(DETOUR_INFO_GEOMETRY_KEY, m_coordinates);
        bundle.putBoolean(DETOUR_INFO_IS_ONE_WAY_KEY, m_isOneWay);

        dest.writeBundle(bundle);
    }

    public static final Parcelable.Creator<DetourInfo> CREATOR = new Parcelable.Creator<DetourInfo>()
    {
        @Override
        public DetourInfo createFromParcel(Parcel parcel)
        {
            return new DetourInfo(parcel);
        }

        @Override
        public DetourInfo[] newArray(int size)
        {
            return new DetourInfo[size];
        }
    };

}
