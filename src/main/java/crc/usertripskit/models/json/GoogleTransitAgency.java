/*
 * Holds a transit agency's name, URL and phone as strings, each starting as an empty string, and
 * lets the record be deep-copied or passed through an Android Parcel. writeToParcel and the
 * private Parcel constructor agree on three Bundle keys, and CREATOR is what Android calls to
 * rebuild an instance from that Bundle.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class GoogleTransitAgency implements Parcelable {

    private String m_name = "";
    private String m_url = "";
    private String m_phone = "";

    //region Properties
    public String getName() {

        return m_name;
    }

    public void setName(final String name) {

        m_name = name;
    }

    public String getUrl() {

        return m_url;
    }

    public void setUrl(final String url) {

        m_url = url;
    }

    public String getPhone() {

        return m_phone;
    }

    public void setPhone(final String phone) {

        m_phone = phone;
    }
    //endregion

    //region Methods
    public GoogleTransitAgency() {}

    /**
     * Every field is an immutable String, so copying the references yields an independent object;
     * GoogleTransitLine.copy calls this for each agency in its list.
     */
    public GoogleTransitAgency copy() {

        GoogleTransitAgency obj = new GoogleTransitAgency();

        obj.m_name = m_name;
        obj.m_url = m_url;
        obj.m_phone = m_phone;

        return obj;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields go into a keyed Bundle rather than straight into the Parcel, so reading back
        // depends on the key names, not on write order; the 3 is only the Bundle's initial
        // capacity.
        Bundle b = new Bundle(3);

        b.putString("name", m_name);
        b.putString("url", m_url);
        b.putString("phone", m_phone);

        out.writeBundle(b);
    }

    private GoogleTransitAgency(Parcel in) {
        Bundle b = in.readBundle(GoogleTransitAgency.class.getClassLoader());

        // getString falls back to "" when the key is missing or holds null, so a null name written
        // out comes back as an empty string.
        m_name = b.getString("name", "");
        m_url = b.getString("url", "");
        m_phone = b.getString("phone", "");
    }

    public static final Parcelable.Creator<GoogleTransitAgency> CREATOR = new Parcelable.Creator<GoogleTransitAgency>() {

        public GoogleTransitAgency createFromParcel(Parcel parcel) {

            return new GoogleTransitAgency(parcel);
        }

        public GoogleTransitAgency[] newArray(int size) {

            return new GoogleTransitAgency[size];
        }
    };
    //endregion
}
