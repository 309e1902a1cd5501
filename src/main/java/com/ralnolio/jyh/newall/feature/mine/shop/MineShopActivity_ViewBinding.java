/*
 * Binds the margin amount and insufficient-hint text views and routes pay button clicks through a
 * debouncing listener to the activity's onClick. Every view must exist in the source. unbind
 * clears the fields and the listener, and may be called only once.
 */
package com.ralnolio.jyh.newall.feature.mine.shop;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class MineShopActivity_ViewBinding implements Unbinder {
  private MineShopActivity target;

  private View payView;

  public MineShopActivity_ViewBinding(final MineShopActivity target, View source) {
    this.target = target;

    View view;
    target.mTvMarginMoney = Utils.findRequiredViewAsType(source, R.id.tv_margin_money, "field 'mTvMarginMoney'", TextView.class);
    target.mTvMarginHint = Utils.findRequiredViewAsType(source,R.id.tv_margin_insufficient, "field 'mTvMarginHint'", TextView.class);
    view = Utils.findRequiredView(source,R.id.btn_pay, "method 'onClick'");
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineShopActivity target = this.target;
    // The null target marks a binding that has already been cleared, so a repeat unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMarginMoney = null;
    target.mTvMarginHint = null;

    payView.setOnClickListener(null);
    payView = null;
  }
}
