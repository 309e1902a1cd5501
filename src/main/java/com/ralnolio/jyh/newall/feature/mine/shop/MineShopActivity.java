/*
 * Shows the supplier's margin amount and whether it is insufficient, reloading each time the
 * screen resumes, so returning from the payment screen shows fresh values. loadMarginStatus checks
 * the session and requests the bond, and handleMarginStatus fills the amount text and toggles the
 * hint. The pay button opens MarginMoneyActivity. The latest subscription is kept so onDestroy can
 * dispose it.
 */
package com.ralnolio.jyh.newall.feature.mine.shop;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.base.wrappers.ProgressWrapper;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newall.network.entity.response.SupplierBondBean;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MineShopActivity extends BaseActivity {

    /**
     * Prefix for error logs, joined to the exception message with no separator.
     */
    private final String tag = "MineShopActivity";

    @BindView(R.id.tv_margin_money)
    TextView mTvMarginMoney;
    @BindView(R.id.tv_margin_insufficient)
    TextView mTvMarginHint;

    private ProgressWrapper progress;
    private Unbinder unbinder;
    /**
     * Holds only the latest subscription; each resume overwrites it, so onDestroy disposes just
     * the most recent one.
     */
    private Disposable disposable;

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mine_shop);
        unbinder = ButterKnife.bind(this);
        progress = new ProgressWrapper();
    }

    /**
     * Data is loaded in onResume rather than here, so every return to the screen refreshes it.
     */
    @Override
    protected void initData() {

    }

    @OnClick(R.id.btn_pay)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                startNewActivity(MarginMoneyActivity.class);
                break;
        }
    }

    /**
     * Without a session token this opens login in this screen's place and makes no request.
     */
    private void loadMarginStatus() {
        String token = LoginUtils.getSessionKey();
        if (TextUtils.isEmpty(token)) {
            startNewActivity(UserLoginActivity.class);
            finish();
            return;
        }
        ApiClient.getInstance()
                .getShopApi().getSupplierBond(token)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<SupplierBondBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored for onDestroy. Progress is shown while the request runs and
                        // dismissed on error or completion; errors are only logged.
                        disposable = d;
                        progress.showProgress(MineShopActivity.this);
                    }

                    @Override
                    public void onNext(Response<SupplierBondBean> value) {
                        handleMarginStatus(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(tag + e.getMessage());
                        progress.dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                        progress.dismissProgress();
                    }
                });
    }

    private void handleMarginStatus(Response<SupplierBondBean> value) {
        // On any non-200 status, the base handler deals with the response and the views keep their
        // previous contents.
        if (value.getStatus() != 200) {
            handleResponseError(value);
            return;
        }
        SupplierBondBean data = value.getData();
        mTvMarginMoney.setText(String.format("保证金金额：%s", data.getSupplierBond()));
        // Type 1 shows the insufficient hint, and any other value hides it. After a top-up, the
        // next resume hides the hint again if the type has changed.
        if (data.getSupplierBondType() == 1) {
            // 保证金不充足
            mTvMarginHint.setVisibility(View.VISIBLE);
        } else {
            mTvMarginHint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposable stays null when no request was started, for example when there is no session
        // token.
        if (disposable != null) {
            disposable.dispose();
        }
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen.
        loadMarginStatus();
    }
}
