package crc.oneapp.apikit.geometries;

import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;

import crc.oneapp.apikit.CrcLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Helper class for interpolating LatLng points along a path by a given distance.
 * The actual math is executed in pixel space.
 * Therefore the helpers takes coordinates, calculates corresponding pixel value at
 * the current zoom level and then maps the resulting pixels back to geo coordinates.
 */
public class GeometryHelper
{
  private static final String LOG_TAG = "GeometryHelper";

  public static LineString createLinestringFromPolyline(Polyline aPolyline, Projection projection, GeometryFactory geometryFactory)
  {
    final List<LatLng> latLngPointsList = aPolyline.getPoints();
    Coordinate[] pathPoints = new Coordinate[latLngPointsList.size()];
    int index = 0;
    // coordinates are in screen pixel space
    for (LatLng point : latLngPointsList)
    {
      Point geoPoint = projection.toScreenLocation(point);
      pathPoints[index++] = new Coordinate(geoPoint.x, geoPoint.y);
    }
    return geometryFactory.createLineString(pathPoints);
  }

  /**
   * Get points on a path starting at aStartOffset and ending before aEndOffset from the end, with a fixed gap
   * between points of aStepSize.
   * This walks the whole path in pixel space, so don't call it per frame.
   * @param aPath Path to propagate along
   * @param aGoogleMap Google Map whose projection is used to get pixel-based coordinates.
   * @param aStartOffset don't include any of the path in range of 0 to aStartOffset
   * @param aEndOffset don't include any of the path in range length-aEndOffset to length
   * @param aStepSize gap between consecutive points
   * @param aUseDynamicLengths if true the lengths are given in pixels, otherwise as fractions of the path length
   * @return the interpolated points along the path.
   */
  public static ArrayList<InterpolatedPoint> getDirectionPoints(ArrayList<LatLng> aPath, GoogleMap aGoogleMap, double aStartOffset,
                                                                double aEndOffset, double aStepSize, boolean aUseDynamicLengths)
  {
    // The original inputs are kept so the pixel-to-fraction conversion reads unconverted values.
    double stepSizeInput = aStepSize;
    double startOffsetInput = aStartOffset;
    double endOffsetInput = aEndOffset;

    if(aUseDynamicLengths) {
      // the inputs are in pixels so convert them to proportional fractions of the path.
      double pathPixelLength = getPixelLength(aPath, aGoogleMap);
      aStepSize = stepSizeInput / pathPixelLength;
      aStartOffset = startOffsetInput / pathPixelLength;
      aEndOffset = endOffsetInput / pathPixelLength;
    }
    return projectPatternOnPath(aPath, aStartOffset, aEndOffset, aStepSize, aGoogleMap);
  }

  /**
   * Method to convert latLng GeoJSON into a list of LatLng points the geometry helper can use.
   *
   * @param aCoords the JSONArray of coordinates from GeoJSON data
   * @return list of lat lng points
   */
  public static ArrayList<LatLng> getPathFromGeoJSONCoordinates(JSONArray aCoords)
  {
    ArrayList<LatLng> path = new ArrayList<>(aCoords.length());

    int coordsArrayLen = aCoords.length();
    for (int j = 0; j < coordsArrayLen; j++)
    {
      JSONArray coordPair = aCoords.optJSONArray(j);
      // GeoJSON stores [longitude, latitude], so the indices are swapped for LatLng; optDouble
      // gives NaN for missing values.
      path.add(new LatLng(coordPair.optDouble(1), coordPair.optDouble( 0)));
    }
    return path;
  }

  /**
   * Get the total length along a list of points.
   * @param aPoints list of points to get length of.
   * @return total length along the path.
   */
  private static double getPointPathPixelLength(List<Point> aPoints)
  {
    double total = 0;
    if (aPoints.size() >= 2)
    {
      Point p1 = aPoints.get(0);
      for (int i = 1; i < aPoints.size(); i++)
      {
        Point p2 = aPoints.get(i);
        total += GeoUtils.distanceTo(p1, p2);
        p1 = p2;
      }
    }
    return total;
  }

  private static double getPixelLength(ArrayList<LatLng> aPath, GoogleMap aGoogleMap)
  {
    double total = 0;
    if (aPath.size() >= 2)
    {
      Projection proj = aGoogleMap.getProjection();
      Point p1 = proj.toScreenLocation(aPath.get(0));
      for (int i = 1; i < aPath.size(); i++)
      {
        Point p2 = proj.toScreenLocation(aPath.get(i));
        total += GeoUtils.distanceTo(p1, p2);
        p1 = p2;
      }
    }
    return total;
  }

  private static Point interpolateBetweenPoints(Point aP1, Point aP2, double aFraction)
  {
    Point finalLocation;

    // Vertical segments take a separate branch; both produce the same point, truncated to int
    // pixels.
    if (aP2.x != aP1.x)
    {
      double dx = aP2.x * aFraction + aP1.x * (1.0 - aFraction);
      double dy = aP2.y * aFraction + aP1.y * (1.0 - aFraction);
      finalLocation = new Point((int) dx, (int) dy);
    }
    else
    {
      double dx = aP1.x;
      double dy = aP1.y + (aP2.y - aP1.y) * aFraction;
      finalLocation = new Point((int) dx, (int) dy);
    }
    return finalLocation;
  }

  /**
   * Find the point at the given fraction of the path length.
   * Offsets of 0 or less give the first point, offsets of 1 or more give the last point.
   * Otherwise it iterates adding up the segment lengths until it reaches the offset
   * and then interpolates between the last 2 points to find the remaining bit needed.
   *
   * @param aBreadCrumbs the points breadCrumbs to search along.
   * @param aTOffset the fraction of the distance along the line.
   * @return an interpolated point or null if no interpolated point could be created.
   */
  private static InterpolatedPoint interpolateOnPointPath(List<Point> aBreadCrumbs, double aTOffset)
  {
    InterpolatedPoint interpolatedPoint = null;
    Point finalLocation;
    double heading;
    int predecessor;
    if (aBreadCrumbs.size() >= 2)
    {
      if (aTOffset <= 0.0)
      {
        finalLocation = aBreadCrumbs.get(0);
        heading = GeoUtils.computeAngle(aBreadCrumbs.get(0), aBreadCrumbs.get(1));
        predecessor = 0;
      }
      else if (1.0 <= aTOffset)
      {
        finalLocation = aBreadCrumbs.get(aBreadCrumbs.size() - 1);
        heading = GeoUtils.computeAngle(aBreadCrumbs.get(aBreadCrumbs.size() - 2), aBreadCrumbs.get(aBreadCrumbs.size() - 1));
        predecessor = aBreadCrumbs.size() - 2;
      }
      else if (aBreadCrumbs.size() == 2)
      {
        finalLocation = interpolateBetweenPoints(aBreadCrumbs.get(0), aBreadCrumbs.get(1), aTOffset);
        heading = GeoUtils.computeAngle(aBreadCrumbs.get(0), aBreadCrumbs.get(1));
        predecessor = 0;
      }
      else
      {
        // inputs are normalized to 0 to 1 along the length of the path.
        double totalLength = getPointPathPixelLength(aBreadCrumbs);
        double distancePercentFromHead = 0.0d;
        double actualDistanceTraveled = 0.0d;
        double p1DistanceFromHead = 0.0d;
        double p2DistanceFromHead = 0.0d;
        Point p1 = aBreadCrumbs.get(0);
        Point p2 = p1;
        int i = 1;

        // Stops at the first vertex whose cumulative fraction reaches aTOffset, so p1..p2 is the
        // segment containing the target.
        while ((i < aBreadCrumbs.size()) && (distancePercentFromHead < aTOffset))
        {
          p1 = p2;
          p2 = aBreadCrumbs.get(i);
          actualDistanceTraveled += GeoUtils.distanceTo(p1, p2);
          p1DistanceFromHead = distancePercentFromHead;
          distancePercentFromHead = actualDistanceTraveled / totalLength;
          p2DistanceFromHead = distancePercentFromHead;
          i++;
        }
        {
          // Rescales the target into that segment; e.g. target 0.5 between 0.4 and 0.6 gives 0.5
          // along. Zero-length segments can divide by zero.
          double percentAlong = (aTOffset - p1DistanceFromHead) / (p2DistanceFromHead - p1DistanceFromHead);
          finalLocation = interpolateBetweenPoints(p1, p2, percentAlong);
          // i was incremented past p2, so i - 2 is the index of p1 within aBreadCrumbs.
          predecessor = i - 2;
          heading =  GeoUtils.computeAngle(p1, p2);
        }
      }
      interpolatedPoint = new InterpolatedPoint(finalLocation, predecessor, heading);
    }
    // if you have less than 2 breadcrumbs, how would you be mapping out a line?
    return interpolatedPoint;
  }

  /**
   * Given a set of breadcrumbs, project a pattern along them with a fixed step size.
   * @param aBreadCrumbs order list of points to iterate along
   * @param aHeaderOffset offset before the pattern is started, as a fraction of the path length
   * @param aTailerOffset offset back from the end of the path that the pattern doesn't cover, as a fraction of the path length
   * @param aStepSize gap between the pattern points, as a fraction of the path length
   * @return the points of the pattern along the path.
   */
  private static ArrayList<InterpolatedPoint> projectPatternOnPointPath(List<Point> aBreadCrumbs, double aHeaderOffset, double aTailerOffset, double aStepSize)
  {
    ArrayList<InterpolatedPoint> patternLineList = new ArrayList<>();
    // Fractions become pixel lengths on the full path; stepAmount stays fixed while the remaining
    // path shrinks.
    double stepAmount = getPointPathPixelLength(aBreadCrumbs) * aStepSize;
    InterpolatedPoint leftoverStep = interpolateOnPointPath(aBreadCrumbs, aHeaderOffset);

    // trailing offset:
    double trailingOffsetAmount = 0.0;
    if(aTailerOffset > 0.0) {
      trailingOffsetAmount = getPointPathPixelLength(aBreadCrumbs) * aTailerOffset;
    }

    if (aStepSize > 0.0)
    {
      if (leftoverStep != null)
      {
        // this replaces the predecessor with the interpolated point, mutating the underlying list.
        List<Point> offsetTrip = aBreadCrumbs.subList(leftoverStep.getPredecessor(), aBreadCrumbs.size());
        offsetTrip.set(0, leftoverStep.getPoint());
        double offsetTripLength = getPointPathPixelLength(offsetTrip);
        patternLineList.add(leftoverStep);

        // Each pass steps one stepAmount from the latest point and stops once less than a step
        // plus the trailing offset remains.
        while (stepAmount <= offsetTripLength - trailingOffsetAmount && leftoverStep != null)
        {
          // The fraction is relative to the shortened path, since offsetTrip now starts at the
          // previous point.
          leftoverStep = interpolateOnPointPath(offsetTrip, stepAmount/offsetTripLength);
          if(leftoverStep != null) {
            patternLineList.add(leftoverStep);
            int start = leftoverStep.getPredecessor();
            int end = offsetTrip.size();
            if(start < 0)
            {
              CrcLogger.LOG_WARNING(LOG_TAG, "Start is negative, breaking out of loop");
              break;
            }
            // Slicing from the predecessor keeps the remaining path starting at the segment that
            // holds the new point.
            offsetTrip = offsetTrip.subList(start, end);
            // this replaces the predecessor with the interpolated point, mutating the underlying list.
            offsetTrip.set(0, leftoverStep.getPoint());
            double previousTripLength = offsetTripLength;
            offsetTripLength = getPointPathPixelLength(offsetTrip);
            if (offsetTripLength >= previousTripLength)
            {
              // No progress along the path, so further steps would repeat forever.
              break;
            }
          }
        }
      }
    }
    return patternLineList;
  }

  /**
   * Positions use the map's current projection, so results hold only for the camera state at call
   * time.
   */
  private static ArrayList<InterpolatedPoint> projectPatternOnPath(ArrayList<LatLng> aPath, double aHeaderOffset, double aTailerOffset, double aStepSize, GoogleMap aGoogleMap)
  {
    // The pattern is computed in pixel space.
    Projection proj = aGoogleMap.getProjection();
    ArrayList<Point> pointArray = new ArrayList<>(aPath.size());
    for (int i = 0; i < aPath.size(); i++)
    {
      pointArray.add(proj.toScreenLocation(aPath.get(i)));
    }
    ArrayList<InterpolatedPoint> interpolatedPoints = projectPatternOnPointPath(pointArray, aHeaderOffset, aTailerOffset, aStepSize);
    for (int i = 0; i < interpolatedPoints.size(); i++)
    {
      Point pixelPoint = interpolatedPoints.get(i).getPoint();
      // Pixel points convert back to LatLng; setCoordinate fills the field left unset by the
      // InterpolatedPoint constructor.
      interpolatedPoints.get(i).setCoordinate(proj.fromScreenLocation(pixelPoint));
    }
    return interpolatedPoints;
  }
}
