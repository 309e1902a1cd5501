package com.common.library.view.widgets.hud;

import android.app.Activity;
import android.content.Context;

/**
 * 提供全局显示loading和隐藏loading的类
 */
public class HudManager {

    private static LoadingDialog dialog;
    private static Context hostContext;

    /**
     * 隐藏loading
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already removed with its activity.
                e.printStackTrace();
            }
        }
        dialog = null;
        hostContext = null;
    }

    /**
     * 传入 Context 显示loading
     */
    public static void  show(Context context) {
        // Stored after dismiss(), which clears the previous host.
        dismiss();
        hostContext = context;
        dialog = LoadingDialog.create(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.loadLoadingImage();
        dialog.show();
    }

    /**
     * 判断 Context 存活
     */
    private static boolean isContextAlive() {
        if (hostContext == null) {
            return false;
        }
        // A non-Activity context always counts as alive. An Activity stops counting once it is
        // finishing.
        return !(hostContext instanceof Activity) ||
                !((Activity) hostContext).isFinishing();
    }

}
