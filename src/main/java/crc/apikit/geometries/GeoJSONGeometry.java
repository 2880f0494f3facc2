package crc.apikit.geometries;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.vividsolutions.jts.geom.Geometry;

/**
 * Parcels both fields through one Bundle, so the geometry and its type must be Serializable and
 * are read back under the same keys they were written with.
 */
public class GeoJSONGeometry implements Parcelable
{
    // Private static constants
    private static final String GEO_JSON_GEOMETRY_GEOMETRY_KEY = "geometry";
    private static final String GEO_JSON_GEOMETRY_TYPE_KEY = "type";

    /**
     * Required by the Parcelable contract; it rebuilds instances through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<GeoJSONGeometry> CREATOR =
            new Parcelable.Creator<GeoJSONGeometry>()
            {
                @Override
                public GeoJSONGeometry createFromParcel(final Parcel source)
                {
                    return new GeoJSONGeometry(source);
                }

                @Override
                public GeoJSONGeometry[] newArray(final int size)
                {
                    return new GeoJSONGeometry[size];
                }
            };

    // Private member variables
    private final Geometry m_geometry;
    private final GeoJSONGeometryType m_type;

    /**
     * Constructor for the GeoJSONGeometry class.
     *
     * @param geoJSONGeom The geometry that is represented by this instance.
     * @param geoJSONGeomType The type of the given geometry.
     */
    GeoJSONGeometry(final Geometry geoJSONGeom, final GeoJSONGeometryType geoJSONGeomType)
    {
        m_geometry = geoJSONGeom;
        m_type = geoJSONGeomType;
    }

    /**
     * Constructor for Parcel class.
     *
     * @param source The Parcel to read.
     */
    private GeoJSONGeometry(final Parcel source)
    {
        // Reads the whole Bundle written by writeToParcel; the class loader lets the Serializable
        // values be resolved on read.
        final Bundle bundle = source.readBundle(GeoJSONGeometry.class.getClassLoader());
        m_geometry = (Geometry) bundle.getSerializable(GEO_JSON_GEOMETRY_GEOMETRY_KEY);
        m_type = (GeoJSONGeometryType) bundle.getSerializable(GEO_JSON_GEOMETRY_TYPE_KEY);
    }

    /**
     * Property getter for the contained geometry.
     *
     * @return The geometry contained within this instance.
     */
    public Geometry getGeometry()
    {
        return m_geometry;
    }

    /**
     * Getter for the geometry type.
     *
     * @return The geometry type of this instance.
     */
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
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // Capacity 2 matches the two entries put below; changing a key here means changing it in
        // the Parcel constructor as well.
        final Bundle bundle = new Bundle(2);
        bundle.putSerializable(GEO_JSON_GEOMETRY_GEOMETRY_KEY, m_geometry);
        bundle.putSerializable(GEO_JSON_GEOMETRY_TYPE_KEY, m_type);
        dest.writeBundle(bundle);
    }
}
