// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics of Firebase Crashlytics (it needs
// Firebase's servers, which are not reachable from these machines). It keeps nothing.
package com.google.firebase.crashlytics;

/** Takes crash-report log lines and drops them. */
public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
    }
}
