// Stand-in for com.google.android.gms.maps.model.GroundOverlay of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from android-maps-utils' calls.
package com.google.android.gms.maps.model;

/** An image over a bounds on the stand-in map; it takes itself off the map on {@link #remove()}. */
public final class GroundOverlay {

    private final String id;
    private final StandInMapHost host;
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;
    private final float bearing;
    private float zIndex;
    private boolean visible;
    private boolean removed;

    public GroundOverlay(String id, GroundOverlayOptions options, StandInMapHost host) {
        this.id = id;
        this.host = host;
        image = options.getImage();
        bounds = options.getBounds();
        bearing = options.getBearing();
        zIndex = options.getZIndex();
        visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            host.onMapObjectRemoved(this);
        }
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public float getBearing() {
        return bearing;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }
}
