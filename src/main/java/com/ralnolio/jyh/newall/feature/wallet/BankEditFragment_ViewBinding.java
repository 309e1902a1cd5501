/*
 * Butter Knife binding for BankEditFragment. The constructor finds the bank-name TextView and the
 * two EditText fields. It attaches debounced click listeners to the confirm button and the bank
 * row, and both listeners call the same onViewClicked(View). unbind clears the fields and both
 * listeners.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class BankEditFragment_ViewBinding implements Unbinder {
  private BankEditFragment target;

  private View confirmView;

  private View bankRootView;

  public BankEditFragment_ViewBinding(final BankEditFragment target, View source) {
    this.target = target;

    View view;
    target.etBankBranch = Utils.findRequiredViewAsType(source, R.id.et_bank_branch, "field 'etBankBranch'", TextView.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so onViewClicked can use its id to tell confirm from the
        // bank row.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bank_root, "method 'onViewClicked'");
    bankRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BankEditFragment target = this.target;
    // Guards against a double unbind; after this, the target and both stored views are set to null
    // so the fragment's views can be released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etBankBranch = null;
    target.etAccount = null;
    target.etUserName = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    bankRootView.setOnClickListener(null);
    bankRootView = null;
  }
}
