/*
 * Edits a bank-card withdraw account with three views: bank name, card number and holder name. The
 * bank name is not typed in. queryBankInfo looks it up from the card number through the shop API,
 * and it runs when the name field gains focus or the bank row is tapped. On confirm, the entered
 * values go to the host WithdrawAccountEditActivity's saveBankAccount. When the host's accountData
 * has type "3", its values prefill the fields.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newall.network.entity.response.wallet.BankInfoBean;
import com.ralnolio.jyh.newall.network.entity.response.wallet.WithdrawAccountListBean;
import com.ralnolio.jyh.view.tip.TipDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BankEditFragment extends BaseFragment{

    @BindView(R.id.et_bank_branch)
    TextView etBankBranch;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_user_name)
    EditText etUserName;
    public WithdrawAccountListBean withdrawAccount;

    /**
     * Looks up the bank that issued the card number now in etAccount. A missing or short number
     * clears etBankBranch. A valid one is sent to getBankInfo, and the returned bank_name is
     * written on the main thread. showHit controls whether a short or empty number also shows a
     * tip dialog.
     */
    private void queryBankInfo(boolean showHit) {
        // Skips all work while the host activity is finishing, so no request is started and no
        // dialog is shown for a closing screen.
        if (getActivity().isFinishing()) {
            return;
        }
        String cardNo = etAccount.getText().toString().trim();
        // Numbers shorter than 12 characters are not queried. For example, "6222021" clears the
        // bank field without a request, while "622202123456" goes to the server.
        if (TextUtils.isEmpty(cardNo) || cardNo.length() < 12) {
            etBankBranch.setText("");
            if (showHit) {
                TipDialog.getInstance().setMessage("请输入正确的银行卡号").show();
            }
        } else {
            ApiClient.getInstance().getShopApi()
                    .getBankInfo(cardNo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(new Observer<Response<BankInfoBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.logError(e.getMessage());
                            etBankBranch.setText("");
                            hudDismiss();
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(Response<BankInfoBean> embody) {
                            handleResponse(embody);
                        }

                        private void handleResponse(Response<BankInfoBean> embody) {
                            hudDismiss();
                            // Only status 200 fills the bank name; any other status goes to
                            // errorMsgNew, and the field keeps its previous text.
                            if (embody.getStatus() == 200) {
                                etBankBranch.setText(embody.getData().bank_name);
                            } else {
                                errorMsgNew(embody);
                            }
                        }
                    });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bank_edit;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // accountData is read from the host activity, so this cast requires
        // WithdrawAccountEditActivity as the host.
        withdrawAccount = ((WithdrawAccountEditActivity) getActivity()).accountData;
        if(withdrawAccount != null && withdrawAccount.account_type.equals("3")) {
            etBankBranch.setText(withdrawAccount.account_name);
            etAccount.setText(withdrawAccount.account_withdraw);
            etUserName.setText(withdrawAccount.account_user_name);
        }
        // When the user moves focus to the name field after typing the card number, the bank is
        // looked up quietly (showHit false), so an incomplete number gives no tip here.
        etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    queryBankInfo(false);
                }
            }
        });
    }

    @OnClick({R.id.ll_bank_root, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_bank_root:
                queryBankInfo(false);
                break;
            case R.id.tv_confirm:
                String bankStr = etBankBranch.getText().toString().trim();
                String accountStr = etAccount.getText().toString().trim();
                String nameStr = etUserName.getText().toString().trim();

                // The bank name can only be filled by a successful lookup. Until one succeeds,
                // confirm shows the tip, even if the card number and name are typed.
                if(TextUtils.isEmpty(bankStr) || TextUtils.isEmpty(nameStr)){
                    TipDialog.getInstance().setMessage("请完善信息").show();
                }
                else if (TextUtils.isEmpty(accountStr)) {
                    // This branch is reached with an empty card number, so queryBankInfo takes its
                    // short-number path: it clears the bank field and, because showHit is true,
                    // shows the card-number tip.
                    queryBankInfo(true);
                } else {
                    ((WithdrawAccountEditActivity) getActivity()).saveBankAccount(bankStr, accountStr, nameStr);
                }
                break;
        }
    }
}
