/*
 * Connects a WalletActivity to its inflated layout. The constructor looks up each required view by
 * id and stores eight of them in the activity's fields. It attaches debounced click listeners to
 * six views, and every one of them passes the clicked view to the activity's onViewClicked. The
 * clicked views are kept here only so that unbind can later detach their listeners. unbind clears
 * the activity fields and the listeners, and it may run only once per binding.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class WalletActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private WalletActivity target;

  /**
   * Each of these six view fields holds a click source only so that unbind can remove its listener
   * later. None of them is handed to the activity except where a cast field also receives the same
   * view.
   */
  private View walletDetailView;

  private View walletExpectView;

  private View imgWithdrawDescView;

  private View imgWithdrawDesc1View;

  private View tvTopUpView;

  private View tvWithdrawView;

  public WalletActivity_ViewBinding(WalletActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class. Its message names the description string, so a layout change shows up at bind
    // time and not as a later null.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    // This view is both the detailTab field and a click source, so it is looked up once and used
    // for both.
    view = Utils.findRequiredView(source, R.id.wallet_detail_tv, "field 'detailTab' and method 'onViewClicked'");
    target.detailTab = Utils.castView(view, R.id.wallet_detail_tv, "field 'detailTab'", TextView.class);
    walletDetailView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // dispatched, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wallet_expect_tv, "field 'expectTab' and method 'onViewClicked'");
    target.expectTab = Utils.castView(view, R.id.wallet_expect_tv, "field 'expectTab'", TextView.class);
    walletExpectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.detailList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'detailList'", RecyclerView.class);
    target.expectList = Utils.findRequiredViewAsType(source, R.id.recycler_view_2, "field 'expectList'", RecyclerView.class);
    // The two withdraw-description images and the top-up and withdraw buttons are click sources
    // only, so no activity field receives them.
    view = Utils.findRequiredView(source, R.id.img_withdraw_desc, "method 'onViewClicked'");
    imgWithdrawDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_withdraw_desc_1, "method 'onViewClicked'");
    imgWithdrawDesc1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_top_up, "method 'onViewClicked'");
    tvTopUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_withdraw, "method 'onViewClicked'");
    tvWithdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WalletActivity target = this.target;
    // A second unbind on the same binding throws here, because the first call already set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are nulled so the activity no longer holds views from the released layout.
    target.scrollView = null;
    target.refreshLayout = null;
    target.tvTotal = null;
    target.tvBalance = null;
    target.detailTab = null;
    target.expectTab = null;
    target.detailList = null;
    target.expectList = null;

    // Listeners are detached because each anonymous listener captures target. Leaving them in
    // place would keep the activity reachable from its views.
    walletDetailView.setOnClickListener(null);
    walletDetailView = null;

    walletExpectView.setOnClickListener(null);
    walletExpectView = null;

    imgWithdrawDescView.setOnClickListener(null);
    imgWithdrawDescView = null;

    imgWithdrawDesc1View.setOnClickListener(null);
    imgWithdrawDesc1View = null;

    tvTopUpView.setOnClickListener(null);
    tvTopUpView = null;

    tvWithdrawView.setOnClickListener(null);
    tvWithdrawView = null;
  }
}
