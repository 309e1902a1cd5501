/*
 * Lets a logged-in supplier top up a balance by typing an amount and entering a payment password,
 * and pages through the balance records. loadRecords fetches one wallet page, and handleRecordPage
 * appends it to records. handleRecordPage also refreshes passwordSet, phone and salt, which the
 * pay button and recharge depend on; recharge is skipped while salt is empty, and it stays empty
 * until a page loads. Pay opens password setup when no password is set; otherwise it opens a
 * password dialog whose listener calls recharge. A successful recharge clears the list and reloads
 * from page one, and an EventBus event can mark the password as set.
 */
package com.ralnolio.jyh.newall.feature.mine.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.base.wrappers.ProgressWrapper;
import com.ralnolio.jyh.newall.base.wrappers.ToastUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newall.network.entity.response.MarginRecord;
import com.ralnolio.jyh.newall.network.entity.response.SupplierWalletBean;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.ui.activity.UserPassWordSetActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * 保证金缴纳界面
 */

public class MarginMoneyActivity extends BaseActivity {

    /**
     * Prefix for error logs, joined to the exception message with no separator.
     */
    private final String tag = "MarginMoneyActivity";

    @BindView(R.id.et_money_import)
    EditText mEtMoney;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.lv_record)
    PullToRefreshListView mLvRecord;

    private MarginRecordAdapter adapter;
    private ProgressWrapper progress;
    /**
     * Records accumulated across pages; passed to adapter.setData after every successful page.
     */
    private ArrayList<MarginRecord> records = new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and is advanced only when a loaded page reports more
     * data.
     */
    private int page = 1;
    /**
     * Overwritten from the session key by every checkLogin call, so each request uses the current
     * session.
     */
    private String token;
    /**
     * Accepted text of the money field, set only by onTextChanged. It is null until the user
     * types.
     */
    private String amount;
    private Unbinder unbinder;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True once a payment password exists, either from a loaded page ("1") or from the
     * password-setup event.
     */
    private boolean passwordSet = false;
    private String phone;
    /**
     * The supplier id from the wallet response, sent as the salt argument of the recharge request.
     */
    private String salt;

    /**
     * Calls recharge only after a wallet page has supplied a salt; with an empty salt the entered
     * password is dropped without feedback.
     */
    private PasswordInputDialog.OnPasswordListener passwordListener = new PasswordInputDialog.OnPasswordListener() {
        @Override
        public void onPasswordEntered(String pass) {
            if (!TextUtils.isEmpty(salt)) {
                recharge(pass, salt, amount);
            }
        }
    };

    /**
     * The salt and amount parameters shadow the fields of the same name. The caller passes the
     * field values captured when the password is entered.
     */
    private void recharge(final String pass, String salt, String amount) {
        if (!checkLogin()) {
            return;
        }
        // The progress indicator shows on subscribe and is hidden on error or completion. A
        // failure also shows a network toast.
        ApiClient.getInstance()
                .getShopApi().rechargeBalance(token, pass, salt, amount)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        progress.showProgress(MarginMoneyActivity.this);
                    }

                    @Override
                    public void onNext(Response value) {
                        handleRechargeResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(tag + e.getMessage());
                        progress.dismissProgress();
                        ToastUtils.showToast("充值失败，请检查网络");
                    }

                    @Override
                    public void onComplete() {
                        progress.dismissProgress();
                    }
                });
    }

    private void handleRechargeResult(Response value) {
        // Status 200 clears the input, resets paging and reloads, so the new balance and records
        // appear. Status 600 shows the server's message, and any other status goes to the base
        // class handler.
        switch (value.getStatus()) {
            case 200:
                // Clearing the field re-enters onTextChanged with empty text, which sets amount to
                // "". A second pay press then asks for an amount again.
                mEtMoney.setText("");
                page = 1;
                // The list is cleared before the asynchronous reload returns, so page one replaces
                // the old entries instead of extending them.
                records.clear();
                loadRecords(page);
                break;
            case 600:
                ToastUtils.showToast(value.getMessage());
                break;
            default:
                handleResponseError(value);
                break;
        }
    }

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_margin_money);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events only
        // while the screen exists.
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this);
        progress = new ProgressWrapper();

        mLvRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉重新获取数据
                page = 1;
                // The clear below still runs before the asynchronous response arrives, so the
                // refreshed first page replaces the old list.
                loadRecords(page);
                records.clear();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉获取下一页数据
                loadRecords(page);
            }
        });
        // Starts with pull-down only; handleRecordPage switches to both directions when the server
        // reports more pages.
        mLvRecord.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void initData() {
        adapter = new MarginRecordAdapter();
        mLvRecord.setAdapter(adapter);
        // The first page also fills passwordSet, phone and salt, which onClick and the password
        // listener need.
        loadRecords(page);
    }

    @OnClick(R.id.btn_pay)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Password setup is forced only when a phone number is known. Before any page has
                // loaded, phone is null and the flow falls through to the amount check and the
                // dialog.
                if (!passwordSet && !TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(context, UserPassWordSetActivity.class);
                    intent.putExtra("phone_num", phone);
                    startActivity(intent);
                    return;
                }
                // amount is null before any typing and "" after a successful recharge; isEmpty
                // catches both cases.
                if (TextUtils.isEmpty(amount)) {
                    ToastUtils.showToast("请输入充值金额");
                    return;
                }
                PasswordInputDialog dialog = new PasswordInputDialog();
                dialog.setOnPasswordListener(passwordListener);
                dialog.show(this);
                break;
        }
    }

    /**
     * The page parameter shadows the field; callers pass the field's current value.
     */
    private void loadRecords(int page) {
        if (!checkLogin()) {
            return;
        }
        ApiClient.getInstance()
                .getShopApi().getSupplierWallet(token, page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<SupplierWalletBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each page-load subscription is collected so onDestroy can cancel
                        // in-flight loads.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Response<SupplierWalletBean> value) {
                        handleRecordPage(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(tag + e.getMessage());
                        mLvRecord.onRefreshComplete();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * On any non-200 status, the refresh indicator stops and the error goes to the base handler,
     * leaving paging and the list unchanged.
     */
    private void handleRecordPage(Response<SupplierWalletBean> value) {
        if (value.getStatus() != 200) {
            mLvRecord.onRefreshComplete();
            handleResponseError(value);
            return;
        }
        SupplierWalletBean data = value.getData();
        // Only "1" marks the password as set; any other value resets passwordSet to false on each
        // page load.
        passwordSet = data.getSurplusOpen().equals("1");
        phone = data.getUserMobile();
        salt = data.getSupplierId();
        mTvBalance.setText(String.format("惠币余额：%s", data.getDummyMoney()));
        records.addAll(data.getBondLog());
        adapter.setData(records);
        mLvRecord.onRefreshComplete();
        // Example: page 1 returns hasMore, so the mode becomes BOTH and page becomes 2. A pull-up
        // requests page 2; if that page reports no more, the mode returns to pull-down and, since
        // page is 2, the "all loaded" toast shows.
        if (data.isHasMore()) {
            mLvRecord.setMode(PullToRefreshBase.Mode.BOTH);
            page++;
        } else {
            mLvRecord.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (page > 1) {
                // 当前非第一页，加载完毕时提示
                ToastUtils.showToast("数据加载完毕！");
            }
        }
    }

    /**
     * Refreshes token from the session on every call. With no session it opens login and returns
     * false while leaving this screen open.
     */
    private boolean checkLogin() {
        token = LoginUtils.getSessionKey();
        if (TextUtils.isEmpty(token)) {
            startNewActivity(UserLoginActivity.class);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the page-load subscriptions collected in onSubscribe.
        disposables.clear();
        unbinder.unbind();
        unbinder = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody event) {
        // passwordSet changes only for the event sent by the password-setup screen with the name
        // ZF_PWD_OPEN.
        if (event.fromActivity.equals(UserPassWordSetActivity.TAG) && "ZF_PWD_OPEN".equals(event.name)) {
            passwordSet = true;
        }
    }

    @OnTextChanged(value = R.id.et_money_import, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence s) {
        // Limits input to two decimals. Example: "12.345" has length 6 and the dot at index 2, so
        // 6-1-2=3 is more than 2. The text is cut to index 5, giving "12.34", and the caret moves
        // to the end.
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                mEtMoney.setText(s);
                mEtMoney.setSelection(s.length());
            }
        }
        // A lone "." becomes "0.", with the caret placed after the dot at position 2.
        if (s.toString().trim().equals(".")) {
            s = "0" + s;
            mEtMoney.setText(s);
            mEtMoney.setSelection(2);
        }

        // A leading zero followed by anything but a dot is cut to "0". Example: "05" becomes "0"
        // and returns here, but setText re-enters this method with "0", which passes every check
        // and sets amount to "0".
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                mEtMoney.setText(s.subSequence(0, 1));
                mEtMoney.setSelection(1);
                return;
            }
        }

        // Reads the field instead of s, so amount reflects any rewrite made above.
        amount = mEtMoney.getText().toString();
    }
}
