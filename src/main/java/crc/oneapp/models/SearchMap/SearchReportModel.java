/*
 * Mutable holder that search code fills through setters and reads back through getters. Nothing is
 * validated, so any field may be null. The type string and the untyped model travel together:
 * getType() names the class the model must be cast to. As a Serializable it also serialises
 * mLocation and mModel, so whatever they hold must itself be serialisable or writing the object
 * fails.
 */
package crc.oneapp.models.SearchMap;

import crc.oneapp.eventreportskit.models.json.TGLocationModel;

import java.io.Serializable;

/**
 * One row of the search results list and one marker of the search results map: a typed id, the
 * header, description, place and icon shown for it, and the model it stands for (callers cast
 * getModel() according to getType(), e.g. "Station", "PostedBridge").
 */
public class SearchReportModel implements Serializable {
    /**
     * Readers compare this with equals; SearchReportModelCollection, for one, matches
     * "FuelingStation" exactly, so case and spelling matter.
     */
    private String mType;
    private String mId;
    private String mIcon;
    private String mHeader;
    private String mDescription;
    /**
     * Stored as given; no format is imposed on the city reference or the route designator.
     */
    private String mCityReference;
    private String mRouteDesignator;
    /**
     * Null until set, so rows without a linear reference can be told apart when sorting.
     */
    private Double mLinearReference;
    private int mResourceColorId;
    /**
     * Independent of mResourceColorId; setting one does not change the other.
     */
    private String mColor;
    private TGLocationModel mLocation;
    /**
     * Untyped payload; callers cast it according to getType().
     */
    private Object mModel;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    /**
     * An icon file name or path, or for some types a drawable resource id written as a string.
     */
    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public String getHeader() {
        return mHeader;
    }

    public void setHeader(String header) {
        this.mHeader = header;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getCityReference() {
        return mCityReference;
    }

    public void setCityReference(String cityReference) {
        this.mCityReference = cityReference;
    }

    public String getRouteDesignator() {
        return mRouteDesignator;
    }

    public void setRouteDesignator(String routeDesignator) {
        this.mRouteDesignator = routeDesignator;
    }

    public Double getLinearReference() {
        return mLinearReference;
    }

    /**
     * Takes a primitive double, so once set the reference can never go back to null. For example,
     * setLinearReference(12.5) makes getLinearReference() return a boxed 12.5.
     */
    public void setLinearReference(double linearReference) {
        this.mLinearReference = linearReference;
    }

    /**
     * A colour resource id for some types and a colour value (Color.parseColor) for others;
     * zero when never set.
     */
    public int getResourceColorId() {
        return mResourceColorId;
    }

    public void setResourceColorId(int resourceColorId) {
        this.mResourceColorId = resourceColorId;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        this.mColor = color;
    }

    public TGLocationModel getLocation() {
        return mLocation;
    }

    public void setLocation(TGLocationModel location) {
        this.mLocation = location;
    }

    public Object getModel() {
        return mModel;
    }

    public void setModel(Object model) {
        this.mModel = model;
    }
}
