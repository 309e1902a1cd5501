package com.ralnolio.jyh.newversion.callback;

/**
 * 成功回调
 *
 * @param <T> 回调数据类型
 */

public interface SuccessCallback<T> {

    /**
     * Single abstract method, so callers can pass a lambda or method reference.
     */
    void onSuccess(T t);
}
