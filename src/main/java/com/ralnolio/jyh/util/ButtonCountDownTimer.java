package com.ralnolio.jyh.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Counts down on a "get code" button: while running the button is not clickable and its label
 * shows the seconds left; at the end the button takes the given background and text size (in
 * pixels) and can be pressed again.
 */
public class ButtonCountDownTimer extends CountDownTimer {
    private final Context context;
    private final View button;
    private final TextView label;
    private final Drawable finishedBackground;
    private final int textSizePx;

    public ButtonCountDownTimer(Context context, long millisInFuture, long countDownInterval,
                                View button, TextView label, Drawable finishedBackground, int textSizePx) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.button = button;
        this.label = label;
        this.finishedBackground = finishedBackground;
        this.textSizePx = textSizePx;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        label.setText((millisUntilFinished / 1000) + "s后重新获取");
    }

    @Override
    public void onFinish() {
        label.setText("重新获取");
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        if (finishedBackground != null) {
            button.setBackground(finishedBackground);
        }
        button.setClickable(true);
    }
}
