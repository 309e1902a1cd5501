/*
 * Shows a goods item enlarged: its name, its thumbnail and a QR code built from its URL. start
 * puts the GoodsShare into the intent under GOODS_SHARE. initView sets the status bar, the content
 * view and the bindings, and initData, which uses those bound views, reads the extra back and
 * starts the loads. The QR image is made only after storage permission is granted and the image
 * view has been laid out. A worker thread writes it to qrFilePath, and the UI thread then decodes
 * that file into the view.
 */
package com.ralnolio.jyh.newall.feature.details.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.callback.OptionListener;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.util.StatusBarUtils;
import com.ralnolio.jyh.newall.base.widgets.SquareImageView;
import com.ralnolio.jyh.newall.network.entity.response.GoodsShare;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.QrCodeUtil;

import java.io.File;

/**
 * @description
 * 二维码放大显示
 */
public class ShareScanActivity extends BaseActivity {
    private Unbinder unbinder;
    /**
     * Set in initData before loadQrCode runs. The worker writes the image here, and the UI thread
     * decodes it from the same path.
     */
    private String qrFilePath;

    @BindView(R.id.iv_share_scan_img)
    SquareImageView mIvImg;
    @BindView(R.id.tv_share_scan_name)
    TextView mTvName;
    @BindView(R.id.iv_share_qr_code)
    ImageView mIvQr;

    /**
     * The GoodsShare travels as a Serializable extra, and initData reads it back with the same
     * key.
     */
    public static void start(final Context context, GoodsShare goodsShare) {
        Intent intent = new Intent(context, ShareScanActivity.class);
        intent.putExtra("GOODS_SHARE", goodsShare);
        context.startActivity(intent);
    }

    @SuppressLint("WrongConstant")
    private void loadQrCode(final String url, final ImageView imageView) {
        LogUtils.logDebug("qrFilePath" + qrFilePath);
        requestStoragePermission(new OptionListener() {
            @Override
            public void onConfirm() {
                imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Made once, at the first layout, so no two workers write the same file.
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        final int w = imageView.getMeasuredWidth();
                        final int h = imageView.getMeasuredHeight();
                        // Generation and the file write run off the main thread. w and h are
                        // captured as finals for it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean success = QrCodeUtil.createQrImage(url, w, h, null, qrFilePath, true);
                                LogUtils.logDebug("QRCode+success" + success);
                                // On failure nothing is set, and the view keeps whatever it showed
                                // before.
                                if (success) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            imageView.setImageBitmap(BitmapFactory.decodeFile(qrFilePath));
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
                // If permission is refused, no QR is made and a message dialog explains that
                // permissions are missing.
                DialogUtils.createMessageDialog(ShareScanActivity.this, "当前应用权限不足。\n可点击设置-应用-权限打开所需权限").show();
            }
        });
    }

    /**
     * Prefers the app's external files directory when external storage is mounted and the
     * directory is available. Otherwise it falls back to the internal files directory.
     */
    private String getStorageDir() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.addStatusBarView(this, new LinearLayout(context));
        setContentView(R.layout.activity_share_scan);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        GoodsShare goodsShare = (GoodsShare) getIntent().getSerializableExtra("GOODS_SHARE");
        // Appending the current time in milliseconds gives each opening of this screen its own
        // file name.
        qrFilePath = getStorageDir() + File.separator + "qr_catking" + System.currentTimeMillis() + ".jpg";
        // Without the extra, the name, thumbnail and QR are all left unset.
        if (goodsShare != null) {
            mTvName.setText(goodsShare.getGoodsName());
            Glide.with(this).load(goodsShare.getGoodsThumb())
                    .dontAnimate()
                    .error(R.drawable.default_nopic)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mIvImg);
            // The thumbnail load and the QR work run independently, so either can finish first.
            loadQrCode(goodsShare.getGoodsUrl(), mIvQr);
        }
    }

    /**
     * Bound to the close button, which closes the screen with no view argument.
     */
    void onClick() {
        exitActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unbinder.unbind();
        unbinder = null;
    }
}
