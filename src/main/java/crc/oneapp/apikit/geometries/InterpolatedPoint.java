/*
 * Holds one point found along a screen-space path: its pixel location, the index of the path
 * vertex that starts its segment, and its heading in degrees. The map coordinate is null until set
 * after the pixel point is projected back.
 */
package crc.oneapp.apikit.geometries;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public class InterpolatedPoint
{
  private final Point m_point;
  /**
   * Not final because it is filled in after construction; null until setCoordinate is called.
   */
  private LatLng m_coordinate;
  private final int m_predecessor;
  private final double m_heading;

  public InterpolatedPoint(Point p_point, int p_predecessor, double p_heading)
  {
    m_point = p_point;
    m_predecessor = p_predecessor;
    m_heading = p_heading;
  }

  public Point getPoint()
  {
    return m_point;
  }

  public LatLng getCoordinate()
  {
    return m_coordinate;
  }

  public void setCoordinate(LatLng p_coordinate)
  {
    m_coordinate = p_coordinate;
  }

  public int getPredecessor()
  {
    return m_predecessor;
  }

  public double getHeading()
  {
    return m_heading;
  }
}
