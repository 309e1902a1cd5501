/*
 * Sets up process-wide state when the application is created: it stores itself as a static
 * context, creates and registers the activity tracker, and passes loader settings to
 * QbSdk.initTbsSettings. The static getters return null until onCreate has run.
 */
package com.luck.base.app;

import android.app.Application;
import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

public class BaseApplication extends Application {
    private static Context appContext;
    private static ActivityStackTracker activityTracker;

    /**
     * 配置 X5 内核的加载设置
     */
    private void initTbsSettings() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static ActivityStackTracker getActivityTracker() {
        return activityTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        activityTracker = new ActivityStackTracker();
        // Application.onCreate runs before any activity is created, so the tracker receives the
        // callbacks of every activity.
        registerActivityLifecycleCallbacks(activityTracker);
        initTbsSettings();
    }
}
