/*
 * Wraps a camera and its marker bitmap as an item the clustering library can place and group. The
 * position is read from the camera once, when the wrapper is built. Title, snippet and z-index are
 * left null, so the renderer sets the z-index itself.
 */
package crc.oneapp.modules.cluster;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import crc.oneapp.modules.camera.models.Camera;

public class ClusterCamera implements ClusterItem {
    private final LatLng mPosition;
    private Bitmap mIcon;
    private final Camera mCamera;

    public ClusterCamera(Camera camera, Bitmap icon) {
        mCamera = camera;
        mPosition = camera.getLocation();
        mIcon = icon;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public Float getZIndex() {
        return null;
    }

    public Bitmap getIcon() {
        return mIcon;
    }

    public Camera getCamera() {
        return mCamera;
    }
}
