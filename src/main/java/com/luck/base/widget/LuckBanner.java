/*
 * Banner that sizes itself from its first image before showing its pages. setData loads the first
 * item's image through Glide as a bitmap, derives a height that keeps that image's aspect ratio
 * across the usable width, writes it into the view's layout params, then hands both lists to the
 * two-argument setData and reports the height to an optional listener. A failed load reports
 * failure instead, and no page data is set.
 */
package com.luck.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGABannerUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.luck.base.bean.BannerItem;
import com.luck.base.util.ScreenUtil;

import java.util.List;

public class LuckBanner extends BGABanner {
    private final String tag = "LuckBanner";

    public LuckBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public void setData(final List<BannerItem> imageUrlList, final List<String> titleList, final int horizontal, final int contentBottomMargin){
        // A null or empty list returns at once: nothing loads and the listener hears neither
        // outcome.
        if(imageUrlList == null || imageUrlList.size() == 0){
            return;
        }
        Glide.with(getContext()).load(imageUrlList.get(0).getImgUrl()).asBitmap().into(new SimpleTarget<Bitmap>(){

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                float widthPixels = ScreenUtil.getScreenWidth(LuckBanner.this.getContext());
                int imgWidth = bitmap.getWidth();
                int imgHeight = bitmap.getHeight();
                Log.d(tag,String.format("[screenWidth=%s|imgWidth=%s|imgHeight=%s]",widthPixels,imgWidth,imgHeight));
                int marginPx = BGABannerUtil.dp2px(LuckBanner.this.getContext(), horizontal);
                int contentBottomMarginPx = BGABannerUtil.dp2px(LuckBanner.this.getContext(), contentBottomMargin);
                // Example at density 3: width 1080, horizontal 15 dp (45 px) and a 1035 x 414
                // image give (1080 - 45) / 1035 * 414 = 414, and a 10 dp bottom margin adds 30 for
                // 444.
                float destHeight = (widthPixels - marginPx) / (float) imgWidth * imgHeight + contentBottomMarginPx;
                Log.d(tag,String.format("[marginPx=%s|contentBottomMarginPx=%s|destHeight=%s]",marginPx,contentBottomMarginPx,destHeight));
                RelativeLayout.LayoutParams params;
                // Only RelativeLayout and LinearLayout params get the new height; under any other
                // params type the height stays as laid out, though the data and listener call
                // still follow.
                if(LuckBanner.this.getLayoutParams() instanceof RelativeLayout.LayoutParams){
                    params = (RelativeLayout.LayoutParams) LuckBanner.this.getLayoutParams();
                    params.height = (int) destHeight;
                    LuckBanner.this.setLayoutParams(params);
                }
                LinearLayout.LayoutParams params2;
                if(LuckBanner.this.getLayoutParams() instanceof LinearLayout.LayoutParams){
                    params2 = (LinearLayout.LayoutParams) LuckBanner.this.getLayoutParams();
                    params2.height = (int) destHeight;
                    LuckBanner.this.setLayoutParams(params2);
                }
                // Calls the inherited two-argument setData, not this method, so no second load
                // starts.
                LuckBanner.this.setData(imageUrlList,titleList);
                if(LuckBanner.this.imageLoadListener != null){
                    LuckBanner.this.imageLoadListener.onLoadSuccess((int) destHeight);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if(LuckBanner.this.imageLoadListener != null){
                    LuckBanner.this.imageLoadListener.onLoadFailed();
                }
            }
        });

    }

    public interface ImageLoadListener{
        void onLoadSuccess(int height);
        void onLoadFailed();
    }
    /**
     * Read when a load finishes, so a listener set after setData but before the callback still
     * gets the result.
     */
    private ImageLoadListener imageLoadListener;
    public void setImageLoadListener(ImageLoadListener imageLoadListener){

        this.imageLoadListener = imageLoadListener;
    }
}
