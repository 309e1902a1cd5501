/*
 * Butter Knife binding for GoodsFragment: the constructor assigns the goods RecyclerView from the
 * inflated view, failing if it is missing or has the wrong type. unbind clears it once and throws
 * on a second call.
 */
package com.ralnolio.jyh.newversion.find;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.ralnolio.jyh.R;

public class GoodsFragment_ViewBinding implements Unbinder {
  private GoodsFragment target;

  public GoodsFragment_ViewBinding(GoodsFragment target, View source) {
    this.target = target;

    target.mRvGoods = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_goods, "field 'mRvGoods'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GoodsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvGoods = null;
  }
}
