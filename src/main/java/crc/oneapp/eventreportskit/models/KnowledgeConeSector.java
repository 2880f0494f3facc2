package crc.oneapp.eventreportskit.models;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.vividsolutions.jts.geom.Coordinate;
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
import crc.oneapp.apikit.DistanceAndDirectionPair;
import crc.oneapp.apikit.geometries.GeoJSONGeometry;
import crc.oneapp.apikit.geometries.GeoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class provides a geometry for a knowledge cone sector. A knowledge cone sector is essentially a pie slice region.
 * 
 * Objects of this class have an origin location, an angle, a radius, and a direction. These are used to form
 * a sector that represents an area in which we are concerned of Event Reports that intersect (or may intersect).
 * 
 * The sector is represented internally as a Jts Polygon object for the sake of Jts library compatibility. See the
 * getPolygon() method below.
 *
 */
public class KnowledgeConeSector {
    /**
     * Features whose priority number is above 5 are skipped when collecting contained features.
     */
    private static final int EVENT_MAP_FEATURE_MAX_PRIORITY = 5;
		private final GeometryFactory m_geometryFactory = new GeometryFactory();
		private Polygon m_polygon;
		private double m_radius;
		/**
		 * Starts at a full turn, so a new sector is a circle until setAngle narrows it.
		 */
		private double m_angle = TWO_PI;
		private double m_direction;
		private Location m_originLocation;
	  private LatLng m_firstCoordinate;
	  private LatLng m_secondCoordinate;

    // Constants
    private static final String LOG_TAG = "KnowledgeConeSector";
    /**
     * 20 degrees expressed in radians; this sets the step between arc points in both the wedge and
     * the circle.
     */
    private static final double SUBSECTOR_ANGLE = 0.3490658503988659;  // 20 degrees, measured in radians
    private static final double TWO_PI = Math.PI * 2;

    /**
     * Get the knowledge cone sector's location.
     * @return the knowledge cone sector's location
     */
    public Location getOriginLocation() {
        return m_originLocation;
    }

    /**
     * Set the knowledge cone sector's location.
     * @param location the knowledge cone sector's location
     */
		public void setOriginLocation(Location location) {
        m_originLocation = location;
				// Every setter clears the cached polygon so that getPolygon rebuilds it from the
				// new values.
				m_polygon = null;		// Resets the JTS geometry
		}

		/**
     * Set the sector's distance away from the knowledge cone sector's location.
     * @param radius the distance away from the knowledge cone sector's location.
     */
		public void setRadius(double radius) {
				if (radius < 0.0) {
						throw new IllegalArgumentException("Radius must be non-negative");
				}
				m_radius = radius;
				m_polygon = null;		// Resets the JTS geometry
		}

		/**
		 * Set the sector's angle in radians
		 * @param angle an unsigned angle in radians
		 */
		public void setAngle(double angle) {
        // The angle is not range-checked; any value at or above 2 PI gives a circle, so the angle
        // cannot wrap.
        m_angle = angle;
        m_polygon = null;
		}

		/**
		 * This method takes a direction in radians, measured counter-clockwise from due east and sets the direction.
		 * @param direction the direction in radians, on the interval [0, 2 PI)
		 */
		public void setDirection(double direction) {
				// Only the upper bound is checked, so negative directions are accepted as-is.
				if (direction >= TWO_PI) throw new IllegalArgumentException("Direction must be on the interval [0,2 PI)");
				m_direction = direction;
				m_polygon = null;		// Resets the JTS geometry
		}
		/**
		 * This method takes a compass bearing, measured clockwise from due north, and sets the direction.
		 * @param bearing the compass bearing, measured clockwise from due north
		 */
		public void setDirectionWithCompassBearing(double bearing) {
				setDirection(crc.oneapp.apikit.geometries.GeoUtils.getCartesianAngleFromBearing(bearing));
		}

	 public void setFirstCoordinate(LatLng latLngPair) { m_firstCoordinate = latLngPair;}

	 public LatLng getFirstCoordinate() {return m_firstCoordinate;}

	 public void setSecondCoordinate(LatLng latLngPair) {m_secondCoordinate = latLngPair;}

	 public LatLng getSecondCoordinate() {return m_secondCoordinate;}


	 /**
       * Return whether the sector contains the point.
       */
	 public boolean contains(double lat, double lon) {
        // JTS coordinates are (x, y), so longitude is passed first and latitude second.
        Coordinate[] coordinates = new Coordinate[]{new Coordinate(lon, lat)};
        CoordinateArraySequence coordinateArraySequence = new CoordinateArraySequence(coordinates);
        Point point = new com.vividsolutions.jts.geom.Point(coordinateArraySequence, m_geometryFactory);
				return getPolygon().contains(point);
		}

		/**
     * Return whether the sector contains the LatLng object.
		 */
		public boolean contains(LatLng latlng) {
				return this.contains(latlng.latitude, latlng.longitude);
		}

		/**
       * Return whether the sector contains the Location object.
		 */
		public boolean contains(Location location) {
				return this.contains(location.getLatitude(), location.getLongitude());
		}

		/**
       * Return the event map features within the maximum priority whose geometry intersects the sector,
       * sorted by distance and direction.
		 */
		public List<EventMapFeature> getContainedEventMapFeatures(List<EventMapFeature> eventMapFeatures) {
            List<EventMapFeature> containedEventMapFeatures = new ArrayList<>();
            Polygon sectorPolygon = getPolygon();

			// The features are iterated over a copy, so the caller's list is never modified here.
			List<EventMapFeature> safeEventMapFeatureList = new ArrayList<>(eventMapFeatures.size());
            safeEventMapFeatureList.addAll(eventMapFeatures);


        for (EventMapFeature eventMapFeature : safeEventMapFeatureList) {
                if(eventMapFeature.getPriority() > EVENT_MAP_FEATURE_MAX_PRIORITY) {
                    continue;
                }
                // The distance and direction are set on each feature within the priority limit,
                // even those that end up not intersecting, so the comparator has values to sort
                // on.
                eventMapFeature.setDistanceAndDirectionFromUserLocationWithSector(this);
                Geometry eventMapFeatureGeometry = eventMapFeature.getGeometry();
                if(eventMapFeatureGeometry != null && sectorPolygon.intersects(eventMapFeatureGeometry)) {
                    containedEventMapFeatures.add(eventMapFeature);
                }
            }

            Collections.sort(containedEventMapFeatures, EventMapFeature.DISTANCE_AND_DIRECTION_COMPARATOR);
            return containedEventMapFeatures;
        }

        /**
         * Get the distance/direction of a {@link GeoJSONGeometry} from the sector's {@code m_originLocation}.
         * @param geoJSONGeometry The geometry to get distance/direction information for.
         * @return {@code DistanceAndDirectionPair} with the distance and direction of the geometry from the user's current location.
         */
        public DistanceAndDirectionPair getDistanceAndDirectionFromGeometry(GeoJSONGeometry geoJSONGeometry) {
            double directionInDegrees = 0.0;
            // The starting value of MAX_VALUE lets the min and less-than checks below keep the
            // nearest candidate; an unsupported type returns it unchanged with direction 0.
            double distanceInMeters = Double.MAX_VALUE;
            Location geometryOrigin = new Location("");

            switch(geoJSONGeometry.getType()) {
                case POLYGON:
                    Polygon polygon = (Polygon)geoJSONGeometry.getGeometry();
                    Point geometryCenter = polygon.getCentroid();
                    geometryOrigin.setLatitude(geometryCenter.getY());
                    geometryOrigin.setLongitude(geometryCenter.getX());
                    distanceInMeters = m_originLocation.distanceTo(geometryOrigin);
                    directionInDegrees = m_originLocation.bearingTo(geometryOrigin);
                    break;
                case MULTI_POLYGON:
                    MultiPolygon multiPolygon = (MultiPolygon) geoJSONGeometry.getGeometry();
                    Location multiPolygonLocationOrigin = new Location("");
                    distanceInMeters = Double.MAX_VALUE;
                    directionInDegrees = 0.0;
                    for (int i = 0; i < multiPolygon.getNumGeometries(); i++) {
                        Polygon multiPolygonGeometry = (Polygon) multiPolygon.getGeometryN(i);
                        Point multiPolygonPoint = multiPolygonGeometry.getCentroid();
                        multiPolygonLocationOrigin.setLatitude(multiPolygonPoint.getY());
                        multiPolygonLocationOrigin.setLongitude(multiPolygonPoint.getX());
                        double currentDistance = m_originLocation.distanceTo(multiPolygonLocationOrigin);
                        // The direction is taken from the nearest polygon centroid, so distance
                        // and direction always refer to the same part.
                        if (currentDistance < distanceInMeters) {
                            distanceInMeters = currentDistance;
                            directionInDegrees = m_originLocation.bearingTo(multiPolygonLocationOrigin);
                        }
                    }
                    break;
                case MULTI_LINE_STRING:
                    MultiLineString multiLineString = (MultiLineString) geoJSONGeometry.getGeometry();
                    // TODO we need to determine how the geometries are ordered so we don't just pick the first one
                    LineString lineString = (LineString) multiLineString.getGeometryN(0);
                    // The direction is taken toward the middle vertex, while the distance is the
                    // nearest vertex. For 5 points the middle index is 2.
                    int middleIndex = lineString.getNumPoints() / 2;
                    for (int i = 0; i < lineString.getNumPoints(); i++) {
                        Point geometryPoint = lineString.getPointN(i);
                        geometryOrigin.setLatitude(geometryPoint.getY());
                        geometryOrigin.setLongitude(geometryPoint.getX());
                        distanceInMeters = Math.min(distanceInMeters, m_originLocation.distanceTo(geometryOrigin));
                        if (i == middleIndex) directionInDegrees = m_originLocation.bearingTo(geometryOrigin);
                    }
                    break;
                case LINE_STRING:
                    LineString lineStringGeometry = (LineString) geoJSONGeometry.getGeometry();
                    int middleIndex2 = lineStringGeometry.getNumPoints() / 2;
                    for (int i = 0; i < lineStringGeometry.getNumPoints(); i++) {
                        Point geometryPoint = lineStringGeometry.getPointN(i);
                        geometryOrigin.setLatitude(geometryPoint.getY());
                        geometryOrigin.setLongitude(geometryPoint.getX());
                        distanceInMeters = Math.min(distanceInMeters, m_originLocation.distanceTo(geometryOrigin));
                        if (i == middleIndex2) directionInDegrees = m_originLocation.bearingTo(geometryOrigin);
                    }
                    break;
                case MULTI_POINT:
                    MultiPoint multiPoint = (MultiPoint) geoJSONGeometry.getGeometry();
                    // TODO we need to determine what a good metric is to pick the main point from the list
                    //TODO Just picking the first point for now
                    geometryOrigin.setLatitude(multiPoint.getCoordinate().y);
                    geometryOrigin.setLongitude(multiPoint.getCoordinate().x);
                    distanceInMeters = m_originLocation.distanceTo(geometryOrigin);
                    directionInDegrees = m_originLocation.bearingTo(geometryOrigin);
                    break;
                case POINT:
                    Point point = (Point) geoJSONGeometry.getGeometry();
                    geometryOrigin.setLatitude(point.getY());
                    geometryOrigin.setLongitude(point.getX());
                    distanceInMeters = m_originLocation.distanceTo(geometryOrigin);
                    directionInDegrees = m_originLocation.bearingTo(geometryOrigin);
                    break;
                default:
                    CrcLogger.LOG_WARNING(LOG_TAG, "Calculating distance to unsupported geometry");
                    break;
            }

            // Bearings can be negative; shift them into the positive range
            if (directionInDegrees < 0.0) {
                directionInDegrees += 360.0;
            }

            // The direction is in degrees within [0, 360). Location.bearingTo gives -180 to 180,
            // so -90 becomes 270.
            return new DistanceAndDirectionPair(distanceInMeters, directionInDegrees);
        }

		@Override
		public String toString() {
				// This throws if no origin location has been set.
				return this.getClass().getName() + " angle:" + m_angle + " radius:" + m_radius + " direction:" + m_direction + " originLocation:(" +
						 m_originLocation.getLatitude() + "," + m_originLocation.getLongitude() + ")";
		}

		/**
		 * Returns the polygon for the current sector geometry.
		 * It lazily calls either getWedge() or getCircle() based on the current angle of the sector.
		 */
		public Polygon getPolygon() {
				if (m_polygon == null) {
						if (m_angle < TWO_PI) {
								m_polygon = getWedge();
						} else {
								m_polygon = getCircle();
						}
				}
				return m_polygon;
		}

		/**
		 * This method returns a Jts Polygon object representing the sector geometry. The center point of the sector
		 * is centered at the current origin location.
		 */
		private Polygon getWedge() {
		    // Declarations
				LinearRing linearRing;

				// Initializations
				double latMetersPerDegree;
				double longMetersPerDegree;
        double centerPointX;
        double centerPointY;
		    Coordinate coordinate;
				double latitude = m_originLocation.getLatitude();
				double longitude = m_originLocation.getLongitude();
        // The sector is sampled in 20 degree steps. For a 90 degree angle, floor(4.5) gives 4 sub
        // sectors; the last step is shortened to reach the final edge.
        int numSubSectors = Math.max(1, (int)Math.floor(m_angle / SUBSECTOR_ANGLE));  // Number of sub sectors to make up this sector
        /* Coordinate array size is number of sub sectors(numSubSectors) + 3: the arc has one more point than there are
           sub sectors, and the origin point is added at both the start and the end to close the shape */
        CoordinateArraySequence coordinateArraySequence = new CoordinateArraySequence(numSubSectors + 3);

				// Finds the Lat/Long offsets for the major/minor axes of the ellipse using the origin location and r (m_radius)
				latMetersPerDegree = GeoUtils.getLatitudinalMetersPerDegreeAtLatitude(latitude);			// Get meters per degree of latitude
				longMetersPerDegree = GeoUtils.getLongitudinalMetersPerDegreeAtLatitude(latitude);		// Get meters per degree of longitude
				// Metres are converted into degree offsets separately for latitude and longitude,
				// so the ring is an ellipse in degrees that stays roughly circular on the ground.
				double a = m_radius / latMetersPerDegree;  	// The lat distance for the ellipse
				double b = m_radius / longMetersPerDegree;  // The long distance for the ellipse

				// Added to the center point later to return X and Y
				centerPointX = longitude;
				centerPointY = latitude;

				// Grabs the origin point and assigns it
				coordinate = coordinateArraySequence.getCoordinate(0);
				coordinate.x = centerPointX;
				coordinate.y = centerPointY;

				// Creates the first arc point
				double startAngle = m_direction - (m_angle / 2.0);
				double pointAngle = startAngle;
				coordinate = coordinateArraySequence.getCoordinate(1);
				// Angles are counter-clockwise from east, so cos drives the longitude (x) offset
				// and sin drives the latitude (y) offset.
				coordinate.x = centerPointX + ( b * Math.cos(pointAngle) );
				coordinate.y = centerPointY + ( a * Math.sin(pointAngle) );

				// This fills the interior arc points at indices 2 through numSubSectors. The final
				// edge point is written separately, so the arc ends exactly at direction plus half
				// the angle.
				for (int i = 0; i < numSubSectors - 1; i++) {
            coordinate = coordinateArraySequence.getCoordinate(i+2);
            pointAngle = startAngle + (SUBSECTOR_ANGLE * (i + 1));
            coordinate.x = centerPointX + ( b * Math.cos(pointAngle) );
            coordinate.y = centerPointY + ( a * Math.sin(pointAngle) );
				}

				// Creates the final arc point
				pointAngle = m_direction + (m_angle / 2.0);
				coordinate = coordinateArraySequence.getCoordinate(numSubSectors + 1);
				coordinate.x = centerPointX + ( b * Math.cos(pointAngle) );
				coordinate.y = centerPointY + ( a * Math.sin(pointAngle));

				// Creates the last origin point
		    coordinate = coordinateArraySequence.getCoordinate(numSubSectors + 2);
		    coordinate.x = centerPointX;
		    coordinate.y = centerPointY;

				linearRing = new LinearRing(coordinateArraySequence, m_geometryFactory);

				return new com.vividsolutions.jts.geom.Polygon(linearRing, null, m_geometryFactory);
		}

		/**
		 * This method returns a Jts Polygon object representing the circle geometry. The center point of the sector
		 * is centered at the current origin location.
		 */
		private Polygon getCircle() {
				LinearRing linearRing;
				double latMetersPerDegree;
				double longMetersPerDegree;
				double centerPointX;
				double centerPointY;
				Coordinate coordinate;
            final double subsectorDegreeAngle = 20;
				double latitude = m_originLocation.getLatitude();
				double longitude = m_originLocation.getLongitude();
				// 360 / 20 gives 18 points, plus one slot so the ring can be closed.
				int numSubSectors = (int)Math.floor(360.0 / subsectorDegreeAngle);  // Sub sectors in a full circle
				CoordinateArraySequence coordinateArraySequence = new CoordinateArraySequence(numSubSectors + 1);

				// Finds the Lat/Long offsets for the major/minor axes of the ellipse using the origin location and r (m_radius)
				latMetersPerDegree = GeoUtils.getLatitudinalMetersPerDegreeAtLatitude(latitude);			// Get meters per degree of latitude
				longMetersPerDegree = GeoUtils.getLongitudinalMetersPerDegreeAtLatitude(latitude);		// Get meters per degree of longitude
				double a = m_radius / latMetersPerDegree;        		// The lat distance for the ellipse
				double b = m_radius / longMetersPerDegree;   	// The long distance for the ellipse

				// Added to the center point later to return X and Y
				centerPointX = longitude;
				centerPointY = latitude;

				double pointAngle;

				for(int i = 0; i < numSubSectors; i++) {
            coordinate = coordinateArraySequence.getCoordinate(i);
            // SUBSECTOR_ANGLE must equal subsectorDegreeAngle in radians, or the points will not
            // cover the full circle.
            pointAngle = SUBSECTOR_ANGLE * i;
            coordinate.x = centerPointX + (b * Math.cos(pointAngle));
            coordinate.y = centerPointY + (a * Math.sin(pointAngle));
				}

				Coordinate firstCoordinate = coordinateArraySequence.getCoordinate(0);
				// The first point is copied into the final slot to close the ring, as LinearRing
				// requires.
				coordinateArraySequence.getCoordinate(numSubSectors).setCoordinate(firstCoordinate);
				linearRing = new LinearRing(coordinateArraySequence, m_geometryFactory);

				return new com.vividsolutions.jts.geom.Polygon(linearRing, null, m_geometryFactory);
		}
} // KnowledgeConeSector
