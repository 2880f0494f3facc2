/*
 * Pairs a JTS geometry with its GeoJSON type tag so the pair can be passed between Android
 * components as a Parcelable. Writing packs both fields into a two-entry Bundle as Serializable
 * values under fixed keys, and the CREATOR rebuilds the object from that Bundle through the
 * private constructor, so both sides must keep using the same keys.
 */
package crc.oneapp.apikit.geometries;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.vividsolutions.jts.geom.Geometry;

public class GeoJSONGeometry implements Parcelable
{
  private static final String GEO_JSON_GEOMETRY_GEOMETRY_KEY = "geometry";
  private static final String GEO_JSON_GEOMETRY_TYPE_KEY = "type";

  public static final Parcelable.Creator<GeoJSONGeometry> CREATOR = new Parcelable.Creator<GeoJSONGeometry>() {
    public GeoJSONGeometry createFromParcel(Parcel in) {
      return new GeoJSONGeometry(in);
    }

    public GeoJSONGeometry[] newArray(int size) {
      return new GeoJSONGeometry[size];
    }
  };

  private final Geometry m_geometry;
  private final GeoJSONGeometryType m_type;

  /**
   * Package-private, so instances are built by code in this package, such as the factory.
   */
  GeoJSONGeometry(Geometry p_geometry, GeoJSONGeometryType p_type)
  {
    m_geometry = p_geometry;
    m_type = p_type;
  }

  private GeoJSONGeometry(Parcel in)
  {
    // Passing this class's loader lets the Bundle resolve the JTS geometry and enum classes when
    // it deserializes them.
    Bundle data = in.readBundle(GeoJSONGeometry.class.getClassLoader());
    m_geometry = (Geometry)data.getSerializable(GEO_JSON_GEOMETRY_GEOMETRY_KEY);
    m_type = (GeoJSONGeometryType)data.getSerializable(GEO_JSON_GEOMETRY_TYPE_KEY);
  }

  public Geometry getGeometry()
  {
    return m_geometry;
  }

  public GeoJSONGeometryType getType()
  {
    return m_type;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // Capacity 2 matches the two entries written below.
    Bundle data = new Bundle(2);
    data.putSerializable(GEO_JSON_GEOMETRY_GEOMETRY_KEY, m_geometry);
    data.putSerializable(GEO_JSON_GEOMETRY_TYPE_KEY, m_type);
    dest.writeBundle(data);
  }
}
