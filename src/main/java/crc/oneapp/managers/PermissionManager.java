/*
 * A lazily created singleton that checks and requests fine location permission.
 * requestPermissionWithExplanation shows a dialog whose text depends on whether TellMe is enabled.
 * When the user confirms, it calls requireLocationPermission, which issues the system request. The
 * system result is delivered to the activity's own permission callback, not to this class.
 */
package crc.oneapp.managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.modules.permission.LocationPermission;
import crc.oneapp.util.AppModuleConfigurator;
import crc.uikit.DialogMessageData;
import crc.uikit.UserMessageDialogFragment;

public class PermissionManager {
    private static String LOG_TAG = PermissionManager.class.getSimpleName();
    private static final int REQUESTING_LOCATION_SERVICES_PERMISSION_WITH_EXPLANATION = 11;

    /**
     * Created on the first getInstance call, after which every caller shares the same object and
     * its LocationPermission.
     */
    private static PermissionManager instance;
    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    // permission
    private LocationPermission mLocationPermission = new LocationPermission();

    public void requireLocationPermission(Activity activity) {
        CrcLogger.LOG_INFO(LOG_TAG,  "Require location permission");
        // Request code 1 is what the activity's onRequestPermissionsResult receives, so the
        // activity must match it there.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1);
    }

    public void requestPermissionWithExplanation(final Activity activity) {
        DialogMessageData dialogMessageData = new DialogMessageData();

        // The same variable holds first the title and then the detail text.
        String finalMessage = activity.getResources().getString(R.string.request_user_location_permission_title);
        dialogMessageData.setTitle(finalMessage);

        if( AppModuleConfigurator.isTellMeEnabled(activity) ){
            finalMessage = activity.getResources().getString(R.string.request_user_location_permission_tell_me_enabled);
        } else {
            finalMessage = activity.getResources().getString(R.string.request_user_location_permission);
        }

        dialogMessageData.setDetailMessage(finalMessage);
        // Callback id 11 lets the listener ignore results that belong to other dialogs.
        dialogMessageData.setCallbackId(REQUESTING_LOCATION_SERVICES_PERMISSION_WITH_EXPLANATION);
        dialogMessageData.setShouldHaveCancelOption(true);
        UserMessageDialogFragment userMessageDialogFragment = UserMessageDialogFragment.newInstance(dialogMessageData);
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        userMessageDialogFragment.show(((FragmentActivity)activity).getSupportFragmentManager(), "UserMessageDialogFragment");
        userMessageDialogFragment.setListener(new UserMessageDialogFragment.UserMessageDialogFragmentListener() {
            @Override
            public void onUserMessageDialogResult(int result, boolean cancelled) {
                if (result == REQUESTING_LOCATION_SERVICES_PERMISSION_WITH_EXPLANATION) {
                    // Confirming leads to the system permission prompt; cancelling only logs a
                    // warning.
                    if (!cancelled) {
                        requireLocationPermission(activity);
                    } else {
                        CrcLogger.LOG_WARNING(LOG_TAG, "User declined to grant permission for use of location services");
                    }
                }
            }
        });
    }

    /**
     * True only when fine location is granted; a coarse-only grant returns false.
     */
    public Boolean isLocationEnable(Context context){
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }else {
            return false;
        }
    }


    public LocationPermission getLocationPermission() {
        return mLocationPermission;
    }
}
