/*
 * LinearLayout that reserves room for the status bar, either as a spacer whose measured height is
 * exactly the status bar height or as top padding above its own children. The height comes from
 * the platform status_bar_height dimension, and the use_type attribute picks the mode, defaulting
 * to the spacer mode.
 */
package com.luck.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.luck.base.R;

public class StatusBarHeightView extends LinearLayout {
    private static final int USE_TYPE_PADDING = 1;
    private static final int USE_TYPE_VIEW = 0;
    private int statusBarHeight;
    private int useType;

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * init
     *
     * @param attrs attributes
     */
    private void initAttributes(AttributeSet attrs) {
        final Resources res = getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // If the platform resource is missing, getIdentifier returns 0 and the height stays 0;
            // before KitKat it is 0 as well.
            if (resourceId > 0) {
                statusBarHeight = res.getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            useType = typedArray.getInt(R.styleable.StatusBarHeightView_use_type, USE_TYPE_VIEW);
            typedArray.recycle();
        }
        if (USE_TYPE_PADDING == useType) {
            // Padding mode replaces only the top padding; left, right and bottom keep their
            // values.
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (USE_TYPE_VIEW == useType) {
            // Spacer mode ignores the height spec and any children: with a 72 px status bar the
            // view measures 72 px tall.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
