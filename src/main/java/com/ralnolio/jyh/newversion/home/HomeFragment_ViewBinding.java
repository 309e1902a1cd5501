/*
 * Binds HomeFragment's views: the constructor looks up each required view, assigns it to the
 * fragment's field, and routes clicks on the city label and search box to HomeFragment.onClick
 * through debouncing listeners. unbind undoes this, clearing the fields and listeners so the views
 * stop pointing at the fragment.
 */
package com.ralnolio.jyh.newversion.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralnolio.jyh.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View layoutSearchView;

  private View tvCityView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted field or method name when the id is missing or
    // of another type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_home, "field 'mRv'", RecyclerView.class);
    target.mRlTopView = Utils.findRequiredView(source, R.id.rl_top, "field 'mRlTopView'");
    view = Utils.findRequiredView(source, R.id.tv_city, "field 'mTvCity' and method 'onClick'");
    target.mTvCity = Utils.castView(view, R.id.tv_city, "field 'mTvCity'", TextView.class);
    // Kept only so unbind can remove its click listener.
    tvCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_search, "method 'onClick'");
    layoutSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRv = null;
    target.mRlTopView = null;
    target.mTvCity = null;

    tvCityView.setOnClickListener(null);
    tvCityView = null;
    layoutSearchView.setOnClickListener(null);
    layoutSearchView = null;
  }
}
