/*
 * Persists SDK settings in a private SharedPreferences file named "AMap_API_KEY": a background
 * flag stored as a boolean, and the last location stored as Gson JSON of an LBSBean. It also
 * passes the API key straight to the location client. The getters fall back to defaults when
 * nothing is stored, so each one returns a usable value even before any setter has run.
 */
package com.gh.amap;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.gh.amap.lbs.LBSBean;
import com.google.gson.Gson;

import java.io.Serializable;

public class AMapConfig implements Serializable {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("AMap_API_KEY", Context.MODE_PRIVATE);
    }

    private static boolean putStringPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether it succeeded; the public setters ignore
        // this result.
        return editor.commit();
    }

    private static boolean putBooleanPref(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    private static String getStringPref(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    private static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static LBSBean getLocationData(Context context) {
        String lbsJson = getStringPref(context, "AMap_SDK_LOCATION_DATA", null);
        LBSBean lbsBean;
        // A missing key (null) and an empty string both yield a new default bean, so this never
        // returns null.
        if (TextUtils.isEmpty(lbsJson)) {
            lbsBean = new LBSBean();
        } else {
            Gson gson = new Gson();
            lbsBean = gson.fromJson(lbsJson, LBSBean.class);
        }
        return lbsBean;
    }

    public static boolean isBackground(Context context) {
        boolean isBackground = getBooleanPref(context, "AMap_SDK_BACKGROUND", false);
        return isBackground;
    }

    public static void setAMapKey(String key) {
        AMapLocationClient.setApiKey(key);
    }

    public static void setBackground(Context context, boolean isBackground) {
        putBooleanPref(context, "AMap_SDK_BACKGROUND", isBackground);
    }

    public static void setLocationData(Context context, LBSBean lbsBean) {
        // Null is stored as a default bean, so a later getLocationData reads back the same result
        // as when nothing was saved.
        if (null == lbsBean) {
            lbsBean = new LBSBean();
        }
        Gson gson = new Gson();
        putStringPref(context, "AMap_SDK_LOCATION_DATA", gson.toJson(lbsBean));
    }

}
