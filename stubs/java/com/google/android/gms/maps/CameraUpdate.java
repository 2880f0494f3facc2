// Stand-in for com.google.android.gms.maps.CameraUpdate of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from the app's calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move made by {@link CameraUpdateFactory}; the map works out where it ends. */
public final class CameraUpdate {

    /** Works out the new camera from the map's current camera and its view size less padding. */
    interface Target {
        CameraPosition resolve(CameraPosition current, int width, int height, float minZoom, float maxZoom);
    }

    private final Target target;

    CameraUpdate(Target target) {
        this.target = target;
    }

    CameraPosition resolve(CameraPosition current, int width, int height, float minZoom, float maxZoom) {
        return target.resolve(current, width, height, minZoom, maxZoom);
    }
}
