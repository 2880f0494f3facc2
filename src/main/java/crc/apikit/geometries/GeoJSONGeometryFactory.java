package crc.apikit.geometries;

import java.util.Arrays;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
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
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;

import crc.apikit.CrcLogger;
import crc.apikit.json.TGGeometry;

/**
 * Static-only factory that turns a parsed GeoJSON geometry into a JTS geometry tagged with its
 * type. Positions are read as x = index 0 and y = index 1, and any third element is ignored.
 */
public class GeoJSONGeometryFactory
{
    // Private static constants
    private static final String LOG_TAG = "GeoJSONGeometryFactory";


    /**
     * Creates a GeoJSON Geometry from a parsed JSON geometry.
     *
     * @param geometry the parsed JSON geometry.
     *
     * @return the created GeoJSON geometry, or null if no geometry could be created.
     */
    @SuppressWarnings("ConstantConditions")
    public static GeoJSONGeometry createGeoJSONGeometryFromJSONObject(final TGGeometry geometry)
    {
        final GeoJSONGeometryType geometryType;
        final Geometry createdGeom;

        final GeometryFactory factory = new GeometryFactory();

        // Nesting depends on the type: a Point holds one position, LineString and MultiPoint hold
        // arrays of positions, Polygon holds an array of rings, and MultiPolygon holds an array of
        // polygons.
        final ArrayNode coordinatesList = geometry.getCoordinates();

        if ("Point".equals(geometry.getType())) {
            geometryType = GeoJSONGeometryType.POINT;

            final CoordinateSequence pointCoord = new CoordinateArraySequence(1);
            final Coordinate coordinate = pointCoord.getCoordinate(0);

            // A missing element gives null here and throws when asDouble is called, so a Point
            // needs at least two values.
            JsonNode node = coordinatesList.get(0);
            coordinate.x = node.asDouble();

            node = coordinatesList.get(1);
            coordinate.y = node.asDouble();

            createdGeom = new Point(pointCoord, factory);
        } else if ("MultiPoint".equals(geometry.getType())) {
            geometryType = GeoJSONGeometryType.MULTI_POINT;

            int idx = 0;
            // Sized from the input, so every element fills one slot and an empty array gives an
            // empty MultiPoint.
            final Point[] multipointPoints = new Point[coordinatesList.size()];
            for (final JsonNode pointNode : coordinatesList) {
                final CoordinateSequence pointCoord = new CoordinateArraySequence(1);
                final Coordinate coordinate = pointCoord.getCoordinate(0);

                JsonNode eleNode = pointNode.get(0);
                coordinate.x = eleNode.asDouble();

                eleNode = pointNode.get(1);
                coordinate.y = eleNode.asDouble();

                multipointPoints[idx] = new Point(pointCoord, factory);
                idx++;
            }

            createdGeom = new MultiPoint(multipointPoints, factory);
        } else if ("LineString".equals(geometry.getType())) {
            geometryType = GeoJSONGeometryType.LINE_STRING;
            createdGeom = createLineStringFromJSONArray(coordinatesList, factory);
        } else if ("MultiLineString".equals(geometry.getType())) {
            geometryType = GeoJSONGeometryType.MULTI_LINE_STRING;
            int idx = 0;
            final LineString[] multiLineStrings = new LineString[coordinatesList.size()];
            for (final JsonNode linestringNode : coordinatesList) {
                multiLineStrings[idx++] = createLineStringFromJSONArray(linestringNode, factory);
            }

            // This uses a fresh GeometryFactory rather than the shared one; both are
            // default-constructed.
            createdGeom = new MultiLineString(multiLineStrings, new GeometryFactory());
        } else if ("Polygon".equals(geometry.getType())) {
            geometryType = GeoJSONGeometryType.POLYGON;
            // Only the first ring (the exterior) is used, and holes are dropped. An empty ring
            // list gives a null result instead of a geometry.
            if (coordinatesList.size() >= 1) {
                final JsonNode polygonCoords = coordinatesList.get(0);
                createdGeom = createPolygonFromJSONArray(polygonCoords, factory);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "No polygon coordinates. " +
                        "Null geometry.");
                createdGeom = null;
            }
        } else if ("MultiPolygon".equals(geometry.getType())) {
            geometryType = GeoJSONGeometryType.MULTI_POLYGON;
            int idx = 0;
            // Sized to the input count, but empty polygons are skipped without advancing idx. For
            // example, 3 entries with one empty leave the last slot null, so the array is trimmed
            // to idx before use.
            final Polygon[] multiPolygons = new Polygon[coordinatesList.size()];
            for (final JsonNode polygonList : coordinatesList) {
                if (polygonList.size() >= 1) {
                    final JsonNode polygonCoords = polygonList.get(0);
                    multiPolygons[idx] = createPolygonFromJSONArray(polygonCoords,
                            factory);
                    idx++;
                } else {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Empty polygon inside our " +
                            "multipolygon.");
                }
            }

            createdGeom = new MultiPolygon(Arrays.copyOf(multiPolygons, idx), new GeometryFactory());
        } else {
            // Unsupported types, including GeometryCollection, throw here instead of returning
            // null.
            throw new IllegalArgumentException("Trying to instantiate " +
                    "GeoJSONGeometry without geometry type");
        }

        // Create the GeoJSON geometry only if the geometry was
        // successfully created.
        GeoJSONGeometry createdGeoJSONGeometry = null;
        // Null here only for a Polygon with no rings, so callers must handle a null return.
        if (createdGeom != null) {
            createdGeoJSONGeometry = new GeoJSONGeometry(createdGeom,
                    geometryType);
        }
        return createdGeoJSONGeometry;
    }

    /**
     * Constructor for the GeoJSONGeometryFactory class.
     */
    private GeoJSONGeometryFactory()
    {
    }

    /**
     * Creates a Polygon from a JSON array.
     *
     * @param coordinatesArray the JSON array containing
     *                           an array of coordinates to use for
     *                           the created polygon.
     * @param factory            the GeometryFactory to use for creating
     *                           the Polygon.
     *
     * @return a new instance of Polygon.
     */
    @SuppressWarnings("ConstantConditions")
    private static Polygon createPolygonFromJSONArray(
            final JsonNode coordinatesArray, final GeometryFactory factory)
    {
        // The ring is used exactly as given, so the GeoJSON input must already be closed, with the
        // first position equal to the last, for LinearRing to accept it.
        final CoordinateSequence polygonCoord = new
                CoordinateArraySequence(coordinatesArray.size());
        for (int index = 0; index < coordinatesArray.size(); ++index) {
            final JsonNode coordinateJSON = coordinatesArray.get(index);
            final Coordinate coordinate = polygonCoord.getCoordinate(index);

            JsonNode node = coordinateJSON.get(0);
            coordinate.x = node.asDouble();

            node = coordinateJSON.get(1);
            coordinate.y = node.asDouble();
        }

        final LinearRing linearRing = new LinearRing(polygonCoord, factory);
        // A null hole array means the polygon has no interior rings.
        return new Polygon(linearRing, null, factory);
    }

    /**
     * Creates a LineString from a JSON array.
     *
     * @param coordinatesArray the JSON array containing
     *                           an array of coordinates to use for
     *                           the created LineString.
     * @param factory            the GeometryFactory to use for creating
     *                           the LineString.
     *
     * @return a new instance of LineString.
     */
    @SuppressWarnings("ConstantConditions")
    private static LineString createLineStringFromJSONArray(
            final JsonNode coordinatesArray, final GeometryFactory factory)
    {
        // Each position takes two values, x then y, and an empty array gives an empty LineString.
        final int numCoordinates = coordinatesArray.size();
        final CoordinateSequence lineStringCoord = new
                CoordinateArraySequence(numCoordinates);
        for (int index = 0; index < numCoordinates; ++index) {
            final JsonNode coordinateJSON = coordinatesArray.get(index);
            final Coordinate coordinate = lineStringCoord.getCoordinate(index);

            JsonNode node = coordinateJSON.get(0);
            coordinate.x = node.asDouble();

            node = coordinateJSON.get(1);
            coordinate.y = node.asDouble();
        }

        return new LineString(lineStringCoord, factory);
    }
}
