// Stand-in for Blankj AndroidUtilCode (its Central artifact needs androidx): only the members this app calls.
package com.blankj.utilcode.util;

import android.content.res.Resources;

/** Screen sizes in pixels, read from the system display metrics. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The app window's width; this stand-in takes it as the screen width. */
    public static int getAppScreenWidth() {
        return getScreenWidth();
    }
}
