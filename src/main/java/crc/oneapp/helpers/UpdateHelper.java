/*
 * Saves one long value under a fixed key in a private preferences file and reads it back.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateHelper {
    public static String UPDATE_HELPER_PREFERENCES_FILENAME = "UpdateHelperPreferences";
    public static String UPDATE_DAYS_VARIABLE = "UpdateDays";
    public static String UPDATE_HELPER_STATUS = "UpdateState";

    /**
     * Stores the value under key "UpdateDays". apply() writes it to disk in the background.
     */
    public static void saveLastDenialDate(Context context, long date) {
        SharedPreferences preferences = context.getSharedPreferences(UPDATE_HELPER_PREFERENCES_FILENAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(UPDATE_DAYS_VARIABLE, date);
        editor.apply();
    }

    public static long getLastDenialDate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(UPDATE_HELPER_PREFERENCES_FILENAME, 0);
        // Returns 0 when nothing has been saved, so callers should read 0 as "never recorded".
        return preferences.getLong(UPDATE_DAYS_VARIABLE,0);
    }
}
