/*
 * Wraps a server-side TGEventMapFeature and turns its GeoJSON geometry and representation into
 * what the map needs: ARGB line and fill colours, line width, icon names, coordinate paths, anchor
 * points and zoom bounds. update() derives the cached colours from the wrapped feature; it runs
 * from the feature constructor and again after a successful fetch through processJSONResponse().
 * Geometry queries start from getComputedGeometry(), branch on getGeometryType(), and convert JTS
 * coordinates (x longitude, y latitude) into LatLng. Distance and direction from the user are
 * pushed in from a KnowledgeConeSector and then drive DISTANCE_AND_DIRECTION_COMPARATOR and an
 * optional listener. Parcelling carries the wrapped feature through a single Bundle.
 */
package crc.oneapp.eventreportskit.models;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.TopologyException;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiError;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.DistanceAndDirectionPair;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.NetworkingHelper;
import crc.oneapp.apikit.geometries.GeoJSONGeometry;
import crc.oneapp.apikit.geometries.GeoJSONGeometryType;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.models.json.TGEventMapFeature;
import crc.oneapp.eventreportskit.models.json.TGEventRepresentation;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.delay.EventDelay;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.util.Common;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class EventMapFeature extends Fetchable implements Parcelable {
    private static final String LOG_TAG = "EventMapFeature";
    /**
     * Bundle keys shared by writeToParcel and the parcel constructor; changing one side without
     * the other loses that value on restore.
     */
    private static final String TG_EVENT_MAP_FEATURE_KEY = "tgEventMapFeature";
    private static final String EVENT_MAP_FEATURE_TELL_ME_LAST_PLAYED_KEY = "tellMeLastPlayedDate";

    /**
     * Callback fired by setDistanceAndDirectionFromUserLocationWithSector after both distance and
     * direction have been stored.
     */
    public interface EventMapFeatureDistanceAndDirectionListener {
        void onEventMapFeatureUpdatedDistanceAndDirection(EventMapFeature eventMapFeature);
    }

    /**
     * Orders features by direction from the user location first, then by distance.
     */
    public static final Comparator<EventMapFeature> DISTANCE_AND_DIRECTION_COMPARATOR = new Comparator<EventMapFeature>() {
        @Override
        public int compare(EventMapFeature first, EventMapFeature second) {
            if (first.m_directionFromUserLocation < second.m_directionFromUserLocation) {
                return -1;
            }
            if (first.m_directionFromUserLocation > second.m_directionFromUserLocation) {
                return 1;
            }
            // Reached only when directions are equal; e.g. equal directions with distances 300 and
            // 120 put the 120 feature first.
            if (first.m_distanceFromUserLocation < second.m_distanceFromUserLocation) {
                return -1;
            }
            if (first.m_distanceFromUserLocation > second.m_distanceFromUserLocation) {
                return 1;
            }
            return 0;
        }
    };

    private TGEventMapFeature m_tgEventMapFeature; // The server's representation of the event map feature.
    /**
     * Distance and direction stay 0 until a sector supplies them, and both are read by the
     * comparator above.
     */
    private double m_distanceFromUserLocation;
    private double m_directionFromUserLocation;
    /**
     * Optional; while null, distance and direction updates notify no one.
     */
    private EventMapFeatureDistanceAndDirectionListener m_distanceAndDirectionListener;
    private EventReport m_eventReport; // The event report associated with this feature, if any.
    private EventReportForDirectional m_eventReportForDirectional; // The Directional event report associated with this feature, if any.
    /**
     * When non-null, overrides every other icon choice made by getFinalIconName.
     */
    private String iconNameOnDetailScreen;
    private Date m_tellMeLastPlayedDate; // The last date/time this was played by tellMe.

    /**
     * Fallback width for point geometries and unknown types in update().
     */
    public static final float DEFAULT_POLYLINE_WIDTH = 5f;
    public static final float DEFAULT_POLYGON_OPACITY = 0.2f;
    public static final float DEFAULT_POLYLINE_OPACITY = 0.7f;
    
    /**
     * The outline color in ARGB format for line and polygon types.
     * The fill color in ARGB format for polygon types.
     *
     * Both are derived from m_tgEventMapFeature, so they must be set AFTER m_tgEventMapFeature is set.
     */
    private int m_lineColor;
    private int m_fillColor;

    /**
     * Call this if you are setting this feature from the server (normal and typical behavior).
     * Do not use when you are calling from empty constructor!
     *
     * @param tgEventMapFeature a TGEventMapFeature.
     */
    public void update(TGEventMapFeature tgEventMapFeature) {
        // The wrapped feature is replaced first because getColor(), setLineWidth() and the
        // representation reads below all go through m_tgEventMapFeature.
        m_tgEventMapFeature = tgEventMapFeature;
        // Set line width and color
        GeoJSONGeometryType type = GeoJSONGeometryType.UNKNOWN;
        // A feature without computed geometry stays UNKNOWN and falls into the dark-grey default
        // branch at the end.
        if (m_tgEventMapFeature.getComputedGeometry() != null) {
            type = m_tgEventMapFeature.getComputedGeometry().getType();
        }

        if ((type == GeoJSONGeometryType.POINT) || (type == GeoJSONGeometryType.MULTI_POINT)) {
            // Point and multipoint features get a fixed dark grey and the default width; their
            // representation's colour and opacity are not read.
            setLineColor(Color.DKGRAY);
            setLineWidth(DEFAULT_POLYLINE_WIDTH);
        } else if ((type == GeoJSONGeometryType.LINE_STRING) || (type == GeoJSONGeometryType.MULTI_LINE_STRING) ||
            		(type == GeoJSONGeometryType.POLYGON) || (type == GeoJSONGeometryType.MULTI_POLYGON)) {
            // Line and polygon types take colour, opacity and width from the server
            // representation, which must be non-null here.
            TGEventRepresentation representation = tgEventMapFeature.getRepresentation();
            // First set the color ARGB integer hexadecimal value. We start by set the alpha.
            String rgbHexValue = getColor().replace("#", "");
            // Opacity is scaled by 255 and the cast truncates, so 1.0 gives 255 and 0.5 gives 127.
            int alpha = (int) ((float)representation.getLineOpacity() * 255.0f);

            // The alpha byte comes from line opacity, e.g. 0.7 * 255 = 178.5, truncated to 178,
            // hex "b2", giving "#b2" followed by the six RGB digits. An alpha below 16 is padded
            // to two hex digits, so the string keeps its eight-digit length.
            String colorHexValue = "#" + String.format("%02x", alpha) + rgbHexValue;

            try {
                // Color.parseColor accepts the #AARRGGBB form; a malformed colour string makes it
                // throw IllegalArgumentException, handled by the dark-grey fallback below.
                int color = Color.parseColor(colorHexValue);
                setLineColor(color);
            } catch (IllegalArgumentException e) {
                // Set color to dark grey
                setLineColor(Color.DKGRAY);
                    
            }
            
            // Width is written back into the same representation it was read from, cast to float.
            setLineWidth((float)representation.getLineWidth());

            // Only polygon types get a fill; line types leave m_fillColor untouched.
            if ((type == GeoJSONGeometryType.POLYGON) || (type == GeoJSONGeometryType.MULTI_POLYGON)) {
                int fillOpacity = (int) ((float)representation.getFillOpacity() * 255.0f);
                // A zero fill opacity is replaced by 51, which is 0.2 × 255, so a polygon never
                // gets a fully transparent fill.
                fillOpacity = (fillOpacity == 0) ? 51 : fillOpacity;
                // Now we can set the fill color.
                String fillColorSwift;
                if ((representation.getFillColor()) != null) {
                
                
                fillColorSwift = representation.getFillColor().replace("#", "");
                // Integer.toHexString gives the alpha without zero padding; e.g. fill opacity 0.5
                // gives 127, which is '7f', so a fill of '#ff0000' becomes '#7fff0000'.
                fillColorSwift = "#" + Integer.toHexString(fillOpacity) + fillColorSwift;
                try {
                    int color = Color.parseColor(fillColorSwift);
                    setFillColor(color);
                } catch (IllegalArgumentException e) {
                    // An unparsable fill colour falls back to RGB(51, 0, 51) at the computed fill
                    // opacity.
                    setFillColor(Color.argb(fillOpacity, 51, 0, 51));
                }
             } else {
                 // Same fallback when the representation has no fill colour at all.
                 setFillColor(Color.argb(fillOpacity, 51, 0, 51));

             }
            }
        } else {
            // Unknown and any other geometry types get the same colour and width as points.
            setLineColor(Color.DKGRAY);
            setLineWidth(DEFAULT_POLYLINE_WIDTH);
        }
    }

    /**
     * Normal server path: all derived colours and the width come from update().
     */
    public EventMapFeature(TGEventMapFeature tgEventMapFeature) {
        update(tgEventMapFeature);
    }

    /**
     * Creates a geometry-less map feature with an id.
     * Just about everything will return zero, null or empty unless you use the instance setter methods.
     *
     * @param id the id of the event map feature
     */
    public EventMapFeature(String id) {
        // Only the id is set and update() is not run, so m_lineColor and m_fillColor stay 0, which
        // as an ARGB int is fully transparent.
        m_tgEventMapFeature = new TGEventMapFeature();
        m_tgEventMapFeature.setId(id);
        CrcLogger.LOG_INFO(LOG_TAG, "Creating event map feature with id(" + id + ") - has no geometry");
    }

    public TGEventMapFeature getTGEventMapFeature() {
        return m_tgEventMapFeature;
    }

    public String getId() {
        return m_tgEventMapFeature.getId();
    }

    public String getKey(){
        return m_tgEventMapFeature.getKey();
    }

    public TGEventRepresentation getRepresentation() {
        return m_tgEventMapFeature.getRepresentation();
    }

    public int getzIndexOffSet(){
        return m_tgEventMapFeature.getRepresentation().getZIndexOffset();
    }

    /**
     * Picks the icon image from the representation's icon properties: a verified feature uses the
     * verified image, an active one the normal image and an inactive one the inactive image. A
     * null pick, or unknown active or verified flags, falls back to the normal image; with no icon
     * properties the result is null.
     */
    public String getIconName() {
        String imageName = null;

        if (m_tgEventMapFeature.getRepresentation().getIconProperties() != null) {
            Boolean active = m_tgEventMapFeature.getActive();
            Boolean verified = m_tgEventMapFeature.getVerified();
            if ((verified != null) && (active != null)) {
                // Verified is checked before active, so a verified but inactive feature still
                // shows the verified image.
                if (verified) {
                    imageName = m_tgEventMapFeature.getRepresentation().getIconProperties().getVerifiedImage();
                } else {
                    if (active) {
                        imageName = m_tgEventMapFeature.getRepresentation().getIconProperties().getImage();
                    } else {
                        imageName = m_tgEventMapFeature.getRepresentation().getIconProperties().getInactiveImage();
                    }
                }

                // Covers representations that define no verified or inactive image.
                if (imageName == null) {
                    imageName = m_tgEventMapFeature.getRepresentation().getIconProperties().getImage();
                }

            } else {
                imageName = m_tgEventMapFeature.getRepresentation().getIconProperties().getImage();
            }
        }

        return imageName;
    }

    public void setIconNameOnDetailScreen(String iconNameOnDetailScreen) {
        this.iconNameOnDetailScreen = iconNameOnDetailScreen;
    }

    /**
     * Returns the active colour unless the feature is explicitly inactive and an inactive colour
     * exists; a null active flag also yields the active colour.
     */
    public String getColor() {

        Boolean isActive = m_tgEventMapFeature.getActive();
        String color = m_tgEventMapFeature.getRepresentation().getColor();
        String inactiveColor = m_tgEventMapFeature.getRepresentation().getInactiveColor();


        if (isActive != null) {

            if (isActive) {
                color = m_tgEventMapFeature.getRepresentation().getColor();

            } else {
                if (inactiveColor != null) {
                    color = m_tgEventMapFeature.getRepresentation().getInactiveColor();
                }
            }
        }
        return color;
    }

    /**
     * Same selection rules as getIconName(), applied to the delay icon properties instead; null
     * when the representation has none.
     */
    public String getDelayIconName(){
        String delayIconName = null;
        if (m_tgEventMapFeature.getRepresentation().getDelayIconProperties() != null) {
            Boolean active = m_tgEventMapFeature.getActive();
            Boolean verified = m_tgEventMapFeature.getVerified();
            if ((verified != null) && (active != null)) {
                if (verified) {
                    delayIconName = m_tgEventMapFeature.getRepresentation().getDelayIconProperties().getVerifiedImage();
                } else {
                    if (active) {
                        delayIconName = m_tgEventMapFeature.getRepresentation().getDelayIconProperties().getImage();
                    } else {
                        delayIconName = m_tgEventMapFeature.getRepresentation().getDelayIconProperties().getInactiveImage();
                    }
                }

                if (delayIconName == null) {
                    delayIconName = m_tgEventMapFeature.getRepresentation().getDelayIconProperties().getImage();
                }

            } else {
                delayIconName = m_tgEventMapFeature.getRepresentation().getDelayIconProperties().getImage();
            }
        }

        return delayIconName;
    }

    public LatLngBounds getBounds() {
        // Relies on the wrapped feature carrying bounds, converted by asLatLngBounds for the Maps
        // API.
        return m_tgEventMapFeature.getBounds().asLatLngBounds();
    }

    public float getLineWidth() {
        return (float)m_tgEventMapFeature.getRepresentation().getLineWidth();
    }

    public void setLineWidth(float lineWidth) {
        // Stored in the wrapped representation rather than a field here, so getLineWidth() reads
        // back the same value.
        m_tgEventMapFeature.getRepresentation().setLineWidth(lineWidth);
    }

    public boolean getHideIcon() {
        return m_tgEventMapFeature.getRepresentation().getHideIcon();
    }

    public boolean getDirectionalIcons() {
        return m_tgEventMapFeature.getRepresentation().getDirectionIcons();
    }

    public boolean isExtentAlwaysVisible() {
        return m_tgEventMapFeature.getRepresentation().getExtentAlwaysVisible();
    }

    /**
     * UNKNOWN when no computed geometry exists; every geometry helper below branches on this
     * value.
     */
    public GeoJSONGeometryType getGeometryType() {
        GeoJSONGeometryType geometryType = GeoJSONGeometryType.UNKNOWN;
        if (m_tgEventMapFeature.getComputedGeometry() != null) {
            geometryType = m_tgEventMapFeature.getComputedGeometry().getType();
        }
        return geometryType;
    }

    public boolean isLineType() {
        // Goes through getGeometryType(), so a feature without geometry is neither a line nor a
        // polygon type.
        GeoJSONGeometryType geometryType = getGeometryType();
        return (geometryType == GeoJSONGeometryType.LINE_STRING) || (geometryType == GeoJSONGeometryType.MULTI_LINE_STRING);
    }

    public boolean isPolygonType() {
        GeoJSONGeometryType geometryType = getGeometryType();
        return (geometryType == GeoJSONGeometryType.POLYGON) || (geometryType == GeoJSONGeometryType.MULTI_POLYGON);
    }

    public boolean doesRequireDirectionalIcon() {
        // True only when directional icons are enabled, the extent is always visible and the
        // normal icon is hidden.
        return getDirectionalIcons() && isExtentAlwaysVisible() && getHideIcon();
    }

    /**
     * Builds the icon name in three layers: the delay-aware choice also made by getIcon(), then a
     * scheduled-event icon for future events inside a configured time window, then the
     * detail-screen override, which beats both.
     */
    public String getFinalIconName(Context context) {
        EventDelayCollection eventDelayCollection = EventDelayCollection.getSharedInstance();
        // The shared delay collection is looked up by this feature's id; a delay only counts when
        // hasCurrentDelay() reports one.
        EventDelay eventDelay = eventDelayCollection.getEventDelay(this.getId());

        String finalIcon = "";
        if (eventDelay != null && eventDelay.hasCurrentDelay()) {
            String delayIconName = this.getDelayIconName();
            if (delayIconName != null && !delayIconName.isEmpty()) {
                finalIcon = delayIconName;
            } else {
                // If there's a delay, but no delay icon, use the regular icon.
                CrcLogger.LOG_INFO(LOG_TAG, "There is a delay for " + this.getId()
                        + " but no delay icon. Using regular icon.");
                String iconName = this.getIconName();
                finalIcon = iconName;
            }
        } else {
            // Without a current delay the normal icon is used, which is null when the
            // representation has no icon properties.
            String iconName = this.getIconName();
            finalIcon = iconName;
        }

        String scheduledEventStartTime = context.getString(R.string.events_origintimezone);
        // Milliseconds from the start time to now: negative means the event starts in the future,
        // e.g. a start two hours ahead gives -7,200,000.
        long myStartDate = Calendar.getInstance(TimeZone.getTimeZone(scheduledEventStartTime)).getTimeInMillis() -
		            					this.getTGEventMapFeature().getStartTime().getTime();

        // Both offsets are resource strings parsed as longs and compared with the millisecond gap
        // above, so they are read as milliseconds.
        String scheduledEventConstants = context.getString(R.string.futureOffsetUntilIconChange);
        String maximumScheduledEventConstantsDate = context.getResources().getString(R.string.setMaxBeginDateOffset);
        // A future event whose start lies between the two configured offsets is shown with a scheduled-event icon.
        if (myStartDate < 0 && Math.abs(myStartDate) > Long.parseLong(scheduledEventConstants)&& Math.abs(myStartDate) < Long.parseLong(maximumScheduledEventConstantsDate)) {
	            // When this Common check passes, one fixed scheduled icon is used with no day
	            // number in its name.
	            if (Common.isThisMassDOT()) {
	                finalIcon = "/future/icon-scheduled-event-fill-solid.svg";
	            } else {

	                Instant instant = Instant.ofEpochMilli(this.getTGEventMapFeature().getStartTime().getTime());
	                // The day of month is taken in the events' origin time zone, so a start just
	                // after midnight there counts as the new day whatever the device's own zone.
	                LocalDateTime originTime = LocalDateTime.ofInstant(instant, ZoneId.of(context.getString(R.string.events_origintimezone)));
	                Integer theDay = originTime.getDayOfMonth();

	                // Priority 1 selects the '-shazam' variant; e.g. a priority-1 start on the 7th
	                // gives '/future/icon-scheduled-event-7-fill-solid-shazam.svg', any other
	                // priority '/future/icon-scheduled-event-7-fill-solid.svg'.
	                if(getTGEventMapFeature().getPriority() == 1) {
	                    finalIcon = "/future/icon-scheduled-event-" + theDay + "-fill-solid-shazam.svg";
	                } else {
	                    finalIcon = "/future/icon-scheduled-event-" + theDay + "-fill-solid.svg";
	                }
	            }
        }
        // Applied last so the detail-screen icon wins over both the delay and the scheduled-event
        // choices.
        if (this.iconNameOnDetailScreen != null) {
        	finalIcon = this.iconNameOnDetailScreen;
        }
        return finalIcon;
    }

    /**
     * True when at least one anchor point exists; a feature without computed geometry has none.
     */
    public boolean haveValidLocation() {
        List<LatLng> primaryCoordinates = this.getPrimaryCoordinates();
        return primaryCoordinates.size() > 0;
    }

    /**
     * Get an array of primary coordinates as LatLng instances.

     * - Point instances have one primary coordinate
     * - Multipoint geometries have n primary coordinates - one for each point.
     * - LineString geometries have one primary coordinate - arbitrarily chosen mid point.
     * - MultiLineString geometries have n primary coordinates - one for each line string base on arbitrarily chosen mid point.
     * - Polygon geometries have one primary coordinate - the polygon's centroid.
     * - MultiPolygon geometries have n primary coordinates - one for each polygon that are the polygon's centroid
     *
     * @return a list of LatLng
     */
    public List<LatLng> getPrimaryCoordinates() {
        List<LatLng> primaryCoordinates = new ArrayList<>();

        if (m_tgEventMapFeature.getComputedGeometry() != null) {
            GeoJSONGeometryType geoJSONGeometryType = this.getGeometryType();
            switch (geoJSONGeometryType) {
                case POINT: {
                    // get(0) relies on getPoints returning exactly one entry for a POINT geometry.
                    primaryCoordinates.add(this.getPoints(m_tgEventMapFeature.getComputedGeometry()).get(0));
                    break;
                }
                case MULTI_POINT: {
                    // One primary coordinate per point, in the geometry's coordinate order.
                    primaryCoordinates.addAll(this.getPoints(m_tgEventMapFeature.getComputedGeometry()));
                    break;
                }
                case LINE_STRING: {
                   List<LatLng> latLngArray = this.getPath().get(0);
                    // Index size/2 picks the middle vertex, or the upper of the two middles for an
                    // even count: 5 vertices give index 2, and 4 vertices give index 2 as well.
                    primaryCoordinates.add(latLngArray.get(latLngArray.size() / 2));
                    break;
                }
                case MULTI_LINE_STRING: {
                    List<List<LatLng>> pathOfLineStrings = this.getPath();
                    for (List<LatLng> latLngArray : pathOfLineStrings) {
                        // Each line string contributes its own middle vertex, in member order.
                        primaryCoordinates.add(latLngArray.get(latLngArray.size() / 2));
                    }
                    break;
                }
                case POLYGON: {
                    Polygon polygon = (Polygon)m_tgEventMapFeature.getComputedGeometry().getGeometry();
                    // JTS computes the centroid in plain x/y over longitude and latitude, and for
                    // a concave shape it can lie outside the polygon.
                    Point center = polygon.getCentroid();
                    if (!center.isEmpty()) {
                        // JTS y is latitude and x is longitude, hence the swapped order for
                        // LatLng.
                        LatLng position = new LatLng(center.getY(), center.getX());
                        primaryCoordinates.add(position);
                    } else {
                        CrcLogger.LOG_WARNING(LOG_TAG, "Center point is empty. Cannot determine centroid");
                    }
                    break;
                }
                case MULTI_POLYGON: {
                    MultiPolygon multiPolygon = (MultiPolygon)m_tgEventMapFeature.getComputedGeometry().getGeometry();
                    int polygonCount = multiPolygon.getNumGeometries();
                    // Each member polygon contributes its own centroid; an empty centroid is
                    // logged and skipped, so the list can be shorter than the polygon count.
                    for (int i = 0; i < polygonCount; i++) {
                        Polygon polygon = (Polygon) multiPolygon.getGeometryN(i);
                        Point center = polygon.getCentroid();
                        if (!center.isEmpty()) {
                            LatLng position = new LatLng(center.getY(), center.getX());
                            primaryCoordinates.add(position);
                        } else {
                            CrcLogger.LOG_WARNING(LOG_TAG, "Center point is empty. Cannot determine centroid");
                        }
                    }
                    break;
                }
                default: {
                    CrcLogger.LOG_WARNING(LOG_TAG, "Unsupported Geometry Type " + this.getGeometryType());
                    break;
                }
            }
        }

        return primaryCoordinates;
    }

    /**
     * Return primary coordinate from the map bounds.
     *
     * @param mapBounds the map visible region
     * @return a list of primary coordinates
     */
    public List<LatLng> primaryCoordinatesUsingBounds(LatLngBounds mapBounds) {
        List<LatLng> primaryCoordinates = new ArrayList<>();

        if (m_tgEventMapFeature.getComputedGeometry() != null) {
            GeoJSONGeometryType geoJSONGeometryType = this.getGeometryType();

            switch (geoJSONGeometryType) {
                case POINT: {
                    LatLng pointCoorinate = this.getPoints(m_tgEventMapFeature.getComputedGeometry()).get(0);
                    // Points outside the visible region are dropped, so the result can be empty
                    // even for a feature with a valid location.
                    if (mapBounds.contains(pointCoorinate)) {
                        primaryCoordinates.add(pointCoorinate);
                    }
                    break;
                }
                case MULTI_POINT: {
                    for (LatLng pointsCoordinate : this.getPoints(m_tgEventMapFeature.getComputedGeometry())) {
                        if (mapBounds.contains(pointsCoordinate)) {
                            primaryCoordinates.add(pointsCoordinate);
                        }
                    }
                    break;
                }
                case LINE_STRING: {
                    // The anchor is the middle of only those vertices inside the bounds, not of
                    // the whole line.
                    LatLng primaryCoordinate = primaryCoordinateFromLineString(this.getPath().get(0), mapBounds);
                    if (primaryCoordinate != null) {
                        primaryCoordinates.add(primaryCoordinate);
                    }
                    break;
                }
                case MULTI_LINE_STRING: {
                    List<List<LatLng>> pathOfLineStrings = this.getPath();
                    for (List<LatLng> pathLatLngOfLineString : pathOfLineStrings) {
                        LatLng primaryCoordinate = primaryCoordinateFromLineString(pathLatLngOfLineString, mapBounds);
                        if (primaryCoordinate != null) {
                            primaryCoordinates.add(primaryCoordinate);
                        }
                    }
                    break;
                }
                case POLYGON: {
                    Polygon polygon = (Polygon)m_tgEventMapFeature.getComputedGeometry().getGeometry();
                    // The clipped centroid is computed once for the null test and again for the
                    // value added.
                    if (this.centroidOfPolygonAndMapBounds(polygon, mapBounds) != null) {
                        primaryCoordinates.add(this.centroidOfPolygonAndMapBounds(polygon, mapBounds));
                    }
                    break;
                }
                case MULTI_POLYGON: {
                    MultiPolygon multiPolygon = (MultiPolygon) m_tgEventMapFeature.getComputedGeometry().getGeometry();
                    int polygonCount = multiPolygon.getNumGeometries();
                    // Each member polygon is clipped to the bounds separately, so only members
                    // with a single-polygon intersection contribute.
                    for (int i = 0; i < polygonCount; i++) {
                        Polygon polygon = (Polygon) multiPolygon.getGeometryN(i);
                        if (this.centroidOfPolygonAndMapBounds(polygon, mapBounds) != null) {
                            primaryCoordinates.add(this.centroidOfPolygonAndMapBounds(polygon, mapBounds));
                        }
                    }
                    break;
                }
                default: {
                    CrcLogger.LOG_WARNING(LOG_TAG, "Unsupported Geometry Type " + this.getGeometryType());
                    break;
                }
            }
        }

        return  primaryCoordinates;
    }

    /**
     * Clips the polygon to the visible rectangle and returns the centroid of the clipped part.
     * Only a single-Polygon intersection yields a point; an empty or multi-part intersection, or a
     * TopologyException from JTS, gives null.
     */
    private LatLng centroidOfPolygonAndMapBounds(Polygon polygon, LatLngBounds mapBounds) {
        LatLng primaryCoordinate = null;

        try {
            // A new GeometryFactory with default precision is built for each call.
            Polygon polygonMapBound = this.createPolygonFromMapBounds(mapBounds, new GeometryFactory());
            Geometry intersection = polygonMapBound.intersection(polygon);

            if (intersection instanceof Polygon) {
                Point interPolygonCenter = intersection.getCentroid();
                if (interPolygonCenter != null && !interPolygonCenter.isEmpty()) {
                    primaryCoordinate = new LatLng(interPolygonCenter.getY(), interPolygonCenter.getX());
                }
            }
        } catch(TopologyException e) {
            CrcLogger.LOG_WARNING(LOG_TAG, "Topology exception when determining centroid. Reason is " + e.toString());
        }

        return primaryCoordinate;
    }

    /**
     * Builds a closed five-point rectangle ring NE, NW, SW, SE and back to NE, because a JTS
     * LinearRing needs its last coordinate to repeat the first; x holds longitude and y latitude
     * to match the feature geometry.
     */
    private Polygon createPolygonFromMapBounds(LatLngBounds mapBounds, GeometryFactory geometryFactory) {

        CoordinateSequence sequence = new CoordinateArraySequence(5);
        sequence.getCoordinate(0).x = mapBounds.northeast.longitude;
        sequence.getCoordinate(0).y = mapBounds.northeast.latitude;

        sequence.getCoordinate(1).x = mapBounds.southwest.longitude;
        sequence.getCoordinate(1).y = mapBounds.northeast.latitude;

        sequence.getCoordinate(2).x = mapBounds.southwest.longitude;
        sequence.getCoordinate(2).y = mapBounds.southwest.latitude;

        sequence.getCoordinate(3).x = mapBounds.northeast.longitude;
        sequence.getCoordinate(3).y = mapBounds.southwest.latitude;

        sequence.getCoordinate(4).x = mapBounds.northeast.longitude;
        sequence.getCoordinate(4).y = mapBounds.northeast.latitude;

        LinearRing linearRing = new LinearRing(sequence, geometryFactory);

        // The null holes argument gives a rectangle with no interior rings.
        return new Polygon(linearRing, null, geometryFactory);
    }

    /**
     * Keeps the vertices inside the bounds in their original order and returns the middle one by
     * the same size/2 rule, e.g. 3 visible vertices give index 1; null when no vertex is inside
     * the bounds.
     */
    private LatLng primaryCoordinateFromLineString(List<LatLng> lineStringLatLngArray, LatLngBounds mapBounds) {
        List<LatLng> lineStringLatLngArrayInMapBounds = new ArrayList<>();
        for (LatLng latLng : lineStringLatLngArray) {
            if (mapBounds.contains(latLng)) {
                lineStringLatLngArrayInMapBounds.add(latLng);
            }
        }

        if (lineStringLatLngArrayInMapBounds.size() > 0) {
            return lineStringLatLngArrayInMapBounds.get(lineStringLatLngArrayInMapBounds.size() / 2);
        }

        return null;
    }

    /**
     * Converts a POINT or MULTI_POINT geometry into LatLngs; any other type logs an error and
     * returns an empty list.
     */
    private List<LatLng> getPoints(GeoJSONGeometry geoJSONGeometry) {
        List<LatLng> points = new ArrayList<>();

        GeoJSONGeometryType geoJSONGeometryType = geoJSONGeometry.getType();
        switch (geoJSONGeometryType) {
            case POINT: {
                Coordinate coordinate = geoJSONGeometry.getGeometry().getCoordinate();
                LatLng latLng = this.coordinateToLatLng(coordinate);
                points.add(latLng);
                break;
            }
            case MULTI_POINT: {
               MultiPoint multiPoint = (MultiPoint)geoJSONGeometry.getGeometry();
                Coordinate coordinateArray[] = multiPoint.getCoordinates();
                for (Coordinate coordinate : coordinateArray) {
                    LatLng latLng = this.coordinateToLatLng(coordinate);
                    points.add(latLng);
                }
                break;
            }
            default: {
                CrcLogger.LOG_ERROR(LOG_TAG, "Incorrect type sent to getPoints() "+ geoJSONGeometry.getType());
                break;
            }
        }

        return points;
    }

    /**
     * Returns one LatLng list per line string, or one per polygon exterior ring for polygon types,
     * so interior rings never appear. Points, missing geometry and unknown types return an empty
     * list.
     */
    public List<List<LatLng>> getPath() {
        List<List<LatLng>> pathOfLatLngArrays = new ArrayList<>();

        GeoJSONGeometry geoJSONGeometry = m_tgEventMapFeature.getComputedGeometry();
        if (geoJSONGeometry != null) {
            switch (this.getGeometryType()) {
                case LINE_STRING: {
                    LineString lineString = (LineString)geoJSONGeometry.getGeometry();
                    List<LatLng> latLngArray = this.getLatLngFromLineString(lineString);
                    pathOfLatLngArrays.add(latLngArray);
                    break;
                }
                case MULTI_LINE_STRING: {
                    // Each member line string becomes its own list, in member order.
                    MultiLineString multiLine = (MultiLineString)geoJSONGeometry.getGeometry();
                    int linesCount = multiLine.getNumGeometries();
                    for (int i = 0; i < linesCount; i++) {
                        LineString lineString = (LineString) multiLine.getGeometryN(i);
                        List<LatLng> latLngArray = this.getLatLngFromLineString(lineString);
                        pathOfLatLngArrays.add(latLngArray);
                    }
                    break;
                }
                case POLYGON: {
                    Polygon polygon = (Polygon)geoJSONGeometry.getGeometry();
                    List<LatLng> latLngArray = this.getLatLngFromPolygon(polygon);
                    pathOfLatLngArrays.add(latLngArray);
                    break;
                }
                case MULTI_POLYGON: {
                    MultiPolygon multiPolygon = (MultiPolygon)geoJSONGeometry.getGeometry();

                    int polygonCount = multiPolygon.getNumGeometries();
                    for (int i = 0; i < polygonCount; i++) {
                        Polygon polygon = (Polygon) multiPolygon.getGeometryN(i);
                        List<LatLng> pathLatLngArray = this.getLatLngFromPolygon(polygon);
                        pathOfLatLngArrays.add(pathLatLngArray);
                    }

                    break;
                }
                default: {
                    CrcLogger.LOG_WARNING(LOG_TAG, "Unsupported geometry type " + this.getGeometryType());
                    break;
                }
            }
        }

        return pathOfLatLngArrays;
    }

    /**
     Return map bounds using distance parameter and event geometry bounds.

     The distance can be used to increase the map zoom level of the event. The map bounds to be
     return is based on the max and min lat and lng using the distance parameter with the north east
     at bearing 45 degrees and the south west at bearing 225 degrees.

     @param distance The distance in meters
     @return a LatLngBounds
     */
    public LatLngBounds getBoundsByDistance(double distance) {
        // Read up front, but only the polygon branch uses it, scanning the vertices of each
        // exterior ring.
        List<List<LatLng>> allPolygonPaths = this.getPath();

        GeoJSONGeometry geoJSONGeometry = m_tgEventMapFeature.getComputedGeometry();
        if (geoJSONGeometry != null) {
            switch (this.getGeometryType()) {
                case POINT:
                case MULTI_POINT:
                case LINE_STRING:
                case MULTI_LINE_STRING: {
                    // Non-polygon types start from the feature's stored bounds rather than from
                    // their vertices.
                    LatLng northEast = this.getBounds().northeast;
                    LatLng southwest = this.getBounds().southwest;

                    // Moving the north-east corner at bearing 45 and the south-west corner at
                    // bearing 225 pushes each corner outward diagonally by distance metres.
                    LatLng northEastSpecifiedMeters = MapHelper.sharedInstance().getLatLonAtBearingAndDistance(northEast.latitude, northEast.longitude, 45, distance);
                    LatLng southwestSpecifiedMeters = MapHelper.sharedInstance().getLatLonAtBearingAndDistance(southwest.latitude, southwest.longitude, 225, distance);

                    return new LatLngBounds(southwestSpecifiedMeters, northEastSpecifiedMeters);
                }
                case POLYGON:
                case MULTI_POLYGON: {
                    // Seeded with the first vertex so min and max start from a real value rather
                    // than 0; e.g. vertices (lat 1, lng 2) and (lat 3, lng 0) end with latitude 1
                    // to 3 and longitude 0 to 2. Needs a non-empty first ring.
                    double minlatitude = allPolygonPaths.get(0).get(0).latitude;
                    double minlongitude = allPolygonPaths.get(0).get(0).longitude;
                    double maxlatitude = allPolygonPaths.get(0).get(0).latitude;
                    double maxlongitude = allPolygonPaths.get(0).get(0).longitude;

                    for (List<LatLng> polygonPath : allPolygonPaths) {
                        for (LatLng latLng : polygonPath) {
                            if (latLng.latitude < minlatitude) {
                                minlatitude = latLng.latitude;
                            }

                            if (latLng.longitude < minlongitude) {
                                minlongitude = latLng.longitude;
                            }

                            if (latLng.latitude > maxlatitude) {
                                maxlatitude = latLng.latitude;
                            }

                            if (latLng.longitude > maxlongitude) {
                                maxlongitude = latLng.longitude;
                            }
                        }
                    }

                    LatLng northEast = new LatLng(maxlatitude, maxlongitude);
                    LatLng southwest = new LatLng(minlatitude, minlongitude);

                    LatLng northEastSpecifiedMeters = MapHelper.sharedInstance().getLatLonAtBearingAndDistance(northEast.latitude, northEast.longitude, 45, distance);
                    LatLng southwestSpecifiedMeters = MapHelper.sharedInstance().getLatLonAtBearingAndDistance(southwest.latitude, southwest.longitude, 225, distance);

                    return new LatLngBounds(southwestSpecifiedMeters, northEastSpecifiedMeters);
                }
                default: {
                    CrcLogger.LOG_WARNING(LOG_TAG, "Unsupported geometry type " + this.getGeometryType());
                    break;
                }
            }
        }
        // Null for missing geometry or unsupported types, so callers must check before using the
        // bounds.
        return null;
    }
    /**
     * Copies vertices in order, converting each through coordinateToLatLng; the list is presized
     * to the point count.
     */
    private List<LatLng> getLatLngFromLineString(LineString lineString) {
        int length = lineString.getNumPoints();
        List<LatLng> latLngArray = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            Coordinate coordinate = lineString.getCoordinateN(i);
            LatLng position = this.coordinateToLatLng(coordinate);
            latLngArray.add(position);
        }
        return latLngArray;
    }

    /**
     * Only the exterior ring is used, so holes do not appear in the returned path.
     */
    private List<LatLng> getLatLngFromPolygon(Polygon polygon) {
        LineString lineString = polygon.getExteriorRing();
        return this.getLatLngFromLineString(lineString);
    }

    /**
     * JTS stores longitude in x and latitude in y, while LatLng takes latitude first.
     */
    private LatLng coordinateToLatLng(Coordinate coordinate) {
        double lat = coordinate.y;
        double lng = coordinate.x;
        return new LatLng(lat, lng);
    }

    /**
     * Holds the value computed by update() or set directly, and 0 if neither has happened.
     */
    public int getLineColor() {
        return m_lineColor;
    }

    public void setLineColor(int color) {
        m_lineColor = color;
    }

    public int getFillColor() { return m_fillColor; }

    public void setFillColor(int fillColor) {
        m_fillColor = fillColor;
    }

     /**
      * Raw opacity fraction from the representation, not the alpha byte built into getFillColor().
      */
     public double getFillOpacity() {
        return m_tgEventMapFeature.getRepresentation().getFillOpacity();
    }

    public ArrayList<DetourInfo> getDetours() {
        return m_tgEventMapFeature.getDetours();
    }

    /**
     * Returns if this object is point geometry or not.
     * @return Boolean value showing whether the object is point or not.
     */
    public boolean isPointGeometry() {
        // A single point's bounds collapse to one corner, so equal south-west and north-east
        // coordinates mark a point; the test uses exact double equality.
        LatLngBounds bounds = getBounds();

        return (bounds != null && bounds.southwest.latitude == bounds.northeast.latitude &&
                bounds.southwest.longitude == bounds.northeast.longitude);
    }

    /**
     * Returns the priority value for the event.
     *
     * @return the priority value of the event
     */
    public int getPriority(){
        return m_tgEventMapFeature.getPriority();
    }

    // region Distance and direction
    public void setDistanceAndDirectionListener(EventMapFeatureDistanceAndDirectionListener distanceAndDirectionListener) {
        m_distanceAndDirectionListener = distanceAndDirectionListener;
    }

    /**
     * Sets the distance and direction from user location based on a given sector.
     *
     * @param sector the sector to use as a reference for computing distance and direction from user location
     */
    public void setDistanceAndDirectionFromUserLocationWithSector(KnowledgeConeSector sector) {
        // Without computed geometry the stored distance and direction keep their previous values
        // and the listener is not called.
        if (m_tgEventMapFeature.getComputedGeometry() != null) {
            // Calculate distance and direction from geometry
            DistanceAndDirectionPair distanceAndDirectionPair = sector.getDistanceAndDirectionFromGeometry(m_tgEventMapFeature.getComputedGeometry());
             m_distanceFromUserLocation = distanceAndDirectionPair.distance;
            m_directionFromUserLocation = distanceAndDirectionPair.direction;
            if (m_distanceAndDirectionListener != null) {
                // Called after both fields are written so the listener sees a consistent distance
                // and direction pair.
                m_distanceAndDirectionListener.onEventMapFeatureUpdatedDistanceAndDirection(this);
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Computed geometry is null and we cannot set Distance and Direction from User Location");
        }
    }


    public double getDistanceFromUserLocation() {
        return m_distanceFromUserLocation;
    }

    public double getDirectionFromUserLocation() {
        return m_directionFromUserLocation;
    }    

    /**
     * Returns the event report associated with this feature, if any.
     *
     * @return an instance of an event report or null if there is none.
     */
    public EventReport getEventReport() {
        return m_eventReport;
    }

    /**
     * Returns the Directional event report associated with this feature, if any.
     * @return an instance of an EventReportForDirectional object (a.k.a. directional) or null if there is none.
     */
    public EventReportForDirectional getEventReportForDirectional() {
        return m_eventReportForDirectional;
    }

    public void setEventReport(EventReport eventReport) {
        m_eventReport = eventReport;
    }

    public void setEventReportForDirectional(EventReportForDirectional eventReportForDirectional) {
        m_eventReportForDirectional = eventReportForDirectional;
    }

    /**
     * Returns the computed geometry associated with this feature, if any.
     *
     * @return the Geometry or null if there's no geometry.
     */
    public Geometry getGeometry() {
        if (m_tgEventMapFeature.getComputedGeometry() != null) {
            return m_tgEventMapFeature.getComputedGeometry().getGeometry();
        } else {
            return null;
        }
    }


    /**
     * Null until set; it is written to and read back from the parcel with the wrapped feature.
     */
    public Date getTellMeLastPlayedDate() {
        return m_tellMeLastPlayedDate;
    }

    public void setTellMeLastPlayedDate(Date tellMeLastPlayedDate) {
        m_tellMeLastPlayedDate = tellMeLastPlayedDate;
    }

    public boolean includeTrafficDisplay() {
        return m_tgEventMapFeature.getRepresentation().getIncludeTrafficDisplay();
    }
    // endregion

    // region Utility methods

    /**
     * Returns the name of the icon image the caller should use. This method will take into account any delays.
     */
    public String getIcon() {
        // Same delay rule as the first step of getFinalIconName(), without the scheduled-event or
        // detail-screen overrides.
        EventDelayCollection eventDelayCollection = EventDelayCollection.getSharedInstance();
        EventDelay eventDelay = eventDelayCollection.getEventDelay(this.getId());

        String finalIcon = "";
        if (eventDelay != null && eventDelay.hasCurrentDelay()) {
            String delayIconName = this.getDelayIconName();
            if (delayIconName != null && !delayIconName.isEmpty()) {
                finalIcon = delayIconName;
            } else {
                // If there's a delay, but no delay icon, use the regular icon.
                CrcLogger.LOG_INFO(LOG_TAG, "There is a delay for " + this.getId() +
                        " but no delay icon. Using regular icon.");
                finalIcon = this.getIconName();
            }
        } else {
            finalIcon = this.getIconName();
        }

        return finalIcon;
    }
    // endregion

        /**
         * Returns the parameters (e.g. filters) that should be sent to the server. For now this simply creates the event classification filter.
         * @param context the Activity context
         * @return a real map (HashMap) of filters to apply to the web service.
         */
        public Map<String, String> buildParams(Context context) {
            // Reads the selected classification ids from the shared layer collection; e.g. ids 3
            // and 7 give 'eventClassifications' = '3,7', and no selection gives an empty string,
            // so the key is always present.
            MapLayerCollection mapLayerCollection = MapLayerCollection.getSharedInstance(context);
            List<String> selectedEventClassificationIds = mapLayerCollection.getSelectedEventClassifications();
            String eventClassificationFilter = (selectedEventClassificationIds.isEmpty()) ? "" :
                    String.join(",", selectedEventClassificationIds);

            Map<String, String> params = new HashMap<>();
            params.put("eventClassifications", eventClassificationFilter);

            return params;
        }


       // region Check verified message
       public boolean isEventVerified(){

        // A missing verified flag counts as not verified.
        if (m_tgEventMapFeature.getVerified() == null) {

            return false;
        }
        return m_tgEventMapFeature.getVerified();

    }
    // endregion
    // region Parcelable
    public static final Parcelable.Creator<EventMapFeature> CREATOR = new Parcelable.Creator<EventMapFeature>() {
        @Override
        public EventMapFeature createFromParcel(Parcel in) {
            // Delegates to the private parcel constructor, which reads the single Bundle that
            // writeToParcel writes.
            return new EventMapFeature(in);
    }

    @Override
    public EventMapFeature[] newArray(int size) {
        return new EventMapFeature[size];
    }
};


    /**
     * Restores this object from a parcel.
     *
     * @param dest The Parcel through which to read an existing this object.
     */
    private EventMapFeature(Parcel dest) {
        // The class's own loader lets the Bundle instantiate the nested parcelable feature.
        Bundle bundle = dest.readBundle(EventMapFeature.class.getClassLoader());
        TGEventMapFeature tgeventMapFeature = bundle.getParcelable(TG_EVENT_MAP_FEATURE_KEY);
        // A parcel without the feature still yields an object, so getters that go through
        // m_tgEventMapFeature do not meet a null wrapper.
        if (tgeventMapFeature == null) {
            CrcLogger.LOG_WARNING(LOG_TAG, "Null event map feature in parcel. Constructing empty one");
            tgeventMapFeature = new TGEventMapFeature();
        }
        m_tgEventMapFeature = tgeventMapFeature;
        // The cast passes null through when no date was stored.
        m_tellMeLastPlayedDate = (Date)bundle.getSerializable(EVENT_MAP_FEATURE_TELL_ME_LAST_PLAYED_KEY);
    }

    /**
     * Writes this object to a parcel.
     *
     * @param dest The Parcel to which to write this object.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Capacity 4 matches the four entries put below; the parcel carries only this one Bundle.
        Bundle bundle = new Bundle(4);
        bundle.putParcelable(TG_EVENT_MAP_FEATURE_KEY, m_tgEventMapFeature);
        bundle.putDouble("distanceFromUserLocation", m_distanceFromUserLocation);
        bundle.putDouble("directionFromUserLocation", m_directionFromUserLocation);
        bundle.putSerializable(EVENT_MAP_FEATURE_TELL_ME_LAST_PLAYED_KEY, m_tellMeLastPlayedDate);

        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is the value to report.
        return 0;
    }
    // endregion

    // region Fetchable

    /**
     * Returns the URL (absolute) to be used to fetch this resource.
     * @return a URL to be used to fetch this resource from the API server.
     */
    @Override
    public String getURL(Context context) {
        // A destroyed context returns null before any resource lookup.
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        // Uri.encode percent-escapes the id, so characters such as '/' or spaces stay inside one
        // path segment.
        String urlString = context.getResources().getString(R.string.tgevents_api_base) + "/eventMapFeatures/" +
                Uri.encode(this.getId());
        return urlString;
    }

    @Override
    public void fetch(Context context) {
        // Both overloads ask the base Fetchable for a TGEventMapFeature response; only the second
        // sends query parameters.
        this.fetch(context, TGEventMapFeature.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> params) {
        this.fetch(context, TGEventMapFeature.class, params, null);
    }

    @Override
    public Object processJSONResponse(ApiResponseWrapper result) {
        // Returns null on success after update() has refreshed this feature; any failure returns
        // an ApiError instead and leaves the feature unchanged.
        Object response = result.getFirstInstance();
        Object returnValue = null;
        if (result.wasRequestSuccessful() == true) {
            // A successful request whose first instance is missing or of another type becomes an
            // UNEXPECTED_DATA_TYPE_CODE error rather than updating state.
            if ((response == null) || !(response instanceof TGEventMapFeature)) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Response from server is not a valid TGEventMapFeature instance");
                ApiError error = new ApiError();
                error.setErrorCode(NetworkingHelper.UNEXPECTED_DATA_TYPE_CODE);
                error.setMessage("Unable to process event map feature update");
                returnValue = error;
            } else {
                // All is well. Update my state and return success
                TGEventMapFeature newInfo = (TGEventMapFeature) response;
                this.update(newInfo);
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Response from server was not successful. Reason is " + result.getErrorMessage());
            // The wrapper's own error is passed through unchanged.
            returnValue = result.getError();
        }
        return returnValue;
    }
    // endregion

    public boolean isExcludeCluster(Context context){
        // Returns true when any of three resource lists excludes this feature: a polygon type name
        // in the geometry list, a matching priority, or an id containing a namespace entry. The
        // checks run in that order and the first match returns.
        String[] geomTypesCluster = context.getResources().getStringArray(R.array.exclude_event_by_geometry_type);
        int[] priorityCluster = context.getResources().getIntArray(R.array.exclude_event_by_priority);
        String[] namespaceCluster = context.getResources().getStringArray(R.array.exclude_event_by_namespace);

        if (geomTypesCluster != null && geomTypesCluster.length > 0) {
            for (String geomType : geomTypesCluster) {
                // Only 'Polygon' and 'MultiPolygon' entries have an effect, and either one
                // excludes both polygon types.
                if ((geomType.equals("Polygon") || geomType.equals("MultiPolygon"))) {
                    if (this.getGeometryType().equals(GeoJSONGeometryType.POLYGON)
                            || this.getGeometryType().equals(GeoJSONGeometryType.MULTI_POLYGON))
                        return true;
                }
            }
        }

        if (priorityCluster != null && priorityCluster.length > 0){
            for (int priority : priorityCluster) {
                if (this.getPriority() == priority )
                    return true;
            }
        }

        if (namespaceCluster != null && namespaceCluster.length > 0){
            for (String eventIdNamespace : namespaceCluster) {
                // Empty entries are skipped because every id contains the empty string.
                if (!eventIdNamespace.isEmpty() && this.getId().contains(eventIdNamespace))
                    return true;
            }
        }

        return false;
    }
}
