/*
 * ScrollView that takes over a vertical drag from its children once the finger has moved past the
 * touch slop, and forwards every scroll position change to one optional listener. The slop comes
 * from the platform's ViewConfiguration for the given context.
 */
package com.luck.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class RecyclerScrollView extends ScrollView {
    private int touchSlop;
    /**
     * Raw screen Y of the last ACTION_DOWN; moves are measured from the press point, not from the
     * previous move.
     */
    private int lastTouchY;
    private OnScrollChangedListener scrollListener = null;
    public RecyclerScrollView(Context context) {
        this(context,null);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 当手指滑动的距离超过 TouchSlop 值时，拦截事件自行处理滑动
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int)ev.getRawY() - lastTouchY;
                // Example: with a slop of 24 px, a finger 30 px from where it went down returns
                // true and takes the gesture from the child; at 10 px the normal ScrollView rule
                // decides.
                if(Math.abs(deltaY) > touchSlop){
                    return true;
                }
                break;
            default:break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener receives the new and old offsets; a later setScrollViewListener call
        // replaces it, and null turns forwarding off.
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    /**
     * Set scroll view listener
     *
     * @param scrollViewListener scroll view listener
     */
    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    /**
     * Listener for scroll view scroll changed
     */
    public interface OnScrollChangedListener {
        /**
         *  on scroll changed
         *
         * @param scrollView ScrollView
         * @param x x
         * @param y y
         * @param oldx oldx
         * @param oldy oldy
         */
        void onScrolled(@SuppressWarnings("NullableProblems") ScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
