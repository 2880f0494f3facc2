package crc.apikit.geometries;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * A value class representing an interpolated point with a corresponding
 * predecessor index and heading calculated.
 *
 */
public class InterpolatedPoint
{
	/**
	 * A value class whose screen point, predecessor and heading are fixed at construction, while
	 * the LatLng coordinate is set later.
	 */
	private final Point m_point;
	private LatLng m_coordinate;
	/**
	 * This index is relative to the path list the point was interpolated on, which may be a
	 * sublist rather than the full polyline.
	 */
	private final int m_predecessor;
	/**
	 * The heading is in degrees, from GeoUtils.computeAngle.
	 */
	private final double m_heading;

	/**
	 * Constructor for the InterpolatedPoint class.
	 * 
	 * @param point
	 *            The screen point representing this interpolated point.
	 * @param predecessor
	 *            The predecessor vertex index for this interpolated point in
	 *            the polyline.
	 * @param heading
	 *            The heading calculated for this interpolated point.
	 */
	public InterpolatedPoint(
			final Point point,
			final int predecessor,
			final double heading)
	{
		m_point = point;
		m_predecessor = predecessor;
		m_heading = heading;
	}
	
	/**
	 * Property getter for the m_point variable.
	 * @return m_point
	 */
	public Point getPoint()
	{
	  return m_point;
	}

	/**
	 * Property getter for the m_coordinate variable.
	 * @return m_coordinate
	 */
	public LatLng getCoordinate()
	{
		// This returns null until setCoordinate has been called.
		return m_coordinate;
	}
	
	/**
	 * Property setter for the m_coordinate variable.
	 * @param coordinate
	 */
	public void setCoordinate(final LatLng coordinate)
	{
		m_coordinate = coordinate;
	}

	/**
	 * Property getter for the m_predecessor variable.
	 * @return m_predecessor
	 */
	public int getPredecessor()
	{
		return m_predecessor;
	}

	/**
	 * Property getter for the m_heading variable.
	 * @return m_heading
	 */
	public double getHeading()
	{
		return m_heading;
	}
}
