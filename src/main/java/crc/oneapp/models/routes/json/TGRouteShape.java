/*
 * Holds a route shape's id, bounding rectangle and geometry, and carries them across Android
 * parcels. writeToParcel packs the three fields into one Bundle under fixed string keys. The
 * private parcel constructor, reached through CREATOR, reads that Bundle back with the same keys,
 * so the keys on the write side and the read side must stay identical.
 */
package crc.oneapp.models.routes.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import crc.oneapp.apikit.json.TGGeometry;
import crc.oneapp.apikit.json.TGLatLngRect;

public class TGRouteShape implements Parcelable {
    private static final String ROUTE_SHAPE_ID_KEY = "id";
    private static final String ROUTE_SHAPE_GEOMETRY_KEY = "geometry";
    private static final String ROUTE_SHAPE_BOUNDS_KEY = "bounds";

    private String m_id;

    private TGLatLngRect m_bounds;

    private TGGeometry m_geometry;

    /**
     * A new shape starts with an empty id and with empty bounds and geometry objects, not nulls.
     */
    public TGRouteShape() {
        m_id = "";
        m_bounds = new TGLatLngRect();
        m_geometry = new TGGeometry();
    }

    private TGRouteShape(Parcel parcel) {
        // The class loader is passed so the Bundle can rebuild the nested parcelable bounds and
        // geometry. An absent id reads back as an empty string, while absent bounds or geometry
        // read back as null.
        Bundle b = parcel.readBundle(TGRouteShape.class.getClassLoader());
        m_id = b.getString(ROUTE_SHAPE_ID_KEY, "");
        m_bounds = b.getParcelable(ROUTE_SHAPE_BOUNDS_KEY);
        m_geometry = b.getParcelable(ROUTE_SHAPE_GEOMETRY_KEY);
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    public TGLatLngRect getBounds() {
        return m_bounds;
    }

    public void setBounds(TGLatLngRect bounds) {
        m_bounds = bounds;
    }

    public TGGeometry getGeometry() {
        return m_geometry;
    }

    public void setGeometry(TGGeometry geometry) {
        m_geometry = geometry;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The capacity of 3 matches the three entries put below.
        Bundle b = new Bundle(3);
        b.putString(ROUTE_SHAPE_ID_KEY, m_id);
        b.putParcelable(ROUTE_SHAPE_BOUNDS_KEY, m_bounds);
        b.putParcelable(ROUTE_SHAPE_GEOMETRY_KEY, m_geometry);
        dest.writeBundle(b);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TGRouteShape> CREATOR
            = new Parcelable.Creator<TGRouteShape>() {
        @Override
        public TGRouteShape createFromParcel(Parcel in) {
            return new TGRouteShape(in);
        }

        @Override
        public TGRouteShape[] newArray(int size) {
            return new TGRouteShape[size];
        }
    };
}
