package com.ralnolio.jyh.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Countdown for the register screen's code button: not clickable while running, with the seconds
 * left in its label, and clickable again with a resend label at the end.
 */
public class RegisterCodeTimer extends CountDownTimer {
    private final Context context;
    private final View codeLayout;
    private final TextView codeText;
    private final int type;

    public RegisterCodeTimer(Context context, long millisInFuture, long countDownInterval,
                             View codeLayout, TextView codeText, int type) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.codeLayout = codeLayout;
        this.codeText = codeText;
        this.type = type;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        codeLayout.setClickable(false);
        codeText.setText((millisUntilFinished / 1000) + "s后重新获取");
    }

    @Override
    public void onFinish() {
        codeText.setText("重新获取");
        codeLayout.setClickable(true);
    }
}
