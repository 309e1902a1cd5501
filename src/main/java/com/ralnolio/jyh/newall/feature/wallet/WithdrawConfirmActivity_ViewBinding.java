/*
 * Wires WithdrawConfirmActivity's confirm button to its onViewClicked handler with a debouncing
 * click listener, and lets unbind detach it again. The lookup fails if the layout has no
 * tv_confirm view.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class WithdrawConfirmActivity_ViewBinding implements Unbinder {
  private WithdrawConfirmActivity target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View viewConfirm;

  public WithdrawConfirmActivity_ViewBinding(final WithdrawConfirmActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
