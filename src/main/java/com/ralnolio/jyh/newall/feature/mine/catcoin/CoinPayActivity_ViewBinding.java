/*
 * Connects CoinPayActivity to its layout. It looks up the amount field, the pay-mode list, the
 * balance text and the submit button. It forwards each text change of the amount field to
 * onTextChanged and sends submit clicks to onClick. The watcher and the listening views are kept
 * in fields so unbind can remove those exact listeners and null the activity's view fields. A
 * second unbind throws.
 */
package com.ralnolio.jyh.newall.feature.mine.catcoin;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class CoinPayActivity_ViewBinding implements Unbinder {
  private CoinPayActivity target;

  private View viewSubmit;

  private View viewEtMoney;

  /**
   * This watcher instance is kept so unbind can remove the same object from the amount field.
   */
  private TextWatcher etMoneyTextWatcher;

  public CoinPayActivity_ViewBinding(final CoinPayActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_money_import, "field 'mEtMoney' and method 'onTextChanged'");
    target.mEtMoney = Utils.castView(view, R.id.et_money_import, "field 'mEtMoney'", EditText.class);
    viewEtMoney = view;
    etMoneyTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the new text is forwarded; start, before and count are dropped. setText calls
        // inside the handler fire this watcher again, so the calls nest.
        target.onTextChanged(s);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etMoneyTextWatcher);
    target.mLvPay = Utils.findRequiredViewAsType(source, R.id.lv_pay_way, "field 'mLvPay'", ListView.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit_order, "method 'onClick'");
    viewSubmit = view;
    // The debouncing listener ignores clicks that come in quick succession, which limits repeated
    // submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    CoinPayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtMoney = null;
    target.mLvPay = null;
    target.mTvBalance = null;

    ((TextView) viewEtMoney).removeTextChangedListener(etMoneyTextWatcher);
    etMoneyTextWatcher = null;
    viewEtMoney = null;

    // The click listener is detached so the button no longer points at the activity.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
