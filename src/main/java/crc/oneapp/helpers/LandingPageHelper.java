/*
 * Saves and reads one boolean, under the LoginHelper key of a private SharedPreferences file, that
 * marks whether the login page should open. An unsaved value reads as false.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class LandingPageHelper {
    //name of SharedPreferences file
    public static String LANDING_PAGE_PREFERENCES_FILENAME = "LandingPagePreferences";
    //keys
    public static String TO_LOGIN_PAGE = "LoginHelper";

    // Save whether the login page should be opened to Shared Preference
    static public void saveOpenLoginPageState(Context context, Boolean shouldOpenLoginPage){
        SharedPreferences mPrefs = context.getSharedPreferences(LANDING_PAGE_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        // The Boolean argument is unboxed here, so passing null throws.
        mEditor.putBoolean(TO_LOGIN_PAGE, shouldOpenLoginPage);
        mEditor.apply();
    }

    static public Boolean readOpenLoginPageState(Context context){
        SharedPreferences mPrefs = context.getSharedPreferences(LANDING_PAGE_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        // Boxes a primitive result, so the returned Boolean is never null.
        return mPrefs.getBoolean(TO_LOGIN_PAGE, false);
    }
}
