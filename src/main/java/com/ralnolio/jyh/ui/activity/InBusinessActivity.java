/*
 * Shows a web page from the API base URL inside a WebView, sending the stored cookies as a header,
 * and connects it to native code. initData sets up JavaScript, a bridge object, a WebViewClient
 * and a chrome handler, then starts the load. A main-frame load error or a handler message
 * replaces the page with an error layout, and tapping that layout reloads the page. When the page
 * asks for a file, its callback is kept in one of two fields and the permission helper runs.
 * showImageSourceDialog then starts a camera or gallery intent, and onActivityResult turns the
 * returned image into a file URI for the waiting callback. A cancelled dialog, a denied
 * permission, a non-OK result or a missing file answers the callback with null instead.
 */
package com.ralnolio.jyh.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.library.util.PreferenceUtil;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.ui.WebChromeHandler;
import com.ralnolio.jyh.util.CameraUtils;
import com.ralnolio.jyh.util.LogUtil;
import permissions.dispatcher.PermissionRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class InBusinessActivity extends BaseActivity implements View.OnClickListener,
        WebChromeHandler.MessageListener, WebChromeHandler.FileChooserCallback {
    private WebView webView;
    private ProgressBar progressBar;
    private TextView errorText;
    private ImageView noNetworkIcon;
    private View errorLayout;
    private String url;
    private HashMap<String, String> extraHeaders;
    /**
     * Kept so onActivityResult can pass the launching intent, together with the returned data, to
     * CameraUtils.getResultImagePath.
     */
    private Intent pendingIntent;
    /**
     * Runs the delayed exit after a successful application; onDestroy cancels it.
     */
    private Timer timer = new Timer();
    /**
     * Set by openChooserWithType (single-Uri form); filePathCallback below is set by
     * openChooserWithParams (array form). Each is cleared as soon as it is answered.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Item 0 of R.array.options starts a capture with request code 0, and any other item starts a
     * pick with code 1; onActivityResult handles both codes the same way.
     */
    private void launchPickerOption(DialogInterface dialog, int which) {
        if (which == 0) {
            pendingIntent = CameraUtils.createCaptureIntent();
            startActivityForResult(pendingIntent, 0);
        } else {
            pendingIntent = CameraUtils.createPickIntent();
            startActivityForResult(pendingIntent, 1);
        }
    }

    /**
     * Loading an empty document clears the failed page, so it does not show again when onClick
     * makes the WebView visible. isShowIoc is true from showMessage and false from
     * onReceivedError.
     */
    private void showError(String result, boolean isShowIoc) {
        errorLayout.setVisibility(View.VISIBLE);
        noNetworkIcon.setVisibility(isShowIoc ? View.VISIBLE : View.GONE);
        errorText.setText(result);
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_in_business);
        // Installs a VM policy built before any detection is enabled, so file:// URIs may be handed to other apps
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        webView = (WebView) findViewById(R.id.web_in_business);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        errorText = (TextView) findViewById(R.id.tv_error_loading);
        noNetworkIcon = (ImageView) findViewById(R.id.iv_no_network);
        errorLayout = findViewById(R.id.layout_error);
        errorLayout.setOnClickListener(this);
    }

    @Override
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    protected void initData() {
        // The cookie string saved under "cookies" (empty if unset) goes out as a "cookie" header
        // on the first load, on retries and on same-host navigations.
        extraHeaders = new HashMap<>();
        String cookies = PreferenceUtil.getString(this, "cookies", "");
        extraHeaders.put("cookie", cookies);
        url = ApiUrls.baseUrl + "/mobile/user.php?act=in_business&biaoshi=app";
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Registered before the first load so the page's scripts can call Android.apply_for and
        // Android.back.
        webView.addJavascriptInterface(new JsBridge(), "Android");
        webView.setWebViewClient(new CustomWebViewClient());
        WebChromeHandler chromeHandler = new WebChromeHandler(this, this);
        chromeHandler.setMessageListener(this);
        chromeHandler.setProgressBar(progressBar);
        webView.setWebChromeClient(chromeHandler);
        webView.loadUrl(url, extraHeaders);
        // Makes sure the image directory exists before any capture can be started.
        ensureCacheDir();
    }

    /**
     * Hands null to whichever file callback is pending, telling the page no file was chosen, and
     * clears it so it is answered only once.
     */
    private void cancelFileCallbacks() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * Matches when both hosts are present and differ at most in case, so "Shop.Test" matches
     * "shop.test". A null target, or a URL whose host parses to null, gives false.
     */
    private boolean isBaseHost(String target) {
        if (target == null) {
            return false;
        }
        String baseHost = Uri.parse(ApiUrls.baseUrl).getHost();
        String host = Uri.parse(target).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(host);
    }

    /**
     * mkdirs also creates any missing parent directories of the CameraUtils image path.
     */
    private void ensureCacheDir() {
        File cacheDir = new File(CameraUtils.getImageDir());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as leaving the camera without a photo, answers the pending
        // callback with null so the page's file input is not left waiting.
        if (resultCode != Activity.RESULT_OK) {
            cancelFileCallbacks();
            return;
        }
        switch (requestCode) {
            case 0:
            case 1:
                try {
                    // Nothing is waiting (for example, it was already answered), so there is
                    // nothing to deliver.
                    if (fileCallback == null && filePathCallback == null) {
                        return;
                    }
                    String srcImagePath = CameraUtils.getResultImagePath(this, pendingIntent, data);
                    if (!TextUtils.isEmpty(srcImagePath) && new File(srcImagePath).exists()) {
                        Uri uriPath = Uri.fromFile(new File(srcImagePath));
                        // If both callbacks are set, the single-Uri one is preferred; only the one
                        // answered is cleared here.
                        if (fileCallback != null) {
                            fileCallback.onReceiveValue(uriPath);
                            fileCallback = null;
                        } else {
                            filePathCallback.onReceiveValue(new Uri[]{uriPath});
                            filePathCallback = null;
                        }
                    } else {
                        Log.w("InBusinessActivity", "sourcePath empty or not exists.");
                        cancelFileCallbacks();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_error:
                LogUtil.log("InBusinessActivity", "点击");
                errorLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                // Retry always reloads the starting url with its headers, not the page that
                // failed.
                webView.loadUrl(url, extraHeaders);
                break;
            default:
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first moves through the WebView's history; only when there is none left does the
        // default handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending exit task so it does not run after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        InBusinessPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void openChooserWithType(ValueCallback<Uri> callback, String acceptType) {
        // acceptType plays no part; the callback stays pending until a picker result, a dialog
        // cancel or a permission outcome answers it.
        fileCallback = callback;
        InBusinessPermissionHelper.requestPermissions(this);
    }

    @Override
    public void openChooserWithParams(ValueCallback<Uri[]> callback) {
        filePathCallback = callback;
        InBusinessPermissionHelper.requestPermissions(this);
    }

    /**
     * The dialog cannot be dismissed without a choice, so the request always gets either proceed
     * or cancel.
     */
    void requestCameraPermission(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("拍照需要开通相机权限")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Backing out of the list fires DialogCancelListener, which answers the page with null.
        // Choosing an item dismisses the list without a cancel.
        builder.setOnCancelListener(new DialogCancelListener());
        builder.setItems(R.array.options, (dialog, which) -> launchPickerOption(dialog, which));
        builder.show();
    }

    void onCameraPermissionCancelled() {
        cancelFileCallbacks();
        showToast("您取消了开通相机授权");
    }

    void onCameraPermissionDenied() {
        cancelFileCallbacks();
        showToast("请开通相机权限");
    }

    @Override
    public void showMessage(String msg) {
        showError(msg, true);
    }

    // Exposed to the page's JavaScript as "Android"
    public class JsBridge {
        @JavascriptInterface
        public void apply_for(final int code, final String msg) {
            LogUtil.log("InBusinessActivity", "code= " + code + " msg= " + msg);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.goBack();
                }
            });
            if (code == 1) {
                showSuccessMessage(msg);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        exitActivity();
                    }
                }, 2000);
            } else {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        showErrorMessage(msg);
                    }
                });
            }
        }

        @JavascriptInterface
        public void back() {
            exitActivity();
        }
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so that resource is not shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isBaseHost(url)) {
                view.loadUrl(url, extraHeaders);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This override also fires for failed subresources; only a main-frame error replaces
            // the whole page with the error layout.
            if (request.isForMainFrame()) {
                showError(getResources().getString(R.string.loading_error), false);
            }
        }
    }

    /**
     * Clears the pending callbacks the same way cancelFileCallbacks does when the image-source
     * list is dismissed.
     */
    private class DialogCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }
}
