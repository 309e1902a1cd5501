/*
 * Assigns the popup's mRvFilter from the view rv_filter inside source, and findRequiredViewAsType
 * fails if that view is missing or has another type. unbind clears the field and works once: a
 * second call throws IllegalStateException.
 */
package com.ralnolio.jyh.newversion.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class FilterPopup_ViewBinding implements Unbinder {
  private FilterPopup target;

  public FilterPopup_ViewBinding(FilterPopup target, View source) {
    this.target = target;

    target.mRvFilter = Utils.findRequiredViewAsType(source, R.id.rv_filter, "field 'mRvFilter'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FilterPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvFilter = null;
  }
}
