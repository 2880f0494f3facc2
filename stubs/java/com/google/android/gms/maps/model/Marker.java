// Stand-in for com.google.android.gms.maps.model.Marker of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from the app's and android-maps-utils' calls.
package com.google.android.gms.maps.model;

/**
 * A marker on the stand-in map. It holds its values (nothing is drawn) and takes itself off the
 * map that made it on {@link #remove()}. Equality is identity, as for the real markers.
 */
public class Marker {

    private final String id;
    private final StandInMapHost host;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private float infoWindowAnchorU;
    private float infoWindowAnchorV;
    private float alpha;
    private float rotation;
    private float zIndex;
    private boolean draggable;
    private boolean flat;
    private boolean visible;
    private Object tag;
    private boolean infoWindowShown;
    private boolean removed;

    /**
     * Built here from a MarkerOptions and a host, where real markers come only from
     * GoogleMap.addMarker. This class is also not final, unlike the real Marker, so it can be
     * subclassed.
     */
    public Marker(String id, MarkerOptions options, StandInMapHost host) {
        this.id = id;
        this.host = host;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        infoWindowAnchorU = options.getInfoWindowAnchorU();
        infoWindowAnchorV = options.getInfoWindowAnchorV();
        alpha = options.getAlpha();
        rotation = options.getRotation();
        zIndex = options.getZIndex();
        draggable = options.isDraggable();
        flat = options.isFlat();
        visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        infoWindowShown = false;
        host.onMapObjectRemoved(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        if (latLng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String value) {
        snippet = value;
    }

    /** The image last given to this marker (the real SDK cannot read it back). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor value) {
        icon = value;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public void setInfoWindowAnchor(float u, float v) {
        infoWindowAnchorU = u;
        infoWindowAnchorV = v;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float value) {
        alpha = value;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float value) {
        rotation = value;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float value) {
        zIndex = value;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean value) {
        draggable = value;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean value) {
        flat = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
        if (!value && infoWindowShown) {
            hideInfoWindow();
        }
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object value) {
        tag = value;
    }

    /**
     * Shows the info window when the marker is on the map, visible, and has a window to show (a
     * title, or a view from the map's info window adapter); any other one closes.
     */
    public void showInfoWindow() {
        if (removed || !visible) {
            return;
        }
        infoWindowShown = host.onShowInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            infoWindowShown = false;
            host.onHideInfoWindow(this);
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
