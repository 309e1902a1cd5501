/*
 * Shows a user's score with two paged lists, the total and the available balance, and starts two
 * server-side actions. loadDetail and loadExpect fetch a page for their list and either replace it
 * on page 1 or append later pages. Pull-to-refresh and scrolling to the bottom of the outer scroll
 * view pick one of them by walletType. The exchange and upgrade actions each fetch data, show a
 * dialog, post the request, and on success set needReload before opening another screen. onResume
 * then reloads when the user returns. Every request's Disposable goes into one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.adapter.ScoreAdapter;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newall.network.entity.response.wallet.MiaoCoinExchangeBean;
import com.ralnolio.jyh.newall.network.entity.response.wallet.ScoreBean;
import com.ralnolio.jyh.ui.activity.VipActivity;
import com.ralnolio.jyh.view.dialog.WithdrawDescDialog;
import com.ralnolio.jyh.view.popup.MiaoCoinConversionPopup;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Score screen with two paged lists: type 1 (detailList) and type 2 (expectList). walletType
 * picks which one is shown, refreshed and paged.
 */
public class MyScoreActivity extends BaseActivity {

    private ScoreAdapter detailAdapter, expectAdapter;//明细adapter
    /**
     * detailPage is the last page requested for the type 1 list, starting at 1; detailPageTotal is
     * the server's page count from the last successful response and stays 0 until one arrives.
     */
    private int detailPage = 1, detailPageTotal;//页数 总页数
    private int expectPage = 1, expectPageTotal;//页数 总页数

    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.recyclerView)
    RecyclerView detailList;
    @BindView(R.id.wallet_detail_tv)
    TextView detailTab;
    @BindView(R.id.wallet_expect_tv)
    TextView expectTab;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.recyclerView2)
    RecyclerView expectList;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Selects the visible list: 1 for detailList, 2 for expectList. The intent extra "type" sets
     * its first value, and updateTabs reads it.
     */
    int walletType;//钱包类型
    /**
     * Set only by the success dialogs of exchange and upgrade before they open another screen;
     * onResume reads and clears it so the list reloads once on return.
     */
    boolean needReload;//是否需要重新加载
    /**
     * Last successful type 1 response; the two description dialogs read their text from it and do
     * nothing while it is still null.
     */
    ScoreBean score;//积分数据
    WithdrawDescDialog walletDialog;
    WithdrawDescDialog upgradeDialog;
    WithdrawDescDialog vipDialog;
    /**
     * Collects the subscription of every request made here, so disposing it in onDestroy stops
     * callbacks from touching views of a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Requests one page of the type 1 list with the session key. Page 1 is always sent. A later
     * page is sent only while it is no higher than detailPageTotal: with a total of 3, pages 2 and
     * 3 go out and page 4 returns at once. This call also updates the total, the balance and
     * score.
     */
    private void loadDetail(int page) {
        if (page != 1 && page > detailPageTotal) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("key", LoginUtils.getSessionKey());
        data.put("cur_page", page);
        data.put("type", 1);
        ApiClient.getInstance().getShopApi()
                .getScoreList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Response<ScoreBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(e.getMessage());
                        // A failed later page moves the counter back by one if it still equals the
                        // failed page. For example, if page 3 fails with detailPage 3, the counter
                        // becomes 2, and the next bottom scroll asks for page 3 again. Page 1
                        // failures leave the counter alone.
                        if (page != 1 && detailPage == page) {
                            detailPage--;
                        }
                        hideLoadingHudNew();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Response<ScoreBean> bean) {
                        handleResponse(bean);
                    }

                    private void handleResponse(Response<ScoreBean> bean) {
                        hideLoadingHudNew();
                        refreshLayout.setRefreshing(false);
                        if (bean.getStatus() == 200) {
                            // Kept for the total and pay-points description dialogs opened from
                            // onViewClicked.
                            score = bean.getData();
                            // Empty server values show as "0" rather than a blank label.
                            tvTotal.setText(TextUtils.isEmpty(bean.getData().getTotal()) ? "0" : bean.getData().getTotal());//总积分
                            tvBalance.setText(TextUtils.isEmpty(bean.getData().getUser_pay_points()) ? "0" : bean.getData().getUser_pay_points());

                            // Taken from the response wrapper rather than from the data, and
                            // updated on every successful page, so the limit follows the server's
                            // latest count.
                            detailPageTotal = bean.page_total;
                            // Page 1 replaces the list and later pages append; a later page that
                            // arrives after a refresh reset the counter is dropped.
                            if (page == 1) {
                                detailAdapter.refreshData(bean.getData().getList());
                            } else if (detailPage != 1) {
                                detailAdapter.getData().addAll(bean.getData().getList());
                                detailAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showResponseErrorNew(bean);
                        }
                    }
                });
    }

    /**
     * Same paging as loadDetail, but for type 2 into expectList with its own counters. It does not
     * touch score, the total or the balance, which come only from the type 1 response.
     */
    private void loadExpect(int page) {
        if (page != 1 && page > expectPageTotal) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("key", LoginUtils.getSessionKey());
        data.put("cur_page", page);
        data.put("type", 2);
        ApiClient.getInstance().getShopApi()
                .getScoreList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Response<ScoreBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(e.getMessage());
                        // Same rollback as for the detail list: a failed later page is retried by
                        // the next bottom scroll.
                        if (page != 1 && expectPage == page) {
                            expectPage--;
                        }
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Response<ScoreBean> bean) {
                        handleResponse(bean);
                    }

                    private void handleResponse(Response<ScoreBean> bean) {
                        hideLoadingHudNew();
                        refreshLayout.setRefreshing(false);
                        if (bean.getStatus() == 200) {
                            // With a total of 2, once page 2 has loaded, a bottom scroll that asks
                            // for page 3 returns in loadExpect without a request.
                            expectPageTotal = bean.page_total;
                            if (page == 1) {
                                expectAdapter.refreshData(bean.getData().getList());
                            } else if (expectPage != 1) {
                                expectAdapter.getData().addAll(bean.getData().getList());
                                expectAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showResponseErrorNew(bean);
                        }
                    }
                });
    }

    @OnClick({R.id.wallet_detail_tv, R.id.wallet_expect_tv, R.id.img_withdraw_desc, R.id.tv_withdraw, R.id.img_withdraw_desc_1, R.id.tv_top_up})
    public void onViewClicked(View view) {
        Intent it = new Intent();

        // The two tab ids only switch the visible list, because both lists were loaded in
        // initData; the other ids open dialogs or start the exchange and upgrade flows.
        switch (view.getId()) {
            case R.id.wallet_detail_tv:
                walletType = 1;
                updateTabs();
                break;
            case R.id.wallet_expect_tv:
                walletType = 2;
                updateTabs();
                break;
            case R.id.img_withdraw_desc:
                // The description dialogs need a successful type 1 response; taps before one
                // arrives are ignored.
                if (score == null) {
                    return;
                }
                WithdrawDescDialog totalDialog = new WithdrawDescDialog(this);
                totalDialog.setTitle("总积分")
                        .setDesc(score.getTotal_desc())
                        .initViews();
                totalDialog.show();
                break;
            case R.id.tv_withdraw:
                showMiaoCoinExchange();
                break;
            case R.id.img_withdraw_desc_1:
                if (score == null) {
                    return;
                }
                WithdrawDescDialog payPointsDialog = new WithdrawDescDialog(this);
                payPointsDialog.setTitle("可用积分")
                        .setDesc(score.getPay_points_desc())
                        .initViews();
                payPointsDialog.show();
                break;
            case R.id.tv_top_up:
                showUpgradeConfirm();
                break;
        }
    }

    /**
     * Posts the exchange of the item chosen in the conversion popup, sent as "j_id". On status
     * 200, a dialog shows the server's message; other statuses go to showResponseErrorNew.
     * Failures are only logged.
     */
    private void exchangeMiaoCoin(String itemId) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("key", LoginUtils.getSessionKey());
        data.put("j_id", itemId);

        ApiClient.getInstance().getShopApi()
                .exchangeMiaoCoin(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Response bean) {
                        handleResponse(bean);
                    }

                    private void handleResponse(Response bean) {
                        hideLoadingHudNew();
                        if (bean.getStatus() == 200) {
                            walletDialog = new WithdrawDescDialog(MyScoreActivity.this);
                            walletDialog.setTitle("兑换成功")
                                    .setDesc(bean.getMessage())
                                    .setConfirmText("确定")
                                    .setConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Marks the score lists stale before opening
                                            // WalletActivity, so returning here triggers the
                                            // reload in onResume.
                                            needReload = true;
                                            Intent intent = new Intent(MyScoreActivity.this, WalletActivity.class);
                                            startActivity(intent);
                                            walletDialog.dismiss();
                                        }
                                    })
                                    .initViews();
                            walletDialog.show();
                        } else {
                            showResponseErrorNew(bean);
                        }
                    }
                });
    }

    /**
     * Highlights the selected tab in bold accent colour and shows only its list. Any walletType
     * other than 1 selects the type 2 tab.
     */
    private void updateTabs() {
        if (walletType == 1) {
            detailTab.setTextColor(getResources().getColor(R.color.colorAccent));
            expectTab.setTextColor(getResources().getColor(R.color.text_main));
            detailTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            expectTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            detailList.setVisibility(View.VISIBLE);
            expectList.setVisibility(View.GONE);
        } else {
            detailTab.setTextColor(getResources().getColor(R.color.text_main));
            expectTab.setTextColor(getResources().getColor(R.color.colorAccent));
            detailTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            expectTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            detailList.setVisibility(View.GONE);
            expectList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First step of the exchange flow: fetches the exchangeable items and fills a
     * MiaoCoinConversionPopup with them. Choosing an item in the popup calls exchangeMiaoCoin.
     */
    private void showMiaoCoinExchange() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("key", LoginUtils.getSessionKey());

        ApiClient.getInstance().getShopApi()
                .getMiaoCoinExchangeList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Response<MiaoCoinExchangeBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Response<MiaoCoinExchangeBean> bean) {
                        handleResponse(bean);
                    }

                    private void handleResponse(Response<MiaoCoinExchangeBean> bean) {
                        hideLoadingHudNew();
                        if (bean.getStatus() == 200) {
                            MiaoCoinConversionPopup popup = new MiaoCoinConversionPopup(MyScoreActivity.this, bean.getData());
                            popup.fillData();
                            popup.setListener(new MiaoCoinConversionPopup.ConversionListener() {
                                @Override
                                public void onConvert(String number) {
                                    exchangeMiaoCoin(number);
                                }
                            });
                            popup.resetAndShow();
                        } else {
                            showResponseErrorNew(bean);
                        }
                    }
                });
    }

    /**
     * Second step of the upgrade flow, called from the confirm button of the dialog built in
     * showUpgradeConfirm. On success, it shows the server's message with a button that opens
     * VipActivity.
     */
    private void upgradeToVip() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("key", LoginUtils.getSessionKey());

        ApiClient.getInstance().getShopApi()
                .upgradeVip(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Response bean) {
                        handleResponse(bean);
                    }

                    private void handleResponse(Response bean) {
                        hideLoadingHudNew();
                        if (bean.getStatus() == 200) {
                            vipDialog = new WithdrawDescDialog(MyScoreActivity.this);
                            vipDialog.setTitle("兑换成功")
                                    .setConfirmText("确定")
                                    .setDesc(bean.getMessage())
                                    .setConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // As in the exchange flow, the lists are marked for
                                            // reload before leaving for VipActivity.
                                            needReload = true;
                                            Intent intent = new Intent(MyScoreActivity.this, VipActivity.class);
                                            startActivity(intent);
                                            vipDialog.dismiss();
                                        }
                                    })
                                    .initViews();
                            vipDialog.show();
                        } else {
                            showResponseErrorNew(bean);
                        }
                    }
                });
    }

    /**
     * First step of the upgrade flow: fetches a description string and shows it in a dialog with a
     * cancel button. Only the confirm button goes on to upgradeToVip, so nothing is posted unless
     * the user confirms.
     */
    private void showUpgradeConfirm() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("key", LoginUtils.getSessionKey());

        ApiClient.getInstance().getShopApi()
                .getUpgradeDesc(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Response<String> bean) {
                        handleResponse(bean);
                    }

                    private void handleResponse(Response<String> bean) {
                        hideLoadingHudNew();

                        if (bean.getStatus() == 200) {

                            upgradeDialog = new WithdrawDescDialog(MyScoreActivity.this);
                            upgradeDialog.setTitle("兑换升级")
                                    .setDesc(bean.getData())
                                    .setShowCancel(true)
                                    .setConfirmText("确定")
                                    .setConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The request is started before the dialog is
                                            // dismissed; its result arrives later in a new dialog.
                                            upgradeToVip();
                                            upgradeDialog.dismiss();
                                        }
                                    })
                                    .initViews();
                            upgradeDialog.show();
                        } else {
                            showResponseErrorNew(bean);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, so no pending request can deliver into views being torn
        // down.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_myscore);
        ButterKnife.bind(this);


        detailAdapter = new ScoreAdapter(this, null);
        detailList.setLayoutManager(new LinearLayoutManager(this));
        // Turning off nested scrolling lets both lists move with the outer NestedScrollView. That
        // scroll view's listener in initAfterView is what detects the bottom and loads more.
        detailList.setNestedScrollingEnabled(false);
        detailList.setAdapter(detailAdapter);

        expectAdapter = new ScoreAdapter(this, null);
        expectList.setLayoutManager(new LinearLayoutManager(this));
        expectList.setNestedScrollingEnabled(false);
        expectList.setAdapter(expectAdapter);

        TextView tvTitle = findViewById(R.id.tv_title_right);
        tvTitle.setTextColor(getResources().getColor(R.color.text_main));
    }

    @Override
    protected void initData() {
        // Intent extra "type" picks the first tab and defaults to 1. Both lists start at page 1
        // here, so the other tab already has data when the user switches to it.
        walletType = getIntent().getIntExtra("type", 1);
        detailPage = 1;
        loadDetail(detailPage);


        expectPage = 1;
        loadExpect(expectPage);

        updateTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after returning from WalletActivity or VipActivity once a success dialog set
        // needReload. The flag is cleared first so later resumes do not reload again. The view
        // switches to tab 1, and its page 1 is reloaded.
        if (needReload) {
            needReload = false;
            walletType = 1;
            updateTabs();
            if (walletType == 1) {
                detailPage = 1;
                loadDetail(detailPage);
            } else {
                this.expectPage = 1;
                loadExpect(this.expectPage);
            }
        }
    }

    @Override
    protected void initAfterView(Bundle savedInstanceState) {
        super.initAfterView(savedInstanceState);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshes only the visible list by resetting its counter to 1. Both response
                // handlers and the error handlers clear the spinner.
                if (walletType == 1) {
                    detailPage = 1;
                    loadDetail(detailPage);
                } else {
                    expectPage = 1;
                    loadExpect(expectPage);
                }
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom is reached when the scroll offset equals the content height minus the
                // viewport height. For example, with 2400 px of content in a 1600 px view, this
                // happens at scrollY 800.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {//滑动到底部
                    if (walletType == 1) {
                        // The counter is advanced before the request. loadDetail or loadExpect
                        // then decides whether that page exists, and on error rolls the counter
                        // back.
                        detailPage++;
                        loadDetail(detailPage);
                    } else {
                        expectPage++;
                        loadExpect(expectPage);
                    }
                }

            }
        });
    }
}
