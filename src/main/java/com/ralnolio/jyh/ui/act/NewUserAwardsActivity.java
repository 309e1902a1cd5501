/*
 * Shows the new-user exclusive offer page: a reward amount passed in by the caller and a
 * two-column grid of goods fetched from the shop API. initView builds the views and reads the
 * amount, then initData shows it, starts the fetch and wires item clicks. The fetch callback fills
 * the adapter and stores the category id that the "more" button later needs. The subscription
 * handle is kept so onDestroy can cancel a request still in flight.
 */
package com.ralnolio.jyh.ui.act;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.adapter.NewUserAwardsAdapter;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.base.BaseRecyclerAdapter;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newall.network.entity.response.NewUserAwardsListBean;
import com.ralnolio.jyh.ui.activity.HomeItemGoodsActivity;
import com.ralnolio.jyh.util.ActivityHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 新人专享
 */

public class NewUserAwardsActivity extends BaseActivity {
    @BindView(R.id.tv_money) TextView tvMoney;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.tv_head_title) TextView tvTitleName;
    private NewUserAwardsAdapter adapter;
    /**
     * Category id from the last successful load. It stays null until then, and onClick ignores
     * taps while it is empty.
     */
    private String catId;
    /**
     * Reward amount text from the "awards_money" intent extra. It is read in initView and shown in
     * initData.
     */
    private String awardsMoney;
    /**
     * Handle from onSubscribe, kept so onDestroy can dispose the request.
     */
    private Disposable loadDisposable;

    /**
     * Requests the award list with the current session key. The request runs on the io scheduler
     * and the observer callbacks run on the main thread, so they can touch views directly.
     */
    private void loadNewUserAwards() {
        ApiClient.getInstance().getShopApi().getNewUserAwards(LoginUtils.getSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Response<NewUserAwardsListBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(Response<NewUserAwardsListBean> t) {
                        // Only status 200 counts as success. Other statuses go to the base
                        // handler, and catId and the list are left as they were.
                        if (t.getStatus() == 200) {
                            catId = t.getData().getCat_id();
                            adapter.refreshData(t.getData().getList());
                        } else {
                            handleResponseError(t);
                        }
                        // Hides the loading HUD on both branches. This balances the showLoadingHud
                        // call in initData.
                        hideLoadingHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the error is only logged, so the grid stays empty and the
                        // "more" button stays inert.
                        LogUtils.logError(e.getMessage());
                        hideLoadingHud();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_new_user_awards);
        // Binding has to happen right after setContentView, because every later line uses the
        // bound views.
        ButterKnife.bind(this);
        ActivityHelper.setStatusBarColor(this, R.color.text_light_black_transparent);
        tvTitleName.setText("新人专享");
        // The adapter starts without data, and refreshData fills it when the response arrives.
        adapter = new NewUserAwardsAdapter(this, null);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        awardsMoney = getIntent().getStringExtra("awards_money");
        //取得数字字体
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "ELECTROLUXSANS_4_SEMIBOLD.ttf");
        tvMoney.setTypeface(typeface);
    }

    @Override
    protected void initData() {
        // An empty or missing extra leaves the layout's own text in place.
        if (!TextUtils.isEmpty(awardsMoney)) {
            tvMoney.setText(awardsMoney);
        }
        showLoadingHud();
        loadNewUserAwards();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object object, int position) {
                // Casts the clicked row to a ListBean and opens its goods details by goods id.
                GoodsDetailsActivity.start(NewUserAwardsActivity.this, ((NewUserAwardsListBean.ListBean) adapter.getData().get(position)).getGoods_id());
            }
        });
    }

    @OnClick(R.id.tv_more)
    public void onClick(View view) {
        // Returns quietly when catId is empty, i.e. before a successful load.
        if (TextUtils.isEmpty(catId)) return;
        Intent intent = new Intent(this, HomeItemGoodsActivity.class);
        intent.putExtra(HomeItemGoodsActivity.TAG, "classify_goods");
        intent.putExtra("title_name", "特惠专区");
        intent.putExtra("cat_id", catId);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The handle is null if the request never subscribed. Disposing it stops later callbacks
        // from touching the adapter of a destroyed activity.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }
}
