/*
 * Keeps the app's live activities in a list with the most recent last, and turns lifecycle
 * callbacks into foreground and background events for keyed listeners. Create, start and resume
 * move an activity to the end of the list, and destroy removes it. A started counter raises the
 * events, while a second counter absorbs the stop and restart of a configuration change.
 */
package com.luck.base.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedList;

public class ActivityStackTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Activity track
     */
    private final LinkedList<Activity> activityStack = new LinkedList<>();


    /**
     * activity state listener
     */
    private final HashMap<Object, ActivityStateListener> listeners = new HashMap<>();
    private int startedCount = 0;
    /**
     * At zero or below; each stop during a configuration change subtracts one, and the next start
     * pays it back instead of raising startedCount.
     */
    private int configChangeCount = 0;

    /**
     * Register a listener for foreground and background events under a key
     */
    public void addStateListener(Object key, ActivityStateListener listener) {
        // An equal key replaces the earlier listener.
        listeners.put(key, listener);
    }

    public void removeStateListener(Object key) {
        listeners.remove(key);
    }

    /**
     * Push activity
     */
    private void pushActivity(Activity activity) {
        // An existing entry is moved to the end rather than added twice, so the last element is
        // the activity most recently created, started or resumed.
        if (activityStack.contains(activity)) {
            if (activityStack.getLast().equals(activity)) {
                return;
            }
            activityStack.remove(activity);
        }
        activityStack.addLast(activity);
    }

    /**
     * Dispatch event
     */
    private void dispatchVisibility(boolean foreground) {
        if (listeners.isEmpty()) {
            return;
        }
        for (ActivityStateListener listener : listeners.values()) {
            if (listener == null) {
                return;
            }
            if (foreground) {
                listener.onForeground();
            } else {
                listener.onBackground();
            }
        }
    }

    /**
     * Finish all activity
     */
    public void finishAll() {
        for (int i = activityStack.size() - 1; i >= 0; i --) {
            activityStack.get(i).finish();
        }
    }

    /**
     * Activity callback
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        pushActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        pushActivity(activity);
        if (startedCount <= 0) {
            dispatchVisibility(true);
        }
        // Rotation example: with startedCount 1, the stop sets configChangeCount to -1; the new
        // instance's start sees startedCount 1, so no foreground event, and only restores
        // configChangeCount to 0.
        if (configChangeCount < 0) {
            configChangeCount ++;
        } else {
            startedCount ++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        pushActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity.isChangingConfigurations()) {
            configChangeCount --;
        } else {
            startedCount --;
            if (startedCount <= 0) {
                dispatchVisibility(false);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }
}
