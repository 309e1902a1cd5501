/*
 * Collects static helpers used across the app: image-loader display options, density and screen
 * metrics, MD5 hex hashing, and the teaPhotoCache folder on external storage with its cleanup. It
 * also holds JPEG downsampling for uploads, the app version code, OnekeyShare share dialogs, and
 * spans that shrink the currency label and decimals of amounts. ApiClient passes compressImage
 * paths inside teaPhotoCache, and clearCache empties that same folder through deleteRecursively.
 */
package com.ralnolio.jyh.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsShareResult;
import com.ralnolio.jyh.ui.activity.ShareGoodsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class ShareImageUtils {

	/**
	 * Shared options that cache in memory and on disk and keep images at their full decoded size
	 * (ImageScaleType.NONE).
	 */
	public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .imageScaleType(ImageScaleType.NONE)
			.build();
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
     * 0.5 gives 5.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((dp) * (context.getResources().getDisplayMetrics().density) + 0.5f);
    }

	public static int pendingCount = 0;
	/**
	 * 获取手机屏幕的高度
	 */
	public static final int getScreenHeight(Context context) {
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		return screenHeight;
	}

	/**
	 * 获取手机屏幕的宽度
	 */
	public static final int getScreenWidth(Context context) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		return screenWidth;
	}
	
	/**
	 * MD5加密 
	 */
	public static String md5(String val) {
		// Hashes the bytes of val in the platform's default charset and returns 32 lowercase hex
		// digits. If MD5 is unavailable, it falls back to the decimal hashCode, which is not a
		// digest.
		String hash;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(val.getBytes());
			hash = bytesToHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			hash = String.valueOf(val.hashCode());
		}
		return hash;
	}
	
	/**
	 * Masking with 0xFF stops negative bytes from sign-extending, and single digits get a leading
	 * zero, so byte 0x0A becomes "0a" and every byte yields two characters.
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) { 
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}
	
	/**
	 * One drawable serves for loading, an empty URI and failure, with memory and disk caching on.
	 */
	public static DisplayImageOptions buildCachedOptions(int imageRes) {
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(imageRes)
		.showImageForEmptyUri(imageRes)
		.showImageOnFail(imageRes)
		.cacheInMemory(true)
		.cacheOnDisk(true)
        .imageScaleType(ImageScaleType.NONE)
		.build();
	}
	
	/**
	 * Same placeholders as buildCachedOptions, but nothing is cached, so each display loads the
	 * image again.
	 */
	public static DisplayImageOptions buildUncachedOptions(int imageRes) {
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(imageRes)
		.showImageForEmptyUri(imageRes)
		.showImageOnFail(imageRes)
		.cacheInMemory(false)
		.cacheOnDisk(false)
        .imageScaleType(ImageScaleType.NONE)
		.build();
	}
	
	public static DisplayImageOptions buildPlainOptions() {
		return new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(false)
        .imageScaleType(ImageScaleType.NONE)
        .build();
	}
	
	/**
	 * 获取缓存文件
	 */
	public static File getCacheFile(Context context, String teaName) {
		// Uses the app's external cache dir when storage is mounted or built in, and the internal
		// cache otherwise. Only the path is built; the file is not created.
		final String cachePath = isSdCardMounted() || !Environment.isExternalStorageRemovable() ? context.getExternalCacheDir().getPath()
				: context.getCacheDir().getPath();
		return new File(cachePath + File.separator + teaName);
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * 获取sdcard缓存文件夹
	 */
	public static String getPhotoCacheDir() {
		// Returns null when external storage is not mounted; otherwise creates teaPhotoCache under
		// the storage root if needed and returns its path.
		String sdcardPath = null;
		File file = null;
		if (isSdCardMounted()) {
			sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			sdcardPath = sdcardPath + File.separator+"teaPhotoCache";
			file = new File(sdcardPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return file == null ? null : file.getAbsolutePath();
	}
	
	/**
	 * 清理sdcard缓存文件夹
	 */
	public static void clearCache(){
		// Deletion runs on a new thread so the caller returns at once. The folder itself stays and
		// only its contents go, including the upload folders ApiClient creates there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String dir = getPhotoCacheDir();
				if (dir == null) {
					return;
				}
				deleteRecursively(new File(dir));
			}
		}).start();
	}

    /**
     * 压缩图片并保存到指定路径
     */
    public static String compressImage(File srcFile, String desc) {
        // Returns the path of a JPEG written to desc. It returns the source path unchanged when
        // there is no photo cache folder, and null when anything throws. desc is used as given;
        // the cache folder only decides whether compression happens at all.
        FileOutputStream fos = null;
        try {
            String saveDir = ShareImageUtils.getPhotoCacheDir();
            LogUtil.log("toFileDir",srcFile.getAbsolutePath());
            LogUtil.log("toFileDir",srcFile.getUsableSpace()+"");
            if(saveDir == null){
                return srcFile.getAbsolutePath();
            }else{
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the width and height and allocates no pixels.
                options.inJustDecodeBounds = true;
                int sampleSize = 1;
                options.inSampleSize = 6;
                FileInputStream fis = new FileInputStream(srcFile);
                BitmapFactory.decodeStream(fis, null, options);
                fis.close();
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                // Doubles the sample size while halving both sampled sides still leaves at least
                // 75 pixels. A 1200x800 image goes through 1, 2, 4 and 8 and stops at 8, because
                // 800/8/2 is 50, so it decodes at about 150x100.
                while ((imageWidth / sampleSize) / 2 >= 75
                        && (imageHeight / sampleSize) / 2 >= 75) {
                    sampleSize *= 2;
                    LogUtil.log("inSampleSize", srcFile.getName() + sampleSize);
                }
                // A fresh Options object, so the second decode loads real pixels at the chosen
                // sample size.
                options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                fis = new FileInputStream(srcFile);
                Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
                fis.close();
                File newFile = new File(desc);
                fos = new FileOutputStream(newFile);
                // Quality 100 keeps JPEG losses small; the size saving comes from the downsampling
                // above.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                String str = newFile.getAbsolutePath();
                Log.e("getAbsolutePath", newFile.getAbsolutePath());
                // recycle frees the bitmap's pixels at once, since only the written file is
                // needed.
                bitmap.recycle();
                return str;
            }
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

	/**
	 * 递归删除文件夹下的文件以及文件夹
	 */
	public static void deleteRecursively(File fileOrDirectory) {

		// listFiles returns null for a plain file or an unreadable path, which ends the recursion.
		// Each existing child is emptied first and then deleted, so directories go bottom up. The
		// directory passed in is kept.
		File[] files = fileOrDirectory.listFiles();
		if(files == null){
			return;
		}
		for (File file : files) {
			if (file.isDirectory() || file.exists()) {
				deleteRecursively(file);


				try {

					file.delete();
				} catch (Exception e) {

				}
			}
		}
	}
    /**
     * Returns the versionCode as text, or "0" when the package info cannot be read.
     */
    public static String getVersionCode(Context context){
        return getAppVersion(context, 1);
    }


    private static String getAppVersion(Context context, int code){
        String version = "";
        int versionCode = 0;

        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        // Selector 1 returns the version code and 2 the version name; any other value throws
        // IllegalArgumentException.
        switch (code){
            case 1:
                return String.valueOf(versionCode);
            case 2:
                return version;
        }
        throw new IllegalArgumentException("参数不合法");
    }

    /**
     * Fills a OnekeyShare dialog from the goods data. It uses the news_center string when the name
     * is empty and skips URL and image fields that are empty. An extra custom logo entry opens
     * ShareGoodsActivity with the whole result under the share_goods key.
     */
    public static void shareGoods(GoodsShareResult goodsShareResult, Context context){

        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setSilent(false);
        oks.setTitle(!TextUtils.isEmpty(goodsShareResult.goods_name) ? goodsShareResult.goods_name : context.getResources().getString(R.string.news_center));
        if(!TextUtils.isEmpty(goodsShareResult.goods_url)){
            oks.setTitleUrl(goodsShareResult.goods_url);
        }
        oks.setText(!TextUtils.isEmpty(goodsShareResult.goods_brief) ? goodsShareResult.goods_brief : "");
        if(!TextUtils.isEmpty(goodsShareResult.goods_url)) {
            oks.setUrl(goodsShareResult.goods_url);
        }
        if(!TextUtils.isEmpty(goodsShareResult.goods_thumb)){
            oks.setImageUrl(goodsShareResult.goods_thumb);
        }

        oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sm), "商品图片", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ShareGoodsActivity.class);
                intent.putExtra("share_goods", goodsShareResult);
                context.startActivity(intent);

            }
        });

        oks.setSilent(false);
        if(context != null){
            oks.show(context);
        }
    }


    /**
     * Same dialog built from plain strings; an empty title falls back to news_center and empty
     * content is sent as empty text.
     */
    public static void shareLink(String url,String title,String content,String shareUrl,String imageUrl,Activity context){
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle(TextUtils.isEmpty(title) ? context.getResources().getString(R.string.news_center) : title);
        if(!TextUtils.isEmpty(url) ){
            oks.setTitleUrl(url);
        }
        if(!TextUtils.isEmpty(content)){
            oks.setText(content);
        }else{
            oks.setText("");
        }
        if(!TextUtils.isEmpty(shareUrl)) {
            oks.setUrl(shareUrl);
        }
        if(!TextUtils.isEmpty(imageUrl)){
            oks.setImageUrl(imageUrl);
        }

        oks.setSilent(false);
        if(context != null){
            oks.show(context);
        }
    }

    /**
     * Differs from shareLink only in its app_name fallback title and in passing platformName to
     * setPlatform, which names the platform to share to.
     */
    public static void shareLinkToPlatform(String url,String title,String content,String shareUrl,String imageUrl,Activity context,String platformName){
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle(TextUtils.isEmpty(title) ? context.getResources().getString(R.string.app_name) : title);
        if(!TextUtils.isEmpty(url) ){
            oks.setTitleUrl(url);
        }
        if(!TextUtils.isEmpty(content)){
            oks.setText(content);
        }else{
            oks.setText("");
        }
        if(!TextUtils.isEmpty(shareUrl)) {
            oks.setUrl(shareUrl);
        }
        if(!TextUtils.isEmpty(imageUrl)){
            oks.setImageUrl(imageUrl);
        }

        oks.setSilent(false);
        oks.setPlatform(platformName);
        if(context != null){
            oks.show(context);
        }
    }

	/**
	 * Formats to two decimals and shrinks the last two characters to 70%, so 12.5 becomes "12.50"
	 * with "50" smaller. The 1f span on the first character leaves its size unchanged.
	 * String.format uses the default locale; where that locale writes a comma, no shrink is
	 * applied.
	 */
	public static SpannableString formatAmount(double value) {
		String rmb = String.format("%.2f", value);
		SpannableString ss = new SpannableString(rmb);
		ss.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(rmb.contains(".")){
		ss.setSpan(new RelativeSizeSpan(0.7f), rmb.length()-2, rmb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

    public static SpannableString formatPrice(double value) {
        // With the "¥ " prefix, both the sign and the two decimals are drawn at 70%: 8 gives "¥
        // 8.00" with ¥ and "00" reduced.
        String rmb = "¥ " + String.format("%.2f", value);
        SpannableString ss = new SpannableString(rmb);
        ss.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(rmb.contains(".")){
            ss.setSpan(new RelativeSizeSpan(.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(.7f), rmb.length()-2, rmb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static SpannableString formatCoin(double count){
        // Shrinks the two-character "V币" label and the decimals: 3 gives "V币 3.00" with "V币" and
        // "00" at 70%.
        String coinText = "V币 " + String.format("%.2f",count);
        SpannableString ss = new SpannableString(coinText);
        ss.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(coinText.contains(".")){
            ss.setSpan(new RelativeSizeSpan(0.7f), 0, "V币".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(0.7f), coinText.length()-2, coinText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 格式化价格(Strike)
     */
    public static SpannableStringBuilder formatStrikethrough(String value) {
        // value is used as given, not reformatted, and the strike also covers the ¥ sign.
        String marketPrice = String.format("¥ %s", value);
        SpannableStringBuilder priceStrikethrough = new SpannableStringBuilder(marketPrice);
        StrikethroughSpan strikethrough_span = new StrikethroughSpan();
        priceStrikethrough.setSpan(strikethrough_span, 0, marketPrice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return priceStrikethrough;
    }

    /**
     * 生成以时间戳命名的照片文件
     */
    public static File createPhotoFile(Context context) {
        File filePath;

        // Names the file after the current epoch milliseconds, in the external storage root when
        // it is mounted and in the internal cache otherwise. Only the path is built; the file is
        // not created.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String fileName = "";
            Date date = new Date();
            fileName = String.valueOf(date.getTime());

            filePath = new File(Environment.getExternalStorageDirectory() + File.separator + fileName + ".jpg");
        } else {
            File filesDir = context.getCacheDir();
            String fileName = "";
            Date date = new Date();
            fileName = String.valueOf(date.getTime());

            filePath = new File(filesDir, fileName + ".jpg");
        }
        return filePath;
    }
}
