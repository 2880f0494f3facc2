// Stand-in for com.google.android.gms.maps.model.Dot of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from the app's calls.
package com.google.android.gms.maps.model;

/** A dot in a stroke pattern. */
public final class Dot extends PatternItem {

    public Dot() {
        super("Dot", null);
    }
}
