/*
 * Shows the page given in the "web_url" extra in an X5 WebView with JavaScript enabled, keeps
 * followed links inside the view, and sets the toolbar title from the "title_name" extra.
 */
package com.ralnolio.jyh.ui.activity;

import android.text.TextUtils;

import com.luck.base.widget.webView.X5WebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.util.LogUtil;

/**
 * 浏览器
 */

public class WebViewActivity extends BaseActivity {
    /**
     * Returns true to the base class's status bar hook.
     */
    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }
    @Override
    protected void initView() {
        setContentView(R.layout.activity_webview);
        String baseUrl = getIntent().getStringExtra("web_url");
        X5WebView mWebView = (X5WebView) findViewById(R.id.web_view);
        LogUtil.debug("baseUrl", "baseUrl:" + baseUrl);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each followed link into the same view, then returns the parent class's
                // answer.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.loadUrl(baseUrl);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title_name");
        // A missing or empty "title_name" gives an empty toolbar title.
        if (TextUtils.isEmpty(title)) {
            toolbar.setTitle("");
        } else {
            toolbar.setTitle(title);
        }
    }
}
