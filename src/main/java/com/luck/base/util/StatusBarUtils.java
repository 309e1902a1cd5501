package com.luck.base.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @Package: com.luck.base.util
 * @FileName: StatusBarUtils.java
 * @Description: StatusBarUtils
 */
public class StatusBarUtils {

    private static final int TYPE_MIUI = 0;
    private static final int TYPE_FLYME = 1;
    /**
     * Any type other than TYPE_MIUI or TYPE_FLYME reaches the default branch, so this value only
     * needs to differ from 0 and 1.
     */
    private static final int TYPE_M = 3;//6.0

    /**
     * Make transparent status bar.
     *
     * @param activity the activity.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // These flags let the content lay out under the status bar.
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // setStatusBarColor does not exist on KitKat, so only the translucent flag is set
            // here.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Set whether it occupies the status bar.
     *
     * @param activity               the activity.
     * @param isFitSystemWindowsView the flag.
     */
    public static void setFitsSystemWindows(Activity activity, boolean isFitSystemWindowsView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The root layout set through setContentView must be a ViewGroup, or the cast below
            // fails.
            ViewGroup contentFrameLayout = (ViewGroup) activity.findViewById(android.R.id.content);
            if (contentFrameLayout.getChildCount() > 0) {
                ViewGroup parentView = (ViewGroup) contentFrameLayout.getChildAt(0);
                if (parentView != null) {
                    parentView.setFitsSystemWindows(isFitSystemWindowsView);
                }
            }
        }
    }

    /**
     * Set the status bar mode.
     *
     * @param activity        the activity.
     * @param type            type.
     * @param isDeepForeColor is deep color.
     * @return {@code true}: Self control success<br>{@code false}: Self control fail
     */
    public static boolean setStatusBarMode(Activity activity, int type, boolean isDeepForeColor) {
        boolean result = false;
        switch (type) {
            case TYPE_MIUI:
                result = setMiuiLightStatusBar(activity, isDeepForeColor);
                break;
            case TYPE_FLYME:
                result = setMeizuLightStatusBar(activity, isDeepForeColor);
                break;
            default:
                result = setMarshmallowLightStatusBar(activity, isDeepForeColor);
                break;
        }
        return result;
    }

    public static boolean setLightStatusBar(Activity activity, boolean isDeepForeColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 23 and above the platform flag is used whatever the ROM. Vendor paths are
            // tried only below that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStatusBarMode(activity, TYPE_M, isDeepForeColor);
            } else if (RomUtils.isMiui()) {
                setStatusBarMode(activity, TYPE_MIUI, isDeepForeColor);
            } else if (RomUtils.isFlyme()) {
                setStatusBarMode(activity, TYPE_FLYME, isDeepForeColor);
            } else {
                return false;
            }
            // This returns true once a branch is chosen, even when setStatusBarMode itself reports
            // failure.
            return true;
        }
        return false;
    }

    /**
     * Set the ability to change the color of the status bar text for Android 6.0.
     *
     * @param activity        the activity.
     * @param isDeepForeColor is deep color.
     * @return {@code true}: Self control success<br>{@code false}: Self control fail
     */
    public static boolean setMarshmallowLightStatusBar(Activity activity, boolean isDeepForeColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (isDeepForeColor) {
                    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR requests dark icons and text, so true sets
                    // it and false clears it. All other visibility bits are kept.
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                // The value is written only when it changes, which avoids a redundant system UI
                // update.
                if (decorView.getSystemUiVisibility() != vis) {
                    decorView.setSystemUiVisibility(vis);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Set Flyme status bar text color.
     *
     * @param activity        the activity.
     * @param isDeepForeColor is deep color.
     * @return {@code true}: Self control success<br>{@code false}: Self control fail
     */
    public static boolean setMeizuLightStatusBar(Activity activity, boolean isDeepForeColor) {
        boolean result = false;
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both fields are looked up by name. On builds without them getDeclaredField throws,
            // the catch swallows it, and false is returned.
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            //Field value instance Class, if is static pass null.
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // darkFlag holds the bit mask, and meizuFlags holds the per-window value that the bit
            // is set in or cleared from.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (isDeepForeColor) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The changed attributes take effect only once passed back through setAttributes.
            window.setAttributes(lp);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Set MIUI Status alter word color.
     *
     * @param activity Activity
     * @param darkIcon Status Bar Color
     * @return result
     */
    public static boolean setMiuiLightStatusBar(Activity activity, boolean darkIcon) {
        boolean result = false;
        try {
            Window window = activity.getWindow();
            Class<? extends Window> clazz = activity.getWindow().getClass();
            // Looking up the class by name fails on builds without it. That lands in the catch and
            // returns false.
            @SuppressLint("PrivateApi") Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the argument passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            // getDeclaredMethod finds only methods declared on the window's own runtime class, not
            // inherited ones.
            Method extraFlagField = clazz.getDeclaredMethod("setExtraFlags", int.class, int.class);
            extraFlagField.setAccessible(true);
            if (darkIcon) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
