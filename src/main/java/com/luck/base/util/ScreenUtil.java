package com.luck.base.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

/**
 * Screen size and colour-string helpers.
 */
public final class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True when Color.parseColor accepts the string, e.g. "#2F86F6" or "#802F86F6".
     */
    public static boolean isValidColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The red, green and blue parts of a colour string; white when the string is not a colour.
     */
    public static int[] parseColors(String color) {
        int value = isValidColor(color) ? Color.parseColor(color) : Color.WHITE;
        return new int[]{Color.red(value), Color.green(value), Color.blue(value)};
    }
}
