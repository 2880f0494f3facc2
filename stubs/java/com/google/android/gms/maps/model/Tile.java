// Stand-in for com.google.android.gms.maps.model.Tile of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from the app's and android-maps-utils' calls.
package com.google.android.gms.maps.model;

/** One map tile image: its size in pixels and its encoded (PNG/JPEG) bytes. */
public final class Tile {

    public final int width;
    public final int height;
    public final byte[] data;

    /**
     * Unlike the real Tile, this one is not Parcelable.
     */
    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
