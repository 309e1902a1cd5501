/*
 * Mutable static device values. The screen figures are defaults, while the model and SDK level are
 * read from Build at class load (API 28 gives "28").
 */
package com.common.library.config;

import android.os.Build;

public class DeviceConstants {

    public static int screenWidth = 800;
    public static int screenHeight = 640;
    public static int densityDpi = 240;
    public static float density = 1.5f;
    public static String deviceModel = Build.MODEL;
    public static String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
}
