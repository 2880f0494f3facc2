// Stand-in for com.google.android.gms.location.LocationServices of Google Play services' fused
// location provider (play-services-location needs Google Play services, which is not on these
// machines). The stand-in provider reads the platform LocationManager, so a test sets the
// device's location through Robolectric's ShadowLocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/** Entry points to the fused location provider. */
public final class LocationServices {

    /**
     * The old GoogleApiClient-based provider. It reads the platform location of the client's
     * context; with no client (none can be connected here) it uses the context of the last
     * {@link #getFusedLocationProviderClient} call, and answers null when there was none.
     */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            Context context = client != null ? client.getContext() : lastContext;
            if (context == null) {
                return null;
            }
            PlatformLocation platform = new PlatformLocation(context);
            platform.checkPermission();
            return platform.newestKnownLocation();
        }
    };

    /**
     * The API key for GoogleApiClient.Builder.addApi. Its client builder is the real library's
     * default, which refuses to build: no Play services client can connect here.
     */
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            }, new Api.ClientKey<>());

    private static volatile Context lastContext;

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        // Only this stub remembers the context, so that FusedLocationApi can answer without a
        // connected client; the real method keeps no such state and just returns a new client.
        lastContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new FusedLocationProviderClient(context);
    }
}
