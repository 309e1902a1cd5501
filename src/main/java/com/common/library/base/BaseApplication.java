/*
 * Application startup in onCreate, in this order: it registers the Logger adapter, starts
 * ActivityTracker, fixes the app configuration, then records screen metrics in DeviceConstants.
 */
package com.common.library.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.common.library.config.AppConfig;
import com.common.library.config.DeviceConstants;
import com.common.library.util.ActivityTracker;
import com.common.library.util.LogUtil;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class BaseApplication extends com.luck.base.app.BaseApplication {
    private void initLogger() {
        Logger.addLogAdapter(new AndroidLogAdapter());
    }


    public void initTbsSettings() {
        Resources resources = getResources();

        if (resources != null) {
            DisplayMetrics dm = resources.getDisplayMetrics();

            // Sizes are stored as if in portrait: in landscape the axes are swapped, so a
            // 1920x1080 landscape screen still gives screenWidth 1080 and screenHeight 1920. The
            // values are read once, at startup.
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LogUtil.logDebug("Application============appInit, orientation:横屏状态");

                DeviceConstants.screenWidth = dm.heightPixels;
                DeviceConstants.screenHeight = dm.widthPixels;

            } else {
                LogUtil.logDebug("Application============appInit, orientation:竖屏状态");

                DeviceConstants.screenWidth = dm.widthPixels;
                DeviceConstants.screenHeight = dm.heightPixels;
            }

            DeviceConstants.densityDpi = dm.densityDpi;
            DeviceConstants.density = dm.density;
        }
    }

    public void initConfig() {
        // Debug is fixed off here, which also turns LogUtil off and selects the non-debug default
        // base URL.
        AppConfig.debug = false;

        LogUtil.enabled = AppConfig.debug;

        // The system property jyh.baseUrl (set only by the tests and the start command) points the app
        // at the shop server stand-in on this machine.
        AppConfig.baseUrl = System.getProperty("jyh.baseUrl",
                AppConfig.debug ? "http://test.api.example" : "https://www.api.example");
        java.io.File cacheDir = getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is used instead.
        AppConfig.cacheDirectory = (cacheDir != null ? cacheDir : getCacheDir()).getAbsolutePath();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLogger();
        // Runs before any activity is created, so the tracker sees every activity; NetworkUtil and
        // ToastUtil rely on it.
        ActivityTracker.init(this);

        initConfig();
        initTbsSettings();
    }
}
