/*
 * ButterKnife-style binder for GroupListDialogFragment. The constructor finds the list
 * RecyclerView and the close icon in the inflated view, stores the list into the fragment and
 * sends debounced close clicks to its onClick. unbind is meant to run once, and it clears the
 * field and detaches the listener.
 */
package com.ralnolio.jyh.newall.feature.details.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

/**
 * @desc: 参团列表弹窗
 */
public class GroupListDialogFragment_ViewBinding implements Unbinder {
  private GroupListDialogFragment target;

  private View closeView;

  /**
   * Both lookups are required, so a layout without either id fails here rather than leaving a null
   * field.
   */
  public GroupListDialogFragment_ViewBinding(final GroupListDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mRvGroupList = Utils.findRequiredViewAsType(source, R.id.rv_group_list, "field 'mRvGroupList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_group_join_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }


  @Override
  public void unbind() {
    GroupListDialogFragment target = this.target;
    // Because target is nulled on the first call, a second unbind fails fast here instead of
    // touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvGroupList = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
