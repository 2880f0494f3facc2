package crc.apikit;

/**
 * Immutable result of measuring from one point to another.
 */
public class DistanceAndDirectionPair {

    /**
     * the distance the other point is from the calling point.
     */
    public final double distance;

    /**
     * the direction the other point is from the calling point.
     */
    public final double direction;

    public DistanceAndDirectionPair(double distance, double direction) {
        this.distance = distance;
        this.direction = direction;
    }
}
