/*
 * Describes a transit line: its names, colors, URL, icon, the agencies that run it and its vehicle
 * type. Jackson binds it from JSON through the getters, with short_name and text_color mapped by
 * annotation, and it is nested inside GoogleTransitDetails. copy produces a deep copy, including a
 * fresh list of copied agencies. The Parcel path stores all eight fields in one Bundle, with the
 * agencies as a parcelable ArrayList.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class GoogleTransitLine implements Parcelable {

    private String m_name = "";
    private String m_shortName = "";
    private String m_color = "";
    private ArrayList<GoogleTransitAgency> m_agencies = new ArrayList<>();
    private String m_url = "";
    private String m_icon = "";
    private String m_textColor = "";
    private GoogleVehicleType m_vehicle = new GoogleVehicleType();

    //region Properties
    public String getName() {

        return m_name;
    }

    public void setName(final String name) {

        m_name = name;
    }

    @JsonProperty("short_name")
    public String getShortName() {

        return m_shortName;
    }

    public void setShortName(final String shortName) {

        m_shortName = shortName;
    }

    public String getColor() {

        return m_color;
    }

    public void setColor(final String color) {

        m_color = color;
    }

    public ArrayList<GoogleTransitAgency> getAgencies() {

        // Returns the live list, so changes the caller makes to it alter this line.
        return m_agencies;
    }

    public void setAgencies(final ArrayList<GoogleTransitAgency> agencies) {

        m_agencies = agencies;
    }

    public String getUrl() {

        return m_url;
    }

    public void setUrl(final String url) {

        m_url = url;
    }

    public String getIcon() {

        return m_icon;
    }

    public void setIcon(final String icon) {

        m_icon = icon;
    }

    @JsonProperty("text_color")
    public String getTextColor() {

        return m_textColor;
    }

    public void setTextColor(final String textColor) {

        m_textColor = textColor;
    }

    public GoogleVehicleType getVehicle() {

        return m_vehicle;
    }

    public void setVehicle(final GoogleVehicleType vehicle) {

        m_vehicle = vehicle;
    }
    //endregion

    //region Methods
    public GoogleTransitLine() {}

    public GoogleTransitLine copy() {

        GoogleTransitLine obj = new GoogleTransitLine();

        obj.m_name = m_name;
        obj.m_shortName = m_shortName;
        obj.m_color = m_color;

        // Sized to the source list, so adding every copied agency needs no growth; an empty source
        // gives an empty list that is not shared with the source.
        obj.m_agencies = new ArrayList<>(m_agencies.size());
        for (GoogleTransitAgency item : m_agencies) {

            GoogleTransitAgency copy = item.copy();
            obj.m_agencies.add(copy);
        }

        obj.m_url = m_url;
        obj.m_icon = m_icon;
        obj.m_textColor = m_textColor;
        obj.m_vehicle = m_vehicle.copy();

        return obj;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Bundle b = new Bundle(8);

        b.putString("name", m_name);
        b.putString("short_name", m_shortName);
        b.putString("color", m_color);
        // The agency list is written element by element through GoogleTransitAgency's own Parcel
        // support, keeping its order.
        b.putParcelableArrayList("agencies", m_agencies);
        b.putString("url", m_url);
        b.putString("icon", m_icon);
        b.putString("text_color", m_textColor);
        b.putParcelable("vehicle", m_vehicle);

        out.writeBundle(b);
    }

    private GoogleTransitLine(Parcel in) {
        // The class loader is needed so the Bundle can rebuild the GoogleTransitAgency items and
        // the GoogleVehicleType.
        Bundle b = in.readBundle(GoogleTransitLine.class.getClassLoader());

        m_name = b.getString("name", "");
        m_shortName = b.getString("short_name", "");
        m_color = b.getString("color", "");
        // Yields null if the key is absent or null was written, so after a parcel read m_agencies
        // may be null rather than an empty list.
        m_agencies = b.getParcelableArrayList("agencies");
        m_url = b.getString("url", "");
        m_icon = b.getString("icon", "");
        m_textColor = b.getString("text_color", "");
        m_vehicle = b.getParcelable("vehicle");
    }

    public static final Parcelable.Creator<GoogleTransitLine> CREATOR = new Parcelable.Creator<GoogleTransitLine>() {

        public GoogleTransitLine createFromParcel(Parcel parcel) {

            return new GoogleTransitLine(parcel);
        }

        public GoogleTransitLine[] newArray(int size) {

            return new GoogleTransitLine[size];
        }
    };
    //endregion
}
