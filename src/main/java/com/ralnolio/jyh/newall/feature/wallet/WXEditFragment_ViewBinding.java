/*
 * Binds seven WXEditFragment fields from its inflated layout, sends clicks on the account row and
 * on the confirm button to the fragment's onViewClicked, and reverses both in unbind, which may
 * run only once.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class WXEditFragment_ViewBinding implements Unbinder {
  private WXEditFragment target;

  /**
   * Both clickable views are kept here so unbind can remove their listeners; the confirm button
   * has no field on the fragment.
   */
  private View wxAccountView;

  private View confirmView;

  @UiThread
  public WXEditFragment_ViewBinding(final WXEditFragment target, View source) {
    this.target = target;

    View view;
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", EditText.class);
    target.tv_wx_account = Utils.findRequiredViewAsType(source, R.id.tv_wx_account, "field 'tv_wx_account'", TextView.class);
    target.tv_to_authorize = Utils.findRequiredViewAsType(source, R.id.tv_to_authorize, "field 'tv_to_authorize'", TextView.class);
    target.tv_hint1 = Utils.findRequiredViewAsType(source, R.id.tv_hint1, "field 'tv_hint1'", TextView.class);
    target.tv_hint2 = Utils.findRequiredViewAsType(source, R.id.tv_hint2, "field 'tv_hint2'", TextView.class);
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    // The account row is both a field and a click source, so it is found untyped, cast into the
    // field, and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.ll_wx_account, "field 'll_wx_account' and method 'onViewClicked'");
    target.ll_wx_account = Utils.castView(view, R.id.ll_wx_account, "field 'll_wx_account'", LinearLayout.class);
    wxAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and cleared before anything else, so a second unbind throws instead of
    // running again.
    WXEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUserName = null;
    target.tv_wx_account = null;
    target.tv_to_authorize = null;
    target.tv_hint1 = null;
    target.tv_hint2 = null;
    target.iv_photo = null;
    target.ll_wx_account = null;

    // Removing the listeners drops their captured reference to the fragment.
    wxAccountView.setOnClickListener(null);
    wxAccountView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
