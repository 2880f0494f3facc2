package crc.apikit.geometries;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Static helpers for distance, zoom and bounds math, in degrees and meters, on a spherical Earth
 * model with EARTH_RADIUS_KM.
 */
public class GeoUtils
{
    /**
     * Radius of the Earth in kilometers.
     */
    public static final double EARTH_RADIUS_KM = 6371.0;
    
    /**
     * Meters per mile
     */
    public static final double METERS_PER_MILE = 1609.34;

    /**
     * Used with the Google Maps tile base of 256 pixels, which is 2^8, in the zoom formulas below.
     */
    public static final double EQUATOR_LENGTH = 4.0075016E07; // Length of the equator in meters.

    /**
     * Converts meters distance to miles
     *
     * @param meters Meters value to convert.
     * @return Miles value equivalent.
     */
    public static double getMilesFromMeters(final double meters)
    {
        return meters / METERS_PER_MILE;
    }
    
    /**
     * Converts a desired horizontal span in meters, the device's screen width
     * in pixels, and the center latitude into the map zoom necessary
     * to get that amount of span onto the screen.
     *
     * @param meters       Meters across screen.
     * @param screenWidth  Screen width in pixels.
     * @param centerLatDeg Center latitude in degrees.
     * @return Zoom value such that many meters of span on the screen, taking Earth's curvature into account.
     */
    public static double getZoomForMetersWide(
            final double meters,
            final double screenWidth,
            final double centerLatDeg)
    {
        // Shrinks the equator by cos(latitude) to give the circle of latitude. Zero meters or a
        // latitude of ±90 gives an infinite or NaN result.
        final double screenEquatorRatio = screenWidth * EQUATOR_LENGTH * Math.cos(centerLatDeg * Math.PI / 180.0) / meters;
        // Takes log2 and removes the 256-pixel base. For example, 40075016 m across 256 px at the
        // equator gives zoom 0.
        return (Math.log(screenEquatorRatio) / Math.log(2)) - 8.0;
    }

    /**
     * Converts a span in meters and center latitude into how long that span
     * will be on screen for a given Google Maps zoom level
     *
     * @param meters       Span in meters to convert to screen pixels.
     * @param centerLatDeg Map center latitude in degrees.
     * @param zoom         Google map zoom.
     * @return Screen points for span of meters at centerLat
     *         and map zoom.
     */
    public static double getScreenPointsForDistanceAtLatitudeAndZoom(
            final double meters,
            final double centerLatDeg,
            final double zoom)
    {
        final double latitudeCosine = Math.cos(centerLatDeg * Math.PI / 180.0);
        // This is the inverse of getZoomForMetersWide. Note that it divides by cos, while the zoom
        // formula multiplies by it.
        return meters * Math.pow(2.0, zoom + 8) / EQUATOR_LENGTH / latitudeCosine;
    }

    /**
     * Converts a compass bearing into a Cartesian angle.
     *
     * @param angle Floating point angle in degrees, measured clockwise from North.
     * @return Angle in Cartesian Coordinates Radian, counterclockwise from East.
     */
    public static double getCartesianAngleFromBearing(final double angle)
    {
        double calculatedAngle = angle;
        // Bearing 0 (North) becomes 90, and bearing 90 (East) becomes 0. Only one wrap is applied,
        // so the input should lie between -270 and 450 to land in 0 to 360.
        calculatedAngle = 90.0 - calculatedAngle;

        if (calculatedAngle >= 360.0)
        {
            calculatedAngle = calculatedAngle - 360.0;
        }
        else if (calculatedAngle < 0.0)
        {
            calculatedAngle = calculatedAngle + 360.0;
        }

        calculatedAngle = Math.toRadians(calculatedAngle);

        return calculatedAngle;
    }

    /**
     * Returns meters per degree latitude at a given latitude.
     * This is necessary because of Earth's ellipticity.
     *
     * @param latitude A latitude value, in degrees, north hemisphere is positive, south
     *                 hemisphere is negative.
     * @return A meters distance, which is the number of meters per degree of
     *         latitude at a given latitude.
     */
    public static double getLatitudinalMetersPerDegreeAtLatitude(final double latitude)
    {
        final double latRad = Math.toRadians(latitude);

        // Series in cos(2φ) and cos(4φ). It gives about 110574 m at the equator and about 111694 m
        // at the poles.
        final double metersPerDegree = 111132.954 - 559.822 * Math.cos(2.0 * latRad)
                + 1.175 * Math.cos(4.0 * latRad);

        return metersPerDegree;
    }

    /**
     * Returns meters per degree longitude at a given latitude.
     * This is necessary because of Earth's ellipticity.
     *
     * @param latitude A latitude value, in degrees, north hemisphere is positive, south
     *                 hemisphere is negative.
     * @return A meters distance, which is the number of meters per degree of
     *         longitude at a given latitude.
     */
    public static double getLongitudinalMetersPerDegreeAtLatitude(final double latitude)
    {
        final double latRad = Math.toRadians(latitude);
        // Uses half a meridian-length circumference times cos(latitude), so the result falls to 0
        // at the poles.
        final double metersPerDegree = 2.0003931000507675E07 * Math.cos(latRad) / 180.0;

        return metersPerDegree;
    }

    /**
     * Computes the angle in degrees between two screen points.
     *
     * @param src Starting point.
     * @param dest Destination point.
     *
     * @return Returns the angle in degrees of the direction from src to dest,
     *         offset by 90 degrees.
     */
    public static double computeAngle(final Point src, final Point dest)
    {
        final double dLat = dest.y - src.y;
        final double dLng = dest.x - src.x;

        // The arguments are screen y then x. Because screen y grows downward, adding 90 maps a
        // straight-up direction to 0.
        final double angle = Math.atan2(dLat, dLng);

        return angle * 180.0 / Math.PI + 90.0;
    }
    
    /**
     * Computes the straight-line distance between two screen points.
     */
    public static double distanceTo(final Point src, final Point dest)
    {
        final double diffX = dest.x - src.x;
        final double diffY = dest.y - src.y;
        
        final double distance = Math.sqrt(diffX * diffX + diffY * diffY);
        
        return distance;
    }

    /**
     * Pads a latlng bounds object by the specified amount of meters.
     *
     * @param bounds The bounds of an area of interest.
     * @param meters The amount of meters to "pad" or "grow" the bounds.
     * @return A new padded LatLngBounds object.
     */
    public static LatLngBounds padBounds(
            final LatLngBounds bounds,
            final double meters)
    {
        final LatLng northeast = bounds.northeast;
        final LatLng southwest = bounds.southwest;

        // This is an angular offset on a sphere. Longitude padding grows by 1/cos(latitude), and
        // results are not wrapped at ±180 or clamped at ±90.
        final double newNE_longitude = northeast.longitude + Math.toDegrees( meters / 1000.0 / EARTH_RADIUS_KM / Math.cos( Math.toRadians(northeast.latitude) ) );
        final double newNE_latitude = northeast.latitude + Math.toDegrees( meters / 1000.0 / EARTH_RADIUS_KM );

        final double newSW_longitude = southwest.longitude - Math.toDegrees( meters / 1000.0 / EARTH_RADIUS_KM / Math.cos( Math.toRadians(southwest.latitude) ) );
        final double newSW_latitude = southwest.latitude - Math.toDegrees( meters / 1000.0 / EARTH_RADIUS_KM );

        final LatLng newNE = new LatLng( newNE_latitude, newNE_longitude );
        final LatLng newSW = new LatLng( newSW_latitude, newSW_longitude );

        // TODO: fix concerns with 180 cross
        return new LatLngBounds(newSW, newNE);
    }

    /**
     * Calculates a bound area around the specified point based on the range.
     *
     * @param point The center geo point
     * @param meters The amount of meters to "pad" or "grow" the bounds.
     *
     * @return A LatLngBounds Object containing a bound square area covering the range
     *         around the specified point
     */
    public static LatLngBounds calculateBounds(
            final LatLng point,
            final double meters)
    {
        final double pointLatitude = point.latitude;
        final double pointLongitude = point.longitude;

        // Half-width in longitude is meters / R / cos(lat). For 1000 m at the equator, that is
        // about 0.009 degrees each side.
        double eastCoordinate = Math.toDegrees(meters / 1000.0 / EARTH_RADIUS_KM /
                Math.cos( Math.toRadians(pointLatitude) )) + pointLongitude;
        double westCoordinate = pointLongitude - Math.toDegrees(meters / 1000.0 / EARTH_RADIUS_KM /
                Math.cos( Math.toRadians(pointLatitude) ));
        double northCoordinate = Math.toDegrees(meters / 1000.0 / EARTH_RADIUS_KM) + pointLatitude;
        double southCoordinate = pointLatitude - Math.toDegrees(meters / 1000.0 / EARTH_RADIUS_KM);

        // The min/max ordering guarantees southwest <= northeast even for negative meters, which
        // LatLngBounds requires.
        final double lonMin = Math.min(eastCoordinate, westCoordinate);
        final double lonMax = Math.max(eastCoordinate, westCoordinate);
        final double latMin = Math.min(northCoordinate, southCoordinate);
        final double latMax = Math.max(northCoordinate, southCoordinate);

        eastCoordinate = lonMax;
        westCoordinate = lonMin;
        northCoordinate = latMax;
        southCoordinate = latMin;


        final LatLng northeast = new LatLng(northCoordinate, eastCoordinate);
        final LatLng southwest = new LatLng(southCoordinate, westCoordinate);

        return new LatLngBounds( southwest, northeast);
    }
}
