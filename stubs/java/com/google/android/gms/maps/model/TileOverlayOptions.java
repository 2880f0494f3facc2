// Stand-in for com.google.android.gms.maps.model.TileOverlayOptions of the Google Maps SDK for
// Android (play-services-maps is not in the build). Written from the app's calls.
package com.google.android.gms.maps.model;

/** The values a new {@link TileOverlay} starts with. */
public final class TileOverlayOptions {

    private TileProvider tileProvider;
    private float zIndex;
    private boolean visible = true;
    private boolean fadeIn = true;
    private float transparency;

    /**
     * Unlike the real TileOverlayOptions, this one is not Parcelable.
     */
    public TileOverlayOptions() {
    }

    public TileOverlayOptions tileProvider(TileProvider value) {
        tileProvider = value;
        return this;
    }

    public TileOverlayOptions zIndex(float value) {
        zIndex = value;
        return this;
    }

    public TileOverlayOptions visible(boolean value) {
        visible = value;
        return this;
    }

    public TileOverlayOptions fadeIn(boolean value) {
        fadeIn = value;
        return this;
    }

    public TileOverlayOptions transparency(float value) {
        if (value < 0f || value > 1f) {
            throw new IllegalArgumentException("Transparency must be in the range [0..1]");
        }
        transparency = value;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean getFadeIn() {
        return fadeIn;
    }

    public float getTransparency() {
        return transparency;
    }
}
