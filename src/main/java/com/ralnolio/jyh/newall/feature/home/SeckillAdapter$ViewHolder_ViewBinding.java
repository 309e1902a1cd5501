/*
 * Wires a seckill item's views onto the fields of SeckillAdapter.ViewHolder, then clears them
 * again. The constructor looks up four views by id in the item view and fails at once if any is
 * missing or has the wrong type. unbind nulls the same four fields, and it works only once per
 * binding.
 */
package com.ralnolio.jyh.newall.feature.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.widgets.SquareImageView;

public class SeckillAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SeckillAdapter.ViewHolder target;

  public SeckillAdapter$ViewHolder_ViewBinding(SeckillAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivItemType = Utils.findRequiredViewAsType(source, R.id.iv_item_type, "field 'ivItemType'", ImageView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvPriceOld = Utils.findRequiredViewAsType(source, R.id.tv_price_old, "field 'tvPriceOld'", TextView.class);
    target.ivGoodsImg = Utils.findRequiredViewAsType(source, R.id.iv_goodsImg, "field 'ivGoodsImg'", SquareImageView.class);
  }

  @Override
  public void unbind() {
    SeckillAdapter.ViewHolder target = this.target;
    // The first unbind sets target to null, so a second call on the same binding throws instead of
    // silently nulling nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemType = null;
    target.tvPrice = null;
    target.tvPriceOld = null;
    target.ivGoodsImg = null;
  }
}
