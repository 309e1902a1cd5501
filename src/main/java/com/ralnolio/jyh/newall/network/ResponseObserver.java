/*
 * Base observer for Response-wrapped server replies. onNext casts each item and passes it to
 * handleResponse, which either logs the user out when the login has expired or hands the payload
 * to the subclass's onSuccess. The other callbacks only log under one tag.
 */
package com.ralnolio.jyh.newall.network;

import com.luck.base.util.Logger;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.network.entity.Response;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ResponseObserver<T> implements Observer {

    private final String tag = "BaseObserver";

    @Override
    public void onSubscribe(Disposable d) {
        Logger.logWarning(tag, "onSubscribe");
    }

    public void handleResponse(Response<T> response) {
        try {
            // When the login has expired, onSuccess is never called, so subclasses get no callback
            // for that reply.
            if (response.isExpires()) {
                // 登录过期
                LoginUtils.logout(null,true);
            } else {
                Logger.logWarning(tag, "onNext Response Data is null?" + (response.getData() == null));
                // Called even when the payload is null, so onSuccess must accept null.
                onSuccess(response.getData());
            }

        } catch (Exception e) {
            // The exception itself is passed on; onError also accepts null and logs an empty message.
            onError(e);
            Logger.logWarning(tag, "onNext Error" + e.getMessage());
        }
    }

    protected abstract void onSuccess(T t);

    @Override
    public void onNext(Object o) {
        handleResponse((Response<T>) o);
    }

    @Override
    public void onError(Throwable e) {
        Logger.logWarning(tag, "onError" + (e != null ? e.getMessage() : ""));
    }

    @Override
    public void onComplete() {
        Logger.logWarning(tag, "onComplete");
    }
}
