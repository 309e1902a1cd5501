/*
 * Non-cancelable dialog that shows a money amount in a font loaded from assets, with close and
 * save images that report to an AwardsListener. Callers chain setMoney and setListener, call
 * initViews, and then call showCentered, which sets the window's offsets, animation and
 * transparent background before showing it. Neither button dismisses the dialog here, so closing
 * it is left to the listener.
 */
package com.ralnolio.jyh.view.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnolio.jyh.R;

public class NewUserAwardsDialog extends BaseDialog {
    private TextView moneyView;
    private ImageView saveView;
    private String money;

    private AwardsListener listener;
    private Window window = null;

    public NewUserAwardsDialog(Context context) {
        super(context, R.layout.pop_new_user_awards);
        setCancelable(false);
    }
    public NewUserAwardsDialog setListener(AwardsListener listener) {
        this.listener = listener;
        return this;
    }
    public NewUserAwardsDialog setMoney(String money) {
        this.money = money;
        return this;
    }

    /**
     * The font is read from assets each time this runs; setMoney must come before this call,
     * because the amount is copied into the view only here.
     */
    public void initViews() {
        Typeface typeFace= Typeface.createFromAsset(context.getAssets(),"ELECTROLUXSANS_4_SEMIBOLD.ttf");
        moneyView = (TextView) findViewById(R.id.tv_money);
        saveView = (ImageView) findViewById(R.id.img_save);
        moneyView.setTypeface(typeFace);
        // A null or empty amount leaves the text from the layout in place.
        if (!TextUtils.isEmpty(money)) {
            moneyView.setText(money);
        }

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A listener must be set before either image is tapped, because both handlers call
                // it without a check.
                listener.onClose();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSave();
            }
        });
    }

    /**
     * Reads the current window attributes, changes only x and y, and writes them back, so the
     * other layout settings are kept; the offsets count from wherever the window's gravity places
     * it.
     */
    public void setPosition(int x, int y) {
        window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.color.fully_transparent);
        WindowManager.LayoutParams ps = window.getAttributes();
        ps.x = x;
        ps.y = y;

        window.setAttributes(ps);
    }

    /**
     * 展示在屏幕中间
     */
    public NewUserAwardsDialog showCentered() {
        // Offsets of 0,0 leave the window exactly where its gravity puts it; no gravity is set
        // here.
        setPosition(0, 0);
        show();
        return this;
    }

    public interface AwardsListener {
        void onClose();

        void onSave();
    }
}
