package com.common.library.view.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.common.library.util.LoadingDialogUtil;

/**
 * 全局唯一的加载框
 */
public class LoadingHelper {

    private static Dialog dialog;

    /**
     * Closes any loading dialog still open and shows a new one with the message. A finishing
     * activity gets no dialog.
     */
    public static void show(Context context, String message, boolean cancelable) {
        dismiss();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog = LoadingDialogUtil.createLoadingDialog(context, message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // The window was already removed with its activity.
                    e.printStackTrace();
                }
            }
            dialog = null;
        }
    }
}
