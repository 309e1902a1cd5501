/*
 * Keeps at most one loading dialog on screen through a static reference. show closes any earlier
 * dialog before it creates, configures and shows a new one, and dismiss closes the dialog and
 * clears the reference.
 */
package com.common.library.view.widgets.hud;

import android.content.Context;

/**
 * 提供全局显示loading和隐藏loading的类
 */
public class HudManager {

    private static LoadingDialog dialog;

    /**
     * 隐藏loading
     */
    public static void dismiss() {
        // Dismissing a window whose activity is already gone can throw IllegalArgumentException,
        // so the exception is caught and the reference is still cleared.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already removed with its activity.
                e.printStackTrace();
            }
        }
        dialog = null;
    }

    /**
     * 传入 Context 显示loading
     */
    public static void  show(Context context) {
        dismiss();
        dialog = LoadingDialog.create(context);
        dialog.setCanceledOnTouchOutside(false);
        // The back key can close the dialog, but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.loadLoadingImage();
        dialog.show();
    }


}
