/*
 * onDraw paints the drawable through a BitmapShader. The shader's matrix scales the bitmap to
 * cover the target box and centres it in the padded content area, so whatever lies outside the
 * circle or rounded rectangle is cut off. The bitmap and shader are cached per drawable instance
 * and rebuilt only when getDrawable returns a different object. onMeasure runs earlier and, when
 * ratio is set, turns the open side's measure spec into an exact size worked out from the fixed
 * side.
 */
package com.ralnolio.jyh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image centre-cropped into the largest circle that fits inside the
 * padding. After setImageRadius it draws a rounded rectangle filling the padding box instead,
 * with that corner radius in dp. setRatio (width / height) makes a view with one exact side size
 * the other from it; 0, the default, leaves the measure alone.
 */
public class CircleImageView extends ImageView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private Drawable shaderSource;
    private Bitmap bitmap;
    private BitmapShader shader;
    private final RectF roundRect = new RectF();
    /**
     * A negative value selects circle mode; any value from 0 up selects the rounded rectangle, so
     * 0 gives square corners.
     */
    private float cornerRadiusPx = -1;
    private float ratio;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setImageRadius(int radiusDp) {
        cornerRadiusPx = radiusDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Example: an exact width of 300 px, no padding and ratio 1.5 give a height of (int)(300 /
        // 1.5 + 0.5) = 200 px. When both sides are exact, or neither is, the specs pass through
        // unchanged.
        if (ratio > 0 && widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            int contentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int height = (int) (contentWidth / ratio + 0.5f) + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (ratio > 0 && heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
            int contentHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
            int width = (int) (contentHeight * ratio + 0.5f) + getPaddingLeft() + getPaddingRight();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so ImageView's own drawing, and with it the scale type,
        // has no effect here.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        if (drawable != shaderSource) {
            shaderSource = drawable;
            // Reuses the last bitmap while the drawable object is unchanged.
            bitmap = toBitmap(drawable);
            shader = bitmap == null ? null
                    : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        if (shader == null) {
            return;
        }
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        boolean rounded = cornerRadiusPx >= 0;
        // In circle mode the box is a square of the shorter content side, so a 200 x 100 content
        // area gives a 100 px circle centred in it.
        float boxWidth = rounded ? contentWidth : Math.min(contentWidth, contentHeight);
        float boxHeight = rounded ? contentHeight : boxWidth;
        if (boxWidth <= 0 || boxHeight <= 0) {
            return;
        }
        // The larger of the two scales makes the bitmap cover the box, as a centre crop does. A
        // 200 x 100 bitmap in a 100 x 100 box gets max(0.5, 1) = 1, so 50 px on each side fall
        // outside.
        float scale = Math.max(boxWidth / bitmap.getWidth(), boxHeight / bitmap.getHeight());
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        shaderMatrix.setScale(scale, scale);
        // The scale is applied before the translate, so the offsets use the scaled size and put
        // the bitmap's centre on the content centre.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        if (rounded) {
            roundRect.set(cx - boxWidth / 2f, cy - boxHeight / 2f, cx + boxWidth / 2f, cy + boxHeight / 2f);
            canvas.drawRoundRect(roundRect, cornerRadiusPx, cornerRadiusPx, bitmapPaint);
        } else {
            canvas.drawCircle(cx, cy, boxWidth / 2f, bitmapPaint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is used directly.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A ColorDrawable reports no intrinsic size, so it is drawn into a 2 x 2 bitmap that the
        // shader stretches into one colour. Any other drawable without a positive size yields
        // null, and onDraw then draws nothing.
        int width = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
        int height = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
