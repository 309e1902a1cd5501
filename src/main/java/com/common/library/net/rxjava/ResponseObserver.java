package com.common.library.net.rxjava;

import io.reactivex.observers.DisposableObserver;

/**
 * 请求任务接收器
 */
public abstract class ResponseObserver<T> extends DisposableObserver<T> {

    /**
     * 任务执行成功
     */
    public abstract void handleSuccess(T t);

    /**
     * 任务执行失败
     */
    public abstract void handleFailure(NetWorkCodeException.ResponseThrowable throwable);

    /**
     * 任务执行结束
     */
    public abstract void handleComplete();

    @Override
    public void onComplete() {

        // Rx ends with either onComplete or onError, never both. After a failure onError calls
        // handleComplete itself.
        handleComplete();
    }

    @Override
    public void onNext(T t) {

        handleSuccess(t);
    }

    @Override
    public void onError(Throwable t) {
        // Every Throwable is converted to a ResponseThrowable before subclasses see it.
        NetWorkCodeException.ResponseThrowable responseThrowable = NetWorkCodeException.handleException(t);
        handleFailure(responseThrowable);
        handleComplete();
    }
}
