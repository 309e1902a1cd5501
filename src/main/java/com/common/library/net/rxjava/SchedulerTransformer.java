/*
 * Supplies a transformer for compose that subscribes upstream on the IO scheduler. It delivers
 * every emission, error and completion on the Android main thread, so callbacks may touch views.
 */
package com.common.library.net.rxjava;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Observable相关线程切换
 */

public class SchedulerTransformer {

    /**
     * 切换生命周期。这里是处理subscribeOn和observeOn的，所有的请求都是在IO线程。返回结果再由Android主线程去处理
     *
     * @param <T> 结果的泛型
     * @return 整个Observable的生命周期
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {

        // A new stateless transformer is made for each call, typed for the caller's T.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

}
