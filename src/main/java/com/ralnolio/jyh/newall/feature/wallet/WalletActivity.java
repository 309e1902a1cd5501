/*
 * Wallet screen with two paged record lists, a detail list and an expected list, both read from
 * getWalletRecords with type 1 or 2. initData requests page 1 of both lists and highlights the tab
 * given by the "type" extra; tapping a tab only changes which list is visible. Pull-to-refresh
 * reloads page 1 of the visible tab, and scrolling the outer NestedScrollView to its bottom
 * requests the next page of that tab. Only the detail responses update the total and balance texts
 * and the money object that the two description dialogs read.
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
import com.ralnolio.jyh.adapter.WalletAdapter;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.http.Bean.Money;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.feature.mine.catcoin.CoinPayActivity;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.view.dialog.WithdrawDescDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class WalletActivity extends BaseActivity{

    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.wallet_detail_tv)
    TextView detailTab;
    @BindView(R.id.wallet_expect_tv)
    TextView expectTab;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView detailList;
    @BindView(R.id.recycler_view_2)
    RecyclerView expectList;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    /**
     * 1 selects the detail tab; any other value selects the expected tab in updateTabs,
     * loadMoreOnScroll and reloadCurrentTab.
     */
    private int tabType;
    //明细记录
    private WalletAdapter detailAdapter;
    /**
     * detailPage is the last page requested and is raised before the request is sent;
     * detailPageTotal comes from the last successful response and starts at 0, so no page past 1
     * is requested before the first reply.
     */
    private int detailPage = 1,detailPageTotal;
    /**
     * Null until the first successful detail response; while it is null, taps on the two
     * description icons do nothing.
     */
    private Money money;
    //预期记录
    private WalletAdapter expectAdapter;
    private int expectPage = 1,expectPageTotal;

    @Override
    protected void initAfterView(Bundle savedInstanceState) {
        super.initAfterView(savedInstanceState);
        refreshLayout.setOnRefreshListener(this::reloadCurrentTab);
        // The cast picks NestedScrollView's own scroll listener type, because a bare lambda would
        // fit both it and the View listener of the same name.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            loadMoreOnScroll(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
    }

    private void loadMoreOnScroll(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View contentView = v.getChildAt(0);
        // This fires only when the offset exactly equals the content height minus the viewport
        // height; for example, content 3000 px tall in a 1800 px view triggers at scrollY 1200.
        if (scrollY == (contentView.getMeasuredHeight() - v.getMeasuredHeight())) {
            if (tabType == 1) {
                // The page counter is raised before the load; onError lowers it again when that
                // page fails.
                detailPage++;
                loadDetailPage(detailPage);
            } else {
                expectPage++;
                loadExpectPage(expectPage);
            }
        }

    }

    private void loadDetailPage(int page) {
        // Page 1 is always requested, so a refresh works before any total is known; later pages
        // are requested only while page <= detailPageTotal, so with a total of 3 a request for
        // page 4 returns without a call.
        if (page != 1) {
            if ( page > detailPageTotal) {
                return;
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("key", LoginUtils.getSessionKey());
        map.put("cur_page", page);
        map.put("type", 1);
        // The request runs on the io scheduler and results are observed on the main thread, so the
        // callbacks can update views directly.
        ApiClient.getInstance().getShopApi().getWalletRecords(map).subscribeOn(Schedulers.io())
                                                              .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation())
                                                             .subscribe(new Observer<Response<Money>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(@NonNull Response<Money> response) {
                handleResponse(response);
            }
            private void handleResponse(Response<Money> response) {
                hideLoadingHudNew();
                // The refresh spinner is stopped on every response, whether its status is 200 or
                // not.
                refreshLayout.setRefreshing(false);

                if (response.getStatus() == 200) {
                    detailPageTotal = response.page_total;
                    money = response.getData();
                    // A null or empty amount from the server is shown as "0.00".
                    tvTotal.setText(TextUtils.isEmpty(response.getData().total) ? "0.00" : response.getData().total);
                    tvBalance.setText(TextUtils.isEmpty(response.getData().user_money) ? "0.00" : response.getData().user_money);
                    // Whether to replace or append is decided by the page this request was made
                    // for; a later page that arrives after a refresh reset the counter is dropped.
                    if (page == 1) {
                        detailAdapter.refreshData(response.getData().list);
                    } else if (detailPage != 1) {
                        detailAdapter.getData().addAll(response.getData().list);
                        detailAdapter.notifyDataSetChanged();
                    }
                } else {
                    showResponseErrorNew(response);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                LogUtils.logError(e.getMessage());
                // The counter is lowered only if it still points at the failed page, so a refresh
                // or newer request that arrived in between is not undone; for example, a failed
                // page 3 with detailPage 3 drops it to 2, and the next scroll retries page 3.
                if (page != 1 && detailPage == page) {
                    detailPage--;
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Same paging as loadDetailPage with type 2, but the response leaves the amounts and money
     * untouched.
     */
    private void loadExpectPage(int page) {
        if (page != 1) {
            if (page > expectPageTotal) {
                return;
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("key", LoginUtils.getSessionKey());
        map.put("cur_page", page);
        map.put("type", 2);
        ApiClient.getInstance().getShopApi().getWalletRecords(map).subscribeOn(Schedulers.io())
                                                              .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation())
                                                             .subscribe(new Observer<Response<Money>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(@io.reactivex.annotations.NonNull Response<Money> response) {
                handleResponse(response);
            }
            private void handleResponse(Response<Money> response) {
                hideLoadingHudNew();
                refreshLayout.setRefreshing(false);

                if (response.getStatus() == 200) {
                    // Only the page total and the list are taken from an expected-records
                    // response.
                    expectPageTotal = response.page_total;
                    if (page == 1) {
                        expectAdapter.refreshData(response.getData().list);
                    } else if (expectPage != 1) {
                        expectAdapter.getData().addAll(response.getData().list);
                        expectAdapter.notifyDataSetChanged();
                    }
                } else {
                    showResponseErrorNew(response);
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                LogUtils.logError(e.getMessage());
                // Same rollback rule as for the detail list: only a failed page that is still the
                // current one is given back.
                if (page != 1 && expectPage == page) {
                    expectPage--;
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected boolean needsStatusBarSetup() {
        return true ;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wallet);
        ButterKnife.bind(this);

        detailAdapter = new WalletAdapter(this, null);
        detailList.setLayoutManager(new LinearLayoutManager(this));
        // Turning off nested scrolling lets the outer NestedScrollView do all the scrolling, which
        // is the scroll that loadMoreOnScroll watches for reaching the bottom.
        detailList.setNestedScrollingEnabled(false);
        detailList.setAdapter(detailAdapter);

        expectAdapter = new WalletAdapter(this, null);
        expectList.setLayoutManager(new LinearLayoutManager(this));
        expectList.setNestedScrollingEnabled(false);
        expectList.setAdapter(expectAdapter);
    }

    @Override
    protected void initData() {
        tvTotal.setText("0.00");
        tvBalance.setText("0.00");
        // With no "type" extra the detail tab is shown.
        tabType = getIntent().getIntExtra("type", 1);
        detailPage = 1;
        // Both lists are loaded at start, so switching tabs later shows data without a new
        // request; the responses arrive after updateTabs has already run.
        loadDetailPage(detailPage);
        expectPage = 1;
        loadExpectPage(expectPage);
        updateTabs();
    }

    @OnClick({R.id.wallet_detail_tv, R.id.wallet_expect_tv, R.id.tv_top_up, R.id.tv_withdraw,R.id.img_withdraw_desc,R.id.img_withdraw_desc_1})
    public void onViewClicked(View view) {
        // The intent is used only by the withdraw case.
        Intent intent = new Intent();
        WithdrawDescDialog withdrawDescDialog;
        switch (view.getId()) {
            case R.id.img_withdraw_desc:
                if (money == null) return;
                WithdrawDescDialog withdrawDial = new WithdrawDescDialog(WalletActivity.this);
                withdrawDial.setTitle("总收益").setDesc(money.total_desc).initViews();
                withdrawDial.show();
                break;
            case R.id.img_withdraw_desc_1:
                if (money == null) return;
                withdrawDescDialog = new WithdrawDescDialog(WalletActivity.this);
                withdrawDescDialog.setTitle("余额").setDesc(money.user_money_desc).initViews();
                withdrawDescDialog.show();
                break;
            case R.id.wallet_detail_tv:
                // Switching tabs does not reload; each list keeps the pages it has already loaded.
                tabType = 1;
                updateTabs();
                break;
            case R.id.wallet_expect_tv:
                tabType = 2;
                updateTabs();
                break;
            case R.id.tv_top_up:
                // The balance is passed as the text now on screen, which is "0.00" until a detail
                // response has arrived.
                CoinPayActivity.start(WalletActivity.this, tvBalance.getText().toString().trim());
                break;
            case R.id.tv_withdraw:
                intent.setClass(this, WithdrawActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void updateTabs() {
        // The selected tab gets the accent color and bold type, and only its list is visible; the
        // other tab gets the main text color and normal type.
        if (tabType == 1) {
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
    private void reloadCurrentTab() {
        if (tabType == 1) {
            // Resetting the counter to 1 before the request also makes any later-page response
            // still in flight be dropped, and load-more starts again from page 2.
            detailPage = 1;
            loadDetailPage(detailPage);
        } else {
            expectPage = 1;
            loadExpectPage(expectPage);
        }
    }
}
