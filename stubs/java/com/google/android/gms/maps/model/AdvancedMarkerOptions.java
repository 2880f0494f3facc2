// Stand-in for com.google.android.gms.maps.model.AdvancedMarkerOptions of the Google Maps SDK for
// Android (play-services-maps is not in the build). Only what android-maps-utils' advanced-marker
// cluster renderer calls.
package com.google.android.gms.maps.model;

/** Marker options for an {@link AdvancedMarker}. */
public class AdvancedMarkerOptions extends MarkerOptions {

    public AdvancedMarkerOptions() {
    }

    @Override
    public AdvancedMarkerOptions position(LatLng latLng) {
        super.position(latLng);
        return this;
    }

    @Override
    public AdvancedMarkerOptions title(String value) {
        super.title(value);
        return this;
    }

    @Override
    public AdvancedMarkerOptions snippet(String value) {
        super.snippet(value);
        return this;
    }

    @Override
    public AdvancedMarkerOptions icon(BitmapDescriptor value) {
        super.icon(value);
        return this;
    }

    @Override
    public AdvancedMarkerOptions zIndex(float value) {
        super.zIndex(value);
        return this;
    }
}
