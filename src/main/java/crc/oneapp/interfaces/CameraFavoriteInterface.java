/*
 * Callback that makes a camera a favorite and returns a boolean outcome.
 */
package crc.oneapp.interfaces;

/**
 * Interface for camera making favorite
 */
public interface CameraFavoriteInterface {

    boolean makeCameraFavorite();

}
