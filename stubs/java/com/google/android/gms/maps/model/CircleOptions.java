// Stand-in for com.google.android.gms.maps.model.CircleOptions of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from the app's and android-maps-utils' calls.
package com.google.android.gms.maps.model;

/** The values a new {@link Circle} starts with; the radius is in metres. */
public final class CircleOptions {

    private LatLng center;
    private double radius;
    private float strokeWidth = 10f;
    private int strokeColor = 0xff000000;
    private int fillColor = 0x00000000;
    private float zIndex;
    private boolean visible = true;
    private boolean clickable;

    public CircleOptions() {
    }

    public CircleOptions center(LatLng value) {
        center = value;
        return this;
    }

    public CircleOptions radius(double value) {
        radius = value;
        return this;
    }

    public CircleOptions strokeWidth(float value) {
        strokeWidth = value;
        return this;
    }

    public CircleOptions strokeColor(int value) {
        strokeColor = value;
        return this;
    }

    public CircleOptions fillColor(int value) {
        fillColor = value;
        return this;
    }

    public CircleOptions zIndex(float value) {
        zIndex = value;
        return this;
    }

    public CircleOptions visible(boolean value) {
        visible = value;
        return this;
    }

    public CircleOptions clickable(boolean value) {
        clickable = value;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isClickable() {
        return clickable;
    }
}
