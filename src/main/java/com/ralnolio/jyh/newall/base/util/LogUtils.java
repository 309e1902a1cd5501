/*
 * Static logging wrappers that write under one tag and do nothing unless enabled is true.
 */
package com.ralnolio.jyh.newall.base.util;

import android.text.TextUtils;
import android.util.Log;

public final class LogUtils {

    private static final String TAG = "Catking";
    private static boolean enabled = false;

    public static void logInfo(String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.i(TAG, msg);
        }
    }

    /**
     * msg is a String.format pattern filled with args. The formatting runs only when logging is on
     * and the pattern is non-empty.
     */
    public static void logDebug(String msg, Object... args) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.d(TAG, String.format(msg, args));
        }
    }

    public static void logError(String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.e(TAG, msg);
        }
    }

    public static void logThrowable(String msg, Throwable t) {
        if (enabled) {
            Log.e(TAG, msg, t);
        }
    }

}
