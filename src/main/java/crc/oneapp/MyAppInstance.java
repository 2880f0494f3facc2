/*
 * Sets up the app in a fixed order in onCreate: module configuration, then the saved night mode,
 * then the default notification channel, then a counter of started activities that
 * isAppInForeground reads. The event report LiveData and the route model last as long as the
 * process and are shared by any code that reaches the Application object.
 */
package crc.oneapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.work.Configuration;

import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.helpers.AndroidAutoHelper;
import crc.oneapp.helpers.ThemeHelper;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.modules.tellme.TellMeSessionService;
import crc.oneapp.util.AppModuleConfigurator;

/**
 * The application: configures the modules at start-up, keeps the TellMe event report that the
 * car screen shows, hands the route search result to the favourite settings screen and tracks
 * whether any activity of the app is visible.
 */
public class MyAppInstance extends Application implements Configuration.Provider {

    /** Number of started activities; the app is in the foreground while it is above zero. */
    private static int sStartedActivityCount = 0;

    /**
     * Created once and never replaced, so observers added early still get every later report.
     * setValue must be called on the main thread.
     */
    private final MutableLiveData<EventReport> mEventReportLiveData = new MutableLiveData<>();

    /**
     * Held only in memory. It is null until setMyData runs and is lost when the process ends.
     */
    private RouteGoogleDirectionModel mMyData;

    @Override
    public void onCreate() {
        super.onCreate();

        // Sets the event and delay base URLs and the ranges the collections read.
        AppModuleConfigurator.getSharedInstance().configure(this);

        // The theme chosen in ThemeSelectorActivity applies from the first screen on.
        int themeState = ThemeHelper.readThemeState(this);
        // A value of -1 leaves the delegate's current default mode as it is. Any other saved value
        // is applied before the first activity is created.
        if (themeState != -1) {
            AppCompatDelegate.setDefaultNightMode(themeState);
        }

        // Runs on every start. NotificationManagerCompat does nothing here below Android 8, and on
        // later versions creating an existing channel again keeps the user's importance setting.
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder(getString(R.string.default_notification_channel_id), NotificationManagerCompat.IMPORTANCE_HIGH)
                        .setName(getString(R.string.default_notification_channel_name))
                        .build());

        // Counts started activities rather than resumed ones, so a screen partly covered by a
        // dialog still counts as foreground.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                sStartedActivityCount++;
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                sStartedActivityCount--;
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

            @Override
            public void onActivityResumed(@NonNull Activity activity) {}

            @Override
            public void onActivityPaused(@NonNull Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {}
        });
    }

    /**
     * Static, so callers without a Context can ask. It returns false until the first activity
     * reaches onStart.
     */
    public static boolean isAppInForeground() {
        return sStartedActivityCount > 0;
    }

    /**
     * The event report TellMe last announced; an empty report (no id) means nothing is ahead.
     */
    public MutableLiveData<EventReport> getEventReportLiveData() {
        return mEventReportLiveData;
    }

    /**
     * Called when the car screen opens. Without a running TellMe session the report and the
     * distance text left from an earlier session are dropped, so the car shows no stale event.
     */
    public void notifyAndroidAutoStarted() {
        if (!TellMeSessionService.isCurrentlyRunning()) {
            // Posts null rather than an empty report, so observers receive no report at all.
            mEventReportLiveData.setValue(null);
            AndroidAutoHelper.clearLocationStringFromSharedPreferences(this);
        }
    }

    public RouteGoogleDirectionModel getMyData() {
        return mMyData;
    }

    /**
     * Overwrites any earlier route; nothing in this class clears it.
     */
    public void setMyData(RouteGoogleDirectionModel myData) {
        mMyData = myData;
    }

    /**
     * WorkManager is initialised on first use with the default configuration.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
