/*
 * Converts a parsed GeoJSON geometry, a type string plus a Jackson coordinate array, into a JTS
 * geometry wrapped in a GeoJSONGeometry. The entry method picks a branch by comparing the type
 * string case-sensitively. Each branch copies only the first two numbers of every position as x
 * and y, so any third value such as altitude is dropped. Line strings and polygon rings are built
 * by the two private helpers.
 */
package crc.oneapp.apikit.geometries;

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

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.json.TGGeometry;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Factory for creating GeoJSONGeometry object.
 */
public class GeoJSONGeometryFactory
{
  private static final String LOG_TAG = "GeoJSONGeometryFactory";

  /**
   * Returns null only when a Polygon has no rings; any type string not matched below, including a
   * null type, throws IllegalArgumentException.
   */
  public static GeoJSONGeometry createGeoJSONGeometryFromJSONObject(TGGeometry geometry) {

    GeometryFactory geometryFactory = new GeometryFactory();
    Geometry ret = null;
    ArrayNode coordinatesArray = geometry.getCoordinates();
    GeoJSONGeometryType type;

    if ("Point".equals(geometry.getType()))
    {
      type = GeoJSONGeometryType.POINT;
      // getCoordinate returns the Coordinate stored inside the sequence, so setting x and y on it
      // fills the point in place.
      CoordinateSequence coordinateSequence = new CoordinateArraySequence(1);
      Coordinate coordinate = coordinateSequence.getCoordinate(0);
      coordinate.x = coordinatesArray.get(0).asDouble();
      coordinate.y = coordinatesArray.get(1).asDouble();
      ret = new Point(coordinateSequence, geometryFactory);
    }
    else if ("MultiPoint".equals(geometry.getType()))
    {
      type = GeoJSONGeometryType.MULTI_POINT;
      int index = 0;
      // One slot per position; each element is an [x, y, ...] array of its own.
      Point[] points = new Point[coordinatesArray.size()];
      Point point;
      Iterator<JsonNode> jsonNodeIterator  = coordinatesArray.elements();
      while (jsonNodeIterator.hasNext())
      {
        JsonNode node = jsonNodeIterator.next();
        CoordinateSequence coordinateSequence = new CoordinateArraySequence(1);
        Coordinate coordinate = coordinateSequence.getCoordinate(0);
        coordinate.x = node.get(0).asDouble();
        coordinate.y = node.get(1).asDouble();
        point = new Point(coordinateSequence, geometryFactory);
        points[index++] = point;
      }
      ret = new MultiPoint(points, geometryFactory);
    }
    else if ("LineString".equals(geometry.getType()))
    {
      type = GeoJSONGeometryType.LINE_STRING;
      ret = createLineStringFromJSONArray(coordinatesArray, geometryFactory);
    }
    else if ("MultiLineString".equals(geometry.getType()))
    {
      type = GeoJSONGeometryType.MULTI_LINE_STRING;
      int index = 0;
      LineString[] lineStrings = new LineString[coordinatesArray.size()];
      Iterator<JsonNode> jsonNodeIterator  = coordinatesArray.elements();
      while (jsonNodeIterator.hasNext())
      {
        JsonNode node = jsonNodeIterator.next();
        // Each element is itself an array of positions, one line string per element.
        lineStrings[index++] = createLineStringFromJSONArray(node, geometryFactory);
      }
      ret = new MultiLineString(lineStrings, new GeometryFactory());
    }
    else if ("Polygon".equals(geometry.getType()))
    {
      type = GeoJSONGeometryType.POLYGON;
      // Only the first ring, the outer boundary, is used; any later rings (holes) are ignored.
      if(coordinatesArray.size() >= 1) {
        ret = createPolygonFromJSONArray(coordinatesArray.get(0), geometryFactory);
      }
      else
      {
        CrcLogger.LOG_ERROR(LOG_TAG, "No polygon coordinates. Null geometry.");
      }
    }
    else if ("MultiPolygon".equals(geometry.getType()))
    {
      type = GeoJSONGeometryType.MULTI_POLYGON;
      int index = 0;
      // Sized to the outer array, but empty polygons are skipped without advancing index, so their
      // slots stay null at the end of the array and are trimmed off before building.
      Polygon[] polygons = new Polygon[coordinatesArray.size()];
      Iterator<JsonNode> jsonNodeIterator  = coordinatesArray.elements();
      while (jsonNodeIterator.hasNext())
      {
        JsonNode node = jsonNodeIterator.next();
        if(node.size() >= 1) {
          // node.get(0) is the outer ring of each polygon; its holes are ignored just as in the
          // Polygon branch.
          polygons[index++] = createPolygonFromJSONArray(node.get(0), geometryFactory);
        }
        else
        {
          CrcLogger.LOG_ERROR(LOG_TAG, "Empty polygon inside our multipolygon.");
        }
      }
      // Example: three polygons with the middle one empty fill slots 0 and 1, index ends at 2 and
      // the copy has length 2.
      ret = new MultiPolygon(Arrays.copyOf(polygons, index), new GeometryFactory());
    }
    else
    {
      throw new IllegalArgumentException("Trying to instantiate GeoJSONGeometry without geometry type");
    }

    // Only the Polygon branch can leave ret null here.
    return (ret != null) ? new GeoJSONGeometry(ret, type) : null;
  }

  /**
   * The ring is used as given, so the JSON must already be closed (first position equal to the
   * last) with at least four positions, or JTS rejects the LinearRing with an exception.
   */
  private static Polygon createPolygonFromJSONArray(JsonNode coordinatesArray, GeometryFactory geometryFactory)
  {
    CoordinateSequence coordinateSequence = new CoordinateArraySequence(coordinatesArray.size());

    for (int i = 0; i < coordinatesArray.size(); i++)
    {
      JsonNode point = coordinatesArray.get(i);
      Coordinate coordinate = coordinateSequence.getCoordinate(i);
      coordinate.x = point.get(0).asDouble();
      coordinate.y = point.get(1).asDouble();
    }
    LinearRing linearRing = new LinearRing(coordinateSequence, geometryFactory);
    // A null holes argument gives a polygon with no interior rings.
    return new Polygon(linearRing, null, geometryFactory);
  }

  /**
   * Each position needs at least two entries: on a shorter array get(1) returns null and asDouble
   * throws a NullPointerException.
   */
  private static LineString createLineStringFromJSONArray(JsonNode coordinatesArray, GeometryFactory geometryFactory)
  {
    int size = coordinatesArray.size();
    CoordinateSequence coordinateSequence = new CoordinateArraySequence(size);

    for (int i = 0; i < size; i++)
    {
      JsonNode point = coordinatesArray.get(i);
      Coordinate coordinate = coordinateSequence.getCoordinate(i);
      coordinate.x = point.get(0).asDouble();
      coordinate.y = point.get(1).asDouble();
    }

    return new LineString(coordinateSequence, geometryFactory);
  }

  /**
   * Private so the class is used only through its static methods.
   */
  private GeoJSONGeometryFactory()
  {
    // Factory class
  }
}
