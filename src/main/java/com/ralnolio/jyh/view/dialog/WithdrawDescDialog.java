/*
 * Non-cancelable message dialog set up by chained setters. Their values reach the views only when
 * initViews runs, so a setter called later has no effect until initViews runs again. An empty
 * title or description hides that view, the cancel button shows only after setShowCancel(true),
 * and confirm uses the given listener or else just dismisses.
 */
package com.ralnolio.jyh.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnolio.jyh.R;

public class WithdrawDescDialog extends BaseDialog {
    private boolean showCancel;
    /**
     * Because the title and description start empty, their views are hidden unless a setter
     * supplies text; the confirm label has its own default.
     */
    private String descText = "", titleText = "", confirmText = "知道了";
    private View.OnClickListener confirmListener;

    private TextView confirmView, cancelView;
    private TextView titleView, descView;

    public WithdrawDescDialog(Context context) {
        super(context, R.layout.dialog_withdraw_desc);
        setCancelable(false);
    }

    public WithdrawDescDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public WithdrawDescDialog setDesc(String desc) {
        this.descText = desc;
        return this;
    }

    public WithdrawDescDialog setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        return this;
    }

    public void initViews() {
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);

        confirmView.setText(confirmText);
        // A listener passed in replaces the default dismiss, so that listener must close the
        // dialog itself if it should close.
        confirmView.setOnClickListener(confirmListener != null ? confirmListener : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }
        if (TextUtils.isEmpty(descText)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(descText);
        }
        // showCancel is false unless set, so by default only the confirm button is visible.
        if (showCancel) {
            cancelView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.GONE);
        }

        // The cancel handler is attached even when the button is hidden, and it only dismisses.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public WithdrawDescDialog setTitle(String title) {
        this.titleText = title;
        return this;
    }

    public WithdrawDescDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }
}
