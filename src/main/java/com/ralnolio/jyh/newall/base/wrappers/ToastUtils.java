/*
 * Keeps one static Toast and reuses it for every message. Each show method sets the text and
 * gravity on that shared Toast and then shows it. initToast must run before any show method,
 * because all of them dereference the field.
 */
package com.ralnolio.jyh.newall.base.wrappers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast工具类
 *
 */
public final class ToastUtils {
    private static Toast toast;

    public static void showToastRes(int resId) {
        // Unlike the text methods, there is no empty check. resId must be a valid string resource.
        toast.setText(resId);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @SuppressLint("ShowToast")
    public static void initToast(Context context) {
        // Starts the Toast with empty text. The show methods replace it before anything is
        // displayed.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setDuration(Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast，底部150PX显示
     */
    public static void showToast(CharSequence text) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        toast.setText(text);
        // Shown at the bottom with a 150 px vertical offset.
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.show();
    }

    /**
     * 中间显示Toast
     */
    public static void showCenterToast(CharSequence text) {
        // Null or empty text shows nothing, the same as showToast.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        toast.setText(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
