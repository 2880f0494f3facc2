/*
 * Holds a major and a minor version number and passes them through a Parcel inside a two-entry
 * Bundle keyed by name.
 */
package crc.oneapp.apikit.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TGVersion implements Parcelable {
    private int m_majorVersion;
    private int m_minorVersion;

    private static final String VERSION_MAJOR_KEY = "majorVersion";
    private static final String VERSION_MINOR_KEY = "minorVersion";

    public static final Parcelable.Creator<TGVersion> CREATOR = new Parcelable.Creator<TGVersion>() {
        public TGVersion createFromParcel(Parcel in) {
            return new TGVersion(in);
        }

        public TGVersion[] newArray(int size) {
            return new TGVersion[size];
        }
    };

    /**
     * Package-private, so only code in this package can create an instance directly; both numbers
     * start at 0.
     */
    TGVersion() {
        // Default constructor
    }

    public int getMajorVersion() {
        return m_majorVersion;
    }

    public void setMajorVersion(int majorVersion) {
        m_majorVersion = majorVersion;
    }

    public int getMinorVersion() {
        return m_minorVersion;
    }

    public void setMinorVersion(int minorVersion) {
        m_minorVersion = minorVersion;
    }

    private TGVersion(Parcel in) {
        final Bundle bundle = in.readBundle(TGVersion.class.getClassLoader());

        // A key missing from the bundle yields 0, so an absent version reads back as major 0,
        // minor 0.
        m_majorVersion = bundle.getInt(VERSION_MAJOR_KEY, 0);
        m_minorVersion = bundle.getInt(VERSION_MINOR_KEY, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The capacity of 2 matches the two entries put below; it only sets the initial size and
        // does not limit the bundle.
        final Bundle bundle = new Bundle(2);

        bundle.putInt(VERSION_MAJOR_KEY, m_majorVersion);
        bundle.putInt(VERSION_MINOR_KEY, m_minorVersion);

        dest.writeBundle(bundle);
    }
}
