/*
 * Wraps one event map feature from the server and derives what the map needs to draw it: ARGB line
 * and fill colors, a line width, an icon name, and one or more anchor coordinates for markers.
 * Building it from a TGEventMapFeature, or a successful response passed to processJSONResponse,
 * runs update, which sets the colors from the feature's representation and geometry type; most
 * other getters read the wrapped feature directly. Geometry helpers turn JTS geometries into
 * Google Maps LatLng lists, pick middle vertices or centroids, and clip polygons to the visible
 * map rectangle. Distance and direction from the user are stored by
 * setDistanceAndDirectionFromUserLocationWithSector, passed to an optional listener and used by
 * the sorting comparator. The wrapped feature and a last-played date are carried through a Parcel
 * inside a Bundle.
 */
package crc.oneapp.modules.futureEvents;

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
import crc.oneapp.eventreportskit.EventReportsController;
import crc.oneapp.eventreportskit.models.DetourInfo;
import crc.oneapp.eventreportskit.models.KnowledgeConeSector;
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
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Extends Fetchable so a single feature can be requested again by its id, and implements
 * Parcelable so it can be passed in Android bundles and intents.
 */
public class FutureEventMapFeature extends Fetchable implements Parcelable
{
    private static final String LOG_TAG = "FutureEventMapFeature";
    public static final float DEFAULT_POLYGON_OPACITY = 0.2f;
    public static final float DEFAULT_POLYLINE_WIDTH = 5.0f;
    public static final float DEFAULT_POLYLINE_OPACITY = 0.7f;
    /**
     * Bundle keys shared by writeToParcel and the parcel constructor; both must use the same
     * strings or the feature and date are not found when read back.
     */
    private static final String TG_EVENT_MAP_FEATURE_KEY = "tgFutureEventMapFeature";
    private static final String EVENT_MAP_FEATURE_TELL_ME_LAST_PLAYED_KEY = "tellMeLastPlayedDate";

    /**
     * Nearly every getter goes through this object and its representation, so most methods need
     * it, and for styling its representation, to be non-null.
     */
    private TGEventMapFeature m_tgEventMapFeature;
    /**
     * Both colors are packed ARGB ints written only by update (through the setters) or by callers;
     * they are not read back from the representation.
     */
    private int m_lineColor;
    private int m_fillColor;
    /**
     * Filled in by setDistanceAndDirectionFromUserLocationWithSector and read by
     * DISTANCE_AND_DIRECTION_COMPARATOR; they stay 0 until that method runs with a geometry
     * present.
     */
    private double m_distanceFromUserLocation;
    private double m_directionFromUserLocation;
    /**
     * Set and returned for callers; nothing else in this class reads these two reports.
     */
    private FutureEventReport m_eventReport;
    private FutureEventReportForDirectional m_eventReportForDirectional;
    private FutureEventMapFeatureDistanceAndDirectionListener m_distanceAndDirectionListener;
    /**
     * Travels through writeToParcel and the parcel constructor under its own key.
     */
    private Date m_tellMeLastPlayedDate;

    /**
     * A simple constructor to create a feature that only has an ID and no geometry.
     */
    public FutureEventMapFeature(String id)
    {
        // update is not run here, so the line and fill colors stay at the int default of 0 until a
        // later update, such as one from a fetch.
        m_tgEventMapFeature = new TGEventMapFeature();
        m_tgEventMapFeature.setId(id);
        CrcLogger.LOG_INFO(LOG_TAG, "Creating event map feature with id(" + id + ") - has no geometry");
    }

    public FutureEventMapFeature(TGEventMapFeature tgEventMapFeature)
    {
        // All styling is derived in update, so this constructor and a fetched refresh go through
        // the same code path.
        update(tgEventMapFeature);
    }

    private FutureEventMapFeature(Parcel p)
    {
        // The class loader is passed so the bundle can unpack the TGEventMapFeature parcelable
        // that writeToParcel stored.
        Bundle b = p.readBundle(FutureEventMapFeature.class.getClassLoader());
        TGEventMapFeature tgEventMapFeature = b.getParcelable(TG_EVENT_MAP_FEATURE_KEY);
        // A missing entry is replaced by an empty feature so the getters that dereference
        // m_tgEventMapFeature still have an object to work on.
        if(tgEventMapFeature == null)
        {
            CrcLogger.LOG_WARNING(LOG_TAG, "Null event map feature in parcel. Constructing empty one");
            tgEventMapFeature = new TGEventMapFeature();
        }

        m_tgEventMapFeature = tgEventMapFeature;
        // getSerializable returns null when the key is absent, and the cast of null leaves the
        // date unset.
        m_tellMeLastPlayedDate = (Date) b.getSerializable(EVENT_MAP_FEATURE_TELL_ME_LAST_PLAYED_KEY);


    }

    /**
     * Replaces the wrapped feature and recomputes the line color and width, plus the fill color
     * for polygon types, from the geometry type and representation. Points and unknown or missing
     * geometry get dark gray with the default width. Lines and polygons take the representation's
     * color with its line opacity as alpha. The fill color is changed only for polygons, so for
     * other types it keeps whatever value it held before.
     */
    public void update(TGEventMapFeature tgEventMapFeature)
    {
        m_tgEventMapFeature = tgEventMapFeature;

        // Starting from UNKNOWN means a feature without computed geometry falls through to the
        // final else and gets the gray default style.
        GeoJSONGeometryType geoJSONEventRepresentationType = GeoJSONGeometryType.UNKNOWN;

        if(tgEventMapFeature.getComputedGeometry() != null)
        {
            geoJSONEventRepresentationType = tgEventMapFeature.getComputedGeometry().getType();
        }

        if(geoJSONEventRepresentationType == GeoJSONGeometryType.POINT || geoJSONEventRepresentationType == GeoJSONGeometryType.MULTI_POINT)
        {
            setLineColor(Color.DKGRAY);
            setLineWidth(DEFAULT_POLYLINE_WIDTH);
        }
        else if(geoJSONEventRepresentationType == GeoJSONGeometryType.LINE_STRING || geoJSONEventRepresentationType == GeoJSONGeometryType.MULTI_LINE_STRING
                || geoJSONEventRepresentationType == GeoJSONGeometryType.POLYGON || geoJSONEventRepresentationType == GeoJSONGeometryType.MULTI_POLYGON)
        {
            // The line opacity from the representation becomes the alpha of the line color
            TGEventRepresentation representation = tgEventMapFeature.getRepresentation();

            // The representation color is read as hex digits with any '#' stripped, so "#ff0000"
            // and "ff0000" both become "ff0000" before the alpha is put in front.
            String lineColorString = representation.getColor();
            lineColorString = lineColorString.replace("#", "");
            // Opacity in 0..1 is scaled to a 0..255 alpha and truncated; for example 0.7 gives
            // 178, which is hex "b2", so color "#ff0000" becomes "#b2ff0000".
            int lineOpacityInt = (int) ((float) representation.getLineOpacity()*255.0f);
            // The alpha is padded to two hex digits, so an opacity below 16/255 still gives a
            // valid eight-digit string (for example 0.05 gives 12, "0c").
            String alphaLineHex = String.format("%02x", lineOpacityInt);
            lineColorString = "#" + alphaLineHex + lineColorString;


            try
            {
                // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB"; a color string that is not
                // plain hex of the right length throws IllegalArgumentException and the catch uses
                // dark gray.
                setLineColor(Color.parseColor(lineColorString));
            }
            catch(IllegalArgumentException iae)
            {
                // For now default to DKGRAY
                setLineColor(Color.DKGRAY);
            }

            // The width already held by the representation is kept; it is written back through
            // setLineWidth so lines and polygons use the server's width rather than the default.
            setLineWidth((float) representation.getLineWidth());

            // Only polygon types get a fill color; lines keep only the line color.
            if(geoJSONEventRepresentationType == GeoJSONGeometryType.POLYGON || geoJSONEventRepresentationType == GeoJSONGeometryType.MULTI_POLYGON)
            {
                // use the fillOpacity to find the opacity
                int fillOpacityInt = (int) ((float) representation.getFillOpacity() * 255.0f);
                // A fill opacity of 0 cannot produce an invisible fill here; it is replaced by 51,
                // which is 0.2 times 255, the same 20 percent as the default.
                if (fillOpacityInt == 0)
                    fillOpacityInt = 51;// default opacity of 20% of the max of 255.

                // using 33, 00, 33 for filling default color
                int fillColor = 0;
                String fillColorForPolygon = representation.getFillColor();
                // Without a fill color from the server the fill is the dark purple 0x330033 with
                // the alpha worked out above, for example alpha 51 gives 0x33330033.
                if (fillColorForPolygon == null){
                    fillColor = Color.argb(fillOpacityInt, 51, 0, 51);
                    setFillColor(fillColor);
                } else {
                    String fillColorString = fillColorForPolygon;
                    fillColorString = fillColorString.replace("#", "");
                    // The fill alpha is converted with unpadded hex. Alpha 51
                    // gives "33", so "00ff00" becomes "#3300ff00".
                    String alphaFillHex = Integer.toHexString(fillOpacityInt);
                    fillColorString = "#" + alphaFillHex + fillColorString;

                    try {
                        // A color string that parseColor rejects falls back to the same dark
                        // purple and alpha used when no fill color is given.
                        setFillColor(Color.parseColor(fillColorString));
                    } catch (IllegalArgumentException iae) {
                        fillColor = Color.argb(fillOpacityInt, 51, 0, 51);
                        setFillColor(fillColor);
                    }
                }

            }
        }
        else
        {
            // Reached for UNKNOWN, including a feature with no computed geometry, and for any
            // other geometry type not listed above.
            setLineColor(Color.DKGRAY);
            setLineWidth(DEFAULT_POLYLINE_WIDTH);
        }
    }

    /**
     * Reads the z-index offset straight from the representation, so the representation must be
     * present.
     */
    public int getzIndexOffSet(){ return m_tgEventMapFeature.getRepresentation().getZIndexOffset();}

    public TGEventMapFeature getTGEventMapFeature()
    {
        return m_tgEventMapFeature;
    }

    public String getId()
    {
        return m_tgEventMapFeature.getId();
    }

    public String getKey()
    {
        return m_tgEventMapFeature.getKey();
    }

    /**
     * Returns null when the representation has no icon properties; getFinalIconName uses this as
     * its fallback icon when there is no delay icon.
     */
    public String getIconName()
    {
        if(m_tgEventMapFeature.getRepresentation().getIconProperties() != null)
        {
            return m_tgEventMapFeature.getRepresentation().getIconProperties().getImage();
        }

        return null;
    }

    public String getColor() {
        return m_tgEventMapFeature.getRepresentation().getColor();
    }

    public String getDelayIconName()
    {
        if(m_tgEventMapFeature.getRepresentation().getDelayIconProperties() != null)
        {
            return m_tgEventMapFeature.getRepresentation().getDelayIconProperties().getImage();
        }

        return null;
    }

    /**
     * Gets the bounds of the EventMapFeature
     * @return the bounds as LatLngBounds
     */
    public LatLngBounds getBounds()
    {
        // Converts the feature's stored bounds to Google Maps LatLngBounds; isPointGeometry relies
        // on this to tell a single point from an extended shape.
        return m_tgEventMapFeature.getBounds().asLatLngBounds();
    }

    public float getLineWidth() {
        return (float)m_tgEventMapFeature.getRepresentation().getLineWidth();
    }

    /**
     * The width is stored in the representation itself, so a new width is also what writeToParcel
     * saves.
     */
    public void setLineWidth(float lineWidth) {
        m_tgEventMapFeature.getRepresentation().setLineWidth(lineWidth);
    }

    public boolean getHideIcon() { return m_tgEventMapFeature.getRepresentation().getHideIcon();}

    public boolean getDirectionalIcons()
    {
        return m_tgEventMapFeature.getRepresentation().getDirectionIcons();
    }

    public boolean isExtentAlwaysVisible()
    {
        return m_tgEventMapFeature.getRepresentation().getExtentAlwaysVisible();
    }

    public GeoJSONGeometryType getGeometryType()
    {
        GeoJSONGeometryType geometryType = GeoJSONGeometryType.UNKNOWN;

        if(m_tgEventMapFeature.getComputedGeometry() != null)
        {
            geometryType = m_tgEventMapFeature.getComputedGeometry().getType();
        }

        return geometryType;
    }

    public boolean isLineType()
    {
        GeoJSONGeometryType geoType = getGeometryType();
        return (geoType == GeoJSONGeometryType.LINE_STRING || geoType == GeoJSONGeometryType.MULTI_LINE_STRING);
    }

    /**
     * All three representation flags must be true; any one false means no directional icon.
     */
    public boolean doesRequireDirectionalIcon()
    {
        return (getDirectionalIcons() && isExtentAlwaysVisible() && getHideIcon());
    }

    /**
     * Picks the icon name in two stages. First the delay icon is used when the shared delay
     * collection reports a current delay for this id, falling back to the regular icon when the
     * delay icon is missing or empty. Then, if the event starts far enough in the future but not
     * too far, the name is replaced by a scheduled-event icon path.
     */
    public String getFinalIconName(Context context)
    {


        String iconName = null;

        // Delays are looked up by this feature's id in the shared EventDelayCollection, so the
        // result depends on what that collection holds at the moment of the call.
        EventDelay eventDelay = EventDelayCollection.getSharedInstance().getEventDelay(getId());
        if(eventDelay != null && eventDelay.hasCurrentDelay())
        {
            iconName = getDelayIconName();
            // An empty delay icon name is treated the same as a missing one, so the regular icon
            // is used instead of a blank name.
            if(iconName == null || iconName.isEmpty())
            {
                CrcLogger.LOG_INFO(LOG_TAG, "There is a delay for " + getId() + " but no delay icon. Using regular icon.");
                iconName = getIconName();
            }
        }
        else
        {
            iconName = getIconName();
        }
        // getTimeInMillis is epoch milliseconds whatever the calendar's zone, so the zone here
        // does not change currentTime; the zone matters only for the day of month below.
        TimeZone tZ = TimeZone.getTimeZone(context.getString(R.string.events_origintimezone));
        Calendar cal = Calendar.getInstance(tZ);
        long currentTime = cal.getTimeInMillis();
        // Requires the feature to have a start time; both values are epoch milliseconds so they
        // can be subtracted directly.
        long startTime = getTGEventMapFeature().getStartTime().getTime();

        // A negative difference means the event has not started yet; its absolute value is how
        // many milliseconds remain until the start.
        long difference = currentTime - startTime;
        // Both resource strings must parse as whole numbers because Long.parseLong throws on
        // anything else; they are compared against a millisecond difference, so they are read as
        // milliseconds.
        String futureOffsetUntilIconChange = context.getString(R.string.futureOffsetUntilIconChange);
        // Example: with an offset of 3600000 and a maximum of 604800000, an event starting in two
        // days has difference -172800000, whose absolute value lies between the two, so it gets a
        // scheduled icon; one starting in 30 minutes keeps the regular or delay icon.
        String maxBeginDateOffset = context.getResources().getString(R.string.setMaxBeginDateOffset);

        // Events starting within the configured future window get a scheduled-event icon
        if (difference < 0 && Math.abs(difference) > Long.parseLong(futureOffsetUntilIconChange) && Math.abs(difference) < Long.parseLong(maxBeginDateOffset))
        {
            // When this configuration check is true one generic scheduled icon is used; otherwise
            // the icon name carries the start day of the month.
            if (Common.isThisMassDOT()) {
                iconName = "/future/icon-scheduled-event-fill-solid.svg";
            } else {
                // The start instant is converted in the events' origin time zone, so the day
                // number in the icon is the calendar day where the events take place, not on the
                // device.
                LocalDateTime requirementDate =  LocalDateTime.ofInstant(Instant.ofEpochMilli(getTGEventMapFeature().getStartTime().getTime()), ZoneId.of(context.getString(R.string.events_origintimezone)));
                int myDay = requirementDate.getDayOfMonth();
                // Priority 1 events get the "-shazam" variant; for example day 9 gives
                // "/future/icon-scheduled-event-9-fill-solid-shazam.svg".
                if (getTGEventMapFeature().getPriority() == 1) {
                    iconName = "/future/icon-scheduled-event-"+myDay+"-fill-solid-shazam.svg";
                }else {
                    iconName = "/future/icon-scheduled-event-"+myDay+"-fill-solid.svg";
                }
            }
        }
        return iconName;
    }

    /**
     * Whether the event has at least one primary coordinate.
     *
     * @return true if a primary coordinate could be determined
     */
    public boolean haveValidLocation()
    {
        // Runs the full getPrimaryCoordinates computation, so a feature with no geometry, an
        // unsupported type, or polygons whose centroids are all empty counts as not located.
        return getPrimaryCoordinates().size() > 0;
    }

    /**
     * Returns one anchor per geometry part: the point itself for points, the middle vertex for
     * each line string, and the centroid for each polygon. The list is empty when there is no
     * computed geometry or the type is not handled.
     */
    public List<LatLng> getPrimaryCoordinates()
    {
        List<LatLng> centerPoints = new ArrayList<>();
        if(m_tgEventMapFeature.getComputedGeometry() != null)
        {
            GeoJSONGeometryType geometryType = getGeometryType();
            switch(geometryType)
            {
                case POINT:
                    // getPoints returns a one-element list for a POINT, so get(0) is that point.
                    centerPoints.add(getPoints(m_tgEventMapFeature.getComputedGeometry()).get(0));
                    break;
                case MULTI_POINT:
                    centerPoints.addAll(getPoints(m_tgEventMapFeature.getComputedGeometry()));
                    break;
                case LINE_STRING:
                    // Get one point in the middle. Should not have more than one path
                    List<LatLng> latLngs = getPath().get(0);

                    // Integer division picks the middle vertex: 5 vertices give index 2, the
                    // third; 4 vertices give index 2, the upper of the two middle ones. An empty
                    // line string would make get fail, so each path needs at least one vertex.
                    int index = latLngs.size() / 2;
                    LatLng centerPoint = latLngs.get(index);
                    centerPoints.add(centerPoint);
                    break;
                case MULTI_LINE_STRING:
                    // Each part of a multi line string contributes its own middle vertex, so a
                    // three-part line yields three anchors.
                    for(List<LatLng> latLongs : getPath())
                    {
                        index = latLongs.size() / 2;
                        LatLng centerPoint2 = latLongs.get(index);
                        centerPoints.add(centerPoint2);
                    }
                    break;
                case POLYGON:
                    // For a polygon we will find its center point
                    Point center = ((Polygon) m_tgEventMapFeature.getComputedGeometry().getGeometry()).getCentroid();
                    if (!center.isEmpty()) {
                        // JTS stores longitude in x and latitude in y, so the arguments are
                        // swapped to build the LatLng.
                        LatLng latLngCenter = new LatLng(center.getY(), center.getX());
                        centerPoints.add(latLngCenter);
                    } else {
                        CrcLogger.LOG_WARNING(LOG_TAG, "Center point is empty. Cannot determine centroid");
                    }
                    break;
                case MULTI_POLYGON:
                    MultiPolygon multiPolygon = (MultiPolygon) m_tgEventMapFeature.getComputedGeometry().getGeometry();
                    // Each polygon of the collection is handled on its own; a part whose centroid
                    // is empty is logged and skipped, so the list can have fewer anchors than
                    // parts.
                    int size = multiPolygon.getNumGeometries();
                    for(int i = 0; i < size; i++)
                    {
                        Polygon polygon = (Polygon) multiPolygon.getGeometryN(i);
                        center = polygon.getCentroid();
                        if(!center.isEmpty())
                        {
                            LatLng centerLatLng = new LatLng(center.getY(), center.getX());
                            centerPoints.add(centerLatLng);
                        }
                        else
                        {
                            CrcLogger.LOG_WARNING(LOG_TAG, "Center point is empty. Cannot determine centroid");
                        }
                    }
                    break;
                default:
                    // Any other type leaves the list empty apart from the log entry.
                    CrcLogger.LOG_WARNING(LOG_TAG, "Unsupported Geometry Type " + geometryType);
            }
        }

        return centerPoints;
    }

    /**
     * Returns one or more primary coordinates that are contained within the map bounds
     * provided.  For a polygon, the centroid of the visible geometry will be returned.
     *
     * @param mapBounds map bounds selected by the user
     *
     * @return list of 0+ valid primary coordinates for the event
     */
    public List<LatLng> primaryCoordinatesUsingBounds(LatLngBounds mapBounds)
    {
        // Works like getPrimaryCoordinates but keeps only what lies inside mapBounds: points are
        // filtered, lines use the middle of their visible vertices, and polygons use the centroid
        // of their clipped area.
        List<LatLng> result = new ArrayList<>();
        if(m_tgEventMapFeature.getComputedGeometry() != null)
        {
            GeoJSONGeometryType geometryType = getGeometryType();
            switch(geometryType)
            {
                case POINT: {
                    LatLng p = getPoints(m_tgEventMapFeature.getComputedGeometry()).get(0);
                    // LatLngBounds.contains decides visibility, so a point outside the bounds
                    // produces an empty result.
                    if (mapBounds.contains(p)) {
                        result.add(p);
                    }
                    break;
                }
                case MULTI_POINT: {
                    List<LatLng> multiPoints = getPoints(m_tgEventMapFeature.getComputedGeometry());
                    for (LatLng p : multiPoints)
                    {
                        if (mapBounds.contains(p)) {
                            result.add(p);
                        }
                    }
                    break;
                }
                case LINE_STRING: {
                    // Should not have more than one path
                    List<LatLng> latLngs = getPath().get(0);

                    // May return null when no vertex of the line lies inside the bounds, which is
                    // why the null check follows.
                    LatLng centerPoint = primaryCoordinateFromLineString(latLngs, mapBounds);
                    if (centerPoint != null)
                    {
                        result.add(centerPoint);
                    }
                    break;
                }
                case MULTI_LINE_STRING:
                    // Each line part is tested against the bounds on its own, so only the parts
                    // with visible vertices add an anchor.
                    for(List<LatLng> latLongs : getPath())
                    {
                        LatLng centerLatLong = primaryCoordinateFromLineString(latLongs, mapBounds);
                        if (centerLatLong != null)
                        {
                            result.add(centerLatLong);
                        }
                    }
                    break;
                case POLYGON: {
                    Polygon p = (Polygon) m_tgEventMapFeature.getComputedGeometry().getGeometry();
                    // The clipping is run a second time to get the value that is added; both calls
                    // give the same result for the same polygon and bounds.
                    if (centroidOfPolygonAndMapBounds(p, mapBounds) != null) {
                        result.add(centroidOfPolygonAndMapBounds(p, mapBounds));
                    }
                    break;
                }
                case MULTI_POLYGON:
                    MultiPolygon multiPolygon = (MultiPolygon) m_tgEventMapFeature.getComputedGeometry().getGeometry();
                    int size = multiPolygon.getNumGeometries();
                    // Every polygon part is clipped on its own; parts with no polygonal overlap
                    // with the bounds add nothing.
                    for(int i = 0; i < size; i++)
                    {
                        Polygon p = (Polygon) multiPolygon.getGeometryN(i);
                        if (centroidOfPolygonAndMapBounds(p, mapBounds) != null) {
                            result.add(centroidOfPolygonAndMapBounds(p, mapBounds));
                        }
                    }
                    break;
                default:
                    // Unsupported types return the empty list after logging.
                    CrcLogger.LOG_WARNING(LOG_TAG, "Unsupported Geometry Type " + geometryType);
            }
        }

        return result;

    }

    /*
        For a polygon and map bounds, find the intersection and return the centroid
     */
    public LatLng centroidOfPolygonAndMapBounds(Polygon p, LatLngBounds mapBounds) {
        // Returns the centroid of the part of the polygon inside the map rectangle, or null when
        // that part is not a single polygon or the clipping fails.
        LatLng result = null;

        try {
            // A default GeometryFactory is enough here because it only builds the rectangle used
            // for clipping.
            GeometryFactory factory = new GeometryFactory();
            Polygon mapPolygon = createPolygonFromMapBounds(mapBounds, factory);

            /*
                A Geometry object will be returned that represents the common point-set of the two argument Geometries.

                Due to numerical precision effects the returned value may differ slightly from the mathematical intersection.

                A topology exception will be thrown with invalid inputs.
             */

            Geometry intersection = mapPolygon.intersection(p);

            // Only a single-polygon intersection is used. A concave polygon cut into separate
            // pieces gives a MultiPolygon, and touching or missing the rectangle gives a line,
            // point or empty geometry; in each of those cases the result stays null.
            if (intersection instanceof Polygon) {
                Point center = intersection.getCentroid();
                if (center != null && !center.isEmpty()) {
                    result = new LatLng(center.getY(), center.getX());
                }
            }

        } catch (TopologyException te) {
            // On a topology failure the method logs and returns null, so callers treat it the same
            // as no visible area.
            CrcLogger.LOG_WARNING(LOG_TAG, "Topology exception when determining centroid. Reason is " + te.toString());
        }

        return result;
    }

    /*
        Create a polygon geometry out of a LatLngBounds object
     */
    public Polygon createPolygonFromMapBounds(LatLngBounds mapBounds, GeometryFactory factory) {
        // The ring runs northeast, northwest, southwest, southeast and back to northeast, with x
        // as longitude and y as latitude to match the JTS geometries.
        int NUM_POINTS_FOR_POLYGON = 5;
        CoordinateSequence mySequence = new CoordinateArraySequence(NUM_POINTS_FOR_POLYGON);  // 5 for 4 corners and closing point
        // The sequence is created with five coordinates and each one is filled in place through
        // the object returned by getCoordinate.
        Coordinate myCoordinate = mySequence.getCoordinate(0);
        myCoordinate.x = mapBounds.northeast.longitude;
        myCoordinate.y = mapBounds.northeast.latitude;

        myCoordinate = mySequence.getCoordinate(1);
        myCoordinate.x = mapBounds.southwest.longitude;
        myCoordinate.y = mapBounds.northeast.latitude;

        myCoordinate = mySequence.getCoordinate(2);
        myCoordinate.x = mapBounds.southwest.longitude;
        myCoordinate.y = mapBounds.southwest.latitude;

        myCoordinate = mySequence.getCoordinate(3);
        myCoordinate.x = mapBounds.northeast.longitude;
        myCoordinate.y = mapBounds.southwest.latitude;

        // close the polygon
        myCoordinate = mySequence.getCoordinate(4);
        // The fifth point repeats the first because a LinearRing must be closed, with equal first
        // and last coordinates.
        myCoordinate.x = mapBounds.northeast.longitude;
        myCoordinate.y = mapBounds.northeast.latitude;

        LinearRing mapPolygonShell = new LinearRing(mySequence, factory);

        // Passing null for the holes gives a plain rectangle with no interior rings.
        Polygon mapPolygon = new Polygon(mapPolygonShell, null, factory);

        return mapPolygon;
    }

    /**
     * Find the middle coordinate of the part of the line string inside the map bounds
     *
     * @param latLngs List of coordinates for the line
     * @param mapBounds bounds the coordinates must lie in
     *
     * @return middle visible coordinate, or null if none is visible
     */
    public LatLng primaryCoordinateFromLineString(List<LatLng> latLngs, LatLngBounds mapBounds) {
        // Find the center of all latlong visible inside the bounds
        List<LatLng> visibleGeometry = new ArrayList<>();

        // Only vertices are tested, so a segment that crosses the visible area without a vertex
        // inside it contributes nothing, and such a line returns null.
        for (LatLng latlong : latLngs) {
            if(mapBounds.contains(latlong)) {
                visibleGeometry.add(latlong);
            }
        }

        LatLng result = null;

        if (visibleGeometry.size() > 0) {
            // The middle of the visible vertices is chosen; for example if 3 of 7 vertices are
            // inside, index 1 picks the second visible vertex.
            int index = visibleGeometry.size() / 2;
            result = visibleGeometry.get(index);
        }

        return result;
    }

    /**
     * Converts a POINT into a one-element list and a MULTI_POINT into one LatLng per member point;
     * callers in this class pass only those two types.
     */
    public List<LatLng> getPoints(GeoJSONGeometry geom)
    {
        List<LatLng> points = new ArrayList<>();

        switch(geom.getType())
        {
            case POINT:
                points.add(coordinateToLatLng(geom.getGeometry().getCoordinate()));
                break;
            case MULTI_POINT:
                MultiPoint candidateMultiPoint = (MultiPoint) geom.getGeometry();
                Coordinate[] coordinatesArray =  candidateMultiPoint.getCoordinates();
                for(Coordinate coordinate : coordinatesArray)
                {
                    points.add(coordinateToLatLng(coordinate));
                }
                break;
            default:
                // Any other type gives an empty list, so a caller that does get(0) on the result
                // would fail for such input.
                CrcLogger.LOG_ERROR(LOG_TAG, "Incorrect type sent to getPoints() " + geom.getType());
        }

        return points;
    }

    /**
     * Returns a list of coordinate lists. Each list of coordinates may represent a polygon or polyline
     *
     * @return list of coordinate lists, empty if there is no supported geometry
     */
    public List<List<LatLng>> getPath()
    {
        // Returns one vertex list per part for line and polygon geometry, and an empty list
        // otherwise, including points and missing geometry.
        List<List<LatLng>> paths = new ArrayList<>();
        GeoJSONGeometry computedGeometry = m_tgEventMapFeature.getComputedGeometry();
        int size;
        int i;
        if(computedGeometry != null)
        {
            GeoJSONGeometryType geometryType = getGeometryType();
            switch(geometryType) {
                case LINE_STRING:
                    // A LINE_STRING always yields exactly one path, which the LINE_STRING branches
                    // elsewhere read as get(0).
                    paths.add(getLatLngFromLineString((LineString) computedGeometry.getGeometry()));
                    break;
                case MULTI_LINE_STRING:
                    MultiLineString multiLineString = (MultiLineString) computedGeometry.getGeometry();
                    size = multiLineString.getNumGeometries();
                    for (i = 0; i < size; i++) {
                        paths.add(getLatLngFromLineString((LineString) multiLineString.getGeometryN(i)));
                    }
                    break;
                case POLYGON:
                    // Only the exterior ring is converted, so holes are not drawn or measured; the
                    // ring is closed, so its first vertex also appears last.
                    paths.add(getLatLngFromPolygon((Polygon) computedGeometry.getGeometry()));
                    break;
                case MULTI_POLYGON:
                    MultiPolygon multiPolygon = (MultiPolygon) computedGeometry.getGeometry();
                    size = multiPolygon.getNumGeometries();
                    for (i = 0; i < size; i++) {
                        paths.add(getLatLngFromPolygon((Polygon) multiPolygon.getGeometryN(i)));
                    }
                    break;
                default:
                    CrcLogger.LOG_WARNING(LOG_TAG, "Unsupported geometry type " + getGeometryType());
            }
        }

        return paths;
    }

    /**
     * Returns the feature's extent grown outward by the given distance, or null when there is no
     * geometry or the type is unsupported. Points use a box around their first anchor from
     * MapHelper; lines push the corners of the stored bounds; polygons push the corners of a box
     * worked out from their exterior rings.
     */
    public LatLngBounds getBoundsByDistance(double distance)
    {
        // Computed up front for every type but read only by the polygon branch; for points it is
        // simply an empty list.
        List<List<LatLng>> paths = getPath();
        if(m_tgEventMapFeature.getComputedGeometry() != null)
        {
            GeoJSONGeometryType geometryType = getGeometryType();
            switch (geometryType) {
                case POINT:
                case MULTI_POINT: {
                    // A MULTI_POINT is grown around its first point only, not around all of its
                    // points.
                    LatLng origin = getPrimaryCoordinates().get(0);
                    return MapHelper.sharedInstance().getNearbyBoundingBoxFor(origin, distance);
                }
                case LINE_STRING:
                case MULTI_LINE_STRING: {
                    // Bearing 45 moves the northeast corner further north and east and bearing 225
                    // moves the southwest corner further south and west, so the box grows on all
                    // sides.
                    double bearingNorthEastLine = 45;
                    double bearingSouthWestLine = 225;
                    LatLng northEast = this.getBounds().northeast;
                    LatLng southWest = this.getBounds().southwest;

                    LatLng newNorthEast = MapHelper.sharedInstance().getLatLonAtBearingAndDistance(northEast.latitude, northEast.longitude, bearingNorthEastLine, distance);
                    LatLng newSouthWest = MapHelper.sharedInstance().getLatLonAtBearingAndDistance(southWest.latitude, southWest.longitude, bearingSouthWestLine, distance);

                    return new LatLngBounds(newSouthWest, newNorthEast);
                }
                case POLYGON:
                case MULTI_POLYGON: {
                    double bearingNorthEastPoint = 45;
                    double bearingSouthWestPoint = 225;
                    // The min and max values start from the first vertex of the first ring so that
                    // every comparison below has a real value to beat.
                    double minLat = paths.get(0).get(0).latitude;
                    double minLon = paths.get(0).get(0).longitude;
                    double maxLat = paths.get(0).get(0).latitude;
                    double maxLon = paths.get(0).get(0).longitude;
                    for (List<LatLng> vertices : paths) {
                        for (LatLng point : vertices) {
                            if (point.latitude < minLat) {
                                minLat = point.latitude;
                            }
                            if (point.longitude < minLon) {
                                minLon = point.longitude;
                            }
                            if (point.latitude > maxLat) {
                                maxLat = point.latitude;
                            }
                            if (point.longitude > maxLon) {
                                maxLon = point.longitude;
                            }
                        }
                    }
                    // The extremes form the box's corners; for example vertices at latitudes 1 and
                    // 3 and longitudes 5 and 8 give northeast (3, 8) and southwest (1, 5).
                    LatLng myNorthEast = new LatLng(maxLat, maxLon);
                    LatLng mySouthWest = new LatLng(minLat, minLon);

                    LatLng updatedNorthEast = MapHelper.sharedInstance().getLatLonAtBearingAndDistance((myNorthEast.latitude), myNorthEast.longitude, bearingNorthEastPoint, distance);
                    LatLng updatedSouthWest = MapHelper.sharedInstance().getLatLonAtBearingAndDistance((mySouthWest.latitude), mySouthWest.longitude, bearingSouthWestPoint, distance);
                    return new LatLngBounds(updatedSouthWest, updatedNorthEast);
                }
                default:
                    CrcLogger.LOG_WARNING(LOG_TAG, "Unsupported geometry type " + getGeometryType());
            }
        }

        // Reached when there is no computed geometry or the type is not handled, so callers must
        // be ready for null.
        return null;
    }

    public int getLineColor() {
        return m_lineColor;
    }

    /**
     * Called from update with the parsed ARGB value; a caller can override it afterwards until the
     * next update.
     */
    public void setLineColor(int lineColor) {
        m_lineColor = lineColor;
    }

    public int getFillColor() {
        return m_fillColor;
    }

    public void setFillColor(int fillColor) {
        m_fillColor = fillColor;
    }

    public double getFillOpacity() {
        return m_tgEventMapFeature.getRepresentation().getFillOpacity();
    }

    public ArrayList<DetourInfo> getDetours()
    {
        return m_tgEventMapFeature.getDetours();
    }

    /**
     * Used for determining if the event will be rendered as a point or line on the screen.
     * @return true if the bounds collapse to a single point
     */
    public boolean isPointGeometry()
    {
        // A feature whose stored bounds have equal southwest and northeast corners is shown as a
        // point, even if its geometry is a line or polygon.
        LatLngBounds bounds = getBounds();
        if(bounds == null)
        {
            return false;
        }

        return bounds.southwest.latitude == bounds.northeast.latitude && bounds.southwest.longitude == bounds.northeast.longitude;
    }

    /**
     * Returns the priority of the event
     * @return the event priority
     */
    public int getPriority()
    {
        return m_tgEventMapFeature.getPriority();
    }

    /**
     * Holds one listener; setting a new one replaces the old, and null stops the notifications.
     */
    public void setDistanceAndDirectionListener(FutureEventMapFeatureDistanceAndDirectionListener distanceAndDirectionListener)
    {
        m_distanceAndDirectionListener = distanceAndDirectionListener;
    }

    public void setDistanceAndDirectionFromUserLocationWithSector(KnowledgeConeSector kcs)
    {
        if(m_tgEventMapFeature.getComputedGeometry() != null) {
            // The sector works out both values from the computed geometry; they are stored
            // together so the comparator never sees one new and one old value.
            DistanceAndDirectionPair distanceAndDirectionPair = kcs.getDistanceAndDirectionFromGeometry(m_tgEventMapFeature.getComputedGeometry());
            m_distanceFromUserLocation = distanceAndDirectionPair.distance;
            m_directionFromUserLocation = distanceAndDirectionPair.direction;

            // The listener is called after both fields are set, so it reads the new distance and
            // direction through the getters.
            if (m_distanceAndDirectionListener != null) {
                m_distanceAndDirectionListener.onFutureEventMapFeatureUpdatedDistanceAndDirection(this);
            }
        }else{
            // Without geometry the previous distance and direction stay as they were and the
            // listener is not called.
            CrcLogger.LOG_ERROR(LOG_TAG,"Computed geometry is null and we cannot set Distance and Direction from User Location");
        }
    }

    public double getDistanceFromUserLocation() {
        return m_distanceFromUserLocation;
    }

    public double getDirectionFromUserLocation() {
        return m_directionFromUserLocation;
    }

    public FutureEventReport getEventReport() {
        return m_eventReport;
    }

    public FutureEventReportForDirectional getEventReportForDirectional() {
        return m_eventReportForDirectional;
    }

    public void setEventReport(FutureEventReport eventReport) {
        m_eventReport = eventReport;
    }

    public void setEventReportForDirectional(FutureEventReportForDirectional eventReport) {
        m_eventReportForDirectional = eventReport;
    }

    public Geometry getGeometry()
    {
        // Returns the raw JTS geometry, or null when the feature has no computed geometry.
        if(m_tgEventMapFeature.getComputedGeometry() != null)
        {
            return m_tgEventMapFeature.getComputedGeometry().getGeometry();
        }

        return null;
    }

    public Date getTellMeLastPlayedDate() {
        return m_tellMeLastPlayedDate;
    }

    public void setTellMeLastPlayedDate(Date tellMeLastPlayedDate) {
        this.m_tellMeLastPlayedDate = tellMeLastPlayedDate;
    }

    public boolean includeTrafficDisplay()
    {
        return m_tgEventMapFeature.getRepresentation().getIncludeTrafficDisplay();
    }

    /**
     * A convenience method to get whether the event is verified.
     * If getVerified is null then return false
     * @return true if the event is verified
     */
    public boolean isEventVerified() {
        // getVerified returns a Boolean; checking for null first keeps the unboxing in the return
        // from throwing and treats unknown as not verified.
        if(m_tgEventMapFeature.getVerified() == null)
        {
            return false;
        }

        return m_tgEventMapFeature.getVerified();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The capacity of 4 matches the four entries put below; the bundle is written as a single
        // block that the parcel constructor reads back with readBundle.
        Bundle b = new Bundle(4);
        b.putParcelable(TG_EVENT_MAP_FEATURE_KEY, m_tgEventMapFeature);
        b.putDouble("distanceFromUserLocation", m_distanceFromUserLocation);
        b.putDouble("directionFromUserLocation", m_directionFromUserLocation);
        b.putSerializable(EVENT_MAP_FEATURE_TELL_ME_LAST_PLAYED_KEY, m_tellMeLastPlayedDate);
        dest.writeBundle(b);
    }

    @Override
    public String getURL(Context context)
    {
        if(Common.isContextDestroyed(context)) {
            return null;
        }
        // Uri.encode percent-escapes the id so characters such as '/' or spaces cannot break the
        // path; for example "a/b" becomes "a%2Fb".
        return EventReportsController.getSharedInstance().getURL() + "/eventMapFeatures/" + Uri.encode(getId());
    }

    @Override
    public void fetch(Context context)
    {
        // Passes TGEventMapFeature.class so the response is parsed into that type, with no extra
        // headers.
        fetch(context, TGEventMapFeature.class, null, null);
    }

    /**
     * Fetches the event map feature with the given headers
     * @param context
     * @param headers request headers
     */
    @Override
    public void fetch(Context context, Map<String, String> headers)
    {
        // Same as fetch(context) but with caller-supplied request headers.
        fetch(context, TGEventMapFeature.class, headers, null);
    }

    @Override
    public Object processJSONResponse(ApiResponseWrapper apiResponseWrapper)
    {
        ApiError error = null;
        Object o = apiResponseWrapper.getFirstInstance();

        if(apiResponseWrapper.wasRequestSuccessful())
        {
            // A successful request whose first instance is missing or of another type is still
            // reported as an error, with the unexpected-data-type code.
            if(o != null && o instanceof TGEventMapFeature)
            {
                TGEventMapFeature tgEventMapFeature = (TGEventMapFeature) o;
                // Running update here also recomputes the line and fill colors from the fetched
                // representation.
                update(tgEventMapFeature);
            }
            else
            {
                CrcLogger.LOG_ERROR(LOG_TAG, "Response from server is not a valid TGEventMapFeature instance");
                error = new ApiError();
                error.setErrorCode(NetworkingHelper.UNEXPECTED_DATA_TYPE_CODE);
                error.setMessage("Unable to process event map feature update");
            }
        }
        else
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Response from server was not successful. Reason is " + apiResponseWrapper.getErrorMessage());
            // For a failed request the wrapper's own error is passed back unchanged.
            error = apiResponseWrapper.getError();
        }

        return error;
    }

    public List<LatLng> getLatLngFromLineString(LineString lineString)
    {
        int numPoints = lineString.getNumPoints();
        // The list is sized to the point count up front because every vertex is converted once, in
        // order.
        List<LatLng> latLngs = new ArrayList<>(numPoints);
        for(int j = 0; j < numPoints; j++)
        {
            latLngs.add(coordinateToLatLng(lineString.getCoordinateN(j)));
        }
        return latLngs;
    }

    public List<LatLng> getLatLngFromPolygon(Polygon polygon)
    {
        // Only the outer boundary is returned; interior rings are ignored.
        return getLatLngFromLineString(polygon.getExteriorRing());
    }

    public LatLng coordinateToLatLng(Coordinate coordinate)
    {
        // JTS x is longitude and y is latitude, so Coordinate(x=-122.4, y=37.8) becomes
        // LatLng(37.8, -122.4).
        return new LatLng(coordinate.y, coordinate.x);
    }

    /**
     * Returns true when any of three resource lists matches this feature: a polygon geometry name,
     * an exact priority, or an id fragment. The first match wins, and with all lists empty the
     * result is false.
     */
    public boolean isExcludeCluster(Context context) {
        String[] excludedLines = context.getResources().getStringArray(R.array.exclude_event_by_geometry_type);
        int[] priorities = context.getResources().getIntArray(R.array.exclude_event_by_priority);
        String[] namespace = context.getResources().getStringArray(R.array.exclude_event_by_namespace);

        if(excludedLines != null && excludedLines.length > 0) {
            for (String geometry : excludedLines) {
                // Only the entries "Polygon" and "MultiPolygon" have an effect, and either one
                // excludes both polygon types; any other geometry name in the list never matches.
                if ((geometry.equals("Polygon") || geometry.equals("MultiPolygon")) &&
                        (getGeometryType().equals(GeoJSONGeometryType.POLYGON) || getGeometryType().equals(GeoJSONGeometryType.MULTI_POLYGON))) {
                    return true;
                }
            }
        }
        if(priorities != null && priorities.length > 0){
            for (int p : priorities) {
                // Priorities must match exactly; for example a list holding 3 and 4 excludes
                // priority 3 but not 2.
                if (getPriority() == p) {
                    return true;
                }
            }
        }
        if (namespace != null && namespace.length > 0){
            for (String n : namespace){
                // The namespace test is a plain substring check on the id, so an entry "abc"
                // excludes both "abc:1" and "xabc:1".
                if(getId().contains(n)){
                    return true;
                }
            }
        }

        return false;
    }


    @Override
    public int describeContents()
    {
        // No file descriptors are written to the parcel, so no content flags are reported.
        return 0;
    }

    /**
     * Sorts by ascending direction and, when directions are equal, by ascending distance; for
     * example (90, 5) and (90, 2) order the second first, while (45, 9) comes before both. The
     * fields are read directly, so features that never had a sector applied compare as 0 and 0.
     */
    public static final Comparator<FutureEventMapFeature> DISTANCE_AND_DIRECTION_COMPARATOR = new Comparator<FutureEventMapFeature>() {
        @Override
        public int compare(FutureEventMapFeature o1, FutureEventMapFeature o2) {
            // Sort by direction and then by distance if the direction is the same

            if(o1.m_directionFromUserLocation < o2.m_directionFromUserLocation)
            {
                return -1;
            }
            else if (o1.m_directionFromUserLocation > o2.m_directionFromUserLocation)
            {
                return 1;
            }
            // We have the same direction. Let's use distance
            else if (o1.m_distanceFromUserLocation < o2.m_distanceFromUserLocation) {
                return -1;
            } else if (o1.m_distanceFromUserLocation > o2.m_distanceFromUserLocation) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    public static final Parcelable.Creator<FutureEventMapFeature> CREATOR = new Parcelable.Creator<FutureEventMapFeature>()
    {
        @Override
        public FutureEventMapFeature createFromParcel(Parcel source)
        {
            // Delegates to the private constructor, which unpacks the Bundle written by
            // writeToParcel.
            return new FutureEventMapFeature(source);
        }

        @Override
        public FutureEventMapFeature[] newArray(int size)
        {
            // Android uses this to allocate arrays when reading a list of these features from a
            // parcel.
            return new FutureEventMapFeature[size];
        }
    };

    /**
     * Implemented by objects that want to know when a feature's distance and direction from the
     * user have been recalculated.
     */
    public interface FutureEventMapFeatureDistanceAndDirectionListener
    {
        /**
         * Called with the feature itself after both values have been stored, so the implementation
         * can read them through the getters.
         */
        void onFutureEventMapFeatureUpdatedDistanceAndDirection(FutureEventMapFeature eventMapFeature);
    }

}
