// Part of the stand-in for Google Play services' fused location provider (play-services-location
// needs Google Play services, which is not on these machines). Not a type of the real library: it
// reads the platform LocationManager (GPS and network providers) for the stand-in's classes.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/** The platform's view of the device's location, limited by the app's location permissions. */
final class PlatformLocation {

    final LocationManager locationManager;
    private final boolean fine;
    private final boolean coarse;

    PlatformLocation(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        fine = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        coarse = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    boolean hasPermission() {
        return fine || coarse;
    }

    void checkPermission() {
        if (!hasPermission()) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations.");
        }
    }

    /**
     * The providers to ask, best first: GPS then network for high accuracy, network then GPS
     * otherwise; network only with coarse permission alone.
     */
    List<String> providersFor(int priority) {
        List<String> providers = new ArrayList<>();
        if (fine && priority == Priority.PRIORITY_HIGH_ACCURACY) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        if (fine && priority != Priority.PRIORITY_HIGH_ACCURACY) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        return providers;
    }

    /** The first of the providers for the priority that is switched on, or null. */
    String enabledProviderFor(int priority) {
        for (String provider : providersFor(priority)) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    return provider;
                }
            } catch (IllegalArgumentException ignored) {
                // This device has no such provider.
            }
        }
        return null;
    }

    /** The most recent last-known location of the providers the permissions allow, or null. */
    Location newestKnownLocation() {
        // Here the answer is only the freshest of the platform GPS and network fixes, picked by
        // elapsed-realtime stamp; the real fused provider returns its own last fix, which it works
        // out from several sources.
        Location newest = null;
        for (String provider : providersFor(Priority.PRIORITY_HIGH_ACCURACY)) {
            Location location;
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (IllegalArgumentException e) {
                location = null;
            }
            if (location != null && (newest == null || location.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos())) {
                newest = location;
            }
        }
        return newest;
    }
}
