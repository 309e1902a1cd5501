/*
 * Binds a MyScoreActivity to the views under a root view, sends clicks on six of those views to
 * its onViewClicked method, and undoes all of this in unbind. The constructor looks up each id,
 * fills eight fields on the target, and keeps every clickable view in a private field so its
 * listener can be removed later. The target is non-null only between construction and the first
 * unbind, so unbind may run once; a second call throws.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class MyScoreActivity_ViewBinding implements Unbinder {
  /**
   * Set once in the constructor and nulled at the start of unbind; a null value is what marks the
   * bindings as already cleared.
   */
  private MyScoreActivity target;

  private View walletDetailView;

  private View walletExpectView;

  private View withdrawDescView;

  /**
   * The four views from here down are click sources only, with no matching field on the target, so
   * these private fields are the only references that unbind can use to detach them.
   */
  private View withdrawDesc1View;

  private View topUpView;

  private View withdrawView;

  @UiThread
  public MyScoreActivity_ViewBinding(final MyScoreActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception when the id is missing from the layout, and
    // the quoted text names the field in that message; every view here is required.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    // A view that is both a field and a click source is looked up untyped first and then cast, so
    // the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.wallet_detail_tv, "field 'detailTab' and method 'onViewClicked'");
    target.detailTab = Utils.castView(view, R.id.wallet_detail_tv, "field 'detailTab'", TextView.class);
    // This view is both the detailTab field and a click source. It is kept here so unbind can
    // detach its listener.
    walletDetailView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled on the main thread, so a quick double tap starts onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wallet_expect_tv, "field 'expectTab' and method 'onViewClicked'");
    target.expectTab = Utils.castView(view, R.id.wallet_expect_tv, "field 'expectTab'", TextView.class);
    walletExpectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.detailList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'detailList'", RecyclerView.class);
    target.expectList = Utils.findRequiredViewAsType(source, R.id.recycler_view_2, "field 'expectList'", RecyclerView.class);
    // Bound only for its click; the activity receives it through onViewClicked and tells views
    // apart by id.
    view = Utils.findRequiredView(source, R.id.img_withdraw_desc, "method 'onViewClicked'");
    withdrawDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_withdraw_desc_1, "method 'onViewClicked'");
    withdrawDesc1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_top_up, "method 'onViewClicked'");
    topUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_withdraw, "method 'onViewClicked'");
    withdrawView = view;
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
    // The target is read into a local and the field is cleared before any other work, so a
    // repeated call fails at the check instead of clearing twice.
    MyScoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields lets the views be released along with the layout.
    target.scrollView = null;
    target.refreshLayout = null;
    target.tvTotal = null;
    target.tvBalance = null;
    target.detailTab = null;
    target.expectTab = null;
    target.detailList = null;
    target.expectList = null;

    // The anonymous listeners capture the final target parameter, so removing them drops the last
    // reference this binding keeps to the activity.
    walletDetailView.setOnClickListener(null);
    walletDetailView = null;
    walletExpectView.setOnClickListener(null);
    walletExpectView = null;
    withdrawDescView.setOnClickListener(null);
    withdrawDescView = null;
    withdrawDesc1View.setOnClickListener(null);
    withdrawDesc1View = null;
    topUpView.setOnClickListener(null);
    topUpView = null;
    withdrawView.setOnClickListener(null);
    withdrawView = null;
  }
}
