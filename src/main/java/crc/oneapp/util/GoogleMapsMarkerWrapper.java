/*
 * Puts a marker on a Google map when constructed and remembers what added it, the map itself or a
 * MarkerManager collection, so removal goes back through the same owner. Callers move, show, hide
 * and re-icon the marker through the wrapper. They can also park an unscaled bitmap beside it,
 * from which a resized icon can be rebuilt later.
 */
package crc.oneapp.util;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

/**
 * A marker placed on the map, either directly or through a marker collection of the maps-utils
 * MarkerManager, together with the unscaled bitmap of its icon so the icon can be resized later
 * for the zoom level.
 */
public class GoogleMapsMarkerWrapper {

    private final Marker m_marker;
    /**
     * Null when the marker was added straight to the map; remove() picks its path from this.
     */
    private final MarkerManager.Collection m_markerCollection;
    /**
     * The drawable the icon was made from, 0 when the icon came from elsewhere.
     */
    private final int m_iconResourceId;
    /**
     * Null until setBitmap is called; setIcon never touches it, so it keeps the unscaled source
     * while the marker shows a resized copy.
     */
    private Bitmap m_bitmap;

    public GoogleMapsMarkerWrapper(MarkerOptions markerOptions, GoogleMap map) {
        this(markerOptions, map, null, 0);
    }

    public GoogleMapsMarkerWrapper(MarkerOptions markerOptions, GoogleMap map, MarkerManager.Collection markerCollection) {
        this(markerOptions, map, markerCollection, 0);
    }

    public GoogleMapsMarkerWrapper(MarkerOptions markerOptions, GoogleMap map, MarkerManager.Collection markerCollection, int iconResourceId) {
        m_markerCollection = markerCollection;
        m_iconResourceId = iconResourceId;
        // The map is only used when there is no collection, so it may be null when a collection is
        // given.
        m_marker = (markerCollection != null) ? markerCollection.addMarker(markerOptions) : map.addMarker(markerOptions);
    }

    public Marker getMarker() {
        return m_marker;
    }

    public Bitmap getBitmap() {
        return m_bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        m_bitmap = bitmap;
    }

    public void setIcon(BitmapDescriptor icon) {
        m_marker.setIcon(icon);
    }

    public void setVisible(boolean visible) {
        m_marker.setVisible(visible);
    }

    public LatLng getPosition() {
        return m_marker.getPosition();
    }

    public void setPosition(LatLng position) {
        m_marker.setPosition(position);
    }

    public void setAnchor(float anchorU, float anchorV) {
        m_marker.setAnchor(anchorU, anchorV);
    }

    /**
     * A marker whose info window is open is the one the user picked; re-showing the window after
     * an icon change keeps it drawn above its neighbours.
     */
    public boolean keepOnTop() {
        return m_marker.isInfoWindowShown();
    }

    public void remove() {
        // A marker added through a collection is removed through it too, so the collection stops
        // tracking it as well as taking it off the map.
        if (m_markerCollection != null) {
            m_markerCollection.remove(m_marker);
        } else {
            m_marker.remove();
        }
    }
}
