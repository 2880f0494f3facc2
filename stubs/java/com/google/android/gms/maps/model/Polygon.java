// Stand-in for com.google.android.gms.maps.model.Polygon of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from the app's and android-maps-utils' calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** An area on the stand-in map. It holds its values and takes itself off the map on {@link #remove()}. */
public final class Polygon {

    private final String id;
    private final StandInMapHost host;
    private List<LatLng> points;
    private List<List<LatLng>> holes;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    private int strokeJointType;
    private List<PatternItem> strokePattern;
    private float zIndex;
    private boolean visible;
    private boolean clickable;
    private boolean geodesic;
    private Object tag;
    private boolean removed;

    public Polygon(String id, PolygonOptions options, StandInMapHost host) {
        this.id = id;
        this.host = host;
        points = new ArrayList<>(options.getPoints());
        holes = new ArrayList<>(options.getHoles());
        strokeWidth = options.getStrokeWidth();
        strokeColor = options.getStrokeColor();
        fillColor = options.getFillColor();
        strokeJointType = options.getStrokeJointType();
        strokePattern = options.getStrokePattern();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        clickable = options.isClickable();
        geodesic = options.isGeodesic();
    }

    public String getId() {
        return id;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            host.onMapObjectRemoved(this);
        }
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> value) {
        points = new ArrayList<>(value);
    }

    public List<List<LatLng>> getHoles() {
        return new ArrayList<>(holes);
    }

    public void setHoles(List<? extends List<LatLng>> value) {
        holes = new ArrayList<>(value);
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float value) {
        strokeWidth = value;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int value) {
        strokeColor = value;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int value) {
        fillColor = value;
    }

    /**
     * Joint type, stroke pattern and geodesic can only be read here and keep their values from the
     * options. The real Polygon also has setters for them.
     */
    public int getStrokeJointType() {
        return strokeJointType;
    }

    public List<PatternItem> getStrokePattern() {
        return strokePattern;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float value) {
        zIndex = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean value) {
        clickable = value;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object value) {
        tag = value;
    }
}
