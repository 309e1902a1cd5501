package com.ralnolio.jyh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Full-height list that takes no touches itself, so a tap on its rows reaches the row of the
 * outer list it sits in.
 */
public class ExpandListClickFalseView extends ExpandListView {

    public ExpandListClickFalseView(Context context) {
        super(context);
        init();
    }

    public ExpandListClickFalseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandListClickFalseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(false);
        setClickable(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
