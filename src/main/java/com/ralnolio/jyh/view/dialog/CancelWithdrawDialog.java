/*
 * Cancelable confirmation dialog with confirm and cancel buttons. Callers set a listener, call
 * initViews to bind the buttons, and then show the dialog. Confirm notifies the listener and then
 * dismisses; cancel only dismisses.
 */
package com.ralnolio.jyh.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralnolio.jyh.R;

public class CancelWithdrawDialog extends BaseDialog {

    private TextView confirmView, cancelView;
    private OnConfirmListener listener;

    public CancelWithdrawDialog(Context context) {
        super(context, R.layout.dialog_cancel_withdraw);
        setCancelable(true);
    }

    public CancelWithdrawDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The view fields stay null until this runs, so it must be called after construction and
     * before the user can tap anything.
     */
    public void initViews() {
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so its work happens while the dialog is still
                // showing; setListener must have been called before confirm is tapped.
                listener.onConfirm();
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    @Override
    public void show() {
        super.show();
    }
}
