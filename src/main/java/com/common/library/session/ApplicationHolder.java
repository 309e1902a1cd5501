package com.common.library.session;

import android.content.Context;

import com.common.library.util.ActivityTracker;

/**
 * Gives library code the application context that ActivityTracker.init stored.
 */
public class ApplicationHolder {

    public static Context getContext() {
        return ActivityTracker.getApplication();
    }
}
