/*
 * Reads and writes string and boolean values in one private SharedPreferences file, fetched
 * through the application context on every call.
 */
package com.luck.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.luck.base.app.BaseApplication;

public class PreferenceUtils {


    private static SharedPreferences getPreferences() {
        // A null application context would make the next call throw.
        Context context = BaseApplication.getAppContext();
        // All keys share the single file "jyh_common".
        return context.getSharedPreferences("jyh_common", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public static void putString(String key, String value) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString(key, value);
            // commit writes synchronously and its result is ignored; exceptions here are caught
            // and printed, whereas putBoolean lets them propagate.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
