/*
 * A RadioButton that draws a badge to the right of its horizontal centre: either a coloured circle
 * with short count text, or a plain dot in tip mode. Attributes read at inflation set sizes,
 * margins, colours, the first text and the mode, and every compound drawable is scaled to a square
 * of drawableSize pixels. setTip, setTipText and setTipBackground change the mode or colour and
 * call invalidate so that onDraw repaints the badge.
 */
package com.common.library.view.widgets.tipview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.common.library.R;

@SuppressLint("AppCompatCustomView")
public class TipRadioButton extends RadioButton {

    private int drawableSize;
    private int tipMarginTop;
    private int tipMarginRight;

    private int tipTextSize;
    private int tipTextColor;
    private String tipText = null;

    private int tipBackground;
    private int tipTextRadius;

    private int tipRadius;
    private boolean tipMode = false;

    private Paint paint;
    private Rect textBounds;

    public TipRadioButton(Context context) {
        super(context);
    }

    public TipRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public TipRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.tipViewStyleable);
        // Defaults are in pixels: drawableSize falls back to 50, and each radius, margin and the
        // text size fall back to 10.
        drawableSize = attributes.getDimensionPixelSize(R.styleable.tipViewStyleable_drawableSizes, 50);
        tipTextRadius = attributes.getDimensionPixelSize(R.styleable.tipViewStyleable_tipTextRedius, 10);
        tipTextSize = attributes.getDimensionPixelSize(R.styleable.tipViewStyleable_tipTextSize, 10);
        tipRadius = attributes.getDimensionPixelSize(R.styleable.tipViewStyleable_tipRedius, 10);
        tipMarginTop = attributes.getDimensionPixelSize(R.styleable.tipViewStyleable_tipRediusMarginTop, 10);
        tipMarginRight = attributes.getDimensionPixelSize(R.styleable.tipViewStyleable_tipRediusMarginRight, 10);
        tipTextColor = attributes.getColor(R.styleable.tipViewStyleable_tipTextColor, Color.WHITE);
        tipBackground = attributes.getColor(R.styleable.tipViewStyleable_tipBackground, Color.RED);
        tipText = attributes.getString(R.styleable.tipViewStyleable_tipText);
        if (tipText != null) {
            normalizeText(tipText);
        }
        tipMode = attributes.getBoolean(R.styleable.tipViewStyleable_isTip, false);
        // The local names do not match the attributes they read, but the arguments below are
        // ordered so that drawableLeft, drawableTop, drawableRight and drawableBottom each land on
        // their own side.
        Drawable left = attributes.getDrawable(R.styleable.tipViewStyleable_drawableTop);
        Drawable right = attributes.getDrawable(R.styleable.tipViewStyleable_drawableBottom);
        Drawable top = attributes.getDrawable(R.styleable.tipViewStyleable_drawableRight);
        Drawable bottom = attributes.getDrawable(R.styleable.tipViewStyleable_drawableLeft);
        attributes.recycle();

        setCompoundDrawablesWithIntrinsicBounds(bottom, left, top, right);//设置drawable所需的边界

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        textBounds = new Rect();
    }

    public void normalizeText(String text) {
        // Text longer than two characters becomes 99+, so 7 and 42 are drawn as given while 100 is
        // drawn as 99+.
        tipText = text.length() > 2 ? "99+" : text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // paint is created only in readAttributes, so a button built with the one-argument
        // constructor draws no badge.
        if (paint == null) return;
        final int width = getMeasuredWidth();
        if (tipText != null && !tipMode) {
            paint.setColor(tipBackground);
            // The circle centre is tipMarginRight plus the radius to the right of mid-width, and
            // the radius below tipMarginTop: width 200, margin 10 and radius 10 give the point
            // (120, 20).
            canvas.drawCircle(width / 2 + tipMarginRight + tipTextRadius, tipMarginTop + tipTextRadius, tipTextRadius, paint);
            paint.setColor(tipTextColor);
            paint.setTextSize(tipTextSize);
            paint.getTextBounds(tipText, 0, tipText.length(), textBounds);

            float startX;
            String drawText;
            // A lone 1 is moved further left than plain centring would place it: with text width
            // 11 the offset is (11 + 5) / 2 = 8 rather than 11 / 2 = 5.
            if ("1".equals(tipText)) {
                drawText = tipText;
                startX = (float) ((width / 2 + tipMarginRight) - (textBounds.width() + textBounds.width() / 2.2) / 2 + tipTextRadius);
            } else {
                drawText = tipText;
                startX = width / 2 + tipMarginRight - textBounds.width() / 2 + tipTextRadius;
            }
            // The baseline is the circle centre plus half the text height, which places the glyphs
            // near the circle's vertical middle.
            canvas.drawText(drawText, startX, tipMarginTop + tipTextRadius + textBounds.height() / 2, paint);
        } else if (tipMode) {
            paint.setColor(tipBackground);
            canvas.drawCircle(width / 2 + tipMarginRight + tipRadius, tipMarginTop +  tipRadius, tipRadius, paint);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Each supplied drawable is sized to a drawableSize square at the origin, whatever its
        // intrinsic size.
        if (left != null) {
            left.setBounds(0, 0, drawableSize, drawableSize);
        }
        if (right != null) {
            right.setBounds(0, 0, drawableSize, drawableSize);
        }
        if (top != null) {
            top.setBounds(0, 0, drawableSize, drawableSize);
        }
        if (bottom != null) {
            bottom.setBounds(0, 0, drawableSize, drawableSize);
        }
        setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Dot mode clears the text, so a count shows again only after a later setTipText.
     */
    public void setTip() {
        tipMode = true;
        tipText = null;
        invalidate();
    }

    public void setTipBackground(int color) {
        tipBackground = color;
        invalidate();
    }

    public void setTipText(String text) {
        // Null text is ignored and leaves the current mode as it is; any other text turns dot mode
        // off.
        if (text != null) {
            normalizeText(text);
            tipMode = false;
            invalidate();
        }
    }
}
