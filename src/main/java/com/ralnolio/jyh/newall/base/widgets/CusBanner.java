package com.ralnolio.jyh.newall.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.youth.banner.Banner;

/**
 * Banner inside a pull-to-refresh parent: while the user swipes the banner sideways the parent
 * is disabled, so the swipe pages the banner instead of pulling the parent.
 */
public class CusBanner extends Banner {

    private View parentView;
    private float downX;
    private float downY;
    private final int touchSlop;

    public CusBanner(Context context) {
        this(context, null);
    }

    public CusBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (parentView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    if (dx > touchSlop && dx > dy) {
                        parentView.setEnabled(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    parentView.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
