/*
 * Stores a latitude/longitude box as four plain doubles and converts it to and from the Google
 * Maps LatLngBounds type. The bounds constructor maps the southwest corner to the minimums and the
 * northeast corner to the maximums. asLatLngBounds rebuilds the two corners the same way.
 * Parcelling goes through a four-entry Bundle keyed by name, so reading and writing only have to
 * agree on the keys, not on their order.
 */
package crc.oneapp.apikit.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Java representation of a LatLngRect, which is nothing more than
 * a LatLngBounds in the Google Maps API
 */

public class TGLatLngRect implements Parcelable {

    private static final String MIN_LONGITUDE_KEY = "minLon";
    private static final String MIN_LATITUDE_KEY = "minLat";
    private static final String MAX_LONGITUDE_KEY = "maxLon";
    private static final String MAX_LATITUDE_KEY = "maxLat";

    private double m_minLon;
    private double m_minLat;
    private double m_maxLon;
    private double m_maxLat;

    public static final Parcelable.Creator<TGLatLngRect> CREATOR = new Parcelable.Creator<TGLatLngRect>() {
        public TGLatLngRect createFromParcel(Parcel in) {
            return new TGLatLngRect(in);
        }

        public TGLatLngRect[] newArray(int size) {
            return new TGLatLngRect[size];
        }
    };

    public TGLatLngRect() {
        // Default constructor
    }

    /**
     * Example: southwest (lat 10, lon 20) and northeast (lat 30, lon 40) give minLat 10, minLon
     * 20, maxLat 30, maxLon 40. The values are copied unchanged, so minLon is not guaranteed to be
     * below maxLon.
     */
    public TGLatLngRect(LatLngBounds bounds) {
        m_minLon = bounds.southwest.longitude;
        m_minLat = bounds.southwest.latitude;
        m_maxLon = bounds.northeast.longitude;
        m_maxLat = bounds.northeast.latitude;
    }

    public double getMinLon() {
        return m_minLon;
    }

    public void setMinLon(double minLongitude) { m_minLon = minLongitude; }

    public double getMinLat() {
        return m_minLat;
    }

    public void setMinLat(double minLatitude) { m_minLat = minLatitude; }

    public double getMaxLon() {
        return m_maxLon;
    }

    public void setMaxLon(double maxLongitude) { m_maxLon = maxLongitude; }

    public double getMaxLat() {
        return m_maxLat;
    }

    public void setMaxLat(double maxLatitude) { m_maxLat = maxLatitude; }

    private TGLatLngRect(Parcel in) {
        final Bundle bundle = in.readBundle(TGLatLngRect.class.getClassLoader());

        // Any key missing from the bundle reads as 0, so an incomplete bundle gives a box with
        // that edge at 0.
        m_minLon = bundle.getDouble(MIN_LONGITUDE_KEY, 0.);
        m_minLat = bundle.getDouble(MIN_LATITUDE_KEY, 0.);
        m_maxLon = bundle.getDouble(MAX_LONGITUDE_KEY, 0.);
        m_maxLat = bundle.getDouble(MAX_LATITUDE_KEY, 0.);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        final Bundle bundle = new Bundle(4);

        bundle.putDouble(MIN_LONGITUDE_KEY, m_minLon);
        bundle.putDouble(MIN_LATITUDE_KEY, m_minLat);
        bundle.putDouble(MAX_LONGITUDE_KEY, m_maxLon);
        bundle.putDouble(MAX_LATITUDE_KEY, m_maxLat);

        dest.writeBundle(bundle);
    }

    /**
     * LatLngBounds rejects a southwest latitude above the northeast latitude. A rect whose minLat
     * exceeds maxLat, for example after separate setter calls, therefore makes this call throw.
     */
    public LatLngBounds asLatLngBounds() {
        LatLng southwest = new LatLng(m_minLat, m_minLon);
        LatLng northeast = new LatLng(m_maxLat, m_maxLon);

        return new LatLngBounds(southwest, northeast);
    }

    /**
     * The fields are primitives, so assigning them copies the values and the result shares no
     * state with this rect.
     */
    public TGLatLngRect copy() {
        TGLatLngRect latLngRect = new TGLatLngRect();

        latLngRect.m_minLon = m_minLon;
        latLngRect.m_minLat = m_minLat;;
        latLngRect.m_maxLon = m_maxLon;;
        latLngRect.m_maxLat = m_maxLat;

        return latLngRect;
    }
}
