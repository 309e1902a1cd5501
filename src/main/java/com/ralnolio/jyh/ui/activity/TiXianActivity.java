/*
 * Shows a withdrawal form: loadWithdrawInfo fetches the phone number, minimum amount, balance, fee
 * rates and pay-password state, and submitWithdraw validates the form and posts the request.
 * payPasswordOpen is shared state: the server response sets it, an event from
 * UserPassWordSetActivity sets it to 1, and submitWithdraw refuses to send while it is 0.
 * mobilePhone from the same response is needed before the password setup screen can open. A live
 * TextWatcher on the amount field shows the amount left after the fee. EventBus registration in
 * initView is undone in onDestroy.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.WithdrawInfo;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.util.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class TiXianActivity extends BaseActivity {

    private RelativeLayout openClickLayout;
    private RelativeLayout openLayout;

    private TextView moneyTipView;
    private EditText amountEdit;
    private EditText receivedAmountEdit;
    private TextView feeTipView;
    private EditText bankNameEdit;
    private EditText accountNumberEdit;
    private EditText accountNameEdit;
    private EditText payPasswordEdit;

    /**
     * Null until a load succeeds; the open-password row refuses to open the setup screen until
     * then.
     */
    public String mobilePhone;

    /**
     * 0 means the pay password is not open, which shows openClickLayout and blocks submit; any
     * other value shows openLayout.
     */
    public int payPasswordOpen = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tixian);
        setTitleText("提现申请");

        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        openClickLayout = (RelativeLayout) findViewById(R.id.rl_open_click);
        openLayout = (RelativeLayout) findViewById(R.id.rl_open);

        moneyTipView = (TextView) findViewById(R.id.tv_tishi_money);

        amountEdit = (EditText) findViewById(R.id.ed_money);
        receivedAmountEdit = (EditText) findViewById(R.id.ed_money1);

        feeTipView = (TextView) findViewById(R.id.tv_shouxufei);

        bankNameEdit = (EditText) findViewById(R.id.ed_hank);
        accountNumberEdit = (EditText) findViewById(R.id.ed_hao);
        accountNameEdit = (EditText) findViewById(R.id.ed_name);

        payPasswordEdit = (EditText) findViewById(R.id.ed_pwd);

        findViewById(R.id.rl_commite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitWithdraw();
            }
        });

        openClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number must have come from loadWithdrawInfo, since it is passed to the
                // setup screen as "phone_num".
                if (TextUtils.isEmpty(mobilePhone)) {
                    showErrorMessage("没有获取到手机号码");
                    return;
                }

                Intent intent = new Intent(context, UserPassWordSetActivity.class);
                intent.putExtra("phone_num", mobilePhone);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        loadWithdrawInfo();
    }

    /**
     * Called from initData and again on each "Refurbish" event; without a session key it opens
     * login and sends nothing.
     */
    private void loadWithdrawInfo() {
        String key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", key);

            showDefaultToast();

            ApiClient.postWithoutCookie(ApiUrls.withdrawViewUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String s) {
                    LogUtil.log("VersionInfo", "onResponse " + s);
                    hideLoadingHud();
                    Result<WithdrawInfo> orderListItemResult = com.alibaba.fastjson.JSON.parseObject(s, new TypeReference<Result<WithdrawInfo>>() {
                    }.getType());
                    if (orderListItemResult.code == 200) {
                        // The phone number is stored for the open-password row's click handler.
                        mobilePhone = orderListItemResult.data.withdraw_info.mobile_phone;

                        moneyTipView.setText("惠币与实际金额1：1兑换提现，最低提现额度为" + orderListItemResult.data.withdraw_info.min_withdraw_amount + "币,当前惠币为" + orderListItemResult.data.withdraw_info.user_money + "币");

                        payPasswordOpen = orderListItemResult.data.withdraw_info.is_surplus_open;

                        // Exactly one of the two layouts is visible, picked by the server's
                        // is_surplus_open value.
                        if (payPasswordOpen == 0) {
                            openClickLayout.setVisibility(View.VISIBLE);
                            openLayout.setVisibility(View.GONE);
                        } else {
                            openClickLayout.setVisibility(View.GONE);
                            openLayout.setVisibility(View.VISIBLE);
                        }

                        // feeRate is a percentage, not a fraction; it is final so the TextWatcher
                        // below can capture it.
                        final double feeRate = orderListItemResult.data.withdraw_info.withdraw_fee_rate;

                        // withdraw_fund_rate is shown as text only and is not used in the amount
                        // sent.
                        feeTipView.setText("提现将扣除的" + feeRate + "%的手续费,其中包含" + orderListItemResult.data.withdraw_info.withdraw_fund_rate + "%的公益基金");

                        // The watcher recomputes the received amount on every edit of the amount
                        // field.
                        amountEdit.addTextChangedListener(new TextWatcher() {
                            double feeeNum = 0;

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            // Shows the amount left after the withdrawal fee is deducted
                            @Override
                            public void afterTextChanged(Editable s) {
                                // Empty text shows 0.00.
                                if (TextUtils.isEmpty(s)) {
                                    receivedAmountEdit.setText("0.00");
                                } else {
                                    LogUtil.log("afterTextChanged ", "s:" + s.toString());
                                    // parseDouble throws NumberFormatException on text that is not
                                    // a number, such as a lone "."; that text shows 0.00.
                                    try {
                                        // Received equals amount minus amount times feeRate/100;
                                        // with 100 and a rate of 0.5 that is 100 - 0.5 = 99.5,
                                        // shown as "99.50".
                                        feeeNum = Double.parseDouble(s.toString()) - Double.parseDouble(s.toString()) * (feeRate / 100);
                                        LogUtil.log("afterTextChanged ", "fee s:" + Double.parseDouble(s.toString()) * (feeRate / 100));
                                        receivedAmountEdit.setText(""+ String.format("%.2f", feeeNum));
                                    } catch (NumberFormatException e) {
                                        receivedAmountEdit.setText("0.00");
                                    }
                                }
                            }
                        });
                    } else {
                        handleResultError(orderListItemResult);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitWithdraw() {
        // The pay-password state is checked before the session key and before any field, so its
        // message comes first.
        if (payPasswordOpen == 0) {
            showErrorMessage("请开启支付密码");
            return;
        }

        String key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }

        // The amount is only checked for emptiness here; it is sent as the typed string, and the
        // minimum shown in the tip is not checked in this method.
        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            showErrorMessage("请填写提现金额");
            return;
        }

        if (TextUtils.isEmpty(bankNameEdit.getText().toString())) {
            showErrorMessage("请填写收款银行");
            return;
        }

        if (TextUtils.isEmpty(accountNumberEdit.getText().toString())) {
            showErrorMessage("请填写收款账号");
            return;
        }

        if (TextUtils.isEmpty(accountNameEdit.getText().toString())) {
            showErrorMessage("请填写开户人姓名");
            return;
        }

        if (TextUtils.isEmpty(payPasswordEdit.getText().toString())) {
            showErrorMessage("请填写支付密码");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", key);
            jsonObject.put("amount", amountEdit.getText().toString());
            jsonObject.put("payment", bankNameEdit.getText().toString());
            jsonObject.put("bank_account", accountNumberEdit.getText().toString());
            jsonObject.put("bank_user_name", accountNameEdit.getText().toString());
            // The pay password is sent in the request body as typed.
            jsonObject.put("payword", payPasswordEdit.getText().toString());

            showDefaultToast();

            ApiClient.postWithoutCookie(ApiUrls.addAccountLogUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String s) {
                    LogUtil.log("VersionInfo", "onResponse " + s);
                    hideLoadingHud();
                    Result<String> orderListItemResult = com.alibaba.fastjson.JSON.parseObject(s, new TypeReference<Result<String>>() {
                    }.getType());
                    // On code 200 the server's msg is shown and the activity exits after one
                    // second; any other code goes to handleResultError and the form stays filled.
                    if (orderListItemResult.code == 200) {
                        showSuccessMessage(orderListItemResult.msg);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingHud();
                                exitActivity();
                            }
                        }, 1000);
                    } else {
                        handleResultError(orderListItemResult);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody body) {
        // "Refurbish" reloads the withdrawal info.
        if (body.fromActivity.equals("Refurbish")) {
            loadWithdrawInfo();
        } else if (body.fromActivity.equals(UserPassWordSetActivity.TAG)) {
            // A "ZF_PWD_OPEN" name from the password screen marks the password open locally and
            // swaps the layouts without fetching from the server again.
            if ("ZF_PWD_OPEN".equals(body.name)) {
                payPasswordOpen = 1;

                openClickLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
