/*
 * Keeps at most one HUD dialog in the static field dialog, because every show call goes through
 * create, which first dismisses the current one. Timed error and success HUDs schedule dismissTask
 * on a main-looper Handler. dismiss removes that pending task before closing, so an older timer
 * cannot close a newer HUD.
 */
package com.common.library.view.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.library.R;
import com.common.library.view.widgets.hud.SimpleHudDialog;

/**
 * 全局唯一的提示框：加载中（转圈）、错误、成功。错误和成功提示在 1.5 秒后自动关闭。
 */
public class ToastManager {

    private static final long AUTO_DISMISS_MILLIS = 1500;

    private static SimpleHudDialog dialog;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Shows the loading HUD with a spinner and the message (none when empty).
     */
    public static void showToast(Context context, String message, boolean cancelable) {
        // create returns null for a null context or a finishing activity. The previous HUD is then
        // already closed and nothing new is shown.
        SimpleHudDialog hud = create(context, message, R.drawable.lib_kprogresshud_spinner);
        if (hud != null) {
            hud.setCancelable(cancelable);
            hud.show();
        }
    }

    public static void showErrorToast(Context context, String message) {
        showTimed(context, message, android.R.drawable.ic_dialog_alert);
    }

    public static void showSuccessToast(Context context, String message) {
        showTimed(context, message, android.R.drawable.ic_dialog_info);
    }

    public static void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // The window went away with its activity.
                    e.printStackTrace();
                }
            }
            // Cleared even when dismiss threw, so the next call starts fresh instead of reusing a
            // dead dialog.
            dialog = null;
        }
    }

    private static void showTimed(Context context, String message, int imageRes) {
        SimpleHudDialog hud = create(context, message, imageRes);
        if (hud != null) {
            hud.setCancelable(true);
            hud.show();
            // Posted after show, so the 1.5 second count starts once the HUD is visible. A new
            // show call within that time cancels this task through the dismiss in create.
            handler.postDelayed(dismissTask, AUTO_DISMISS_MILLIS);
        }
    }

    private static SimpleHudDialog create(Context context, String message, int imageRes) {
        dismiss();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        dialog = SimpleHudDialog.create(context);
        dialog.setMessage(TextUtils.isEmpty(message) ? "" : message);
        dialog.setSpinnerImage(imageRes);
        return dialog;
    }
}
