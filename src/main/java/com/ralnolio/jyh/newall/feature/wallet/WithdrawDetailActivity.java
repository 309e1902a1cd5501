/*
 * Shows the detail of one withdrawal record. initData reads the record from the intent extra
 * "withdraw_data" and sets the first row visibility from its is_paid code through showStatusViews.
 * loadDetail then fetches the full detail from the shop API and fills the labels, masking the
 * account number. Tapping the cancel label opens a confirmation dialog, and confirming runs
 * cancelWithdraw. The record's id in moneyLog keys both requests, and the views bound in initView
 * are used by initData, so initView must run first.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.http.Bean.Withdraw;
import com.ralnolio.jyh.http.Bean.WithdrawDetailBean;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.util.DateUtil;
import com.ralnolio.jyh.util.StringUtils;
import com.ralnolio.jyh.view.dialog.CancelWithdrawDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class WithdrawDetailActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_fee_title)
    TextView tvFeeTitle;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.tv_arrival_title)
    TextView tvArrivalTitle;
    @BindView(R.id.tv_arrival)
    TextView tvArrival;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.tv_remit_time_title)
    TextView tvRemitTimeTitle;
    @BindView(R.id.tv_remit_time)
    TextView tvRemitTime;
    @BindView(R.id.tv_order_title)
    TextView tvOrderTitle;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_account_title)
    TextView tvAccountTitle;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_user_name_title)
    TextView tvUserNameTitle;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_remark_title)
    TextView tvRemarkTitle;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_failure)
    TextView tvFailure;
    @BindView(R.id.tv_failure_title)
    TextView tvFailureTitle;
    @BindView(R.id.tv_account_type)
    TextView tvAccountType;
    @BindView(R.id.tv_open_bank_title)
    TextView tvOpenBankTitle;
    @BindView(R.id.tv_open_bank)
    TextView tvOpenBank;
    @BindView(R.id.ll_fee)
    LinearLayout llFee;
    @BindView(R.id.ll_arrival)
    LinearLayout llArrival;
    @BindView(R.id.ll_failure)
    LinearLayout llFailure;
    @BindView(R.id.ll_remit_time)
    LinearLayout llRemitTime;
    @BindView(R.id.ll_order)
    LinearLayout llOrder;
    @BindView(R.id.ll_account)
    LinearLayout llAccount;
    @BindView(R.id.ll_open_bank)
    LinearLayout llOpenBank;
    @BindView(R.id.ll_user_name)
    LinearLayout llUserName;
    @BindView(R.id.ll_remark)
    LinearLayout llRemark;

    /**
     * Set once in initData from the intent extra; its id is sent by both loadDetail and
     * cancelWithdraw, so neither may run before initData.
     */
    private Withdraw.MoneyLogBean moneyLog;


    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    /**
     * setContentView must come before ButterKnife.bind, because binding looks the ids up in the
     * inflated layout.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw_detail);
        ButterKnife.bind(this);
    }


    /**
     * Each call first hides the cancel, remark and failure rows so every code starts from the same
     * base, then adjusts per code: "0" shows cancel and hides remit time, "1" relabels arrival,
     * "2" hides fee, arrival and remit time, "3" relabels remit time as expected. Other codes keep
     * only the base. Rows hidden here are never made visible again by this method, and a null code
     * throws NullPointerException in the String switch.
     */
    private void showStatusViews(String is_paid) {
        tvCancel.setVisibility(View.GONE);
        llRemark.setVisibility(View.GONE);
        llFailure.setVisibility(View.GONE);
        switch (is_paid) {
            case "0":
                tvCancel.setVisibility(View.VISIBLE);
                llRemitTime.setVisibility(View.GONE);
                tvRemitTimeTitle.setText("打款时间");
                break;
            case "1":
                tvArrivalTitle.setText("到账金额");
                break;
            case "2":
                llFee.setVisibility(View.GONE);
                llArrival.setVisibility(View.GONE);
                llRemitTime.setVisibility(View.GONE);
                break;
            case "3":
                tvRemitTimeTitle.setText("预计打款时间");
                break;
            default:
                break;
        }

    }

    @Override
    protected void initData() {
        // The extra must be present; without it moneyLog is null and the next line throws.
        moneyLog = (Withdraw.MoneyLogBean) getIntent().getSerializableExtra("withdraw_data");
        showStatusViews(moneyLog.getIs_paid());
        loadDetail();
    }


    /**
     * The request is subscribed on the io scheduler and results are observed on the main thread,
     * so the handler may touch views directly.
     */
    private void loadDetail() {
        ApiClient.getInstance()
                .getShopApi()
                .getWithdrawDetail(LoginUtils.getSessionKey(), moneyLog.id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<Response<WithdrawDetailBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Response<WithdrawDetailBean> data) {
                        handleResponse(data);
                    }

                    public void handleResponse(Response<WithdrawDetailBean> data) {

                        // Reached only through onNext, so the loading indicator is hidden for
                        // every status, success or not.
                        hideLoadingHudNew();
                        int status = data.getStatus();
                        if (status == 200) {
                            // An is_order of 0 hides the order row; any other value shows it with
                            // order_sn.
                            if (data.getData().is_order == 0) {
                                llOrder.setVisibility(View.GONE);
                            } else {
                                llOrder.setVisibility(View.VISIBLE);
                                tvOrder.setText(data.getData().order_sn);
                            }
                            // Stored in seconds and scaled to milliseconds where it is formatted
                            // below.
                            long paid_time = data.getData().paid_time;
                            // A null or empty account becomes "", so the length and contains
                            // checks below never see null.
                            String acc = TextUtils.isEmpty(data.getData().bank_account) ? "" : data.getData().bank_account;

                            // mask the account number before showing it
                            if (StringUtils.isNumeric(acc) && acc.length() == 11) {
                                // The checks are tried in order: exactly 11 digits, more than 11
                                // digits, an "@", then a fallback by account type. A 16-digit
                                // string takes the second branch, maskCardNumber(acc, 4, 4).
                                acc = StringUtils.maskMiddle(acc, 3, 4);

                            } else if (StringUtils.isNumeric(acc) && acc.length() > 11) {
                                acc = StringUtils.maskCardNumber(acc, 4, 4);
                            } else if (acc.contains("@")) {
                                acc = StringUtils.maskEmail(acc);
                            } else {

                                // Case "1" has no break and falls through to "2", so both use
                                // maskMiddle(acc, 1, 0). Case "3" uses maskCardNumber(acc, 4, 3),
                                // and other types stay unmasked.
                                switch (data.getData().account_type) {
                                    case "1":

                                    case "2":
                                        acc = StringUtils.maskMiddle(acc, 1, 0);
                                        break;
                                    case "3":
                                        acc = StringUtils.maskCardNumber(acc, 4, 3);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // The account type picks the labels. "1" shows the payment name,
                            // account and name titles and hides the bank row. "2" hides both the
                            // account and bank rows, so its masked account is never displayed. "3"
                            // uses a fixed type label and shows payment as the opening bank.
                            switch (data.getData().account_type) {
                                case "1":
                                    tvAccountType.setText((data.getData().payment));
                                    tvUserNameTitle.setText("支付宝姓名");
                                    tvUserName.setText(data.getData().bank_user_name);
                                    tvAccountTitle.setText("支付宝账号");
                                    tvAccount.setText(acc);
                                    llOpenBank.setVisibility(View.GONE);
                                    break;
                                case "2":
                                    tvAccountType.setText((data.getData().payment));
                                    tvUserNameTitle.setText("真实姓名");
                                    tvUserName.setText(data.getData().bank_user_name);
                                    llAccount.setVisibility(View.GONE);
                                    llOpenBank.setVisibility(View.GONE);
                                    break;
                                case "3":
                                    tvAccountType.setText("银行卡");
                                    tvAccount.setText(acc);
                                    tvUserName.setText(data.getData().bank_user_name);
                                    tvOpenBank.setText(data.getData().payment);
                                    break;
                                default:
                                    break;
                            }

                            // For code "3" the expected time is scaled to milliseconds by
                            // appending "000" to its text, so "1700000000" parses to
                            // 1700000000000. An empty, non-numeric or null value ("null000")
                            // throws, and the catch leaves the remit time text unchanged.
                            if (data.getData().is_paid.equals("3")) {
                                try {
                                    long l = Long.valueOf(data.getData().expected_to_account + "000");
                                    tvRemitTime.setText(DateUtil.format(l, DateUtil.DEFAULT_PATTERN));
                                } catch (Exception ignore) {
                                }
                            } else {
                                // paid_time is a long, so the product stays in long arithmetic.
                                tvRemitTime.setText(DateUtil.format(paid_time * 1000,
                                    DateUtil.DEFAULT_PATTERN));
                            }

                            // The remark and failure rows start hidden from showStatusViews and
                            // are shown only when admin_note is non-empty: in the remark row for
                            // "1", in the failure row for "2".
                            switch (data.getData().is_paid) {
                                case "0":
                                    break;
                                case "1":
                                    if (!TextUtils.isEmpty(data.getData().admin_note)) {
                                        llRemark.setVisibility(View.VISIBLE);
                                        tvRemark.setText(data.getData().admin_note);

                                    }
                                    break;
                                case "2":
                                    if (!TextUtils.isEmpty(data.getData().admin_note)) {
                                        // 取消 备注
                                        llFailure.setVisibility(View.VISIBLE);
                                        tvFailure.setText(data.getData().admin_note);
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // amount fills both the money and arrival labels; fee_amount is shown
                            // separately.
                            tvMoney.setText(data.getData().amount);


                            tvFee.setText(data.getData().fee_amount);

                            tvArrival.setText(data.getData().amount);

                            // The L suffix makes the product a long, so it cannot overflow int
                            // even if add_time is an int.
                            tvCreateTime.setText(DateUtil.format(data.getData().add_time * 1000L,
                                DateUtil.DEFAULT_PATTERN));
                            tvStatus.setText(data.getData().status_name);

                        } else {
                            showResponseErrorNew(data);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the loading indicator is hidden and the rows keep the state
                        // set by showStatusViews.
                        LogUtils.logError(throwable.getMessage());
                        hideLoadingHudNew();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Cancels this withdrawal. On status 200 it sets result 8878 for the calling screen, reloads
     * the detail, whose handler hides the indicator shown here, and applies the cancelled layout
     * "2". loadDetail is asynchronous, so the cancel button is hidden before the reloaded data
     * arrives.
     */
    private void cancelWithdraw() {
        showLoadingHud();
        ApiClient.getInstance()
                .getShopApi()
                .cancelWithdraw(LoginUtils.getSessionKey(), moneyLog.id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Response data) {
                        handleResponse(data);
                    }

                    public void handleResponse(Response data) {

                        int status = data.getStatus();
                        if (status == 200) {
                            setResult(8878);
                            loadDetail();
                            showStatusViews("2");
                        } else {
                            showResponseErrorNew(data);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.logError(throwable.getMessage());
                        hideLoadingHudNew();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * The confirm listener is attached before initViews and show, so confirming the dialog always
     * reaches cancelWithdraw.
     */
    @OnClick(R.id.tv_cancel)
    public void onViewClicked() {
        CancelWithdrawDialog cancelWithdrawDialog = new CancelWithdrawDialog(this);
        cancelWithdrawDialog.setListener(new CancelWithdrawDialog
            .OnConfirmListener() {
            @Override
            public void onConfirm() {
                cancelWithdraw();

            }
        }).initViews();
        cancelWithdrawDialog.show();
    }


}
