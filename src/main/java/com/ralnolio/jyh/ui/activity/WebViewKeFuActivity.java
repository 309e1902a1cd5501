/*
 * Opens the "web_url" extra in the platform android.webkit.WebView with JavaScript enabled, on a
 * layout of its own and with the base class's status bar hook turned on.
 */
package com.ralnolio.jyh.ui.activity;

import android.webkit.WebView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.util.LogUtil;

public class WebViewKeFuActivity extends BaseActivity {
    private String url = "";
    private WebView webView;
    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }
    @Override
    protected void initView() {
        setContentView(R.layout.activity_webview_kefu);
        url = getIntent().getStringExtra("web_url");
        webView = findViewById(R.id.web_view);
        LogUtil.debug("baseUrl", "baseUrl:" + url);
        // The URL is logged and then loaded as given; nothing here checks it for null or empty.
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initData() {

    }
}
