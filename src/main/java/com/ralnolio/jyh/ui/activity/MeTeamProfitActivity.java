/*
 * Shows the team's profit records in a pull-to-refresh list, filtered by one of four time tabs,
 * with the total amount shown above the list. One MeTeamProfitRequest object carries the filter
 * (data), the page (cur_page) and the session key. Tab clicks and pull gestures change that object
 * and call loadProfits, which posts it to the rebate endpoint. Replies append to the profits list
 * the adapter draws, and each callback drops replies whose page or filter no longer match the
 * request, so stale answers never mix into the current view. Tapping a row opens
 * MeTeamProfitOrderActivity with that row's order number and id.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.MeTeamProfitRequest;
import com.ralnolio.jyh.http.Bean.MeTeamProfitResult;
import com.ralnolio.jyh.http.Bean.Profit;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.TeamProfitAdapter;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 类描述：我的团队—团队收益
 */
public class MeTeamProfitActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "MeTeamProfitActivity";
    private TextView profitAllView;
    private TextView timeAllView;
    private TextView timeTodayView;
    private TextView timeMonthView;
    private TextView timeLastMonthView;
    private View emptyView;
    private PullToRefreshListView refreshListView;
    /**
     * The four tab views in display order; selectTab walks them so that only the tapped tab is
     * selected.
     */
    private TextView[] timeTabs;
    /**
     * Backing list handed to the adapter in initData; it is cleared and appended in place and
     * never reassigned, so adapter.notifyDataSetChanged picks up each change.
     */
    private ArrayList<Profit> profits = new ArrayList<>();
    private TeamProfitAdapter adapter;
    /**
     * Shared mutable request: tab clicks set data, pulls and tab clicks set cur_page, loadProfits
     * fills key, and the response callbacks compare against it to spot stale replies.
     */
    private MeTeamProfitRequest request;

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_me_team_profit);
        profitAllView = (TextView) findViewById(R.id.tv_profit_all);
        timeAllView = (TextView) findViewById(R.id.tv_time_all);
        timeTodayView = (TextView) findViewById(R.id.tv_time_today);
        timeMonthView = (TextView) findViewById(R.id.tv_time_month);
        timeLastMonthView = (TextView) findViewById(R.id.tv_time_last_month);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
        emptyView = findViewById(R.id.rl_empty);

        timeAllView.setOnClickListener(this);
        timeTodayView.setOnClickListener(this);
        timeMonthView.setOnClickListener(this);
        timeLastMonthView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The array needs the views found in initView, so it is built here; the all-time tab
        // starts selected.
        timeTabs = new TextView[]{timeAllView, timeTodayView, timeMonthView, timeLastMonthView};
        selectTab(timeAllView, timeTabs);
        adapter = new TeamProfitAdapter(this, profits);
        refreshListView.setAdapter(adapter);
        refreshListView.setEmptyView(emptyView);
        refreshListView.setOnItemClickListener((parent, view, position, id) -> {
            openOrderDetail(parent, view, position, id);
        });
        // Pull-down restarts at page 1; pull-up advances cur_page before loading, and onFailure
        // undoes that step if the load fails.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                request.cur_page = 1;
                loadProfits(request);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                request.cur_page++;
                loadProfits(request);
            }
        });
        request = new MeTeamProfitRequest();
        loadProfits(request);
    }

    @Override
    public void onClick(View v) {
        // Each tab sets the filter string the server receives; an unknown id returns before the
        // page reset and reload.
        switch (v.getId()) {
            case R.id.tv_time_all:
                selectTab(timeAllView, timeTabs);
                request.data = "";
                break;
            case R.id.tv_time_today:
                selectTab(timeTodayView, timeTabs);
                request.data = "today";
                break;
            case R.id.tv_time_month:
                selectTab(timeMonthView, timeTabs);
                request.data = "month";
                break;
            case R.id.tv_time_last_month:
                selectTab(timeLastMonthView, timeTabs);
                request.data = "Last_month";
                break;
            default:
                return;
        }
        // A filter change must start again from page 1; reloadProfits also empties the list at
        // once, so rows from the old filter are not shown while the new request is in flight.
        request.cur_page = 1;
        reloadProfits();
    }

    private void selectTab(TextView tab, TextView[] timeTabs) {
        for (TextView time : timeTabs) {
            time.setSelected(false);
        }
        tab.setSelected(true);
    }

    private void loadProfits(MeTeamProfitRequest request) {
        // The key is read on every load, so a session lost since the last call is noticed; with no
        // key, the spinner is hidden after a one-second delay, the pull indicator is released and
        // the login screen opens.
        request.key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(request.key)) {
            showErrorMessage("登录过期");
            new Handler().postDelayed(() -> hideLoadingHud(), 1000);
            refreshListView.onRefreshComplete();
            startNewActivity(UserLoginActivity.class);
            return;
        }

        try {
            // Gson serializes the request fields, and the result is parsed into the JSONObject
            // that the API client posts.
            String json = new Gson().toJson(request);
            JSONObject jsonObject = new JSONObject(json);
            // Page and filter are captured as sent; each callback compares them to the live
            // request and returns early on a mismatch. Example: "today" page 1 is sent, then the
            // user taps the month tab, so request.data becomes "month"; when the "today" reply
            // arrives, sentData differs and the reply is discarded.
            final int sentPage = request.cur_page;
            final String sentData = request.data;
            // showDefaultToast runs only for first-page loads, and the matching hideLoadingHud
            // only for first-page replies.
            if (request.cur_page == 1) {
                showDefaultToast();
            }
            // the session key is kept out of the log
            JSONObject loggedJson = new JSONObject(json);
            loggedJson.remove("key");
            LogUtil.debug(TAG, "jsonObject " + loggedJson.toString());
            ApiClient.postWithoutCookie(ApiUrls.operationRebateUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request httpRequest, ApiException e) {
                    if (sentPage != request.cur_page || !TextUtils.equals(sentData, request.data)) {
                        return;
                    }
                    if (request.cur_page == 1) {
                        hideLoadingHud();
                    }
                    refreshListView.onRefreshComplete();
                    // Undoes the pull-up increment so the next pull-up asks for the same page
                    // again: cur_page went from 2 to 3, the load failed, it drops back to 2, and
                    // the next pull-up retries page 3.
                    if (sentPage > 1) {
                        request.cur_page--;
                    }
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    if (sentPage != request.cur_page || !TextUtils.equals(sentData, request.data)) {
                        return;
                    }
                    // A page-1 reply replaces the list, whether it follows a tab change, a
                    // pull-down or the first load; later pages append.
                    if (request.cur_page == 1) {
                        hideLoadingHud();
                        profits.clear();
                    }
                    refreshListView.onRefreshComplete();
                    LogUtil.debug(TAG, "onResponse " + response);
                    Result<MeTeamProfitResult> result = JSON.parseObject(response, new TypeReference<Result<MeTeamProfitResult>>() {
                    }.getType());
                    if (result.code == 200) {
                        // hasmore is recomputed from the page size: any rows keep pull-up
                        // available, and an empty page turns it off. On a non-200 reply the parsed
                        // hasmore value is used unchanged.
                        result.hasmore = result.data.list.size() == 0 ? false : true;
                        profits.addAll(result.data.list);
                        // An empty money string shows as ¥0.00; otherwise the server string is
                        // shown as is, after a ¥ sign.
                        String showMoney = TextUtils.isEmpty(result.data.money) ? "¥0.00" : "¥" + result.data.money;
                        profitAllView.setText(showMoney);
                        refreshListView.setEmptyView(emptyView);
                    } else {
                        handleResultError(result);
                    }
                    if (result.hasmore) {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    adapter.notifyDataSetChanged();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the list and redraws it before loading; used when the filter changes.
     */
    private void reloadProfits() {
        profits.clear();
        adapter.notifyDataSetChanged();
        loadProfits(request);
    }

    private void openOrderDetail(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of the adapter list, so position - 1 indexes profitList;
        // rows whose order_type is "3" open nothing.
        ArrayList<Profit> profitList = adapter.getProfitList();
        String orderType = profitList.get(position - 1).order_type;
        if ("3".equals(orderType)) {
            return;
        }
        // The ORDER_SN and ORDER_ID extras are the ones MeTeamProfitOrderActivity reads back in
        // initData.
        Intent intent = new Intent(this, MeTeamProfitOrderActivity.class);
        intent.putExtra("ORDER_SN", adapter.getProfitList().get(position == 0 ? position : position - 1).order_sn);
        intent.putExtra("ORDER_ID", adapter.getProfitList().get(position == 0 ? position : position - 1).order_id);
        startActivity(intent);
    }

}
