/*
 * Binds WithdrawAccountListActivity to its layout. It stores the RecyclerView and the confirm
 * button, and it routes debounced confirm clicks to the no-argument onViewClicked. unbind clears
 * both fields and the listener, and it throws if the binding was already released.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class WithdrawAccountListActivity_ViewBinding implements Unbinder {
  private WithdrawAccountListActivity target;

  private View confirmView;

  public WithdrawAccountListActivity_ViewBinding(WithdrawAccountListActivity target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked takes no arguments, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawAccountListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvConfirm = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
