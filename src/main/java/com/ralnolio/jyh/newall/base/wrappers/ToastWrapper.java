package com.ralnolio.jyh.newall.base.wrappers;

/**
 * Short toast near the bottom of the screen, through the shared ToastUtils toast.
 */
public final class ToastWrapper {

    public static void show(CharSequence text) {
        ToastUtils.showToast(text);
    }
}
