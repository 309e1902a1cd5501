package com.ralnolio.jyh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * One-line vertical ticker. Once started it shows the adapter's items one after another, each
 * sliding in from below every few seconds. The adapter is asked again on every step, so new items
 * show up without a restart. A tap reports the tag of the item showing.
 */
public class ScrollerTextVerticalView extends FrameLayout {
    private static final long INTERVAL = 3000;
    private static final long ANIMATION_DURATION = 500;

    private ItemAdapter adapter;
    private ItemClickListener itemClickListener;
    private View currentView;
    private int index = -1;
    private boolean scrolling;

    private final Runnable nextItem = new Runnable() {
        @Override
        public void run() {
            showNext();
            if (scrolling) {
                postDelayed(this, INTERVAL);
            }
        }
    };

    public ScrollerTextVerticalView(Context context) {
        super(context);
        init();
    }

    public ScrollerTextVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollerTextVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClipChildren(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && currentView != null) {
                    itemClickListener.onItemClick(currentView.getTag());
                }
            }
        });
    }

    public void setDataAdapter(ItemAdapter adapter) {
        this.adapter = adapter;
        index = -1;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void startScroll() {
        if (scrolling) {
            return;
        }
        scrolling = true;
        removeCallbacks(nextItem);
        post(nextItem);
    }

    private void showNext() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        index = (index + 1) % count;
        View next = adapter.getItemView(index);
        final View previous = currentView;
        currentView = next;
        addView(next, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (previous == null) {
            return;
        }
        if (getWindowToken() == null) {
            removeView(previous);
            return;
        }
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIMATION_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(ANIMATION_DURATION);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(previous);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        next.startAnimation(in);
        previous.startAnimation(out);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            removeCallbacks(nextItem);
            postDelayed(nextItem, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextItem);
        super.onDetachedFromWindow();
    }

    public interface ItemAdapter {
        int getCount();

        View getItemView(int index);
    }

    public interface ItemClickListener {
        void onItemClick(Object data);
    }
}
