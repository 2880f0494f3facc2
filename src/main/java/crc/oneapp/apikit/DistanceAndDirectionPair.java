/*
 * An immutable pair of a distance and a direction, where the direction holds the bearing passed to
 * the constructor.
 */
package crc.oneapp.apikit;

public class DistanceAndDirectionPair
{
    public final double distance;
    public final double direction;

    public DistanceAndDirectionPair(double inDistance, double initialBearing)
    {
        distance = inDistance;
        direction = initialBearing;
    }
}
