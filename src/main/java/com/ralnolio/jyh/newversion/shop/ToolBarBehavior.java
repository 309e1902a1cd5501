/*
 * Fades a view's background in as an AppBarLayout in the same CoordinatorLayout scrolls away. The
 * CoordinatorLayout calls onDependentViewChanged each time the app bar moves, and how far the app
 * bar has moved sets the background's alpha.
 */
package com.ralnolio.jyh.newversion.shop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.luck.base.util.Logger;

public class ToolBarBehavior extends CoordinatorLayout.Behavior<View> {
    private static final String TAG = "ToolBarBehavior";

    public ToolBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only an AppBarLayout counts as a dependency, so only its movement triggers
        // onDependentViewChanged.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The app bar's top becomes negative as it scrolls up, so its absolute value is the
        // distance scrolled.
        int offset = Math.abs(dependency.getTop());
        //目前的offset滑动值
        Logger.logWarning(TAG, "onDependentViewChanged: " + (float) offset);
        int childH = child.getHeight();

        Drawable background = child.getBackground();
        int alpha = 0;
        // Example: a child 200 high with offset 50 gives 255*50/200 = 63.75, truncated to 63, and
        // an offset of 200 or more gives the full 255. A child of height 0 falls into the last
        // branch, so there is no division by zero.
        if (offset <= 0) {
            alpha = 0;
        } else if (offset <= childH) {
            alpha = (int) (255 * offset / (float) childH);
        } else {
            alpha = 255;
        }
        background.setAlpha(alpha);
        return true;
    }
}
