/*
 * Shows a goods share card built from the GoodsShareResult passed in the intent, with a QR code
 * for the goods URL, and lets the user save the card as an image or share it to WeChat, WeChat
 * Moments or QQ. The QR image is written to a file on a worker thread after its view's first
 * layout, then decoded into the view; qrReady turns true only at that point and gates both saving
 * and sharing. The card is captured from the layout's drawing cache and written once as a JPEG
 * under saveDir, followed by a gallery copy and a media scan. On destroy the QR file is deleted,
 * and so is the saved image unless the user chose download.
 */
package com.ralnolio.jyh.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.callback.OptionListener;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.QrCodeUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.http.Bean.GoodsShareResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareGoodsActivity extends BaseActivity implements View.OnClickListener {

    private TextView userNameView;
    private TextView goodsNameView;
    private TextView goodsDetailsView;
    private TextView priceView;
    private ImageView userIconView;
    private ImageView goodsImageView;
    private ImageView qrCodeView;
    private LinearLayout shareLayout;
    private String qrFilePath;
    private String saveDir;

    /**
     * Chosen once per activity instance, so every save, share and delete on this screen refers to
     * the same file.
     */
    private String imageFileName = System.currentTimeMillis() + ".jpg";
    /**
     * Set once the JPEG is written; later download or share requests reuse that file instead of
     * capturing the card again.
     */
    private boolean imageSaved = false;
    /**
     * Cleared by a successful download so that onDestroy keeps the saved image.
     */
    private boolean deleteOnExit = true;
    private String galleryCopyUri; // the gallery's own copy that insertImage makes
    /**
     * Becomes true on the UI thread only after the QR bitmap is in its view; capture and sharing
     * check it, so the card is not captured without its code.
     */
    private boolean qrReady = false;

    private Bitmap convertViewToBitmap(View view) {
        // Reads the view's drawing cache; the result can be null, which callers check before
        // saving.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    @SuppressLint("WrongConstant")
    private void generateQrCode(final String content, final ImageView imageView) {
        Log.e("ShareGoodsActivity", "qrFilePath" + qrFilePath);
        requestStoragePermission(new OptionListener() {
            @Override
            public void onConfirm() {
                // The QR image is drawn at the view's measured size, so creating it waits for a
                // layout pass; the callback runs on the UI thread and hands the work to a worker.
                imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Made once, at the first layout, so no two workers write the same file.
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        final int width = imageView.getMeasuredWidth();
                        final int height = imageView.getMeasuredHeight();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs off the UI thread; only a successful write is shown, and on
                                // failure qrReady stays false, so download and share report an
                                // error.
                                boolean success = QrCodeUtil.createQrImage(content, width, height, null, qrFilePath, true);
                                Log.e("ShareGoodsActivity", "success" + success);
                                if (success) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            imageView.setImageBitmap(BitmapFactory.decodeFile(qrFilePath));
                                            qrReady = true;
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                });
            }

            @Override
            public void onCancel() {
                // Without the permission no QR code is made, qrReady stays false and this dialog
                // explains how to grant it.
                DialogUtils.createMessageDialog(ShareGoodsActivity.this, "当前应用权限不足。\n可点击设置-应用-权限打开所需权限").show();
            }
        });
    }

    private void deleteMediaFile(String path) {
        ContentResolver resolver = getContentResolver();
        // Looks up the MediaStore row whose file path column equals path; when one exists the
        // image is removed through its content URI, otherwise the file on disk is deleted
        // directly.
        Cursor cursor = MediaStore.Images.Media.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path}, null);
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            resolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null);
        } else {
            new File(path).delete();
        }
    }

    private String getSharePath() {
        // Captures and saves the card on the first share only; the returned path is built the same
        // way whether or not a save happened.
        if (!imageSaved && qrReady) {
            Bitmap bitmap = convertViewToBitmap(shareLayout);
            if (bitmap != null) {
                saveBitmap(bitmap);
            }
        }
        return saveDir + File.separator + imageFileName;
    }

    private String getStorageDir() {
        // Prefers the app's external files directory when external storage is mounted and that
        // directory is available, otherwise falls back to internal app storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                return externalFilesDir.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    public void saveBitmap(Bitmap bitmap) {
        File filePic;
        File parentFile = new File(saveDir);
        // Creates the saveDir level if absent; if the stream still cannot be opened, the exception
        // is caught and imageSaved stays false.
        if (!parentFile.exists()) {
            parentFile.mkdir();
        }
        filePic = new File(saveDir, imageFileName);
        try {
            FileOutputStream fos = new FileOutputStream(filePic);
            // Quality 100 JPEG; imageSaved is set only after the stream is flushed and closed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            imageSaved = true;
            // The gallery copy's URI is kept so onDestroy can delete it along with the file.
            galleryCopyUri = MediaStore.Images.Media.insertImage(getContentResolver(), filePic.getAbsolutePath(), imageFileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The scan broadcast is sent only when the JPEG was written.
        if (imageSaved) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(filePic);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
    }

    public void shareTo(String name, String imagePath) {
        // Sharing needs the QR code; otherwise an error is shown and imagePath is not used.
        if (qrReady) {
            OnekeyShare oks = new OnekeyShare();
            oks.setImagePath(imagePath);
            oks.setPlatform(name);
            oks.show(this);
        } else {
            showErrorMessage("分享参数获取失败！");
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_share_goods);
        userNameView = (TextView) findViewById(R.id.tv_userName);
        goodsNameView = (TextView) findViewById(R.id.goods_name);
        goodsDetailsView = (TextView) findViewById(R.id.goods_details);
        priceView = (TextView) findViewById(R.id.goods_price);
        userIconView = (ImageView) findViewById(R.id.iv_userIco);
        goodsImageView = (ImageView) findViewById(R.id.iv_goodsImg);
        qrCodeView = (ImageView) findViewById(R.id.iv_qr_code);
        shareLayout = (LinearLayout) findViewById(R.id.layout_goods_share);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_download).setOnClickListener(this);
        findViewById(R.id.tv_wechat).setOnClickListener(this);
        findViewById(R.id.tv_wechat_friend).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The QR file name carries the current time, so each opening writes a new file, which
        // onDestroy deletes.
        qrFilePath = getStorageDir() + File.separator + "qr_catking" + System.currentTimeMillis() + ".jpg";
        saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "catking";
        Log.e("ShareGoodsActivity", "filePath" + saveDir);
        // The intent has to carry a GoodsShareResult under share_goods; its fields fill the card,
        // and goods_url becomes the QR content.
        GoodsShareResult goods = (GoodsShareResult) getIntent().getSerializableExtra("share_goods");
        userNameView.setText(goods.user_name);
        goodsNameView.setText(goods.goods_name);
        goodsDetailsView.setText(goods.goods_brief);
        priceView.setText(String.format(getResources().getString(R.string.price_tag), goods.shop_price));
        generateQrCode(goods.goods_url, qrCodeView);
        // The avatar URL joins baseUrl and user_headimg with the platform separator, while the
        // goods thumbnail URL is used as given.
        String userIconUrl = ApiUrls.baseUrl + File.separator + goods.user_headimg;
        ImageLoader.getInstance().displayImage(userIconUrl, userIconView, ShareImageUtils.buildCachedOptions(R.drawable.head));
        ImageLoader.getInstance().displayImage(goods.goods_thumb, goodsImageView, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
    }

    @Override
    public void onClick(View v) {
        String name;
        switch (v.getId()) {
            case R.id.iv_close:
                exitActivity();
                return;
            case R.id.tv_download:
                // A successful download marks the file to be kept on exit. If the image was
                // already saved, success is reported without writing again.
                if (!imageSaved && qrReady) {
                    Bitmap bitmap = convertViewToBitmap(shareLayout);
                    if (bitmap != null) {
                        saveBitmap(bitmap);
                    }
                }
                if (!imageSaved) {
                    showErrorMessage("分享参数获取失败！");
                    return;
                }
                deleteOnExit = false;
                showToast("图片保存成功");
                return;
            case R.id.tv_wechat:
                name = Wechat.NAME;
                break;
            case R.id.tv_wechat_friend:
                name = WechatMoments.NAME;
                break;
            case R.id.tv_qq:
                name = QQ.NAME;
                break;
            default:
                return;
        }
        // Only the three share buttons reach this point; close, download and unknown ids return
        // inside the switch.
        shareTo(name, getSharePath());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A downloaded image is kept; otherwise the saved file and its gallery copy are removed.
        // The QR file is removed in every case.
        if (imageSaved && deleteOnExit) {
            deleteMediaFile(saveDir + File.separator + imageFileName);
            if (galleryCopyUri != null) getContentResolver().delete(Uri.parse(galleryCopyUri), null, null);
            LogUtil.log("ShareGoodsActivity", "删除");
        }
        deleteMediaFile(qrFilePath);
    }
}
