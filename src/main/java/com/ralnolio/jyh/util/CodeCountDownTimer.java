package com.ralnolio.jyh.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "get code" text or button: it is disabled and shows the seconds left while
 * running, and is enabled again with a resend label at the end.
 */
public class CodeCountDownTimer extends CountDownTimer {
    private final Context context;
    private final TextView codeView;

    public CodeCountDownTimer(Context context, long millisInFuture, long countDownInterval, TextView codeView) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.codeView = codeView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        codeView.setEnabled(false);
        codeView.setText((millisUntilFinished / 1000) + "s后重新获取");
    }

    @Override
    public void onFinish() {
        codeView.setText("重新获取");
        codeView.setEnabled(true);
    }
}
