/*
 * Process-wide activity tracking. init stores the Application, registers lifecycle callbacks and
 * sets up the toast library. The callbacks keep a list of live activities, added on create and
 * removed on destroy. They also keep a weak reference to the activity most recently created,
 * started or resumed. init has to run before getApplication is used, which NetworkUtil depends on.
 */
package com.common.library.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.ToastBlackStyle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 全局Activity track
 */
public class ActivityTracker {
    @SuppressLint("StaticFieldLeak")
    private static Application application;
    /**
     * Holds strong references in creation order; each entry leaves only when its activity is
     * destroyed.
     */
    static List<Activity> activityStack = new LinkedList<>();

    /**
     * Weak, so this field does not keep an activity alive; it is not cleared on pause or destroy.
     */
    static WeakReference<Activity> currentActivity;


    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityStack.add(activity);
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStack.remove(activity);
        }
    };

    public static Application getApplication() {
        if (application == null) {
            // Thrown when init has not run yet.
            throw new NullPointerException("u should Login first");
        }
        return application;
    }

    public static void init(Application application) {
        ActivityTracker.application = application;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        ToastUtils.init(application, new ToastBlackStyle());


    }

    private static void setCurrentActivity(Activity activity) {
        // A new reference is made only when the activity differs, so the started and resumed
        // callbacks for the same activity reuse the existing one.
        if (currentActivity == null || !activity.equals(currentActivity.get())) {
            currentActivity = new WeakReference<>(activity);
        }
    }

}
