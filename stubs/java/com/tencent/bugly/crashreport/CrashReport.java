// Stand-in for Tencent Bugly's CrashReport (a crash-reporting service): the real SDK uploads to Bugly's servers
// and ends the process on an uncaught exception; here reports stay on the device's log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash reporting for " + appId + " stays local (stand-in)");
    }
}
