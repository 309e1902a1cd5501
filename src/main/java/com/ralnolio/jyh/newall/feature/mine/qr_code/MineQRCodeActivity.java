/*
 * Shows the signed-in user's invite card: it fetches the user's share data, fills the avatar, name
 * and invite code, turns the register link into a QR image, and lets the user save the whole card
 * to the gallery or share the link. initData starts the request and sets the file paths. A
 * successful response, handled on the main thread, fills the views and goodsShare and then calls
 * generateQrCode, which writes the QR file on a worker thread and sets qrReady. onClick reads
 * qrReady and saved to decide whether a download captures and writes the card, while each platform
 * button sends goodsShare to its platform.
 */
package com.ralnolio.jyh.newall.feature.mine.qr_code;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.callback.OptionListener;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.QrCodeUtil;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.base.util.StatusBarUtils;
import com.ralnolio.jyh.newall.base.util.UiUtils;
import com.ralnolio.jyh.newall.base.wrappers.ProgressWrapper;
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

public class MineQRCodeActivity extends BaseActivity {
    /**
     * View fields filled by MineQRCodeActivity_ViewBinding and nulled again when unbinder.unbind
     * runs in onDestroy; mLayoutAll is the card that download captures, and mLayoutShare is the
     * panel of platform buttons.
     */
    CircleImageView mIvHead;
    TextView mTvName;
    ImageView mIvQR;
    ImageView mIvSuccess;
    TextView mTvUserId;
    View mLayoutShare;
    View mLayoutAll;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MineQRCodeActivity.class));
    }

    /**
     * Returned by ButterKnife.bind in initView; unbinding nulls the view fields, so no view field
     * may be used after onDestroy.
     */
    private Unbinder unbinder;
    private ProgressWrapper progressWrapper;
    private Disposable shareDisposable;
    private String userId;
    /**
     * Where generateQrCode writes the QR image and reads it back; set in initData.
     */
    private String qrFilePath;
    /**
     * Filled only from a status-200 share response and passed as is to every share button; until
     * then it is the freshly constructed instance.
     */
    private GoodsShare goodsShare = new GoodsShare();
    private String saveDir;// 保存文件夹
    /**
     * Fixed when the activity is created, so every save from this instance targets the same file
     * name in saveDir.
     */
    private String fileName = System.currentTimeMillis() + ".jpg";// 文件名称
    /**
     * saved turns true once the card file is written, and qrReady once the QR bitmap is on screen;
     * download only captures when the QR is ready and nothing has been saved yet.
     */
    private boolean saved = false;
    private boolean qrReady = false;

    /**
     * Prefers the app-specific directory on external storage when storage is mounted and that
     * directory is available, and otherwise falls back to internal app storage, so the result is
     * never null.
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
     * Uses the session key as the id sent with the share request; an empty or null key opens the
     * login screen and returns false, which leaves this page without data.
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
        setContentView(R.layout.activity_mine_qrcode);
        StatusBarUtils.setTransparentStatusBar(this);
        unbinder = ButterKnife.bind(this);
        progressWrapper = new ProgressWrapper();
    }

    @Override
    protected void initData() {
        // The response is delivered through the main-thread scheduler, which posts it, so it
        // cannot arrive before this method has set qrFilePath and saveDir below.
        if (checkLogin())
            requestShareData(userId);
        // Example: with save path P and currentTimeMillis 1234, the QR file is
        // P/qr_catking1234.jpg.
        qrFilePath = getSavePath() + File.separator + "qr_catking" + System.currentTimeMillis() + ".jpg";
        // The card is saved into a catking folder at the root of external storage, apart from the
        // QR file.
        saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "catking";
    }

    private void requestShareData(String s) {
        // The network call runs on the io scheduler, which is the subscribeOn nearest the source,
        // and results come back on the main thread, where the views are updated.
        ApiClient.getInstance().getShopApi().getMineShare(s)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<Response<MineShare>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so onDestroy can dispose the request and stop its callbacks from
                        // reaching a destroyed screen.
                        shareDisposable = disposable;
                        progressWrapper.showProgress(MineQRCodeActivity.this);
                    }

                    @Override
                    public void onNext(Response<MineShare> response) {
                        handleShareResponse(response);
                    }

                    private void handleShareResponse(Response<MineShare> response) {
                        // Only status 200 fills the page; any other status goes to the base class
                        // handler and leaves goodsShare and the QR empty.
                        if (response.getStatus() == 200) {
                            MineShare data = response.getData();
                            com.bumptech.glide.Glide.with(context).load(data.getHeadUrl()).into(mIvHead);
                            mTvName.setText(data.getUserName());
                            mTvUserId.setText(String.format("ID:%s", data.getInviteCode()));
                            goodsShare.setGoodsName(data.getShareTitle());
                            // The share brief carries the invite code, and both the link and the
                            // thumbnail use the register URL, which is also what the QR encodes.
                            goodsShare.setGoodsBrief(data.getInviteCode());
                            goodsShare.setGoodsUrl(data.getRegistUrl());
                            goodsShare.setGoodsThumb(data.getRegistUrl());
                            generateQrCode(data.getRegistUrl(), mIvQR);
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logThrowable("", e);
                        // An error ends the stream without onComplete, so the progress must be
                        // dismissed here too.
                        progressWrapper.dismissProgress();
                        showErrorMessage("分享参数获取失败！");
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
                // A download with a ready QR and no earlier save captures the card and writes it,
                // returning without the success mark if writing fails. If the QR is not ready and
                // nothing was saved, the error is shown instead. Once saved, later taps only show
                // the success mark again and write nothing.
                if (!saved && qrReady) {
                    Bitmap bitmap = captureView(mLayoutAll);
                    if (bitmap != null)
                        saveBitmap(bitmap);
                    if (!saved)
                        return;
                } else if (!saved) {
                    showErrorMessage("分享参数获取失败！");
                    return;
                }
                mIvSuccess.setVisibility(View.VISIBLE);

                break;
            case R.id.iv_qr_mine_share:
                // Toggles the share panel: INVISIBLE becomes VISIBLE, and any other state,
                // including GONE, becomes INVISIBLE.
                mLayoutShare.setVisibility(mLayoutShare.getVisibility() == View.INVISIBLE
                        ? View.VISIBLE
                        : View.INVISIBLE);
                break;
            case R.id.iv_qr_mine_wechat:
                // Each platform button passes its own platform name together with the same
                // goodsShare.
                UiUtils.shareGoods(context, Wechat.NAME, goodsShare);
                break;
            case R.id.iv_qr_mine_wechat_quan:
                UiUtils.shareGoods(context, WechatMoments.NAME, goodsShare);
                break;
            case R.id.iv_qr_mine_qq:
                UiUtils.shareGoods(context, QQ.NAME, goodsShare);
                break;
            case R.id.iv_qr_mine_qq_room:
                UiUtils.shareGoods(context, QZone.NAME, goodsShare);
                break;
            default:
                break;
        }
    }

    @SuppressLint("WrongConstant")
    private void generateQrCode(final String content, final ImageView imageView) {
        LogUtils.logDebug("qrFilePath" + qrFilePath);
        // The QR is written to storage, so generation waits for the permission; if it is refused,
        // a dialog is shown and no QR is made.
        requestStoragePermission(new OptionListener() {
            @Override
            public void onConfirm() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The QR is sized to the image view's measured size, read on the worker
                        // thread so that the file write stays off the main thread.
                        int measuredWidth = imageView.getMeasuredWidth();
                        int measuredHeight = imageView.getMeasuredHeight();
                        boolean success = QrCodeUtil.createQrCode(content, measuredWidth, measuredHeight, null, qrFilePath, false);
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
                DialogUtils.createMessageDialog(MineQRCodeActivity.this, "当前应用权限不足。\n可点击设置-应用-权限打开所需权限").show();
            }
        });
    }

    private Bitmap captureView(View view) {
        // Returns the view's drawing-cache bitmap, which may be null, in which case the caller
        // skips saving.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 保存生成的图片到手机相册
     *
     * @param mBitmap
     */
    public void saveBitmap(Bitmap mBitmap) {

        // mkdir creates only the last folder level; if the folder still does not exist, opening
        // the file below throws FileNotFoundException, which is caught and leaves saved false.
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(saveDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Writes JPEG at quality 100; the stream is flushed and closed before saved is set, so
            // saved means the bytes reached the file.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            saved = true;
            // saved is already true here, so if this gallery insert throws and is caught below,
            // the save still counts as done and the scan broadcast still runs.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs only when writing the file succeeded.
        if (saved) {
            // Asks the media scanner to index the written file so that it appears in gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending response from writing into view fields after unbind has nulled
        // them; the unbinder reference is then dropped, since a second unbind would throw.
        if (shareDisposable != null)
            shareDisposable.dispose();
        unbinder.unbind();
        unbinder = null;
    }
}
