/*
 * Makes the status bar transparent or translucent and switches its icons to dark mode by the route
 * the device supports: MIUI extra flags, Meizu window attributes, or the Android 6.0
 * light-status-bar flag. getStatusBarDarkModeType tries these routes in that order and applies
 * dark mode as a side effect. Its result can be passed to setStatusBarMode, and through
 * addStatusBarView it decides whether a transparent or a white strip of status-bar height is
 * inserted at the top of a layout.
 */
package com.ralnolio.jyh.newall.base.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralnolio.jyh.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarUtils {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTransparentStatusBar(Activity activity) {
        // From Lollipop on, the translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // is added, because setStatusBarColor only takes effect with both. The layout flags let
        // content extend under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * model: 1 MIUI，2 魅族，3 Android 6.0 及以上
     */
    public static void setStatusBarMode(Activity activity, int model){
        // Only 1, 2 and 3 do anything; 0 and any other value leave the window as it is.
        switch (model) {
            case 1:
                setMiuiDarkMode(activity, true);
                break;
            case 2:
                setMeizuDarkMode(activity.getWindow(), true);
                break;
            case 3:
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                break;
        }
    }

    /**
     * Calling getStatusBarDarkModeType already applies dark mode where it can. When it returns 0,
     * no dark mode was applied and a transparent strip is added; otherwise a white strip goes
     * behind the dark icons.
     */
    public static void addStatusBarView(Activity activity, ViewGroup contentLayout) {
        //沉浸设置
        if ((getStatusBarDarkModeType(activity)) == 0) {
            addTransparentStatusBarView(activity, contentLayout);
        } else {
            addWhiteStatusBarView(activity, contentLayout);
        }
    }

    private static boolean setMiuiDarkMode(Activity activity, boolean darkmode) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // On ROMs without this class, Class.forName throws, the catch runs and false is
                // returned.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask: passing the flag as both sets it, while
                // passing 0 with the flag as mask clears it. The field read above is static, so
                // the object given to getInt is ignored.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // 状态条下的字体颜色
                extraFlagField.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
                result = true;
                //同时通过系统 API 设置状态栏字体颜色
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (darkmode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        // Clearing to 0 also drops the layout-fullscreen flag that the dark branch
                        // sets.
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static boolean setMeizuDarkMode(Window window, boolean darkmode) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();

                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is a static constant, read with null. meizuFlags is read from this
                // window's attributes, the bit is set or cleared, and setAttributes applies the
                // change. Any missing field lands in the catch and returns false.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkmode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception ignored) {

            }
        }
        return result;
    }

    /**
     * 返回 0 默认，1 MIUI，2 魅族，3 Android 6.0 及以上
     */
    public static int getStatusBarDarkModeType(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0;
        }
        // Order matters here. A successful MIUI call returns 1 before Meizu or API 23 are tried,
        // and every successful probe leaves dark mode switched on.
        if (setMiuiDarkMode(activity, true)) {
            return 1;
        }
        if (setMeizuDarkMode(activity.getWindow(), true)) {
            return 2;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            return 3;
        }
        // KitKat to Android 5.1 devices that are neither MIUI nor Meizu end here with no change.
        return 0;
    }

    public static void addTransparentStatusBarView(Activity activity, ViewGroup contentLayout) {
        View statusBarView = new View(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity));
        statusBarView.setBackgroundColor(ContextCompat.getColor(activity, R.color
                .fully_transparent));
        statusBarView.setLayoutParams(params);
        // Index 0 puts the strip before all existing children of contentLayout.
        contentLayout.addView(statusBarView, 0);
    }

    private static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the framework has no such dimen, which leaves the height at
        // 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static void addWhiteStatusBarView(Activity activity, ViewGroup contentLayout) {
        // Unlike the transparent variant, nothing is added below KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBarView = new View(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity));
            statusBarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            statusBarView.setLayoutParams(params);
            contentLayout.addView(statusBarView, 0);
        }
    }

}
