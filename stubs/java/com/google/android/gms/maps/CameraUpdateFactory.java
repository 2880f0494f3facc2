// Stand-in for com.google.android.gms.maps.CameraUpdateFactory of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from the app's calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Makes the {@link CameraUpdate}s that GoogleMap.moveCamera and animateCamera take. */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((current, width, height, minZoom, maxZoom) ->
                new CameraPosition(current.target, current.zoom + 1f, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((current, width, height, minZoom, maxZoom) ->
                new CameraPosition(current.target, current.zoom - 1f, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((current, width, height, minZoom, maxZoom) ->
                new CameraPosition(current.target, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate((current, width, height, minZoom, maxZoom) -> cameraPosition);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((current, width, height, minZoom, maxZoom) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, width, height, minZoom, maxZoom) ->
                new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    /** Fits the bounds into the map view (less the map padding) with {@code padding} pixels each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, width, height, minZoom, maxZoom) ->
                fit(bounds, width, height, padding, minZoom, maxZoom));
    }

    /** Fits the bounds into a view of the given size with {@code padding} pixels each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, mapWidth, mapHeight, minZoom, maxZoom) ->
                fit(bounds, width, height, padding, minZoom, maxZoom));
    }

    /**
     * The camera that centres the bounds (in Mercator space) at the largest zoom where they fit.
     * Where the padding leaves no room (the real SDK would throw), one pixel is taken as the room.
     */
    static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float minZoom, float maxZoom) {
        double west = Projection.mercatorX(bounds.southwest.longitude);
        double east = Projection.mercatorX(bounds.northeast.longitude);
        double spanX = east - west;
        if (spanX < 0) {
            spanX += 1.0;
        }
        double top = Projection.mercatorY(bounds.northeast.latitude);
        double bottom = Projection.mercatorY(bounds.southwest.latitude);
        double spanY = bottom - top;
        double roomX = Math.max(1, width - 2 * padding);
        double roomY = Math.max(1, height - 2 * padding);
        double scale = Double.POSITIVE_INFINITY;
        if (spanX > 0) {
            scale = roomX / (spanX * Projection.TILE_SIZE);
        }
        if (spanY > 0) {
            scale = Math.min(scale, roomY / (spanY * Projection.TILE_SIZE));
        }
        float zoom = Double.isInfinite(scale) ? maxZoom : (float) (Math.log(scale) / Math.log(2.0));
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        double centerX = west + spanX / 2.0;
        if (centerX > 1.0) {
            centerX -= 1.0;
        }
        LatLng center = new LatLng(Projection.latitudeOf((top + bottom) / 2.0), Projection.longitudeOf(centerX));
        return new CameraPosition(center, zoom, 0f, 0f);
    }
}
