// Stand-in for com.google.android.gms.maps.model.GroundOverlayOptions of the Google Maps SDK for
// Android (play-services-maps is not in the build). Written from android-maps-utils' calls.
package com.google.android.gms.maps.model;

/** The values a new {@link GroundOverlay} starts with: an image laid over a bounds. */
public final class GroundOverlayOptions {

    private BitmapDescriptor image;
    private LatLngBounds bounds;
    private float bearing;
    private float zIndex;
    private boolean visible = true;

    public GroundOverlayOptions() {
    }

    public GroundOverlayOptions image(BitmapDescriptor value) {
        image = value;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds value) {
        bounds = value;
        return this;
    }

    public GroundOverlayOptions bearing(float value) {
        bearing = ((value % 360f) + 360f) % 360f;
        return this;
    }

    public GroundOverlayOptions zIndex(float value) {
        zIndex = value;
        return this;
    }

    public GroundOverlayOptions visible(boolean value) {
        visible = value;
        return this;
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
}
