/*
 * Draws a filled circle over the image while tip mode is on. The dot's radius, margins from the
 * top and right edges, color and starting mode come from XML attributes, read once in the
 * constructors that take attributes. setTip and clearTip switch the mode at runtime and redraw.
 */
package com.common.library.view.widgets.tipview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.common.library.R;

/**
 * ImageView that can draw a small dot in its top-right corner (a "new" tip).
 */
@SuppressLint("AppCompatCustomView")
public class TipImageView extends ImageView {

    /**
     * The defaults are raw pixels, not dp. They stay in force when the view is built from code or
     * an attribute is absent.
     */
    private int tipRadius = 10;
    private int tipMarginTop = 10;
    private int tipMarginRight = 10;
    private int tipBackground = Color.RED;
    private boolean tipMode = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TipImageView(Context context) {
        super(context);
    }

    public TipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public TipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.tipViewStyleable);
        tipRadius = attributes.getDimensionPixelSize(R.styleable.tipViewStyleable_tipRedius, tipRadius);
        tipMarginTop = attributes.getDimensionPixelSize(R.styleable.tipViewStyleable_tipRediusMarginTop, tipMarginTop);
        tipMarginRight = attributes.getDimensionPixelSize(R.styleable.tipViewStyleable_tipRediusMarginRight, tipMarginRight);
        tipBackground = attributes.getColor(R.styleable.tipViewStyleable_tipBackground, tipBackground);
        tipMode = attributes.getBoolean(R.styleable.tipViewStyleable_isTip, false);
        attributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot is drawn after the image so it appears on top.
        super.onDraw(canvas);
        if (tipMode) {
            paint.setColor(tipBackground);
            // The centre sits tipRadius in from both margins, so the dot just touches them. On a
            // 100 px wide view with the defaults, it is drawn at (80, 20) with radius 10.
            canvas.drawCircle(getWidth() - tipMarginRight - tipRadius, tipMarginTop + tipRadius, tipRadius, paint);
        }
    }

    public void setTip() {
        tipMode = true;
        invalidate();
    }

    public void clearTip() {
        tipMode = false;
        invalidate();
    }
}
