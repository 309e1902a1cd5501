/*
 * A title bar built in code, with a minimum height of 48dp. It holds a 48dp back icon pinned to
 * the start edge and a single-line centered title, both children of this FrameLayout. A click on
 * the icon goes to whatever OnBackClickListener is set when the click happens, so the listener may
 * be set or replaced after construction.
 */
package com.common.library.view.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.library.R;

/**
 * 通用标题栏：左侧返回按钮，中间标题
 */
public class CommonHeaderView extends FrameLayout {

    private ImageView backView;
    private TextView titleView;
    private OnBackClickListener onBackClickListener;

    public interface OnBackClickListener {
        void onBackClick(View v);
    }

    public CommonHeaderView(Context context) {
        this(context, null);
    }

    public CommonHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are given in dp and converted by multiplying by the density. At a density of 3.0,
        // 48dp becomes 144 px and the 12dp padding becomes 36 px.
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * density));
        setBackgroundColor(Color.WHITE);

        backView = new ImageView(context);
        backView.setImageResource(R.drawable.abc_ic_ab_back_material);
        backView.setColorFilter(Color.DKGRAY);
        int padding = (int) (12 * density);
        backView.setPadding(padding, padding, padding, padding);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing; the icon never closes the screen on
                // its own.
                if (onBackClickListener != null) {
                    onBackClickListener.onBackClick(v);
                }
            }
        });
        addView(backView, new LayoutParams((int) (48 * density), (int) (48 * density),
                Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        // The 56dp side margins keep the centered title clear of the 48dp back icon, so a long
        // title ellipsizes before it reaches the icon.
        titleParams.leftMargin = titleParams.rightMargin = (int) (56 * density);
        addView(titleView, titleParams);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.onBackClickListener = listener;
    }

    public void setTitlText(String title) {
        titleView.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        // The title is centered in the FrameLayout and the icon is pinned to the start, so hiding
        // one with GONE does not move the other.
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }
}
