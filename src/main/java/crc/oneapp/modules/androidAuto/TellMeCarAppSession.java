/*
 * A session whose first screen is always an AndroidAutoEventsScreen. When notification and fine
 * location permissions are granted, it first starts the session foreground service if that is not
 * already running. Without them, the screen itself shows the permission prompt.
 */
package crc.oneapp.modules.androidAuto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.car.app.Screen;
import androidx.car.app.Session;
import androidx.core.content.ContextCompat;

import crc.oneapp.modules.tellme.TellMeSessionService;

public class TellMeCarAppSession extends Session {
    private final String LOG_TAG = "TellMeCarAppSession";

    public TellMeCarAppSession() {
        Log.d(LOG_TAG, "CarContext initialized in TellMeCarAppSession");
    }

    @NonNull
    @Override
    public Screen onCreateScreen(@NonNull Intent intent) {
        // Notification permission applies only from API 33; older versions count it as granted.
        boolean hasNotifPerm = Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(getCarContext().getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        boolean hasLocPerm = ContextCompat.checkSelfPermission(getCarContext().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (!hasNotifPerm || !hasLocPerm) {
            // The service is not started here without permissions; AndroidAutoEventsScreen starts
            // it on a later build once they are granted.
            return new AndroidAutoEventsScreen(getCarContext());
        }

        if (!TellMeSessionService.isCurrentlyRunning()) {
            Intent tellMeServiceIntent = new Intent(getCarContext().getApplicationContext(), TellMeSessionService.class);
            getCarContext().getApplicationContext().startForegroundService(tellMeServiceIntent);
        }

        return new AndroidAutoEventsScreen(getCarContext());
    }
}
