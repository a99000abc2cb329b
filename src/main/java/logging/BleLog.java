/*
 * Routes the plugin's log lines to android.util.Log under whatever tag each caller passes, while
 * the level checks ask Log.isLoggable about the fixed BleLog tag, so setting a level for that one
 * tag switches it on for every caller at once.
 */
package logging;

import android.util.Log;

/**
 * The BTLE plugin's log: Android's log under each caller's tag, and the level checks the callers
 * make before building a costly message.
 */
public final class BleLog {
    private static final String TAG = "BleLog";

    private BleLog() {
    }

    public static boolean isLoggable() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    public static boolean isVerboseEnabled() {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }

    /**
     * Same check as isVerboseEnabled, because trace output also goes out at verbose level through
     * Log.v.
     */
    public static boolean isTraceEnabled() {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }

    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void trace(String tag, String message) {
        Log.v(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
