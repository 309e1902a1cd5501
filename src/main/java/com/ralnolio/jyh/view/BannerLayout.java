/*
 * Holds a ViewPager and a row of dots stacked in a FrameLayout. setViewUrls fills the urls list,
 * which the adapter, the dots and the autoPlay runnable all read; it then resets the page,
 * rebuilds the dots and reschedules paging. autoPlay reposts itself on the view's own message
 * queue while there are two or more URLs. autoPlaying records whether that loop should run, so
 * that a touch release or a reattach can restart it after removeCallbacks has cleared it. Every
 * page change, swiped or automatic, recolours the dots through the page listener.
 */
package com.ralnolio.jyh.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: pages through the given image URLs, moves on by itself every few seconds (after
 * the last it starts again at the first), shows one dot per image, and reports taps with the
 * image's position. Touching it pauses the automatic paging until the finger lifts.
 */
public class BannerLayout extends FrameLayout {
    /**
     * Delay in milliseconds before the first automatic move and between moves; a touch release or
     * a reattach waits the full interval again.
     */
    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final List<String> urls = new ArrayList<>();
    private final BannerAdapter adapter = new BannerAdapter();
    private BannerItemClickListener itemClickListener;
    /**
     * True only when the current list has two or more URLs. restartAutoPlay sets it, and touch
     * release and reattachment read it to decide whether to schedule the loop again.
     */
    private boolean autoPlaying;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (urls.size() > 1) {
                // The modulo wraps around: with three URLs on page 2, (2 + 1) % 3 gives page 0,
                // reached with animation. With one URL or none the runnable neither moves nor
                // reposts, so the loop ends there.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % urls.size(), true);
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicator, indicatorParams);

        // The listener keeps the dots in step with every selection, including those made by
        // autoPlay and by setViewUrls.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public void setOnBannerItemClickListener(BannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Replaces the images and starts again at the first one.
     */
    public void setViewUrls(List<String> viewUrls) {
        // The URLs are copied into the banner's own list, and null simply leaves the banner empty.
        urls.clear();
        if (viewUrls != null) {
            urls.addAll(viewUrls);
        }
        // getItemPosition returns POSITION_NONE, so this drops every existing page and builds them
        // again from the new URLs.
        adapter.notifyDataSetChanged();
        // Jumps to the first page without animation; buildIndicator then recreates the dots and
        // colours them from the page now current.
        viewPager.setCurrentItem(0, false);
        buildIndicator();
        // Cancels any pending move, so the new list gets a full interval before its first
        // automatic move.
        restartAutoPlay();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        // A single image, or none, gets no dots; updateIndicator then finds no children to colour.
        if (urls.size() <= 1) {
            return;
        }
        for (int i = 0; i < urls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicator.addView(dot, params);
        }
        updateIndicator(viewPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The current page's dot is opaque white and the others half-transparent white, each
            // painted with a new oval drawable on every call.
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private void restartAutoPlay() {
        removeCallbacks(autoPlay);
        autoPlaying = urls.size() > 1;
        if (autoPlaying) {
            postDelayed(autoPlay, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Touch down cancels the pending move so the page doesn't change under the finger. Up or
        // cancel schedules a full interval again, but only when autoPlaying allows it. The event
        // is always passed on, so the pager still receives swipes.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoPlay);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (autoPlaying) {
                removeCallbacks(autoPlay);
                postDelayed(autoPlay, AUTO_PLAY_INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the pending move, so the loop is restarted here when the current list
        // allows auto paging.
        if (autoPlaying) {
            removeCallbacks(autoPlay);
            postDelayed(autoPlay, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable while the view is off the window.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // Rounds dp to the nearest pixel: at density 2.75, dp(6) is 6 * 2.75 + 0.5 = 17.0, so 17
        // px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide loads the image into the view asynchronously, centre-cropped to fill it.
            Glide.with(container.getContext()).load(urls.get(position)).centerCrop().into(imageView);
            // The listener captures this page's position, so a tap reports that index into urls.
            // It reads itemClickListener at tap time, so a listener set after the pages were built
            // still receives taps.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public interface BannerItemClickListener {
        void onItemClick(int position);
    }
}
