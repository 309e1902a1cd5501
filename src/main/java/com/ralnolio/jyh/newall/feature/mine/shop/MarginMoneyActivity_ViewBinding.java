/*
 * Connects the margin payment screen's money field, balance text, record list and pay button to
 * the activity. Every text change in the money field is passed to onTextChanged with the new text,
 * and pay clicks reach onClick through a debouncing listener. Every lookup is required in the
 * source view. unbind detaches the watcher and listener and nulls the activity's fields, and may
 * be called only once.
 */
package com.ralnolio.jyh.newall.feature.mine.shop;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnolio.jyh.R;

public class MarginMoneyActivity_ViewBinding implements Unbinder {
  private MarginMoneyActivity target;

  private View moneyView;

  private TextWatcher moneyTextWatcher;

  private View payView;

  public MarginMoneyActivity_ViewBinding(final MarginMoneyActivity target, View source) {
    this.target = target;

    // A single lookup serves both the field and the text watcher. The view is cast to EditText for
    // the field and kept for removing the watcher later.
    View view = Utils.findRequiredView(source,R.id.et_money_import, "field 'mEtMoney' and method 'onTextChanged'");
    target.mEtMoney = Utils.castView(view, R.id.et_money_import, "field 'mEtMoney'", EditText.class);
    moneyView = view;
    // Only onTextChanged forwards to the activity, and the other two callbacks are empty. setText
    // calls made inside the activity's handler re-enter this watcher.
    moneyTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(moneyTextWatcher);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    target.mLvRecord = Utils.findRequiredViewAsType(source,R.id.lv_record, "field 'mLvRecord'", PullToRefreshListView.class);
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
    MarginMoneyActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtMoney = null;
    target.mTvBalance = null;
    target.mLvRecord = null;

    ((TextView) moneyView).removeTextChangedListener(moneyTextWatcher);
    // The watcher has to be removed from moneyView before these references are dropped, or the
    // field would keep calling into the activity.
    moneyTextWatcher = null;
    moneyView = null;

    payView.setOnClickListener(null);
    payView = null;
  }
}
