// Stand-in for com.google.android.gms.location.LocationCallback of Google Play services' fused
// location provider (play-services-location needs Google Play services, which is not on these
// machines).
package com.google.android.gms.location;

/** Receives the updates of FusedLocationProviderClient.requestLocationUpdates. */
public abstract class LocationCallback {

    /**
     * Only results arrive here; the real class also has onLocationAvailability, which this stub
     * lacks.
     */
    public void onLocationResult(LocationResult result) {
    }
}
