/*
 * Buys a membership grade in two server steps. When the user commits, submitToPay posts the grade,
 * business and invitation code to userGradePayUrl and gets back a log id. requestPay then sends
 * that id to paymentPayUrl and launches the payment SDK with the returned parameters. Only
 * alipay_new rows are built from pay_list. Alipay results arrive through
 * PayWaySelectResultHandler, and WeChat events are accepted only while WxPayManager.status is 2.
 * On success, onPayFinished closes the VIP screens, posts an event tagged with this TAG and
 * finishes the top activity.
 */
package com.ralnolio.jyh.ui.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.ralnolio.jyh.http.Bean.Business;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Grade;
import com.ralnolio.jyh.http.Bean.Payment;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.ToPay;
import com.ralnolio.jyh.http.Bean.ToPayInfo;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.ui.adapter.PaymentAdapter;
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

public class PayWaySelectActivity extends BaseActivity {
    public static final String TAG = "PayWaySelectActivity";
    private ExpandListView payListView;

    private ArrayList<Payment> payments = new ArrayList<>();
    private PaymentAdapter payAdapter;

    private Grade grade;
    /**
     * Null until a row is chosen. TextUtils.isEmpty treats null as empty, so commit refuses to
     * proceed without a choice.
     */
    private String payCode;
    /**
     * Optional. When it is null, an empty business_id is sent.
     */
    private Business business = null;
    private String invitationCode = "";
    private PayWaySelectResultHandler handler = new PayWaySelectResultHandler(this);

    /**
     * Same request as OrderPayActivity.requestPay. The SDK starts only when the local and server
     * pay codes match, and codes other than 200 go to handleResultError.
     */
    private void requestPay(final String key, String logId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            jsonObject.put("log_id", logId);
            jsonObject.put("pay_code", payCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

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
                    LogUtil.debug(TAG, "TO_PAY_ORDER+onResponse+ " + response);
                    hideLoadingHud();
                    Result<ToPay> result = JSON.parseObject(response, new TypeReference<Result<ToPay>>() {
                    }.getType());
                    if (result.code == 200) {
                        ToPayInfo mToPayInfo = result.data.pay_info;
                        String payCodeNew = result.data.pay_code;
                        if (mToPayInfo != null) {
                            if (payCode.equals("wxapp") && "wxapp".equals(payCodeNew)) {//微信支付
                                WxPayManager wxPayManager = WxPayManager.getInstance(PayWaySelectActivity.this);
                                // Status 2 marks this screen as the owner of the WeChat result, so
                                // OrderPayActivity's subscriber, which checks for 1, ignores it.
                                WxPayManager.status = 2;
                                wxPayManager.startPay(mToPayInfo.appid, mToPayInfo.partnerid, mToPayInfo.prepayid, mToPayInfo.package_value,
                                        mToPayInfo.noncestr, mToPayInfo.timestamp, mToPayInfo.sign);
                            } else if (payCode.equals("alipay_new") && "alipay_new".equals(payCodeNew)) {//支付宝支付
                                AlipayManager alipayInstance = AlipayManager.getInstance(PayWaySelectActivity.this, handler);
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
        } catch (IOException e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请检查网络");
        } catch (CipherException e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请检查网络");
        }
    }

    /**
     * Runs after success or pending. It finishes the VIP selection and detail screens, then posts
     * an EventBusBody tagged with this TAG. This screen's own subscriber ignores that event, since
     * it only accepts the WeChat entry tag.
     */
    private static void onPayFinished(Activity activity) {
        AppManager.getInstance().finishActivity(VipSelectBuyAcitvity.class);
        AppManager.getInstance().finishActivity(VipDetailActivity.class);

        EventBusBody busBody = new EventBusBody();
        busBody.fromActivity = TAG;
        EventBus.getDefault().post(busBody);
        AppManager.getInstance().finishTopActivity();
    }

    /**
     * grade must be set by initView, because grade_id is read from it. A 200 response carries the
     * new log id as a string in data, and that id is passed straight to requestPay. This shows the
     * loading indicator a second time for the payment step.
     */
    private void submitToPay(final String key) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            jsonObject.put("invitation_code", invitationCode);
            jsonObject.put("business_id", business == null ? "" : business.center_id);
            jsonObject.put("grade_id", grade.grade_id);
            LogUtil.debug(TAG, "JSON grade_id=" + grade.grade_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDefaultToast();
        try {
            ApiClient.postWithoutCookie(ApiUrls.userGradePayUrl, jsonObject, new ResponseCallback() {

                @Override
                public void onFailure(Request request, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.debug(TAG, "TO_PAY+onResponse+ " + response);
                    hideLoadingHud();
                    Result<String> result = JSON.parseObject(response, new TypeReference<Result<String>>() {
                    }.getType());
                    if (result.code == 200) {
                        LogUtil.debug(TAG, "log_id" + result.data);
                        // The payment request needs the log id created by this call, so the two
                        // requests always run one after the other.
                        requestPay(key, result.data);
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请检查网络");
        } catch (IOException e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请检查网络");
        } catch (CipherException e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请检查网络");
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_select);
        setTitleText("支付方式");

        EventBus.getDefault().register(this);

        payListView = (ExpandListView) findViewById(R.id.lv_select);

        // grade supplies both the displayed price and the grade_id sent to the server.
        grade = (Grade) getIntent().getSerializableExtra("pay_grade");
        business = (Business) getIntent().getSerializableExtra("bussiness");
        invitationCode = getIntent().getStringExtra("invitation_code");
        // Without pay_list the list stays empty and commit only shows the select-method error.
        // Codes other than alipay_new are skipped.
        ArrayList<Payment> payList = (ArrayList<Payment>) getIntent().getSerializableExtra("pay_list");
        if (payList != null) {
            for (int i = 0; i < payList.size(); i++) {
                if (payList.get(i).pay_code.equals("alipay_new")) {
                    Payment payment = new Payment();
                    payment.img = R.drawable.pay_zhi_new;
                    payment.Tag = "alipay_new";
                    payment.pay_name = "支付宝";
                    payment.pay_desc = "推荐有支付宝账号的用户使用";
                    payment.isCheck = false;
                    payments.add(payment);
                }
            }
        }

        ((TextView) findViewById(R.id.tv_commite_price))
                .setText("\u00A5" + grade.recharge_amount);
        payAdapter = new PaymentAdapter(context, payments);
        payListView.setAdapter(payAdapter);
        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Makes the list single-choice: exactly the clicked row is checked.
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

        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sessionKey = PreferenceUtil.getString(context,
                        "sesskey", "");
                // A stored session key is required; without one the login screen opens.
                if (TextUtils.isEmpty(sessionKey)) {
                    startNewActivity(UserLoginActivity.class);
                    return;
                }

                // The last checked row wins. The click listener keeps at most one checked.
                for (int i = 0; i < payments.size(); i++) {
                    if (payments.get(i).isCheck) {
                        payCode = payments.get(i).Tag;
                    }
                }
                if (TextUtils.isEmpty(payCode)) {
                    showErrorMessage("请选择支付方式");
                } else {
                    submitToPay(sessionKey);
                }
            }
        });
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
        // Only success finishes the flow. Cancel and failure show a toast and keep this screen
        // open for another try.
        if (busBody.fromActivity.equals("MicroMsg.SDKSample.WXPayEntryActivity")) {
            if (WxPayManager.status == 2) {
                if ("0".equals(busBody.name)) {
                    LogUtil.debug("PayResult", "支付成功");
                    onPayFinished(this);
                } else if ("1".equals(busBody.name)) {
                    showToast("支付取消");
                } else if ("2".equals(busBody.name)) {
                    showToast("支付失败");
                }
            }
        }
    }

    /**
     * Unlike OrderPayActivity's handler, success shows no toast and no order page is opened. Both
     * success and pending reach onPayFinished. Failure and an empty result show a toast and
     * return, leaving this screen open.
     */
    private static class PayWaySelectResultHandler extends Handler {
        WeakReference<PayWaySelectActivity> activityRef;

        public PayWaySelectResultHandler(PayWaySelectActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference keeps a queued message from holding the activity in memory.
            PayWaySelectActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    AlipayResult payResult = new AlipayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    LogUtil.debug("OrderPayActivity", "resultInfo=" + resultInfo);
                    if (TextUtils.isEmpty(resultInfo)) {
                        activity.showToast("支付取消");
                        return;
                    }

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtil.debug("PayResult", "支付成功");
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            LogUtil.debug("PayResult", "支付结果确认中");
                            activity.showToast("支付结果确认中");
                        } else {
                            // 其他值判断为支付失败
                            LogUtil.debug("PayResult", "支付失败");
                            activity.showToast("支付失败");
                            return;
                        }
                    }

                    // Reached only for the success and pending statuses, because the failure
                    // branch returned earlier.
                    onPayFinished(activity);
                    break;
                default:
                    break;
            }
        }
    }
}
