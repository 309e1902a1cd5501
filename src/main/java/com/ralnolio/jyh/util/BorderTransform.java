/*
 * A Glide bitmap transformation whose result is always a square as wide as the source's shorter
 * side, cropped from the centre.
 */
package com.ralnolio.jyh.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the image to a centred circle and rings it with a border. The border width is in dp; 0
 * gives a plain circle.
 */
public class BorderTransform extends BitmapTransformation {
    private final float borderWidthPx;
    private final int borderColor;

    public BorderTransform(Context context, float borderWidthDp, int borderColor) {
        super(context);
        // Converted to pixels once here, so 2dp at density 3 gives a 6px border.
        this.borderWidthPx = borderWidthDp * context.getResources().getDisplayMetrics().density;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Reuses a pooled bitmap of the right size when one exists; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader so the centred square lines up with the canvas. A 400x300 source gives
        // size 300, a shift of -50 on x and 0 on y.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // The image circle is shrunk by the full border width, so the border ring alone fills the
        // outer band.
        canvas.drawCircle(radius, radius, radius - borderWidthPx, paint);

        if (borderWidthPx > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidthPx);
            // A stroke is centred on its path, so a radius of radius minus half the width puts the
            // ring's outer edge exactly at the bitmap edge.
            canvas.drawCircle(radius, radius, radius - borderWidthPx / 2f, borderPaint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Includes width and colour so Glide keeps differently bordered results apart in its
        // cache.
        return getClass().getName() + "-" + borderWidthPx + "-" + borderColor;
    }
}
