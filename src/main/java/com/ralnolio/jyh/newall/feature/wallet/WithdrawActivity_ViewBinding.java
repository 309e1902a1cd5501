/*
 * Connects WithdrawActivity's annotated fields and click handler to the views in its layout, in
 * the form of ButterKnife binding code. The constructor looks up each required view in source and
 * fails if one is missing. It routes clicks on the four clickable views to onViewClicked through
 * debouncing listeners. unbind reverses this by clearing the fields and listeners, and it may be
 * called only once.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.view.recyclerview.LoadMoreRecyclerView;

public class WithdrawActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a cleared binding is recognised.
   */
  private WithdrawActivity target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View viewTopUp;

  private View viewWithdrawDesc;

  private View viewWithdrawFinishDesc;

  private View viewOpen;

  public WithdrawActivity_ViewBinding(final WithdrawActivity target, View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.etTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'etTotal'", EditText.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.tvDrawDesc = Utils.findRequiredViewAsType(source, R.id.tv_draw_desc, "field 'tvDrawDesc'", TextView.class);
    target.llPwOpen = Utils.findRequiredViewAsType(source, R.id.ll_pw_open, "field 'llPwOpen'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", LoadMoreRecyclerView.class);
    target.recyclerViewBank = Utils.findRequiredViewAsType(source, R.id.recycler_view_bank_card, "field 'recyclerViewBank'", RecyclerView.class);
    // tv_top_up is both a bound field and a click source, so it is looked up once and then cast to
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_top_up, "field 'tvTopUp' and method 'onViewClicked'");
    target.tvTopUp = Utils.castView(view, R.id.tv_top_up, "field 'tvTopUp'", TextView.class);
    viewTopUp = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables itself. This
    // keeps a quick double tap on the withdraw button from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_withdraw_desc, "method 'onViewClicked'");
    viewWithdrawDesc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_withdraw_finish_desc, "method 'onViewClicked'");
    viewWithdrawFinishDesc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_open, "method 'onViewClicked'");
    viewOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawActivity target = this.target;
    // A second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.scrollView = null;
    target.refreshLayout = null;
    target.etTotal = null;
    target.tvBalance = null;
    target.tvDrawDesc = null;
    target.llPwOpen = null;
    target.recyclerView = null;
    target.recyclerViewBank = null;
    target.tvTopUp = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    viewTopUp.setOnClickListener(null);
    viewTopUp = null;
    viewWithdrawDesc.setOnClickListener(null);
    viewWithdrawDesc = null;
    viewWithdrawFinishDesc.setOnClickListener(null);
    viewWithdrawFinishDesc = null;
    viewOpen.setOnClickListener(null);
    viewOpen = null;
  }
}
