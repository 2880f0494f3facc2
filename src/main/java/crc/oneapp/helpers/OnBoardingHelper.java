/*
 * Stores whether the user is on a first run, under its own private file, and reads true until
 * false has been saved, so a fresh install counts as a first-time user.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class OnBoardingHelper {
    public static String FIRST_TIME_PREFERENCES_FILENAME = "FirstTimePreferences";
    /**
     * The key shares a constant name with LoginHelper but has a different value and lives in a
     * different file, so the two never collide.
     */
    public static String LOGIN_HELPER = "LoginHelper";

    public static void saveFirstTimeUserState(Context context, Boolean state){
        SharedPreferences preferences = context.getSharedPreferences(FIRST_TIME_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(LOGIN_HELPER, state);
        editor.apply();
    }

    public static Boolean readFirstTimeUserState(Context context){
        SharedPreferences preferences = context.getSharedPreferences(FIRST_TIME_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(LOGIN_HELPER, true);
    }
}
