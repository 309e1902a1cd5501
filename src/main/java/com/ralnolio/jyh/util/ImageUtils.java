/*
 * Image helpers that scale and rotate bitmaps, decode image files without throwing, build spans
 * carrying a small icon, and fill layouts with star, shop-tag and overlapping avatar views. Every
 * method is static and stands alone. The layout helpers only append children and never clear what
 * the container already holds.
 */
package com.ralnolio.jyh.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Supplier;
import com.ralnolio.jyh.view.IconSpan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageUtils {

    /**
     * 图片旋转和缩放
     */
    public static Bitmap rotateAndScale(Bitmap bitmap, int rotate) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 缩放图片的尺寸
        int newWidth = 200;
        int newHeight = 200;
        // 产生reSize后的Bitmap对象
        Matrix matrix = new Matrix();
        // If either side is larger than 200, each axis is scaled to exactly 200 on its own, so the
        // aspect ratio is not kept: 400x100 scales by 0.5 and 2.0 to 200x200. Smaller bitmaps keep
        // their size.
        if (width > 200 || height > 200) {
            float scaleWidht = ((float) newWidth / width);
            float scaleHeight = ((float) newHeight / height);
            matrix.postScale(scaleWidht, scaleHeight);
        } else {
            matrix.postScale(1.0f, 1.0f);
        }
        // Rotation is in degrees and comes after scaling; a 90-degree turn of a 150x100 bitmap
        // gives 100x150.
        matrix.postRotate(rotate);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return bitmap;

    }

    /**
     * 按文件路径加载 bitmap
     */
    public static Bitmap loadBitmap(String imgpath) {
        // Null options decode the file at full size with default settings.
        return decodeFile(imgpath, null);
    }

    /**
     * Returns null when the file is missing, memory runs out or decoding fails, so callers must
     * check the result.
     */
    public static Bitmap decodeFile(String f, BitmapFactory.Options o) {
        Bitmap b = null;
        InputStream in = null;
        try {
            in = new FileInputStream(new File(f));
            b = BitmapFactory.decodeStream(in, null, o);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // in is still null if the file could not be opened; the exception that close then
            // throws is swallowed here.
            try {
                in.close();
            } catch (Exception ex) {

            }
        }
        return b;

    }

    /**
     * 自营图标
     */
    public static SpannableString createIconSpan(Context context) {
        // The span covers only the first of the two spaces, leaving the second as plain text after
        // the icon.
        SpannableString spannableString = new SpannableString("  ");
        IconSpan span = new IconSpan(context, R.drawable.img_ziying);
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString createVbSpan(Context context) {
        SpannableString spannableString = new SpannableString("  ");
        IconSpan span = new IconSpan(context, R.drawable.img_vb);
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 加星星
     */
    public static void addStars(Context context,
                                LinearLayout linearLayout, int num, int width, int height) {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // Appends num star views, and zero or less adds none; all of them share one params object
        // with the given size.
        for (int i = 0; i < num; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.mipmap.icon_star_whole);
            imageView.setLeft(4);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            linearLayout.addView(imageView, layoutParams);
        }
    }

    /**
     * 加商铺标签
     */
    public static void addTags(Context context, LinearLayout linearLayout,
                               int num, int width, int height, ArrayList<Supplier.Tag> tags) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Indexes tags up to num, so num must not exceed tags.size() or get throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < num; i++) {
            LinearLayout ll = new LinearLayout(context);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.tag_shop);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(
                    R.color.gray_2));
            textView.setText(tags.get(i).tag_name);
            // width also drives the text: with width 24 the text is 24 px, indented 6 px, and each
            // tag ends with a 24 px gap.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width);
            textView.setPadding(width / 4, 0, 0, 0);
            ll.addView(imageView, textParams);
            ll.addView(textView, textParams);
            ll.setPadding(0, 0, width, 0);
            linearLayout.addView(ll, textParams);
        }
    }

    /**
     * 加用户头像
     */
    public static void showAvatars(Context context,
                                   RelativeLayout relativeLayout, ArrayList<String> imgs, int width,
                                   int height) {
        // A null list adds nothing. Images are taken from the end, so i = 0 loads the last URL.
        if (imgs != null)
            for (int i = 0; i < imgs.size(); i++) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        width, height);
                ImageView imageView = new ImageView(context);
                // A failed load shows R.drawable.head instead.
                com.bumptech.glide.Glide.with(context).load(imgs.get(imgs.size() - i - 1)).error(R.drawable.head)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BorderTransform(context, 1.0f,
                                context.getResources().getColor(R.color.gray_2))}).into(imageView);
                // The left margin is (width minus h_dp_6) times the count of images still left, so
                // neighbours overlap by h_dp_6. With three images, width 40 and a 6 px dimension,
                // the margins are 102, 68 and 34; the first URL sits leftmost and, being added
                // last, draws on top.
                layoutParams.setMargins(width * (imgs.size() - i) - (int) context.getResources()
                        .getDimension(R.dimen.h_dp_6) * (imgs.size() - i), 0, 0, 0);
                LogUtil.debug("touxiangLine", "width+: " + width);
                LogUtil.debug("touxiangLine", i + ": " + (width * (imgs.size() - i) - 10 * (imgs.size() - i)));
                relativeLayout.addView(imageView, layoutParams);
            }
    }

}
