/*
 * Builds the user's invitation QR screen. A GET to the share-register endpoint, sent with the
 * stored session key, fills in the name and avatar. The returned share-register URL is then
 * rendered as a QR image into a file on a worker thread, and the screen shows it. qrReady links
 * the steps: the share button works only after a QR bitmap has been shown. The activity is
 * registered with EventBus between initView and onDestroy, and a "Refurbish" event repeats the
 * whole load. qrSize is computed in initView and read by saveQrImage, so the layout sizing must
 * happen before any QR generation.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.QrCodeUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.CircleImageView;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MineQRCode2Activity extends BaseActivity {

    private ImageView codeImage;
    private TextView nameView;
    private CircleImageView headView;
    private RelativeLayout containerLayout;
    private int screenWidth;
    private int qrSize;

    public String userName;
    public String headImageUrl;
    public String invitationCode;
    public String shareRegisterUrl;

    public String shareImage;
    public String shareTitle;
    public String shareIntro;
    /**
     * Set true only on the UI thread after a QR bitmap is displayed, and set false only by a
     * network failure. A failed save, a cancelled permission or a non-200 response leave the
     * earlier value as it was.
     */
    private boolean qrReady = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mine_code_2);
        EventBus.getDefault().register(this);
        setTitleText("我的二维码");
        codeImage = (ImageView) findViewById(R.id.img_code);
        nameView = (TextView) findViewById(R.id.tv_name);
        headView = (CircleImageView) findViewById(R.id.img_head);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_di_view);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        findViewById(R.id.rl_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs shareRegisterUrl and the other share fields, and these are filled
                // before qrReady can become true.
                if (qrReady) {
                    ShareImageUtils.shareLink(shareRegisterUrl, shareTitle, shareIntro, shareRegisterUrl, shareImage, MineQRCode2Activity.this);
                }else {
                    showErrorMessage("分享参数获取失败！");
                }
            }
        });
        //动态设置宽高，根据ui图显示
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) containerLayout
                .getLayoutParams();
        // Scales the container to 614/750 of the screen width with integer division. For example,
        // a 1080 px screen gives 1080*614/750 = 884 px.
        frameParams.width = screenWidth * 614 / 750;
        containerLayout.setLayoutParams(frameParams);
        //固定二维码图片尺寸：容器宽度-padding*2
        RelativeLayout.LayoutParams qrParams = (RelativeLayout.LayoutParams) codeImage
                .getLayoutParams();
        // The QR view is a square: the container width minus the h_dp_30 offset on each side. With
        // a 45 px offset and an 884 px container, that is 884 - 90 = 794 px. This value is also
        // the bitmap size generated in saveQrImage.
        qrSize = frameParams.width - getResources().getDimensionPixelOffset(R.dimen.h_dp_30) * 2;
        qrParams.width = qrSize;
        qrParams.height = qrSize;
        codeImage.setLayoutParams(qrParams);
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
     * Only an event whose fromActivity is "Refurbish" triggers a full reload, which includes
     * regenerating and overwriting the QR file.
     */
    @Subscribe
    public void onEventMainThread(EventBusBody messageInfo) {
        if (messageInfo.fromActivity.equals("Refurbish")) {
            loadInvitation();
        }
    }

    /**
     * Prefers the app-specific external files directory when external storage is mounted and that
     * directory is available. Otherwise it falls back to the internal files directory, so a path
     * is returned in every case.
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
     * The file name is fixed, so every reload overwrites the same image. Generation starts only
     * after the storage permission is confirmed; on cancel nothing is drawn.
     */
    private void saveQrImage() {
        //生成二维码图片保存到本地，成功后显示
        final String filePath = getStorageDir(this) + File.separator + "qr_catking" + ".jpg";
        //先检查存储读写权限
        requestStoragePermission(new OptionListener() {
            @Override
            public void onConfirm() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Encodes shareRegisterUrl into a qrSize-by-qrSize image off the main
                        // thread. Only a true result updates the UI; on false the previous image
                        // and qrReady stay unchanged.
                        if (QrCodeUtil.saveQrCode(shareRegisterUrl, qrSize, qrSize, null, filePath, true)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the UI thread because views may only be touched
                                    // there. qrReady flips only after the decoded file is on
                                    // screen.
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
     * Shows the loading indicator, then requests the invitation data. Every path except the
     * JSONException catch hides the indicator again.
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
                    LogUtil.log("MineQRCode2Activity", "jsonString: " + jsonString);
                    hideLoadingHud();
                    // The anonymous TypeReference keeps the generic Invitation type, so
                    // result.data is parsed as an Invitation rather than a plain map.
                    Result<Invitation> result = JSON.parseObject(jsonString, new TypeReference<Result<Invitation>>() {
                    }.getType());
                    // Only code 200 counts as success. The fields must be assigned before
                    // saveQrImage, because it reads shareRegisterUrl.
                    if (200 == result.code) {
                        userName = result.data.user_name;
                        headImageUrl = result.data.headimg_url;
                        invitationCode = result.data.invitation_code;
                        shareRegisterUrl = result.data.share_register_url;
                        shareImage = result.data.share_image;
                        shareTitle = result.data.share_title;
                        shareIntro = result.data.share_intro;
                        nameView.setText(userName);
                        ImageLoader.getInstance().displayImage(headImageUrl, headView, ShareImageUtils.buildCachedOptions(R.drawable.head));
                        saveQrImage();
                    } else {
                        handleResultError(result);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (CipherException e) {
            // Exceptions thrown while building or sending the request get the same handling as an
            // onFailure callback.
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请检查网络");
        } catch (IOException e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请检查网络");
        }
    }

}
