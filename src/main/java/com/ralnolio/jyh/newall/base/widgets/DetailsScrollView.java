package com.ralnolio.jyh.newall.base.widgets;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll view of the goods-details page. It reports how far the header should be faded in (0 at
 * the top, 1 once the square picture at the top has scrolled under the header) and which section
 * (tab) the scroll position is in; setPosition scrolls to a section.
 */
public class DetailsScrollView extends NestedScrollView {

    public interface ChangedColorListener {
        void onScrollRatioChanged(float ratio);

        void onTabSelected(int index);
    }

    private final List<Integer> arrayDistance = new ArrayList<>();
    private int tabHeight;
    private int currentIndex = -1;
    private ChangedColorListener changedColorListener;

    public DetailsScrollView(Context context) {
        super(context);
    }

    public DetailsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailsScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scroll offsets at which each section starts, in tab order.
     */
    public void setArrayDistance(List<Integer> distance) {
        arrayDistance.clear();
        if (distance != null) {
            arrayDistance.addAll(distance);
        }
    }

    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    public void setChangedColorListener(ChangedColorListener listener) {
        this.changedColorListener = listener;
    }

    public void setPosition(int position) {
        if (position >= 0 && position < arrayDistance.size()) {
            smoothScrollTo(0, arrayDistance.get(position));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (changedColorListener == null) {
            return;
        }
        int fadeDistance = Math.max(1, getWidth() - tabHeight);
        float ratio = Math.max(0f, Math.min(1f, t / (float) fadeDistance));
        changedColorListener.onScrollRatioChanged(ratio);

        int index = 0;
        for (int i = 0; i < arrayDistance.size(); i++) {
            if (t >= arrayDistance.get(i)) {
                index = i;
            }
        }
        if (!arrayDistance.isEmpty() && index != currentIndex) {
            currentIndex = index;
            changedColorListener.onTabSelected(index);
        }
    }
}
