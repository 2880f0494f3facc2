/*
 * Persists oversized-load trip state in its own private preferences file: an active flag, a layout
 * number, a trip id, the last update time, and whether notification permission was denied. Each
 * value has a save and read pair. Saves use apply, so a read sees the new value at once while the
 * disk write finishes later. Reads return fixed defaults when nothing has been saved.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class OverSizedLoadStatusHelper {

    private static final String OVERSIZED_LOAD_STATUS_PREFERENCES = "over_sized_load_status_preferences";
    private static final String SHARED_PREFERENCES_ACTIVE_STATUS_LOADED = "shared_preferences_active_status_loaded";
    private static final String SHARED_PREFERENCES_ACTIVE_LAYOUT = "shared_preferences_active_layout";
    private static final String SHARED_PREFERENCES_TRIP_ID = "shared_preferences_trip_id";
    private static final String SHARED_PREFERENCES_LAST_UPDATE_TIME = "shared_preferences_last_update_time";
    private static final String SHARED_PREFERENCES_NOTIFICATION_PERMISSION_DENIED = "shared_preferences_notification_permission_denied";

    public static void saveOverSizedLoadStatus(Context context, boolean status) {
        SharedPreferences preferences = context.getSharedPreferences(OVERSIZED_LOAD_STATUS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHARED_PREFERENCES_ACTIVE_STATUS_LOADED, status);
        editor.apply();
    }

    public static Boolean readOverSizedLoadStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(OVERSIZED_LOAD_STATUS_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getBoolean(SHARED_PREFERENCES_ACTIVE_STATUS_LOADED, false);
    }

    /**
     * The int parameter is stored as the active layout, not as a status flag.
     */
    public static void saveOverSizedLoadLayout(Context context, int status) {
        SharedPreferences preferences = context.getSharedPreferences(OVERSIZED_LOAD_STATUS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SHARED_PREFERENCES_ACTIVE_LAYOUT, status);
        editor.apply();
    }

    /**
     * Returns 3 when no layout has been saved, so callers get layout 3 before the first save.
     */
    public static int readOverSizedLoadLayout(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(OVERSIZED_LOAD_STATUS_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getInt(SHARED_PREFERENCES_ACTIVE_LAYOUT, 3);
    }

    public static void saveOverSizedLoadID(Context context, int tripID) {
        SharedPreferences preferences = context.getSharedPreferences(OVERSIZED_LOAD_STATUS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SHARED_PREFERENCES_TRIP_ID, tripID);
        editor.apply();
    }

    /**
     * Returns 0 when no trip id has been stored.
     */
    public static int readOverSizedLoadID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(OVERSIZED_LOAD_STATUS_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getInt(SHARED_PREFERENCES_TRIP_ID, 0);
    }

    public static void saveOverSizedLastUpdate(Context context, long lastUpdatedTime) {
        SharedPreferences preferences = context.getSharedPreferences(OVERSIZED_LOAD_STATUS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(SHARED_PREFERENCES_LAST_UPDATE_TIME, lastUpdatedTime);
        editor.apply();
    }

    /**
     * Returns 0 when no time has been stored; the primitive long is boxed into Long on return.
     */
    public static Long readOverSizedLoadLastUpdate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(OVERSIZED_LOAD_STATUS_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getLong(SHARED_PREFERENCES_LAST_UPDATE_TIME, 0);
    }

    public static void saveNotificationPermissionDeniedState(Context context, boolean deniedState) {
        SharedPreferences preferences = context.getSharedPreferences(OVERSIZED_LOAD_STATUS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHARED_PREFERENCES_NOTIFICATION_PERMISSION_DENIED, deniedState);
        editor.apply();
    }

    /**
     * Returns false until a denial has been recorded.
     */
    public static boolean readNotificationPermissionDeniedState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(OVERSIZED_LOAD_STATUS_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getBoolean(SHARED_PREFERENCES_NOTIFICATION_PERMISSION_DENIED, false);
    }
}
