/*
 * Fragment counterpart of CommonActivity. onCreateView gets a model and presenter from TypeUtil
 * unless they are already set, and binds them with this fragment as the view before the parent
 * creates the view. Once the fragment registers in onResume, NetworkEvent codes are passed to
 * onNetworkChanged; onDestroy unregisters and unbinds the presenter.
 */
package com.common.library.commons.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.library.base.BaseFragment;
import com.common.library.commons.mvp.BaseModel;
import com.common.library.commons.mvp.BasePresenter;
import com.common.library.net.NetworkEvent;
import com.common.library.util.TypeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * fragment基类
 */

public abstract class CommonFragment<T extends BaseModel, E extends BasePresenter> extends BaseFragment {

    public T model;

    public E presenter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    final public void netWorkChangeEvent(NetworkEvent event) {

        // 101 maps to connected and 100 to disconnected; other codes are dropped. Unlike the
        // activity, there is no finishing check here.
        if (event.code == 101) {
            onNetworkChanged(true);
        } else if (event.code == 100) { //断网
            onNetworkChanged(false);

        }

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

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume repeats, and EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (model == null) {
            model = (T) TypeUtil.getInstance(this, 0);
        }

        if (presenter == null) {
            presenter = (E) TypeUtil.getInstance(this, 1);
        }

        if (this.model != null && this.presenter != null) {
            this.presenter.bind(this.model, this);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Empty hook, called on the main thread; subclasses override it to react to connectivity
     * changes.
     */
    public void onNetworkChanged(boolean connect) {

    }

}
