package com.luck.base.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.a.c;
import com.bumptech.glide.load.resource.bitmap.d;

/**
 * Draws each bitmap with rounded corners. The radius is given in dp and converted to pixels.
 */
public class RoundedCornersTransformation extends d {
    private static float radius = 0.0f;

    public RoundedCornersTransformation(Context context,int rounddp) {
        super(context);
        // The radius is in pixels: density 3.0 and rounddp 8 give 24. The field is static, so each
        // construction replaces the value every instance uses.
        radius = Resources.getSystem().getDisplayMetrics().density * rounddp;
    }


    /**
     * The output keeps the source's width and height, and outWidth and outHeight are ignored. A
     * null source returns null.
     */
    private static Bitmap roundCorners(c pool, Bitmap source) {
        if (source == null) return null;

        Bitmap squaredBitmap = pool.a(source.getWidth(),source.getHeight(), Bitmap.Config.ARGB_8888);
        if (squaredBitmap == null) {
            // Fallback allocation for when pool.a returns null.
            squaredBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap
                    .Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(squaredBitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader
                .TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return squaredBitmap;
    }

    @Override
    protected Bitmap a(c pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    @Override
    public String a() {
        // The key carries the rounded radius, so radii 24.4 and 24.0 give the same key.
        return this.getClass().getName() + Math.round(radius);
    }
}
