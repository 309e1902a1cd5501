/*
 * Draws a toggle itself in place of CompoundButton's button drawable, background and text, which
 * the constructor clears. onMeasure asks for a 50 by 30 dp track plus padding. onDraw paints the
 * rounded track in the on or off colour, with a white thumb at the right or left end according to
 * isChecked. Taps toggle the state through CompoundButton's own click handling.
 */
package com.ralnolio.jyh.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off toggle drawn as a rounded track with a round thumb. A tap flips it; the checked state
 * and its listener come from CompoundButton.
 */
public class SwitchButton extends CompoundButton {
    private static final int ON_COLOR = Color.parseColor("#4CD964");
    private static final int OFF_COLOR = Color.parseColor("#E5E5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Clickable so that a tap reaches CompoundButton's performClick, which flips the checked
        // state and triggers a redraw.
        setClickable(true);
        setButtonDrawable(null);
        setBackground(null);
        setText(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the wished size unless the parent's spec limits it. At density 2 with
        // no padding, the wish is 100 by 60 px.
        int width = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Skips drawing while padding leaves no area, which also keeps the radius from reaching
        // zero or going negative.
        if (right - left <= 0 || height <= 0) {
            return;
        }
        float radius = height / 2f;
        track.set(left, top, right, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);

        // The thumb's radius is 6% of the track height smaller than the end caps. For a 60 px
        // track, radius 30 minus inset 3.6 gives a 26.4 px thumb centred 30 px in from the active
        // end.
        float inset = height * 0.06f;
        float thumbRadius = radius - inset;
        float cx = isChecked() ? right - radius : left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }
}
