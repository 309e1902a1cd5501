/*
 * Assigns the activity's web view field from the inflated layout and clears it on unbind, which
 * throws if called a second time.
 */
package com.ralnolio.jyh.newversion.web;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.luck.base.widget.webView.X5WebView;
import com.ralnolio.jyh.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not an X5WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", X5WebView.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mWebView = null;
  }
}
