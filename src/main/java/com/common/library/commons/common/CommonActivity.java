/*
 * Base activity that sets up an MVP pair and shows or hides the inherited network error view on
 * connectivity events. onCreate gets a model and presenter from TypeUtil unless they are already
 * set, then binds them with this activity as the view. onResume registers with EventBus, and
 * onDestroy unregisters and unbinds.
 */
package com.common.library.commons.common;

import android.os.Bundle;
import android.view.View;

import com.common.library.base.BaseActivity;
import com.common.library.commons.mvp.BaseModel;
import com.common.library.commons.mvp.BasePresenter;
import com.common.library.net.NetworkEvent;
import com.common.library.util.TypeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * activity基类
 */

public abstract class CommonActivity<T extends BaseModel, E extends BasePresenter> extends BaseActivity {

    public T model;

    public E presenter;

    protected boolean created = false;


    /**
     * 页面上是否显示网络错误的view
     */
    public void setOfflineVisible(boolean visible) {
        if (hasNetworkErrorView()) {
            if (networkErrorView != null) {
                networkErrorView.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    final public void netWorkChangeEvent(NetworkEvent event) {

        // Registration lasts until onDestroy, so events can still arrive while the activity is
        // finishing; they are ignored then.
        if (isFinishing()) return;

        // CommonApplication posts 101 when a network becomes available and 100 when one is lost;
        // other codes change nothing.
        if (event.code == 101) {
            if (networkErrorView != null) {
                networkErrorView.setVisibility(View.GONE);
            }
            setOfflineVisible(true);

        } else if (event.code == 100) { //断网
            if (networkErrorView != null) {
                networkErrorView.setVisibility(View.VISIBLE);
            }
            setOfflineVisible(false);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Filled only when null, so a subclass may assign it before calling super.onCreate.
        if (model == null) {
            model = (T) TypeUtil.getInstance(this, 0);
        }

        if (presenter == null) {
            presenter = (E) TypeUtil.getInstance(this, 1);
        }

        // Bound before super.onCreate, so the presenter already holds the model and view during
        // the parent setup; if either lookup gave null, nothing is bound.
        if (model != null && presenter != null) {
            this.presenter.bind(model, this);
        }

        super.onCreate(savedInstanceState);
        this.created = true;
    }


    @Override
    public void onDestroy() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.unbind();
        }

        created = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, and EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

}
