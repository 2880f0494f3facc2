// Stand-in for com.google.android.gms.location.FusedLocationProviderApi of Google Play services'
// fused location provider (play-services-location needs Google Play services, which is not on these
// machines).
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/** The old, GoogleApiClient-based entry to the fused location provider. */
public interface FusedLocationProviderApi {

    /** The newest location the device knows, or null. Throws SecurityException without a location permission. */
    Location getLastLocation(GoogleApiClient client);
}
