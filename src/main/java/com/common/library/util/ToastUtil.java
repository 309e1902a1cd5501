/*
 * Shows a toast through the toast library that ActivityTracker.init sets up.
 */
package com.common.library.util;

import com.hjq.toast.ToastUtils;

public class ToastUtil {
    public static void showToast(String content) {
        ToastUtils.show(content);
    }
}
