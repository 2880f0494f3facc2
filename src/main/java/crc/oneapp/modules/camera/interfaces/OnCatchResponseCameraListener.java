/*
 * Callbacks for the two camera lookups, all cameras and geometry-filtered cameras, each with a
 * list-delivering success method and a message-carrying error method.
 */
package crc.oneapp.modules.camera.interfaces;

import crc.oneapp.modules.camera.models.TGCamera;

import java.util.List;

public interface OnCatchResponseCameraListener {
    void responseAllListCameras(List<TGCamera> cameraList);

    void errorAllListCameras(String message);

    void responseListCameraGeometryFilter(List<TGCamera> cameraList);

    void errorListCameraGeometryFilter(String message);
}
