// Part of the stand-in for the Google Maps SDK for Android (play-services-maps is not in the build).
// Not a type of the real SDK: it is the glue through which the stand-in's map objects (Marker,
// Polyline, ...) tell the GoogleMap that made them about their own removal and info windows.
package com.google.android.gms.maps.model;

/** Implemented by the stand-in GoogleMap; map objects call it back. */
public interface StandInMapHost {

    /** The object took itself off the map (its remove() was called). */
    void onMapObjectRemoved(Object mapObject);

    /**
     * The marker asks to show its info window. The host hides any other one and answers whether
     * there is a window to show (a title, or a view from the map's info window adapter).
     */
    boolean onShowInfoWindow(Marker marker);

    /** The marker's info window was closed. */
    void onHideInfoWindow(Marker marker);
}
