package com.ralnolio.jyh.newall.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralnolio.jyh.newall.base.wrappers.ToastUtils;

/**
 * Sets up the newall base layer once from Application.onCreate: keeps the application context
 * and prepares the shared toast.
 */
public final class BaseInitializer {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        ToastUtils.initToast(appContext);
    }

    /**
     * False when no active network is connected. Before init the state is unknown and counts as
     * connected.
     */
    public static boolean isNetworkConnected() {
        if (appContext == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
