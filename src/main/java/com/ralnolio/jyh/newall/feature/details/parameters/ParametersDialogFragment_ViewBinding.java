/*
 * Binds ParametersDialogFragment's views. The constructor finds the parameters RecyclerView,
 * stores it into the fragment, and attaches debounced listeners to the close icon and the complete
 * button, both calling the same onClick. Each view is kept in its own field so unbind can detach
 * its listener. unbind clears the target first, so a second call throws instead of running again.
 */
package com.ralnolio.jyh.newall.feature.details.parameters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

/**
 * @desc: 商品参数弹窗
 */
public class ParametersDialogFragment_ViewBinding implements Unbinder {
  private ParametersDialogFragment target;

  private View closeView;

  private View completeView;

  public ParametersDialogFragment_ViewBinding(final ParametersDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mRvParameters = Utils.findRequiredViewAsType(source, R.id.rv_goods_parameters, "field 'mRvParameters'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // The shared local view is reassigned here, so completeView is the only reference unbind has
    // to this second view.
    view = Utils.findRequiredView(source, R.id.btn_parameters_complete, "method 'onClick'");
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }


  @Override
  public void unbind() {
    ParametersDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvParameters = null;

    closeView.setOnClickListener(null);
    closeView = null;
    completeView.setOnClickListener(null);
    completeView = null;
  }
}
