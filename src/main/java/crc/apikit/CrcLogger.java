/*
 * Static logging facade that writes tagged messages either to Android Log or to the Crashlytics
 * log, once setLogger has selected Crashlytics. Every level method first drops messages that
 * contain any blacklisted phrase. It then routes by the shared logWithCrashlytics flag, which
 * defaults to Android Log.
 */
package crc.apikit;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class CrcLogger {
    public static final String DEFAULT_LOGGER = "default";
    public static final String CRASHLYTICS_LOGGER = "Crashlytics";

    /**
     * Shared by all four level methods and changed only through setLogger.
     */
    private static boolean logWithCrashlytics = false;

    public static void setBlackList(ArrayList<String> BLACKLIST) {
        CrcLogger.BLACKLIST = BLACKLIST;
    }

    /**
     * Stays null until setBlackList is called, and while null nothing is filtered.
     */
    private static List<String> BLACKLIST;

    public enum LOG_LEVEL {
        DEBUG(1),
        INFO(2),
        WARNING(3),
        ERROR(4),;


        private final int m_value;

        LOG_LEVEL(int value) {
            m_value = value;
        }

        public int getValue() {
            return m_value;
        }
    }

    /**
     * Uses a case-sensitive substring match, so "token=abc" is dropped if the list holds "token".
     */
    private static boolean containsBlacklistedPhrase(String message) {

        if (BLACKLIST != null) {
            for (String entry : BLACKLIST) {
                if (message.contains(entry))
                    return true;
            }
        }

        return false;
    }

    static public void setLogger(String logger) {
        // Matches "Crashlytics" exactly and case-sensitively; any other name, including "default",
        // selects Android Log.
        logWithCrashlytics = logger.equals(CRASHLYTICS_LOGGER);
    }

    static public void LOG_DEBUG(String tag, String message) {

        if (!containsBlacklistedPhrase(message)) {
            if (logWithCrashlytics) {
                logMessage(LOG_LEVEL.DEBUG.getValue(), tag, message);
            } else {
                Log.d(tag, message);
            }
        }
    }

    static public void LOG_INFO(String tag, String message) {

        if (!containsBlacklistedPhrase(message)) {
            if (logWithCrashlytics) {
                logMessage(LOG_LEVEL.INFO.getValue(), tag, message);
            } else {
                Log.i(tag, message);
            }
        }

    }

    static public void LOG_WARNING(String tag, String message) {

        if (!containsBlacklistedPhrase(message)) {
            if (logWithCrashlytics) {
                logMessage(LOG_LEVEL.WARNING.getValue(), tag, message);
            } else {
                Log.w(tag, message);
            }
        }

    }

    static public void LOG_ERROR(String tag, String message) {

        if (!containsBlacklistedPhrase(message)) {
            if (logWithCrashlytics) {
                logMessage(LOG_LEVEL.ERROR.getValue(), tag, message);
            } else {
                Log.e(tag, message);
            }
        }

    }

    /**
     * Passes the LOG_LEVEL number as the priority. An IllegalStateException from Crashlytics is
     * caught, and a fixed info line goes to Android Log in place of the message.
     */
    private static void logMessage(int priority, String tag, String message) {
        try {
            Crashlytics.getInstance().core.log(priority, tag, message);
        } catch (IllegalStateException e) {
            Log.i(tag, "Crashlytics threw an exception. Ignoring it as it is likely a shutdown issue");
        }
    }

}
