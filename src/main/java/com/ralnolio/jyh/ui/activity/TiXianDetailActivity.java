/*
 * Shows one withdrawal record that the caller passes in the intent under "TI_XIAN", and lets the
 * user cancel it while it is unpaid. The cancel request sends the record id with the stored
 * session key. On a 200 reply it posts an EventBusBody tagged with TAG and that id, then closes
 * the screen one second later. TiXianListActivity subscribes to that event and drops the matching
 * row, so the tag and id are the contract between the two screens.
 */
package com.ralnolio.jyh.ui.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.TianXianMx;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.util.DateUtil;
import com.ralnolio.jyh.util.LogUtil;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 提现明细详情
 */
public class TiXianDetailActivity extends BaseActivity {
    /**
     * Sent as fromActivity in the cancel event; TiXianListActivity compares against this same
     * constant, so renaming it changes both sides.
     */
    public static final String TAG = "TiXianDetailActivity";
    private TextView moneyView, feeView, arrivalView, accountView, statusView, cancelView,timeView;
    /**
     * One formatter per activity, used only for the submission time shown at minute precision.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tixian_detail);
        setTitleText("提现明细详情");
        // Callers must put a TianXianMx under "TI_XIAN"; every line below reads its fields without
        // a null check.
        withdrawRecord = (TianXianMx) getIntent().getSerializableExtra("TI_XIAN");
        moneyView = (TextView) findViewById(R.id.tv_money);
        feeView = (TextView) findViewById(R.id.tv_shouxufei);
        arrivalView = (TextView) findViewById(R.id.tv_daozhang);
        timeView = (TextView) findViewById(R.id.tv_time);
        accountView = (TextView) findViewById(R.id.tv_account);
        statusView = (TextView) findViewById(R.id.tv_state);
        cancelView = (TextView) findViewById(R.id.rl_cancle);
        // Shows the amount without its sign: every '-' is removed, so "-100.00" becomes "100.00".
        moneyView.setText(withdrawRecord.amount.contains("-")?withdrawRecord.amount.replace("-",""):withdrawRecord.amount);
        feeView.setText("手续费：" + withdrawRecord.fee_amount + "(包含公益基金 " + withdrawRecord.fund_amount + ")");
        // When apply_amount is empty, the view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(withdrawRecord.apply_amount)) {
            arrivalView.setText("提现金额：" + withdrawRecord.apply_amount);
        }
        // add_time holds seconds; the long literal makes the product a long, so 1,600,000,000 s
        // becomes 1,600,000,000,000 ms with no int overflow.
        timeView.setText("提交时间：" + DateUtil.format(withdrawRecord.add_time * 1000L, dateFormat));
        accountView.setText("收款账号：" + withdrawRecord.payment + " " + withdrawRecord.bank_account);
        statusView.setText("状态：" + withdrawRecord.status_name);
        // Only is_paid == 0 offers cancelling; any other value hides the button.
        cancelView.setVisibility(withdrawRecord.is_paid == 0 ? View.VISIBLE : View.GONE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelWithdraw();
            }
        });

    }

    @Override
    protected void initData() {

    }

    private TianXianMx withdrawRecord;

    private void cancelWithdraw() {
        // An empty session key means no login: the user goes to the login screen and no request is
        // sent.
        String key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("id", withdrawRecord.id);
            params.put("key", key);
            // Both callbacks call hideLoadingHud to undo this.
            showDefaultToast();
            ApiClient.get(ApiUrls.cancelWithdrawUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String result) {
                    LogUtil.log("getGoodsAttrParam", "onResponse " + result);
                    hideLoadingHud();
                    // Only code and msg of the reply are used; the String payload is ignored.
                    Result<String> res = JSON.parseObject(result, new TypeReference<Result<String>>() {
                    }.getType());
                    // Any code other than 200 goes to handleResultError and the screen stays open
                    // with the button still shown.
                    if (res.code == 200) {
                        showSuccessMessage(res.msg);
                        EventBusBody body = new EventBusBody();
                        body.fromActivity = TAG;
                        body.id = withdrawRecord.id;
                        EventBus.getDefault().post(body);
                        // The screen closes one second after the success message, once the list
                        // has been told to drop the row.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingHud();
                                exitActivity();
                            }
                        }, 1000);
                    } else {
                        handleResultError(res);
                    }
                }
            });

        } catch (Exception e) {
            // Any exception while building or sending the request is only printed; the user sees
            // no message and the indicator from showDefaultToast is not hidden.
            e.printStackTrace();
        }

    }


}
