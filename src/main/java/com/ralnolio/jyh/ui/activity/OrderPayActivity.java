/*
 * Lets the user pay for an existing order, identified by the LOG_ID extra, with WeChat or Alipay.
 * It asks the server for payment parameters and hands them to the matching SDK wrapper. Results
 * come back two ways: WeChat through an EventBus event that is accepted only while
 * WxPayManager.status is 1, and Alipay through OrderPayResultHandler messages. Both success paths,
 * and the Alipay pending and failure paths, go through navigateAfterPay. It closes the order
 * screens, opens a follow-up page chosen by the caller's intent action, posts a notice and
 * finishes this screen. initView must run before any click, because it fills payments, logId and
 * the static routing fields.
 */
package com.ralnolio.jyh.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.alipay.AlipayManager;
import com.ralnolio.jyh.alipay.AlipayResult;
import com.ralnolio.jyh.application.AppManager;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Payment;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.ToPay;
import com.ralnolio.jyh.http.Bean.ToPayInfo;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.ui.adapter.PaymentAdapter;
import com.ralnolio.jyh.ui.fragment.MineFragment;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ToastUtil;
import com.ralnolio.jyh.view.ExpandListView;
import com.ralnolio.jyh.wxpay.WxPayManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付页面
 */

public class OrderPayActivity extends BaseActivity {
    public static final String TAG = "OrderPayActivity";

    private Intent intent;
    private String logId;
    /**
     * Holds the Tag of the checked payment row. While it is empty, commit shows an error instead
     * of calling the server. After a choice it keeps its last value.
     */
    private String payCode = "";
    private ArrayList<Payment> payments = new ArrayList<>();
    private TextView priceView;
    private ExpandListView payListView;
    private PaymentAdapter payAdapter;

    /**
     * These are static so that the static navigateAfterPay and openResultPage can read them when
     * called from the handler. Each initView overwrites them, so the most recently created
     * instance's values are the ones used.
     */
    private static boolean isPinDan;
    private static int teamId;

    /**
     * Holds the intent action of the screen that opened this one. navigateAfterPay compares it
     * with other activities' TAG values to pick the follow-up page.
     */
    private static String sourceAction = "";

    /**
     * Passed to AlipayManager, which reports the Alipay outcome back as a message to this handler.
     */
    private OrderPayResultHandler handler = new OrderPayResultHandler(this);

    /**
     * A stored session key is required. Without one the login screen opens and nothing is sent.
     */
    private void onCommitClick(View view) {
        String sessionKey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sessionKey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }

        // The list's click listener keeps at most one row checked. If several were checked, the
        // last one in the list would win.
        for (int i = 0; i < payments.size(); i++) {
            if (payments.get(i).isCheck) {
                payCode = payments.get(i).Tag;
            }
        }
        if (TextUtils.isEmpty(payCode)) {
            showErrorMessage("请选择支付方式");
        } else {
            requestPay(sessionKey, logId);
        }
    }


    /**
     * Sends key, log_id and pay_code to paymentPayUrl. On code 200 the SDK starts only when the
     * local payCode and the server's pay_code name the same method. If they differ, nothing is
     * launched and no message is shown. Codes other than 200 go to handleResultError.
     */
    private void requestPay(String key, String logId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            jsonObject.put("log_id", logId);
            jsonObject.put("pay_code", payCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.debug(TAG, "log_id=" + logId + ", pay_code=" + payCode);
        // Starts the loading indicator. Every callback branch and the catch block below hide it
        // first.
        showDefaultToast();

        try {
            ApiClient.get(ApiUrls.paymentPayUrl, jsonObject, new ResponseCallback() {

                @Override
                public void onFailure(Request request, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.debug(TAG, "onResponse+ " + response);

                    hideLoadingHud();
                    Result<ToPay> result = JSON.parseObject(response, new TypeReference<Result<ToPay>>() {
                    }.getType());
                    if (result.code == 200) {
                        ToPayInfo mToPayInfo = result.data.pay_info;
                        String payCodeNew = result.data.pay_code;
                        if (mToPayInfo != null) {
                            // Both checks must agree. For example, a local "wxapp" with a server
                            // "alipay_new" falls through both branches.
                            if (payCode.equals("wxapp") && "wxapp".equals(payCodeNew)) {//微信支付
                                WxPayManager wxPayManager = WxPayManager.getInstance(OrderPayActivity.this);
                                // Status 1 marks this screen as the owner of the coming WeChat
                                // result. onEventMainThread here acts only on status 1, while
                                // PayWaySelectActivity sets and checks 2.
                                WxPayManager.status = 1;
                                wxPayManager.startPay(mToPayInfo.appid, mToPayInfo.partnerid, mToPayInfo.prepayid, mToPayInfo.package_value,
                                        mToPayInfo.noncestr, mToPayInfo.timestamp, mToPayInfo.sign);
                            } else if (payCode.equals("alipay_new") && "alipay_new".equals(payCodeNew)) {//支付宝支付
                                AlipayManager alipayInstance = AlipayManager.getInstance(OrderPayActivity.this, handler);
                                alipayInstance.pay(mToPayInfo.order_string);
                            }
                        } else {
                            ToastUtil.show("无支付数据");
                        }
                    } else {
                        handleResultError(result);
                    }

                }
            });
        } catch (IOException | CipherException e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请检查网络");
        }
    }

    /**
     * targetIndex is 2 after success, 1 after failure and 0 while Alipay confirmation is pending.
     * The order screens are finished first so the new page is not stacked on stale ones. For
     * example, with source JieSuanActivity.TAG and success, OrderListActivity opens with index 2.
     * A source matching neither branch opens no page; it only notifies and finishes.
     */
    private static void navigateAfterPay(Activity activity, int targetIndex) {
        AppManager.getInstance().finishActivity(PintuanDetailActivity.class);
        AppManager.getInstance().finishActivity(FightGroupActivity.class);
        AppManager.getInstance().finishActivity(OrderListActivity.class);
        AppManager.getInstance().finishActivity(OrderActivity.class);
        LogUtil.debug("11startPayResult", ":" + sourceAction);
        if (sourceAction.equals(JieSuanActivity.TAG) || sourceAction.equals(AccounActivity.TAG)) {
            Intent intent = new Intent(activity, OrderListActivity.class);
            intent.putExtra(OrderListActivity.INDEX_EXTRA, targetIndex);
            activity.startActivity(intent);
        } else if (sourceAction.equals(OrderListActivity.TAG) || sourceAction.equals(OrderActivity.TAG) || sourceAction.equals(JieSuanPinActivity.TAG)) {
            openResultPage(activity, targetIndex);
        }
        notifyPayFinished();
        AppManager.getInstance().finishActivity(OrderPayActivity.class);
    }

    private static void openResultPage(Activity activity, int targetIndex) {
        // The group-buy pages are used only for a successful payment on a pin-dan order. Every
        // other case opens the order list at targetIndex.
        if (2 == targetIndex && isPinDan) {
            Intent intent;
            // teamId defaults to 0 when TEAM_ID is missing. Any positive id, for example 15, opens
            // PintuanDetailActivity with team_id "15". Otherwise the group list opens with status
            // 0.
            if (teamId > 0) {
                intent = new Intent(activity, PintuanDetailActivity.class);
                intent.putExtra("team_id", String.valueOf(teamId));
            } else {
                intent = new Intent(activity, FightGroupActivity.class);
                intent.putExtra("status", 0);
            }
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, OrderListActivity.class);
            intent.putExtra(OrderListActivity.INDEX_EXTRA, targetIndex);
            activity.startActivity(intent);
        }
    }

    /**
     * The event is tagged with MineFragment.Tag. This screen's own subscriber ignores it, because
     * it only accepts the WeChat entry tag.
     */
    private static void notifyPayFinished() {
        EventBusBody busBody = new EventBusBody();
        busBody.fromActivity = MineFragment.Tag;
        EventBus.getDefault().post(busBody);
    }

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_pay);
        intent = this.getIntent();
        // Saved in the static field so routing still works when the handler calls
        // navigateAfterPay.
        sourceAction = intent.getAction();
        // Registered before any payment starts so the WeChat result event can reach
        // onEventMainThread. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        priceView = (TextView) this.findViewById(R.id.tv_commite_price);
        logId = intent.getStringExtra("LOG_ID");
        // The MONEY extra is shown as given, prefixed with the yen sign.
        priceView.setText("\u00A5" + intent.getStringExtra("MONEY"));

        isPinDan = intent.getBooleanExtra("IS_PINDAN", false);
        teamId = intent.getIntExtra("TEAM_ID", 0);
        // Only wxapp and alipay_new entries of PAY_WAY become rows, each with local icon and text,
        // in PAY_WAY order. Other codes are dropped, and a repeated code gives a repeated row.
        ArrayList<Payment> pay = (ArrayList<Payment>) intent.getSerializableExtra("PAY_WAY");
        for (int j = 0; j < pay.size(); j++) {
            if (pay.get(j).pay_code.equals("wxapp")) {
                Payment payment = new Payment();
                payment.img = R.drawable.pay_weix_new;
                payment.Tag = "wxapp";
                payment.pay_name = "微信";
                payment.pay_desc = "推荐安装微信5.0及以上版本的用户使用";
                payment.isCheck = false;
                payments.add(payment);
            }
            if (pay.get(j).pay_code.equals("alipay_new")) {
                Payment payment = new Payment();
                payment.img = R.drawable.pay_zhi_new;
                payment.Tag = "alipay_new";
                payment.pay_name = "支付宝";
                payment.pay_desc = "推荐有支付宝账号的用户使用";
                payment.isCheck = false;
                payments.add(payment);
            }
        }

        payListView = (ExpandListView) findViewById(R.id.lv_select);
        payAdapter = new PaymentAdapter(context, payments);
        payListView.setAdapter(payAdapter);
        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Makes the list single-choice: exactly the clicked row is checked, and the
                // adapter redraws the check marks.
                for (int i = 0; i < payments.size(); i++) {
                    if (position == i) {
                        payments.get(i).isCheck = true;
                    } else {
                        payments.get(i).isCheck = false;
                    }
                }
                payAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.tv_commit).setOnClickListener(view -> onCommitClick(view));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody busBody) {
        // name "0" is success and leads to index 2. "1" is cancel: it only shows a toast, and the
        // user stays here to retry. "2" is failure and leads to index 1. Any other value is
        // ignored.
        if (busBody.fromActivity.equals("MicroMsg.SDKSample.WXPayEntryActivity")) {
            if (WxPayManager.status == 1) {
                if ("0".equals(busBody.name)) {
                    LogUtil.debug("PayResult", "支付成功");
                    showToast("支付成功");
                    navigateAfterPay(this, 2);
                } else if ("1".equals(busBody.name)) {
                    showToast("支付取消");
                } else if ("2".equals(busBody.name)) {
                    showToast("支付失败");
                    navigateAfterPay(this, 1);
                }
            }
        }
    }

    @Override
    public void back(View v) {
        // Callers from the settlement screens get the order list at index 1 before this screen
        // exits. Any other caller simply exits.
        if (JieSuanActivity.TAG.equals(intent.getAction()) || JieSuanPinActivity.TAG.equals(intent.getAction())) {
            Intent intent = new Intent(context, OrderListActivity.class);
            intent.putExtra(OrderListActivity.INDEX_EXTRA, 1);
            startActivity(intent);
        }

        if (AccounActivity.TAG.equals(intent.getAction()) || AccounActivity.TAG.equals(intent.getAction())) {
            Intent intent = new Intent(context, OrderListActivity.class);
            intent.putExtra(OrderListActivity.INDEX_EXTRA, 1);
            startActivity(intent);
        }
        exitActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and runs the same routing as back(View). Other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (JieSuanActivity.TAG.equals(intent.getAction()) || JieSuanPinActivity.TAG.equals(intent.getAction())) {
                    Intent intent = new Intent(context, OrderListActivity.class);
                    intent.putExtra(OrderListActivity.INDEX_EXTRA, 1);
                    startActivity(intent);
                }

                if (AccounActivity.TAG.equals(intent.getAction()) || AccounActivity.TAG.equals(intent.getAction())) {
                    Intent intent = new Intent(context, OrderListActivity.class);
                    intent.putExtra(OrderListActivity.INDEX_EXTRA, 1);
                    startActivity(intent);
                }
                exitActivity();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only msg.what 1 is handled: msg.obj holds the raw Alipay result string. An empty result is
     * treated as a cancel and does not navigate. Otherwise success leads to index 2, pending to
     * index 0 and any other status to index 1.
     */
    private class OrderPayResultHandler extends Handler {
        WeakReference<OrderPayActivity> activityRef;

        public OrderPayResultHandler(OrderPayActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference keeps a pending message from holding the activity in memory.
            OrderPayActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    AlipayResult payResult = new AlipayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    LogUtil.debug(TAG, "resultInfo=" + resultInfo);
                    if (TextUtils.isEmpty(resultInfo)) {
                        activity.showToast("支付取消");
                        return;
                    }

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtil.debug("PayResult", "支付成功");
                        activity.showToast("支付成功");
                        navigateAfterPay(activity, 2);
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            LogUtil.debug("PayResult", "支付结果确认中");
                            activity.showToast("支付结果确认中");
                            navigateAfterPay(activity, 0);
                        } else {
                            // 其他值判断为支付失败
                            LogUtil.debug("PayResult", "支付失败");
                            activity.showToast("支付失败");
                            navigateAfterPay(activity, 1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
