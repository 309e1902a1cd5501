/*
 * Edits an Alipay-style withdraw account with two text fields, the account and the holder name.
 * initData copies the host activity's accountData into the fields when its type is "1". The
 * confirm button checks that both trimmed values are present and then hands them to the host's
 * saveAlipayAccount.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.newall.network.entity.response.wallet.WithdrawAccountListBean;
import com.ralnolio.jyh.view.tip.TipDialog;

public class AliPayEditFragment extends BaseFragment{

    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_name)
    EditText etName;
    public WithdrawAccountListBean withdrawAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alipay_edit;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The fragment must be hosted by WithdrawAccountEditActivity, or this cast throws
        // ClassCastException; a null accountData leaves both fields empty for a new account.
        withdrawAccount = ((WithdrawAccountEditActivity) getActivity()).accountData;
        // account_type must be non-null whenever accountData is set; any type other than "1" is
        // treated as a different account kind and is not prefilled.
        if(withdrawAccount != null && withdrawAccount.account_type.equals("1")) {
            etAccount.setText(withdrawAccount.account_withdraw);
            etName.setText(withdrawAccount.account_user_name);
        }
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {
        // Values are trimmed first, so input made only of spaces counts as empty and shows the tip
        // dialog instead of being saved.
        String accountStr = etAccount.getText().toString().trim();
        String nameStr = etName.getText().toString().trim();
        if(TextUtils.isEmpty(accountStr) || TextUtils.isEmpty(nameStr)){
            TipDialog.getInstance().setMessage("请完善信息").show();
        }
        else {
            ((WithdrawAccountEditActivity) getActivity()).saveAlipayAccount(accountStr, nameStr);
        }
    }
}
