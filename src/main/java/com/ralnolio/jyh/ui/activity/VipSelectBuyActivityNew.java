/*
 * Runs the screen where the user picks one business center and one payment method and then pays
 * for the grade passed in the "pay_grade" extra. initData fills the shared businesses and
 * paymentOptions lists from the server, and the two list click handlers keep at most one row
 * checked in each. The commit click checks the selection and the session key, then calls
 * submitOrder to create an order and get a log id, and then payOrder to fetch the pay data and
 * hand it to WeChat or Alipay. Results come back through PayResultHandler (Alipay) or an EventBus
 * event (WeChat), and both success paths end in navigateAfterPay. EventBus registration in
 * initView is paired with unregistration in onDestroy, and a "Refurbish" event reloads the lists.
 */
package com.ralnolio.jyh.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.application.AppManager;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Business;
import com.ralnolio.jyh.http.Bean.BusinessCenter;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Grade;
import com.ralnolio.jyh.http.Bean.Payment;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.ToPay;
import com.ralnolio.jyh.http.Bean.ToPayInfo;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.alipay.AlipayManager;
import com.ralnolio.jyh.alipay.AlipayResult;
import com.ralnolio.jyh.wxpay.WxPayManager;
import com.ralnolio.jyh.ui.adapter.BusinessSelectAdapter;
import com.ralnolio.jyh.ui.adapter.PaymentAdapter;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ToastUtil;
import com.ralnolio.jyh.view.ExpandListView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/*商务中心 选择购买*/
public class VipSelectBuyActivityNew extends BaseActivity implements View.OnClickListener {

    /*商务中心*/
    private ArrayList<Business> businesses = new ArrayList<>();
    /**
     * Shows businesses through businessAdapter; the list is cleared and refilled in place and
     * never reassigned, so the adapter built over it only needs notifyDataSetChanged.
     */
    private ExpandListView businessListView;
    private BusinessSelectAdapter businessAdapter;
    /*选择支付*/
    private PaymentAdapter paymentAdapter;
    private ExpandListView paymentListView;
    private ArrayList<Payment> payments = new ArrayList<>();
    private TextView commitView;
    private EditText orderNoEdit;
    private TextView checkDetailView;
    /**
     * Set on commit to the last checked business; while it is null the order is refused with a
     * message.
     */
    private Business selectedBusiness = null;
    /**
     * Read from the "pay_grade" extra; its recharge_amount labels the commit button and its
     * grade_id is sent with the order.
     */
    private Grade grade;
    private ArrayList<Payment> paymentOptions = new ArrayList<>();
    /**
     * Tag of the checked payment option at commit time; sent as pay_code and later compared with
     * "wxapp" and "alipay" to choose the payment SDK.
     */
    private String payCode;
    /**
     * Holds the text of orderNoEdit as read at submit time and is sent as invitation_code.
     */
    private String invitationCode = "";
    /**
     * Put in fromActivity of the event posted after a successful payment, so subscribers can tell
     * where it came from.
     */
    public static final String TAG = "VipSelectBuyActivityNew";
    /*支付宝*/
    private PayResultHandler payResultHandler = new PayResultHandler(this);

    /**
     * Builds the views and wires both lists; grade must be in the intent, because its amount is
     * read before this method returns.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip_select);
        setTitleText("");
        // Must be matched by the unregister call in onDestroy; EventBus refuses to register the
        // same object twice.
        EventBus.getDefault().register(this);
        businessListView = findViewById(R.id.lv_select);/*商务中心*/
        grade = (Grade) getIntent().getSerializableExtra("pay_grade");
        commitView = findViewById(R.id.tv_commit);
        orderNoEdit = findViewById(R.id.tv_order_no);
        paymentListView = findViewById(R.id.lv_select_one);
        checkDetailView = findViewById(R.id.tv_chakan);
        businessAdapter = new BusinessSelectAdapter(context, businesses);
        businessListView.setAdapter(businessAdapter);
        /*点击商务中心*/
        businessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Single choice: the tapped row is checked and every other row is unchecked. For
                // example, tapping position 2 of 4 leaves rows 0, 1 and 3 false and row 2 true.
                for (int i = 0; i < businesses.size(); i++) {
                    if (position == i) {
                        businesses.get(i).isCheck = true;
                    } else {
                        businesses.get(i).isCheck = false;
                    }
                }
                businessAdapter.notifyDataSetChanged();
            }
        });
        commitView.setOnClickListener(this);
        checkDetailView.setOnClickListener(this);
        // Concatenating with "" turns the amount into a String for setText.
        commitView.setText(grade.recharge_amount + "");
        /*选择支付*/
        paymentAdapter = new PaymentAdapter(context, paymentOptions);
        paymentListView.setAdapter(paymentAdapter);
        /*点击*/
        paymentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Same single-choice rule as the business list, applied to the payment options.
                for (int i = 0; i < paymentOptions.size(); i++) {
                    if (position == i) {
                        paymentOptions.get(i).isCheck = true;
                    } else {
                        paymentOptions.get(i).isCheck = false;
                    }
                }
                paymentAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        loadBusinessCenter();
    }

    /*业务中心数据*/
    private void loadBusinessCenter() {
        // With no stored "sesskey" the user is sent to login and no request is made.
        String key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }

        try {
            // Shows the loading HUD; both callbacks hide it before doing anything else.
            showDefaultToast();
            ApiClient.get(ApiUrls.businessCenterUrl, null, new ResponseCallback() {

                @Override
                public void onFailure(Request request, ApiException exception) {
                    LogUtil.debug("VersionInfo", "onFailure " + exception.toString());
                    hideLoadingHud();
                    showErrorMessage("");
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.debug("VersionInfo", "onResponse " + response);
                    Result<BusinessCenter> result = JSON.parseObject(response, new TypeReference<Result<BusinessCenter>>() {
                    }.getType());

                    // On code 200 both lists are replaced in place; on any other code they keep
                    // their earlier contents.
                    if (result.code == 200) {
                        businesses.clear();
                        businesses.addAll(result.data.business_list);

                        /*支付方式*/
                        paymentOptions.clear();

                        // Only server methods whose pay_code is "alipay" or "wxapp" become
                        // options, each with its own icon; others are dropped. For example, a
                        // server list of alipay, bank, wxapp yields two options in that order.
                        // Every new option starts unchecked, so a reload clears the user's earlier
                        // choice.
                        for (int i = 0; i < result.data.payment.size(); i++) {
                            Payment payment = result.data.payment.get(i);
                            if (payment.pay_code.equals("alipay")) {
                                Payment option = new Payment();
                                option.img = R.drawable.pay_zhi_new;
                                option.Tag = "";
                                option.pay_name = payment.pay_name;
                                option.pay_desc = "";
                                option.isCheck = false;
                                paymentOptions.add(option);
                            } else if (payment.pay_code.equals("wxapp")) {
                                Payment option = new Payment();
                                option.img = R.drawable.pay_weix_new;
                                option.Tag = "";
                                option.pay_name = "";
                                option.pay_desc = "";
                                option.isCheck = false;
                                paymentOptions.add(option);
                            }

                        }
                    } else {
                        handleResultError(result);
                    }
                    // Runs on success and on error alike, so the lists redraw whichever branch was
                    // taken.
                    businessAdapter.notifyDataSetChanged();
                    paymentAdapter.notifyDataSetChanged();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*点击事件*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens JiZhiActivity; nothing else on the screen changes.
            case R.id.tv_chakan:
                startActivity(new Intent(context, JiZhiActivity.class));
                break;
            case R.id.tv_commit:
                // Takes the last checked row; the click handler keeps at most one row checked.
                for (int i = 0; i < businesses.size(); i++) {
                    if (businesses.get(i).isCheck) {
                        selectedBusiness = businesses.get(i);
                    }
                }
                if (selectedBusiness == null) {
                    showErrorMessage("请选择一种商务中心类型");
                    return;
                }
                // The session key is read again at submit time, because it may have been cleared
                // since the screen loaded.
                String key = PreferenceUtil.getString(context, "sesskey", "");
                if (TextUtils.isEmpty(key)) {
                    startNewActivity(UserLoginActivity.class);
                    return;
                }
                /*选择支付方式*/
                for (int i = 0; i < paymentOptions.size(); i++) {
                    // Copies the option's Tag into payCode; the check below stops the flow when it
                    // is empty.
                    if (paymentOptions.get(i).isCheck) {
                        payCode = paymentOptions.get(i).Tag;
                    }
                }
                if (TextUtils.isEmpty(payCode)) {
                    showErrorMessage("请选择支付方式");
                    return;
                }
                // The order is created only after a business, a session key and a payment method
                // have all been found.
                submitOrder(key, selectedBusiness);
                break;
        }
    }

    /*购买等级*/
    private void submitOrder(final String key, Business businessSelect) {
        // Builds the order body from the session key, the invitation code, the center_id of the
        // chosen business ("" when null) and the grade_id. A JSONException is only printed, and
        // the request is still sent.
        JSONObject params = new JSONObject();
        try {
            invitationCode = orderNoEdit.getText().toString() == null ? "" : orderNoEdit.getText().toString();
            params.put("key", key);
            params.put("invitation_code", invitationCode);
            params.put("business_id", businessSelect == null ? "" : businessSelect.center_id);
            params.put("grade_id", grade.grade_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDefaultToast();
        try {
            // Posts the order without a cookie; on code 200 the returned data string is the log
            // id, which goes to payOrder together with the same key.
            ApiClient.postWithoutCookie(ApiUrls.userGradePayUrl, params, new ResponseCallback() {

                @Override
                public void onFailure(Request request, ApiException exception) {
                    hideLoadingHud();
                    showErrorMessage("");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.debug("msg", "onResponse+ " + response);
                    hideLoadingHud();
                    Result<String> result = JSON.parseObject(response, new TypeReference<Result<String>>() {
                    }.getType());
                    if (result.code == 200) {
                        String logId = result.data;
                        payOrder(key, logId);
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CipherException e) {
            e.printStackTrace();
        }
    }

    /*支付*/
    private void payOrder(String key, String logId) {
        // Asks the server for pay data for the log id and the chosen pay_code, then starts the
        // matching SDK.
        JSONObject params = new JSONObject();
        try {
            params.put("key", key);
            params.put("log_id", logId);
            params.put("pay_code", payCode);/*支付方式*/
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDefaultToast();
        try {
            ApiClient.get(ApiUrls.paymentPayUrl, params, new ResponseCallback() {

                @Override
                public void onFailure(Request request, ApiException exception) {
                    hideLoadingHud();
                    showErrorMessage("");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.debug("msg", "onResponse+ " + response);
                    hideLoadingHud();
                    Result<ToPay> result = JSON.parseObject(response, new TypeReference<Result<ToPay>>() {
                    }.getType());
                    if (result.code == 200) {
                        ToPayInfo payInfo = result.data.pay_info;
                        String returnedPayCode = result.data.pay_code;
                        // A null pay_info shows a toast and starts no payment.
                        if (payInfo != null) {
                            // A payment SDK starts only when the local choice and the server's
                            // pay_code agree. For example, a local "alipay" with a returned
                            // "wxapp" matches neither branch, so nothing is launched.
                            if (payCode.equals("wxapp") && "wxapp".equals(returnedPayCode)) {
                                WxPayManager wxPayManager = WxPayManager.getInstance(VipSelectBuyActivityNew.this);
                                // Status 2 marks this screen as the one that started the WeChat
                                // payment; onEventMainThread acts on WeChat results only while it
                                // is 2.
                                WxPayManager.status = 2;
                                wxPayManager.startPay(payInfo.appid, payInfo.partnerid, payInfo.prepayid, payInfo.package_value, payInfo.noncestr, payInfo.timestamp, payInfo.sign);
                            } else if (payCode.equals("alipay") && "alipay".equals(returnedPayCode)) {
                                // Alipay gets the order string and payResultHandler, which later
                                // receives the result as a message with what equal to 1.
                                AlipayManager.getInstance(VipSelectBuyActivityNew.this, payResultHandler).pay(payInfo.order_string);
                            }
                        } else {
                            ToastUtil.showToast("");
                        }

                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CipherException e) {
            e.printStackTrace();
        }
    }

    /*支付宝支付返回结果*/
    private static class PayResultHandler extends Handler {
        /**
         * A static nested handler with a weak reference holds no strong link to the screen, so a
         * pending Alipay result does not keep a closed activity in memory.
         */
        WeakReference<VipSelectBuyActivityNew> activityRef;

        public PayResultHandler(VipSelectBuyActivityNew activity) {
            activityRef = new WeakReference<VipSelectBuyActivityNew>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final VipSelectBuyActivityNew activity = activityRef.get();
            switch (msg.what) {
                // Handles only what 1, where msg.obj is the raw Alipay result string parsed by
                // AlipayResult.
                case 1:
                    AlipayResult result = new AlipayResult((String) msg.obj);
                    String result_info = result.getResultInfo();
                    LogUtil.debug("OrderPayActivity", "resultInfo=" + result_info);
                    // An empty result info shows a toast and skips navigation.
                    if (TextUtils.isEmpty(result_info)) {
                        activity.showToast("");
                        return;
                    }
                    String resultStatus = result.getResultStatus();
                    // Status "9000" and "8000" (labelled in the code as a result still being
                    // confirmed) both go on to navigateAfterPay; any other status shows a toast
                    // and returns.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtil.debug("PayResult", "");

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        LogUtil.debug("PayResult", "支付结果确认中");
                        activity.showToast("支付结果确认中");

                    } else {
                        LogUtil.debug("PayResult", "");
                        activity.showToast("");
                        return;
                    }
                    navigateAfterPay(activity);
                    break;
            }
        }
    }

    /*支付成功后的跳转*/
    private static void navigateAfterPay(Activity activity) {
        // Closes VipDetailActivity, posts an event tagged with TAG so other screens can react, and
        // then finishes the top activity.
        AppManager.getInstance().finishActivity(VipDetailActivity.class);
        EventBusBody eventBusBody = new EventBusBody();
        eventBusBody.fromActivity = TAG;
        EventBus.getDefault().post(eventBusBody);
        AppManager.getInstance().finishTopActivity();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from initView, so events posted after this screen closes are no
        // longer delivered to it.
        EventBus.getDefault().unregister(this);
    }

    /*支付结果及刷新事件*/
    @Subscribe
    public void onEventMainThread(EventBusBody eventBusBody) {

        // Without a threadMode, EventBus calls this on the posting thread. Only WeChat entry
        // events seen while status is 2 count: name "0" leads to navigateAfterPay, while "1" and
        // "2" show a toast. The event that navigateAfterPay posts carries TAG, which matches
        // neither check, so it does not loop back here.
        if (eventBusBody.fromActivity.equals("MicroMsg.SDKSample.WXPayEntryActivity") && WxPayManager.status == 2) {
            if ("0".equals(eventBusBody.name)) {
                LogUtil.debug("PayResult", "");
                navigateAfterPay(this);
            } else if ("1".equals(eventBusBody.name)) {
                showToast("");
            } else if ("2".equals(eventBusBody.name)) {
                showToast("");
            }
        }
        /*调用刷新接口*/
        if (eventBusBody.fromActivity.equals("Refurbish")) {
            // A "Refurbish" event reloads the business centers and payment options from the
            // server.
            loadBusinessCenter();

        }
    }
}
