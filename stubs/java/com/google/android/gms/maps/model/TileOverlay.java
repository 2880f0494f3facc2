// Stand-in for com.google.android.gms.maps.model.TileOverlay of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from the app's calls.
package com.google.android.gms.maps.model;

/** A tile layer on the stand-in map; it takes itself off the map on {@link #remove()}. */
public final class TileOverlay {

    private final String id;
    private final StandInMapHost host;
    private final TileProvider tileProvider;
    private float zIndex;
    private boolean visible;
    private boolean fadeIn;
    private float transparency;
    private int cacheClears;
    private boolean removed;

    /**
     * This class never calls the provider's getTile. With the real overlay, the map fetches tiles
     * from the provider on background threads.
     */
    public TileOverlay(String id, TileOverlayOptions options, StandInMapHost host) {
        this.id = id;
        this.host = host;
        tileProvider = options.getTileProvider();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        fadeIn = options.getFadeIn();
        transparency = options.getTransparency();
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

    /** Drops the cached tiles; the stand-in caches none, so it only counts the calls. */
    public void clearTileCache() {
        cacheClears++;
    }

    /** How often {@link #clearTileCache()} ran (the real SDK has no such getter). */
    public int getTileCacheClearCount() {
        return cacheClears;
    }

    /** The provider the overlay was made with (the real SDK has no such getter). */
    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float value) {
        zIndex = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean getFadeIn() {
        return fadeIn;
    }

    public void setFadeIn(boolean value) {
        fadeIn = value;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float value) {
        transparency = value;
    }
}
