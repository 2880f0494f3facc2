// Stand-in for com.google.android.gms.maps.model.Gap of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from the app's calls.
package com.google.android.gms.maps.model;

/** A gap of some length in pixels in a stroke pattern. */
public final class Gap extends PatternItem {

    public final float length;

    public Gap(float length) {
        super("Gap", Math.max(length, 0f));
        this.length = Math.max(length, 0f);
    }
}
