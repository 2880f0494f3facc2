/*
 * Holds a label, a value and an icon string, each starting as an empty string, with setters and a
 * Parcelable form. That form stores all three in one Bundle keyed "label", "value" and "icon", and
 * CREATOR rebuilds the object from it.
 */
package crc.oneapp.eventreportskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TGQuantity implements Parcelable {
    /**
     * The empty defaults keep the getters from returning null on a fresh instance, but the setters
     * still accept null.
     */
    private String m_label = "";
    private String m_value = "";
    private String m_icon = "";

    public TGQuantity(){}

    public String getLabel() {
        return m_label;
    }

    public void setLabel(String label) {
        this.m_label = label;
    }

    public String getValue() {
        return m_value;
    }

    public void setValue(String value) {
        this.m_value = value;
    }

    public String getIcon() {
        return m_icon;
    }

    public void setIcon(String icon) {
        this.m_icon = icon;
    }

    // Parcelable

    private static final String LABEL_KEY = "label";
    private static final String VALUE_KEY = "value";
    private static final String ICON_URL_KEY = "icon";

    private TGQuantity(Parcel in) {
        Bundle savedInstanceState = in.readBundle(TGQuantity.class.getClassLoader());

        // The two-argument getString returns "" both for a missing key and for a stored null. So
        // setLabel(null) followed by a parcel round trip gives "" rather than null.
        m_label = savedInstanceState.getString(LABEL_KEY, "");
        m_value = savedInstanceState.getString(VALUE_KEY, "");
        m_icon = savedInstanceState.getString(ICON_URL_KEY, "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Capacity 3 matches the three strings put below.
        Bundle savedInstanceState = new Bundle(3);

        savedInstanceState.putString(LABEL_KEY, m_label);
        savedInstanceState.putString(VALUE_KEY, m_value);
        savedInstanceState.putString(ICON_URL_KEY, m_icon);

        dest.writeBundle(savedInstanceState);
    }

    public static final Parcelable.Creator<TGQuantity> CREATOR = new Parcelable.Creator<TGQuantity>() {
        public TGQuantity createFromParcel(Parcel in) {
            return new TGQuantity(in);
        }

        public TGQuantity[] newArray(int size) {
            return new TGQuantity[size];
        }
    };
}
