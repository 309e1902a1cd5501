/*
 * Binds the payment-mode row's RadioButton to the holder's tvCheck field, and fails if that view
 * is missing or of another type. unbind nulls the field and throws if called twice.
 */
package com.ralnolio.jyh.newall.feature.mine.catcoin;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class PayModeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PayModeAdapter.ViewHolder target;

  public PayModeAdapter$ViewHolder_ViewBinding(PayModeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvCheck = Utils.findRequiredViewAsType(source, R.id.rb_check, "field 'tvCheck'", RadioButton.class);
  }

  @Override
  public void unbind() {
    PayModeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCheck = null;
  }
}
