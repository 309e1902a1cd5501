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
        if (isContextAlive() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 传入 Context 显示loading
     */
    public static void  show(Context context) {
        // Stored before dismiss() so the liveness check below runs against this context, not the
        // previous host.
        hostContext = context;
        dismiss();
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
