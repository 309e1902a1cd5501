/*
 * Shows a sales ranking as one full-screen list. initView builds a RecyclerView with a
 * LinearLayoutManager and an adapter that starts with no data. initData then requests the list on
 * an IO thread and receives the response on the main thread, where it either refills the adapter
 * or passes the response to handleResponseError. The adapter field is the only state the two
 * methods share, so it must be set before a response arrives.
 */
package com.ralnolio.jyh.ui.sales;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralnolio.jyh.adapter.SalesListAdapter;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newall.network.entity.response.SalesListBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 销量榜：列出 getSalesList 返回的销量排行
 */
public class SalesListActivity extends BaseActivity {

    private SalesListAdapter adapter;

    @Override
    protected void initView() {
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with a null list; rows appear only once onNext calls refreshData.
        adapter = new SalesListAdapter(this, null);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }

    @Override
    protected void initData() {
        showLoadingHud();
        ApiClient.getInstance().getShopApi().getSalesList("", 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<SalesListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<SalesListBean> response) {
                        hideLoadingHudNew();
                        // Requires both a 200 status and a non-null body; a 200 with null data
                        // goes to the error branch.
                        if (response.getStatus() == 200 && response.getData() != null) {
                            adapter.refreshData(response.getData().getList());
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only closes the hud and logs the message, and the list
                        // stays as it was.
                        hideLoadingHudNew();
                        LogUtils.logError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
