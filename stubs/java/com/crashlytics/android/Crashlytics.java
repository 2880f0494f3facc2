// Stand-in for com.crashlytics.android.Crashlytics, the old Fabric Crashlytics kit (no registry serves
// it, and it needs the Crashlytics server). It keeps nothing.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

/** The old Crashlytics kit; its core takes log lines. */
public final class Crashlytics {

    private static final Crashlytics INSTANCE = new Crashlytics();

    public final CrashlyticsCore core = new CrashlyticsCore();

    private Crashlytics() {
    }

    public static Crashlytics getInstance() {
        return INSTANCE;
    }
}
