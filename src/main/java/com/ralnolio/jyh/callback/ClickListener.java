/*
 * Callback interface with two no-argument hooks, one for confirm and one for cancel.
 */
package com.ralnolio.jyh.callback;

public interface ClickListener {
    void onConfirm();

    void onCancel();
}
