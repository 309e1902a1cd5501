/*
 * Glide transformation that draws the source bitmap onto a bitmap of the same size with rounded
 * corners. The corner radius is the given dp value scaled by the system display density, and the
 * result keeps the source size rather than the requested output size.
 */
package com.luck.base.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {
    private final float radius;

    public RoundedCornersTransformation(Context context,int rounddp) {
        super(context);
        // The radius is in pixels: density 3.0 and rounddp 8 give 24.
        radius = Resources.getSystem().getDisplayMetrics().density * rounddp;
    }


    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Asks the pool for a reusable ARGB_8888 bitmap matching the source size, so the result
        // has the source dimensions.
        Bitmap squaredBitmap = pool.get(source.getWidth(),source.getHeight(), Bitmap.Config.ARGB_8888);
        if (squaredBitmap == null) {
            // Fallback allocation for when pool.get returns null.
            squaredBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap
                    .Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(squaredBitmap);
        Paint paint = new Paint();
        // The shader maps source pixels one to one onto the canvas, and drawRoundRect limits them
        // to the rounded shape.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader
                .TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return squaredBitmap;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    @Override
    public String getId() {
        // Glide keys cached results on this id, so each rounded radius gets its own entry; a
        // radius of 24.4 px gives the suffix 24.
        return this.getClass().getName() + Math.round(radius);
    }
}
