/*
 * Stores a latitude/longitude rectangle as four doubles, built from or turned back into a Google
 * Maps LatLngBounds, and passed between components as a Parcelable. Min values come from the
 * southwest corner and max values from the northeast corner, so asLatLngBounds rebuilds the same
 * corners. Parcelling puts all four values in one Bundle under keys that the private constructor
 * reads back.
 */
package crc.apikit.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class TGLatLngRect implements Parcelable {

  private static final String MIN_LONGITUDE_KEY = "minLon";
  private static final String MIN_LATITUDE_KEY = "minLat";
  private static final String MAX_LONGITUDE_KEY = "maxLon";
  private static final String MAX_LATITUDE_KEY = "maxLat";

  /**
   * All four start at 0.0 with the no-argument constructor.
   */
  private double m_minLon;
  private double m_minLat;
  private double m_maxLon;
  private double m_maxLat;

  public TGLatLngRect() {
  }

  public TGLatLngRect(LatLngBounds latLngBounds) {
    // Example: southwest (38.0, -98.0) and northeast (39.0, -97.0) give minLat 38.0, minLon -98.0,
    // maxLat 39.0 and maxLon -97.0.
    m_minLon = latLngBounds.southwest.longitude;
    m_minLat = latLngBounds.southwest.latitude;
    m_maxLon = latLngBounds.northeast.longitude;
    m_maxLat = latLngBounds.northeast.latitude;
  }

  public static final Creator<TGLatLngRect> CREATOR = new Creator<TGLatLngRect>() {
    @Override
    public TGLatLngRect createFromParcel(Parcel parcel) {
      return new TGLatLngRect(parcel);
    }

    @Override
    public TGLatLngRect[] newArray(int size) {
      return new TGLatLngRect[size];
    }
  };

  public double getMinLon() {
    return m_minLon;
  }

  public void setMinLon(double minLon) {
    m_minLon = minLon;
  }

  public double getMinLat() {
    return m_minLat;
  }

  public void setMinLat(double minLat) {
    m_minLat = minLat;
  }

  public double getMaxLon() {
    return m_maxLon;
  }

  public void setMaxLon(double maxLon) {
    m_maxLon = maxLon;
  }

  public double getMaxLat() {
    return m_maxLat;
  }

  public void setMaxLat(double maxLat) {
    m_maxLat = maxLat;
  }

  private TGLatLngRect(Parcel parcel) {
    Bundle b = parcel.readBundle(TGLatLngRect.class.getClassLoader());
    // A missing key reads back as 0.0, the same as a fresh object.
    m_minLon = b.getDouble(MIN_LONGITUDE_KEY, 0.0);
    m_minLat = b.getDouble(MIN_LATITUDE_KEY, 0.0);
    m_maxLon = b.getDouble(MAX_LONGITUDE_KEY, 0.0);
    m_maxLat = b.getDouble(MAX_LATITUDE_KEY, 0.0);
  }

  public LatLngBounds asLatLngBounds() {
    // LatLng takes latitude first, so each corner pairs a lat field with the matching lon field.
    LatLng southwest = new LatLng(m_minLat, m_minLon);
    LatLng northeast = new LatLng(m_maxLat, m_maxLon);
    return new LatLngBounds(southwest, northeast);
  }

  public TGLatLngRect copy() {
    // The fields are primitives, so setter calls on either object leave the other unchanged.
    TGLatLngRect latlngCopy = new TGLatLngRect();

    latlngCopy.m_minLon = m_minLon;
    latlngCopy.m_minLat = m_minLat;
    latlngCopy.m_maxLon = m_maxLon;
    latlngCopy.m_maxLat = m_maxLat;

    return latlngCopy;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    Bundle b = new Bundle(4);
    b.putDouble(MIN_LONGITUDE_KEY, m_minLon);
    b.putDouble(MIN_LATITUDE_KEY, m_minLat);
    b.putDouble(MAX_LONGITUDE_KEY, m_maxLon);
    b.putDouble(MAX_LATITUDE_KEY, m_maxLat);

    parcel.writeBundle(b);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
