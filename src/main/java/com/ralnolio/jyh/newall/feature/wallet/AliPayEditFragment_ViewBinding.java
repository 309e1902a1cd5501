/*
 * Butter Knife binding for AliPayEditFragment. The constructor looks up the two EditText fields
 * and the confirm view in the inflated layout, and routes confirm clicks to onViewClicked. unbind
 * reverses all of this.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class AliPayEditFragment_ViewBinding implements Unbinder {
  private AliPayEditFragment target;

  private View confirmView;

  public AliPayEditFragment_ViewBinding(final AliPayEditFragment target, View source) {
    this.target = target;

    View view;
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    confirmView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap on
    // confirm calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AliPayEditFragment target = this.target;
    // A second unbind call throws, because the target is cleared on the first call; the fragment's
    // fields and the click listener are then released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;
    target.etName = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
