/*
 * View helpers that work as independent static calls: navigation bar detection and height,
 * unconstrained measuring, a star-rating row built from image views, sharing goods or text through
 * OnekeyShare, tab spacing set by reflection, and direct resizing. getNavigationBarHeight relies
 * on hasNavigationBar, and addStarRating builds its stars with createStarImageView.
 */
package com.ralnolio.jyh.newall.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.network.entity.response.GoodsShare;

import java.lang.reflect.Field;
import java.math.BigDecimal;

public final class UiUtils {

    public static int getNavigationBarHeight(Context context) {
        if (!hasNavigationBar(context)) {
            return 0;
        }
        // This line is reached only when a bar was detected. The height comes from the framework's
        // navigation_bar_height dimen.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    public static boolean hasNavigationBar(Context context) {
        // From API 17, getRealSize gives the full screen and getSize gives the part left to apps,
        // e.g. 1920 against 1794 means a bar is present. Only heights are compared, so space taken
        // from the width is not counted.
        if (Build.VERSION.SDK_INT >= 17) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            assert windowManager != null;
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            //实际高度与可用高度不同说明有导航栏
            return realSize.y != size.y;
        }
        // Before API 17, a device with neither a hardware menu key nor a back key is taken to show
        // an on-screen bar.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    public static int measureHeight(View view) {
        // UNSPECIFIED in both directions lets the view take its natural size, so the height is
        // known before layout. The view's measured size is overwritten.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    public static android.widget.ImageView createStarImageView(Context context, int height, int width, int marginLeft, int res) {
        android.widget.ImageView star = new android.widget.ImageView(context);
        star.setMinimumHeight(height);
        star.setMinimumWidth(width);
        star.setImageResource(res);
        star.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(marginLeft, 0, 0, 0);
        star.setLayoutParams(params);
        return star;
    }

    public static void addStarRating(Context context, float testCount, LinearLayout ll, int margin) {
        int starCount = (int) (testCount / 1F);
        // Going through Float.toString and BigDecimal keeps the fraction as written, so 3.7 minus
        // the 3 truncated above gives exactly 0.7.
        float more = new BigDecimal(Float.toString(testCount)).subtract(new BigDecimal(Float.toString(starCount))).floatValue();
        // One slot is held back for a partial star when the fraction is at least 0.1, so ratings
        // from 0 to 5 always show five stars. E.g. 3.7 gives 3 whole, 1 more and 1 empty, and 3.05
        // gives 3 whole and 2 empty.
        int starEmptyCount = 5 - (more >= 0.1 ? 1 : 0) - starCount;
        for (int i = 0; i < starCount; i++) {
            // ll.getHeight() is 0 until the row has been laid out, which makes the minimum star
            // size 0.
            android.widget.ImageView imageView = UiUtils.createStarImageView(context, ll.getHeight(), ll.getHeight(), margin, R.mipmap.icon_star_whole);
            ll.addView(imageView);
        }
        // A fraction of 0.5 or more becomes a full star, 0.1 up to 0.5 a half star, and anything
        // below 0.1 no extra star.
        if (more >= 0.5F) {
            android.widget.ImageView imageView = UiUtils.createStarImageView(context, ll.getHeight(), ll.getHeight(), margin, R.mipmap.icon_star_whole);
            ll.addView(imageView);
        } else if (more >= 0.1F && more < 0.5F) {
            android.widget.ImageView imageView = UiUtils.createStarImageView(context, ll.getHeight(), ll.getHeight(), margin, R.mipmap.icon_star_half);
            ll.addView(imageView);
        }
        for (int i = 0; i < starEmptyCount; i++) {
            android.widget.ImageView imageView = UiUtils.createStarImageView(context, ll.getHeight(), ll.getHeight(), margin, R.mipmap.icon_star_whole_gray);
            ll.addView(imageView);
        }
    }

    public static void shareGoods(Context context, String platform, final GoodsShare goodsShare) {
        OnekeyShare onekeyShare = new OnekeyShare();
        if (platform != null) {
            onekeyShare.setPlatform(platform);
        }
        onekeyShare.disableSSOWhenAuthorize();
        String title = "";
        // goodsShare must not be null. Missing fields leave an empty title and text, and the links
        // and image are set only when present.
        if (!TextUtils.isEmpty(goodsShare.getGoodsName())) {
            title = goodsShare.getGoodsName();
        }
        onekeyShare.setTitle(title);
        if (!TextUtils.isEmpty(goodsShare.getGoodsUrl())) {
            onekeyShare.setTitleUrl(goodsShare.getGoodsUrl());
        }

        String text = "";
        if (!TextUtils.isEmpty(goodsShare.getGoodsBrief())) {
            text = goodsShare.getGoodsBrief();
        }
        onekeyShare.setText(text);

        if (!TextUtils.isEmpty(goodsShare.getGoodsUrl())) {
            onekeyShare.setUrl(goodsShare.getGoodsUrl());
        }

        if (!TextUtils.isEmpty(goodsShare.getGoodsThumb())) {
            onekeyShare.setImageUrl(goodsShare.getGoodsThumb());

            //微信特殊处理。
            if (Wechat.NAME.equals(platform) || WechatMoments.NAME.equals(platform)) {
                // WeChat and Moments get a fixed local image path in addition to the image URL.
                onekeyShare.setImagePath("/sdcard/test.jpg");
            }
        }

        onekeyShare.setSilent(false);

        //按平台定制分享内容
        onekeyShare.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // This runs for the chosen platform. WeChat and Moments are sent as a web page
                // with the goods link, while QQ gets the title, link, text and image; a null name
                // or brief becomes an empty string.
                if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(goodsShare.getGoodsUrl());
                    paramsToShare.setText(goodsShare.getGoodsBrief() == null ? "" : goodsShare.getGoodsBrief());
                    paramsToShare.setImageUrl(goodsShare.getGoodsThumb());
                    paramsToShare.setTitle(goodsShare.getGoodsName() == null ? "" : goodsShare.getGoodsName());
                    paramsToShare.setImagePath("/sdcard/test.jpg");
                }
                if (QQ.NAME.equals(platform.getName())) {
                    paramsToShare.setTitle(goodsShare.getGoodsName() == null ? "" : goodsShare.getGoodsName());
                    paramsToShare.setTitleUrl(goodsShare.getGoodsUrl());
                    paramsToShare.setText(goodsShare.getGoodsBrief() == null ? "" : goodsShare.getGoodsBrief());
                    paramsToShare.setUrl(goodsShare.getGoodsUrl());
                    paramsToShare.setImageUrl(goodsShare.getGoodsThumb());
                }
            }
        });

        // With a null context nothing is shown.
        if (context != null) {
            onekeyShare.show(context);
        }
    }

    public static void shareText(Context context, String platform, String title, String text, String url, String imageUrl) {
        OnekeyShare oks = new OnekeyShare();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.disableSSOWhenAuthorize();

        // Null or empty arguments become empty strings. The same url serves as both link and title
        // link, and an image is set only when imageUrl is non-empty.
        oks.setTitle(TextUtils.isEmpty(title) ? "" : title);
        oks.setUrl(TextUtils.isEmpty(url) ? "" : url);
        oks.setTitleUrl(TextUtils.isEmpty(url) ? "" : url);
        oks.setText(TextUtils.isEmpty(text) ? "" : text);

        if (!TextUtils.isEmpty(imageUrl)) {
            oks.setImageUrl(imageUrl);
        }

        oks.setSilent(false);
        if (context != null) {
            oks.show(context);
        }
    }

    /**
     * 支持兼容版本的tablayout，通过反射设置每个tab的左右间距
     */
    public static void setTabIndicatorPadding(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField looks only at the runtime class itself, so tabs must be an instance
            // of the class that declares slidingTabIndicator, not of a subclass.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        assert tabStrip != null;
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Dip values become pixels through the system display metrics and are truncated, e.g. 8
        // dip at density 3.0 gives 24 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        assert llTab != null;
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives each tab an equal share of the strip, with the given
            // left and right margins and its own padding cleared.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }

    }

    public static void setViewSize(View view, int width, int height) {
        // The view must already have layout params. Setting them again requests a new layout at
        // the given pixel size.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }
}
