/*
 * Shows the user's invitation details and a QR code of the invitation code. It fetches invitation
 * data with the stored session key and fills in the name, the code text and the avatar. It then
 * writes a QR image of the code to a newly named file on a worker thread and displays it. qrReady
 * gates the share button until that image is shown. The activity is registered with EventBus
 * between initView and onDestroy, and a "Refurbish" event reloads the data and generates another
 * QR file.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.callback.OptionListener;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Invitation;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.util.QrCodeUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.CircleImageView;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的二维码
 */
public class MineQRCodeActivity extends BaseActivity {

    private ImageView codeImage;
    private TextView nameView;
    private TextView codeView;
    private CircleImageView headView;

    public String userName;
    public String headImageUrl;
    public String invitationCode;
    public String shareRegisterUrl;

    public String shareImage;
    public String shareTitle;
    public String shareIntro;
    /**
     * Becomes true only on the UI thread once the QR bitmap is displayed, and false only when the
     * request fails. Other failures keep whatever value it already had.
     */
    private boolean qrReady = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mine_code);
        EventBus.getDefault().register(this);
        setTitleText("我的二维码");
        codeImage = (ImageView) findViewById(R.id.img_code);
        nameView = (TextView) findViewById(R.id.tv_name);
        codeView = (TextView) findViewById(R.id.tv_code);
        headView = (CircleImageView) findViewById(R.id.img_head);
        findViewById(R.id.rl_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing uses shareRegisterUrl as both the link and the URL argument, while the
                // QR code encodes invitationCode instead.
                if (qrReady) {
                    ShareImageUtils.shareLink(shareRegisterUrl, shareTitle, shareIntro, shareRegisterUrl, shareImage, MineQRCodeActivity.this);
                }else {
                    showErrorMessage("分享参数获取失败！");
                }
            }
        });
    }

    @Override
    protected void initData() {
        loadInvitation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any event tagged "Refurbish" repeats loadInvitation, so each one shows the loading indicator
     * and may write another QR file.
     */
    @Subscribe
    public void onEventMainThread(EventBusBody messageInfo) {
        if (messageInfo.fromActivity.equals("Refurbish")) {
            loadInvitation();
        }
    }

    /**
     * Uses the app-specific external files directory when storage is mounted and that directory
     * exists, and the internal files directory otherwise.
     */
    private String getStorageDir(Context context) {
        String dirPath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                dirPath = externalFilesDir.getAbsolutePath();
            } else {
                dirPath = context.getFilesDir().getAbsolutePath();
            }
        } else {
            dirPath = context.getFilesDir().getAbsolutePath();
        }
        return dirPath;
    }

    /**
     * Appending currentTimeMillis gives each call its own file name. This code deletes none of the
     * older files, so repeated reloads leave earlier images on disk.
     */
    private void saveQrImage() {
        //生成二维码图片保存到本地，成功后显示
        final String filePath = getStorageDir(this) + File.separator + "qr_catking" + System.currentTimeMillis() + ".jpg";
        //先检查存储读写权限
        requestStoragePermission(new OptionListener() {
            @Override
            public void onConfirm() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Width and height are both the w_dp_140 dimension passed through
                        // ShareImageUtils.dpToPx, and the encoded text is invitationCode. The UI
                        // is updated only when saveQrCode returns true.
                        if (QrCodeUtil.saveQrCode(invitationCode, ShareImageUtils.dpToPx(context, context.getResources().getDimension(R.dimen.w_dp_140)), ShareImageUtils.dpToPx(context, context.getResources().getDimension(R.dimen.w_dp_140)), null, filePath, true)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Decoded and set on the UI thread, and qrReady is set only
                                    // after the bitmap is in place.
                                    codeImage.setImageBitmap(BitmapFactory.decodeFile(filePath));
                                    qrReady = true;
                                }
                            });
                        }
                    }
                }).start();
            }

            @Override
            public void onCancel() {
            }
        });

    }

    /**
     * Shows the loading indicator and sends the session key under "key". The success path,
     * onFailure and the CipherException and IOException catches all hide the indicator again.
     */
    private void loadInvitation() {
        showDefaultToast();
        try {
            JSONObject json = new JSONObject();
            json.put("key", PreferenceUtil.getString(this, "sesskey", ""));
            ApiClient.get(ApiUrls.shareRegisterUrl, json, new ResponseCallback() {
                @Override
                public void onFailure(Request call, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                    qrReady = false;
                }

                @Override
                public void onResponse(String jsonString) {
                    hideLoadingHud();
                    Result<Invitation> result = JSON.parseObject(jsonString, new TypeReference<Result<Invitation>>() {
                    }.getType());
                    // Only code 200 fills the fields and starts QR generation. Any other code goes
                    // to handleResultError, so the fields and image from a previous load are kept.
                    if (200 == result.code) {
                        userName = result.data.user_name;
                        headImageUrl = result.data.headimg_url;
                        invitationCode = result.data.invitation_code;
                        shareRegisterUrl = result.data.share_register_url;
                        shareImage = result.data.share_image;
                        shareTitle = result.data.share_title;
                        shareIntro = result.data.share_intro;
                        nameView.setText(userName);
                        // The invitation code is shown as text here as well as encoded in the QR
                        // image.
                        codeView.setText(invitationCode);
                        ImageLoader.getInstance().displayImage(headImageUrl, headView, ShareImageUtils.buildCachedOptions(R.drawable.default_head));
                        saveQrImage();
                    } else {
                        handleResultError(result);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (CipherException e) {
            // Request-building or transport exceptions hide the indicator and show "请求失败".
            // onFailure shows "请检查网络" instead.
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请求失败");
        } catch (IOException e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请求失败");
        }
    }

}
