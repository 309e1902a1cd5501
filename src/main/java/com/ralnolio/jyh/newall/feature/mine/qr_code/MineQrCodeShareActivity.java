/*
 * Shows the user's invite poster with their avatar, name, bonus amount and a QR code of the
 * register link, and lets the user save the poster as an image or pick a platform to share to.
 * initData checks login and requests the share data. A status-200 response fills the views and
 * goodsShare and starts generateQrCode, which writes the QR file on a worker thread and shows it
 * on the main thread. Download draws mLayoutAll into a new bitmap, saves it and reports the
 * outcome by toast. The share button opens ShareDialogNormalFragment, which returns the chosen
 * platform through onChannelSelected.
 */
package com.ralnolio.jyh.newall.feature.mine.qr_code;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.callback.OptionListener;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.QrCodeUtil;
import com.ralnolio.jyh.util.ToastUtil;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.base.util.StatusBarUtils;
import com.ralnolio.jyh.newall.base.util.UiUtils;
import com.ralnolio.jyh.newall.base.wrappers.ProgressWrapper;
import com.ralnolio.jyh.newall.feature.details.share.ShareDialogNormalFragment;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newall.network.entity.response.GoodsShare;
import com.ralnolio.jyh.newall.network.entity.response.MineShare;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.view.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MineQrCodeShareActivity extends BaseActivity implements ShareDialogNormalFragment.ShareChannelListener {
    /**
     * View fields filled by ButterKnife.bind in initView; tv_money and tv_money_bg both show the
     * bonus amount in the asset font.
     */
    CircleImageView mIvHead;
    TextView mTvName;
    ImageView mIvQR;
    ImageView mIvSuccess;
    LinearLayout mLayoutAll;
    TextView tv_money;
    TextView tv_money_bg;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MineQrCodeShareActivity.class));
    }

    private ProgressWrapper progressWrapper;
    private Disposable shareDisposable;
    private String userId;
    /**
     * QR image file that generateQrCode writes and then reads back; set in initData.
     */
    private String qrFilePath;
    private GoodsShare goodsShare = new GoodsShare();
    private String saveDir;// 保存文件夹
    /**
     * Chosen when the activity is created, so repeated saves in one visit write the same file in
     * saveDir and replace it.
     */
    private String fileName = System.currentTimeMillis() + ".jpg";// 文件名称
    /**
     * Reset at the start of each save and set once the file is written; onClick reads it right
     * after saveBitmap to pick its toast.
     */
    private boolean saved = false;
    private boolean qrReady = false;

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out with a non-zero width and height, because createBitmap rejects zero sizes. A 720 by
     * 1280 view takes 720 × 1280 × 4 = 3,686,400 bytes.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        // Measures the view at exactly its current width and height, then lays it out at its
        // current position, so the drawing pass uses the same size as the bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));

        view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());

        view.draw(canvas);

        return bitmap;

    }


    /**
     * Uses the app-specific external directory when storage is mounted and that directory is
     * available, and otherwise internal app storage, so the result is never null.
     */
    private String getSavePath() {
        String path = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = context.getExternalFilesDir(null);
            if (sdcardDir != null) {
                path = sdcardDir.getAbsolutePath();
            }
        }
        if (path == null) {
            path = context.getFilesDir().getAbsolutePath();
        }
        return path;
    }

    /**
     * An empty or null session key opens the login screen and returns false, so no share request
     * is made and the poster stays blank.
     */
    private boolean checkLogin() {
        userId = LoginUtils.getSessionKey();
        if (TextUtils.isEmpty(userId)) {
            startNewActivity(UserLoginActivity.class);
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mine_qrcode_2);
        StatusBarUtils.setTransparentStatusBar(this);
        ButterKnife.bind(this);
        progressWrapper = new ProgressWrapper();
        // The font is loaded from assets and applied to both money views, which must already be
        // bound, so this has to follow ButterKnife.bind.
        Typeface fromAsset = Typeface.createFromAsset(getAssets(), "ELECTROLUXSANS_4_SEMIBOLD.ttf");
        tv_money.setTypeface(fromAsset);
        tv_money_bg.setTypeface(fromAsset);
    }

    @Override
    protected void initData() {
        // The response is posted to the main thread, so qrFilePath and saveDir below are set
        // before generateQrCode can use them.
        if (checkLogin())
            requestShareData(userId);
        // Example: with currentTimeMillis 1234, the QR file is <save path>/qr_catking1234.jpg.
        qrFilePath = getSavePath() + File.separator + "qr_catking" + System.currentTimeMillis() + ".jpg";
        saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "catking";
    }

    private void requestShareData(String s) {
        // The request runs on the io scheduler, which is the subscribeOn nearest the source, and
        // its results are handled on the main thread.
        ApiClient.getInstance().getShopApi().getMineShare(s)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<Response<MineShare>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Held so onDestroy can stop a pending request.
                        shareDisposable = disposable;
                        progressWrapper.showProgress(MineQrCodeShareActivity.this);
                    }

                    @Override
                    public void onNext(Response<MineShare> response) {
                        handleShareResponse(response);
                    }

                    private void handleShareResponse(Response<MineShare> response) {
                        if (response.getStatus() == 200) {
                            MineShare data = response.getData();
                            // An empty or null bonus_money is shown as 0 in both money views.
                            tv_money.setText(TextUtils.isEmpty(response.getData().bonus_money)?"0":response.getData().bonus_money);
                            tv_money_bg.setText(TextUtils.isEmpty(response.getData().bonus_money)?"0":response.getData().bonus_money);
                            //加载圆形头像
                            com.bumptech.glide.Glide.with(context).load(data.getHeadUrl()).into(mIvHead);
                            // Appends a fixed invitation phrase to the user name.
                            mTvName.setText(data.getUserName() + "，邀你赚人民币!");
                            // goodsShare is filled only here, on a 200 response; the share button
                            // checks its URL to tell whether this has happened.
                            goodsShare.setGoodsName(data.getShareTitle());
                            goodsShare.setGoodsBrief(data.getInviteCode());
                            goodsShare.setGoodsUrl(data.getRegistUrl());
                            goodsShare.setGoodsThumb(data.getRegistUrl());
                            // The QR encodes the register URL, which is the same link that gets
                            // shared.
                            generateQrCode(data.getRegistUrl(), mIvQR);
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logThrowable("", e);
                        // An error ends the stream without onComplete, so the progress is
                        // dismissed here as well.
                        progressWrapper.dismissProgress();
                        ToastUtil.showToast(MineQrCodeShareActivity.this, "获取分享数据失败");
                    }

                    @Override
                    public void onComplete() {
                        progressWrapper.dismissProgress();
                    }
                });
    }

    void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_qr_mine_close:
                finish();

                break;
            case R.id.iv_qr_mine_download:
                // Captures the poster as it is shown, whether or not the QR has been drawn yet;
                // captureView always returns a bitmap, so the toast reports only whether the file
                // was written.
                Bitmap bitmap = captureView(mLayoutAll);
                if (bitmap != null) {
                    saveBitmap(bitmap);
                    if (saved) {
                        ToastUtil.showToast(this, "已保存到手机相册");
                    } else {
                        ToastUtil.showToast(this, "保存失败");
                    }
                }

                break;
            case R.id.iv_qr_mine_share:
                // An empty goods URL means no successful response has filled goodsShare, so
                // sharing is refused.
                if (TextUtils.isEmpty(goodsShare.getGoodsUrl())) {
                    ToastUtil.showToast(this, "获取分享数据失败");
                    return;
                }
                ShareDialogNormalFragment dialog = new ShareDialogNormalFragment();
                // The dialog reports the picked platform back to onChannelSelected.
                dialog.setShareListener(this);
                dialog.hideSecondRow();
                dialog.showIfNotAdded(this);
                break;
            default:
                break;
        }
    }

    @SuppressLint("WrongConstant")
    private void generateQrCode(final String content, final ImageView imageView) {
        LogUtils.logDebug("qrFilePath" + qrFilePath);
        // Waits for storage permission before writing the QR file; if it is refused, a dialog
        // points the user to the settings and no QR is made.
        requestStoragePermission(new OptionListener() {
            @Override
            public void onConfirm() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The QR is sized to the image view's measured size, read on the worker
                        // thread.
                        int measuredWidth = imageView.getMeasuredWidth();
                        int measuredHeight = imageView.getMeasuredHeight();
                        boolean success = QrCodeUtil.createQrCodeToFile(content, measuredWidth, measuredHeight, null, qrFilePath, false);
                        LogUtils.logDebug("QRCode+success" + success);
                        if (success)
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(BitmapFactory.decodeFile(qrFilePath));
                                    qrReady = true;
                                }
                            });
                    }
                }).start();
            }

            @Override
            public void onCancel() {
                DialogUtils.createMessageDialog(MineQrCodeShareActivity.this, "当前应用权限不足。\n可点击设置-应用-权限打开所需权限").show();
            }
        });
    }


    /**
     * 保存生成的图片到手机相册
     *
     * @param mBitmap
     */
    public void saveBitmap(Bitmap mBitmap) {

        // Cleared first so that a failed save after a successful one is reported as a failure.
        saved = false;
        File dir = new File(saveDir);
        // Only the last folder level is created; if it cannot be made, opening the file throws
        // FileNotFoundException, which is caught below and leaves saved false.
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(saveDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Writes JPEG at quality 100; saved turns true only after the stream has been flushed
            // and closed.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            saved = true;
            // Runs after saved is set, so if this gallery insert throws, the save still counts as
            // done.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs only when writing the file succeeded.
        if (saved) {
            // Broadcasts a scan request for the file so that gallery apps pick it up.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending share request so its callbacks do not update a destroyed screen.
        if (shareDisposable != null)
            shareDisposable.dispose();
    }


    @Override
    public void onChannelSelected(int channelIndex) {
        switch (channelIndex) {
            case 0:
                UiUtils.shareGoods(context, Wechat.NAME, goodsShare);
                break;
            case 1:
                UiUtils.shareGoods(context, WechatMoments.NAME, goodsShare);
                break;
            case 2:
                UiUtils.shareGoods(context, QQ.NAME, goodsShare);
                break;
            case 3:
                UiUtils.shareGoods(context, QZone.NAME, goodsShare);
                break;

        }
    }


}
