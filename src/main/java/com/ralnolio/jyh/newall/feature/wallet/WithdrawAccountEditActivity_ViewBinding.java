/*
 * Binds WithdrawAccountEditActivity to its layout. The three tab labels and the tab row are stored
 * in the activity and given debounced listeners that pass the clicked view to onViewClicked, while
 * layFrame is only stored. unbind releases all of this once, and a second call throws.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class WithdrawAccountEditActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null here marks the binding as already released.
   */
  private WithdrawAccountEditActivity target;

  private View tvAlipayView;

  private View tvWxView;

  private View tvBankView;

  private View llTabView;

  public WithdrawAccountEditActivity_ViewBinding(WithdrawAccountEditActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if tv_alipay is absent from the layout, and castView throws if it is
    // not a TextView. Both errors name the description string.
    view = Utils.findRequiredView(source, R.id.tv_alipay, "field 'tvAlipay' and method 'onViewClicked'");
    target.tvAlipay = Utils.castView(view, R.id.tv_alipay, "field 'tvAlipay'", TextView.class);
    tvAlipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wx, "field 'tvWx' and method 'onViewClicked'");
    target.tvWx = Utils.castView(view, R.id.tv_wx, "field 'tvWx'", TextView.class);
    tvWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bank, "field 'tvBank' and method 'onViewClicked'");
    target.tvBank = Utils.castView(view, R.id.tv_bank, "field 'tvBank'", TextView.class);
    tvBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layFrame = Utils.findRequiredViewAsType(source, R.id.layFrame, "field 'layFrame'", FrameLayout.class);
    // ll_tab gets a listener as well, although the activity's onViewClicked ignores its id.
    view = Utils.findRequiredView(source, R.id.ll_tab, "field 'llTab' and method 'onViewClicked'");
    target.llTab = Utils.castView(view, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    llTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawAccountEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlipay = null;
    target.tvWx = null;
    target.tvBank = null;
    target.layFrame = null;
    target.llTab = null;

    // Removing each listener drops the reference it holds to the activity through target.
    tvAlipayView.setOnClickListener(null);
    tvAlipayView = null;

    tvWxView.setOnClickListener(null);
    tvWxView = null;

    tvBankView.setOnClickListener(null);
    tvBankView = null;

    llTabView.setOnClickListener(null);
    llTabView = null;
  }
}
