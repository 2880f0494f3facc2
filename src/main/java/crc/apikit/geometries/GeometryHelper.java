package crc.apikit.geometries;

import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;

import crc.apikit.CrcLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Static helpers that project map polylines to screen pixels and place repeated pattern points,
 * such as direction chevrons, along them.
 */
public class GeometryHelper
{
    // Private static constants
    private static final String LOG_TAG = "GeometryHelper";

    /**
     * Screen pixel coordinates from the given projection become the JTS x and y values, so the
     * result is only valid for that camera position.
     */
    public static LineString createLinestringFromPolyline(final Polyline polyline,
            final Projection projection,
            final GeometryFactory factory)
    {
        final List<LatLng> polylinePoints = polyline.getPoints();

        final Coordinate[] linestringCoordinates = new Coordinate[polylinePoints.size()];

        for (int index = 0; index < polylinePoints.size(); ++index) {
            final Point geoPoint = projection.toScreenLocation(polylinePoints.get(index));

            linestringCoordinates[index] = new Coordinate(geoPoint.x, geoPoint.y);
        }

        return factory.createLineString(linestringCoordinates);
    }
    
    /**
     * Returns patterned points along a Google Maps polyline route.
     * 
     * @param path A polyline.
     * @param map GoogleMap from which to get projection.
     * @param startOffsets Start offset of the pattern.
     * @param endOffset End offset of the pattern.
     * @param repeat Repeat interval of the pattern.
     * @param relativePattern True if the offsets and repeat are in pixels and must be
     *                        divided by the path length.
     * 
     * @return The computed pattern points (the directions/chevrons).
     */
    public static ArrayList<InterpolatedPoint> getDirectionPoints(
            final ArrayList<LatLng> path,
            final GoogleMap map,
            final double startOffsets,
            final double endOffset,
            final double repeat,
            final boolean relativePattern)
    {
        double localStartOffset = startOffsets;
        double localEndOffset = endOffset;
        double localRepeat = repeat;
        if (relativePattern)
        {
            // Offsets and repeat are given in pixels here and become fractions of the path length.
            // A path with fewer than two points has length 0 and produces infinite or NaN
            // fractions.
            final double pathLength = getPixelLength(path, map);
            
            /**
             * This is a relative pattern, so we divide out the length.
             */
            localRepeat /= pathLength;
            localStartOffset /= pathLength;
            localEndOffset /= pathLength;
        }
        
        return projectPatternOnPath(path, localStartOffset, localEndOffset, 
                localRepeat, map);
    }
    
	/**
	 * GeoJSON positions are ordered longitude then latitude, so the indexes are swapped for
	 * LatLng.
	 */
	public static ArrayList<LatLng> getPathFromGeoJSONCoordinates(final JSONArray coordsArray) {
		final ArrayList<LatLng> result = new ArrayList<LatLng>(coordsArray.length());
		for (int j = 0; j < coordsArray.length(); j++) {
			final JSONArray latlong = coordsArray.optJSONArray(j);
			result.add(new LatLng(latlong.optDouble(1), latlong.optDouble(0)));
		}
		
		return result;
	}

    private static double getPointPathPixelLength(List<Point> polylineCoords)
    {
        // Fewer than two points has no segments, so the length is 0.
        if (polylineCoords.size() < 2) { return 0.0; }
        
        double pathTotalLength = 0.0;
        
        Point prevPoint = polylineCoords.get(0);
        for (int ix = 1; ix < polylineCoords.size(); ix++)
        {
            final Point point = polylineCoords.get(ix);
            
            final double ptDist = GeoUtils.distanceTo(prevPoint, point);
            pathTotalLength += ptDist;
            
            prevPoint = point;
        }
        
        return pathTotalLength;
    }
    
    /**
     * Returns the length of a polyline path.
     * @param polylineCoords A polyline path.
     * 
     * @return A pixel length for the provided projection.
     */
    private static double getPixelLength(
            final ArrayList<LatLng> polylineCoords,
            final GoogleMap map)
    {
        if (polylineCoords.size() < 2) { return 0.0; }
        
        double pathTotalLength = 0.0;
        
        final Projection projection = map.getProjection();
        Point prevPoint = projection.toScreenLocation(polylineCoords.get(0));
        for (int ix = 1; ix < polylineCoords.size(); ix++)
        {
            final Point point = projection.toScreenLocation(polylineCoords.get(ix));
            
            final double ptDist = GeoUtils.distanceTo(prevPoint, point);
            pathTotalLength += ptDist;
            
            prevPoint = point;
        }
        
        return pathTotalLength;
    }
    
    /**
     * Interpolates the specified fraction between two points.
     * @param src Intersection to interpolate from, 0.0, src.
     * @param dst Intersection to interpolate to
     * @param fraction Value from 0.0 to 1.0 to interpolate
     * between (using percent as 0 - 1).
     * 
     * @return The pixel screen coordinate interpolated
     * between the source and destination points for the 
     * specified fraction.
     */
    private static Point interpolateBetweenPoints(
            final Point src,
            final Point dst,
            final double fraction)
    {
        final Point point;
        
        // The two branches give the same result when x is equal. Both truncate toward zero with
        // the int cast.
        if (dst.x != src.x)
        {
            /**
             * Interpolate in both x and y for Sloped segments
             */
            final double x = src.x * (1 - fraction) + dst.x * fraction;
            final double y = src.y * (1 - fraction) + dst.y * fraction;
            
            point = new Point((int)x, (int)y);
        }
        else // x coordinates are the same, so interpolate y only
        {
            final double ystart = src.y + (dst.y - src.y) * fraction;
            final double xstart = src.x;
            
            point = new Point((int) xstart, (int) ystart);
        }
        
        return point;
    }
    
    /**
     * Interpolates the specified fraction along a pixel coordinate polyline path.
     * 
     * @param polylineCoords Coordinates of polyline.
     * 
     * @param fraction The total path fraction to interpolate
     * between (0.25 for 25% of pathway, 0.5 for 50% of pathway, etc.)
     * 
     * @return An InterpolatedPoint that contains the 
     * coordinate of the intersection, a pointer to which matching
     * point in the path's point array precedes the new coordinate,
     * and the calculated heading.
     */
    private static InterpolatedPoint interpolateOnPointPath(
            final List<Point> polylineCoords,
            final double fraction)
    {
        InterpolatedPoint result = null;
        double heading;
        
        if (polylineCoords.size() >= 2)
        {
            final Point interpolatedPoint;
            int polylineIndex = 0;
            
            // Fractions at or outside 0 and 1 are clamped to the endpoints, and the heading is
            // taken from the first or last segment.
            if (fraction <= 0.0 /* 0% */)
            {
                interpolatedPoint = polylineCoords.get(0);
                heading = GeoUtils.computeAngle(polylineCoords.get(polylineIndex), polylineCoords.get(polylineIndex + 1));
            }
            else if (fraction >= 1.0 /* 100% */)
            {
                interpolatedPoint = polylineCoords.get(polylineCoords.size() - 1);
                polylineIndex = polylineCoords.size() - 2;
                heading = GeoUtils.computeAngle(polylineCoords.get(polylineCoords.size() - 2), polylineCoords.get(polylineCoords.size() - 1));
            }
            else if (polylineCoords.size() == 2)
            {
                interpolatedPoint = interpolateBetweenPoints(polylineCoords.get(0),
                        															 polylineCoords.get(1), fraction);
                
                heading = GeoUtils.computeAngle(polylineCoords.get(0), polylineCoords.get(1));
            }
            else
            {
                double workingFraction = 0.0;
                double prevFraction = 0.0;
                
                final double pathTotalLength = getPointPathPixelLength(polylineCoords);
                
                Point leftStart = polylineCoords.get(0);
                Point rightStart = leftStart;
                
                double leftDistanceTraveled = 0.0;
                
                // Walks segments until the cumulative fraction reaches the target. leftStart and
                // rightStart end as the segment holding it, and polylineIndex is the index of its
                // first vertex.
                for (int ix = 1; ix < polylineCoords.size(); ix++)
                {
                    if (workingFraction >= fraction) { break; }
                    
                    leftStart = rightStart;
                    rightStart = polylineCoords.get(ix);
                    
                    final double segmentDistance =
                            GeoUtils.distanceTo(leftStart,
                                    rightStart);
                    
                    leftDistanceTraveled += segmentDistance;
                    
                    prevFraction = workingFraction;
                    workingFraction = leftDistanceTraveled / pathTotalLength;
                    
                    polylineIndex = ix - 1;
                }
                
                // Rescales the target into that segment. For example, with prev 0.4, working 0.6
                // and target 0.5, the result is 0.5. A zero-length segment makes this division
                // 0/0.
                final double fractionBetweenLeftAndRightPoints =
                        (fraction - prevFraction) / (workingFraction - prevFraction);
                
                interpolatedPoint = interpolateBetweenPoints(leftStart, rightStart, fractionBetweenLeftAndRightPoints);
                
                heading = GeoUtils.computeAngle(leftStart, rightStart);
            }
            
            result = new InterpolatedPoint(interpolatedPoint, polylineIndex, heading);
        }
        
        return result;
    }
    
    /**
     * A method that takes a set of repeat polyline parameters and projects them onto
     * a pixel coordinate polyline.
     * @param polylineCoords Pixel coordinate polyline.
     * @param startFraction The fraction from which the start of the pattern
     * begins (0 = no offset, 0.5, would be 50% start offset).
     * @param endFraction The fraction of the path at its end on which
     * no pattern points are placed.
     * @param fractionalRepeat 0.5 = 2x, 0.25 = 4x.
     * @return A list of points and the interpolated headings in an InterpolatedPoint
     *         value class.
     */
    private static ArrayList<InterpolatedPoint> projectPatternOnPointPath(
            final List<Point> polylineCoords,
            final double startFraction,
            final double endFraction,
            final double fractionalRepeat)
    {
        final ArrayList<InterpolatedPoint> result = new ArrayList<InterpolatedPoint>();
        
        // This converts the repeat fraction back into a pixel spacing between pattern points.
        final double interval = getPointPathPixelLength(polylineCoords) * fractionalRepeat;
        
        InterpolatedPoint interpolatedPoint = interpolateOnPointPath(polylineCoords, startFraction);
        
        double endOffsetInPixels = 0.0;
        if (endFraction > 0.0)
        {
            endOffsetInPixels = getPointPathPixelLength(polylineCoords) * endFraction;
        }
        
        // A repeat that is not positive, including NaN, would never advance along the path. A path
        // with fewer than two points gives a null start point.
        if (!(fractionalRepeat > 0.0) || interpolatedPoint == null)
        {
            // Prevent infinite loop
            return result;
        }
        
        result.add(interpolatedPoint);
        
        // subList is a view, so set() overwrites the vertex in the caller's screenPixelCoords
        // list. This replaces the predecessor vertex with the interpolated point, so the remaining
        // path starts there.
        List<Point> remainingPoints = polylineCoords.subList(interpolatedPoint.getPredecessor(), polylineCoords.size());
        remainingPoints.set(0, interpolatedPoint.getPoint());
        
        double distanceToFollow = interval;
        double remainingPolylineLength = getPointPathPixelLength(remainingPoints);
        
        // Each step moves one interval along what remains of the path and stops when the next
        // point would fall inside the end offset.
        while (distanceToFollow <= remainingPolylineLength - endOffsetInPixels && interpolatedPoint != null)
        {
            interpolatedPoint = interpolateOnPointPath(remainingPoints, distanceToFollow / remainingPolylineLength);
            
            if (interpolatedPoint != null)
            {
                result.add(interpolatedPoint);
                
                final int preceedingVertexIndex = interpolatedPoint.getPredecessor();
                
                final int currentRemainingPointsSize = remainingPoints.size();
                
                if (preceedingVertexIndex < 0)
                {
                    CrcLogger.LOG_WARNING(LOG_TAG, "Start is negative, breaking out of loop");
                    break;
                }
                
                // The predecessor index is relative to the current sublist, so the views nest, and
                // each set() again writes through to the original list.
                remainingPoints = remainingPoints.subList(preceedingVertexIndex, currentRemainingPointsSize);
                remainingPoints.set(0, interpolatedPoint.getPoint());
                final double previousRemainingLength = remainingPolylineLength;
                remainingPolylineLength = getPointPathPixelLength(remainingPoints);
                if (remainingPolylineLength >= previousRemainingLength)
                {
                    // No progress along the path, so further steps would repeat forever.
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * A method that takes a set of repeat polyline parameters and projects them onto
     * a Google Map polyline.
     * @param polylineCoords Google Map polyline, in the form of an ArrayList<LatLng>.
     * @param startOffset Fraction from which the start occurs as
     *    indicated in a new pattern.
     * @param endOffset Fraction of the path at its end on which
     *    no pattern points are placed.
     * @param fractionalRepeat 0.5 = 2x, 0.25 = 4x.
     * @param map GoogleMap.
     * @return A list of points and the interpolated headings in an InterpolatedPoint
     *         value class.
     */
    private static ArrayList<InterpolatedPoint> projectPatternOnPath(
            final ArrayList<LatLng> polylineCoords, 
            final double startOffset, 
            final double endOffset, 
            final double fractionalRepeat,
            final GoogleMap map)
    {
        // A single projection is used for both directions, so the map camera should not move
        // during this call.
        final Projection projection = map.getProjection();
        
        // Convert to a screen coordinate polyline
        final ArrayList<Point> screenPixelCoords = new ArrayList<Point>(polylineCoords.size());
        for (int ix = 0; ix < polylineCoords.size(); ix++)
        {
            screenPixelCoords.add(projection.toScreenLocation(polylineCoords.get(ix)));
        }
        
        final ArrayList<InterpolatedPoint> pixelPoints =
                projectPatternOnPointPath(screenPixelCoords,
                        startOffset, endOffset, fractionalRepeat);
        
        for (int ix = 0; ix < pixelPoints.size(); ix++)
        {
            final InterpolatedPoint pixelPoint = pixelPoints.get(ix);
            final LatLng latLngIntersection = projection.fromScreenLocation(pixelPoint.getPoint());
            // Fills in the geographic position that matches each screen point; this coordinate is
            // unset until this step.
            pixelPoint.setCoordinate(latLngIntersection);
        }
        
        return pixelPoints;
    }

}
