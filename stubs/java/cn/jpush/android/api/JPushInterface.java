// Stand-in for the JPush SDK (not on Maven Central): only the members this app calls; no push service runs.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** No device is registered with this stand-in: always "". */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Reports gotResult(0, alias, null) to the callback at once (no tags were set). */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
