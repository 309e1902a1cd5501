package com.ralnolio.jyh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ReplacementSpan;

/**
 * Replaces the spanned character with a drawable scaled to the text height, keeping the
 * drawable's aspect ratio, and centred on the line.
 */
public class IconSpan extends ReplacementSpan {
    private final Drawable drawable;

    public IconSpan(Context context, int resId) {
        drawable = ContextCompat.getDrawable(context, resId);
    }

    private int iconHeight(Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return fm.descent - fm.ascent;
    }

    private int iconWidth(Paint paint) {
        int height = iconHeight(paint);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            return height;
        }
        return intrinsicWidth * height / intrinsicHeight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (drawable == null) {
            return 0;
        }
        if (fm != null) {
            Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();
            fm.ascent = paintFm.ascent;
            fm.descent = paintFm.descent;
            fm.top = paintFm.top;
            fm.bottom = paintFm.bottom;
        }
        return iconWidth(paint);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        if (drawable == null) {
            return;
        }
        int height = iconHeight(paint);
        int width = iconWidth(paint);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int iconTop = y + fm.ascent;
        canvas.save();
        canvas.translate(x, iconTop);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.restore();
    }
}
