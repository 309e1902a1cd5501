package com.ralnolio.jyh.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts. init keeps the application context for the calls that pass none; a call made off
 * the main thread is posted to it. Empty messages are not shown.
 */
public class ToastUtil {
    private static Context appContext;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(String message) {
        show(appContext, message);
    }

    public static void show(final Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(String message) {
        show(appContext, message);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showMessage(String message) {
        show(appContext, message);
    }
}
