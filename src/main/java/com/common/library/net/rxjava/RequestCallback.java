/*
 * Callback base that turns request outcomes into RequestView calls tagged with getTag, and each
 * handler returns at once when the view is null. handleSuccess does nothing here, so subclasses
 * override it to use the result.
 */
package com.common.library.net.rxjava;

import android.text.TextUtils;

import com.common.library.base.ResultHolder;
import com.common.library.commons.mvp.RequestView;

public class RequestCallback<T extends ResultHolder> {

    private RequestView view;
    private String tag = "";
    private String errorMessage;

    /**
     * 请求标签
     */
    public String getTag() {
        return tag;
    }


    /**
     * Protected, so outside this package it is created through a subclass, such as an anonymous
     * one.
     */
    protected RequestCallback(RequestView view) {
        this.view = view;
    }


    /**
     * 请求成功
     */
    public void handleSuccess(T t) {

    }

    /**
     * 请求失败
     */
    public void handleError(NetWorkCodeException.ResponseThrowable e) {

        if (view == null) {
            return;
        }

        // A 403 code goes to showCodeError; this includes the one RequestManager builds when a
        // result's message is "403". Otherwise showError receives a message, or an empty string
        // when none is available.
        if (e.code == 403) {
            view.showCodeError(403, "登陆已过期，请重新登陆");
        } else {
            if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
                view.showError(getTag(), errorMessage);
            } else {
                view.showError(getTag(), (e != null && !TextUtils.isEmpty(e.message)) ? e.message : "");
            }
        }

    }

    public void handleMessage(String message) {

        if (view == null) {
            return;
        }

        view.showMessage(getTag(), message);
    }


    /**
     * 请求完成/结束
     */
    public void handleComplete() {

        if (view == null) {
            return;
        }

        view.hideLoading(getTag(), null);
    }

}
