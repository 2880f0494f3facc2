// Stand-in for com.google.android.gms.maps.OnMapReadyCallback of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from the app's calls.
package com.google.android.gms.maps;

/** Told when a map fragment's {@link GoogleMap} can be used. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
