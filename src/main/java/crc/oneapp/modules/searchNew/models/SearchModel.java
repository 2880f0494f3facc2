/*
 * Holds one search result as a serializable set of display values, an id, a SEARCH_TYPE tag and an
 * untyped payload object. Callers fill it through setters and read it back through getters, and no
 * accessor checks or converts its value. Serializing an instance also serializes the object held
 * in mModel, which must itself be serializable for that to succeed.
 */
package crc.oneapp.modules.searchNew.models;

import java.io.Serializable;

public class SearchModel implements Serializable {
    private String mDescription;
    private String mIconName;
    /**
     * Kept as a plain string; its format is never parsed or checked here.
     */
    private String mColor;
    private String mRouteDesignator;
    private String mHeader;
    /**
     * Primitive int, so it reads 0 rather than null until a resource id is set.
     */
    private int mIconResourceId;
    /**
     * Boxed Double, so getLinearReference returns null until set. Unboxing that null into a double
     * at a call site would throw.
     */
    private Double mLinearReference;
    private String mId;
    /**
     * Starts as null, not NONE, until setType is called.
     */
    private SEARCH_TYPE mType;
    /**
     * Untyped payload; a caller needs a cast to use it as a specific model class.
     */
    private Object mModel;

    /**
     * Kinds of result an instance can be tagged with. NONE is the value for a result with no
     * specific kind.
     */
    public enum SEARCH_TYPE {
        EVENT,
        FUTURE,
        TRAFFIC,
        CAMERA,
        STATIC_CONTENT,
        SIGNS,
        ELECTRONIC_SIGNS,
        POSTED_BRIDGE,
        RWIS,
        PLOW_CAMERA,
        PLOW_LOCATION,
        REST_AREA,
        CHAIN_STATION,
        MILE_MARKER,
        TRUCK_RAMPS,
        TRUCK_STOPS,
        WEIGH_STATION,
        MOUNTAIN_PASS,
        EXPRESS_LINES,
        FUELING_STATION,
        OVER_SIZE_LOAD,
        NONE
    }

    public Double getLinearReference() {
        return mLinearReference;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getIconName() {
        return mIconName;
    }

    public String getHeader() {
        return mHeader;
    }

    public String getId() {
        return mId;
    }

    public void setLinearReference(Double linearReference) {
        this.mLinearReference = linearReference;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setIconName(String iconName) {
        this.mIconName = iconName;
    }

    public void setHeader(String header) {
        this.mHeader = header;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public SEARCH_TYPE getType() {
        return mType;
    }

    public void setType(SEARCH_TYPE type) {
        this.mType = type;
    }

    /**
     * Returns the resource id of the icon for this object.
     */
    public int getIconResourceId() {
        return mIconResourceId;
    }

    /**
     * Sets the resource id of the icon for this object.
     */
    public void setIconResourceId(int iconResourceId) {
        this.mIconResourceId = iconResourceId;
    }

    public String getRouteDesignator() {
        return mRouteDesignator;
    }

    public void setRouteDesignator(String routeDesignator) {
        this.mRouteDesignator = routeDesignator;
    }

    /**
     * Returns the color of the icon for this object.
     */
    public String getColor() {
        return mColor;
    }

    /**
     * Sets the color of the icon for this object.
     */
    public void setColor(String color) {
        this.mColor = color;
    }

    public Object getModel() {
        return mModel;
    }

    public void setModel(Object model) {
        this.mModel = model;
    }
}
