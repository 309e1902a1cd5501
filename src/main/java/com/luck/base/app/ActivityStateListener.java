package com.luck.base.app;

/**
 * Activity state listener
 */
public interface ActivityStateListener {

    /**
     * ActivityStackTracker calls this when the count of started activities rises from zero.
     */
    void onForeground();

    void onBackground();
}
