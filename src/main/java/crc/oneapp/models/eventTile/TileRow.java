/*
 * Two static factories build the two kinds of row. Each sets one group of fields and leaves the
 * other at its defaults (null strings and zero time), so readers must branch on isDelayItem before
 * reading. A row made with the implicit public constructor is a restriction-style row with every
 * field null.
 */
package crc.oneapp.models.eventTile;

/**
 * One tile of an event's commercial-vehicle section. A delay tile shows a route, a direction and
 * a delay in minutes; a restriction tile shows a label, a value and a restriction icon path
 * (relative to the event icon base URL).
 */
public class TileRow {
    /**
     * True only for rows from delayTile; restrictionTile leaves it false.
     */
    private boolean mDelayItem;
    private String mRouteId;
    private String mDirection;
    private int mTime;
    private String mLabel;
    private String mValue;
    private String mRestrictionIconUrl;

    /**
     * A delay tile: the delay in whole minutes on the given route and direction.
     */
    public static TileRow delayTile(String routeId, String direction, int time) {
        TileRow row = new TileRow();
        row.mDelayItem = true;
        row.mRouteId = routeId;
        row.mDirection = direction;
        row.mTime = time;
        return row;
    }

    /**
     * A restriction tile, e.g. label "Max height", value "13' 6\"".
     */
    public static TileRow restrictionTile(String label, String value, String restrictionIconUrl) {
        TileRow row = new TileRow();
        row.mLabel = label;
        row.mValue = value;
        // The icon path is stored as given; the base URL is not prepended here.
        row.mRestrictionIconUrl = restrictionIconUrl;
        return row;
    }

    public boolean isDelayItem() {
        return mDelayItem;
    }

    public String getRouteId() {
        return mRouteId;
    }

    public String getDirection() {
        return mDirection;
    }

    public int getTime() {
        return mTime;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getValue() {
        return mValue;
    }

    public String getRestrictionIconUrl() {
        return mRestrictionIconUrl;
    }
}
