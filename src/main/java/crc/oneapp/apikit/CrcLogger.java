/*
 * A static logging facade shared by the whole process. Each level method first drops any message
 * that contains a blacklisted phrase. It then writes the message either to the Android Log at the
 * matching level or, once setLogger has chosen Crashlytics, as a single line to the Crashlytics
 * log. Until setBlackList and setLogger are called, no message is filtered and everything goes to
 * the Android Log.
 */
package crc.oneapp.apikit;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class CrcLogger
{
    public static final String DEFAULT_LOGGER = "default";
    public static final String CRASHLYTICS_LOGGER = "Crashlytics";

    /**
     * When null, no message is filtered. The list is held by reference, so later changes to the
     * caller's list take effect here.
     */
    private static List<String> BLACKLIST;

    public static void setBlackList(ArrayList<String> blacklist) {
        BLACKLIST = blacklist;
    }

    private static boolean containsBlacklistedPhrase(String message) {
        if (BLACKLIST != null) {
            for(String text: BLACKLIST) {
                // This is a plain case-sensitive substring test, so the phrase "token" also drops
                // "tokenId=5".
                if (message.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The numbers are used only as the level prefix of lines sent to Crashlytics.
     */
    public enum LOG_LEVEL
    {
        DEBUG(1),
        INFO(2),
        WARNING(3),
        ERROR(4);

        LOG_LEVEL(int value)
        {
            m_value = value;
        }

        private final int m_value;

        public int getValue()
        {
            return m_value;
        }
    }

    private static boolean logWithCrashlytics = false;

    public static void setLogger(String loggerType)
    {
        // Only the exact CRASHLYTICS_LOGGER string turns Crashlytics on. Every other value,
        // including DEFAULT_LOGGER, selects the Android Log.
        logWithCrashlytics = loggerType.equals(CRASHLYTICS_LOGGER);
    }

    public static void LOG_DEBUG(String tagId, String message)
    {
        if (containsBlacklistedPhrase(message)) {
            return;
        }
        if (logWithCrashlytics)
        {
            logMessage(CrcLogger.LOG_LEVEL.DEBUG.getValue(), tagId, message);
        }
        else
        {
            Log.d(tagId, message);
        }
    }

    public static void LOG_INFO(String tagId, String message)
    {
        if (containsBlacklistedPhrase(message)) {
            return;
        }
        if (logWithCrashlytics)
        {
            logMessage(CrcLogger.LOG_LEVEL.INFO.getValue(), tagId, message);
        }
        else
        {
            Log.i(tagId, message);
        }
    }

    public static void LOG_WARNING(String tagId, String message)
    {
        if (containsBlacklistedPhrase(message)) {
            return;
        }
        if (logWithCrashlytics)
        {
            logMessage(CrcLogger.LOG_LEVEL.WARNING.getValue(), tagId, message);
        }
        else
        {
            Log.w(tagId, message);
        }
    }

    public static void LOG_ERROR(String tagId, String message)
    {
        if (containsBlacklistedPhrase(message)) {
            return;
        }
        if (logWithCrashlytics)
        {
            logMessage(CrcLogger.LOG_LEVEL.ERROR.getValue(), tagId, message);
        }
        else
        {
            Log.e(tagId, message);
        }
    }

    private static void logMessage(int level, String tagId, String message)
    {
        try
        {
            // Level 4, tag "Net" and message "timeout" give "4, Net, timeout".
            String fullMessage = level + ", " + tagId + ", " + message;
            FirebaseCrashlytics.getInstance().log(fullMessage);
        }
        catch (IllegalStateException ise)
        { // this is a wierd edge case where sometimes crashlytics fails on shutdown
            Log.i(tagId, "Crashlytics threw an exception. Ignoring it as it is likely a shutdown issue");
        }
    }
}
