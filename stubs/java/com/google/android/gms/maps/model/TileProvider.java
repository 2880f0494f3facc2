// Stand-in for com.google.android.gms.maps.model.TileProvider of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from the app's and android-maps-utils' calls.
package com.google.android.gms.maps.model;

/** Gives the tile image at x, y for a zoom level. */
public interface TileProvider {

    /** Returned when there is no tile at a place (as opposed to null: not available yet). */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
