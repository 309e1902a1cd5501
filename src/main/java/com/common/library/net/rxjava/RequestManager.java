/*
 * Runs requests and routes their outcomes into a RequestCallback. subscribe runs the work on the
 * IO scheduler and delivers results on the main thread. It adapts the callbacks through a
 * ResponseObserver and keeps each subscription in a CompositeDisposable.
 */
package com.common.library.net.rxjava;

import com.common.library.base.ResultHolder;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

public class RequestManager {

    private CompositeDisposable disposables = new CompositeDisposable();

    public <T extends ResultHolder> DisposableObserver<T> subscribe(Observable<T> observable, final RequestCallback<T> callback) {

        DisposableObserver<T> disposable = observable

                .compose(SchedulerTransformer.<T>applySchedulers())
                .subscribeWith(new ResponseObserver<T>() {
                    // Runs when subscribed, before any result arrives; handleMessage(null) reaches
                    // showMessage with a null message.
                    @Override
                    protected void onStart() {
                        super.onStart();
                        //请求开始
                        callback.handleMessage(null);
                    }

                    @Override
                    public void handleSuccess(T result) {

                        // A result whose message is "403" counts as a failure, so handleError
                        // calls showCodeError(403, ...). If the stream then completes,
                        // handleComplete still hides loading.
                        if ("403".equals(result.message)) {
                            //发生错误
                            callback.handleError(new NetWorkCodeException.ResponseThrowable(403, "登陆过期，请重新登陆"));
                        } else { //成功
                            callback.handleSuccess(result);
                        }

                    }

                    // ResponseObserver.onError converts the throwable first and calls
                    // handleComplete right after this, so loading is hidden on failure too.
                    @Override
                    public void handleFailure(NetWorkCodeException.ResponseThrowable throwable) {
                        //发生错误
                        callback.handleError(throwable);
                    }

                    @Override
                    public void handleComplete() {
                        //完成
                        callback.handleComplete();
                    }
                });

        if (disposable != null) {
            this.disposables.add(disposable);
        }

        return disposable;
    }


    public void clear() {
    }
}
