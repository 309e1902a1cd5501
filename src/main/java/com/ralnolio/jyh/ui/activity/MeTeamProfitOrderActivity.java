/*
 * Shows one team order's detail: its number from the launching intent, plus the date, total price
 * and item lines fetched from the order-detail endpoint. initData reads the ORDER_SN and ORDER_ID
 * extras, binds the adapter to the orders list and calls loadOrder. A successful reply fills the
 * header views and appends items to that list.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.TeamOrder;
import com.ralnolio.jyh.http.Bean.TeamOrderResult;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.TeamOrderAdapter;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 类描述：我的团队—团队收益—订单详情
 *
 */
public class MeTeamProfitOrderActivity extends BaseActivity {
    private final String TAG = "MeTeamProfitOrderActivity";
    private TextView orderDateView;
    private TextView orderNumView;
    private TextView allPriceView;
    private ListView listView;
    private TeamOrderAdapter adapter;
    /**
     * Order id taken from the launching intent and sent as order_id; it is null when the extra is
     * absent.
     */
    private String orderId;
    /**
     * Backing list shared with TeamOrderAdapter; only loadOrder's successful reply fills it.
     */
    private ArrayList<TeamOrder> orders = new ArrayList<>();


    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_me_team_profit_order);
        orderDateView = (TextView) findViewById(R.id.tv_order_date);
        orderNumView = (TextView) findViewById(R.id.tv_order_num);
        allPriceView = (TextView) findViewById(R.id.tv_all_price);
        listView = (ListView) findViewById(R.id.team_order_listview);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String orderSn = intent.getStringExtra("ORDER_SN");
        orderId = intent.getStringExtra("ORDER_ID");
        // Without an order number the label stays blank instead of formatting null into the
        // order_id string resource.
        String showOrderNum = orderSn != null ? getString(R.string.order_id, orderSn) : "";
        orderNumView.setText(showOrderNum);
        adapter = new TeamOrderAdapter(this, orders);
        listView.setAdapter(adapter);
        loadOrder();
    }

    private void loadOrder() {
        // With an empty session key this shows the expiry message, hides the spinner a second
        // later and opens login, and no request is made.
        String userKey = PreferenceUtil.getString(context, "sesskey", "");
        // the session key itself is not logged
        LogUtil.debug(TAG, "userKey" + (TextUtils.isEmpty(userKey) ? "" : "***"));
        if (TextUtils.isEmpty(userKey)) {
            showErrorMessage("登录过期");
            new Handler().postDelayed(() -> hideLoadingHud(), 1000);
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            // The key and order id are handed to ApiClient.get together with the order-detail URL.
            JSONObject json = new JSONObject();
            json.put("key", userKey);
            json.put("order_id", orderId);
            LogUtil.debug(TAG, "json order_id " + orderId);
            ApiClient.get( ApiUrls.orderDetailUrl, json, new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtil.debug(TAG, "onResponse " + response);
                    Result<TeamOrderResult> result = JSON.parseObject(response, new TypeReference<Result<TeamOrderResult>>() {
                    }.getType());
                    if (result.code == 200) {
                        orderDateView.setText(result.data.date);
                        // A null total shows as "--" inside the price_tag string. Items are
                        // appended rather than replacing the list, and loadOrder is called only
                        // from initData.
                        String showOrderPrice = result.data.order_all_price == null ? "--" : result.data.order_all_price;
                        allPriceView.setText(getString(R.string.price_tag, showOrderPrice));
                        orders.addAll(result.data.list);
                    } else {
                        // Non-200 codes go to the base class's handleResultError; the adapter is
                        // redrawn in either case.
                        handleResultError(result);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Request request, ApiException e) {
                    // A failure only logs and shows a message; the header and list stay as they
                    // were.
                    LogUtil.debug(TAG, "onFailure " + e.toString());
                    showErrorMessage("网络连接失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
