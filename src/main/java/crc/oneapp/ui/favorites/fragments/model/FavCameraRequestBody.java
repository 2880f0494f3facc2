/*
 * Plain holder with no Gson or Parcel annotations. The two-argument constructor fills both fields,
 * while the empty one leaves them null until the setters run. If Gson serializes it, the keys are
 * the field names themselves.
 */
package crc.oneapp.ui.favorites.fragments.model;

public class FavCameraRequestBody {

    /*
    * Data Model for a favorite camera request
    * */


    private Integer cameraId;
    private String cameraViewName;

    public FavCameraRequestBody() {
    }

    public FavCameraRequestBody(Integer cameraId, String cameraViewName) {
        this.cameraId = cameraId;
        this.cameraViewName = cameraViewName;
    }

    public Integer getCameraId() {
        return cameraId;
    }

    public void setCameraId(Integer cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraViewName() {
        return cameraViewName;
    }

    public void setCameraViewName(String cameraViewName) {
        this.cameraViewName = cameraViewName;
    }
}
