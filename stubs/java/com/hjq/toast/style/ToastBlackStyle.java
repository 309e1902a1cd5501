// Stand-in for hjq ToastUtils (JitPack only): only the members this app calls.
package com.hjq.toast.style;

import com.hjq.toast.IToastStyle;

/** The dark toast style (no visual effect in this stand-in). */
public class ToastBlackStyle implements IToastStyle {
    public ToastBlackStyle() {
    }
}
