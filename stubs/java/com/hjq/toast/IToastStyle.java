// Stand-in for hjq ToastUtils (JitPack only): only the members this app calls.
package com.hjq.toast;

/** Look of the toasts; this stand-in shows every toast as a plain android.widget.Toast. */
public interface IToastStyle {
}
