// Stand-in for com.google.android.gms.maps.model.PolygonOptions of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from the app's and android-maps-utils' calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The values a new {@link Polygon} starts with. */
public final class PolygonOptions {

    private final List<LatLng> points = new ArrayList<>();
    private final List<List<LatLng>> holes = new ArrayList<>();
    private float strokeWidth = 10f;
    private int strokeColor = 0xff000000;
    private int fillColor = 0x00000000;
    private int strokeJointType;
    private List<PatternItem> strokePattern;
    private float zIndex;
    private boolean visible = true;
    private boolean clickable;
    private boolean geodesic;

    /**
     * Unlike the real PolygonOptions, this one is not Parcelable.
     */
    public PolygonOptions() {
    }

    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolygonOptions add(LatLng... morePoints) {
        Collections.addAll(points, morePoints);
        return this;
    }

    public PolygonOptions addAll(Iterable<LatLng> morePoints) {
        for (LatLng point : morePoints) {
            points.add(point);
        }
        return this;
    }

    public PolygonOptions addHole(Iterable<LatLng> hole) {
        List<LatLng> copy = new ArrayList<>();
        for (LatLng point : hole) {
            copy.add(point);
        }
        holes.add(copy);
        return this;
    }

    public PolygonOptions strokeWidth(float value) {
        strokeWidth = value;
        return this;
    }

    public PolygonOptions strokeColor(int value) {
        strokeColor = value;
        return this;
    }

    public PolygonOptions fillColor(int value) {
        fillColor = value;
        return this;
    }

    public PolygonOptions strokeJointType(int value) {
        strokeJointType = value;
        return this;
    }

    public PolygonOptions strokePattern(List<PatternItem> value) {
        strokePattern = value;
        return this;
    }

    public PolygonOptions zIndex(float value) {
        zIndex = value;
        return this;
    }

    public PolygonOptions visible(boolean value) {
        visible = value;
        return this;
    }

    public PolygonOptions clickable(boolean value) {
        clickable = value;
        return this;
    }

    public PolygonOptions geodesic(boolean value) {
        geodesic = value;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public List<List<LatLng>> getHoles() {
        return holes;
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

    public int getStrokeJointType() {
        return strokeJointType;
    }

    public List<PatternItem> getStrokePattern() {
        return strokePattern;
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

    public boolean isGeodesic() {
        return geodesic;
    }
}
