// Stand-in for com.google.android.gms.maps.model.AdvancedMarker of the Google Maps SDK for Android
// (play-services-maps is not in the build). Only what android-maps-utils' advanced-marker cluster
// renderer calls.
package com.google.android.gms.maps.model;

/** The marker the stand-in map makes for {@link AdvancedMarkerOptions}. */
public class AdvancedMarker extends Marker {

    public AdvancedMarker(String id, AdvancedMarkerOptions options, StandInMapHost host) {
        super(id, options, host);
    }
}
