package crc.oneapp.apikit.geometries;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class GeoUtils
{
  // equatorial circumference (meters)
  public static final double EQUATOR_LENGTH = 40075016;
  public static final double METERS_PER_MILE = 1609.34;
  public static final double EARTH_RADIUS_KM = 6371.0;

  /**
   * Web-mercator zoom where a 256-pixel world tile (2^8) spans the equator; e.g. 1000 m over 256
   * px at latitude 0 gives log2(40075016*256/1000) - 8 ≈ 15.3.
   */
  public static double getZoomForMetersWide(double aMeters, double aPixelsWide, double atLat)
  {
    return Math.log((aPixelsWide * EQUATOR_LENGTH * Math.cos(atLat * Math.PI / 180.0)) / aMeters) / Math.log(2.0) - 8.0;
  }

  /**
   * Inverse of getZoomForMetersWide: pixels covering aMeters at that zoom, growing by
   * 1/cos(latitude) toward the poles.
   */
  public static double getScreenPointsForDistanceAtLatitudeAndZoom(double aMeters, double aLatitude, double aZoomLevel)
  {
    double cosLatitude = Math.cos(aLatitude * Math.PI / 180.0);
    return (aMeters * Math.pow(2.0d, aZoomLevel + 8.0)) / EQUATOR_LENGTH / cosLatitude;
  }

  /**
   * Converts a compass bearing (0 = north, clockwise) to a math angle (0 = east,
   * counter-clockwise); bearing 0 gives 90°, bearing 180 gives -90° wrapped to 270°.
   */
  public static double getCartesianAngleFromBearing(double aBearingAngle)
  {
    double cartesianAngle = 90.0d - aBearingAngle;
    if (cartesianAngle >= 360.0)
      cartesianAngle -= 360.0;
    else if (cartesianAngle < 0.0)
      cartesianAngle += 360.0;
    return Math.toRadians(cartesianAngle);
  }

  // approximation of the meters per degree of latitude
  public static double getLatitudinalMetersPerDegreeAtLatitude(double aLatitude)
  {
    double latitudeInRadians = Math.toRadians(aLatitude);
    return 111132.954d - 559.822d * Math.cos(2.0d * latitudeInRadians) + 1.175d * Math.cos(4.0d * latitudeInRadians);
  }

  public static double getLongitudinalMetersPerDegreeAtLatitude(double aLatitude)
  {
    // half the meridian length in meters
    return 2.0003931000507675E07 * Math.cos(Math.toRadians(aLatitude)) / 180.0;
  }

  /**
   * Screen y grows downward, so adding 90° turns atan2's angle into a clockwise bearing from up; a
   * point straight above gives 0.
   */
  public static double computeAngle(Point start, Point end)
  {
    return Math.atan2(end.y - start.y,
                      end.x - start.x)
        * 180 / Math.PI + 90d;
  }

  public static double distanceTo(Point start, Point end) {
    final double x = end.x - start.x;
    final double y = end.y - start.y;
    return Math.sqrt(x * x + y * y);
  }

  // note: this method is not great for real sized polygons because it doesn't handle the poles or meridian lines.
  // since it is only used for very small bounds it should be ok.
  public static LatLngBounds padBounds(LatLngBounds originalBounds, double meters)
  {
    LatLng northeast = originalBounds.northeast;
    LatLng southwest = originalBounds.southwest;

    // angular distance of the padding; east-west padding varies with cos(latitude)
    double x = meters / 1000 / EARTH_RADIUS_KM;
    double padEast = northeast.longitude + Math.toDegrees(x / Math.cos(Math.toRadians(northeast.latitude)));
    double padNorth = northeast.latitude + Math.toDegrees(x);

    double padWest = southwest.longitude - Math.toDegrees(x / Math.cos(Math.toRadians(southwest.latitude)));
    double padSouth = southwest.latitude - Math.toDegrees(x);

    northeast = new LatLng(padNorth, padEast);
    southwest = new LatLng(padSouth, padWest);
    return new LatLngBounds(southwest, northeast);
  }

  public static LatLngBounds calculateBounds(LatLng latlng, double radius)
  {
    // get the bottom-left and top-right lat and lng for the (square) bounding box of the given location and search radius.
    final double latitude = latlng.latitude;
    final double longitude = latlng.longitude;

    // Radius is in meters; dividing by 1000 matches EARTH_RADIUS_KM.
    double x = radius / 1000 / EARTH_RADIUS_KM;
    double pad1East = longitude + Math.toDegrees(
        x / Math.cos(Math.toRadians(latitude)));
    double pad1West = longitude - Math.toDegrees(
        x / Math.cos(Math.toRadians(latitude)));

    double pad1North = Math.toDegrees(x) + latitude;
    double pad1South = latitude - Math.toDegrees(x);

    // min/max keep the corners ordered even if cos(latitude) is negative, as it is past the poles.
    double west =  Math.min(pad1East, pad1West);
    double east =  Math.max(pad1East, pad1West);
    double south = Math.min(pad1North, pad1South);
    double north = Math.max(pad1North, pad1South);

    LatLng northeast = new LatLng(north, east);
    LatLng southwest = new LatLng(south, west);

    return new LatLngBounds(southwest, northeast);
  }

  public static double getMilesFromMeters(double meters)
  {
    return meters / METERS_PER_MILE;
  }
}
