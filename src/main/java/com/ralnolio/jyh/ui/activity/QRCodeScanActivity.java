/*
 * Runs a camera barcode scanner screen and acts on each decoded text according to the "tag" extra
 * the screen was started with. onResume opens the camera once a preview surface exists, either at
 * once when hasSurface is set or later from surfaceCreated. initCamera then creates the
 * CaptureActivityHandler that drives decoding. onPause quits that handler and closes the camera,
 * so each resume starts from a fresh handler. When a result reaches handleDecode, the screen beeps
 * and vibrates, then does one of three things: opens a shop, goods or team-join screen parsed from
 * the text, returns the text to the caller, or shows a dialog whose button restarts preview and
 * decoding.
 */
package com.ralnolio.jyh.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.callback.ClickListener;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.ToastUtil;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.zxing.camera.CameraManager;
import com.ralnolio.jyh.zxing.decoding.CaptureActivityHandler;
import com.ralnolio.jyh.zxing.decoding.InactivityTimer;
import com.ralnolio.jyh.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class QRCodeScanActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Null while the camera is closed. It is created in initCamera, dropped in onPause, and
     * returned by getHandler.
     */
    private CaptureActivityHandler captureHandler;
    private ViewfinderView viewfinderView;
    /**
     * True only between surfaceCreated and surfaceDestroyed. onResume uses it to decide whether
     * the camera can be opened at once or must wait for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Passed to CaptureActivityHandler when it is created. Both this field and characterSet are
     * only ever assigned null in this class.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer beepPlayer;
    /**
     * Recomputed on every onResume from the ringer mode.
     */
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private String sourceTag;//从何页面过来得二维码解析

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * If opening the driver throws an IOException or RuntimeException, the method returns without
     * creating a handler. No decoding then starts, and getHandler keeps returning null.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // The handler is built only once per open camera. A repeated call while a handler exists
        // only reopens the driver.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * 重新启动预览
     */
    private void restartPreview() {
        // Reopens the camera on the existing preview surface and then asks the handler to resume
        // preview and decoding. The dialog buttons in handleDecode call this so scanning continues
        // after a rejected code.
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        initCamera(surfaceHolder);
        if (captureHandler != null) {
            captureHandler.restartPreviewAndDecode();
        }
    }

    private void initBeep() {
        // Nothing is created when beeping is off or a player already exists, so later resumes
        // reuse the prepared player.
        if (!playBeep || beepPlayer != null) {
            return;
        }
        // Makes the volume keys adjust the music stream, which is the stream the beep plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        beepPlayer = new MediaPlayer();
        beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        beepPlayer.setOnCompletionListener(beepCompletionListener);
        AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
        try {
            beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            beepPlayer.prepare();
        } catch (IOException e) {
            // A failed load leaves the player null, which makes playBeepAndVibrate skip the sound.
            beepPlayer = null;
        }
    }

    private void playBeepAndVibrate() {
        // Both checks are needed: playBeep can be false while a player from an earlier resume
        // still exists.
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds.
            vibrator.vibrate(200);
        }
    }


    /**
     * 处理解析完的结果
     */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String resultString = result.getText();
        LogUtils.logDebug("resultString" + resultString);

        // The builder stays null for every outcome that navigates, returns a result or shows a
        // toast. Only a non-null builder reaches the dialog at the end.
        AlertDialog.Builder builder = null;
        DialogInterface.OnClickListener listener = null;

        // Empty text is treated as a failed scan, and its dialog button restarts scanning.
        if (TextUtils.isEmpty(resultString)) {
            //在重新获取数据的时候加入判断，如果二维码为空，认定为是有异常的错误
            builder = DialogUtils.createMessageDialog(this, "扫描失败!请将二维码完整呈现在扫描框中！");
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    restartPreview();
                }
            };
        } else {
            // For the "goods_and_shop" tag, only three kinds of link are accepted, recognised by
            // substring. The shop check comes first, then goods, then team join.
            if (sourceTag.equals("goods_and_shop")) {
                //如果扫描的链接不符合商品、店铺或拼团二维码格式就认为其不是合格的二维码
                if (!(resultString.contains("mobile/goods.php?")||resultString.contains("/mobile/supplier.php?")||resultString.contains("/join_team?"))) {
                    //非商品也非店铺
                    builder = DialogUtils.createMessageDialog(this, "识别二维码失败！只能扫描与本站关联店铺、商品的二维码，请确保您扫描了正确的二维码！");
                    listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            restartPreview();
                        }
                    };
                } else {
                    if (resultString.contains("/mobile/supplier.php?")) {
                        // split() takes a regex, so "?" is escaped.
                        // ".../mobile/supplier.php?id=12&u=5" gives [".../mobile/supplier.php",
                        // "id=12&u=5"], then "12&u", cut at "&" to "12".
                        String[] qrCodeStr = resultString.split("\\?");


                        // The id is the text between the first and second "=" after the first "?".
                        // It is cut at the first "&".
                        if (qrCodeStr.length > 1) {
                            if (qrCodeStr[1].split("=").length > 1) {
                                String id = qrCodeStr[1].split("=")[1];
                                int end = id.indexOf("&");
                                if (end >= 0) {
                                    id = id.substring(0, end);
                                }
                                // Example: "...supplier.php?id=&x" gives "&x", which is cut at
                                // index 0 to "". That empty id only shows an error toast.
                                if (TextUtils.isEmpty(id)){
                                    ToastUtil.showToast(this.context,"二维码解析错误");
                                }else {
                                    // Id "0" shows a toast instead of opening a shop page. Both
                                    // this branch and the shop branch close the scanner.
                                    if ("0".equals(id)){
                                        ToastUtil.showToast(this.context,"此为自营店铺");
                                    }else {
                                        Intent intent = new Intent(this, ShopDetailNewActivity.class);
                                        intent.putExtra("Shop_id", id);
                                        startActivity(intent);
                                    }
                                    this.exitActivity();
                                }


                            }else {
                                ToastUtil.showToast(this.context,"二维码解析错误");
                            }
                        }else {
                            ToastUtil.showToast(this.context,"二维码解析错误");
                        }


                    } else if (resultString.contains("mobile/goods.php?")) {
                        // Same parsing as the shop link, but without the empty-id check. The id
                        // goes straight to GoodsDetailsActivity.start.
                        String[] qrCodeStr = resultString.split("\\?");
                        if (qrCodeStr.length > 1) {
                            if (qrCodeStr[1].split("=").length > 1) {
                                String id = qrCodeStr[1].split("=")[1];
                                int end = id.indexOf("&");
                                if (end >= 0) {
                                    id = id.substring(0, end);
                                }
                                GoodsDetailsActivity.start(this.context, id);
                                exitActivity();
                            }else {
                                ToastUtil.showToast(this.context,"二维码解析错误");
                            }
                        }else {
                            ToastUtil.showToast(this.context,"二维码解析错误");
                        }
                    }  else if(resultString.contains("/join_team?")){
                        // Unlike the other two links, this one keeps everything between the first
                        // and second "=" without cutting at "&". For example, "?team_id=7&x=1"
                        // yields "7&x".
                        String[] qrCodeStr = resultString.split("\\?");
                        if (qrCodeStr.length > 1){
                            String[] qrCodes = qrCodeStr[1].split("=");
                            if (qrCodes.length > 1){
                                Intent intent = new Intent(this, PinTuanActivity.class);
                                intent.putExtra("TEAD_ID",qrCodes[1]);
                                startActivity(intent);
                                this.exitActivity();
                            }else {
                                ToastUtil.showToast(this.context,"二维码解析错误");
                            }
                        }else {
                            ToastUtil.showToast(this.context,"二维码解析错误");
                        }
                    }
                }
            } else if (sourceTag.equals(OrderBackDeliveryActivity.TAG)) {
                //说明是通过退款页扫描进来的
                Intent intent = new Intent();
                // The raw scanned text is handed back unchanged under "Delivery" with RESULT_OK,
                // and the scanner closes.
                intent.putExtra("Delivery", resultString);
                setResult(RESULT_OK, intent);
                exitActivity();
            } else {
                // Any other tag only shows a toast and closes the scanner.
                ToastUtil.showToast(this.context,"无扫描信息");
                exitActivity();
            }
            // In this branch only the rejected-link case sets a builder. Every other outcome ends
            // here.
            if (builder == null) {
                return;
            }
        }
        // The dialog cannot be cancelled, so the only way out is its button, which calls
        // restartPreview.
        builder.setPositiveButton("确定", listener).setNegativeButton(null, null)
                .setCancelable(false).show();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_capture);
        // Must run before CameraManager.get() is used by initCamera and onPause.
        CameraManager.init(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        ImageView qrCodeBack = (ImageView) findViewById(R.id.qrCodeBack);
        qrCodeBack.setOnClickListener(this);

        // Stays false until surfaceCreated, so the first onResume registers the surface callback
        // instead of opening the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // Both callbacks are empty. Opening the camera does not depend on the permission answer.
        requestCameraPermission(new ClickListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    protected void initData() {
        // Read here and used by handleDecode to pick what to do with a result.
        sourceTag = getIntent().getStringExtra("tag");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qrCodeBack:
                exitActivity();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped before the camera driver closes. Nulling it makes the next
        // initCamera build a new one.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause, the camera opens now. Otherwise the callback is
        // registered and surfaceCreated opens it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
        // These resets come after initCamera, so a handler created just above was built with the
        // values from before. Both are null either way.
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off for this resume.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeep();
        // Vibration is always enabled, whatever the ringer mode.
        vibrate = true;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the flag cleared, the next onResume waits for surfaceCreated instead of opening the
        // camera.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }


}
