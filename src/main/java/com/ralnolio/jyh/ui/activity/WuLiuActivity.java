/*
 * Shows the logistics detail for one order delivery. initView reads the order id, order type and
 * delivery id from the launching intent, builds a header view over a list bound to infoList, and
 * registers with EventBus; initData then loads the data. loadLogistics checks the stored session
 * key and either sends the request or opens the login screen. The response fills the header from
 * the first delivery and replaces infoList with that delivery's tracking entries. A "Refurbish"
 * event repeats the same load.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
import com.ralnolio.jyh.http.Bean.Delivery;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.InvoiceContent;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.WuLiu;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.LogisticsAdapter;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 功能介绍：物流详情
 */
public class WuLiuActivity extends BaseActivity {

    private String orderId = "";
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * created in initView keeps seeing the same instance.
     */
    private ArrayList<InvoiceContent> infoList = new ArrayList<>();
    private LogisticsAdapter adapter;
    private ListView logisticsList;
    private TextView stateView, shopView, numberView;
    private View emptyView;

    public static String EXTRA_ORDER_ID = "orderId";
    public static String EXTRA_ORDER_TYPE = "ORDER_TYPE";
    public static String EXTRA_DELIVERY_ID = "DELIVERY_ID";

    /**
     * Defaults to 1, both here and when the intent lacks EXTRA_ORDER_TYPE.
     */
    private int orderType = 1;
    private String deliveryId = "";

    /**
     * Sends the session key with the order id, type and delivery id; with Android's org.json,
     * putting a null value (a missing string extra) leaves that key out of the request.
     */
    private void requestLogistics(String sesskey) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sesskey);
            jsonObject.put("order_id", orderId);
            jsonObject.put("type", orderType);
            jsonObject.put("delivery_id", deliveryId);
            // The loading hud shown here is hidden in both callbacks.
            showDefaultToast();
            ApiClient.get(ApiUrls.orderDeliveryUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("getGoodsAttrParam", "onResponse " + response);
                    hideLoadingHud();
                    Result<WuLiu> result = JSON.parseObject(response, new TypeReference<Result<WuLiu>>() {
                    }.getType());
                    if (result.code == 200) {
                        // The header and list show the first delivery of the order.
                        if (result.data != null && result.data.delivery_list != null && result.data.delivery_list.size() > 0) {
                            Delivery delivery = result.data.delivery_list.get(0);
                            stateView.setText(delivery.state);
                            shopView.setText(delivery.shipping_name);
                            numberView.setText(delivery.invoice_no);
                            // Clearing before addAll replaces the old entries, so a refresh never
                            // duplicates them; when the response has no delivery, the previous
                            // entries stay.
                            infoList.clear();
                            infoList.addAll(delivery.invoice_content);
                        }
                    } else {
                        // Non-200 codes go to the shared error handler and leave the current
                        // header and list as they were.
                        handleResultError(result);
                    }
                    // Runs for success and error alike, so the list redraws after every parsed
                    // response.
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载物流信息
     */
    private void loadLogistics() {
        // An empty stored key means no logged-in session, so the login screen opens instead of a
        // request.
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (!TextUtils.isEmpty(sesskey)) {
            requestLogistics(sesskey);
        } else {
            startNewActivity(UserLoginActivity.class);
        }
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_wuliu);
        Intent intent = getIntent();
        orderId = intent.getStringExtra(EXTRA_ORDER_ID);
        orderType = intent.getIntExtra(EXTRA_ORDER_TYPE, 1);
        deliveryId = intent.getStringExtra(EXTRA_DELIVERY_ID);
        // Paired with unregister in onDestroy; only events posted between the two reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        setTitleText("物流详情");
        emptyView = findViewById(R.id.rl_empty);
        TextView emptyTextView = (TextView) findViewById(R.id.tv_empty_view);
        emptyTextView.setText("暂无物流信息");

        View view = View.inflate(context, R.layout.view_head_wuliu, null);
        stateView = (TextView) view.findViewById(R.id.tv_wuliu_sate);
        shopView = (TextView) view.findViewById(R.id.tv_wuliu_shop);
        numberView = (TextView) view.findViewById(R.id.tv_wuliu_no);

        logisticsList = (ListView) findViewById(R.id.lv_wuliu);
        // The header is added before setAdapter, because ListView on older platform versions
        // rejects headers added after an adapter is set; it also takes list position 0.
        logisticsList.addHeaderView(view);
        adapter = new LogisticsAdapter(context, infoList);
        logisticsList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadLogistics();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody event) {
        // Only events tagged "Refurbish" trigger a reload; other sources are ignored.
        if (event.fromActivity.equals("Refurbish")) {
            loadLogistics();
        }
    }

}
