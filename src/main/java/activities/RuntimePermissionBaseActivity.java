/*
 * Holds one permission launcher per activity instance and asks for the notification permission
 * through it when a subclass calls requestNotificationsPermissions. The result callback does
 * nothing, so a grant or a refusal changes no state here.
 */
package activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Base of screens that ask for runtime permissions while they run.
 */
public class RuntimePermissionBaseActivity extends AppCompatActivity {

    /**
     * Registered at construction, as the activity result API requires; the user's answer needs no
     * handling here, since a denied permission only means no notifications are shown.
     */
    private final ActivityResultLauncher<String> m_notificationsPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> { });

    /**
     * Asks for the notifications permission where the platform has one (Android 13 and later)
     * and it is not granted yet.
     */
    public void requestNotificationsPermissions() {
        // The version check runs first, so the POST_NOTIFICATIONS check is reached only on
        // TIRAMISU and later. Once the permission is granted nothing is launched, so calling this
        // on every start shows no dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            m_notificationsPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }
}
