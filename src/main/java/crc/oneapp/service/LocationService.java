/*
 * Keeps a high-accuracy fused-location subscription (one fix every 15 seconds) running under a
 * foreground notification, and posts each fix with its rounded heading to the trip location API.
 * onCreate builds the client and callback. onStartCommand goes foreground and requests updates
 * once, guarded by mUpdatesRequested, and onDestroy removes them. An accepted reply records the
 * time of the last update and is posted to the main thread for the shared view model.
 * sendTripLocation does nothing while the stored trip id is 0. Bound clients get the service
 * itself through LocationBinder, so they can force an immediate send or post the notification
 * again.
 */
package crc.oneapp.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.helpers.OverSizedLoadStatusHelper;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.util.Common;
import oversized.LocationViewModelSingleton;
import oversized.model.OverSizedLoadLocation;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Foreground service of an oversize/overweight trip: while the trip is shared it sends each
 * location of the vehicle to the trip and hands the trip state the server answers to the map
 * (through LocationViewModelSingleton). RootActivity starts and binds it.
 */
public class LocationService extends Service {
    private static final String LOG_TAG = "LocationService";
    /**
     * The same id is used on every startForeground call, so posting the notification again
     * replaces the one already shown instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 1102;
    private static final long LOCATION_INTERVAL_MILLIS = 15000;

    private final IBinder mBinder = new LocationBinder();
    /**
     * Bound to the main looper, so the view model is always updated on the main thread, whatever
     * thread the network callback runs on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private FusedLocationProviderClient mLocationClient;
    private LocationCallback mLocationCallback;
    /**
     * Stops repeated start commands from registering the callback twice. It is set only after the
     * request went through, so a start made without permission can be retried by a later start.
     */
    private boolean mUpdatesRequested = false;

    public class LocationBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                // Only the newest fix of a batched result is sent. Any earlier fixes in the same
                // result are dropped.
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    sendTripLocation(location);
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start, before the permission check, so the service is in the foreground
        // promptly even when the location request then fails.
        restartForegroundNotification();
        if (!mUpdatesRequested) {
            try {
                LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, LOCATION_INTERVAL_MILLIS).build();
                mLocationClient.requestLocationUpdates(request, mLocationCallback, Looper.getMainLooper());
                mUpdatesRequested = true;
            } catch (SecurityException exception) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Location permission missing, the trip location is not shared");
            }
        }
        // After the system kills the service, it recreates it and calls this method again. The new
        // instance starts with mUpdatesRequested false, so it requests updates anew.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // The callback is unregistered before the flag is cleared, so no fix is delivered to a
        // destroyed service.
        mLocationClient.removeLocationUpdates(mLocationCallback);
        mUpdatesRequested = false;
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }

    /**
     * Sends the last known location at once, so a map that comes back shows the current trip
     * state without waiting for the next update.
     */
    public void forceUpdateOnResume() {
        try {
            // The last location can be null when no fix is known yet, and then nothing is sent. A
            // real fix goes through the same path as a regular update.
            mLocationClient.getLastLocation().addOnSuccessListener(location -> {
                if (location != null) {
                    sendTripLocation(location);
                }
            });
        } catch (SecurityException exception) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Location permission missing, no forced update");
        }
    }

    /**
     * Shows the trip notification again, e.g. after notifications were allowed during the trip.
     */
    public void restartForegroundNotification() {
        ServiceCompat.startForeground(this, NOTIFICATION_ID, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }

    private void sendTripLocation(Location location) {
        int tripId = OverSizedLoadStatusHelper.readOverSizedLoadID(this);
        // 0 means no trip is stored. The service can keep running while reporting nothing until a
        // trip id is saved again.
        if (tripId == 0) {
            return;
        }
        // Bearing in degrees, rounded: 179.6 is sent as 180. With no bearing, 0 is sent, which the
        // server cannot tell apart from a heading of north.
        int heading = location.hasBearing() ? Math.round(location.getBearing()) : 0;
        Common.getApiServiceInstance(this)
                .updateOverSizedLoadLocation(tripId, location.getLatitude(), location.getLongitude(), heading)
                .enqueue(new Callback<OverSizedLoadLocation>() {
                    @Override
                    public void onResponse(@NonNull Call<OverSizedLoadLocation> call, @NonNull Response<OverSizedLoadLocation> response) {
                        OverSizedLoadLocation tripLocation = response.body();
                        if (response.isSuccessful() && tripLocation != null) {
                            // The last-update time is stored only for an accepted reply with a
                            // body, so failed sends leave the previous time in place.
                            OverSizedLoadStatusHelper.saveOverSizedLastUpdate(LocationService.this, System.currentTimeMillis());
                            // The view model's value is set on the main thread only.
                            mMainHandler.post(() -> LocationViewModelSingleton.INSTANCE.getInstance(getApplication()).setLocationData(tripLocation));
                        } else {
                            // A non-2xx status or an empty body is only logged with its HTTP code,
                            // and the map keeps the trip state it already has.
                            CrcLogger.LOG_ERROR(LOG_TAG, "Trip location refused: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<OverSizedLoadLocation> call, @NonNull Throwable t) {
                        // Network failures are not retried. The next fix simply sends a new
                        // request.
                        CrcLogger.LOG_ERROR(LOG_TAG, "Trip location not sent: " + t.getMessage());
                    }
                });
    }

    private Notification buildNotification() {
        Intent openMap = new Intent(this, RootActivity.class);
        // A tap on the notification opens RootActivity. The intent is immutable, so nothing can
        // change it once the notification has been posted.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, openMap, PendingIntent.FLAG_IMMUTABLE);
        // Ongoing, so the user cannot swipe the notification away while the service runs in the
        // foreground.
        return new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(getString(R.string.oversized_overweight))
                .setContentText(getString(R.string.overSizedLoadStatus))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
    }
}
