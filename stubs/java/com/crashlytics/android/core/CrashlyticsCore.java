// Stand-in for com.crashlytics.android.core.CrashlyticsCore, part of the old Fabric Crashlytics kit
// (no registry serves it, and it needs the Crashlytics server). It keeps nothing.
package com.crashlytics.android.core;

/** Takes crash-report log lines and drops them. */
public final class CrashlyticsCore {

    public CrashlyticsCore() {
    }

    public void log(int priority, String tag, String message) {
    }
}
