/*
 * Renders the HTML string passed in the "web_content" extra in an X5 WebView, with no base URL and
 * UTF-8 encoding.
 */
package com.ralnolio.jyh.ui.activity;

import android.text.TextUtils;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.tencent.smtt.sdk.WebView;

public class WebViewContentActivity  extends BaseActivity{
    private String content = "";
    private WebView webView;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_webview);
        setTitleText("");
        content = getIntent().getStringExtra("web_content");
        webView = findViewById(R.id.web_view);
        // A null or empty extra leaves the view blank instead of loading anything.
        if (!TextUtils.isEmpty(content)) {
            webView.loadDataWithBaseURL(null, content, "text/html; charset=UTF-8", "UTF-8", null);
        }
    }

    @Override
    protected void initData() {

    }
}
