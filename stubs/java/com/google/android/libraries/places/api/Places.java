// Stand-in for com.google.android.libraries.places.api.Places of the Places SDK for Android (it
// needs Google's Places server, which is not reachable from these machines). Its client asks the
// Place Details web endpoint under the app's google_maps_api_base setting instead (the stub server).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.internal.DetailsWebClient;

/** Set up once with an API key, then makes {@link PlacesClient}s. */
public final class Places {

    private static Context appContext;
    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("API Key must not be null or empty.");
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        apiKey = key;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new DetailsWebClient(appContext, apiKey);
    }
}
