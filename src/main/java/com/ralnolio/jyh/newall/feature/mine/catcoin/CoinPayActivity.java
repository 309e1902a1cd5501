/*
 * A screen for recharging the coin balance. initView binds the views and reads the balance passed
 * in through start. initData shows that balance and fetches the payment modes into the list.
 * Picking a mode stores its pay id and pay code, and the submit button checks that both an amount
 * and a mode are set. Submitting chains two requests: rechargeCoin returns a log id, and
 * payRecharge then returns channel data that starts WeChat or Alipay payment. The Alipay outcome
 * comes back as a message to CoinPayHandler.
 */
package com.ralnolio.jyh.newall.feature.mine.catcoin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.wrappers.ProgressWrapper;
import com.ralnolio.jyh.newall.base.wrappers.ToastUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newall.network.entity.response.LogIdBean;
import com.ralnolio.jyh.newall.network.entity.response.PayChannelBean;
import com.ralnolio.jyh.newall.network.entity.response.PaymentBean;
import com.ralnolio.jyh.newall.network.entity.response.PaymentListBean;
import com.ralnolio.jyh.newall.network.entity.response.WxPayParams;
import com.ralnolio.jyh.alipay.AlipayManager;
import com.ralnolio.jyh.alipay.AlipayResult;
import com.ralnolio.jyh.wxpay.WxPayManager;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CoinPayActivity extends BaseActivity {

    /**
     * The balance travels as a string extra under the key "BALANCE", and initView reads it back
     * under the same key.
     */
    public static void start(Context context, String balance) {
        Intent intent = new Intent(context, CoinPayActivity.class);
        intent.putExtra("BALANCE", balance);
        context.startActivity(intent);
    }

    @BindView(R.id.et_money_import)
    EditText mEtMoney;
    @BindView(R.id.lv_pay_way)
    ListView mLvPay;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;

    private Unbinder unbinder;

    //支付方式适配器
    private PayModeAdapter payModeAdapter;

    //输入的金额
    private String money;

    private String balance;
    private String userId;
    private final String tag = "CoinPayActivity";

    /**
     * These constants are compared with the pay code that payRecharge returns, to choose WeChat or
     * Alipay. They are compile-time constants, so they can be used as switch case labels.
     */
    private final String wxPayType = "wxapp";
    private final String alipayType = "alipay_new";

    //选中的支付方式 需要在提交订单处使用
    private String payType;
    /**
     * This is the pay code of the selected mode, and it is sent to payRecharge. If it is empty
     * when rechargeCoin succeeds, the payment step is skipped.
     */
    private String payAccount;
    /**
     * The adapter and the select listener share this list. The listener indexes it by row
     * position, so the rows must stay in this order.
     */
    private ArrayList<PaymentBean> payModes = new ArrayList<>();

    private ProgressWrapper progressWrapper;

    /**
     * The handler keeps only a weak reference to the activity, so Alipay messages still waiting in
     * the queue do not keep a closed screen in memory.
     */
    private CoinPayHandler handler = new CoinPayHandler(this);

    //支付方式条目点击监听
    private PayModeAdapter.OnModeSelectListener payModeListener =
            position -> {
                // Every mode is cleared first, so only the tapped one stays selected. The list is
                // then pushed again so the radio buttons redraw.
                for (PaymentBean mode : payModes) {
                    mode.setSelected(false);
                }
                payModes.get(position).setSelected(true);
                payModeAdapter.setData(payModes);
                payType = payModes.get(position).getPayId();
                payAccount = payModes.get(position).getPayCode();
            };

    /**
     * This is the second step of a recharge. It asks the server for channel data for the recharge
     * log id, using the selected pay code.
     */
    private void submitPayment(String logId) {
        if (!checkLogin()) {
            return;
        }
        // The work runs off the main thread. The first subscribeOn, computation, is the one that
        // takes effect. Results come back on the main thread, so the callbacks can touch views and
        // show toasts.
        ApiClient.getInstance().getShopApi().payRecharge(userId, logId, payAccount)
                .subscribeOn(Schedulers.computation())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<PayChannelBean>>() {
                    @Override
                    public void onComplete() {
                        progressWrapper.dismissProgress();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The progress dialog appears on subscribe and is dismissed in onComplete
                        // or onError.
                        progressWrapper.showProgress(CoinPayActivity.this);
                    }

                    @Override
                    public void onNext(Response<PayChannelBean> response) {
                        if (response.getStatus() == 200) {
                            PayChannelBean payInfo = response.getData();
                            // A pay code that matches neither constant falls through, and nothing
                            // happens.
                            switch (payInfo.getPayCode()) {
                                case wxPayType:
                                    WxPayParams params = payInfo.getPayInfo();
                                    WxPayManager payManager = WxPayManager.getInstance(CoinPayActivity.this);
                                    WxPayManager.status = 1;
                                    payManager.startPay(params.getAppId(), params.getPartnerId(), params.getPrepayId(),
                                            params.getPackageValue(), params.getNonceStr(), params.getTimeStamp(),
                                            params.getSign());
                                    break;
                                case alipayType:
                                    // The handler is passed along so the Alipay result can reach
                                    // CoinPayHandler.
                                    AlipayManager.getInstance(CoinPayActivity.this, handler)
                                            .pay(payInfo.getPayInfo().getOrderInfo());
                                    break;
                            }
                        } else {
                            handleResponseError(response);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error message is appended to the tag with no separator between them.
                        LogUtils.logError(tag + e.getMessage());
                        progressWrapper.dismissProgress();
                    }
                });
    }

    /**
     * Fetches the available payment modes and appends them to payModes. The list is not cleared
     * first, so each successful call adds to what is already there.
     */
    private void loadPayModes() {
        ApiClient.getInstance().getShopApi().getPaymentList()
                .subscribeOn(Schedulers.computation())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<PaymentListBean>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<PaymentListBean> response) {
                        if (response.getStatus() == 200) {
                            payModes.addAll(response.getData().getPaymentList());
                            payModeAdapter.setData(payModes);
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(tag + e.getMessage());
                    }
                });
    }

    /**
     * This is the first step of a recharge. It sends the user id, the entered amount and the
     * selected pay id, and on success passes the returned log id to submitPayment.
     */
    private void submitRecharge() {
        if (!checkLogin()) {
            return;
        }

        ApiClient.getInstance().getShopApi()
                .rechargeCoin(userId, money, payType)
                .subscribeOn(Schedulers.computation())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<LogIdBean>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<LogIdBean> response) {
                        if (response.getStatus() == 200) {
                            if (!TextUtils.isEmpty(payAccount)) {
                                submitPayment(response.getData().getLogId());
                            }
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(tag + e.getMessage());
                    }
                });
    }

    /**
     * Re-reads userId from the stored session key on every call. If there is none, it opens the
     * login screen and returns false, and the callers then stop.
     */
    private boolean checkLogin() {
        userId = LoginUtils.getSessionKey();
        if (TextUtils.isEmpty(userId)) {
            startNewActivity(UserLoginActivity.class);
            return false;
        }
        return true;
    }


    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_coin_pay);
        unbinder = ButterKnife.bind(this);
        balance = getIntent().getStringExtra("BALANCE");
        progressWrapper = new ProgressWrapper();
    }

    @Override
    protected void initData() {
        //余额
        mTvBalance.setText(String.format("\u60e0\u5e01\u4f59\u989d\uff1a%s", balance));

        //支付方式
        payModeAdapter = new PayModeAdapter(payModeListener);
        // The adapter must exist before loadPayModes runs, because that callback pushes its data
        // into payModeAdapter.
        mLvPay.setAdapter(payModeAdapter);

        loadPayModes();
    }


    @OnClick({R.id.btn_submit_order})
    public void onClick() {
        // The amount is checked first, then the pay mode. money is set only by the text listener,
        // so a field that was never typed in counts as empty.
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showToast("\u8bf7\u8f93\u5165\u5145\u503c\u91d1\u989d");
        } else {
            if (TextUtils.isEmpty(payType)) {
                ToastUtils.showToast("\u8bf7\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f");
            } else {
                submitRecharge();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings. Those bindings hold the text watcher and the click
        // listener that point back at this activity.
        unbinder.unbind();
        unbinder = null;
    }

    @OnTextChanged(value = R.id.et_money_import, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence s) {
        // Limits input to two decimals. For example, "12.345" has 6 − 1 − 2 = 3 digits after the
        // point, so it is cut at indexOf + 3 to "12.34", and the caret moves to the end.
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                mEtMoney.setText(s);
                mEtMoney.setSelection(s.length());
            }
        }
        // A lone point becomes "0.", with the caret placed after the point.
        if (s.toString().trim().equals(".")) {
            s = "0" + s;
            mEtMoney.setText(s);
            mEtMoney.setSelection(2);
        }
        // A leading zero may only be followed by a point. For example, "05" is reset to "0" and
        // the method returns. The change event fired by setText then calls back in and records "0"
        // as money.
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                mEtMoney.setText(s.subSequence(0, 1));
                mEtMoney.setSelection(1);
                return;
            }
        }
        // The value is read back from the field rather than from s, so money holds whatever the
        // edits above left in place.
        money = mEtMoney.getText().toString();
    }

    /**
     * Handles messages posted to the handler that was given to AlipayManager, and shows a toast
     * for the payment status.
     */
    private static class CoinPayHandler extends Handler {
        private WeakReference<CoinPayActivity> activityRef;

        CoinPayHandler(CoinPayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            CoinPayActivity activity = activityRef.get();

            // Only messages whose what is 1 are handled; all others are ignored. The message's obj
            // must be the result string.
            if (1 == msg.what) {
                AlipayResult payResult = new AlipayResult((String) msg.obj);
                // 判断resultStatus 为非“9000”则代表可能支付失败
                // “9000”代表支付成功
                if (!TextUtils.isEmpty(payResult.getResult())) {
                    // An empty result means the payment was cancelled. Otherwise the status string
                    // chooses among success, pending and failure.
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showCenterToast("\u652f\u4ed8\u6210\u529f");
                        // This is the only branch that uses the activity, and it closes the screen
                        // after a successful payment.
                        activity.exitActivity();
                    } else if (TextUtils.equals(resultStatus, "8000")) { //支付结果确认中
                        ToastUtils.showCenterToast("\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d");
                    } else { //其他的支付状态码
                        ToastUtils.showCenterToast("\u652f\u4ed8\u5931\u8d25");
                    }
                } else {
                    ToastUtils.showCenterToast("\u652f\u4ed8\u53d6\u6d88");
                }
            }
        }
    }
}
