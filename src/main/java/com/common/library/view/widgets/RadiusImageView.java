/*
 * Clips the image drawing to a rounded rectangle the size of the view. The rectangle is rebuilt on
 * every draw, so it follows size changes.
 */
package com.common.library.view.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to rounded corners. Without an explicit radius the corners are rounded by half
 * the shorter side, so a square view shows a circle.
 */
@SuppressLint("AppCompatCustomView")
public class RadiusImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * A negative value (the default -1) means half the shorter side. For a 200 by 120 view that is
     * 60, which gives fully round ends.
     */
    private float radius = -1;

    public RadiusImageView(Context context) {
        super(context);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is zero, and the image is then drawn unclipped instead of through
        // an empty path.
        if (width > 0 && height > 0) {
            float r = radius < 0 ? Math.min(width, height) / 2f : radius;
            bounds.set(0, 0, width, height);
            clipPath.reset();
            clipPath.addRoundRect(bounds, r, r, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
