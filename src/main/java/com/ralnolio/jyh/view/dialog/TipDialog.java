package com.ralnolio.jyh.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.base.app.BaseApplication;

/**
 * Short tip shown in the middle of the screen over whatever page is open, then gone by itself. It
 * needs no activity: it uses the application context. An empty message shows nothing.
 */
public class TipDialog {
    private String message;

    private TipDialog() {
    }

    public static TipDialog create() {
        return new TipDialog();
    }

    public TipDialog message(String message) {
        this.message = message;
        return this;
    }

    public void show() {
        final Context context = BaseApplication.getAppContext();
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        final String text = message;
        Runnable showTip = new Runnable() {
            @Override
            public void run() {
                float density = context.getResources().getDisplayMetrics().density;
                TextView view = new TextView(context);
                view.setText(text);
                view.setTextColor(Color.WHITE);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                view.setGravity(Gravity.CENTER);
                int padH = (int) (20 * density);
                int padV = (int) (12 * density);
                view.setPadding(padH, padV, padH, padV);
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.parseColor("#CC000000"));
                background.setCornerRadius(8 * density);
                view.setBackground(background);
                Toast toast = new Toast(context);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showTip.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showTip);
        }
    }
}
