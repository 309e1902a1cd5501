/*
 * An image view that takes its width from the measure spec and forces its height to width × 100 /
 * 345. The width is fixed to that size, and the incoming height constraint is never used.
 */
package com.ralnolio.jyh.newall.feature.home;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 宽高比为 345:100 的图片
 */
public class LongFigureImageView extends AppCompatImageView {
    public LongFigureImageView(Context context) {
        super(context);
    }

    public LongFigureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongFigureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of the width spec is read, and its mode is ignored. For example,
        // width 690 gives a height of 690 * 100 / 345 = 200, and integer division drops any
        // remainder. An UNSPECIFIED spec with size 0 gives a 0 × 0 view.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(width * 100 / 345, MeasureSpec.EXACTLY));
    }
}
