/*
 * Persists eleven on/off flags, each under its own key, in one private SharedPreferences file and
 * reads them back. Each setter and reader pair opens the same file by name and touches only its
 * own key, so the pairs never affect each other and can be called in any order. A flag that was
 * never set reads as false, so callers cannot tell "never set" from "turned off".
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PushNotificationsHelper {
    /**
     * Name of the file every method here opens. Renaming it makes all earlier stored flags
     * unreachable, because reads would go to a new, empty file.
     */
    public static String PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME = "PushNotificationHelperPreferences";
    /**
     * These key strings are what is actually stored. Changing one leaves the old value behind
     * under the old key, and the matching reader falls back to false.
     */
    public static String SWITCH1 = "Switch1";
    public static String SWITCH2 = "Switch2";
    public static String SWITCH3 = "Switch3";
    public static String SWITCH4 = "Switch4";
    public static String SWITCH5 = "Switch5";
    public static String SWITCH6 = "Switch6";
    public static String SWITCH7 = "Switch7";
    public static String SWITCH8 = "Switch8";
    public static String SWITCH9 = "Switch9";
    public static String SWITCH10 = "Switch10";
    public static String SWITCH11 = "Switch11";
    public static String SWITCH12 = "Switch12";

    /**
     * Stores flag 1. The Boolean is unboxed for putBoolean, so passing null throws
     * NullPointerException before anything is written.
     */
    public static void setSWITCH1(Context context, Boolean state) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SWITCH1, state);
        // apply() updates the in-memory preferences at once and writes the file in the background.
        // A readSwitch1 call right after this one already sees the new value.
        editor.apply();
    }

    /**
     * Returns flag 1, or false when the key has never been stored.
     */
    public static Boolean readSwitch1(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        return preferences.getBoolean(SWITCH1, false);
    }

    /**
     * Same write path as setSWITCH1, for key SWITCH2; a null state throws NullPointerException.
     */
    public static void setSWITCH2(Context context, Boolean state) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SWITCH2, state);
        editor.apply();
    }

    /**
     * Returns flag 2, false if never stored.
     */
    public static Boolean readSwitch2(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        return preferences.getBoolean(SWITCH2, false);
    }

    /**
     * Same write path as setSWITCH1, for key SWITCH3.
     */
    public static void setSWITCH3(Context context, Boolean state) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SWITCH3, state);
        editor.apply();
    }

    /**
     * Returns flag 3, false if never stored.
     */
    public static Boolean readSwitch3(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        return preferences.getBoolean(SWITCH3, false);
    }

    /**
     * Same write path as setSWITCH1, for key SWITCH4.
     */
    public static void setSWITCH4(Context context, Boolean state) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SWITCH4, state);
        editor.apply();
    }

    /**
     * Returns flag 4, false if never stored.
     */
    public static Boolean readSwitch4(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        return preferences.getBoolean(SWITCH4, false);
    }

    /**
     * Same write path as setSWITCH1, for key SWITCH5.
     */
    public static void setSWITCH5(Context context, Boolean state) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SWITCH5, state);
        editor.apply();
    }

    /**
     * Returns flag 5, false if never stored.
     */
    public static Boolean readSwitch5(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        return preferences.getBoolean(SWITCH5, false);
    }

    /**
     * Same write path as setSWITCH1, for key SWITCH6.
     */
    public static void setSWITCH6(Context context, Boolean state) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SWITCH6, state);
        editor.apply();
    }

    /**
     * Returns flag 6, false if never stored.
     */
    public static Boolean readSwitch6(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        return preferences.getBoolean(SWITCH6, false);
    }

    /**
     * Same write path as setSWITCH1, for key SWITCH7.
     */
    public static void setSWITCH7(Context context, Boolean state) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SWITCH7, state);
        editor.apply();
    }

    /**
     * Returns flag 7, false if never stored.
     */
    public static Boolean readSwitch7(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        return preferences.getBoolean(SWITCH7, false);
    }

    /**
     * Same write path as setSWITCH1, for key SWITCH8.
     */
    public static void setSWITCH8(Context context, Boolean state) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SWITCH8, state);
        editor.apply();
    }

    /**
     * Returns flag 8, false if never stored.
     */
    public static Boolean readSwitch8(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        return preferences.getBoolean(SWITCH8, false);
    }

    /**
     * Same write path as setSWITCH1, for key SWITCH9.
     */
    public static void setSWITCH9(Context context, Boolean state) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SWITCH9, state);
        editor.apply();
    }

    /**
     * Returns flag 9, false if never stored.
     */
    public static Boolean readSwitch9(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        return preferences.getBoolean(SWITCH9, false);
    }

    /**
     * Same write path as setSWITCH1, for key SWITCH10.
     */
    public static void setSWITCH10(Context context, Boolean state) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SWITCH10, state);
        editor.apply();
    }

    /**
     * Returns flag 10, false if never stored.
     */
    public static Boolean readSwitch10(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        return preferences.getBoolean(SWITCH10, false);
    }

    /**
     * Same write path as setSWITCH1, for key SWITCH11.
     */
    public static void setSWITCH11(Context context, Boolean state) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SWITCH11, state);
        editor.apply();
    }

    /**
     * Returns flag 11, false if never stored.
     */
    public static Boolean readSwitch11(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PUSH_NOTIFICATION_HELPER_PREFERENCES_FILENAME, 0);
        return preferences.getBoolean(SWITCH11, false);
    }
}
