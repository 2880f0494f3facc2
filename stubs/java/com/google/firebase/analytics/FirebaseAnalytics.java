// Stand-in for com.google.firebase.analytics.FirebaseAnalytics of Google Analytics for Firebase (it
// needs Firebase's servers, which are not reachable from these machines). It keeps nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/** Takes analytics events and drops them. */
public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
    }
}
