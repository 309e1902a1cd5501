/*
 * Shows the user's comment page from the site's mobile pages inside a WebView, sending the saved
 * cookie string both through CookieManager and as a request header. initView builds the header map
 * and initData binds the views; initListener and onFirstStart dereference both, so they must run
 * after those two. The WebView calls back through WebChromeHandler to openChooserWith*, which
 * stores the page's file callback, checks camera permission, offers capture or pick, and
 * onActivityResult answers the stored callback with a file Uri. Most failure paths answer with
 * null and clear the field.
 */
package com.ralnolio.jyh.newversion.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.library.commons.common.CommonActivity;
import com.common.library.util.PreferenceUtil;
import com.luck.base.util.PermissionUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.newall.base.wrappers.ToastUtils;
import com.ralnolio.jyh.ui.WebChromeHandler;
import com.ralnolio.jyh.util.CameraUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineMyCommentActivity extends CommonActivity implements WebChromeHandler.MessageListener,
        WebChromeHandler.FileChooserCallback {

    private String cookies;
    /**
     * Raw map with a single "cookie" entry, sent only with loads whose host matches the site's
     * base URL.
     */
    private Map headers;
    private String url;

    /**
     * Single-Uri form of the chooser callback, filled by openChooserWithType; the Uri[] form below
     * comes from openChooserWithParams.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;

    /**
     * Kept so CameraUtils.getResultPath receives the same intent that was launched, alongside the
     * returned data.
     */
    private Intent pendingIntent;

    private RelativeLayout errorLayout;
    private ImageView noNetworkIcon;
    private TextView errorText;
    private ProgressBar progressBar;

    private WebView webView;

    /**
     * Loading an empty document clears the failed page before the WebView is hidden; the retry
     * click in initListener restores visibility and reloads.
     */
    private void showError(String errorStr, boolean isNoNetWork) {
        errorLayout.setVisibility(View.VISIBLE);
        noNetworkIcon.setVisibility(isNoNetWork ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(View.GONE);
        errorText.setText(errorStr);
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.setVisibility(View.GONE);
    }

    /**
     * Registered on the page as the JavaScript object "Android"; back() lets page script close
     * this screen.
     */
    public class JsBridge {

        @JavascriptInterface
        public void apply_for(int shopId, String shopName) {

        }

        @JavascriptInterface
        public void back() {
            MineMyCommentActivity.this.finish();
        }
    }

    /**
     * Removes session cookies, then stores the saved cookie string for url and persists it; any
     * exception is printed and ignored, so the page still loads, just without cookies.
     */
    private void syncCookies(String url) {
        try {
            // Before Lollipop, CookieSyncManager has to exist before CookieManager is used and is
            // what pushes cookies to storage.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(this);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookie();// 移除
            } else {
                cookieManager.removeSessionCookies(null);
            }

            // An empty saved string skips setCookie, but session cookies have already been
            // removed.
            if (!TextUtils.isEmpty(cookies)) {
                cookieManager.setCookie(url, cookies);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void openChooserWithParams(ValueCallback<Uri[]> uploadMsg) {
        // The field must be set before the chooser opens, because onActivityResult and the cancel
        // paths read it.
        filePathCallbacks = uploadMsg;
        openFileChooser();
    }

    @Override
    public void openChooserWithType(ValueCallback<Uri> uploadMsg, String acceptType) {
        filePathCallback = uploadMsg;
        openFileChooser();
    }

    /**
     * Handles every navigation itself by returning true, so links are reloaded here with or
     * without the cookie header.
     */
    private class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // keep the cookie header on in-page navigation
            if (isSiteUrl(url)) {
                webView.loadUrl(url, headers);
            } else {
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * This overload reports failed sub-resources as well; only a main-frame failure replaces
         * the whole page with the error view.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                showError(MineMyCommentActivity.this.getResources().getString(R.string.loading_error), false);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Any certificate error stops the load instead of proceeding; no error view is shown
            // from this path.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }
    }

    /**
     * Compares hosts case-insensitively: a target whose host differs only in letter case counts as
     * the site, while a relative or host-less target gives a null host, and equalsIgnoreCase(null)
     * returns false.
     */
    private boolean isSiteUrl(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        String baseHost = Uri.parse(ApiUrls.baseUrl).getHost();
        String targetHost = Uri.parse(target).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(targetHost);
    }

    /**
     * Dismissing the options dialog by back or an outside tap answers the pending callback with
     * null, the same as cancelFileCallbacks.
     */
    private class CancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }
    }

    /**
     * Camera permission is requested even for the gallery option. Option 0 launches capture with
     * request code 0; any other index launches the picker with code 1. Denial answers null and
     * shows a toast.
     */
    private void openFileChooser() {
        PermissionUtil.requestCamera(new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setOnCancelListener(new CancelListener());
                builder.setItems(R.array.options, (dialogInterface, i) -> onOptionSelected(dialogInterface, i));
                builder.show();
            }

            @Override
            public void onDenied(List<String> permissions) {
                cancelFileCallbacks();
                ToastUtils.showToast("请开通相机权限");
            }

            @Override
            public void onDeniedForever(List<String> permissions) {
                cancelFileCallbacks();
                ToastUtils.showToast("请开通相机权限");
            }

            private void onOptionSelected(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    pendingIntent = CameraUtils.createCaptureIntent();
                    startActivityForResult(pendingIntent, 0);
                } else {
                    pendingIntent = CameraUtils.createPickIntent();
                    startActivityForResult(pendingIntent, 1);
                }
            }
        }, new RxPermissions(this));
    }

    /**
     * Answering null tells the WebView the chooser ended without a file; an unanswered callback
     * keeps the page's file input waiting.
     */
    private void cancelFileCallbacks() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(null);
            filePathCallbacks = null;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        headers = new HashMap<>();
        // Defaults to an empty string, and the header entry is still added when it is empty.
        cookies = PreferenceUtil.getString(this, "cookies", "");
        headers.put("cookie", cookies);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // These views must be bound before initListener and onFirstStart, which use them without
        // null checks.
        webView = (WebView) findViewById(R.id.webview);
        errorLayout = (RelativeLayout) findViewById(R.id.layout_error);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        noNetworkIcon = (ImageView) findViewById(R.id.iv_no_network);
        errorText = (TextView) findViewById(R.id.tv_error_loading);
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);

                // Reloads the URL built in onFirstStart with the cookie header.
                webView.loadUrl(url, headers);
            }
        });
    }

    @Override
    protected int getHeaderLayoutId() {
        return -1;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_mine_my_comment;
    }

    @Override
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    protected void onFirstStart() {
        super.onFirstStart();
        // The address is built from ApiUrls.baseUrl, so isSiteUrl treats it as a site URL and
        // in-page links keep the header.
        url = ApiUrls.baseUrl + "/mobile/user.php?act=my_comment";
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setDomStorageEnabled(true);

        // Remote debugging is on only when the app was built debuggable, tested by masking the
        // FLAG_DEBUGGABLE bit.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.addJavascriptInterface(new JsBridge(), "Android");

        webView.setWebViewClient(new WebClient());
        // This activity receives both the page messages and the file chooser requests; the chrome
        // client also drives the progress bar.
        WebChromeHandler webChromeClient = new WebChromeHandler(this, this);
        webChromeClient.setMessageListener(this);
        webChromeClient.setProgressBar(progressBar);
        webView.setWebChromeClient(webChromeClient);

        // Cookies are stored before the first load, so the page and its sub-resources see them,
        // not only the main request carrying the header.
        syncCookies(url);
        webView.loadUrl(url, headers);
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera or picker activity answers the page with null so another
        // file can be chosen.
        if (resultCode != Activity.RESULT_OK) {
            cancelFileCallbacks();
            return;
        }

        String sourcePath;
        switch (requestCode) {
            // Codes 0 (capture) and 1 (pick) are handled the same way; any other request code is
            // ignored.
            case 0:
            case 1:
                try {

                    // Nothing is waiting, for example after the callback was already answered, so
                    // the result is dropped.
                    if (filePathCallback == null && filePathCallbacks == null) return;
                    sourcePath = CameraUtils.getResultPath(this, pendingIntent, data);
                    // The path must name an existing file; for example, a capture that returned
                    // RESULT_OK but wrote no file goes to the else branch and answers null.
                    if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                        Uri uri = Uri.fromFile(new File(sourcePath));
                        // If both callback fields were set, only the single-Uri one is answered
                        // here and the array form stays pending.
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(uri);
                            filePathCallback = null;
                        } else {
                            filePathCallbacks.onReceiveValue(new Uri[]{uri});
                            filePathCallbacks = null;
                        }
                    } else {
                        Log.w("MineMyCommentActivity", "sourcePath empty or not exists.");
                        cancelFileCallbacks();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is no earlier page does the
        // activity handle it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
