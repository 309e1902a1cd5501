package com.ralnolio.jyh.newall.feature.mine.shop;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;

/**
 * 支付密码输入框：输入支付密码后点确定，把密码交给 OnPasswordListener
 */
public class PasswordInputDialog extends DialogFragment {

    EditText mEtPassword;
    Button mBtnPay;

    private OnPasswordListener listener;
    private Unbinder unbinder;

    public void setOnPasswordListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    /**
     * 显示，已添加时不重复显示
     */
    public void show(BaseActivity activity) {
        if (isAdded()) {
            return;
        }
        show(activity.getSupportFragmentManager(), "PasswordInputDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getActivity());
        title.setText("请输入支付密码");
        root.addView(title);

        EditText password = new EditText(getActivity());
        password.setId(R.id.et_pay_password);
        password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        root.addView(password, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(getActivity());
        cancel.setId(R.id.btn_cancel);
        cancel.setText("取消");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button ok = new Button(getActivity());
        ok.setId(R.id.btn_ok);
        ok.setText("确定");
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        unbinder = ButterKnife.bind(this, root);
        onTextChange();
        return root;
    }

    /**
     * 密码为空时确定按钮不可点
     */
    void onTextChange() {
        mBtnPay.setEnabled(!TextUtils.isEmpty(mEtPassword.getText().toString().trim()));
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                String password = mEtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onPasswordEntered(password);
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public interface OnPasswordListener {
        void onPasswordEntered(String pass);
    }
}
