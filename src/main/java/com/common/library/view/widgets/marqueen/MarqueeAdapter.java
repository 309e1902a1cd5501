/*
 * Turns a data list into one View per item for a MarqueeView to flip through. setData asks the
 * subclass for each item's view, tags the view with its position, attaches a click handler that
 * reports to the item listener, and then passes the adapter to the attached MarqueeView so that it
 * rebuilds its children. setDataAfterAnimation holds back that rebuild until the marquee's
 * in-animation next finishes.
 */
package com.common.library.view.widgets.marqueen;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeAdapter<E> {

    public static class ItemTag {
        private View view;
        private int position;

        public ItemTag(View view, int position) {
            this.view = view;
            this.position = position;
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    protected Context context;
    private Handler handler;
    private ItemClickListener itemClickListener;
    private List<E> data;
    private List<View> views;
    private MarqueeView marqueeView;

    public MarqueeAdapter(Context context) {
        this.context = context;
    }

    public abstract int getViewType(int position);
    public abstract View getView(int position, E t);

    public List<View> getViews() {
        return views;
    }

    public void setMarqueeView(MarqueeView marqueeView) {
        this.marqueeView = marqueeView;
    }

    public void setData(List<E> data) {
        // Null or empty input is ignored, and the previous data and views stay in place.
        if (data == null || data.size() == 0) {
            return;
        }
        this.data = data;
        // A fresh list is built on each call, so old views are dropped rather than mixed with new
        // ones.
        views = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            E t = data.get(i);
            // getView receives the item position.
            View view = getView(i, t);
            view.setTag(new ItemTag(view, i));
            // The loop counter is copied into a final local so that each listener reports its own
            // position.
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, index);
                    }
                }
            });
            views.add(view);
        }
        if (marqueeView != null) {
            marqueeView.setMarqueeFactory(this);
        }
    }

    /**
     * Set data after animation ends.
     * @param data          The data you need set.
     */
    public void setDataAfterAnimation(final List<E> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        // With no view attached or no earlier data, there is no running marquee to wait for, so
        // the data is applied at once.
        if (marqueeView == null || this.data == null) {
            setData(data);
            return;
        }
        Animation inAnimation = marqueeView.getInAnimation();
        // Without an in-animation, the new data is not applied at all.
        if (inAnimation == null) {
            return;
        }
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            // Becomes true only after the posted update has run, so later ends of the same
            // animation do not post it again.
            boolean animated = false;
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (!animated) {
                    if (handler == null) {
                        handler = new Handler();
                    }
                    // Posting runs setData after the end callback returns, on the thread whose
                    // Looper the lazily created Handler was bound to.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setData(data);
                            animated = true;
                        }
                    });
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }
}
