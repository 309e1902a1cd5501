/*
 * Shows the user's total earnings and a paged list of earning records from the account-detail
 * endpoint. currentPage is shared state: pull gestures, onResume and a 'Refurbish' EventBus event
 * set or advance it and then call loadData. The response replaces the list for page 1 or appends
 * to it for later pages, and the page is stepped back when a later page fails. The server's
 * hasmore flag decides whether pull-up paging is enabled. Tapping a record opens a detail screen,
 * and the pay button passes on the last loaded total.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.AccoutMX;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Money;
import com.ralnolio.jyh.http.Bean.MoneyList;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.newall.feature.mine.catcoin.CoinPayActivity;
import com.ralnolio.jyh.ui.adapter.MoneyListAdapter;
import com.ralnolio.jyh.util.DateUtil;
import com.ralnolio.jyh.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page to request next; raised before a pull-up load and stepped back if that load fails.
     */
    private int currentPage = 1;
    private TextView tvTotal;
    private PullToRefreshListView listView;
    private MoneyListAdapter adapter;
    public ArrayList<MoneyList> moneyList = new ArrayList<>();
    private View emptyView;
    /**
     * Raw total from the last successful response; null until one arrives, and passed unchanged to
     * the pay screen.
     */
    private String totalMoney;

    private void setAmountText(TextView view, String money) {
        // Null or empty input shows "0.00". Example: "123.45" (length 6) gets the 0.7 span over
        // indexes 3 to 6, which shrinks ".45"; the rule expects exactly two digits after the
        // point.
        String amountText = TextUtils.isEmpty(money) ? "0.00" : money;
        SpannableString ss = new SpannableString(amountText);
        ss.setSpan(new RelativeSizeSpan(1.0f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (amountText.contains(".")) {
            // 小数部分字体缩小
            ss.setSpan(new RelativeSizeSpan(0.7f), amountText.length() - 3, amountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(ss);
    }

    private void loadData() {
        String sessKey = PreferenceUtil.getString(context, "sesskey", "");
        // Without a stored session key, the refresh spinner is stopped and the login screen is
        // opened instead of sending a request.
        if (TextUtils.isEmpty(sessKey)) {
            listView.onRefreshComplete();
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("cur_page", currentPage);
            jsonObj.put("key", sessKey);
            jsonObj.put("per_page", 20);
            // Only the first page shows the blocking loading indicator, and only the first page
            // hides it in the callbacks below.
            if (currentPage==1) {
                showLoadingHud();
            }
            ApiClient.get(ApiUrls.accountDetailUrl, jsonObj, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    listView.onRefreshComplete();
                    if (currentPage == 1) {
                        hideLoadingHud();
                    } else {
                        // A failed later page steps currentPage back, so the next pull-up asks for
                        // the same page again.
                        currentPage -= 1;
                    }
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    listView.onRefreshComplete();
                    LogUtil.log("getGoodsAttrParam", "onResponse " + response);
                    if (currentPage == 1) {
                        hideLoadingHud();
                        // Page 1 replaces the list, so it is cleared before the new rows are
                        // added; later pages append to the rows already shown.
                        moneyList.clear();
                    }
                    Result<Money> result = JSON.parseObject(response,
                            new TypeReference<Result<Money>>() {
                            }.getType());
                    if (result.code == 200) {
                        totalMoney = result.data.total;
                        setAmountText(tvTotal, result.data.total);
                        moneyList.addAll(result.data.list);
                        // The empty view is attached only after a successful load, so the "暂无收益记录"
                        // placeholder does not appear while the first request is still pending.
                        listView.setEmptyView(emptyView);
                    } else {
                        handleResultError(result);
                        if (currentPage > 1) {
                            currentPage -= 1;
                        }
                    }
                    // hasmore turns pull-up on (BOTH) or off (PULL_FROM_START); it is read even
                    // when the code is not 200.
                    if (result.hasmore) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_money);
        setTitleText("总收益");
        EventBus.getDefault().register(this);

        setRightText("提现明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TiXianListActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_withdrawal).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);

        emptyView = findViewById(R.id.rl_empty);
        ((TextView) findViewById(R.id.tv_empty_view)).setText("暂无收益记录");
        tvTotal = (TextView) findViewById(R.id.tv_total);

        listView = (PullToRefreshListView) findViewById(R.id.lv_jifen);
        adapter = new MoneyListAdapter(context, moneyList);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage += 1;
                loadData();
            }
        });
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position counts the list's pull-to-refresh header row, so subtracting one
                // gives the index in moneyList.
                MoneyList myJiFen = moneyList.get(position - 1);
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm");

                Intent intent = new Intent(MoneyActivity.this,
                        AccoutMXActivity.class);
                AccoutMX model = new AccoutMX();
                model.money = myJiFen.user_money;
                // change_time is treated as seconds and scaled to milliseconds; the long literal
                // keeps the product in long arithmetic.
                model.time = DateUtil.format(myJiFen.change_time * 1000L,
                        sdf);
                model.yuanyin = myJiFen.change_desc;
                intent.putExtra("AccoutMX", model);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_withdrawal:
                Intent intent = new Intent(context, TiXianActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_pay:
                CoinPayActivity.start(this,totalMoney);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody event) {
        // Only events tagged "Refurbish" trigger a reload, which starts again from page 1.
        if (event.fromActivity.equals("Refurbish")) {
            currentPage = 1;
            loadData();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads from page 1. This is also the first load, because
        // initData does nothing.
        currentPage = 1;
        loadData();
    }


}
