/*
 * Loads remote or local images into ImageViews through Glide, with every entry point first asking
 * isContextDestroyed and returning silently when the context is gone. loadImageIfNotEmpty and
 * loadImageWithPlaceholder both funnel into loadImageFull, which sends any path containing ".gif"
 * to loadGifImage and the rest to a plain Glide request. The two SimpleTarget methods do not use
 * into(imageView); they resize the view's height themselves and set the bitmap as its background.
 * LoadCallback lets callers learn the decoded size or a failure.
 */
package com.luck.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.luck.base.R;
import com.luck.base.transform.RoundedCornersTransformation;

public final class GlideUtils {

    /**
     * errorDrawable is passed as the placeholder only, with no error drawable set; the 1000 radius
     * goes to RoundedCornersTransformation for every call.
     */
    public static void loadImage(Context context, ImageView imageView, int errorDrawable, String imageUrl) {
        if (isContextDestroyed(context)) {
            return;
        }

        Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundedCornersTransformation(context, 1000))
                .placeholder(errorDrawable)
                .into(imageView);
    }

    public static void loadImageFitWidth(Context context, ImageView imageView, String url) {
        if (isContextDestroyed(context)) {
            return;
        }

        // Loading as a bitmap into a SimpleTarget hands the decoded pixels to this code, so the
        // view can be sized before the image is shown.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                if (null == bitmap) {
                    return;
                }
                // Posting moves the sizing onto the view's message queue instead of running it
                // inside the Glide callback.
                imageView.post(() -> applyBitmapToView(bitmap, imageView));

            }

            private void applyBitmapToView(Bitmap bitmap, ImageView imageView) {
                int intrinsicHeight = bitmap.getHeight();
                int intrinsicWidth = bitmap.getWidth();

                int viewWidth = imageView.getWidth();
                // Keeps the bitmap's aspect ratio at the view's current width, e.g. a 400 wide by
                // 300 high bitmap in an 800 wide view gives 300 / 400 * 800 = 600; a view width of
                // 0 gives height 0.
                int viewHeight = (int) (intrinsicHeight / (float) intrinsicWidth * (float) viewWidth);

                Logger.logWarning("GlideUtils", String.format("imgH=%s|imgW=%s|viewW=%s|viewH=%s", intrinsicHeight, intrinsicWidth, viewWidth, viewHeight));
                DensityUtil.setViewHeight(imageView, viewHeight);
                // Setting the drawable as background stretches it to the view's bounds, which now
                // match the bitmap's ratio.
                Drawable drawable = new BitmapDrawable(bitmap);
                imageView.setBackground(drawable);
            }
        });

    }

    /**
     * CenterCrop runs before the rounded corners, so the corners are cut on the already cropped
     * image.
     */
    public static void loadImageWithTransform(Context context, ImageView target, String logoImage, int radius) {
        if (isContextDestroyed(context)) {
            return;
        }

        Glide.with(context)
                .load(logoImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop(context), new RoundedCornersTransformation(context, radius))
                .into(target);
    }

    public static void loadImageWithCallback(Context context, ImageView imageView, String url, LoadCallback callback) {
        if (isContextDestroyed(context)) {
            return;
        }

        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                if (null == bitmap) {
                    return;
                }
                int intrinsicHeight = bitmap.getHeight();
                int intrinsicWidth = bitmap.getWidth();
                Drawable drawable = new BitmapDrawable(bitmap);
                // Unlike loadImageFitWidth, the view height becomes the bitmap's raw pixel height
                // with no scaling to the view width.
                DensityUtil.setViewHeight(imageView, intrinsicHeight);
                imageView.setBackground(drawable);
                if (callback != null) {
                    // Height is passed before width, matching the LoadCallback parameter order.
                    callback.onResourceReady(intrinsicHeight, intrinsicWidth);
                }
            }

            @Override
            public void onLoadFailed(Exception exception, Drawable drawable) {
                // Failures reach the caller only through this override; a null callback means they
                // are dropped.
                super.onLoadFailed(exception, drawable);
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }

    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String photo, boolean asBitmap) {
        if (isContextDestroyed(context)) {
            return;
        }

        // Both placeholder and error use the transparent colour resource.
        loadImageFull(context, imageView, photo, asBitmap, R.color.transparent, R.color.transparent);
    }

    /**
     * asBitmap only adds dontAnimate here; it does not call asBitmap on the request, and both
     * branches cache with DiskCacheStrategy.ALL.
     */
    public static void loadImageFull(Context context, ImageView imageView, String photo, boolean asBitmap, @DrawableRes int placeholder, @DrawableRes int error) {
        if (isContextDestroyed(context)) {
            return;
        }

        // photo must be non-null or contains throws; any path holding ".gif" anywhere, such as
        // "a.gif?x=1", takes the GIF branch.
        if (photo.contains(".gif")) {
            loadGifImage(context, imageView, photo, asBitmap, placeholder, error);
            return;
        }

        (asBitmap ?
                Glide.with(context).load(photo)
                        .placeholder(placeholder).error(error).dontAnimate() :

                Glide.with(context).load(photo)
                        .placeholder(placeholder).error(error))
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /**
     * A null context or a finishing or destroyed Activity counts as destroyed; any other
     * non-Activity context, such as the application, always counts as alive.
     */
    private static boolean isContextDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    public static void loadImageIfNotEmpty(Context context, ImageView img, String src) {
        if (isContextDestroyed(context)) {
            return;
        }

        // Null or empty sources are skipped, so loadImageFull never sees a null photo from this
        // path.
        if (TextUtils.isEmpty(src)) {
            return;
        }
        loadImageWithPlaceholder(context, img, src, false);
    }

    /**
     * GIFs are cached with DiskCacheStrategy.SOURCE, keeping only the original data, while the
     * other loads use ALL.
     */
    private static void loadGifImage(Context context, ImageView imageView, String url, boolean asBitmap, @DrawableRes int placeholder, @DrawableRes int error) {
        if (isContextDestroyed(context)) {
            return;
        }
        (asBitmap ?
                Glide.with(context).load(url)
                        .asGif()
                        .placeholder(placeholder).error(error).dontAnimate() :

                Glide.with(context).load(url)
                        .asGif()
                        .placeholder(placeholder).error(error))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * Implemented by callers of loadImageWithCallback; either method may be left with no work if
     * the load never completes.
     */
    public interface LoadCallback {
        void onResourceReady(int intrinsicHeight, int intrinsicWidth);

        void onLoadFailed();
    }
}
