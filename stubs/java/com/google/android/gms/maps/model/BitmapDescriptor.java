// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from the app's and android-maps-utils' calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker or overlay image: either a bitmap or the default marker tinted with a hue. Nothing is
 * drawn; the getters let a test see which image a marker was given.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** The image handed to {@link BitmapDescriptorFactory#fromBitmap}, or null for a default marker. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The hue of a default marker in degrees, or NaN for a bitmap image. */
    public float getHue() {
        return hue;
    }
}
