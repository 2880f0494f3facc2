// Stand-in for com.google.android.gms.maps.Projection of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from the app's and android-maps-utils' calls.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Converts between screen pixels and geographic points for one camera position and view size
 * (a snapshot: later camera moves do not change it). Web Mercator with 256-pixel tiles: at zoom z
 * the world is 256 * 2^z pixels wide. The camera target sits at the centre of the view less the
 * map padding; the bearing turns the map clockwise around it. Tilt is not modelled.
 */
public final class Projection {

    static final double TILE_SIZE = 256.0;
    private static final double MAX_LATITUDE = 85.05112877980659;

    private final int width;
    private final int height;
    private final double centerX;
    private final double centerY;
    private final double worldSize;
    private final double targetX;
    private final double targetY;
    private final double bearingCos;
    private final double bearingSin;

    Projection(CameraPosition camera, int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.width = width;
        this.height = height;
        centerX = paddingLeft + (width - paddingLeft - paddingRight) / 2.0;
        centerY = paddingTop + (height - paddingTop - paddingBottom) / 2.0;
        worldSize = TILE_SIZE * Math.pow(2.0, camera.zoom);
        targetX = mercatorX(camera.target.longitude) * worldSize;
        targetY = mercatorY(camera.target.latitude) * worldSize;
        double radians = Math.toRadians(camera.bearing);
        bearingCos = Math.cos(radians);
        bearingSin = Math.sin(radians);
    }

    /** Longitude to a fraction of the world width, 0 at 180 W and 1 at 180 E. */
    static double mercatorX(double longitude) {
        return longitude / 360.0 + 0.5;
    }

    /** Latitude to a fraction of the world height, 0 at the top (85.05 N) and 1 at the bottom. */
    static double mercatorY(double latitude) {
        double clamped = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(clamped));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }

    static double longitudeOf(double x) {
        return (x - 0.5) * 360.0;
    }

    static double latitudeOf(double y) {
        double clamped = Math.max(0.0, Math.min(1.0, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * clamped))));
    }

    public Point toScreenLocation(LatLng location) {
        double dx = mercatorX(location.longitude) * worldSize - targetX;
        // The shorter way round the world, so points just across the 180th meridian stay near.
        dx -= Math.rint(dx / worldSize) * worldSize;
        double dy = mercatorY(location.latitude) * worldSize - targetY;
        double screenX = centerX + dx * bearingCos - dy * bearingSin;
        double screenY = centerY + dx * bearingSin + dy * bearingCos;
        return new Point((int) Math.round(screenX), (int) Math.round(screenY));
    }

    public LatLng fromScreenLocation(Point point) {
        double sx = point.x - centerX;
        double sy = point.y - centerY;
        double dx = sx * bearingCos + sy * bearingSin;
        double dy = -sx * bearingSin + sy * bearingCos;
        double x = (targetX + dx) / worldSize;
        double y = (targetY + dy) / worldSize;
        return new LatLng(latitudeOf(y), longitudeOf(x));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLngBounds bounds;
        if (width >= worldSize) {
            // The whole width of the world is in view.
            double south = Math.min(Math.min(nearLeft.latitude, nearRight.latitude), Math.min(farLeft.latitude, farRight.latitude));
            double north = Math.max(Math.max(nearLeft.latitude, nearRight.latitude), Math.max(farLeft.latitude, farRight.latitude));
            bounds = new LatLngBounds(new LatLng(south, -180.0), new LatLng(north, 179.99999999));
        } else {
            bounds = LatLngBounds.builder().include(nearLeft).include(nearRight).include(farLeft).include(farRight).build();
        }
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
