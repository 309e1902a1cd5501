/*
 * Binds the password dialog's password field, ok button and cancel button. Every text change calls
 * onTextChange with no arguments, so the dialog must read the field itself. Ok and cancel both
 * call the same onClick, which tells them apart by view id. unbind removes the watcher and
 * listeners and nulls the fields, and throws on a second call.
 */
package com.ralnolio.jyh.newall.feature.mine.shop;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class PasswordInputDialog_ViewBinding implements Unbinder {
  private PasswordInputDialog target;

  private View passwordView;

  private TextWatcher passwordTextWatcher;

  private View okView;

  /**
   * The cancel view is not a field on the dialog; it is kept only so unbind can clear its
   * listener.
   */
  private View cancelView;

  public PasswordInputDialog_ViewBinding(final PasswordInputDialog target, View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, R.id.et_pay_password, "field 'mEtPassword' and method 'onTextChange'");
    target.mEtPassword = Utils.castView(view, R.id.et_pay_password, "field 'mEtPassword'", EditText.class);
    passwordView = view;
    // Only onTextChanged forwards, and it passes none of the change details.
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    // The ok view is both the mBtnPay field and a click target, so it is cast once and reused.
    view = Utils.findRequiredView(source,R.id.btn_ok, "field 'mBtnPay' and method 'onClick'");
    target.mBtnPay = Utils.castView(view, R.id.btn_ok, "field 'mBtnPay'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source,R.id.btn_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PasswordInputDialog target = this.target;
    // The null target marks a binding that has already been cleared, so a repeat unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPassword = null;
    target.mBtnPay = null;

    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;

    okView.setOnClickListener(null);
    okView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
