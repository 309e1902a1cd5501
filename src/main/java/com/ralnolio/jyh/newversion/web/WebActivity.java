/*
 * Opens a page in an X5WebView. start packs a URL and a title into the launching Intent, and
 * initListener reads them back, puts the title on the toolbar and loads the URL.
 */
package com.ralnolio.jyh.newversion.web;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import butterknife.BindView;

import com.luck.base.ui.BaseNewActivity;
import com.luck.base.widget.webView.X5WebView;
import com.ralnolio.jyh.R;

public class WebActivity extends BaseNewActivity {
  @BindView(R.id.webView) X5WebView mWebView;

  public static void start(Context context, String url, String title) {
    Intent intent = new Intent(context, WebActivity.class);
    // These extra keys must match the ones read in initListener.
    intent.putExtra("WEB_URL", url);
    intent.putExtra("WEB_TITLE", title);
    context.startActivity(intent);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_web;
  }

  @Override protected void initView() {
    super.initView();
  }

  @Override protected void initListener() {
    super.initListener();
    Intent intent = getIntent();
    if (intent != null) {
      toolbar.setTitle(intent.getStringExtra("WEB_TITLE"));
      String url = intent.getStringExtra("WEB_URL");
      // An empty or missing URL leaves the web view blank instead of loading anything.
      if (!TextUtils.isEmpty(url)) {
        mWebView.loadUrl(url);
      }
    }
  }

  @Override protected boolean useStatusBar() {
    return true;
  }
}
