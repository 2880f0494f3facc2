/*
 * Checks and requests the permission needed to read images, and reports the outcome to one
 * optional listener. requestPermission answers at once when the permission is already granted.
 * Otherwise it registers a fresh result launcher under a fixed key and shows the system dialog,
 * whose result callback is forwarded to the listener. The listener should be added before
 * requesting, and after removeListener, results are dropped.
 */
package crc.oneapp.modules.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

public class ReadMediaImagePermission {

    private ReadMediaImagePermissionListener mListener;

    /**
     * Chosen once per instance: READ_MEDIA_IMAGES on Android 13 (TIRAMISU) and later,
     * READ_EXTERNAL_STORAGE on earlier versions.
     */
    private String mReadImagePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
            Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

    private ActivityResultLauncher<String> mRequestLauncher;

    /**
     * Add listener
     */
    public void addListener(ReadMediaImagePermissionListener listener) {
        mListener = listener;
    }

    /**
     * Verify if permission is grant or not
     */
    public boolean isGranted(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, mReadImagePermission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Dialog request permission
     */
    public void requestPermission(ComponentActivity activity) {
        // When already granted, the listener receives true synchronously and no dialog appears.
        if (isGranted(activity)) {
            if (mListener != null)
                mListener.onReadMediaImagePermissionGrant(true);
        } else {
            // Registers a new launcher on each request through the activity's result registry,
            // which allows it at any lifecycle state.
            permissionResult(activity);

            /** Launch dialog request permission */
            mRequestLauncher.launch(mReadImagePermission);
        }
    }

    private void permissionResult(ComponentActivity activity) {
        // The previous launcher is unregistered first, so only the newest callback stays bound to
        // the key "ReadMediaImagePermission".
        if (mRequestLauncher != null)
            mRequestLauncher.unregister();
        // This registry overload takes no lifecycle owner, so the registration lasts until
        // unregister is called.
        mRequestLauncher = activity.getActivityResultRegistry().register(
                "ReadMediaImagePermission", new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    // The listener is read when the result arrives, so one removed before then
                    // receives nothing.
                    if (mListener != null) {
                        mListener.onReadMediaImagePermissionGrant(isGranted);
                    }
                });
    }

    /**
     * Remove listener
     */
    public void removeListener() {
        mListener = null;
    }

    /**
     * Listener allow you know result request
     */
    public interface ReadMediaImagePermissionListener {
        public void onReadMediaImagePermissionGrant(boolean isGranted);
    }
}
