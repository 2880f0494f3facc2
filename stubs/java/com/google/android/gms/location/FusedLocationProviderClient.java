// Stand-in for com.google.android.gms.location.FusedLocationProviderClient of Google Play services'
// fused location provider (play-services-location needs Google Play services, which is not on these
// machines). It is backed by the platform LocationManager, so a test sets the device's location
// through Robolectric's ShadowLocationManager. Tasks are the real play-services-tasks ones.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Gives the device's location from the platform's GPS and network providers. */
public class FusedLocationProviderClient {

    /** A known location at most this old answers getCurrentLocation without waiting for a new one. */
    private static final long MAX_CACHED_AGE_MILLIS = 60_000L;
    /** getCurrentLocation answers null when no location came in this long. */
    private static final long CURRENT_LOCATION_TIMEOUT_MILLIS = 30_000L;

    private final Context context;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The newest location the device knows (null when none); fails without a location permission. */
    public Task<Location> getLastLocation() {
        PlatformLocation platform = new PlatformLocation(context);
        if (!platform.hasPermission()) {
            return Tasks.forException(permissionError());
        }
        return Tasks.forResult(platform.newestKnownLocation());
    }

    /**
     * A location of the given priority: a known one at most a minute old, else the next one the
     * provider reports, else null after 30 seconds or when no provider is on. The task is
     * cancelled when the token is.
     */
    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        TaskCompletionSource<Location> source = cancellationToken != null
                ? new TaskCompletionSource<>(cancellationToken) : new TaskCompletionSource<>();
        PlatformLocation platform = new PlatformLocation(context);
        if (!platform.hasPermission()) {
            source.setException(permissionError());
            return source.getTask();
        }
        String provider = platform.enabledProviderFor(priority);
        if (provider == null) {
            source.setResult(null);
            return source.getTask();
        }
        Location known = platform.locationManager.getLastKnownLocation(provider);
        if (known != null && ageMillis(known) <= MAX_CACHED_AGE_MILLIS) {
            source.setResult(known);
            return source.getTask();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        LocationListener[] holder = new LocationListener[1];
        Runnable timeout = () -> {
            platform.locationManager.removeUpdates(holder[0]);
            source.trySetResult(null);
        };
        holder[0] = location -> {
            platform.locationManager.removeUpdates(holder[0]);
            handler.removeCallbacks(timeout);
            source.trySetResult(location);
        };
        platform.locationManager.requestLocationUpdates(provider, 0L, 0f, holder[0], Looper.getMainLooper());
        handler.postDelayed(timeout, CURRENT_LOCATION_TIMEOUT_MILLIS);
        if (cancellationToken != null) {
            cancellationToken.onCanceledRequested(() -> {
                platform.locationManager.removeUpdates(holder[0]);
                handler.removeCallbacks(timeout);
            });
        }
        return source.getTask();
    }

    /** Sends each location the chosen provider reports to the callback, on the looper's thread. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        PlatformLocation platform = new PlatformLocation(context);
        if (!platform.hasPermission()) {
            return Tasks.forException(permissionError());
        }
        String provider = platform.enabledProviderFor(request.getPriority());
        // With no provider on, this stub registers nothing and still succeeds. The real client
        // keeps the request and reports through onLocationAvailability, which this stub never
        // calls.
        if (provider == null) {
            return Tasks.forResult(null);
        }
        removeLocationUpdates(callback);
        // Every result here holds exactly one location. The real client can batch several into one
        // LocationResult, which this stub does not do.
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        listeners.put(callback, listener);
        Looper target = looper != null ? looper : (Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        platform.locationManager.requestLocationUpdates(provider, request.getMinUpdateIntervalMillis(),
                request.getMinUpdateDistanceMeters(), listener, target);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            new PlatformLocation(context).locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private static long ageMillis(Location location) {
        return (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1_000_000L;
    }

    private static SecurityException permissionError() {
        return new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations.");
    }
}
