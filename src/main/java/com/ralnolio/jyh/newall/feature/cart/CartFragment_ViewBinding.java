/*
 * Butter Knife binder for CartFragment. The constructor finds each required view in source by id,
 * writes it into the fragment's package-visible fields, and attaches debouncing listeners to
 * btn_login, rb_select_all and rl_jiesuan that forward to onClick. The clicked views are also kept
 * here so unbind can detach their listeners. Unbind clears the fragment's fields and can be called
 * only once.
 */
package com.ralnolio.jyh.newall.feature.cart;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnolio.jyh.R;

public class CartFragment_ViewBinding implements Unbinder {
  private CartFragment target;

  /**
   * Kept only so unbind can remove this view's listener.
   */
  private View viewBtnLogin;

  private View viewRbSelectAll;

  private View viewRlJiesuan;

  public CartFragment_ViewBinding(final CartFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw, naming the field, if the id is missing from the layout or the view
    // has the wrong type.
    target.mLvShopCar = Utils.findRequiredViewAsType(source, R.id.lv_shop_car, "field 'mLvShopCar'", PullToRefreshListView.class);
    target.mTvCarEmpty = Utils.findRequiredViewAsType(source, R.id.tv_car_empty, "field 'mTvCarEmpty'", TextView.class);
    target.layoutLogin = Utils.findRequiredView(source, R.id.layout_not_login, "field 'layoutLogin'");
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnToLogin' and method 'onClick'");
    target.mBtnToLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnToLogin'", Button.class);
    viewBtnLogin = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding to the fragment's
    // single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'mTvNotice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rb_select_all, "field 'mRbSelectAll' and method 'onClick'");
    target.mRbSelectAll = Utils.castView(view, R.id.rb_select_all, "field 'mRbSelectAll'", RadioButton.class);
    viewRbSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvAllMoney = Utils.findRequiredViewAsType(source, R.id.tv_all_money, "field 'mTvAllMoney'", TextView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_heji_num, "field 'mTvTotal'", TextView.class);
    // rl_jiesuan is bound only for its click; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.rl_jiesuan, "method 'onClick'");
    viewRlJiesuan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CartFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvShopCar = null;
    target.mTvCarEmpty = null;
    target.layoutLogin = null;
    target.mBtnToLogin = null;
    target.mTvNotice = null;
    target.mRbSelectAll = null;
    target.mTvAllMoney = null;
    target.mTvTotal = null;

    // Removing the listeners stops these views from holding the fragment through their click
    // callbacks.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewRbSelectAll.setOnClickListener(null);
    viewRbSelectAll = null;
    viewRlJiesuan.setOnClickListener(null);
    viewRlJiesuan = null;
  }
}
