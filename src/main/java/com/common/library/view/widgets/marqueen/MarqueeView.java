/*
 * A ViewFlipper that cycles through the views a MarqueeAdapter builds, changing view every 3.5
 * seconds with the marquee in and out animations. setMarqueeFactory links the adapter back to this
 * view and copies its views in as children. Each view gets a click listener that passes the
 * position and the view to the item listener.
 */
package com.common.library.view.widgets.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.common.library.R;

import java.util.List;

/**
 * 滚动框架
 *
 */
public class MarqueeView extends ViewFlipper {
    private Context context;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        setFlipInterval(3500);
        setInAnimation(AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in));
        setOutAnimation(AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out));
    }

    private void setViews(List<View> views) {
        if (views == null || views.size() == 0) return;
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            final int index = i;
            // The position is fixed per view here, and the listener reads the itemClickListener
            // field when the click happens, so a listener set later still receives clicks.
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index, views.get(index));
                    }
                }
            });

            // A view can have only one parent, and addView would throw on a view that still has
            // one, so its old container is emptied first.
            ViewGroup parent = (ViewGroup) views.get(i).getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            addView(views.get(i));
        }
        // Flipping starts only when at least one view has been added.
        startFlipping();
    }

    public void setMarqueeFactory(MarqueeAdapter marqueesFactory) {
        marqueesFactory.setMarqueeView(this);
        // Old children are cleared even when the adapter has no views yet, which leaves the
        // marquee empty.
        removeAllViews();
        List<View> views = marqueesFactory.getViews();
        if (views != null) {
            setViews(views);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
