/*
 * Shows the logistics status of one return, identified by the back_id intent extra. loadData
 * checks for a stored session key and opens the login screen if there is none. Otherwise
 * loadDetail fetches the return's detail, filling three header text views and the list of tracking
 * entries. The same reload runs once from initData, on pull-down refresh, and whenever an EventBus
 * event tagged "Refurbish" arrives. Each response replaces the list contents rather than appending
 * to them.
 */
package com.ralnolio.jyh.ui.activity;

import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.OrderBackDetail;
import com.ralnolio.jyh.http.Bean.OrderBackInfo;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.OrderBackAdapter;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.ExpandListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 退换货物流信息
 */
public class OrderBackActivity extends BaseActivity {

    private PullToRefreshScrollView refreshScrollView;
    private OrderBackAdapter adapter;
    private int currentPage = 1;
    private ExpandListView listView;
    private TextView tvLogisticsShop, tvLogisticsStatus, tvLogisticsNo;

    public ArrayList<OrderBackInfo> backInfoList = new ArrayList<>();
    /**
     * Return id sent with every detail request; initView overwrites it from the "back_id" extra,
     * which is null when that extra is absent.
     */
    public String backId = "";

    /**
     * Returning true opts this screen into the base activity's status-bar setup hook.
     */
    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    private void loadDetail(String sessKey) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("key", sessKey);
            jsonObj.put("back_id", backId);
            // The loading indicator is shown on every call, including pull-down refreshes.
            showLoadingHud();
            ApiClient.get(ApiUrls.backInfoUrl, jsonObj, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    // Both callbacks end the pull animation so the scroll view can be pulled
                    // again.
                    refreshScrollView.onRefreshComplete();
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    refreshScrollView.onRefreshComplete();
                    LogUtil.log("getGoodsAttrParam", "onResponse " + response);
                    hideLoadingHud();
                    // The list is cleared before the result code is checked, so an error response
                    // leaves the tracking list empty.
                    backInfoList.clear();
                    Result<OrderBackDetail> result = JSON.parseObject(response,
                            new TypeReference<Result<OrderBackDetail>>() {
                            }.getType());
                    if (result.code == 200) {
                        tvLogisticsStatus.setText(result.data.back_type_text);
                        // The carrier and waybill number are written only when present, so an
                        // empty value keeps whatever text the view held before.
                        if (!TextUtils.isEmpty(result.data.shipping_name)) {
                            tvLogisticsShop.setText("承运商家:" + result.data.shipping_name);
                        }
                        if (!TextUtils.isEmpty(result.data.invoice_no)) {
                            tvLogisticsNo.setText("运单编号:" + result.data.invoice_no);
                        }
                        backInfoList.addAll(result.data.back_info);
                    } else {
                        handleResultError(result);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadData() {
        String sessKey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sessKey)) {
            refreshScrollView.onRefreshComplete();
            startNewActivity(UserLoginActivity.class);
            return;
        }
        loadDetail(sessKey);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_back);
        EventBus.getDefault().register(this);

        tvLogisticsStatus = (TextView) findViewById(R.id.tv_wuliu_sate);
        tvLogisticsShop = (TextView) findViewById(R.id.tv_wuliu_shop);
        tvLogisticsNo = (TextView) findViewById(R.id.tv_wuliu_no);
        // Read before any request is made, because initData's first load sends it.
        backId = getIntent().getStringExtra("back_id");

        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scroll_view);
        // Only pull-down is enabled in this mode; each refresh reloads the whole detail.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                currentPage = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                currentPage += 1;
                loadData();
            }
        });

        // backInfoList is handed to the adapter here; loadDetail clears and refills that same list
        // and then calls notifyDataSetChanged.
        adapter = new OrderBackAdapter(context, backInfoList);
        listView = (ExpandListView) findViewById(R.id.elv_orders_item);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody event) {
        // Events with any other fromActivity value are ignored.
        if (event.fromActivity.equals("Refurbish")) {
            currentPage = 1;
            loadData();
        }
    }
}
