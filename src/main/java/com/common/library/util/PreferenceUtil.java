/*
 * Static helpers that read and write longs, booleans and strings in one private SharedPreferences
 * file shared by all calls.
 */
package com.common.library.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    /**
     * Opened with the first context passed in and cached; later calls do not use their context for
     * the lookup.
     */
    private static SharedPreferences preferences;

    public static void putLong(Context context, String key, long val) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("jyh_common", Context.MODE_PRIVATE);
        }
        // commit writes synchronously on the calling thread, and its success flag is discarded.
        preferences.edit().putLong(key, val).commit();
    }

    public static void putBoolean(Context context, String key, Boolean val) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("jyh_common", Context.MODE_PRIVATE);
        }
        // val is unboxed, so passing null throws NullPointerException.
        preferences.edit().putBoolean(key, val).commit();
    }

    public static void putString(Context context, String key, String val) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("jyh_common", Context.MODE_PRIVATE);
        }
        preferences.edit().putString(key, val).commit();
    }

    public static long getLong(Context context, String key, long defVal) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("jyh_common", Context.MODE_PRIVATE);
        }
        // defVal is returned when the key is absent.
        return preferences.getLong(key, defVal);
    }

    public static String getString(Context context, String key, String defVal) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("jyh_common", Context.MODE_PRIVATE);
        }
        return preferences.getString(key, defVal);
    }
}
