/*
 * Every method passes the tag straight through. d, debug and logDebug log at debug level, log and
 * logInfo log at info, and logWarning logs at warning.
 */
package com.ralnolio.jyh.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. A null message is logged as "null".
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Despite its plain name, this logs at info level, not debug.
     */
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
