/*
 * Presenter base holding the bound model and view plus a lazily created RequestManager; unbind
 * clears and drops that manager, so the next getRxManager call builds a fresh one.
 */
package com.common.library.commons.mvp;

import com.common.library.net.rxjava.RequestManager;

public abstract class BasePresenter<E,T> {

    public E model;
    public T view;

    private RequestManager rxManager;

    public RequestManager getRxManager() {
        if (rxManager == null) {
            synchronized (BasePresenter.class) {
                if (rxManager == null) {
                    rxManager = new RequestManager();
                }
            }
        }
        return rxManager;
    }

    public void bind(E model, T view) {
        this.model = model;
        this.view = view;
    }

    public void unbind(){
        // getRxManager creates a manager here if none existed; the model and view stay set after
        // unbind.
        getRxManager().clear();
        if(rxManager != null){
            rxManager = null;
        }

    }
}
