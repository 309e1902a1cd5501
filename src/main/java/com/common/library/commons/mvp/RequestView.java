/*
 * Callbacks that RequestCallback reports to; hint carries the request tag, and hideLoading
 * receives null for msg.
 */
package com.common.library.commons.mvp;

public interface RequestView {
    void showCodeError(int code, String msg);

    void showError(String hint, String msg);

    void showMessage(String hint, String msg);

    void hideLoading(String hint, String msg);
}
