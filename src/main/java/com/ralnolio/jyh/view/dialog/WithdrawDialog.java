/*
 * Cancelable password-entry dialog using the myDialogThemeKey theme. initViews clears the field
 * and wires the confirm button. Confirm rejects blank input with a tip and keeps the dialog open;
 * otherwise it passes the trimmed password to the listener and dismisses.
 */
package com.ralnolio.jyh.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.view.tip.TipDialog;

public class WithdrawDialog extends BaseDialog {

    private TextView confirmView;
    private EditText passwordView;
    private OnPasswordListener listener;

    public WithdrawDialog(Context context) {
        super(context, R.style.myDialogThemeKey, R.layout.dialog_withdraw);
        setCancelable(true);
    }

    public WithdrawDialog setListener(OnPasswordListener listener) {
        this.listener = listener;
        return this;
    }

    public void initViews() {
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        passwordView = (EditText) findViewById(R.id.et_pw);
        // The field is cleared on each initViews call, so a reused dialog does not show the last
        // password.
        passwordView.setText("");
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input made only of spaces counts as empty: "  " trims to "" and shows the tip.
                if (TextUtils.isEmpty(passwordView.getText().toString().trim())){
                    TipDialog.getInstance().setMessage("密码不能为空！").showTip();
                    return;
                }
                // The trimmed text is what gets passed on, so " abc " arrives as "abc".
                listener.onPasswordInput(passwordView.getText().toString().trim());
                dismiss();
            }
        });
    }

    public interface OnPasswordListener {
        void onPasswordInput(String password);
    }

    @Override
    public void show() {
        super.show();
    }
}
