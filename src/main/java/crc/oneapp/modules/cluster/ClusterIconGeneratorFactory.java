/*
 * Declares the two cluster categories, camera and event, as an enum.
 */
package crc.oneapp.modules.cluster;

public class ClusterIconGeneratorFactory {

    public enum ClusterType {
        CAMERA,
        EVENT
    }
}
