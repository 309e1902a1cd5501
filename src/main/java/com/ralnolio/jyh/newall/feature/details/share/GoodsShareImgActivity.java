/*
 * Screen that builds a shareable product image and then shares or saves it. start passes a
 * GoodsShare extra. initView sizes the product image and bottom panel once the layout is measured,
 * and initData fills in the avatar, name, price and product image and starts QR code generation. A
 * click either sends the captured layout to one ShareSDK platform or saves it to the gallery. The
 * capture runs only until a save succeeds and only once the QR code is shown, and later actions
 * reuse that file. On exit the QR cache file is deleted, and the share image is deleted too unless
 * it was downloaded.
 */
package com.ralnolio.jyh.newall.feature.details.share;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.callback.OptionListener;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.util.StatusBarUtils;
import com.ralnolio.jyh.newall.base.util.UiUtils;
import com.ralnolio.jyh.newall.base.widgets.SquareImageView;
import com.ralnolio.jyh.newall.base.wrappers.ToastUtils;
import com.ralnolio.jyh.newall.network.entity.response.GoodsShare;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.QrCodeUtil;
import com.ralnolio.jyh.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @desc: 商品分享图片生成页面.
 */
public class GoodsShareImgActivity extends BaseActivity {

  @BindView(R.id.iv_user_img) CircleImageView mIvUserImg;
  @BindView(R.id.tv_user_name) TextView mTvUserName;
  @BindView(R.id.iv_bg_curve) ImageView mIvBgCurve;
  @BindView(R.id.layout_share_bottom) View mLayoutShareBottom;
  @BindView(R.id.layout_share) View mLayoutShare;
  @BindView(R.id.iv_goods_img) SquareImageView mIvGoodsImg;
  @BindView(R.id.tv_goods_name) TextView mTvGoodsName;
  @BindView(R.id.tv_goods_price) TextView mTvGoodsPrice;
  @BindView(R.id.iv_qr_code) ImageView mIvQrCode;

  private Unbinder unbinder;
  /**
   * 保存二维码图片的地址
   */
  private String qrFilePath;
  /**
   * 文件保存根目录地址
   */
  private String saveDir;
  /**
   * 文件保存文件名
   */
  private String fileName = System.currentTimeMillis() + ".jpg";
  /**
   * 是否已经进行保存
   */
  private boolean saved = false;
  /**
   * 退出时是否删除已保存的分享图片（用户主动下载后置为false）
   */
  private boolean keepSavedFile = true;
  /**
   * 二维码是否准备完成
   */
  private boolean qrCodeReady = false;

  /**
   * Returns the view's drawing cache itself; the callers skip saving when it is null.
   */
  private Bitmap captureView(View v) {
    v.setDrawingCacheEnabled(true);
    v.buildDrawingCache();
    return v.getDrawingCache();
  }

  /**
   * The GoodsShare is passed as a Serializable extra under GOODS_SHARE, which initData reads back.
   */
  public static void start(Context context, GoodsShare goodsShare) {
    Intent intent = new Intent(context, GoodsShareImgActivity.class);
    intent.putExtra("GOODS_SHARE", goodsShare);
    context.startActivity(intent);
  }

  /**
   * The QR code is generated on a worker started from the first layout callback, so the
   * ImageView's measured size is known. The file at qrFilePath is decoded on the UI thread, and
   * only then is qrCodeReady set. That flag
   * gates both sharing and downloading.
   */
  @SuppressLint("WrongConstant") private void generateQrCode(final String content, final ImageView imageView) {
    // The worker and the UI callback read the qrFilePath field when they run, not at this call,
    // which comes before initData assigns it.
    LogUtils.logDebug("qrFilePath" + qrFilePath);
    requestStoragePermission(new OptionListener() {
      @Override public void onConfirm() {
        imageView.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override public void onGlobalLayout() {
                // Made once, at the first layout, so no two workers write the same file.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int width = imageView.getMeasuredWidth();
                final int height = imageView.getMeasuredHeight();
                new Thread(new Runnable() {
                  @Override public void run() {
                    boolean success = QrCodeUtil.createQrImage(content, width, height, null, qrFilePath, true);
                    LogUtils.logDebug("QRCode+success" + success);
                    if (success) {
                      runOnUiThread(new Runnable() {
                        @Override public void run() {
                          imageView.setImageBitmap(BitmapFactory.decodeFile(qrFilePath));
                          qrCodeReady = true;
                        }
                      });
                    }
                  }
                }).start();
              }
            });
      }

      // If permission is refused, no QR code is made and qrCodeReady stays false, so share and
      // download both report failure.
      @Override public void onCancel() {
        DialogUtils.createMessageDialog(GoodsShareImgActivity.this
            , "当前应用权限不足。\n可点击设置-应用-权限打开所需权限").show();
      }
    });
  }

  /**
   * 删除图片文件
   */
  private void deleteImageFile(String path) {
    // Looks up the MediaStore image row whose DATA column equals the path. If a row exists, it is
    // deleted through the content provider by its id. Otherwise the file is deleted directly,
    // which covers files never registered with MediaStore.
    ContentResolver resolver = getContentResolver();
    Cursor cursor = MediaStore.Images.Media.query(resolver
        , MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        , new String[]{MediaStore.Images.ImageColumns._ID}
        , MediaStore.Images.ImageColumns.DATA + "=?"
        , new String[]{path}
        , null);
    if (cursor.moveToFirst()) {
      long id = cursor.getLong(0);
      resolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null);
    } else {
      File file = new File(path);
      file.delete();
    }
    cursor.close();
  }


  /**
   * 获取分享图片并进行截图，注意图片异步加载的问题
   */
  private String getShareImagePath() {
    //判断文件否已保存
    if (!saved && qrCodeReady) {
      // The returned path is built from saveDir and fileName in every case. If the QR code is not
      // ready, no file is written, and shareTo then refuses the call because qrCodeReady is false.
      Bitmap bitmap = captureView(mLayoutShare);
      if (bitmap != null) {
        saveBitmap(bitmap);
      }
    }
    return saveDir + File.separator + fileName;
  }


  /**
   * 获取缓存地址
   */
  private String getCacheDirPath() {
    // Uses the app-specific external files directory when external storage is mounted and that
    // directory is available, and the internal files directory otherwise. The QR code image is
    // cached here.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      // 私有路径
      File externalCacheDir = context.getExternalFilesDir(null);
      if (externalCacheDir != null) {
        return externalCacheDir.getAbsolutePath();
      }
    }
    return context.getFilesDir().getAbsolutePath();
  }

  /**
   * 保存当前的图片
   */
  public void saveBitmap(Bitmap bitmap) {
    // mkdir creates only the last directory level, so the parent of saveDir must already exist.
    File file = new File(saveDir);
    if (!file.exists()) {
      file.mkdir();
    }
    File fileImage = new File(saveDir, fileName);
    try {
      FileOutputStream out = new FileOutputStream(fileImage);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
      out.close();
      // saved is set right after the file is written and before the gallery insert, so an insert
      // failure caught below still counts the file as saved.
      saved = true;
      MediaStore.Images.Media.insertImage(getContentResolver(), fileImage.getAbsolutePath(), fileName, null);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (saved) {
      // The media-scanner broadcast is sent only after a successful write.
      Intent intent =
          new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileImage)); //直接发送广播的方式刷新媒体库
      context.sendBroadcast(intent);
    }
  }


  /**
   * 通过ShareSDK将图片分享到指定平台
   */
  public void shareTo(String platForm, String imagePath) {
    // Sharing is refused until qrCodeReady is set. Otherwise OnekeyShare opens for the one chosen
    // platform with the local image path.
    if (qrCodeReady) {
      OnekeyShare oks = new OnekeyShare();
      oks.setImagePath(imagePath);
      oks.setPlatform(platForm);
      oks.show(this);
    } else {
      showErrorMessage("分享参数获取失败！");
    }
  }

  @Override protected void initView() {
    StatusBarUtils.setTransparentStatusBar(this);
    setContentView(R.layout.activity_goods_share_img);
    unbinder = ButterKnife.bind(this);
    final DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    // Posting runs the sizing after mLayoutShare has been laid out, when getHeight and getWidth
    // return measured sizes instead of 0.
    mLayoutShare.post(new Runnable() {
      @Override public void run() {
        int layoutHeight = mLayoutShare.getHeight();
        int layoutWidth = mLayoutShare.getWidth();
        LogUtils.logDebug("mLayoutShare" + layoutHeight + "|" + layoutWidth);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutShareBottom.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvGoodsImg.getLayoutParams();
        // On displays taller than 1920 pixels, the product image is a square as wide as the
        // layout, and the bottom panel gets the rest. For a 1080×2000 layout, the panel is 920 and
        // the image is 1080×1080.
        if (dm.heightPixels > 1920) {
          params.height = layoutHeight - layoutWidth;
          layoutParams.height = layoutWidth;
          layoutParams.width = layoutWidth;
        } else {
          // Otherwise the navigation bar height, clamped to at least 0, is added to the panel and
          // taken from the image. For a 1080×1700 layout and a 126-pixel bar, the panel is 1700 −
          // 1080 + 126 = 746 and the image side is 1700 − 746 = 954.
          int navigation = UiUtils.getNavigationBarHeight(context);
          navigation = navigation <= 0 ? 0 : navigation;
          params.height = (layoutHeight - layoutWidth + navigation);
          layoutParams.height = (layoutHeight - params.height);
          layoutParams.width = (layoutHeight - params.height);
        }
        LogUtils.logDebug("params.height" + params.height);
        params.width = layoutWidth;
        mLayoutShareBottom.setLayoutParams(params);
        mIvGoodsImg.setLayoutParams(layoutParams);
      }
    });
  }

  @Override protected void initData() {
    // Without the extra, nothing is loaded and no QR code is generated, so qrCodeReady keeps share
    // and download disabled.
    GoodsShare goodsShare = (GoodsShare) getIntent().getSerializableExtra("GOODS_SHARE");
    if (goodsShare != null) {
      // The avatar is a path joined onto the API base URL, while the product thumbnail is loaded
      // as given.
      String URL = ApiUrls.baseUrl + File.separator + goodsShare.getUserHeadImg();
      Glide.with(this)
          .load(URL)
          .dontAnimate()
          .error(R.drawable.head)
          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
          .into(mIvUserImg);
      Glide.with(this)
          .load(goodsShare.getGoodsThumb())
          .dontAnimate()
          .error(R.drawable.default_nopic)
          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
          .into(mIvGoodsImg);
      if (!TextUtils.isEmpty(goodsShare.getUserName())) {
        mTvUserName.setText(String.format("来自%s的分享", goodsShare.getUserName()));
      }
      mTvGoodsName.setText(goodsShare.getGoodsName());
      mTvGoodsPrice.setText(String.format("¥ %s", goodsShare.getGoodsPrice()));
      generateQrCode(goodsShare.getGoodsUrl(), mIvQrCode);
    }
    // qrFilePath includes the current time, so each screen instance writes its own QR cache file.
    // saveDir is a folder at the root of external storage.
    qrFilePath = getCacheDirPath() + File.separator + "qr_catking" + System.currentTimeMillis() + ".jpg";
    saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "catking";
  }


  @OnClick({R.id.iv_close, R.id.tv_share_wechat, R.id.tv_share_wechat_friend, R.id.tv_share_qq,
      R.id.tv_share_download}) void onClick(View clickView) {
    // The share buttons only pick a ShareSDK platform name and break out to the share call below.
    // Close and download return from inside the switch.
    String shareType = "";
    switch (clickView.getId()) {
      case R.id.iv_close:
        exitActivity();
        return;
      case R.id.tv_share_wechat:
        shareType = Wechat.NAME;
        break;
      case R.id.tv_share_wechat_friend:
        shareType = WechatMoments.NAME;
        break;
      case R.id.tv_share_qq:
        shareType = QQ.NAME;
        break;
      case R.id.tv_share_download:
        // A successful download clears keepSavedFile, whether the image is captured here or was
        // already saved by an earlier share.
        if (!saved && qrCodeReady) {
          Bitmap bitmap = captureView(mLayoutShare);
          if (bitmap != null) {
            saveBitmap(bitmap);
          }
        }
        if (!saved) {
          showErrorMessage("分享参数获取失败！");
          return;
        }
        keepSavedFile = false;
        ToastUtils.showToast("图片保存成功");
        return;
      default:
        return;
    }
    // getShareImagePath captures and saves the layout first when needed, so the first share also
    // creates the file that a later download reuses.
    shareTo(shareType, getShareImagePath());
  }


  @Override protected void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
    unbinder = null;
    // The saved share image is removed on exit unless the user downloaded it. The QR
    // cache file is removed on every exit.
    if (saved && keepSavedFile) {
      // 退出后清除保存的图片文件
      deleteImageFile(saveDir + File.separator + fileName);
    }
    //退出后删除二维码图片缓存
    deleteImageFile(qrFilePath);
  }
}
